/*
 * Sorts SelectparameterDE rows by component name, ascending or descending according to the flag
 * given to the constructor, and also holds a column index with a getter and setter. Both arguments
 * to compare must be SelectparameterDE, or the casts throw ClassCastException.
 */
package obronex.v2k.servicetool.widgets.SelectParameter.Utility;

import obronex.v2k.servicetool.widgets.SelectParameter.domain.SelectparameterDE;

import java.util.Comparator;

public class SortData implements Comparator{

protected boolean isSortAsc; //Class Variables for storing values
protected Integer columnIndex;

public SortData(boolean sortAsc, Integer columnIndex)		//Consructor to store values
 
{
 this.isSortAsc = sortAsc;
 this.columnIndex = columnIndex;
}
	
	// string componet name
	@Override	
	 public int compare(Object o1, Object o2) 
	{
		int resultComparison=0;
		SelectparameterDE element1 =(SelectparameterDE)o1;	
		SelectparameterDE element2 =(SelectparameterDE)o2; 
	
//for String values
		if((element1.getM_componentName() instanceof String) && (element2.getM_componentName() instanceof String))
		{
			
			String componetnName1 =  element1.getM_componentName();
	        String componetnName2 =  element2.getM_componentName() ;
			resultComparison = componetnName1.compareTo(componetnName2);//it compare based on ASCIIvalues
			
	        if(!isSortAsc  )
		   resultComparison = -resultComparison ; 
		    }
	     return resultComparison;
     }
	
	public Integer getColumnIndex() {
		return columnIndex;
	}
	public void setColumnIndex(Integer columnIndex) {
		this.columnIndex = columnIndex;
	}
	
}
