/*
 * Turns the authorization server's asynchronous device ID request into a blocking call.
 * loadDeviceID builds a server on the device network's communication manager and sends a request
 * addressed by network and device address. It then waits on a semaphore that the listener releases
 * once an answer arrives.
 */
package obronex.servicetool.businessLayer.ak2.authorizationModel;

import obronex.ak2.dataAccessLayer.ak2Types.DalAK2DeviceId;
import obronex.ak2.dataAccessLayer.authorizationServerAccess.AK2AuthorizationServer;
import obronex.ak2.dataAccessLayer.authorizationServerAccess.DeviceIDRequestEvent;
import obronex.ak2.dataAccessLayer.authorizationServerAccess.DeviceIDValues;
import obronex.servicetool.businessLayer.ak2.AK2Device;
import obronex.util.event.EventListener;

import java.io.IOException;
import java.util.concurrent.Semaphore;

class DeviceIDLoader
{
	private AK2Device device;
	
	private DeviceIDValues deviceIDValues;
	
	public DeviceIDLoader(AK2Device device)
	{
		this.device = device;
	}
	
	public DeviceIDValues loadDeviceID() throws IOException, InterruptedException
	{
		// Starts with zero permits, so acquire blocks until the listener releases one.
		final Semaphore semaphore = new Semaphore(0);
		
		AK2AuthorizationServer ak2AuthorizationServer = new AK2AuthorizationServer(device.getNetwork().getCommunicationManager());
		ak2AuthorizationServer.requestDeviceID(new DalAK2DeviceId(device.getNetwork().getNetworkAddr().getValue(), device.getDeviceAddr().getValue()),
			new EventListener<DeviceIDRequestEvent>()
			{
				@Override
				public void handleEvent(DeviceIDRequestEvent event)
				{
					// Each handled state releases the semaphore once. Only SUCCEDED stores the
					// DTO, so a timeout or invalid data leaves deviceIDValues null.
					switch (event.getResponseState())
					{
						case SUCCEDED:
							deviceIDValues = event.getDTO();
							semaphore.release();
							break;
	
						case TIMED_OUT:
							semaphore.release();
							break;
	
						case INVALID_DATA:
							semaphore.release();
							break;
					}
				}
			});
		
		// The listener's release happens-before this acquire returns, so the DTO written on the
		// listener thread is visible here. An interrupt while waiting throws InterruptedException
		// to the caller.
		semaphore.acquire();
		
		// A timeout or invalid data arrives here as null and is reported as an IOException.
		if (deviceIDValues == null) throw new IOException("Unable to load Device ID");
		
		return deviceIDValues;
	}
}
