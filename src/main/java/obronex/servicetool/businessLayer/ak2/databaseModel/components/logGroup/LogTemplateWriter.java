package obronex.servicetool.businessLayer.ak2.databaseModel.components.logGroup;

import obronex.servicetool.businessLayer.helpers.PersistentData;
import obronex.servicetool.offlineConfiguration.DomXMLWriter;

import java.util.Vector;

/**
 * Writes the log template file (loggroup_template.xml in the data path):
 * <pre>
 * &lt;logTemplates&gt;
 *   &lt;logTemplate name= orderNumber= swVersion= type= sampleRate= switchRate= logPeriod=&gt;
 *     &lt;probe cid= vid=/&gt; one per probe slot
 *   &lt;/logTemplate&gt;
 * &lt;/logTemplates&gt;
 * </pre>
 */
public class LogTemplateWriter {

	/**
	 * Shared with LogTemplateReader; renaming one changes the file format, and files written
	 * before the change then read as an empty list.
	 */
	static final String TEMPLATES = "logTemplates";
	static final String TEMPLATE = "logTemplate";
	static final String PROBE = "probe";

	/**
	 * Rewrites the whole file with the given templates.
	 */
	public static void writeTemplateFile(Vector<LogTemplateComponent> templates) throws Exception {
		// Rewrites the whole file, so the vector must hold every template to keep, not just a new
		// one.
		DomXMLWriter writer = new DomXMLWriter(PersistentData.getLogTemplateFile());
		writer.addElement(TEMPLATES);
		for (LogTemplateComponent template : templates) {
			writer.addElementToRoot(TEMPLATE);
			writer.setAttribute("name", template.getName());
			writer.setAttribute("orderNumber", template.getOrderNumber());
			writer.setAttribute("swVersion", template.getSwVersion());
			// Numbers are written in decimal, as LogTemplateReader parses them back with parseInt
			// and parseLong.
			writer.setAttribute("type", Integer.toString(template.getType()));
			writer.setAttribute("sampleRate", Long.toString(template.getSampleRate()));
			writer.setAttribute("switchRate", Long.toString(template.getSwitchRate()));
			writer.setAttribute("logPeriod", Integer.toString(template.getLogPeriod()));
			// Bounded by the CIDs array; a shorter VIDs array throws
			// ArrayIndexOutOfBoundsException.
			for (int i = 0; i < template.getProbeCIDs().length; i++) {
				writer.addElement(PROBE);
				writer.setAttribute("cid", Integer.toString(template.getProbeCIDs()[i]));
				writer.setAttribute("vid", Integer.toString(template.getProbeVIDs()[i]));
				writer.endElement();
			}
		}
		writer.writeXmlFile();
	}
}
