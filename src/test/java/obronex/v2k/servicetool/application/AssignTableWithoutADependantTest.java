package obronex.v2k.servicetool.application;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JComboBox;

import org.junit.Test;

/**
 * I/O assignment, offline, on a view file whose first input has no dependant: the choices are
 * still built, each with its own dependant.
 */
public class AssignTableWithoutADependantTest {
    @Test(timeout = 60000)
    public void anInputWithoutItsFirstDependantIsAssignedFromItsChoices() throws Exception {
        ApplicationOfflineStartTest.copyWorkingFolder();
        Path views = ApplicationOfflineStartTest.work.resolve("Data/cache/080Z0123/Ver 1-0x/pview/pview.xml");
        Files.write(views, new String(Files.readAllBytes(views), StandardCharsets.UTF_8)
                .replace("<param name=\"ak2:dependant1\" value=\"ak2.0.10.4.value.RD-WD\"/>", "").getBytes(StandardCharsets.UTF_8));
        assertEquals(0, new ProcessBuilder("bash", "make-zips.sh", ApplicationOfflineStartTest.work.toString()).inheritIO().start().waitFor());
        ApplicationOfflineStartTest.startOfflineAndLogOn();
        JComboBox<?> choices = (JComboBox<?>) ParameterJobsTest.editTheFirstInput().getEditingComponent();
        assertEquals(2, choices.getItemCount());
        assertEquals("Door contact", choices.getItemAt(0));
        assertEquals("Defrost start", choices.getItemAt(1));
    }
}
