/*
 * Exercises the input-field list of PviewGroupField: createInputFields with rising counts,
 * removing one field, and getParametervector returning what remains in order.
 */
package obronex.v2k.servicetool.restoreTool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class PviewGroupFieldTest {

    /** pviewParser fills field n-1 after createInputFields(n); UnresolvedParameter removes fields and shows the rest. */
    @Test
    public void inputFieldsGrowAsCountedAndShrinkAsRemoved() {
        PviewGroupField group = new PviewGroupField();
        // A new group's header starts as "", not null.
        assertEquals("", group.getHeader_1());
        group.createInputFields(1);
        PviewInputFields first = group.inputFields.get(0);
        group.createInputFields(2);
        group.createInputFields(3);
        // Raising the count appends fields and keeps the earlier objects, so references already
        // taken stay valid.
        assertSame(first, group.inputFields.get(0));
        assertEquals(3, group.inputFields.size());

        PviewInputFields second = group.inputFields.get(1);
        group.removeInputFields(second);
        // After the removal, the entry that was third moves to index 1, and the vector holds
        // exactly the two fields that remain.
        assertArrayEquals(new Object[] { first, group.inputFields.get(1) }, group.getParametervector());
    }
}
