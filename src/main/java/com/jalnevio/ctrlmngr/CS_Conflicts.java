/*
 * Holder for one CS_VarSelection labelled forced and an array labelled conflicting, set once by
 * the package-private constructor and exposed as public fields.
 */
package com.jalnevio.ctrlmngr;

public class CS_Conflicts {
	public CS_VarSelection m_forced_selection;
	public CS_VarSelection[] m_conflicting_selections;

	
	CS_Conflicts(CS_VarSelection forced_selection, CS_VarSelection[] conflicting_selections) {
		m_forced_selection = forced_selection;
		m_conflicting_selections = conflicting_selections;
	}

}
