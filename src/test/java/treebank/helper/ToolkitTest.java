/*
 * Runs each conversion through convert, which captures standard output, then checks the written
 * file by substring, by an exact match or by counting tags. Helpers build paths to the map and
 * example files under BASE and read and write files in a given charset: ISO-8859-1 for XML and the
 * platform charset for Malt-TAB. Outputs and small inputs are written into the working directory
 * and left there. Tests that check for a file's absence therefore delete it first. The two checks
 * of printed text rely on the exact messages "Finished with N errors" and "Error reading file:
 * name".
 */
package treebank.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Runs each conversion as the program does, through Toolkit.getFactory, on the shipped maps and
 * examples or on small inputs written into the working directory.
 */
public class ToolkitTest {

    /**
     * With the basedir system property unset, paths are resolved against "../.." from the working
     * directory.
     */
    static final String BASE = System.getProperty("basedir", "../..");
    /**
     * XML inputs and outputs are read and written in ISO-8859-1, matching the encoding declared in
     * tiger, so letters such as ä are kept byte for byte.
     */
    public static final Charset ISO = StandardCharsets.ISO_8859_1;
    // Malt-TAB is read and written in the platform charset.
    static final Charset TAB = Charset.defaultCharset();

    /**
     * Holds two sentences of two tokens each, in the columns form, postag, head and deprel. Every
     * sentence, including the last, ends with a blank line, so the text ends in "\n\n".
     */
    static final String TAB_INPUT = "Han\tPO\t2\tSS\nsov\tVV\t0\tROOT\n\nVi\tPO\t2\tSS\nlog\tVV\t0\tROOT\n\n";

    public static String map(String name) {
        return BASE + "/mapfiles/talbanken/" + name;
    }

    public static String example(String name) {
        return BASE + "/ex/" + name;
    }

    static String write(String name, String text, Charset cs) throws IOException {
        Files.write(new File(name).toPath(), text.getBytes(cs));
        return name;
    }

    public static String read(String name, Charset cs) throws IOException {
        return new String(Files.readAllBytes(new File(name).toPath()), cs);
    }

    /**
     * Split with limit -1 keeps leading and trailing empty pieces, so the piece count minus one
     * equals the number of matches: count("a<s b<s ", "<s ") splits into ["a", "b", ""] and gives
     * 2. The part is a regular expression, and the strings passed here contain no metacharacters.
     */
    static int count(String text, String part) {
        return text.split(part, -1).length - 1;
    }

    /**
     * Wraps one graph in a minimal TIGER corpus with an empty head and a single sentence s1, under
     * an ISO-8859-1 declaration.
     */
    static String tiger(String graph) {
        return "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n<corpus id=\"c\"><head/><body><s id=\"s1\">"
            + graph + "</s></body></corpus>";
    }

    /** Runs one conversion and returns what it printed. */
    static String convert(int type, String mapfile, String infile, String outfile) {
        // System.out is swapped for an autoflushing stream over a buffer, so everything the
        // conversion prints is captured. The finally block restores the original stream, even when
        // process throws.
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            // Input, map and output are all set on the factory before process runs.
            Toolkit factory = Toolkit.getFactory(type);
            factory.setInput(infile);
            factory.setMap(mapfile);
            factory.setOutput(outfile);
            factory.process();
        } finally {
            System.setOut(stdout);
        }
        // The buffer is decoded in the platform charset.
        return printed.toString();
    }

    @Test
    public void tiger2maltWritesHeadsAndLabels() throws IOException {
        convert(Toolkit.TIGER2MALT, map("tiger2malt.xml"), example("talbanken_tiger.xml"), "t2m.xml");
        String out = read("t2m.xml", ISO);
        // The example corpus holds three sentences, and each must appear as a sentence element.
        assertEquals(3, count(out, "<sentence "));
        assertTrue(out.contains("<word id=\"1\" form=\"Han\" postag=\"PO\" head=\"2\" deprel=\"SS\"/>"));
        assertTrue(out.contains("<word id=\"2\" form=\"köper\" postag=\"VV\" head=\"0\" deprel=\"ROOT\"/>"));
        assertTrue(out.contains("<word id=\"3\" form=\"en\" postag=\"EN\" head=\"4\" deprel=\"DT\"/>"));
    }

    @Test
    public void tiger2tabWritesMappedColumnsInMapOrderAndFeatureFiles() throws IOException {
        String mapfile = write("t2ta-map.xml", "<map><feature from=\"pos\" to=\"postag\"/><feature from=\"word\" to=\"form\"/>"
            + "<feature from=\"head\"/><feature from=\"edgelabel\" to=\"deprel\"><value from=\"SS\" to=\"SUB\"/>"
            + "<value from=\"OO\" to=\"OBJ\"/><value from=\"DT\"/><value from=\"IP\"/><value from=\"AA\"/></feature></map>", ISO);
        new File("feature.deprel").delete();
        convert(Toolkit.TIGER2TAB, mapfile, example("talbanken_tiger.xml"), "t2ta.tab");
        // Output sentences are separated by blank lines, and the last one also ends with one.
        // Split with limit -1 therefore gives the three sentences plus an empty fourth piece.
        String[] sentences = read("t2ta.tab", TAB).split("\n\n", -1);
        assertEquals(4, sentences.length);
        assertEquals("", sentences[3]);
        // Columns follow the map's order: pos, word, head, edgelabel. SS is renamed SUB and OO is
        // renamed OBJ, while IP, listed without a target, stays IP.
        assertEquals("PO\tHan\t2\tSUB\nVV\tköper\t0\tROOT\nNN\tbröd\t2\tOBJ\nIP\t.\t2\tIP", sentences[0]);
        // feature.deprel was deleted at the start of the test, so this file was written by this
        // run and lists the renamed value SUB.
        assertTrue(read("feature.deprel", TAB).contains("SUB\n"));
        // The word feature has no value elements in this map, and no feature.form file may appear.
        assertFalse(new File("feature.form").exists());
    }

    @Test
    public void malt2tigerWritesRootAndEdgesToDependents() throws IOException {
        convert(Toolkit.MALT2TIGER, map("malt2tiger.xml"), example("talbanken_malt.xml"), "m2t.xml");
        String out = read("m2t.xml", ISO);
        assertEquals(3, count(out, "<s id="));
        // Ids are built as p or w plus the sentence number, an underscore and the word position.
        // The root of sentence 2 is p2_2, the nonterminal of its second word.
        assertTrue(out.contains("<graph root=\"p2_2\">"));
        assertTrue(out.contains("<t id=\"w2_2\" word=\"läser\" pos=\"VV\"/>"));
        // Each nonterminal first links its own terminal with the label "--", then its dependents
        // with their deprel as label.
        assertTrue(out.contains("<nt id=\"p2_4\" word=\"bok\" pos=\"NN\">\n"
            + "\t\t\t\t\t\t<edge idref=\"w2_4\" label=\"--\" />\n"
            + "\t\t\t\t\t\t<edge idref=\"p2_3\" label=\"DT\" />\n\t\t\t\t\t</nt>"));
        assertTrue(out.contains("<edge idref=\"p2_1\" label=\"SS\" />\n\t\t\t\t\t\t<edge idref=\"p2_4\" label=\"OO\" />"));
    }

    @Test
    public void malt2tabCarriesWordsOver() throws IOException {
        convert(Toolkit.MALT2TAB, map("malt2malt.xml"), example("talbanken_malt.xml"), "m2ta.tab");
        assertTrue(read("m2ta.tab", TAB).startsWith("Han\tPO\t2\tSS\nköper\tVV\t0\tROOT\nbröd\tNN\t2\tOO\n.\tIP\t2\tIP\n\nFlickan\t"));
    }

    @Test
    public void malt2maltWritesMappedValues() throws IOException {
        String mapfile = write("m2m-map.xml", "<map><feature from=\"form\"/><feature from=\"postag\" to=\"pos\">"
            + "<value from=\"NN\" to=\"NOUN\"/></feature><feature from=\"head\" to=\"\"/><feature from=\"deprel\"/></map>", ISO);
        convert(Toolkit.MALT2MALT, mapfile, example("talbanken_malt.xml"), "m2m.xml");
        String out = read("m2m.xml", ISO);
        assertEquals(3, count(out, "<sentence "));
        assertTrue(out.contains("<word id=\"4\" form=\"bok\" pos=\"NOUN\" deprel=\"OO\"/>\n\t\t</sentence>"));
    }

    @Test
    public void tab2maltGivesOneSentencePerBlock() throws IOException {
        // The input is written in the platform charset, the charset this test uses to read and
        // write Malt-TAB.
        write("ta2m.tab", TAB_INPUT, TAB);
        convert(Toolkit.TAB2MALT, map("malt2malt.xml"), "ta2m.tab", "ta2m.xml");
        String out = read("ta2m.xml", ISO);
        assertEquals(2, count(out, "<sentence "));
        // Sentence ids count the blank-line blocks from 1, and the user and date attributes are
        // written empty.
        assertTrue(out.contains("<sentence id=\"2\" user=\"\" date=\"\">\n"
            + "\t\t\t<word id=\"1\" form=\"Vi\" postag=\"PO\" head=\"2\" deprel=\"SS\"/>\n"
            + "\t\t\t<word id=\"2\" form=\"log\" postag=\"VV\" head=\"0\" deprel=\"ROOT\"/>\n\t\t</sentence>"));
    }

    @Test
    public void tab2tigerGivesOneGraphPerBlock() throws IOException {
        write("ta2t.tab", TAB_INPUT, TAB);
        convert(Toolkit.TAB2TIGER, map("malt2tiger.xml"), "ta2t.tab", "ta2t.xml");
        String out = read("ta2t.xml", ISO);
        assertEquals(2, count(out, "<s id="));
        // The second block becomes s2, and its root is the nonterminal of its second word, "log".
        assertTrue(out.contains("<s id=\"s2\">\n\t\t\t<graph root=\"p2_2\">"));
        assertTrue(out.contains("<edge idref=\"w2_2\" label=\"--\" />\n\t\t\t\t\t\t<edge idref=\"p2_1\" label=\"SS\" />"));
    }

    @Test
    public void tab2tabGivesBackItsInput() throws IOException {
        write("ta2ta.tab", TAB_INPUT, TAB);
        convert(Toolkit.TAB2TAB, map("malt2malt.xml"), "ta2ta.tab", "ta2ta-out.tab");
        // Converting Malt-TAB to Malt-TAB with the Malt identity map must reproduce the input
        // exactly, including the final blank line.
        assertEquals(TAB_INPUT, read("ta2ta-out.tab", TAB));
    }

    @Test
    public void tabLastLineWithoutNewlineIsStillASentence() throws IOException {
        // The last line ends without a newline and without a blank line, yet it must still close a
        // sentence of two words.
        write("nonl.tab", "Han\tPN\t2\tSUB\nser\tVB\t0\tROOT", TAB);
        convert(Toolkit.TAB2MALT, map("malt2malt.xml"), "nonl.tab", "nonl.xml");
        String out = read("nonl.xml", ISO);
        assertEquals(1, count(out, "<sentence "));
        assertEquals(2, count(out, "<word "));
    }

    @Test
    public void swedishLettersSurviveTigerToMaltAndBack() throws IOException {
        // "häst" holds a non-ASCII letter. It goes through two conversions and must come back byte
        // for byte in ISO-8859-1.
        write("ae.xml", tiger("<graph root=\"p1_2\"><terminals><t id=\"w1_1\" word=\"en\" pos=\"EN\"/>"
            + "<t id=\"w1_2\" word=\"häst\" pos=\"NN\"/></terminals><nonterminals>"
            + "<nt id=\"p1_1\"><edge idref=\"w1_1\" label=\"--\"/></nt>"
            + "<nt id=\"p1_2\"><edge idref=\"w1_2\" label=\"--\"/><edge idref=\"p1_1\" label=\"DT\"/></nt>"
            + "</nonterminals></graph>"), ISO);
        convert(Toolkit.TIGER2MALT, map("tiger2malt.xml"), "ae.xml", "ae-malt.xml");
        convert(Toolkit.MALT2TIGER, map("malt2tiger.xml"), "ae-malt.xml", "ae-tiger.xml");
        assertTrue(read("ae-tiger.xml", ISO).contains("<t id=\"w1_2\" word=\"häst\" pos=\"NN\"/>"));
    }

    @Test
    public void tigerWordThatNoEdgeReachesBecomesRootAndCountsOneError() throws IOException {
        // p1_3 holds the terminal ".", but no edge of another nonterminal points to p1_3. Word 3
        // is therefore expected with head 0 and deprel ROOT, and one error is expected to be
        // reported.
        write("unreached.xml", tiger("<graph root=\"p1_2\"><terminals><t id=\"w1_1\" word=\"Han\" pos=\"PO\"/>"
            + "<t id=\"w1_2\" word=\"sov\" pos=\"VV\"/><t id=\"w1_3\" word=\".\" pos=\"IP\"/></terminals><nonterminals>"
            + "<nt id=\"p1_1\"><edge idref=\"w1_1\" label=\"--\"/></nt>"
            + "<nt id=\"p1_2\"><edge idref=\"w1_2\" label=\"--\"/><edge idref=\"p1_1\" label=\"SS\"/></nt>"
            + "<nt id=\"p1_3\"><edge idref=\"w1_3\" label=\"--\"/></nt></nonterminals></graph>"), ISO);
        String printed = convert(Toolkit.TIGER2MALT, map("tiger2malt.xml"), "unreached.xml", "unreached-malt.xml");
        assertTrue(printed.contains("Finished with 1 errors"));
        assertTrue(read("unreached-malt.xml", ISO).contains("<word id=\"3\" form=\".\" postag=\"IP\" head=\"0\" deprel=\"ROOT\"/>"));
    }

    @Test
    public void tabOutputLeavesOutAFirstFeatureWithoutTarget() throws IOException {
        // The first feature maps to an empty target, so the output is expected to start with the
        // postag column. The Malt map below checks the same for MALT2TAB.
        String tigerMap = write("t2ta-first.xml", "<map><feature from=\"word\" to=\"\"/><feature from=\"pos\" to=\"postag\"/>"
            + "<feature from=\"head\"/><feature from=\"edgelabel\" to=\"deprel\"><value from=\"SS\"/><value from=\"OO\"/>"
            + "<value from=\"DT\"/><value from=\"IP\"/><value from=\"AA\"/></feature></map>", ISO);
        convert(Toolkit.TIGER2TAB, tigerMap, example("talbanken_tiger.xml"), "t2ta-first.tab");
        assertTrue(read("t2ta-first.tab", TAB).startsWith("PO\t2\tSS\nVV\t0\tROOT\n"));
        String maltMap = write("m2ta-first.xml", "<map><feature from=\"form\" to=\"\"/><feature from=\"postag\"/>"
            + "<feature from=\"head\"/><feature from=\"deprel\"/></map>", ISO);
        convert(Toolkit.MALT2TAB, maltMap, example("talbanken_malt.xml"), "m2ta-first.tab");
        assertTrue(read("m2ta-first.tab", TAB).startsWith("PO\t2\tSS\nVV\t0\tROOT\n"));
    }

    @Test
    public void edgeLabelsThatTheMapDoesNotListBecomeRootAndCountAsErrors() throws IOException {
        // deprel maps to edgelabel without any value list. The run is expected to report 8 errors,
        // to write an empty edgelabel block, and to label the edges ROOT.
        String mapfile = write("nolabels.xml", "<map><feature from=\"form\" to=\"word\"/><feature from=\"postag\" to=\"pos\"/>"
            + "<feature from=\"head\" to=\"\"/><feature from=\"deprel\" to=\"edgelabel\"/></map>", ISO);
        String printed = convert(Toolkit.MALT2TIGER, mapfile, example("talbanken_malt.xml"), "nolabels.xml.out");
        assertTrue(printed.contains("Finished with 8 errors"));
        String out = read("nolabels.xml.out", ISO);
        assertTrue(out.contains("\t\t\t<edgelabel>\n\t\t\t</edgelabel>\n"));
        assertTrue(out.contains("<edge idref=\"p1_1\" label=\"ROOT\" />"));

        // Every OO label in the TIGER example becomes XX, a label the tiger2malt map is expected
        // not to list.
        write("unlisted.xml", read(example("talbanken_tiger.xml"), ISO).replace("label=\"OO\"", "label=\"XX\""), ISO);
        printed = convert(Toolkit.TIGER2MALT, map("tiger2malt.xml"), "unlisted.xml", "unlisted-malt.xml");
        assertTrue(printed.contains("Finished with 2 errors"));
        // The word bröd keeps head 2 but gets the deprel ROOT.
        assertTrue(read("unlisted-malt.xml", ISO).contains("<word id=\"3\" form=\"bröd\" postag=\"NN\" head=\"2\" deprel=\"ROOT\"/>"));
    }

    @Test
    public void missingFilesAndFailedWritesStopTheConversion() {
        String printed = convert(Toolkit.MALT2TAB, map("malt2malt.xml"), "no-such-file.xml", "missing.tab");
        assertTrue(printed.contains("Error reading file: no-such-file.xml"));

        // The output file is removed first, so the absence check below shows that this run created
        // no output.
        new File("nomap.tab").delete();
        printed = convert(Toolkit.MALT2TAB, "no-such-map.xml", example("talbanken_malt.xml"), "nomap.tab");
        assertTrue(printed.contains("Error reading file: no-such-map.xml"));
        assertFalse(printed.contains("Finished"));
        assertFalse(new File("nomap.tab").exists());

        // Writes to /dev/full fail with "No space left on device", so this check needs a system
        // that has that device. The failed write must stop the run before the "Finished" message.
        printed = convert(Toolkit.MALT2TIGER, map("malt2tiger.xml"), example("talbanken_malt.xml"), "/dev/full");
        assertTrue(printed.contains("No space left on device"));
        assertFalse(printed.contains("Finished"));
    }
}
