/*
 * Converts a Malt-TAB file to Malt-XML. A TabReader takes the place of the SAX parser, so the tab
 * input becomes SAX events that flow through an XMLFilterImpl to the MaltWriter. A DGStorage
 * filled from the map file is shared by the TabReader, the MaltReader and the writer, so all of
 * them work on one mapping for each run. The setters must be called before process, which reads
 * their paths.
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
import treebank.writer.MaltWriter;

public class Tab2MaltToolkit extends Toolkit {
  private String infile;
  private String outfile;
  private String mapfile;

  private static boolean NameSpaces = true;
  private static boolean SchemaSupport = true;
  private static boolean Dynamic = true;
  private static boolean SchemaFullSupport = true;


  public Tab2MaltToolkit() {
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
    // A failed map load stops the run before any file is touched, so no output appears.
    if (!map.process()) return;
    try {
      TabReader treeReader = new TabReader(storage);
      MaltReader maltReader = new MaltReader(storage);
      treeReader.setErrorHandler(new SAXTigerErrorHandler());
      treeReader.setContentHandler(maltReader);
      XMLFilterImpl xmlFilter = new XMLFilterImpl(treeReader);
      // The features are set on the TabReader, not on a Xerces parser; one it does not accept
      // throws a SAXException, which is reported before the output is created.
      setFeatures(treeReader);
      if (maltReader == null) {
        System.out.println("Failing to create a SAXReader.");
        System.exit(1);
      }

      // The output is truncated or created before the input is opened. It is written in
      // ISO-8859-1, the encoding that it declares.
      xmlFilter.setContentHandler(new MaltWriter(new OutputStreamWriter(new FileOutputStream(this.outfile), "ISO-8859-1"), maltReader, storage));
      xmlFilter.setErrorHandler(new SAXTigerErrorHandler());
      // During parse the filter becomes the TabReader's handler and passes each event on to the
      // MaltWriter, which also gets the MaltReader and the storage.
      xmlFilter.setParent(treeReader);
      BufferedInputStream input = new BufferedInputStream(new FileInputStream(new File(this.infile)));
      xmlFilter.parse(new InputSource(input));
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
