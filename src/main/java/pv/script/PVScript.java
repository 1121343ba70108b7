/*
 * Applet that hosts one component and configures it from applet parameters. The component comes
 * from the "className" parameter, from create(), or defaults to a TextField. Optional setters such
 * as setBorderStyle, setImage and setText are called by reflection and skipped silently when the
 * component lacks them. The applet registers itself as the component's action listener, and
 * actionPerformed copies a value from a component getter into setters on targets recorded by
 * addTarget. The to* helpers turn parameter strings into colors, fonts, numbers, dates and
 * classes.
 */
package pv.script;

import java.applet.Applet;
import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.util.Date;
import java.util.Vector;

import pv.util.PVConvert;
import pv.util.PVImage;
import pv.util.PVURL;

public class PVScript extends Applet implements ActionListener
{
  public String m_frame;
  public String m_format = "MM/dd/yyyy";
  public Component m_comp;
  public Vector m_acts = new Vector();
  public transient Image m_image;
  static Class colorClass;
  static Class imageClass;
  static Class actionListenerClass;
  static Class stringClass;
  static Class dateClass;

  public void init()
  {
    String str;
    super.init();
    this.enableEvents(AWTEvent.FOCUS_EVENT_MASK);

    // toInstance returns null when the class cannot be loaded or instantiated, which lets the next
    // line pick a fallback.
    if ((str = getParameter("className")) != null)
      m_comp = (Component)toInstance(str);
    // The default create() returns m_comp, which is still null here, so without a usable className
    // the component is a TextField.
    if ((m_comp == null) && ((m_comp = create()) == null))
      m_comp = new TextField("PVScript");
    setLayout(new BorderLayout());
    add("Center", m_comp);
    setBackground(getParameter("background"));
    setForeground(getParameter("foreground"));
    setFont(getParameter("font"));

    // getMethod with Integer.TYPE matches only a setBorderStyle(int) method; a component without
    // one throws here and the parameter is ignored.
    if ((str = getParameter("border")) != null) try {
      m_comp.getClass().getMethod("setBorderStyle", new Class[] { Integer.TYPE }).invoke(m_comp, new Object[] { toInteger(toInt(str)) });
    } catch (Exception e) {
    }
    if ((str = getParameter("shadow")) != null) try {
      m_comp.getClass().getMethod("setShadow", new Class[] { Integer.TYPE }).invoke(m_comp, new Object[] { toInteger(toInt(str)) });
    } catch (Exception e) {
    }
    if ((str = getParameter("shadowWidth")) != null) try {
      m_comp.getClass().getMethod("setShadowWidth", new Class[] { Integer.TYPE }).invoke(m_comp, new Object[] { toInteger(toInt(str)) });
    } catch (Exception e) {
    }
    if ((str = getParameter("borderColor")) != null) try {
      Class type = colorClass != null ? colorClass : (colorClass = classForName("java.awt.Color"));
      m_comp.getClass().getMethod("setBorderColor", new Class[] { type }).invoke(m_comp, new Object[] { toColor(str) });
    } catch (Exception e) {
    }
    if ((str = getParameter("image")) != null) {
      m_image = toImage(str);
      try {
        Class type = imageClass != null ? imageClass : (imageClass = classForName("java.awt.Image"));
        m_comp.getClass().getMethod("setImage", new Class[] { type }).invoke(m_comp, new Object[] { m_image });
      } catch (Exception e) {
        // If no setImage(Image) exists, a two-argument setImage(Image, boolean) is tried with true
        // as the second argument.
        try {
          Class type = imageClass != null ? imageClass : (imageClass = classForName("java.awt.Image"));
          m_comp.getClass().getMethod("setImage", new Class[] { type, Boolean.TYPE }).invoke(m_comp, new Object[] { m_image, toBool(true) });
        }
        catch (Exception e1)
        {
        }
      }
    }
    if (getParameter("disabled") != null)
      m_comp.setEnabled(false);
    // Each of these setters ignores a null parameter, so a missing applet parameter leaves the
    // component's default.
    setText(getParameter("text"));
    setDate(getParameter("date"));
    // setDate runs before setFormat, so the "date" parameter is parsed with the default MM/dd/yyyy
    // format, not with the "format" parameter.
    setFormat(getParameter("format"));
    m_frame = getParameter("urlFrame");
    try {
      Class type = actionListenerClass != null ? actionListenerClass : (actionListenerClass = classForName("java.awt.event.ActionListener"));
      // Components that have no addActionListener method never deliver events to actionPerformed.
      m_comp.getClass().getMethod("addActionListener", new Class[] { type }).invoke(m_comp, new Object[] { this });
    }
    catch (Exception e) {
    }
  }

  public Component getComponent() {
    return m_comp; }

  public Component comp() {
    return m_comp; }

  protected Component create() {
    return m_comp; }

  protected void processFocusEvent(FocusEvent event)
  {
    super.processFocusEvent(event);
    // Passes keyboard focus from the applet on to the hosted component.
    if (event.getID() == FocusEvent.FOCUS_GAINED)
      comp().requestFocus();
  }

  public void setBackground(String s)
  {
    if (s != null)
      comp().setBackground(toColor(s));
  }

  public void setForeground(String s)
  {
    if (s != null)
      comp().setForeground(toColor(s));
  }

  public void setFont(String s)
  {
    if (s != null)
      comp().setFont(toFont(s));
  }

  public void setText(String s)
  {
    if (s != null)
      try {
        Class type = stringClass != null ? stringClass : (stringClass = classForName("java.lang.String"));
        comp().getClass().getMethod("setText", new Class[] { type }).invoke(comp(), new Object[] { s });
      }
      catch (Exception e)
      {
      }
  }

  public String getText()
  {
    try {
      return (String)comp().getClass().getMethod("getText", new Class[0]).invoke(comp(), new Object[0]);
    }
    catch (Exception e) {
    }
    return "";
  }

  public String getDate() {
    try {
      return toStr((Date)comp().getClass().getMethod("getDate", new Class[0]).invoke(comp(), new Object[0]));
    }
    catch (Exception e) {
    }
    return "";
  }

  public void setDate(String s)
  {
    if (s != null)
      try {
        Class type = dateClass != null ? dateClass : (dateClass = classForName("java.util.Date"));
        comp().getClass().getMethod("setDate", new Class[] { type }).invoke(comp(), new Object[] { toDate(s) });
      }
      catch (Exception e)
      {
      }
  }

  public void setFormat(String format) {
    if (format != null)
      m_format = format;
  }

  public Color toColor(String s)
  {
    int value = toInt(s);
    // toInt returns -1 when it finds no digits, so the color is null; for example "#FF0000" gives
    // 0xFF0000, pure red.
    return value == -1 ? null : new Color(value);
  }

  public Font toFont(String s)
  {
    int length = s == null ? 0 : s.length();
    if (length < 4) return null;
    // Character code 44 is the comma. For "Dialog,BOLD,14" the name is "Dialog" and the rest is
    // ",BOLD,14", which gives a bold style and size 14.
    int comma = s.indexOf(44);
    if (comma < 0) comma = length;
    String name = s.substring(0, comma);
    String rest = s.substring(comma).toUpperCase();
    int style = Font.PLAIN;
    if (rest.indexOf("BOLD") >= 0)
      style |= Font.BOLD;
    if (rest.indexOf("ITALIC") >= 0)
      style |= Font.ITALIC;
    // With no comma the rest is empty, so toInt returns -1 and the size becomes 12; any size below
    // 4 is also replaced by 12.
    int size = toInt(rest);
    return new Font(name, style, size < 4 ? 12 : size);
  }

  /**
   * Parses decimal, hex or octal text and returns -1 when no digits are found. For example "#FF"
   * gives 255, "017" gives octal 15, "(42)" gives -42, and "12 34" stops at the space and gives
   * 12.
   */
  public int toInt(String s)
  {
    int length = 0;
    int result = -1;
    int shift = 0;

    if (s != null)
    { s = s.toUpperCase();
      length = s.length(); }
    if (length > 0) {
      char first = s.charAt(0);
      // '#', 'H', '&', 'X' or a leading '0' mark a hex number; '0' followed by a digit means octal
      boolean hex = (first == '#') || (first == 'H') || (first == '&') ||
        (first == 'X') || (first == '0');
      boolean octal = false;
      // A '-' anywhere in the text or a leading '(' marks the number negative, but the sign is
      // applied only on the decimal path.
      boolean negative = (s.indexOf('-') >= 0) || (first == '(');
      if ((first == '0') && (length > 1) && (Character.isDigit(s.charAt(1))))
        octal = true;
      String digits = "";
      int index = -1;
      while (++index < length) {
        char ch = s.charAt(index);
        if (((ch >= '0') && (ch <= '9')) || (hex && (ch >= 'A') && (ch <= 'F')))
          digits = digits + ch;
        // Leading spaces are skipped; a space after the first digit ends the scan, and any other
        // non-digit characters are simply dropped.
        if ((ch == ' ') && (digits.length() > 0))
          break;
      }
      result = -1;
      int count;
      if ((count = digits.length()) > 0) {
        result = 0;
        if (hex) {
          while (count-- > 0) {
            // Digits are read from the rightmost one, so each step moves up one place by 4 bits,
            // or 3 bits for octal.
            int digit = digits.charAt(count) - '0';
            // Letters sit 7 codes above '9'+1, so 'A' - '0' is 17 and subtracting 7 gives 10.
            if (digit > 9) digit -= 7;
            result |= digit << shift;
            shift += octal ? 3 : 4;
          }
          return result;
        }
        // A decimal digit string beyond the int range throws NumberFormatException, which is not
        // caught here.
        result = Integer.valueOf(digits).intValue();
        if (negative) return -result;
      }
      return result;
    }
    return result;
  }

  public String toStr(Date date) {
    return toStr(date, m_format); }

  public String toStr(Date date, String format) {
    return PVConvert.toString(date, format); }

  public Date toDate(String s) {
    return toDate(s, m_format); }

  public Date toDate(String s, String format) {
    return PVConvert.toDate(s, format); }

  public Vector toVector(String s, Object type, char separator1, char separator2)
  {
    return toVector(s, type, m_format, separator1, separator2);
  }

  public Vector toVector(String s, Object type, String format, char separator1, char separator2)
  {
    return PVConvert.toVector(s, type, format, separator1, separator2);
  }

  public String toStr(Vector vector, char separator1, char separator2)
  {
    return toStr(vector, m_format, separator1, separator2);
  }

  public String toStr(Vector vector, String format, char separator1, char separator2)
  {
    return PVConvert.toString(vector, format, separator1, separator2);
  }

  public Dimension toDim(int width, int height) {
    return new Dimension(width, height); }

  public Rectangle toRect(int x, int y, int width, int height) {
    return new Rectangle(x, y, width, height); }

  public Integer toInteger(int value) {
    return new Integer(value); }

  public Double toDouble(double value) {
    return new Double(value); }

  public Boolean toBool(boolean value) {
    return new Boolean(value); }

  public Image toImage(String s) {
    return PVImage.file11(this, s); }

  public Class toClass(String s)
  {
    // A name with no dot is taken from java.lang, so "String" loads java.lang.String; a failed
    // load returns null.
    if (s.indexOf('.') < 0)
      s = "java.lang." + s;
    try {
      return Class.forName(s);
    } catch (Exception e) {
    }
    return null;
  }

  public Object toInstance(String s)
  {
    try {
      Class type = toClass(s);
      // A null class or a class without an accessible no-argument constructor throws here, and the
      // caller gets null.
      return type.newInstance();
    } catch (Exception e) {
    }
    return null;
  }

  public void open(String s) {
    // Opens the URL only when a "urlFrame" parameter was given and the text contains a dot after
    // its second character.
    if ((m_frame != null) && (s != null) && (s.indexOf('.') > 1))
      PVURL.open(this, s, m_frame);
  }

  public Object getThis() {
    return this; }

  public void actionPerformed(ActionEvent event) {
    int size = m_acts.size();
    // Entries are visited from the most recently added to the oldest, and each one that matches
    // gets its own reflective call.
    while (size-- > 0) {
      Object[] act = (Object[])m_acts.elementAt(size);
      int id = ((Integer)act[4]).intValue();
      // An entry id of 1234567 matches every event; any other id must equal the event ID or, for
      // ACTION_PERFORMED events, the event's modifiers.
      if ((id != 1234567) && (id != event.getID()) && ((event.getID() != ActionEvent.ACTION_PERFORMED) ||
        (id != event.getModifiers())))
        continue;
      try {
        Object value = comp().getClass().getMethod((String)act[1], new Class[0]).invoke(comp(), new Object[0]);
        // Calls the no-argument getter on the component and passes its result to the target's
        // one-argument setter; a failure skips only this entry.
        act[0].getClass().getMethod((String)act[2], new Class[] { (Class)act[3] }).invoke(act[0], new Object[] { value });
      }
      catch (Exception e) {
      }
    }
  }

  // Each entry: target, getter on the component, setter on the target, setter parameter type, event id
  public void addTarget(Object target, String getter, String setter, Object type, int id)
  {
    // A type that is not a Class is replaced by the runtime class of that object, so passing a
    // String instance means the setter takes a String.
    if ((type != null) && (!(type instanceof Class)))
      try { type = type.getClass(); } catch (Exception e) {
      }
    m_acts.addElement(new Object[] { target, getter, setter, type, new Integer(id) });
  }

  static Class classForName(String className) {
    // A class that cannot be found is rethrown as NoClassDefFoundError, so callers such as init
    // catch it along with the reflection failures.
    try { return Class.forName(className); } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
