package obronex.v2k.servicetool.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.Test;

public class CustomFileParserTest {

    /**
     * The custom texts the setup's Edit opens: one "text=custom text" a line; comments, lines
     * with more than one '=' and blank custom texts are left out. The shipped file holds only
     * comments.
     */
    @Test
    public void readsTheCustomTexts() throws Exception {
        File file = File.createTempFile("customtexts", ".txt");
        file.deleteOnExit();
        // The lines are a comment, a key whose surrounding spaces are trimmed to "Setpoint", a
        // line with two '=' and a key with a blank value.
        Files.write(file.toPath(), ("# Setpoint=Ignored\n Setpoint =Cut-out temperature\nA=B=C\nDifferential=   \n").getBytes());
        HashMap<String, String> texts = CustomFileParser.instance().startParser(file.getPath());
        assertEquals("Cut-out temperature", texts.get("Setpoint"));
        assertNull(texts.get("# Setpoint"));
        assertNull(texts.get("A"));
        assertNull(texts.get("Differential"));

        int read = texts.size();
        // The path is relative to the working directory. The shipped file holds only comments, so
        // parsing it with the same instance leaves the count at what the temp file gave.
        assertEquals(read, CustomFileParser.instance().startParser("workdir/Data/customtexts.txt").size());
    }
}
