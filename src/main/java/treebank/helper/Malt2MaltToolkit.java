/*
 * Converts a Malt-XML file to Malt-XML through a SAX pipeline. A DGStorage is first filled from
 * the map file and then shared by the MaltReader and the MaltWriter, so the mapping, the parsed
 * data and the error count live in one object for each run. process reads the three paths recorded
 * by the setters, so all of them must be set before it is called.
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
import treebank.reader.MaltReader;
import treebank.storage.DGStorage;
import treebank.writer.MaltWriter;

public class Malt2MaltToolkit extends Toolkit {
  private String infile;
  private String outfile;
  private String mapfile;

  /**
   * Parser switches used by setFeatures. They are private and assigned only here, so namespace
   * handling, dynamic validation and schema checking stay switched on.
   */
  private static boolean NameSpaces = true;
  private static boolean SchemaSupport = true;
  private static boolean Dynamic = true;
  private static boolean SchemaFullSupport = true;


  public Malt2MaltToolkit() {
  }

  public void setInput(String infile) {
    this.infile = infile;
  }

  public void setMap(String mapfile) {
    this.mapfile = mapfile;
  }

  public void setOutput(String outfile) {
    this.outfile = outfile;
  }

  public void process() {
    DGStorage storage = new DGStorage();
    DGMap map = new DGMap();
    map.setMapfile(this.mapfile);
    map.setStorage(storage);
    // A failed map load returns before any file is opened, so the output is neither created nor
    // truncated.
    if (!map.process()) return;
    try {
      XMLReader xmlReader = new SAXParser();
      MaltReader treeReader = new MaltReader(storage);
      xmlReader.setErrorHandler(new SAXTigerErrorHandler());
      xmlReader.setContentHandler(treeReader);
      XMLFilterImpl xmlFilter = new XMLFilterImpl(xmlReader);
      setFeatures(xmlReader);
      if (treeReader == null) {
        System.out.println("Failing to create a SAXReader.");
        System.exit(1);
      }

      // FileOutputStream creates or truncates the output before any input is read, and the writer
      // uses ISO-8859-1, the encoding that the output declares.
      xmlFilter.setContentHandler(new MaltWriter(new OutputStreamWriter(new FileOutputStream(this.outfile), "ISO-8859-1"), treeReader, storage));
      xmlFilter.setErrorHandler(new SAXTigerErrorHandler());
      // When the filter parses, it registers itself as its parent's handler, so events flow from
      // the Xerces parser through the filter to the MaltWriter, which also holds the reader and
      // the storage.
      xmlFilter.setParent(xmlReader);
      BufferedInputStream input = new BufferedInputStream(new FileInputStream(new File(this.infile)));
      xmlFilter.parse(new InputSource(input));
      System.out.println("Finished with " + storage.getError() + " errors");

    } catch (SAXException e) {
      System.out.println("Error parsing file: " + e.getMessage());
    } catch (IOException e) {
      System.out.println("Error reading file: " + e.getMessage());
    }
  }

  /**
   * A feature the parser rejects throws a SAXException subclass, which process reports as a parse
   * error before the output file is created.
   */
  private static void setFeatures(XMLReader reader) throws SAXNotSupportedException, SAXNotRecognizedException {
    reader.setFeature("http://xml.org/sax/features/namespace-prefixes", true);
    reader.setFeature("http://xml.org/sax/features/namespaces", NameSpaces);
    reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
    reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    reader.setFeature("http://apache.org/xml/features/validation/dynamic", Dynamic);
    reader.setFeature("http://apache.org/xml/features/validation/schema", SchemaSupport);
    reader.setFeature("http://apache.org/xml/features/validation/schema-full-checking", SchemaFullSupport);
  }
}
