package obronex.v2k.servicetool.applicationlayer.customcontrols;

import obronex.servicetool.businessLayer.ak2.databaseModel.AK2DatabaseCommunicator;
import obronex.servicetool.businessLayer.ak2.databaseModel.DatabaseResponseEvent;
import obronex.servicetool.businessLayer.ak2.databaseModel.DelayedVariableReader;
import obronex.servicetool.businessLayer.ak2.databaseModel.components.AK2Component;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.AK2Variable;
import obronex.util.event.EventListener;
import obronex.v2k.servicetool.applicationlayer.customdialogs.CommunicationProgressDialog;
import obronex.v2k.servicetool.util.LanguageManager;

import java.awt.Container;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Wraps reads and writes of AK2 variables with a shared progress dialog. Subclasses override the
 * *Succeeded and handle* hooks.
 */
public class VariableCommunicationHelper
{
	private CommunicationProgressDialog		progressDialog;
	private boolean												writeHasFailed;
	private boolean												readHasFailed;
	private DelayedVariableReader					delayedVariableReader;
	
	/**
	 * Creates a helper with a progress dialog of the given title
	 * @param container
	 * @param title
	 */
	public VariableCommunicationHelper(Container container, String title)
	{
		progressDialog = new CommunicationProgressDialog(container, title);
		
		// Responses from delayed reads go to the overridable handleDelayedReadResponseEvent, which
		// does nothing by default.
		delayedVariableReader = new DelayedVariableReader(new EventListener<DatabaseResponseEvent>()
		{
			@Override
			public void handleEvent(DatabaseResponseEvent event)
			{
				handleDelayedReadResponseEvent(event);
			}
		});
	}

	/**
	 * Creates a helper with a progress dialog of the given title and detailed error message
	 * @param container
	 * @param title
	 * @param detailedErrorMessage
	 */
	public VariableCommunicationHelper(java.awt.Container container, String title, String detailedErrorMessage)
	{
		progressDialog = new CommunicationProgressDialog(container, title, detailedErrorMessage);
		
		delayedVariableReader = new DelayedVariableReader(new EventListener<DatabaseResponseEvent>()
		{
			@Override
			public void handleEvent(DatabaseResponseEvent event)
			{
				handleDelayedReadResponseEvent(event);
			}
		});
	}
	
	/////////////////////////////////////
	///////////// READING ///////////////
	/////////////////////////////////////
	protected void handleDelayedReadResponseEvent(DatabaseResponseEvent event)
	{
		//	Override to handle delayed read responses
	}
	
	/**
	 * Read a single variable by queueing it in the delayed variable reader.
	 * 
	 * @param variable
	 */
	public void readVariableDelayed(AK2Variable variable)
	{
		delayedVariableReader.add(variable);
	}
	
	/////////////////////////////////////
	///////////// WRITING ///////////////
	/////////////////////////////////////
	public void writeVariableValue(AK2Variable variable)
	{
		Vector<AK2Variable> variables = new Vector<AK2Variable>();
		variables.add(variable);
		writeVariableValues(variables);
	}
	
	public void writeValues(AK2Component[] components)
	{
		Vector<AK2Variable> variables = new Vector<AK2Variable>();
		for (AK2Component component : components)
			variables.addAll(component.getAllVariables());
		
		writeVariableValues(variables);
	}
	
	/**
	 * Write the given variables and show the progress dialog
	 * 
	 * @param variables
	 */
	public void writeVariableValues(Vector<AK2Variable> variables)
	{
		// The failure flag is reset even when the list is empty and nothing is sent.
		writeHasFailed = false;
		if (variables.size() == 0)
			return;
		
		AK2DatabaseCommunicator.writeVariableValues(variables, new EventListener<DatabaseResponseEvent>()
		{
			@Override
			public void handleEvent(DatabaseResponseEvent event)
			{
				handleWriteResponseEvent(event);
			}
		});
		// Show the progress dialog in writing state
		progressDialog.setVisible(false);
		progressDialog.setStateWriting(LanguageManager.instance().simpleTranslateJAVA("Writing values"));
		progressDialog.setVisible(true);
	}
	
	/**
	 * Adds to a write already in progress. The dialog is only re-laid-out, not shown again.
	 */
	public void writeMoreVariableValues(Vector<AK2Variable> variables)
	{
		writeHasFailed = false;
		if (variables.size() == 0)
			return;
		
		AK2DatabaseCommunicator.writeVariableValues(variables, new EventListener<DatabaseResponseEvent>()
		{
			@Override
			public void handleEvent(DatabaseResponseEvent event)
			{
				handleWriteResponseEvent(event);
			}
		});
		progressDialog.doLayout();
	}	

	public void writeChanges(AK2Component component)
	{
		writeVariableValues(component.getChangedVariables());
	}
	
	public void writeChanges(AK2Component[] components)
	{
		Vector<AK2Variable> variables = new Vector<AK2Variable>();
		for (AK2Component component : components)
			variables.addAll(component.getChangedVariables());
		
		writeVariableValues(variables);
	}
	
	/**
	 * Handle response
	 * @param event
	 */
	protected void handleWriteResponseEvent(DatabaseResponseEvent event)
	{
		// The response handler may run off the Swing thread, so all dialog changes are posted with
		// invokeLater.
		switch (event.getResponseState())
		{
			case INVALID_DATA:
			case COMMUNICATION_ERROR:
			{
				writeHasFailed = true;
				SwingUtilities.invokeLater(new Runnable()
				{
					@Override
					public void run()
					{
						progressDialog.setVisible(false);
						// Hiding and reshowing the dialog brings the failure message back into
						// view.
						progressDialog.setStateFailed(event.getDescription() + " :: " + event.getDetailedDescription()); 
						progressDialog.setVisible(true);
					}
				});
				
				break;
			}
			case SUCCEEDED:
			{
				SwingUtilities.invokeLater(new Runnable()
				{
					@Override
					public void run()
					{
						writeSucceeded();
					}
				});
				break;
			}
			default:
				break;
		}
	}
	
	/**
	 * Override this method to implement specific functionality when write is sucessful
	 */
	protected void writeSucceeded()
	{
		progressDialog.setVisible(false);
	}
	
	/////////////////////////////////////
	///////////// READING  //////////////
	/////////////////////////////////////
	public void readVariables(Vector<AK2Variable> variables)
	{
		readHasFailed = false;
		AK2DatabaseCommunicator.readVariables(variables, new EventListener<DatabaseResponseEvent>()
		{
			@Override
			public void handleEvent(DatabaseResponseEvent event)
			{
				handleReadResponseEvent(event);
			}
		});
		
	}

	/**
	 * Parse database read response
	 * @param event
	 */
	public void handleReadResponseEvent(DatabaseResponseEvent event)
	{
		// After a read failure, all later responses are ignored. readHasFailed is reset when
		// readVariables starts a new read.
		if (readHasFailed)
			return;
		
		switch (event.getResponseState())
		{
			case INVALID_DATA:
			case COMMUNICATION_ERROR:
			{
				readHasFailed = true;
				SwingUtilities.invokeLater(new Runnable()
				{
					@Override
					public void run()
					{
						// On read failure the dialog is not hidden, so the failure message stays
						// in whatever visibility state the dialog already had.
						progressDialog.setStateFailed(event.getDescription() + " :: " + event.getDetailedDescription());
					}
				});
				break;
			}
			case SUCCEEDED:
			{
				SwingUtilities.invokeLater(new Runnable()
				{
					@Override
					public void run()
					{
						readSucceeded();
					}
				});
				break;
			}
			default:
				break;
		}
	}
	
	/**
	 * Override this method if anything else than clearing dialog is required when read succeeds
	 */
	protected void readSucceeded()
	{
		progressDialog.setVisible(false);
	}
}
