/*
 * Wraps an UnsignedShort component number and gives it value-based equality, hashing and ordering.
 * This lets ids be compared and used as map keys.
 */
package obronex.servicetool.businessLayer.ak2.databaseModel.components;

import obronex.lang.UnsignedShort;

public class AK2ComponentId
{
    private UnsignedShort componentId;

    @Deprecated
    public AK2ComponentId(int componentId)
    {
        this.componentId = new UnsignedShort(componentId);
    }

    public AK2ComponentId(UnsignedShort componentId)
    {
        this.componentId = componentId;
    }

    public UnsignedShort getValue()
    {
        return componentId;
    }

    /**
     * Orders ids by subtracting their int values; for example, ids 5 and 300 give -295, so 5 sorts
     * first.
     */
    public int compareTo(AK2ComponentId that)
    {
        return this.getValue().intValue() - that.getValue().intValue();
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj instanceof AK2ComponentId)
        {
            AK2ComponentId that = (AK2ComponentId)obj;
            return this.componentId.equals(that.componentId);
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        // Hashes the wrapped UnsignedShort so that ids which are equal under equals share a hash
        // code; a null value hashes to 0.
        return (componentId != null) ? componentId.hashCode() : 0;
    }
}
