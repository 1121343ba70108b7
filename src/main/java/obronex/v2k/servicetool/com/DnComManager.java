/*
 * Keeps one process-wide controller connection and the layers stacked on it: a ConnectionBase
 * picked from plant settings, a protocol whose threads run in a dedicated "Communication" thread
 * group, a CommunicationManager over that protocol, and a DnRacImpl over the manager. connectInner
 * builds these layers. connect, connectForUpgrade, or dialinConnect followed by
 * startCommunicationManagerAfterDialin then start the manager. shutDown closes them in reverse
 * order and waits for their threads. An uncaught exception in any thread of the group shows an
 * error, closes the connection and, unless an upgrade was started, restarts the application.
 * Registered handlers are told when a connection is created and before it is closed.
 */
package obronex.v2k.servicetool.com;

import obronex.ak2.dataAccessLayer.CommunicationManager;
import obronex.ak2.dataAccessLayer.connections.ConnectionBase;
import obronex.ak2.dataAccessLayer.connections.ConnectionProgressEvent;
import obronex.ak2.dataAccessLayer.connections.SerialConnection;
import obronex.ak2.dataAccessLayer.connections.SerialModemConnection;
import obronex.ak2.dataAccessLayer.connections.TcpSecureWrapperConnection;
import obronex.ak2.dataAccessLayer.connections.TcpWrapperConnection;
import obronex.ak2.dataAccessLayer.protocols.DniProtocol;
import obronex.ak2.dataAccessLayer.protocols.DnipTcpProtocol;
import obronex.ak2.dataAccessLayer.protocols.ProtocolBase;
import obronex.servicetool.businessLayer.helpers.PersistentData;
import obronex.servicetool.offlineConfiguration.OfflineSite;
import obronex.servicetool.offlineConfiguration.servers.database.ModelLoadException;
import obronex.util.event.EventListener;
import obronex.v2k.servicetool.application.Application;
import obronex.v2k.servicetool.bom.DnCommunicationLogger;
import obronex.v2k.servicetool.flashTool.DirectConnection;
import obronex.v2k.servicetool.flashTool.ManagePlantSelectionDialog;
import obronex.v2k.servicetool.flashTool.UpgradeDeviceGUI;
import obronex.v2k.servicetool.util.Debug;
import obronex.v2k.servicetool.util.ErrorDialog;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.PlantData;
import obronex.v2k.servicetool.util.TextStringFormatter;
import obronex.v2k.servicetool.widgets.ServiceToolSetup.ServiceToolSetupDialog;

import java.awt.Cursor;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.util.Vector;
import java.util.logging.Logger;

/**
 * The constructor is private, so the single instance is reached only through instance or
 * instanceAndConnect.
 */
public class DnComManager {
	private final Logger logger = Logger.getLogger(DnComManager.class.getName());

	/**
	 * Set by instance or instanceAndConnect and reset to null by clear after a shutDown.
	 */
	private static DnComManager m_instance = null;

	// DnRac
	private DnRacImpl rac = null;
	private boolean isOffline = false;
	/**
	 * Stays null for an offline site, so closeConnection and shutDown skip it on that path.
	 */
	private DniProtocol protocol; // First level of protocol (data in data out
									// functions)
	private ConnectionBase connection;
	private CommunicationManager communicationManager;
	private DnCommunicationLogger communicationLogger;
	
	/**
	 * Handlers run in registration order, so the communication logger always runs before the
	 * built-in splash handler.
	 */
	private Vector<ConnectionEventHandler> connectionEventHandlers = new Vector<ConnectionEventHandler>();

	/**
	 * Turns connection progress into splash-screen text; connectInner attaches it for the span of
	 * connection.connect().
	 */
	private final EventListener<ConnectionProgressEvent> connectionProgressListener;
	/**
	 * Threads started by protocol.start and communicationManager.start get this group, so its
	 * uncaughtException override handles their failures.
	 */
	private final ThreadGroup communicationThreadGroup;
	/**
	 * Cleared at the start of connectInner and set on teardown, so only the first thread failure
	 * after a connect runs the error handling.
	 */
	private boolean closingConnection;
	/**
	 * Passed to SerialModemConnection; true only for dialinConnect.
	 */
	private boolean dialin;

	// Singleton pattern - disable construction
	private DnComManager() {
		// The group's parent is the group of whichever thread first builds the manager.
		communicationThreadGroup = new ThreadGroup(Thread.currentThread()
				.getThreadGroup(), "Communication") {

			@Override
			public void uncaughtException(Thread t, Throwable e) {
				logger.severe(getStackTrace(e));
				e.printStackTrace();
				
				// Check-and-set under the group's own lock; a second failing thread sees the flag
				// and returns without a second dialog or close.
				synchronized (this) {
					if (closingConnection)
						return;

					closingConnection = true;
				}

				// Runs under the manager's own lock, which closeConnection and shutDown also take,
				// so teardown cannot interleave with the close step of a shutDown running at the same moment.
				synchronized (DnComManager.this) {
					ErrorDialog.setDISABLE_BECAUSE_CLOSING(true);
					// Paired with notifyDisconnectAndRestartAsPromised below, which is sent only
					// when no upgrade was started.
					Application.instance().promiseToNotifyRestart();
					
					// rac is null when connectInner did not finish or a shutDown has already closed
					// the connection.
					if (DnComManager.this.rac != null) {
						DnComManager.this.rac.releaseUseConnectionError();
					}

					ErrorDialog.showConnectionErrorMsg("Error", "Communication error. The connection will be closed", e.getMessage(), true);
					
					// The upgrade GUI controls are re-enabled only when
					// ManagePlantSelectionDialog.instance exists.
					if(  ManagePlantSelectionDialog.instance != null){
						ServiceToolSetupDialog.enableControls();
						UpgradeDeviceGUI.startButton.setEnabled(true);
						UpgradeDeviceGUI.instance.setCursor(new Cursor(
								Cursor.DEFAULT_CURSOR));
					}
					
					// closeConnection takes the manager's lock, which this thread already holds,
					// so the reentrant call does not block.
					DnComManager.this.closeConnection();
				}
				
				
				if(DirectConnection.IS_START_UPGRADE_CLICKED == true)
				{
					
				} else {
						Application.instance().notifyDisconnectAndRestartAsPromised();
				}
			}
		};

		// Registered first so it receives each Connecting and DisConnected event before any other
		// handler.
		communicationLogger = new DnCommunicationLogger();
		addConnectionEventHandler(communicationLogger);

		connectionProgressListener = new EventListener<ConnectionProgressEvent>() {

			@Override
			public void handleEvent(ConnectionProgressEvent event) {
				LanguageManager langManager = LanguageManager.instance();

				// Any other progress type leaves the splash text unchanged.
				switch (event.getProgressEventType()) {
				case Closing:
					Application.instance().m_splashScreen
							.setProgressText(TextStringFormatter.format(
									langManager
											.simpleTranslateJAVA("Disconnecting from {0}... "),
									event.getMessage()));
					break;
				case Connecting:
					Application.instance().m_splashScreen
							.setProgressText(TextStringFormatter.format(
									langManager
											.simpleTranslateJAVA("Connecting to {0}... "),
									event.getMessage()));
					break;
				case Progressing:
					Application.instance().m_splashScreen.setProgressText(event
							.getMessage());
					break;
				}
			}
		};

		// Built-in handler that attaches the splash progress listener to each new connection and
		// detaches it on disconnect.
		addConnectionEventHandler(new ConnectionEventHandler() {
			@Override
			public void connectionProgress(ConnectEvent progressEvent) {
				switch (progressEvent.getConnectEventType()) {
				case Connecting:
					progressEvent.getConnection().addProgessEventListener(
							connectionProgressListener);
					break;

				case DisConnected:
					progressEvent.getConnection().removeProgessEventListener(
							connectionProgressListener);
					break;
				}
			}
		});
	}

	/**
	 * Unlike instance, a newly built instance also tries to connect; an existing instance is
	 * returned as it is, connected or not.
	 */
	public static synchronized DnComManager instanceAndConnect() {
		if (m_instance == null) {
			Debug.out(1, "Create ComManager");

			m_instance = new DnComManager();
			m_instance.init();
		}

		return m_instance;
	}

	/**
	 * Renders the full stack trace into a string so the logger can record it.
	 */
	private String getStackTrace(Throwable aThrowable) {
		final Writer result = new StringWriter();
		final PrintWriter printWriter = new PrintWriter(result);
		aThrowable.printStackTrace(printWriter);
		return result.toString();
	}

	/**
	 * Builds the instance without connecting.
	 */
	public static synchronized DnComManager instance() {
		if (m_instance == null) {
			Debug.out(1, "Create ComManager");

			m_instance = new DnComManager();
		}
		return m_instance;
	}

	/**
	 * Shuts down the old instance first, so the next instance() call builds a fresh one with a new
	 * thread group.
	 */
	public static synchronized void clear() {
		if (m_instance != null) {
			m_instance.shutDown();
		}

		m_instance = null;
	}

	/**
	 * Builds the connection and then starts the CommunicationManager. connectInner throws on any
	 * failure, so communicationManager is set here.
	 */
	public void connect() throws IOException {
		// Cleared so a modem connection dials out rather than waiting for a call.
		dialin = false;

		try {
			connectInner();
		} catch (Exception e) {
			throw e;
		}

		try {
			communicationManager.start(communicationThreadGroup);
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Builds every layer but leaves the manager stopped; startCommunicationManagerAfterDialin must
	 * follow.
	 */
	public void dialinConnect() throws IOException {
		dialin = true;
		connectInner();
	}

	/**
	 * Needs a successful dialinConnect; after a failed one, shutDown has set communicationManager
	 * to null.
	 */
	public void startCommunicationManagerAfterDialin() {
		communicationManager.start(communicationThreadGroup);
	}

	/**
	 * Chooses the channel in this order: offline backup site, IP, DNS, then serial modem, then
	 * plain serial. On IOException everything is shut down and the exception is rethrown. Other
	 * exceptions are reported, everything is shut down and they are rethrown as IOException.
	 */
	private void connectInner() throws IOException {
		int plantIndex = PlantData.getPlantIndex();
		// Cleared so the thread-group handler reacts to failures of the new connection.
		closingConnection = false;
		String comPortNo = null;
		try {
			// Offline path: OfflineSite supplies its own CommunicationManager, so no connection or
			// protocol is built and protocol.start is not reached.
			if (PlantData.isRunningOffline()) {
				// Setting file path
				obronex.v2k.servicetool.util.PersistentData.setStringValue(
						"backupFilePath", PersistentData.getBackupFilePath(),
						true);
				// Setting language
				File backupPath = new File(PersistentData.getBackupFilePath());
				String userLanguage = obronex.v2k.servicetool.util.PersistentData
						.getStringValue("DefaultLanguage", "en");

				OfflineSite site = new OfflineSite(backupPath, userLanguage);

				// Load min/max values
				File limitsFile = PersistentData
						.getControllerLimitsFile(site.getCurrentDevice()
								.getController());

				// Min/max values are loaded only when the controller's limits file exists.
				if (limitsFile.isFile()) {
					site.loadMinMaxValues();
				}

				communicationManager = site.getCommunicationManager();
			} else {

				if (PlantData.IsRunningIPChannel()) {
					String inetAddr = PlantData.getStringValue(plantIndex,
							"IpAdress");
					// A port string that is not numeric throws NumberFormatException, which the
					// generic catch below reports and rethrows as IOException after shutDown.
					int port = Integer.parseInt(PlantData.getStringValue(
							plantIndex, "TcpPort"));

					if (PlantData.IsEnhancedSecurity()) {
						connection = new TcpSecureWrapperConnection(inetAddr,
								port);
					} else {
						connection = new TcpWrapperConnection(inetAddr, port);
					}

					// Fires Connecting to all handlers before the socket opens, so the logger and
					// the built-in splash handler see the connection first.
					creatingConnection(connection);

					connection.addProgessEventListener(connectionProgressListener);
					connection.connect();
					connection.removeProgessEventListener(connectionProgressListener);

					// Both TCP channels use DnipTcpProtocol instead of DniProtocol.
					protocol = new DnipTcpProtocol(connection);
				} else if (PlantData.IsRunningDNSChannel()) {
					String inetAddr = null;
					// The DNS name is resolved once per connect; an unknown host throws an
					// IOException, which reaches the first catch.
					InetAddress ipaddress = InetAddress.getByName(PlantData
							.getStringValue(plantIndex, "DNSName"));
					inetAddr = ipaddress.getHostAddress();

					int port = Integer.parseInt(PlantData.getStringValue(
							plantIndex, "DNSPort"));

					if (PlantData.IsEnhancedSecurity()) {
						connection = new TcpSecureWrapperConnection(inetAddr,
								port);
					} else {
						connection = new TcpWrapperConnection(inetAddr, port);
					}

					creatingConnection(connection);

					connection.addProgessEventListener(connectionProgressListener);
					connection.connect();
					connection.removeProgessEventListener(connectionProgressListener);

					protocol = new DnipTcpProtocol(connection);
				}

				else {
					// With a modem, every setting comes from the selected plant entry rather than
					// the global defaults.
					if (Application.instance().ModemEnabled) {
						String comPort = PlantData.getStringValue(plantIndex,
								"ComPort");
						int baudRate = SerialModemConnection
								.getIntBaudRate(PlantData.getStringValue(
										plantIndex, "Baud"));

						String at1 = PlantData.getStringValue(plantIndex,
								"At1Command");
						String at2 = PlantData.getStringValue(plantIndex,
								"At2Command");
						String phoneNumber = PlantData.getStringValue(
								plantIndex, "PhoneNumber");

						connection = new SerialModemConnection(comPort,
								baudRate, at1, at2, phoneNumber, dialin);
					} else {
						// fall back to defaults for empty settings

						comPortNo = obronex.v2k.servicetool.util.PersistentData
								.getStringValue("ComPort", "COM1");
						int baudRate = Integer
								.parseInt(obronex.v2k.servicetool.util.PersistentData
										.getStringValue("Baud", "38400"));

						// Example: a stored ComPort of "" becomes "COM1"; a stored Baud of "0"
						// becomes 115200, and a missing Baud falls back to 38400.
						if (comPortNo.length() == 0) {
							comPortNo = "COM1";
						}
						if (baudRate == 0) {
							baudRate = 115200;
						}

						connection = new SerialConnection(comPortNo, baudRate);

						Application
								.instance()
								.m_splashScreen
								.setProgressText(
										LanguageManager.instance()
												.simpleTranslateJAVA(
														"Connecting... "
																+ comPortNo));
					}

					creatingConnection(connection);

					connection.addProgessEventListener(connectionProgressListener);

					if (connection != null) {
						connection.connect();
					}
					// open connection through and then send at command
					// in modem make sure the above settings are properly
					// initialized

					connection.removeProgessEventListener(connectionProgressListener);

					// Because the TCP/IP protocol is not run through the dni
					// protocol
					protocol = new DniProtocol(connection);
				}

				// Protocol threads join communicationThreadGroup, so their failures reach its
				// handler.
				protocol.start(communicationThreadGroup);

				// The manager wraps the protocol but is not started here; the caller starts it.
				communicationManager = new CommunicationManager(protocol);
			}

			// Built last, so a non-null rac means connectInner reached its end.
			rac = new DnRacImpl(communicationManager);
		} catch (IOException e) {
			// shutDown releases whatever layers were already built before the exception is
			// rethrown.
			shutDown();
			throw e;
		} catch (ModelLoadException e) {
			ErrorHandler.report(ErrorHandler.CATASTROPHIC,
					"ModelLoadException! ", e);
			shutDown();
			throw new IOException("ModelLoadException! ", e);
		} catch (Exception e) {
			ErrorHandler.report(ErrorHandler.CATASTROPHIC,
					"Connection error", "Could not open " + comPortNo
							+ " " + comPortNo + ": "
							+ "SerOpenPort failed:Port not valid ");
			shutDown();
			throw new IOException("Connection error", e);
		}

	}

	/**
	 * Failures are shown on the splash screen and reported rather than thrown, so
	 * instanceAndConnect returns the instance even when the connect fails.
	 */
	private void init() {
		try {
			connect();
		} catch (IOException ioe) {
			Application.instance().m_splashScreen.setProgressText(ioe.getMessage());
			ErrorHandler
					.report(ErrorHandler.ERROR,
							LanguageManager.instance().simpleTranslateJAVA(
									"Connection error"), ioe.getMessage());
		}

	}

	public CommunicationManager getCommunicationManager() {
		return communicationManager;
	}

	public DnCommunicationLogger getCommunicationLogger() {
		return communicationLogger;
	}

	/**
	 * Null before a successful connect and after closeConnection.
	 */
	public DnRac getRac() {
		return rac;
	}

	public ConnectionBase getCom() {
		return connection;
	}

	public ProtocolBase getProtocol() {
		return protocol;
	}

	/**
	 * Closes from the top down: manager, rac, protocol, then the connection. Only rac is set to
	 * null here; shutDown clears the manager and protocol fields, and connection keeps its last
	 * value.
	 */
	private synchronized void closeConnection() {
		closingConnection = true;

		if (communicationManager != null) {
			communicationManager.shutDown();
		}

		if (rac != null) {
			rac.releaseUseConnectionError();
			rac = null;
		}

		if (protocol != null) {
			protocol.shutDown();
		}

		if (connection != null) {
			// Handlers receive DisConnected before close, so the built-in handler detaches the
			// splash listener while the connection is still open.
			closingConnection(connection);

			try {
				connection.close();
			} catch (IOException e) {
				ErrorHandler.report(ErrorHandler.ERROR,
						"Connection error"+"DnComManager 444", e.getMessage());
			}

		}
	}

	public void shutDown() {
		CommunicationManager manager;
		DniProtocol dniProtocol;
		// Closes and takes snapshots under the lock, so the waits below act on the same objects
		// that were closed.
		synchronized (this) {
			closeConnection();
			manager = communicationManager;
			dniProtocol = protocol;
		}

		// The waits run without the manager's lock, so a failing communication thread can
		// complete its close-down and end.
		if (manager != null) {
			manager.waitForShutDown();
		}

		if (dniProtocol != null) {
			dniProtocol.waitForShutDown();
		}

		synchronized (this) {
			// Fields are cleared only if they still hold the snapshots; a connect that built new
			// layers during the waits keeps them.
			if (communicationManager == manager) {
				communicationManager = null;
			}
			if (protocol == dniProtocol) {
				protocol = null;
			}
		}
	}

	/**
	 * Any connect failure is printed and rethrown. The finally block starts the manager only if
	 * communicationManager was set.
	 */
	public boolean connectForUpgrade() throws IOException {
		// Dial-out mode, as in connect.
		dialin = false;

		try {
			connectInner();

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			// This finally block also runs when connectInner throws, but by then that method's
			// shutDown has normally set communicationManager to null.
			if (communicationManager != null) {
				communicationManager.start(communicationThreadGroup);
			}
		}

		// Reports the connection's own state after the manager has started.
		return this.connection.isConnected();
	}

	public enum ConnectEventType {
		Connecting, DisConnected
	};

	/**
	 * Pairs an event type with the connection it concerns; handlers use that connection to attach
	 * or detach listeners.
	 */
	public class ConnectEvent {

		private ConnectEventType connectEventType;

		private ConnectionBase communication;

		public ConnectEvent(ConnectEventType eventType, ConnectionBase communitation) {
			this.connectEventType = eventType;
			this.communication = communitation;
		}

		public ConnectEventType getConnectEventType() {
			return this.connectEventType;
		}

		public ConnectionBase getConnection() {
			return this.communication;
		}
	}

	public interface ConnectionEventHandler {
		void connectionProgress(ConnectEvent progressEvent);
	}

	/**
	 * There is no duplicate check, so a handler added twice is called twice per event.
	 */
	public void addConnectionEventHandler(ConnectionEventHandler eventHandler) {
		connectionEventHandlers.add(eventHandler);
	}
	/**
	 * Removes every handler, including the logger and the built-in splash handler, so later
	 * connections no longer attach the splash listener through the handler.
	 */
	public void removeProgessEventHandlers() {
		connectionEventHandlers.clear();
	}

	/**
	 * Calls the handlers on the connecting thread, in registration order.
	 */
	private void creatingConnection(ConnectionBase communication) {
		ConnectEvent connectEvent = new ConnectEvent(
				ConnectEventType.Connecting, communication);

		for (ConnectionEventHandler eh : connectionEventHandlers) {
			eh.connectionProgress(connectEvent);
		}
	}

	/**
	 * Calls the handlers synchronously on the closing thread, before the connection is closed.
	 */
	private void closingConnection(ConnectionBase communication) {
		ConnectEvent connectEvent = new ConnectEvent(
				ConnectEventType.DisConnected, communication);

		for (ConnectionEventHandler evnthandler : connectionEventHandlers) {
			evnthandler.connectionProgress(connectEvent);
		}
	}

}
