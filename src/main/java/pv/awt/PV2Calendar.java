/*
 * Lets a day's String object be shown as lines that can be clicked. fix cuts each line to the cell
 * width, and getPreferredSize runs it while auto-fix is on. processMouseEvent filters events by
 * the bits in m_2 and sets m_line to -1 before calling hitTest, which then stores the pointer's
 * pixel offset in the cell. The handler turns that offset into a line index and sends that line's
 * text to m_aLs.
 */
package pv.awt;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import pv.util.CalDay;

/**
 *  Calendar whose days can hold multi-line strings; a click on a line
 *  of such a string is reported to the action listener.
*/


public class PV2Calendar extends PVCalendar
{

 /**
  * Hit-code bits that processMouseEvent ORs in (as 3<<27) before calDay looks up the day.
  */
 public static final int STRING       = (3<<27);
  public transient MouseEvent m_event;
    transient int m_line=-1;

  public void setMouseOptions(boolean mdL, boolean mdR, boolean muP, boolean mc, boolean dm, boolean sm)
  {
    // Each false argument sets an ignore bit for processMouseEvent: 1 left button, 2 right button
    // (modifier 4), 4 presses, 8 clicks, 0x10 double clicks, 0x20 single clicks.
    m_2=(m_2&~0x3f)|(mdL?0:1)|(mdR?0:2)|(muP?0:4)|(mc?0:8)|(dm?0:0x10)|(sm?0:0x20);
  }

  public void setAutoFix(boolean on)
  {
    m_2&=~0x40;
    // Bit 0x40 is stored inverted: set means auto-fix is off.
    if (!on) m_2|=0x40;
  }

  public boolean getAutoFix()
  {
    if ((m_2&0x40)!=0) return false;
    return true;
  }

  public void fix()
  {
    String s,s1,line;

    if (m_vDay==null) return;
    int x=m_cellW-m_cellBodr-2;
    int i=m_vDay.size();
    int j,j_;
    FontMetrics fm=getFontMetrics(getCustomFont());
    while (i-->0)
    {
      CalDay cd=(CalDay)(m_vDay.elementAt(i));
      if (!(cd.m_object instanceof String)) continue;
      s="";
      s1=(String)(cd.m_object);
      j=-1;
      j_=1;
      // Walks the lines between '\n's: for "ab\ncd", j_=2 gives "ab", then j=3 and j_=-1 give
      // "cd". The trimmed lines are joined again with '\n' and replace the stored String.
      while (j_>0)
      {
        j++;
        j_=s1.indexOf('\n',j);
        if (j_<1) line=s1.substring(j);
        else line=s1.substring(j,j_);
        // cut the line until it fits into the cell
        while (fm.stringWidth(line)>=x)     line=line.substring(0,line.length()-1);
        s+=line;
        j=j_;
        if (j_>0) s+='\n';
      }
      cd.m_object=s;
    }
  }

  public Dimension getPreferredSize()
  {
    Dimension d=super.getPreferredSize();
    if (getAutoFix())     fix();
    return d;
  }

  public int hitTest(int x, int y, boolean tip)
  {
    int i;

    i=super.hitTest(x,y,tip);

    // Runs only while m_line is -1. y becomes the offset within the cell row and x the column,
    // whose number plus one goes into bits 24 and up.
    if (m_line==-1 && i>100)
    {
      y-=m_r.y+m_iCapH;
      while (y>m_iH+m_iCapH) y-=m_iH+m_iCapH;
      if (y>10) m_line=y%m_cellH;

      x-=m_r.x+1;
      i&=0x7fffff;

      while (x>m_iW+2)         x-=m_iW+2;
      x/=m_cellW;
      if (x<7)
      {
        if (getMondayFirst()) x=(x+1)%7;
        i|=(x+1)<<24;
      }
    }
    return i;
  }

  protected void processMouseEvent(MouseEvent me)
  {
    int i,j;
    int k,l,m,n,x,y;
    String s,s1;

    i=me.getID();

    if (i==MouseEvent.MOUSE_PRESSED) m_2|=0x80;
    if (isListOpened()) m_2&=~0x80;
    x=m_iCurM;
    super.processMouseEvent(me);
    if (isListOpened()) m_2&=~0x80;
    if (m_aLs==null) return;
    // The event changed the shown month, so no line is reported.
    if (x!=m_iCurM) return;

    if ((m_2&0x80)!=0)
    {
      m=me.getModifiers();
      n=me.getClickCount();
      if (i==MouseEvent.MOUSE_RELEASED) return;
      if ((i==MouseEvent.MOUSE_PRESSED)&&(m_2&4)!=0) return;
      if ((i==MouseEvent.MOUSE_CLICKED)&&(m_2&8)!=0) return;
      if (((m&4)!=0)&&(m_2&2)!=0) return;
      if (((m&4)==0)&&(m_2&1)!=0) return;
      if (n>2) return;
      if ((n==2)&&(m_2&0x10)!=0) return;
      if ((n==1)&&(m_2&0x20)!=0) return;

      m_line=-1;

      i=hitTest(me.getX(),me.getY(),true);
      i|=3<<27;
      // Still -1 means hitTest stored no offset; the increment leaves m_line one past that offset.
      if (m_line++==-1) return;
      CalDay cd=calDay(i);
      if (cd==null) return;
      if (cd.m_object instanceof String)
      {
        m_event=me;
        j=m_cellBodr+2+getFontMetrics(getFont()).getAscent()*8/9;
        k=getFontMetrics(getCustomFont()).getDescent();
        m_line-=j; if (m_line<0) return;
        j=m_cellH-j;
        x=getFontMetrics(getCustomFont()).getHeight()-k;
        // x is the line pitch and y the number of lines that fit; the leftover j comes off the
        // top, so the lines sit at the bottom.
        y=(j-k)/x; j-=y*x;
        m_line-=j; if (m_line<0) return;
        if ((m_line-1)/x!=(m_line+2)/x) return;// pointer at the horizontal line
        m_line/=x;
        s1=(String)(cd.m_object);
        j=0;l=0;
        while ((m=s1.indexOf('\n',j+1))>0) {j=m; l++;}
        y--;
        if (l<y) {m_line-=y-l;if (m_line<0) return;}
        j=0;
        for (k=m_line; k-->0;) j=s1.indexOf('\n',j)+1;
        if (l==m_line) s=s1.substring(j);
        else    s=s1.substring(j,s1.indexOf('\n',j));

        m_aLs.actionPerformed(new ActionEvent(this,m_line,s,i));
      }
    }
    return;
  }

}
