/*
 * Adds commit, which sends local state to the data layer, to Updateable.
 */
package obronex.servicetool.businessLayer.ak2.booleanLogicModel;

import java.io.IOException;

public interface Commitable extends Updateable {
    public void commit() throws IOException;

}
