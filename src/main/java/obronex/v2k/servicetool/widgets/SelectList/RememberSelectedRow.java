/*
 * Keeps one shared record of the selected row and group offset, plus a snapshot of each; the
 * selection handler writes the row and the Delete button reads it back.
 */
package obronex.v2k.servicetool.widgets.SelectList;

public class RememberSelectedRow {

  public static RememberSelectedRow instance = null;
  public int selectedrow = -1;
  public int oldSelectedrow = -1;
  public int groupOffset = -1;
  public int oldGroupOffset = -1;
  public int oldFirstVisibleRowIndex = 0;


  /**
   * Creates the shared instance on the first call, and later calls return that same object.
   */
  public static RememberSelectedRow instance() {
    if (instance == null) {
      instance = new RememberSelectedRow();
    }
    return instance;
  }


  /**
   * Returns true when both values equal their snapshot; passing false also refreshes the snapshot.
   * For example, with row 3 and snapshot 2, it returns false, and the next call then returns true.
   */
  public boolean compareRow(boolean state) {
    boolean compare;
    if (selectedrow == oldSelectedrow && oldGroupOffset == groupOffset) {
      compare = true;
    } else {
      compare = false;
    }
    if (!state) {
      oldSelectedrow = selectedrow;
      oldGroupOffset = groupOffset;
    }
    return compare;
  }


  public int getSelectedrow() {
    return selectedrow;
  }


  public void setSelectedrow(int selectedrow) {
    this.selectedrow = selectedrow;
  }


  public int getGroupOffset() {
    return groupOffset;
  }


  public void setGroupOffset(int groupOffset) {
    this.groupOffset = groupOffset;
  }


}
