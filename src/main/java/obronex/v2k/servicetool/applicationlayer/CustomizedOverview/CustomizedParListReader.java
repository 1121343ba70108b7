package obronex.v2k.servicetool.applicationlayer.CustomizedOverview;

/**
 * Thread that periodically reads the values of the customized parameter list
 * while the dialog is visible.
 *
 */
public class CustomizedParListReader extends Thread {

    @Override
    public void run() {
        while (true) {
            try {
                // Keep reading variables
                if (CustomizedOverviewDialog.isDialogVisible()) {
                    CustomizedParListManager.getInstance().updateTimerTick();
                }
                Thread.sleep(100);
            } catch (Exception e) {
            }
        }
    }
}
