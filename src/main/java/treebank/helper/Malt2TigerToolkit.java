/*
 * Converts a Malt-XML file to TIGER-XML through a SAX pipeline. The map file is loaded into a
 * DGStorage, which the MaltReader and the TigerWriter then share, so the mapping, the parsed data
 * and the error count are kept in one object for each run. process reads the three paths recorded
 * by the setters, so they must all be set first.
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
import treebank.writer.TigerWriter;

public class Malt2TigerToolkit extends Toolkit {
  private String infile;
  private String outfile;
  private String mapfile;

  /**
   * Switches for setFeatures. Because they are private and set only here, namespace processing,
   * dynamic validation and full schema checking are left on.
   */
  private static boolean NameSpaces = true;
  private static boolean SchemaSupport = true;
  private static boolean Dynamic = true;
  private static boolean SchemaFullSupport = true;


  public Malt2TigerToolkit() {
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
    // If the map cannot be loaded, nothing further happens: no output is created and no input is
    // read.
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

      // The output is created or truncated here, before the input opens, and is written in
      // ISO-8859-1, the charset that it declares.
      xmlFilter.setContentHandler(new TigerWriter(new OutputStreamWriter(new FileOutputStream(this.outfile), "ISO-8859-1"), treeReader, storage));
      xmlFilter.setErrorHandler(new SAXTigerErrorHandler());
      // On parse the filter installs itself as its parent's handler, so the Xerces parser's events
      // pass through it to the TigerWriter.
      xmlFilter.setParent(xmlReader);
      BufferedInputStream input = new BufferedInputStream(new FileInputStream(new File(this.infile)));
      xmlFilter.parse(new InputSource(input));
      // Reached only when the parse threw nothing; a fatal error skips this line and goes to the
      // catch below.
      System.out.println("Finished with " + storage.getError() + " errors");

    } catch (SAXException e) {
      System.out.println("Error parsing file: " + e.getMessage());
    } catch (IOException e) {
      System.out.println("Error reading file: " + e.getMessage());
    }
  }

  /**
   * With external entities off, the parser does not load entity text from outside the input file.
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
