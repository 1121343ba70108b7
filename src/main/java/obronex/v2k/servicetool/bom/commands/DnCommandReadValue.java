package obronex.v2k.servicetool.bom.commands;

import obronex.v2k.servicetool.bom.DnDataObject;
import obronex.v2k.servicetool.bom.lookup.ParseVariableRef;
import obronex.v2k.servicetool.com.DnCidVidType;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.com.DnRac;
import obronex.v2k.servicetool.com.DnRacValue;
import obronex.v2k.servicetool.util.ErrorHandler;

/**
 * Reads one data object from its device, choosing attribute, memory or database read by the
 * storage command of its parsed identifier, and hands the result to the data object.
 */
public class DnCommandReadValue extends DnCommandImpl {
	private DnDataObject dataObjectDecorator;

	public DnCommandReadValue(int priority, DnDataObject dataObjectDecorator) {
		super(priority);
		this.dataObjectDecorator = dataObjectDecorator;
	}

	public boolean execute() {
		// b stays false for a storage command that the switch does not list, so such a reference
		// is never read.
		boolean b = false;

		try{

			DnRac rac = DnComManager.instance().getRac();
			DnCidVidType identifier = null;

			ParseVariableRef mvRef = new ParseVariableRef();

			// An unparsable reference and one that yields no identifier are reported the same way.
			if(mvRef.parse(dataObjectDecorator.getIdentifier()))
				identifier = mvRef.createDnCidVidType();
			else
				identifier = null;

			if(identifier == null){
				ErrorHandler.report(ErrorHandler.ERROR,"Could not lookup the address of the variable", mvRef.toString());
				return b;
			}

			DnRacValue d = new DnRacValue(); // Used to return data.
			// The read part of the storage command decides: RM-* reads memory, RD-* the database.
			switch(mvRef.getStorageCommand()) {
				case ParseVariableRef.ENUM_ATTR:
					// The device is taken from the parsed identifier, not from the current device.
					b = rac.racGetAttr(new DnDid(identifier.getDid()), identifier, d);
					break;
				case ParseVariableRef.ENUM_RM_WM:
				case ParseVariableRef.ENUM_RM_WD:
					b = rac.racGetValue(new DnDid(identifier.getDid()), identifier, d);
					break;
				case ParseVariableRef.ENUM_RD_WD:
				case ParseVariableRef.ENUM_RD_WM:
					b = rac.racReadValue(new DnDid(identifier.getDid()), identifier, d);
					break;
			}
			// The data object changes only on a successful read; after a failure it keeps its
			// earlier value.
			if (b) {
				dataObjectDecorator.setDataObject(d.getValue());
			}
		}catch(Exception e){
			// An exception is reported, and b is returned as it stood when the exception was
			// thrown.
			ErrorHandler.report(ErrorHandler.ERROR,"DnCommandReadValue exception", e);
		}
		return b;
	}

	/**
	 * Reads share type 1, so DnBomCommandManager.clear(1) drops queued refreshes.
	 */
	public int getCommandType() {
		return 1;
	}

}
