package obronex.v2k.servicetool.gui;

import java.util.Vector;

/**
 * Singleton class that holds a vector of GUI components.<br>
 * 
 */
class GUIObjectList{

	/**
	 * Lazily created without synchronization, so getInstance is meant to be called from a single
	 * thread.
	 */
	private static GUIObjectList instance = null;
	
	// for GUIObjects
	private Vector <GUIComponent>list = new Vector<GUIComponent>();

	private GUIObjectList(){
	}
	
	/**
	 * Returns the instance of the ObjectList
	 */
	public static GUIObjectList getInstance(){
		
		if(instance == null){
			instance = new GUIObjectList();
		}
		
		return instance;
	}

	/**
	 * Adds a GUI component to the list.
	 */
    public void addObject(GUIComponent o){

    	list.add(o);
    }
	
    /**
     * Returns the live vector itself, so callers see later additions and their own changes land in
     * the list.
     */
    public Vector <GUIComponent> getList(){
    	return list;
    }	
	
}
