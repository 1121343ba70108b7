/*
 * Wraps a CS_NddTable that is built from the given table string at construction.
 */
package com.jalnevio.ctrlmngr;

class CS_VTNddConf {

	public CS_NddTable m_ndd_table;

	CS_VTNddConf(String table)
	{

		m_ndd_table = new CS_NddTable(table);

	}
}
