package obronex.v2k.servicetool.util;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.atomic.AtomicInteger;

import obronex.v2k.servicetool.application.ApplicationOfflineStartTest;

import org.junit.Test;

public class AutoDisconnectTimerTest {

    private final AtomicInteger fired = new AtomicInteger();

    /** Counts the timeouts instead of asking the user and disconnecting. */
    private final AutoDisconnectTimer timer = new AutoDisconnectTimer() {
        // Overrides the package-private hook, so the test class has to stay in this package.
        void timeout() {
            fired.incrementAndGet();
        }
    };

    /** The disconnect comes once after the timeout passes without activity, and not before. */
    @Test
    public void firesAfterItsTimeoutAndNotBefore() throws Exception {
        // With 400 ms there is nothing at 200 ms and exactly one at 800 ms. A repeating timer
        // would have fired twice by then.
        timer.start(400);
        Thread.sleep(200);
        assertEquals(0, fired.get());
        Thread.sleep(600);
        assertEquals(1, fired.get());
    }

    /** Activity restarts the countdown from the full timeout. */
    @Test
    public void activityRestartsTheCountdown() throws Exception {
        // Restarting at 500 ms moves the deadline to 1500 ms. At 1250 ms the first deadline has
        // passed without firing; by 2000 ms it has fired once.
        timer.start(1000);
        Thread.sleep(500);
        timer.start(1000);
        Thread.sleep(750);
        assertEquals(0, fired.get());
        Thread.sleep(750);
        assertEquals(1, fired.get());
    }

    /** The setting gives the hours; "Never" gives no countdown and stops a running one, as disconnecting does. */
    @Test
    public void settingGivesHoursAndNeverSetsNoTimer() throws Exception {
        // 6 hours is 6 × 60 × 60 × 1000 = 21,600,000 ms.
        assertEquals(6L * 60 * 60 * 1000, AutoDisconnectTimer.getTimeoutMillis("6 hours"));
        timer.start(200);
        // The "Never" value replaces the running 200 ms countdown, so nothing fires.
        timer.start(AutoDisconnectTimer.getTimeoutMillis("Never"));
        Thread.sleep(400);
        assertEquals(0, fired.get());
        timer.start(200);
        timer.setEnabled(false);
        Thread.sleep(500);
        assertEquals(0, fired.get());
    }

    /** The timeout asks with the keep-alive dialog; Yes keeps the connection and counts down again. */
    @Test(timeout = 10000)
    public void theTimeoutAsksAndYesCountsDownAgain() throws Exception {
        // setEnabled is counted instead of run. The Yes answer then shows up as a call to it.
        AutoDisconnectTimer asking = new AutoDisconnectTimer() {
            public void setEnabled(boolean restart) {
                fired.incrementAndGet();
            }
        };
        asking.start(100);
        ApplicationOfflineStartTest.press(ApplicationOfflineStartTest.waitForDialog("Automatic disconnect"), "Yes");
        // This loop is bounded only by the 10 s test timeout.
        while (fired.get() == 0) {
            Thread.sleep(100);
        }
    }
}
