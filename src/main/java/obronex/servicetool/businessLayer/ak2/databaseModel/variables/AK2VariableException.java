/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package obronex.servicetool.businessLayer.ak2.databaseModel.variables;

public class AK2VariableException extends RuntimeException{
    public AK2VariableException(String message){
        super(message);
    }
}
