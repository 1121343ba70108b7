package obronex.v2k.servicetool.applicationlayer.CustomizedOverview;

import obronex.servicetool.businessLayer.SiteManager;
import obronex.servicetool.businessLayer.ak2.AK2Device;
import obronex.servicetool.businessLayer.ak2.AK2Network;
import obronex.servicetool.businessLayer.ak2.databaseModel.components.AK2Component;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.AK2Variable;
import obronex.servicetool.businessLayer.helpers.PersistentData;
import obronex.v2k.servicetool.applicationlayer.ApplicationDeviceAccess;
import obronex.v2k.servicetool.applicationlayer.logGroupOverview.UpdateGroupVariableForLog;
import obronex.v2k.servicetool.util.Debug;
import obronex.v2k.servicetool.util.LanguageManager;

import java.util.Collections;
import java.util.HashSet;
import java.util.Vector;

/**
 * Singleton class used to work with the CustomizedOverview GUI interface.
 *
 */
public class CustomizedOverviewSelectionManager {

    /** Instance of class. */
    private static CustomizedOverviewSelectionManager instance;

    private CustomizedOverviewSelectionManager() {}

    /**
     * 
     * @return The singleton CustomizedOverviewSelectionManager instance.
     */
    public static CustomizedOverviewSelectionManager getInstance() {
        if (instance == null) {
            instance = new CustomizedOverviewSelectionManager();
        }
        return instance;
    }

    /**
     * Gets a vector of all the devices in the current site structure and initializes them.
     * 
     * @return A vector of the AK2Devices in the current system that have variable groups.
     */
    public Vector<AK2Device> getAndInitializeDevices() {
        // Built from every network's system manager and devices plus the IP devices; the result
        // may hold devices that end up skipped below.
        Vector<AK2Device> devices = getAllDevices();
        Vector<AK2Device> resV = new Vector<AK2Device>();

        for (AK2Device device : devices) {
            if (device.hasGroupsXMLFile(device.getDeviceAddr())) {
                // On the first call only, group XML files are updated for devices that differ from
                // the current device in network address or device address; a failure is
                // logged and the loop goes on.
                if (PersistentData.firstTimeLogLoad && ((ApplicationDeviceAccess.getCurrentNetworkAddress().getValue() != device.getNetwork().getNetworkAddr().getValue()) || (ApplicationDeviceAccess.getCurrentDeviceAddress().getValue() != device.getDeviceAddr().getValue()))) {
                    try {
                        UpdateGroupVariableForLog.getInstance().updateXMLFiles(device);
                    } catch (Exception error) {
                        Debug.println(1, error.getMessage());
                    }
                }

                // The static flag is set per device before updateDevice, so the order of these two
                // steps matters: false only for the active device, true for all others.
                if (device == ApplicationDeviceAccess.getActiveDevice()) {
                    AK2Variable.getStatic = false;
                } else {
                    AK2Variable.getStatic = true;
                }

                device.updateDevice(false, device.getDeviceAddr());
            }

            // A device is returned only if it has at least one group name, whether or not it was
            // updated above.
            if (device.getVariableGroups() != null && device.getVariableGroups().getGroupNames() != null) {
                if (device.getVariableGroups().getGroupNames().size() > 0) {
                    resV.add(device);
                }
            }

        }
        // Cleared after the loop, so the XML update above runs at most once for the whole set of
        // devices.
        PersistentData.firstTimeLogLoad = false;

        return resV;
    }

    /**
     * Gets a vector of all the devices in the current site structure which are not
     * initialized.
     * 
     * @return List of devices that have not yet been initialized
     */
    public Vector<String> getUninitializedDevicesList() {
        Vector<AK2Device> allV = getAllDevices();
        HashSet<String> stringList = new HashSet<String>();

        for (AK2Device v : allV) {
            // Devices without groups are reported by product id and software version group; the
            // HashSet folds duplicates into one entry, e.g. two identical devices give one line.
            if (v.getVariableGroups() == null || v.getVariableGroups().getGroupNames() == null || v.getVariableGroups().getGroupNames().size() == 0) {
                stringList.add(v.getProductId() + " " + v.getSwVersionGroup());
            }
        }
        // Sorted so the list comes back in a stable alphabetical order.
        Vector<String> resV = new Vector<String>(stringList);
        Collections.sort(resV);
        return resV;
    }

    /**
     * Returns a list of all devices in the current system.
     * 
     * @return List of all AK2Devices in the current system.
     */
    private Vector<AK2Device> getAllDevices() {
        Vector<AK2Device> devices = new Vector<AK2Device>();
        Vector<AK2Network> networks = SiteManager.getInstance().getSite().getAllNetworks();

        for (AK2Network n : networks) {
            // The system manager of each network is added first, ahead of that network's own
            // devices.
            devices.add(n.getSystemManager());
            devices.addAll(n.getDevices());
        }

        // Get list of IP devices
        Vector<AK2Device> IPdevices = SiteManager.getInstance().getSite().getIpNetwork().getDevices();
        for (AK2Device ipdev : IPdevices) {
            // IP devices already listed through a network are skipped, so no device appears twice.
            if (!devices.contains(ipdev)) {
                devices.add(ipdev);
            }
        }
        return devices;
    }

    /**
     * Returns a vector of all variables with the same product-id/sw version as the
     * device the parameter came from.
     * 
     * @param cParameter
     *            Parameter for which all matches are found
     * 
     * @return All variables matching the same product and sw version
     */
    public Vector<CustomizedParameter> getMatchingVariables(CustomizedParameter cParameter) {
        AK2Variable var = cParameter.getAK2Variable();
        Vector<CustomizedParameter> vars = new Vector<CustomizedParameter>();

        Vector<AK2Device> devices = getAllDevices();
        AK2Device sourceDev = var.getComponent().getDevice();

        // The source device itself is excluded; only other devices with equal product id and
        // software version group match.
        for (AK2Device d : devices) {
            if (!d.equals(sourceDev) && d.getProductId().equals(sourceDev.getProductId()) && d.getSwVersionGroup().equals(sourceDev.getSwVersionGroup())) {
                // Assumes the matching device has a component with the same id; a null component
                // here would throw.
                AK2Component comp = d.getComponent(var.getComponent().getComponentId());
                CustomizedParameter newCp = new CustomizedParameter(comp.getVariable(var.getVariableId()), LanguageManager.instance().simpleTranslate(cParameter.getGroupName()), LanguageManager.instance().simpleTranslate(cParameter.getDisplayName()));
                vars.add(newCp);
            }

        }

        return vars;
    }
}
