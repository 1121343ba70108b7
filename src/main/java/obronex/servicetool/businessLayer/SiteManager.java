package obronex.servicetool.businessLayer;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Singleton that holds the current Site.
 */
public class SiteManager
{
	private static SiteManager instance;
	
	private Site site;
	
	/**
	 * The timer creates a non-daemon thread that keeps running while this singleton exists.
	 */
	private Timer timer = new Timer("SiteCheckTimer");
	private TimerTask currentTimerTask;
	
	private SiteManager()
	{
	}
	
	/**
	 * Creation is not synchronized, so concurrent first calls can create separate instances.
	 */
	public static SiteManager getInstance()
	{
		if (instance == null)
		{
			instance = new SiteManager();
		}
		return instance;
	}

	public Site getSite() 
	{
		return site;
	}
	
	public Timer getTimer() 
	{
		return timer;
	}
	
	public boolean hasSite()
	{
		return (site != null);
	}
	
	public void clearSite()
	{
		this.site = null;
	}
	
	/**
	 * This property will be add only once until the site 
	 * is cleared.
	 * @param site
	 */
	public void addSite(Site site)
	{
		// Later calls are ignored until clearSite is called.
		if(this.site == null)
		{
			this.site = site;
		}
	}
	
	/**
	 * Schedules a task that updates the site asynchronously every 30 seconds.
	 */
	@SuppressWarnings("unused")
	private void addSiteCheckTimerTask()
	{
		currentTimerTask = new TimerTask()
		{
			@Override
			public void run()
			{
				site.updateSiteAsynchronously();
			}
		};
		// The first run is after 30 s, then every 30 s; the site must be set by then, or run
		// throws.
		timer.schedule(currentTimerTask, 30000, 30000);
	}
}
