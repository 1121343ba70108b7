/*
 * Reads a device XML description and collects, in a ComponentMap, the class name and numeric id of
 * each COMP element under DEVICE that carries a className. The constructor detects the declared
 * encoding from the first bytes and wraps the stream in a reader with that charset.
 * createComponents then runs a SAX parse through an inner filter that records, by depth, the name
 * of each open recognized element. A COMP is accepted only when the name recorded one level above
 * it is DEVICE, which itself must sit under the synthetic root entry.
 */
package obronex.servicetool.businessLayer.ak2.databaseModel.databaseModelLoader;

import obronex.servicetool.businessLayer.helpers.ObronexXMLEncodingInformationExtractor;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLFilterImpl;

public class AK2ComponentLoader
{
   private InputSource is;

   public AK2ComponentLoader(InputStream inputStream) throws IOException
   {
      // test the encoding of the xml file
      BufferedInputStream bis = new BufferedInputStream(inputStream, 512);
      // The mark lets the stream be rewound after the encoding probe, so the parser also reads the
      // XML declaration. reset succeeds only if the probe read at most 512 bytes past the mark.
      bis.mark(512);
      ObronexXMLEncodingInformationExtractor xmlEncodingInformationExtractor = new ObronexXMLEncodingInformationExtractor();     
      String encoding = xmlEncodingInformationExtractor.getEncoding(bis);
      bis.reset();

      // create input source with the extracted encoding
      is = new InputSource(new InputStreamReader(bis, encoding));   
   }

   public ComponentMap createComponents() throws SAXException, ParserConfigurationException, IOException
   {
      SAXParserFactory factory = SAXParserFactory.newInstance();
      // do not resolve external entities
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      XMLReader xmlReader = factory.newSAXParser().getXMLReader();
      ComponentMap componentMap = new ComponentMap();
      // The filter wraps the reader, so parse() installs the filter as the reader's content
      // handler and the overridden callbacks below receive the events.
      AK2DeviceParserInner parser = new AK2DeviceParserInner(xmlReader, componentMap);
      parser.parse(is);
      return componentMap;
   }

   private class AK2DeviceParserInner extends XMLFilterImpl
   {
      /**
       * These are slots for depths 0 to 9. Recognized tags nest at most to depth 3 (root, DEVICE,
       * DESCRIPTION or IMPORT, then a child tag), so writes stay well inside.
       */
      private final int maxDepth = 10; // number of element depths tracked

      private int m_curDepth; // current depth in DOM
      private Vector<String> elementNames = null;

      ComponentMap components;

      public AK2DeviceParserInner(XMLReader xmlReader, ComponentMap componentMap)
      {
         super(xmlReader);
         components = componentMap;
         elementNames = new Vector<String>();
         for (int i = 0; i < maxDepth; i++)
         {
            elementNames.add("");
         }
         // The depth is -1 until startDocument; after that the root slot is depth 0 and the
         // document element is depth 1.
         m_curDepth = -1;
      }

      @Override
      public void startDocument() throws SAXException
      {
         m_curDepth = 0;
         setElementName(m_curDepth, "root");
      }

      @Override
      public void startElement(String nsURI, String lcName, String qlName, Attributes atts) throws SAXException
      {
         boolean validTag = false;

         // Depth rises for every element, recognized or not, and endElement lowers it for every
         // one, so the counter tracks the real nesting.
         m_curDepth++;
         if (qlName.equals("COMP"))
         {
            // The parent check reads the slot one level up. For example, in <DEVICE><COMP
            // className="cClkComp" cid="3"/></DEVICE>, DEVICE is at depth 1 and COMP at depth 2,
            // so slot 1 reads DEVICE and (cClkComp, 3) is added.
            if (getElementName(m_curDepth - 1).equals("DEVICE"))
            {
               validTag = true;
               String componentClassName = atts.getValue("className");

               // A COMP without className is still a valid tag but adds nothing. When className is
               // present, a missing or non-numeric cid makes Integer.parseInt throw
               // NumberFormatException.
               if (componentClassName != null)
               {
                  String cid = atts.getValue("cid");
                  int componentId = Integer.parseInt(cid);
                  components.addComponentData(componentClassName, componentId);
               }
            }
         }
         else if (qlName.equals("DETAILS1"))
         {
            if (getElementName(m_curDepth - 1).equals("DESCRIPTION"))
            {
               validTag = true;
            }
         }
         else if (qlName.equals("DETAILS2"))
         {
            if (getElementName(m_curDepth - 1).equals("DESCRIPTION"))
            {
               validTag = true;
            }
         }
         else if (qlName.equals("HW"))
         {
            if (getElementName(m_curDepth - 1).equals("DESCRIPTION"))
            {
               validTag = true;
            }
         }
         else if (qlName.equals("SW"))
         {
            if (getElementName(m_curDepth - 1).equals("DESCRIPTION"))
            {
               validTag = true;
            }
         }
         else if (qlName.equals("CODE"))
         {
            if (getElementName(m_curDepth - 1).equals("DESCRIPTION"))
            {
               validTag = true;
            }
         }
         else if (qlName.equals("p"))
         {
            if (getElementName(m_curDepth - 1).equals("DESCRIPTION"))
            {
               validTag = true;
            }
         }
         else if (qlName.equals("DESCRIPTION"))
         {
            if (getElementName(m_curDepth - 1).equals("DEVICE"))
            {
               validTag = true;
            }
         }
         else if (qlName.equals("COMPONENT"))
         {
            if (getElementName(m_curDepth - 1).equals("IMPORT"))
            {
               validTag = true;
            }
         }
         else if (qlName.equals("IMPORT"))
         {
            if (getElementName(m_curDepth - 1).equals("DEVICE"))
            {
               validTag = true;
            }
         }
         else if (qlName.equals("DEVICE"))
         {
            if (getElementName(m_curDepth - 1).equals("root"))
            {
               validTag = true;

            }
         }

         // Only recognized tags overwrite their depth slot, so an unrecognized element leaves the
         // slot holding whatever was last written at that depth.
         if (validTag)
         {
            setElementName(m_curDepth, qlName);
         }
      }

      @Override
      public void endElement(String nsURI, String lcName, String qlName) throws SAXException
      {
         m_curDepth--;
      }

      private String getElementName(int depth)
      {
         return elementNames.get(depth);
      }

      private void setElementName(int depth, String name)
      {
         elementNames.set(depth, name);
      }
   }
}
