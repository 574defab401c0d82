package treebank.helper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLFilterImpl;

import treebank.map.DGMap;
import treebank.reader.TigerReader;
import treebank.storage.DGStorage;
import treebank.writer.MaltWriter;

/**
 * Converts a Tiger XML file to Malt output. TigerReader fills the shared storage, and MaltWriter
 * receives the parse events through an XMLFilterImpl.
 */
public class Tiger2MaltToolkit extends Toolkit {
    
    private String infile;
    private String outfile;
    private String mapfile;
    
    /**
     * Static flags shared by every instance and read only by setFeatures.
     */
    private static boolean NameSpaces = true;
    private static boolean SchemaSupport = true;
    private static boolean Dynamic = true;
    private static boolean SchemaFullSupport = true;
	
	/* (non-Javadoc)
	 * @see treebank.helper.Toolkit#setInput(java.lang.String)
	 */
	@Override
	public void setInput(String infile) {
		this.infile = infile;
	}
	
	/* (non-Javadoc)
	 * @see treebank.helper.Toolkit#setMap(java.lang.String)
	 */
	@Override
    public void setMap(String mapfile) {
        this.mapfile = mapfile;
    }
	
	/* (non-Javadoc)
	 * @see treebank.helper.Toolkit#setOutput(java.lang.String)
	 */
	@Override
    public void setOutput(String outfile) {
        this.outfile = outfile;    
    }
	
	/* (non-Javadoc)
	 * @see treebank.helper.Toolkit#process()
	 */
	@Override
    public void process() {
        // create the storage for the dependency grammar
        DGStorage dgs = new DGStorage();
        
        // process the mapping file
        DGMap map = new DGMap();
        // The mapping must be loaded into dgs before parsing starts, so the reader and writer see
        // the feature maps. DGMap.process prints its own errors, and a map that fails to load
        // stops the conversion before the output is opened.
        map.setMapfile(this.mapfile);
        map.setStorage(dgs);
        if (!map.process()) return;
        
        // process input file
        try {
            // create parser and content handler
            XMLReader parser = new SAXParser();
            TigerReader csw = new TigerReader(dgs);
            
            parser.setErrorHandler(new SAXTigerErrorHandler());
            parser.setContentHandler(csw);
            
            // Set the correct sub level with buffered handling
            XMLFilterImpl f = new XMLFilterImpl(parser);
            
            // Unknown or unsupported features throw SAXException subclasses, which are reported as
            // parse errors below. In that case no output file has been created yet.
            setFeatures(parser);
            
            if (csw == null) {
                System.out.println("Failing to create a SAXReader.");
                System.exit(1);
            }
        
            // This creates or truncates the output file before the input is opened. A missing
            // input therefore leaves an empty output file. The writer uses ISO-8859-1, the
            // charset that the output declares.
            f.setContentHandler(new MaltWriter(new OutputStreamWriter(new FileOutputStream(this.outfile), "ISO-8859-1"), csw, dgs));
    		f.setErrorHandler(new SAXTigerErrorHandler());
    		// When f.parse runs, XMLFilterImpl installs the filter as the parser's content and
    		// error handler, replacing csw. Events reach MaltWriter, and csw is handed to that
    		// writer.
    		f.setParent(parser);
            
            
            // read input file
            BufferedInputStream in = new BufferedInputStream(new FileInputStream(new File(
                                                                                          this.infile)));
            
            // Output is written while the input is parsed, not after it.
            f.parse(new InputSource(in));
            System.out.println("Finished with "+ dgs.getError() +" errors");
        } catch (SAXException se) {
            System.out.println("Error parsing file: " + se.getMessage());
        } catch (IOException io) {
            System.out.println("Error reading file: " + io.getMessage());
        }
    }
    
    /**
     * Keep namespaces on so localName is filled in. Dynamic validation checks only documents that
     * declare a grammar. External entities and external DTD loading are off, so parsing reads only
     * the given file.
     */
    private static void setFeatures(XMLReader parser) throws SAXNotSupportedException, SAXNotRecognizedException {
    	parser.setFeature("http://xml.org/sax/features/namespace-prefixes", true);
        parser.setFeature("http://xml.org/sax/features/namespaces", NameSpaces);
        parser.setFeature("http://apache.org/xml/features/validation/dynamic", Dynamic);
        parser.setFeature("http://apache.org/xml/features/validation/schema", SchemaSupport);
        parser.setFeature("http://apache.org/xml/features/validation/schema-full-checking", SchemaFullSupport);
        parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
        parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    }
    
}
