/*
 * Lifecycle states CommunicationManager reports on start, timeout and shutdown.
 */
package obronex.ak2.dataAccessLayer;

public enum CommunicationState
{
    Running, Retrying, Stopped
}
