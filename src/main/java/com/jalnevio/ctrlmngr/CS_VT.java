/*
 * Bundles variables, structure nodes, presentation and NDD configuration as public fields holding
 * the given references.
 */
package com.jalnevio.ctrlmngr;

class CS_VT {
	public CS_VTVariables m_variables;
	public CS_Presentation m_presentation;  // presentation data structure
	public CS_VTNddConf m_ndd_conf;
	public CS_PMStructNode[]  m_pm_structure;

	/**
	 * Argument order differs from field order: structure comes second, presentation third.
	 */
	CS_VT(CS_VTVariables variables, CS_PMStructNode[] pm_structure, CS_Presentation presentation, CS_VTNddConf ndd_conf)
	{
		m_variables = variables;
		m_presentation = presentation;
		m_ndd_conf = ndd_conf;
		m_pm_structure = pm_structure;
	}
}
