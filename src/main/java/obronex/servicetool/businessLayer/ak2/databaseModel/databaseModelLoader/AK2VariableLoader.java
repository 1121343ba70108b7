/*
 * Reads an XML description of device components and collects each variable's type, vid and backup
 * flag into a VariableMap, keyed by component class name. The constructor detects the document's
 * encoding and wraps the stream in a reader. createVariables then runs a SAX filter that tracks
 * the element path by depth and accepts only the nesting DEVICECOMPONENTS > COMPONENTS > COMPONENT
 * > VAR > FLAG. Each time a VAR under a COMPONENT closes, the filter records one variable.
 */
package obronex.servicetool.businessLayer.ak2.databaseModel.databaseModelLoader;

import obronex.lang.UnsignedShort;
import obronex.servicetool.businessLayer.helpers.ObronexXMLEncodingInformationExtractor;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLFilterImpl;

public class AK2VariableLoader {

    private InputSource isource;

    public AK2VariableLoader(InputStream inputStream) throws IOException {
        BufferedInputStream bis = new BufferedInputStream(inputStream, 512);
        // The mark lets reset rewind to the first byte after the encoding check, so the parser
        // still sees the XML declaration; if the extractor reads past the 512-byte limit, the mark
        // is invalidated and reset throws IOException.
        bis.mark(512);

        ObronexXMLEncodingInformationExtractor xmlEncodingInformationExtractor = new ObronexXMLEncodingInformationExtractor();
        String encoding = xmlEncodingInformationExtractor.getEncoding(bis);
        bis.reset();

        isource = new InputSource(new InputStreamReader(bis, encoding));
    }

    public VariableMap createVariables() throws SAXException, ParserConfigurationException, IOException {
        XMLReader xmlReader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
        VariableMap variableMap = new VariableMap();
        AK2VariableLoaderInner parser = new AK2VariableLoaderInner(xmlReader, variableMap);
        parser.parse(isource);
        return variableMap;
    }

    private class AK2VariableLoaderInner extends XMLFilterImpl {
        /**
         * Only depths 0 to 9 have name slots; nesting any deeper makes the Vector access throw.
         */
        private final int m_maxDepth = 10;
        private int m_curDepth;
        private Vector<String> m_elementNames = null;
        private VariableMap variableMap = null;
        private String currentComponent = null;
        private UnsignedShort vid;
        private String variableType;
        private String variableName;
        private boolean backup;

        public AK2VariableLoaderInner(XMLReader xmlReader, VariableMap variableMap) {
            super(xmlReader);
            this.variableMap = variableMap;
            m_elementNames = new Vector<String>();
            for (int i = 0; i < m_maxDepth; i++) {
                m_elementNames.add("");
            }
            // Set to -1 before parsing; startDocument then puts the "root" sentinel at depth 0, so
            // DEVICECOMPONENTS is accepted only as the document element.
            m_curDepth = -1;
        }

        // External entities and DTDs are never fetched; they resolve to empty content.
        @Override
        public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
            return new InputSource(new StringReader(""));
        }

        @Override
        public void startDocument() throws SAXException {
            m_curDepth = 0;
            setElementName(m_curDepth, "root");
        }

        @Override
        public void startElement(String nsURI,
                                 String lcName,
                                 String qlName,
                                 Attributes atts) throws SAXException {
            boolean validTag = false;

            // Depth rises for every element, accepted or not, balancing the decrement in
            // endElement: DEVICECOMPONENTS sits at depth 1, COMPONENTS 2, COMPONENT 3, VAR 4 and
            // FLAG 5.
            m_curDepth += 1;
            if (qlName.equals("VAR")) {
                if (getElementName(m_curDepth - 1).equals("COMPONENT")) {
                    // With a name attribute, backup is reset to false so a flag from an earlier
                    // VAR does not carry over; without one, the vid, type and name of the previous
                    // VAR stay in place.
                    if (atts.getValue("name") != null) {
                        vid = new UnsignedShort().parseUnsignedShort(atts.getValue("vid"));
                        variableType = atts.getValue("type");
                        variableName = atts.getValue("name");
                        backup = false;

                    }
                    validTag = true;
                }
            } else if (qlName.equals("FLAG")) {
                if (getElementName(m_curDepth - 1).equals("VAR")) {
                    // Only the exact text "yes" sets backup; a missing attribute or any other
                    // value clears it, and when a VAR has several FLAG children the last one
                    // decides.
                    String backupState = atts.getValue("backup");
                    if (backupState != null && backupState.equals("yes"))
                        backup = true;
                    else
                        backup = false;
                    validTag = true;
                }
            } else if (qlName.equals("COMPONENT")) {
                if (getElementName(m_curDepth - 1).equals("COMPONENTS")) {
                    validTag = true;
                    String componentClassName = atts.getValue("name");
                    // When this COMPONENT has no name attribute, currentComponent keeps the
                    // previous class name.
                    if (componentClassName != null)
                        currentComponent = atts.getValue("name");
                }
            } else if (qlName.equals("COMPONENTS")) {
                if (getElementName(m_curDepth - 1).equals("DEVICECOMPONENTS")) {
                    validTag = true;
                }
            } else if (qlName.equals("p")) {
                if (getElementName(m_curDepth - 1).equals("DESCRIPTION"))
                    validTag = true;
            } else if (qlName.equals("DESCRIPTION")) {
                if (getElementName(m_curDepth - 1).equals("DEVICECOMPONENTS"))
                    validTag = true;
                else if (getElementName(m_curDepth - 1).equals("COMPONENT")) {
                    validTag = true;
                }
            } else if (qlName.equals("DEVICECOMPONENTS")) {
                if (getElementName(m_curDepth - 1).equals("root")) {
                    validTag = true;
                }
            }

            // An unaccepted tag records nothing, so its depth slot keeps the name stored there
            // earlier, and that name is what its children compare against.
            if (validTag)
                setElementName(m_curDepth, qlName);
        }


        @Override
        public void endElement(String nsURI,
                               String lcName,
                               String qlName) throws SAXException {
            if (qlName.equals("VAR")) {
                // m_curDepth is still the VAR's own depth here, so m_curDepth - 1 is its parent
                // slot; that is why the decrement comes after this check.
                if (getElementName(m_curDepth - 1).equals("COMPONENT")) {
                    variableMap.addVariableData(currentComponent, variableName, variableType, vid, backup);
                }
            }
            --m_curDepth;
        }


        private String getElementName(int depth) {
            return m_elementNames.get(depth);
        }

        private void setElementName(int depth, String name) {
            m_elementNames.set(depth, name);
        }
    }
}
