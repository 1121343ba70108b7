package obronex.v2k.servicetool.parser;

import obronex.v2k.servicetool.bom.DnProductModelHandler;
import obronex.v2k.servicetool.bom.DnProductModelManager;
import obronex.v2k.servicetool.util.ErrorHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * SAX filter that reads the product model init file (pminit.xml) and hands the attributes of every
 * element to the product model, which keeps the ak2:pmwr name to ak2:address pairs. With no
 * handler given (the application) the pairs go to the DnProductModelManager, with one (the
 * printout) to that handler.
 */
public class PmInitParser extends XMLFilterImpl {

	/** Product model of a printout, or null for the application's product model manager. **/
	private DnProductModelHandler m_productModel = null;

	/**
	 * Constructor
	 */
	public PmInitParser(XMLReader xmlReader) {
		super(xmlReader);
	}

	/**
	 * Constructor
	 */
	public PmInitParser(XMLReader xmlReader, DnProductModelHandler productModel) {
		super(xmlReader);

		// Null keeps the static product model manager as the target.
		m_productModel = productModel;
	}

	// Important see javadocs for XMLFilterImpl
	public void error(SAXParseException e) {
		// Left alone, XMLFilterImpl passes errors only to a handler set on the filter and drops
		// them when there is none; these overrides report them instead.
		ErrorHandler.report(ErrorHandler.ERROR,
				"Error in parsing XML file at line number "
						+ e.getLineNumber(), e);
	}

	// Important see javadocs for XMLFilterImpl
	public void fatalError(SAXParseException e) {
		ErrorHandler.report(ErrorHandler.CATASTROPHIC,
				"Error in parsing XML file at line number "
						+ e.getLineNumber(), e);
	}

	// Important see javadocs for XMLFilterImpl
	public void warning(SAXParseException e) {
		ErrorHandler.report(ErrorHandler.WARNING,
				"Error in parsing XML file at line number "
						+ e.getLineNumber(), e);
	}

	// Important see javadocs for XMLFilterImpl
	public void startElement(String nsURI, String lcName, String qlName,
			Attributes atts) throws SAXException {
		// Elements without both attributes are skipped by addInitAttr.
		if (m_productModel == null) {
			// Every parse without a handler feeds the same static manager, so pairs from earlier
			// parses stay alongside new ones.
			DnProductModelManager.addInitAttr(atts);
		} else {
			m_productModel.addInitAttr(atts);
		}
	}
}
