/*
 * A button fixed at 70 by 20 pixels unless given another size, filled with the shared button
 * colour.
 */
package obronex.v2k.servicetool.widgets.GUIElements;

import obronex.v2k.servicetool.applicationlayer.customcontrols.CustomColors;
import obronex.v2k.servicetool.applicationlayer.obronexWidgets.ObronexButton;

import java.awt.Dimension;

public class DnButton extends ObronexButton
{
	public DnButton(String text)
	{
		this(text,70,20);
	}
	public DnButton(String text, int width, int height)
	{
		super(text);
		// One Dimension serves as minimum, maximum and preferred size, so layouts that honour
		// these hints neither stretch nor shrink the button.
		Dimension	dim	=	new Dimension(width,height);
		this.setMinimumSize(dim);
		this.setMaximumSize(dim);
		this.setPreferredSize(dim);
		this.setBackground(CustomColors.buttonColor);
	}

}
