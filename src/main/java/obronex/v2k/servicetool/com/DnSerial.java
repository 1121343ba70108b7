/*
 * Wraps one serial port, opened through gnu.io, as a DnCom channel. The port-opening constructor
 * configures the line and registers this object with the port, so each incoming-data notification
 * reaches serialEvent, which passes a DnComEvent to the single DnComEventListener held in
 * eventListener. That listener reads the bytes itself through getInputStream, while senders write
 * to getOutputStream. A listener has to be added before data arrives or notifications are dropped;
 * close or finalize releases the port.
 */
package obronex.v2k.servicetool.com;

import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.util.StopWatch;

import gnu.io.CommPortIdentifier;
import gnu.io.NoSuchPortException;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;
import gnu.io.SerialPortEvent;
import gnu.io.SerialPortEventListener;
import gnu.io.UnsupportedCommOperationException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.TooManyListenersException;

public class DnSerial implements DnCom, SerialPortEventListener
{
  private String devName = "";
  private int baud_rate  = 0;
  private SerialPort sp  = null;

  private DnComEventListener eventListener = null;

  /**
   * Opens the named port at the given baud rate with 8 data bits, 1 stop bit, no parity and no
   * flow control.
   */
  public DnSerial(String port, int baud_rate)
    throws NoSuchPortException,
           PortInUseException
  {
    this.devName = port;
    this.baud_rate = baud_rate;

    // Registers the name as a serial port first, so getPortIdentifier can find names the system
    // did not list.
    CommPortIdentifier.addPortName(this.devName, CommPortIdentifier.PORT_SERIAL, null);
    try
    {
      CommPortIdentifier p = CommPortIdentifier.getPortIdentifier(devName);
      // Open with a 1 ms timeout
      sp = (SerialPort) p.open("Service Tool App", 1);
      sp.setSerialPortParams(baud_rate, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
      sp.setFlowControlMode(SerialPort.FLOWCONTROL_NONE);

      // Register for events.
      sp.notifyOnDataAvailable(true);

      // From here on the port calls serialEvent for data-available events.
      sp.addEventListener(this);

   // Buffer size comes from the persistent "InputBufferSize" setting, defaulting to 5000; a
   // non-numeric value makes Integer.parseInt throw NumberFormatException, which none of these
   // catch blocks handles.
   sp.setInputBufferSize(Integer.parseInt(PersistentData.getStringValue("InputBufferSize", "5000")));
      sp.setDTR(true);
    }
    catch( NoSuchPortException nspe )
    {
      System.out.println( nspe );
      throw nspe;
    }
    catch( PortInUseException piue )
    {
      System.out.println( piue );
      throw piue;
    }
    catch( UnsupportedCommOperationException piue )
    {
      // These two failures are reported but not rethrown, so the constructor returns normally with
      // sp already opened.
      ErrorHandler.report(ErrorHandler.CATASTROPHIC, "DnSerial UnsupportedCommOperationException: Should never happen! ", piue);
    }
    catch( java.util.TooManyListenersException ucoe )
    {
      ErrorHandler.report(ErrorHandler.CATASTROPHIC, "DnSerial TooManyListenersException: Should never happen! ", ucoe);
    }
  }

  /**
   * Releases the port when the object is collected without close having been called.
   */
  protected void finalize()
    throws Throwable
  {
    if (sp != null)
    {
      sp.close();
    }
  }

  //   A neccesary closing function
  public void close()
  {
    sp.close();
  }

  /**
   * Each data-available event is forwarded to the single registered listener, which must read the
   * bytes itself. When no listener is set, the event is ignored.
   */
  public void serialEvent(SerialPortEvent ev)
  {
    if(SerialPortEvent.DATA_AVAILABLE == ev.getEventType())
    {
      // We have data!
      // Tell the event listener!!
      DnComEvent comEvent = new DnComEvent(
        this,
        1,
        0,
        "");
      // Reading the field once means a removeEventListener call between the null check and the
      // call cannot make the call fail.
      DnComEventListener listener = eventListener;
      if (listener != null)
        listener.comEvent(comEvent);
    }
    else if(SerialPortEvent.OUTPUT_BUFFER_EMPTY == ev.getEventType())
    {
      // Not used yet
    }
  }

  private void checkPorts()
  {
    System.out.println("\n");
    System.out.println("Serial ports reported by system:");
    Enumeration portList = CommPortIdentifier.getPortIdentifiers();
    CommPortIdentifier pid;
    while (portList.hasMoreElements())
    {
      pid = (CommPortIdentifier) portList.nextElement();
      if (pid.getPortType() == CommPortIdentifier.PORT_SERIAL)
      {
        System.out.println(pid.getName());
      }
    }
  }

  /**
   * No readiness check is done; sending is always allowed.
   */
  public boolean CheckIsReadyToSend()
  {
    return true;
  }

  public InputStream getInputStream()
    throws java.io.IOException
  {
    return sp.getInputStream(); // Throw if not open
  }

  public OutputStream getOutputStream()
    throws java.io.IOException
  {
    return sp.getOutputStream(); // Throw if not open
  }

  /**
   * Only one listener may be held; a second add fails until removeEventListener clears it.
   */
  public void addEventListener(DnComEventListener event)
    throws java.util.TooManyListenersException
  {
    if (eventListener != null)
      throw new TooManyListenersException();
    eventListener = event;
  }
  /**
   * The argument is not compared; whichever listener is held is cleared.
   */
  public void removeEventListener(DnComEventListener event)
  {
    eventListener = null;
  }

  // Test main
  public static void main(String[] args)
  {
    try
    {
      // Manual test: opens COM1, sends a fixed 24-byte frame ten times and prints what the
      // listener reads back.
      int baud = 38400;

      // A simple DnComEventListener, as a local class.
      class test implements DnComEventListener
      {
        public void comEvent(DnComEvent ev)
        {
          try
          {
            System.out.print( "test" );
            DnSerial s = (DnSerial)ev.getSource();
            DataInputStream diIn = new DataInputStream(s.getInputStream());
            // Reads the first five bytes of the reply one by one and prints each under the label
            // shown.
            int unsignedByte = diIn.readUnsignedByte();
            System.out.print( "DLE " + unsignedByte + " " );

            unsignedByte = diIn.readUnsignedByte();
            System.out.print( "SOF " + unsignedByte + " " );

            unsignedByte = diIn.readUnsignedByte();
            System.out.print( "CONTROL " + unsignedByte + " " );

            unsignedByte = diIn.readUnsignedByte();
            System.out.print( "FRAME NO " + unsignedByte + " " );

            int unsingedShort=diIn.readUnsignedByte();
            System.out.print( "SIZE " + unsingedShort + " " );

            int b = diIn.available();
            System.out.print( "BYTES AVAILABLE " + b + " " );
            // Stopping the global stopwatch here times from just before the first write to this
            // data event.
            StopWatch.getGlobal().stop();
            System.out.println( );
            System.out.println( StopWatch.getGlobal().toString() );
            System.out.println( );
          }
          catch (IOException e)
          {
          }
        }
      }

      test t = new test();
      DnSerial dn = new DnSerial("COM1",baud);
      dn.addEventListener(t);
      //check availible ports
      dn.checkPorts();

    // Equals the array length, so every write sends the whole frame.
    int size = 24;
  byte [ ] data = {
16 ,31, 2, 18,
	14, 0, 56, 0, 
	-127, 0, 
	-126, 0, 
	2, 1, 2,
	4, 1, 0,
	2, 0,
	102, 110, 16, 23
  };
   
	DataOutputStream diOut = new DataOutputStream(dn.getOutputStream()); 
    // Started before writing so the listener's stop measures the round trip.
    StopWatch.getGlobal().start();
		diOut.write(data, 0, size);
		diOut.flush();
    diOut.write(data, 0, size);
    diOut.flush();
		diOut.flush();
    diOut.write(data, 0, size);
    diOut.flush();
    diOut.write(data, 0, size);
    diOut.flush();
    diOut.write(data, 0, size);
    diOut.flush();
    diOut.write(data, 0, size);
    diOut.flush();
    diOut.write(data, 0, size);
    diOut.flush();
    diOut.write(data, 0, size);
    diOut.flush();
    diOut.write(data, 0, size);
    diOut.flush();
    diOut.write(data, 0, size);
    diOut.flush();
	System.out.println("Send data");

    // Keeps the program running so port events can still reach the listener.
    while (true)
    {
      try
      {
        Thread.sleep(10000);
      }
      catch( InterruptedException ie ){}
    }
    }
    catch( java.util.TooManyListenersException tle )
    {
      System.out.println( "Too many listener exception!" );
    }
    catch( NoSuchPortException nspe )
    {
      System.out.println( "No such port exception!" );
    }
    catch( PortInUseException piue )
    {
      System.out.println( "Port in use exception" );
    }
    catch( IOException ioe )
    {
      System.out.println( "IOException" );
    }
  }






  /** Creates new DnSerial */
  public DnSerial()
  {
    try
    {
      // With this constructor sp stays null, so the stream getters and close need the port-opening
      // constructor.
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }
  private void jbInit() throws Exception
  {
  }
  
	/**
  	Disposes this object
   	*/
  	public void dispose()
  	{
			
		// Only the listener is dropped; the port stays open until close.
		eventListener	= null;
  	}  
}
