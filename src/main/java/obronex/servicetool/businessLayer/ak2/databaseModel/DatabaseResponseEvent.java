/*
 * Carries the outcome of a database read or write to a listener as a state plus a short and a
 * detailed description. It is built either as a success with empty texts or by translating a
 * data-access CommunicationResponseEvent. The three setters let a caller restate the outcome
 * afterwards, as VariableValueWriter does to turn a successful read-back into invalid data.
 */
package obronex.servicetool.businessLayer.ak2.databaseModel;

import obronex.ak2.dataAccessLayer.helpers.CommunicationResponseEvent;
import obronex.util.event.Event;

public class DatabaseResponseEvent extends Event<AK2DatabaseCommunicator> {
	private DatabaseResponseState responseState;
	private String description;
	private String detailedDescription;

	@SuppressWarnings("ucd")
	DatabaseResponseEvent(AK2DatabaseCommunicator sender) {
		super(sender);
		setSucceededMessage("", "");
	}

	DatabaseResponseEvent(AK2DatabaseCommunicator sender, CommunicationResponseEvent event) {
		super(sender);
		
		// TIMED_OUT becomes COMMUNICATION_ERROR, SUCCEDED becomes SUCCEEDED, and INVALID_DATA
		// stays INVALID_DATA. The lower event's error description and details are copied even on
		// success.
		switch(event.getResponseState())
		{
		case INVALID_DATA:
			setInvalidDataMessage(event.getErrorDescription(), event.getErrorDetailes());
			break;
		case SUCCEDED:
			setSucceededMessage(event.getErrorDescription(), event.getErrorDetailes());
			break;
		case TIMED_OUT:
			setCommunicationErrorMessage(event.getErrorDescription(), event.getErrorDetailes());
			break;
		}
	}

	/**
	 * Each setter replaces the state and both texts together, so nothing of an earlier outcome
	 * remains.
	 */
	public void setSucceededMessage(String description,
			String detailedDescription) {
		this.responseState = DatabaseResponseState.SUCCEEDED;
		this.description = description;
		this.detailedDescription = detailedDescription;
	}

	public void setInvalidDataMessage(String description,
			String detailedDescription) {
		this.responseState = DatabaseResponseState.INVALID_DATA;
		this.description = description;
		this.detailedDescription = detailedDescription;
	}

	public void setCommunicationErrorMessage(String description,
			String detailedDescription) {
		this.responseState = DatabaseResponseState.COMMUNICATION_ERROR;
		this.description = description;
		this.detailedDescription = detailedDescription;
	}

	public DatabaseResponseState getResponseState() {
		return responseState;
	}

	public String getDescription() {
		return description;
	}

	public String getDetailedDescription() {
		return detailedDescription;
	}
}
