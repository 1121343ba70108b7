/*
 * Holds two independent flags that choose whether the basic part and the IO part are copied; the
 * constructor sets both, and the setters can change either one later.
 */
package obronex.v2k.servicetool.applicationlayer.sitefunctions.copysite;

public class CopyComponents
{

	boolean copyBasic;
	boolean copyIO;

	public CopyComponents(boolean _copyBasic, boolean _copyIO)
	{
		copyBasic = _copyBasic;
		copyIO = _copyIO;
	}


	public void setCopyBasic(boolean copyBasic)
	{
		this.copyBasic = copyBasic;
	}


	public void setCopyIO(boolean copyIO)
	{
		this.copyIO = copyIO;
	}


	public boolean isCopyBasic()
	{
		return copyBasic;
	}


	public boolean isCopyIO()
	{
		return copyIO;
	}

}
