package obronex.v2k.servicetool.applicationlayer.logGroupOverview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import obronex.servicetool.businessLayer.ak2.databaseModel.components.AK2ComponentId;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.AK2VariableId;
import obronex.v2k.servicetool.application.ApplicationOfflineStartTest;
import obronex.v2k.servicetool.applicationlayer.ApplicationDeviceAccess;
import obronex.v2k.servicetool.applicationlayer.logGroupOverview.LogGroupSetupModel.LogModeEnum;
import obronex.v2k.servicetool.applicationlayer.logGroupOverview.LogGroupSetupModel.LogTypeEnum;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job 22 on the shipped backup's controller, offline: the log group setup saves a group when its
 * mode is set, on OK and again when its dialog closes; a group set to Started stays started.
 */
public class LogGroupSetupModelTest {

    @BeforeClass
    public static void startOffline() throws Exception {
        ApplicationOfflineStartTest.copyWorkingFolder();
        ApplicationOfflineStartTest.startOfflineAndLogOn();
    }

    @Test(timeout = 60000)
    public void aGroupSetToStartedStaysStarted() {
        // Group 0 of the controller's log groups. A second model on the same index reads back what
        // this one saved.
        LogGroupSetupModel setup = new LogGroupSetupModel(0);
        // a new group's type (the backup's group holds none), with the setpoint
        setup.setType(LogTypeEnum.SERVICE);
        assertTrue(setup.addLogParameter(ApplicationDeviceAccess.getActiveDevice().getComponent(new AK2ComponentId(2))
                .getVariable(new AK2VariableId(1))));
        // The mode is set before the first save, as the dialog saves when the mode is chosen.
        setup.setMode(LogModeEnum.STARTED);
        assertTrue(setup.saveLogGroup());
        // OK takes the typed name and saves, and the dialog's closing saves again
        setup.setName("Setpoint log");
        assertTrue(setup.saveLogGroup());
        assertTrue(setup.saveLogGroup());
        // A fresh model reads the stored group. The later saves, with the name, must not have
        // reset its mode.
        assertEquals(LogModeEnum.STARTED, new LogGroupSetupModel(0).getMode());
    }
}
