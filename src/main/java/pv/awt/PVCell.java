/*
 * Holds one table cell's display and edit settings and keeps the owning PVRow in step. Each setter
 * stores its value and calls set, which hands the cell to the row or, when every checked setting
 * is back at its default, removes it from the row's m_cells.
 */
package pv.awt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Image;
import java.util.Vector;

/** Settings of a single table cell; a cell left with only default settings is removed from its row. */

public class PVCell
{
  public PVRow m_row;
  public int m_col;

  /**
   * -1 means no alignment of its own; set treats -1 as the default, as it does for m_type.
   */
  public int m_alignment=-1;

  boolean m_editable=true;
  int m_type=-1;
  Vector m_list;
  Color m_back;
  Color m_fore;
  Font m_font;
  Component m_comp;
  Object m_obj;

  /**
   * Transient, so Java serialization does not write these two.
   */
  transient boolean m_scale=false;
  transient Image m_img;

  public PVCell(PVRow row, int col)
  {
    m_col=col;
    m_row=row;
    // Copies the settings of any cell the row already holds for col. Only then is this cell
    // registered at once; otherwise a setter's call to set attaches it.
    if (row==null) return;
    PVCell cell=row.getCell(col);
    if (cell==null) return;
    m_type=cell.m_type;
    m_editable=cell.m_editable;
    m_alignment=cell.m_alignment;
    m_scale=cell.m_scale;
    m_back=cell.m_back;
    m_fore=cell.m_fore;
    m_font=cell.m_font;
    m_obj=cell.m_obj;
    m_comp=cell.m_comp;
    m_list=cell.m_list;
    m_img=cell.m_img;
    row.setCell(this);
  }
	
  void set()
  {
    // A cell with only default settings is removed from the row. m_scale is not part
    // of this check.
    if (m_back==null && m_fore==null && m_font==null && m_list==null && m_obj==null && m_img==null && m_comp==null &&
        m_editable && m_alignment==-1 && m_type==-1)
    {
      if (m_row.m_cells!=null) m_row.m_cells.removeElement(this);
    } else m_row.setCell(this);
  }


  public int getColumn()
   { return(m_col); }

  public PVRow getRow()
   { return(m_row); }

  public void setForeground(Color fore)
  {
    m_fore=fore;
    set();
  }

  public Color getForeground()
   { return(m_fore); }

  public void setImage(Image img, boolean scale)
  {
    m_scale=scale;
    m_img=img;
    set();
  }

  public Image getImage()
   { return (m_img); }

  public void setObject(Object obj)
  {
    m_obj=obj;
    set();
  }

  public Object getObject()
   { return (m_obj); }

  public void setType(int type)
  {
    m_type=type;
    set();
  }

  public int getType()
   { return(m_type); }

  public void setEditable(boolean editable)
  {
    m_editable=editable;
    set();
  }

  public boolean getEditable()
   { return(m_editable); }

  public void setBackground(Color back)
  {
    m_back=back;
    set();
  }

  public Color getBackground()
   { return(m_back); }

  public void setFont(Font font)
  {
    m_font=font;
    set();
  }

  public Font getFont()
   { return(m_font); }

  public Vector getList()
  {
    // Creating the list makes m_list non-null, so set keeps the cell in the row even while the
    // list is empty.
    if (m_list==null) m_list=new Vector();
    set();
    return(m_list);
  }

  public void addListString(String s)
  {   getList().addElement(s);  }

  public void removeAllListStrings()
  {
    if (null!=m_list)
    {
      m_list.removeAllElements();
      // Nulling the list lets set drop the cell if nothing else is set.
      m_list=null;
      set();
    }
  }

  public void setComponent(Component comp)
  {
    m_comp=comp;
    set();
  }

  public Component getComponent()
   { return(m_comp); }

}
