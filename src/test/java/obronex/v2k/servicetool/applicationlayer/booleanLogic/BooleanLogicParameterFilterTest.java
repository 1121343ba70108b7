/*
 * Checks which variables BooleanLogicParameterFilter.isIncluded accepts: a delimited short and a
 * boolean variable pass, and a string variable is refused. The filter takes GroupedVariable
 * values, whose constructor this package cannot call, so grouped builds one by reflection, with
 * the variable and a null group.
 */
package obronex.v2k.servicetool.applicationlayer.booleanLogic;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Constructor;

import obronex.servicetool.businessLayer.ak2.databaseModel.variables.AK2Variable;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.AK2VariableId;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.delimitedAK2Variables.DelimitedAK2Short;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.enumAK2Variables.BooleanAK2Variable;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.stringAK2Variables.StringAK2String16;
import obronex.servicetool.businessLayer.ak2.variableGroups.GroupedVariable;
import obronex.servicetool.businessLayer.ak2.variableGroups.VariableGroup;

import org.junit.Test;

public class BooleanLogicParameterFilterTest {

    /** Inputs, outputs and logs take numbers: numeric and boolean variables pass, strings do not. */
    @Test
    public void onlyNumberVariablesPass() throws Exception {
        BooleanLogicParameterFilter filter = new BooleanLogicParameterFilter();
        assertTrue(filter.isIncluded(grouped(new DelimitedAK2Short(new AK2VariableId(1), "Setpoint", false))));
        assertTrue(filter.isIncluded(grouped(new BooleanAK2Variable(new AK2VariableId(2), "Main switch", false))));
        assertFalse(filter.isIncluded(grouped(new StringAK2String16(new AK2VariableId(3), "Name", false))));
    }

    /** A variable as the group files give it (the pairing is built only inside its package). */
    private static GroupedVariable grouped(AK2Variable variable) throws Exception {
        // getDeclaredConstructor finds the constructor even though it is not public, and
        // setAccessible lifts the access check so that newInstance can call it.
        Constructor<GroupedVariable> c = GroupedVariable.class.getDeclaredConstructor(AK2Variable.class, VariableGroup.class);
        c.setAccessible(true);
        return c.newInstance(variable, null);
    }
}
