package pv.awt.chart;

import java.awt.Graphics;
import java.awt.event.MouseEvent;

public class PVChart3D extends PVChart
{
	boolean	m_zooming=false, m_rotating=false, m_translating=false;

	/**Translates, rotates or zooms the chart as the mouse is dragged*/
	void drag(MouseEvent e)
	{
		// A drag event at the same position as the last one changes nothing, so the repaint is
		// skipped.
		if(m_mouseX==e.getX() && m_mouseY==e.getY()) return;
		// A value of -1 marks the start of a drag; the anchor is set to the current point, so the
		// first step moves by zero.
		if(m_mouseX==-1)
		{
			m_mouseX=e.getX();
			m_mouseY=e.getY();
		}//end if
		// The modifier keys are checked before the mode flags, so a held Alt or Meta key
		// translates even while rotating or zooming is set.
		if(e.isAltDown() || e.isMetaDown() || m_translating)
		{
			m_transX+=e.getX()-m_mouseX;
			m_transY+=e.getY()-m_mouseY;
		}
		else if(e.isControlDown() || m_rotating)
		{
			// Every 100 pixels of drag turns the chart by one radian; rotation about Y is clamped
			// to the range -PI/2 to PI/2.
			m_rotY+=(e.getX()-m_mouseX)/100.0;
			if(m_rotY<-Math.PI/2.0) m_rotY=-Math.PI/2.0;
			if(m_rotY>Math.PI/2.0) m_rotY=Math.PI/2.0;
			m_rotX-=(e.getY()-m_mouseY)/100.0;
			if(m_rotX<-Math.PI/2.0) m_rotX=-Math.PI/2.0;
			// Rotation about X is kept between -PI/2 and 0, so the chart can tilt one way only.
			if(m_rotX>0) m_rotX=0;
		}
		else if(e.isShiftDown() || m_zooming)
		{
			// Every 50 pixels of vertical drag changes the Z translation by one unit; the floor of
			// .4 stops zooming in beyond that point.
			m_transZ+=(e.getY()-m_mouseY)/50.0;
			if(m_transZ<.4) m_transZ=.4;
		}
		else return;
		// The anchor moves only when some mode acted, because the bare return above leaves it
		// unchanged.
		m_mouseX=e.getX();
		m_mouseY=e.getY();
		repaint();
	}
	
	/**Returns whether dragging rotates the chart*/
	public boolean getRotating() { return m_rotating; }
	
	/**Gets the rotation of the chart along a given axis*/
	public double getRotation(String axis)
	{
		double val=0.0;
		// Both upper and lower case are accepted; a null or unknown axis returns 0.0.
		if("x".equals(axis) || "X".equals(axis)) val=m_rotX; else
		if("y".equals(axis) || "Y".equals(axis)) val=m_rotY; else
		if("z".equals(axis) || "Z".equals(axis)) val=m_rotZ;
		return val;
	}
	
	/**Gets the scale of the chart along a given axis*/
	public double getScale(String axis)
	{
		double val=0.0;
		if("x".equals(axis) || "X".equals(axis)) val=m_scaleX; else
		if("y".equals(axis) || "Y".equals(axis)) val=m_scaleY; else
		if("z".equals(axis) || "Z".equals(axis)) val=m_scaleZ;
		return val;
	}
	
	/**Returns whether dragging translates the chart*/
	public boolean getTranslating() { return m_translating; }
	
	/**Gets the translation of the chart along a given axis*/
	public double getTranslation(String axis)
	{
		double val=0.0;
		if("x".equals(axis) || "X".equals(axis))
		{
			val=m_transX;
		}//end if
		else if("y".equals(axis) || "Y".equals(axis))
		{
			val=m_transY;
		}//end else if
		else if("z".equals(axis) || "Z".equals(axis))
		{
			val=m_transZ;
		}//end else if
		return val;
	}

	/**Returns whether dragging zooms the chart*/
	public boolean getZooming() { return m_zooming; }

	/**Returns TRUE to indicate that this chart is for visualizing data in 3-space*/
	public boolean is3D() { return true; }
	
	/**Called to paint the object*/
	public void paint(Graphics g)
	{
		super.paint(g);
	}
	
	/**Sets whether dragging rotates the chart*/
	public void setRotating(boolean rotate)
	{
		m_rotating=rotate;
		// Rotating, translating and zooming exclude one another, so turning one on turns the other
		// two off.
		if(rotate) { m_zooming=false; m_translating=false; }
	}
	
	/**Sets the rotation of the chart along various axes*/
	public void setRotation(double x, double y, double z)
	{
		m_rotX=x;
		m_rotY=y;
		m_rotZ=z;
	}
	
	/**Sets the scale of the chart along various axes*/
	public void setScale(double x, double y, double z)
	{
		m_scaleX=x;
		m_scaleY=y;
		m_scaleZ=z;
	}
	
	/**Sets whether dragging translates the chart*/
	public void setTranslating(boolean translate)
	{
		m_translating=translate;
		if(translate) { m_zooming=false; m_rotating=false; }
	}
	
	/**Sets the translation of the chart along various axes*/
	public void setTranslation(double x, double y, double z)
	{
		m_transX=x;
		m_transY=y;
		m_transZ=z;
	}
	
	/**Sets whether dragging zooms the chart*/
	public void setZooming(boolean zoom)
	{
		m_zooming=zoom;
		if(zoom) { m_rotating=false; m_translating=false; }
	}
}///////////////////////////////////////////////////////////////////////////////////////////////////////////
