/*
 * Builds the clock component for class name "cClkComp" by resolving each of its setpoint variables
 * through AK2ComponentBuilder and handing them all to AK2ClockComponent in one constructor call.
 * Each variable is looked up by this component's class name and a fixed variable class name. The
 * helpers read the id and backup flag from the variable map and the display name from the named
 * references keyed by this component's id. The two unsigned-integer variables can come back null
 * when the variable map has no entry for them.
 */
package obronex.servicetool.businessLayer.ak2.databaseModel.databaseModelLoader;

import obronex.lang.UnsignedShort;
import obronex.servicetool.businessLayer.ak2.databaseModel.components.AK2ClockComponent;
import obronex.servicetool.businessLayer.ak2.databaseModel.components.AK2Component;
import obronex.servicetool.businessLayer.ak2.databaseModel.components.AK2ComponentId;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.delimitedAK2Variables.DelimitedAK2Byte;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.delimitedAK2Variables.DelimitedAK2UnsignedByte;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.delimitedAK2Variables.DelimitedAK2UnsignedInteger;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.delimitedAK2Variables.DelimitedAK2UnsignedShort;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.enumAK2Variables.BooleanAK2Variable;
import obronex.servicetool.businessLayer.helpers.VariableReference;

import java.util.Hashtable;

public class AK2ClockBuilder extends AK2ComponentBuilder
{
   /**
    * AK2DatabaseModelBuilder matches this exactly against the className attribute of a COMP
    * element.
    */
   public static final String HANDLED_TYPE = "cClkComp";

   public AK2ClockBuilder(VariableMap variableMap, Hashtable<VariableReference, String> namedVariableReferences)
   {
      super(variableMap, namedVariableReferences);
   }

   @Override
   AK2Component createComponent(UnsignedShort componentId, String componentClassName)
   {
      // Every helper call below receives the same UnsignedShort to look up the variable's display
      // name, so the component and its variables share one id.
      AK2ComponentId compId = new AK2ComponentId(componentId);
      BooleanAK2Variable bClk = createBooleanAK2Variable(componentId, componentClassName, "bClk");
      DelimitedAK2UnsignedShort iClockYearSP = createAK2UnsignedShort(componentId, componentClassName, "iClockYearSP");
      DelimitedAK2UnsignedByte byClockMonthSP = createAK2UnsignedByte(componentId, componentClassName, "byClockMonthSP");
      DelimitedAK2UnsignedByte byClockDateSP = createAK2UnsignedByte(componentId, componentClassName, "byClockDateSP");
      DelimitedAK2UnsignedByte byClockweekdaySP = createAK2UnsignedByte(componentId, componentClassName, "byClockweekdaySP");
      DelimitedAK2UnsignedByte byClockhourSP = createAK2UnsignedByte(componentId, componentClassName, "byClockhourSP");
      DelimitedAK2UnsignedByte byClockMinuteSP = createAK2UnsignedByte(componentId, componentClassName, "byClockMinuteSP");
      DelimitedAK2UnsignedByte byClockSecondSP = createAK2UnsignedByte(componentId, componentClassName, "byClockSecondSP");

      // These two are built as signed bytes, unlike the unsigned byte setpoints around them.
      DelimitedAK2Byte cClockDaylightsavingflagSP = createAK2Byte(componentId, componentClassName, "cClockDaylightsavingflagSP");
      DelimitedAK2Byte byClockTimezoneSP = createAK2Byte(componentId, componentClassName, "byClockTimezoneSP");

      BooleanAK2Variable bClockTimesetupandokSP = createBooleanAK2Variable(componentId, componentClassName, "bClockTimesetupandokSP");
      DelimitedAK2UnsignedByte byClockActionSP = createAK2UnsignedByte(componentId, componentClassName, "byClockActionSP");
      // There is no exception handling here. A missing "dwClockSecondSince70SP" entry yields null
      // from createAK2UnsignedInteger, while any other failure in the lookups propagates out of
      // createComponent.
      DelimitedAK2UnsignedInteger dwClockSecondSince70SP = createAK2UnsignedInteger(componentId, componentClassName, "dwClockSecondSince70SP");
      DelimitedAK2UnsignedByte byClockSummerStartMonthSP = createAK2UnsignedByte(componentId, componentClassName, "byClockSummerStartMonthSP");
      DelimitedAK2UnsignedByte byClockSummerStartDateSP = createAK2UnsignedByte(componentId, componentClassName, "byClockSummerStartDateSP");
      DelimitedAK2UnsignedByte byClockSummerStartHourSP = createAK2UnsignedByte(componentId, componentClassName, "byClockSummerStartHourSP");
      DelimitedAK2UnsignedShort iClockSummerStartYearSP = createAK2UnsignedShort(componentId, componentClassName, "iClockSummerStartYearSP");
      DelimitedAK2UnsignedByte byClockSummerStopMonthSP = createAK2UnsignedByte(componentId, componentClassName, "byClockSummerStopMonthSP");
      DelimitedAK2UnsignedByte byClockSummerStopDateSP = createAK2UnsignedByte(componentId, componentClassName, "byClockSummerStopDateSP");
      DelimitedAK2UnsignedByte byClockSummerStoptHourSP = createAK2UnsignedByte(componentId, componentClassName, "byClockSummerStoptHourSP");
      DelimitedAK2UnsignedShort iClockSummerStopYearSP = createAK2UnsignedShort(componentId, componentClassName, "iClockSummerStopYearSP");
      DelimitedAK2UnsignedByte byClockSummerRegionSP = createAK2UnsignedByte(componentId, componentClassName, "byClockSummerRegionSP");

      // This variable is treated as optional: a missing map entry gives null, and any exception
      // thrown while resolving it is printed and also leaves null, so the clock component is still
      // built.
      DelimitedAK2UnsignedInteger dwLocalSecondSince70_SP = null;
      try
      {
         dwLocalSecondSince70_SP = createAK2UnsignedInteger(componentId, componentClassName, "dwLocalSecondSince70_SP");
      }
      catch (Exception e)
      {
         e.printStackTrace();
         dwLocalSecondSince70_SP = null;
      }

      // The arguments must follow the order of AK2ClockComponent's constructor exactly. Many
      // arguments share a type, so swapping two of the same type would still compile and silently
      // mix up the setpoints.
      return new AK2ClockComponent(
            compId, bClk,
            iClockYearSP, byClockMonthSP, byClockDateSP, byClockweekdaySP,
            byClockhourSP, byClockMinuteSP, byClockSecondSP,
            cClockDaylightsavingflagSP, byClockTimezoneSP,
            bClockTimesetupandokSP, byClockActionSP,
            dwClockSecondSince70SP, byClockSummerStartMonthSP, byClockSummerStartDateSP, byClockSummerStartHourSP,
            iClockSummerStartYearSP, byClockSummerStopMonthSP, byClockSummerStopDateSP, byClockSummerStoptHourSP,
            iClockSummerStopYearSP, byClockSummerRegionSP, dwLocalSecondSince70_SP);
   }
}
