package treebank.map;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;

import treebank.helper.SAXTigerErrorHandler;
import treebank.storage.Storage;

/**
 * This class serves one task, to map the features in the xml.
 * 
 *
 */
public class DGMap implements Map {
    
    private static boolean NameSpaces = true;
    private static boolean SchemaSupport = true;
    private static boolean Dynamic = true;
    private static boolean SchemaFullSupport = true;
    
    private File file;
    private static XMLReader xr;
    
    private Storage dgs;
    
    /**
     * This method sets the name of the mapping file
     * @param filename The name of the mapping file, should be xml
     */
    public void setMapfile(String filename) {
        // The path is not checked here. A missing file shows up in process as a printed
        // IOException.
        this.file = new File(filename);
    }
    
    /* (non-Javadoc)
	 * @see treebank.map.Map#setStorage(treebank.storage.Storage)
	 */
    @Override
	public void setStorage(Storage dgs) {
        this.dgs = dgs;   
    }
    
    /**
     * This method processes the file and calls Mapping to add the items to an internal
     * representation.
     * @see treebank.map.Mapping
     */
    @Override
	public boolean process() {
        // Parse and read errors are printed and make this return false, since dgs may then be
        // left empty or partly filled.
        try {
            // create parser and content handler
            XMLReader parser = new SAXParser();
            Mapping dgsm = new Mapping(this.dgs);
            
            parser.setErrorHandler(new SAXTigerErrorHandler());
            parser.setContentHandler(dgsm);
            
            // Features must be set before parse. An unrecognised feature throws a SAXException
            // subclass and is reported as a parse error.
            setFeatures(parser);
            
            // read input file
            BufferedInputStream in = new BufferedInputStream(new FileInputStream(this.file));
            
            parser.parse(new InputSource(in));
            return true;
        } catch (SAXException se) {
            System.out.println("Error parsing file: " + se.getMessage());
        } catch (IOException io) {
            System.out.println("Error reading file: " + io.getMessage());
        }
        return false;
    }
    
    /**
     * Namespaces must stay on because Mapping compares localName, which may be empty when
     * namespace processing is off. External entities and DTDs are not loaded.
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
