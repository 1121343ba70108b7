/*
 * Shared string constants for the database model loader: file names, XML element and attribute
 * names, the variable names of a log group component, and further variable names.
 */
package obronex.servicetool.businessLayer.ak2.databaseModel.databaseModelLoader;

class ParserConstants {
    /**
     * Fields that differ only in case, such as Comp and COMP or Name and name, are separate
     * constants with different values; the lowercase name, type and vid equal the attribute names
     * that AK2VariableLoader reads.
     */
    public static final String Comp = "comp.zip";
    public static final String Device = "device.zip";

    /**
     * Equal to AK2LogGroupBuilder.HANDLED_TYPE.
     */
    public static final String cLogGroup = "cLogGroup";

    public static final String name = "name";
    public static final String type = "type";
    public static final String cid = "cid";
    public static final String vid = "vid";

    /**
     * VAR, DEVICECOMPONENTS, COMPONENTS and COMPONENT are the element names in the loader's
     * accepted nesting, which it compares case-sensitively with equals.
     */
    public static final String VAR = "VAR";
    public static final String DEVICECOMPONENTS = "DEVICECOMPONENTS";
    public static final String COMPONENTS = "COMPONENTS";
    public static final String COMPONENT = "COMPONENT";
    public static final String DEVICE = "DEVICE";
    public static final String COMP = "COMP";

    public static final String className = "className";

    /**
     * These seven equal the scalar field names that AK2LogGroupBuilder requests, in the same order
     * it requests them.
     */
    public static final String Name = "Name";
    public static final String LogStarted = "LogStarted";
    public static final String LogType = "LogType";
    public static final String SampleRate = "SampleRate";
    public static final String SwitchRate = "SwitchRate";
    public static final String LogPeriod = "LogPeriod";
    public static final String DeviceId = "DeviceId";

    /**
     * Ten Cid/Vid pairs numbered from 1, equal to the rows of the probe table in
     * AK2LogGroupBuilder, where CIDn and VIDn form row n-1.
     */
    public static final String CID1  = "Cid_1";
    public static final String VID1  = "Vid_1";
    public static final String CID2  = "Cid_2";
    public static final String VID2  = "Vid_2";
    public static final String CID3  = "Cid_3";
    public static final String VID3  = "Vid_3";
    public static final String CID4  = "Cid_4";
    public static final String VID4  = "Vid_4";
    public static final String CID5  = "Cid_5";
    public static final String VID5  = "Vid_5";
    public static final String CID6  = "Cid_6";
    public static final String VID6  = "Vid_6";
    public static final String CID7  = "Cid_7";
    public static final String VID7  = "Vid_7";
    public static final String CID8  = "Cid_8";
    public static final String VID8  = "Vid_8";
    public static final String CID9  = "Cid_9";
    public static final String VID9  = "Vid_9";
    public static final String CID10 = "Cid_10";
    public static final String VID10 = "Vid_10";

    /**
     * From here to the end, each constant's value is exactly its field name, including case.
     */
    public static final String LocalNetworkName = "LocalNetworkName";
    public static final String ObronexPassWord = "ObronexPassWord";
    public static final String ObronexAccessEnabled = "ObronexAccessEnabled";
    public static final String bClk = "bClk";

    public static final String iClockYearSP = "iClockYearSP";
    public static final String byClockMonthSP = "byClockMonthSP";
    public static final String byClockDateSP = "byClockDateSP";
    public static final String byClockweekdaySP = "byClockweekdaySP";
    public static final String byClockhourSP = "byClockhourSP";
    public static final String byClockMinuteSP = "byClockMinuteSP";
    public static final String byClockSecondSP = "byClockSecondSP";
    public static final String cClockDaylightsavingflagSP = "cClockDaylightsavingflagSP";
    public static final String byClockTimezoneSP = "byClockTimezoneSP";
    public static final String bClockTimesetupandokSP = "bClockTimesetupandokSP";
    public static final String byClockActionSP = "byClockActionSP";
    public static final String dwClockSecondSince70SP = "dwClockSecondSince70SP";
    public static final String byClockSummerStartMonthSP = "byClockSummerStartMonthSP";
    public static final String byClockSummerStartDateSP = "byClockSummerStartDateSP";
    public static final String byClockSummerStartHourSP = "byClockSummerStartHourSP";
    public static final String iClockSummerStartYearSP = "iClockSummerStartYearSP";
    public static final String byClockSummerStopMonthSP = "byClockSummerStopMonthSP";
    public static final String byClockSummerStopDateSP = "byClockSummerStopDateSP";
    public static final String byClockSummerStoptHourSP = "byClockSummerStoptHourSP";
    public static final String iClockSummerStopYearSP = "iClockSummerStopYearSP";
    public static final String byClockSummerRegionSP = "byClockSummerRegionSP";
    public static final String dwLocalSecondSince70_SP = "dwLocalSecondSince70_SP";

}
