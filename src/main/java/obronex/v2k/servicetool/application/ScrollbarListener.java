/*
 * Scrolls the table that raised a mouse wheel event by one row per event, whatever the rotation
 * amount, keeping its first visible row index between 0 and m_rowCount - 1.
 */
package obronex.v2k.servicetool.application;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import pv.awt.PVTable;

/**
 * Class for mouse scroller listener
 *
 */
public class ScrollbarListener implements MouseWheelListener {

	/**
	 * @param evt
	 *            handles mouse action
	 */
	public void mouseWheelMoved(MouseWheelEvent evt) {

		PVTable table = (PVTable) evt.getSource();
		if (evt.getWheelRotation() > 0) {
			if (table.getFirstVisibleRowIndex() + 1 < table.m_rowCount) {
				table.setFirstVisibleRowIndex(table.getFirstVisibleRowIndex() + 1);
			}
		} else {
			// A zero rotation also lands here, so it moves up one row unless already at 0.
			if (table.getFirstVisibleRowIndex() - 1 >= 0) {
				table.setFirstVisibleRowIndex(table.getFirstVisibleRowIndex() - 1);
			}
		}
	}
}
