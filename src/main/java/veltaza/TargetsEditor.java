/*
 * Serves TargetsPanel as a JavaBeans property editor whose value is a ';'-separated targets
 * string, with the panel itself as the custom editor.
 */
package veltaza;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyEditor;
import java.util.StringTokenizer;

public class TargetsEditor extends TargetsPanel implements PropertyEditor {
    
    public TargetsEditor() {
    }
        
    
    public Component getCustomEditor() {
        return this;
    }

    public boolean supportsCustomEditor() {
        return true;
    }
    
    public void setValue(Object value) {
	setTargets((String)value);
    }
    public Object getValue() {
	return getTargets();
    }
    
    /**
     * The editor is not paintable, so paintValue draws nothing.
     */
    public boolean isPaintable() {
	return false;
    }
    public void paintValue(Graphics g, Rectangle box) {
    }
    
    public String getJavaInitializationString() {
	return "\"" + getAsText() + "\"";
    }
    
    public String getAsText() {
        return getTargets();
    }
    public void setAsText(String text) throws IllegalArgumentException {
	// Unlike setTargets, this only refills the list, with no first-item selection, button update
	// or change event; empty segments between semicolons are skipped.
	list.removeAll();	
        StringTokenizer tokens = new StringTokenizer(text, ";");
	while (tokens.hasMoreTokens()) {
            add(Target.stringToTarget(tokens.nextToken()));
	}
    }
    
    public String[] getTags() {
	return null;
    }
}
