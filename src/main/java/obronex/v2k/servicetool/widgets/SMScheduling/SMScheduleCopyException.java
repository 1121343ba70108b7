package obronex.v2k.servicetool.widgets.SMScheduling;

//	*****************************************************************************************************
//
//	S M S c h e d u l e C o p y E x c e p t i o n
//
//	*****************************************************************************************************
// Exception for copy operations

@SuppressWarnings("serial")
public class SMScheduleCopyException extends Exception {

	/*------------------------------------------- Constructors ---------------------------------------*/
	public SMScheduleCopyException () {
		super ();
	}

	public SMScheduleCopyException (String s) {
		super (s);
	}

}
