package obronex.v2k.servicetool.application;

import static obronex.v2k.servicetool.application.JobDriver.current;
import static obronex.v2k.servicetool.application.JobDriver.find;
import static obronex.v2k.servicetool.application.JobDriver.show;
import static obronex.v2k.servicetool.application.JobDriver.waitUntil;
import static org.junit.Assert.assertEquals;

import java.awt.Image;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JComboBox;

import obronex.v2k.servicetool.bom.DnBomManager;

import org.junit.BeforeClass;
import org.junit.Test;

import pv.awt.PVTable;

/**
 * The I/O view, offline, on a view file whose first input has no dependant and which shows the
 * alarm state in an icon cell without a dependant: the choices are still built, each with its own
 * dependant, and the icon follows the alarm state after the view shows again.
 */
public class AssignTableWithoutADependantTest {

    @BeforeClass
    public static void startOnTheChangedView() throws Exception {
        ApplicationOfflineStartTest.copyWorkingFolder();
        Path views = ApplicationOfflineStartTest.work.resolve("Data/cache/080Z0123/Ver 1-0x/pview/pview.xml");
        Files.write(views, new String(Files.readAllBytes(views), StandardCharsets.UTF_8)
                .replace("<param name=\"ak2:dependant1\" value=\"ak2.0.10.4.value.RD-WD\"/>", "")
                .replace("value=\"ak2.0.10.5.value.RD-WD\"/></object></td></tr>", "value=\"ak2.0.10.5.value.RD-WD\"/></object></td></tr>"
                        + "<tr><td><span>Alarm</span></td><td><object class=\"status-icon\"><param name=\"type\" value=\"AlarmIcon\"/>"
                        + "<param name=\"ak2:address\" value=\"ak2.0.11.4.value.RD-WD\"/></object></td></tr>")
                .getBytes(StandardCharsets.UTF_8));
        assertEquals(0, new ProcessBuilder("bash", "make-zips.sh", ApplicationOfflineStartTest.work.toString()).inheritIO().start().waitFor());
        ApplicationOfflineStartTest.startOfflineAndLogOn();
    }

    @Test(timeout = 60000)
    public void anInputWithoutItsFirstDependantIsAssignedFromItsChoices() throws Exception {
        JComboBox<?> choices = (JComboBox<?>) ParameterJobsTest.editTheFirstInput().getEditingComponent();
        assertEquals(2, choices.getItemCount());
        assertEquals("Door contact", choices.getItemAt(0));
        assertEquals("Defrost start", choices.getItemAt(1));
    }

    @Test(timeout = 60000)
    public void theIconFollowsTheAlarmStateWhenItsViewShowsAgain() throws Exception {
        show("io");
        PVTable table = find(current(), PVTable.class);
        waitUntil(() -> table.getCell(1, 1).getImage() != null);
        Image noAlarm = table.getCell(1, 1).getImage();
        show("main");
        assertEquals(table, find(show("io"), PVTable.class));
        // the controller's alarm state changes while the view shows
        DnBomManager.instance().createAndAddToRefresh("ak2.0.11.4.value.RD-WD").setValue("1", 0);
        waitUntil(() -> table.getCell(1, 1).getImage() != noAlarm);
    }
}
