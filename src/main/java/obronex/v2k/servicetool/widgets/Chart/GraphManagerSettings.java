package obronex.v2k.servicetool.widgets.Chart;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.util.ControllerTimeStamp;
import obronex.v2k.servicetool.util.DnTimeStamp;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.PersistentData;

/**
 * Settings for the trend and history charts
 */
public class GraphManagerSettings
{
    //Interval constants
    final static public long eXIntervalOneMinute = 60 * 1000; // 1 min
    /**
     * Interval constants are compared with == in the getters, setters and reduceHistoryInterval,
     * so a new interval needs a case in each of them.
     */
    final static public long eXIntervalOneHour = 60 * 60 * 1000; // 1 hour
    final static public long eXIntervalTwelveHours = 12 * 60 * 60 * 1000; // 12 hours
    final static public long eXIntervalDaily = 24 * 60 * 60 * 1000; // 1 day
    final static public long eXIntervalWeekly = 7 * 24 * 60 * 60 * 1000; // 1 week
    /**
     * The 30L makes this product a long; as int, 30 days in milliseconds (2,592,000,000) would
     * overflow before widening.
     */
    final static public long eXIntervalMonthly = 30L * 24 * 60 * 60 * 1000; // 30 days
    
    /**
     * These English strings are the keys written to and matched against persistent data, and the
     * input to simpleTranslateJAVA; changing one makes stored settings unrecognised.
     */
    final static public String eXIntervalOneHourPresentation = "1 hour";
    final static public String eXIntervalTwelveHoursPresentation = "12 hours";
    final static public String eXIntervalDailyPresentation = "24 hours";
    final static public String eXIntervalWeeklyPresentation = "7 days";
    final static public String eXIntervalMonthlyPresentation = "30 days";

    // Used in history only
    private long m_XHistoryIntervalType = eXIntervalOneHour;
    /**
     * Trend windows in milliseconds, e.g. 300000 = 5 * 60 * 1000. Divided by the trend point count
     * to give the refresh period.
     */
    final static public long eTrend5mins = 300000;
    final static public long eTrend10mins = 600000;
    final static public long eTrend15mins = 900000;
    final static public long eTrend30mins = 1800000;
    final static public long eTrend60mins = 3600000;
    final static public long eTrend90mins = 5400000;

    /**
     * Native keys for the trend windows; persisted under "ChartTrendInterval" and matched by
     * setTrendTimeInterval.
     */
    final static public String eTrend5minsPresentation = "5 min.";
    final static public String eTrend10minsPresentation = "10 min.";
    final static public String eTrend15minsPresentation = "15 min.";
    final static public String eTrend30minsPresentation = "30 min.";
    final static public String eTrend60minsPresentation = "60 min.";
    final static public String eTrend90minsPresentation = "90 min.";

    // Used in trend only
    private long m_XTrendIntervalType = eTrend5mins;

    //Vertical scaling
    final static public int eVerticalScalingAutomatic = 0;
    /**
     * Only these two values are produced by setVerticalScaling; any other value gives an empty
     * presentation string.
     */
    final static public int eVerticalScalingFixed = 1;
    final static public String eVerticalScalingAutomaticPresentation = "Automatic";
    final static public String eVerticalScalingFixedPresentation = "Fixed";
    private int m_YScalingType = eVerticalScalingAutomatic;

    //FIXED_MIN_Y
    private double m_fixedMinYValue;

    //FIXED_MAX_Y
    private double m_fixedMaxYValue;

    //Chart points
    final static public int eChartpointsEnabled = 0;
    /**
     * Enabled is 0 and disabled is 1, so the int must not be read as a boolean flag.
     */
    final static public int eChartpointsDisabled = 1;
    final static public String eChartpointsEnabledPresentation = "On";
    final static public String eChartpointsDisabledPresentation = "Off";
    private int m_Chartpoints = eChartpointsEnabled;

    //Chart draw style
    final static public int CHARTDRAWSTYLE_HOLES = 0;
    /**
     * Drawing is done elsewhere; this class only stores the choice and maps it to and from its
     * presentation string.
     */
    final static public int CHARTDRAWSTYLE_NOHOLES = 1;

    /**
     * Persisted under "ChartDrawStyle" through getChartDrawStylePresentation(true).
     */
    final static public String chartdrawstyleHolesPresentation = "Holes";
    final static public String chartdrawstyleNoholesPresentation = "No holes";
    
    private int m_ChartDrawStyle = CHARTDRAWSTYLE_HOLES;

    /**
     * Read from persistent data in the constructor, and divides the trend window in
     * getXTrendRefreshMillisecs, so it must not be zero.
     */
    private int m_XTrendNumberOfPoints;
    /**
     * Fixed at 3000 by the constructor; rectifyShownHistoryRangeSM compares it with the number of
     * samples a range would need.
     */
    private int m_XHistoryNumberOfPoints;

    /**
     * Selects whether GraphManagerSM or GraphManager holds the trend mode and trend end time.
     */
    private boolean m_SMversion;
    
    /**
     * The vertical and horizontal constants are both true/false, so either pair gives the same
     * values.
     */
    final static public boolean eVerticalGridOn = true;
    final static public boolean eVerticalGridOff = false;
    final static public String eVerticalGridOnPresentation = "On";
    final static public String eVerticalGridOffPresentation = "Off";
    /**
     * The horizontal grid field starts from the vertical "on" constant; both are true, so the
     * start value is the same.
     */
    private boolean m_bEnableHorizontalGrid = eVerticalGridOn;

    final static public boolean eHorizontalGridOn = true;
    final static public boolean eHorizontalGridOff = false;
    final static public String eHorizontalGridOnPresentation = "On";
    final static public String eHorizontalGridOffPresentation = "Off";
    /**
     * The vertical grid field starts from the horizontal "on" constant; both are true, so the
     * start value is the same.
     */
    private boolean m_bEnableVerticalGrid = eHorizontalGridOn;

    /**
     * Starts false for each new instance; callers set it once the stored settings have been
     * applied.
     */
    private boolean persistentDataLoaded = false;

    /*
     * Constructor
     *
     */
    // TODO Make the the SM version affect the number of points 
    public GraphManagerSettings(boolean smVersion)
    {
        // TODO: Read these form persistent data

        m_fixedMinYValue = 0;
        // Default fixed Y range is 0..10 until setFixedMinYValue and setFixedMaxYValue are called.
        m_fixedMaxYValue = 10;

        // A stored value that is not an integer makes Integer.valueOf throw NumberFormatException,
        // and the constructor fails. With no stored value the default is 150 points.
        m_XTrendNumberOfPoints = Integer.valueOf(obronex.v2k.servicetool.util.PersistentData.getStringValue("ChartTrendPoints","150"));

        // History point count is not read from persistent data.
        m_XHistoryNumberOfPoints = 3000;

        m_SMversion = smVersion;
    }

    /**
     * Returns true if the persistent setting have been loaded.
     * Used to keep track if we read the stored settings the first time.
     * We don't want to read the stored settings again
     * since this will make the trend chart reset.
     *
     * @return
     */
    public boolean isPersistentDataLoaded()
    {
        return persistentDataLoaded;
    }

    /**
     * Set value to true when the persistent settings have been loaded the first.
     * Used to keep track if we read the stored settings the first time.
     * We don't want to read the stored settings again
     * since this will make the trend chart reset.
     */
    public void setPersistentDataLoaded(boolean pPersistentDataLoaded)
    {
        persistentDataLoaded = pPersistentDataLoaded;
    }

    /**
     * Returns the number of displayed points currently relevant
     * depending on if we are showing trend data or history data
     * If we don't show trend data then it must be history data
     *
     * @return
     */
    public int getXNumberOfPoints()
    {
        // The current mode comes from the singleton for this version, not from this object.
        if (m_SMversion)
        {
            if (GraphManagerSM.instance().InTrendMode())
            {
                return getXTrendNumberOfPoints();
            } else
            {
                return getXHistoryNumberOfPoints();
            }
        } else
        {
            if (GraphManager.instance().InTrendMode())
            {
                return getXTrendNumberOfPoints();
            } else
            {
                return getXHistoryNumberOfPoints();
            }
        }
    }

    /*
     * Returns the number of points used to show history data
     *
     * @return
     */
    public int getXHistoryNumberOfPoints()
    {
        return m_XHistoryNumberOfPoints;
    }

    /*
     * Returns the number of points used to show trend data
     *
     * @return
     */
    public int getXTrendNumberOfPoints()
    {
        return m_XTrendNumberOfPoints;
    }

    /*
     * Rectifies the selected history interval so we
     * do not show more data than which is collected.
     * If too much is shown the interval is reduced,
     * but never below one hour.
     * @return true if the setting has been changed
     */
    public boolean rectifyShownHistoryRangeSM()
    {
        boolean hasBeenReduced = false;

        final GraphManagerSM graphManagerSM = GraphManagerSM.instance();
        // Interval in ms becomes seconds, then samples. Example: 3600000 / 1000 = 3600 s, at a
        // sample rate of 3 gives 1200 points. Integer division runs before the conversion to
        // double.
        double numberOfPointsInSelectedRange = (m_XHistoryIntervalType/1000)/graphManagerSM.getGroupSampleRate(); //3600000/3 = 1200 points
        // Log period is in hours, e.g. 1 * 3600 / 3 = 1200 samples.
        double numberOfPointsInLogPeriod = (graphManagerSM.getGroupLogPeriod()*3600)/graphManagerSM.getGroupSampleRate();//(1)*3600/3 = 1200 points
        // One hour is never reduced, which ends the recursion. Each reduction gives a shorter
        // interval, so the number of calls is bounded by the five intervals.
        if(m_XHistoryIntervalType != eXIntervalOneHour && m_XHistoryNumberOfPoints < Math.min(numberOfPointsInSelectedRange,numberOfPointsInLogPeriod))
        {
            //reduce the range
            reduceHistoryInterval();
            // The flag reports only this call's reduction; the recursive result is discarded, but
            // one step is enough to return true.
            hasBeenReduced = true;
            //if necessary reduce further until reduction to one hour is reached
            rectifyShownHistoryRangeSM();
        }

        return hasBeenReduced;
    }

    /**
     * Helper function for either:
     * A: Set the interval range to the next smallest interval value
     * or
     * B: Set the interval to the lowest range which is support which is one hour.
     * If one hour already has been reached then don't reduce the range further
     *
     */
    private void reduceHistoryInterval()
    {
        // A value that is none of these constants is left unchanged.
        if (m_XHistoryIntervalType == this.eXIntervalTwelveHours)
        {
            //Reduce the range
            m_XHistoryIntervalType = eXIntervalOneHour;
        }
        else if (m_XHistoryIntervalType == this.eXIntervalDaily)
        {
            //Reduce the range
            m_XHistoryIntervalType = eXIntervalTwelveHours;
        }
        else if (m_XHistoryIntervalType == this.eXIntervalWeekly)
        {
            //Reduce the range
            m_XHistoryIntervalType = eXIntervalDaily;
        }
        else if (m_XHistoryIntervalType == this.eXIntervalMonthly)
        {
            //Reduce the range
            m_XHistoryIntervalType = eXIntervalWeekly;
        }
        // Don't reduce further than one hour
    }


    /**
     * Returns the current value used for the fixed scaling setting of the lowest probe value
     *
     * @return
     */
    public double getFixedMinYValue()
    {
        return m_fixedMinYValue;
    }

    /**
     * Sets the minimum value to use for the fixed vertical scaling setting
     *
     * @param minvalue
     */
    public void setFixedMinYValue(double minvalue)
    {
        m_fixedMinYValue = minvalue;
    }

    /**
     * Returns the current value used for the fixed scaling setting of highest probe value
     *
     * @return
     */
    public double getFixedMaxYValue()
    {
        return m_fixedMaxYValue;
    }

    /**
     * Sets the maximum value to use for the fixed vertical scaling setting
     *
     * @param maxvalue
     */
    public void setFixedMaxYValue(double maxvalue)
    {
        m_fixedMaxYValue = maxvalue;
    }
    /**
     * Returns the current Target history interval selected (the Target actual Time Window)
     *
     * @return
     */
    public long getXHistoryIntervalType()
    {
        return m_XHistoryIntervalType;
    }

    /**
     * Returns the time in milliseconds between each point of the trend chart
     *
     * @return
     */
    public long getXTrendRefreshMillisecs()
    {
        // Integer division truncates. Example: 300000 ms / 150 points = 2000 ms. A zero point
        // count throws ArithmeticException.
        return m_XTrendIntervalType / getXTrendNumberOfPoints();
    }

    /**
     * Returns the current time interval for the trend
     * Internal representation
     * @return
     */
    public long getXTrendTimeIntervalType()
    {
        return m_XTrendIntervalType;
    }



    /*
     * Returns the presentation string for the history time interval
     *
     */
    public Vector getHistoryTimeIntervalPresentations()
    {
        // The order here matches the order of the constants, from shortest to longest interval.
        Vector presentations = new Vector();
        presentations.add(LanguageManager.instance().simpleTranslateJAVA(eXIntervalOneHourPresentation));
        presentations.add(LanguageManager.instance().simpleTranslateJAVA(eXIntervalTwelveHoursPresentation));
        presentations.add(LanguageManager.instance().simpleTranslateJAVA(eXIntervalDailyPresentation));
        presentations.add(LanguageManager.instance().simpleTranslateJAVA(eXIntervalWeeklyPresentation));
        presentations.add(LanguageManager.instance().simpleTranslateJAVA(eXIntervalMonthlyPresentation));
        return presentations;
    }

    /*
     * Returns the current history settings time interval presentation
     * If bnative is false then the text is translated with simpleTranslate
     *
     */
    public String getHistoryTimeIntervalPresentation(boolean bnative)
    {
        // An unknown interval yields "", which is then passed to simpleTranslateJAVA when bnative
        // is false.
        String result = "";
        if (m_XHistoryIntervalType == eXIntervalOneHour)
        {
            result = eXIntervalOneHourPresentation;
        } else if (m_XHistoryIntervalType == eXIntervalTwelveHours)
        {
            result = eXIntervalTwelveHoursPresentation;
        } else if (m_XHistoryIntervalType == eXIntervalDaily)
        {
            result = eXIntervalDailyPresentation;
        } else if (m_XHistoryIntervalType == eXIntervalWeekly)
        {
            result = eXIntervalWeeklyPresentation;
        } else if (m_XHistoryIntervalType == eXIntervalMonthly)
        {
            result = eXIntervalMonthlyPresentation;
        }

        if (bnative)
        {
            return result;
        }
        return LanguageManager.instance().simpleTranslateJAVA(result);

    }

    /**
     * Saves only the native, untranslated strings, so the stored values stay the same when the
     * language changes. Trend point count and the loaded flag are not written here.
     */
    public void savePersistentSettings()
    {
        // The key names must match those used by whatever reads the settings back.
        obronex.v2k.servicetool.util.PersistentData.setStringValue("ChartHistoryInterval", getHistoryTimeIntervalPresentation(true), true);
        obronex.v2k.servicetool.util.PersistentData.setStringValue("ChartTrendInterval", getTrendTimeIntervalPresentation(true), true);
        obronex.v2k.servicetool.util.PersistentData.setStringValue("ChartVerticalScaling", getVerticalScalingPresentation(true), true);
        // Doubles are written with String.valueOf and need Double parsing when read back.
        obronex.v2k.servicetool.util.PersistentData.setStringValue("ChartFixedMinYValue", String.valueOf(getFixedMinYValue()), true);
        obronex.v2k.servicetool.util.PersistentData.setStringValue("ChartFixedMaxYValue", String.valueOf(getFixedMaxYValue()), true);
        obronex.v2k.servicetool.util.PersistentData.setStringValue("ChartPoints", getChartpointsPresentation(true), true);
        obronex.v2k.servicetool.util.PersistentData.setStringValue("ChartDrawStyle", getChartDrawStylePresentation(true), true);
        obronex.v2k.servicetool.util.PersistentData.setStringValue("ChartVerticalGrid", getVerticalGridPresentation(true), true);
        obronex.v2k.servicetool.util.PersistentData.setStringValue("ChartHorizontalGrid", getHorizontalGridPresentation(true), true);
    }

    /*
     * Sets the current history time interval by string presentation
     *
     * @param intervalPresentation    string presentation of the interval
     * @param bnative                 true if the interval presentation is just English
     *                                false if the interval presentation is using simpleTranslate
     */
    public void setHistoryTimeInterval(String intervalPresentation, boolean bnative)
    {
        // A null intervalPresentation throws NullPointerException here. The first match wins, so
        // two presentations that translate to the same text always resolve to the earlier one.
        if (intervalPresentation.equals(bnative ? eXIntervalOneHourPresentation
                : LanguageManager.instance().simpleTranslateJAVA(eXIntervalOneHourPresentation)))
        {
            m_XHistoryIntervalType = eXIntervalOneHour;
        } else if (intervalPresentation.equals(bnative ? eXIntervalTwelveHoursPresentation
                : LanguageManager.instance().simpleTranslateJAVA(eXIntervalTwelveHoursPresentation)))
        {
            m_XHistoryIntervalType = eXIntervalTwelveHours;
        } else if (intervalPresentation.equals(bnative ? eXIntervalDailyPresentation
                : LanguageManager.instance().simpleTranslateJAVA(eXIntervalDailyPresentation)))
        {
            m_XHistoryIntervalType = eXIntervalDaily;
        } else if (intervalPresentation.equals(bnative ? eXIntervalWeeklyPresentation
                : LanguageManager.instance().simpleTranslateJAVA(eXIntervalWeeklyPresentation)))
        {
            m_XHistoryIntervalType = eXIntervalWeekly;
        } else if (intervalPresentation.equals(bnative ? eXIntervalMonthlyPresentation
                : LanguageManager.instance().simpleTranslateJAVA(eXIntervalMonthlyPresentation)))
        {
            m_XHistoryIntervalType = eXIntervalMonthly;
        }
        // Unknown presentations are ignored
    }

    /*
     * Returns the presentation string for the trend time interval
     *
     */
    public Vector getTrendTimeIntervalPresentations()
    {
        Vector presentations = new Vector();
        presentations.add(LanguageManager.instance().simpleTranslateJAVA(eTrend5minsPresentation));
        presentations.add(LanguageManager.instance().simpleTranslateJAVA(eTrend10minsPresentation));
        presentations.add(LanguageManager.instance().simpleTranslateJAVA(eTrend15minsPresentation));
        presentations.add(LanguageManager.instance().simpleTranslateJAVA(eTrend30minsPresentation));
        presentations.add(LanguageManager.instance().simpleTranslateJAVA(eTrend60minsPresentation));
        presentations.add(LanguageManager.instance().simpleTranslateJAVA(eTrend90minsPresentation));
        return presentations;
    }

    /*
     * Returns the current trend settings time interval presentation
     * If bnative is false then the text is translated with simpleTranslate
     *
     */
    public String getTrendTimeIntervalPresentation(boolean bnative)
    {
        String result = "";
        if (m_XTrendIntervalType == eTrend5mins)
        {
            result = eTrend5minsPresentation;
        } else if (m_XTrendIntervalType == eTrend10mins)
        {
            result = eTrend10minsPresentation;
        } else if (m_XTrendIntervalType == eTrend15mins)
        {
            result = eTrend15minsPresentation;
        } else if (m_XTrendIntervalType == eTrend30mins)
        {
            result = eTrend30minsPresentation;
        } else if (m_XTrendIntervalType == eTrend60mins)
        {
            result = eTrend60minsPresentation;
        } else if (m_XTrendIntervalType == eTrend90mins)
        {
            result = eTrend90minsPresentation;
        }

        if (bnative)
        {
            return result;
        }
        return LanguageManager.instance().simpleTranslateJAVA(result);

    }

    /*
     * Set the current trend time interval
     * Information is stored in the setting: Target time window (m_XTrendIntervalType)
     */
    public void setTrendTimeInterval(String intervalPresentation, boolean bnative)
    {
        // Same matching rules as setHistoryTimeInterval: exact, case-sensitive equals on either
        // the native or the translated text.
        if (intervalPresentation.equals(bnative ? eTrend5minsPresentation
                : LanguageManager.instance().simpleTranslateJAVA(eTrend5minsPresentation)))
        {
            m_XTrendIntervalType = eTrend5mins;
        } else if (intervalPresentation.equals(bnative ? eTrend10minsPresentation
                : LanguageManager.instance().simpleTranslateJAVA(eTrend10minsPresentation)))
        {
            m_XTrendIntervalType = eTrend10mins;
        } else if (intervalPresentation.equals(bnative ? eTrend15minsPresentation
                : LanguageManager.instance().simpleTranslateJAVA(eTrend15minsPresentation)))
        {
            m_XTrendIntervalType = eTrend15mins;
        } else if (intervalPresentation.equals(bnative ? eTrend30minsPresentation
                : LanguageManager.instance().simpleTranslateJAVA(eTrend30minsPresentation)))
        {
            m_XTrendIntervalType = eTrend30mins;
        } else if (intervalPresentation.equals(bnative ? eTrend60minsPresentation
                : LanguageManager.instance().simpleTranslateJAVA(eTrend60minsPresentation)))
        {
            m_XTrendIntervalType = eTrend60mins;
        } else if (intervalPresentation.equals(bnative ? eTrend90minsPresentation
                : LanguageManager.instance().simpleTranslateJAVA(eTrend90minsPresentation)))
        {
            m_XTrendIntervalType = eTrend90mins;
        } 
        // Unknown presentations are ignored
    }

    /*
     * Returns the presentation string for the vertical scaling type
     *
     */
    public Vector getVerticalScalingPresentations()
    {
        Vector presentations = new Vector();
        presentations.add(LanguageManager.instance().simpleTranslateJAVA(eVerticalScalingAutomaticPresentation));
        presentations.add(LanguageManager.instance().simpleTranslateJAVA(eVerticalScalingFixedPresentation));

        return presentations;
    }

    /*
     * returns the current vertical scaling type
     * If bnative is false then the text is translated with simpleTranslate
     *
     */
    public String getVerticalScalingPresentation(boolean bnative)
    {
        String result = "";
        if (m_YScalingType == eVerticalScalingAutomatic)
        {
            result = eVerticalScalingAutomaticPresentation;
        } else if (m_YScalingType == eVerticalScalingFixed)
        {
            result = eVerticalScalingFixedPresentation;
        }
        if (bnative)
        {
            return result;
        }

        return LanguageManager.instance().simpleTranslateJAVA(result);

    }

    /*
     * set the current vertical scaling type
     *
     * @param scalingPresentation    string presentation of the scaling type
     * @param bnative                true if the scaling type presentation is just English
     *                               false if the scaling type presentation is using simpleTranslate
     */
    public void setVerticalScaling(String scalingPresentation, boolean bnative)
    {
        if (scalingPresentation.equals(bnative ? eVerticalScalingAutomaticPresentation
                : LanguageManager.instance().simpleTranslateJAVA(eVerticalScalingAutomaticPresentation)))
        {
            m_YScalingType = eVerticalScalingAutomatic;
        } else if (scalingPresentation.equals(bnative ? eVerticalScalingFixedPresentation
                : LanguageManager.instance().simpleTranslateJAVA(eVerticalScalingFixedPresentation)))
        {
            m_YScalingType = eVerticalScalingFixed;
        }
        // Unknown presentations are ignored
    }

    /*
     * return the current vertical scaling type
     *
     * @return the current value
     */
    public int getVerticalScaling()
    {
        return m_YScalingType;
    }

    /*
     * Returns the presentation string for the chartpoints setting
     *
     */
    public Vector getChartpointsPresentations()
    {
        Vector presentations = new Vector();
        presentations.add(LanguageManager.instance().simpleTranslateJAVA(eChartpointsEnabledPresentation));
        presentations.add(LanguageManager.instance().simpleTranslateJAVA(eChartpointsDisabledPresentation));

        return presentations;
    }

    /*
     * returns the current chartpoint setting
     * If bnative is false then the text is translated with simpleTranslate
     *
     */
    public String getChartpointsPresentation(boolean bnative)
    {
        String result = "";
        if (m_Chartpoints == eChartpointsEnabled)
        {
            result = eChartpointsEnabledPresentation;
        } else if (m_Chartpoints == eChartpointsDisabled)
        {
            result = eChartpointsDisabledPresentation;
        }
        if (bnative)
        {
            return result;
        }

        return LanguageManager.instance().simpleTranslateJAVA(result);

    }

    /*
     * Enables or disables chartpoints
     *
     * @param chartpointsPresentation    string presentation of the chartpoints setting
     * @param bnative                    true if the presentation is just English
     *                                   false if the presentation is using simpleTranslate
     */
    public void setChartpoints(String chartpointsPresentation, boolean bnative)
    {
        if (chartpointsPresentation.equals(bnative ? eChartpointsEnabledPresentation
                : LanguageManager.instance().simpleTranslateJAVA(eChartpointsEnabledPresentation)))
        {
            m_Chartpoints = eChartpointsEnabled;
        } else if (chartpointsPresentation.equals(bnative ? eChartpointsDisabledPresentation
                : LanguageManager.instance().simpleTranslateJAVA(eChartpointsDisabledPresentation)))
        {
            m_Chartpoints = eChartpointsDisabled;
        }
        // Unknown presentations are ignored
    }

    /*
     * return the current chartpoints setting
     *
     * @return the current value
     */
    public int getChartpoints()
    {
        return m_Chartpoints;
    }

    /*
     * return the current Chart draw style setting
     *
     * @return the current value
     */
    public int getChartDrawStyle()
    {
        return m_ChartDrawStyle;
    }

    /*
     * Returns the presentation string for the chartdrawstyle setting
     *
     */
    public Vector getChartDrawStylePresentations()
    {
        Vector presentations = new Vector();
        presentations.add(LanguageManager.instance().simpleTranslateJAVA(chartdrawstyleHolesPresentation));
        presentations.add(LanguageManager.instance().simpleTranslateJAVA(chartdrawstyleNoholesPresentation));

        return presentations;
    }

    /*
     * returns the current chartdrawstyle setting
     * If bnative is false then the text is translated with simpleTranslate
     *
     */
    public String getChartDrawStylePresentation(boolean bnative)
    {
        String result = "";
        if (m_ChartDrawStyle == CHARTDRAWSTYLE_HOLES)
        {
            result = chartdrawstyleHolesPresentation;
        } else if (m_ChartDrawStyle == CHARTDRAWSTYLE_NOHOLES)
        {
            result = chartdrawstyleNoholesPresentation;
        }
        if (bnative)
        {
            return result;
        }

        return LanguageManager.instance().simpleTranslateJAVA(result);

    }

    /*
     * Sets the chartdrawstyle
     *
     * @param chartdrawstylePresentation    string presentation of the chartdrawstyle setting
     * @param bnative                       true if the presentation is just English
     *                                      false if the presentation is using simpleTranslate
     */
    public void setChartDrawStyle(String chartdrawstylePresentation, boolean bnative)
    {
        if (chartdrawstylePresentation.equals(bnative ? chartdrawstyleHolesPresentation
                : LanguageManager.instance().simpleTranslateJAVA(chartdrawstyleHolesPresentation)))
        {
            m_ChartDrawStyle = CHARTDRAWSTYLE_HOLES;
        } else if (chartdrawstylePresentation.equals(bnative ? chartdrawstyleNoholesPresentation
                : LanguageManager.instance().simpleTranslateJAVA(chartdrawstyleNoholesPresentation)))
        {
            m_ChartDrawStyle = CHARTDRAWSTYLE_NOHOLES;
        }
        // Unknown presentations are ignored
    }

    /*
     * return the current vertical grid setting
     *
     * @return the current value
     */
    public boolean getVerticalGrid()
    {
        return m_bEnableVerticalGrid;
    }

    /*
     * Returns the presentation string for the vertical grid setting
     *
     */
    public Vector getVerticalGridPresentations()
    {
        Vector presentations = new Vector();
        presentations.add(LanguageManager.instance().simpleTranslateJAVA(eVerticalGridOnPresentation));
        presentations.add(LanguageManager.instance().simpleTranslateJAVA(eVerticalGridOffPresentation));

        return presentations;
    }

    /*
     * returns the current vertical grid setting
     * If bnative is false then the text is translated with simpleTranslate
     *
     */
    public String getVerticalGridPresentation(boolean bnative)
    {
        String result = "";
        // Any false value shows as "Off"; there is no third state for a boolean.
        if (m_bEnableVerticalGrid == eVerticalGridOn)
        {
            result = eVerticalGridOnPresentation;
        } else
        {
            result = eVerticalGridOffPresentation;
        }
        if (bnative)
        {
            return result;
        }

        return LanguageManager.instance().simpleTranslateJAVA(result);

    }

    /*
     * Enables or disables vertical grid
     *
     * @param verticalPresentation    string presentation of the vertical grid setting
     * @param bnative                 true if the presentation is just English
     *                                false if the presentation is using simpleTranslate
     */
    public void setVerticalGrid(String verticalPresentation, boolean bnative)
    {
        if (verticalPresentation.equals(bnative ? eVerticalGridOnPresentation
                : LanguageManager.instance().simpleTranslateJAVA(eVerticalGridOnPresentation)))
        {
            m_bEnableVerticalGrid = eVerticalGridOn;
        } else if (verticalPresentation.equals(bnative ? eVerticalGridOffPresentation
                : LanguageManager.instance().simpleTranslateJAVA(eVerticalGridOffPresentation)))
        {
            m_bEnableVerticalGrid = eVerticalGridOff;
        }
        // Unknown presentations are ignored
    }

    /*
     * return the current horizontal grid setting
     *
     * @return the current value
     */
    public boolean getHorizontalGrid()
    {
        return m_bEnableHorizontalGrid;
    }

    /*
     * Returns the presentation string for the horizontal grid setting
     *
     */
    public Vector getHorizontalGridPresentations()
    {
        Vector presentations = new Vector();
        presentations.add(LanguageManager.instance().simpleTranslateJAVA(eHorizontalGridOnPresentation));
        presentations.add(LanguageManager.instance().simpleTranslateJAVA(eHorizontalGridOffPresentation));

        return presentations;
    }

    /*
     * returns the current horizontal grid setting
     * If bnative is false then the text is translated with simpleTranslate
     *
     */
    public String getHorizontalGridPresentation(boolean bnative)
    {
        String result = "";
        if (m_bEnableHorizontalGrid == eHorizontalGridOn)
        {
            result = eHorizontalGridOnPresentation;
        } else
        {
            result = eHorizontalGridOffPresentation;
        }
        if (bnative)
        {
            return result;
        }

        return LanguageManager.instance().simpleTranslateJAVA(result);

    }

    /*
     * Enables or disables horizontal grid
     *
     * @param horizontalPresentation    string presentation of the horizontal grid setting
     * @param bnative                   true if the presentation is just English
     *                                  false if the presentation is using simpleTranslate
     */
    public void setHorizontalGrid(String horizontalPresentation, boolean bnative)
    {
        if (horizontalPresentation.equals(bnative ? eHorizontalGridOnPresentation
                : LanguageManager.instance().simpleTranslateJAVA(eHorizontalGridOnPresentation)))
        {
            m_bEnableHorizontalGrid = eHorizontalGridOn;
        } else if (horizontalPresentation.equals(bnative ? eHorizontalGridOffPresentation
                : LanguageManager.instance().simpleTranslateJAVA(eHorizontalGridOffPresentation)))
        {
            m_bEnableHorizontalGrid = eHorizontalGridOff;
        }
        // Unknown presentations are ignored
    }

    /**
     * Return a timestamp object based on the local winter time with start time of
     * the trend interval, which is the trend interval end time minus the
     * selected trend interval
     * @return DnTimeStamp
     */
    public DnTimeStamp getTrendIntervalStartTime()
    {
        // Takes only the time zone and daylight saving flag from the current controller clock; a
        // missing current device throws here.
        ControllerTimeStamp ts = DnBomManager.instance().getCurrentDevice().getControllerTimeStamp();

        DnTimeStamp endtimeStamp = getTrendIntervalEndTime();
        long trendEndtimelong = endtimeStamp.getLocalWinterTimeInMillis();
        // Example: an end time of 12:05 with a 5-minute window gives a start of 12:00, in local
        // winter time.
        long trendStarttimelong = trendEndtimelong - m_XTrendIntervalType;
        return new DnTimeStamp(trendStarttimelong, ts.getTimeZone(), ts.isUsingDayLightSavning());
    }

    /**
     * Return a timestamp object based on the local winter time with end time of the trend interval
     * @return end time of last trend interval
     */
    public DnTimeStamp getTrendIntervalEndTime()
    {
        DnTimeStamp endTrendTime;

        if (m_SMversion)
        {
            // If no end time is set yet then update with current time
            endTrendTime = GraphManagerSM.instance().getTrendEndTime();
            // The end time is created lazily on first use from the controller clock and stored in
            // the manager, so later calls return the same stored end time.
            if(endTrendTime == null)
            {
                // Initialize the end time with the controller's current time
                ControllerTimeStamp ts = DnBomManager.instance().getCurrentDevice().getControllerTimeStamp();
                GraphManagerSM.instance().setTrendEndTime(new DnTimeStamp(ts));
                // Reads back the stored value rather than the new object, so the result is
                // whatever the manager holds.
                endTrendTime = GraphManagerSM.instance().getTrendEndTime();
            }
        } else
        {
            endTrendTime = GraphManager.instance().getTrendEndTime();
            // If no end time is set yet then update with current time
            if(endTrendTime == null)
            {
                // Initialize the end time with the controller's current time
                ControllerTimeStamp ts = DnBomManager.instance().getCurrentDevice().getControllerTimeStamp();
                GraphManager.instance().setTrendEndTime(new DnTimeStamp(ts));
                endTrendTime = GraphManager.instance().getTrendEndTime();
            }
        }

        return endTrendTime;
    }

    /**
     * Set the end time of the trend interval
     *
     * @param timestamp
     */
    public void setTrendIntervalEndTime(DnTimeStamp timestamp)
    {
        // A null timestamp is passed through unchanged; the next getTrendIntervalEndTime call then
        // sets it again from the controller clock.
        if (m_SMversion)
        {
            GraphManagerSM.instance().setTrendEndTime(timestamp);
        } else
        {
            GraphManager.instance().setTrendEndTime(timestamp);
        }
    }


}
