package com.jalnevio.ctrlmngr;

/**
 * The compiled configuration table of a VT file (the text of <conf_static><data>): the rules
 * between the variables as a decision diagram of mime encoded integers (see CS_Util). Nothing in
 * the program describes the layout of the diagram, so a table cannot be evaluated: a VT file that
 * has one is refused with a CS_Exception, which the product model managers take as "no product
 * model" (the same as the setting ConfigitDisabled=true).
 */
class CS_NddTable
{
    CS_NddTable( String table )
    {
	// Always throws, so no CS_NddTable is ever built; the message gives the table's length rather
	// than its text.
	throw new CS_Exception( "The configuration table of the product model (" + table.length() +
				" characters) cannot be evaluated; set ConfigitDisabled=true" );
    }
}
