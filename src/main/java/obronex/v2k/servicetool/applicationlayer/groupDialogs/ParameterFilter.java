package obronex.v2k.servicetool.applicationlayer.groupDialogs;

import obronex.servicetool.businessLayer.ak2.variableGroups.GroupedVariable;

/**
 * Decides which grouped variables the tree lists; a null filter anywhere it is accepted means no
 * filtering.
 */
public interface ParameterFilter {
    /**
     * @param variable The grouped variable to check
     * @return Returns true if the variable should be shown, false otherwise
     */
    public boolean isIncluded(GroupedVariable variable);
}
// End of file
