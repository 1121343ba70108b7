package obronex.v2k.servicetool.applicationlayer.logGroupOverview;

import java.util.EventListener;
import java.util.EventObject;

/**
 * Interface notifies the listeners that the data in the model has changed.
 * This is to ensure all tabs shows the same data based on all the changes performed.
 */
interface RefreshGraphModelListener extends EventListener {

    /**
     * Method triggers the listener for an refresh graph event.
     * @param event The refresh event.
     */
    public void refreshEvent(RefreshGraphModelEvent event);
    
    /**
     * Class representing a refresh event. Event signals if the listener should reload 
     * the data when updating.
     */
    class RefreshGraphModelEvent extends EventObject {
        
        /**
         * Lets a listener tell whether to reload data from the model or only redraw the data it
         * already has.
         */
        private boolean reloadData;
        
        /**
         * The src argument must not be null, since EventObject rejects a null source.
         */
        RefreshGraphModelEvent(Object src, boolean reloadData) {
            super(src);
            
            this.reloadData = reloadData;
        }
        public boolean reloadGraphData() {
            return reloadData;
        }    
    }
}
