package obronex.ak2.dataAccessLayer.networkListAccess;

/*
 * Data Transfer Object DTO for storing the values returned by the Controller after query of the network list thru CID Request 
 */
public class CIDValue {

	/**
	 * -1 means the request failed, 0 means there is no instance.
	 */
	int cidValue;

	public CIDValue(){
		
	}
	
	public CIDValue(int cidval){
		this.cidValue = cidval;
	}

	public int getCIDValue() {
		return cidValue;
	}

	public void setCIDValue(int cidValue) {
		this.cidValue = cidValue;
	}
}
