package pv.awt;

/**
* PVSpin with an embedded edit object chosen by kind: 1 a PVDate, 2 a PVTime, 3 a PVDateLong,
* anything else none.
*/
public class PVSpinPlus extends PVSpin
{
    public PVSpinPlus(int style, int kind)
    {
        super(style);
        // Any other kind leaves m_obj null, so the buttons take the full width.
        m_obj = kind == 1 ? new PVDate() : kind == 2 ? new PVTime() : kind == 3 ? new PVDateLong() : null;
        if (m_obj != null)
            add(m_obj);
    }
}
