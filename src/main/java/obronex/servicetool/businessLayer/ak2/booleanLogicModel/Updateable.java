/*
 * Objects that reload their state through update and report freshness through isUpToDate.
 */
package obronex.servicetool.businessLayer.ak2.booleanLogicModel;

import java.io.IOException;

public interface Updateable {
    public void update() throws IOException;

    public boolean isUpToDate();
}
