/*
 * Receives SAX element attributes from the parsers and builds the database: a component class,
 * then its variables, then each variable's flags, and later the components of the device. It keeps
 * the current class and current variable between calls, so createVariable must follow
 * createComponentClass, and createFlag must follow createVariable.
 */
package obronex.v2k.servicetool.bom.database;

import org.xml.sax.Attributes;

/**
 * This class creates components, variables and flags and inserts them in the DatabaseBaseClass instance
 */
public class DatabaseFactory {

    private DatabaseBaseClass databaseObject = null;

    ComponentClass m_currentComponentClass;
    Variable m_currentVariable;

    public DatabaseFactory(DatabaseBaseClass databaseObject) {

        this.databaseObject = databaseObject;
    }
   

    public void createComponentClass(Attributes attr) {
        m_currentComponentClass = new ComponentClass(attr.getValue("name"));
        databaseObject.m_ComponentClasses.addComponentClass(m_currentComponentClass);
    }

    public void createFlag(Attributes attr) {
        m_currentVariable.setFlag(attr.getValue("backup"));
        if (attr.getValue("log") != null && attr.getValue("log").compareTo("yes") == 0) {
            m_currentVariable.setLog();
        }
        // The boolean mark is set only when both the hmi and mmi attributes are present and either
        // one equals yes; if either is missing, the variable stays non-boolean.
        if (attr.getValue("hmi") != null && attr.getValue("mmi") != null) {
            if (attr.getValue("hmi").compareTo("yes") == 0 || attr.getValue("mmi").compareTo("yes") == 0) {
                m_currentVariable.setBoolean();
            }
        }
    }
    
    public void createVariable(Attributes attr) {
        m_currentVariable = m_currentComponentClass.addVariable(attr.getValue("vid"),
                                                                attr.getValue("name"),
                                                                attr.getValue("type"),
                                                                attr.getValue("unit"));
    }
    
    public void createComponent(Attributes attr) {
        String componentClass = attr.getValue("className");

        // The class must already be registered from the component file; an unknown className
        // passes a null class to the new component.
        databaseObject.getDeviceDatabase().addComponent(databaseObject.getComponentClass().getComponentClass(componentClass),
                                        attr.getValue("name"),
                                        attr.getValue("cid"));
    }
    
    
}
