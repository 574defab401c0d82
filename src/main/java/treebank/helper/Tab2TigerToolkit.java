/*
 * Converts a Malt-TAB file to TIGER-XML. A TabReader stands in for the SAX parser, and its events
 * pass through an XMLFilterImpl to the TigerWriter. The map file is loaded first into a DGStorage,
 * which the TabReader, the MaltReader and the writer share for the run. The setters record the
 * three paths that process reads, so they must come first.
 */
package treebank.helper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLFilterImpl;

import treebank.map.DGMap;
import treebank.reader.MaltReader;
import treebank.reader.TabReader;
import treebank.storage.DGStorage;
import treebank.writer.TigerWriter;

public class Tab2TigerToolkit extends Toolkit {
  private String infile;
  private String outfile;
  private String mapfile;

  private static boolean NameSpaces = true;
  private static boolean SchemaSupport = true;
  private static boolean Dynamic = true;
  private static boolean SchemaFullSupport = true;


  public Tab2TigerToolkit() {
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
    // A map that fails to load ends the method before the output is created or the input is read.
    if (!map.process()) return;
    try {
      TabReader treeReader = new TabReader(storage);
      MaltReader maltReader = new MaltReader(storage);
      treeReader.setErrorHandler(new SAXTigerErrorHandler());
      treeReader.setContentHandler(maltReader);
      XMLFilterImpl xmlFilter = new XMLFilterImpl(treeReader);
      // Features go to the TabReader; one it refuses throws a SAXException, caught below before
      // any output exists.
      setFeatures(treeReader);
      if (maltReader == null) {
        System.out.println("Failing to create a SAXReader.");
        System.exit(1);
      }

      // The output file is truncated or created before the input is opened. It is written in
      // ISO-8859-1, the encoding that it declares.
      xmlFilter.setContentHandler(new TigerWriter(new OutputStreamWriter(new FileOutputStream(this.outfile), "ISO-8859-1"), maltReader, storage));
      xmlFilter.setErrorHandler(new SAXTigerErrorHandler());
      // When parsing starts, the filter registers itself as the TabReader's handler and relays
      // each event to the TigerWriter.
      xmlFilter.setParent(treeReader);
      BufferedInputStream input = new BufferedInputStream(new FileInputStream(new File(this.infile)));
      xmlFilter.parse(new InputSource(input));
      // Printed only after a parse without an exception; a fatal error jumps to the catch instead.
      System.out.println("Finished with " + storage.getError() + " errors");

    } catch (SAXException e) {
      System.out.println("Error parsing file: " + e.getMessage());
    } catch (IOException e) {
      System.out.println("Error reading file: " + e.getMessage());
    }
  }

  private static void setFeatures(XMLReader reader) throws SAXNotSupportedException, SAXNotRecognizedException {
    reader.setFeature("http://xml.org/sax/features/namespace-prefixes", true);
    reader.setFeature("http://xml.org/sax/features/namespaces", NameSpaces);
    reader.setFeature("http://apache.org/xml/features/validation/dynamic", Dynamic);
    reader.setFeature("http://apache.org/xml/features/validation/schema", SchemaSupport);
    reader.setFeature("http://apache.org/xml/features/validation/schema-full-checking", SchemaFullSupport);
  }
}
