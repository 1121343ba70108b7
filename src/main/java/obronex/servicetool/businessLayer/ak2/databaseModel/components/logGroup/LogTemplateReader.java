/*
 * Loads every log template from the file at PersistentData.getLogTemplateFile. The file is parsed
 * as a DOM, and each logTemplate element becomes a LogTemplateComponent whose probe children
 * become parallel cid and vid arrays. The element names come from LogTemplateWriter's constants,
 * so the two classes must change together.
 */
package obronex.servicetool.businessLayer.ak2.databaseModel.components.logGroup;

import obronex.servicetool.businessLayer.helpers.PersistentData;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads the log template file that LogTemplateWriter writes.
 */
public class LogTemplateReader {

	/**
	 * Returns the templates of the file; an empty list while no template has been written.
	 */
	public static Vector<LogTemplateComponent> readTemplateFile() throws IOException, ParserConfigurationException, SAXException {
		Vector<LogTemplateComponent> templates = new Vector<LogTemplateComponent>();
		File file = PersistentData.getLogTemplateFile();
		// Checked before parsing, so that a first run with no file yields the empty vector rather
		// than an exception from parse.
		if (!file.exists()) {
			return templates;
		}
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// do not resolve external entities
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		// getElementsByTagName searches the whole tree, so a logTemplate element anywhere in the
		// document counts, not only the direct children of the root.
		NodeList templateElements = factory.newDocumentBuilder().parse(file).getElementsByTagName(LogTemplateWriter.TEMPLATE);

		for (int i = 0; i < templateElements.getLength(); i++) {
			Element template = (Element) templateElements.item(i);
			NodeList probes = template.getElementsByTagName(LogTemplateWriter.PROBE);
			int[] cids = new int[probes.getLength()];
			int[] vids = new int[probes.getLength()];
			for (int j = 0; j < probes.getLength(); j++) {
				// A missing or non-numeric attribute reaches parseInt as bad text, and the
				// NumberFormatException it throws escapes this method unchecked and aborts the
				// whole read.
				cids[j] = Integer.parseInt(((Element) probes.item(j)).getAttribute("cid"));
				vids[j] = Integer.parseInt(((Element) probes.item(j)).getAttribute("vid"));
			}
			templates.add(new LogTemplateComponent(template.getAttribute("name"),
					template.getAttribute("orderNumber"),
					template.getAttribute("swVersion"),
					Integer.parseInt(template.getAttribute("type")),
					Long.parseLong(template.getAttribute("sampleRate")),
					Long.parseLong(template.getAttribute("switchRate")),
					Integer.parseInt(template.getAttribute("logPeriod")),
					cids, vids));
		}
		return templates;
	}
}
