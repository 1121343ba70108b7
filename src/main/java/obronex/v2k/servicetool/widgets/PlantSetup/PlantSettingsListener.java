package obronex.v2k.servicetool.widgets.PlantSetup;

import java.util.EventListener;
import java.util.EventObject;

/**
 * Callbacks from PlantSettings. The index in the event is the plant's list data value, or -1 for a
 * new plant or a direct connection, -2 for offline mode, and 0 for direct and offline connects.
 */
public interface PlantSettingsListener extends EventListener
{
    /**
     * This event is fired when plant should be connected.
     */
    public abstract void PlantSettingsDialPlant(PlantSettingsEventObject e);

    /**
     * This event is fired when offline mode is selected.
     */
    public abstract void PlantSettingsDirectPlant(PlantSettingsEventObject e);

    /**
     * This event is fired when a new plant should be added.
     */
    public abstract void PlantSettingsAddPlant(PlantSettingsEventObject e);

    /**
     * This event is fired when a plant should be changed.
     */
    public abstract void PlantSettingsChangePlant(PlantSettingsEventObject e);

    /**
     * This event is fired when a plant should be deleted.
     */
    public abstract void PlantSettingsDeletePlant(PlantSettingsEventObject e);

    public class PlantSettingsEventObject extends EventObject
    {
        /**
         * Defaults to -1, the same value that is used for a new plant.
         */
        private int m_index = -1;

        /**
         * Constructor.
         *
         * @param source The source generating this event.
         * @param index The index used to specify a plant.
         */
        public PlantSettingsEventObject(Object source, int index)
        {
            super(source);
            m_index = index;
        }

        /**
         *
         * @return Index used to specify a plant.
         */
        public int getIndex()
        {
            return m_index;
        }
    }
}
