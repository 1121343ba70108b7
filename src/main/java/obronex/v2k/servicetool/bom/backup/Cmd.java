/*
 * Abstract base for commands that keeps a version number given at construction.
 */
package obronex.v2k.servicetool.bom.backup;

public abstract class Cmd
{
    int m_CmdVersion;

    public Cmd(int version)
    {
        m_CmdVersion = version;
    }

    public int getCmdVersion()
    {
        return m_CmdVersion;
    }
}
