/*
 * Defines the callbacks GroupSettings fires for its Add, Change and Delete buttons. Each one
 * receives an event object carrying the panel as its source and an entry index, which is -1 for
 * Add.
 */
package obronex.v2k.servicetool.widgets.groups;

import java.util.EventListener;
import java.util.EventObject;

public interface GroupSettingsListener extends EventListener {

    public void itemSettingsAddItem(GroupSettingsEventObject evt);

    public void itemSettingsChangeItem(GroupSettingsEventObject evt);

    public void itemSettingsDeleteItem(GroupSettingsEventObject evt);

    public class GroupSettingsEventObject extends EventObject {
        /**
         * Holds -1 until the constructor overwrites it with the index passed in.
         */
        private int m_index = -1;

        public GroupSettingsEventObject(Object src, int index) {
            super(src);

            this.m_index = index;
        }

        public int getIndex() {
            return m_index;
        }

    }
}
