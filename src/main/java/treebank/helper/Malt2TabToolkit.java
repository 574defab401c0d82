/*
 * Converts a Malt-XML file to Malt-TAB through a SAX pipeline, then writes feature files. A
 * DGStorage is filled from the map file and shared by the MaltReader and the TabWriter, so the
 * mapping, the parsed data and the error count live in one object for each run. The setters record
 * paths that process reads, so they must be called first.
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
import treebank.writer.TabWriter;

public class Malt2TabToolkit extends Toolkit {
  private String infile;
  private String outfile;
  private String mapfile;

  private static boolean NameSpaces = true;
  private static boolean SchemaSupport = true;
  private static boolean Dynamic = true;
  private static boolean SchemaFullSupport = true;


  public Malt2TabToolkit() {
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
    // On a failed map load the method returns before opening any file, so no output is created.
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

      // No charset is given, so the tab output uses the platform default. The output is created or
      // truncated here, before the input opens, so a missing input file still leaves a created or
      // truncated output behind.
      xmlFilter.setContentHandler(new TabWriter(new OutputStreamWriter(new FileOutputStream(this.outfile)), treeReader, storage));
      xmlFilter.setErrorHandler(new SAXTigerErrorHandler());
      // While parsing, the filter sets itself as the parent's handler, so the parser's events
      // reach the TabWriter through it.
      xmlFilter.setParent(xmlReader);
      BufferedInputStream input = new BufferedInputStream(new FileInputStream(new File(this.infile)));
      xmlFilter.parse(new InputSource(input));
      System.out.println("Finished with " + storage.getError() + " errors");
      System.out.println("Creating feature files");
      // Feature files are written only after a parse that threw nothing; any exception above skips
      // this step.
      storage.createFeatureFiles();
    } catch (SAXException e) {
      System.out.println("Error parsing file: " + e.getMessage());
    } catch (IOException e) {
      System.out.println("Error reading file: " + e.getMessage());
    }
  }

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
