/*
 * Parses a component XML file through SAX callbacks and, for each COMPONENT, collects the VAR
 * entries flagged for backup. Tags are accepted along root, DEVICECOMPONENTS, COMPONENTS,
 * COMPONENT, VAR and FLAG, with DESCRIPTION and p also allowed; startElement checks each tag
 * against the name recorded for its parent's depth. endElement finishes a COMPONENT by attaching
 * its list, keeping the component only when that list is non-empty. The current component, its
 * list and the last VAR read are shared between callbacks, so they rely on document order.
 */
package obronex.v2k.servicetool.restoreTool;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.widgets.SelectParameter.domain.ComponentDE;
import obronex.v2k.servicetool.widgets.SelectParameter.domain.VIDParameterDE;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLFilterImpl;

public class ComponentParserBackupSetting extends XMLFilterImpl {

	/**
	 * Size of the tag-name table: depth indexes 0 to 9 can be recorded.
	 */
	private final int		m_maxDepth	= 10;
	private int			m_curDepth;

	private Vector			m_elementNames	= null;

	/**
	 * The open component. It is replaced at each accepted COMPONENT start and read again at that
	 * component's end.
	 */
	private ComponentDE	ComponentDE = null;
	
	/**
	 * Backup parameters of the open component, created fresh at each accepted COMPONENT start.
	 */
	private List<VIDParameterDE	> vidPalameterlist = null;

	private List<ComponentDE			>	componentList =null;

	
	/**
	 * The last VAR read under a COMPONENT; a following FLAG with backup="yes" adds it to the list.
	 */
	VIDParameterDE vidParameterDE;
	
	/**
	 * Constructor
	 */
	public ComponentParserBackupSetting(XMLReader xmlReader) {
		super(xmlReader);
		componentList = new ArrayList<ComponentDE>();
		m_elementNames = new Vector();
		for (int i = 0; i < m_maxDepth; i++) {
			m_elementNames.add("");
		}
		m_curDepth = -1;
	}

	// Important see javadocs for XMLFilterImpl
	public void error(SAXParseException e) {
		ErrorHandler.report(ErrorHandler.ERROR, "Error in parsing XML file at line number " + e.getLineNumber(), e);

	}

	// Important see javadocs for XMLFilterImpl
	public void fatalError(SAXParseException e) {
		ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Error in parsing XML file at line number " + e.getLineNumber(), e);

	}

	// Important see javadocs for XMLFilterImpl
	public void warning(SAXParseException e) {
		// Warnings go to java.util.logging with the line number and message, rather than to
		// ErrorHandler.
		Logger logger = Logger.getLogger(getClass().getName());
		Object parms[] = new Object[2];
		parms[0] = Integer.valueOf(e.getLineNumber());
		parms[1] = e.getMessage();
		logger.warning(MessageFormat.format("Error in parsing XML file at line number {0}. {1}", parms));
	}

	// Important see javadocs for XMLFilterImpl
	public void startDocument()
					throws SAXException {
		m_curDepth = 0;
		// The literal "root" at depth 0 is the parent a top-level DEVICECOMPONENTS must find.
		setElementName(m_curDepth, "root");
	}
	
	// Important see javadocs for XMLFilterImpl
	public void startElement(String nsURI, String lcName, String qlName, Attributes atts)
					throws SAXException {

		boolean validTag = false;
		String parentTag = null;
		String componentClassName = null;

		m_curDepth++;

		parentTag = getElementName(m_curDepth - 1);
		if (parentTag.equals("")) {
			ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Error in XML file", "Wrong XML hierarchy, no valid parent tag for tag=" + lcName);
		}
		
		if(qlName.equals("VAR")){
			
			if (getElementName(m_curDepth-1).equals("COMPONENT")){
				
				// The name, type and vid attributes are passed as read; absent attributes arrive
				// as null.
				vidParameterDE = new VIDParameterDE(atts.getValue("name"), atts.getValue("type"), atts.getValue("vid"));

				validTag =true;	
			}
		}
		else if(qlName.equals("FLAG")){
			
			if (getElementName(m_curDepth-1).equals("VAR")){
				String backup = atts.getValue("backup");
				// Only the exact value "yes" adds the VAR, and only then is FLAG recorded. Two
				// such FLAGs under one VAR add it twice.
				if(backup!=null && backup.equals("yes")){
					vidPalameterlist.add(vidParameterDE);
					validTag = true;
				}
			} 	
		}
		else if (qlName.equals("COMPONENT")) {

		
			if (getElementName(m_curDepth -1).equals("COMPONENTS")) {
				validTag = true;
				ComponentDE = new ComponentDE();
				vidPalameterlist = new ArrayList<VIDParameterDE>();
				// store the component name
				componentClassName = atts.getValue("name");
				// Without a name attribute the component name stays unset, and
				// BackupSettingConvert then skips that component.
				if (componentClassName != null) {
					ComponentDE.setCompoentname(componentClassName);
				}
			}
		}
		else if (qlName.equals("COMPONENTS")) {

			if (getElementName(m_curDepth-1).equals("DEVICECOMPONENTS")) {
				validTag = true;

			}	
		}
		else if (qlName.equals("p")) {
			if (getElementName(m_curDepth-1).equals("DESCRIPTION")) {
				validTag = true;

			}
		}
		else if (qlName.equals("DESCRIPTION")) {
			// DESCRIPTION is accepted under DEVICECOMPONENTS or under COMPONENT, and p only under
			// DESCRIPTION.
			if (getElementName(m_curDepth-1).equals("DEVICECOMPONENTS")) {
				validTag = true;

			}
			else if(getElementName(m_curDepth-1).equals("COMPONENT")) {
				validTag = true;

			}
		}

		else if(qlName.equals("DEVICECOMPONENTS")){
			if (getElementName(m_curDepth -1).equals("root")) {
				validTag = true;

			}
		}
		if (validTag) {
			setElementName(m_curDepth, qlName);
		} 

	}

	// Important see javadocs for XMLFilterImpl
	public void endElement(String nsURI, String lcName, String qlName)
					throws SAXException {

		// The depth has not yet been lowered, so depth - 1 is the COMPONENT's parent. A component
		// is kept only if at least one VAR was flagged for backup.
		if (qlName.equals("COMPONENT")) {		
			if (getElementName(m_curDepth -1).equals("COMPONENTS")) {
				ComponentDE.addVidParameterList(vidPalameterlist);
				if(vidPalameterlist.size()>0){
					componentList.add(ComponentDE);

				}
			}		

		}
		// Lowered for every element, matching the increment in startElement.
		m_curDepth--;

	}

	// Get the tag-name of the specified depth
	private String getElementName(int depth) {
		return (String) m_elementNames.get(depth);
	}

	// Set a tag-name
	private void setElementName(int depth, String name) {
		m_elementNames.set(depth, name);
	}

	public List<ComponentDE> getComponentList() {
		return componentList;
	}

	/**
	 * Replaces the list that later COMPONENT ends append to.
	 */
	public void setComponentList(List<ComponentDE> componentList) {
		this.componentList = componentList;
	}

	
	

}
