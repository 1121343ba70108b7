/*
 * Base class for a device variable: it holds the variable's id, name, data type, backup flag and
 * owning component, and raises changed and loaded events. Subclasses call valueChanged and
 * valueLoaded after taking in a value read from the device. They also supply a data-access form of
 * the variable, and saveValue passes the variable to AK2DatabaseCommunicator. Listener collections
 * belong to each instance, except that instances built while getStatic is true share one static
 * pair.
 */
package obronex.servicetool.businessLayer.ak2.databaseModel.variables;

import obronex.ak2.dataAccessLayer.ak2Types.variables.DalAK2VariableBase;
import obronex.servicetool.businessLayer.ak2.databaseModel.AK2DatabaseCommunicator;
import obronex.servicetool.businessLayer.ak2.databaseModel.DatabaseResponseEvent;
import obronex.servicetool.businessLayer.ak2.databaseModel.components.AK2Component;
import obronex.util.event.EventListener;
import obronex.util.event.EventListenerCollection;

public abstract class AK2Variable {

    private AK2VariableId variableId;
    private AK2Component parentComponent;

    private EventListenerCollection<AK2VariableChangedEvent> valueChangedEHCollection;
    private EventListenerCollection<AK2VariableLoadedEvent> valueLoadedEHCollection;

    private String variableName;
    private AK2DataType dataType;

    /**
     * Starts false and is cleared again by reset; the subclasses shown set it true once a loaded
     * value has been stored.
     */
    protected boolean valueInitialized;
    private boolean backup;
    // Shared listener collections, used by all variables created while getStatic is set
    private static EventListenerCollection<AK2VariableChangedEvent> changedInstance = null;
    private static EventListenerCollection<AK2VariableLoadedEvent> loadInstance = null;
    /**
     * Read only in the constructor, so changing it later does not move the listeners of variables
     * already built.
     */
    public static boolean getStatic = false;

    protected AK2Variable(AK2VariableId variableId, String variableName, AK2DataType dataType, boolean backup){
        this.variableId = variableId;
        this.dataType = dataType;

        // The shared collections are created lazily on any construction, even when getStatic is
        // false. After disposeInstance, the next constructor creates a fresh pair.
        if(changedInstance == null)
            changedInstance = new EventListenerCollection<AK2VariableChangedEvent>();
        if(loadInstance == null)
            loadInstance = new EventListenerCollection<AK2VariableLoadedEvent>();
        if(getStatic)
        {
            valueChangedEHCollection = changedInstance;
            valueLoadedEHCollection = loadInstance;
        }
        else
        {
            valueChangedEHCollection = new EventListenerCollection<AK2VariableChangedEvent>();
            valueLoadedEHCollection = new EventListenerCollection<AK2VariableLoadedEvent>();
        }

        this.variableName = variableName;
        valueInitialized = false;
        this.backup = backup;
    }

    /**
     * Clears only the initialized flag; the stored values and listeners stay as they are.
     */
    public void reset(){
        valueInitialized = false;
    }

    public abstract boolean inSynqWithDevice();

    public AK2DataType getDataType() {
        return dataType;
    }

    /**
     * Hands this variable to AK2DatabaseCommunicator, and the given listener receives the
     * DatabaseResponseEvent.
     */
    public void saveValue(EventListener<DatabaseResponseEvent> listener){
        AK2DatabaseCommunicator.writeVariableValue(this, listener);
    }

    /**
     * Each call wraps this variable in a new event. On a shared collection, the event reaches
     * listeners registered through every variable that shares it.
     */
    protected void valueChanged(){
        valueChangedEHCollection.notifyEventListeners(new AK2VariableChangedEvent(this));
    }

    protected void valueLoaded(){
        valueLoadedEHCollection.notifyEventListeners(new AK2VariableLoadedEvent(this));
    }

    public abstract void setLoadedValue(DalAK2VariableBase dalVariable);
    public abstract DalAK2VariableBase getDalAK2Variable();

    /**
     * Acts on whichever collection this instance was given at construction, so on a shared
     * collection the listener covers all variables built under getStatic.
     */
    public void addLoadedEventHandler(EventListener<AK2VariableLoadedEvent> eventListener){
        valueLoadedEHCollection.addEventListener(eventListener);
    }
    public void removeLoadedEventHandler(EventListener<AK2VariableLoadedEvent> eventListener){
        valueLoadedEHCollection.removeEventListener(eventListener);
    }

    public void addChangedEventHandler(EventListener<AK2VariableChangedEvent> eventListener){
        valueChangedEHCollection.addEventListener(eventListener);
    }

    public void removeChangedEventHandler(EventListener<AK2VariableChangedEvent> eventListener){
        valueChangedEHCollection.removeEventListener(eventListener);
    }

    public AK2VariableId getVariableId() {
        return variableId;
    }

    public void setComponent(AK2Component parentComponent){
        this.parentComponent = parentComponent;
    }

    public AK2Component getComponent(){
        return parentComponent;
    }

    public String getVariableName(){
        return variableName;
    }

    public boolean isBackup(){
        return backup;
    }

    /**
     * Only drops the static references. Variables already built keep the old collections, so
     * listeners added to them are separate from those of variables shared afterwards.
     */
    public static void disposeInstance()
    {
        changedInstance = null;
        loadInstance = null;
    }
}
