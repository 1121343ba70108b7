package obronex.v2k.servicetool.util;

/**
 * A utility class to keep track of intermediate times stamps.
 */
//==========================================================================
//--------------------//
public class StopWatch {

    //--------------------//
    StopWatch() {
        startTime = 0;
        stopTime = 0;
    }
    //........... constructor ...

    /**
     * The <code>reset()</code> function resets the stop watch.
     */
    //--------------------//
    public void reset() {
        startTime = 0;
        stopTime = 0;
    }
    //................. reset ...

    /**
     * The <code>start()</code> function starts the stop watch.
     */
    //--------------------//
    public void start() {
        // Start and stop are separate wall-clock readings; calling toString() before stop() gives
        // a negative or meaningless time.
        startTime = System.currentTimeMillis();
        return;
    }
    //................ start ...

    /**
     * The <code>stop()</code> function stops the stop watch, at which point the elapsed time is known.
     */
    //--------------------//
    public void stop() {
        stopTime = System.currentTimeMillis();
        return;
    }
    //................ stop ...

    /**
     * The <code>toString()</code> function returns the elapsed time in seconds as a string.
     */
    //--------------------//
    public String toString() {
        // The difference is in milliseconds and divided by 1000.0, so 1500 ms prints as 1.5
        // seconds.
        return("Elapsed time (measured in seconds): " + ((stopTime - startTime) / 1000.0));
    }
    //...... toString ...

    //.................. Local data ..................................
    private long  startTime;
    private long  stopTime;

    private static StopWatch globalWatch =  null;

    /**
     * Lazily created without synchronisation, so two threads calling this for the first time
     * together may get different instances.
     */
    public static StopWatch getGlobal() {
        if (globalWatch == null) {
            globalWatch = new StopWatch();
        }
        return globalWatch;
    }

} //................ StopWatch ...
