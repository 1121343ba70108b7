package obronex.servicetool.businessLayer.ak2.templateCompiler;

import java.util.Vector;

/**
 * Holds all elements of a view
 */
public class ViewDescription implements Cloneable {
	/**
	 * This stays 0 unless it is parsed from the view name or set explicitly.
	 */
	private int viewNumber;

	/**
	 * Internal Language ID
	 */
	private int viewNameId;

	/**
	 * View name
	 */
	private String viewName;

	/**
	 * Defrost section
	 */
	private int defrostSection;

	/**
	 * Parameters in the main svction
	 */
	private Vector<ParmDescr> mainParms;

	/**
	 * Parameters in the states section
	 */
	private Vector<LimitParm> limitParms;

	/**
	 * Parameters in the icon section
	 */
	private Vector<IconParm> iconParms;

	/**
	 * Parameters in the setting section
	 */
	private Vector<ParmDescr> settingParms;

	
	/**
	 * Creates an empty ViewDescription Used for GUI
	 */
	public ViewDescription() {
		mainParms = new Vector<ParmDescr>();
		limitParms = new Vector<LimitParm>();
		iconParms = new Vector<IconParm>();
		settingParms = new Vector<ParmDescr>();
	}

	/**
	 * Constructor with vectors as parameters.
	 * 
	 * @param viewNameID
	 *            (int) - View name ID
	 * @param defrost
	 *            (int) - Defrost section
	 * @param mainParms
	 *            (Vector) - Vector with MainParmDescription
	 * @param limitParms
	 *            (Vector) - Vector with LimitParmDescription
	 * @param iconParms
	 *            (Vector) - Vector with IconParmDescription
	 * @param settingParms
	 *            (Vector) - Vector with SettingParmDescription
	 */
	public ViewDescription(int viewNameID, int defrost, Vector<ParmDescr> mainParms, Vector<LimitParm> limitParms,
					Vector<IconParm> iconParms, Vector<ParmDescr> settingParms) {
		// These vectors are kept by reference, not copied, so the caller's lists and this view
		// change together.
		this.viewNameId = viewNameID;
		this.defrostSection = defrost;
		this.mainParms = mainParms;
		this.limitParms = limitParms;
		this.iconParms = iconParms;
		this.settingParms = settingParms;
	}

	/**
	 * Constructor with vectors as parameters.
	 * 
	 * @param viewName
	 *            (String) - View name
	 * @param defrost
	 *            (int) - Defrost section
	 * @param mainParms
	 *            (Vector) - Vector with MainParmDescription
	 * @param limitParms
	 *            (Vector) - Vector with LimitParmDescription
	 * @param iconParms
	 *            (Vector) - Vector with IconParmDescription
	 * @param settingParms
	 *            (Vector) - Vector with SettingParameters
	 */
	public ViewDescription(String viewName, int defrost, Vector<ParmDescr> mainParms, Vector<LimitParm> limitParms,
					Vector<IconParm> iconParms, Vector<ParmDescr> settingParms) {
		this.viewName = viewName;
		this.defrostSection = defrost;
		this.mainParms = mainParms;
		this.limitParms = limitParms;
		this.iconParms = iconParms;
		this.settingParms = settingParms;
		// Any parse failure, such as a non-digit last character or a null name, is ignored and
		// leaves viewNumber unchanged.
		try {
			// The view number is taken from the last character of the view name
			this.viewNumber = Integer.parseInt(this.viewName.substring(this.viewName.length() - 1));
		} catch (Exception e) {
		}
	}

	/**
	 * Returns the total number of parameters in the view
	 * 
	 * @return (int) - Main, limit, icon and settings parm size
	 */
	public int totalNumberOfParameters() {
		int totalParms = getMainParms().size();

		totalParms += getLimitParms().size();
		totalParms += getIconParms().size();
		totalParms += getSettingParmList().size();

		return totalParms;
	}

	/**
	 * Returns a Vector with MainSectionDescription
	 */
	public Vector<ParmDescr> getMainParms() {
		return mainParms;
	}

	/**
	 * Returns a Vector with LimitSectionDescription
	 */
	public Vector<LimitParm> getLimitParms() {
		return limitParms;
	}

	/**
	 * Returns a Vector with IconSectionDescription
	 */
	public Vector<IconParm> getIconParms() {
		return iconParms;
	}

	/**
	 * Sets the main section vector
	 */
	public void setMainParms(Vector<ParmDescr> mainParms) {
		this.mainParms = mainParms;
	}

	/**
	 * Sets the limit section vector
	 */
	public void setLimitParms(Vector<LimitParm> limitParms) {
		this.limitParms = limitParms;
	}

	/**
	 * Sets the icon section vector
	 */
	public void setIconParms(Vector<IconParm> iconParms) {
		this.iconParms = iconParms;
	}

	/**
	 * Sets the setting parameter
	 */
	public void setSettingParms(Vector<ParmDescr> settingParms) {
		this.settingParms = settingParms;
	}

	/**
	 * Clones the ViewDescription instance. The clone will contain new but
	 * identical copies of the elements contained.
	 * 
	 * @return (ViewDescription) - Clone of this instance
	 * @throws CloneNotSupportedException
	 *             - If clone could not be made at a low level.
	 */
	public ViewDescription clone() throws CloneNotSupportedException {
		// The new vectors are filled with per-element clones, so editing the clone's parameters
		// leaves this view untouched.
		Vector<ParmDescr> m = new Vector<ParmDescr>();
		Vector<LimitParm> l = new Vector<LimitParm>();
		Vector<IconParm> i = new Vector<IconParm>();
		Vector<ParmDescr> s = new Vector<ParmDescr>();

		try {
			ViewDescription v = (ViewDescription) super.clone();

			// Clone parameter vectors
			for (ParmDescr mainParm : mainParms) {
				m.add(mainParm.clone());
			}
			v.setMainParms(m);
			for (LimitParm limitParm : limitParms) {
				l.add(limitParm.clone());
			}
			v.setLimitParms(l);
			for (IconParm iconParm : iconParms) {
				i.add(iconParm.clone());
			}
			v.setIconParms(i);
			for (ParmDescr settingParm : settingParms) {
				s.add(settingParm.clone());
			}
			v.setSettingParms(s);

			// Clone strings
			if (viewName != null) {
				v.setViewName(new String(viewName.toString()));
			}
			return v;
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		// null is returned only when super.clone fails, which is caught above.
		return null;
	}

	/**
	 * @return (int) - View name ID
	 */
	public int getViewNameId() {
		return viewNameId;
	}

	public void setViewNameId(int refId) {
		this.viewNameId = refId;
	}

	/**
	 * @return (String) - View name
	 */
	public String getViewName() {
		return viewName;
	}

	/**
	 * Sets the view name
	 */
	public void setViewName(String name) {
		this.viewName = name;
	}

	/**
	 * @return (int) - Defrost section
	 */
	public int getDefrostSection() {
		return defrostSection;
	}

	/**
	 * @param s
	 *            (int) - Defrost section
	 */
	public void setDefrostSection(int s) {
		this.defrostSection = s;
	}

	/**
	 * Checks if p has cid=0 and vid=0
	 * 
	 * @param p
	 *            (ParmDescription) - Parameter to check
	 * @return (boolean) - true if cid=0 and vid=0
	 */
	public boolean parmIsEmpty(ParmDescr p) {
		return p.getVid() == 0 && p.getCid() == 0;
	}

	/**
	 * Removes all empty main-, limit-, icon- and setting parameters.
	 */
	public void removeEmptyParameters() {
		// Stepping i back after a removal makes the next pass re-check the element that moved into
		// slot i.
		for (int i = 0; i < mainParms.size(); i++) {
			ParmDescr parmDescr = mainParms.elementAt(i);
			if (parmIsEmpty(parmDescr)) {
				mainParms.removeElement(parmDescr);
				i--;
			}
		}

		for (int i = 0; i < limitParms.size(); i++) {
			LimitParm limitParm = limitParms.elementAt(i);
			// DUMMY entries are kept even though CID and VID are 0, so they keep their position as
			// placeholders.
			if (parmIsEmpty(limitParm) && limitParm.getDisplayType() != LimitTypeEnum.DUMMY.value()) {
				limitParms.removeElement(limitParm);
				i--;
			}
		}

		for (int i = 0; i < iconParms.size(); i++) {
			IconParm iconParm = iconParms.elementAt(i);
			if (parmIsEmpty(iconParm) && iconParm.getDisplayType() != IconTypeEnum.DUMMY.value()) {
				iconParms.removeElement(iconParm);
				i--;
			}
		}

		for (int i = 0; i < settingParms.size(); i++) {
			ParmDescr parmDescr = settingParms.elementAt(i);
			if (parmIsEmpty(parmDescr)) {
				settingParms.removeElement(parmDescr);
				i--;
			}
		}
	}

	/**
	 * Empty views are not valid
	 * 
	 * @return (boolean) - true if the view has at least one main parameter
	 */
	public boolean isValid() {
		return mainParms.size() > 0;
	}

	/**
	 * Adds a mainparameter at the end of the current array. This method is used
	 * for GUI
	 * 
	 * @param p
	 *            (ParmDescription) - Parameter description
	 */
	public void addMainParm(ParmDescr p) {
		// Each add method forces the access level to its section code (200 main, 201 limit, 202
		// icon), which TemplateWriter writes as the section type.
		p.setAccessLevel(200);
		mainParms.add(p);
	}

	/**
	 * Adds a limitparameter at the end of the current array. This method is
	 * used for GUI
	 * 
	 * @param p
	 *            (LimitParmDescription) - Parameter description
	 */
	public void addLimitParm(LimitParm p) {
		p.setAccessLevel(201);
		limitParms.add(p);
	}

	/**
	 * Adds a iconparameter at the end of the current array. This method is used
	 * for GUI
	 * 
	 * @param p
	 *            (IconParmDescription) - Parameter description
	 */
	public void addIconParm(IconParm p) {
		p.setAccessLevel(202);
		iconParms.add(p);
	}

	/**
	 * *** WARNING *** This method does not check the setting parameter
	 * limit
	 * 
	 * @param p
	 *            (SettingParmDescription) - Parameter description
	 */
	public void addSettingParm(ParmDescr p) {
		settingParms.add(p);
	}

	/**
	 * @return Vector with the setting parameters. If no setting parameter exists, a vector with zero elements will be
	 *         returned.
	 */
	public Vector<ParmDescr> getSettingParmList() {
		return settingParms;
	}

	/**
	 * Out of range indexes return null instead of throwing, and setMainParm relies on this to find
	 * gaps.
	 */
	public ParmDescr getMainParm(int i) {
		try {
			return mainParms.get(i);
		} catch (ArrayIndexOutOfBoundsException e) {
			return null;
		}
	}

	/**
	 * Gaps are filled recursively. For example, setMainParm(2, p) on an empty list first inserts
	 * placeholders at 0 and 1, then inserts p at 2.
	 */
	public void setMainParm(int i, ParmDescr p) {
		if (i > 0) {
			if (getMainParm(i - 1) == null) {
				ParmDescr newP = new ParmDescr();
				newP.setAccessLevel(200);
				newP.setTextData("");
				setMainParm(i - 1, newP);
			}
		}
		p.setAccessLevel(200);
		// This inserts rather than replaces, so existing entries from index i onward shift up by
		// one.
		mainParms.add(i, p);
	}

	public LimitParm getLimitParm(int i) {
		try {
			return limitParms.get(i);
		} catch (ArrayIndexOutOfBoundsException e) {
			return null;
		}
	}

	public void setLimitParm(int i, LimitParm p) {
		if (i > 0) {
			if (getLimitParm(i - 1) == null) {
				LimitParm newP = new LimitParm();
				newP.setAccessLevel(201);
				// The placeholder gets a DUMMY display type, which removeEmptyParameters keeps.
				newP.setDisplayType(DisplayTypeEnum.DUMMY.value());
				setLimitParm(i - 1, newP);
			}
		}
		p.setAccessLevel(201);
		limitParms.add(i, p);
	}

	public IconParm getIconParm(int i) {
		try {
			return iconParms.get(i);
		} catch (ArrayIndexOutOfBoundsException e) {
			return null;
		}
	}

	public void setIconParm(int i, IconParm p) {
		if (i > 0) {
			if (getIconParm(i - 1) == null) {
				IconParm newP = new IconParm();
				newP.setAccessLevel(202);
				// An IconTypeEnum DUMMY placeholder survives removeEmptyParameters.
				newP.setDisplayType(IconTypeEnum.DUMMY.value());
				setIconParm(i - 1, newP);
			}
		}
		p.setAccessLevel(202);
		iconParms.add(i, p);
	}

	public ParmDescr getSettingParm(int i) {
		try {
			return settingParms.get(i);
		} catch (ArrayIndexOutOfBoundsException e) {
			return null;
		}
	}

	/**
	 * Unlike the other setters, this one does no gap filling and leaves the access level
	 * unchanged, so an index past the end throws.
	 */
	public void setSettingParm(int i, ParmDescr p) {
		settingParms.add(i, p);
	}

	public boolean removeParameter(ParmDescr p) {
		// The lists are searched in order main, limit, icon, and the search stops at the first
		// successful removal. Setting parameters are not searched.
		return mainParms.remove(p) || limitParms.remove(p) || iconParms.remove(p);
	}

	public int getViewNumber() {
		return viewNumber;
	}

	public void setViewNumber(int i) {
		viewNumber = i;
	}
}
