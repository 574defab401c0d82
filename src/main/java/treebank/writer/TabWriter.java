/*
 * Writes each s or sentence as tab-separated text, one line per terminal, with columns in the
 * order of the feature arrays. A blank line follows each sentence. No header or footer is written.
 * Output is built from Storage when the sentence's end tag arrives and flushed before the end tag
 * goes to the parent. Storage must hold that sentence at that moment.
 */
package treebank.writer;

import java.io.IOException;
import java.io.OutputStreamWriter;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

import treebank.storage.Storage;

public class TabWriter implements ContentHandler, treebank.writer.Writer
{
    /**
     * Supplies the feature map and the current sentence. Its error count is raised for each
     * repaired head or deprel.
     */
    private Storage dgs;
    private OutputStreamWriter out;
    private ContentHandler parent;

    /**
     * Leaves every field null; the three setters must be called before parsing starts.
     */
    public TabWriter ()
    {
    }

    public TabWriter (OutputStreamWriter out, ContentHandler parent, Storage dgs)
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
        // Writes nothing; it only passes the end of document to the parent.
        parent.endDocument();
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
        if (localName.equals("s") || localName.equals("sentence")) {
            String buffer = "";
            String FeatureTo[] = dgs.getFeatureToArray();
            String FeatureFrom[] = dgs.getFeatureFromArray();

            // On a mismatch neither the sentence nor the end tag is passed on.
            if (FeatureTo.length != FeatureFrom.length) {
                System.err.println("Failing when writing features");
                return;
            }

            // The first column written is the first feature with a target name.
            int first = 0;
            while (first < FeatureTo.length && (FeatureTo[first] == null || FeatureTo[first].equals(""))) first++;

            if (localName.equals("s")) {
                for (int i = 0; i < dgs.getTerminalSize(); i++) {
                    // Reset for each word. It stops a deprel missing after a missing head from
                    // being counted as a second error, provided the head column comes before the
                    // deprel column.
                    int head_found = 1;
                    for (int j = 0; j < FeatureTo.length; j++) {
                        if (FeatureTo[j] != null && !FeatureTo[j].equals("")) {
                            // Every column but the first written one follows a tab.
                            if (j != first && j != FeatureTo.length) {
                                buffer += "\t";
                            }

                            /* Try to handle missing head */
                            if (FeatureTo[j].equals("head")) {
                                // A head of "-1" is written as 0 and counts one error.
                                if (dgs.getHead(i).equals("-1")) {
                                    head_found = 0;
                                    System.err.println("Failing: Could not find a head in sentence " + dgs.getSentenceID() + ", will set head to 0 and deprel to ROOT.");
                                    buffer += "0";
                                    dgs.increaseError();
                                } else {
                                    // Values are written as stored, without escaping, so a tab
                                    // inside a value adds a column.
                                    buffer += dgs.getHead(i);
                                }
                            /* Try to handle missing deprel */
                            } else if (FeatureTo[j].equals("deprel")) {
                                if (dgs.getLabel(i) == null) {
                                    if (head_found != 0) {
                                        System.err.println("Failing: Could not find a deprel in sentence " + dgs.getSentenceID() + ", will set deprel to ROOT.");
                                        dgs.increaseError();
                                    }

                                    buffer += "ROOT";
                                } else {
                                    buffer += dgs.getLabel(i);
                                }
                            } else {
                                buffer += dgs.getTerminalAttr(i, FeatureFrom[j]);
                            }
                        }
                    }
                    // Example: two words with form and head columns give "a\t2\nb\t0\n", and the
                    // blank line below then closes the sentence.
                    buffer += "\n";
                }
                
                buffer += "\n";
            } else if (localName.equals("sentence")) {
                // For sentence, head and deprel columns are taken from getTerminalAttr like any
                // other column, with no repair.
                for (int i = 0; i < dgs.getTerminalSize(); i++) {
                    for (int j = 0; j < FeatureTo.length; j++) {
                        if (FeatureTo[j] != null && !FeatureTo[j].equals("")) {
                            if (j != first && j != FeatureTo.length) {
                                buffer += "\t";
                            }

                            buffer += dgs.getTerminalAttr(i, FeatureFrom[j]);
                        }
                    }

                    buffer += "\n";
                }
                
                buffer += "\n";
            }

            try {
                out.write(buffer);
                out.flush();
            } catch (IOException e) {
                throw new SAXException(e);
            }
        }

        // Every end tag is forwarded, including ones that wrote nothing.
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
     * Start tags produce no output here.
     */
    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
        parent.startElement(namespaceURI, localName, qName, atts);
    }

    @Override
    public void startPrefixMapping(String prefix, String uri) throws SAXException {}

    @Override
    public void processingInstruction(String target, String data) throws SAXException {}
}
