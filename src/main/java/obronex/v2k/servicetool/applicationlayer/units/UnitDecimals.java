/*
 * Lists how many decimals a number shows and turns each count into a pattern of zeros; DEFAULT
 * instead reads its pattern from persistent settings.
 */
package obronex.v2k.servicetool.applicationlayer.units;

import obronex.v2k.servicetool.util.PersistentData;

public enum UnitDecimals {
    
    DEFAULT(-1),
    ZERO(0),
    ONE(1),
    TWO(2),
    THREE(3),
    FOUR(4);
    
    private int decimals;
    
    UnitDecimals(int decimals) {
        
        this.decimals = decimals;
    }
    
    public int getDecimals() {
        
        return decimals;
    }
    
    public String getFormat() {
        
        // Counts from 0 to 4 build the pattern directly, so ZERO gives "0" and TWO gives "0.00";
        // the point is added only when at least one decimal follows.
        if (0 <= decimals) {
            
            StringBuilder stringBuilder = new StringBuilder("0");
            
            if (0 < decimals) {
                
                stringBuilder.append(".");
            }
            
            for (int i = 0; i < decimals; i++) {
                
                stringBuilder.append("0");
            }

            return stringBuilder.toString();
        }
        
        // Only DEFAULT, with -1, reaches this lookup under the settings key DecimalFormat.
        return PersistentData.getStringValue("DecimalFormat", "");
    }
    
    public static UnitDecimals fromInt(int decimals) {
        
        // DEFAULT is left out of the search, so -1 and any count outside 0 to 4, such as 7, all
        // map to DEFAULT.
        UnitDecimals[] validDecimals = {
            UnitDecimals.ZERO,
            UnitDecimals.ONE,
            UnitDecimals.TWO,
            UnitDecimals.THREE,
            UnitDecimals.FOUR
        };

        for (UnitDecimals validDecimal : validDecimals) {
            
            if (validDecimal.decimals == decimals) {
                
                return validDecimal;
            }
        }
        
        return UnitDecimals.DEFAULT;
    }
}
