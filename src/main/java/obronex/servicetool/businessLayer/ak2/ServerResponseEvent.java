/*
 * Event type with no fields or methods.
 */
package obronex.servicetool.businessLayer.ak2;

public class ServerResponseEvent {
}
