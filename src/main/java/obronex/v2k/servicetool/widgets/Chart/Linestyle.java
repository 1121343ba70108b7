package obronex.v2k.servicetool.widgets.Chart;

import java.awt.Color;
import java.awt.Shape;

/**
 * The drawing style of one graph line: its colour and the shape of its data points (null for no
 * shape).
 */
public class Linestyle
{
	private Color color;
	private Shape shape;

	public Linestyle(Color color, Shape shape)
	{
		this.color = color;
		this.shape = shape;
	}

	public Color getColor()
	{
		return color;
	}

	public Shape getShape()
	{
		return shape;
	}

	/**
	 * Only the shape can change; null removes the point markers while the colour stays.
	 */
	public void setShape(Shape shape)
	{
		this.shape = shape;
	}
}
