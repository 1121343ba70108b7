/*
 * Writes every data object in a collection to its device variable, in enumeration order. Attribute
 * and memory-backed kinds are written one at a time, and the first failed write ends the run with
 * false. Device-stored kinds are gathered into two parallel vectors and sent in a single
 * racMultipleWriteValue call after the loop. The result is the outcome of the last DnRac call
 * made.
 */
package obronex.v2k.servicetool.bom.commands;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.DnDataObjectCollection;
import obronex.v2k.servicetool.bom.DnDataObjectDecorator;
import obronex.v2k.servicetool.bom.datatypes.DnDataObjectImpl;
import obronex.v2k.servicetool.bom.lookup.ParseVariableRef;
import obronex.v2k.servicetool.com.DnCidVidType;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.com.DnRac;
import obronex.v2k.servicetool.com.DnRacValue;
import obronex.v2k.servicetool.util.ErrorHandler;

import java.util.Enumeration;

public class DnCommandWriteValues extends DnCommandImpl 
{
	private DnDataObjectCollection dataObjectCollection;
	
	public DnCommandWriteValues(int priority, DnDataObjectCollection dataObjectCollection) {
		super(priority);
		this.dataObjectCollection = dataObjectCollection; 
	}

	public boolean execute() 
	{
		boolean b = false;
		
		try{
			
			DnRac rac = DnComManager.instance().getRac();
			DnCidVidType identifier = null;
			DnDataObjectDecorator dataObjectDecorator = null;
			Vector multipleIdentifiers = new Vector();
			Vector multipleVariableValues = new Vector();
			DnDataObjectImpl d = null;
			
			for (Enumeration e = dataObjectCollection.getCollection().elements(); e.hasMoreElements();)
			{
				dataObjectDecorator = (DnDataObjectDecorator) e.nextElement();
				d = (DnDataObjectImpl) dataObjectDecorator.getDataObject();
			
			
				ParseVariableRef mvRef = new ParseVariableRef();
			
				if(mvRef.parse(dataObjectDecorator.getIdentifier()))
					identifier = mvRef.createDnCidVidType();
				else
					identifier = null;
			
				// An unparsable identifier ends the run and returns b as it stands, which is true
				// if an earlier attribute or value write succeeded.
				if(identifier == null)
				{
					ErrorHandler.report(ErrorHandler.ERROR,"Could not lookup the address of the variable", mvRef.toString());
					return b;
				}
			
			
				switch(mvRef.getStorageCommand())
				{
					case ParseVariableRef.ENUM_ATTR:
						// Each item is wrapped in a new DnRacValue before sending.
						b = rac.racPutAttr(new DnDid(identifier.getDid()), identifier, new DnRacValue(d));
						if (b == false)
						{
							return b;
						}
						
						break;
					case ParseVariableRef.ENUM_RM_WM:
					case ParseVariableRef.ENUM_RD_WM:
						b = rac.racPutValue(new DnDid(identifier.getDid()), identifier, new DnRacValue(d));
						if (b == false)
						{
							return b;
						}
						
						break;
					
					case ParseVariableRef.ENUM_RD_WD:
					case ParseVariableRef.ENUM_RM_WD:
						// collected and written together after the loop
						multipleIdentifiers.add(identifier);
						multipleVariableValues.add(d);
					
						break;
				}
			}
			
			// With no device-stored items, b is the last put result, or false for an empty
			// collection.
			if (multipleIdentifiers.size() != 0)
			{
				// The device comes from the identifier of the last item enumerated, so all
				// gathered items go to that one device; for example, items for devices 5 and then
				// 6 are both sent to 6.
				b = rac.racMultipleWriteValue(new DnDid(identifier.getDid()), multipleIdentifiers, multipleVariableValues);	
			}
		}
		catch(Exception e){
			ErrorHandler.report(ErrorHandler.ERROR,"DnCommandWriteValues exception", e);
		}
		finally{

			return b;
		}
	}
	
	public int getCommandType() 
	{
		// DnCommandWriteValue returns the same type, 2.
		return 2;
	}
	
}
