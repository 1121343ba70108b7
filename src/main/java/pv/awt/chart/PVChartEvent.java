package pv.awt.chart;

import java.util.EventObject;

/**An extension of EventObject for describing PVChart events*/
public class PVChartEvent extends EventObject
{
//PUBLIC VARIABLES
	public	int			m_type;		//the event type
	/**
	 * Either chart may be null when the event concerns a single chart; the constructor stores
	 * whatever it is given.
	 */
	public	PVChart		m_chart1,	//the first chart affected by the event
						m_chart2;	//the second chart affected by the event
	public	int			m_row,		//the row affected by the event
						m_column;	//the column affected by the event

//CONSTRUCTOR
	/**
		Constructs a PVChartEvent object from the given source, type, charts, row and column.
	*/
	public PVChartEvent(Object source, int type, PVChart chart1, PVChart chart2, int row, int column)
	{
		// The source is passed to EventObject, which throws IllegalArgumentException when it is
		// null.
		super(source);
		m_type=type;
		m_chart1=chart1;
		m_chart2=chart2;
		m_row=row;
		m_column=column;
	}
}///////////////////////////////////////////////////////////////////////////////////////////////////////////
