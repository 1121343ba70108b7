/*
 * Stand-in for the Sun/Oracle Java runtime that Application checks for (java.vendor starting with
 * "Sun " or "Oracle "): only there does the program size its windows from the screen or the saved
 * view settings and open its UDP control port. The OpenJDK of this machine names another vendor,
 * and a -Djava.vendor option is overwritten when the JVM starts, so this launcher names the vendor
 * the program expects and starts it.
 */
package launcher;

import obronex.v2k.servicetool.application.Application;

public class OracleRuntime {

    public static void main(String[] args) throws Exception {
        // Only java.vendor is set; java.vm.vendor and the other runtime properties still name this
        // machine's JVM.
        System.setProperty("java.vendor", "Oracle Corporation");
        Application.main(args);
    }
}
