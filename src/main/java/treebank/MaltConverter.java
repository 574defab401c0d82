package treebank;

import java.io.File;

import treebank.helper.Toolkit;

/**
 * This class is a simple frontend to the library. It parses the
 * commandline, creates the converter and starts it.
 */
public class MaltConverter {

  private static boolean NameSpaces = true;
  private static boolean SchemaSupport = true;
  private static boolean Dynamic = true;
  private static boolean SchemaFullSupport = true;

  public static void main(String[] args) {
    int conversion = Toolkit.TIGER2MALT;
    String mapFile = "";
    String inFile = "";
    String outFile = "";

    System.out.println("MaltConverter 0.1");
    System.out.println("=================");
    System.out.println("Northfield Language Lab\n");

    if (args.length < 3) {
      System.out.println("Usage: java -jar MaltConverter.jar <conversion> <mapfile> <infile> <outfile>\n");
      System.out.println("  conversion:\t");
      System.out.println("    tiger2malt   TIGER-XML            -> Malt-XML");
      System.out.println("    tiger2tab    TIGER-XML            -> Malt-TAB");
      System.out.println("    malt2tiger   Malt-XML             -> TIGER-XML");
      System.out.println("    malt2tab     Malt-XML             -> Malt-TAB");
      System.out.println("    malt2malt    Malt-XML             -> Malt-XML");
      System.out.println("    tab2malt     Malt-TAB             -> Malt-XML");
      System.out.println("    tab2tiger    Malt-TAB             -> TIGER-XML");
      System.out.println("    tab2tab      Malt-TAB             -> Malt-TAB");
      System.out.println();
      System.out.println("  mapfile        The XML-file describing the mapping of features");
      System.out.println("  infile         The source which will be converted.");
      System.out.println("  outfile        The destination where the output will be saved.\n\n");
      System.out.println("Examples:\n");

      System.out.println("  java -jar MaltConverter.jar tiger2malt mapfiles/talbanken/tiger2malt.xml ex/talbanken_tiger.xml talbanken_malt.xml\n");
      System.out.println("  java -jar MaltConverter.jar malt2tiger mapfiles/talbanken/malt2tiger.xml ex/talbanken_malt.xml talbanken_tiger.xml\n");
      System.out.println("  java -jar MaltConverter.jar malt2tab mapfiles/talbanken/malt2malt.xml ex/talbanken_malt.xml talbanken_malt.tab\n");

      System.exit(1);
    } else {
      // Three arguments are enough. args[0] picks the conversion and args[1] is the map file.
      mapFile = args[1];
      inFile = args[2];
      // Without a fourth argument the output name comes from the input path. For example, "in.xml"
      // gives "out_in.xml", and "ex/in.xml" gives "ex/out_in.xml".
      if (args.length > 3) {
        outFile = args[3];
      } else {
        outFile = outName(args[2]);
      }


      // Each conversion accepts a short and a long name. The checks are independent, so a name
      // that matches none of them keeps the default, tiger2malt.
      if (args[0].equals("t2m") || args[0].equals("tiger2malt"))
        conversion = Toolkit.TIGER2MALT;
      if (args[0].equals("t2ta") || args[0].equals("tiger2tab"))
        conversion = Toolkit.TIGER2TAB;
      if (args[0].equals("m2t") || args[0].equals("malt2tiger"))
        conversion = Toolkit.MALT2TIGER;
      if (args[0].equals("m2ta") || args[0].equals("malt2tab"))
        conversion = Toolkit.MALT2TAB;
      if (args[0].equals("m2m") || args[0].equals("malt2malt"))
        conversion = Toolkit.MALT2MALT;
      if (args[0].equals("ta2m") || args[0].equals("tab2malt"))
        conversion = Toolkit.TAB2MALT;
      if (args[0].equals("ta2t") || args[0].equals("tab2tiger"))
        conversion = Toolkit.TAB2TIGER;
      if (args[0].equals("ta2ta") || args[0].equals("tab2tab"))
        conversion = Toolkit.TAB2TAB;
      // Keeps the output from overwriting the input when both paths are equal. For example,
      // "a.xml" becomes "out_a.xml".
      if (inFile.equals(outFile)) {
        outFile = outName(outFile);
      }
    }

    System.out.println("mapfile: " + mapFile);
    System.out.println("infile: " + inFile);
    System.out.println("outfile: " + outFile);
    // The conversion number selects the toolkit. Input, map and output must all be set before
    // process() runs, because process() reads all three.
    Toolkit factory = Toolkit.getFactory(conversion);
    factory.setInput(inFile);
    factory.setMap(mapFile);
    factory.setOutput(outFile);
    System.out.println("Start converting:");
    factory.process();
  }

  /**
   * Puts "out_" before the file name of the path, so the output lies beside its input.
   */
  private static String outName(String path) {
    File file = new File(path);
    return new File(file.getParentFile(), "out_" + file.getName()).getPath();
  }
}
