/*
 * Edits one Target in a modal dialog: a component name, a property name and an include or exclude
 * choice. setValue copies a Target into the controls, getValue builds a new Target from them, and
 * canClose refuses to close while both names are empty.
 */
package veltaza;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.TextField;
import java.awt.Window;

public class TargetDialog extends ModalDialog {
    
    private Label           classNameLabel = new Label("Component name:");
    private Label           propertyNameLabel = new Label("Property name:");    

    private TextField       className = new TextField("", 16);
    private TextField       propertyName = new TextField("", 16);    
    /**
     * Sharing one CheckboxGroup makes include and exclude exclusive, so selecting one clears the
     * other.
     */
    private CheckboxGroup   type = new CheckboxGroup();
    private Checkbox        include = new Checkbox("Include", type, true);
    private Checkbox        exclude = new Checkbox("Exclude", type, false);    
    
    public TargetDialog(Window parent, Target initValue) {
        super(parent, "Target");
        // setValue can run before the layout code because the field initializers have created
        // every control by the time the superclass constructor returns.
        setValue(initValue);
        
        GridBagLayout           gridBagLayout = new GridBagLayout();
        GridBagConstraints      gridBagConstraints = new GridBagConstraints();
        
        setLayout(gridBagLayout);
        
        // One constraints object serves every control, and later blocks change only grid position,
        // fill or anchor, so insets, weights and sizes carry over. Labels go in column 0, text
        // fields in column 1 and checkboxes in column 2.
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        gridBagConstraints.anchor = gridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = gridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 50f;
        gridBagConstraints.weighty = 0f;        
        gridBagLayout.setConstraints(classNameLabel, gridBagConstraints);
        add(classNameLabel);
        gridBagConstraints.gridy = 1;
        gridBagLayout.setConstraints(propertyNameLabel, gridBagConstraints);
        add(propertyNameLabel);
        
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagLayout.setConstraints(className, gridBagConstraints);
        add(className);
        gridBagConstraints.gridy = 1;
        gridBagLayout.setConstraints(propertyName, gridBagConstraints);
        add(propertyName);        
        
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagLayout.setConstraints(include, gridBagConstraints);
        add(include);
        gridBagConstraints.gridy = 1;
        gridBagLayout.setConstraints(exclude, gridBagConstraints);
        add(exclude);
        
        // OK and Cancel sit in row 2 under columns 1 and 2, unfilled and anchored east and west so
        // they meet in the middle.
        okButton.addActionListener(this);
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.fill = gridBagConstraints.NONE;
        gridBagConstraints.anchor = gridBagConstraints.EAST;
        gridBagLayout.setConstraints(okButton, gridBagConstraints);
        add(okButton);
        cancelButton.addActionListener(this);
        gridBagConstraints.gridx = 2;
        gridBagConstraints.anchor = gridBagConstraints.WEST;
        gridBagLayout.setConstraints(cancelButton, gridBagConstraints);
        add(cancelButton);
        
        setDefaultPosition(360, 140);
    }
    
    /**
     * Either name is enough: an empty component name with property "text" passes, but two empty
     * names do not.
     */
    protected boolean canClose() {
        return (className.getText().length() > 0 || propertyName.getText().length() > 0);
    }
    
    public void setValue(Target value) {
        className.setText(value.className);
        propertyName.setText(value.propertyName);
        if (value.positive) {
            type.setSelectedCheckbox(include);
        } else {
            type.setSelectedCheckbox(exclude);
        }
    }
    public Target getValue() {
        // positive is true only when include is the selected checkbox.
        return new Target(className.getText(), propertyName.getText(), (type.getSelectedCheckbox()==include));
    }
}
