/*
 * Holds a grid of printable cells, row by row. Each row carries its own header, enabled flag and
 * two row-level strings, and each cell carries text, an address, a unit format, assignment
 * addresses and several string and level attributes. Every row and cell accessor goes through
 * getRowData and then getElementData, which create missing rows and cells on demand, so reads as
 * well as writes can lengthen the grid. The column count is widened only by text and address
 * writes. The attached PrintDataExtendedInfo sets the table type, and for group-selection tables
 * getElementText reformats the first three columns on the way out.
 */
package obronex.v2k.servicetool.util;

import com.sun.java.util.collections.Vector;

import obronex.servicetool.businessLayer.ak2.units.Unit;
import obronex.v2k.servicetool.applicationlayer.units.UnitFormat;

import java.text.Format;

public class PrintData implements Cloneable{
   	 /**
   	  * Header text; empty until the first setHeader call, after which further headers are appended
   	  * to it.
   	  */
   	 private String viewName="";
     private String id="";

     /**
      * One RowData per row, indexed by row number; gaps are filled lazily by getRowData.
      */
     private Vector rowdata = new Vector();
     /**
      * Highest column index written through setElementText or setAdress, plus one; the other
      * setters leave it unchanged.
      */
     private int noOfCols=0;
     private boolean isTableVisible=false;

     /**
      * Table-type settings read by getElementText to decide whether group-selection formatting
      * applies.
      */
     public PrintDataExtendedInfo printDataInformation = new PrintDataExtendedInfo();

  /**
   * Static, so the count is shared by every PrintData instance and grows with each
   * ElementData.reset call in any of them.
   */
  private static  int elementResetCounter; public int getResetCounter() { return elementResetCounter; }

  /**
   * Copies the rows through RowData.deepclone, plus the header, id, column count and table flag,
   * into a fresh object; the copy gets its own new PrintDataExtendedInfo and a zero printout row
   * count rather than this object's values.
   */
  public PrintData deepclone() {
    PrintData copy = new PrintData();
    for(int i = 0; i < this.rowdata.size(); i++){
      copy.rowdata.add(((RowData)this.rowdata.get(i)).deepclone());
    }
    copy.viewName = this.viewName;
    copy.id = this.id;
    copy.noOfCols = this.noOfCols;
    copy.isTableVisible = this.isTableVisible;
    return copy;
  }

   public void generateTable()
   {
	   
   }

   //line on printout
   private int RowsOnPrintout=0;

   public int getRowsOnPrintout(){
	   return RowsOnPrintout;
   }

   public void setRowsOnPrintout(int rowsOnPrintout){
	   this.RowsOnPrintout = rowsOnPrintout;
   }

   public void setId(String id){
       this.id = id;
   }

   public String getId(){
       return id;
   }

   /**
    * Appends rather than replaces: after setHeader("A") and setHeader("B") the header is "A, B".
    */
   public void setHeader(String header){
       if(viewName.compareTo("")==0)
           viewName = header;
       else
           viewName = viewName +", "+header;

   }

   public String getHeader(){
       return viewName;
   }


   public void setTableVisible(boolean isTableVisible){
       this.isTableVisible = isTableVisible;
   }

   public boolean isTableVisible(){
       return isTableVisible;
   }

   /**
    * Counts the rows whose line flag is enabled among the rows that currently exist; rows that
    * were created but never enabled are not counted.
    */
   public int getNoOfVisibleRows()  {
        int validcounter = 0;
        int i;
        for(i = 0; i < getNoOfRows(); i++)
        {
            if(isVisibleLine(i)) {
				validcounter++;
		    }
      }
      return validcounter;
   }

   public int getNoOfRows() {
       return rowdata.size();
   }

   public int getNoOfCols() {
       return noOfCols;
   }

   public void setRowHeader(int row, String header) {
      getRowData(row).addRowHeader(header);
   }

   public String getRowHeader(int row) {
       return getRowData(row).getRowHeader();
   }

   /**
    * Widens the column count when writing past it, e.g. writing column 4 when noOfCols is 2 sets
    * it to 5; the row and cell are created if absent.
    */
   public void setElementText(int row, int col, String label) {

	   if((col+1) > noOfCols)
           noOfCols = col+1;

       getRowData(row).setElemetText(col, label);
   }

   /**
    * Null or empty text is returned untouched. For group-selection tables, column 0 is parsed as a
    * long and shown as device id and name. Column 1 maps 1..6 to the letters A..F, so "3" becomes
    * "C" and "7" stays "7". Column 2 is parsed as a long and shown in minutes. Non-numeric text in
    * these columns makes the parse throw NumberFormatException.
    */
   public String getElementText(int row, int col) {

		String    returnText = getRowData(row).getElementText(col);
		Format    unitFormat;

		if((returnText != null)&&(!returnText.equals(""))){
			if (printDataInformation.compareTableTypes(PrintDataExtendedInfo.GROUPSELECTION)){
				if(col == 0) {
					unitFormat = new UnitFormat( obronex.servicetool.businessLayer.ak2.units.Unit.DEVICE_ID_AND_NAME).createFormat();
					returnText = unitFormat.format(Long.valueOf(Long.parseLong(returnText)));
				}else if(col == 1) {
					switch(Integer.parseInt(returnText)){
						case 1:  returnText = "A"; break;
						case 2:  returnText = "B"; break;
						case 3:  returnText = "C"; break;
						case 4:  returnText = "D"; break;
						case 5:  returnText = "E"; break;
						case 6:  returnText = "F"; break;
					}
				}else if(col == 2){
					unitFormat = new UnitFormat(Unit.MINUTES).createFormat();
					returnText = unitFormat.format(Long.valueOf(Long.parseLong(returnText)));
				}
			}
		}
		return returnText;
   }

   public void setElementSpecialType(int row, int col, int type) {
	   getRowData(row).setElementSpecialType(col,type);
  }

   public int getElementSpecialType(int row, int col) {
      return getRowData(row).getElementSpecialType(col);
   }

   public void enableElement(int row, int col, boolean enable) {
      getRowData(row).enableElement(col,enable);
   }

   public boolean isVisibleElement(int row, int col) {
      return getRowData(row).getenableElement(col);
   }


   public void enableline(int row, boolean lineEnabled) {
        getRowData(row).enableline(lineEnabled);
   }

   public boolean isVisibleLine(int row) {
       return getRowData(row).getenableLine();
   }

   /**
    * Walks all noOfCols columns, so as a side effect the row's cell list is padded up to that
    * width.
    */
   public int getNoOfEnabledElements(int row) {
  	int   validcounter = 0;

       for(int i = 0; i < getNoOfCols(); i++)
           if(getRowData(row).getElementData(i).getenableElement()) {
			   validcounter++;
		   }
       return validcounter;
	}

   /**
    * Same column widening as setElementText; the address replaces any earlier one for the cell.
    */
   public void setAdress(int row, int col, String adress) {

	   if((col+1) > noOfCols)
           noOfCols = col+1;

       getRowData(row).setAdress(col,adress);
   }

   public String getAdress(int row, int col) {
       return getRowData(row).getAdress(col);
   }

   public void setUnit(int row, int col, Format unitFormat) {
       getRowData(row).setUnit(col,unitFormat);
  }

  public Format getUnit(int row, int col) {
      return getRowData(row).getUnit(col);
  }


  /**
   * Appends one more address to the cell's list; getAssignAdd reads them back by zero-based
   * position in insertion order.
   */
  public void addAssignAdd(int row, int col, String adress) {
       getRowData(row).addAssignAdd(col, adress);
  }

  public String getAssignAdd(int row, int col, int no){
	  return getRowData(row).getAssignAdd(col, no);
  }

  public String getPMRead(int row, int col) {
      return getRowData(row).getPMRead(col);
  }

  public String getPMShow(int row, int col) {
      return getRowData(row).getPMShow(col);
  }

  public String getDependant(int row, int col) {
      return getRowData(row).getDependant(col);
  }

  public void setType(int row, int col, String type) {
       getRowData(row).setType(col,type);
  }

  public String getType(int row, int col) {
      return getRowData(row).getType(col);
  }

  public void setPMRead(int row, int col, String pm){
 	 getRowData(row).setPMRead(col,pm);
  }

  public void setPMShow(int row, int col, String pm){
	 getRowData(row).setPMShow(col,pm);
  }

  public void setDependant(int row, int col, String pm){
	 getRowData(row).setDependant(col,pm);
  }

  public int getWriteLevel(int row, int col) {
	   return getRowData(row).getElementData(col).getWriteLevel();
  }

  public void setWriteLevel(int row, int col,int level){
 	  getRowData(row).getElementData(col).setWriteLevel(level);
  }

  /**
   * Row-level PM strings, stored on RowData and kept apart from the per-cell ones set through
   * setPMRead(row, col, pm).
   */
  public  String getPMRead(int row){
    return getRowData(row).getPMRead();
  }

  public  void setPMRead(int row, String PMRead){
 	  getRowData(row).setPMRead(PMRead);
   }

  public  String getPMShow(int row){
      return getRowData(row).getPMShow();
   }

  public void setPMShow(int row, String PMShow){
   	  getRowData(row).setPMShow(PMShow);
  }



  /**
   * Appends empty rows until index exists and replaces a null slot, so callers always receive a
   * row object; e.g. index 5 on an empty list adds six rows.
   */
  private RowData getRowData(int index){
	  while(rowdata.size()<=index){
         rowdata.add(new RowData());
	  }

      if(rowdata.get(index) == null){
          rowdata.set(index, new RowData());
	  }

      return (RowData)rowdata.get(index);
  }


  /**
   * Reads the row's enabled flag directly; like the other readers, it creates the row if it does
   * not exist.
   */
  public boolean isRowValid(int rowNumber) {

      return getRowData(rowNumber).lineEnabled;
  }



  /**
   * Out-of-range rows are ignored; removing a row shifts every later row down one index.
   */
  public void removeRow(int rowNumber){
	  if(rowdata.size() > rowNumber)
		  rowdata.remove(rowNumber);
  }


  /**
   * Resets each existing cell of an existing row in place, keeping the row in its slot; the header
   * and row-level flags are left as they are.
   */
  public void cleanRow(int rowNumber){
	  if(rowdata.size() > rowNumber){
		  RowData row = getRowData(rowNumber);
		  for ( int nCol=0;  nCol < row.elementdata.size();nCol++) {
			row.getElementData(nCol).reset();

		  }
	  }
  }
  //data row class
  public class RowData {

     /**
      * Cells of this row by column index, padded lazily by getElementData.
      */
     private Vector elementdata = new Vector();
     /**
      * Rows start disabled, so they are not counted as visible until enableline(row, true) is
      * called.
      */
     private boolean lineEnabled = false;
     private String rowHeader = null;

     private String PMRead = null;
     private String PMShow = null;

     public RowData() {
     }

     /**
      * Copies the cells through ElementData.deepclone, plus the enabled flag and header; the
      * row-level PM strings are not carried into the copy.
      */
     public RowData deepclone() {
       RowData copy = new RowData();
       for(int i = 0; i < this.elementdata.size(); i++){
         copy.elementdata.add(((ElementData)this.elementdata.get(i)).deepclone());
       }
       copy.lineEnabled = this.lineEnabled;
       copy.rowHeader = this.rowHeader;
       return copy;
     }

     public String getPMRead(){
	    return PMRead;
     }

	  public void setPMRead(String PMRead){
		  this.PMRead = PMRead;
	  }

      public String getPMShow(){
	    return PMShow;
      }

	  public void setPMShow(String PMShow){
		  this.PMShow = PMShow;
	  }

     private void setElementSpecialType(int col, int type) {
        getElementData(col).setElementSpecialType(type);
    }

	 private int getElementSpecialType(int col) {
       return getElementData(col).getElementSpecialType();
     }

	 private void setAdress(int col, String adress) {
       getElementData(col).addAdress(adress);
	 }

	 private String getAdress(int col) {
       return getElementData(col).getAdress();
	 }

     private void addRowHeader(String rowHeader) {

         this.rowHeader = rowHeader;
     }

	 private String getRowHeader() {
         return rowHeader;
     }

     private void enableElement(int col, boolean enable) {
        getElementData(col).enableElement(enable);
     }

     private boolean getenableElement(int col) {
         return getElementData(col).getenableElement();
     }



     private void enableline(boolean lineEnabled) {
		this.lineEnabled = lineEnabled;
     }


	 private boolean getenableLine() {
		return lineEnabled;
	 }

     private void setElemetText(int col, String name) {
         getElementData(col).setElementText(name);
     }

     private String getElementText(int col){
       return getElementData(col).getElementText();
     }

	 private void setUnit(int col, Format unitFormat) {
       getElementData(col).setUnit(unitFormat);
	 }

	 private Format getUnit(int col) {
	     return getElementData(col).getUnit();
	 }

      private String getPMRead(int col) {
	     return getElementData(col).getPMRead();
      }

 	private String getPMShow(int col) {
   	   return getElementData(col).getPMShow();
 	}

	private String getDependant(int col) {
 	   return getElementData(col).getDependant();
	}

	private void setType(int col, String type) {
  	   getElementData(col).setType(type);
  	}

	private String getType(int col) {
  	   return getElementData(col).getType();
  	}

	private void addAssignAdd(int col, String add) {
     getElementData(col).addAssignAdd(add);
      }

     private String getAssignAdd(int col,  int no) {
        return getElementData(col).getAssignAdd(no);
    }


	private void setPMRead(int col, String pm) {
		   getElementData(col).setPMRead(pm);
	}

    private void setPMShow(int col, String pm) {
  		   getElementData(col).setPMShow(pm);
  	}

    private void setDependant(int col, String pm) {
  		   getElementData(col).setDependant(pm);
  	}

    public int getWriteLevel(int col){
	    return getElementData(col).getWriteLevel();
    }

    public void setWriteLevel(int col, int level) {
        getElementData(col).setWriteLevel(level);
    }

    private void addElementData(int index, ElementData data){
        elementdata.set(index, data);
      }

      /**
       * Same lazy growth as getRowData, one level down: missing cells up to index are appended and
       * a null slot is refilled.
       */
      private ElementData getElementData(int index){

        while(elementdata.size() <= index){
          elementdata.add(new ElementData());
        }

        if(elementdata.get(index) == null){
          elementdata.set(index, new ElementData());
        }


        return (ElementData) elementdata.get(index);
      }


     }

   /**
    * One cell; as a non-static inner class, its reset can update the outer class's shared reset
    * counter.
    */
   public class ElementData {
         private String adress = "";
	     private String text = "";
	     /**
	      * Cells without an explicit unit use the UNKNOWN unit format.
	      */
	     private Format unitFormat = new UnitFormat(Unit.UNKNOWN).createFormat();
	     private String PMShow=null;
	     private String Dependant=null;
	     private String PMRead=null;
	     private String type=null;
	     private int writeLevel=0;
         private boolean elementEnabled = false;


	     private Vector assignadds = new Vector();
	     /**
	      * Stays -1 until setElementSpecialType is called.
	      */
	     private int specialElement=-1;

	     public ElementData()
	     {

	     }

	     /**
	      * Text and type are passed through LanguageManager translation; the address and format
	      * are stored as given.
	      */
	     public ElementData(String adress,  String text, Format unitFormat, String type)
	     {
	        this.adress = adress;
       		this.text = LanguageManager.instance().simpleTranslate(text);
	        this.unitFormat = unitFormat;
			this.type = LanguageManager.instance().simpleTranslate(type);
	     }


	     /**
	      * Copies the string fields, the format reference and the enabled flag; write level,
	      * special type and assignment addresses start at their defaults in the copy.
	      */
	     public ElementData deepclone() {
	      	ElementData copy = new ElementData();
      		copy.adress = this.adress;
        	copy.text = this.text;
        	copy.unitFormat = this.unitFormat;
      		copy.PMShow = this.PMShow;
        	copy.Dependant = this.Dependant;
      		copy.PMRead = this.PMRead;
        	copy.type = this.type;
        	copy.elementEnabled = this.elementEnabled;
        	return copy;
	     }

         /**
          * Empties assignadds, so a reset cell starts with no assignment addresses.
          */
         public void reset() {
        	// Clears the address and the PM, dependant and type strings; text, unit format,
        	// enabled flag, write level and special type are kept.
        	elementResetCounter++;
	        adress =null;
	        PMShow = null;
	        Dependant = null;
       		PMRead =  null;
		    type = null;
	        assignadds = new Vector();
         }

         public void setElementSpecialType( int specialElement){
  	        this.specialElement=specialElement;
        }

      	public int getElementSpecialType(){
    	     return specialElement;
        }

        public void addAdress(String adress){
             this.adress = adress;
        }

         public void enableElement(boolean enable) {
	       this.elementEnabled = enable;
         }

         public boolean getenableElement() {
 	       return elementEnabled;
         }

	     public String getAdress(){
	           return adress;
	     }

	     /**
	      * Every text write is translated, so getElementText returns the translated form.
	      */
	     public void setElementText(String text) {
	     	this.text = LanguageManager.instance().simpleTranslate(text);
     	}

		public String getElementText(){
   			   return text;
 		}

		 public Format getUnit(){
	  		   return unitFormat;
	  	}

		 public  String getPMRead(){
		    return PMRead;
		  }

		public  String getPMShow(){
		 	   return PMShow;
       	}

		public String getDependant(){
		 	   return Dependant;
       	}

		public String getType(){
	  		   return type;
  		}

		public void setUnit( Format unitFormat){
	  		   this.unitFormat = unitFormat;
		}

		public void setPMRead(String pm){
			   PMRead = pm;
  		}

		public void setPMShow(String pm){
			   PMShow = pm;
  		}

		public void setDependant(String dependant){
			   Dependant = dependant;
  		}

	   public void setType(String type){
		   	   this.type = type;
  	   }

	   public int getWriteLevel(){
		     return writeLevel;
  	   }

	   public void setWriteLevel(int writeLevel){
		     this.writeLevel=writeLevel;
  	   }


     	public void addAssignAdd(String add){
   	     assignadds.add(add);
        }

     	public String getAssignAdd(int no){
    	    return (String) assignadds.get(no);
        }


     }//elementData

 }
