/*
 * Fixed-size button in the shared button color: 70 by 30 pixels by default, or the given width
 * with height 30.
 */
package obronex.v2k.servicetool.applicationlayer.customcontrols;

import obronex.v2k.servicetool.applicationlayer.obronexWidgets.ObronexButton;

import java.awt.Dimension;

public class CustomButton extends ObronexButton{
	
	public CustomButton(String text){
		this(text, 70, 30);
	}
	
	public CustomButton(String text, int width){
		this(text, width, 30);
	}
	
	public CustomButton(String text, int width, int height){
		super(text);
		Dimension dimension = new Dimension(width, height);
		// Giving the minimum, maximum and preferred sizes the same value keeps layout managers
		// from stretching or shrinking the button.
		setMinimumSize(dimension);
		setMaximumSize(dimension);
		setPreferredSize(dimension);
		setBackground(CustomColors.buttonColor);
	}
}
