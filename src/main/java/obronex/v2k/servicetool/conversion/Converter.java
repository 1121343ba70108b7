/*
 * Contract for one quantity's converter: encode, decode back, and a unit label.
 */
package obronex.v2k.servicetool.conversion;

public interface Converter
{
    public abstract double encode(double value);

    public abstract double decode(double value);

    public abstract String getUnit();
}
