package obronex.v2k.servicetool.util;

import com.sun.java.util.collections.Vector;

import obronex.servicetool.businessLayer.ak2.AK2Device;
import obronex.v2k.servicetool.applicationlayer.ApplicationDeviceAccess;
import obronex.v2k.servicetool.applicationlayer.sitefunctions.PrintUserCancelledException;
import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.DnEnumerationException;
import obronex.v2k.servicetool.bom.lookup.CidVidParserException;
import obronex.v2k.servicetool.bom.network.SMNetworkRecord;
import obronex.v2k.servicetool.gui.GetNetworklistForPrint;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.io.IOException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/** 
 * The main class to print a controller
 */
public class PrintUtilities {
    public static final int PRINTSUCCESS = 0;
    public static final int MISSINGINFORMATION = 1;

    private int pagenumber = 1;
    private String currentuser = DnBomManager.instance().getCurrentUser().getUserName();
    private Vector printDataVector = new Vector();
    private SettingsPrintJob pj = null;
    private Font headerFont = null;
    private Font stdFont = null;
    private Frame frame;

    private static final int HEADERHEIGHT = 40;
    private static final int FOOTERHEIGHT = 80;
    private static final int LRMARGIN     = 30;

    // number of columns on the printout
    private static final int NUMBEROFPRINTOUTCOLS = 6;
    
    public static final int MAXNUMBEROFINITCONTR = 10; // maximum number of controllers buffered before they are sent to the printer
    
    private int collomWidth;
    private int collomWidthSchedule = 50;
    private int rowHeight;
    private String truncateString = "...";
    private String fileName = "";
    GetNetworklistForPrint networkListForPrint = GetNetworklistForPrint.getInstace();

    /**
     * Constructor
     * 
     * @param frame
     *            the frame the print dialog is created in front of
     */
    public PrintUtilities(Frame frame) {
        super();
        this.frame = frame;
    }

    /*
     * Function that create the data to the print and sent it to the printing queue
     * 
     * @return
     */
    public int init(String path) throws SAXException, IOException, ParserConfigurationException,
                                        DnEnumerationException, CidVidParserException, PrintUserCancelledException,
                                        PrintFailureException {
        PrintController printableControllerData = new PrintController(path);

        pagenumber = 1;

        // The path is split on backslashes. When the path has none, the whole path becomes the
        // file name shown in the footer.
        String[] tmppath = path.split("\\\\");
        final int lastname = tmppath.length;
        fileName = tmppath[lastname - 1]; // last part of the path, ie. the file name

        // The return value is passed back to the caller unchanged, so PRINTSUCCESS or
        // MISSINGINFORMATION reflects the data preparation. It does not reflect printing, which
        // may happen later.
        int returnvalue = printableControllerData.preparePrintableData();

        // Must run before the controller is buffered. print() reads getRowsOnPrintout to compute
        // the page total.
        preparePrintout(printableControllerData); // sets the number of print rows
        printDataVector.add(printableControllerData);
        // Once more than MAXNUMBEROFINITCONTR controllers are buffered, they are flushed to the
        // printer. This keeps the buffer small; a batch holds 11 entries when the flush happens.
        if (printDataVector.size() > MAXNUMBEROFINITCONTR) {
            emptyBufferToPrinter(false);
        }

        return returnvalue;
    }

    /**
     * Sets up the print job.
     */
    private void initiatePrintJob() throws PrintUserCancelledException {
        // Only the first call creates the job and the fonts. Later batches keep the same job, so
        // all controllers end up in one printout.
        if (pj != null) {
            return;
        }

        pj = new SettingsPrintJob(frame);
        // When getPrintJob returns null, the fonts, rowHeight and column widths stay unset;
        // stdFont and headerFont stay null.
        if (pj.getPrintJob() != null) {
            stdFont =
                    new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, 6);
            headerFont =
                    new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.BOLD, 6);

            pj.getGraphics().setFont(stdFont);
            pj.getGraphics().setColor(new Color(0, 0, 0));

            // Row height is the font size plus 5 px of spacing. With the 6 pt font this gives 11.
            rowHeight = pj.getGraphics().getFont().getSize() + 5;
            // The page width minus both margins is split into six columns. For example, 612 - 60 =
            // 552, and 552 / 6 = 92 px, so schedule columns are 46 px.
            collomWidth = ((int) pj.getPageDimension().getWidth() - LRMARGIN * 2) / NUMBEROFPRINTOUTCOLS;
            collomWidthSchedule = collomWidth / 2;
        }

    }
    /**
     * Sends the content in the printbuffer to the printer
     * 
     * @throws PrintUserCancelledException
     */
    public void emptyBufferToPrinter(boolean finalPrint) {
        boolean firstSection = false;
        if (pj == null) {
            firstSection = true;
        }
        initiatePrintJob();
        boolean lastController = false;
        int controller = 0;
        while (0 < printDataVector.size()) {
            // The first controller of the first batch goes onto the page the print job opened
            // with. Every later controller, including the first one of a later batch, gets a new
            // page first.
            if (controller != 0 || !firstSection) {
                createNewPage(pj);
            }
            PrintController printableControllerData = (PrintController) printDataVector.remove(0);
            // The last-controller flag is set only on the final flush, for the last buffered
            // entry. Intermediate flushes from init never suppress the odd-page padding.
            if(finalPrint && printDataVector.size() == 0){
            	lastController = true;
            }
            print(printableControllerData,lastController);
            controller++;
        }
    }

    /**
     * Prints the buffer to the printer and ends the print
     * 
     * @throws PrintUserCancelledException
     */
    public void fullPrint() throws PrintUserCancelledException {
        emptyBufferToPrinter(true);
        // Must follow the final flush. After this, printDataVector is null, so init and
        // emptyBufferToPrinter cannot be called again on this instance.
        pj.getGraphics().dispose();
        pj.getPrintJob().end();
        printDataVector = null;
    }

    /**
     * Communicates the data of one controller to the printer
     *
     * @param controller - the data to print
     * @param lastControler - true if this is the last controller of the print
     */
    private void print(PrintController controller, boolean lastControler) throws PrintUserCancelledException {
        int currentRow = 0, currentCollom = 0;
        // Page numbers restart for each controller, so every controller's footer counts its own
        // pages.
        pagenumber = 1;

        // table page counter to put the correct numbers on the page footer
        int rowCount = 0;
        final int rowPrPage = getRowsPerPage(pj, rowHeight);
        boolean firstPage = true;
        for (PrintData printData : controller.getAllPrintData()) {
            if (printData.isTableVisible()) {
                if (firstPage) {
                    firstPage = false;
                } else {
                    rowCount++;
                    rowCount++; // two lines between each print table
                }
                // Counts rows exactly as the second pass below draws them, so the footer total
                // matches. Example: with 50 rows per page and a table at row 49, the row is
                // skipped and the table starts at row 50. If one loop changes, the other must
                // change the same way, or the "n/total" in the footer will be wrong.
                if (rowCount % rowPrPage == (rowPrPage - 1)) { // last row of the page, counted the same way as when printing
                    rowCount++;
                }
                rowCount += printData.getRowsOnPrintout();
            }
        }
        // Integer division plus one for the last page. For example, 120 rows at 50 per page gives
        // 2 + 1 = 3 pages. When the count is an exact multiple, such as 100, the result is 3 even
        // though the rows fill only two pages.
        int totalNoOfPages = (rowCount / rowPrPage);
        totalNoOfPages++; // last page

        System.out.println("yy " + controller.getDeviceName());
        controller.setTotalNoOfPages(totalNoOfPages);
        int colwidth = collomWidth;
        int noOfCols = NUMBEROFPRINTOUTCOLS;
        firstPage = true;
        for (PrintData printData : controller.getAllPrintData()) { // the data in the xml file
            boolean newLine = false;

            if (printData.isTableVisible()) { // each table is evaluated as new -> begins on a new row
                if (firstPage) {
                    firstPage = false;
                } else {
                    // Two blank rows separate tables. nextRow may start a new page and print a
                    // footer in passing.
                    currentRow = nextRow(currentRow, rowPrPage, pj, controller);
                    currentRow = nextRow(currentRow, rowPrPage, pj, controller); // two lines between each print table
                }
                // A table header never lands on the last row of a page. Its underline and first
                // data row would then be split across the page break.
                if (currentRow % rowPrPage == (rowPrPage - 1)) { // last row of the page -> jump to a new page
                    currentRow = nextRow(currentRow, rowPrPage, pj, controller);
                }
                // Table types 1 to 3 use half-width columns. Type 6 uses four wide columns. The
                // count for type 6 must agree with preparePrintout.
                if (printData.printDataInformation.compareTableTypes(PrintDataExtendedInfo.SCHEDULE) ||
                    printData.printDataInformation.compareTableTypes(PrintDataExtendedInfo.SMSCHEDULE) ||
                    printData.printDataInformation.compareTableTypes(PrintDataExtendedInfo.ONESHOTSCHEDULE)) {
                    colwidth = collomWidthSchedule;
                    noOfCols = NUMBEROFPRINTOUTCOLS;
                } else if (printData.printDataInformation.compareTableTypes(PrintDataExtendedInfo.LOGGROUP)) {
                    noOfCols = 4;
                    colwidth = ((int) pj.getPageDimension().getWidth() - LRMARGIN * 2) / noOfCols;
                } else {
                    noOfCols = NUMBEROFPRINTOUTCOLS;
                    colwidth = collomWidth;
                }
                currentCollom = 0; // table should start at new collom
                pj.getGraphics().setFont(headerFont);
                if (printData.getNoOfRows() > 0) {
                    // we have all data stored as row and collomns we print the heading in collom 0
                    pj.getGraphics().drawString(printData.getHeader(), LRMARGIN + colwidth * currentCollom, HEADERHEIGHT + currentRow * rowHeight);
                    currentRow = nextRow(currentRow, rowPrPage, pj, controller);
                    // The underline is drawn 5 px below the header baseline, on the row just left.
                    // currentRow - 1 refers to that row even though nextRow has already advanced.
                    pj.getGraphics().drawLine(LRMARGIN, HEADERHEIGHT + 5 + (currentRow - 1) * rowHeight, pj.getPageDimension().width - LRMARGIN, HEADERHEIGHT + 5 + (currentRow - 1) * rowHeight);

                    System.out.println("No of print rows " + printData.getNoOfRows());
                    for (int nTableRow = 0; nTableRow < printData.getNoOfRows(); nTableRow++) // for all indexes
                    {
                        // insert the row heading first
                        if (printData.getRowHeader(nTableRow) != null) {
                            pj.getGraphics().setFont(headerFont);
                            currentRow = nextRow(currentRow, rowPrPage, pj, controller);
                            currentCollom = 0;
                            pj.getGraphics().drawString(printData.getRowHeader(nTableRow), LRMARGIN, HEADERHEIGHT + currentRow * rowHeight);
                            System.out.println("RowHeader " + printData.getRowHeader(nTableRow));
                            newLine = true;
                            pj.getGraphics().setFont(stdFont);
                        }
                        if (printData.isVisibleLine(nTableRow) && printData.getNoOfEnabledElements(nTableRow) > 0) // printout a line if one element is enabled
                        {
                            if (newLine) { // start new line if needed
                                newLine = false;
                                currentRow = nextRow(currentRow, rowPrPage, pj, controller);
                            }
                            pj.getGraphics().setFont(stdFont);

                            for (int nTableCol = 0; nTableCol < printData.getNoOfCols(); nTableCol++) {
                                if (printData.isVisibleElement(nTableRow, nTableCol)) {
                                    String text = printData.getElementText(nTableRow, nTableCol);
                                    FontMetrics fm =
                                        pj.getGraphics().getFontMetrics(pj.getGraphics().getFont());
                                    int strwidth = fm.stringWidth(text);
                                    int width = colwidth - 10;
                                    if (strwidth > width) {
                                        int count = 0, stringlength = 0;
                                        for (int i = 0; i < text.length(); i++) {
                                            // Leaves 10 px of gap between columns. The loop finds
                                            // the first character that would overflow, and the
                                            // text before it is kept before the ellipsis is added.
                                            if ((count + fm.charWidth(text.charAt(i))) > (width)) { // collomwidth - 10 px space between collums (5 px on each side)
                                                stringlength = i;
                                                break;
                                            }
                                            count += fm.charWidth(text.charAt(i));
                                        }
                                        // When not even the first character fits, count stays 0.
                                        // The whole text is then printed with the ellipsis added.
                                        if (count > 0) {
                                            text = truncatechar(stringlength, text);
                                        }
                                        pj.getGraphics().drawString(text + truncateString,
                                                                    LRMARGIN + colwidth *
                                                                    currentCollom,
                                                                    HEADERHEIGHT + currentRow *
                                                                    rowHeight);
                                    } else {
                                        pj.getGraphics().drawString(printData.getElementText(nTableRow,
                                                                                             nTableCol),
                                                                    LRMARGIN + colwidth *
                                                                    currentCollom, HEADERHEIGHT +
                                                                currentRow * rowHeight);
                                    }
                                }
                                // For table types 1 and 4, a dash is drawn a third of a column to
                                // the left of each even, nonzero column. This falls between a pair
                                // of values.
                                if ((printData.printDataInformation.compareTableTypes(PrintDataExtendedInfo.SCHEDULE) ||
                                     printData.printDataInformation.compareTableTypes(PrintDataExtendedInfo.HOLIDAYSCHEDULE)) &&
                                    (nTableCol != 0) && (nTableCol % 2 == 0)) {
                                    pj.getGraphics().drawString("-",
                                                                LRMARGIN + colwidth * currentCollom -
                                                                colwidth / 3,
                                                                HEADERHEIGHT + currentRow * rowHeight);
                                }
                                currentCollom++;
                            }
                            /*
                                * set new line if next line of elements doesn't
                                * fit
                                */
                            if ((currentCollom + printData.getNoOfCols()) > noOfCols) {
                                currentCollom = 0;
                                newLine = true;
                            }
                        }
                    }
                } else {
                    // Tables with no rows are printed only when their header is "Network
                    // overview". In that case the device list is printed instead, and any other
                    // empty table prints nothing.
                    if (printData.getHeader().equalsIgnoreCase("Network overview")) { //when device header is  network overview then it print the network name and network list
                        pj.getGraphics().drawString(printData.getHeader(), LRMARGIN + colwidth * currentCollom, HEADERHEIGHT + currentRow * rowHeight);
                        currentRow = nextRow(currentRow, rowPrPage, pj, controller);
                        pj.getGraphics().drawLine(LRMARGIN, HEADERHEIGHT + 5 + (currentRow - 1) * rowHeight, pj.getPageDimension().width - LRMARGIN, HEADERHEIGHT + 5 + (currentRow - 1) * rowHeight);
                        List<AK2Device> litsDevice = networkListForPrint.getDeviceList();
                        if (litsDevice != null && !litsDevice.isEmpty()) {
                            pj.getGraphics().drawString("Status", LRMARGIN + colwidth * 0, HEADERHEIGHT + currentRow * rowHeight);
                            pj.getGraphics().drawString("Address", LRMARGIN + colwidth * 1, HEADERHEIGHT + currentRow * rowHeight);
                            pj.getGraphics().drawString("Name", LRMARGIN + colwidth * 2, HEADERHEIGHT + currentRow * rowHeight);
                            pj.getGraphics().drawString("Order No.", LRMARGIN + colwidth * 3, HEADERHEIGHT + currentRow * rowHeight);
                            pj.getGraphics().drawString("SW Ver.", LRMARGIN + colwidth * 4, HEADERHEIGHT + currentRow * rowHeight);
                            newLine = true;
                            pj.getGraphics().setFont(stdFont);
                            for (AK2Device device : litsDevice) {
                                int DeviceID = ApplicationDeviceAccess.getDidFromDevice(device);
                                String deviceStatus = "";

                                if (newLine) { // start new line if needed
                                    newLine = false;
                                    currentRow = nextRow(currentRow, rowPrPage, pj, controller);
                                }
                                // Status codes without a match leave the status text empty.
                                if (device.getOnlineStatus() == SMNetworkRecord.DEVICE_ONLINE) {
                                    deviceStatus = "Online";
                                } else if (device.getOnlineStatus() == SMNetworkRecord.DEVICE_DEAD) {
                                    deviceStatus = "Unplugged";
                                } else if (device.getOnlineStatus() == SMNetworkRecord.DEVICE_NOT_INSTALLED) {
                                    deviceStatus = "Device not installed";
                                } else if (device.getOnlineStatus() == SMNetworkRecord.DEVICE_INSTALLED) {
                                    deviceStatus = "Device installed";
                                } else if (device.getOnlineStatus() == SMNetworkRecord.DEVICE_DATA_UPLOAD) {
                                    deviceStatus = "Device data upload";
                                } else if (device.getOnlineStatus() == SMNetworkRecord.DEVICE_NO_RESPONSE) {
                                    deviceStatus = "Device no response";
                                } else if (device.getOnlineStatus() == SMNetworkRecord.DEVICE_BOOTING) {
                                    deviceStatus = "Device booting";
                                }
                                pj.getGraphics().setFont(stdFont);
                                pj.getGraphics().drawString(deviceStatus, LRMARGIN + colwidth * 0, HEADERHEIGHT + currentRow * rowHeight);
                                // The device ID is shown as two parts, DeviceID / 1024 and
                                // DeviceID % 1024, padded to 2 and 3 digits. For example, 2053
                                // prints as "02:005".
                                pj.getGraphics().drawString("" +padZero(2, Integer.toString(DeviceID / 1024)) +":" +padZero(3, Integer.toString(DeviceID % 1024)), LRMARGIN + colwidth * 1, HEADERHEIGHT + currentRow * rowHeight);

                                pj.getGraphics().drawString(device.getName(), LRMARGIN + colwidth * 2, HEADERHEIGHT + currentRow * rowHeight);
                                pj.getGraphics().drawString(device.getProductId(), LRMARGIN + colwidth * 3, HEADERHEIGHT + currentRow * rowHeight);
                                pj.getGraphics().drawString(device.getSwVersion(), LRMARGIN + colwidth * 4, HEADERHEIGHT + currentRow * rowHeight);
                                newLine = true;
                            }
                        }
                    }
                }
            }
        }
        printPageFooter(pj, controller);
        // Each controller after the first starts on a fresh sheet, and padding with a blank page
        // keeps every controller starting on an odd page number. The padding is skipped for the
        // last controller of the print, so no blank page is left at the end.
        if (pagenumber % 2 != 0 && !lastControler) {// if page number is odd than we add a new page to make new controller on odd page#
            createNewPage(pj);
        }
    }

    /**
     * method to add leading zeros to a short item
     * 
     * @param length
     * @param myStr
     * @return
     */
    public String padZero(int length, String myStr) {
        // Adds zeros on the left until the string reaches the given length. Strings that are
        // already long enough are returned unchanged.
        for (; myStr.length() < length; myStr = "0" + myStr)
            ;
        return myStr;
    }

    /**
     * Prints the footer of the current page
     * 
     * @param pj
     */
    private void printPageFooter(SettingsPrintJob pj, PrintController controller) {
        String time;

        final String siteName = controller.getSiteName();
        final String deviceName = controller.getDeviceName();
        final Dimension dim = pj.getPageDimension();
        pj.getGraphics().setFont(new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, 8));
        pj.getGraphics().drawRect((LRMARGIN - 5), dim.height - FOOTERHEIGHT, dim.width - 2 * (LRMARGIN - 5), FOOTERHEIGHT / 2);
        pj.getGraphics().drawLine((LRMARGIN - 5), dim.height - (FOOTERHEIGHT - 20), dim.width - (LRMARGIN - 5),
                                  dim.height - (FOOTERHEIGHT - 20));
        pj.getGraphics().drawLine(dim.width / 2, dim.height - FOOTERHEIGHT, dim.width / 2,
                                  dim.height - (FOOTERHEIGHT - 20));
        pj.getGraphics().drawLine((dim.width - (dim.width / 3)) + 40, dim.height - FOOTERHEIGHT,
                                  (dim.width - (dim.width / 3)) + 40, dim.height - (FOOTERHEIGHT - 20));
        String datetimepresentation =
            LanguageManager.instance().simpleTranslateJAVA("Printout date/time : ");

        // truncate the siteName and deviceName if too long
        String siteNamefinal = siteName;
        String deviceNameFinal = deviceName;
        // The site name is cut to 32 characters and the device name to 16 before the width check.
        // This keeps the device address inside the text that gets measured.
        if (siteName.length() > 32) {
            siteNamefinal = siteName.substring(0, 32);
        }
        if (deviceName.length() > 16) {
            deviceNameFinal = deviceName.substring(0, 16);
        }
        String controllerDetails = siteNamefinal + ", " + controller.getDeviceadress() + ", " + deviceNameFinal;
        // The controller details may use the left half of the footer, less two margins.
        final int width = (Integer.valueOf(dim.width / 2)).intValue() - (LRMARGIN * 2);
        final FontMetrics fm = pj.getGraphics().getFontMetrics(pj.getGraphics().getFont());
        final int strwidth = fm.stringWidth(controllerDetails);
        int colwidth = width;
        if (strwidth > colwidth) {
            int count = 0, stringlength = 0;
            for (int i = 0; i < controllerDetails.length(); i++) {
                // Uses >= here but > in the table cells, so the footer cut is one pixel stricter.
                if ((count + fm.charWidth(controllerDetails.charAt(i))) >= (colwidth)) {
                    stringlength = i;
                    break;
                }
                count += fm.charWidth(controllerDetails.charAt(i));
            }
            if (count > 0) {
                controllerDetails = truncatechar(stringlength, controllerDetails);
            }
            pj.getGraphics().drawString(controllerDetails + truncateString, (LRMARGIN + 10), dim.height - (FOOTERHEIGHT - 13));
        } else {
            pj.getGraphics().drawString(siteNamefinal + ", " + controller.getDeviceadress()+ ", " + deviceNameFinal, (LRMARGIN + 10),
                                        dim.height - (FOOTERHEIGHT - 13));
        }

        String productstamp = controller.getControllerVersion();
        time =
                datetimepresentation + TimeFormatter.instance().format(System.currentTimeMillis());
        pj.getGraphics().drawString(time, 150 + (dim.width / 3), dim.height - (FOOTERHEIGHT - 33));
        pj.getGraphics().drawString(productstamp, 150 + (dim.width / 2), dim.height - (FOOTERHEIGHT - 13));
        pj.getGraphics().drawString(LanguageManager.instance().simpleTranslateJAVA("User name") +
                                    " : " + currentuser, (dim.width / 2) + 4, dim.height - (FOOTERHEIGHT - 13));
        pj.getGraphics().drawString(LanguageManager.instance().simpleTranslateJAVA("File name") +
                                    " : " + fileName, (LRMARGIN + 10), dim.height - (FOOTERHEIGHT - 33));
        pj.getGraphics().drawString(LanguageManager.instance().simpleTranslateJAVA(" Page: ") +
                                    Integer.toString(pagenumber) + "/" + controller.getTotalNoOfPages(), 200 + 10 + (dim.width / 2),
                                    dim.height - (FOOTERHEIGHT - 33));
    }

    /**
     * Returns the first index characters of s. Index must not exceed the length of s.
     */
    private static String truncatechar(int index, String s) {
        String temp = "";
        for (int i = 0; i < index; i++) {
            temp = temp + s.charAt(i);
        }
        return temp;
    }

    /**
     * Advances to the next row, starting a new page when the current page is full
     * 
     * @param currentRow
     * @param pj
     * @return the new row on the page
     */
    private int nextRow(int currentRow, int rowPrPage, SettingsPrintJob pj,
                                  PrintController controller) {

        // Advancing past the last row of the body finishes the page with its footer and continues
        // at row 0 on a new page.
        if (++currentRow >= rowPrPage) {
            printPageFooter(pj, controller);
            createNewPage(pj);
            currentRow = 0;
        }
        return currentRow;
    }

    /**
     * sets the number of print rows 
     * 
     * @param printableControllerData
     */
    private void preparePrintout(PrintController printableControllerData) {
        // Counts the printed rows for each table. This must follow the row and column stepping in
        // print() exactly, or the page total is wrong.
        int rowCount = 0, collumnCount = 0, noOfCols;

        for (PrintData printData : printableControllerData.getAllPrintData()) { // the data in the xml file
            boolean newLine = false;

            if (printData.isTableVisible()) { // each table is evaluates as new -> begins on a new row

                if (printData.printDataInformation.compareTableTypes(PrintDataExtendedInfo.LOGGROUP)) {
                    noOfCols = 4;
                } else {
                    noOfCols = NUMBEROFPRINTOUTCOLS;
                }

                collumnCount = 0; // table should start at new collom
                if (printData.getNoOfRows() > 0) {
                    rowCount++; // 1 header 
                    for (int nTableRow = 0; nTableRow < printData.getNoOfRows(); nTableRow++) // for all indexes
                    {
                        // count the row heading first
                        if (printData.getRowHeader(nTableRow) != null) {
                            rowCount++;
                            collumnCount = 0;
                            newLine = true;
                        }
                        if (printData.isVisibleLine(nTableRow) && printData.getNoOfEnabledElements(nTableRow) > 0) // printout a line if one element is enabled
                        {

                            if (newLine) { // start new line if needed
                                newLine = false;
                                rowCount++;
                            }

                            for (int nTableCol = 0; nTableCol < printData.getNoOfCols(); nTableCol++) {
                                collumnCount++;
                            }

                            /*
                             * set new line if next line of elements doesn't
                             * fit
                             */
                            if ((collumnCount + printData.getNoOfCols()) > noOfCols) {
                                collumnCount = 0;
                                newLine = true;
                            }
                        }
                    }
                } else {
                    if (printData.getHeader().equalsIgnoreCase("Network overview")) {
                        // Sets rather than adds: one header row plus one row per device of the
                        // network list last shown (none if it was not shown, as print() draws it).
                        List<AK2Device> devices = GetNetworklistForPrint.getInstace().getDeviceList();
                        rowCount = (devices == null ? 0 : devices.size()) + 1;
                    }
                }
            }
            // Tables that produce no rows keep their previous row count. The counter is cleared
            // only after it has been stored.
            if (rowCount > 0) {
                printData.setRowsOnPrintout(rowCount);
                rowCount = 0;
            }
        }
    }

    /**
     * Prints an small front page with information about the print
     * 
     * @param pj
     */
    private void SetFrontPage(SettingsPrintJob pj) {
        pj.getGraphics().setFont(headerFont);
        pj.getGraphics().drawString(LanguageManager.instance().simpleTranslateJAVA("Obronex"), 150, 150);
        pj.getGraphics().setFont(stdFont);

        pj.getGraphics().drawString(LanguageManager.instance().simpleTranslateJAVA("Printout of controller settings"), 150, 300);

        createNewPage(pj);
    }

    private void SetPageHeader() {

    }

    /**
     * Draws horizontal lines of a matrix on the page
     * 
     * @param pj
     * @param x
     *            start x pos
     * @param y
     *            start y pos
     * @param nRows
     *            no of rows
     * @param nCols
     *            no of collumns
     * @param RowSize
     *            height of rows
     * @param ColSize
     *            width of collumns
     */
    private void MakeCross(SettingsPrintJob pj, int x, int y, int nRows, int nCols, int RowSize, int ColSize) {
        // draw horizontal lines
        for (int nRow = 0; nRow < RowSize; nRow++) {
            pj.getGraphics().drawLine(x, y + nRow * RowSize, x + nCols * ColSize, y + nRow * RowSize);
        }

    }

    /**
     * Check if page is full, returns true if the page is
     * 
     * @param pj
     *            handle to the print job
     * @param index
     *            in the page
     * @return true if page is full, false if not.
     */
    private boolean isPageFull(SettingsPrintJob pj, int index) {
        // Compares a y position against the height left after reserving the header and the footer.
        return index > (pj.getPageDimension().height - (HEADERHEIGHT + FOOTERHEIGHT)); // header and footer space is kept free
    }
    
    /**
     * Returns the maximum numbers of row pr page
     * 
     * @param pj
     * @param rowHeight
     * @return row pr page as int
     */
    private int getRowsPerPage(SettingsPrintJob pj, int rowHeight) {
        // Rows that fit between the header and the footer. For example, 792 - 120 = 672, and 672 /
        // 11 = 61 rows.
        final int bodyHeight = pj.getPageDimension().height - (HEADERHEIGHT + FOOTERHEIGHT);
        return bodyHeight / rowHeight; // No rows pr page
    }

    /**
     *  Create new page in the print job
     *  
     * @param pj
     */
    private void createNewPage(SettingsPrintJob pj) {
        // The page counter moves forward with every new page, including blank padding pages, so
        // footers and the odd-page check stay in step.
        pagenumber++; // the page we are on
        pj.newPage();
        // Every new page starts with the standard font and black colour.
        pj.getGraphics().setFont(stdFont);
        pj.getGraphics().setColor(new Color(0, 0, 0));
    }
}
