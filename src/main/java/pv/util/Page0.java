/*
 * Pairs a component with a label, stored as an image when an Image is passed and otherwise as
 * text, along with colour, enabled and width fields.
 */
package pv.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.io.Serializable;

public class Page0 implements Serializable
{
    public Component m_panel;
    public Object m_text;
    public transient Image m_image;
    public Color m_foreground;
    public boolean m_enabled = true;
    public int m_width = 60;
    public transient int m_left;


    public Page0(Component p, Object text)
    {
        m_panel = p;
        if (text instanceof Image)
        {
            m_image = (Image)text;
            return;
        }
        m_text = text;
    }


    public String toString()
    {
        // Image-labelled entries keep null text, so they print as an empty string.
        if (m_text == null)
            return "";
        return m_text.toString();
    }
}
