/*
 * Holds one named series of GraphCoordinate points for a probe number, together with text
 * metadata, units, a sample rate and an enabled flag. Points are appended by addCoordinate and
 * dropped from the front by leftShiftCoordinates once they are older than the start of the trend
 * interval. That start time comes from the settings of the SM or the plain graph manager, as
 * chosen by the constructor flag. The set holds at most one GraphDataSetListener at a time.
 */
package obronex.v2k.servicetool.widgets.Chart;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.util.DnTimeStamp;

import java.util.TooManyListenersException;

/**
 * A graph data set is a set of coordinates to be drawn in a chart
 */
public class GraphDataSet
{
    // ###################  PRIVATE DATA    ##########################
    private String m_name;
    private String m_description;
    private String m_shortdescription;
    private String m_XUnit;
    private String m_YUnit;
    private double mSampleRate;
    private int mnProbeNumber;
    private GraphDataSetListener meventListener = null;
    /**
     * Chooses which graph manager's settings leftShiftCoordinates reads the trend start time from.
     */
    private boolean mSMversion;
    /**
     * Unit text and code are given only by the five-argument constructor; otherwise they stay
     * empty text and 0.
     */
    private String unitstr = "";
    private int unit=0;

    /**
     * Coordinates in insertion order; leftShiftCoordinates treats index 0 as the oldest.
     */
    private Vector m_DataCoordinates;
    private boolean mbEnabled;

    // ###################  CONSTRUCTORS    ##########################
    public GraphDataSet(String name,int probenumber,boolean smVersion)
    {
        mnProbeNumber = probenumber;
        m_name = name;
        m_DataCoordinates = new Vector();
        mbEnabled = true;
        mSampleRate = 0;  //Default sample rate is 0
        mSMversion = smVersion;
    }

    public GraphDataSet(String name,int probenumber,boolean smVersion, String unitstr,int unit)
    {
        mnProbeNumber = probenumber;
        m_name = name;
        m_DataCoordinates = new Vector();
        mbEnabled = true;
        mSampleRate = 0;  //Default sample rate is 0
        mSMversion = smVersion;
        this.unitstr = unitstr;
        this.unit = unit;
    }
	
    public String getunitstr(){
        return unitstr;
    }
    
    public int getUnit(){
        return unit;
    }
    
    public int getProbeNumber(){
        return mnProbeNumber;
    }
    
    public boolean getEnabled(){
        return mbEnabled;
    }
    
    public void setEnabled(boolean enable){
        mbEnabled = enable;
    }

  // ###################  PUBLIC METHODS  ##########################
    public String getName(){
        return m_name;
    }

    public String getDescription(){
        return m_description;
    }

    public void setDescription(String description){
        m_description = description;
    }

    public String getShortDescription(){
        return m_shortdescription;
    }

    public void setShortDescription(String description){
        m_shortdescription = description;
    }

    public String getXUnit(){
        return m_XUnit;
    }

    public void setXUnit(String unit){
        m_XUnit = unit;
    }

    public String getYUnit(){
        return m_YUnit;
    }

    public void setYUnit(String unit){
        m_YUnit = unit;
    }

    /**
     * Removes coordinates from the front while their time is before the trend start and stops at
     * the first that is not, so it relies on points being added in ascending time. With the start
     * at 10:00 and points at 9:58, 9:59 and 10:01, the first two are removed; an empty Vector is
     * left as it is.
     */
    public void leftShiftCoordinates()
    {
      DnTimeStamp trendStartTime;

      if (mSMversion) {
          trendStartTime = GraphManagerSM.instance().getSettings().getTrendIntervalStartTime();
      } else {
          trendStartTime = GraphManager.instance().getSettings().getTrendIntervalStartTime();
      }

      //Remove coordinates older than the trend interval start
      if (!m_DataCoordinates.isEmpty())
      {
          GraphCoordinate coord = (GraphCoordinate)m_DataCoordinates.get(0);
          // Both sides are compared as daylight-saving formatted milliseconds, so point time and
          // trend start use the same representation.
          while(coord != null && coord.getTimeStamp().getObronexTimeFormatter().getDaylightSavingFormatedTimeInMillis() <  
                  trendStartTime.getObronexTimeFormatter().getDaylightSavingFormatedTimeInMillis())
          {
              m_DataCoordinates.remove(coord);
              coord = null;

              if (!m_DataCoordinates.isEmpty())
              {
                  coord = (GraphCoordinate)m_DataCoordinates.get(0);
              }
          }
      }
    }

    public void addCoordinate(GraphCoordinate coord)
    {
        m_DataCoordinates.add(coord);
    }

    /**
     * Returns the internal Vector itself, so changes made by a caller alter this set.
     */
    public Vector getCoordinates(){
        return m_DataCoordinates;
    }

    public void clearCoordinates(){
        m_DataCoordinates.removeAllElements();
    }

    /**
     * Only one listener is held; a second add before removeEventListener throws
     * TooManyListenersException.
     */
    public void addEventListener(GraphDataSetListener listener) throws TooManyListenersException
    {
      if (meventListener != null)
     throw new TooManyListenersException();
   else
       meventListener = listener;
    }

    /**
     * Empties the single listener slot, which lets a new listener be added.
     */
    public void removeEventListener(GraphDataSetListener listener)
    {
      meventListener = null;
    }

    public double getSampleRate()
    {
        return mSampleRate;
    }
    
    public void setSampleRate(double sampleRate)
    {
        mSampleRate = sampleRate;
    }

}
