package obronex.v2k.servicetool.widgets.SMScheduling;

//	*****************************************************************************************************
//
//	S M S c h e d u l e E x c e p t i o n
//
//	*****************************************************************************************************
// Exception for the Schedule component

@SuppressWarnings("serial")
public class SMScheduleException extends Exception {

	/*------------------------------------------- Constructors ---------------------------------------*/
	public SMScheduleException () {
		super ();
	}

	public SMScheduleException (String s) {
		super (s);
	}

}
