/*
 * Writes a treebank XML document from the data held in a Storage while passing SAX events on to a
 * parent handler. The header, with the corpus id and one attribute entry per mapped feature, is
 * written when the head element ends. Each s or sentence end tag writes that sentence with one
 * word element per terminal. endDocument closes the document. Storage must already hold the
 * current sentence when its end tag arrives, and every event is forwarded only after this writer's
 * own output is flushed.
 */
package treebank.writer;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.util.Date;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

import treebank.helper.Util;
import treebank.storage.Storage;

public class MaltWriter implements ContentHandler, treebank.writer.Writer
{
    /**
     * Read for the corpus id, the feature map and the current sentence's terminals, heads and
     * labels. increaseError also updates its error count.
     */
    private Storage dgs;
    private OutputStreamWriter out;
    /**
     * Receives start and end element events and endDocument after this writer has written its
     * part. Other events are not passed on.
     */
    private ContentHandler parent;
    private String date;

    /**
     * All fields stay null, so setParent, setStorage and setStream must be called before parsing;
     * otherwise the first forwarded event fails.
     */
    public MaltWriter ()
    {
    }

    public MaltWriter (OutputStreamWriter out, ContentHandler parent, Storage dgs)
    {
        this.dgs = dgs;
        this.out = out;
        this.parent = parent;
        date = DateFormat.getDateInstance(DateFormat.SHORT).format(new Date());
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

    /**
     * Closes the body and treebank elements opened by the header. An IO error ends the parse as a
     * SAXException, before the event reaches the parent.
     */
    @Override
    public void endDocument() throws SAXException {
        String footer = "\t</body>\n" +
                        "</treebank>";

        try {
            out.write(footer);
            out.flush();
        } catch (IOException e) {
            throw new SAXException(e);
        }
        
        // The parent is told only after the footer has been flushed.
        parent.endDocument();
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
        // The header is built before the parent sees this end tag.
        if (localName.equals("head")) {
            String buffer = "";
            buffer += "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n";
            buffer += "<treebank xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"\n";
            buffer += "\txmlns:treebank=\"http://www.treebank.example/treebank\"\n";
            buffer += "\txsi:schemaLocation=\"http://www.treebank.example/treebank treebank.xsd\"\n";
            buffer += "\tid=\"" + dgs.getCorpusID() + "\">\n";
            buffer += "\t<head>\n";
            buffer += "\t\t<annotation>\n";

            // The two arrays are parallel: index i maps the storage feature FeatureFrom[i] to the
            // output name FeatureTo[i].
            String FeatureTo[] = dgs.getFeatureToArray();
            String FeatureFrom[] = dgs.getFeatureFromArray();

            // On a length mismatch the method returns at once: nothing is written and the end tag
            // is not forwarded to the parent.
            if (FeatureTo.length != FeatureFrom.length) {
                System.err.println("Failing when writing features");
                return;
            }

            for (int i = 0; i < FeatureTo.length; i++) {
                // Entries with a null or empty target name are skipped, here and in every word, so
                // they never reach the output.
                if (FeatureTo[i] != null && !FeatureTo[i].equals("")) {
                    // A null value list gives a self-closing attribute. Otherwise each distinct
                    // value is cast to String and encoded, so a non-String value throws
                    // ClassCastException.
                    Object[] values = dgs.getToValuesDistinct(FeatureFrom[i]);

                    if (values == null) {
                        buffer += "\t\t\t<attribute name=\"" + FeatureTo[i] + "\"/>\n";
                    } else {
                        buffer += "\t\t\t<attribute name=\"" + FeatureTo[i] + "\">\n";

                        for (int j = 0; j < values.length; j++) {
                            buffer += "\t\t\t\t<value name=\"" + Util.encode((String) values[j]) + "\"/>\n";
                        }

                        buffer += "\t\t\t</attribute>\n";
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

        if (localName.equals("s") || localName.equals("sentence")) {
            String buffer = "";
            // The user and date attributes are always written empty.
            buffer += "\t\t<sentence id=\"" + dgs.getSentenceID() + "\" user=\"\" date=\"\">\n";

            String FeatureTo[] = dgs.getFeatureToArray();
            String FeatureFrom[] = dgs.getFeatureFromArray();

            if (FeatureTo.length != FeatureFrom.length) {
                System.err.println("Failing when writing features");
                return;
            }

            // Only s gets head and deprel repair. For sentence, every column, head and deprel
            // included, comes straight from getTerminalAttr.
            if (localName.equals("s")) {
                for (int i = 0; i < dgs.getTerminalSize(); i++) {
                    // head_found is reset for each word so that a missing deprel after a missing
                    // head is not counted twice. Example: head "-1" and a null label give head 0,
                    // deprel ROOT and one error rather than two. This holds only when the head
                    // column comes before the deprel column in the arrays.
                    int head_found = 1;
                    // Word ids are 1-based: terminal 0 is written as id "1".
                    buffer += "\t\t\t<word id=\"" + (i + 1) + "\"";
                    for (int j = 0; j < FeatureTo.length; j++) {
                        if (FeatureTo[j] != null && !FeatureTo[j].equals("")) {
                            /* Try to handle missing head */
                            if (FeatureTo[j].equals("head")) {
                                // The head comes from getHead(i), not from FeatureFrom[j]. The
                                // marker "-1" is replaced by 0.
                                if (dgs.getHead(i).equals("-1")) {
                                    head_found = 0;
                                    System.err.println("Failing: Could not find a head in sentence " + dgs.getSentenceID() + ", will set head to 0 and deprel to ROOT.");
                                    buffer += " " + FeatureTo[j] + "=\"0\"";
                                    dgs.increaseError();
                                } else {
                                    buffer += " " + FeatureTo[j] + "=\"" + Util.encode(dgs.getHead(i)) + "\"";
                                }
                            /* Try to handle missing label */
                            } else if (FeatureTo[j].equals("deprel")) {
                                if (dgs.getLabel(i) == null) {
                                    if (head_found != 0) {
                                        System.err.println("Failing: Could not find a deprel in sentence " + dgs.getSentenceID() + ", will set deprel to ROOT.");
                                        dgs.increaseError();
                                    }

                                    buffer += " " + FeatureTo[j] + "=\"ROOT\"";
                                } else {
                                    buffer += " " + FeatureTo[j] + "=\"" + Util.encode(dgs.getLabel(i)) + "\"";
                                }
                            } else {
                                // Every other column is looked up by its source feature name and
                                // then encoded.
                                buffer += " " + FeatureTo[j] + "=\"" + Util.encode(dgs.getTerminalAttr(i, FeatureFrom[j])) + "\"";
                            }
                        }
                    }

                    buffer += "/>\n";
                }

                buffer += "\t\t</sentence>\n";
            } else if (localName.equals("sentence")) {
                for (int i = 0; i < dgs.getTerminalSize(); i++) {
                    buffer += "\t\t\t<word id=\"" + (i + 1) + "\"";
                    for (int j = 0; j < FeatureTo.length; j++) {
                        if (FeatureTo[j] != null && !FeatureTo[j].equals("")) {
                            buffer += " " + FeatureTo[j] + "=\"" + Util.encode(dgs.getTerminalAttr(i, FeatureFrom[j])) + "\"";
                        }
                    }

                    buffer += "/>\n";
                }

                buffer += "\t\t</sentence>\n";
            }

            // Each sentence is flushed as soon as it is built, so the output is complete up to the
            // last finished sentence.
            try {
                out.write(buffer);
                out.flush();
            } catch (IOException e) {
                throw new SAXException(e);
            }
        }

        // Every end tag reaches the parent, whether or not it produced output, except after a
        // feature length mismatch.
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

    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
        // No output is written on start tags; they are only forwarded.
        parent.startElement(namespaceURI, localName, qName, atts);
    }

    @Override
    public void startPrefixMapping(String prefix, String uri) throws SAXException {}

    @Override
    public void processingInstruction(String target, String data) throws SAXException {}
}
