/*
 * A JButton that applies a shared blue background, a custom bevel border and a plain font when
 * built, and switches its background to grey while disabled.
 */
package obronex.v2k.servicetool.applicationlayer.obronexWidgets;

import java.awt.Font;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

public class ObronexButton extends JButton {
    public ObronexButton() {
        initialize();
    }

    public ObronexButton( Icon icon ) {
        super( icon );
        initialize();
    }

    public ObronexButton( String buttonText ) {
        super( buttonText );
        initialize();
    }

    public ObronexButton( Action action ) {
        super( action );
        initialize();
    }

    public ObronexButton( String text, Icon iconImage ) {
        super( text, iconImage );
        initialize();
    }

    /**
     * Every constructor calls this after the JButton constructor, so the look is the same
     * whichever constructor is used.
     */
    protected void initialize() {
        setBackground( ObronexColors.BUTTON_BACKGROUND );
        setBorder( new ObronexButtonBorder() );

        Font oldFont = getFont();

        // deriveFont with only a style keeps the current family and size and just drops any bold
        // or italic.
        setFont( oldFont.deriveFont( Font.PLAIN ) );
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.Component#setEnabled(boolean)
     */
    @Override
    public void setEnabled( boolean b ) {
        super.setEnabled( b );

        // The background follows the enabled state, so a color set directly with setBackground is
        // replaced on the next setEnabled call.
        if ( b ) {
            setBackground( ObronexColors.BUTTON_BACKGROUND );
        } else {
            setBackground( ObronexColors.BUTTON_DISABLED_BACKGROUND );
        }
    }
}
