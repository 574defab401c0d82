/*
 * Converts a TIGER XML treebank into tab-separated output. A feature mapping is first loaded into
 * a shared DGStorage; Xerces SAX then parses the input, with an XMLFilterImpl passing events to a
 * TabWriter that is given the TigerReader and the same storage. The setters must be called before
 * process, which reads all three paths. After a successful parse the error count is printed and
 * feature files are written from the storage.
 */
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
import treebank.writer.TabWriter;

public class Tiger2TabToolkit extends Toolkit {
    
    /**
     * The three paths stay null until their setters run; process uses them without checks.
     */
    private String infile;
    private String outfile;
    private String mapfile;
    
    /**
     * These static flags are shared by every instance and are read only by setFeatures.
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
        // The mapping must be in dgs before parsing. DGMap.process prints its own errors, and a
        // failed map load stops this run.
        map.setMapfile(this.mapfile);
        map.setStorage(dgs);
        // A failed map load returns here, before the output file is created or truncated.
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
            
            // An unrecognized or unsupported feature throws a SAXException subclass, so it ends up
            // in the parse error branch below.
            setFeatures(parser);
         
            if (csw == null) {
                System.out.println("Failing to create a SAXReader.");
                System.exit(1);
            }
            
            // Opening the FileOutputStream creates or truncates the output before the input is
            // opened, so a missing input leaves an empty file; with no charset given, the writer
            // uses the platform default encoding.
            f.setContentHandler(new TabWriter(new OutputStreamWriter(new FileOutputStream(this.outfile)), csw, dgs));
    		f.setErrorHandler(new SAXTigerErrorHandler());
    		f.setParent(parser);
            
            // read input file
            BufferedInputStream in = new BufferedInputStream(new FileInputStream(new File(
                                                                                          this.infile)));
            
            f.parse(new InputSource(in));
            System.out.println("Finished with "+ dgs.getError() +" errors");
            System.out.println("Creating feature files");
            
            // This runs only after a successful parse, since any exception skips straight to a
            // catch block.
            dgs.createFeatureFiles();
        } catch (SAXException se) {
            System.out.println("Error parsing file: " + se.getMessage());
        } catch (IOException io) {
            System.out.println("Error reading file: " + io.getMessage());
        }
    }
    
    /**
     * Turns on namespace and schema validation from the static flags, and turns off external
     * entities and external DTD loading.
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
