package pv.awt;

import java.awt.FontMetrics;
import java.awt.Graphics;

/**
* Masked input field. In the mask '#' is a digit slot, '@' a slot for any character, and every
* other character is shown as it is; for example "###.###.###.###". Empty slots show the prompt
* character and read as blanks. Typing overwrites the slots and skips the fixed characters.
*/
public class PVMask extends PVEdit
{
    String m_mask = "";
    char m_prompt = '_';
    int m_cols;

    public PVMask()
    {
        super();
        setSelectionOnFocus(0);
    }

    public void setMask(String mask)
    {
        // The slot contents move into the slots of the new mask in order.
        String old = getEditablePartOfText();
        m_mask = mask == null ? "" : mask;
        setEditablePartOfText(old);
    }

    public void setPromptChar(String s)
    {
        String old = getEditablePartOfText();
        m_prompt = (s == null || s.length() == 0) ? '_' : s.charAt(0);
        setEditablePartOfText(old);
    }

    /** Width hint in characters, as for a TextField. */
    public void setColumns(int n)
    {
        m_cols = n;
    }

    boolean slot(int i)
    {
        return i < m_mask.length() && (m_mask.charAt(i) == '#' || m_mask.charAt(i) == '@');
    }

    boolean fits(int i, char c)
    {
        // A blank always fits, as it empties the slot; '@' takes anything but the prompt, which
        // would read as empty.
        return c == ' ' || (m_mask.charAt(i) == '@' ? c != m_prompt : Character.isDigit(c));
    }

    /** The full text with the fixed characters; "" while every slot is empty. */
    public String getText()
    {
        if (getEditablePartOfText().trim().length() == 0)
            return "";
        return super.getText().replace(m_prompt, ' ');
    }

    /** Fills the slots from s; characters of s equal to the fixed character at that place are skipped. */
    public void setText(String s)
    {
        StringBuffer b = new StringBuffer();
        int j = 0, n = s == null ? 0 : s.length();
        for (int i = 0; i < m_mask.length(); i++)
        {
            char m = m_mask.charAt(i);
            if (!slot(i))
            {
                // A fixed character in s is used up only where it matches, so "555-1234" and
                // "5551234" fill mask "###-####" the same.
                if (j < n && s.charAt(j) == m)
                    j++;
                b.append(m);
            }
            else
            {
                char c = j < n ? s.charAt(j++) : ' ';
                // A character that does not fit still uses up its slot, which stays empty.
                b.append(fits(i, c) && c != ' ' ? c : m_prompt);
            }
        }
        super.setText(b.toString());
    }

    /** The characters of the slots only, empty slots as blanks. */
    public String getEditablePartOfText()
    {
        StringBuffer b = new StringBuffer();
        String t = super.getText();
        for (int i = 0; i < m_mask.length() && i < t.length(); i++)
            if (slot(i))
                b.append(t.charAt(i) == m_prompt ? ' ' : t.charAt(i));
        return b.toString();
    }

    /** Fills the slots one after the other from s. */
    public void setEditablePartOfText(String s)
    {
        StringBuffer b = new StringBuffer();
        int j = 0, n = s == null ? 0 : s.length();
        for (int i = 0; i < m_mask.length(); i++)
        {
            char c = j < n ? s.charAt(j) : ' ';
            // Only slots consume s, so s holds just the slot characters: "1231" in mask "##/##"
            // gives "12/31".
            if (slot(i))
                j++;
            b.append(!slot(i) ? m_mask.charAt(i) : (fits(i, c) && c != ' ') ? c : m_prompt);
        }
        super.setText(b.toString());
    }

    // next slot at or after i (back: at or before i), or -1
    int next(int i, boolean back)
    {
        while (i >= 0 && i < m_mask.length() && !slot(i))
            i += back ? -1 : 1;
        return (i >= 0 && i < m_mask.length()) ? i : -1;
    }

    // the text with the slots from i up to e blanked
    String blank(int i, int e)
    {
        StringBuffer b = new StringBuffer(super.getText());
        for (; i < e; i++)
            if (slot(i))
                b.setCharAt(i, m_prompt);
        return b.toString();
    }

    protected void type(char c)
    {
        int i = next(getSelectionStart(), false);
        // A rejected character leaves the selection untouched, since blanking comes after this
        // check.
        if (!m_editable || i < 0 || !fits(i, c))
            return;
        String t = blank(getSelectionStart(), getSelectionEnd());
        // Overwrites the slot; the text length never changes.
        text(t.substring(0, i) + (c == ' ' ? m_prompt : c) + t.substring(i + 1), i + 1);
        int k = next(i + 1, false);
        // Skips fixed characters; after the last slot the caret stays just past it.
        if (k > 0)
            m_anchor = m_caret = k;
    }

    protected void erase(boolean back)
    {
        int s = getSelectionStart(), e = getSelectionEnd();
        // Without a selection Backspace takes the slot before the caret and Delete the one at it,
        // passing over fixed characters.
        int i = s < e ? s : next(back ? s - 1 : s, back);
        if (!m_editable || i < 0)
            return;
        // Fixed characters are never removed, only slots emptied.
        text(blank(i, s < e ? e : i + 1), back ? i : s);
        paint((Graphics) null);
    }

    int textWidth(FontMetrics fm)
    {
        return m_cols > 0 ? m_cols * fm.charWidth('0') : super.textWidth(fm);
    }
}
