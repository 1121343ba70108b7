/*
 * Subclasses JOptionPane so that each constructor, after running the matching superclass
 * constructor, sets the pane's background to CustomColors.backgroundColor.
 */
package obronex.v2k.servicetool.applicationlayer.customdialogs;

import obronex.v2k.servicetool.applicationlayer.customcontrols.CustomColors;

import javax.accessibility.AccessibleComponent;
import javax.accessibility.AccessibleContext;
import javax.swing.Icon;
import javax.swing.JOptionPane;

public class OptionPane extends JOptionPane
{
	/**
	 * The superclass no-argument constructor runs implicitly before the colour is set.
	 */
	public OptionPane()
	{
		changeLookAndFeel();
	}

	public OptionPane(Object message)
	{
		super(message);
		changeLookAndFeel();
	}

	public OptionPane(Object message, int messageType) 
	{
		super(message, messageType);
		changeLookAndFeel();
	}

	public OptionPane(Object message, int messageType, int optionType) 
	{
		super(message, messageType, optionType);
		changeLookAndFeel();
	}

	public OptionPane(Object message, int messageType, int optionType, Icon icon) 
	{
		super(message, messageType, optionType, icon);
		changeLookAndFeel();
	}

	public OptionPane(Object message, int messageType, int optionType, Icon icon, Object[] options) 
	{
		super(message, messageType, optionType, icon, options);
		changeLookAndFeel();
	}

	public OptionPane(Object message, int messageType, int optionType, Icon icon, Object[] options, Object initialValue) 
	{
		super(message, messageType, optionType, icon, options, initialValue);
		changeLookAndFeel();
	}
	
	/**
	 * Sets the colour through the accessibility API: for a Swing component the AccessibleComponent
	 * passes setBackground on to the component itself, so the pane's own background changes. Any
	 * new constructor must call this too.
	 */
	private void changeLookAndFeel()
	{
		AccessibleContext accessibleContext = getAccessibleContext();
		
		AccessibleComponent accessibleComponent = accessibleContext.getAccessibleComponent();
		
		accessibleComponent.setBackground(CustomColors.backgroundColor);
	}
}
