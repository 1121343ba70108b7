/*
 * Turns text of the form ak2.<did>.<cid>.<vid>[.<aid>...] into a VariableReference. It returns
 * null when the ak2. prefix is absent and wraps parse failures in a RuntimeException.
 */
package obronex.servicetool.businessLayer.helpers;

import obronex.lang.UnsignedShort;

import java.util.StringTokenizer;

public class ParseVariableRef {


    private static final String DELIMITER = ".";
    private static final String VALUE = "value";
    private static final String AK2 = "ak2.";

    public static VariableReference parse(String variableRef) {

        int did = 0;
        UnsignedShort cid = new UnsignedShort(0);
        UnsignedShort vid = new UnsignedShort(0);
        try {

            if (variableRef.startsWith(AK2)){

                // Drops the four-character ak2. prefix. StringTokenizer then treats a run of dots
                // as one, so ak2.3..25 yields did 3, cid 25 and vid 0.
                String vRef = variableRef.substring(4);
                StringTokenizer tok = new StringTokenizer(vRef, DELIMITER);
                if (tok.hasMoreTokens())
                {
                    String didString = tok.nextToken();
                    did = Integer.parseInt(didString);
                    did = Integer.parseInt(didString);
                }
                if (tok.hasMoreTokens())
                {
                    String cidString = tok.nextToken();
                    cid = new UnsignedShort().parseUnsignedShort(cidString);
                }
                if (tok.hasMoreTokens())
                {
                    String vidString = tok.nextToken();
                    vid = new UnsignedShort().parseUnsignedShort(vidString);
                }
                // A fourth token equal to value may be followed by anything, which is ignored. Any
                // other fourth token must be the last, so ak2.1.2.3.x.y throws.
                if (tok.hasMoreTokens())
                {

                    String aidString = tok.nextToken();
                    if (aidString.equals(VALUE))
                    {
                        if (tok.hasMoreTokens())
                        {

                        }
                    }
                    else
                    {
                        if (tok.hasMoreTokens())
                            throw new RuntimeException("Error parsing the variable reference: " + variableRef);
                    }
                }
            }

            else {
                return null;
            }
        }
        catch (NullPointerException ne) {
            // A null reference reaches here through the startsWith call.
            throw new RuntimeException("Error parsing the variable ref (missing address): " + variableRef);
        }
        catch (NumberFormatException e) {
            // Integer.parseInt raises this for a non-numeric did, such as in ak2.a.2.3.
            throw new RuntimeException("Error parsing the variable ref (wrong value): " + variableRef);
        }

        // Parts that were not present stay 0, so ak2.7 gives did 7, cid 0 and vid 0.
        return new VariableReference(did, cid, vid);
    }
}
