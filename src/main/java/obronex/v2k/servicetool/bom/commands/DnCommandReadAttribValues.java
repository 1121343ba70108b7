/*
 * Reads the current value of each data object in a collection from the devices, one remote
 * attribute read per entry, and stores each value back into its decorator. Each entry's identifier
 * string is parsed into a device and variable address. The read goes to the device named by that
 * address, so entries may target different devices. Processing stops at the first entry that
 * cannot be parsed or read, and entries before it keep their new values.
 */
package obronex.v2k.servicetool.bom.commands;

import obronex.v2k.servicetool.bom.DnDataObjectCollection;
import obronex.v2k.servicetool.bom.DnDataObjectDecorator;
import obronex.v2k.servicetool.bom.lookup.ParseVariableRef;
import obronex.v2k.servicetool.com.DnCidVidType;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.com.DnRac;
import obronex.v2k.servicetool.com.DnRacValue;
import obronex.v2k.servicetool.util.ErrorHandler;

import java.util.Enumeration;

/**
 * A Command to read mulitple Values from a Device at once. The
 * var identifiers DID address of this var, object
 * instance to read, must be set.
 * 
 */
public class DnCommandReadAttribValues extends DnCommandImpl{

    private DnDataObjectCollection dataObjectCollection; // collection of DnDataObjectDecorator

    public DnCommandReadAttribValues(int priority, DnDataObjectCollection dataObjectCollection){
        super(priority);

        this.dataObjectCollection = dataObjectCollection;

    }

    public boolean execute(){
        boolean b = false;
        try{
            DnRac rac = DnComManager.instance().getRac();
            DnCidVidType identifier=null;
            // iterate over the entries of the collection
            DnDataObjectDecorator dataObjectDecorator = null;
            // An empty collection runs no reads, so execute() returns false.
            for(Enumeration e = dataObjectCollection.getCollection().elements(); e.hasMoreElements();)
            {
                dataObjectDecorator = (DnDataObjectDecorator)e.nextElement();
            
                ParseVariableRef mvRef = new ParseVariableRef();
                if(mvRef.parse(dataObjectDecorator.getIdentifier())){
                    identifier=mvRef.createDnCidVidType();
                }else{
                    identifier=null;
                }

                // A parse failure is reported with the parser's own text as detail, and the
                // remaining entries are not processed.
                if(identifier==null){
                    String msg = "Could not lookup the address of the variable";
                    String info = mvRef.toString();
                    ErrorHandler.report(ErrorHandler.ERROR, msg, info);
                    return b;
                }
    
               
                DnRacValue d = new DnRacValue(); // Used to return data.

                // read values
                b = rac.racGetAttr(new DnDid(identifier.getDid()), identifier, d);
                // A failed read ends the loop with false and leaves the current decorator
                // unchanged.
                if(!b) return b;
                dataObjectDecorator.setDataObject(d.getValue());

            }
        }catch (Exception e) {
            ErrorHandler.report(ErrorHandler.ERROR, "Exception DnCommandReadValues", e);
        }finally {
            // On an exception the result is whatever b held when the exception was thrown.
            return b;
        }

    }

    public int getCommandType(){
        return 13;
    }
}
