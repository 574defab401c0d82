/*
 * Builds a Storage from the SAX events of an XML corpus whose ids encode sentence and node
 * numbers. The corpus element sets the corpus ID, s records the sentence number, graph opens the
 * sentence with its root, each t adds a terminal, and each edge adds an edge from the enclosing
 * nt. State carries across callbacks: currSid is set at s and used at graph, and currNT is set at
 * nt and read by the edges that follow it. So s must come before graph, and nt before its edges,
 * and the Storage must be set before parsing.
 */
package treebank.reader;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

import treebank.storage.Storage;

public class TigerReader implements ContentHandler, Reader
{

    /**
     * Receives every write; startElement uses it without a null check.
     */
    private Storage dgs;

    private String name;
    private String value;

    private String currFrom;

    /**
     * Holds the sentence number from the s element; for example, "s42" gives 42.
     */
    private int currSid;
    
    private int currWid;
    /**
     * Holds the id of the most recent nt element, and is read by each edge that follows it.
     */
    private String currNT;
    /**
     * Holds the root node number from the graph element's root attribute.
     */
    private int currRoot;

    /**
     * Constructor of TigerReader
     *
     */
    public TigerReader ()
    {
    }
    
    /**
     * Constructor of TigerReader implements Reader.
     * Used to set the treebank in which it should write.
     * @param dgs is the treebank to work on.
     *
     */
    public TigerReader (Storage dgs)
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

    /**
     * No end tag needs handling, because each element's work is done at its start tag.
     */
    public void endElement(String uri, String localName, String qName) throws SAXException
    {
       
    }

    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
    {
        
        int i;
        
        if(localName.equals("corpus")) 
        {
            dgs.setCorpusID(attributes.getValue("id"));
            
        }
        
        if(localName.equals("s")) 
        {
            Matcher m;
            // An id without the leading "s", or with extra text, leaves currSid unchanged from the
            // previous sentence.
            Pattern p = Pattern.compile("^s([0-9]+)$");
            
            m = p.matcher(attributes.getValue("id"));
            if(m.matches())
                currSid = Integer.parseInt(m.group(1));
                
        }
        
        if(localName.equals("graph"))
        {

            Matcher m;
            // A root of "p3_500" gives currRoot 500, and the first number is not used; a root that
            // does not match keeps the previous sentence's root.
            Pattern p = Pattern.compile("^p[0-9]+_([0-9]+)$");

            m = p.matcher(attributes.getValue("root"));
            if(m.matches())
                currRoot = Integer.parseInt(m.group(1));
                
            // The sentence is created here, not at s, because its root is known only once graph
            // starts.
            dgs.newSentence(currRoot, currSid);
        }
        
        
        if(localName.equals("t"))
        {
            int numAttr;
            int tmpval=0;
            // Each array has one slot fewer than the attribute count, for the id, so a terminal
            // must carry exactly one id attribute.
            String[] tmpattr = new String[attributes.getLength()-1];
            String[] tmpvalue = new String[attributes.getLength()-1];
            
            Matcher m;
            // An id of "w3_7" gives tmpval 3 and currWid 7; a non-matching id leaves tmpval at 0
            // and keeps the previous word number.
            Pattern p = Pattern.compile("^w([0-9]+)_([0-9]+)$");
            
            for(i=0, numAttr=0; i<attributes.getLength(); i++) 
            {
                if(attributes.getLocalName(i).equals("id"))
                {
                    m = p.matcher(attributes.getValue(i));
                    if(m.matches())
                    {
                        tmpval = Integer.parseInt(m.group(1));
                        currWid= Integer.parseInt(m.group(2));
                    }
                }
                else 
                {
                    tmpattr[numAttr] = attributes.getLocalName(i);
                    tmpvalue[numAttr++] = attributes.getValue(i);
                }
            }
            
            // A refused terminal is printed to standard error with its attribute pairs, and
            // parsing continues.
            if(!dgs.addTerminal(tmpval, currWid, tmpattr, tmpvalue))
            {
                System.err.println("Failing to add terminal: " + tmpval + ", " + currWid);
                for(i=0; i< tmpattr.length; i++)
                    System.err.println("A:" +tmpattr[i] + ", " + tmpvalue[i]);
            }
	   
        }
        
     
        if(localName.equals("nt")) 
        {
            // Kept until the next nt, so every later edge is attached to this node.
            currNT = attributes.getValue("id");
        }
        
        if(localName.equals("edge"))
        {
	    
            int fromSid=0, fromNid=0;
            int toSid=0, toNid=0;

            Matcher m;

            // The source must be a nonterminal (prefix p), while the target may be a nonterminal
            // or a terminal (p or w); for example, currNT "p3_501" with idref "w3_2" gives
            // addEdge(3, 501, 3, 2, label).
            Pattern p1 = Pattern.compile("^p([0-9]+)_([0-9]+)$");
            Pattern p2 = Pattern.compile("^[pw]([0-9]+)_([0-9]+)$");

            // Edges labelled "--" are skipped and never stored.
            if(attributes.getValue("label").equals("--"))
            {
	      
                return;
            }
            
            // If either id fails to match, its numbers stay 0 and are still passed to addEdge.
            m = p1.matcher(currNT);
            if(m.matches()) 
            {
                fromSid = Integer.parseInt(m.group(1));
                fromNid = Integer.parseInt(m.group(2));
            }
            

            m = p2.matcher(attributes.getValue("idref"));
            if(m.matches()) 
            {
                toSid = Integer.parseInt(m.group(1));
                toNid = Integer.parseInt(m.group(2));
            }
            
            // A refused edge is printed to standard error, and parsing continues.
            if(!dgs.addEdge(fromSid, fromNid, toSid, toNid, attributes.getValue("label")))
                System.err.println("EDGE: " + fromSid + "," + fromNid + "," + toSid + "," + toNid+","+attributes.getValue("label"));

        }
    }
        
}
