/*
 * Declares an empty public class with no fields or methods.
 */
package obronex.v2k.servicetool.util;

public class Keypad {}
