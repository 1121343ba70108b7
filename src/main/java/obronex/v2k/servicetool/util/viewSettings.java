package obronex.v2k.servicetool.util;

/** 
 * viewSettings class let you determine the viewers size anywhere thru 
 * the code.
 */
public class viewSettings
{
    public static double minHeight = 295;
    public static double position_x = 0.0;
    public static double position_y = 0.0;
    public static  double width = 240.0, height = 295.0;
    public static double ratio = 1.0;
	public static double ratioforschedule = 1.0;
	public static double dialogratio = 1.0;
	public static double buttonRatio = 1.0;
    
	/**
	 * Set the main panel position.
	 * @param - xvalue, yvalue.
	 */
    public static void setPosition(double xvalue, double yvalue) {
    	position_x =  xvalue;
    	position_y =  yvalue;
    }
    
    /** 
     * Set the size of the main panel.
     * The value (240.0,295.0) is a minimum panel size. If the panel size is lower the application 
     * sets this to minimum.
     * @param xValue (double)
     * @param  yValue (double)
     */
    public static void setSize(double xValue, double yValue) {
    	
    	if(xValue<240.0) {
    		width  = 240.0;
    	}else {
    		width = xValue;
    	}
    	
    	if(yValue<minHeight) {
    		height = minHeight;
    	}else {
    		height = yValue;
    	}
    	
    	 // Ratio is the smaller of the width and height scale against the 240 by 295 base, capped
    	 // at 3; for example 480 by 885 gives min(2.0, 3.0) = 2.0.
    	 ratio = width/240.0;
    	 
    	 if(height/295.0<ratio) {
    		 ratio = height/295.0;
    	 }
    	 
    	 if (ratio > 3.0) {
     		ratio = 3.0;
    	 }
    	 
    	 // Dialogs scale at 60 percent of the view ratio but never below 1; a ratio of 2.0 gives
    	 // 1.2.
    	 double tempRatio = ratio * 0.6;
    	 
    	 if (tempRatio < 1.0) {
    		 dialogratio = 1.0;
    	 }else {
    		 dialogratio = tempRatio;
    	 }
    	 
    	 buttonRatio = ratio;
    	 
    	 
    	 // Without scalable fonts the views keep their base ratio
    	if (!obronex.servicetool.businessLayer.helpers.PersistentData.isFontScalable) {
    		if (ratio > 2.0) {
	    		buttonRatio = PersistentData.getButtonRatio();
	    	}
    		
    		ratioforschedule = ratio;
    		dialogratio = 1.0;
    		ratio = 1.0;
    	}
    	
    	
    }
    
    /** 
     * Set the size of the main panel. If main panel size 
     * goes too small or large the ratio of view sets.
     * @param xvalue (double)
     * @param yvalue (double)
     * @param isMax (boolean)
     */
    public static void setSize(double xvalue, double yvalue, boolean isMax) {
    	if(isMax!=true) {
    		if(xvalue<240.0) {
    		width  = 240.0;
    	}else {
    		width = xvalue;
    	}
    	
    	if(yvalue<minHeight) {
    		height = minHeight;
    	}else {
    		height = yvalue;
    	}
    		
    	}
    	
    	// Unlike the two-argument form, the ratio comes from the raw arguments rather than the
    	// clamped width and height, so a maximized or undersized view can get a ratio below 1.
    	ratio = xvalue/240.0;
   	 
   	 	if(yvalue/295.0<ratio) {
		 ratio = yvalue/295.0;
    	}
   	 	
   	 	if (ratio > 3.0) {
    		ratio = 3.0;
   	 	}
   	 	
   	 	// Here dialogs scale at half the ratio, with no lower bound.
   	 	dialogratio = ratio/2;
   	 	buttonRatio = ratio;
   	 	
   	    // Without scalable fonts the views keep their base ratio
	   	if (!obronex.servicetool.businessLayer.helpers.PersistentData.isFontScalable) {
	   		if (ratio > 2.0) {
	    		buttonRatio = PersistentData.getButtonRatio();
	    	}
	   		
	   		ratio = 1.0;
   			dialogratio = 1.0;
   		}
    }
    
    public static void setRatio(double rt) {
    	ratio = rt;
    	dialogratio = ratio/2;
   	 	buttonRatio = ratio;
   	 	
    // Without scalable fonts the views keep their base ratio
	   	if (!obronex.servicetool.businessLayer.helpers.PersistentData.isFontScalable) {
	   		if (ratio > 2.0) {
	    		buttonRatio = PersistentData.getButtonRatio();
	    	}
	   		
	   		ratio = 1.0;
   			dialogratio = 1.0;
   		}
    }
}
