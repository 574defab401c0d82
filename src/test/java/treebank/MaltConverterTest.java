/*
 * Checks where MaltConverter.main puts its result when the output argument is left out or names
 * the input file itself: a working copy of the Malt-XML example is converted three times. Each
 * time the result is expected in a file named "out_" plus the input's file name, in the input's
 * directory, while the input stays unchanged.
 */
package treebank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static treebank.helper.ToolkitTest.ISO;
import static treebank.helper.ToolkitTest.example;
import static treebank.helper.ToolkitTest.map;
import static treebank.helper.ToolkitTest.read;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;

public class MaltConverterTest {

    @Test
    public void outputGoesToOutInfileWhenMissingOrEqualToInput() throws IOException {
        File input = new File("main-in.xml");
        // The example is copied into the working directory so that the test owns the input file
        // and can compare it byte for byte after the second run.
        Files.copy(new File(example("talbanken_malt.xml")).toPath(), input.toPath(), StandardCopyOption.REPLACE_EXISTING);
        String original = read("main-in.xml", ISO);

        // Removes the result of an earlier run, so the check below sees only what this call wrote.
        new File("out_main-in.xml").delete();
        MaltConverter.main(new String[] {"m2t", map("malt2tiger.xml"), "main-in.xml"});
        assertTrue(read("out_main-in.xml", ISO).contains("<corpus id=\"talbanken\">"));

        // The output argument equals the input here, so the input must come out unchanged and the
        // result must land in out_main-in.xml again.
        MaltConverter.main(new String[] {"malt2tab", map("malt2malt.xml"), "main-in.xml", "main-in.xml"});
        assertEquals(original, read("main-in.xml", ISO));
        assertTrue(read("out_main-in.xml", ISO).startsWith("Han\tPO\t2\tSS\n"));

        // With a directory in the path, the "out_" prefix goes on the file name, giving
        // sub/out_main-in.xml rather than out_sub/main-in.xml.
        new File("sub").mkdir();
        Files.copy(input.toPath(), new File("sub/main-in.xml").toPath(), StandardCopyOption.REPLACE_EXISTING);
        MaltConverter.main(new String[] {"malt2tab", map("malt2malt.xml"), "sub/main-in.xml"});
        assertTrue(read("sub/out_main-in.xml", ISO).startsWith("Han\tPO\t2\tSS\n"));
    }
}
