/*
 * Sort key of four name strings, ordered field by field: didName first, then cidName, vidName and
 * attrName, each compared as text.
 */
package obronex.v2k.servicetool.bom.lookup;

class DnLookupKey implements Comparable
{
    public String didName;
    public String cidName;
    public String vidName;
    public String attrName;

    public DnLookupKey(String didName,
                       String cidName,
                       String vidName,
                       String attrName)
    {
        this.didName = didName;
        this.cidName = cidName;
        this.vidName = vidName;
        this.attrName = attrName;
    }

    public int compareTo(Object o) throws ClassCastException
    {
        if (o instanceof DnLookupKey)
        {
            DnLookupKey l = (DnLookupKey) o;
            // Comparison is lexicographic, so "10" sorts before "9". A null field in either key
            // raises NullPointerException, and an argument that is not a DnLookupKey raises
            // ClassCastException.
            int c = didName.compareTo(l.didName);
            
            if (c == 0)
            {
                c = cidName.compareTo(l.cidName);
                if (c == 0)
                {
                    c = vidName.compareTo(l.vidName);
                    if (c == 0)
                    {
                        c = attrName.compareTo(l.attrName);
                    }
                }
            }

            return c;
        }
        else
        {
            throw new ClassCastException();
        }
    }
}
