/*
 * A generic GUI component whose behavior comes from a wrapper chosen by its "class" attribute.
 * handleAttributes maps the class name to a wrapper and copies the wrapper's widget into m_object
 * before the base attribute handling runs. Several class names get an UnsupportedView instead when
 * PlantData reports offline mode, and unknown names fall back to GUIDummyObjectWrapper. After
 * that, refresh, update, parameter handling and disposal are passed on to the wrapper.
 */
package obronex.v2k.servicetool.gui;

import obronex.v2k.servicetool.util.PlantData;

/**
 * Graphical Base class
 */
public  class GUIGraphicsObject extends GUIComponent  {
	
	/**
	 * Stays null until handleAttributes finds a "class" attribute; it is package-private, so
	 * classes in the same package can reach it.
	 */
	GUIGraphicsObjectWrapper m_wrapper = null;
	
	/**
	 * The base class is disposed first and then the wrapper, after which the reference is dropped.
	 */
	public void disposeObject(){
		super.disposeObject();
		
		m_wrapper.disposeObject();
		
		m_wrapper = null;
		
	}
	
	/**
	 * Nothing is created here; m_object comes from the wrapper in handleAttributes.
	 */
	public boolean createObject(GUIObject parent){
		return true;
	}
	
	public void refresh(boolean state){
		
		if (m_wrapper != null)
			m_wrapper.refresh(state);
		
		
	}
	
	public void update(){
		super.update();
		if (m_wrapper != null)
			m_wrapper.update();
	}

	
		
	/**
	 * parse parameters from
	 * <Object param="" />
	 */
	public boolean handleParameters(){
		
		// Without a widget, that is with no "class" attribute or a wrapper that returned null,
		// this returns false before the wrapper is touched.
		if (m_object == null)
			return false;
		
		
		return m_wrapper.handleParameters();
		
	}
	
	public boolean handleAttributes()
	{
		boolean result = false;
		String value = null;
		
		String classid = null;
		// Class names are matched exactly and case-sensitively, so "chart" selects the chart
		// wrapper but "Chart" falls through to the dummy wrapper.
		value = getAttributeValue("class");
		
		if (value != null){
			classid = value;
			
			//create wrapper fitting the parameter
			if ( classid.equals("Schedule") ){
				
				m_wrapper = new GUIScheduleWrapper( this );
				
			} else if ( classid.equals("BooleanLogic") ){
				
				// The same offline check appears for twelve names: BooleanLogic, TemplateCompiler,
				// the eight alarm and event names, AK2LogGroupOverview and FreeMemory; offline,
				// these get UnsupportedView.
				if(PlantData.isRunningOffline())
					m_wrapper = new UnsupportedView(this);
				else
					m_wrapper = new GUIBooleanLogicWrapper( this );
				
			} else if ( classid.equals("TemplateCompiler") ){
				
				if(PlantData.isRunningOffline())
					m_wrapper = new UnsupportedView(this);
				else
					m_wrapper = new GUITemplateCompilerWrapper( this );
				
			} else if ( classid.equals("SMSchedule") ){
				
				m_wrapper = new GUISMScheduleWrapper( this );
				
			} else if ( classid.equals("Navigator") ){
				
				m_wrapper = new GUINavigatorWrapper( this );
			
			}else if ( classid.equals("CommInfo") ){
				
				m_wrapper = new GUICommInfoWrapper( this );
			
			}else if ( classid.equals("status-icon") ){
				m_wrapper = new GUIStatusIconWrapper( this );
			
			}else if ( classid.equals("Holiday") ){
				m_wrapper = new GUIHolidaySettingsWrapper( this );
			
			}else if ( classid.equals("Holiday2") ){
				m_wrapper = new GUIHoliday2SettingsWrapper( this );
			
			}else if ( classid.equals("alarms") ){
				
				// The alarm sheet's integer argument is 0, 1 or 2 for the alarms, clearedalarms
				// and prealarms names; the boolean is true only for the "sm" variants.
				if(PlantData.isRunningOffline())
					m_wrapper = new UnsupportedView(this);
				else
					m_wrapper = new GUIAlarmSheetWrapper( this, 0, false );
				
			}else if ( classid.equals("clearedalarms") ){
				
				if(PlantData.isRunningOffline())
					m_wrapper = new UnsupportedView(this);
				else
					m_wrapper = new GUIAlarmSheetWrapper( this, 1, false );
				
			}else if ( classid.equals("prealarms") ){
				
				if(PlantData.isRunningOffline())
					m_wrapper = new UnsupportedView(this);
				else
					m_wrapper = new GUIAlarmSheetWrapper( this, 2, false );
				
			}else if ( classid.equals("events") ){
				
				if(PlantData.isRunningOffline())
					m_wrapper = new UnsupportedView(this);
				else
					m_wrapper = new GUIEventSheetWrapper( this, 0, false ); 

			}else if ( classid.equals("smalarms") ){
				
				if(PlantData.isRunningOffline())
					m_wrapper = new UnsupportedView(this);
				else
					m_wrapper = new GUIAlarmSheetWrapper( this, 0, true );
				
			}else if ( classid.equals("smclearedalarms") ){
				
				if(PlantData.isRunningOffline())
					m_wrapper = new UnsupportedView(this);
				else
					m_wrapper = new GUIAlarmSheetWrapper( this, 1, true );
				
			}else if ( classid.equals("smprealarms") ){
				
				if(PlantData.isRunningOffline())
					m_wrapper = new UnsupportedView(this);
				else
					m_wrapper = new GUIAlarmSheetWrapper( this, 2, true );					

			}else if ( classid.equals("smevents") ){
				
				if(PlantData.isRunningOffline())
					m_wrapper = new UnsupportedView(this);
				else
					m_wrapper = new GUIEventSheetWrapper( this, 0, true ); 
			
			}else if ( classid.equals("selectlist") ){
				m_wrapper = new GUISelectListWrapper( this );
			
			}else if ( classid.equals("AK2LogGroupOverview") ){
				
				if(PlantData.isRunningOffline())
					m_wrapper = new UnsupportedView(this);
				else
					m_wrapper = new GUIAk2LogGroupOverviewWrapper( this );
			
			}else if ( classid.equals("chart") ){
				m_wrapper = new GUIChartWrapper( this );
				
			}else if ( classid.equals("chartsettings") ){
				m_wrapper = new GUIChartSettingsWrapper( this );
			
			}else if ( classid.equals("chartlist") ){
				m_wrapper = new GUIChartListWrapper( this );
												
			}else if ( classid.equals("chartselector") ){
				m_wrapper = new GUIChartModeSelectorWrapper( this );				
			}else if ( classid.equals("UserSetup") ){
				m_wrapper = new GUIUserSetupWrapper( this );
				
			}else if ( classid.equals("devicelist") ){
				m_wrapper = new GUIDeviceListWrapper( this );

			}else if ( classid.equals("SMdevicelist") ){
				// "SMdevicelist" passes 2 and "SmallSMdevicelist" passes 1 to the same wrapper
				// class.
				m_wrapper = new GUISMDeviceListWrapper( this, 2 ); 
				
			}else if ( classid.equals("SmallSMdevicelist") ){
				m_wrapper = new GUISMDeviceListWrapper( this, 1 ); 
				
			}else if ( classid.equals("probeselection") ){
				// Passes 1 and true to the probe selection sheet wrapper.
				m_wrapper = new GUILogProbeSelectionSheetWrapper( this, 1, true );
				
			}else if ( classid.equals("groupselection") ){
				m_wrapper = new GUIGroupSettingsWrapper( this );
				
			}else if ( classid.equals("chartlist2") ){
				m_wrapper = new GUIChartListSMWrapper( this );
			
				}else if ( classid.equals("chart2") ){
					m_wrapper = new GUISMChartWrapper( this );
					
			}else if ( classid.equals("FreeMemory") ){
				if(PlantData.isRunningOffline())
					m_wrapper = new UnsupportedView(this);
				else
					m_wrapper = new GUIFreeMemoryWrapper( this );
									
			}else if ( classid.equals("networklist") ){
				// "networklist" passes 1 and "IPnetworklist" passes 2 to the same network sheet
				// wrapper.
				m_wrapper = new GUISMNetworkSheetWrapper( this, 1 );

			}else if ( classid.equals("IPnetworklist") ){
				m_wrapper = new GUISMNetworkSheetWrapper( this, 2 );
			
			}else if ( classid.equals("selectparameter") ){
				// This wrapper and the dummy fallback also receive the class name itself.
				m_wrapper = new GUISelectParameterWrapper( this, classid );
			
			}else
				m_wrapper = new GUIDummyObjectWrapper( this, classid );
			
			// Every branch above assigns a wrapper, so this check always passes when "class" is
			// present; the widget it returns may still be null.
			if (m_wrapper != null)
				m_object = m_wrapper.getObject();
		}
		
		// Base attribute handling runs whether or not a class was given, and only after m_object
		// has been set from the wrapper.
		result = super.handleAttributes();
		
		return result;
	}
}
