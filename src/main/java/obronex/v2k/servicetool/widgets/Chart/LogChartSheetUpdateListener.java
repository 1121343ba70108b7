package obronex.v2k.servicetool.widgets.Chart;

import com.sun.java.util.collections.Vector;

import java.util.EventListener;
import java.util.EventObject;

/**
 * This interface describes the update event sent when the log chart sheet has been redrawn.
 */

public interface LogChartSheetUpdateListener extends EventListener {

    /**
     * This method is called when redrawing of chart has finished.
     *
     * @param event event with info about redrawn
     */
    void logChartRedrawnEvent(LogChartSheetUpdateEvent event);

    /**
     * Event delivered to listeners once the log chart sheet has redrawn; it carries the datasets
     * left enabled and whether statistics should be cleared.
     */
    public static class LogChartSheetUpdateEvent extends EventObject {
        private Vector enabledDatasets;
        private boolean clearStats;

        /**
         * Package-private, so only classes in this package can raise the event; the vector is kept
         * as given, not copied.
         */
        LogChartSheetUpdateEvent(Object src, Vector enabledDatasets, boolean clearStats) {
            super(src);
            this.enabledDatasets = enabledDatasets;
            this.clearStats = clearStats;
        }

        public Vector getEnabledDatasets() {
            return enabledDatasets;
        }

        public boolean isClearStats() {
            return clearStats;
        }

    }


}
