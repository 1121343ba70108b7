package pv.util;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Desktop;
import java.net.URI;
import java.net.URL;

/**
 * Opens a document: through the applet context when the component sits in an applet, otherwise
 * in the desktop browser.
 */
public class PVURL
{
    public static void open(Component c, String url, String targetFrame)
    {
        if (url == null || url.length() == 0)
            return;
        try
        {
            // Inside an applet the URL may be relative to the document base, and a null target
            // becomes "_self".
            for (Component p = c; p != null; p = p.getParent())
                if (p instanceof Applet)
                {
                    Applet a = (Applet)p;
                    a.getAppletContext().showDocument(new URL(a.getDocumentBase(), url), targetFrame == null ? "_self" : targetFrame);
                    return;
                }
            // Outside an applet the URL must be an absolute URI. Desktop throws where browsing is
            // unsupported, and that is caught below.
            Desktop.getDesktop().browse(new URI(url));
        }
        catch (Exception e)
        {
            // A bad URL or a missing browser leaves nothing opened.
        }
    }
}
