/*
 * Result event for an attribute read, carrying the attributes of one request so a listener can
 * read their values or the error state set on the event.
 */
package obronex.ak2.dataAccessLayer.databaseAccess;

import obronex.ak2.dataAccessLayer.ak2Types.Attributes.DalAK2Attribute;
import obronex.ak2.dataAccessLayer.helpers.CommunicationResponseEvent;

import java.util.Collection;

public class AttributeValuesReadEvent extends CommunicationResponseEvent<AK2Database>
{
	private Collection<DalAK2Attribute> variables;

	public AttributeValuesReadEvent(AK2Database ak2Database, Collection<DalAK2Attribute> variables)
	{
		super(ak2Database);
		this.variables = variables;
	}

	public Collection<DalAK2Attribute> getAttributes()
	{
		return variables;
	}
}
