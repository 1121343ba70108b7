/*
 * Turns each SiteErrorEvent into a report: the event type picks a translated message for the user,
 * and the event state (time-out, invalid data or communication error) picks a technical message
 * for the log, both passed to ErrorHandler.report at ERROR level. For communication errors, and
 * for the device and file cases, the stack trace of the event's exception is added to the
 * technical message through concatenateException. The online-status, local-device, IP-network and
 * device cases also call Application.instance().notifyDisconnectAndRestart() after reporting; the
 * other cases report and let the session go on. The stored Site is kept for callers and is not
 * read while handling an event.
 */
package obronex.v2k.servicetool.applicationlayer;

import obronex.servicetool.businessLayer.Site;
import obronex.servicetool.businessLayer.SiteErrorEvent;
import obronex.util.event.EventListener;
import obronex.v2k.servicetool.application.Application;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.TextStringFormatter;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.text.MessageFormat;

public class SiteErrorHandler implements EventListener<SiteErrorEvent> {

	/**
	 * Set by the constructor or setSite and returned by getSite; handleEvent does not use it.
	 */
	private Site site;

	public SiteErrorHandler(Site site) {
		this.site = site;
	}

	public Site getSite() {
		return site;
	}

	public void setSite(Site site) {
		this.site = site;
	}

	/**
	 * Each handled event leads to at most one ErrorHandler.report call, followed in some cases by
	 * a disconnect and restart.
	 */
	@Override
	public void handleEvent(SiteErrorEvent event) {
		// An event type that no case below lists is dropped without a report or a disconnect.
		switch (event.getErrorEventType()) {
		case TIMESTAMP_ERROR:
			// Network address padded to two digits and device address to three, so network 3 and
			// device 7 give "03:007". getDalDid() must return a value here, or the call throws.
			String deviceString = MessageFormat.format("{0,number,00}:{1,number,000}",
					event.getDalDid().getNetworkAddress(), event.getDalDid()
					.getDeviceAddress());
			// The translated template gets deviceString for {0} and the network number from the
			// event for {1}.
			String userMsg = TextStringFormatter
					.format(LanguageManager
							.instance()
							.simpleTranslateJAVA(
									"Failed to communicate with device {0}. The device and network {1} will not be available."),
									deviceString, event.getErrorNetworkNumber());
			// Starts empty so it is definitely assigned; if the state matches none of the three
			// cases below, nothing is reported for this event.
			String techMsg = "";
			switch (event.getErrorEventState()) {
			case TIME_OUT:
				techMsg = TextStringFormatter
				.format(LanguageManager
						.instance()
						.simpleTranslateJAVA(
								"Failed to retrieve timpstamps for network {0}. The request timed out."),
								event.getErrorNetworkNumber());
				ErrorHandler.report(ErrorHandler.ERROR,
						userMsg, techMsg);
				break;
			case INVALID_DATA:
				techMsg = TextStringFormatter
				.format(LanguageManager
						.instance()
						.simpleTranslateJAVA(
								"Failed to retrieve timpstamps for network {0}. Invalid data received."),
								event.getErrorNetworkNumber());
				ErrorHandler.report(ErrorHandler.ERROR,
						userMsg, techMsg);
				break;
			case COMMUNICATION_ERROR:
				techMsg = TextStringFormatter
				.format(LanguageManager
						.instance()
						.simpleTranslateJAVA(
								"Failed to retrieve timpstamps for network {0}. Communication error."),
								event.getErrorNetworkNumber());
				// printStackTrace is called on the event's exception, so in this state the event
				// must carry one.
				techMsg = concatenateException(techMsg, event.getException());
				ErrorHandler.report(ErrorHandler.ERROR,
						userMsg, techMsg);
				break;
			}
			// Timestamp failures make only that device and network unavailable, so the application
			// stays connected.
			break;
		// userMsg, techMsg and deviceString were declared in the first case; they stay in scope
		// for the whole switch block, so each later case only assigns them again.
		case ONLINE_STATUS_ERROR:
			/*
			 * Disconnect application from site. Show user message. Log error message.
			 */
			userMsg = LanguageManager
			.instance()
			.simpleTranslateJAVA(
			"Failed to communicate with local device. Check the connection and try again.");
			techMsg = "";
			switch (event.getErrorEventState()) {
			case TIME_OUT:
				techMsg = LanguageManager
				.instance()
				.simpleTranslateJAVA(
				"Failed to retrieve online status for the local device. The request timed out. Service Tool can not continue without this and will return to the site selection view.");
				ErrorHandler.report(ErrorHandler.ERROR,
						userMsg, techMsg);
				break;
			case INVALID_DATA:
				techMsg = LanguageManager
				.instance()
				.simpleTranslateJAVA(
				"Failed to retrieve online status for the local device. Invalid data received. Service Tool can not continue without this and will return to the site selection view.");
				ErrorHandler.report(ErrorHandler.ERROR,
						userMsg, techMsg);
				break;
			case COMMUNICATION_ERROR:
				techMsg = LanguageManager
				.instance()
				.simpleTranslateJAVA(
				"Failed to retrieve online status for the local device. Communication error. Service Tool can not continue without this and will return to the site selection view.");
				techMsg = concatenateException(techMsg, event.getException());
				ErrorHandler.report(ErrorHandler.ERROR,
						userMsg, techMsg);
				break;
			}
			// Placed after the inner switch, so the disconnect happens for any state, even one
			// that matched no case and produced no report.
			Application.instance().notifyDisconnectAndRestart();
			break;
		// Same user message as the online-status case; only the technical text differs, so the log
		// shows which request failed.
		case LOCAL_DEVICE_ERROR:
			/*
			 * Disconnect application from site. Show user message. Log error message.
			 */
			userMsg = LanguageManager
			.instance()
			.simpleTranslateJAVA(
			"Failed to communicate with local device. Check the connection and try again.");
			techMsg = "";
			switch (event.getErrorEventState()) {
			case TIME_OUT:
				techMsg = LanguageManager
				.instance()
				.simpleTranslateJAVA(
				"Failed to retrieve data from the local device. The request timed out. Service Tool can not continue without this and will return to the site selection view.");
				ErrorHandler.report(ErrorHandler.ERROR,
						userMsg, techMsg);
				break;
			case INVALID_DATA:
				techMsg = LanguageManager
				.instance()
				.simpleTranslateJAVA(
				"Failed to retrieve data from the local device. Invalid data received. Service Tool can not continue without this and will return to the site selection view.");
				ErrorHandler.report(ErrorHandler.ERROR,
						userMsg, techMsg);
				break;
			case COMMUNICATION_ERROR:
				techMsg = LanguageManager
				.instance()
				.simpleTranslateJAVA(
				"Failed to retrieve data from the local device. Communication error. Service Tool can not continue without this and will return to the site selection view.");
				techMsg = concatenateException(techMsg, event.getException());
				ErrorHandler.report(ErrorHandler.ERROR,
						userMsg, techMsg);
				break;
			}
			Application.instance().notifyDisconnectAndRestart();
			break;
		// A missing site name is not fatal: the user is told a default name is used, and there is
		// no disconnect.
		case SITE_NAME_ERROR:
			userMsg = LanguageManager
			.instance()
			.simpleTranslateJAVA(
			"Failed to load site name from the site. Site name will be set to Default.");
			techMsg = "";
			switch (event.getErrorEventState()) {
			case TIME_OUT:
				techMsg = LanguageManager
				.instance()
				.simpleTranslateJAVA(
				"Failed to retrieve the site name from the master system manager database server. The request timed out.");
				ErrorHandler.report(ErrorHandler.ERROR,
						userMsg, techMsg);
				break;
			case INVALID_DATA:
				techMsg = LanguageManager
				.instance()
				.simpleTranslateJAVA(
				"Failed to retrieve the site name from the master system manager database server. Invalid data received.");
				ErrorHandler.report(ErrorHandler.ERROR,
						userMsg, techMsg);
				break;
			case COMMUNICATION_ERROR:
				techMsg = LanguageManager
				.instance()
				.simpleTranslateJAVA(
				"Failed to retrieve the site name from the master system manager database server. Communication error.");
				techMsg = concatenateException(techMsg, event.getException());
				ErrorHandler.report(ErrorHandler.ERROR,
						userMsg, techMsg);
				break;
			}
			break;
		// The user message names only the device, not a network number, because the whole IP
		// network list failed; a failure here ends the session.
		case IP_NETWORK_ERROR:
			/*
			 * Disconnect application from site. Show user message. Log error message.
			 */
			deviceString = MessageFormat.format("{0,number,00}:{1,number,000}",
					event.getDalDid().getNetworkAddress(), event.getDalDid()
					.getDeviceAddress());
			userMsg = TextStringFormatter
			.format(LanguageManager
					.instance()
					.simpleTranslateJAVA(
							"Failed to communicate with device {0}. Check the connection and try again."),
							deviceString);
			techMsg = "";
			switch (event.getErrorEventState()) {
			case TIME_OUT:
				techMsg = LanguageManager
				.instance()
				.simpleTranslateJAVA(
				"Failed to retrieve the network list for the IP network. The request timed out. Service Tool can not continue without this and will return to the site selection view.");
				ErrorHandler.report(ErrorHandler.ERROR,
						userMsg, techMsg);
				break;
			case INVALID_DATA:
				techMsg = LanguageManager
				.instance()
				.simpleTranslateJAVA(
				"Failed to retrieve the network list for the IP network. Invalid data received. Service Tool can not continue without this and will return to the site selection view.");
				ErrorHandler.report(ErrorHandler.ERROR,
						userMsg, techMsg);
				break;
			case COMMUNICATION_ERROR:
				techMsg = LanguageManager
				.instance()
				.simpleTranslateJAVA(
				"Failed to retrieve the network list for the IP network. Communication error. Service Tool can not continue without this and will be return to the site selection view.");
				techMsg = concatenateException(techMsg, event.getException());
				ErrorHandler.report(ErrorHandler.ERROR,
						userMsg, techMsg);
				break;
			}
			Application.instance().notifyDisconnectAndRestart();
			break;
		// Only the named network is lost, so unlike the IP network case the session stays
		// connected.
		case LOCAL_NETWORK_ERROR:
			/*
			 * Show user message. Log error message.
			 */
			deviceString = MessageFormat.format("{0,number,00}:{1,number,000}",
					event.getDalDid().getNetworkAddress(), event.getDalDid()
					.getDeviceAddress());
			userMsg = TextStringFormatter
			.format(LanguageManager
					.instance()
					.simpleTranslateJAVA(
							"Failed to communicate with device {0}. Network {1} will not be available."),
							deviceString, event.getErrorNetworkNumber());
			techMsg = "";
			switch (event.getErrorEventState()) {
			case TIME_OUT:
				techMsg = TextStringFormatter
				.format(LanguageManager
						.instance()
						.simpleTranslateJAVA(
								"Failed to retrieve the network list for network {0}. The request timed out."),
								event.getErrorNetworkNumber());
				ErrorHandler.report(ErrorHandler.ERROR,
						userMsg, techMsg);
				break;
			case INVALID_DATA:
				techMsg = TextStringFormatter
				.format(LanguageManager
						.instance()
						.simpleTranslateJAVA(
								"Failed to retrieve the network list for network {0}. Invalid data received."),
								event.getErrorNetworkNumber());
				ErrorHandler.report(ErrorHandler.ERROR,
						userMsg, techMsg);
				break;
			case COMMUNICATION_ERROR:
				techMsg = TextStringFormatter
				.format(LanguageManager
						.instance()
						.simpleTranslateJAVA(
								"Failed to retrieve the network list for network {0}. Communication error."),
								event.getErrorNetworkNumber());
				techMsg = concatenateException(techMsg, event.getException());
				ErrorHandler.report(ErrorHandler.ERROR,
						userMsg, techMsg);
				break;
			}
			break;
		// The user message does not name a network, but the technical messages still carry the
		// network number from the event.
		case IP_NETWORK_ALARM_ERROR:
			deviceString = MessageFormat.format("{0,number,00}:{1,number,000}",
					event.getDalDid().getNetworkAddress(), event.getDalDid()
					.getDeviceAddress());
			userMsg = TextStringFormatter
			.format(LanguageManager
					.instance()
					.simpleTranslateJAVA(
							"Failed to communicate with device {0}. Alarm and online status might be displayed incorrectly for devices on the IP network."),
							deviceString);
			techMsg = "";
			switch (event.getErrorEventState()) {
			case TIME_OUT:
				techMsg = TextStringFormatter
				.format(LanguageManager
						.instance()
						.simpleTranslateJAVA(
								"Failed to retrieve the network alarm list for network {0}. The request timed out."),
								event.getErrorNetworkNumber());
				ErrorHandler.report(ErrorHandler.ERROR,
						userMsg, techMsg);
				break;
			case INVALID_DATA:
				techMsg = TextStringFormatter
				.format(LanguageManager
						.instance()
						.simpleTranslateJAVA(
								"Failed to retrieve the network alarm list for network {0}. Invalid data received."),
								event.getErrorNetworkNumber());
				ErrorHandler.report(ErrorHandler.ERROR,
						userMsg, techMsg);
				break;
			// The session is kept here, but the failure is still reported with its stack trace.
			case COMMUNICATION_ERROR:
				/*
				 * Ignore error.
				 * The alarms/online status might be displayed incorrectly.
				 */
				techMsg = TextStringFormatter
				.format(LanguageManager
						.instance()
						.simpleTranslateJAVA(
								"Failed to retrieve the network alarm list for network {0}. Communication error."),
								event.getErrorNetworkNumber());
				techMsg = concatenateException(techMsg, event.getException());
				ErrorHandler.report(ErrorHandler.ERROR,
						userMsg, techMsg);
				break;
			}
			break;
		// Same technical texts as the IP network alarm case; the user message also names the
		// affected network.
		case LOCAL_NETWORK_ALARM_ERROR:
			/*
			 * Ignore error. Show user message. Log error message:
			 * The alarms/online status might be displayed incorrectly.
			 */
			deviceString = MessageFormat.format("{0,number,00}:{1,number,000}",
					event.getDalDid().getNetworkAddress(), event.getDalDid()
					.getDeviceAddress());
			userMsg = TextStringFormatter
			.format(LanguageManager
					.instance()
					.simpleTranslateJAVA(
							"Failed to communicate with device {0}. Alarm and online status might be displayed incorrectly for devices on network {1}."),
							deviceString, event.getErrorNetworkNumber());
			techMsg = "";
			switch (event.getErrorEventState()) {
			case TIME_OUT:
				techMsg = TextStringFormatter
				.format(LanguageManager
						.instance()
						.simpleTranslateJAVA(
								"Failed to retrieve the network alarm list for network {0}. The request timed out."),
								event.getErrorNetworkNumber());
				ErrorHandler.report(ErrorHandler.ERROR,
						userMsg, techMsg);
				break;
			case INVALID_DATA:
				techMsg = TextStringFormatter
				.format(LanguageManager
						.instance()
						.simpleTranslateJAVA(
								"Failed to retrieve the network alarm list for network {0}. Invalid data received."),
								event.getErrorNetworkNumber());
				ErrorHandler.report(ErrorHandler.ERROR,
						userMsg, techMsg);
				break;
			case COMMUNICATION_ERROR:
				/*
				 * Ignore error.
				 * The alarms/online status might be displayed incorrectly.
				 */
				techMsg = TextStringFormatter
				.format(LanguageManager
						.instance()
						.simpleTranslateJAVA(
								"Failed to retrieve the network alarm list for network {0}. Communication error."),
								event.getErrorNetworkNumber());
				techMsg = concatenateException(techMsg, event.getException());
				ErrorHandler.report(ErrorHandler.ERROR,
						userMsg, techMsg);
				break;
			}
			break;
		// No inner switch: every device error gets the same communication-error text and stack
		// trace, whatever its state, and then ends the session.
		case DEVICE_ERROR:
			/*
			 * Unhandled error. Show user message. Log error message. Disconnect application.
			 */
			deviceString = MessageFormat.format("{0,number,00}:{1,number,000}",
					event.getDalDid().getNetworkAddress(), event.getDalDid()
					.getDeviceAddress());
			// The device string from getDalDid() is used in both the user and the technical
			// message.
			userMsg = TextStringFormatter
			.format(LanguageManager
					.instance()
					.simpleTranslateJAVA(
							"Failed to communicate with device {0}. Service Tool can not continue and will return to site selection."),
							deviceString);
			techMsg = TextStringFormatter
			.format(LanguageManager
					.instance()
					.simpleTranslateJAVA(
							"Failed to build device model for device {0}. Communication error."),
							deviceString);
			techMsg = concatenateException(techMsg, event.getException());
			ErrorHandler.report(ErrorHandler.ERROR,
					userMsg, techMsg);
			Application.instance().notifyDisconnectAndRestart();
			break;
		// The only case with no device string; the network number names the file model that could
		// not be written, and there is no disconnect.
		case FILE_ERROR:
			/*
			 * Unhandled error. Show user message. Log error message.
			 */
			userMsg = LanguageManager
			.instance()
			.simpleTranslateJAVA(
			"Failed to write network file.");
			// The technical message names the network whose model was being written; the user
			// message stays generic.
			techMsg = TextStringFormatter
			.format(LanguageManager
					.instance()
					.simpleTranslateJAVA(
							"Failed to write the model for network {0} to file."),
							event.getErrorNetworkNumber());
			techMsg = concatenateException(techMsg, event.getException());
			ErrorHandler.report(ErrorHandler.ERROR,
					userMsg, techMsg);
			break;
		}
	}

	/**
	 * Builds techMsg, a newline, a fixed heading, another newline and then the full stack trace,
	 * so a time-out message becomes that text followed by every trace line of the exception.
	 */
	private String concatenateException(String techMsg, Exception e) {
		// The trace is collected in memory instead of going to standard error, so it can travel
		// inside the logged message.
		OutputStream os = new ByteArrayOutputStream();
		PrintStream ps = new PrintStream(os);
		// Assumes e is non-null; every caller passes event.getException().
		e.printStackTrace(ps);
		StringBuilder sb = new StringBuilder(techMsg);
		sb.append("\n");
		sb.append("The following exception occured: ");
		sb.append("\n");
		// ByteArrayOutputStream.toString() decodes the collected bytes with the platform default
		// charset, the same one the PrintStream used to encode them.
		sb.append(os.toString());
		return sb.toString();
	}
}
