/*
 * A JDialog whose content pane gets a common light background color; each constructor resolves an
 * owner Frame, passes its other arguments through to JDialog and then calls initialize.
 */
package obronex.v2k.servicetool.applicationlayer.obronexWidgets;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.awt.HeadlessException;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class ObronexDialog extends JDialog {

    public ObronexDialog() throws HeadlessException {
        super();
        initialize();
    }

    public ObronexDialog( Component parentComponent ) throws HeadlessException {
        // getFrameForComponent walks up to the enclosing Frame and falls back to the shared root
        // frame when the component is null or has no Frame ancestor.
        super( JOptionPane.getFrameForComponent( parentComponent ) );
        initialize();
    }

    public ObronexDialog( Component parentComponent, boolean modal ) throws HeadlessException {
        super( JOptionPane.getFrameForComponent( parentComponent ), modal );
        initialize();
    }

    public ObronexDialog( Component parentComponent, String title ) throws HeadlessException {
        super( JOptionPane.getFrameForComponent( parentComponent ), title );
        initialize();
    }

    public ObronexDialog( Component parentComponent, String title, boolean modal ) throws HeadlessException {
        super( JOptionPane.getFrameForComponent( parentComponent ), title, modal );
        initialize();
    }

    /**
     * This constructor declares no HeadlessException, but as an unchecked exception it can still
     * be thrown here.
     */
    public ObronexDialog( Component parentComponent, String title, boolean modal, GraphicsConfiguration gc ) {
        super( JOptionPane.getFrameForComponent( parentComponent ), title, modal, gc );
        initialize();
    }

    /**
     * The color shows only where added components are not opaque, as with the button panel in
     * GroupDialog.
     */
    protected void initialize() {
        Container contentPane = getContentPane();
        contentPane.setBackground( ObronexColors.DIALOG_BACKGROUND );
    }

}
