package obronex.servicetool.businessLayer.helpers;

import java.io.IOException;
import java.io.InputStream;

import xml.CharacterSet;
import xml.XMLEncodingInformationExtractor;

public class ObronexXMLEncodingInformationExtractor extends XMLEncodingInformationExtractor {

    private static final String DEFAULT_CHARSET = "ISO-8859-1";

    /**
     * Reads the XML encoding declaration, falling back to the default charset.
     * @see XMLEncodingInformationExtractor
     * @param is Input stream with XML body
     * @return XML encoding declaration or default charset (ISO-8859-1)
     * @throws java.io.IOException when character set extracting was failed
     */
    @Override
    public String getEncoding(InputStream is) throws IOException {
        // The character set is detected first because the encoding declaration is read with it,
        // and a null set skips the declaration lookup entirely.
        CharacterSet characterSet = getCharacterSet(is);
        String encodingDeclaration = null;
        if (characterSet!=null) {
            encodingDeclaration = getEncodingDeclaration(is, characterSet);
        }
        // A missing declaration or undetected character set both fall back to ISO-8859-1.
        if (encodingDeclaration == null) {
            encodingDeclaration = DEFAULT_CHARSET;
        }
        return encodingDeclaration;
    }
}
