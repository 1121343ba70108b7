/*
 * Shows the devices of one controller network in a sheet widget and keeps that list current. The
 * constructor picks the network and registers a status listener. refresh(true) rebuilds the list
 * on a worker thread, asks for status at once and then polls every ten seconds. Status events,
 * handled on the Swing thread, switch the scan and update buttons and may start an alarm update,
 * whose event repaints the list once. SMNetworkSheetUpdate waits for one network-changed event,
 * which rebuilds the list; disposeObject cancels polling and removes the listeners.
 */
package obronex.v2k.servicetool.gui;

import obronex.servicetool.businessLayer.Site;
import obronex.servicetool.businessLayer.SiteManager;
import obronex.servicetool.businessLayer.ak2.AK2Device;
import obronex.servicetool.businessLayer.ak2.AK2Network;
import obronex.servicetool.businessLayer.ak2.AK2NetworkAddr;
import obronex.servicetool.businessLayer.ak2.AK2SMDevice;
import obronex.servicetool.businessLayer.ak2.AlarmStatusChangedEvent;
import obronex.servicetool.businessLayer.ak2.NetworkChangedEvent;
import obronex.servicetool.businessLayer.ak2.NetworkStatusEvent;
import obronex.util.event.EventListener;
import obronex.v2k.servicetool.applicationlayer.ApplicationDeviceAccess;
import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.DnDataObject;
import obronex.v2k.servicetool.bom.network.DnNetworkTableExtInfo;
import obronex.v2k.servicetool.bom.network.SMNetworkListConst;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.com.DnRac;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.widgets.SMNetwork.SMNetworkDialog;
import obronex.v2k.servicetool.widgets.SMNetwork.SMNetworkSheet;
import obronex.v2k.servicetool.widgets.SMNetwork.SMNetworkSheetListener;
import obronex.v2k.servicetool.widgets.WaitIndicator;

import java.awt.Frame;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Wraps the network sheet showing the devices of a LON or IP network.
 *
 */
public class GUISMNetworkSheetWrapper extends GUIGraphicsObjectWrapper implements SMNetworkListConst, SMNetworkSheetListener, EventListener<NetworkChangedEvent>
{
	/**
	 * Address value used to look the network up again on every rebuild: 11 for IP, or the current
	 * did modulo 1024 for LON, so did 2049 gives 1; 11 also decides whether the system manager row
	 * is added.
	 */
	private int networktype;
	private AK2Network network;
	/**
	 * Written with "1" to start a scan; created from the NWListScan parameter and null without it.
	 */
	private DnDataObject m_ScandataObject = null;
	/**
	 * Optional object from NWListDelDead, written before the scan object when present.
	 */
	private DnDataObject m_RemoveDeadObject = null;

	public DnNetworkTableExtInfo m_NwTableExtInfo = new DnNetworkTableExtInfo();
	/**
	 * Read on the timer thread at each tick, so turning refresh off stops the polling even before
	 * the timer is cancelled.
	 */
	private boolean          refreshState;
	private AlarmStatusChangedListener alarmStatusListner;
	private StatusListener   statusListener;
	private Timer timer;
	private String overview = "Controller Net overview";
	/**
	 * True only when NWListScan was given and the sheet exists; the scan button is enabled or
	 * disabled only while this is set.
	 */
	private boolean flagScanChange;
	/**
	 * Holds the wrapper constructed last.
	 */
	public static GUISMNetworkSheetWrapper instance = null;
	/**
	 * @param  delegator - as GUIGraphicsObject
	 * @param  networktype as int (1 = LON, 2 = IP)
	 */
	public GUISMNetworkSheetWrapper(GUIGraphicsObject delegator, int networktype )
	{
		super(delegator);
	    alarmStatusListner = new AlarmStatusChangedListener();
	    statusListener = new StatusListener();
		// Any networktype other than 1 or 2 leaves the network null and this.networktype at 0.
		try {
			if(networktype == 1){
				this.networktype = DnDid.getDidAsInt( DnDid.getCurrentDid() ) % 1024;
				network = ApplicationDeviceAccess.getActiveLONNetworkFromSMDid();
				network.addStatusEventHandler(statusListener);
			} else if (networktype == 2 ) {
				this.networktype = 11;
				network = SiteManager.getInstance().getSite().getIpNetwork();
				network.addStatusEventHandler(statusListener);
			}
		} catch (NullPointerException e) {
			network = new AK2Network(new AK2NetworkAddr(0));
		} catch (Exception e) {
			network = new AK2Network(new AK2NetworkAddr(0));
		}
		// The sheet gets the raw argument (1 or 2), not the derived address; its update button
		// stays disabled until a status event reports the network out of date.
		m_object = new SMNetworkSheet( networktype , this);
		(( SMNetworkSheet)m_object).enableUpdate(false);
		instance = this;
	}
	public void getStatusFromNetwork() {
		network.loadStatusAsynchronously();
	}
	private void setTimer() {
		// Each call starts a new timer thread, so refresh cancels any previous timer before
		// calling this.
		timer = new Timer("NetworkSheetUpdater");
		timer.schedule(new TimerTask() {
			public void run() {
				if (refreshState) {
					getStatusFromNetwork();
				}
			}
		}, 10000, 10000);
	}

	public void disposeObject()
	{
		(( SMNetworkSheet)m_object).disposeObject();
		if(timer != null) {
			timer.cancel();
		}
		// The changed handler is removed as well, in case a SMNetworkSheetUpdate is still waiting
		// for its event.
		network.removeStatusEventHandler(statusListener);
		network.removeChangedEventHandler(this);
	}

	/**
	 * Opens the overview dialog for the device with the given did.
	 *
	 * @param did as int.
	 */
	public void SMNetworkSheetItemSelect(final int did)
	{
		AK2Device selectedDevice = ApplicationDeviceAccess.getDeviceByDid(did);
		// An unknown did opens nothing, and the dialog opens only when the current window's
		// container is a Frame; the dialog is modal, so setVisible returns only after it is
		// closed.
		if (selectedDevice != null) {
			Object object = GUIWindowHandler.instance().getCurrentWindow()
					.getContainer();
			Frame frame;
			if (object instanceof Frame) {
				frame = (Frame) object;
				SMNetworkDialog dlg = new SMNetworkDialog(frame,
						LanguageManager.instance().simpleTranslateJAVA(overview),
						true, selectedDevice, networktype, this);
				dlg.setVisible(true);
			}
		}
	}

	protected void HandleParameter(String DataObjectParam)
	{
		// On failure the error is reported and m_ScandataObject keeps its old value.
		DnBomManager bm = DnBomManager.instance();

		try
		{
			//while creating ,add the object to refersh manager's list
			m_ScandataObject = bm.createAndAddToRefresh(DataObjectParam);
		}
		catch (Exception ex)
		{
			ErrorHandler.report(ErrorHandler.CATASTROPHIC, "", ex);
		}
	}

	public boolean handleParameters()
	{
		String DataObjectParam = m_delegator.getParameterValue("NWListScan");

		// With NWListScan the button status is set true and scan-button tracking starts; without
		// it both are turned off.
		if (null != DataObjectParam)
		{
			DnBomManager bm = DnBomManager.instance();

			try
			{
				m_ScandataObject = bm.createAndAddToRefresh(DataObjectParam);
				if(null != m_object) {
					(( SMNetworkSheet)m_object).setButtonStatus(true);
					flagScanChange = true;
				}
			}
			catch (Exception ex)
			{
				ErrorHandler.report(ErrorHandler.CATASTROPHIC, "", ex);
			}
		}
		else
		{
			if(null != m_object) {
				(( SMNetworkSheet)m_object).setButtonStatus(false);
				flagScanChange = false;
			}
		}
		DataObjectParam = m_delegator.getParameterValue("NWListDelDead");
		if(null != DataObjectParam){
			DnBomManager bm = DnBomManager.instance();
			try{
				m_RemoveDeadObject = bm.createAndAddToRefresh(DataObjectParam);
			}
			catch (Exception ex){
				ErrorHandler.report(ErrorHandler.CATASTROPHIC, "", ex);
			}
		}
		// Returns true even when creating a data object failed.
		return true;
	}


	/**
	 * To get this GUIGraphicObject actually implemented AWT object.
	 * @return AWT Object.
	 */
	public Object getObject()
	{
		return m_object;
	}


	public void refresh(boolean p_bEnabled) {
		refreshState = p_bEnabled;
		//Removing the old listener
		network.removeStatusEventHandler(statusListener);
		if(p_bEnabled){

			network.addStatusEventHandler(statusListener);
			boolean scanning = network.isScanning();

			if(flagScanChange && null != m_object) {

				(( SMNetworkSheet)m_object).enableScanButton(!scanning);
			}
			// The rebuild runs off the Swing thread; buildSMNetworkList is synchronized, so it
			// cannot overlap with rebuilds started by events.
			Thread updateThread = new Thread(new Runnable(){
				public void run() {
					UpdateSMNetworkList();
				}
			});
			updateThread.start();

			getStatusFromNetwork();
			// Cancelling first ensures that only one polling timer runs at a time.
			if(timer != null){
				timer.cancel();
				timer = null;
			}
			setTimer();
		} else {
			if(timer != null) {
				timer.cancel();
				timer = null;
			}
		}
	}
	public void RepaintList() {
		(( SMNetworkSheet)m_object).repaint();
	}
	public boolean PaintNwList(){
		buildSMNetworkList();
		return true;
	}
	private void addDevicesToNetworkSheet(Vector<AK2Device> devices) {
		(( SMNetworkSheet)m_object).addDevices(devices);
	}
	private synchronized void buildSMNetworkList(){

		GetNetworklistForPrint printDataList = GetNetworklistForPrint.getInstace();

		(( SMNetworkSheet)m_object).clear();

		AK2NetworkAddr networkAddr = new AK2NetworkAddr(networktype);
		// This local network is found by address from the site and shadows the field.
		AK2Network network = SiteManager.getInstance().getSite().getNetwork(networkAddr);
		Vector<AK2Device> deviceList = network.getDevices();

		if(networktype != 11)
		{	//LON network
			AK2SMDevice smDevice = network.getSystemManager();
			// For LON networks the system manager is shown as the first row; the network of a
			// stand-alone device has none (Site.loadSite).
			if (smDevice != null)
				deviceList.insertElementAt(smDevice, 0);
		}

		// The print helper gets the same list that is shown, including the system manager row.
		printDataList.setDeviceList(deviceList);
		
		addDevicesToNetworkSheet(deviceList);
	}
	public boolean UpdateSMNetworkList() {
		buildSMNetworkList();
		
		return true;		
	}
	
	public void handleEvent(NetworkChangedEvent e) {

		// The handler removes itself before rebuilding, so each SMNetworkSheetUpdate call yields
		// one rebuild.
		javax.swing.SwingUtilities.invokeLater(new Runnable(){
			public void run(){
				network.removeChangedEventHandler(GUISMNetworkSheetWrapper.this);
				UpdateSMNetworkList();
			}
		});	
	}
	
	private class AlarmStatusChangedListener implements EventListener<AlarmStatusChangedEvent> {
		public void handleEvent(AlarmStatusChangedEvent e){
			javax.swing.SwingUtilities.invokeLater(new Runnable(){
				public void run(){
					// Also one-shot: StatusListener registers it again each time it starts an
					// alarm update.
					network.removeAlarmEventHandler(AlarmStatusChangedListener.this);
					PaintNwList();
				}
			});
		}
	}
	private class StatusListener implements EventListener<NetworkStatusEvent> {
		public void handleEvent(final NetworkStatusEvent e) {
			javax.swing.SwingUtilities.invokeLater(new Runnable(){
				public void run(){
					boolean scanning = network.isScanning();
					if(flagScanChange && null != m_object) {
						(( SMNetworkSheet)m_object).enableScanButton(!scanning);
					}
					// While a scan runs, no update is offered; afterwards each stale part is acted
					// on only if an update of that part is not already running.
					if(!scanning){
						if (!e.isNetworkUpToDate() && !network.isUpdatingNetwork()){
							(( SMNetworkSheet)m_object).enableUpdate(true);
						}
						if (!e.isAlarmsUpToDate() && !network.isUpdatingAlarms()){
							// The listener is added before the update starts, so its completion
							// event cannot be missed.
							network.addAlarmEventHandler(alarmStatusListner);
							SiteManager.getInstance().getSite().updateNetworkAlarmsAsynchronously(network);
						}
					}
				}
			});
		}
	}
	
	//Updates this network and the other (LON or IP) network of the site
	public void SMNetworkSheetUpdate(){
		// Registered before the update starts, so the changed event that finishes it reaches
		// handleEvent.
		network.addChangedEventHandler(this);
		Site site = SiteManager.getInstance().getSite();
		AK2Network IpNetwork = site.getIpNetwork();
		DnRac dnRacObj = DnComManager.instance().getRac();
		dnRacObj.racReadDeviceValue();
		site.updateNetworkAsynchronously(network);

		// Address 1 or 0 also updates the IP network; 11 also updates the LON network at address 1
		// if the site has one. Any other address updates only this network.
		if (network.getNetworkAddr().getValue() == 1 || network.getNetworkAddr().getValue() == 11 || network.getNetworkAddr().getValue() == 0){
			if (network.getNetworkAddr().getValue() == 1 || network.getNetworkAddr().getValue() == 0){
				site.updateNetworkAsynchronously(IpNetwork);
			} else{
				AK2Network lonNetwork = site.getNetwork(new AK2NetworkAddr(1));
				if (lonNetwork != null) {
					site.updateNetworkAsynchronously(lonNetwork);
				}	
			}
		}
	}

	//scan button action on network sheet
	public void SMNetworkScan(){
		try{
			WaitIndicator.Create();
			// The remove-dead object is refreshed and set before the scan object, so both requests
			// go out in that order.
			if (m_RemoveDeadObject != null) {
				DnBomManager.instance().refresh_attr_now(m_RemoveDeadObject);
				m_RemoveDeadObject.setValue("1",0);
			}
			DnBomManager.instance().refresh_attr_now(m_ScandataObject);
			m_ScandataObject.setValue("1",0);
			WaitIndicator.Destroy();
		}
		catch (Exception e)
		{
			// ErrorHandler.report hides the wait indicator before it shows the dialog.
			ErrorHandler.report(ErrorHandler.ERROR, "Scan Error", e);
			return;
		} finally {
			// The network is marked as scanning even when a write failed or the catch returned;
			// status events then keep the scan button disabled until it stops.
			network.setScanning(true);
		}
	}
}
