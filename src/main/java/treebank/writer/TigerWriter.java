/*
 * Writes a corpus XML in which each word appears twice: once as a terminal t with its feature
 * attributes, and once as a nonterminal nt. The nt elements carry edges to their own terminal and
 * to the nonterminals of their dependents, so the dependency tree becomes a graph. The header is
 * written when the head element starts and the footer at endDocument. On each s or sentence end
 * tag, calcEdge builds the edge matrix that getRoot and getEdges then read.
 */
package treebank.writer;

import java.io.IOException;
import java.io.OutputStreamWriter;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

import treebank.helper.Util;
import treebank.storage.Edgeinfo;
import treebank.storage.Storage;

public class TigerWriter implements ContentHandler, treebank.writer.Writer
{
    /**
     * Holds the feature map, the current sentence and its edge matrix. It counts each edge label
     * replaced by ROOT as an error.
     */
    private Storage dgs;
    private OutputStreamWriter out;
    private ContentHandler parent;

    /**
     * Leaves every field null; the setters must be called before parsing.
     */
    public TigerWriter ()
    {
    }

    public TigerWriter (OutputStreamWriter out, ContentHandler parent, Storage dgs)
    {
        this.dgs = dgs;
        this.out = out;
        this.parent = parent;
    }

    @Override
    public void setParent(ContentHandler parent)
    {
        this.parent = parent;
    }
    
    @Override
    public void setStorage(Storage dgs)
    {
        this.dgs = dgs;
    }

    @Override
    public void setStream(OutputStreamWriter out)
    {
        this.out = out;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {}

    @Override
    public void endDocument() throws SAXException {
        String footer = "\t</body>\n" +
                        "</corpus>";

        try {
            out.write(footer);
            out.flush();
        } catch (IOException e) {
            throw new SAXException(e);
        }
        
        parent.endDocument();
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
        // For any element other than s or sentence the buffer stays empty, so an empty string is
        // still written and flushed before the end tag is forwarded.
        String buffer = "";

        if (localName.equals("s") || localName.equals("sentence")) {
            // calcEdge must run before getRoot and getEdges. If it fails, the failure is only
            // printed and the sentence is still written.
            if (!dgs.calcEdge()) {
                System.err.println("Failing to build graph, sentence: ");
            }

            buffer += "\t\t<s id=\"s" + dgs.getSentenceID() + "\">\n";
            // The root refers to a nonterminal id. Example: sentence 7 with root 3 gives "p7_3".
            buffer += "\t\t\t<graph root=\"p" + dgs.getSentenceID() + "_" + dgs.getRoot() + "\">\n";

            String FeatureTo[] = dgs.getFeatureToArray();
            String FeatureFrom[] = dgs.getFeatureFromArray();
            
            if (FeatureTo.length != FeatureFrom.length) {
                System.err.println("Failing when writing features");
                // Returning here skips both the sentence output and the forwarding of the end tag.
                return;
            }

            buffer += "\t\t\t\t<terminals>\n";
            for (int i = 0; i < dgs.getTerminalSize(); i++) {
                buffer += "\t\t\t\t\t<t id=\"w" + dgs.getSentenceID() + "_" + (i + 1) + "\"";
                for (int j = 0; j < FeatureTo.length; j++) {
                    // edgelabel is left out of the attributes because its values appear as edge
                    // labels instead.
                    if (FeatureTo[j] != null && !FeatureTo[j].equals("") && !FeatureTo[j].equals("edgelabel")) {
                        buffer += " " + FeatureTo[j] + "=\"" + Util.encode(dgs.getTerminalAttr(i, FeatureFrom[j])) + "\"";
                    }
                }
                buffer += "/>\n";
            }
            buffer += "\t\t\t\t</terminals>\n";

            buffer += "\t\t\t\t<nonterminals>\n";
            // Each terminal i gets a matching nonterminal with the same attributes, id
            // p<sentence>_<i+1>.
            for (int i = 0; i < dgs.getTerminalSize(); i++) {
                buffer += "\t\t\t\t\t<nt id=\"p" + dgs.getSentenceID() + "_" + (i + 1) + "\"";
                for (int j = 0; j < FeatureTo.length; j++) {
                    if (FeatureTo[j] != null && !FeatureTo[j].equals("") && !FeatureTo[j].equals("edgelabel")) {
                        buffer += " " + FeatureTo[j] + "=\"" + Util.encode(dgs.getTerminalAttr(i, FeatureFrom[j])) + "\"";
                    }
                }
                buffer += ">\n";

                Edgeinfo edges[][] = dgs.getEdges();
                // Each nonterminal first points to its own terminal with label "--", then to the
                // nonterminals of its dependents. When edges[j][i] is set, word j+1 hangs under
                // word i+1 and is labelled with getVto() of that edge's label. A label that the map
                // does not list is null; it is written as ROOT and counts one error.
                buffer += "\t\t\t\t\t\t<edge idref=\"w" + dgs.getSentenceID() + "_" + (i+1) + "\" label=\"--\" />\n";
                // Example: in sentence 7, a set edges[2][0] puts an edge to p7_3 under nt p7_1.
                for (int j = 0; j < dgs.getTerminalSize(); j++) {
                    if (edges[j][i] != null) {
                        String label = "ROOT";
                        if (edges[j][i].getLabel() != null) {
                            label = edges[j][i].getLabel().getVto();
                        } else {
                            System.err.println("Failing: Could not find an edge label in sentence " + dgs.getSentenceID() + ", will set it to ROOT.");
                            dgs.increaseError();
                        }
                        buffer += "\t\t\t\t\t\t<edge idref=\"p" + dgs.getSentenceID() + "_" + (j+1) + "\" label=\"" + Util.encode(label) + "\" />\n";
                    }
                }
                buffer += "\t\t\t\t\t</nt>\n";
            }
            buffer += "\t\t\t\t</nonterminals>\n";

            buffer += "\t\t\t</graph>\n";
            buffer += "\t\t</s>\n";
        }

        try {
            out.write(buffer);
            out.flush();
        } catch (IOException e) {
            throw new SAXException(e);
        }

        parent.endElement(namespaceURI, localName, qName);
    }

    @Override
    public void endPrefixMapping(String prefix) throws SAXException {}

    @Override
    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {}

    @Override
    public void setDocumentLocator(Locator locator) {}

    @Override
    public void skippedEntity(String name) throws SAXException {}

    @Override
    public void startDocument() throws SAXException {}

    /**
     * The header is written at the start of head, before the parent sees that element.
     */
    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
        if (localName.equals("head")) {
            String buffer = "";
            buffer += "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n";
            buffer += "<corpus id=\"" + dgs.getCorpusID() + "\">\n";
            buffer += "\t<head>\n";
            buffer += "\t\t<annotation>\n";

            String FeatureTo[] = dgs.getFeatureToArray();
            String FeatureFrom[] = dgs.getFeatureFromArray();

            // On a mismatch the header is not written and the start tag is not forwarded.
            if (FeatureTo.length != FeatureFrom.length) {
                System.err.println("Failing when writing features");
                return;
            }

            for (int i = 0; i < FeatureTo.length; i++) {
                if (FeatureTo[i] != null && !FeatureTo[i].equals("")) {
                    Object[] values = dgs.getToValuesDistinct(FeatureFrom[i]);
                    if (!FeatureTo[i].equals("edgelabel")) {
                        if (values == null) {
                            // Every ordinary feature is written with domain FREC. A null value
                            // list gives a self-closing entry.
                            buffer += "\t\t\t<feature name=\"" + FeatureTo[i] + "\" domain=\"FREC\"/>\n";
                        } else {
                            buffer += "\t\t\t<feature name=\"" + FeatureTo[i] + "\" domain=\"FREC\">\n";

                            for (int j = 0; j < values.length; j++) {
                                // Values are cast to String and encoded. A non-String value throws
                                // ClassCastException.
                                buffer += "\t\t\t\t<value name=\"" + Util.encode((String) values[j]) + "\"/>\n";
                            }

                            buffer += "\t\t\t</feature>\n";
                        }
                    } else {
                        // A null value list gives an empty edgelabel block.
                        buffer += "\t\t\t<edgelabel>\n";
                        for (int j = 0; values != null && j < values.length; j++) {
                            buffer += "\t\t\t\t<value name=\"" + Util.encode((String) values[j]) + "\"/>\n";
                        }

                        buffer += "\t\t\t</edgelabel>\n";
                    }
                }
            }

            buffer += "\t\t</annotation>\n";
            buffer += "\t</head>\n";
            buffer += "\t<body>\n";

            try {
                out.write(buffer);
                out.flush();
            } catch (IOException e) {
                throw new SAXException(e);
            }
        }

        // Every start tag reaches the parent, after any header has been flushed.
        parent.startElement(namespaceURI, localName, qName, atts);
    }

    @Override
    public void startPrefixMapping(String prefix, String uri) throws SAXException {}

    @Override
    public void processingInstruction(String target, String data) throws SAXException {}
}
