/*
 * Holds the shared lookups that every component builder uses to turn a pair of component class
 * name and variable class name into a typed variable object. The variable map supplies the
 * variable's id and backup flag. The named-reference table, keyed by the component id and that
 * variable id, supplies its display name. Subclasses implement createComponent and call one create
 * helper per variable, and each helper repeats the map lookup for the id, the name and the backup
 * flag.
 */
package obronex.servicetool.businessLayer.ak2.databaseModel.databaseModelLoader;

import obronex.lang.UnsignedShort;
import obronex.servicetool.businessLayer.ak2.databaseModel.components.AK2Component;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.AK2VariableId;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.delimitedAK2Variables.DelimitedAK2Byte;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.delimitedAK2Variables.DelimitedAK2UnsignedByte;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.delimitedAK2Variables.DelimitedAK2UnsignedInteger;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.delimitedAK2Variables.DelimitedAK2UnsignedShort;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.enumAK2Variables.BooleanAK2Variable;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.stringAK2Variables.StringAK2String32;
import obronex.servicetool.businessLayer.helpers.VariableReference;

import java.util.Hashtable;

/**
 * AK2DatabaseModelBuilder picks the subclass from a component's class name and makes a new
 * instance for each component; the methods here only read both fields.
 */
abstract class AK2ComponentBuilder
{
   protected VariableMap variableMap;
   /**
    * Maps a VariableReference to a display name, and a missing key makes getVariableName return
    * null rather than fail.
    */
   protected Hashtable<VariableReference, String> namedVariableReferences;

   public AK2ComponentBuilder(VariableMap variableMap, Hashtable<VariableReference, String> namedVariableReferences)
   {
      this.variableMap = variableMap;
      this.namedVariableReferences = namedVariableReferences;
   }

   /**
    * Called once per component id found in the device file, where componentClassName is the
    * className attribute of that COMP element.
    */
   abstract AK2Component createComponent(UnsignedShort componentId, String componentClassName);

   protected AK2VariableId getVariableId(String componentClassName, String variableClassName)
   {
      AK2VariableData variableData = variableMap.getVariableData(componentClassName, variableClassName);
      // Returns null when the variable map has no entry for this pair, which
      // createAK2UnsignedInteger uses to skip absent variables.
      return variableData == null ? null : new AK2VariableId(variableData.getVid());
   }

   protected String getVariableName(UnsignedShort componentId, String componentClassName, String variableClassName)
   {
      AK2VariableData variableData = variableMap.getVariableData(componentClassName, variableClassName);
      // Unlike getVariableId, this needs the pair to exist in the variable map because it reads
      // the vid directly. The key combines a fixed first field of 0 with the component id and that
      // vid.
      return namedVariableReferences.get(new VariableReference(0, componentId, variableData.getVid()));
   }

   protected boolean isBackup(String componentClassName, String variableClassName)
   {
      // This also dereferences the lookup result, so the pair must exist in the variable map here
      // as well.
      return variableMap.getVariableData(componentClassName, variableClassName).isBackup();
   }

   protected DelimitedAK2UnsignedByte createAK2UnsignedByte(UnsignedShort componentId, String componentClassName, String variableClassName)
   {
      String variableName = getVariableName(componentId, componentClassName, variableClassName);
      AK2VariableId variableId = getVariableId(componentClassName, variableClassName);
      // Each of the three lookups queries the variable map again for the same pair, and none of
      // them caches the result.
      boolean backup = isBackup(componentClassName, variableClassName);

      return new DelimitedAK2UnsignedByte(variableId, variableName, backup);
   }

   protected DelimitedAK2UnsignedShort createAK2UnsignedShort(UnsignedShort componentId, String componentClassName, String variableClassName)
   {
      String variableName = getVariableName(componentId, componentClassName, variableClassName);
      AK2VariableId variableId = getVariableId(componentClassName, variableClassName);
      boolean backup = isBackup(componentClassName, variableClassName);

      return new DelimitedAK2UnsignedShort(variableId, variableName, backup);
   }

   protected DelimitedAK2UnsignedInteger createAK2UnsignedInteger(UnsignedShort componentId, String componentClassName, String variableClassName)
   {
      AK2VariableId variableId = getVariableId(componentClassName, variableClassName);

      // The presence check comes before getVariableName and isBackup because both dereference the
      // map entry. Checking first lets an absent unsigned-integer variable give null instead of an
      // exception.
      if (variableId == null)
      {
         return null;
      }

      String variableName = getVariableName(componentId, componentClassName, variableClassName);
      boolean backup = isBackup(componentClassName, variableClassName);

      return new DelimitedAK2UnsignedInteger(variableId, variableName, backup);
   }

   protected StringAK2String32 createAK2String32(UnsignedShort componentId, String componentClassName, String variableClassName)
   {
      String variableName = getVariableName(componentId, componentClassName, variableClassName);
      AK2VariableId variableId = getVariableId(componentClassName, variableClassName);
      boolean backup = isBackup(componentClassName, variableClassName);

      return new StringAK2String32(variableId, variableName, backup);
   }

   protected BooleanAK2Variable createBooleanAK2Variable(UnsignedShort componentId, String componentClassName, String variableClassName)
   {
      String variableName = getVariableName(componentId, componentClassName, variableClassName);
      AK2VariableId variableId = getVariableId(componentClassName, variableClassName);
      boolean backup = isBackup(componentClassName, variableClassName);

      return new BooleanAK2Variable(variableId, variableName, backup);
   }

   protected DelimitedAK2Byte createAK2Byte(UnsignedShort componentId, String componentClassName, String variableClassName)
   {
      String variableName = getVariableName(componentId, componentClassName, variableClassName);
      AK2VariableId variableId = getVariableId(componentClassName, variableClassName);
      boolean backup = isBackup(componentClassName, variableClassName);

      return new DelimitedAK2Byte(variableId, variableName, backup);
   }
}
