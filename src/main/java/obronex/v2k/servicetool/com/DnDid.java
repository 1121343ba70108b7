package obronex.v2k.servicetool.com;

import obronex.ak2.dataAccessLayer.ak2Types.DalAK2DeviceId;
import obronex.v2k.servicetool.util.PersistentData;

/*
 * Class to hold the Obronex Device Id
 * 
 *  The Obronex DeviceId contains a pair of (unsigned) bytes: <SubNet>:<Node>.
 * 
 *  As a string the DeviceId is written as decimals separated by a colon:
 *  - Example 01:010 	(SubNet: 1, Node: 10).
 * 
 *  The class also holds the did of the service tool (mysubnet/mynode), initialised from the PersistentData.
 * 
 */
public class DnDid {
		/*  Current device did and service tool did, initialised from the persistent data
		 * 
		 */
		private static DnDid m_current_did;	
		private static DnDid my_did;	

		static {
			// Values are read as decimal strings; a missing key gives 0, but a non-numeric stored
			// value throws NumberFormatException and fails class initialisation.
			int SubNet = Integer.parseInt(PersistentData.getStringValue("InitDeviceSubnet", "0") ); 
			int Node = Integer.parseInt(PersistentData.getStringValue("InitDeviceNode", "0") ); 
			m_current_did = new DnDid(SubNet, Node);
			
			int MySubNet = Integer.parseInt(PersistentData.getStringValue("InitSTSubnet", "0") ); 
			int MyNode = Integer.parseInt(PersistentData.getStringValue("InitSTNode", "0") );
			my_did = new DnDid(MySubNet, MyNode);
		}

		/**
	     * Sets the current did.
	     *
	     * @param aNewdid the new current did
	     */
	    public static void setCurrentDid(DnDid aNewdid) {
		    	m_current_did = aNewdid;
	    }



	    public static void setMyDid(DnDid aNewdid) {
	    	my_did = aNewdid;
    }
		
		/**
	     * Get the current did 
	     *
	     * @return m_current_did - the current did
	     */
	    public static DnDid getCurrentDid() {
		    return m_current_did;
	    }

	    public static DnDid getMyCurrentDid() {
		    return my_did;
	    }

	    /**
	     * Get the given did as an int
	     *
	     * @param aNewdid
	     * @return did as an int
	     */
	    public static int  getDidAsInt(DnDid aNewdid) {
		    return convertDidToInt(aNewdid);
	    }

	    
	    
	    private int subnet;
		private int node;

		private int mysubnet;
		private int mynode;
		
		public DnDid(int subnet, int node)
		{
			this.subnet = subnet;
			this.node = node;
		}

		public DnDid(DalAK2DeviceId deviceId)
		{
			// Packs the network address above bit 10, but the int constructor keeps only the low
			// 16 bits as subnet:node, so the network part above bit 15 is dropped.
			this((deviceId.getNetworkAddress() << 10) + deviceId.getDeviceAddress());
		}

		
		/**
		 * The third argument only selects this overload; it fills the service tool fields, not
		 * subnet and node.
		 */
		public DnDid(int subnet, int node, int dmy)
		{
			this.mysubnet = subnet;
			this.mynode = node;
		}

		public DnDid(String aDid) {
			// An empty string leaves subnet and node at 0; any other non-numeric text throws
			// NumberFormatException.
			if ( aDid.length()!=0 ) {
				  int aNewdid = Integer.parseInt(aDid);
				  convertIntToDid(aNewdid);
			}
	    }

	    public DnDid(int aDid) {
			  // Low byte becomes node and the next byte subnet; higher bits are discarded, e.g.
			  // 0x010A gives subnet 1, node 10.
			  convertIntToDid(aDid);
	    }

	    /**
	     * The string argument only selects this overload; it is not read.
	     */
	    public DnDid(int aDid, String mydid) {
	    	convertIntToMyDid(aDid);
	    }

	    public static int getNetworkNr(DnDid aNewdid) {
	  
	    	int IntDid = convertDidToInt(aNewdid);
	    	int w;
	    	int NwNr;
	    	// Splits the packed value as network*1024 + rest, e.g. 11265 gives network 11 and
	    	// remainder 1.
	    	w = IntDid % 1024;
	    	NwNr = (IntDid - w)/1024;
	    	return NwNr;
	    	
	    }
	    
	    public static int getSubnetNr(DnDid aNewdid) {
	    	int IntDid = convertDidToInt(aNewdid);
	    	return IntDid % 1024;
	    }

	    
	    public static int IsSystemManager(DnDid aNewdid) {
	    	int NwNr=0;
	    	int SubnetNr=0;
	    	NwNr = getNetworkNr(aNewdid);
	    	if (NwNr==11) {
	    		SubnetNr = getSubnetNr(aNewdid);
	    		// Returns 1 only for network 11 with remainder 0 to 10, otherwise 0.
	    		if (SubnetNr<=10) return 1;
	    		else return 0;
	    	} else
	    	  return 0;
	    }
	    
	    /**
	     * Calculates the did of the local system manager (network 11).
	     * @param aNewdid
	     * @return the system manager did as an int
	     */
	    public static int CalculateLocalSystemManagerDid(DnDid aNewdid) {
		    int  NetwrNr = getNetworkNr(aNewdid);
		    // Network 11 maps to 11*1024+1 = 11265; any other network n maps to 11*1024+n.
		    if (NetwrNr==11) return  (1024*11)+1;
		    else   			 return  (1024*11)+NetwrNr;
	    }
	    
	    private void convertIntToDid(int did) {
			this.node      = did & 0xff;
			this.subnet    = (did >> 8) & 0xff;
		}

		private void convertIntToMyDid(int mydid) {
			this.mynode      = mydid & 0xff;
			this.mysubnet    = (mydid >> 8) & 0xff;
		}

		
		/**
		 * Packs as subnet<<8 | node; node is expected to fit in 8 bits or it overlaps the subnet
		 * bits.
		 */
		private static int convertDidToInt(DnDid newdid) {
	    	int i;
	    	i = newdid.getSubnet();
	    	i = i << 8;
	    	i = i | newdid.getNode();
	    	return i;
	    }
	
		private static int convertMyDidToInt(DnDid mynewdid) {
	    	int i;
	    	i = mynewdid.getMySubnet();
	    	i = i << 8;
	    	i = i | mynewdid.getMyNode();
	    	return i;
	    }
	
		
		private static String padZero(int minlen, String mystr) {
			while (mystr.length() < minlen) mystr = "0" + mystr;
			return mystr;
			
		}
		/**
		 * Converts an int deviceId - ie. 1034 - to a string (ie. "01:010")
		 * 
		 * @param DeviceID
		 * @return the device id as <DeviceID/1024>:<DeviceID%1024>, zero padded
		 */
		public static String ConvertDid2String(int DeviceID) {
			  // Splits on 1024, not 256, so it expects the network<<10 packing, e.g. 1034 gives
			  // "01:010".
			  return padZero(2,Integer.toString(DeviceID/1024)) + ":" + padZero(3,Integer.toString(DeviceID%1024)); 
		}




		public int getSubnet() {
			return this.subnet;
		}



		public int getNode() {
			return this.node;
		}

		public int getDid() {
			// Builds a temporary instance only to reuse the packing; equals subnet<<8 | node.
			return convertDidToInt(new DnDid(this.getSubnet(),this.getNode()));
		}
		
			
		public void setSubnet(int subnet) {
			this.subnet = subnet;
		}



		public void setNode(int node) {
			this.node = node;
		}

		
		public int getMySubnet() {
			return this.mysubnet;
		}



		public int getMyNode() {
			return this.mynode;
		}

		public int getMyDid() {
			return convertMyDidToInt(this);
		}
		
			
		public void setMySubnet(int subnet) {
			this.mysubnet = subnet;
		}



		public void setMyNode(int node) {
			this.mynode = node;
		}

		
}
