package obronex.v2k.servicetool.parser;

/**
 * Tag names shared by the parsers; values with the ak2 prefix match qualified names, not local
 * names.
 */
public interface TagConst {
    /** Div tag. **/
    public final static String WINDOW = "div";

    /**
     * Qualified button tag name with the ak2 prefix.
     */
    public final static String BUTTON = "ak2:btn";

    /** Html tag. **/
    public final static String HTML = "html";

    /** Head tag. **/
    public final static String HEAD = "head";

    /** Body tag. **/
    public final static String BODY = "body";

    /** Html tag for select form. **/
    public final static String FORM = "form";

    /** Html tag for select. **/
    public final static String SELECT = "select";

    /** Html tag for spans. **/
    public final static String SPAN = "span";

    /** Html tag for paragraphs. **/
    public final static String P = "p";

    /** Html tag for heading 1. **/
    public final static String H1 = "h1";

    /** Html tag for heading 2. **/
    public final static String H2 = "h2";

    /** Html tag for table cell. **/
    public final static String TD = "td";

    /** Html tag for table row. **/
    public final static String TR = "tr";

    /** Html tag for table head. **/
    public final static String TH = "th";

    /** Html tag for objects. **/
    public final static String OBJECT = "object";

    /** Html tag for object parameters. **/
    public final static String PARAM = "param";

    /** Html tag for items. **/
    public final static String OPTION = "option";

    /** Html tag for table. **/
    public final static String TABLE = "table";

    /** Html tag for inputs. **/
    public final static String INPUT = "input";

    /** Html tag for images. **/
    public final static String IMG = "img";

    /** Html tag for anchors. **/
    public final static String A = "a";

    /** Html tag for dialogs. **/
    public final static String DIALOG = "dialog";

    /** Root tag. **/
    public final static String ROOT = "root";

    /** Servicetool tag. **/
    public final static String SERVICETOOL = "ak2:servicetool";

    /** Tag for split. **/
    public final static String SPLIT = "ak2:split";

    /** Splitelement tag. **/
    public final static String SPLITELEMENT = "splitelement";
}
