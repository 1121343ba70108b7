package veltaza;

/**
 * A translation target: which property of which component class is translated
 * (<code>positive</code>) or left alone. An empty class or property name stands for any.
 * The stored form is <code>[-]className.propertyName</code>, '-' marking an exclusion; the
 * display form starts with "include " or "exclude " instead.
 */
public class Target {

    public String className;
    public String propertyName;
    public boolean positive;

    public Target(String className, String propertyName) {
        this(className, propertyName, true);
    }

    public Target(String className, String propertyName, boolean positive) {
        this.className = className;
        this.propertyName = propertyName;
        this.positive = positive;
    }

    /** Parses the stored form; a name without '.' is a property name. */
    public static Target stringToTarget(String value) {
        boolean positive = !value.startsWith("-");
        if (!positive) value = value.substring(1);
        // lastIndexOf keeps the dots of a qualified class: "a.b.C.text" gives class "a.b.C" and
        // property "text". Without a dot, dot is -1 and the whole value is the property.
        int dot = value.lastIndexOf('.');
        return new Target(dot < 0 ? "" : value.substring(0, dot), value.substring(dot + 1), positive);
    }

    public static String targetToString(Target target, boolean forDisplay) {
        // An empty class name gives ".text", which stringToTarget reads back as class "" and
        // property "text".
        String spec = target.className + "." + target.propertyName;
        if (forDisplay) return (target.positive ? "include " : "exclude ") + spec;
        return (target.positive ? "" : "-") + spec;
    }
}
