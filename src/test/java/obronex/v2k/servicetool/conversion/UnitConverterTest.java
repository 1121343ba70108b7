package obronex.v2k.servicetool.conversion;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

public class UnitConverterTest {

    @After
    public void resetUnit() {
        UnitConverter.setUnit(0);
    }

    /** Temperatures (type 21) are stored in °C: 100 °C is 212 °F, and 0 °C is 273.15 K under unit 0. */
    @Test
    public void convertsTemperaturesByTheUnitSystem() {
        UnitConverter.setUnit(1);
        assertEquals(212.0, UnitConverter.encode(21, 100), 1e-9);
        assertEquals(100.0, UnitConverter.decode(21, 212), 1e-9);

        UnitConverter.setUnit(0);
        assertEquals(273.15, UnitConverter.encode(21, 0), 1e-9);
    }

    /** A switch value (type 26) shown in US units is read back as shown, as under unit 0, not as 0. */
    @Test(timeout = 10000)
    public void readsSwitchValuesBackInEveryUnitSystem() {
        UnitConverter.setUnit(1);
        assertEquals(476.0, UnitConverter.encode(26, 1500), 1e-9);
        assertEquals(476.0, UnitConverter.decode(26, 476), 1e-9);
    }

    /** Under unit 0 a converter whose unit label is the SI one (kW, K, m³, s, kg, m, ...) leaves the value unchanged, not 0. */
    @Test
    public void convertersLeaveValuesUnchangedUnderUnit0() {
        UnitConverter.setUnit(0);
        for (Converter c : new Converter[] {ConverterRefrigerationCapacity.instance(), ConverterTempDifference.instance(),
                ConverterVolume.instance(), ConverterTime.instance(), ConverterArea.instance(), ConverterMass.instance(), ConverterLength.instance(),
                ConverterLuminousInten.instance(), ConverterElectricCurrent.instance(), ConverterLuminance.instance(),
                ConverterFrequency.instance(), ConverterEnergy.instance(), ConverterPower.instance(),
                ConverterElPotentialDiff.instance(), ConverterElResistance.instance(), ConverterLuminousFlux.instance(),
                ConverterIlluminance.instance(), ConverterPowerConsumption.instance(), ConverterMin.instance(),
                ConverterPercent.instance(), ConverterHour.instance(), ConverterDHRPM.instance(),
                ConverterDHSec.instance(), ConverterDHSpeed.instance()}) {
            assertEquals(c.getClass().getSimpleName(), 5.0, c.encode(5), 1e-9);
            assertEquals(c.getClass().getSimpleName(), 5.0, c.decode(5), 1e-9);
        }
    }
}
