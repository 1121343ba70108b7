/*
 * Edits one boolean logic grid of a controller held by a BLBase. Grid selections arrive through
 * gridSelect, which sets the selected cell, enables only the tool bar blocks the grid allows there
 * and fills the properties table. Tool bar actions go through placeBlock and are committed. Table
 * edits go through PropertiesTableModel.setValueAt or select and are committed too. Cell events
 * from reads and writes come back through handleEvent on the Swing thread and redraw the cell. The
 * grid field and the event listeners on its cells are swapped together in showGrid and released in
 * dispose.
 */
package obronex.v2k.servicetool.applicationlayer.booleanLogic;

import obronex.servicetool.businessLayer.ak2.booleanLogicModel.BLBase;
import obronex.servicetool.businessLayer.ak2.booleanLogicModel.BLCell;
import obronex.servicetool.businessLayer.ak2.booleanLogicModel.BLCellProperties;
import obronex.servicetool.businessLayer.ak2.booleanLogicModel.BLGrid;
import obronex.servicetool.businessLayer.ak2.booleanLogicModel.Commitable;
import obronex.servicetool.businessLayer.ak2.booleanLogicModel.cellProperties.BLConstantProperties;
import obronex.servicetool.businessLayer.ak2.booleanLogicModel.cellProperties.BLDelayProperties;
import obronex.servicetool.businessLayer.ak2.booleanLogicModel.cellProperties.BLEmptyProperties;
import obronex.servicetool.businessLayer.ak2.booleanLogicModel.cellProperties.BLInputProperties;
import obronex.servicetool.businessLayer.ak2.booleanLogicModel.cellProperties.BLObjectReference;
import obronex.servicetool.businessLayer.ak2.booleanLogicModel.cellProperties.BLOutputProperties;
import obronex.servicetool.businessLayer.ak2.booleanLogicModel.enumeration.BLBlockType;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.AK2Variable;
import obronex.servicetool.businessLayer.ak2.units.Unit;
import obronex.servicetool.businessLayer.ak2.variableGroups.GroupedVariable;
import obronex.util.event.CatchingEvent;
import obronex.util.event.EventListener;
import obronex.v2k.servicetool.applicationlayer.booleanLogic.tableValue.IntegerTableValue;
import obronex.v2k.servicetool.applicationlayer.booleanLogic.tableValue.NumberTableValue;
import obronex.v2k.servicetool.applicationlayer.booleanLogic.tableValue.ObjectReferenceValue;
import obronex.v2k.servicetool.applicationlayer.booleanLogic.tableValue.UnitValue;
import obronex.v2k.servicetool.applicationlayer.booleanLogic.tableValue.VariableGroupValue;
import obronex.v2k.servicetool.applicationlayer.customcontrols.ButtonMenu;
import obronex.v2k.servicetool.applicationlayer.customcontrols.CustomColors;
import obronex.v2k.servicetool.applicationlayer.customcontrols.GridListener;
import obronex.v2k.servicetool.applicationlayer.customcontrols.GridPanel;
import obronex.v2k.servicetool.applicationlayer.customcontrols.TableBase;
import obronex.v2k.servicetool.applicationlayer.groupDialogs.GroupDialog;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.widgets.ServiceToolSetup.EachRowEditor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.text.ParseException;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * Editor of one boolean logic grid of a controller. The grid shows the block of every cell; a
 * selected empty cell takes a new block from the tool bar (only the blocks that fit the
 * neighbouring connections are offered), a selected block can be deleted, and the properties of the
 * selected block (the input, output, constant or variable it uses, its name, unit, value, refresh
 * rate or delay) are shown and edited in the table beside the grid. Every change is committed to the
 * controller at once.
 */
public class BooleanLogicPanel extends JPanel implements GridListener, ActionListener, EventListener<CatchingEvent<BLCell, IOException>> {

	/**
	 * Grid cells are 40 pixels square; the tool bar icons are drawn at 32 so they fit inside their
	 * buttons.
	 */
	private static final int CELL_SIZE = 40;
	private static final int ICON_SIZE = 32;

	/**
	 * The four arrays fix the order of the tool bar menus and of blockButtons. That gives 3 input,
	 * 2 output, 13 function and 6 connection types, 24 in all.
	 */
	private static final BLBlockType[] INPUT_TYPES = { BLBlockType.INPUT_MEASUREMENT_VALUE, BLBlockType.INPUT_CONSTANT_CELL,
			BLBlockType.INPUT_VARIABLE };
	private static final BLBlockType[] OUTPUT_TYPES = { BLBlockType.OUTPUT_SET_POINT, BLBlockType.OUTPUT_VARIABLE };
	private static final BLBlockType[] FUNCTION_TYPES = { BLBlockType.FUNCTION_ADDITION, BLBlockType.FUNCTION_SUBTRACTION,
			BLBlockType.FUNCTION_MULTIPLICATION, BLBlockType.FUNCTION_DIVISION, BLBlockType.FUNCTION_GREATER_THAN,
			BLBlockType.FUNCTION_GREATER_THAN_OR_EQUAL, BLBlockType.FUNCTION_AND, BLBlockType.FUNCTION_OR, BLBlockType.FUNCTION_NOT,
			BLBlockType.FUNCTION_DELAY, BLBlockType.FUNCTION_MINIMUM, BLBlockType.FUNCTION_MAXIMUM, BLBlockType.FUNCTION_AVERAGE };
	private static final BLBlockType[] CONNECT_TYPES = { BLBlockType.CONNECT_LEFT_RIGHT, BLBlockType.CONNECT_UP_DOWN,
			BLBlockType.CONNECT_LEFT_DOWN, BLBlockType.CONNECT_SPLIT, BLBlockType.CONNECT_T, BLBlockType.CONNECT_UP_RIGHT };

	/**
	 * The boolean logic of one controller; it supplies the grids and the input, output, constant
	 * and variable objects cells can use.
	 */
	private final BLBase base;
	/**
	 * Null until showGrid has run and again after dispose; the handlers check it before touching
	 * the grid.
	 */
	private BLGrid grid = null;
	/**
	 * Taken from the current grid in gridSelect, so it is non-null only while grid is non-null.
	 */
	private BLCell selectedCell = null;

	private final GridPanel gridPanel = new GridPanel();
	/**
	 * Filled by createButtonMenu in tool bar order. Index i matches blockTypes[i] and the flag i
	 * of getAllowedObjectTypes.
	 */
	private final Vector<BooleanLogicButton> blockButtons = new Vector<BooleanLogicButton>();
	private final BLBlockType[] blockTypes;
	private final JButton deleteButton;
	private final JCheckBox activeCheckBox;
	private final JLabel statusLabel = new JLabel(" ");
	private final PropertiesTableModel propertiesModel = new PropertiesTableModel();
	private final TableBase propertiesTable = new TableBase(propertiesModel);

	public BooleanLogicPanel(BLBase base) {
		super(new BorderLayout());
		this.base = base;
		LanguageManager lm = LanguageManager.instance();
		setBackground(CustomColors.backgroundColor);

		JPanel toolBar = new JPanel(new FlowLayout(FlowLayout.LEFT));
		toolBar.setBackground(CustomColors.booleanLogicToolBarColor);
		toolBar.add(createButtonMenu(lm.simpleTranslateJAVA("Input"), INPUT_TYPES));
		toolBar.add(createButtonMenu(lm.simpleTranslateJAVA("Output"), OUTPUT_TYPES));
		toolBar.add(createButtonMenu(lm.simpleTranslateJAVA("Function"), FUNCTION_TYPES));
		toolBar.add(createButtonMenu(lm.simpleTranslateJAVA("Connection"), CONNECT_TYPES));
		// Built only after all four menus exist, so each blockTypes entry has the same index as
		// its button. For example, CONNECT_LEFT_RIGHT lands at index 18, after 3 inputs, 2 outputs
		// and 13 functions.
		blockTypes = new BLBlockType[blockButtons.size()];
		for (int i = 0; i < blockTypes.length; i++) {
			blockTypes[i] = blockButtons.get(i).getBlockType();
		}
		deleteButton = new JButton(lm.simpleTranslateJAVA("Delete"));
		deleteButton.setBackground(CustomColors.buttonColor);
		deleteButton.addActionListener(this);
		toolBar.add(deleteButton);
		activeCheckBox = new JCheckBox(lm.simpleTranslateJAVA("Active"));
		activeCheckBox.setOpaque(false);
		activeCheckBox.addActionListener(this);
		toolBar.add(activeCheckBox);
		toolBar.add(statusLabel);
		add(toolBar, BorderLayout.NORTH);

		gridPanel.setCellDimensions(CELL_SIZE, CELL_SIZE);
		gridPanel.setCellColor(CustomColors.gridCellColor);
		gridPanel.setSelectColor(CustomColors.gridSelectColor);
		gridPanel.setBackground(CustomColors.gridBackgroundColor);
		gridPanel.addGridListener(this);
		JScrollPane gridScroll = new JScrollPane(gridPanel);
		gridScroll.getViewport().setBackground(CustomColors.gridBackgroundColor);

		propertiesTable.setBackground(CustomColors.propertiesPaneCellColor);
		propertiesTable.setGridColor(CustomColors.propertiesPaneGridColor);
		propertiesTable.getTableHeader().setBackground(CustomColors.propertiesPaneHeaderColor);
		// A table action is passed on as a row index; only the two variable rows react to it in
		// select.
		propertiesTable.setListener(new TableBase.tableActionListener() {
			public void tableActionPerformed(int row, int column) {
				propertiesModel.select(row);
			}
		});
		JScrollPane propertiesScroll = new JScrollPane(propertiesTable);
		propertiesScroll.getViewport().setBackground(CustomColors.propertiesPaneColor);
		// Sets the preferred size of the properties pane to 280 by 200 pixels.
		propertiesScroll.setPreferredSize(new Dimension(280, 200));

		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, gridScroll, propertiesScroll);
		// A resize weight of 1.0 gives all extra width to the grid side; the properties pane keeps
		// its size.
		splitPane.setResizeWeight(1.0);
		add(splitPane, BorderLayout.CENTER);
		// Nothing is selected yet, so every block button is disabled, and so are Delete and
		// Active, since grid is still null.
		enableControls();
	}

	private ButtonMenu createButtonMenu(String title, BLBlockType[] types) {
		ButtonMenu menu = new ButtonMenu(title);
		menu.setBackground(CustomColors.buttonColor);
		menu.setMenuBackgroundColor(CustomColors.booleanLogicToolBarColor);
		for (BLBlockType type : types) {
			BooleanLogicButton button = new BooleanLogicButton(type);
			button.setIcon(BooleanLogicIcon.createIcon(type, ICON_SIZE, ICON_SIZE));
			button.setToolTipText(LanguageManager.instance().simpleTranslateJAVA(type.toString()));
			button.addActionListener(this);
			blockButtons.add(button);
			menu.add(button);
		}
		return menu;
	}

	/**
	 * Shows the grid with the given id. The boolean logic is read from the controller first if that
	 * has not been done yet; that runs in the background.
	 *
	 * @return false if the controller has no grid of this id
	 */
	public boolean setGrid(final int gridId) {
		// If the logic is already read, the grid is shown at once and the result is exact.
		if (base.isUpToDate()) {
			return showGrid(gridId);
		}
		statusLabel.setText(LanguageManager.instance().simpleTranslateJAVA("Reading boolean logic..."));
		// Reading waits on the controller, so it runs off the Swing thread. showGrid then goes
		// back onto the Swing thread through invokeLater, because it changes components.
		Thread loader = new Thread("BooleanLogicLoader") {
			public void run() {
				try {
					base.updateAllBooleanLogicAndWait();
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							if (!showGrid(gridId)) {
								statusLabel.setText(LanguageManager.instance().simpleTranslateJAVA("Unknown grid") + " " + gridId);
							}
						}
					});
				} catch (Exception e) {
					// On a failed read, the error is reported and the status label keeps its
					// "Reading" text.
					ErrorHandler.report(ErrorHandler.ERROR, "Could not read the boolean logic", e);
				}
			}
		};
		loader.start();
		// The real answer is not known yet, so any id of 1 or more counts as found. An absent grid
		// is shown later as "Unknown grid" in the status label.
		return gridId >= 1;
	}

	private boolean showGrid(int gridId) {
		BLGrid newGrid = base.getGrid(gridId);
		if (newGrid == null) {
			return false;
		}
		// The old cells are unhooked before grid is replaced, because removeCellListeners works on
		// the current grid field. Otherwise they would keep sending events to this panel.
		removeCellListeners();
		grid = newGrid;
		for (BLCell cell : grid.getCells()) {
			cell.addEventListener(this);
		}
		// The panel gets the new column and row counts before any cell icon is set on it.
		gridPanel.setDimensions(grid.getColumns(), grid.getRows());
		for (BLCell cell : grid.getCells()) {
			showCell(cell);
		}
		activeCheckBox.setSelected(grid.isActive());
		statusLabel.setText(" ");
		revalidate();
		// Selects the top left cell of the new grid.
		gridPanel.setSelectedCell(0, 0);
		return true;
	}

	private void showCell(BLCell cell) {
		// The icon is drawn at the full cell size of 40, from the cell's current block.
		gridPanel.setCellIcon(cell.getColumn(), cell.getRow(), BooleanLogicIcon.createIcon(cell, CELL_SIZE, CELL_SIZE));
	}

	private void removeCellListeners() {
		if (grid != null) {
			for (BLCell cell : grid.getCells()) {
				cell.removeEventListener(this);
			}
		}
	}

	/**
	 * Unhooks the panel from the cells. Afterwards gridSelect does nothing and handleEvent ignores
	 * all events, because grid is null.
	 */
	public void dispose() {
		removeCellListeners();
		grid = null;
		selectedCell = null;
	}

	public void gridSelect(int column, int row) {
		if (grid == null) {
			return;
		}
		selectedCell = grid.getCell(column, row);
		enableControls();
		propertiesModel.showCell(selectedCell);
	}

	/**
	 * Only the blocks that may be placed in the selected cell are enabled; a ButtonMenu whose
	 * blocks are all disabled disables itself.
	 */
	private void enableControls() {
		// The grid returns one flag per entry of blockTypes, in the same order, so flag i enables
		// button i. With no cell selected, a new all-false array disables every block.
		boolean[] allowed = (selectedCell != null) ? grid.getAllowedObjectTypes(selectedCell.getColumn(), selectedCell.getRow(), blockTypes)
				: new boolean[blockTypes.length];
		for (int i = 0; i < allowed.length; i++) {
			blockButtons.get(i).setEnabled(allowed[i]);
		}
		// Delete makes sense only when the cell holds a block, not on an EMPTY cell.
		deleteButton.setEnabled(selectedCell != null && selectedCell.getBlockType() != BLBlockType.EMPTY);
		activeCheckBox.setEnabled(grid != null);
	}

	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		// The check box is enabled only when a grid is shown, so grid is non-null here.
		if (source == activeCheckBox) {
			grid.setActive(activeCheckBox.isSelected());
			commit(grid);
		} else if (source == deleteButton) {
			// Deleting places an EMPTY block, which falls through to the default branch and gets
			// plain BLEmptyProperties.
			placeBlock(BLBlockType.EMPTY);
		} else if (source instanceof BooleanLogicButton) {
			placeBlock(((BooleanLogicButton) source).getBlockType());
		}
	}

	/**
	 * Puts a block of the given type into the selected cell: inputs take the first unused input
	 * (else the first input), constants likewise, outputs the first unused output, output
	 * variables the first unassigned variable and input variables the first assigned one.
	 */
	private void placeBlock(BLBlockType blockType) {
		if (selectedCell == null) {
			return;
		}
		BLCellProperties properties;
		switch (blockType) {
		case INPUT_MEASUREMENT_VALUE:
			// Inputs and constants may be shared by several cells.
			properties = base.hasUnusedInputProperties() ? base.getUnusedInputProperties() : base.getInputProperties(1);
			break;
		case INPUT_CONSTANT_CELL:
			properties = base.hasUnusedConstantProperties() ? base.getUnusedConstantProperties() : base.getConstantProperties(1);
			break;
		// An input variable reads an output variable placed elsewhere. It takes the input variable
		// properties with the same object id as a used output variable, or null when none is used.
		case INPUT_VARIABLE:
			properties = base.hasUsedOutputVariableProperties() ? base.getInputVariableProperties(base.getUsedOutputVariableProperties()
					.getObjectId()) : null;
			break;
		case OUTPUT_SET_POINT:
			// Returns null when every output is already in use; this and the output variable case
			// are not shared like inputs.
			properties = base.getUnusedOutputProperties();
			break;
		case OUTPUT_VARIABLE:
			properties = base.getUnusedOutputVariableProperties();
			break;
		case FUNCTION_DELAY:
			// Delay properties belong to this one cell, so each placement creates new ones.
			properties = new BLDelayProperties(selectedCell);
			break;
		default:
			// Functions, connections and EMPTY carry only their block type.
			properties = new BLEmptyProperties(blockType);
		}
		// Only the three lookup branches can yield null; the cell then stays unchanged.
		if (properties == null) {
			ErrorHandler.report(ErrorHandler.INFO, "Boolean logic", LanguageManager.instance().simpleTranslateJAVA("No free object of this kind is left"));
			return;
		}
		// Order: set the block, write it to the controller, redraw its icon, then recompute the
		// allowed buttons and Delete, then rebuild the table. A failed commit is only reported,
		// and the new block is still shown.
		selectedCell.setBlockType(blockType, properties);
		commit(selectedCell);
		showCell(selectedCell);
		enableControls();
		propertiesModel.showCell(selectedCell);
	}

	/**
	 * IOExceptions are reported and swallowed, so every caller goes on to refresh the display.
	 */
	private void commit(Commitable commitable) {
		try {
			commitable.commit();
		} catch (IOException e) {
			ErrorHandler.report(ErrorHandler.ERROR, "Could not write the boolean logic", e);
		}
	}

	/**
	 * A cell (or an object it uses) was read or written: show its new state.
	 */
	public void handleEvent(final CatchingEvent<BLCell, IOException> event) {
		// The event may come from any thread, and Swing components must be changed only on the
		// Swing thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// A communication error is reported, yet the cell is still redrawn from whatever
				// state it now holds.
				if (event.hasException()) {
					ErrorHandler.report(ErrorHandler.ERROR, "Boolean logic communication failed", event.getException());
				}
				BLCell cell = event.getSender();
				// Events from cells of another grid, or after dispose, are dropped.
				if (grid == null || cell.getGrid() != grid) {
					return;
				}
				showCell(cell);
				// Only the selected cell affects the tool bar and the table, so only its change
				// rebuilds them.
				if (cell == selectedCell) {
					enableControls();
					propertiesModel.showCell(cell);
				}
			}
		});
	}

	/** How a property row is edited. */
	private enum Edit {
		/**
		 * NONE is read only. TEXT, NUMBER and CHOICE are edited in the table. The two variable
		 * kinds are not table-editable and open a group dialog through select instead.
		 */
		NONE, TEXT, NUMBER, CHOICE, INPUT_VARIABLE, OUTPUT_VARIABLE
	}

	/** One row of the properties table. */
	private static class PropertyRow {
		final String label;
		final Object value;
		final Edit edit;
		/**
		 * Used only by CHOICE rows, as the items of their combo box; null otherwise.
		 */
		final Object[] choices;

		PropertyRow(String label, Object value, Edit edit, Object[] choices) {
			// The label is stored already translated, so select can pass it straight to the dialog
			// as its title.
			this.label = LanguageManager.instance().simpleTranslateJAVA(label);
			this.value = value;
			this.edit = edit;
			this.choices = choices;
		}
	}

	/**
	 * The properties of the selected cell: its block, the object it uses with that object's name
	 * and unit, and the values of its kind.
	 */
	private class PropertiesTableModel extends AbstractTableModel {
		private final String[] columnNames = { LanguageManager.instance().simpleTranslateJAVA("Property"),
				LanguageManager.instance().simpleTranslateJAVA("Value") };
		private final Vector<PropertyRow> rows = new Vector<PropertyRow>();
		/**
		 * The cell whose rows are shown; select and setValueAt write to its properties.
		 */
		private BLCell cell;

		void showCell(BLCell cell) {
			// A running edit is discarded first, so its value cannot land in a row that means
			// something else after the rebuild.
			if (propertiesTable.isEditing()) {
				propertiesTable.getCellEditor().cancelCellEditing();
			}
			this.cell = cell;
			rows.clear();
			rows.add(new PropertyRow("Block", LanguageManager.instance().simpleTranslateJAVA(cell.getBlockType().toString()), Edit.NONE, null));
			BLCellProperties properties = cell.getProperties();
			// An object reference gets rows for Block, Object, Name and Unit. An input adds Input
			// variable and Refresh rate, then Value, so 7 rows. An output adds Output variable,
			// then Value.
			if (properties instanceof BLObjectReference) {
				BLObjectReference objectRef = (BLObjectReference) properties;
				rows.add(new PropertyRow("Object", new ObjectReferenceValue(objectRef, cell), Edit.CHOICE, getObjectChoices(objectRef)));
				rows.add(new PropertyRow("Name", objectRef.getName(), Edit.TEXT, null));
				rows.add(new PropertyRow("Unit", objectRef.getUnit(), Edit.CHOICE, getUnitChoices()));
				if (objectRef instanceof BLInputProperties) {
					BLInputProperties input = (BLInputProperties) objectRef;
					rows.add(new PropertyRow("Input variable", new VariableGroupValue(input.getInputVariable()), Edit.INPUT_VARIABLE, null));
					rows.add(new PropertyRow("Refresh rate", new IntegerTableValue(input.getRefreshRate(), BLInputProperties.MIN_REFRESH_RATE,
							BLInputProperties.MAX_REFRESH_RATE, "s"), Edit.NUMBER, null));
				} else if (objectRef instanceof BLOutputProperties) {
					rows.add(new PropertyRow("Output variable", new VariableGroupValue(((BLOutputProperties) objectRef).getOutputVariable()),
							Edit.OUTPUT_VARIABLE, null));
				}
				// Only a constant's value can be typed in; any other object shows its value read
				// only.
				if (objectRef instanceof BLConstantProperties) {
					rows.add(new PropertyRow("Value", new UnitValue(((BLConstantProperties) objectRef).getConstantValue(), objectRef.getUnit()),
							Edit.NUMBER, null));
				} else {
					rows.add(new PropertyRow("Value", new UnitValue(objectRef.getValue(), objectRef.getUnit()), Edit.NONE, null));
				}
			} else if (properties instanceof BLDelayProperties) {
				rows.add(new PropertyRow("Delay", new IntegerTableValue(((BLDelayProperties) properties).getDelay(), BLDelayProperties.MIN_DELAY,
						BLDelayProperties.MAX_DELAY, "s"), Edit.NUMBER, null));
			}
			// A new per-row editor is built each time, so the combo boxes sit at the row indices
			// of this cell's rows.
			EachRowEditor rowEditor = new EachRowEditor(propertiesTable);
			for (int row = 0; row < rows.size(); row++) {
				if (rows.get(row).edit == Edit.CHOICE) {
					rowEditor.setEditorAt(row, new DefaultCellEditor(new JComboBox(rows.get(row).choices)));
				}
			}
			// The editors go on column 1 only, the Value column; labels are never edited.
			propertiesTable.getColumnModel().getColumn(1).setCellEditor(rowEditor);
			fireTableDataChanged();
		}

		/** The objects of the same kind that this cell may use instead. */
		private Object[] getObjectChoices(BLObjectReference current) {
			BLObjectReference[] candidates;
			// The default branch covers OUTPUT_VARIABLE and any other object type.
			switch (current.getObjectType()) {
			case INPUT_MEASUREMENT_VALUE:
				candidates = base.getAllInputProperties();
				break;
			case INPUT_CONSTANT_CELL:
				candidates = base.getAllConstantProperties();
				break;
			case INPUT_VARIABLE:
				candidates = base.getAllAssignedInputVariableProperties();
				break;
			case OUTPUT_SET_POINT:
				candidates = base.getAllUnusedOutputProperties();
				break;
			default:
				candidates = base.getAllUnusedOutputVariableProperties();
			}
			Vector<ObjectReferenceValue> choices = new Vector<ObjectReferenceValue>();
			// The current object is put first and skipped among the candidates by object id. It
			// appears once, at the top, even where the candidates are only unused objects.
			choices.add(new ObjectReferenceValue(current, cell));
			for (BLObjectReference candidate : candidates) {
				if (candidate.getObjectId() != current.getObjectId()) {
					choices.add(new ObjectReferenceValue(candidate, cell));
				}
			}
			return choices.toArray();
		}

		/** The units a boolean logic object can carry. */
		private Object[] getUnitChoices() {
			Vector<Unit> units = new Vector<Unit>();
			// The list is UNKNOWN, BOOLEAN, then Unit.fromInt of 1 to 33, which makes 35 entries.
			units.add(Unit.UNKNOWN);
			units.add(Unit.BOOLEAN);
			for (int value = 1; value <= 33; value++) {
				units.add(Unit.fromInt(value));
			}
			return units.toArray();
		}

		public int getRowCount() {
			return rows.size();
		}

		public int getColumnCount() {
			return columnNames.length;
		}

		public String getColumnName(int column) {
			return columnNames[column];
		}

		public Object getValueAt(int row, int column) {
			PropertyRow propertyRow = rows.get(row);
			return (column == 0) ? propertyRow.label : propertyRow.value;
		}

		public boolean isCellEditable(int row, int column) {
			Edit edit = rows.get(row).edit;
			// Only column 1 of TEXT, NUMBER and CHOICE rows is editable; the variable rows react
			// to a table action in select instead.
			return column == 1 && (edit == Edit.TEXT || edit == Edit.NUMBER || edit == Edit.CHOICE);
		}

		/**
		 * A variable row is chosen from the device's parameter groups; an input takes only
		 * variables with a number value.
		 */
		void select(int row) {
			// An out-of-range row, such as -1, is ignored.
			if (row < 0 || row >= rows.size()) {
				return;
			}
			Edit edit = rows.get(row).edit;
			if (edit != Edit.INPUT_VARIABLE && edit != Edit.OUTPUT_VARIABLE) {
				return;
			}
			// The filter offers only delimited and boolean variables of the device.
			GroupDialog dialog = new GroupDialog(BooleanLogicPanel.this, rows.get(row).label, base.getDevice(), new BooleanLogicParameterFilter());
			dialog.setVisible(true);
			// Read after setVisible returns; null means nothing was chosen, and nothing changes
			// then.
			GroupedVariable selected = dialog.getSelectedVariable();
			if (selected == null) {
				return;
			}
			AK2Variable variable = selected.getVariable();
			// Variable rows are built only for input and output properties, so the cast below
			// matches the kind of row.
			BLObjectReference objectRef = (BLObjectReference) cell.getProperties();
			if (edit == Edit.INPUT_VARIABLE) {
				((BLInputProperties) objectRef).setInputVariable(variable);
			} else {
				((BLOutputProperties) objectRef).setOutputVariable(variable);
			}
			// After the commit, the grid icon is redrawn by the outer showCell and the rows are
			// rebuilt by the model's own showCell.
			commit(objectRef);
			BooleanLogicPanel.this.showCell(cell);
			showCell(cell);
		}

		public void setValueAt(Object value, int row, int column) {
			PropertyRow propertyRow = rows.get(row);
			BLCellProperties properties = cell.getProperties();
			try {
				// Object and Unit rows are told apart by the type of their value; Name and number
				// rows by their edit kind.
				if (propertyRow.value instanceof ObjectReferenceValue) {
					BLObjectReference objectRef = ((ObjectReferenceValue) value).getObjectReference();
					// The test compares references; choosing the current object again changes
					// nothing.
					if (objectRef != properties) {
						// The block type stays and only the object changes, so the whole cell is
						// committed.
						cell.setBlockType(cell.getBlockType(), objectRef);
						commit(cell);
					}
				} else if (propertyRow.value instanceof Unit) {
					((BLObjectReference) properties).setUnit((Unit) value);
					commit((BLObjectReference) properties);
				} else if (propertyRow.edit == Edit.TEXT) {
					((BLObjectReference) properties).setName(value.toString());
					commit((BLObjectReference) properties);
				} else if (propertyRow.edit == Edit.NUMBER) {
					// Each number row parses with its own value's format. A ParseException skips
					// the store and is reported below as a discarded value.
					Number number = (Number) ((NumberTableValue) propertyRow.value).getFormat().parseObject(value.toString());
					// A number row is a delay, a refresh rate or a constant value, and the first
					// two are checked first. The delay belongs to the cell, so the cell is
					// committed; the others commit the shared object.
					if (properties instanceof BLDelayProperties) {
						((BLDelayProperties) properties).setDelay(number.intValue());
						commit(cell);
					} else if (properties instanceof BLInputProperties) {
						((BLInputProperties) properties).setRefreshRate(number.intValue());
						commit((BLObjectReference) properties);
					} else {
						((BLConstantProperties) properties).setConstantValue(number.floatValue());
						commit((BLObjectReference) properties);
					}
				}
			} catch (ParseException e) {
				ErrorHandler.report(ErrorHandler.INFO, "Invalid value", LanguageManager.instance().simpleTranslateJAVA("The typed value") + " " + value + " "
						+ LanguageManager.instance().simpleTranslateJAVA("is an invalid format and is therefore discarded!"));
			}
			// The rebuild runs even after a discarded value, so the table goes back to the stored
			// values.
			BooleanLogicPanel.this.showCell(cell);
			showCell(cell);
		}
	}
}
