package obronex.v2k.servicetool.applicationlayer.logGroupOverview;

import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.widgets.Chart.GraphDataSet;
import obronex.v2k.servicetool.widgets.Chart.GraphManagerSM;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.TooManyListenersException;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Area below log view graphs - the legend of the graph: one row per data set with a check box that
 * shows or hides it, its line colour and point shape, its name and unit, and the minimum, average
 * and maximum of the shown values (from GraphSetsStats). Showing or hiding a data set asks the
 * single RefreshGraphModelListener to refresh the graph.
 */
public class GraphLegendsArea {

	private final GraphSetsStats graphSetsStats;

	private final boolean easyTrend;

	private final JPanel areaPanel;

	private LegendsTableModel legendsTableModel;

	private RefreshGraphModelListener refreshEventListener;

	public GraphLegendsArea(GraphSetsStats graphSetsStats, boolean easyTrend) {
		this.graphSetsStats = graphSetsStats;
		this.easyTrend = easyTrend;
		areaPanel = new JPanel(new BorderLayout());
	}

	/** Adds the single listener that is asked to refresh the graph when a data set is shown or hidden */
	public void addRefreshGraphModelListener(RefreshGraphModelListener l) throws TooManyListenersException {
		// Registering the same listener again is accepted. A different listener throws until the
		// current one is removed.
		if (refreshEventListener != null && refreshEventListener != l) {
			throw new TooManyListenersException();
		}
		refreshEventListener = l;
	}

	/** Removes the listener, if it is the given one */
	public void removeRefreshGraphModelListener(RefreshGraphModelListener l) {
		if (refreshEventListener == l) {
			refreshEventListener = null;
		}
	}

	/**
	 * Builds the legend from the data sets of the graph manager, in the order of their probe
	 * numbers. The graph model must have created its data sets and their styles before.
	 */
	public void init() {
		Vector<GraphDataSet> datasets = new Vector<GraphDataSet>();
		// The data sets are copied into a new Vector, so sorting does not reorder the manager's
		// own collection.
		for (Object dataset : GraphManagerSM.instance().getAvailableGraphDataSets().toArray()) {
			datasets.add((GraphDataSet) dataset);
		}
		Collections.sort(datasets, new Comparator<GraphDataSet>() {
			public int compare(GraphDataSet d1, GraphDataSet d2) {
				// Rows are sorted by ascending probe number.
				return d1.getProbeNumber() - d2.getProbeNumber();
			}
		});
		legendsTableModel = new LegendsTableModel(datasets);

		JTable legendsTable = new JTable(legendsTableModel);
		legendsTable.setBackground(LogViewGraphDialog.colorBG);
		legendsTable.getColumnModel().getColumn(LegendsTableModel.SHOW_COL).setMaxWidth(40);
		legendsTable.getColumnModel().getColumn(LegendsTableModel.LINE_COL).setMaxWidth(50);
		legendsTable.getColumnModel().getColumn(LegendsTableModel.NAME_COL).setPreferredWidth(250);
		legendsTable.getColumnModel().getColumn(LegendsTableModel.LINE_COL).setCellRenderer(new DefaultTableCellRenderer() {
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
				// The cell value is the GraphDataSet itself. Passing "" keeps the renderer from
				// showing its text, so only the line icon is drawn.
				super.getTableCellRendererComponent(table, "", isSelected, hasFocus, row, col);
				setIcon(new LineIcon((GraphDataSet) value));
				setHorizontalAlignment(JLabel.CENTER);
				return this;
			}
		});

		JScrollPane scrollPane = new JScrollPane(legendsTable);
		scrollPane.getViewport().setBackground(LogViewGraphDialog.colorBG);
		// init() can run more than once. Removing the old contents first makes the new table
		// replace the previous one instead of being added beside it.
		areaPanel.removeAll();
		areaPanel.setBackground(LogViewGraphDialog.colorBG);
		areaPanel.add(scrollPane, BorderLayout.CENTER);
	}

	/** @return The legends area, filled by init() */
	public JPanel getPanel() {
		return areaPanel;
	}

	/**
	 * Shows the statistics of the named data set again, after the graph has been redrawn.
	 */
	public void updateStatsRow(String datasetName) {
		// Before init() there is no table model, so calls made then do nothing.
		if (legendsTableModel != null) {
			legendsTableModel.updateRow(datasetName);
		}
	}

	/** Notifies the listener that the graph must be refreshed (reloadData: its data must be read again) */
	private void notifyRefreshGraphModelListener(boolean reloadData) {
		if (refreshEventListener != null) {
			refreshEventListener.refreshEvent(new RefreshGraphModelListener.RefreshGraphModelEvent(this, reloadData));
		}
	}

	/** Model behind the legends table */
	class LegendsTableModel extends AbstractTableModel {
		static final int SHOW_COL = 0;
		static final int LINE_COL = 1;
		static final int NAME_COL = 2;
		static final int UNIT_COL = 3;
		static final int MIN_COL = 4;
		static final int AVG_COL = 5;
		static final int MAX_COL = 6;

		private final String[] columnNames = { "", "", LanguageManager.instance().simpleTranslateJAVA(easyTrend ? "Parameter" : "Probe"),
				LanguageManager.instance().simpleTranslateJAVA("Unit"), LanguageManager.instance().simpleTranslateJAVA("Min."),
				LanguageManager.instance().simpleTranslateJAVA("Average"), LanguageManager.instance().simpleTranslateJAVA("Max.") };

		/**
		 * Statistics show two decimals, e.g. 3.14159 as "3.14".
		 */
		private final DecimalFormat statsFormat = new DecimalFormat("0.00");

		private final Vector<GraphDataSet> datasets;

		LegendsTableModel(Vector<GraphDataSet> datasets) {
			this.datasets = datasets;
		}

		public int getRowCount() {
			return datasets.size();
		}

		public int getColumnCount() {
			return columnNames.length;
		}

		public String getColumnName(int col) {
			return columnNames[col];
		}

		public Class getColumnClass(int col) {
			// Reporting Boolean for this column makes JTable render and edit it as a check box.
			return (col == SHOW_COL) ? Boolean.class : Object.class;
		}

		public boolean isCellEditable(int row, int col) {
			return col == SHOW_COL;
		}

		public Object getValueAt(int row, int col) {
			GraphDataSet dataset = datasets.get(row);
			switch (col) {
			case SHOW_COL:
				return Boolean.valueOf(dataset.getEnabled());
			case LINE_COL:
				return dataset;
			case NAME_COL:
				return dataset.getName();
			case UNIT_COL:
				return dataset.getunitstr();
			case MIN_COL:
				return statsFormat.format(graphSetsStats.getMin(dataset.getProbeNumber()));
			case AVG_COL:
				return statsFormat.format(graphSetsStats.getAverage(dataset.getProbeNumber()));
			// MAX_COL and any higher column index end up here.
			default:
				return statsFormat.format(graphSetsStats.getMax(dataset.getProbeNumber()));
			}
		}

		/**
		 * Shows or hides a data set. A shown data set may have no data yet, so the graph reloads
		 * its data; hiding only redraws it.
		 */
		public void setValueAt(Object value, int row, int col) {
			if (col == SHOW_COL) {
				boolean enabled = ((Boolean) value).booleanValue();
				GraphManagerSM.instance().enableGraphDataSet(datasets.get(row).getName(), enabled);
				fireTableRowsUpdated(row, row);
				// Only showing a data set reloads data (reloadData true). Hiding only redraws.
				notifyRefreshGraphModelListener(enabled);
			}
		}

		void updateRow(String datasetName) {
			// There is no break, so every row with this name is refreshed.
			for (int row = 0; row < datasets.size(); row++) {
				if (datasets.get(row).getName().equals(datasetName)) {
					fireTableRowsUpdated(row, row);
				}
			}
		}
	}

	/** A short line in the colour of a data set with its point shape in the middle */
	private static class LineIcon implements Icon {
		private final Color color;
		private final Shape shape;

		LineIcon(GraphDataSet dataset) {
			// Colour and shape are read once, when the icon is built. The renderer builds a new
			// icon for every paint, so changes still show.
			color = GraphManagerSM.instance().getColorForDataset(dataset.getName());
			shape = GraphManagerSM.instance().getShapeForDataset(dataset.getName());
		}

		public int getIconWidth() {
			return 30;
		}

		public int getIconHeight() {
			return 10;
		}

		public void paintIcon(Component c, Graphics g, int x, int y) {
			// The copy keeps the colour and the translation from leaking into the caller's
			// Graphics. dispose() releases it.
			Graphics2D g2 = (Graphics2D) g.create();
			g2.setColor(color);
			// The line spans the full icon width of 30 at half the height of 10.
			g2.drawLine(x, y + 5, x + 30, y + 5);
			if (shape != null) {
				// The shape is filled with its origin moved to the middle of the line, at (x+15,
				// y+5).
				g2.translate(x + 15, y + 5);
				g2.fill(shape);
			}
			g2.dispose();
		}
	}
}
