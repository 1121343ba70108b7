/*
 * Holds one element placed in a boolean logic layout: which grid, row and column it sits in, its
 * icon type (one of the ICON_ codes), its icon number or parameter, a subtype, a cell number and a
 * current float value. Every field is public and also has a plain getter and setter, so callers
 * may use either.
 */
package obronex.v2k.servicetool.widgets.BooleanLogic;

public class BooleanCell {

  public byte grid;
  public int objecttype; // icon type
  public int objectnumber; //icon number/ parameter
  public int row;
  public int col;
  public int cellnumber;
  public float value;
  public byte subtype;
  
  /**
   * Untyped slot for extra per-cell data; it starts null and nothing in this class sets it.
   */
  public Object Properties = null;
  //element type
  public static final int ICON_INPUT_MEASUREMENT = 1;
  public static final int ICON_INPUT_CONSTANT    = 2;
  public static final int ICON_INPUT_VARIABLE    = 3;
  public static final int ICON_OUTPUT_VALUE      = 4;
  public static final int ICON_OUTPUT_VARIABLE   = 5;
  public static final int ICON_FUNC_DELAY        = 20;
  
  public BooleanCell()
  {
  }

  /**
   * The cell number is set to 0 here, and value stays 0 until setCellbumber and setActualValue are
   * called.
   */
  public BooleanCell( byte grid, int row, int col, int objecttype, int objectnumber, byte subtype)
  {
    this.grid          = grid;
    this.row           = row;
    this.col           = col;
    this.objecttype    = objecttype;
    this.objectnumber  = objectnumber;
    this.subtype       = subtype;
    cellnumber         = 0;
  }

  public byte getSubType()
  {
    return subtype;
  }
  
  public void setSubType( byte subtype)
  {
    this.subtype = subtype;
  }
  
  public byte getGrid()
  {
    return grid;
  }
  
  public void setGrid( byte grid)
  {
    this.grid = grid;
  }
  
  public int getIconType()
  {
    return objecttype;
  }

  public void setIconType( int objecttype)
  {
    this.objecttype = objecttype;
  }

  public int getIconNumber()
  {
    return objectnumber;
  }
  
  public void setIconNumber( int objectnumber)
  {
    // Stores the argument plus one, so setIconNumber(4) followed by getIconNumber() returns 5.
    this.objectnumber = objectnumber+1;
  }

  public int getParameter()
  {
    return objectnumber;
  }
  
  /**
   * Writes the same field as setIconNumber, but without adding one: setParameter(4) then
   * getParameter() returns 4.
   */
  public void setParameter( int objectnumber)
  {
    this.objectnumber = objectnumber;
  }

  public int getRow()
  {
    return row;
  }

  public int getCol()
  {
    return col;
  }
  
  public int getCellnumber()
  {
    return cellnumber;
  }
  
  public void setCellbumber( int cellnumber)
  {
    this.cellnumber = cellnumber;
  }
  
  public float getActualValue()
  {
    return value;
  }
  
  public void setActualValue( float value)
  {
    this.value = value;
  }

}
