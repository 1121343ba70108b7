package obronex.v2k.servicetool.com;

import com.sun.java.util.collections.Vector;
import obronex.ak2.dataAccessLayer.AK2MessageResponse;
import obronex.ak2.dataAccessLayer.AK2MessageResponseEvent;
import obronex.ak2.dataAccessLayer.CommunicationManager;
import obronex.util.event.EventListener;
import obronex.v2k.servicetool.bom.alarm.AlarmCommandsConst;
import obronex.v2k.servicetool.bom.device.DnDeviceIdentification;
import obronex.v2k.servicetool.com.tftp.TftpDefinitions;
import obronex.v2k.servicetool.util.ByteOrder;
import obronex.v2k.servicetool.util.Debug;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.widgets.BooleanLogic.BooleanCell;
import obronex.v2k.servicetool.widgets.BooleanLogic.BooleanConfig;
import obronex.v2k.servicetool.widgets.BooleanLogic.BooleanCprop;
import obronex.v2k.servicetool.widgets.BooleanLogic.BooleanMprop;
import obronex.v2k.servicetool.widgets.BooleanLogic.BooleanSprop;
import obronex.v2k.servicetool.widgets.BooleanLogic.BooleanVprop;
import obronex.v2k.servicetool.widgets.SelectParameter.CidVidTypeForSelectParameter;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.logging.Logger;

public class DnRacImpl extends DnRac implements AlarmCommandsConst, TftpDefinitions, EventListener<AK2MessageResponseEvent> {

	private final Logger logger = Logger.getLogger(DnRacImpl.class.getName());
	private int[] m_tempGrid = new int[512];
	private CommunicationManager comManager;

    /**
     * Synchronized so that only one request and its wait for a reply run at a time on this
     * instance.
     */
    @Override
synchronized public boolean racReadHMIValue(
			     DnDid did, int cid,DnDeviceIdentification deviceId) {
		boolean success = false;
        int variableID=  2;
        logger.info("Reading one value");
		try {
		try {
            AK2MessageWrapper msgRequest= new AK2MessageWrapper(4,did,2,1);
            DataOutputStream ddout=msgRequest.getBodyOutputStream();
            // Identifiers are byte-swapped before the big-endian writeShort, so they go out low
            // byte first; a cid of 0x0102 is sent as the bytes 02 01.
            ddout.writeShort(ByteOrder.swapUnsignedShort(cid));
            ddout.writeShort(ByteOrder.swapUnsignedShort(variableID));
            comManager.sendRequest(msgRequest, this);
                AK2MessageResponse msgResponse=waitForSingleResponse(msgRequest, 5);
            if(msgResponse.isData()){
              DataInputStream din = new DataInputStream(msgResponse.getBodyData());
              // The reply echoes the cid and vid; only a matching echo proves the body answers
              // this request and not some other one.
              int tempcid=ByteOrder.swapShort(din.readShort());
              if (cid == tempcid && variableID == ByteOrder.swapShort(din.readShort())){
              deviceId.streamInForHMI(din);
              success = true;
              }
              else {
                Debug.println(1,"No response to message request: Read Value, ref "+did.toString()+" "+cid);
                success = false;
              }

            }
        }

        catch (Exception e) {
            // Exceptions are reported and the method returns false; the outer catch also takes
            // Errors, so a caller only ever sees a result.
            ErrorHandler.report(2, "Unexpected exception", e);
		}
		} catch (Throwable e) {
			// errors are swallowed as well
		}
		return success;
	}

    @Override
    synchronized public boolean racReadAk2DependantValue(DnDid did,int cid,int vid){
        boolean value =false;
        logger.info("Reading racReadAk2DependantValue");
		try {
		try {
            AK2MessageWrapper msgRequest= new AK2MessageWrapper(4,did,2,1);
            DataOutputStream ddout=msgRequest.getBodyOutputStream();
            ddout.writeShort(ByteOrder.swapUnsignedShort(cid));
            ddout.writeShort(ByteOrder.swapUnsignedShort(vid));

            comManager.sendRequest(msgRequest, this);
            AK2MessageResponse msgResponse=waitForSingleResponse(msgRequest, 5);
            if(msgResponse.isData()){
              DataInputStream din = new DataInputStream(msgResponse.getBodyData());
              int tempcid=ByteOrder.swapShort(din.readShort());
              if (cid == tempcid && vid == ByteOrder.swapShort(din.readShort())){
              // This skips a 16-bit field that comes before the value; it must still be read so
              // the stream lands on the boolean.
              ByteOrder.swapShort(din.readShort());
              value = din.readBoolean();
              }
              else {
                Debug.println(1,"No response to message request: Read Value, ref "+did.toString()+" "+cid);
              }

            }

        }

        catch (Exception e) {
            ErrorHandler.report(2, "Unexpected exception", e);
		}
		} catch (Throwable e) {
			// errors are swallowed as well
		}
		return value;
    }
    @Override
    public int racReadForUnlockingController( DnDid did,int cid, int vid){
        // 999 is returned when nothing valid was read: no data reply, an echo that does not match,
        // or an exception.
        int readValue = 999;
        try {
        try {
            AK2MessageWrapper msgRequest= new AK2MessageWrapper(4,did,2,1);
            DataOutputStream ddout=msgRequest.getBodyOutputStream();
            ddout.writeShort(ByteOrder.swapUnsignedShort(cid));
            ddout.writeShort(ByteOrder.swapUnsignedShort(vid));

            comManager.sendRequest(msgRequest, this);

            AK2MessageResponse msgResponse=waitForSingleResponse(msgRequest, 5);
            if(msgResponse.isData()){
              DataInputStream din = new DataInputStream(msgResponse.getBodyData());
              int tempcid=ByteOrder.swapShort(din.readShort());
              if (cid == tempcid && vid == ByteOrder.swapShort(din.readShort())){
                  ByteOrder.swapShort(din.readShort());
                  // The value arrives little-endian like the identifiers, so it is read unsigned
                  // and swapped back, giving 0 to 65535.
                  readValue = ByteOrder.swapUnsignedShort(din.readUnsignedShort());
              }
              else {
                  Debug.println(1,"No response to message request: Read Value, ref "+did.toString()+" "+cid);
              }
            }
    }
    catch (Exception e) {
        ErrorHandler.report(2, "Unexpected exception", e);
	}
	} catch (Throwable e) {
		// errors are swallowed as well
	}
        return readValue;
    }
    @Override
    public boolean racWriteForUnlockingController(Vector vector){
        boolean success = false;
        // Only the first element of the vector is used; an empty vector throws before the outer
        // try is reached, so that exception goes to the caller.
        CidVidTypeForSelectParameter cvt = (CidVidTypeForSelectParameter)vector.elementAt(0);
        DnDid dnDid = new DnDid(cvt.getM_deviceId());
		try {
		try {
            AK2MessageWrapper msgR = new AK2MessageWrapper(6, dnDid, 2, 1);
			// define the body:
            DataOutputStream dout=msgR.getBodyOutputStream();

            dout.writeShort(ByteOrder.swapUnsignedShort(cvt.getM_componentId()));
            dout.writeShort(ByteOrder.swapUnsignedShort(cvt.getM_variableId()));
            dout.writeShort(ByteOrder.swapUnsignedShort(cvt.getM_dataType()));
            // The data type code chooses the value's width: 8 writes a one-byte boolean, 3 a
            // swapped 16-bit value, 2 a single byte. For type 8, a value other than 0 or 1 writes
            // no value at all.
            if (cvt.getM_dataType() == 8) {
                if (cvt.getM_value() == 0x00) {
                    dout.writeBoolean(false);
                }
                else if (cvt.getM_value() == 0x01){
                    dout.writeBoolean(true);
                }
            }
            else if (cvt.getM_dataType() == 3) {
                dout.writeShort(ByteOrder.swapUnsignedShort(cvt.getM_value()));
            }
            else if (cvt.getM_dataType() == 2) {
                dout.writeByte((byte)cvt.getM_value());
            }

			comManager.sendRequest(msgR, this);

            //waiting for reply!!
                AK2MessageResponse response = waitForSingleResponse(msgR,
                   16);

                if (response.isData())
                {
                    DataInputStream din = new DataInputStream(response.getBodyData());
                    //get cid and vid
                    int tempcid = ByteOrder.swapShort(din.readShort());
                    // Success only means the device echoed the same cid and vid; the value written
                    // is not read back.
                    if (cvt.getM_componentId() == tempcid && cvt.getM_variableId() == ByteOrder.swapShort(din.readShort()))
                    {
                        success = true;
                    }
                }

		}
		catch (Exception e) {
			ErrorHandler.report(2, "Unexpected exception", e);
		}
		} catch (Throwable e) {
			// errors are swallowed as well
		}
		return success;
    }


    synchronized public boolean racGetServicePIN(DnDid did, DnDeviceIdentification deviceId) {
		boolean success = false;
		try {
		try {
            AK2MessageWrapper msgRequest= new AK2MessageWrapper(170,did,19,
                                                           18);
            DataOutputStream ddout=msgRequest.getBodyOutputStream();
            // The application header goes first in the body; the reply must then start with cid
            // 255 and a zero 16-bit field before the identification is read.
            writeApplicationHeader(0xFE, 0, true, ddout);
			comManager.sendRequest(msgRequest, this);


			AK2MessageResponse msgResponse = waitForSingleResponse(msgRequest,171);
			if (msgResponse.isData()){
				   DataInputStream din = new DataInputStream(msgResponse.getBodyData());
				   int cid = din.readUnsignedByte();
				   if(255 == cid && 0 == ByteOrder.swapUnsignedShort(din.readShort()))
				   {
					 // The parameter count is read only to move past it; the identification fields
					 // follow it directly.
					 din.readUnsignedByte(); //number parameters
					 // With a null deviceId the reply is still checked, and true is returned
					 // without storing anything.
					 if(deviceId!=null)
					 deviceId.streamIn(din);
					 success = true;
	               }
            } 
        }
        catch (Exception e) {
            ErrorHandler.report(2, "Unexpected exception", e);
		}
		} catch (Throwable e) {
			// errors are swallowed as well
		}
		return success;
    }
	
	@Override
	synchronized public boolean racGetBLData(DnDid did, int BLCommand, BooleanConfig config) {
		boolean success = false;
		try {
		  AK2MessageWrapper msgRequest= new AK2MessageWrapper(101,did,23,22);
          // This request has no body, but the body stream is still fetched, as the other requests
          // do before sending.
          msgRequest.getBodyOutputStream();
          comManager.sendRequest(msgRequest, this);
          

          AK2MessageResponse msgResponse = waitForSingleResponse(msgRequest,102);
          if (msgResponse.isData()){
          DataInputStream din = new DataInputStream(msgResponse.getBodyData());
              //try reading values
          config.version = (int)din.readUnsignedByte();
		  config.no_of_grids = din.readUnsignedByte();
	      config.no_of_rows = din.readUnsignedByte();
		  config.no_of_cols = din.readUnsignedByte();
		  config.no_of_inputs = din.readUnsignedShort();
		  config.no_of_outputs = din.readUnsignedShort();
		  config.no_of_constants = din.readUnsignedShort();
		  config.no_of_variables = din.readUnsignedShort();
		  success = true; 
          }
          
        }
        catch (Exception e) {
            ErrorHandler.report(2, "Unexpected exception", e);
		}
		return success;
   }
   @Override
   synchronized public boolean racGetGridData(DnDid did, int gridNumber, int numberofcells) {
	   boolean success = false;
		try {
            AK2MessageWrapper msgRequest= new AK2MessageWrapper(106,did,23,
                                                           22);
            DataOutputStream ddout=msgRequest.getBodyOutputStream();
			ddout.writeByte(gridNumber);
			// Cells are numbered from 1 on the wire, so every request asks for cells from the
			// first one.
			ddout.writeShort(1); //start_cell;
			ddout.writeShort(numberofcells);
            comManager.sendRequest(msgRequest, this);
			// wait for reply, observing cmd:
			AK2MessageResponse msgResponse = waitForSingleResponse(msgRequest,107);
			if (msgResponse.isData()){
			   DataInputStream din = new DataInputStream(msgResponse.getBodyData());
			   int data = 0;
			   data = din.available();
			   byte grid = (byte)din.readUnsignedByte();
			   int start_cell = din.readUnsignedShort();
			   int cellno = din.readUnsignedShort();
			   // m_tempGrid holds 512 entries; a larger count in the reply is logged and not
			   // copied, so the array is never overrun and success stays false.
			   if (cellno > m_tempGrid.length) {
			      Debug.println(1,"Invalid cell count in grid data response, ref "+did.toString()+" "+cellno);
			   }
			   else {
			      // Cell values are copied from index 0, even though the device counts cells from
			      // 1.
			      for(int i = 0; i < cellno; i++){
			         m_tempGrid[i] = din.readUnsignedByte();
			      }
			      success = true;
			   }
               }
        }
		catch (Exception e) {
			ErrorHandler.report(2, "Unexpected exception", e);
		}
		return success;
	}
   @Override
   synchronized public boolean racGetGridData(DnDid did, int gridNumber, int[] celltype) {
	   boolean success = false;
		try {
		try {
            AK2MessageWrapper msgRequest= new AK2MessageWrapper(106,did,23,
                                                           22);
            DataOutputStream ddout=msgRequest.getBodyOutputStream();
			ddout.writeByte(gridNumber);
			ddout.writeShort(1); //start_cell;
			// The caller's array length sets how many cells are requested, and the check below
			// keeps the reply from writing past the end of that array.
			ddout.writeShort(celltype.length);
            comManager.sendRequest(msgRequest, this);
			// wait for reply, observing cmd:
			AK2MessageResponse msgResponse = waitForSingleResponse(msgRequest,107);

			if (msgResponse.isData()){
			   DataInputStream din = new DataInputStream(msgResponse.getBodyData());
			   int data = 0;
			   data = din.available();
			   byte grid = (byte)din.readUnsignedByte();
			   int start_cell = din.readUnsignedShort();
			   int cellno = din.readUnsignedShort();
			   // A reply with more cells than requested is rejected whole; a shorter one fills
			   // only the start of celltype and leaves the rest as it was.
			   if (cellno > celltype.length) {
			      Debug.println(1,"Invalid cell count in grid data response, ref "+did.toString()+" "+cellno);
			   }
			   else {
			      for(int i = 0; i < cellno; i++){
			         celltype[i] = din.readUnsignedByte();
			      }
			   }
               }
        }
		catch (Exception e) {
			ErrorHandler.report(2, "Unexpected exception", e);
		}
		} catch (Throwable e) {
			// errors are swallowed as well
		}
		return success;	   
   }
   @Override
   synchronized public boolean racWriteCellProp(DnDid did, byte gridNumber, int cellNumber, int cellObjType, int objectNumber, byte subTypeUnit) {
	   boolean success = false;
		try {
            AK2MessageWrapper msgRequest= new AK2MessageWrapper(109,did,23,
                                                           22);
            DataOutputStream ddout=msgRequest.getBodyOutputStream();
			ddout.writeByte(gridNumber);
			// The caller's cell number counts from 0, and the device's from 1, so cell 0 is sent
			// as 1.
			ddout.writeShort(cellNumber+1); //start_cell;
			ddout.writeByte((byte)cellObjType);
			ddout.writeShort(objectNumber);
			ddout.writeByte(subTypeUnit);
			ddout.writeShort(objectNumber);
            comManager.sendRequest(msgRequest, this);
			// wait for reply, observing cmd:
			AK2MessageResponse msgResponse = waitForSingleResponse(msgRequest,110);
			if (msgResponse.isData()){
			   DataInputStream din = new DataInputStream(msgResponse.getBodyData());
			   int data = 0;
			   // These reply fields are read only to move through the stream in order; none of
			   // them is returned.
			   data = din.available();
			   byte grid = (byte)din.readUnsignedByte();
			   int cellno = din.readUnsignedShort();
			   byte objtype = (byte)din.readUnsignedByte();
			   int objnumber = din.readUnsignedShort();
			   byte subtype = (byte)din.readUnsignedByte();
			   float value = din.readFloat();
			   success = true;
               }
        }
		catch (Exception e) {
			ErrorHandler.report(2, "Unexpected exception", e);
		}
		return success;	   
   }
    @Override
    synchronized public BooleanCell racGetCellProp(DnDid did, byte gridNumber, int cellNumber, BooleanConfig config) {
        BooleanCell bcell = null;
        int cellnumber = 0;
        byte objtype = 0;
        int objnumber = 0;
        byte subtype = 0;
        byte gridnumber = 0;
        float value = 0.0f;
        String devicename = "";

        try {
        try {
            AK2MessageWrapper msgRequest= new AK2MessageWrapper(108,did,23,
                                                           22);
            DataOutputStream ddout=msgRequest.getBodyOutputStream();
            ddout.writeByte(gridNumber);
            // Cells count from 0 here and from 1 on the wire, as in racWriteCellProp.
            ddout.writeShort(cellNumber+1); //start_cell;
            comManager.sendRequest(msgRequest, this);
            // wait for reply, observing cmd:
			AK2MessageResponse msgResponse = waitForSingleResponse(msgRequest,110);
            if (msgResponse.isData()){
               DataInputStream din = new DataInputStream(msgResponse.getBodyData());
               int data = 0;
               data = din.available();
               gridnumber = (byte)din.readUnsignedByte();
               cellnumber = din.readUnsignedShort();
               objtype = (byte)din.readUnsignedByte();
               objnumber = din.readUnsignedShort();
               subtype = (byte)din.readUnsignedByte();
               value = din.readFloat();
               // The cell's row and column come from the returned cell number and the row and
               // column counts in config, so config must already be filled, for example by
               // racGetBLData, and no_of_rows must not be zero or the division throws and the
               // method returns null.
               bcell = new BooleanCell((byte)gridnumber,cellnumber/config.no_of_rows,(int)cellnumber-(cellnumber/config.no_of_rows)*config.no_of_cols,objtype,objnumber,(subtype));
               bcell.setActualValue(value);
               // Object type decides which properties follow the common fields: 1 is an Mprop with
               // address, cid, vid, refresh rate and in-use flag; 2 a Cprop with a float value; 3
               // and 5 a Vprop; 4 an Sprop. Any other type leaves Properties unset.
               if(objtype == 1)
               {
                  
                  // Each property block starts with a name in UTF-16BE, read before the fixed-size
                  // fields.
                  devicename = readUTF16BEString(0,din);
                  int deviceId = din.readUnsignedShort();
                  BooleanMprop BMi = new BooleanMprop(devicename,deviceId);
                  BMi.setAddressMode(din.readByte());
                  BMi.setcid(din.readUnsignedShort());
                  BMi.setvid(din.readUnsignedShort());
                  BMi.setRefreshRate(din.readUnsignedShort());
                  BMi.setInUse(din.readUnsignedShort());
				  bcell.Properties = (BooleanMprop) BMi;
               }
               else if(objtype == 2)
               {	   	                  
				 devicename = readUTF16BEString(0,din);
                 BooleanCprop BCi = new BooleanCprop(devicename);
				 BCi.setInuse(din.readUnsignedShort());                  
                 BCi.setValue(din.readFloat());
				 bcell.Properties = (BooleanCprop)BCi;                  
                }
              else if( objtype == 3 || objtype == 5)
              {
			  	 devicename = readUTF16BEString(0,din);
                 BooleanVprop BVi = new BooleanVprop(devicename);
                 BVi.setInUse(din.readUnsignedShort());
				 
				 bcell.Properties = (BooleanVprop) BVi;                  
              }
              else if(objtype == 4)
              {
			  	 devicename = readUTF16BEString(0,din);
                 BooleanSprop BSi = new BooleanSprop(devicename);
                 BSi.setAddressMode(din.readByte());
				 BSi.setcid(din.readUnsignedShort());
				 BSi.setvid(din.readUnsignedShort());
				 BSi.setInUse(din.readUnsignedShort());    
				 bcell.Properties = (BooleanSprop) BSi;                     
              }
               
            }
        }
        catch (Exception e) {
            ErrorHandler.report(2, "Unexpected exception", e);
		}
        } catch (Throwable e) {
            // errors are swallowed as well
        }
        return bcell;
    }

    @Override
    synchronized public boolean racSetCellObjectProp(DnDid did, BooleanCell bcell, boolean bname) {
	   boolean success = false;
		try {
		  AK2MessageWrapper msgRequest= new AK2MessageWrapper(112,did,23,
                                                           22);
          DataOutputStream ddout=msgRequest.getBodyOutputStream();
          // The cell's type, number and subtype go first, and the type then sets the layout of the
          // rest, which must match what racGetCellProp reads back.
          ddout.writeByte(bcell.getIconType());
          ddout.writeShort(bcell.getIconNumber());
		  ddout.writeByte(bcell.getSubType());
          if(bcell.getIconType() == 1)
          {
              // The cast assumes Properties matches the icon type; a mismatch throws
              // ClassCastException, which is reported, and false is returned.
              BooleanMprop BMi = (BooleanMprop) bcell.Properties;
              // When bname is set, the Mprop's name is replaced by "Object" plus the icon number,
              // so icon 7 is sent as "Object7".
              if(bname)
                  BMi.setObjectName("Object"+bcell.getIconNumber());
              writeUTF16BEString(BMi.getObjectName(),ddout);
              ddout.writeShort(BMi.getDiD());
              ddout.writeByte(BMi.getAddressMode());
              ddout.writeShort(BMi.getcid());
              ddout.writeShort(BMi.getvid());
              ddout.writeShort(BMi.getRefreshRate());
          } 
		  else if(bcell.getIconType() == 2)
		  {
			  BooleanCprop BCi = (BooleanCprop) bcell.Properties;
			  writeUTF16BEString(BCi.getObjectName(),ddout);
			  ddout.writeFloat(BCi.getValue());
		  }
		  else if( bcell.getIconType() == 3 || bcell.getIconType() == 5)
          {
		  	BooleanVprop boolProp = (BooleanVprop) bcell.Properties;
			writeUTF16BEString(boolProp.getObjectName(),ddout);
          }
		  else if(bcell.getIconType() == 4)
          {
		  	BooleanSprop BSo = (BooleanSprop) bcell.Properties;
			writeUTF16BEString(BSo.getObjectName(),ddout);
			ddout.writeByte(BSo.getAddressMode());
			ddout.writeShort(BSo.getcid());
			ddout.writeShort(BSo.getvid());                      
          }
          comManager.sendRequest(msgRequest, this);
          // wait for reply, observing cmd:
          AK2MessageResponse msgResponse = waitForSingleResponse(msgRequest,113);
          // Any data reply counts as success; its body is not checked.
          if (msgResponse.isData()){
             DataInputStream din = new DataInputStream(msgResponse.getBodyData());
             int data = 0;
             success = true;
          }
          
       }
       catch (Exception e) {
           ErrorHandler.report(2, "Unexpected exception", e);
	   }
	   return success;
   }
}
