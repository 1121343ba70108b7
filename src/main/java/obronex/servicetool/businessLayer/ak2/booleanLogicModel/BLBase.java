/*
 * Keeps a local model of one device's boolean logic: grids, input, output and constant property
 * objects, and a variable table, all read through a BooleanLogicAccess. update() starts a
 * BLBaseUpdater whose handleEvent builds the arrays on the first successful read, sets upToDate,
 * and then tells this object's listeners. Objects are addressed by one-based ids that map to
 * zero-based array slots. usedOutputVariableIds records the assigned output variables, and the
 * used and unused queries for input variables deduct those assignments from the usage counts.
 * Until an update has succeeded, the arrays and table are null, so most accessors throw
 * NullPointerException; cleanupModel returns the object to that state.
 */
package obronex.servicetool.businessLayer.ak2.booleanLogicModel;

import obronex.ak2.dataAccessLayer.CommunicationManager;
import obronex.ak2.dataAccessLayer.ak2Types.DalAK2DeviceId;
import obronex.ak2.dataAccessLayer.booleanLogicAccess.BooleanLogicAccess;
import obronex.ak2.dataAccessLayer.booleanLogicAccess.dataTypes.DALBooleanLogic;
import obronex.ak2.dataAccessLayer.booleanLogicAccess.dataTypes.DALConstantProperties;
import obronex.ak2.dataAccessLayer.booleanLogicAccess.dataTypes.DALInputProperties;
import obronex.ak2.dataAccessLayer.booleanLogicAccess.dataTypes.DALOutputProperties;
import obronex.ak2.dataAccessLayer.booleanLogicAccess.dataTypes.DALVariableProperties;
import obronex.servicetool.businessLayer.ak2.AK2Device;
import obronex.servicetool.businessLayer.ak2.booleanLogicModel.cellProperties.BLConstantProperties;
import obronex.servicetool.businessLayer.ak2.booleanLogicModel.cellProperties.BLInputProperties;
import obronex.servicetool.businessLayer.ak2.booleanLogicModel.cellProperties.BLInputVariableProperties;
import obronex.servicetool.businessLayer.ak2.booleanLogicModel.cellProperties.BLObjectReference;
import obronex.servicetool.businessLayer.ak2.booleanLogicModel.cellProperties.BLOutputProperties;
import obronex.servicetool.businessLayer.ak2.booleanLogicModel.cellProperties.BLOutputVariableProperties;
import obronex.servicetool.businessLayer.ak2.booleanLogicModel.cellProperties.BLVariableTable;
import obronex.util.event.CatchingEvent;
import obronex.util.event.EventListener;
import obronex.util.event.EventListenerCollection;
import obronex.util.event.SynchronizingListener;

import java.io.IOException;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Listeners get one CatchingEvent per update attempt: on success it carries only this object, and
 * on failure it also carries the IOException.
 */
public class BLBase extends EventListenerCollection<CatchingEvent<BLBase, IOException>> {
	private AK2Device device;
	
	/**
	 * Set true only in handleEvent after a successful read; set false by the constructor and
	 * cleanupModel, and left unchanged by a failed update.
	 */
	private boolean upToDate;
	
	/**
	 * The arrays below stay null until the first successful update; slot i holds the object with
	 * id i + 1.
	 */
	private BLGrid[] grids;
	private BLInputProperties[] inputs;
	private BLOutputProperties[] outputs;
	private BLConstantProperties[] constants;
	private BLVariableTable variables;
	
	/**
	 * A TreeSet keeps the ids in ascending order and ignores duplicates, so "first used" queries
	 * return the lowest assigned id.
	 */
	private TreeSet<Integer> usedOutputVariableIds;
	
	public BLBase(AK2Device device) {
		this.device = device;
		
		usedOutputVariableIds = new TreeSet<Integer>();
		
		upToDate = false;
	}

	/**
	 * Clears every structure and drops all listeners, so the next update rebuilds the arrays from
	 * fresh sizes. Calling array-based accessors before that update throws NullPointerException.
	 */
	public synchronized void cleanupModel() {
		upToDate = false;
		
		grids = null;
		inputs = null;
		outputs = null;
		constants = null;
		variables = null;
		usedOutputVariableIds.clear();
		
		removeAllEventListeners();
	}

	public boolean isUpToDate() {
		return upToDate;
	}

	/**
	 * Refreshes in a fixed order: the base first so that grids exists, then for each grid its cell
	 * initialisation, the grid itself and each stale cell, and finally the inputs, outputs,
	 * constants and output variables. Because it holds this object's lock, the nested update()
	 * calls re-enter the lock from the same thread.
	 */
	public synchronized void updateAllBooleanLogicAndWait() throws IOException, InterruptedException {
		// The base read is skipped when the model is already current; the loop below then relies
		// on grids being set by an earlier update.
		if (!upToDate) {
			// The listener is registered on this object; its action triggers update(), and its
			// condition accepts an event whose sender now reports isUpToDate.
			new SynchronizingListener<BLBase, IOException>(this) {
				@Override
				protected void action() throws IOException {
					BLBase.this.update();
				}

				@Override
				protected boolean condition(CatchingEvent<BLBase, IOException> event) {
					return event.getSender().isUpToDate();
				}
			}.start();
		}

		// grids is null here if no base update has succeeded, and the loop would throw
		// NullPointerException.
		for (final BLGrid grid : grids) {
			// Cells are initialised before the grid update and before getCells is iterated below.
			new SynchronizingListener<BLGrid, IOException>(grid) {
				@Override
				protected void action() throws IOException {
					grid.initializeCells();
				}

				@Override
				protected boolean condition(CatchingEvent<BLGrid, IOException> event) {
					return event.getSender().isCellsInitialized();
				}
			}.start();

			new SynchronizingListener<BLGrid, IOException>(grid) {
				@Override
				protected void action() throws IOException {
					grid.update();
				}

				@Override
				protected boolean condition(CatchingEvent<BLGrid, IOException> event) {
					return event.getSender().isUpToDate();
				}
			}.start();

			// Only cells that report stale data get an update listener; current cells are left
			// untouched.
			for (final BLCell cell : grid.getCells()) {
				if (!cell.isUpToDate()) {
					new SynchronizingListener<BLCell, IOException>(cell) {
						@Override
						protected void action() throws IOException {
							cell.update();
						}

						@Override
						protected boolean condition(CatchingEvent<BLCell, IOException> event) {
							return event.getSender().isUpToDate();
						}
					}.start();
				}
			}
		}

		// Only the output side of the variable table is refreshed here; input variable properties
		// are not passed to updateObjectReferencesAndWait.
		updateObjectReferencesAndWait(inputs);
		updateObjectReferencesAndWait(outputs);
		updateObjectReferencesAndWait(constants);
		updateObjectReferencesAndWait(variables.getAllOutputVariableProperties());
	}

	/**
	 * Starts one listener per stale reference, in array order, and skips references that already
	 * report isUpToDate. A null array throws NullPointerException.
	 */
	private void updateObjectReferencesAndWait(BLObjectReference[] objectReferences) throws IOException {
		for (final BLObjectReference objectReference : objectReferences) {
			if (!objectReference.isUpToDate()) {
				new SynchronizingListener<BLObjectReference, IOException>(objectReference) {
					@Override
					protected void action() throws IOException {
						objectReference.update();
					}

					@Override
					protected boolean condition(CatchingEvent<BLObjectReference, IOException> event) {
						return event.getSender().isUpToDate();
					}
				}.start();
			}
		}
	}
	
	/**
	 * Each call builds a new updater, and the updater uses its own new DALBooleanLogic, so results
	 * from an earlier call never mix with this one.
	 */
	public synchronized void update() throws IOException {
		new BLBaseUpdater().update();
	}

	/**
	 * Bridges the data-access result into this model: it listens on a DALBooleanLogic and turns
	 * its completion into a BLBase event.
	 */
	private class BLBaseUpdater implements EventListener<CatchingEvent<DALBooleanLogic,IOException>> {
		public synchronized void update() throws IOException {
			DALBooleanLogic dalBooleanLogic = new DALBooleanLogic();
			// The listener is attached before access.update is called, so a completion event
			// raised during that call still reaches handleEvent.
			dalBooleanLogic.addEventListener(this);

			BooleanLogicAccess access = getBooleanLogicAccess();
			access.update(dalBooleanLogic);
		}

		@Override
		public void handleEvent(CatchingEvent<DALBooleanLogic, IOException> event) {
			// On failure the model is left exactly as it was, and listeners receive the same
			// exception wrapped with this BLBase as sender.
			if (event.hasException()) {
				notifyEventListeners(new CatchingEvent<BLBase, IOException>(
						BLBase.this, event.getException()));
			} else {
				DALBooleanLogic dalBooleanLogic = event.getSender();

				int allowedInputs = dalBooleanLogic.getAllowedInputs();
				int allowedOutputs = dalBooleanLogic.getAllowedOutputs();
				int allowedConstants = dalBooleanLogic.getAllowedConstants();
				int allowedVariables = dalBooleanLogic.getAllowedVariables();
				int gridCount = dalBooleanLogic.getGridCount();
				int gridColumns = dalBooleanLogic.getGridColumns();
				int gridRows = dalBooleanLogic.getGridRows();

				// Arrays are created only when null, so a later update keeps the existing objects
				// and sizes even if the device reports other counts. For example, gridCount 3
				// gives grids[0..2] with ids 1, 2 and 3.
				if (grids == null) {
					grids = new BLGrid[gridCount]; // beware of the array offset! (one versus zero)
					for (int objectIndex = 0; objectIndex < grids.length; objectIndex++) {
						int gridId = objectIndex + 1;
						grids[objectIndex] = new BLGrid(BLBase.this, gridId, gridColumns, gridRows);
					}
				}
				
				if (inputs == null) {
					inputs = new BLInputProperties[allowedInputs]; // beware of the array offset! (one versus zero)
					for (int objectIndex = 0; objectIndex < inputs.length; objectIndex++) {
						int objectId = objectIndex + 1;
						inputs[objectIndex] = new BLInputProperties(BLBase.this, objectId);
					}
				}

				if (outputs == null) {
					outputs = new BLOutputProperties[allowedOutputs]; // beware of the array offset! (one versus zero)
					for (int objectIndex = 0; objectIndex < outputs.length; objectIndex++) {
						int objectId = objectIndex + 1;
						outputs[objectIndex] = new BLOutputProperties(BLBase.this, objectId);
					}
				}
	
				if (constants == null) {
					constants = new BLConstantProperties[allowedConstants]; // beware of the array offset! (one versus zero)
					for (int objectIndex = 0; objectIndex < constants.length; objectIndex++) {
						int objectId = objectIndex + 1;
						constants[objectIndex] = new BLConstantProperties(BLBase.this, objectId); 
					}
				}

				// The table gets the allowed variable count; how it maps ids to input and output
				// variable objects lives in BLVariableTable.
				if (variables == null) {
					variables = new BLVariableTable(BLBase.this, allowedVariables); 
				}
				
				// The flag is set before notifying, so listener conditions that test isUpToDate on
				// the sender see true.
				upToDate = true;

				notifyEventListeners(new CatchingEvent<BLBase, IOException>(BLBase.this));
			}
		}
	}

	public AK2Device getDevice() {
		return device;
	}
	
	/**
	 * Each call builds a new access object from the device's network address and device address,
	 * using the network's shared CommunicationManager.
	 */
	public BooleanLogicAccess getBooleanLogicAccess() {
		CommunicationManager communicationManager = device.getNetwork().getCommunicationManager();

		int networkAddress = device.getNetwork().getNetworkAddr().getValue();
		int deviceAddress = device.getDeviceAddr().getValue();

		DalAK2DeviceId deviceId = new DalAK2DeviceId(networkAddress, deviceAddress);
		return new BooleanLogicAccess(communicationManager, deviceId);
	}

	/**
	 * Maps the one-based id to a slot: id 1 gives index 0, and id 0 or any id above the grid count
	 * gives null rather than an exception.
	 */
	public synchronized BLGrid getGrid(int gridId) {
		int gridIndex = gridId - 1; // beware of array offset! (one versus zero)
		if (0 <= gridIndex && gridIndex < grids.length) {
			return grids[gridIndex];
		}
		return null;
	}

	/**
	 * System.arraycopy fills a new array, so callers can change the returned array without
	 * touching the model; the grid objects themselves are shared.
	 */
	public BLGrid[] getGrids() {
		BLGrid[] result = new BLGrid[grids.length];
		System.arraycopy(grids, 0, result, 0, grids.length);
		return result;
	}
	
	public int getGridCount() {
		return grids.length;
	}
	
	/**
	 * Same id-to-index rule as getGrid: with 8 inputs, ids 1 to 8 are valid and anything else
	 * gives null.
	 */
	public BLInputProperties getInputProperties(int objectId) {
		int objectIndex = objectId - 1; // beware of array offset! (one versus zero)
		if (0 <= objectIndex && objectIndex < inputs.length) {
			return inputs[objectIndex];
		}
		return null;
	}
	
	public BLOutputProperties getOutputProperties(int objectId) {
		int objectIndex = objectId - 1; // beware of array offset! (one versus zero)
		if (0 <= objectIndex && objectIndex < outputs.length) {
			return outputs[objectIndex];
		}
		return null;
	}
	
	public BLConstantProperties getConstantProperties(int objectId) {
		int objectIndex = objectId - 1; // beware of array offset! (one versus zero)
		if (0 <= objectIndex && objectIndex < constants.length) {
			return constants[objectIndex];
		}
		return null;
	}
	
	/**
	 * Range handling for variable ids is left to BLVariableTable.
	 */
	public BLInputVariableProperties getInputVariableProperties(int objectId) {
		return variables.getInputVariableProperties(objectId);
	}
	
	public BLOutputVariableProperties getOutputVariableProperties(int objectId) {
		return variables.getOutputVariableProperties(objectId);
	}
	
	public BLInputProperties[] getAllInputProperties() {
		BLInputProperties[] result = new BLInputProperties[inputs.length];
		System.arraycopy(inputs, 0, result, 0, inputs.length);
		return result;
	}
	
	public BLOutputProperties[] getAllOutputProperties() {
		BLOutputProperties[] result = new BLOutputProperties[outputs.length];
		System.arraycopy(outputs, 0, result, 0, outputs.length);
		return result;
	}
	
	public BLConstantProperties[] getAllConstantProperties() {
		BLConstantProperties[] result = new BLConstantProperties[constants.length];
		System.arraycopy(constants, 0, result, 0, constants.length);
		return result;
	}
	
	public BLInputVariableProperties[] getAllInputVariableProperties() {
		return variables.getAllInputVariableProperties();
	}
	
	public BLOutputVariableProperties[] getAllOutputVariableProperties() {
		return variables.getAllOutputVariableProperties();
	}

	/**
	 * Scans in id order and returns the first input with usage 0, or null when every input is in
	 * use.
	 */
	public BLInputProperties getUnusedInputProperties() {
		for (BLInputProperties input : inputs) {
			if (input.getUsage() == 0) {
				return input;
			}
		}
		return null;
	}

	public BLOutputProperties getUnusedOutputProperties() {
		for (BLOutputProperties output : outputs) {
			if (output.getUsage() == 0) {
				return output;
			}
		}
		return null;
	}

	public BLConstantProperties getUnusedConstantProperties() {
		for (BLConstantProperties constant : constants) {
			if (constant.getUsage() == 0) {
				return constant;
			}
		}
		return null;
	}

	/**
	 * An input variable whose matching output variable is assigned has its usage reduced by one.
	 * For example, id 4 with usage 1 and output id 4 assigned gives 1 - 1 = 0, so it counts as
	 * unused.
	 */
	public BLInputVariableProperties getUnusedInputVariableProperties() {
		for (BLInputVariableProperties inputVariable : variables.getAllInputVariableProperties()) {
			int inputUsage = inputVariable.getUsage();
			if (usedOutputVariableIds.contains(inputVariable.getObjectId())) {
				inputUsage--; // Remove false positives for assigned output 
			}
			if (inputUsage == 0) {
				return inputVariable;
			}
		}
		return null;
	}

	/**
	 * Output variables count as used only through usedOutputVariableIds, never through a usage
	 * count; this returns the first one in table order whose id is not in the set.
	 */
	public BLOutputVariableProperties getUnusedOutputVariableProperties() {
		for (BLOutputVariableProperties outputVariable : variables.getAllOutputVariableProperties()) {
			if (!usedOutputVariableIds.contains(outputVariable.getObjectId())) {
				return outputVariable;
			}
		}
		return null;
	}

	public boolean hasUnusedInputProperties() {
		for (BLInputProperties input : inputs) {
			if (input.getUsage() == 0) {
				return true;
			}
		}
		return false;
	}

	public boolean hasUnusedOutputProperties() {
		for (BLOutputProperties output : outputs) {
			if (output.getUsage() == 0) {
				return true;
			}
		}
		return false;
	}

	public boolean hasUnusedConstantProperties() {
		for (BLConstantProperties constant : constants) {
			if (constant.getUsage() == 0) {
				return true;
			}
		}
		return false;
	}

	public boolean hasUnusedInputVariableProperties() {
		for (BLInputVariableProperties inputVariable : variables.getAllInputVariableProperties()) {
			int inputUsage = inputVariable.getUsage();
			if (usedOutputVariableIds.contains(inputVariable.getObjectId())) {
				inputUsage--; // Remove false positives for assigned output 
			}
			if (inputUsage == 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Compares counts rather than ids. For example, a table size of 8 with 3 assigned ids gives 3
	 * < 8, so the result is true.
	 */
	public boolean hasUnusedOutputVariableProperties() {
		return (usedOutputVariableIds.size() < variables.size());
	}

	/**
	 * Keeps array order and returns an empty array, never null, when nothing matches.
	 */
	public BLInputProperties[] getAllUnusedInputProperties() {
		Vector<BLInputProperties> result = new Vector<BLInputProperties>();
		for (BLInputProperties input : inputs) {
			if (input.getUsage() == 0) {
				result.add(input);
			}
		}
		return result.toArray(new BLInputProperties[result.size()]);
	}
	
	public BLOutputProperties[] getAllUnusedOutputProperties() {
		Vector<BLOutputProperties> result = new Vector<BLOutputProperties>();
		for (BLOutputProperties output : outputs) {
			if (output.getUsage() == 0) {
				result.add(output);
			}
		}
		return result.toArray(new BLOutputProperties[result.size()]);
	}
	
	public BLConstantProperties[] getAllUnusedConstantProperties() {
		Vector<BLConstantProperties> result = new Vector<BLConstantProperties>();
		for (BLConstantProperties constant : constants) {
			if (constant.getUsage() == 0) {
				result.add(constant);
			}
		}
		return result.toArray(new BLConstantProperties[result.size()]);
	}
	
	public BLInputVariableProperties[] getAllUnusedInputVariableProperties() {
		Vector<BLInputVariableProperties> result = new Vector<BLInputVariableProperties>();
		for (BLInputVariableProperties inputVariable : variables.getAllInputVariableProperties()) {
            int inputUsage = inputVariable.getUsage();
            if (usedOutputVariableIds.contains(inputVariable.getObjectId())) {
            	inputUsage--; // Remove false positives for assigned output 
            }
            if (inputUsage == 0) {
				result.add(inputVariable);
			}
		}
		return result.toArray(new BLInputVariableProperties[result.size()]);
	}
	
	public BLOutputVariableProperties[] getAllUnusedOutputVariableProperties() {
		Vector<BLOutputVariableProperties> result = new Vector<BLOutputVariableProperties>();
		for (BLOutputVariableProperties outputVariable : variables.getAllOutputVariableProperties()) {
			if (!usedOutputVariableIds.contains(outputVariable.getObjectId())) {
				result.add(outputVariable);
			}
		}
		return result.toArray(new BLOutputVariableProperties[result.size()]);
	}
	
	/**
	 * Any non-zero usage counts as used, whereas the input variable queries below count only a
	 * positive adjusted usage.
	 */
	public BLInputProperties getUsedInputProperties() {
		for (BLInputProperties input : inputs) {
			if (input.getUsage() != 0) {
				return input;
			}
		}
		return null;
	}

	public BLOutputProperties getUsedOutputProperties() {
		for (BLOutputProperties output : outputs) {
			if (output.getUsage() != 0) {
				return output;
			}
		}
		return null;
	}

	public BLConstantProperties getUsedConstantProperties() {
		for (BLConstantProperties constant : constants) {
			if (constant.getUsage() != 0) {
				return constant;
			}
		}
		return null;
	}

	/**
	 * After the adjustment for an assigned output, only a count above zero counts as used, so an
	 * adjusted count below zero is neither used nor unused.
	 */
	public BLInputVariableProperties getUsedInputVariableProperties() {
		for (BLInputVariableProperties inputVariable : variables.getAllInputVariableProperties()) {
            int inputUsage = inputVariable.getUsage();
            if (usedOutputVariableIds.contains(inputVariable.getObjectId())) {
            	inputUsage--; // Remove false positives for assigned output
            }
			if (0 < inputUsage) {
				return inputVariable;
			}
		}
		return null;
	}

	/**
	 * Because the set is a TreeSet, this returns the output variable with the lowest assigned id,
	 * or null when none is assigned.
	 */
	public BLOutputVariableProperties getUsedOutputVariableProperties() {
		if (usedOutputVariableIds.iterator().hasNext()) {
			int objectId = usedOutputVariableIds.iterator().next();
			return variables.getOutputVariableProperties(objectId);
		}
		return null;
	}

	public boolean hasUsedInputProperties() {
		for (BLInputProperties input : inputs) {
			if (input.getUsage() != 0) {
				return true;
			}
		}
		return false;
	}

	public boolean hasUsedOutputProperties() {
		for (BLOutputProperties output : outputs) {
			if (output.getUsage() != 0) {
				return true;
			}
		}
		return false;
	}

	public boolean hasUsedConstantProperties() {
		for (BLConstantProperties constant : constants) {
			if (constant.getUsage() != 0) {
				return true;
			}
		}
		return false;
	}

	public boolean hasUsedInputVariableProperties() {
		for (BLInputVariableProperties inputVariable : variables.getAllInputVariableProperties()) {
            int inputUsage = inputVariable.getUsage();
            if (usedOutputVariableIds.contains(inputVariable.getObjectId())) {
            	inputUsage--; // Remove false positives for assigned output
            }
            if (0 < inputUsage) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Answers from the assignment set alone, without consulting the variable table.
	 */
	public boolean hasUsedOutputVariableProperties() {
		return !usedOutputVariableIds.isEmpty();
	}

	public BLInputProperties[] getAllUsedInputProperties() {
		Vector<BLInputProperties> result = new Vector<BLInputProperties>();
		for (BLInputProperties input : inputs) {
			if (input.getUsage() != 0) {
				result.add(input);
			}
		}
		return result.toArray(new BLInputProperties[result.size()]);
	}
	
	public BLOutputProperties[] getAllUsedOutputProperties() {
		Vector<BLOutputProperties> result = new Vector<BLOutputProperties>();
		for (BLOutputProperties output : outputs) {
			if (output.getUsage() != 0) {
				result.add(output);
			}
		}
		return result.toArray(new BLOutputProperties[result.size()]);
	}
	
	public BLConstantProperties[] getAllUsedConstantProperties() {
		Vector<BLConstantProperties> result = new Vector<BLConstantProperties>();
		for (BLConstantProperties constant : constants) {
			if (constant.getUsage() != 0) {
				result.add(constant);
			}
		}
		return result.toArray(new BLConstantProperties[result.size()]);
	}
	
	public BLInputVariableProperties[] getAllUsedInputVariableProperties() {
		Vector<BLInputVariableProperties> result = new Vector<BLInputVariableProperties>();
		for (BLInputVariableProperties inputVariable : variables.getAllInputVariableProperties()) {
            int inputUsage = inputVariable.getUsage();
			if (usedOutputVariableIds.contains(inputVariable.getObjectId())) {
				inputUsage--; // Remove false positives for assigned output 
			}
            if (0 < inputUsage) {
				result.add(inputVariable);
			}
		}
		return result.toArray(new BLInputVariableProperties[result.size()]);
	}
	
	/**
	 * For each assigned output id, in ascending order, this returns the input variable with the
	 * same id, the ones whose usage the queries above reduce by one.
	 */
	public BLInputVariableProperties[] getAllAssignedInputVariableProperties() {
		Vector<BLInputVariableProperties> result = new Vector<BLInputVariableProperties>();
		for (int objectId : usedOutputVariableIds) {
			result.add(variables.getInputVariableProperties(objectId));
		}
		return result.toArray(new BLInputVariableProperties[result.size()]);
	}
	
	public BLOutputVariableProperties[] getAllUsedOutputVariableProperties() {
		Vector<BLOutputVariableProperties> result = new Vector<BLOutputVariableProperties>();
		for (int objectId : usedOutputVariableIds) {
			result.add(variables.getOutputVariableProperties(objectId));
		}
		return result.toArray(new BLOutputVariableProperties[result.size()]);
	}
	
	/**
	 * Package-private, so only classes in this package can record an assignment; adding an id that
	 * is already present has no effect.
	 */
	void addUsedOutputVariable(BLOutputVariableProperties outputVariable) {
		usedOutputVariableIds.add(outputVariable.getObjectId());
	}

	/**
	 * Removing an id that was never added leaves the set unchanged.
	 */
	public void removeUsedOutputVariable(BLOutputVariableProperties outputVariable) {
		usedOutputVariableIds.remove(outputVariable.getObjectId());
	}

	/**
	 * Copies freshly read data into the existing object for that id and returns it. There is no
	 * range check, so id 1 writes slot 0, while an id of 0 or above the input count throws
	 * ArrayIndexOutOfBoundsException.
	 */
	BLInputProperties updateInput(DALInputProperties dalInputProperties) {
		int objectId = dalInputProperties.getObjectId();
		int objectIndex = objectId - 1; // beware of array offset! (one versus zero)
		BLInputProperties inputProperties = inputs[objectIndex];
		inputProperties.readUpdate(dalInputProperties);
		return inputProperties;
	}

	BLOutputProperties updateOutput(DALOutputProperties dalOutputProperties) {
		int objectId = dalOutputProperties.getObjectId();
		int objectIndex = objectId - 1; // beware of array offset! (one versus zero)
		BLOutputProperties outputProperties = outputs[objectIndex];
		outputProperties.readUpdate(dalOutputProperties);
		return outputProperties;
	}

	/**
	 * Same lookup and update as updateInput, applied to the constants array.
	 */
	BLConstantProperties updateConstantProperties(DALConstantProperties dalConstantProperties) {
		int objectId = dalConstantProperties.getObjectId();
		int objectIndex = objectId - 1; // beware of array offset! (one versus zero)
		BLConstantProperties constantProperties = constants[objectIndex];
		constantProperties.readUpdate(dalConstantProperties);
		return constantProperties;
	}

	/**
	 * The table's readUpdate receives the data first, and the input variable object for the same
	 * id is then returned.
	 */
	BLInputVariableProperties updateInputVariableProperties(DALVariableProperties dalVariableProperties) {
		variables.readUpdate(dalVariableProperties);
		return variables.getInputVariableProperties(dalVariableProperties.getObjectId());
	}

	/**
	 * Goes through the same table readUpdate as the input variant and differs only in returning
	 * the output variable object for that id.
	 */
	BLOutputVariableProperties updateOutputVariableProperties(DALVariableProperties dalVariableProperties) {
		variables.readUpdate(dalVariableProperties);
		return variables.getOutputVariableProperties(dalVariableProperties.getObjectId());
	}
}
