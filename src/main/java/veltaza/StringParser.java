/*
 * Splits a string into fields separated by a single delimiter char and hands them out in order.
 * Each getStr call returns the next field and advances a shared cursor, and getInt and getBoolean
 * parse a field read the same way. setString resets the cursor so the parser can be reused.
 */
package veltaza;

class StringParser {

    private char delimeter;
    private String str;
    /**
     * maxPosition is the last index, length-1, so an empty string gives -1.
     */
    private int currentPosition,maxPosition;
    private boolean convert;

    public StringParser(String str, char delimeter, boolean convert) {
        this.convert=convert;
        this.delimeter = delimeter;
        setString(str);
    }
    public StringParser(String str, char delimeter) {
        this(str,delimeter,false);
    }
    public int charsLeft() {
        return maxPosition-currentPosition;
    }
    /**
     * A delimiter at the last index is not counted, so "a|b" and "a|b|" both give 2.
     */
    public int countItemCount() {
        int count=1;
        for (int i=0;i<maxPosition;i++){
            if (str.charAt(i)==delimeter) {
                count+=1;
            }
        }
        return (count);
    }
    
    public String getStr() {
        int start=currentPosition;
        
        while(currentPosition<=maxPosition&&str.charAt(currentPosition)!=delimeter) currentPosition++;
        String str1=str.substring(start,currentPosition);
        // The delimiter is skipped only when it sits before the last index, so on "a|b|" the third
        // and every later call return "".
        if (currentPosition<maxPosition) currentPosition++;
        char fl;
        // #L, #C, #T and ## become LF, CR, Tab and '#', and any other pair stays as written, so
        // "a#Lb#x" gives a, LF, "b#x".
        if (convert && str1.indexOf('#')>=0) {
            String newStr="";
            int len=str1.length();
            int i=0;
            while (i<len) {
                fl=str1.charAt(i);
                if (fl=='#'){
                    i++;
                    if (i<len){
                        fl=str1.charAt(i);
                        switch (fl) {
                            case 'L':
                                fl=10; //LF
                                break;
                            case 'C':
                                fl=13; //CR
                                break;
                            case 'T':
                                fl=9;  // Tab
                                break;
                            case '#':
                                fl=35; // #
                                break;
                            default:
                                newStr=newStr+'#';
                        }
                    }
                }
                newStr=newStr+fl;
                i++;
            }
            return newStr;
        }
        else return (str1);
    }
    public int getInt() {
        return (new Integer(getStr())).intValue();
    }
    public boolean getBoolean() {
        if (getInt()!=1) return(false);
        else return(true);
    }

    public void setString(String s) {
        str=s;
        currentPosition=0;
        if (str==null) maxPosition=0;else maxPosition=str.length()-1;
    }
}
