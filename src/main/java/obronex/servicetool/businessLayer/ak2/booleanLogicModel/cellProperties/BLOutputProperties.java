package obronex.servicetool.businessLayer.ak2.booleanLogicModel.cellProperties;

import obronex.ak2.dataAccessLayer.booleanLogicAccess.BooleanLogicAccess;
import obronex.ak2.dataAccessLayer.booleanLogicAccess.dataTypes.CellType;
import obronex.ak2.dataAccessLayer.booleanLogicAccess.dataTypes.DALOutputProperties;
import obronex.servicetool.businessLayer.ak2.AK2Device;
import obronex.servicetool.businessLayer.ak2.booleanLogicModel.BLBase;
import obronex.servicetool.businessLayer.ak2.booleanLogicModel.enumeration.BLBlockType;
import obronex.servicetool.businessLayer.ak2.databaseModel.components.AK2Component;
import obronex.servicetool.businessLayer.ak2.databaseModel.components.AK2ComponentId;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.AK2Variable;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.AK2VariableId;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.AK2VariableLoadedEvent;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.delimitedAK2Variables.DelimitedAK2Variable;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.enumAK2Variables.BooleanAK2Variable;
import obronex.util.event.CatchingEvent;
import obronex.util.event.EventListener;

import java.io.IOException;
import java.util.logging.Logger;

/**
 * A class representing the business logic counterpart to a {@link DALOutputProperties} 
 *
 */
public class BLOutputProperties extends BLObjectReference implements EventListener<AK2VariableLoadedEvent> {
    
    // *** Private Properties *** //
    /**
     * The variable to used as the output variable.
     */
    private AK2Variable outputVariable;
    /**
     * How the communication object is used.
     */
    private int usage;
    
    // *** Constructors *** //
    /**
     * The default constructor to instantiate a new object.
     * @param base The base used to hold this object. Must not be {@code null}.
     * @param objectId The ID of this object.
     */
    public BLOutputProperties(BLBase base, int objectId) {
        super(base, objectId);
    }

    /**
     * Instantiates a new object.
     * @param base The base used to hold this object. Must not be {@code null}.
     * @param dalOutputProperties The enclosed DALObject
     */
    public BLOutputProperties(BLBase base, DALOutputProperties dalOutputProperties) {
        super(base, dalOutputProperties.getObjectId());
        readUpdate(dalOutputProperties);
    }
    
    /**
     * Instructs the instance to update itself from the base. The updating 
     * must be done in a way such clients can be notified when the updating 
     * is done.
     * @throws IOException 
     */
    @Override
    public synchronized void update() throws IOException {
        // Marked stale before the request goes out, so isUpToDate() reads false until readUpdate
        // runs on the finished request and sets it back to true.
        upToDate = false;
        
        // A new updater per call, so each request has its own listener on its own DAL object. The
        // result arrives through the updater's handleEvent, not by the time this returns.
        new BLOutputPropertiesUpdater().update();
    }
    
    /**
     * Instructs the instance to commit its content to the base. The commit 
     * must be done in a way such clients can be notified when the commiting 
     * is done.
     * @throws IOException
     */
    @Override
    public synchronized void commit() throws IOException {
        upToDate = false;
        
        new BLOutputPropertiesUpdater().commit();
    }
    
    
    @Override
    public BLBlockType getObjectType() {
        return BLBlockType.OUTPUT_SET_POINT;
    }
    
    /**
     * Gets the usage of the output property.
     * @return the usage
     */
    public int getUsage() {
        return usage;
    }
    
    /**
     * Gets the variable used as the output.
     * @return The variable. May be {@code null}.
     */
    public AK2Variable getOutputVariable() {
        return outputVariable;
    }
    
    /**
     * Moves the loaded-event subscription from the old variable to the new one. The removal must
     * come before the field is replaced, otherwise the old variable keeps calling handleEvent on
     * this object.
     */
    private synchronized void setLoadedOutputVariable(AK2Variable outputVariable) {
        if (this.outputVariable != null) {
            this.outputVariable.removeLoadedEventHandler(this);
        }
        
        this.outputVariable = outputVariable;
        
        if (outputVariable != null) {
            outputVariable.addLoadedEventHandler(this);
        }
    }
    
    
    /**
     * Sets the output variable. This does not commit the change to the database.
     * @param outputVariable The variable to use as an output. Use {@code null} to 
     * set no variable.
     */
    public synchronized void setOutputVariable(AK2Variable outputVariable) {
        // Uses reference comparison, so passing the variable already set is a no-op and leaves
        // upToDate unchanged.
        if (this.outputVariable != outputVariable) {
            setLoadedOutputVariable(outputVariable);
            upToDate = false;
        }
    }
    
    
    @Override
    public void handleEvent(AK2VariableLoadedEvent event) {
        // Copies the loaded variable's value into the float value field. A boolean gives 1 or 0.
        // Any other variable type only logs a warning and sends no notification.
        if (this.outputVariable instanceof DelimitedAK2Variable) {
            DelimitedAK2Variable delimitedVariable = (DelimitedAK2Variable) this.outputVariable;
            value = delimitedVariable.getValue().floatValue();
            notifyEventListeners(new CatchingEvent<>(this));
        } else if (this.outputVariable instanceof BooleanAK2Variable) {
            BooleanAK2Variable boolVariable = (BooleanAK2Variable) this.outputVariable;
            if (boolVariable.getValue()) {
                value = 1f;
            } else {
                value = 0f;
            }
            
            notifyEventListeners(new CatchingEvent<>(this));
        } else {
            Logger logger = Logger.getLogger(getClass().getName());
            // Reached with a null outputVariable only if a loaded event arrives after the variable
            // was cleared, in which case getClass() throws.
            logger.warning("BLOutputProperties.handleEvent(AK2VariableLoadedEvent) cannot handle variable of type " + this.outputVariable.getClass().getName());
        }
    }
    
    // ***** Protected Methods *****//
    /**
     * Updates this object from its DAL counterpart (the base).
     * @param dalOutputProperties The DALObjectProperties to read from.
     */
    public synchronized void readUpdate(DALOutputProperties dalOutputProperties) {
        super.readUpdate(dalOutputProperties);
        
        // Unsubscribes here as well as in setLoadedOutputVariable. If the component is not found,
        // the field keeps the old variable, but that variable no longer reports loads to this
        // object.
        if (this.outputVariable != null) {
            this.outputVariable.removeLoadedEventHandler(this);
        }
        
        int cid =  dalOutputProperties.getComponentId();
        int vid = dalOutputProperties.getVariableId();
        AK2Device device = getBase().getDevice();
        AK2Component component = device.getComponent(new AK2ComponentId(cid));
        
        
        if (component != null) {
            this.setLoadedOutputVariable(component.getVariable(new AK2VariableId(vid)));
        } 
        
        // The usage and up-to-date flag are set, and listeners notified, even when the component
        // lookup failed and the output variable was left unchanged.
        this.usage = dalOutputProperties.getUsage();
        upToDate = true;
        notifyEventListeners(new CatchingEvent<>(this));
    }
    
    @Override
    protected synchronized DALOutputProperties getDALInstance() {
        CellType cellType = CellType.OUTPUT_SET_POINT;
        int objectId = getObjectId();
        int subType = convertToBooleanUnit(getUnit());
        String name = getName();
        int componentId;
        int variableId;
        
        // With no variable set, the DAL object is written with component and variable IDs of 0.
        if (this.outputVariable != null) {
            componentId = this.outputVariable.getComponent().getComponentId().getValue().intValue();
            variableId = this.outputVariable.getVariableId().getValue().intValue();
        } else {
            componentId = 0;
            variableId = 0;
        }
        
        int addressMode = 1;
        
        return new DALOutputProperties(cellType, objectId, subType, name, addressMode, componentId, variableId);
    }
    
    // ***** Private Classes ***** //
    /**
     * A helper class for updating and commiting a BLOutputProperies.
     */
    private class BLOutputPropertiesUpdater implements EventListener<CatchingEvent<DALOutputProperties, IOException>> {
        
        /**
         * Commits the enclosing object's content to the base.
         */
        private synchronized void commit() throws IOException {
            DALOutputProperties dalOutputProperties = getDALInstance();
	    // The listener is registered before the access call, so a completion reported during that
	    // call is still delivered.
	    dalOutputProperties.addEventListener(this);

            BooleanLogicAccess booleanLogicAccess = getBase().getBooleanLogicAccess();
	    booleanLogicAccess.commit(dalOutputProperties);
        }
        
        /**
         * Updates the enclosing object from the base.
         */
        private synchronized void update() throws IOException {
            DALOutputProperties dalOutputProperties = getDALInstance();
	    dalOutputProperties.addEventListener(this);

            BooleanLogicAccess booleanLogicAccess = getBase().getBooleanLogicAccess();
	    booleanLogicAccess.update(dalOutputProperties);
        }
        
        /**
         * The handler for when the commit or update has finished.
         * @param event The event to handle.
         */
        @Override
	public synchronized void handleEvent(CatchingEvent<DALOutputProperties, IOException> event) {
            // On failure, listeners receive the exception and upToDate stays false. On success,
            // readUpdate takes the DAL object's values and sets upToDate back to true.
            if (event.hasException()) {
                notifyEventListeners(new CatchingEvent<>(BLOutputProperties.this, event.getException()));
            } else {
                DALOutputProperties dalOutputProperties = event.getSender();
                readUpdate(dalOutputProperties);
            }
	}
         
    }
}
