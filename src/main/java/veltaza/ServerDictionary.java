package veltaza;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;

/** 
  * The ServerDictionary class obtains translation data from a remote
  * server over a socket connection.
  */
public class ServerDictionary extends LoginDictionary {

    private Socket socket;
    private DataInputStream is;
    private DataOutputStream os;

    private int port=1099;
    private String remoteDictionaryName=new String();
    private int userType=0;

    /**
    * Gets language count by querying remote server. 
    *
    * @return int language count
    */
    public int getLanguageCount() {
        return (new Integer(transaction("GET"+' '+"LANGUAGECOUNT"))).intValue();
    }
    
    /**
    * Gets data for a particular Language available in remote dictionary.
    *
    * @param index int
    * @return Language
    */
    public Language getLanguageData(int index) {
        String message= transaction("GET"+' '+"LANGUAGEDATA"+' '+index);
        // Reply fields are separated by char 127.
        StringParser parser=new StringParser(message,(char)127);
        Language lang=new Language();
        
        // Skip the reply header fields
        parser.getInt();
        parser.getStr();

        parser.getInt();
        lang.language=parser.getStr();
        lang.setCountries(parser.getStr());
        lang.defaultCountry=parser.getStr();
        lang.codePage=parser.getInt();
        lang.englishName=parser.getStr();
        lang.nativeName=parser.getStr();
        lang.fontName=parser.getStr();
        lang.fontSize=parser.getInt();
        lang.test=parser.getBoolean();

        return lang;
    }
    
    /**
    * Gets translation count by querying remote server about the count of 
    * translated strings stored in dictionaries. 
    *
    * @return int translation count
    */
    public int getTranslationCount() {
        return (new Integer(transaction("GET"+' '+"TRANSLATIONCOUNT"))).intValue();
    }

    //
    // Translation
    //

    /**
    * Performs translation of the original string by the remote server.
    *
    * @return String translated string, or null if the server has no translation
    */
    protected String translateString(String s) {
        String str = transaction("TRANSLATE"+' '+s);
        // The reply starts with a '1' flag and one separator char, which substring(2) skips; an
        // empty reply makes charAt(0) throw.
        if(str.charAt(0)=='1'){
            return str.substring(2);
        }else{
            return null;
        }
    }

    /**
    * Performs translation by the remote server, sending the three given
    * values as the translation context.
    *
    * @return String translated string, or null if the server has no translation
    */
    protected String translateString(String class_name,String component_name,String property_name){

        String str = transaction("CONTEXT"+' '+class_name+(char)127+component_name+(char)127+property_name);
        if(str.charAt(0)=='1'){
            return str.substring(2);
        }else{
            return null;
        }
    }

    protected void languageChanged(boolean disable_translation, boolean global_change) {
        // The server is switched to the new language before the superclass handles the change.
        transaction("SET"+' '+"LANGUAGE"+' '+getActiveLanguage()+(char)127+"0"+(char)127+getActiveLocale());
        super.languageChanged(disable_translation, global_change);
    }
        
    //
    // Connection / context
    //
        
    /**
     * Opens connection to the remote server and initiates translation context
     * @see #close
     */
    public void open() {
        // Calling open on an open dictionary does nothing.
        if(isOpen()) {
            return;
        }
        try {
            socket = new Socket(getURL(),port);
            is = new DataInputStream(socket.getInputStream());
            os = new DataOutputStream(socket.getOutputStream());
        }
        catch(Exception e) {
            // Connection failures surface as an unchecked RuntimeException.
            throw new RuntimeException(e.getMessage());
        }

        // LOGIN must precede OPEN; the reply must be a plain integer or the parse below throws.
        String msg = transaction("LOGIN"+' '+9+(char)127+getUser()+(char)127+getPassword()+(char)127+5+(char)127+"0"+(char)127+"1");
        userType = new Integer(msg).intValue();

        // Open the remote dictionary; the reply tells which context is used
        msg=transaction("OPEN"+' '+remoteDictionaryName+(char)127+"1");

        StringParser str=new StringParser(msg,(char)127);
        
        str.getStr();
        str.getStr();
        int context=str.getInt();
        // Both flags are cleared first, so any context value other than 1, 2 or 3 leaves both
        // false.
        formContext=false;
        componentContext=false;
            switch (context) {
                case 1:
                    formContext=true;
                    componentContext=true;
                    break;
                case 2:
                    componentContext=true;
                    break;
                case 3:
                    formContext=true;
            }
        // The superclass is opened only after the context flags are set.
        super.open();
    }

    /**
     * Logs out and closes the connection.
     * 
     * @see #open
     */
    public void close() {
        // The superclass closes first; failures in LOGOUT or socket.close are swallowed, including
        // when the socket was never opened.
        super.close();
        try {
            transaction("LOGOUT");
            socket.close();
        }
        catch(Exception e) {
            return;
        }
    }
    
    /** 
    * Sends string through the opened socket connection. Actually writes string data 
    * to the stream. 
    *
    * @param str String
    */
    protected void send(String str) throws IOException {
        int i = 0;
        char[] buf = str.toCharArray();
        // Two bytes per char plus a two-byte zero terminator, so "GET" takes 2*(3+1) = 8 bytes.
        byte[] b = new byte[2*(str.length()+1)];
        for(int j = 0; j < str.length(); j++) {
            char c = buf[j];
            // High byte first, the order DataInputStream.readChar uses in read().
            b[i++] = (byte)((c >>> 8) & 0xFF);
            b[i++] = (byte)((c) & 0xFF);
        }
        // A zero char ends the message, the same marker read() stops at.
        b[i++] = 0;
        b[i++] = 0;
        os.write(b);
    }
    
    /**
    * Reads and parses reply from the remote server. The reply starts with a numeric
    * error code; the data after it is read as a stream of chars till a char with code 0 is reached.
    *
    * @return String string recently read from socket connection
    */
    protected String read() throws IOException {
        StringBuffer str=new StringBuffer();
        char[] buf = new char[64];
        char c;
        int len;
        int err=0;
        try {
            c=is.readChar();
            while(c!=' '&&c!=0){
                // Accumulates the leading decimal digits as the error code: "12 " gives 1*10+2 =
                // 12.
                err=10*err+c-48;
                c=is.readChar();
            }
            // A body follows only when a space ends the code; a zero char straight after the code
            // means an empty reply.
            if (c==' ') {
                len = 0;
                while(true) {
                    // Flushes the full 64-char buffer into str before the next char is read.
                    if(len == buf.length) {
                        str.append(buf,0,buf.length);
                        len = 0;
                    }
                    c=is.readChar();
                    if(c=='\0'){
                        str.append(buf,0,len);
                        break;
                    }
                    buf[len++] = c;
                }
            }
        }
        catch(EOFException e) {
            // A stream that ends mid-reply is reported as error code 3.
            err=3;
        }
        // Any nonzero code throws, even if a body was read.
        if (err!=0) throw new RuntimeException("MLTP error "+err);
        return str.toString();
    }

    /**
     * Performs transaction with the remote server.
     * <code>msg</code> must meet MLTP protocol format
     */
    protected String transaction(String msg) {
        // IOExceptions and MLTP errors both reach the caller as RuntimeException carrying only the
        // message.
        try {
            send(msg);
            return read();
        }
        catch(Exception e) { throw new RuntimeException(e.getMessage());}
    }
    

    

    public void setPort(int port) {
        this.port=port;
    }
    public int getPort() {
        return port;
    }
    public void setRemoteDictionaryName(String dictionaryName) {
        remoteDictionaryName=dictionaryName;
    }
    public String getRemoteDictionaryName() {
        return remoteDictionaryName;
    }
};
