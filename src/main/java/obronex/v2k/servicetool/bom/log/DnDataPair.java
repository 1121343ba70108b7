package obronex.v2k.servicetool.bom.log;

import obronex.v2k.servicetool.util.DnTimeStamp;

/**
 *
Datenpaar = Zeit - Datenwert<br>
besteht aus einem DnTimeStamp und einem double Wert<br>
 */

public class DnDataPair
{
    /** DnTimeStamp */
    protected DnTimeStamp   	m_TimeStamp;
    /**
     * The value is stored as a double whatever the storage type; booleans become 0 or 1.
     */
    protected double 	  	m_DoubleValue;
    protected String 	  	m_unit;

    /**
     * liest die Einheit des Messwertes aus
     * @return Einheit
     */
    public String getUnit()	{ return m_unit; }
    /**
     * fuellt das Datenobjekt mit der Einheit
     * @param newV Einheit als String
     */
    public void setUnit( String newV )	{ m_unit = newV; }

    /**
     * liefert den TimeStamp
     * @return The DnTimeStamp
     */
    public DnTimeStamp getTimeStamp() { return this.m_TimeStamp; }

    /**
     * liefert den Wert
     * @return the double value
     */
    public double getDoubleValue() { return this.m_DoubleValue; }
   /**
    * sets the Value
    * @param value double Value
    */
    public void setDoubleValue( double value ) { m_DoubleValue = value; }
 	/**
    * sets the TimeStamp
    * @param time
    */
    public void setTimeStamp( DnTimeStamp time ) { m_TimeStamp = time; }
}
