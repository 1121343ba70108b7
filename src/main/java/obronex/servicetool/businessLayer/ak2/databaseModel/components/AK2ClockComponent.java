/*
 * Bundles the clock-related device variables into one component: the current date and time fields,
 * the daylight-saving flag and time zone, action and seconds counters, and the summer-time start
 * and stop rules. The constructor stores each variable in a field and registers it with the base
 * class, so the same objects are reachable both through typed getters and through getVariable or
 * getAllVariables. Only the daylight-saving flag, the time zone and the summer-time fields have
 * typed getters. Every other variable can be reached only through the base-class lookup methods.
 */
package obronex.servicetool.businessLayer.ak2.databaseModel.components;

import obronex.servicetool.businessLayer.ak2.databaseModel.variables.delimitedAK2Variables.DelimitedAK2Byte;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.delimitedAK2Variables.DelimitedAK2UnsignedByte;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.delimitedAK2Variables.DelimitedAK2UnsignedInteger;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.delimitedAK2Variables.DelimitedAK2UnsignedShort;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.enumAK2Variables.BooleanAK2Variable;

public class AK2ClockComponent extends AK2Component
{
    /**
     * Boolean flag, registered like the rest but without a typed getter.
     */
    private BooleanAK2Variable bClk;
    /**
     * Year values use unsigned shorts; month, date, weekday, hour, minute and second use unsigned
     * bytes.
     */
    private DelimitedAK2UnsignedShort iClockYearSP;
    private DelimitedAK2UnsignedByte byClockMonthSP;
    private DelimitedAK2UnsignedByte byClockDateSP;
    private DelimitedAK2UnsignedByte byClockweekdaySP;
    private DelimitedAK2UnsignedByte byClockhourSP;
    private DelimitedAK2UnsignedByte byClockMinuteSP;
    private DelimitedAK2UnsignedByte byClockSecondSP;
    /**
     * These two are the only signed-byte variables in the component.
     */
    private DelimitedAK2Byte cClockDaylightsavingflagSP;
    private DelimitedAK2Byte byClockTimezoneSP;
    private BooleanAK2Variable bClockTimesetupandokSP;
    private DelimitedAK2UnsignedByte byClockActionSP;
    /**
     * Unsigned-integer counter with no typed getter, readable only via getVariable or
     * getAllVariables.
     */
    private DelimitedAK2UnsignedInteger dwClockSecondSince70SP;
    /**
     * Summer-time start rule: month, date and hour as unsigned bytes and year as an unsigned
     * short, mirrored by the stop rule below.
     */
    private DelimitedAK2UnsignedByte byClockSummerStartMonthSP;
    private DelimitedAK2UnsignedByte byClockSummerStartDateSP;
    private DelimitedAK2UnsignedByte byClockSummerStartHourSP;
    private DelimitedAK2UnsignedShort iClockSummerStartYearSP;
    private DelimitedAK2UnsignedByte byClockSummerStopMonthSP;
    private DelimitedAK2UnsignedByte byClockSummerStopDateSP;
    private DelimitedAK2UnsignedByte byClockSummerStoptHourSP;
    private DelimitedAK2UnsignedShort iClockSummerStopYearSP;
    private DelimitedAK2UnsignedByte byClockSummerRegionSP;
    /**
     * Stays null when the constructor receives null, because only this parameter is optional.
     */
    private DelimitedAK2UnsignedInteger dwLocalSecondSince70_SP;


    public AK2ClockComponent(AK2ComponentId componentId,
                             BooleanAK2Variable bClk,
                             DelimitedAK2UnsignedShort iClockYearSP,
                             DelimitedAK2UnsignedByte byClockMonthSP,
                             DelimitedAK2UnsignedByte byClockDateSP,
                             DelimitedAK2UnsignedByte byClockweekdaySP,
                             DelimitedAK2UnsignedByte byClockhourSP,
                             DelimitedAK2UnsignedByte byClockMinuteSP,
                             DelimitedAK2UnsignedByte byClockSecondSP,
                             DelimitedAK2Byte cClockDaylightsavingflagSP,
                             DelimitedAK2Byte byClockTimezoneSP,
                             BooleanAK2Variable bClockTimesetupandokSP,
                             DelimitedAK2UnsignedByte byClockActionSP,
                             DelimitedAK2UnsignedInteger dwClockSecondSince70SP,
                             DelimitedAK2UnsignedByte byClockSummerStartMonthSP,
                             DelimitedAK2UnsignedByte byClockSummerStartDateSP,
                             DelimitedAK2UnsignedByte byClockSummerStartHourSP,
                             DelimitedAK2UnsignedShort iClockSummerStartYearSP,
                             DelimitedAK2UnsignedByte byClockSummerStopMonthSP,
                             DelimitedAK2UnsignedByte byClockSummerStopDateSP,
                             DelimitedAK2UnsignedByte byClockSummerStoptHourSP,
                             DelimitedAK2UnsignedShort iClockSummerStopYearSP,
                             DelimitedAK2UnsignedByte byClockSummerRegionSP,
                             DelimitedAK2UnsignedInteger dwLocalSecondSince70_SP)
    {
        // Each parameter is stored and then passed to addVariable, which calls setComponent on it.
        // Passing null for any parameter other than dwLocalSecondSince70_SP therefore throws a
        // NullPointerException during construction.
        super(componentId);
        this.bClk = bClk;
        addVariable(bClk);
        this.iClockYearSP = iClockYearSP;
        addVariable(iClockYearSP);
        this.byClockMonthSP = byClockMonthSP;
        addVariable(byClockMonthSP);
        this.byClockDateSP = byClockDateSP;
        addVariable(byClockDateSP);
        this.byClockweekdaySP = byClockweekdaySP;
        addVariable(byClockweekdaySP);
        this.byClockhourSP = byClockhourSP;
        addVariable(byClockhourSP);
        this.byClockMinuteSP = byClockMinuteSP;
        addVariable(byClockMinuteSP);
        this.byClockSecondSP = byClockSecondSP;
        addVariable(byClockSecondSP);
        this.cClockDaylightsavingflagSP = cClockDaylightsavingflagSP;
        addVariable(cClockDaylightsavingflagSP);
        this.byClockTimezoneSP = byClockTimezoneSP;
        addVariable(byClockTimezoneSP);
        this.bClockTimesetupandokSP = bClockTimesetupandokSP;
        addVariable(bClockTimesetupandokSP);
        this.byClockActionSP = byClockActionSP;
        addVariable(byClockActionSP);
        this.dwClockSecondSince70SP = dwClockSecondSince70SP;
        addVariable(dwClockSecondSince70SP);
        this.byClockSummerStartMonthSP = byClockSummerStartMonthSP;
        addVariable(byClockSummerStartMonthSP);
        this.byClockSummerStartDateSP = byClockSummerStartDateSP;
        addVariable(byClockSummerStartDateSP);
        this.byClockSummerStartHourSP = byClockSummerStartHourSP;
        addVariable(byClockSummerStartHourSP);
        this.iClockSummerStartYearSP = iClockSummerStartYearSP;
        addVariable(iClockSummerStartYearSP);
        this.byClockSummerStopMonthSP = byClockSummerStopMonthSP;
        addVariable(byClockSummerStopMonthSP);
        this.byClockSummerStopDateSP = byClockSummerStopDateSP;
        addVariable(byClockSummerStopDateSP);
        this.byClockSummerStoptHourSP = byClockSummerStoptHourSP;
        addVariable(byClockSummerStoptHourSP);
        this.iClockSummerStopYearSP = iClockSummerStopYearSP;
        addVariable(iClockSummerStopYearSP);
        this.byClockSummerRegionSP = byClockSummerRegionSP;
        addVariable(byClockSummerRegionSP);

        // This guard keeps a null from reaching addVariable, which would fail on the setComponent
        // call. When the variable is absent, the field stays null and getAllVariables returns one
        // entry fewer.
        if (dwLocalSecondSince70_SP != null)
        {
            this.dwLocalSecondSince70_SP = dwLocalSecondSince70_SP;
            addVariable(dwLocalSecondSince70_SP);
        }
    }


    /**
     * The getter name differs from the field name; it returns the signed-byte daylight-saving flag
     * variable.
     */
    public DelimitedAK2Byte getDaylightSavingFlag()
    {
        return this.cClockDaylightsavingflagSP;
    }


    /**
     * Returns the signed-byte time-zone variable registered from byClockTimezoneSP.
     */
    public DelimitedAK2Byte getTimeZone()
    {
        return this.byClockTimezoneSP;
    }

    /**
     * The summer-time getters return the live registered variable objects, so any value set
     * through them is what getChangedVariables and saveChanges later see.
     */
    public DelimitedAK2UnsignedByte getByClockSummerStartMonthSP()
    {
        return byClockSummerStartMonthSP;
    }

    public DelimitedAK2UnsignedByte getByClockSummerStartDateSP()
    {
        return byClockSummerStartDateSP;
    }

    public DelimitedAK2UnsignedByte getByClockSummerStartHourSP()
    {
        return byClockSummerStartHourSP;
    }

    public DelimitedAK2UnsignedShort getiClockSummerStartYearSP()
    {
        return iClockSummerStartYearSP;
    }

    public DelimitedAK2UnsignedByte getByClockSummerStopMonthSP()
    {
        return byClockSummerStopMonthSP;
    }

    public DelimitedAK2UnsignedByte getByClockSummerStopDateSP()
    {
        return byClockSummerStopDateSP;
    }

    public DelimitedAK2UnsignedByte getByClockSummerStoptHourSP()
    {
        return byClockSummerStoptHourSP;
    }

    public DelimitedAK2UnsignedShort getiClockSummerStopYearSP()
    {
        return iClockSummerStopYearSP;
    }

    public DelimitedAK2UnsignedByte getByClockSummerRegionSP()
    {
        // Region selector for the summer-time rules, stored as an unsigned byte.
        return byClockSummerRegionSP;
    }

}
