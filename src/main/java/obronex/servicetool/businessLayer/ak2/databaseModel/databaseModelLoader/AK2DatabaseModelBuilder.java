/*
 * Builds the in-memory component list for one order from two zipped XML files in that order's
 * cache folder. The first entry of the device archive yields the component class names and ids,
 * and the first entry of the component archive yields the variable map. Both must be loaded before
 * any component is built, because each builder resolves its variables through the map. Each pair
 * of class name and id is then turned into a component by a builder chosen from the class name.
 */
package obronex.servicetool.businessLayer.ak2.databaseModel.databaseModelLoader;

import obronex.lang.UnsignedShort;
import obronex.servicetool.businessLayer.ak2.databaseModel.components.AK2Component;
import obronex.servicetool.businessLayer.helpers.PersistentData;
import obronex.servicetool.businessLayer.helpers.VariableReference;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class AK2DatabaseModelBuilder
{
   public Vector<AK2Component> createComponents(String orderNo, Hashtable<VariableReference, String> namedVariableReferences) throws IOException, SAXException, ParserConfigurationException, Exception
   {
      String filepathname = PersistentData.getCachePath() + File.separator + orderNo;

      FileInputStream fileInputStream = new FileInputStream(filepathname + File.separator + PersistentData.getProperty(PersistentData.sProperties.deviceFile));
      ZipInputStream zipInputStream = new ZipInputStream(fileInputStream);
      // Only the first zip entry is read, and this call leaves the stream positioned at that
      // entry's data for the loader.
      zipInputStream.getNextEntry();
      BufferedInputStream bufferedInputStream = new BufferedInputStream(zipInputStream);
      AK2ComponentLoader componentLoader = new AK2ComponentLoader(bufferedInputStream);
      ComponentMap componentMap = componentLoader.createComponents();
      // Closing the zip stream also closes the file stream beneath it, and the component map is
      // already complete at this point.
      zipInputStream.close();

      fileInputStream = new FileInputStream(filepathname + File.separator + PersistentData.getProperty(PersistentData.sProperties.componentFile));
      zipInputStream = new ZipInputStream(fileInputStream);
      zipInputStream.getNextEntry();

      bufferedInputStream = new BufferedInputStream(zipInputStream);
      AK2VariableLoader variableLoader = new AK2VariableLoader(bufferedInputStream);
      VariableMap variableMap = variableLoader.createVariables();

      Vector<AK2Component> components = new Vector<AK2Component>();

      for (String componentClassName : componentMap.getComponentClassNames())
      {
         // Components come out grouped by class name, with each int id wrapped in an UnsignedShort
         // for the builders.
         for (int componentId : componentMap.getComponentIds(componentClassName))
         {
            components.add(createComponent(new UnsignedShort(componentId), componentClassName, variableMap, namedVariableReferences));
         }
      }

      fileInputStream.close();
      zipInputStream.close();
      bufferedInputStream.close();

      fileInputStream = null;
      zipInputStream = null;
      bufferedInputStream = null;

      return components;
   }

   private AK2Component createComponent(UnsignedShort componentId, String componentClassName, VariableMap variableMap, Hashtable<VariableReference, String> namedVariableReferences)
   {
      AK2ComponentBuilder componentCreator = getComponentCreator(componentClassName, variableMap, namedVariableReferences);

      return componentCreator.createComponent(componentId, componentClassName);
   }

   private AK2ComponentBuilder getComponentCreator(String componentClassName, VariableMap variableMap, Hashtable<VariableReference, String> namedVariableReferences)
   {
      // This is an exact, case-sensitive match against each builder's HANDLED_TYPE. A class name
      // that matches none falls through to AK2UnknownBuilder, and a new builder is made for every
      // component.
      if (AK2LogGroupBuilder.HANDLED_TYPE.equals(componentClassName))
      {
         return new AK2LogGroupBuilder(variableMap, namedVariableReferences);
      }
      else if (AK2AssignmentBuilder.HANDLED_TYPE.equals(componentClassName))
      {
         return new AK2AssignmentBuilder(variableMap, namedVariableReferences);
      }
      else if (AK2ClockBuilder.HANDLED_TYPE.equals(componentClassName))
      {
         return new AK2ClockBuilder(variableMap, namedVariableReferences);
      }

      return new AK2UnknownBuilder(variableMap, namedVariableReferences);
   }
}
