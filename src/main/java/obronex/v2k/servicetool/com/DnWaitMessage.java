/*
 * Passes one DnMessage between threads: setMessage stores it and wakes a waiter, and getMessage
 * waits up to timeOut, then takes the message and clears it.
 */
package obronex.v2k.servicetool.com;

public class DnWaitMessage {

  DnMessage m_msg = null;

  public synchronized void setMessage(DnMessage msg) {
    m_msg = msg;
    notify();
  }

  public synchronized DnMessage getMessage( int timeOut) throws InterruptedException {
    DnMessage temp = null;

    // A wait that times out gives null; a timeOut of 0 waits without limit.
    if (m_msg == null) {
      wait(timeOut);
    }
    temp = m_msg;
    m_msg = null;
    return temp;
  }
}
