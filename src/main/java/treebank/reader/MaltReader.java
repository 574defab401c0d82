/*
 * Fills a Storage from the SAX events of an XML treebank. The treebank element sets the corpus ID,
 * each sentence element opens a new sentence in the Storage, and each word element adds a terminal
 * to the most recent sentence. The sentence and word numbers are read from numeric id attributes
 * and kept in fields between callbacks. The Storage must be set through the constructor or
 * setStorage before parsing starts. All other ContentHandler callbacks do nothing.
 */
package treebank.reader;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

import treebank.storage.Storage;

public class MaltReader implements ContentHandler, Reader
{

    /**
     * Receives every write; startElement uses it without a null check.
     */
    private Storage dgs;

    private String name;
    private String value;

    private String currFrom;

    /**
     * Holds the number from the last sentence id made only of digits, and is carried over to later
     * sentences whose id does not match.
     */
    private int currSid;
    
    /**
     * Holds the number from the current word's id; a non-numeric id leaves the previous word's
     * number in place.
     */
    private int currWid;
    private String currNT;
    private int currRoot;

    /**
     * Constructor of MaltReader
     *
     */
    public MaltReader ()
    {
    }
    
    /**
     * Constructor of MaltReader implements Reader.
     * Used to set the treebank in which it should write.
     * @param dgs is the treebank to work on.
     *
     */
    public MaltReader (Storage dgs)
    {
        this.dgs = dgs;
    }
    
    
    /**
     * Function from Reader interface
     * @param dgs is the treebank to work on.
     *
     */
    public void setStorage (Storage dgs) 
    {
        this.dgs = dgs;
    }
    
    public void endDocument() throws SAXException
    {
    }

    public void startDocument() throws SAXException
    {
    }

    public void characters(char[] ch, int start, int length) throws SAXException
    {
    }

    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException
    {
    }

    public void endPrefixMapping(String prefix) throws SAXException
    {
    }

    public void skippedEntity(String entityName) throws SAXException
    {
    }

    public void setDocumentLocator(Locator locator)
    {
    }

    public void processingInstruction(String target, String data) throws SAXException
    {
    }

    public void startPrefixMapping(String prefix, String uri) throws SAXException
    {
    }

    public void endElement(String uri, String localName, String qName) throws SAXException
    {
       
        // Nothing is done at a sentence's end, because the Storage is told about a sentence only
        // when it starts.
        if(localName.equals("sentence"))
        {
        }
    }

    /**
     * Dispatches on the local name only, and elements with any other name are passed over.
     */
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
    {
        
        int i;
        
        if(localName.equals("treebank")) 
        {
            dgs.setCorpusID(attributes.getValue("id"));
            
        }
        
        if(localName.equals("sentence")) 
        {
            // Only an all-digit id such as "12" sets currSid (to 12); an id such as "s12" does not
            // match, so the sentence is stored under the earlier number.
            Pattern p = Pattern.compile("^([0-9]+)$");
            Matcher m;

            m = p.matcher(attributes.getValue("id"));
            if(m.matches())
                currSid = Integer.parseInt(m.group(1));
                
            // Passes 0 as the root, so only the sentence number comes from the input.
            dgs.newSentence(0, currSid);
        }
        
        if(localName.equals("word"))
        {
            int numAttr;
            int tmpval=0;
            // Each array has one slot fewer than the attribute count, to leave out the id, so a
            // word must carry exactly one id attribute; for example, id, form and pos give two
            // names and two values.
            String[] tmpattr = new String[attributes.getLength()-1];
            String[] tmpvalue = new String[attributes.getLength()-1];
            
            Matcher m;
            Pattern p = Pattern.compile("^([0-9]+)$");
            
            // numAttr counts only the non-id attributes, so each name and its value share the same
            // index, in document order.
            for(i=0, numAttr=0; i<attributes.getLength(); i++) 
            {
                if(attributes.getLocalName(i).equals("id"))
                {
                    m = p.matcher(attributes.getValue(i));
                    if(m.matches())
                        currWid= Integer.parseInt(m.group(1));
                }
                else 
                {
                    tmpattr[numAttr] = attributes.getLocalName(i);
                    tmpvalue[numAttr++] = attributes.getValue(i);
                }
            }
            
            // tmpval stays 0 here, so every terminal gets 0 as its first argument; a refused
            // terminal is only reported on standard error, and parsing continues.
            if(!dgs.addTerminal(tmpval, currWid, tmpattr, tmpvalue))
            {
                System.err.println("Failing to add terminal: " + tmpval + ", " + currWid);
                for(i=0; i< tmpattr.length; i++)
                    System.err.println("A:" +tmpattr[i] + ", " + tmpvalue[i]);
            }
        }
        
        
     
      
    }
        
}
