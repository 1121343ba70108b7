/*
 * Panel that shows holiday periods in a scrollable check list under a header and above Add, Change
 * and Delete buttons. It does not edit periods itself. The owner fills it through addHoliday2,
 * removeHoliday2 and the setHoliday2 start and end methods, each keyed by period index. The
 * buttons, or a key press on a focused button, only report the request to the single registered
 * Holiday2SettingsListener. Button availability follows the current user's write level and the
 * list selection, and is rechecked on selection changes, user updates and list changes.
 */
package obronex.v2k.servicetool.widgets.Holiday2;

import com.sun.java.util.collections.Vector;

import obronex.servicetool.businessLayer.helpers.PersistentData;
import obronex.v2k.servicetool.applicationlayer.obronexWidgets.ObronexButton;
import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.user.DnUserEvent;
import obronex.v2k.servicetool.bom.user.DnUserEventListener;
import obronex.v2k.servicetool.util.Debug;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.viewSettings;
import obronex.v2k.servicetool.widgets.GUIElements.DnCheckList2;
import obronex.v2k.servicetool.widgets.GUIElements.DnCheckListException;
import obronex.v2k.servicetool.widgets.GUIElements.DnCheckListItem2;
import obronex.v2k.servicetool.widgets.GUIElements.DnCheckListItemListener;
import obronex.v2k.servicetool.widgets.GUIElements.DnCheckListItemSelectedEvent;

import java.awt.Adjustable;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.TooManyListenersException;

import veltaza.Translator;

/**
 * @see Holiday2Definitions
 */
public class Holiday2Settings extends Panel implements  MouseListener,Holiday2Definitions,ActionListener,DnCheckListItemListener,KeyListener,DnUserEventListener {
	
	private static final int HOLIDAY_DEBUG_NO = 20;
	private DnCheckList2 m_HolidayList;
	/**
	 * Periods in the order added; each list item carries its period index as data value, which is
	 * how the buttons map a selected row back to a period.
	 */
	private Vector m_holidays = new Vector();
	private int m_width, m_height;
	/**
	 * At most one listener; addEventListener refuses a second.
	 */
	private Holiday2SettingsListener m_eventListener=null;
	private ScrollPane scrollPanel;
	private ObronexButton btnAdd,btnChange,btnDelete;
	private Translator m_translator = new Translator();

	public Holiday2Settings() {
		super();
		m_translator.setHost(this);
		addMouseListener(this);
		init();
		// Translation runs only after init has added the buttons, header and list.
		m_translator.translate();
	}
	
	/**
	 * Has to be called by the owner; the listener added to the current user in init is removed
	 * here.
	 */
	public void disposeObject(){
        // Afterwards the panel holds no periods or child components.
        removeMouseListener(this);
        DnBomManager.instance().getCurrentUser().removeEventListener(this);
        btnAdd.removeActionListener(this);
        btnChange.removeActionListener(this);
        btnDelete.removeActionListener(this);
        scrollPanel.removeAll();
        m_holidays.clear();
        m_translator.dispose();
        removeAll();
	}
	
    public void init() {
    	setLayout(new BorderLayout());
    	// Button font size is 10 or the stored default text size, then multiplied by the view
    	// ratio, e.g. 10 at ratio 1.5 gives 15.
    	Font btnFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, (int) ((PersistentData.isFontScalable ? 10 : PersistentData.txtDefaultFontSize) * viewSettings.ratio));
        Panel buttonPanel=new Panel();
    	
		//create buttons
		btnAdd = new ObronexButton(LanguageManager.instance().simpleTranslateJAVA("  Add  "));
		btnAdd.setBackground(new Color(134, 200, 221));
		btnAdd.setActionCommand("Add");
		btnAdd.addKeyListener(this);
		btnAdd.addActionListener(this);
	
		btnChange = new ObronexButton(LanguageManager.instance().simpleTranslateJAVA("Change"));
		btnChange.setBackground(new Color(134, 200, 221));
		btnChange.setActionCommand("Change");
		btnChange.addActionListener(this);
		btnChange.addKeyListener(this);

		btnDelete = new ObronexButton(LanguageManager.instance().simpleTranslateJAVA("Delete"));
		btnDelete.setBackground(new Color(134, 200, 221));
		btnDelete.setActionCommand("Delete");
		btnDelete.addActionListener(this);
		btnDelete.addKeyListener(this);
		
		//add buttons
		buttonPanel.add(btnAdd);
		buttonPanel.add(btnChange);
		buttonPanel.add(btnDelete);
		add(buttonPanel, BorderLayout.SOUTH);
		
		// header
		Panel headerPanel = new Panel(new BorderLayout());
		Holiday2Header header = new Holiday2Header(LanguageManager.instance().simpleTranslateJAVA("Yearly event ON"));
		headerPanel.add(BorderLayout.EAST,header);
		add(headerPanel, BorderLayout.NORTH);
		
		//add list of existing holidays
		scrollPanel=new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);
		scrollPanel.setBackground(new Color(127, 225, 242));
		
		m_HolidayList = new DnCheckList2(this,DnCheckList2.ITEMS_RIGHT_ALIGNED,DnCheckList2.ITEM_STYLE_EDGED);
		//adjust scrollbar
		Adjustable vadjust=scrollPanel.getVAdjustable();
		// One scroll step equals one item height plus the gap between items, so each step moves
		// the list by one row.
		vadjust.setUnitIncrement(DnCheckListItem2.DNCHECKLISTITEM_HEIGHT+DnCheckList2.getListGap());
		
		scrollPanel.add(m_HolidayList);
		add(scrollPanel,BorderLayout.CENTER);
		
		validate();
		
		//set buttons enable state 
     	int level = DnBomManager.instance().getCurrentUser().getWriteLevel(); 
     	if (level!=50 && 
        		level!=40 && 
        		level!=60)  {
     		enableDisableAdd(false);
     		enableButtons();
        } else {
        	enableDisableAdd(true);
        	enableButtons();
        }
     	//register for user events
		try {
			DnBomManager.instance().getCurrentUser().addEventListener(this);
		} catch (TooManyListenersException e) {
			e.printStackTrace();
		}	
    }  

    public void enableDisableAdd(boolean state){
    	btnAdd.setEnabled(state);
     }
    
	public void userEvent(DnUserEvent event){
		// Only updates of the user element recheck the write level; other user event types are
		// ignored.
		if(event.getEventType() == DnUserEvent.UPDATE_USER_ELEMENT){
	     	int level = DnBomManager.instance().getCurrentUser().getWriteLevel(); 
	 		if (level==50 || 
	        		level==40 || 
	        		level==60)  {
	 			enableDisableAdd(true);
	        	enableButtons();
	        } else {
	        	enableDisableAdd(false);
	        	enableButtons();
	        }
		}
	}
	
	public void refresh(){
		m_HolidayList.repaint();
	}
	
    /**
     * Change and Delete always share one state. If reading the selection throws
     * DnCheckListException, both keep their current state.
     */
    private void enableButtons(){
    	try{
    		DnCheckListItem2 item = m_HolidayList.getSelectedListItem();
         	int level = DnBomManager.instance().getCurrentUser().getWriteLevel(); 
    		if ((level==50 || 
            		level==40 || 
            		level==60) && item != null)  {
        		btnChange.setEnabled(true);
                btnDelete.setEnabled(true);
            }else {
            	btnChange.setEnabled(false);
                btnDelete.setEnabled(false);
            }
    	
    	}catch(DnCheckListException e){
    	}
    }

   public void addHoliday2(int index, long start, long end, boolean yearly, boolean validate) {
	   // Times are multiplied by 1000 before storage, e.g. 86400 becomes 86400000; the row shows
	   // the formatted period, its checkbox follows getYearly and its data value is the index.
	   Holiday2Period period = new Holiday2Period(index, start * 1000, end * 1000); 
	   m_holidays.add(period);
	   m_HolidayList.addListItem( period.getPeriodPresentation(), period.getYearly(), period.getIndex(), validate );
	   
	   // With validate false neither the list item nor the scroll pane is validated here.
	   if (validate) scrollPanel.validate();
	   enableButtons();

   }

   /**
    * Only the first period with a matching index is removed, from both the list and the vector; an
    * unknown index changes nothing but the button check.
    */
   public void removeHoliday2(int index) {
	   Holiday2Period period;
	   for (int i=0; i < m_holidays.size(); i++) {
		   period= (Holiday2Period) m_holidays.get(i);
		   if (period.getIndex() == index) {
			  m_HolidayList.removeListItemByData(period.getIndex() );
			  m_HolidayList.repaint();
			  m_holidays.remove(period);
			  period = null;
			  scrollPanel.validate();
			  scrollPanel.repaint();
			  break;
		   }
	   }
	   enableButtons();
   }

   /**
    * Updates the first period with the index and rewrites its row text and checkbox, since a new
    * start can change both the shown date and the yearly state. The value is multiplied by 1000 as
    * in addHoliday2, and an unknown index is ignored.
    */
   public void setHoliday2Start( int index, long start ) {
	   Holiday2Period period;
	   for (int i=0; i < m_holidays.size(); i++) {
		   period = (Holiday2Period) m_holidays.get(i);
		   if (period.getIndex() == index) {
			   period.setStart(start*1000);
		       m_HolidayList.updateListItemByData(period.getPeriodPresentation(), period.getYearly(), period.getIndex());
			   break;
		   }
	   }
   }

   /**
    * Same as setHoliday2Start, for the end time.
    */
   public void setHoliday2End( int index, long end ) {
	   Holiday2Period period;
	   for (int i=0; i < m_holidays.size(); i++) {
		   period = (Holiday2Period) m_holidays.get(i);
		   if (period.getIndex() == index) {
			  period.setEnd(end*1000);
		      m_HolidayList.updateListItemByData(period.getPeriodPresentation(), period.getYearly(), period.getIndex());
			  break;
		   }
	   }
   }
   
	public void checklistItemSelectedEvent(DnCheckListItemSelectedEvent event) {
        enableButtons();
    }

	public void keyTyped(KeyEvent event) {}

	/**
	 * Any key pressed while a button has focus raises the same request as clicking it; keyTyped
	 * and keyReleased do nothing.
	 */
	public void keyPressed(KeyEvent event){
		  Holiday2Period period;
	      if (btnAdd.hasFocus()){
			  if ( m_eventListener != null ) {
				  // Add carries index -1 because no existing period is involved.
				  m_eventListener.Holiday2SettingsAddHoliday2((new Holiday2SettingsListener.Holiday2SettingsEventObject(this,-1)));
			  }
	      }else if( btnChange.hasFocus()){
			try {
				DnCheckListItem2 listitem = m_HolidayList.getSelectedListItem();
				if(listitem!= null){
					// Each period whose index equals the selected row's data value raises one
					// change event. With no selection or no listener nothing is sent, though the
					// debug line is still printed.
					for(int i=0; i < m_holidays.size(); i++ ) {
						period = (Holiday2Period) m_holidays.get(i);
						if (period.getIndex() == listitem.getDataValue()) {
						    if ( m_eventListener != null ) {
								m_eventListener.Holiday2SettingsChangeHoliday2((new Holiday2SettingsListener.Holiday2SettingsEventObject(this,period.getIndex())));
							} 			    
						}
					}
				}
			Debug.println(HOLIDAY_DEBUG_NO, "Holiday2 Period changed"); 
			} catch (DnCheckListException e) { }
		}else if( btnDelete.hasFocus() ) {
			try {
				DnCheckListItem2 listitem = m_HolidayList.getSelectedListItem();
				if(listitem!= null){
					for(int i=0; i < m_holidays.size(); i++ ) {
						period = (Holiday2Period) m_holidays.get(i);
						if (period.getIndex() == listitem.getDataValue()) {
						    if ( m_eventListener != null ) {
								m_eventListener.Holiday2SettingsDeleteHoliday2((new Holiday2SettingsListener.Holiday2SettingsEventObject(this,period.getIndex()))) ;
							} 			    
						}
					}
				}
				Debug.println(HOLIDAY_DEBUG_NO, "Holiday2 Period deleted");
			}catch (DnCheckListException e) { }
		}   
	}

	public void keyReleased(KeyEvent event) {}

    /**
     * Dispatches on the action command strings set on the buttons in init; the Change and Delete
     * branches mirror keyPressed.
     */
    public void actionPerformed(ActionEvent event) {
    	Holiday2Period period;
        if (event.getActionCommand().equals("Add")){
			  if ( m_eventListener != null ) {
				  m_eventListener.Holiday2SettingsAddHoliday2((new Holiday2SettingsListener.Holiday2SettingsEventObject(this,-1)));
			  }
        }else if( event.getActionCommand().equals("Change")){
			try {
				DnCheckListItem2 listitem = m_HolidayList.getSelectedListItem();
				if(listitem!= null){
					for(int i=0; i < m_holidays.size(); i++ ) {
						period = (Holiday2Period) m_holidays.get(i);
						if (period.getIndex() == listitem.getDataValue()) {
						    if ( m_eventListener != null ) {
								m_eventListener.Holiday2SettingsChangeHoliday2((new Holiday2SettingsListener.Holiday2SettingsEventObject(this,period.getIndex())));
							} 			    
						}
					}
				}
			Debug.println(HOLIDAY_DEBUG_NO, "Holiday2 Period changed"); 
			} catch (DnCheckListException e) { }
		}else if( event.getActionCommand().equals("Delete")) {
			try {
				DnCheckListItem2 listitem = m_HolidayList.getSelectedListItem();
				if(listitem!= null){
					for(int i=0; i < m_holidays.size(); i++ ) {
						period = (Holiday2Period) m_holidays.get(i);
						if (period.getIndex() == listitem.getDataValue()) {
						    if ( m_eventListener != null ) {
								m_eventListener.Holiday2SettingsDeleteHoliday2((new Holiday2SettingsListener.Holiday2SettingsEventObject(this,period.getIndex()))) ;
							} 			    
						}
					}
				}
				Debug.println(HOLIDAY_DEBUG_NO, "Holiday2 Period deleted");
			}catch (DnCheckListException e) { }
		}   
    }  

	private void onClickEventHandler(java.awt.event.MouseEvent event) {
    }
   
    // Mouse Listener methods
    public void mouseClicked(MouseEvent event) { }
    public void mousePressed(MouseEvent event) { onClickEventHandler(event); }
    public void mouseReleased(MouseEvent event){ }
    public void mouseEntered(MouseEvent event) { }
    public void mouseExited(MouseEvent event) {	}

    private void setBackgroundImage(Image img)
    {
    }
    
    /**
     * A second registration throws TooManyListenersException until removeEventListener is called.
     */
    public void addEventListener(Holiday2SettingsListener listener) throws TooManyListenersException {
        if( m_eventListener != null )
            throw new TooManyListenersException();
        m_eventListener=listener;
    }
    
    /**
     * Clears the listener whatever is passed in.
     */
    public void removeEventListener(Holiday2SettingsListener listener) {
        m_eventListener=null;
    } 

}
