package obronex.v2k.servicetool.com;

import obronex.ak2.dataAccessLayer.AK2MessageReply;
import obronex.ak2.dataAccessLayer.AK2MessageResponse;
import obronex.ak2.dataAccessLayer.AK2MessageResponseEvent;
import obronex.ak2.dataAccessLayer.CommunicationManager;
import obronex.servicetool.businessLayer.Site;
import obronex.servicetool.businessLayer.SiteManager;
import obronex.servicetool.businessLayer.ak2.AK2Device;
import obronex.servicetool.businessLayer.ak2.AK2DeviceAddr;
import obronex.servicetool.businessLayer.ak2.AK2Network;
import obronex.util.event.EventListener;
import obronex.v2k.servicetool.application.Application;
import obronex.v2k.servicetool.bom.alarm.AlarmCommandsConst;
import obronex.v2k.servicetool.bom.alarm.AlarmListStatusRecord;
import obronex.v2k.servicetool.bom.alarm.CreateAlarmList;
import obronex.v2k.servicetool.bom.device.DnDeviceIdentification;
import obronex.v2k.servicetool.bom.device.DnModemIdentification;
import obronex.v2k.servicetool.bom.exceptions.InvalidAlarmRecordException;
import obronex.v2k.servicetool.com.tftp.TftpDefinitions;
import obronex.v2k.servicetool.util.ByteOrder;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.util.PlantData;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Semaphore;

public class DnRacImpl extends DnRac 
			  implements
			  		AlarmCommandsConst,
					TftpDefinitions,
					EventListener<AK2MessageResponseEvent>
	{

		private Map<Integer, String> deviceNameMap = new HashMap<Integer,String>();

		private AK2MessageQueueSize1 m_MessageQueue = new AK2MessageQueueSize1();
		private CommunicationManager comManager;
		
		public int racGetRemoteIdentification(DnDid did, DnModemIdentification deviceId)
		{
			// The state stays 2 unless a data reply arrives, and the finally block always stores
			// the final state on the device.
			int m_identstate = 2;
			try
			{
				AK2MessageWrapper msgRequest= new AK2MessageWrapper(1, did, 0, 0)
				{
					public int getMsgId()
					{
						return 0;
					}
					
					// The header is written here with the source and destination device ids in
					// full, ahead of the type, ports, id and subcode, followed by the body.
					public void writeData(DataOutputStream out) throws IOException 
					{
						out.writeByte(0);
						getSrcDeviceId().writeData(out);
						getDstDeviceId().writeData(out);	
						out.writeByte( getDstType() );
						out.writeByte( getSrcPort() );
						out.writeByte( getDstPort() );
						out.writeByte( getMsgId());
						out.writeByte( getMsgSubCode() );

						bodyData.writeTo(out);
					}
				};
				msgRequest.setRemoteAddrFormatation();
				DataOutputStream m_stream_out = msgRequest.getBodyOutputStream();
				String m_RemoteNetworkName = PlantData.getStringValue(PlantData.getPlantIndex(), "PlantName");
				String m_LocalNetworkName = PlantData.getStringValue(PlantData.getPlantIndex(), "LocalName");
				
				//write unicode in big endian format
				char remoteNameChars[]=m_RemoteNetworkName.toCharArray();
				for(int i=0;i<m_RemoteNetworkName.length();i++)
				{	
					m_stream_out.writeChar(remoteNameChars[i]);
				}	
					m_stream_out.writeShort(0);		
				char locNameChars[]=m_LocalNetworkName.toCharArray();
				for(int i=0;i<m_LocalNetworkName.length();i++)
				{	
					m_stream_out.writeChar(locNameChars[i]);
				}	
					m_stream_out.writeShort(0);		
				String sPassword = PlantData.getPassword(PlantData.getPlantIndex());
				// An empty plant password falls back to the send password; if that is empty too,
				// eight zero bytes are written before the password field that follows.
				if( sPassword.compareTo("") == 0)
				{
					sPassword = PlantData.getSendPassword();
					  if( sPassword.compareTo("") == 0)
						m_stream_out.writeLong(0);
				}
				boolean enhancedSecurity = PlantData.IsEnhancedSecurity();
				// With enhanced security the password goes out as an ASCII string; otherwise it
				// must parse as a number and is sent as an unsigned integer.
				if( enhancedSecurity == true )
					writeAsciiString(sPassword.trim(), 0,m_stream_out);
				else{
					try{
						Long m_Password = Long.valueOf(sPassword);
						writeUnsignedInteger(m_Password, m_stream_out);
					}
					catch(Exception ex)
					{
						// A non-numeric password is sent as a zero integer followed by the text
						// itself.
						writeUnsignedInteger(0L, m_stream_out);	//Password 
						writeAsciiString(sPassword.trim(),0, m_stream_out);
					}
				}
				System.out.println("RAC Remote network identification");
				System.out.println( "RAC Index=" + PlantData.getPlantIndex() + " Ident remote="+m_RemoteNetworkName+" Location="+m_LocalNetworkName);
				comManager.sendRequest(msgRequest, this);	
				AK2MessageResponse msgResponse = waitForSingleResponse(null,2);
				if (msgResponse.isData())
				{
				DataInputStream din = new DataInputStream(msgResponse.getBodyData());
                        int noofdata = din.available();
                        System.out.println("Data from Modem available " + noofdata);            
                        int m_identstatemessage = 0;
                        
                        // Every byte is read, but only the last one is kept as the identification
                        // state; earlier bytes are only drained from the stream.
                        for (int i = 0; i < noofdata; i++)
                        {
                        	m_identstatemessage=din.readByte();
                        }
                        
                        System.out.println("---> Remote modem controller reply--> " + m_identstatemessage);
                        m_identstate=m_identstatemessage;
				}
																	
			}
			catch (Exception e)
			{
				ErrorHandler.report(2, "Unexpected exception", e);
			}
			finally	
			{
				deviceId.seConnectionState(m_identstate);
			}
			return m_identstate;
		}	
	
		//Queues the remote identification response message without sending it
		public void racSetRemoteIdentificationResponseMessage(DnDid did)
		{
			AK2MessageWrapper msgRequest= new AK2MessageWrapper (171,did,19,18)
			{
				public int getMsgId()
				{
					return 0;
				}				
			};
			msgRequest.setRemoteAddrFormatation();
			comManager.addMessageToMessageQueueWithoutSending(msgRequest,this);
		}

		public int racSendRemoteIdentificationResponse(DnDid did,DnModemIdentification deviceId)
		{
		int m_identstate = 2;
		String m_LocalNetworkName = null;
		String m_RemoteNetworkName = null;
		String c_LocalNetworkName  = null; 
		String c_RemoteNetworkName  = null; 

		try
			{
				// Waits as slave for a request from the controller, whatever its id or subcode.
				AK2MessageResponse msgResponse = waitForSingleResponse(null,0);
				if (msgResponse.isData())
				{
					DataInputStream din = new DataInputStream(msgResponse.getBodyData());
                       int noofdata = 0;  
                       try{
                    	   noofdata = din.available();
                       }
                       catch(IOException ex1)
                       {
                    	   ErrorHandler.report(2, "Unexpected exception", ex1);
                       }
                       System.out.println("Data from Modem available " + noofdata);   
                       
                       m_RemoteNetworkName = PlantData.getStringValue(PlantData.getPlantIndex(), "PlantName");
                       m_LocalNetworkName = PlantData.getStringValue(PlantData.getPlantIndex(), "LocalName");
                       long pwVal = 0;
                       try
                       {
                    	 c_RemoteNetworkName =readUTF16BEString(0,din);
                    	 System.out.println("Remote name from Controller available " + c_RemoteNetworkName);   
                       }
                       catch(IOException e)
                       {
                          // A missing remote name becomes empty so the comparison below simply
                          // fails instead of throwing.
                          c_RemoteNetworkName = "";
                       }

						
                       try
                       {
                	c_LocalNetworkName =readUTF16BEString(0,din);

                    	 System.out.println("Local name from Controller available " + c_LocalNetworkName);  
                       }
                       catch(IOException e)
                       {
                       }
             		try
             		{
             			// If the password cannot be read, pwVal stays 0 and is compared as "0".
             			pwVal = readUnsignedInteger(din);
             		}
             		catch(IOException e)
             		{
             			
             		}
             		System.out.println("Return --->PW received");
             		
             		/////Checking the received password with entered password/////
					String sPassword = PlantData.getStringValue(PlantData.getPlantIndex(), "LinkPassword");
					if( sPassword.compareTo("") == 0)

					{
						System.out.println("Get the logon dialog password");
						sPassword = PlantData.getSendPassword();
					}

					String rPassword = Long.toString(pwVal);
					// Success needs both the password to match as decimal text and the
					// controller's remote name to equal this side's local name.
					if( ( sPassword.compareTo( rPassword ) == 0 ) && ( c_RemoteNetworkName.compareTo(m_LocalNetworkName ) == 0 ))
					{
						System.out.println( "Return password OK and Remote name of controller == local name" );
					    m_identstate = 0;
					}
						else
					{
						System.out.println( "Return PW does not match local password" );
					}
					System.out.println( "Index"+ PlantData.getPlantIndex() + "Ident rem="+c_RemoteNetworkName+"loc= "+m_LocalNetworkName );

					try
					{
						AK2MessageReply msgReply = new AK2MessageReply(2, msgResponse) {
							public void writeData(DataOutputStream out) throws IOException 
							{
								out.writeByte(0);
								out.writeShort(0);
								out.writeShort(0);
								out.writeByte(0);
								out.writeByte(0);
								out.writeByte(0);
								out.writeByte( getMsgId());
								out.writeByte( getMsgSubCode() );

								bodyData.writeTo(out);
							}
						};
						
						DataOutputStream out = msgReply.getBodyOutputStream();
						// The single body byte carries the result: 0 on a match, otherwise 2.
						out.writeByte(m_identstate);   
						deviceId.seConnectionState(m_identstate);
						comManager.sendReply(msgReply);
					}
					
					catch (Exception e)
					{
						ErrorHandler.report(2, "Unexpected exception", e);
					}
					finally	
					{
						deviceId.seConnectionState(m_identstate);
					}
					return m_identstate;     
				}
			else
				{
					return m_identstate;
				}
                    		
				}
			catch (InterruptedException ex) 
			{
				ErrorHandler.report(2, "Unexpected exception", ex);
               
			} 
			return m_identstate;     
		}
	
		
	/**
	 * Pops one response and releases the producer right away, so the caller must not rely on the
	 * event thread staying blocked while it reads the body.
	 */
	private AK2MessageResponse waitForSingleResponse(AK2MessageWrapper msgRequest,int responseType) throws InterruptedException
		{
			AK2MessageResponse response = waitForMultibleResponse(msgRequest,responseType);
			responseHandled();
			return response;
		}


		/**
		 * Starts at zero permits: each release in responseHandled lets exactly one blocked
		 * handleEvent call return.
		 */
		private Semaphore messageResponseSem = new Semaphore(0);
		private void responseHandled()
		{
			messageResponseSem.release();
		}
	
		private AK2MessageResponse waitForMultibleResponse(AK2MessageWrapper msgRequest,int responseType) throws InterruptedException
		{
			// A null request means this side acts as slave and takes whatever the controller sends
			// first, with no filtering by id or subcode.
			if (msgRequest != null)
			{
				while (true)
				{
					AK2MessageResponse msgResponse = m_MessageQueue.popMessage();
					//Response types
					if (msgResponse.isNack())
					{
						ErrorHandler.report(2, "Request Not accepted", "The controller did not acknowledged the DNIP comm. request");	      
						return msgResponse;
					}
					else if (msgResponse.isTimeout())
					{
						// The timeout is not reported while an address change is in progress, but
						// the timeout response is still returned.
						if ( Application.instance().isAddressChange() == false )
						{		
							ErrorHandler.report(2, LanguageManager.instance().simpleTranslateJAVA("Request timed out"), LanguageManager.instance().simpleTranslateJAVA("The controller did not response to the AK2 request"));
                        }
						return msgResponse;
					}
					else if (msgResponse.isCommunicatioError())
					{
						return msgResponse;
					}
					//Its a data response 
					else if((msgRequest.getMsgId() == msgResponse.getMsgId()) && ((msgResponse.getMsgSubCode() == responseType) || (responseType == 0)))
					{ 
						return msgResponse;
					}
					//not the expected message: release it and wait for the next one
					else
					{
						// A response that does not match is released back to the event thread so
						// the loop can pop the next one; without the release the producer stays
						// blocked and no further message arrives.
						msgResponse.hasMoreMessages(true); //make sure we knows to have a bit wait for next message
						responseHandled(); 
					}
				}
			}
			// When message request is null we are a slave and we are waiting on request from the master (controller) 
			else
			{
         AK2MessageResponse msgResponse = m_MessageQueue.popMessage();
         return msgResponse;
			}	   
      }
		
		
	public void releaseUseConnectionError() 
		{
			m_MessageQueue.releaseUseConnectionError();
		}
		
		
	public void handleEvent(AK2MessageResponseEvent ak2MessageResponseEvent) 
		{
			// The handler blocks after queuing until the consumer calls responseHandled, so one
			// response is handed over at a time and the next event waits until the previous one is
			// processed.
			m_MessageQueue.putMessage(ak2MessageResponseEvent.getResponse());
         	try 
         	{
         		messageResponseSem.acquire();
         	}  	
         	catch (InterruptedException e) 
         	{
            	Thread.currentThread().interrupt();
         	}

    }

	/**
	 * Returns true only when the reply echoes both the controller id and the controller-type
	 * variable id and the device parses the rest; I/O errors and interrupts give false.
	 */
	public synchronized boolean racReadControllerType(DnDid did,int cid,DnDeviceIdentification deviceId)
		{
			boolean success=false;
			try 
			{
				
				AK2MessageWrapper msgRequest = new AK2MessageWrapper(4,did ,2,1);
				DataOutputStream ddout=msgRequest.getBodyOutputStream();
				// The id and the variable id are byte-swapped before being written, and the reply
				// fields are swapped back below before being compared.
				ddout.writeShort(ByteOrder.swapUnsignedShort(cid));
				ddout.writeShort(ByteOrder.swapUnsignedShort(PersistentData.variableid_forControllertype));

				comManager.sendRequest(msgRequest,this);
				AK2MessageResponse msgResponse = waitForSingleResponseForControllerType(msgRequest,5);
				if (msgResponse.isData())
				{

					DataInputStream din = new DataInputStream(msgResponse.getBodyData());

					// A reply for a different controller id leaves success false without reading
					// further.
					if (cid==ByteOrder.swapShort(din.readShort()))
					{   

						if (PersistentData.variableid_forControllertype==ByteOrder.swapShort(din.readShort()))
						{

							success=deviceId.streamInForControllerType(din);


						}

						else
						{
							success=false;
						}
					}	
				}

			} 

			catch (IOException e) 
			{
			} 
			catch (InterruptedException e) {
			}

			return success;


		}

		private AK2MessageResponse waitForSingleResponseForControllerType(AK2MessageWrapper msgRequest,int responseType) throws InterruptedException
		{
			AK2MessageResponse response = waitForMultibleResponseForControllerType(msgRequest,responseType);
			responseHandled();
			return response;
		}

		private AK2MessageResponse waitForMultibleResponseForControllerType(AK2MessageWrapper msgRequest,int responseType) throws InterruptedException
		{
			if (msgRequest != null)
			{
				while (true)
				{
					AK2MessageResponse msgResponse = m_MessageQueue.popMessage();
					//Response types
					if (msgResponse.isNack())
					{
						return msgResponse;
					}
					else if (msgResponse.isTimeout())
					{
						ErrorHandler.report(2, LanguageManager.instance().simpleTranslateJAVA("Request timed out"), LanguageManager.instance().simpleTranslateJAVA("The controller did not response to the AK2 request"));
						return msgResponse;
					}
					else if (msgResponse.isCommunicatioError())
					{
						return msgResponse;
					}
					//Its a data response 
					else if((msgRequest.getMsgId() == msgResponse.getMsgId()) && ((msgResponse.getMsgSubCode() == responseType) || (responseType == 0)))
					{ 
						return msgResponse;
					}
					//not the expected message: release it and wait for the next one
					else
					{
						msgResponse.hasMoreMessages(true); //make sure we knows to have a bit wait for next message
						responseHandled();
					}
				}
			}
			// When message request is null we are a slave and we are waiting on request from the master (controller) 
			else
			{
				AK2MessageResponse msgResponse = m_MessageQueue.popMessage();
				return msgResponse;
			}	   
		}

		public synchronized boolean racGetAllAlarm(DnDid did, int alarmCommand,int noOfAlarms, int RecordID)
		{
			boolean success=false;
			try
			{
				boolean lastBlock=false;

				AK2MessageWrapper msgRequest=null;
				msgRequest= new AK2MessageWrapper(170,did ,16,15);
				DataOutputStream ddout=msgRequest.getBodyOutputStream();
				int blockNumber=0;
				writeApplicationHeader(alarmCommand, blockNumber, true, ddout);
				ddout.writeByte(noOfAlarms);
				// Writes noOfAlarms consecutive record ids starting at RecordID, for example
				// RecordID 10 and 3 alarms gives 10, 11 and 12. The count goes out as one byte, so
				// only its low 8 bits are sent.
				for (int i=RecordID;i<RecordID+noOfAlarms;i++)
				{
					ddout.writeShort(i);
				}

				comManager.sendRequest(msgRequest, this);
				int ackCommand;
				long alarmCode=0;
				while(lastBlock==false)
				{

					try 
					{
						// Here the multi-response wait is used without releasing; the finally
						// below releases once per loop pass, so each block received frees the
						// producer for the next one.
						AK2MessageResponse msgResponse=waitForMultibleResponseForControllerType(msgRequest,171);

						if (msgResponse.isData())
						{
							DataInputStream din = new DataInputStream(msgResponse.getBodyData());
							ackCommand=din.readUnsignedByte();

							// The top bit of the acknowledge command is cleared so it can be
							// compared with the command that was sent.
							ackCommand=ackCommand & ~(0x80);
							// block reference number, read but not used
							ByteOrder.swapUnsignedShort(din.readShort());
							if (alarmCommand==ackCommand)
							{

								// A value of 1 marks the final block; any other value keeps the
								// loop waiting for more responses.
								lastBlock=din.readUnsignedByte()==1 ? true:false;

							
								while(din.available()!=0)
								{
									AlarmListStatusRecord statusRecord=AlarmListStatusRecord.streamInforAllAlarm(din);
									CreateAlarmList.instance().setNextRecord((int) statusRecord.getM_RecordId());
									alarmCode = statusRecord.getM_AlarmCode();
									// An alarm code of 65535 ends the list; records after it in
									// the same block are not read.
									if(alarmCode==65535)
										break;
								}	

							}

							if (alarmCode == 65535)
							{
								System.out.println(lastBlock);
								// A next record of -1 signals that the list is complete or that
								// reading has stopped.
								CreateAlarmList.instance().setNextRecord(-1);
							}

							success=true;

						}
						else if (msgResponse.isNack())
						{
							success=true;
							lastBlock=true;
							CreateAlarmList.instance().setNextRecord(-1);
						}
						else
						{

							ErrorHandler.report(2,"Alarm List creation failed.","Request time out / Unable to retrive respose.");
							success=false;
							lastBlock=true;
							CreateAlarmList.instance().setNextRecord(-1);
						}
					}
					catch (InterruptedException  e) 
					{
						ErrorHandler.report(2, "Alarm List creation failed.", e.getMessage());
						success=false;
						lastBlock=true;
						CreateAlarmList.instance().setNextRecord(-1);
					}
					catch (InvalidAlarmRecordException e) 
					{
						ErrorHandler.report(2, "Alarm List creation failed.", e.getMessage());
						success=false;
						CreateAlarmList.instance().setNextRecord(-1);
					}
					finally
					{
						responseHandled();
					}
				}
			}
			catch (Exception e)
			{
				ErrorHandler.report(2, "Alarm List creation failed.", e.getMessage());
				success=false;
				CreateAlarmList.instance().setNextRecord(-1);
			}
			finally
			{
				// Responses left in the queue by an early stop are dropped so a later request does
				// not pick them up.
				m_MessageQueue.clear();
			}
			return success;
		}

		@Override
		public void racReadDeviceValue() {
			Site site =  SiteManager.getInstance().getSite();
			AK2Network ipNetwork = site.getIpNetwork();
			if(!deviceNameMap.isEmpty() && deviceNameMap !=null){
			java.util.Vector<AK2Device> deviceLsit = ipNetwork.getDevices();
			for(Integer deviceAdd : deviceNameMap.keySet()){
				AK2Device device = ipNetwork.getDevice(new AK2DeviceAddr(deviceAdd));
				if( deviceLsit.contains(device)){
					try{
						// A name that parses as a non-negative number keeps the device's current
						// name; any other text, negative numbers included, replaces it.
						if(Integer.parseInt(deviceNameMap.get(deviceAdd))>=0){
							device.setName(device.getName());
						}
					}catch(Exception e){
						device.setName(deviceNameMap.get(deviceAdd));
					}
				}
			}
			}
			// The map is always cleared, so pending names apply only once.
			deviceNameMap.clear();
		}
}
