/*
 * Empty marker interface; Network.getDevice returns values of this type.
 */
package obronex.servicetool.businessLayer;

public interface Device 
{
}
