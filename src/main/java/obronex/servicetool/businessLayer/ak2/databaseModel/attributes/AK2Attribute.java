/*
 * Declares an empty abstract type with no fields or methods.
 */
package obronex.servicetool.businessLayer.ak2.databaseModel.attributes;

public abstract class AK2Attribute
{
}
