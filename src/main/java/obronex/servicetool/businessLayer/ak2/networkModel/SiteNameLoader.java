/*
 * Reads the site name in two blocking steps over the site's communication manager. load first asks
 * the network information server for the SM network list of the master SM and copies the entry
 * with device address 1 into a local AK2SMDevice. It then reads every variable of that device's
 * AK2AssignmentComponent through AK2DatabaseCommunicator and takes the local network name. One
 * semaphore starting at zero makes the caller wait after each request until that request's
 * listener releases a permit. Each outcome, the name or "Default", is also passed to
 * GetSelectedLanguage.setSiteName before load returns it.
 */
package obronex.servicetool.businessLayer.ak2.networkModel;

import obronex.ak2.dataAccessLayer.LanguageManagerSolution.GetSelectedLanguage;
import obronex.ak2.dataAccessLayer.networkListAccess.AK2NetworkInformationServer;
import obronex.ak2.dataAccessLayer.networkListAccess.NetworkListDataValues;
import obronex.ak2.dataAccessLayer.networkListAccess.SMNetworkListRequestEvent;
import obronex.servicetool.businessLayer.Site;
import obronex.servicetool.businessLayer.SiteErrorEvent;
import obronex.servicetool.businessLayer.ak2.AK2DeviceAddr;
import obronex.servicetool.businessLayer.ak2.AK2Network;
import obronex.servicetool.businessLayer.ak2.AK2NetworkAddr;
import obronex.servicetool.businessLayer.ak2.AK2SMDevice;
import obronex.servicetool.businessLayer.ak2.databaseModel.AK2DatabaseCommunicator;
import obronex.servicetool.businessLayer.ak2.databaseModel.DatabaseResponseEvent;
import obronex.servicetool.businessLayer.ak2.databaseModel.components.AK2AssignmentComponent;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.AK2Variable;
import obronex.servicetool.businessLayer.helpers.ErrorEventState;
import obronex.servicetool.businessLayer.helpers.ErrorEventType;
import obronex.servicetool.businessLayer.helpers.PersistentData;
import obronex.util.event.EventListener;

import java.io.IOException;
import java.util.Vector;
import java.util.concurrent.Semaphore;

/**
 * Reads the site name from the master SM of the site's network, falling back
 * to "Default" when the name cannot be read.
 */
class SiteNameLoader {
    /** The site. */
    private Site site;

    /** The site name. */
    private String siteName;

    /** The Constant SITE_NAME_DATATYPE. */
    private static final String SITE_NAME_DATATYPE = "UCSTR";

    /**
     * Instantiates a new site name loader.
     * 
     * @param site
     *            the site
     */
    public SiteNameLoader(final Site site) {
        this.site = site;
    }

    /**
     * Reads the site name, blocking until the responses have arrived.
     * 
     * @return the site name, or "Default" if it could not be read
     */
    public String load() {

        // A new server object is built for each call, bound to this site's communication manager.
        final AK2NetworkInformationServer ak2NetworkInformationServer =
                new AK2NetworkInformationServer(
                        this.site.getCommunicationManager());

        // Starts with no permits, so each acquire below blocks until a listener calls release. One
        // semaphore serves both requests because the second request is only sent after the first
        // permit has been consumed.
        final Semaphore semaphore = new Semaphore(0);

        // Placeholder device filled from the network list response; the network it holds
        // afterwards decides whether the database read happens at all.
        final AK2SMDevice masterSM = new AK2SMDevice(null);

        try {

            // The reply arrives through the listener, so results reach load only through masterSM,
            // the siteName field and the semaphore.
            ak2NetworkInformationServer.requestSMNetworkList(
                    AK2NetworkInformationCommunicator.getMasterSMDID(),
                    AK2NetworkInformationCommunicator.getIPNetworkNumber(),
                    new EventListener<SMNetworkListRequestEvent>() {

                        @Override
                        public void handleEvent(final SMNetworkListRequestEvent event) {

                            switch (event.getResponseState()) {
                            case SUCCEDED:
                                try {

                                    final Vector<NetworkListDataValues> dtos =
                                            event.getDTOs();
                                    for (final NetworkListDataValues dto : dtos) {
                                        // Only the entry with device address 1 is taken as the
                                        // master SM. The loop stops at the first match, so with
                                        // duplicates the earliest entry wins.
                                        if (dto.getDeviceId().getDeviceAddress() != 1) {
                                            continue;
                                        }
                                        final AK2DeviceAddr devAddr =
                                                new AK2DeviceAddr(dto.getDeviceId()
                                                        .getDeviceAddress());
                                        masterSM.setAlarmStatus(dto
                                                .getAlarmStatus());
                                        masterSM.setOnlineStatus(dto
                                                .getOnLineStatus());
                                        // The network set here is what load reads back after the
                                        // wait, before deciding whether to read the component.
                                        masterSM.setNetwork(new AK2Network(
                                                new AK2NetworkAddr(dto
                                                        .getDeviceId()
                                                        .getNetworkAddress())));
                                        masterSM.updateDevice(devAddr,
                                                dto.getProductCode(),
                                                dto.getDeviceName(),
                                                dto.getDeviceType(), false);
                                        break;
                                    }
                                    // Also released when no entry has device address 1; in that
                                    // case masterSM keeps its initial state.
                                    semaphore.release();
                                } catch (final Exception e) {
                                    // Any failure while copying the entry still releases the
                                    // permit, so load does not wait forever. load then carries on
                                    // with whatever masterSM holds at that point.
                                    SiteNameLoader.this.siteName = "Default";
                                    GetSelectedLanguage
                                            .getInstance()
                                            .setSiteName(SiteNameLoader.this.siteName);
                                    semaphore.release();
                                }
                                break;
                            // Timeouts and invalid data set the fallback name but leave masterSM
                            // untouched.
                            case TIMED_OUT:
                            case INVALID_DATA:
                                SiteNameLoader.this.siteName = "Default";
                                GetSelectedLanguage
                                        .getInstance()
                                        .setSiteName(SiteNameLoader.this.siteName);
                                semaphore.release();
                                break;
                            }

                        }
                    });
            // Blocks until the network list listener releases; an interrupt here lands in the
            // InterruptedException handler.
            semaphore.acquire();

            final AK2Network network = masterSM.getNetwork();
            // A master SM with no network gives no component to read from, so the fallback name is
            // returned without a database request.
            if (network == null) {
                GetSelectedLanguage.getInstance().setSiteName("Default");
                return "Default";
            }
            // Links the network to this site before the component lookup on the device.
            network.setSite(this.site);

            final AK2AssignmentComponent component =
                    (AK2AssignmentComponent) masterSM
                            .getComponentOfType(AK2AssignmentComponent.class);
            // Without an assignment component there is nothing to read, so the else branch returns
            // Default.
            if (component != null) {
                // All of the component's variables are requested; on success the listener scans
                // them for the one whose data type contains UCSTR.
                AK2DatabaseCommunicator.readVariables(
                        component.getAllVariables(),
                        new obronex.util.event.EventListener<DatabaseResponseEvent>() {
                            @Override
                            public void handleEvent(final DatabaseResponseEvent event) {
                                switch (event.getResponseState()) {
                                case SUCCEEDED:

                                    // The name comes from the component's local network name, once
                                    // the read has filled it in.
                                    SiteNameLoader.this.siteName =
                                            component.getLocalNetworkName().getValue()
                                                    .getValue();

                                    // The first variable whose data type string contains UCSTR
                                    // supplies the data type value, component id and variable id
                                    // stored on the site. These are the same three values
                                    // SiteNameWriter.write takes to address the name. If no
                                    // variable matches, nothing is stored.
                                    for (final AK2Variable comp : component
                                            .getAllVariables()) {
                                        if (comp.getDataType().toString()
                                                .contains(SITE_NAME_DATATYPE)) {
                                            SiteNameLoader.this.site.setSiteNameCmpID(
                                                    comp.getDataType().getValue(), comp
                                                            .getComponent()
                                                            .getComponentId()
                                                            .getValue().intValue(), comp
                                                            .getVariableId().getValue().intValue());
                                            break;
                                        }
                                    }

                                    // When PersistentData.isStringValid rejects the name,
                                    // GetSelectedLanguage receives the replaceSpecialChar form,
                                    // while the field keeps the raw value.
                                    if (!PersistentData.isStringValid(SiteNameLoader.this.siteName)) {
                                        GetSelectedLanguage
                                                .getInstance()
                                                .setSiteName(
                                                        PersistentData.replaceSpecialChar(SiteNameLoader.this.siteName));
                                    }
                                    else {
                                        GetSelectedLanguage
                                                .getInstance()
                                                .setSiteName(SiteNameLoader.this.siteName);
                                    }
                                    semaphore.release();
                                    break;
                                // A failed read sets the fallback name and does not call
                                // setSiteNameCmpID.
                                case COMMUNICATION_ERROR:
                                case INVALID_DATA:
                                    SiteNameLoader.this.siteName = "Default";
                                    GetSelectedLanguage.getInstance().setSiteName(
                                            SiteNameLoader.this.siteName);
                                    semaphore.release();
                                    break;
                                }
                            }
                        });
                // Second wait, for the database listener. The first permit was already consumed,
                // so this blocks until the read reports back.
                semaphore.acquire();

                // Applies the same valid/replace rule as the success branch to whatever the
                // listener left in siteName, including Default after a failed read. load returns
                // the unmodified field, not the replaceSpecialChar form.
                if (!PersistentData.isStringValid(this.siteName)) {
                    GetSelectedLanguage.getInstance().setSiteName(
                            PersistentData.replaceSpecialChar(this.siteName));
                }
                else {
                    GetSelectedLanguage.getInstance().setSiteName(this.siteName);
                }

                return this.siteName;

            } else {
                GetSelectedLanguage.getInstance().setSiteName("Default");
                return "Default";
            }
        } catch (final IOException e) {
            // A request failure is reported to the site as a communication error of type
            // SITE_NAME_ERROR, and control falls through to the Default return below.
            final SiteErrorEvent errorEvent =
                    new SiteErrorEvent(this.site, ErrorEventType.SITE_NAME_ERROR,
                            ErrorEventState.COMMUNICATION_ERROR);
            errorEvent.setException(e);
            this.site.onSiteError(errorEvent);
        } catch (final InterruptedException e) {
            // An interrupted wait is reported the same way as an I/O failure.
            final SiteErrorEvent errorEvent =
                    new SiteErrorEvent(this.site, ErrorEventType.SITE_NAME_ERROR,
                            ErrorEventState.COMMUNICATION_ERROR);
            errorEvent.setException(e);
            this.site.onSiteError(errorEvent);
        }

        // Reached only after one of the two handlers, so callers get Default whenever the name
        // could not be read.
        GetSelectedLanguage.getInstance().setSiteName("Default");
        return "Default";
    }
}
