/*
 * Translates the texts of GUI objects through the inherited dictionary machinery and mirrors
 * container layouts for right-to-left display. An object is handled in one of three ways: AWT List
 * and Choice items are rewritten directly, and any other object is introspected as a JavaBean
 * whose String, String-array and Object-array properties are read, translated and written back.
 * Object-array elements that are not strings are translated recursively, carrying a restriction
 * object down. Mirroring is driven by checkLayout, which compares the mirrored flag recorded by
 * hostTranslated with the dictionary's bidirectional flag and then dispatches on the container's
 * layout manager.
 */
package veltaza;

import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.List;
import java.awt.Point;
import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;

/**
 * Extension of <code>BaseTranslator</code> with supporting
 * bi-directional visual appearance of GUI elements.
 *
 * @see BaseTranslator
 */
public class Translator extends BaseTranslator {

  /**
   * Direction codes used as values of the nativeLayout property.
   */
  public static int LEFT_TO_RIGHT = 0;
  public static int RIGHT_TO_LEFT = 1;

  /**
   * Size of the per-row and per-column scratch arrays in mirrorGridBagLayout, so grid positions
   * plus spans must stay below it.
   */
  protected static final int MAXGRIDSIZE = 512;

  /**
   * Holds the dictionary's bidirectional flag as of the last hostTranslated call; being transient,
   * it starts as false after deserialization.
   */
  private transient boolean mirrored = false;

  private int   nativeLayout = LEFT_TO_RIGHT;
  /**
   * When false, checkLayout never mirrors anything.
   */
  private boolean mirror = true;

  /**
   * Lazily filled caches for the String and Object classes, loaded through loadClass on first use.
   */
  static Class stringClass;
  static Class objectClass;

  /** Default class constructor, initializes the object */
  public Translator() {
    super();
  }

  /**
   * Class constructor, initializes the object
   * with the specified dictionary.
   *
   * @param dictionary dictionary for the object translation
   */
  public Translator(Dictionary dictionary) {
    super(dictionary);
  }

  /**
   * Translates one String bean property by reading it, passing it through doTranslateString and
   * writing the result back. It is skipped when either accessor is missing, when the target class
   * and property do not match the configured targets, or when the property is restricted.
   */
  private void translateStringProperty(Object  target,
                                       String  instanceName,
                                       String  property,
                                       Method  getMethod,
                                       Method  setMethod)
  {
    if (getMethod==null || setMethod==null) return;
    if (!doesTargetsMatch(target.getClass().getName(), property)) return;
    // A "text" property of a text component is translated only when getTranslateTextComponents is
    // on, so typed user input is left alone by default.
    if (property.equalsIgnoreCase("text") &&
        isTextComponent(target) &&
        !getTranslateTextComponents()) {
      return;
    }
    if (isPropertyRestricted(target, property)) return;

    try {
      Object[] argv = new Object[1];
      argv[0] = doTranslateString(target,
                                  instanceName, property,
                                  (String) getMethod.invoke(target, null));
      setMethod.invoke(target, argv);
    }
    catch (Exception e) {
      // Any reflection or translation failure is rethrown unchecked, carrying only the original
      // message.
      throw new RuntimeException(e.getMessage());
    }
  }

  /**
   * Same checks as translateStringProperty, but for String arrays; a null array is left untouched.
   */
  private void translateStringsProperty(Object target,
                                        String instanceName,
                                        String property,
                                        Method getMethod,
                                        Method setMethod)
  {
    if (getMethod==null || setMethod==null) return;
    if (!doesTargetsMatch(target.getClass().getName(), property)) return;
    if (isPropertyRestricted(target, property)) return;

    try {
      Object[] argv = new Object[1];
      String[] strings = (String[]) getMethod.invoke(target, null);
      if (strings==null) return;

      // Elements are replaced inside the array the getter returned, and that same array is then
      // passed to the setter.
      for (int i=0; i<strings.length; i++) {
        strings[i] = doTranslateString(target,
                                       instanceName, property,
                                       strings[i]);
      }

      argv[0] = strings;
      setMethod.invoke(target, argv);
    }
    catch (Exception e) {
      throw new RuntimeException(e.getMessage());
    }
  }

  /**
   * Handles Object-array properties. If no element is a String, each element is translated
   * recursively and the setter is never called. If at least one is a String, the strings are
   * translated, the other elements are recursed into, and the array is written back. A missing
   * setter only blocks that second case.
   */
  private void translateObjectsProperty(Object  target,
                                        String  instanceName,
                                        String  property,
                                        Method  getMethod,
                                        Method  setMethod,
                                        RestrictObjectEventObject parent)
  {
    int i;
    RestrictObjectEventObject restrict = null;

    // The restriction is passed to children only when the parent asks for it; otherwise recursion
    // gets null.
    if (parent != null && parent.getApplyToChilds()) {
      restrict = new RestrictObjectEventObject(parent);
    }

    if (getMethod==null ||
        !doesTargetsMatch(target.getClass().getName(), property)) return;
    if (isPropertyRestricted(target, property)) return;

    try {
      boolean isStrings = false;
      Object[] objects = (Object[]) getMethod.invoke(target, null);

      //check if objects of the property are strings
      for (i=0; i<objects.length; i++) {
        if (objects[i] instanceof String) {
          isStrings = true;
          break;
        }
      }

      if (!isStrings) {
        //if objects of the property are not strings - translate them recursivly
        for (i=0; i<objects.length; i++) {
          translateObject(objects[i], restrict);
        }
      } else if (setMethod != null) {
        Object[] argv = new Object[1];

        for (i=0; i<objects.length; i++) {
          //translate only strings of objects of the property
          if (objects[i] instanceof String) {
            objects[i] = doTranslateString(target,
                                           instanceName, property,
                                           (String) objects[i]);
          } else {
            translateObject(objects[i], restrict);
          }
        }

        argv[0] = objects;
        setMethod.invoke(target, argv);
      }
    }
    catch (Exception e) {
      throw new RuntimeException(e.getMessage());
    }
  }

  /**
   * Introspects the target's class and routes each property by type: String goes to
   * translateStringProperty, arrays of String or a subtype to translateStringsProperty, and other
   * reference arrays to translateObjectsProperty.
   */
  private void translateBean(Object target, RestrictObjectEventObject parent) {
    // Non-component beans have no instance name, so an empty one is used for the dictionary
    // lookup.
    String instanceName = target instanceof Component ? ((Component) target).getName() : "";
    int i;

    try {
      BeanInfo    bi = Introspector.getBeanInfo(target.getClass());
      PropertyDescriptor[] pds = bi.getPropertyDescriptors();
      PropertyDescriptor  currentPd;
      Class pdType;
      Class pdElemType;

      for (i=0; i<pds.length; i++) {
        currentPd = pds[i];
        pdType = currentPd.getPropertyType();

        // Introspector reports a null type for indexed properties that have no whole-array
        // accessors; these are skipped.
        if (pdType==null) continue;

        //simple property
        if (pdType == (stringClass != null ?
              stringClass : (stringClass = loadClass("java.lang.String")))) {
          translateStringProperty(target, instanceName,
                                  currentPd.getName(), currentPd.getReadMethod(),
                                  currentPd.getWriteMethod());
        //indexed property
        } else if (pdType.isArray()) {
          pdElemType = pdType.getComponentType();
          if ((stringClass != null ?
                stringClass : (stringClass = loadClass("java.lang.String"))).
                    isAssignableFrom(pdElemType)) {
            translateStringsProperty(target, instanceName,
                                     currentPd.getName(), currentPd.getReadMethod(),
                                     currentPd.getWriteMethod());
          } else if ((objectClass != null ?
                objectClass : (objectClass = loadClass("java.lang.Object"))).
                    isAssignableFrom(pdElemType)) {
            // Primitive arrays such as int[] fail the Object check and are not translated.
            translateObjectsProperty(target, instanceName,
                                     currentPd.getName(), currentPd.getReadMethod(),
                                     currentPd.getWriteMethod(), parent);
          }
        }
      }
    }
    catch (Exception e) {
      throw new RuntimeException("Could not translate a bean: " + e.getMessage());
    }
  }

  /**
   * Falls back to bean translation when the inherited handler declines the object, and always
   * reports the object as handled.
   */
  protected boolean doTranslateObject(Object target, RestrictObjectEventObject parent) {
    if (!super.doTranslateObject(target, parent))
      translateBean(target, parent);
    return true;
  }

  /**
   * List and Choice items are not bean properties, so they are rewritten here before the inherited
   * translation runs.
   */
  protected void translateObject(Object target, RestrictObjectEventObject parent) {
    if (target instanceof List) {
      if (doesTargetsMatch("List", "items")) {
        int i;
        java.awt.List  list = (java.awt.List) target;

        // Items are replaced one by one, keeping their positions.
        for (i=0; i<list.getItemCount(); i++)
          list.replaceItem(doTranslateString(target,
                                             list.getName(), "items",
                                             list.getItem(i)),
                           i);
      }
    } else if (target instanceof Choice) {
      if (doesTargetsMatch("Choice", "items")) {
        int i;
        Choice choice = (Choice) target;
        // Choice has no replace operation, so all items are translated first, the list is rebuilt,
        // and the old selection is restored by index (skipped when nothing was selected, index
        // -1).
        int selectedIndex = choice.getSelectedIndex();
        String[] items = new String[choice.getItemCount()];
        for (i=0; i<choice.getItemCount(); i++) {
          items[i] = doTranslateString(target,
                                       choice.getName(), "items",
                                       choice.getItem(i));
        }
        choice.removeAll();
        for (i=0; i<items.length; i++) {
          choice.add(items[i]);
        }
        if (selectedIndex >= 0) choice.select(selectedIndex);
      }
    } else translateBean(target, parent);

    // Runs for every branch, including after bean translation.
    super.translateObject(target, parent);
  }

  /**
   * Accepts LEFT_TO_RIGHT, RIGHT_TO_LEFT or any other int without checking it.
   */
  public void setNativeLayout(int layout) {
    nativeLayout=layout;
  }

  public int getNativeLayout() {
    return nativeLayout;
  }

  /// private routines

  private void mirrorNullLayout(Container container) {
    // Reflects each child's x position within the container width. For example, with width 200, a
    // child at x=10 that is 50 wide moves to 200-10-50 = 140; y is kept.
    int width = container.getBounds().width;
    int n = container.getComponentCount();
    Point p;
    Component c;

    for (int i=0; i<n; i++) {
      c = container.getComponent(i);
      p = c.getLocation();
      c.setLocation(width - p.x - c.getSize().width, p.y);
    }
  }

  /**
   * Reverses the child order by removing all children and adding them back last to first.
   */
  private void mirrorFlowLayout(FlowLayout layout, Container container) {
    int n = container.getComponentCount();
    Component[] components = new Component[n];

    for (int i=0; i<n; i++) components[i] = container.getComponent(i);
    container.removeAll();
    for (int i=n-1; i>=0; i--) container.add(components[i]);

    // LEFT and RIGHT are swapped; CENTER and the other alignments are kept as they are.
    switch (layout.getAlignment()) {
    case FlowLayout.LEFT:
      layout.setAlignment(FlowLayout.RIGHT);
      break;
    case FlowLayout.RIGHT:
      layout.setAlignment(FlowLayout.LEFT);
      break;
    }
  }

  /**
   * Reverses the children inside each row of the grid, taking the row length from the column
   * count.
   */
  private void mirrorGridLayout(GridLayout layout, Container container) {
    int cols = layout.getColumns();

    // With zero or one column, there is no horizontal order to reverse.
    if (cols <= 1) return;

    int n = container.getComponentCount();
    Component[] components = new Component[n];

    for (int i=0; i<n; i++) components[i] = container.getComponent(i);
    container.removeAll();

    int rows = layout.getRows();
    // a zero or too small row count must not drop any component
    if (rows * cols < n) rows = (n + cols - 1) / cols;

    // Rows are walked in order and columns backwards. For example, with 3 columns, 5 children and
    // rows 0, rows becomes 2 and the adding order is 2,1,0 then 4,3; index 5 is skipped because it
    // is past n.
    for (int i=0; i<rows; i++)
      for (int j=cols-1; j>=0; j--) {
        int k = i*cols + j;
        if (k < n) container.add(components[k]);
      }
  }

  /**
   * Mirrors a GridBagLayout in two passes. The first pass, over visible children, finds
   * tmpMaxGridX, the largest gridx plus column span. The second pass reflects each child's gridx
   * against that width and swaps left and right anchors.
   */
  private void mirrorGridBagLayout(GridBagLayout layout, Container container) {
    // Indexed by grid column and row positions, so every position plus span must fit in
    // MAXGRIDSIZE.
    int[] rowRightLimit = new int[MAXGRIDSIZE];
    int[] colBottomLimit = new int[MAXGRIDSIZE];
    int currentMaxGridX = -1, currentMaxGridY = -1, tmpMaxGridX, tmpMaxGridY;
    int gridWidth=0, gridHeight=0;
    GridBagConstraints constr;
    int gridX, gridY;

    /*
     * In this block we estimate tmpMaxGridX and tmpMaxGridY
     */
    {
      int i;
      Component[] components = container.getComponents();

      int tmpMax;

      tmpMaxGridX = 0;
      tmpMaxGridY = 0;

      for (i=0; i<components.length; i++) {
        // Invisible children do not count toward the grid width.
        if (!components[i].isVisible()) continue;
        constr = layout.getConstraints(components[i]);
        gridX = constr.gridx;
        gridY = constr.gridy;
        gridWidth = constr.gridwidth;
        if (gridWidth <= 0) gridWidth = 1;
        gridHeight = constr.gridheight;
        if (gridHeight <= 0) gridHeight = 1;

        // Mirroring needs absolute positions; a component with both gridx and gridy set to
        // RELATIVE (negative) cannot be mapped.
        if (gridX < 0 && gridY < 0)
          throw new RuntimeException("The constraint position is not absolute");

        tmpMax = gridX + gridWidth;
        // Raises tmpMaxGridX to the right edge of this cell if it is larger, so after the loop it
        // holds the maximum over visible children.
        for (; tmpMaxGridX < tmpMax; tmpMaxGridX++);
        tmpMax = gridY + gridHeight;
        for (; tmpMaxGridY < tmpMax; tmpMaxGridY++);

        for (int j=gridX; j<gridX+gridWidth; j++) {
          colBottomLimit[j] = gridY+gridHeight;
        }
        for (int j=gridY; j<gridY+gridHeight; j++) {
          rowRightLimit[j] = gridX+gridWidth;
        }

        if ((constr.gridheight == GridBagConstraints.REMAINDER) &&
            (constr.gridwidth == GridBagConstraints.REMAINDER)) {
          currentMaxGridX = -1;
          currentMaxGridY = -1;
        }

        if ((constr.gridheight == GridBagConstraints.REMAINDER) &&
            (currentMaxGridY < 0)) {
          currentMaxGridX = gridX + gridWidth;
        } else if ((constr.gridwidth == GridBagConstraints.REMAINDER) &&
                   (currentMaxGridX < 0)) {
          currentMaxGridY = gridY + gridHeight;
        }
      }
    }

    /*
     * In this block we mirror the grid column and
     * the horizontal anchor of every component
     */
    {
      int i;
      Component[] components = container.getComponents();
      // This pass covers all children, including invisible ones skipped when the width was
      // measured.
      for (i=0; i<components.length; i++) {
        constr = layout.getConstraints(components[i]);

        if (constr != null) {
          // A cell spanning w columns moves from x to width - x - w. For example, with width 4,
          // a one-column cell at column 0 becomes 3.
          int span = constr.gridwidth > 0 ? constr.gridwidth : 1;
          constr.gridx = tmpMaxGridX - constr.gridx - span;
          // Only horizontal anchors change; NORTH, SOUTH, CENTER and other values are kept.
          switch (constr.anchor) {
          case GridBagConstraints.WEST:
            constr.anchor = GridBagConstraints.EAST;
            break;
          case GridBagConstraints.EAST:
            constr.anchor = GridBagConstraints.WEST;
            break;
          case GridBagConstraints.NORTHWEST:
            constr.anchor = GridBagConstraints.NORTHEAST;
            break;
          case GridBagConstraints.NORTHEAST:
            constr.anchor = GridBagConstraints.NORTHWEST;
            break;
          case GridBagConstraints.SOUTHWEST:
            constr.anchor = GridBagConstraints.SOUTHEAST;
            break;
          case GridBagConstraints.SOUTHEAST:
            constr.anchor = GridBagConstraints.SOUTHWEST;
            break;
          }
          // GridBagLayout hands out a copy of the constraints, so the edited copy must be stored
          // back to take effect.
          layout.setConstraints(components[i], constr);
        }
      }
    }
  }

  /*
   * Mirrors the specified container.
   *
   * @param container the container to be mirrored
   *
   * @see Translator#setMirror
   */
  protected void checkLayout(Container container) {
    // Mirrors only when mirroring is enabled and the recorded direction differs from the
    // dictionary's current one. Until hostTranslated records the new flag, each call mirrors
    // again.
    if (mirror && mirrored != getDictionary().getBidirectional())
      mirrorContainer(container);
  }

  /** Not an API method */
  protected void hostTranslated() {
    // Records the current direction so that later checkLayout calls do not mirror a second time.
    mirrored = getDictionary().getBidirectional();
  }

  /**
   * Mirros the specified container.
   *
   * @param container the container to be mirrored
   *
   * @see Translator#setMirror
   */
  protected void mirrorContainer(Container container) {
    // Chooses a strategy by layout manager. The Bidi layouts mirror themselves and are tested
    // before the standard ones, so a BidiGridBagLayout never reaches the plain GridBagLayout
    // branch. Other layout managers are left unchanged.
    if (container.getLayout()==null) {
      mirrorNullLayout(container);
    } else if (container.getLayout() instanceof BidiBorderLayout) {
      ((BidiBorderLayout)container.getLayout()).mirror();
    } else if (container.getLayout() instanceof BidiGridBagLayout) {
      ((BidiGridBagLayout)container.getLayout()).mirror(container);
    } else if (container.getLayout() instanceof FlowLayout) {
      mirrorFlowLayout((FlowLayout) container.getLayout(), container);
    } else if (container.getLayout() instanceof GridLayout) {
      mirrorGridLayout((GridLayout) container.getLayout(), container);
    } else if (container.getLayout() instanceof GridBagLayout) {
      mirrorGridBagLayout((GridBagLayout)container.getLayout(), container);
    }
  }

  /**
   * Setter[Method] for the <code>mirror</code> property.
   *
   * @param value<br>
   * <code>true</code> to automatically mirror a container on translator's
   * translating calls, <code>false</code> otherwise
   */
  public void setMirror(boolean value) {
    mirror = value;
  }

  /**
   * Getter[Method] for the <code>mirror</code> property.
   *
   * @return
   * <code>true</code> if the translator automatically mirrors containers,
   * <code>false</code> otherwise
   */
  public boolean getMirror() {
    return mirror;
  }

  /**
   * Turns a missing class into an unchecked NoClassDefFoundError so that callers need not declare
   * the checked exception.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch(ClassNotFoundException cnfe) {
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }
}
