/*
 * Reads a backup XML document with a SAX filter and turns each VAR element into a BackupVariable.
 * The filter keeps a stack of open tags seeded with the root marker. It accepts deftype directly
 * under the root and VAR directly under deftype, and checks every end tag against the top of that
 * stack. Any parse or structure error is wrapped in ModelLoadException, so callers get either the
 * complete list or an exception.
 */
package obronex.servicetool.offlineConfiguration.servers.database;

import obronex.servicetool.businessLayer.ak2.variableGroups.TagConstants;
import obronex.servicetool.businessLayer.helpers.ParseVariableRef;
import obronex.servicetool.businessLayer.helpers.VariableReference;

import java.io.InputStream;
import java.util.Stack;
import java.util.Vector;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLFilterImpl;

public class BackupReader {

  public BackupReader() {
  }

  public Vector<BackupVariable> parseDoc(InputStream inputStream) throws ModelLoadException {

    try {
      // Filled in place by the filter while parse runs, and returned only when the whole document
      // succeeded.
      Vector<BackupVariable> variables = new Vector<BackupVariable>();

      // Document is an backup file
      SAXParserFactory factory = SAXParserFactory.newInstance();
      // do not resolve external entities or DTDs
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      XMLReader xmlReader = factory.newSAXParser().getXMLReader();
      GroupedVariablesParserInner parser = new GroupedVariablesParserInner(xmlReader, variables);

      InputSource inputSource = new InputSource(inputStream);

      // Parsing through the filter rather than the bare reader is what routes the events into the
      // overridden callbacks below.
      parser.parse(inputSource);
      return variables;
    }
    catch (Exception e) {
      // Catches everything, including parser configuration failures and the SAXException raised by
      // the structure checks.
      throw new ModelLoadException(e);
    }
  }

  private class GroupedVariablesParserInner
      extends XMLFilterImpl {

    /**
     * Rebuilt at every document start and cleared at document end, so one parse leaves no state
     * for the next.
     */
    private Stack<String> tagStack;
    private Vector<BackupVariable> variables;

    public GroupedVariablesParserInner(XMLReader xmlReader, Vector<BackupVariable> variables) {
      super(xmlReader);

      this.variables = variables;
    }

    public void startDocument() throws SAXException {
      super.startDocument();
      tagStack = new Stack<String>();
      tagStack.push(TagConstants.ROOT.toString());
    }

    public void endDocument() throws SAXException {
      // After a well-formed backup only the root marker is left on the stack; an empty stack or a
      // different top tag means the nesting did not close as expected.
      if (tagStack.isEmpty()) {
        throw new SAXException("End element for \"" + TagConstants.ROOT.toString() + "\" found!");
      }
      else {
        String parentTag = tagStack.pop();
        if (!TagConstants.ROOT.toString().equals(parentTag)) {
          throw new SAXException("End element for \"" + parentTag + "\" not expected!");
        }
      }
      tagStack = null;
      super.endDocument();
    }

    public void startElement(String nsURI, String lcName, String qlName, Attributes atts) throws
        SAXException {
      boolean validTag = false;

      String parentTag = tagStack.peek();
      if (parentTag.equals("")) {
        throw new SAXException(
            "Error in XML file. Wrong XML hierarchy, no valid parent tag for \"" + qlName + "\".");
      }

      if (qlName.equals("deftype") && parentTag.equals(TagConstants.ROOT.toString())) {
        validTag = true;
      }
      else if (qlName.equals("VAR") && parentTag.equals("deftype")) {
        // ParseVariableRef splits the address into device, component and variable ids; a missing
        // value attribute yields null, which is stored as it is.
        String address = atts.getValue("ak2:address");
        String value = atts.getValue("value");
        VariableReference var = ParseVariableRef.parse(address);
        BackupVariable variable = new BackupVariable(var.getDid(), var.getCid().intValue(),
                                                     var.getVid().intValue(), value);
        variables.add(variable);

        validTag = true;

      }

      // An element that is not accepted is not pushed, so its end tag pops the parent instead and
      // the name check in endElement fails.
      if (validTag) {
        tagStack.push(qlName);
      }

    }

    public void endElement(String nsURI, String lcName, String qlName) throws SAXException {
      // Pops before comparing. For example, with <deftype><VAR/></deftype> the end of VAR pops
      // "VAR" and the end of deftype pops "deftype", leaving the root marker for endDocument.
      String parentTag = tagStack.pop();

      if (!qlName.equals(parentTag)) {
        throw new SAXException("End element for \"" + parentTag +
                               "\" expected but end element for \"" + qlName + "\" found!");
      }
    }
  }
}
