package obronex.v2k.servicetool.applicationlayer.units;

import static org.junit.Assert.assertEquals;

import java.text.Format;

import org.junit.Test;

public class UnitStringFormatTest {

    /** A string variable (storage types 9-11) is shown and read back as its text, with no unit symbol. */
    @Test
    public void stringIsShownAsItIsWithoutUnit() throws Exception {
        UnitFormat unitFormat = new UnitStringFormat();
        Format format = unitFormat.createFormat();
        assertEquals("Case 12", format.format("Case 12"));
        assertEquals("Case 12", format.parseObject("Case 12"));
        // The symbol is empty, so nothing is appended to the shown text.
        assertEquals("", unitFormat.getUnitSymbol());
    }
}
