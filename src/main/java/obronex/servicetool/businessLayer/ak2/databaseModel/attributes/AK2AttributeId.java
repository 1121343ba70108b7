/*
 * Declares an empty class with no fields and only the default constructor.
 */
package obronex.servicetool.businessLayer.ak2.databaseModel.attributes;

public class AK2AttributeId
{
}
