/*
 * Lists the controllers of the active network in a table and, when Update is pressed, runs a
 * worker thread that goes through the rows in order and calls update for each checked one. The
 * worker never touches Swing directly: each status change and the final reset are posted to the
 * event thread with invokeLater. The volatile flags running and cancelled are shared by both
 * threads. While running is true, the dialog cannot be closed and the check boxes cannot be
 * edited. Because the dialog is modal, the constructor's setVisible(true) blocks until the dialog
 * is hidden or disposed.
 */
package obronex.v2k.servicetool.applicationlayer.sitefunctions.updateTempGroup;

import obronex.servicetool.businessLayer.ak2.AK2Device;
import obronex.servicetool.businessLayer.ak2.AK2Network;
import obronex.servicetool.businessLayer.helpers.PersistentData;
import obronex.v2k.servicetool.application.Application;
import obronex.v2k.servicetool.applicationlayer.ApplicationDeviceAccess;
import obronex.v2k.servicetool.applicationlayer.customcontrols.CustomButton;
import obronex.v2k.servicetool.applicationlayer.customcontrols.CustomColors;
import obronex.v2k.servicetool.applicationlayer.customdialogs.InfoDialog;
import obronex.v2k.servicetool.applicationlayer.logGroupOverview.UpdateGroupVariableForLog;
import obronex.v2k.servicetool.bom.backup.BackupCommunicationException;
import obronex.v2k.servicetool.bom.database.InitDBHandlerException;
import obronex.v2k.servicetool.bom.device.DnDeviceIdentification;
import obronex.v2k.servicetool.util.LanguageManager;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import veltaza.Translator;

import org.jdom.JDOMException;

/**
 * Modal dialog that lists the controllers of the current network and rebuilds the group names
 * file (tmpgroups3.xml) of each checked controller: its groups3.xml is copied from the description
 * files in the cache, formatted, and its group names are read from the controller. Each row shows
 * the UpdateResult of its controller. The dialog shows itself from the constructor.
 */
public class UpdateGroupDialog extends Dialog {
	/**
	 * English keys; each is translated by LanguageManager where it is used, and the last button
	 * switches its text between the Cancel and Close keys.
	 */
	private final static String title = "Update group names";
	private final static String updateString = "Update";
	private final static String cancelString = "Cancel";
	private final static String closeString = "Close";

	/**
	 * Column indexes used by both buildDialog and UpdateTableModel; they must match the order of
	 * columnNames, where 0 is the check box and 5 the status.
	 */
	private static final int CHECK_COL = 0;
	private static final int STATUS_COL = 5;

	private Frame frame;
	private Translator translator = new Translator();
	/**
	 * Created with the dialog so that initListOfControllers can fill it before buildDialog wraps
	 * it in the JTable.
	 */
	private UpdateTableModel tableModel = new UpdateTableModel();
	private JTable table;
	private CustomButton updateBtn;
	private CustomButton cancelOrCloseBtn;

	/** True while the worker runs; the dialog cannot be closed then. */
	private volatile boolean running = false;
	/** Set by Cancel; the worker stops after the controller in progress. */
	private volatile boolean cancelled = false;

	/**
	 * The order matters: the rows must exist before buildDialog, because the table height is taken
	 * from the row count, and setVisible comes last because it packs and centres the finished
	 * layout.
	 */
	public UpdateGroupDialog(Frame frame) {
		super(frame, LanguageManager.instance().simpleTranslateJAVA(title), true);
		this.frame = frame;
		// Closing the window goes through exitDlg, so the window's close button is also ignored
		// while the worker runs.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				exitDlg();
			}
		});
		translator.setHost(this);
		translator.setTranslateTextComponents(true);
		setBackground(CustomColors.backgroundColor);
		setFont(frame.getFont());
		initListOfControllers();
		buildDialog();
		setVisible(true);
	}

	/**
	 * One row per controller of the current network; online controllers start checked.
	 */
	private void initListOfControllers() {
		// With no active network the table stays empty, but buildDialog still sizes its viewport
		// for one row.
		AK2Network network = ApplicationDeviceAccess.getActiveNetwork();
		if (network == null) {
			return;
		}
		for (AK2Device device : network.getDevices()) {
			// Only devices whose online status equals 3 start with their box checked.
			tableModel.add(new ControllerDataForGroupUpdate(device.getColonSeparatedDeviceAddress(),
					device.getProductId() + " / " + device.getSwVersionGroup(), device.getHmiVersion(), device.getName(), "",
					ApplicationDeviceAccess.getDidFromDevice(device), "", Boolean.valueOf(device.getOnlineStatus() == 3)));
		}
	}

	private void buildDialog() {
		table = new JTable(tableModel);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setSelectionBackground(CustomColors.selectedCellColor);
		table.setBackground(CustomColors.tableCellColor);
		table.getTableHeader().setBackground(CustomColors.tableHeaderColor);
		table.getColumnModel().getColumn(CHECK_COL).setPreferredWidth(30);
		table.getColumnModel().getColumn(STATUS_COL).setPreferredWidth(225);
		// The viewport shows between 1 and 12 rows: 0 controllers give a height of 1 row, 5 give 5
		// rows, and 20 give 12 rows with a scroll bar.
		int tableHeight = table.getRowHeight() * Math.max(1, Math.min(tableModel.getRowCount(), 12));
		table.setPreferredScrollableViewportSize(new Dimension(table.getColumnModel().getTotalColumnWidth(), tableHeight));
		JScrollPane listScrollPane = new JScrollPane(table);
		listScrollPane.getViewport().setBackground(CustomColors.tableCellColor);

		updateBtn = new CustomButton(LanguageManager.instance().simpleTranslateJAVA(updateString));
		updateBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				startUpdate();
			}
		});
		cancelOrCloseBtn = new CustomButton(LanguageManager.instance().simpleTranslateJAVA(closeString));
		cancelOrCloseBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// While running, this only sets cancelled and disables the button; the worker
				// checks the flag before each controller, so the one in progress finishes first.
				if (running) {
					cancelled = true;
					cancelOrCloseBtn.setEnabled(false);
				} else {
					exitDlg();
				}
			}
		});

		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.LINE_AXIS));
		buttonPane.add(Box.createHorizontalGlue());
		buttonPane.add(updateBtn);
		buttonPane.add(Box.createHorizontalStrut(5));
		buttonPane.add(cancelOrCloseBtn);
		buttonPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		buttonPane.setBackground(CustomColors.backgroundColor);

		add(listScrollPane, BorderLayout.CENTER);
		add(buttonPane, BorderLayout.PAGE_END);
		translator.translate();
	}

	public void setVisible(boolean showDlg) {
		if (showDlg) {
			// pack runs before the bounds are read, so centring uses the final size; for example,
			// a frame at x 100 with width 800 and a dialog 400 wide gives x = 100 + (800 - 400) /
			// 2 = 300.
			pack();
			Rectangle bounds = frame.getBounds();
			Rectangle dlgbounds = getBounds();
			setLocation(bounds.x + (bounds.width - dlgbounds.width) / 2, bounds.y + (bounds.height - dlgbounds.height) / 2);
		}
		super.setVisible(showDlg);
	}

	public void exitDlg() {
		// Close requests are dropped while running, so the dialog stays open until the worker has
		// posted its final reset.
		if (!running) {
			dispose();
		}
	}

	public void dispose() {
		// Releases the translator bound to this dialog by setHost before the window itself is
		// disposed.
		translator.dispose();
		super.dispose();
	}

	/**
	 * Updates the checked controllers one after the other on a worker thread.
	 */
	private void startUpdate() {
		// Commits a check box edit still in progress, so the worker reads the value the user just
		// clicked rather than the previous one.
		if (table.isEditing()) {
			table.getCellEditor().stopCellEditing();
		}
		// Both flags are set on the event thread before the worker starts; running also makes
		// isCellEditable return false, so the check boxes stay locked for the whole run.
		running = true;
		cancelled = false;
		updateBtn.setEnabled(false);
		cancelOrCloseBtn.setText(LanguageManager.instance().simpleTranslateJAVA(cancelString));
		Thread worker = new Thread("GroupUpdateThread") {
			public void run() {
				// Rows are only added while the dialog is built, so the row count cannot change
				// during the run.
				for (int row = 0; row < tableModel.getRowCount(); row++) {
					ControllerDataForGroupUpdate controller = tableModel.get(row);
					if (!controller.getCheckBoxField().booleanValue()) {
						continue;
					}
					UpdateResult result;
					// After Cancel, the remaining checked rows are not updated but are still
					// marked CANCELLED_BY_USER; unchecked rows keep their status.
					if (cancelled) {
						result = UpdateResult.CANCELLED_BY_USER;
					} else {
						showStatus(row, LanguageManager.instance().simpleTranslateJAVA("In Progress"));
						// Reset timer for auto disconnect
						Application.instance().setEnabledAutoDisconnectTimer(true);
						result = update(controller);
					}
					showStatus(row, result.getDescription());
				}
				// Posted after the last row's status, so it runs after every status update already
				// queued; the cancelled flag read here chooses the closing message.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						running = false;
						updateBtn.setEnabled(true);
						cancelOrCloseBtn.setText(LanguageManager.instance().simpleTranslateJAVA(closeString));
						cancelOrCloseBtn.setEnabled(true);
						InfoDialog.open(LanguageManager.instance().simpleTranslateJAVA("Information"),
								LanguageManager.instance().simpleTranslateJAVA(cancelled ? "Update cancelled by user" : "Update Completed."));
					}
				});
			}
		};
		worker.start();
	}

	/**
	 * The row and status are final so the runnable can capture them; selecting the row highlights
	 * the controller the worker has just reached.
	 */
	private void showStatus(final int row, final String status) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				tableModel.get(row).setStatus(status);
				tableModel.fireTableRowsUpdated(row, row);
				table.setRowSelectionInterval(row, row);
			}
		});
	}

	/**
	 * Rebuilds the tmpgroups3 file of one controller from the groups3.xml of its description files
	 * and the group names read from the controller, as the log group setup does.
	 */
	private UpdateResult update(ControllerDataForGroupUpdate controller) {
		// Both lookups use the row's DID; if either finds nothing, the row is reported as
		// COMMUNICATION_FAILURE and no file is touched.
		AK2Device device = ApplicationDeviceAccess.getDeviceByDid(controller.getDid());
		DnDeviceIdentification identification = DnDeviceIdentification.getDnDeviceIdentificationFromNetwork(controller.getDid());
		if (device == null || identification == null) {
			return UpdateResult.COMMUNICATION_FAILURE;
		}
		UpdateGroupVariableForLog groups = UpdateGroupVariableForLog.getInstance();
		try {
			// A false result is reported as a plain FAILURE, and the path is then left unchanged.
			if (!groups.updateXMLFiles(device, true)) {
				return UpdateResult.FAILURE;
			}
			// The path is stored only on success; it is the site path, then the tmpgroup3files
			// folder, then the file name for this controller's identification.
			controller.setPath(PersistentData.getCurrentSitePath() + File.separator + "tmpgroup3files" + File.separator
					+ groups.getTmpgroup3FileName(identification));
			return UpdateResult.OK;
		} catch (FileNotFoundException e) {
			return UpdateResult.CACHE_FILE_FAILURE;
		} catch (InitDBHandlerException e) {
			return UpdateResult.CACHE_FILE_FAILURE;
		} catch (BackupCommunicationException e) {
			return UpdateResult.COMMUNICATION_FAILURE;
		} catch (JDOMException e) {
			return UpdateResult.PARSING_ERROR;
		} catch (ParserConfigurationException e) {
			return UpdateResult.PARSING_ERROR;
		} catch (SAXException e) {
			return UpdateResult.PARSING_ERROR;
		} catch (IOException e) {
			return UpdateResult.FAILURE;
		}
	}

	/** The controllers with their check box (column 0) and update status (column 5). */
	private class UpdateTableModel extends AbstractTableModel {
		/**
		 * The headers are translated once, when the model is created; the check box column has an
		 * empty header.
		 */
		private String[] columnNames = { "",
				LanguageManager.instance().simpleTranslateJAVA("Address"),
				LanguageManager.instance().simpleTranslateJAVA("Order No. / Version"),
				LanguageManager.instance().simpleTranslateJAVA("Name"),
				LanguageManager.instance().simpleTranslateJAVA("Hmi"),
				LanguageManager.instance().simpleTranslateJAVA("Status") };

		private Vector<ControllerDataForGroupUpdate> data = new Vector<ControllerDataForGroupUpdate>();

		public int getRowCount() {
			return data.size();
		}

		public int getColumnCount() {
			return columnNames.length;
		}

		public String getColumnName(int col) {
			return columnNames[col];
		}

		public Class getColumnClass(int col) {
			// Boolean makes JTable draw column 0 as a check box; every other column is a String,
			// which is why getValueAt converts the HMI version to text.
			return (col == CHECK_COL) ? Boolean.class : String.class;
		}

		public boolean isCellEditable(int row, int col) {
			// Editing is blocked while running, so the checks the worker reads cannot change
			// during a run.
			return col == CHECK_COL && !running;
		}

		public Object getValueAt(int row, int col) {
			ControllerDataForGroupUpdate controller = data.get(row);
			switch (col) {
			case CHECK_COL:
				return controller.getCheckBoxField();
			case 1:
				return controller.getAddress();
			case 2:
				return controller.getProductIDandVersion();
			case 3:
				return controller.getName();
			case 4:
				return Integer.toString(controller.getHmiVersion());
			default:
				return controller.getStatus();
			}
		}

		public void setValueAt(Object value, int row, int col) {
			if (col == CHECK_COL) {
				data.get(row).setCheckBoxField((Boolean) value);
				fireTableCellUpdated(row, col);
			}
		}

		/**
		 * No table event is fired here, because rows are only added before the JTable exists.
		 */
		void add(ControllerDataForGroupUpdate controller) {
			data.add(controller);
		}

		ControllerDataForGroupUpdate get(int row) {
			return data.get(row);
		}
	}
}
