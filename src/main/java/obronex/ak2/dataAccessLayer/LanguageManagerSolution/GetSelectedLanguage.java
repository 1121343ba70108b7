package obronex.ak2.dataAccessLayer.LanguageManagerSolution;

/**
 * This is a Singleton class of this Application. This class holds
 * Selected Language and Display strings of Frame Errors.
 * 
 * And will be used in all places of the Application where these
 * data are needed to be published.
 */
public class GetSelectedLanguage
{
    /**
     * Instance Object of this class.
     * 
     * Static so that it can be accessed from inside an another class.
     */
    private static GetSelectedLanguage instance         = null;
    
    /**
     * Selected Language to display.
     * 
     * Initialized to "null" by default so that if not selected
     * it can be Interpreted correctly.
     */
    private String selectedLanguage                     = null;

    /**
     * These three strings, like selectedLanguage, stay null until a setter runs. Readers must
     * handle null.
     */
    private String frameError                           = null;
    private String frameErrorRetry                      = null;
    private String noModemConnectionError               = null;
    
    private boolean isConnectedOffline                  = false;
    private String siteName;
    /**
     * Both flags start as false until a setter changes them. siteName starts as null.
     */
    private boolean onlineStatusFlag = false;
    
    /**
     * The constructor is public, so callers can build separate instances that do not share state
     * with getInstance().
     */
    public GetSelectedLanguage() {  }
    
    public static GetSelectedLanguage getInstance()
    {
        // The instance is created on the first call. The check and the assignment are not
        // synchronized, so two threads calling this at the same time can each build their own
        // instance.
        if( instance == null )
        {
            instance = new GetSelectedLanguage();
        }
        
        return instance;
    }
    
    public String getSelectedLanguage()
    {
        return selectedLanguage;
    }
    
    public void setSelectedLanguage( String selectedLanguage )
    {
        this.selectedLanguage = selectedLanguage;
    }

    public String getFrameError() {
		return frameError;
	}

	public void setFrameError(String frameError) {
		this.frameError = frameError;
	}

	public String getFrameErrorRetry() {
		return frameErrorRetry;
	}

	public void setFrameErrorRetry(String frameErrorRetry) {
		this.frameErrorRetry = frameErrorRetry;
	}

	public String getNoModemConnectionError() {
		return noModemConnectionError;
	}

	public void setNoModemConnectionError(String noModemConnectionError) {
		this.noModemConnectionError = noModemConnectionError;
	}


	public boolean isConnectedOffline() {
		return isConnectedOffline;
	}

	public void setConnectedOffline(boolean isConnectedOffline) {
		this.isConnectedOffline = isConnectedOffline;
	}

	public String getSiteName() {
		return siteName;
	}

	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}

	public boolean isOnlineStatusFlag() {
		return onlineStatusFlag;
	}

	public void setOnlineStatusFlag(boolean onlineStatusFlag) {
		this.onlineStatusFlag = onlineStatusFlag;
	}
}
