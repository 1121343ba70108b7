package obronex.servicetool.businessLayer.ak2.booleanLogicModel.cellProperties;

import obronex.ak2.dataAccessLayer.booleanLogicAccess.BooleanLogicAccess;
import obronex.ak2.dataAccessLayer.booleanLogicAccess.dataTypes.CellType;
import obronex.ak2.dataAccessLayer.booleanLogicAccess.dataTypes.DALVariableProperties;
import obronex.servicetool.businessLayer.ak2.booleanLogicModel.BLBase;
import obronex.servicetool.businessLayer.ak2.booleanLogicModel.enumeration.BLBlockType;
import obronex.util.event.CatchingEvent;
import obronex.util.event.EventListener;

import java.io.IOException;

/**
 * A class representing the business logic counterpart to a {@link DALVariableProperties} 
 *
 */
class BLVariableProperties extends BLObjectReference {
    
    // *** Private Properties *** //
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
    public BLVariableProperties(BLBase base, int objectId) {
        // Creates the object without reading from the DAL, so usage stays 0 until readUpdate is
        // called.
        super(base, objectId);
    }

    /**
     * Instantiates a new object.
     * @param base The base used to hold this object. Must not be {@code null}.
     * @param dalVariableProperties The enclosed DALObject
     */
    public BLVariableProperties(BLBase base, DALVariableProperties dalVariableProperties) {
        super(base, dalVariableProperties.getObjectId());
        readUpdate(dalVariableProperties);
    }
        
    @Override
    public synchronized void update() throws IOException {
        // Marked stale before the request is sent. readUpdate sets it back to true only if the
        // request succeeds.
        upToDate = false;
        // Each call creates its own updater, so overlapping requests report to separate listeners.
        // The result comes later through handleEvent.
        new BLVariablePropertiesUpdater().update();
    }
    
    /**
     * Instructs the instance to commit its content to the base. The commit 
     * must be done in a way such clients can be notified when the commiting 
     * is done.
     */
    @Override
    public synchronized void commit() throws IOException {
        upToDate = false;
        new BLVariablePropertiesUpdater().commit();
    }
    
    /**
     * Gets the bit mask indicating how the variable is used in this
     * object input.
     * @return The used mask. Defaults to 0
     */
    public int getUsage() {
        return usage;
    }

    @Override
    public BLBlockType getObjectType() {
        // Returns null because a plain variable has no block type of its own. The wrapping views
        // report OUTPUT_VARIABLE, and presumably INPUT_VARIABLE.
        return null;
    }
    
    // ***** Protected Methods ***** //
    /**
     * Updates this object from its DAL counterpart (the base).
     * @param dalVariableProperties The DALVariableProperties to read from.
     */
    public synchronized void readUpdate(DALVariableProperties dalVariableProperties) {
        super.readUpdate(dalVariableProperties);
        this.usage = dalVariableProperties.getUsage();
        // Notifies after every read, including the one in the constructor. At that point no
        // listener is registered yet.
        upToDate = true;
        notifyEventListeners(new CatchingEvent<>(this));
    }
    
    @Override
    protected synchronized DALVariableProperties getDALInstance() {
        // Always INPUT_VARIABLE, so update and commit go through the input cell type even when
        // called from the output view.
        CellType cellType = CellType.INPUT_VARIABLE;
        int objectId = getObjectId();
        int subType = convertToBooleanUnit(getUnit());
        String name = getName();
        
        return new DALVariableProperties(cellType, objectId, subType, name);
    }
    
    // ***** Private Classes ***** //
    /**
     * A helper class for updating and commiting a BLVariableProperties. 
     */
    private class BLVariablePropertiesUpdater implements EventListener<CatchingEvent<DALVariableProperties, IOException>> {
        
        /**
         * Commits the enclosing object's content to the base.
         */
        private synchronized void commit() throws IOException {
            DALVariableProperties dalVariableProperties = getDALInstance();
	    // The listener is added before the access call, so a completion signalled during the call
	    // is not missed.
	    dalVariableProperties.addEventListener(this);

            BooleanLogicAccess booleanLogicAccess = getBase().getBooleanLogicAccess();
	    booleanLogicAccess.commit(dalVariableProperties);
        }
        
        /**
         * Updates the enclosing object from the base.
         */
        private synchronized void update() throws IOException {
            DALVariableProperties dalVariableProperties = getDALInstance();
	    dalVariableProperties.addEventListener(this);

            BooleanLogicAccess booleanLogicAccess = getBase().getBooleanLogicAccess();
	    booleanLogicAccess.update(dalVariableProperties);
        }
        
        /**
         * The handler for when the commit or update has finished.
         * @param event The event to handle.
         */
        @Override
	public synchronized void handleEvent(CatchingEvent<DALVariableProperties, IOException> event) {
            // On failure, the exception is passed on with the enclosing object as sender and
            // upToDate stays false.
            if (event.hasException()) {
                notifyEventListeners(new CatchingEvent<>(BLVariableProperties.this, event.getException()));
            } else {
                DALVariableProperties dalVariableProperties = event.getSender();
                readUpdate(dalVariableProperties);
            }
	}
         
    }
    
}
