/*
 * Writes a new site name to the master SM and waits for the answer. write sends the name together
 * with the data type, component id and variable id that address it. It then blocks on a
 * zero-permit semaphore until the listener stores the response's site name, or Default on timeout
 * or invalid data, and releases.
 */
package obronex.servicetool.businessLayer.ak2.networkModel;

import obronex.ak2.dataAccessLayer.networkListAccess.AK2NetworkInformationServer;
import obronex.ak2.dataAccessLayer.networkListAccess.WriteSiteNameRequestEvent;
import obronex.servicetool.businessLayer.Site;
import obronex.util.event.EventListener;

import java.util.concurrent.Semaphore;

public class SiteNameWriter {

    private obronex.servicetool.businessLayer.Site site;

    private String siteName;

    public SiteNameWriter(final Site site) {
        this.site = site;
    }

    /**
     * Returns the name the response reports, which may differ from newSiteName. Any exception
     * while sending or waiting, including an interrupt, yields Default.
     */
    public String write(final int dataType, final int cmpID, final int varID, final String newSiteName) {
        final AK2NetworkInformationServer ak2NetworkInformationServer =
                new AK2NetworkInformationServer(
                        this.site.getCommunicationManager());
        final Semaphore semaphore = new Semaphore(0);

        try {
            ak2NetworkInformationServer.requestWriteSiteName(
                    AK2NetworkInformationCommunicator.getMasterSMDID(),
                    dataType, cmpID, varID, 
                    AK2NetworkInformationCommunicator.getIPNetworkNumber(), newSiteName ,
                    new EventListener<WriteSiteNameRequestEvent>() {

                        @Override
                        public void handleEvent(final WriteSiteNameRequestEvent event) {
                            switch (event.getResponseState()) {
                            case SUCCEDED:
                                // The name echoed in the response is kept rather than the
                                // requested one.
                                SiteNameWriter.this.siteName = event.getSiteName();

                                
                                semaphore.release();
                                break;
                            case TIMED_OUT:
                            case INVALID_DATA:
                                SiteNameWriter.this.siteName = "Default";
                                semaphore.release();
                                break;
                            }
                        }
                    });
            semaphore.acquire();
        } catch (final Exception e) {
            return "Default";
        }
        return this.siteName;
    }

}
