package treebank.map;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

import treebank.storage.Storage;

/**
 * This class populates the storage through the callback
 * of the SAX parser.
 * 
 *
 */
public class Mapping implements ContentHandler {
    
    private Storage dgs;
    
    /**
     * The from attribute of the enclosing feature element, used as the key for nested value
     * elements. It is null until the first feature is seen.
     */
    private String currFrom;
    
    /**
     * The constructor takes the storage that the mapping fills.
     * 
     * @param dgs
     */
    public Mapping(Storage dgs) {
        this.dgs = dgs;
    }

    /**
     * empty handler for the end of the parsing.
     * @exception SAXException is thrown by the parser due to some condition
     * which does not allow parsing to continue.
     */
    @Override
	public void endDocument() throws SAXException {
        // nothing
    }

    /**
     * empty handler for the start of the parsing.
     * @exception SAXException is thrown by the parser due to some condition
     * which does not allow parsing to continue.
     */
    @Override
	public void startDocument() throws SAXException {
        // nothing
    }

    /**
     * empty handler for the data in a section.
     * @exception SAXException is thrown by the parser due to some condition
     * which does not allow parsing to continue.
     */
    @Override
	public void characters(char[] ch, int start, int length) throws SAXException {
        // nothing
    }

    /**
     * @see ContentHandler.ignorableWhitespace
     */
    @Override
	public void ignorableWhitespace(char[] ch, int start, int length)
            throws SAXException {
        // nothing
    }

    /**
     * @see ContentHandler.endPrefixMapping
     */
    @Override
	public void endPrefixMapping(String prefix) throws SAXException {
        // nothing
    }

    /**
     * @see ContentHandler.skippedEntity
     */
    @Override
	public void skippedEntity(String name) throws SAXException {
        // nothing
    }

    /**
     * @see ContentHandler.setDocumentLocator
     */
    @Override
	public void setDocumentLocator(Locator locator) {
        // nothing
    }

    /**
     * @see ContentHandler.processingInstruction
     */
    @Override
	public void processingInstruction(String target, String data)
            throws SAXException {
        // nothing
    }

    /**
     * @see ContentHandler.startPrefixMapping
     */
    @Override
	public void startPrefixMapping(String prefix, String uri)
            throws SAXException {
        // nothing
    }

    /**
     * This method is called with the end tag of a ContentHandler item.
     * This is only of interest if the last item was a feature, which
     * clears the current feature.
     */
    @Override
	public void endElement(String namespaceURI, String localName, String qName)
            throws SAXException {
        if (localName.equals("feature")) {
            // After a feature closes, any stray value element is stored under the empty string
            // instead of the previous feature.
            this.currFrom = "";
        }
    }
    
    /**
     * This is the callback method from the ContentHandler class
     * of the sax parser. In this method the elements of the xml file
     * are read.
     */
    @Override
	public void startElement(String namespaceURI, String localName,
            String qName, Attributes atts) throws SAXException {
        
        // Matching uses localName, so the reader needs namespace processing on, as DGMap sets it.
        if (localName.equals("feature")) {
            // This is null if the feature has no from attribute.
            this.currFrom = atts.getValue("from");
            
            // With no to attribute, the name maps to itself. For example, from="NN" gives NN to
            // NN.
            if (atts.getValue("to") == null) {
                this.dgs.addFeature(atts.getValue("from"), atts.getValue("from"));
            } else {
                this.dgs.addFeature(atts.getValue("from"), atts.getValue("to"));
            }
        }
        // A value takes its feature from currFrom. A value before any feature is stored under
        // null. A missing to maps the value to itself.
        if (localName.equals("value")) {
            if (atts.getValue("to") == null){
                this.dgs.addFeatureValue(this.currFrom, atts.getValue("from"), 
                        atts.getValue("from"));
            } else {
                this.dgs.addFeatureValue(this.currFrom, atts.getValue("from"), 
                    atts.getValue("to"));
            }
        }
    }

}
