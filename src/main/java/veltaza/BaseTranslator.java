package veltaza;

import java.awt.Component;
import java.awt.Container;
import java.awt.TextComponent;
import java.util.Vector;

/**
 * Translates the texts of a host container and of every component in it through a
 * dictionary. Which properties are translated is decided by the list of targets; objects whose
 * texts are not plain properties are left to the toolkit modules (<code>SwingModule</code>).
 * A translator without a dictionary of its own uses the default dictionary.
 *
 * @see Translator
 * @see Dictionary
 */
public class BaseTranslator {

    private Dictionary dictionary;
    private Container host;
    private boolean translateTextComponents = false;
    private Vector targets = new Vector();
    /**
     * Module order matters: for objects and menus, the first module that handles one stops the
     * search.
     */
    private Module[] modules = { new SwingModule() };

    public BaseTranslator() {
        // An empty class name matches every class, so these four properties are translated on
        // every component.
        addTarget(new Target("", "text"));
        addTarget(new Target("", "label"));
        addTarget(new Target("", "title"));
        addTarget(new Target("", "items"));
        // The modules add their targets after the generic ones. An exclude target wins whatever
        // its position, because doesTargetsMatch returns on it at once.
        for (int i = 0; i < modules.length; i++) modules[i].addDefaultTargets(this);
    }

    public BaseTranslator(Dictionary dictionary) {
        this();
        this.dictionary = dictionary;
    }

    /** Returns the translator's dictionary, or the default dictionary when it has none. */
    public Dictionary getDictionary() {
        return dictionary != null ? dictionary : Dictionary.defaultDictionary;
    }

    public void setDictionary(Dictionary dictionary) {
        this.dictionary = dictionary;
    }

    public void setHost(Container host) {
        this.host = host;
    }

    public Container getHost() {
        return host;
    }

    public void setTranslateTextComponents(boolean value) {
        translateTextComponents = value;
    }

    public boolean getTranslateTextComponents() {
        return translateTextComponents;
    }

    public void addTarget(Target target) {
        targets.addElement(target);
    }

    /** Translates the host, every component in it and its menus. */
    public void translate() {
        // Without a host or any dictionary nothing is translated and hostTranslated is not called.
        if (host == null || getDictionary() == null) return;
        translateObject(host, null);
        for (int i = 0; i < modules.length; i++) {
            // Only the first module that handles the menu translates it.
            if (modules[i].translateMenu(this)) break;
        }
        hostTranslated();
    }

    /** Translates a string; without a dictionary it comes back as it is. */
    public String translate(String s) {
        Dictionary d = getDictionary();
        return d == null ? s : d.translate(s);
    }

    /** Releases the host and the dictionary. */
    public void dispose() {
        host = null;
        dictionary = null;
    }

    /**
     * Tells whether the property of the class is to be translated: some include target names
     * it and no exclude target does. A target's class name matches the full or the simple
     * class name.
     */
    public boolean doesTargetsMatch(String className, String property) {
        boolean match = false;
        for (int i = 0; i < targets.size(); i++) {
            Target t = (Target) targets.elementAt(i);
            // The simple name "Button" matches "java.awt.Button" but not "javax.swing.JButton",
            // because the match needs the dot.
            if ((t.className.length() == 0 || className.equals(t.className) ||
                 className.endsWith("." + t.className)) &&
                (t.propertyName.length() == 0 || t.propertyName.equals(property))) {
                // A matching exclude target ends the search with false, even after include
                // matches.
                if (!t.positive) return false;
                match = true;
            }
        }
        return match;
    }

    /** Tells whether an exclude target names the component itself (by its name) and the property. */
    public boolean isPropertyRestricted(Object target, String property) {
        String name = target instanceof Component ? ((Component) target).getName() : null;
        // Unnamed components and non-components can never be restricted this way.
        if (name == null) return false;
        for (int i = 0; i < targets.size(); i++) {
            Target t = (Target) targets.elementAt(i);
            if (!t.positive && name.equals(t.className) &&
                (t.propertyName.length() == 0 || t.propertyName.equals(property))) return true;
        }
        return false;
    }

    public boolean isTextComponent(Object o) {
        if (o instanceof TextComponent) return true;
        for (int i = 0; i < modules.length; i++) {
            if (modules[i].isTextComponent(o)) return true;
        }
        return false;
    }

    /**
     * Translates one property value. A dictionary that translates in context is asked first
     * with the host's class name and the component name, as far as they take part in its
     * context; otherwise, or without such a translation, the value itself is looked up.
     */
    public String doTranslateString(Object target, String instanceName, String property, String value) {
        Dictionary d = getDictionary();
        // With formContext set, host must be non-null, because its class name forms the context.
        // The context lookup passes the property, not the value.
        if (d.formContext || d.componentContext) {
            String result = d.translateString(d.formContext ? host.getClass().getName() : "",
                                              d.componentContext ? instanceName : "",
                                              property);
            if (result != null) return result;
        }
        return d.translate(value);
    }

    /** Translates the texts of a single object (e.g. a menu item). */
    public void processObject(Object target, RestrictObjectEventObject parent) {
        doTranslateObject(target, parent);
    }

    /**
     * Translates the texts of one object; returns true if that was done. Here only the modules
     * are asked.
     */
    protected boolean doTranslateObject(Object target, RestrictObjectEventObject parent) {
        return translateByModules(target, parent);
    }

    /**
     * Translates an object and everything in it: the modules get the object, then every
     * component of a container is translated and the container's layout checked.
     */
    protected void translateObject(Object target, RestrictObjectEventObject parent) {
        // The modules see the container itself before any of its children.
        translateByModules(target, parent);
        if (target instanceof Container) {
            Container container = (Container) target;
            RestrictObjectEventObject restrict = null;
            // A restriction passes to the children only when the parent asks for it; otherwise the
            // children get none.
            if (parent != null && parent.getApplyToChilds()) {
                restrict = new RestrictObjectEventObject(parent);
            }
            Component[] components = container.getComponents();
            for (int i = 0; i < components.length; i++) {
                translateObject(components[i], restrict);
            }
            // The layout is checked after all children are translated, so it sees their new texts.
            checkLayout(container);
        }
    }

    private boolean translateByModules(Object target, RestrictObjectEventObject parent) {
        for (int i = 0; i < modules.length; i++) {
            // The first module that handles the object stops the search, and later modules never
            // see it.
            if (modules[i].translateObject(this, target, parent)) return true;
        }
        return false;
    }

    /** Called for every container translated; adapts its layout to the language. */
    protected void checkLayout(Container container) {
    }

    /** Called when the host has been translated. */
    protected void hostTranslated() {
    }
}
