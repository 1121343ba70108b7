/*
 * Keeps a list of targets in an AWT List, with buttons that add, edit, remove or reset entries
 * through TargetDialog. Items are held in the display form from Target.targetToString.
 * displayStringToString turns them back into compact strings when getTargets joins them. Every
 * button press ends by firing a property change and refreshing the buttons.
 */
package veltaza;

import java.awt.Button;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.List;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.StringTokenizer;

public class TargetsPanel
    extends    Panel
    implements ActionListener, ItemListener 
{
    protected List              list = new List(8);

    private Button              addButton = new Button("Add");
    private Button              editButton = new Button("Edit");
    private Button              removeButton = new Button("Remove");
    private Button              defaultButton = new Button("Default");    
    
    private PropertyChangeSupport propertySupport = new PropertyChangeSupport(this);
    
    public TargetsPanel() {
	super();
	GridBagLayout           gridBagLayout = new GridBagLayout();
	GridBagConstraints      gridBagConstraints = new GridBagConstraints();
	
	setLayout(gridBagLayout);
	
	list.addItemListener(this);	
	gridBagConstraints.gridx = 0;
	gridBagConstraints.gridy = 0;
	gridBagConstraints.gridwidth = 1;
	gridBagConstraints.gridheight = 6;
	gridBagConstraints.fill = gridBagConstraints.BOTH;
	gridBagConstraints.insets = new Insets(5, 5, 5, 5);
	gridBagConstraints.anchor = gridBagConstraints.NORTHWEST;
	gridBagConstraints.weightx = 100f;
	gridBagConstraints.weighty = 100f;
	gridBagLayout.setConstraints(list, gridBagConstraints);
	add(list);
        
	
	addButton.addActionListener(this);	
	gridBagConstraints.gridx = 1;
	gridBagConstraints.gridheight = 1;
	gridBagConstraints.fill = gridBagConstraints.HORIZONTAL;
	gridBagConstraints.weightx = 0f;
	gridBagConstraints.weighty = 0f;
	gridBagLayout.setConstraints(addButton, gridBagConstraints);
	add(addButton);
	editButton.addActionListener(this);	
	gridBagConstraints.gridy = 1;
	gridBagLayout.setConstraints(editButton, gridBagConstraints);
	add(editButton);
	removeButton.addActionListener(this);	
	gridBagConstraints.gridy = 2;
	gridBagLayout.setConstraints(removeButton, gridBagConstraints);
	add(removeButton);
	defaultButton.addActionListener(this);	
	gridBagConstraints.gridy = 3;
	gridBagLayout.setConstraints(defaultButton, gridBagConstraints);
	add(defaultButton);

	setSize(350, 300);
    }
    
    
    /**
     * Joins the compact forms with ';', so items "include abc" and "exclude x" give "abc;-x", and
     * an empty list gives "".
     */
    public String getTargets() {
	String result = "";
	for (int i=0; i<list.getItemCount(); i++) {
	    if (result.length() > 0) result += ";";
	    result += displayStringToString(list.getItem(i));	
	}
	return result;
    }
    /**
     * Replaces all items; StringTokenizer skips empty segments, so "a;;b" adds two targets. It
     * selects the first item when any exist but fires no change event.
     */
    public void setTargets(String value) {
	list.removeAll();
	
	StringTokenizer tokens = new StringTokenizer(value, ";");	
	while (tokens.hasMoreTokens()) {
	    add(Target.stringToTarget(tokens.nextToken()));
	}
	if (list.getItemCount() > 0) list.select(0);
	
	updateButtons();
    }
    /**
     * Reads two space-separated words: a first word of "include" gives no prefix and any other
     * gives "-", then the second word is appended and later words are dropped. Fewer than two
     * words throws NoSuchElementException.
     */
    public static String displayStringToString(String value) {
	String result = "";
	
	StringTokenizer tokens = new StringTokenizer(value, " ");
	if (tokens.nextToken().equals("include")) {
	    result += "";
	} else {
	    result += "-";		
	}
	result += tokens.nextToken();
	return result;
    }
    protected void add(Target target) {
	list.add(Target.targetToString(target, true));
    }

    /**
     * Edit and Remove need an item to act on, so they are disabled on an empty list; Add and
     * Default stay enabled.
     */
    protected void updateButtons() {
	editButton.setEnabled(list.getItemCount()>0);
	removeButton.setEnabled(list.getItemCount()>0);	
    }    

    
    public void itemStateChanged(ItemEvent event) {
	updateButtons();
    }
    public void actionPerformed(ActionEvent event) {
        if (event.getSource()==addButton) {   
	    TargetDialog dialog = new TargetDialog(null, new Target("",""));
	    if (dialog.showModal()) {
                add(dialog.getValue());
	    }
	    // The last item is selected even when the dialog was cancelled.
	    list.select(list.getItemCount() - 1);
        } else if (event.getSource()==editButton && list.getSelectedIndex() >= 0) {
	    TargetDialog dialog = new TargetDialog(null, Target.stringToTarget(displayStringToString(list.getItem(list.getSelectedIndex()))));
	    if (dialog.showModal()) {
	    	list.replaceItem(Target.targetToString(dialog.getValue(), true), list.getSelectedIndex());
	    }
	} else if (event.getSource()==removeButton && list.getSelectedIndex() >= 0) {
	    int i = list.getSelectedIndex();
	    list.remove(i);
	    // Keeps the selection at the same index, or moves it back one when the last item was
	    // removed.
	    if (i>=list.getItemCount()) i--;
	    list.select(i);
	} else if (event.getSource()==defaultButton) {
	    // Default replaces the whole list with five targets, each with an empty class name, for
	    // text, label, title, items and toolTipText.
	    list.removeAll();
	    add(new Target("","text"));
	    add(new Target("","label"));
	    add(new Target("","title"));
	    add(new Target("","items"));
	    add(new Target("","toolTipText"));	    
	    list.select(0);
	}

	// Runs after every action, including a cancelled dialog, so listeners hear of a change even
	// when nothing changed.
	changed();
	updateButtons();
    }
    
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertySupport.addPropertyChangeListener(listener);
    }
    
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertySupport.removePropertyChangeListener(listener);
    }
    
    protected void changed() {
        // With both values null, PropertyChangeSupport does not drop the event as unchanged, so
        // listeners always get it.
        propertySupport.firePropertyChange("", null, null);
    }    
}
