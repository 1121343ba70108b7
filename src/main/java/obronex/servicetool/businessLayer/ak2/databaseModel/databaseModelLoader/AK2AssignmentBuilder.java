/*
 * Builds the component for class name "cAssignment": it resolves three variables (a 32-character
 * string, an unsigned integer and a boolean) through the shared lookups in AK2ComponentBuilder and
 * passes them, with the component id, to AK2AssignmentComponent.
 */
package obronex.servicetool.businessLayer.ak2.databaseModel.databaseModelLoader;

import obronex.lang.UnsignedShort;
import obronex.servicetool.businessLayer.ak2.databaseModel.components.AK2AssignmentComponent;
import obronex.servicetool.businessLayer.ak2.databaseModel.components.AK2Component;
import obronex.servicetool.businessLayer.ak2.databaseModel.components.AK2ComponentId;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.delimitedAK2Variables.DelimitedAK2UnsignedInteger;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.enumAK2Variables.BooleanAK2Variable;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.stringAK2Variables.StringAK2String32;
import obronex.servicetool.businessLayer.helpers.VariableReference;

import java.util.Hashtable;

class AK2AssignmentBuilder extends AK2ComponentBuilder
{
   /**
    * AK2DatabaseModelBuilder compares a component's className attribute against this value to pick
    * this builder, and the match is exact and case-sensitive.
    */
   public static final String HANDLED_TYPE = "cAssignment";

   public AK2AssignmentBuilder(VariableMap variableMap, Hashtable<VariableReference, String> namedVariableReferences)
   {
      super(variableMap, namedVariableReferences);
   }

   @Override
   AK2Component createComponent(UnsignedShort componentId, String componentClassName)
   {
      AK2ComponentId compId = new AK2ComponentId(componentId);
      StringAK2String32 localNetworkName = createAK2String32(componentId, componentClassName, "LocalNetworkName");
      // createAK2UnsignedInteger returns null when "ObronexPassWord" has no entry for this class
      // in the variable map, so the component can receive null here.
      DelimitedAK2UnsignedInteger obronexPassWord = createAK2UnsignedInteger(componentId, componentClassName, "ObronexPassWord");
      BooleanAK2Variable obronexAccessEnabled = createBooleanAK2Variable(componentId, componentClassName, "ObronexAccessEnabled");

      return new AK2AssignmentComponent(compId, localNetworkName, obronexPassWord, obronexAccessEnabled);
   }
}
