package obronex.v2k.servicetool.widgets.Alarms;

/**
 * Checked exception for alarm handling, with or without a message.
 */
public class AlarmException extends Exception {

        /**
         * Constructor
         */
        public AlarmException() {
        }
        /**
         * Constructor
         *
         * @param s       The string to display
         */
        public AlarmException(String s) {
            super(s);
        }


}
