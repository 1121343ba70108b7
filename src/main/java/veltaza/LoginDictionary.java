package veltaza;

/**
 * A dictionary kept on a server that needs an address and a user's credentials.
 *
 * @see ServerDictionary
 */
public class LoginDictionary extends Dictionary {

    /**
     * All three start empty rather than null, so a getter returns null only after its setter was
     * given null.
     */
    private String url = "";
    private String user = "";
    private String password = "";

    public void setURL(String url) {
        this.url = url;
    }
    public String getURL() {
        return url;
    }
    public void setUser(String user) {
        this.user = user;
    }
    public String getUser() {
        return user;
    }
    public void setPassword(String password) {
        this.password = password;
    }
    public String getPassword() {
        return password;
    }
}
