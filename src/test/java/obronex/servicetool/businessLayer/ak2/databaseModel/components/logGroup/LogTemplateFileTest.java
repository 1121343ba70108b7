/*
 * Writes two log templates with LogTemplateWriter and checks that LogTemplateReader gives them
 * back field by field and in the same order. For the whole class, user.dir points at a temporary
 * folder holding an empty ConfigData.properties and a Data folder, and it is restored afterwards.
 */
package obronex.servicetool.businessLayer.ak2.databaseModel.components.logGroup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Job 23: log groups copied to the template file (Data/loggroup_template.xml) come back from it
 * as they were written, for the copy from file.
 */
public class LogTemplateFileTest {

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    private static String userDir;

    @BeforeClass
    public static void workingFolder() throws Exception {
        userDir = System.getProperty("user.dir");
        // Set before any template code runs, so the template file under Data lands in the
        // temporary folder and not in the working directory.
        System.setProperty("user.dir", folder.getRoot().getPath());
        new File(folder.getRoot(), "ConfigData.properties").createNewFile();
        new File(folder.getRoot(), "Data").mkdir();
    }

    @AfterClass
    public static void restoreUserDir() {
        System.setProperty("user.dir", userDir);
    }

    @Test
    public void templatesWrittenToTheFileReadBack() throws Exception {
        // Before any write, the reader gives an empty vector rather than an error.
        assertTrue(LogTemplateReader.readTemplateFile().isEmpty());

        Vector<LogTemplateComponent> templates = new Vector<LogTemplateComponent>();
        templates.add(new LogTemplateComponent("Setpoint log", "080Z0123", "Ver 1.05", 1, 5, 0, 24,
                new int[] {2, 0}, new int[] {1, 0}));
        // The '&' in the name must survive the XML file's escaping on the way out and back in.
        templates.add(new LogTemplateComponent("Food & safety", "080Z0123", "Ver 1.05", 0, 900, 60, 48,
                new int[] {2, 2}, new int[] {1, 2}));
        LogTemplateWriter.writeTemplateFile(templates);

        Vector<LogTemplateComponent> read = LogTemplateReader.readTemplateFile();
        assertEquals(2, read.size());
        // Index 1 is the second template written, so this also checks that the reader keeps the
        // order.
        LogTemplateComponent food = read.get(1);
        assertEquals("Food & safety", food.getName());
        assertEquals("080Z0123", food.getOrderNumber());
        assertEquals(0, food.getType());
        assertEquals(900, food.getSampleRate());
        assertEquals(60, food.getSwitchRate());
        assertEquals(48, food.getLogPeriod());
        assertArrayEquals(new int[] {2, 2}, food.getProbeCIDs());
        assertArrayEquals(new int[] {1, 2}, food.getProbeVIDs());
        assertArrayEquals(new int[] {2, 0}, read.get(0).getProbeCIDs());
    }
}
