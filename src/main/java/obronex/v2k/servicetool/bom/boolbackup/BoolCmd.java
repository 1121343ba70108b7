/*
 * Abstract command base that keeps the version number passed at construction.
 */
package obronex.v2k.servicetool.bom.boolbackup;

public abstract class BoolCmd implements BoolCommand {

	int m_CmdVersion;
	
	public BoolCmd( int version )
	{
		m_CmdVersion = version;
	}

	public int getCmdVersion() { return m_CmdVersion; }
}
