package treebank.reader;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.StringTokenizer;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

import treebank.storage.Storage;

/**
 * Turns delimited text into SAX events in the treebank format. The text has one word per line and
 * a blank line after each sentence. A content handler must be set before parsing, and the storage
 * must be set before words are read.
 */
public class TabReader extends AbstractXMLReader implements Reader
{
  private ContentHandler contenthandler;

  private String delimiter = "\t";

  private static final Attributes EMPTY_ATTRIBUTE = new AttributesImpl();

  private static final String nl_4blank = "\n    ";
  private static final String nl_2blank = "\n  ";
  private static final String nl = "\n";

  
  private Storage  dgs;
  
  private String name;
  private String value;
  
  private String currFrom;
  
  private int currSid;
  private int currWid;
  private String currNT;
  private int currRoot;
  
  /**
   * Constructor of TabReader.
   *
   */
  public TabReader ()
  {
    super ();
    
    
  }

  /**
   * Constructor of TabReader implements Reader. 
   * Used to set the treebank in which it should write.
   * @param dgs is the treebank to work on.
   */
  public TabReader (Storage dgs)
  {
    this.dgs = dgs;
    this.currSid = 1;
    this.currWid = 1;
  }
  
  /**
     * Function for Reader interface to set treebank.
     * @param dgs is the treebank to work on.
     * @see Reader
     */
  public void setStorage (Storage dgs) {
    this.dgs = dgs;
  }


  /**
     * Set a different delimiter than TAB
     * @param delimiter is the string separating the columns of a line.
     * @see TabReader
     */
  public void setDelimiter(String delimiter) 
  {
	  // StringTokenizer treats every character of this string as a separator, so a delimiter of
	  // several characters splits at each of them. A run of separators counts as one.
	  this.delimiter = delimiter;
  }
  
  /** 
      parse a tab structured text file.
      @param systemID is the file name.
      @exception IOException 
      @exception SAXException 
  */
    public void parse(String systemID) throws IOException, SAXException {
	
	BufferedInputStream in;
	
	in = new BufferedInputStream(new FileInputStream(new File(systemID)));
	
	
	parse(new InputSource(in));
    }

  

  /** 
   * Parse a tab file from an input stream.
   */
  public void parse(InputSource input)
    throws IOException, SAXException {
    AttributesImpl attributes = new AttributesImpl();
    BufferedReader reader;
    
    contenthandler = getContentHandler();
    // Without a handler there is nothing to emit, so nothing is read.
    if (contenthandler == null) {
      return;
    }
    
    // A character stream is taken first, then a byte stream, then the system id. Bytes are decoded
    // with the platform's default charset.
    if (input.getCharacterStream() != null) {
      reader = new BufferedReader(input.getCharacterStream());
    } else if (input.getByteStream() != null) {
      reader = new BufferedReader(new InputStreamReader(input.getByteStream()));
    } else if (input.getSystemId() != null) {
      URL url = new URL(input.getSystemId());
      reader = new BufferedReader(new InputStreamReader(url.openStream()));
    } else {
      throw new SAXException("Invalid input.");
    }
    // The input is closed once read, as a SAX parser does.
    try {
      tabDocument(reader);
    } finally {
      reader.close();
    }
  } // parse(InputSource)

  

  /** 
      Parses a tab structured file
      This method calls the following methods:
      <pre>
      handler.startDocument();
      handler.startElement(treebank);
      handler.startElement(head);
      handler.endElement(head);
      handler.startElement(body);
      sentence() for every block separated by an empty line;
      handler.endElement(body);
      handler.endElement(treebank);
      handler.endDocument();
    </pre>
    
    @exception java.io.IOException 
  */
  public void tabDocument(BufferedReader input) 
    throws java.io.IOException, SAXException 
  {
   
    // ch holds the previous character; 0xffff means none has been seen since the last sentence.
    int c, ch=0xffff;
    StringBuffer pfs=  new StringBuffer();
    int sid=1;

    contenthandler.startDocument();
	
    AttributesImpl treebankAttr = new AttributesImpl();
    treebankAttr.addAttribute("", "id", "id","CDATA", "");
    treebankAttr.setValue(0, "Treebank");
    contenthandler.startElement("", "treebank", "treebank", treebankAttr);
    contenthandler.characters(nl_2blank.toCharArray(), 0, nl_2blank.length());
    
    contenthandler.startElement("", "head", "head", EMPTY_ATTRIBUTE);
    contenthandler.characters(nl_2blank.toCharArray(), 0, nl_2blank.length());
    contenthandler.endElement("", "head","head");
	
    contenthandler.startElement("", "body", "body", EMPTY_ATTRIBUTE);
    contenthandler.characters(nl_2blank.toCharArray(), 0, nl_2blank.length());
    
    ch  = 0xffff;

    while(true) {
	c = input.read();
	
	// Two newlines in a row, or the end of input after anything read since the last sentence,
	// close a sentence.
	if((ch == '\n' || (c == -1 && ch != 0xffff)) &&
	   (((char) c) == '\n' || c == -1)) // Ein neuer Satz faengt an
	  {
	    sentence(pfs, sid++);
	    
	    // This keeps the last character, the block's closing newline, in the buffer. The tokenizer
	    // in sentence() drops the empty line it creates.
	    pfs.delete(0, pfs.length()-1);
	    ch = 0xffff;
	    
	    if(c == -1)
		break;
	    
	}
	else if((c != - 1) && !(pfs.length() == 0 && ((char) c) == '\n'))	     	{
	    pfs.append((char) c);
	    ch = (char) c;
	}
	
	else if(c == -1) {
		break;
	    }
        
	    
	

    }
    contenthandler.characters(nl_2blank.toCharArray(), 0, nl_2blank.length());
    contenthandler.endElement("", "body","body");
    contenthandler.characters(nl_2blank.toCharArray(), 0, nl_2blank.length());
    contenthandler.endElement("", "treebank","treebank");
   
    
    contenthandler.endDocument();
  } 

  /**
   * Emits one sentence element, with a word element for every line.
   */
  public void sentence(StringBuffer line, int sid) 
    throws java.io.IOException, SAXException 
  {
    int w;

    AttributesImpl  sentenceAttr = new AttributesImpl();
    sentenceAttr.addAttribute("", "id","id", "CDATA", "");
    sentenceAttr.setValue(0, Integer.toString(sid));
    sentenceAttr.addAttribute("", "user","user", "CDATA", "");
    // Every sentence gets this fixed user name and an empty date.
    sentenceAttr.setValue(1, "DTConverter");
    sentenceAttr.addAttribute("", "date","date", "CDATA", "");
    sentenceAttr.setValue(2, "");

    contenthandler.startElement("", "sentence","sentence", sentenceAttr);
    contenthandler.characters(nl_2blank.toCharArray(), 0, nl_2blank.length());
    
    // Empty tokens are dropped, so extra newlines in the buffer yield no words. Words are numbered
    // from 1.
    StringTokenizer st = new StringTokenizer(line.toString(), "\n");
    
    for(w=1 ; st.hasMoreTokens() ; w++)
	word(st.nextToken(), w);
    
    

    contenthandler.endElement("", "sentence","sentence");
    contenthandler.characters(nl_2blank.toCharArray(), 0, nl_2blank.length());
  } 

  /**
   * Emits one word element; the columns of the line are named by the
   * storage's feature array.
   */
  public void word(String line, int wid) 
    throws java.io.IOException, SAXException 
  {
    
    int i;
    
    AttributesImpl  wordAttr = new AttributesImpl();
    // Column i of the line is named by feature i-1, because attribute slot 0 holds the id.
    String[] terminalAttr = dgs.getFeatureFromArray();
	
    // Empty columns vanish because adjacent delimiters collapse, which shifts later values onto
    // earlier feature names. A line must not have more columns than the storage has features.
    StringTokenizer st = new StringTokenizer(line, delimiter);
    
    wordAttr.addAttribute("", "id","id", "CDATA", "");
    wordAttr.setValue(0, Integer.toString(wid));
    
    for(i=1 ; st.hasMoreTokens() ; i++)
      {
	  wordAttr.addAttribute("", terminalAttr[i-1],terminalAttr[i-1], "CDATA", "");
	  wordAttr.setValue(i, st.nextToken());
      }
    contenthandler.startElement("", "word","word", wordAttr);
    contenthandler.endElement("", "word","word");
    contenthandler.characters(nl_2blank.toCharArray(), 0, nl_2blank.length());
  }


}// TabReader
