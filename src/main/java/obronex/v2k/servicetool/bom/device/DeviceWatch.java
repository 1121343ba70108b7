/*
 * Keeps an estimate of the active controller's clock. synchronizeWatch reads the time, time zone,
 * daylight-saving flag and daylight-saving settings from the active AK2Device. getTimeStamp then
 * adds the PC seconds elapsed since that read to the controller seconds. The object schedules
 * itself on its own Timer, so run repeats the synchronization every ten minutes in the timer
 * thread until dispose cancels it. The device is read only if a clock component or a time dialog
 * was found, and that check is made once per instance.
 */
package obronex.v2k.servicetool.bom.device;

import obronex.ak2.dataAccessLayer.networkListAccess.NetworkReadTimeDataValues;
import obronex.servicetool.businessLayer.ak2.AK2Device;
import obronex.servicetool.businessLayer.ak2.databaseModel.components.AK2ClockComponent;
import obronex.servicetool.businessLayer.ak2.networkModel.AK2NetworkInformationCommunicator;
import obronex.v2k.servicetool.applicationlayer.ApplicationDeviceAccess;
import obronex.v2k.servicetool.parser.TimeDialogParser;
import obronex.v2k.servicetool.util.ControllerTimeStamp;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Logger;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * this class synchronizes itself with the controller watch and extrapolate between those calls based on the local watch
 */
public class DeviceWatch extends TimerTask {
    private long timeInSecondsSince1970;
    private byte timeZone;
    private byte dayLightSavingEnabled;
    /**
     * Delay and period for the timer, in milliseconds.
     */
    private final static long TEN_MINUTES = 600000L;
    private long timeOfLastSynchonization;

    private Logger logger = Logger.getLogger(getClass().getName());

    private boolean timeComponentCheckPerformed;
    private boolean timeComponentExists;

    private DeviceWatchDaylightSavingSettings deviceWatchDaylightSavingSettings;
    private Timer deviceWatchUpdater = new Timer();

    public DeviceWatch() {
        // The first scheduled synchronization runs only after ten minutes, so a caller that needs
        // values earlier calls synchronizeWatch directly; a TimerTask can be scheduled only once,
        // so this instance cannot be scheduled again after dispose.
        deviceWatchUpdater.schedule(this, TEN_MINUTES, TEN_MINUTES);
    }

    @Override
    public void run() {
        // Only InterruptedException and IOException are caught and logged; any other exception
        // thrown here ends the Timer thread and stops later synchronizations.
        try {
            synchronizeWatch();
        } catch (InterruptedException e) {
            logger.warning("Could not synchronize the local watch with the controller watch");
        } catch (IOException e) {
            logger.warning("Could not synchronize the local watch with the controller watch");

        }
    }


    private static AK2ClockComponent getCurrentClockComponent(AK2Device device) {
        return (AK2ClockComponent) device.getComponentOfType(AK2ClockComponent.class);
    }


    private boolean isTimeComponentPresent() {
        // The result is cached after the first call, even when no device is active or parsing
        // fails, so a device that becomes active later is not checked again by this instance.
        if (!timeComponentCheckPerformed) {
            AK2Device device = ApplicationDeviceAccess.getActiveDevice();
            if (device != null) {
                try {
                    if (getCurrentClockComponent(device) != null || TimeDialogParser.isTimeDialogCurrentlyPresent()) {
                        timeComponentExists = true;
                    }
                } catch (ParserConfigurationException e) {
                    logger.warning("Cannot parse pview.zip in search of time dialog usages.\n" + e.getMessage());
                } catch (SAXException e) {
                    logger.warning("Cannot parse pview.zip in search of time dialog usages.\n" + e.getMessage());
                } catch (IOException e) {
                    logger.warning("Cannot parse pview.zip in search of time dialog usages.\n" + e.getMessage());
                }
            }
            timeComponentCheckPerformed = true;
        }
        return timeComponentExists;
    }

    public void synchronizeWatch() throws InterruptedException, IOException {
        if (isTimeComponentPresent()) {
            AK2Device device = ApplicationDeviceAccess.getActiveDevice();
            if (device != null) {
                NetworkReadTimeDataValues readData = AK2NetworkInformationCommunicator.loadTimeFromLocalDevice(device);
                // PC time in seconds is taken right after the read, so getTimeStamp measures
                // elapsed time from this point.
                timeOfLastSynchonization = System.currentTimeMillis() / 1000;
                timeInSecondsSince1970 = readData.getSecondsSince1970();
                timeZone = readData.getTimeZone();
                dayLightSavingEnabled = readData.getDaylightSaving();
                deviceWatchDaylightSavingSettings = new DeviceWatchDaylightSavingSettings(readData);
            }
        }
    }

    public DeviceWatchDaylightSavingSettings getDeviceWatchDaylightSavingSettings() {
        if (timeComponentExists) {
            return deviceWatchDaylightSavingSettings;
        }
        // Without a time component an all-zero NO_DAYLIGTH_SAVING setting is returned; with one,
        // the stored field is still null until the first successful synchronizeWatch.
        return new DeviceWatchDaylightSavingSettings(DeviceWatchDaylightSavingSettings.Region.NO_DAYLIGTH_SAVING, (short) 0, (short) 0, (byte) 0, (byte) 0, (short) 0, (short) 0, (byte) 0, (byte) 0);
    }

    public ControllerTimeStamp getTimeStamp() {
        if (timeComponentExists) {
            long pcTimeInSeconds = System.currentTimeMillis() / 1000;
            long timeSinceLastSynchronization = (pcTimeInSeconds - timeOfLastSynchonization);
            // For example, a controller time of 1000000 read at PC second 500 gives 1000060 when
            // the PC reads 560; before the first synchronization both stored values are 0, so the
            // result equals the PC's own seconds.
            long currentControllerTimeInSeconds = timeInSecondsSince1970 + timeSinceLastSynchronization;
            // Both 0 and -1 count as off; any other byte value counts as on.
            boolean isUsingDaylightSaving = dayLightSavingEnabled != 0 && dayLightSavingEnabled != -1;
            return new ControllerTimeStamp(currentControllerTimeInSeconds, timeZone, isUsingDaylightSaving);
        }
        return new ControllerTimeStamp(0L, (byte) 0, false);
    }

    public void dispose() {
        // cancel stops this task, purge drops it from the timer queue and Timer.cancel ends the
        // timer thread, so no new run starts after dispose, though one already executing finishes.
        cancel();
        deviceWatchUpdater.purge();
        deviceWatchUpdater.cancel();
    }
}
