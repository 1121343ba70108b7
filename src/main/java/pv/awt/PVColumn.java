package pv.awt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Image;
import java.io.Serializable;
import java.text.Format;
import java.util.Vector;

/**
* Describes one column of a table: header text, colors, font, data type, width, alignment,
* editability and an optional cell component. You can access this object by calling
* <code>PVDataModel.getColumn(int)</code>.
*/

public class PVColumn implements Serializable {
    /** Center alignment */
    public static final int COLUMN_CENTER = 1;

    /** Left alignment */
    public static final int COLUMN_LEFT = 0;

    /** Right alignment (default for numbers) */
    public static final int COLUMN_RIGHT = 2;
    /**
     * Fields are public and read directly by the model, for example m_dataType in toVector and
     * getTextAt, so renaming them breaks callers outside this class.
     */
    public String m_text;
    /**
     * -1 means no cell type has been chosen; setDataType sets it to 4 only for data type -7.
     */
    public int m_type = -1;
    public int m_dataType;
    public int m_width = 60;
    public int m_minWidth;
    /**
     * A negative value means no alignment has been chosen yet, which lets setDataType pick a
     * default without overwriting an explicit setAlignment.
     */
    public int m_alignment = -1;
    public int m_headAlign = COLUMN_CENTER;
    public Vector m_list;
    public Color m_headFore;
    public Color m_back;
    public Color m_fore;
    public Font  m_font;
    public Format m_format;
    public Component m_comp;
    public Object m_obj;
    public boolean m_editable = true;
    public transient Image m_img;
   /** True if the image should be scaled. */
   transient public boolean m_scale = false;
    transient boolean m_selected = false;

    /** A convenient constructor that lets you set a column name. */
    public PVColumn(String text) {
        m_text = text;
    }

    public boolean getSelected() {
        return m_selected;
    }

    /**
     * Setting type -7 also forces the cell type to 4. Types 2 to 8 default to right alignment and
     * types above 90 to center, but only while m_alignment is still negative. Type 0 and type 1
     * leave the alignment untouched.
     */
    public void setDataType(int type) {
        m_dataType = type;
        if (type == -7) {
            m_type = 4;
        }

        if ((type != 0) && (m_alignment < 0)) {
            if ((type > 1) && (type < 9)) {
                m_alignment = COLUMN_RIGHT;
            } else if (type > 90) {
                m_alignment = COLUMN_CENTER;
            }
        }
    }

    public int getDataType() {
        return m_dataType;
    }

    public void setForeground(Color color) {
        m_fore = color;
    }

    public Color getForeground() {
        return m_fore;
    }

    public void setBackground(Color color) {
        m_back = color;
    }

    public Color getBackground() {
        return m_back;
    }

    public void setFont(Font font) {
        m_font = font;
    }

    public Font getFont() {
        return m_font;
    }

    public void setImage(Image image, boolean scale) {
        m_img = image;
        m_scale = scale;
    }

    public Image getImage() {
        return m_img;
    }

    public void setObject(Object obj) {
        m_obj = obj;
    }

    public Object getObject() {
        return m_obj;
    }

    public void setType(int type) {
        m_type = type;
    }

    public int getType() {
        return m_type;
    }

    public void setEditable(boolean value) {
        m_editable = value;
    }

    public boolean getEditable() {
        return m_editable;
    }

    /**
     * Creates the list on first use, so this never returns null and callers can add to it right
     * away.
     */
    public Vector getList() {
        if (m_list == null) {
            m_list = new Vector();
        }

        return m_list;
    }

    public void addListString(String string) {
        getList()
            .addElement(string);
    }

    public void setHeaderText(String text) {
        m_text = text;
    }

    public String getHeaderText() {
        return m_text;
    }

    public void setWidth(int width) {
        m_width = width;
    }

    public int getWidth() {
        return m_width;
    }

    public void setAlignment(int a) {
        m_alignment = a;
    }

    public int getAlignment() {
        return m_alignment;
    }

    /** Alignment of the column heading. CENTER by default */
    public void setHeadingAlignment(int a) {
        m_headAlign = a;
    }

    /** Alignment of the column heading. CENTER by default */
    public int getHeadingAlignment() {
        return m_headAlign;
    }

	/** Get or set a custom component for the cells of this column. */
    public void setComponent(Component comp) {
        m_comp = comp;
    }

    public Component getComponent() {
        return m_comp;
    }

}
