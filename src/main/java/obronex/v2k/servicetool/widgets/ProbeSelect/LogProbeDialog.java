/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package obronex.v2k.servicetool.widgets.ProbeSelect;

public class LogProbeDialog
{
}
