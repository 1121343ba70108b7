package obronex.v2k.servicetool.util;

import obronex.v2k.servicetool.applicationlayer.CustomizedOverview.CustomizedOverviewDialog;
import obronex.v2k.servicetool.applicationlayer.CustomizedOverview.CustomizedOverviewSelection;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.util.StringTokenizer;

/**
 * Saves the coordinates and the size of dialogs selecting parameters in servicetoolb Customized overview.
 *
 */
public class CustomizedOverviewSettings {
    /**
    * Index for the selecting parameter dialog which defines which site type
    * has been selected.
    */
    static public final int SITE_DATA = 0;
    /**
    * Index for the selecting parameter dialog which define which parameter (items)
    * has been selected.
    */
    static public final int SELECT_PARAMETER = 1;

    /**
    * Standard font for the Customized Overview tool.
    */
    static public Font defaultFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, obronex.servicetool.businessLayer.helpers.PersistentData.txtDefaultFontSize);
    public static Font boltFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Arial"), Font.BOLD, obronex.servicetool.businessLayer.helpers.PersistentData.isFontScalable ? 10 : obronex.servicetool.businessLayer.helpers.PersistentData.txtDefaultFontSize);
    static public Font headerFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Arial"), Font.BOLD, obronex.servicetool.businessLayer.helpers.PersistentData.txtDefaultFontSize+1);

    static public final Color colorBG = new Color(227, 250, 255);
    static public final Color colorTableBG = new Color(206, 242, 252);
    static public final Color colorButton = new Color(126, 196, 221);


    static public double tableRowHeight = 18;


    /**
     * Slot 0 is the site data dialog and slot 1 the parameter selection dialog, matching SITE_DATA
     * and SELECT_PARAMETER; these arrays and dim must keep the same length.
     */
    private static int[] position_x = {300,400};
    private static int[] position_y = {300,400};
    private static Dimension[]  dim ={new Dimension(800, 600),   new Dimension(750, 550)};

    /**
    * Sets the actual coordinates and size of the different windows in the
    * customized overview
    * @param x the new windows left upper X coordinate
    * @param y the new windows left upper Y coordinate
    * @param width new width
    * @param height new Height
    * @param windowFrame defines with windows should be changed
    */
    public static void setCoordinates(int x, int y, double width, double height, int windowFrame) {
        // windowFrame must be SITE_DATA or SELECT_PARAMETER; any other value throws
        // ArrayIndexOutOfBoundsException before anything is stored.
        dim[windowFrame].setSize(width,height);
        position_x[windowFrame] = x;
        position_y[windowFrame] = y;
    }
    /**
    * Returns the string representation of the coordinates and size of the site
    * information window
    */
    public static String getSiteDataString(){
            // Format is "x-y-width-height", for example "300-300-800-600", which loadSettings
            // splits on "-"; a negative coordinate adds its own "-" and shifts the tokens when
            // read back.
            return Integer.toString(position_x[SITE_DATA]) +"-"+
                    Integer.toString(position_y[SITE_DATA]) +"-"+
                    Integer.toString((int)dim[SITE_DATA].getWidth()) +"-"+
                    Integer.toString((int)dim[SITE_DATA].getHeight());
    }
    /**
    * Returns the string representation of the coordinates and size of the window
    * for selecting parameters.
    */
    public static String getSelectParamString(){
            return Integer.toString(position_x[SELECT_PARAMETER]) +"-"+
                    Integer.toString(position_y[SELECT_PARAMETER])+"-"+
                    Integer.toString((int)dim[SELECT_PARAMETER].getWidth()) +"-"+
                    Integer.toString((int)dim[SELECT_PARAMETER].getHeight());
    }

    /**
    * For the window selected returns the size
    */

    public static Dimension getDimension(int windowFrame){
            // Returns the stored Dimension itself, so a caller that resizes it changes the saved
            // setting.
            return dim[windowFrame];
        }
    /**
    * For the window selected return the x coordinate
    */
    public static int getX(int windowFrame){
            return position_x[windowFrame];
        }
         /**
    * For the window selected return the y coordinate
    */
    public static int getY(int windowFrame){
            return position_y[windowFrame];
        }
    /**
    * Loads the values for the saved settings
    */
    public static void loadSettings(String value, int windowFrame){
        // Above a ratio of 1.2 the fonts are pinned to fixed sizes; at or below it they scale with
        // the ratio when fonts are scalable, for example 10 * 1.1 truncated to 11.
        if( viewSettings.dialogratio > 1.2) {
            defaultFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, 10);
            boltFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Arial"), Font.BOLD, 10);
            headerFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Arial"), Font.BOLD, 12);
        }
        else
        {
            defaultFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, (int)((obronex.servicetool.businessLayer.helpers.PersistentData.isFontScalable ? 10*viewSettings.dialogratio : obronex.servicetool.businessLayer.helpers.PersistentData.txtDefaultFontSize)));
            boltFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Arial"), Font.BOLD, (int)((obronex.servicetool.businessLayer.helpers.PersistentData.isFontScalable ? 10*viewSettings.dialogratio : obronex.servicetool.businessLayer.helpers.PersistentData.txtDefaultFontSize)));
            headerFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Arial"), Font.BOLD, (int)((obronex.servicetool.businessLayer.helpers.PersistentData.isFontScalable ? 12*viewSettings.dialogratio : obronex.servicetool.businessLayer.helpers.PersistentData.txtDefaultFontSize+1)));
        }

        // Reset first so that repeated calls do not keep multiplying the row height.
        tableRowHeight = 18;

        // The factor is width / 240 capped at 3, applied only when above 2; for example width 600
        // gives 2.5 and a row height of 18 * 2.5 * 0.6 = 27.
        if(Math.min(viewSettings.width / 240.0, 3) > 2.0) {
            // 60% of increased resolution scale
            tableRowHeight *= Math.min(viewSettings.width / 240.0, 3) * 0.6;
        }


        // A null or empty value keeps the current position and size for this window.
        if (value != null && !value.equals("")) {
            try {
                StringTokenizer temp = new StringTokenizer(value, "-");
                int savedX = Integer.parseInt(temp.nextToken());
                int savedY = Integer.parseInt(temp.nextToken());
                int savedWidth = Integer.parseInt(temp.nextToken());
                int savedHeight = Integer.parseInt(temp.nextToken());
                Dimension defDim = Toolkit.getDefaultToolkit().getScreenSize();
                // Falls back to the top left corner at screen size minus 100 only when both
                // coordinates, or both dimensions, exceed the screen; one oversized value alone is
                // kept.
                if((savedX > defDim.getWidth() && savedY > defDim.getHeight()) || savedWidth > defDim.getWidth() && savedHeight > defDim.getHeight()){
                    position_x[windowFrame] = 0;
                    position_y[windowFrame] = 0;
                    dim[windowFrame].setSize(defDim.getWidth()-100, defDim.getHeight()-100);
                } else {
                    position_x[windowFrame]= savedX;
                    position_y[windowFrame]= savedY;
                    dim[windowFrame].setSize(savedWidth, savedHeight);
                }
            }
            catch (NumberFormatException ex) {
                // Fewer than four tokens makes nextToken throw NoSuchElementException, which this
                // catch does not handle.
                ErrorHandler.report(ErrorHandler.ERROR,"?????","");
            }
        }
    }
    /*
            For all windows loads their saved settings when a customized overview is opened.
    */
    public static void loadAll() {
        // Both calls also recompute the fonts and row height; only the window position and size
        // differ per call.
        loadSettings(PersistentData.getStringValue("ViewSettingsCustomizedOverviewSelect", ""),SELECT_PARAMETER);
        loadSettings(PersistentData.getStringValue("ViewSettingsCustomizedOverviewSiteData", ""), SITE_DATA);
    }
    /**
    * Saves the size and coordinates of a window in persistent data when the window is
    * closed.
    * @param o the window which coordinates and size should be saved.
    */
    public static void saveToPersistentData(Object o) {
        // Only these two dialog types are saved; any other object, or null, is ignored.
        if (o instanceof CustomizedOverviewSelection) {
            PersistentData.setStringValue("ViewSettingsCustomizedOverviewSelect", getSelectParamString(), true);
        } else if (o instanceof CustomizedOverviewDialog) {
            PersistentData.setStringValue("ViewSettingsCustomizedOverviewSiteData", getSiteDataString(), true);
        }
    }

}
