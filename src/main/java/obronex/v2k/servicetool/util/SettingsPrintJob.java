/*
 * Opens an AWT print job for an A4 portrait settings printout and holds the Graphics of the page
 * currently being drawn. The constructor shows the platform print dialog through the default
 * Toolkit. A cancelled dialog makes getPrintJob return null, and this is turned into
 * PrintUserCancelledException, so a constructed object always holds a job and a first-page
 * Graphics. Callers draw on getGraphics(), call newPage() to move to the next page, and can size
 * their layout with getPageDimension().
 */
package obronex.v2k.servicetool.util;

import obronex.v2k.servicetool.applicationlayer.sitefunctions.PrintUserCancelledException;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.JobAttributes;
import java.awt.PageAttributes;
import java.awt.PrintJob;
import java.awt.Toolkit;

public class SettingsPrintJob {

    //==========================================================================
    /**
     * constructor which prompts the user to select the printer, construct one if the "java.awt.PrintJob"
     */
    //--------------------//
    public SettingsPrintJob (Frame frame) throws PrintUserCancelledException {

        // Job attributes keep their defaults, and the print dialog lets the user change them.
        final JobAttributes jobAttributes  = new JobAttributes();
        final PageAttributes  pageAttributes = new PageAttributes();

        pageAttributes.setMedia (PageAttributes.MediaType.A4);
        pageAttributes.setOrientationRequested (PageAttributes.OrientationRequestedType.PORTRAIT);

        // Blocks while the print dialog is open, and the string names the job. In a headless
        // environment this call throws HeadlessException instead of returning.
        this.printjob = Toolkit.getDefaultToolkit().getPrintJob (frame, "ServiceTool - Settings printout", jobAttributes, pageAttributes);

        if (this.printjob == null)
            throw new PrintUserCancelledException(LanguageManager.instance().simpleTranslateJAVA("Printout is cancelled by the user"));

        this.graphics  = this.printjob.getGraphics();

    } // constructor_1
    //........................................................ constructor_1 ...

    /**
     * Fetches the graphics of a new page from the print job.
     */
    //--------------------//
    public void newPage() {

        // Each getGraphics call on the job starts a new page, so a Graphics a caller kept from
        // before still belongs to the previous page, and drawing on it does not reach this one.
        this.graphics = this.printjob.getGraphics();
        return;

    }
    //------------------------------------------------------------ newPage ...

    //==========================================================================
    //--------------------//
    public PrintJob getPrintJob() {
        return this.printjob;

    } // getPrintJob
    //.................................................................. getPrintJob ...

    //==========================================================================
    //--------------------//
    public Graphics getGraphics() {
        return this.graphics;

    } // getGraphics
    //.................................................................. getGraphics ...

    //==========================================================================
    //--------------------//
    public Dimension getPageDimension() {
        // Size of the page as reported by the print job for the A4 media requested in the
        // constructor.
        return this.printjob.getPageDimension();

    } // getPageDimension
    //............................................................. getPageDimension ...

    /////////////////////////////////////////////////////////////////////////////
    //                               DATA MEMBERS                              //
    /////////////////////////////////////////////////////////////////////////////
    private Graphics          graphics;
    private PrintJob          printjob;

}
//////////////////////////////////////////////////////////////////////////////
//                                    END                                   //
//////////////////////////////////////////////////////////////////////////////
