package obronex.v2k.servicetool.widgets.PlantSetup;

import obronex.v2k.servicetool.application.Application;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Allows PlantSettings to respond to a closing event from the outside world.
 * 
 */
class PlantSettingAdapter extends WindowAdapter {
  private PlantSettings m_dlg = null;

  /**
   * Constructor that initializes this instance.
   * 
   * @param dlg the PlantSettings dialog.
   */
  public PlantSettingAdapter(PlantSettings dlg) {
    m_dlg = dlg;
  }

  /**
   * May be called by the outside world to indicate the closing of the dialog.
   *
   * @param e the triggering WindowEvent instance.
   */
  public void windowClosing(WindowEvent e) {
    // The close flag is set before the dialog exits, so it is already true by the time
    // PlantSettings is shut down.
    Application.instance().ApplicationClose = true;
    m_dlg.exitDlg();
  }
}
