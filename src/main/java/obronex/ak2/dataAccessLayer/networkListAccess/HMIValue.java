package obronex.ak2.dataAccessLayer.networkListAccess;

/*
 * Data Transfer Object DTO for storing the values returned by the Controller after query of the HMI value 
 */
public class HMIValue {

	/**
	 * -1 means the request failed, 0 means no value or no match.
	 */
	int hmiValue;

	public HMIValue(){
		
	}
	
	public HMIValue(int hmiValue){
		this.hmiValue = hmiValue;
	}

	public int getHMIValue() {
		return hmiValue;
	}

	public void setHMIValue(int hmiValue) {
		this.hmiValue = hmiValue;
	}
}
