/*
 * Loads and hands out the application's icons and splash images, waiting on each through a
 * MediaTracker bound to the caller's component so that loading has finished or failed before the
 * image is returned. One shared instance from instance() holds all state: each named image is
 * loaded on first request into its own field, and getImage keeps a path-keyed map for arbitrary
 * files. Named images are found by joining the IconsPath setting and a fixed file name, then
 * passing the result through FilenameConverter. Nothing is ever evicted, so loaded images stay in
 * memory for the life of the instance.
 */
package obronex.v2k.servicetool.util;

import obronex.v2k.servicetool.conversion.FilenameConverter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.logging.Logger;

/** manager used to get used images */
public class ImageManager {
	/** singleton instance */
	private static ImageManager m_instance = null;
	
	/** image used for alarm severity */
	private Image			m_imgAlarmSeverity = null;
	/** image used for alarm acknowledged */
	private Image			m_imgAlarmAcknowledgedOn = null;
	/** image used for alarm unacknowledged */
	private Image			m_imgAlarmAcknowledgedOff = null;
	/** image used for alarm current */
	private Image			m_imgAlarm = null;
	/** image used for alarm cleared */
	private Image			m_imgAlarmCleared = null;
	/** image used for checkbox checked */
	private Image			m_imgChecked = null;
	/** image used for checkbox unchecked */
	private Image			m_imgUnchecked = null;
	/** image used for splash screen */
	private Image			m_imgSplashScreen = null;
	/** cache of successfully loaded images, keyed by path */
    private HashMap<String,Image> m_imageMap = null;
	
	/** defaultconstructor */
	protected ImageManager() {
		// Starts empty; entries are added only after a load with no tracker errors.
		m_imageMap = new HashMap<String,Image>();
	}
	
	/** returns singleton instance */
	public static ImageManager instance() {
		// Created lazily on the first call; every later call returns the same object.
		if (m_instance == null) {
			m_instance = new ImageManager();
		}
		return m_instance;
	}

	/**
	 * 
	 * @param imgpath: path to image
	 * @param comp: caller component
	 * @return the loaded image, a placeholder box if the file does not exist,
	 *         or null if loading failed or was interrupted
	 */
	public Image getImage(String imgpath, Component comp)
	{
	  // Only cleanly loaded paths are stored, so a missing file, a failed load or an interrupted
	  // wait is retried on every call.
	  if (! m_imageMap.containsKey(imgpath)){
	    final File imgFile = new File(imgpath);
	    // isFile is false both for a path that does not exist and for a directory; either case
	    // gets a placeholder that is not cached.
	    if (! imgFile.isFile()){
          // The placeholder is a transparent 24x23 image; drawRect(1, 1, 22, 21) outlines pixels x
          // 1..23 and y 1..22, a black frame reaching the right and bottom edges with a one-pixel
          // gap on the left and top.
          BufferedImage boxImage = new BufferedImage(24, 23, BufferedImage.TYPE_INT_ARGB);
          Graphics g = boxImage.getGraphics();
          g.setColor(Color.black);
          g.drawRect(1, 1, 22,  21);
	      return boxImage;
	    }
        // createImage does not share images through the toolkit's own cache, so the map is what
        // keeps repeat calls from reloading the file.
        Image image = Toolkit.getDefaultToolkit().createImage(imgpath);
        MediaTracker tracker = new MediaTracker(comp);
        tracker.addImage(image, 1);
        try {
            // Blocks the calling thread until every image on this tracker has finished loading or
            // has errored.
            tracker.waitForAll();
            // On error each failing object is logged and nothing is stored, so the lookup after
            // the try finds no key and returns null.
            if (tracker.isErrorAny()){
                for(Object o : tracker.getErrorsAny()){
                  final Logger logger = Logger.getLogger(this.getClass().getName());
                  logger.warning("Error loading image " + o.toString() + " while retrieving " + imgpath);
                }
            }
            else {
              m_imageMap.put(imgpath, image);
            }
        } catch (InterruptedException e) {
            // Returns null without caching, so the next call starts the load again.
            return null;
        }
	  }
	  // Gives the cached image, or null when the load above reported errors.
	  return m_imageMap.get(imgpath);
	}
	
  /**
   * The field is set before waiting and is not checked for errors afterwards, so an image whose
   * wait was interrupted or whose load failed stays cached and is never reloaded.
   */
  public Image getSplashScreen(Component comp) {
    if (m_imgSplashScreen == null) {
        // With a "/" separator and an IconsPath value of IconsAK2, the string passed to convert is
        // "/IconsAK2/SplashScreen.gif".
        String imgPath = FilenameConverter.convert(
            File.separator + PersistentData.getStringValue("IconsPath", "IconsAK2") + File.separator + "SplashScreen.gif"
            );
        // Toolkit.getImage may hand back the same Image object for the same path, so other callers
        // loading this file can share it.
        m_imgSplashScreen = Toolkit.getDefaultToolkit().getImage(imgPath);
        
        MediaTracker tracker = new MediaTracker(comp);
        tracker.addImage(m_imgSplashScreen, 1);
        try {
            // An interrupt is swallowed, and the image is returned in whatever state it has
            // reached.
            tracker.waitForAll();
        } catch (InterruptedException e) {
           
        }
    }
    return m_imgSplashScreen;
}  
	/** returns the splash screen image shown on restart (not cached) */
	public Image getRestartSplashScreen(Component comp) {
		// Unlike the other named images this one is rebuilt and waited on at every call, because
		// no field holds it.
		String imgPath = FilenameConverter.convert(
				 File.separator + PersistentData.getStringValue("IconsPath", "IconsAK2") + File.separator + "RestartSplashScreen.gif"
				    );
		Image restartImage = Toolkit.getDefaultToolkit().getImage(imgPath);
		MediaTracker tracker = new MediaTracker(comp);
		tracker.addImage(restartImage, 1);
		try {
		    tracker.waitForAll();
		} catch (InterruptedException e) {
			
		}
		return restartImage;
	}  
	  
	/**
	 * Same lazy pattern as the splash screen: the first call loads and waits, and later calls
	 * return the field regardless of their component argument.
	 */
	public Image getImageAlarmSeverity(Component comp) {
		if (m_imgAlarmSeverity == null) {
            String imgPath = FilenameConverter.convert(
                File.separator + PersistentData.getStringValue("IconsPath", "IconsAK2") + File.separator + "btnInfo2.jpg"
                );
            m_imgAlarmSeverity = Toolkit.getDefaultToolkit().getImage(imgPath);
            
            MediaTracker tracker = new MediaTracker(comp);
            tracker.addImage(m_imgAlarmSeverity, 1);
            try {
                tracker.waitForAll();
            } catch (InterruptedException e) {
               
            }
        }
		return m_imgAlarmSeverity;
	}
	
	/**
	 * Loads the same file as getImageChecked but keeps it in a separate field, so the two are
	 * fetched independently.
	 */
	public Image getImageAlarmAcknowledgedOn(Component comp) {
        if (m_imgAlarmAcknowledgedOn == null) {
            String imgPath = FilenameConverter.convert(
                File.separator + PersistentData.getStringValue("IconsPath", "IconsAK2") + File.separator + "Checkbox marked.jpg"
                              );
            m_imgAlarmAcknowledgedOn = Toolkit.getDefaultToolkit().getImage(imgPath);
            
            MediaTracker tracker = new MediaTracker(comp);
            tracker.addImage(m_imgAlarmAcknowledgedOn, 1);
            try {
                tracker.waitForAll();
            } catch (InterruptedException e) {
               
            }
        }
        return m_imgAlarmAcknowledgedOn;
    }
    
    
    /**
     * Loads the same file as getImageUnchecked, again into a separate field.
     */
    public Image getImageAlarmAcknowledgedOff(Component comp) {
        if (m_imgAlarmAcknowledgedOff == null) {
            String imgPath = FilenameConverter.convert(
                File.separator + PersistentData.getStringValue("IconsPath", "IconsAK2") + File.separator + "Checkbox.jpg"
                );
            m_imgAlarmAcknowledgedOff = Toolkit.getDefaultToolkit().getImage(imgPath);
            
            MediaTracker tracker = new MediaTracker(comp);
            tracker.addImage(m_imgAlarmAcknowledgedOff, 1);
            try {
                tracker.waitForAll();
            } catch (InterruptedException e) {
               
            }
        }
        return m_imgAlarmAcknowledgedOff;
    }
   
    /**
     * Waits once on first use; an interrupted wait still leaves the field set, so later calls do
     * not wait again.
     */
    public Image getImageAlarm(Component comp) {
        if (m_imgAlarm == null) {
            String imgPath = FilenameConverter.convert(
                File.separator + PersistentData.getStringValue("IconsPath", "IconsAK2") + File.separator + "RedSlantBellOnBlue1.gif"
                );
            m_imgAlarm = Toolkit.getDefaultToolkit().getImage(imgPath);
            
            MediaTracker tracker = new MediaTracker(comp);
            tracker.addImage(m_imgAlarm, 1);
            try {
                tracker.waitForAll();
            } catch (InterruptedException e) {
               
            }
        }
        return m_imgAlarm;
    }
    
    /**
     * The file name contains spaces and is used as written, with no escaping before conversion.
     */
    public Image getImageAlarmCleared(Component comp) {
        if (m_imgAlarmCleared == null) {
            String imgPath = FilenameConverter.convert(
                File.separator + PersistentData.getStringValue("IconsPath", "IconsAK2") + File.separator + "alarm klokke m kryds blaa baggrund.gif"
                );
            m_imgAlarmCleared = Toolkit.getDefaultToolkit().getImage(imgPath);
            
            MediaTracker tracker = new MediaTracker(comp);
            tracker.addImage(m_imgAlarmCleared, 1);
            try {
                tracker.waitForAll();
            } catch (InterruptedException e) {
               
            }
        }
        return m_imgAlarmCleared;
    }    
    
    /**
     * Shares m_imgChecked with the sized overload, so if that overload ran first this returns its
     * scaled copy.
     */
    public Image getImageChecked(Component comp) {
        if (m_imgChecked == null) {
            String imgPath = FilenameConverter.convert(
                File.separator + PersistentData.getStringValue("IconsPath", "IconsAK2") + File.separator + "Checkbox marked.jpg"
                              );
            m_imgChecked = Toolkit.getDefaultToolkit().getImage(imgPath);
            
            MediaTracker tracker = new MediaTracker(comp);
            tracker.addImage(m_imgChecked, 1);
            try {
                tracker.waitForAll();
            } catch (InterruptedException e) {
               
            }   
        }
        return m_imgChecked;
    }
    
    /**
     * Whichever checked-image getter runs first fixes the cached image: called first with size 16
     * it caches a 16x16 copy for both overloads, but after the one-argument form has run the size
     * given here is ignored.
     */
    public Image getImageChecked(Component comp, int size) {
        if (m_imgChecked == null) {
            String imgPath = FilenameConverter.convert(
                File.separator + PersistentData.getStringValue("IconsPath", "IconsAK2") + File.separator + "Checkbox marked.jpg"
                              );
            m_imgChecked = Toolkit.getDefaultToolkit().getImage(imgPath);
            // getScaledInstance returns a new image that scales lazily, so the tracker waits on
            // the scaled copy rather than the source; size x size also drops the source's aspect
            // ratio.
            m_imgChecked = m_imgChecked.getScaledInstance(size, size, Image.SCALE_FAST);
            
            MediaTracker tracker = new MediaTracker(comp);
            tracker.addImage(m_imgChecked, 1);
            try {
                tracker.waitForAll();
            } catch (InterruptedException e) {
               
            }   
        }
        return m_imgChecked;
    }   
    
    /**
     * Shares m_imgUnchecked with the sized overload below, with the same first-call-wins rule.
     */
    public Image getImageUnchecked(Component comp) {
        if (m_imgUnchecked == null) {
            String imgPath = FilenameConverter.convert(
                File.separator + PersistentData.getStringValue("IconsPath", "IconsAK2") + File.separator + "Checkbox.jpg"
                              );
            m_imgUnchecked = Toolkit.getDefaultToolkit().getImage(imgPath);
            
            MediaTracker tracker = new MediaTracker(comp);
            tracker.addImage(m_imgUnchecked, 1);
            try {
                tracker.waitForAll();
            } catch (InterruptedException e) {
               
            }   
        }
        return m_imgUnchecked;
    }
    
    public Image getImageUnchecked(Component comp, int size) {
        if (m_imgUnchecked == null) {
            String imgPath = FilenameConverter.convert(
                File.separator + PersistentData.getStringValue("IconsPath", "IconsAK2") + File.separator + "Checkbox.jpg"
                              );
            m_imgUnchecked = Toolkit.getDefaultToolkit().getImage(imgPath);
            // The unscaled source is not kept; only the scaled copy is cached and waited on.
            m_imgUnchecked = m_imgUnchecked.getScaledInstance(size, size, Image.SCALE_FAST);
            
            MediaTracker tracker = new MediaTracker(comp);
            tracker.addImage(m_imgUnchecked, 1);
            try {
                tracker.waitForAll();
            } catch (InterruptedException e) {
               
            }   
        }
        return m_imgUnchecked;
    }

	
}
