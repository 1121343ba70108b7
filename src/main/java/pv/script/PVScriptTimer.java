/*
 * Rotates through a list of items on a background thread. Every m_delay milliseconds it fires an
 * action, and get hands out the next item in turn.
 */
package pv.script;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Vector;

public class PVScriptTimer extends PVScript implements Runnable
{
	public int m_delay = 200;
	public boolean m_fire = true;
	public Vector m_list = new Vector();
	transient Thread m_run;
	public transient int m_i = -1;


	public void init()
	{
		String s;

		if( (s=getParameter("delay" )) != null )
			m_delay = toInt(s);

		// The base init is not called here; comp returns the timer itself.
		setFormat(s=getParameter("format"));

		for( int i=-1; (s=getParameter("item"+(++i))) != null; )
			setItem(s, -1);
	}


	public Component comp()
	{
		return this;
	}


	public void start()
	{
		// Only one thread is started; stop clears m_run so start can create another.
		if( m_run == null )
		{
			m_run = new Thread(this);
			m_run.start();
		}
	}


	public void stop()
	{
		if( m_run != null )
		{
			m_run.interrupt();
			m_run.stop();
			m_run = null;
		}
	}


	public void setItem(Object o, int i)
	{
		// An index out of range, such as -1 or the size, appends instead of replacing.
		if( i >= 0 && i < m_list.size() )
			m_list.setElementAt(o, i);
		else
			m_list.addElement(o);
	}


	public void addTarget(Object o, String property, Object o2)
	{
		addTarget(o, "get", property, o2, 1234567);
	}


	// cycles through the items, wrapping around at the end
	public Object get()
	{
		int size = m_list.size();

		// With three items m_i runs 0, 1, 2, 0. An empty list returns null.
		if( ++m_i >= size )
			m_i = 0;

		if( m_i >= size )
			return null;

		return m_list.elementAt(m_i);
	}


	public void run()
	{
		for(;;)
		{
			try
			{
				// An interrupt during sleep just ends the wait early.
				Thread.sleep(m_delay);
			} catch( InterruptedException ex ) {}

			// No event fires with one item or none, since there is nothing to rotate.
			if( m_fire && m_list.size() > 1 )
				actionPerformed(new ActionEvent(this, 0, null));
		}
	}
}
