/*
 * Shows and edits chart display settings as a two-column table, with row titles 0 to 8 in column 0
 * and their values, mostly choice lists, in column 1. The constructor picks the shared settings
 * object of either the SM or the plain graph manager, fills it once from persistent storage
 * through loadPersistentSettings, then builds the table. loadSettings copies the settings into the
 * table and saveSettings copies the table back, so both need build to have run first. Language
 * changes rebuild titles, lists and values, and actionPerformed opens editors and switches the
 * min/max cells on or off when the vertical scaling choice changes.
 */
package obronex.v2k.servicetool.widgets.Chart;

import com.sun.java.util.collections.Vector;

import obronex.servicetool.businessLayer.helpers.PersistentData;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.viewSettings;
import obronex.v2k.servicetool.widgets.PVTable;

import java.awt.BorderLayout;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Font;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

import veltaza.DictionaryEventObject;
import veltaza.DictionaryListener;
import veltaza.Translator;

import pv.awt.PVCell;
import pv.awt.PVColumn;
import pv.awt.PVMask;
import pv.awt.PVTableActionEvent;

/**
 * The constructor registers each instance as a language listener, so disposeObject has to be
 * called to unregister it when the panel is discarded.
 */
public class ChartSettings extends Panel implements ActionListener,DictionaryListener
{
   /**
    * Created anew by build, and every other method that touches the table reads it from here, so
    * none of them can run before build.
    */
   private PVTable m_table = null;

   private Color m_backgroundColor = ChartDefinitions.DEFAULT_BACKGROUND_COLOR;
   /**
    * Used for the grid lines and the current cell; rows 3 and 4 also start with this background
    * until loadSettings recolors them.
    */
   private Color m_panelColor = new Color(169,204,217);
   /**
    * Background of the title column and of the min/max cells while they are not editable.
    */
   private Color m_panelColorSelected = ChartDefinitions.DEFAULT_BACKGROUND_COLOR;
   /**
    * Replaced in the constructor by the color stored under TextfieldColorWriteAllowed, so the
    * value assigned here only lasts until then; used for value cells the user may edit.
    */
   private Color m_enabledCellColor = ChartDefinitions.DEFAULT_BACKGROUND_COLOR;

   /**
    * The size is 11 scaled by the view ratio when fonts are scalable, otherwise the fixed default
    * size; with ratio 1.5 it is (int)16.5 = 16. Used for the value column, the choice editor and
    * the min/max mask editors.
    */
   private Font defaultFont    = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"),Font.PLAIN,(int)(PersistentData.isFontScalable?11*viewSettings.ratio:PersistentData.txtDefaultFontSize));

   private Translator m_translator = new Translator();

    /**
     * The settings object picked by this panel's constructor (the SM or the plain graph manager's).
     */
    private GraphManagerSettings settings;

    /**
     * smVersion selects whose settings object this panel edits. The loaded flag on that object
     * makes the persistent values load only for the first panel built on it, so later panels show
     * the settings as they currently are in memory.
     */
    public ChartSettings(boolean smVersion)
    {
        super();
        setLayout(new BorderLayout());
        setBackground(m_backgroundColor);
        LanguageManager.instance().addLanguageChangeListener(this);

        // The default string is parsed as red 123, green 198, blue 222; a stored value in any
        // other form makes parseColor return null.
        m_enabledCellColor = parseColor(obronex.v2k.servicetool.util.PersistentData.getStringValue("TextfieldColorWriteAllowed","123-198-222"));

        if (smVersion) {
            settings = GraphManagerSM.instance().getSettings();
        } else {
            settings = GraphManager.instance().getSettings();
        }
        
        if (!settings.isPersistentDataLoaded()) {
            loadPersistentSettings(settings);
        }
        build();
    }

    /**
     * Undoes the registrations made by the constructor and build: after it the table is emptied
     * and the panel no longer receives languageChanged calls, so it is not meant to be used again.
     */
    public void disposeObject()
    {
        pv.awt.PVTable t = m_table;
        t.removeActionListener(this);
        t.removeAll();
        LanguageManager.instance().removeLanguageChangeListener(this);
        m_translator.dispose();
    }

    public void build()
    {
        // Same size rule as defaultFont, but a separate instance used only for the title column.
        Font leftColumnFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"),Font.PLAIN,(int)(PersistentData.isFontScalable?11*viewSettings.ratio:PersistentData.txtDefaultFontSize));

        // A new table on each call; calling build again adds another table to the panel, and only
        // the newest is kept in m_table.
        m_table = new PVTable();
        pv.awt.PVTable t = m_table;
        PVCell cell;

        t.reset();

        // No column header and no row labels, so only the two data columns are visible.
        t.setColumnHeaderHeight(0);
        t.setColumnAutoWidth(1);
        t.setRowLabelWidth(0);
        t.setBorderStyle(1);

        t.setCellRangeSelection(false);
        t.setCurrentCellBorder(0);
        t.setCurrentCellForeground(Color.black);
        t.setCurrentCellColor(m_panelColor);
        t.setSelectionBackground(null);
        // Edit events from the table arrive in actionPerformed.
        t.addActionListener(this);

        t.setVertGridLines(true);
        // Row height scales with the view ratio, e.g. 20 × 1.5 = 30 pixels.
        t.setRowsHeight((int)(20*viewSettings.ratio));

        t.setHorzGridLines(true);
        t.setGridLineColor(m_panelColor);
        t.setBackColor(m_panelColorSelected);

        // Column 0 holds the read-only row titles; its width scales from 130 at a view width of
        // 240, so a view width of 480 gives 260.
        PVColumn col = t.m_model.addColumn("");
        col.setAlignment(PVColumn.COLUMN_LEFT);
        col.setFont(leftColumnFont);
        col.setWidth((int)(130*(viewSettings.width/240.0)));
        col.setBackground(m_panelColorSelected);
        col.setEditable(false);

        // Column 1 holds the values, 70 wide at view width 240 and 140 at 480; the PVMask set on
        // it is the editor that rows 3 and 4 use for typed numbers.
        col = t.m_model.addColumn("");
        col.setFont(defaultFont);
        col.setWidth((int)(70*(viewSettings.width/240.0)));
        col.setAlignment(PVColumn.COLUMN_CENTER);
        col.setBackground(m_enabledCellColor);

        PVMask mask = new PVMask();
        col.setComponent(mask);

        setTableTitles(t);

        // Turns rows 0 to 2 and 5 to 8 into choice lists; rows 3 and 4 stay text cells for the min
        // and max numbers.
        setComboElements(t);

        //Min/max value cells
        cell = t.getCell(3,1);
        // Editable with the grid color for now; loadSettings later sets both editability and color
        // from the current vertical scaling.
        cell.setEditable(true);
        cell.setBackground(m_panelColor);
        cell = t.getCell(4,1);
        cell.setEditable(true);
        cell.setBackground(m_panelColor);

        // The table's choice editor gets the value font so list entries match the cell text.
        m_table.getChoiceComponent().setFont(defaultFont);
        add(m_table);
    }

    /**
     * Row numbers here must match setComboElements, loadSettings and saveSettings, which all
     * address values by the same rows 0 to 8; called again on a language change to overwrite the
     * titles in place.
     */
    public void setTableTitles(pv.awt.PVTable t)
    {

        t.m_model.setValueAt(LanguageManager.instance().simpleTranslateJAVA("History timeinterval"),0,0);
        t.m_model.setValueAt(LanguageManager.instance().simpleTranslateJAVA("Trend time interval"),1,0);
        t.m_model.setValueAt(LanguageManager.instance().simpleTranslateJAVA("Vertical scaling"),2,0);
        t.m_model.setValueAt(LanguageManager.instance().simpleTranslateJAVA("Min. datavalue "),3,0);
        t.m_model.setValueAt(LanguageManager.instance().simpleTranslateJAVA("Max. datavalue "),4,0);
        t.m_model.setValueAt(LanguageManager.instance().simpleTranslateJAVA("Chart points"),5,0);
        t.m_model.setValueAt(LanguageManager.instance().simpleTranslateJAVA("Draw style"),6,0);
        t.m_model.setValueAt(LanguageManager.instance().simpleTranslateJAVA("Vertical grid"),7,0);
        t.m_model.setValueAt(LanguageManager.instance().simpleTranslateJAVA("Horizontal grid"),8,0); 
    }

    /**
     * Each list cell is cleared before it is filled, so repeated calls after a language change
     * replace entries instead of adding duplicates; null presentations are skipped, so a list can
     * be shorter than its source Vector.
     */
    public void setComboElements(pv.awt.PVTable t)
    { 
        PVCell cell = t.getCell(0,1);//PVTable comboboxes are placed in col 1 cells.
        cell.setType(1);
        cell.removeAllListStrings();

        Vector timeinterval = settings.getHistoryTimeIntervalPresentations();
 
        for(int i=0;i<timeinterval.size();i++)
        {
            String str = (String)timeinterval.get(i);
            if(str != null)
              cell.addListString(str);
        }

        cell = t.getCell(1,1);//PVTable comboboxes are placed in col 1 cells.
        cell.setType(1);
        cell.removeAllListStrings();

        Vector trendinterval = settings.getTrendTimeIntervalPresentations();
 
        for(int i=0;i<trendinterval.size();i++)
        {
            String str = (String)trendinterval.get(i);
            if(str != null)
              cell.addListString(str);
        }

        cell = t.getCell(2,1);//PVTable comboboxes are placed in col 1 cells.
        cell.setType(1);
        cell.removeAllListStrings();

        Vector verticalscaling = settings.getVerticalScalingPresentations();
 
        for(int i=0;i<verticalscaling.size();i++)
        {
            String str = (String)verticalscaling.get(i);
            if(str != null)
              cell.addListString(str);
        }

        cell = t.getCell(5,1);//PVTable comboboxes are placed in col 1 cells.
        cell.setType(1);
        cell.removeAllListStrings();

        Vector chartpoints = settings.getChartpointsPresentations();
 
        for(int i=0;i<chartpoints.size();i++)
        {
            String str = (String)chartpoints.get(i);
            if(str != null)
              cell.addListString(str);
        }

        cell = t.getCell(6,1);//PVTable comboboxes are placed in col 1 cells.
        cell.setType(1);
        cell.removeAllListStrings();

        Vector drawstyle = settings.getChartDrawStylePresentations();
 
        for(int i=0;i<drawstyle.size();i++)
        {
            String str = (String)drawstyle.get(i);
            if(str != null)
              cell.addListString(str);
        }

        cell = t.getCell(7,1);//PVTable comboboxes are placed in col 1 cells.
        cell.setType(1);
        cell.removeAllListStrings();

        Vector verticalgrid = settings.getVerticalGridPresentations();
 
        for(int i=0;i<verticalgrid.size();i++)
        {
            String str = (String)verticalgrid.get(i);
            if(str != null)
              cell.addListString(str);
        }

        cell = t.getCell(8,1);//PVTable comboboxes are placed in col 1 cells.
        cell.setType(1);
        cell.removeAllListStrings();

        Vector horizontalgrid = settings.getHorizontalGridPresentations();
 
        for(int i=0;i<horizontalgrid.size();i++)
        {
            String str = (String)horizontalgrid.get(i);
            if(str != null)
              cell.addListString(str);
        }

    }

    /**
     * Row 3 and 4 editability and color follow the current vertical scaling, then each value cell
     * is set from the settings; min and max are shown as double text, e.g. 10 becomes "10.0",
     * which saveSettings parses back.
     */
    public void loadSettings()
    {
        pv.awt.PVTable t = m_table;
        int verticalscaling = settings.getVerticalScaling();
        PVCell cell;
        //Min/max cells are only editable with fixed vertical scaling
        if(verticalscaling == GraphManagerSettings.eVerticalScalingFixed)
        {
            cell = t.getCell(3,1);
            cell.setEditable(true);
            cell.setBackground(m_enabledCellColor);
            cell = t.getCell(4,1);
            cell.setEditable(true);
            cell.setBackground(m_enabledCellColor);
        }
        else
        {
            cell = t.getCell(3,1);
            cell.setEditable(false);
            cell.setBackground(m_panelColorSelected);
            cell = t.getCell(4,1);
            cell.setEditable(false);
            cell.setBackground(m_panelColorSelected);
        }

        t.setValueAt(settings.getHistoryTimeIntervalPresentation(false),0,1);
        t.setValueAt(settings.getTrendTimeIntervalPresentation(false),1,1);
        t.setValueAt(settings.getVerticalScalingPresentation(false),2,1);

        t.setValueAt(String.valueOf(settings.getFixedMinYValue()),3,1);
        t.setValueAt(String.valueOf(settings.getFixedMaxYValue()),4,1);

        t.setValueAt(settings.getChartpointsPresentation(false),5,1);
        t.setValueAt(settings.getChartDrawStylePresentation(false),6,1);
        t.setValueAt(settings.getVerticalGridPresentation(false),7,1);
        t.setValueAt(settings.getHorizontalGridPresentation(false),8,1);
    }

    /**
     * Static so it can fill any settings object. Each stored string falls back to the default
     * given here, e.g. an unset ChartHistoryInterval becomes "1 hour"; the loaded flag is set
     * last, which keeps the constructor from calling this again for the same object.
     */
    public static void loadPersistentSettings(GraphManagerSettings settings)
    {
        settings.setHistoryTimeInterval(obronex.v2k.servicetool.util.PersistentData.getStringValue("ChartHistoryInterval","1 hour"),true);
        settings.setTrendTimeInterval(obronex.v2k.servicetool.util.PersistentData.getStringValue("ChartTrendInterval","10 min."),true);
        settings.setVerticalScaling(obronex.v2k.servicetool.util.PersistentData.getStringValue("ChartVerticalScaling",     "Automatic"),true);  
            
        // A stored value that is not a number makes Double.valueOf throw NumberFormatException
        // here, before the remaining settings and the loaded flag are set.
        settings.setFixedMinYValue  (Double.valueOf(obronex.v2k.servicetool.util.PersistentData.getStringValue    ("ChartFixedMinYValue",    "0" )).doubleValue());
        settings.setFixedMaxYValue  (Double.valueOf(obronex.v2k.servicetool.util.PersistentData.getStringValue    ("ChartFixedMaxYValue",    "10")).doubleValue());

        settings.setChartpoints(obronex.v2k.servicetool.util.PersistentData.getStringValue("ChartPoints", "On"),true);
        settings.setChartDrawStyle(obronex.v2k.servicetool.util.PersistentData.getStringValue("ChartDrawStyle","No holes"),true); 
        settings.setVerticalGrid(obronex.v2k.servicetool.util.PersistentData.getStringValue("ChartVerticalGrid","On"),true); 
        settings.setHorizontalGrid(obronex.v2k.servicetool.util.PersistentData.getStringValue("ChartHorizontalGrid","On"),true);
        settings.setPersistentDataLoaded(true);
    }

    /**
     * Copies the table into the settings and returns false only when min came out greater than
     * max, in which case the two are stored swapped: min 10 and max 5 become min 5 and max 10.
     */
    public boolean saveSettings()
    {
        boolean result = true;
        pv.awt.PVTable t = m_table;
        // Ends any active cell edit before the values are read, so they come from the table
        // itself.
        t.endCellEdit(true);
        // Text that does not parse as a number makes Double.valueOf throw; it is not caught here,
        // and both values are parsed before any setting is applied.
        double minY = Double.valueOf((String)t.getValueAt(3,1)).doubleValue();
        double maxY = Double.valueOf((String)t.getValueAt(4,1)).doubleValue();
        settings.setHistoryTimeInterval((String)t.getValueAt(0,1),false);
        settings.setTrendTimeInterval((String)t.getValueAt(1,1),false);
        settings.setVerticalScaling((String)t.getValueAt(2,1),false);

        settings.setFixedMinYValue(minY);
        settings.setFixedMaxYValue(maxY);

        settings.setChartpoints((String)t.getValueAt(5,1),false);
        settings.setChartDrawStyle((String)t.getValueAt(6,1),false);
        settings.setVerticalGrid((String)t.getValueAt(7,1),false);
        settings.setHorizontalGrid((String)t.getValueAt(8,1),false);

        if(settings.getFixedMinYValue() > settings.getFixedMaxYValue())
        {
            double max = settings.getFixedMaxYValue();
            double min = settings.getFixedMinYValue();
            settings.setFixedMinYValue(max);
            settings.setFixedMaxYValue(min);
            result = false; //Min and max values were swapped.
        }
        return result;
    }

    
     /**
      * Refreshes titles, then list entries, then values; loadSettings runs last so the value cells
      * show presentations that match the rebuilt lists.
      */
     @Override
     public void languageChanged(DictionaryEventObject e)
    {
        pv.awt.PVTable t = m_table;
        setTableTitles(t);
        setComboElements(t);
        loadSettings();
    }
    // ##############################  MISCELANEOUS &  HELPERS   ######################
    protected int getInteger(String name)
    {
      // Returns -1 for text that is not an integer and reports it as catastrophic; parseColor then
      // rejects the -1 through its range check.
      int result = -1;
      try
      {
         result = Integer.parseInt(name);
      }
      catch(NumberFormatException e)
      {
         ErrorHandler.report(ErrorHandler.CATASTROPHIC,"Error in data type",e);
         result = -1;
      }
      return result;
    }

    protected Color parseColor(String name)
    {
      // Accepts "r-g-b" with three components from 0 to 255, spaces around each allowed. Any other
      // token count returns null with no report, an out-of-range part such as "300-0-0" returns
      // null with a warning, and a non-numeric part is reported twice, once by getInteger and once
      // here.
      Color result = null;
      int r = -1;
      int g = -1;
      int b = -1;

      try
      {
         name = name.trim();
         StringTokenizer tok = new StringTokenizer(name,"-");
         if(tok.countTokens() == 3)
         {
           for (int i = 0; i < 3; i++)
           {
             String token = tok.nextToken().trim();
             switch (i)
             {
               // Each case breaks only when its value is in range and throws otherwise, so control
               // never falls through into the next case.
               case 0 : r = getInteger(token);
                        if (r >= 0 && r <= 255)
                          break;
                        else
                          throw new NumberFormatException("Color value is " + r + ". Must be between 0 and 255.");
               case 1 : g = getInteger(token);
                        if (g >= 0 && g <= 255)
                          break;
                        else
                          throw new NumberFormatException("Color value is " + g + ". Must be between 0 and 255.");
               case 2 : b = getInteger(token);
                        if  (b >= 0 && b <= 255)
                          break;
                        else
                          throw new NumberFormatException("Color value is " + b + ". Must be between 0 and 255.");
               default : break;
             }
           }
           result = new Color(r,g,b);
         }
      }
      catch(NumberFormatException e)
      {
         ErrorHandler.report(ErrorHandler.WARNING,"Error in data type",e);
      }
      return result;
    }

   @Override
   public void actionPerformed(ActionEvent e)
   {
      // Only the two event IDs checked in this method are handled; every other event is ignored.
      if( e.getID() == -16777207 ) //begin cell edit
      {
            PVTableActionEvent te = (PVTableActionEvent)e;
            pv.awt.PVTable tbl = (pv.awt.PVTable)te.getSource();

           // Only the value column opens editors; the title column is also set non-editable in
           // build.
           if( te.col == 1 )
           {
             if( tbl.getEditingComponent() == null ) //only start editing when no editor is active
             {
               tbl.startCellEdit(te.row, te.col);
               // Rows 3 and 4 use the PVMask editor set on column 1; the prompt character is set to
               // a blank.
               if(te.row==3 || te.row==4)//content is filled with a mask
               {
                 PVMask mask1 = (PVMask)tbl.getEditingComponent();
                 if (mask1!=null)
                 {
                    mask1.setFont(defaultFont);
                    mask1.setPromptChar(" ");
                 }
               }
              }
           }
        } //end if
        /////When user changes selection in choice component
        if( e.getID() == -16777208 ) //cell edited
        {
            PVTableActionEvent te = (PVTableActionEvent)e;
           // Only choice editors are handled here; finished text edits in rows 3 and 4 are not
           // copied by this branch.
           if(te.getEditingComponent() instanceof Choice)
           {
             if( te.col == 1 )
             {
               Choice choice = (Choice)te.getEditingComponent();
               String value  = choice.getSelectedItem();
               pv.awt.PVTable tbl = (pv.awt.PVTable)te.getSource();
               // Writes the chosen item into the table so saveSettings reads the new value.
               tbl.setValueAt(value,te.row,te.col);
               if(te.row==2)
               {
                 //Check if vertical scaling is automatic/fixed
                 //If it has been changed - set enabled status of min/max cells
                 String svalue = (String)tbl.getValueAt(2,1);
                 // Compares against the translated fixed-scaling text, so it matches only while
                 // the list shows translated presentations; the cell switching below repeats the
                 // rule in loadSettings.
                 if(svalue.equals(LanguageManager.instance().simpleTranslate(GraphManagerSettings.eVerticalScalingFixedPresentation)))
                 {
                   PVCell cell = tbl.getCell(3,1);
                   cell.setEditable(true);
                   cell.setBackground(m_enabledCellColor);
                   cell = tbl.getCell(4,1);
                   cell.setEditable(true);
                   cell.setBackground(m_enabledCellColor);
                 }
                 else
                 {
                   PVCell cell = tbl.getCell(3,1);
                   cell.setEditable(false);
                   cell.setBackground(m_panelColorSelected);
                   cell = tbl.getCell(4,1);
                   cell.setEditable(false);
                   cell.setBackground(m_panelColorSelected);
                 }
                 // Repaints so the new min/max cell colors show at once.
                 tbl.repaint();
               }
             }
           } // end if
       } //end if

    }

}
