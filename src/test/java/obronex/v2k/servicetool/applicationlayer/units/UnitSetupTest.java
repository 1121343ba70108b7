package obronex.v2k.servicetool.applicationlayer.units;

import static org.junit.Assert.assertEquals;

import java.text.Format;
import java.text.ParseException;

import obronex.servicetool.businessLayer.ak2.units.Unit;
import obronex.v2k.servicetool.widgets.UserSetup.UserDefinitions;

import org.junit.Test;

public class UnitSetupTest {

    /**
     * The setup's unit (UnitValue, given to the user who logs on by DnUser.setUnit) chooses the
     * unit system the values are shown in: 4.0 °C and a 2.0 K difference in US units, a
     * temperature in K under SI; an unknown setting falls back to Obronex SI.
     */
    @Test
    public void setupUnitShowsValuesConverted() {
        UnitSystem us = UnitSystem.fromValue(UserDefinitions.ConvertUnitToInt("US"));
        assertEquals("39.2 °F", format(Unit.TEMPERATURE, us, 4.0));
        assertEquals("3.6 °F", format(Unit.TEMPERATURE_DIFFERENCE, us, 2.0));
        assertEquals("300.0 K", format(Unit.TEMPERATURE, UnitSystem.fromValue(UserDefinitions.ConvertUnitToInt("SI")), 26.85));
        assertEquals("4.0 °C", format(Unit.TEMPERATURE, UnitSystem.fromValue(UserDefinitions.ConvertUnitToInt("Metric")), 4.0));
    }

    /** Text that is no number is refused as the value of a converted unit, not read as 0. */
    @Test(expected = ParseException.class)
    public void textThatIsNoNumberIsRefused() throws Exception {
        new UnitFormat(Unit.TEMPERATURE, UnitExponent.NONE, UnitDecimals.ONE,
                UnitSystem.fromValue(UserDefinitions.ConvertUnitToInt("US")), true).createFormat().parseObject("abc");
    }

    /** A date (seconds since 1970) typed as it is shown is read back as the same seconds. */
    @Test
    public void dateShownIsReadBackAsTheSameSeconds() throws Exception {
        Format format = new UnitFormat(Unit.SECONDS_SINCE_1970,
                UnitSystem.fromValue(UserDefinitions.ConvertUnitToInt("SI"))).createFormat();
        assertEquals("02/01/70 00:00", format.format(86400L));
        assertEquals(86400L, format.parseObject("02/01/70 00:00"));
    }

    /** Text that does not match the date pattern is refused as a parse error. */
    @Test(expected = ParseException.class)
    public void textThatIsNoDateIsRefused() throws Exception {
        new UnitFormat(Unit.SECONDS_SINCE_1970, UnitSystem.fromValue(UserDefinitions.ConvertUnitToInt("SI"))).createFormat().parseObject("abc");
    }

    private static String format(Unit unit, UnitSystem system, double value) {
        return new UnitFormat(unit, UnitExponent.NONE, UnitDecimals.ONE, system, true).createFormat().format(value);
    }
}
