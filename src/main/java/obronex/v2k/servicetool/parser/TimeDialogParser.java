/*
 * Detects whether an XML page description uses a date/time dialog by scanning element attributes
 * during a SAX parse. The static helper opens the current device's zipped XML file and runs a
 * fresh instance of this filter over its first entry. It then returns the flag that startElement
 * set. startDocument clears the flag, so each parse starts from false.
 */
package obronex.v2k.servicetool.parser;

import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.device.DnDevice;
import obronex.v2k.servicetool.bom.file.DnFileManager;
import obronex.v2k.servicetool.util.PersistentData;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLFilterImpl;

public class TimeDialogParser extends XMLFilterImpl {

    /**
     * Set once any element carries ak2:dialog="DateTime" and stays true for the rest of the parse.
     */
    private boolean timeDialogPresent;

    /**
     * Constructor.
     */
    public TimeDialogParser(XMLReader xmlReader) {
        super(xmlReader);
    }

    @Override
    public void startDocument() throws SAXException {
        // Reset here so a reused instance does not report the result of an earlier document.
        timeDialogPresent = false;

        super.startDocument();
    }

    @Override
    public void startElement(String nsURI, String lcName, String qlName, Attributes atts) throws SAXException {
        // Element events are not forwarded to super, so a downstream handler receives none; after
        // the first match the attribute lookup is skipped.
        if (!timeDialogPresent && atts != null) {
            String dialogAttribute = atts.getValue("ak2:dialog");
            if ("DateTime".equals(dialogAttribute)) {
                timeDialogPresent = true;
            }
        }
    }

    /**
     * @return the timeDialogPresent
     */
    public boolean isTimeDialogPresent() {
        return timeDialogPresent;
    }

    public static boolean isTimeDialogCurrentlyPresent() throws ParserConfigurationException, SAXException, IOException{

        DnDevice device = DnBomManager.instance().getCurrentDevice();

        // read the XML file from the zip stored in the device directory
        String path = DnFileManager.getDeviceDirectoryPath(device.getDeviceIdentification());
        // The file name comes from the persisted "XMLFile" setting and falls back to pview.zip.
        String filename = PersistentData.getStringValue("XMLFile", "pview.zip");
        String filePath = path+ File.separator + filename;

        FileInputStream fis = new FileInputStream(filePath);
        ZipInputStream zis = new ZipInputStream(fis);
        try {
            // Positions the stream at the first entry of the archive; only that entry is parsed.
            zis.getNextEntry();

            // No charset is given, so the reader decodes with the platform default.
            InputStreamReader reader = new InputStreamReader(zis);
            InputSource is = new InputSource(reader);

            XMLReader xmlReader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
            TimeDialogParser timeDialogParser = new TimeDialogParser(xmlReader);
            timeDialogParser.parse(is);

            return timeDialogParser.isTimeDialogPresent();
        } finally {
            // Closing the zip stream also closes the underlying file stream.
            zis.close();
        }
    }
}
