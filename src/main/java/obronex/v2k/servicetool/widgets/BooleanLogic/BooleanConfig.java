/*
 * Describes the size and contents of a boolean logic layout: a version, the number of grids, rows
 * and columns, and the counts of inputs, outputs, constants and variables, all held in public
 * fields. It also holds the full table of element type codes: inputs and outputs 1 to 5, functions
 * 11 to 23, 99 for the unknown function, and connector pieces 250 to 255.
 */
package obronex.v2k.servicetool.widgets.BooleanLogic;

public class BooleanConfig {

  public int version;
  public int no_of_grids;
  public int no_of_rows;
  public int no_of_cols;
  public int no_of_inputs;
  public int no_of_outputs;
  public int no_of_constants;
  public int no_of_variables;
  
  /**
   * Every count starts at zero, which is also Java's default for int fields.
   */
  public BooleanConfig()
  {
    version = 0;
    no_of_grids=0;
    no_of_rows=0;
    no_of_cols=0;
    no_of_inputs=0;
    no_of_outputs=0;   
    no_of_constants=0;
    no_of_variables=0;   
  }
 

  //element types
  public static final int ICON_INPUT_MEASUREMENT = 1;
  public static final int ICON_INPUT_CONSTANT    = 2;
  public static final int ICON_INPUT_VARIABLE    = 3;
  public static final int ICON_OUTPUT_VALUE      = 4;
  public static final int ICON_OUTPUT_VARIABLE   = 5;
  public static final int ICON_FUNC_ADD          = 11;
  public static final int ICON_FUNC_SUB          = 12;
  public static final int ICON_FUNC_MUL          = 13;
  public static final int ICON_FUNC_DIV          = 14;
  public static final int ICON_FUNC_GT           = 15;
  public static final int ICON_FUNC_GTEQ         = 16;
  public static final int ICON_FUNC_AND          = 17;
  public static final int ICON_FUNC_OR           = 18;
  public static final int ICON_FUNC_NOT          = 19;
  public static final int ICON_FUNC_DELAY        = 20;
  public static final int ICON_FUNC_MIN          = 21;
  public static final int ICON_FUNC_MAX          = 22;
  public static final int ICON_FUNC_AVR          = 23;  
  public static final int ICON_FUNC_UNKNOWN      = 99;

  /**
   * The connector codes sit at the top of the range, apart from the element codes, and no code
   * here is above 255.
   */
  public static final int ICON_CONNECT_UPPER_EDGE  = 250;
  public static final int ICON_CONNECT_SPLIT       = 251;
  public static final int ICON_CONNECT_DOUBLE      = 252;
  public static final int ICON_CONNECT_LOWER_EDGE  = 253;
  public static final int ICON_CONNECT_DOWN        = 254;
  public static final int ICON_CONNECT_STAIGHT     = 255;
  
}
