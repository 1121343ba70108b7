/*
 * Callback that receives the row and column of a selected grid cell.
 */
package obronex.v2k.servicetool.applicationlayer.customcontrols;

import java.util.EventListener;

public interface GridListener extends EventListener {
	public void gridSelect(int row, int col);
}
