/*
 * Presents a shared variable as an output-variable cell: every getter, setter, update and commit
 * is passed through to one enclosed BLVariableProperties, which holds all state. BLVariableTable
 * builds this wrapper and an input wrapper around the same enclosed object, so a change made
 * through either is seen by both. The wrapper listens to the enclosed object and re-sends each of
 * its completion events with itself as sender, so its own listeners learn when an update or commit
 * has finished.
 */
package obronex.servicetool.businessLayer.ak2.booleanLogicModel.cellProperties;

import obronex.ak2.dataAccessLayer.booleanLogicAccess.dataTypes.CellType;
import obronex.ak2.dataAccessLayer.booleanLogicAccess.dataTypes.DALCellProperties;
import obronex.ak2.dataAccessLayer.booleanLogicAccess.dataTypes.DALVariableProperties;
import obronex.servicetool.businessLayer.ak2.booleanLogicModel.BLBase;
import obronex.servicetool.businessLayer.ak2.booleanLogicModel.BLCell;
import obronex.servicetool.businessLayer.ak2.booleanLogicModel.enumeration.BLBlockType;
import obronex.servicetool.businessLayer.ak2.units.Unit;
import obronex.util.event.CatchingEvent;
import obronex.util.event.EventListener;

import java.io.IOException;
import java.util.Iterator;

public class BLOutputVariableProperties extends BLObjectReference implements EventListener<CatchingEvent<BLObjectReference, IOException>> {
    
    /**
     * The single source of truth for this cell; it may be shared with an input wrapper, so it must
     * not be replaced.
     */
    private BLVariableProperties enclosedVariable;
    
    BLOutputVariableProperties(BLVariableProperties variableProperties) {
        super(variableProperties.getBase(), variableProperties.getObjectId());
        
        enclosedVariable = variableProperties;
        // Registering here is what routes the enclosed object's completion events to handleEvent
        // below.
        enclosedVariable.addEventListener(this);
    }

    public void update() throws IOException {
        // The enclosed object builds and sends its own DAL instance, and the result arrives later
        // through handleEvent.
        enclosedVariable.update();
    }

    public void commit() throws IOException {
        enclosedVariable.commit();
    }

    
    // ***** Public getters ***** //
    public BLBlockType getObjectType() {
        return BLBlockType.OUTPUT_VARIABLE;
    }
    
    public int getUsage() {
        return enclosedVariable.getUsage();
    }

    
    // ***** protected methods ***** //
    @Override
    protected DALCellProperties getDALInstance() {
        // Only the cell type differs from the enclosed object's DAL instance; the id, unit and
        // name are read from it.
        CellType cellType = CellType.OUTPUT_VARIABLE;
        int objectId = enclosedVariable.getObjectId();
        int subType = convertToBooleanUnit(enclosedVariable.getUnit());
        String name = enclosedVariable.getName();
        
        return new DALVariableProperties(cellType, objectId, subType, name);
    }
    
    
    // ***** wrapping methods ***** //
    public void addCell(BLCell cell) {
        enclosedVariable.addCell(cell);
    }

    public void removeCell(BLCell cell) {
        enclosedVariable.removeCell(cell);
    }
    
    @Override
    public Iterator<BLCell> getCells() {
        return enclosedVariable.getCells();
    }
    
    @Override
    public BLBase getBase() {
        return enclosedVariable.getBase();
    }
    
    @Override
    public int getObjectId() {
        return enclosedVariable.getObjectId();
    }
    
    @Override
    public Unit getUnit() {
        return enclosedVariable.getUnit();
    }
    
    @Override
    public float getValue() {
        return enclosedVariable.getValue();
    }

    @Override
    public String getName() {
        return enclosedVariable.getName();
    }
    
    @Override
    public boolean isUpToDate() {
        return enclosedVariable.isUpToDate();
    }

    @Override
    public void setName(String name) {
        // Renames the shared object, so the input wrapper shows the new name too.
        enclosedVariable.setName(name);
    }
    
    @Override
    public synchronized void setUnit(Unit unit) {
        enclosedVariable.setUnit(unit);
    }

    public synchronized void readUpdate(DALVariableProperties dalVariableProperties) {
        // The enclosed object notifies on completion, which comes back to this wrapper through
        // handleEvent.
        enclosedVariable.readUpdate(dalVariableProperties);
    }

    @Override
    public void handleEvent(CatchingEvent<BLObjectReference, IOException> event) {
        // Swaps the sender for this wrapper but keeps the original event's exception.
        CatchingEvent<BLObjectReference, IOException> newEvent =
                new CatchingEvent<>(this, event.getException());
        notifyEventListeners(newEvent);
    }
}
