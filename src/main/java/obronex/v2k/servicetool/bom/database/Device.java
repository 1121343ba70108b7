package obronex.v2k.servicetool.bom.database;

import com.sun.java.util.collections.HashMap;
import com.sun.java.util.collections.Iterator;
import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.lookup.ParseVariableRef;
import obronex.v2k.servicetool.com.DnCidVidType;
import obronex.v2k.servicetool.com.DnDid;

import java.util.Enumeration;

/**
 * All components of a device keyed by name; a repeated name replaces the earlier component.
 */
public class Device {

	HashMap lnkComponents;

	public Device() {
		lnkComponents = new HashMap();
	}

	public void clearDevice() {
		lnkComponents.clear();
	}

	/**
	 * Creates a component and adds it to the device database.
	 * 
	 * @param compClass
	 * @param componentName
	 * @param cid
	 * @return the component just added
	 */

	protected Component addComponent(ComponentClass compClass, String componentName, String cid) {
		Component c = new Component(compClass, componentName, cid);
		lnkComponents.put(c.getName(), c);
		return c;
	}

	public Component getComponent(String componentName) {
		return (Component) lnkComponents.get(componentName);
	}

	public Component getComponent(int nCid) {
		Component comp;
		// All components are searched, as cids need not run from 1 without a gap.
		Iterator it = getComponents();
		while (it.hasNext()) {
			comp = (Component) it.next();
			if (comp != null) {
				if (comp.getCid() == nCid) {
					return comp;
				}
			}

		}

		return null;
	}

	/**
	 * Synchronized only while the iterator is created, not during its use.
	 */
	public synchronized Iterator getComponents() {
		return lnkComponents.values().iterator();
	}

	public Vector getComponetsOfComponentClass(String componentClassName) {
		Vector v = new Vector();
		Iterator itr = lnkComponents.values().iterator();
		while (itr.hasNext()) {
			Component c = (Component) itr.next();
			// Throws NullPointerException for a component built with no class.
			if (c.getComponentClassName().equals(componentClassName)) {
				v.add(c);
			}
		}
		return v;
	}

	/**
	 * Retrieve the reference to a variable in the a special component
	 * 
	 * @param componentName the Name of the Component
	 * @param variableName the name of the variable
	 * @return the reference to the variable
	 */
	public DnCidVidType getVariableRef(String componentName, String variableName) {
		Component c = (Component) lnkComponents.get(componentName);
		if (c != null) {
			Variable v = c.getVariable(variableName);
			if (v != null) {
				// Device part is 0 here; the reference carries only cid, vid and type.
				return new DnCidVidType(0, c.getCid(), v.getVid(), v.getType());
			}
		}
		return null;
	}

	/**
	 * @param nCid the component ID
	 * @param nVid the variable ID
	 */
	public boolean getVariableConfig(int nCid, int nVid) {
		Component comp;
		comp = getComponent(nCid);
		if (comp != null) {

			if (comp.getCid() == nCid) {
				Variable v = comp.getVariable(nVid);
				if (v != null) {
					if (nVid == v.getVid()) {
						return v.isConfigVariable();
					}
				}
			}

		}

		return false;
	}

	/**
	 * @param nCid the component ID
	 * @param nVid the variable ID
	 */
	public int getVariableType(int nCid, int nVid) {
		Component comp;
		comp = getComponent(nCid);
		if (comp != null) {

			if (comp.getCid() == nCid) {
				Variable v = comp.getVariable(nVid);
				if (v != null) {
					if (nVid == v.getVid()) {
						return v.getType();
					}
				}
			}

		}

		// 0 is returned both for an unknown reference and for a variable whose type was never set.
		return 0;
	}

	/**
	 * @param nCid the component ID
	 * @param nVid the variable ID
	 */
	public int getVariableUnit(int nCid, int nVid) {
		Component comp;
		comp = getComponent(nCid);
		if (comp != null) {

			if (comp.getCid() == nCid) {
				Variable v = comp.getVariable(nVid);
				if (v != null) {
					if (nVid == v.getVid()) {
						return v.getUnit();
					}
				}
			}

		}
		return 0;
	}

	public boolean getVariableBoolean(int nCid, int nVid) {
		Component comp;
		comp = getComponent(nCid);
		if (comp != null) {
			if (comp.getCid() == nCid) {
				Variable v = comp.getVariable(nVid);
				if (v != null) {
					if (nVid == v.getVid()) {
						return v.getBoolean();
					}
				}
			}

		}
		return false;
	}

	public boolean getVariableLog(int nCid, int nVid) {
		Component comp;
		comp = getComponent(nCid);
		if (comp != null) {
			if (comp.getCid() == nCid) {
				Variable v = comp.getVariable(nVid);
				if (v != null) {
					if (nVid == v.getVid()) {
						return v.getLog();
					}
				}
			}

		}
		return false;
	}

	/**
	 * @param deviceID The device ID. 0 if the current did should be used
	 * @return an Enumeration of the AK2 variable references of all configuration variables
	 */
	public Enumeration getConfigurationVariableRefs(int deviceID) {
		Vector v = new Vector();
		Iterator itr = lnkComponents.values().iterator();
		while (itr.hasNext()) {
			Component c = (Component) itr.next();
			if (c.hasConfigVariables()) {
				Iterator itrc = c.getVariables();
				while (itrc.hasNext()) {
					Variable var = (Variable) itrc.next();
					if (var.isConfigVariable()) {
						DnDid device;
						// Zero means the current device id is fetched for each variable.
						if (deviceID != 0)
							device = new DnDid(deviceID);
						else
							device = DnDid.getCurrentDid();
						String vRef = ParseVariableRef.createAk2VariableRef(device, c.getCid(), var.getVid(), ParseVariableRef.ENUM_RD_WD);
						v.add(vRef);
					}
				}
			}
		}
		return v.elements();
	}
}
