package obronex.v2k.servicetool.com;

import com.sun.java.util.collections.Vector;
import obronex.ak2.dataAccessLayer.AK2MessageResponse;
import obronex.ak2.dataAccessLayer.AK2MessageResponseEvent;
import obronex.ak2.dataAccessLayer.CommunicationManager;
import obronex.util.event.EventListener;
import obronex.v2k.servicetool.bom.alarm.AlarmCommandsConst;
import obronex.v2k.servicetool.bom.alarm.DnAlarmHistoryRecord;
import obronex.v2k.servicetool.bom.alarm.DnAlarmManager;
import obronex.v2k.servicetool.bom.alarm.DnAlarmRecord;
import obronex.v2k.servicetool.bom.alarm.DnAlarmStatusRecord;
import obronex.v2k.servicetool.bom.alarm.DnRequestAckResetObject;
import obronex.v2k.servicetool.bom.device.DnDeviceIdentification;
import obronex.v2k.servicetool.bom.log.DnDataBlock;
import obronex.v2k.servicetool.bom.log.DnDataBlockCompression;
import obronex.v2k.servicetool.bom.log.DnDataBlockUnCompression;
import obronex.v2k.servicetool.bom.log.DnLogManager;
import obronex.v2k.servicetool.com.tftp.TftpDefinitions;
import obronex.v2k.servicetool.util.ByteOrder;
import obronex.v2k.servicetool.util.DnTimeStamp;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Remote-access client that talks to a device by request/response messages. Every public method is
 * synchronized so only one exchange uses the single-slot response queue at a time, and each ends
 * by clearing that queue so a late reply cannot be read by the next call.
 */
public class DnRacImpl extends DnRac
	implements AlarmCommandsConst,TftpDefinitions,EventListener<AK2MessageResponseEvent>
{

	private AK2MessageQueueSize1 m_MessageQueue = new AK2MessageQueueSize1();
	private CommunicationManager comManager;
	
	/**
	 * Reads active alarm status records starting at recordId, block by block, into alarmManager.
	 * Returns the last record id read, 0 if the final block had no record, or -1 on early failure.
	 */
	@Override
	public synchronized long racGetAlarmRecordsNewActive(DnDid	did,
			int cmd,
			long recordId,
			int maxNumberOfEntries,
			DnAlarmManager 		alarmManager,
			boolean clear,
			boolean reversed) {
		AK2MessageWrapper msgRequest = null;
		AK2MessageResponse msgResponse = null;
		boolean success = false;
		boolean lastBlock = false;
		int blockNumber = 0;
		int ackCommand = 0;
		int rcvBlockNumber = 0;
		int recordCounter = 0;
		long RecordId = -1;
		DnAlarmRecord alarmRecord = null;
		try
		{
			msgRequest = new AK2MessageWrapper(170,
					did,
					16,
					15
			);
			DataOutputStream ddout = msgRequest.getBodyOutputStream();
			blockNumber = 0;
			writeApplicationHeader(cmd,blockNumber++,true,ddout);
			lastBlock = false;
			writeUnsignedInteger(recordId,ddout);
			if(reversed) ddout.writeShort(1); else ddout.writeShort(0);

			ddout.writeShort(ByteOrder.swapUnsignedShort(maxNumberOfEntries));
			
			comManager.sendRequest(msgRequest, this);
			blockNumber = 0;
			if(clear)alarmManager.clear(cmd);
			do
			{
				msgResponse = waitForMultibleResponse(msgRequest,171);
				try
				{
					success = false;
					if ( msgResponse.isData()) {
						DataInputStream din = new DataInputStream (msgResponse.getBodyData());
						ackCommand = din.readUnsignedByte();
						// Clears bit 7 of the echoed command before comparing, so a reply command
						// with that bit set still matches the request; for example 0x83 becomes
						// 0x03.
						ackCommand &= 0xffffff7f;
						rcvBlockNumber = ByteOrder.swapUnsignedShort(din.readShort());
						if(cmd == ackCommand)
						{
							// fill the gap up to the received block with empty entries
							for(;blockNumber != rcvBlockNumber; blockNumber++){
								alarmManager.add(cmd,null);
							}
							
							
							lastBlock = (din.readUnsignedByte() == 1) ? true:false;
							// On the last block the result starts at 0. It stays 0 only if no
							// status record follows in that block; otherwise it becomes that
							// record's id.
							if(lastBlock == true)
								RecordId = 0;
					
							alarmRecord =null;
							while(din.available() != 0)
							{
								// Only these commands carry status records. For any other command
								// alarmRecord stays null, and each loop pass adds a null without
								// reading, so the loop never ends while bytes remain.
								if ((cmd == 3)||
										 (cmd == 4)||
										 (cmd == 11)||
										 (cmd == 16)) 

								{
									alarmRecord = new DnAlarmStatusRecord();
									((DnAlarmStatusRecord) alarmRecord).streamIn (din);
									
									RecordId = alarmRecord.getRealRecordId();
									if (clear)alarmManager.setPreviousStartRecordId (cmd, RecordId);
									alarmManager.setNextStartRecordId(cmd, RecordId);
								}
								alarmManager.add(cmd,alarmRecord);
								recordCounter++;
							}
							
							// An empty first block means no records exist, so the start ids are
							// set to -1 for the caller.
							if(recordCounter == 0 && blockNumber == 0)
							{
								if (clear)alarmManager.setPreviousStartRecordId(cmd, -1 );
								alarmManager.setNextStartRecordId(cmd, -1);
							}
							
							blockNumber++;
							success = true;
						}
						else
						{
							success = false;
							ErrorHandler.report(2,"Unexpected exception","Command Error" + cmd);
							// A mismatched command aborts the whole transfer and returns the last
							// id seen, or -1 if none.
							return RecordId;
						}
						
					}
					else
					{
						success = false;
						ErrorHandler.report(2,"Unexpected exception","in RAC function racGetAlarmRecords");
						return RecordId;
					}
				}finally
				{
					// Only a good, non-final block asks for more messages, so an error or the
					// final block ends the multi-part exchange. responseHandled runs on every
					// path, including early returns.
					if(success == true && lastBlock == false)
						msgResponse.hasMoreMessages(true);
					responseHandled();
				}
			}while(!lastBlock);
						
			return RecordId;
		}
		catch(Exception e)
		{
			ErrorHandler.report(2,"Unexpected exception",e);
			return RecordId;	
		}
		catch(Throwable e)
		{
			// Errors are swallowed so the caller always gets a record id back: -1, 0 or the last
			// id read.
			return RecordId;
		}
		finally
		{		
			// Empties the single-slot queue so a stray reply is not picked up by the next request.
			m_MessageQueue.clear();
		}
	}

	/**
	 * Reads alarm history records from timestamp. Returns the time of the last record read instead
	 * of a record id. Unlike the active variant, it does not pad skipped block numbers.
	 */
	@Override
	public synchronized long racGetAlarmRecordsNewCleared(DnDid	did,
			  							   						 int cmd,
			  							   						 long timestamp ,
			  							   						 int maxNumberOfEntries,
			  							   						 DnAlarmManager 		alarmManager,
			  							   						 boolean clear,
			  							   						 int event,
			  							   						 boolean reversed){
		
		
		AK2MessageWrapper msgRequest = null;
		AK2MessageResponse msgResponse = null;
		boolean success = false;
		boolean lastBlock = false;
		int blockNumber = 0;
		int ackCommand = 0;
		int rcvBlockNumber = 0;
		int recordCounter = 0;
		long RecordId = -1;
		DnAlarmRecord alarmRecord = null;
		try
		{
			msgRequest = new AK2MessageWrapper(170,
					did,
					16,
					15
			);
			DataOutputStream ddout = msgRequest.getBodyOutputStream();
			blockNumber = 0;
			writeApplicationHeader(cmd,blockNumber++,true,ddout);
			lastBlock = false;
			writeUnsignedInteger(timestamp,ddout);
			// The event code is written without swapping, while the maximum entry count below is
			// byte-swapped.
			ddout.writeShort(event);
			if(reversed) ddout.writeShort(1); else ddout.writeShort(0);

			ddout.writeShort(ByteOrder.swapUnsignedShort(maxNumberOfEntries));
			
			comManager.sendRequest(msgRequest, this);
			blockNumber = 0;
			if(clear)alarmManager.clear(cmd);
			do
			{
				msgResponse = waitForMultibleResponse(msgRequest,171);
				try
				{
					success = false;
					if ( msgResponse.isData()) {
						DataInputStream din = new DataInputStream (msgResponse.getBodyData());
						ackCommand = din.readUnsignedByte();
						ackCommand &= 0xffffff7f;
						rcvBlockNumber = ByteOrder.swapUnsignedShort(din.readShort());
						if(cmd == ackCommand)
						{					
							lastBlock = (din.readUnsignedByte() == 1) ? true:false;
							if(lastBlock == true)
								RecordId = 0;
							
							alarmRecord =null;
							while(din.available() != 0)
							{
								// Only these commands carry history records; any other command
								// adds null entries and loops without reading input.
								if((cmd == 8)||
								   (cmd == 2)||
								   (cmd == 12))
								{
									alarmRecord = new DnAlarmHistoryRecord();
									((DnAlarmHistoryRecord) alarmRecord).streamIn (din);
									RecordId = alarmRecord.getTimeSec();
									if (clear)alarmManager.setPreviousStartRecordId(cmd, alarmRecord.getTimeSec());
									alarmManager.setNextStartRecordId(cmd, alarmRecord.getTimeSec());

								}
								alarmManager.add(cmd,alarmRecord);
								recordCounter++;
							}
							if(recordCounter == 0 && blockNumber == 0)
							{
								if (clear)alarmManager.setPreviousStartRecordId(cmd, -1 );
								alarmManager.setNextStartRecordId(cmd, -1);
							}
							
							blockNumber++;
							success = true;
						}
						else
						{
							success = false;
							ErrorHandler.report(2,"Unexpected exception","Command Error" + cmd);
							return RecordId;
						}
						
					}
					else
					{
						success = false;
						ErrorHandler.report(2,"Unexpected exception","in RAC function racGetAlarmRecords");
						return RecordId;
					}
				}finally
				{
					if(success == true && lastBlock == false)
						msgResponse.hasMoreMessages(true);
					responseHandled();
				}
			}while(!lastBlock);
			
			return RecordId;
		}
		catch(Exception e)
		{
			ErrorHandler.report(2,"Unexpected exception",e);
			return RecordId;	
		}
		catch(Throwable e)
		{
			return RecordId;
		}
		finally
		{		
			m_MessageQueue.clear();
		}
		
	}
//	 -----------------------------------------------------------------------------

	@Override
	public synchronized boolean racAckResetAlarmRecords(final DnDid did,
  							   						  final int cmd,
  							   						  final Vector recordIds,
													  DnAlarmManager alarmManager) {
		AK2MessageWrapper msgRequest = null;
		AK2MessageResponse msgResponse = null;
		boolean success = false;
		boolean lastBlock = false;
		int blockNumber = 0;
		int ackCommand = 0;
		
		try
		{
			msgRequest = new AK2MessageWrapper(170,
					did,
					16,
					15
			);
			DataOutputStream ddout = msgRequest.getBodyOutputStream();
			blockNumber = 0;
			// The block number is not incremented here, because the single reply must echo block
			// 0.
			writeApplicationHeader(cmd,blockNumber,true,ddout);
			lastBlock = false;
			ddout.writeShort(ByteOrder.swapUnsignedShort(recordIds.size()));
			for(int i=0; i < recordIds.size(); i++) {
				DnRequestAckResetObject temp = (DnRequestAckResetObject)recordIds.elementAt(i);
				if(temp.getHistoryRecord() ) {
					// 1 marks a history record and 0 an active record. The flag precedes each
					// record id.
					ddout.writeByte(1);
				}
				else {
					ddout.writeByte(0);
				}
				writeUnsignedInteger(temp.getRecordId(), ddout);
			}
			comManager.sendRequest(msgRequest, this);
			
			msgResponse = waitForSingleResponse(msgRequest,171);
			
			if (msgResponse.isData()) {
				DataInputStream din = new DataInputStream (msgResponse.getBodyData());
				ackCommand = din.readUnsignedByte();
				ackCommand &= 0xffffff7f;
				if (cmd == ackCommand) {
					int blockNumberCheck = ByteOrder.swapUnsignedShort(din.readShort());
					if (blockNumber == blockNumberCheck) {
						din.readUnsignedByte();  // skip the last-block byte
						// The status byte is checked only for a single record. With more than one
						// record, any matching reply counts as success.
						if (din.readUnsignedByte() == 0 || recordIds.size() > 1) {
							success = true;
						}
						else {
							success = false;
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			ErrorHandler.report(2,"Unexpected exception",e);	
		}
		catch(Throwable e)
		{
		}
		
		return success;
	}
	
//	 -----------------------------------------------------------------------------

	   /**
	    * Starts a log retrieval request.
	    * The request is intanciated from the following arguments
	    *
	    * @param did the device id for which the request should be send
	    * @param logProbe the log probe to be used
	    * @param startTime the first entry in the log which should be retrieved
	    * @param endTime the last entry in the log which should be retrieved
	    * @param enableCompression controls whether the data returned should be compressed or not (compress=true)
	    * @param logManager a queue into which data is written whenever new data are available
	    */
	@Override
	public synchronized boolean racGetLog(final DnDid did,
			   			 final int logProbe,
			   			 final DnTimeStamp startTime,
			   			 final DnTimeStamp endTime,
			   			 final boolean enableCompression,
			   			 final DnLogManager logManager) {
		AK2MessageWrapper msgRequest = null;
		AK2MessageResponse msgResponse = null;
		boolean success = false;
		boolean lastBlock = false;
		int blockNumber = 0;
		int ackCommand = 0;
		int rcvBlockNumber = 0;
		DnDataBlock dataBlock = null;
		try
		{
			msgRequest = new AK2MessageWrapper(170,
					did,
					9,
					10
			);
			DataOutputStream ddout = msgRequest.getBodyOutputStream();
			blockNumber = 0;
			writeApplicationHeader(1,blockNumber++,true,ddout);
			lastBlock = false;
			ddout.writeShort(ByteOrder.swapUnsignedShort(logProbe));
			
			startTime.streamOut(ddout);
			endTime.streamOut(ddout);
			
			// The wire flag is inverted: 0 asks for compressed data and 1 for uncompressed.
			ddout.writeByte(enableCompression ? 0 : 1);
			
			comManager.sendRequest(msgRequest, this);
			blockNumber = 0;
			do
			{
				msgResponse = waitForMultibleResponse(msgRequest,171);
				try
				{
					if ( msgResponse.isData()) {
						DataInputStream din = new DataInputStream (msgResponse.getBodyData());
						ackCommand = din.readUnsignedByte();
						rcvBlockNumber = ByteOrder.swapUnsignedShort(din.readUnsignedShort());
						
						// Log replies must carry command 2 and exactly the next block number in
						// sequence. Bit 7 is not masked here, unlike the alarm replies.
						if(2 == ackCommand && blockNumber == rcvBlockNumber)
						{
							lastBlock = (din.readUnsignedByte() == 1) ? true:false;
							dataBlock =null;
							while(din.available() != 0)
							{
								if(enableCompression)
								{
									dataBlock = new DnDataBlockCompression();
									((DnDataBlockCompression)dataBlock).streamIn(din);
									logManager.add(dataBlock);
								}
								else
								{
									dataBlock = new DnDataBlockUnCompression();
									((DnDataBlockUnCompression)dataBlock).streamIn(din);
									logManager.add(dataBlock);
								}   
							}
							blockNumber++;
							success = true;
						}
						else
						{
							// A rejected block returns success from the previous block, so a
							// partial log can still report true.
							return success;
						}
						
					}
					else
					{
						return success;
					}
				}finally
				{

					if(success == true && lastBlock == false)
						msgResponse.hasMoreMessages(true);
					responseHandled();
				}
			}while(!lastBlock);
			
			return success;
		}
		catch(Exception e)
		{
			return success;	
		}
		catch(Throwable e)
		{
			return success;
		}
		finally
		{		
			m_MessageQueue.clear();
		}
	}
	//	 reads the log data and returns the received blocks instead of passing them to a log manager

	@Override
	public synchronized java.util.Vector<DnDataBlock> racGetLog(final DnDid did, 
												final int logProbe,
												final DnTimeStamp startTime, 
												final DnTimeStamp endTime, 
												final boolean enableCompression) throws DnRacException, IOException{
		
		boolean lastBlock = false;
		boolean success = false;
		AK2MessageResponse msgResponse = null;
		int blockNumber = 0;
		int ackCommand = 0;
		int rcvBlockNumber = 0;
		DnDataBlock dnDataBlock = null;
		java.util.Vector<DnDataBlock> dnDataBlockCollection = null;
		
		dnDataBlockCollection = new java.util.Vector<DnDataBlock>();

		try
		{
			AK2MessageWrapper msgRequest = new AK2MessageWrapper(170,
																 did,
																 9,
																 10);
			

			DataOutputStream dataOutputStream = msgRequest.getBodyOutputStream();
			blockNumber = 0;
			writeApplicationHeader(1, blockNumber, true, dataOutputStream);
			lastBlock = false;
			success = false;
			
			dataOutputStream.writeShort(ByteOrder.swapUnsignedShort(logProbe));			
									
			startTime.streamOut(dataOutputStream);
			endTime.streamOut(dataOutputStream);
			dataOutputStream.writeByte(enableCompression ? 0 : 1);
			comManager.sendRequest(msgRequest, this);
			int tempCount=0;
			while(!lastBlock)
			{
				tempCount = tempCount+1;
				success = false;
				msgResponse = waitForMultibleResponse(msgRequest, 171);
				try
				{
					// A NACK or an empty reply throws; the outer handler swallows it and returns
					// the blocks gathered so far.
					if(msgResponse.isNack())
					{
						throw new DnRacException("The request was replayed with a NACK");
					}
					else if ( ! msgResponse.isData())
					{
						throw new DnRacException("Received a null message");
					}
					
					DataInputStream dataInputStream = new DataInputStream(msgResponse.getBodyData());
					ackCommand = dataInputStream.readUnsignedByte();
					rcvBlockNumber = ByteOrder.swapUnsignedShort(dataInputStream.readUnsignedShort());
					if (2 != ackCommand || blockNumber != rcvBlockNumber)
					{
						throw new DnRacException("Received unexpected message");
					}
					lastBlock = (dataInputStream.readUnsignedByte() == 1) ? true : false;
					
					while(dataInputStream.available() != 0)
					{
						if (enableCompression)
						{
							dnDataBlock = new DnDataBlockCompression();
						}
						else
						{
							dnDataBlock = new DnDataBlockUnCompression();
						}
						dnDataBlock.streamIn(dataInputStream);
						dnDataBlockCollection.add(dnDataBlock);
					}
					blockNumber++;
					success = true;
				}
				finally
				{
					if(success == true && lastBlock == false)
					{
						msgResponse.hasMoreMessages(true);
					}
					responseHandled();
				}
			}
			
			return dnDataBlockCollection;
		}
		catch(InterruptedException ex)
		{
			// Only an interruption reaches the caller as an exception; every other failure returns
			// a possibly partial vector.
			throw new DnRacException("TODO");
		}
		catch(Exception ex)
		{
		}
		finally
		{
			m_MessageQueue.clear();
		}		
		return dnDataBlockCollection;
	}
	
//	 -----------------------------------------------------------------------------

	@Override
	public synchronized boolean racGetDeviceIdentification(final DnDid did, 
			   							   			 final DnDeviceIdentification deviceId) {
		AK2MessageWrapper msgRequest = null;
		AK2MessageResponse msgResponse = null;
		int messageType = 0;
		int blockNumber = 0;
		int ackCommand = 0;
		int rcvBlockNumber = 0;
		boolean success = false;
		try
		{
			msgRequest = new AK2MessageWrapper(170,
					did,
					19,
					18
			);
			DataOutputStream ddout = msgRequest.getBodyOutputStream();
			blockNumber = 0;
			writeApplicationHeader(254,blockNumber,true,ddout);
			comManager.sendRequest(msgRequest, this);
			
			msgResponse = waitForSingleResponse(msgRequest,171);
			
			if ( msgResponse.isData()) {
				DataInputStream din = new DataInputStream (msgResponse.getBodyData());
				messageType = din.readUnsignedByte();
				rcvBlockNumber = ByteOrder.swapUnsignedShort(din.readShort());
				if((255 == messageType )&&
						(blockNumber == rcvBlockNumber))
				{
					// This byte is read only to move past the last-block flag and is otherwise
					// unused.
					ackCommand = din.readUnsignedByte();
					if(deviceId != null)
						deviceId.streamIn(din);
					success = true;
				}
				else
				{
					success = false;
					ErrorHandler.report(2,LanguageManager.instance().simpleTranslateJAVA("No connection to controller !"),LanguageManager.instance().simpleTranslateJAVA("Could not retrieve deviceIdentification"));
					return success;
				}
			}
		}
		catch(Exception e)
		{
			ErrorHandler.report(2,"Unexpected exception",e);
		}
		catch(Throwable e)
		{
		}
		return success;
	}
	/**
	 * Requests the device info by component name as a zero-terminated ASCII string. Success means
	 * the returned CID is non-zero.
	 */
	@Override
	public synchronized boolean racGetHmiVersion(final DnDid did, final DnDeviceIdentification deviceId)
	{
		
		AK2MessageWrapper msgRequest = null;
		AK2MessageResponse msgResponse = null;
		boolean success = false;
		String componentName = "cDevInfo";

			try
			{
				
				msgRequest = new AK2MessageWrapper(20,
		
											 did,
											 2,
											 1);
		
				DataOutputStream ddout = msgRequest.getBodyOutputStream();
				ddout.writeBytes(componentName);
				ddout.writeByte(0); // null terminator of string
	
				comManager.sendRequest(msgRequest, this);
									
				msgResponse = waitForSingleResponse(msgRequest, 21);
				if(msgResponse.isData())
				{
					DataInputStream din = new DataInputStream (msgResponse.getBodyData());
					if(deviceId != null)
						deviceId.streamInForCID(din);
					// deviceId is read even when it is null, so a null argument ends in the
					// Throwable handler and returns false.
					int CidValue = deviceId.getCID();
					if(CidValue == 0)
						success = false;
					else
						success = true;
				}
				else
					ErrorHandler.report(2,"No connection to controller !","Could not retrieve deviceIdentification");
			}
			catch(Exception e)
			{
				ErrorHandler.report(2,"Unexpected exception",e);
			}
			catch(Throwable e)
			{
			}
			return success;
	}
}
