/*
 * Holds a daylight-saving rule: a Region plus the start and end year, month, day and hour. The
 * values are either copied from NetworkReadTimeDataValues or passed one by one, and are stored as
 * given without checks.
 */
package obronex.v2k.servicetool.bom.device;

import obronex.ak2.dataAccessLayer.networkListAccess.NetworkReadTimeDataValues;

public class DeviceWatchDaylightSavingSettings {
    protected Region region;
    protected short startYear;
    protected short startMonth;
    protected byte startDay;
    protected byte startHour;
    protected short endYear;
    protected short endMonth;
    protected byte endDay;
    protected byte endHour;

    DeviceWatchDaylightSavingSettings(NetworkReadTimeDataValues networkReadTimeDataValues) {
        // fromByte returns null for a byte that matches no Region, so getRegion can return null
        // for data read from the controller.
        region = Region.fromByte(networkReadTimeDataValues.getRegion());
        startYear = networkReadTimeDataValues.getStartYear();
        startMonth = networkReadTimeDataValues.getStartMonth();
        startDay = networkReadTimeDataValues.getStartDay();
        startHour = networkReadTimeDataValues.getStartHour();
        endYear = networkReadTimeDataValues.getEndYear();
        endMonth = networkReadTimeDataValues.getEndMonth();
        endDay = networkReadTimeDataValues.getEndDay();
        endHour = networkReadTimeDataValues.getEndHour();
    }

    /**
     * DeviceWatch uses this constructor with NO_DAYLIGTH_SAVING and all zeros when no time
     * component is present.
     */
    public DeviceWatchDaylightSavingSettings(Region region, short startYear, short startMonth, byte startDay, byte startHour, short endYear, short endMonth, byte endDay, byte endHour) {
        this.region = region;
        this.startYear = startYear;
        this.startMonth = startMonth;
        this.startDay = startDay;
        this.startHour = startHour;
        this.endYear = endYear;
        this.endMonth = endMonth;
        this.endDay = endDay;
        this.endHour = endHour;
    }

    public Region getRegion() {
        return region;
    }

    public short getStartYear() {
        return startYear;
    }

    public short getStartMonth() {
        return startMonth;
    }

    public byte getStartDay() {
        return startDay;
    }

    public byte getStartHour() {
        return startHour;
    }

    public short getEndYear() {
        return endYear;
    }

    public short getEndMonth() {
        return endMonth;
    }

    public byte getEndDay() {
        return endDay;
    }

    public byte getEndHour() {
        return endHour;
    }

    /**
     * Each constant carries the byte used in the controller data, and fromByte maps a byte back to
     * its constant.
     */
    public enum Region {
        NO_DAYLIGTH_SAVING((byte) 0),
        EU_DAYLIGTH_SAVING((byte) 1),
        ES_DAYLIGTH_SAVING((byte) 2),
        NO_REGION((byte) 3);

        private byte region;

        Region(byte region) {
            this.region = region;
        }

        public byte value() {
            return region;
        }

        /**
         * Searches values() in order and returns null rather than throwing for an unknown byte,
         * for example 4.
         */
        public static Region fromByte(byte region) {
            for (Region reg : values()) {
                if (reg.value() == region) {
                    return reg;
                }
            }
            return null;
        }
    }
}
