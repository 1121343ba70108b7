package obronex.v2k.servicetool.applicationlayer.customcontrols;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Button that opens a popup of components and disables itself once every component is disabled.
 */
public class ButtonMenu extends JButton implements ActionListener, PropertyChangeListener {
	private JPopupMenu menu = new JPopupMenu();

	public ButtonMenu(Icon icon) {
		super(icon);
		menu.setLayout(new FlowLayout());
		setMargin(new Insets(0, 0, 0, 0));
		addActionListener(this);
	}

	public ButtonMenu(String text) {
		super(text);
		menu.setLayout(new FlowLayout());
		setMargin(new Insets(0, 0, 0, 0));
		addActionListener(this);
	}
	
	/**
	 *  Adds a component to the Menu
	 */
	@Override
	public Component add(Component c){
		//add propertyChangeListener, to listen to enabled/disabled events
		c.addPropertyChangeListener("enabled",this);
		// Only components added through these methods are watched for enabled changes. Plain
		// titles are not.
		return menu.add(c);
	}
	
	public Component add(JMenuItem menu){
		menu.addPropertyChangeListener("enabled",this);
		return this.menu.add(menu);
	}
	
	public Component add(String title){
		return this.menu.add(title);
	}
	
	//when clicked button shows menu at its right edge
    @Override
	public void actionPerformed(ActionEvent e) {		
		if (e.getSource() == this){
			// A second click while the popup is open does nothing.
			if (menu.isVisible() == false){
				menu.show(this, getWidth(), 0);
			} 
		}
	}

    //if enabled state changes on a menu component, the button is disabled 
    //if all menu components are disabled
	@Override
    public void propertyChange(PropertyChangeEvent evt) {
		// An empty menu yields false and so disables the button.
		boolean enabled = false;
		for (Component c:menu.getComponents())
			enabled |= c.isEnabled();
		setEnabled(enabled);
		// the menu is hidden whenever an enabled state changes
        menu.setVisible(false);
	}
	
	public void setMenuBackgroundColor(Color bg){
		menu.setBackground(bg);
	}
}
