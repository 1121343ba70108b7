/*
 * Parses a limits file into a LimitsDevice tree. The first ak2Device element gives the
 * LimitsDevice, each component element below it gives a LimitsComponent, and each variable element
 * gives a LimitsVariable with its trimmed min and max text. The file is fixed at construction and
 * parsed in full on every parseDocument call.
 */
package obronex.servicetool.offlineConfiguration.servers.database;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads a limits.xml file, in the layout AK2Device.saveMinMaxAttributes writes: an ak2Device
 * element (productId, swVersion) holding component elements (id), which hold variable elements
 * (id) with min and max children.
 */
class LimitsLoader {

  private File limitsFile;

  LimitsLoader(File limitsFile) {
    this.limitsFile = limitsFile;
  }

  LimitsDevice parseDocument() throws Exception {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    // Namespace awareness lets the lookups below match local names through the "*" wildcard,
    // whatever prefix the file uses.
    factory.setNamespaceAware(true);
    // do not resolve external entities from the limits file
    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    Document document = factory.newDocumentBuilder().parse(limitsFile);

    // Only the first ak2Device element is read; if there is none, item(0) is null and the next
    // line throws NullPointerException.
    Element deviceElement = (Element) document.getElementsByTagNameNS("*", "ak2Device").item(0);
    LimitsDevice device = new LimitsDevice(deviceElement.getAttribute("productId"), deviceElement.getAttribute("swVersion"));

    NodeList components = deviceElement.getElementsByTagNameNS("*", "component");
    for (int i = 0; i < components.getLength(); i++) {
      Element componentElement = (Element) components.item(i);
      LimitsComponent component = new LimitsComponent(Integer.parseInt(componentElement.getAttribute("id")));

      NodeList variables = componentElement.getElementsByTagNameNS("*", "variable");
      for (int j = 0; j < variables.getLength(); j++) {
        Element variableElement = (Element) variables.item(j);
        component.getVariables().add(new LimitsVariable(Integer.parseInt(variableElement.getAttribute("id")),
            variableElement.getElementsByTagNameNS("*", "min").item(0).getTextContent().trim(),
            variableElement.getElementsByTagNameNS("*", "max").item(0).getTextContent().trim()));
      }
      device.getComponents().add(component);
    }
    return device;
  }
}
