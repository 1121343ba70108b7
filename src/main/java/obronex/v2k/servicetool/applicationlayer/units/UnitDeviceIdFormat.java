/*
 * Shows a packed device id as network:device with two and three digits, and parses that text back
 * into the packed value as a Short.
 */
package obronex.v2k.servicetool.applicationlayer.units;

import java.text.FieldPosition;
import java.text.Format;
import java.text.MessageFormat;
import java.text.ParsePosition;

class UnitDeviceIdFormat extends Format {
    
    public StringBuffer format(Integer object, StringBuffer toAppendTo, FieldPosition pos) {
        
        // Bits from 10 upward hold the network address and the remainder by 1024 holds the device,
        // so 2050 gives network 2 and device 2, shown as 02:002.
        int networkAddress = (object) >> 10;
        int deviceAddress = (object) % 1024;

        String deviceId = MessageFormat.format("{0,number,00}:{1,number,000}", new Object[]{
            networkAddress,
            deviceAddress
        });
        
        toAppendTo.append(deviceId);
        
        return toAppendTo;
    }
    
    @Override
    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
        
        if (obj instanceof Number) {
            
            Number number = (Number)obj;
            // intValue is boxed to Integer, which selects the Integer overload.
            return format(number.intValue(), toAppendTo, pos);
        }
        
        return null;
    }
    
    @Override
    public Object parseObject(String source, ParsePosition pos) {
        
        final MessageFormat deviceIdFormat = new MessageFormat("{0,number,00}:{1,number,000}");
        
        Object[] results = deviceIdFormat.parse(source, pos);
        if (results == null) {
            return null;
        }
        int networkAddress = ((Number)results[0]).intValue();
        int deviceAddress = ((Number)results[1]).intValue();
        // Parsing reverses the packing, so 02:002 gives (2 << 10) | 2 = 2050. After narrowing to
        // short, ids stay positive up to network 31 and device 1023, which packs to 32767.
        int deviceId = (networkAddress << 10) | deviceAddress;
        
        return (short)deviceId;
    }
}
