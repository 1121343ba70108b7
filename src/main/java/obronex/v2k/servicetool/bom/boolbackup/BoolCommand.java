package obronex.v2k.servicetool.bom.boolbackup;

import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * Any class that impl. this interface will be asked to implement these methods when the
 * Backup/Restore process runs
 */
public interface BoolCommand {

    /**
     * Return all information that is to be backup 
     * Add the information to the parameter 'out'
     *
     * @param out the ois where the information can be written
     * @return 'true' if the backup succeded,'false' if backup didn't succeed
     * @throws IOException if an error occured
     */
    public boolean backup(java.io.ObjectOutputStream out) throws java.io.IOException;

    /**
     * Read information form 'in' and return 'true' if it was possible
     *
     * @param in the stream containing the information to be read 
     * @return 'true' if there is a 'good' restore ,'false' if not
     * @throws IOException if an error occured
     */
     public boolean prepareRestore(ObjectInputStream in) throws IOException, ClassNotFoundException;
    /**
     * When this method is called all checks has been accomplised, and we will restore the info
     * from the previous called methode 'prepareRestore'
     * @return 'true' if there is a restore performed, 'false' if not
     *
     */
  	public boolean restore();
  
}
