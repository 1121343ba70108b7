/*
 * Provides translation for the service tool through up to three Veltaza dictionaries, each with
 * its own translator. The main dictionary feeds simpleTranslate and the language lists. A
 * dictionary picked from the user's language code feeds simpleTranslateJAVA. The ExtraLanguage
 * dictionary is the fallback in simpleTranslate. setDictonaryAndTranslationPath opens the main
 * file and then reapplies the language stored by setDictonaryAndTranslationPathJAVA, which is
 * empty until that method has run, through setLanguage and the extra-language setup.
 * simpleTranslate chooses its translator by whether m_currentLanguage or m_ekc_currentLanguage is
 * non-empty. The list and name lookups scan the language entries of whichever dictionary the mode
 * makes active.
 */
package obronex.v2k.servicetool.util;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.file.DnFileManager;
import obronex.v2k.servicetool.gui.GUIWindowHandler;
import obronex.v2k.servicetool.widgets.WaitIndicator;

import java.awt.Frame;
import java.awt.Rectangle;
import java.io.File;
import java.util.Locale;

import veltaza.BinaryDictionary;
import veltaza.Dictionary;
import veltaza.DictionaryListener;
import veltaza.Language;
import veltaza.SelectLanguageDialog;
import veltaza.TextDictionary;
import veltaza.Translator;

/**
 * Singleton holding up to three Veltaza dictionaries: the main one, a per-user JAVA one and an
 * ExtraLanguage one. The "Language_txt_file" setting picks binary .mld dictionaries or a single
 * TextDictionary, and every method reads it again on each call, so it must not change while the
 * instance lives.
 */
public class LanguageManager
{
	/**
	 * Font name returned by getLanguageCompatibleFontName for Chinese or for offline use.
	 */
	private static final String MS_SONG    = "MS Song";
	private static final String ARIAL_UNICODE    = "Arial Unicode";
	/** instance */
	private static LanguageManager m_instance = null;
	/** dictionary */
	private BinaryDictionary m_dictionary = null;
	/**
	 * Text-mode dictionary, null in binary mode; each text-mode setup replaces it with a new
	 * object, so listeners added to the old one stay on the old one.
	 */
	private TextDictionary mt_dictionary = null;
	/** current language */
	private java.lang.String m_currentLanguage = "";
	/** simpleTranslator */
	private Translator m_simpleTranslator = null;
	/** current dictionary file. */
	private java.lang.String m_currentDictinary;
	/**
	 * Static, so it survives closeDownLanguageManager and a rebuilt instance; saveOrgLocale fills
	 * it only once.
	 */
	private static Locale org_locale;
	/** dictionary */
	private BinaryDictionary mJAVA_dictionary = null;
	
	/** simpleTranslator */
	private Translator mJAVA_simpleTranslator = null;
	/** current dictionary file. */
	private java.lang.String mJAVA_currentDictinary;
        /**
         * Code exactly as passed to setDictonaryAndTranslationPathJAVA, before lowercasing; read
         * by setLanguage, the font choice, getUserLanguage and setDictonaryAndTranslationPath.
         */
        private java.lang.String m_JAVAlanguage = "";
	/** dictionary */
        private BinaryDictionary m_ekcdictionary = null;
        
        /** simpleTranslator */
        private Translator m_ekcDeviceTranslator = null;	
	/** current dictionary file. */
	private java.lang.String m_ekc_currentDictinary = "";
	/**
	 * Set only when an ExtraLanguage entry matches both the ISO 639 and ISO 3166 codes;
	 * simpleTranslate uses the extra translator alone when this is set and m_currentLanguage is
	 * empty.
	 */
	private java.lang.String m_ekc_currentLanguage = "";
	
	/** Constructor that has been declared protected because this class is a singleton. */
	protected LanguageManager()
	{
		// Only builds empty objects and file names; no binary file is opened here, so translating
		// works only after one of the setDictonaryAndTranslationPath methods has run.
		try
		{
			// The path is needed only by the text-mode branch.
			String path = System.getProperty("user.dir");
                        path += File.separator + PersistentData.getStringValue("LanguagePath", "Data");
				if(!Boolean.valueOf(PersistentData.getStringValue("Language_txt_file", "false")))
				{
					mJAVA_dictionary = new BinaryDictionary();
					mJAVA_simpleTranslator = new Translator();
					m_dictionary = new BinaryDictionary();
					m_simpleTranslator = new Translator();
                                        m_ekcdictionary = new BinaryDictionary(); 
                                        m_ekcDeviceTranslator = new Translator();    
				}
				else
				{
					mt_dictionary = new TextDictionary();
					mt_dictionary.setFileName(path + File.separator + "language.txt" );
					mt_dictionary.setTranslationFileName(path + File.separator + "translate.txt" );
					m_simpleTranslator = new Translator(mt_dictionary);
					mt_dictionary.setLanguage( 3 ); 
				}
		}
                catch (Exception e)
                {
                    // After a failure here, instance() still hands out this object with whatever
                    // fields were built before the exception.
                    ErrorHandler.report (ErrorHandler.CATASTROPHIC,"Cannot open language dictionary. " + e.getMessage(), e); 
                }
	}
	/** released object */
	public void closeDownLanguageManager()
	{
		// In text mode the binary fields are null, so only the text dictionary and its translators
		// are released. Nulling m_instance makes the next instance() call build a fresh manager.
		if(Boolean.valueOf(PersistentData.getStringValue("Language_txt_file", "false")))
		{
			if( mt_dictionary.isOpen() ) mt_dictionary.close();
			m_simpleTranslator.dispose();
			if( m_ekcDeviceTranslator != null ) m_ekcDeviceTranslator.dispose();
			m_instance = null;
			return;
		}
		// In binary mode each dictionary is closed before it is disposed, and the translators are
		// disposed after all three dictionaries.
		m_dictionary.close();
		m_dictionary.dispose();
		mJAVA_dictionary.close();
		mJAVA_dictionary.dispose();
                m_ekcdictionary.close();
                m_ekcdictionary.dispose();
		m_simpleTranslator.dispose();
		mJAVA_simpleTranslator.dispose();
                m_ekcDeviceTranslator.dispose();
		m_instance = null;
	}
	/** DictionaryListener */
	public void addLanguageChangeListener( DictionaryListener listener )
	{
		// Only the main or text dictionary takes listeners, so selecting a language in the JAVA or
		// ExtraLanguage dictionary notifies nobody.
		if(!Boolean.valueOf(PersistentData.getStringValue("Language_txt_file", "false")))
		{
			m_dictionary.addLanguageChangeListener( listener );
		}
		else
		{
			mt_dictionary.addLanguageChangeListener( listener );
		}
	}
	/** DictionaryListener */
	public void removeLanguageChangeListener( DictionaryListener listener )
	{
		// Must be called in the same mode as the add, since the other mode's dictionary is a
		// different object.
		if(!Boolean.valueOf(PersistentData.getStringValue("Language_txt_file", "false")))
		{
			m_dictionary.removeLanguageChangeListener( listener );
		}
		else
		{
			mt_dictionary.removeLanguageChangeListener( listener );
		}
	}
	/** set dictionary and translation file */
	public void setDictonaryAndTranslationPath( String path )
	{
		try
		{
			if(!Boolean.valueOf(PersistentData.getStringValue("Language_txt_file", "false")))
			{
				
                                // Closed first so the same object can be pointed at a possibly
                                // different file and reopened.
                                if( m_dictionary.isOpen() ) m_dictionary.close();
				// The file name comes from the DictionaryFileName setting, with language.mld as
				// the default, inside the given directory.
				m_currentDictinary = path + File.separator + PersistentData.getStringValue("DictionaryFileName", "language.mld" );
				// If the configured name does not end in mld, the main dictionary stays closed,
				// but the language and extra-language steps below still run.
				if( m_currentDictinary != null && m_currentDictinary.length() > 0 && m_currentDictinary.endsWith( "mld" ) )
				{
					m_dictionary.setFileName( m_currentDictinary );
					// Entry 1 is chosen only so the file can open; setLanguage below selects the
					// entry that matches the user.
					m_dictionary.setLanguage( 1 ); 
					m_dictionary.setMissingTranslation( 1 );
					m_dictionary.open();
					m_simpleTranslator.setDictionary( m_dictionary );
				}
                                
                                // Applies the stored user language to the reopened main
                                // dictionary, then hands the main file's path to the
                                // extra-language step, which checks that file's length.
                                setLanguage(m_JAVAlanguage);
                                setDictonaryAndTranslationPathExtraLanguageSupport(m_JAVAlanguage, m_currentDictinary);
			}
			else
			{
				// Text mode ignores the binary fields and builds a fresh text dictionary and main
				// translator from the given directory.
				if( mt_dictionary.isOpen() ) mt_dictionary.close();
					mt_dictionary = new TextDictionary();
					mt_dictionary.setFileName(path + File.separator + "language.txt" );
					mt_dictionary.setTranslationFileName(path + File.separator + "translate.txt" );
					mt_dictionary.open();
					m_simpleTranslator = new Translator(mt_dictionary);
					mt_dictionary.setLanguage( 3 ); 
			}
		}
                catch (Exception e)
                {
                    // The second text adds a hint about the PC locale to the catastrophic report.
                    ErrorHandler.report (ErrorHandler.CATASTROPHIC, 
                    TextStringFormatter.format("Cannot open or use language dictionary. {0}",e.getMessage()), 
                    "Your PC's Locale is not set to any of the languages in the controller.\n\n"
                    + e);
                }
	}
        
         /** set dictionary and translation file */
	public void setDictonaryAndTranslationPathExtraLanguageSupport( String language, String currrentDirectory )
	{
                // The file's location is always user.dir plus LanguagePath; the second argument is
                // used only for its file length further down.
                String path = System.getProperty("user.dir");
                path += File.separator + PersistentData.getStringValue("LanguagePath", "Data");
		m_ekc_currentDictinary = path + File.separator + "ExtraLanguage.mld";  
		
		try 
		{
			if(!Boolean.valueOf(PersistentData.getStringValue("Language_txt_file", "false")))
			{					
				// The ExtraLanguage file is opened on the first call only; later calls reuse it
				// and only select a language again.
				if(!m_ekcdictionary.isOpen()) 
                                {
				    
                                        if( m_ekc_currentDictinary != null && m_ekc_currentDictinary.length() > 0 && m_ekc_currentDictinary.endsWith( "mld" ) )
                                        {
                                            m_ekcdictionary.setFileName( m_ekc_currentDictinary );
                                            m_ekcdictionary.setLanguage( 1 );
                                            m_ekcdictionary.open();
                                            m_ekcDeviceTranslator.setDictionary( m_ekcdictionary );
                                        }  
				}
			}
			else
			{
				
                                // In text mode the extra translator is created only when the
                                // shared text dictionary is not already open.
                                if(!mt_dictionary.isOpen()) 
                                {			
                                        mt_dictionary = new TextDictionary();
			
                                        mt_dictionary.setFileName(path + File.separator + "language.txt" );
                                        mt_dictionary.setTranslationFileName(path + File.separator + "translate.txt" );
                                        mt_dictionary.open();
                                        m_ekcDeviceTranslator = new Translator(mt_dictionary);
                                        mt_dictionary.setLanguage( 3 ); 
                                }   
                                
			}  
                        
		} catch (Exception e)
                {
                    // The exception's details are dropped and execution continues into the
                    // language search below.
                    ErrorHandler.report (ErrorHandler.CATASTROPHIC, "Cannot open or use language dictionary.  " 
                    , "");
                                    
                }
		
		int count = 0;
		int index = 0;
		int languageCount = 0;
                int languageCountIndex = 0;
		Language ldata = null;
                Language deviceLdata = null;
		count = m_ekcdictionary.getLanguageCount();
                languageCount = m_dictionary.getLanguageCount();
                
                // When no entry in the main dictionary has the requested code, "en" is forced
                // if the main file is longer than 217 bytes.
                boolean languageFound = false;
                // The loop only sets the flag and keeps scanning every entry of the main
                // dictionary.
                for(languageCountIndex = 0; languageCountIndex < languageCount; languageCountIndex++) 
                {
                    deviceLdata= m_dictionary.getLanguageData( languageCountIndex );  
                    
                    // Only the ISO 639 code is compared here, not the country, unlike the
                    // ExtraLanguage search below.
                    if( deviceLdata.language.equals( LanguageCodes.getISO639Code(language) ) )
                    {
                        languageFound = true;
                    }
                }
                
                // File.length gives 0 for a missing file. For example, a 218-byte main file with
                // no entry for the requested code switches to "en". A file of 217 bytes or fewer,
                // or a main dictionary with no entries, keeps the requested code.
                long fileLength = new File(currrentDirectory).length();
                if( languageCount > 0 && !languageFound && fileLength > 217)
                {
                    language = "en";
                }
                
                
		// Selects the first extra entry whose language and country both match; if none matches,
		// the previous selection and m_ekc_currentLanguage stay as they were.
		for(index = 0; index < count; index++) 
		{
		    ldata = m_ekcdictionary.getLanguageData( index );
		    if(ldata.language.equals( LanguageCodes.getISO639Code(language) ) && ldata.getLanguageLocale().getCountry().equals(LanguageCodes.getISO3166Code(language))) 
		    {
                            m_ekcdictionary.setLanguage(index);
			    // Stores the requested code, which may be the forced "en", not the entry's own
			    // code.
			    m_ekc_currentLanguage = language;
			break;
		    }
		    
		}
                
                // When the main language was never set, the extra language is copied in, so
                // simpleTranslate takes its main-translator branch with the extra fallback.
                if(m_currentLanguage == null || m_currentLanguage.equals(""))
                {
                    if(m_ekc_currentLanguage != null)
                    {
                        m_currentLanguage = m_ekc_currentLanguage;
                    }
                }
	}
	/** set dictionary and translation file */
	public boolean setDictonaryAndTranslationPathJAVA( String language )
	{
                String path =  System.getProperty("user.dir");
		// Stored in its original case before lowercasing; a null language makes toLowerCase throw,
		// which is reported and returns false.
		m_JAVAlanguage = language;
		try {
			language = language.toLowerCase();
			path += File.separator + PersistentData.getStringValue("LanguagePath", "Data");
			if(!Boolean.valueOf(PersistentData.getStringValue("Language_txt_file", "false"))) {
				if(mJAVA_dictionary.isOpen()) mJAVA_dictionary.close();
				// For example, "EN" first looks for en.mld under user.dir plus LanguagePath.
				mJAVA_currentDictinary = path + File.separator + language + ".mld";
				if(mJAVA_currentDictinary != null && mJAVA_currentDictinary.length() > 0 && mJAVA_currentDictinary.endsWith( "mld" ) )
				{
					// Tries the lowercased code, then the ISO 639 code of the stored language,
					// then en.mld, and only the last is used without checking that the file
					// exists.
					if(DnFileManager.isFile(mJAVA_currentDictinary))
						mJAVA_dictionary.setFileName( mJAVA_currentDictinary );
					else
					{
						mJAVA_currentDictinary = path + File.separator + LanguageCodes.getISO639Code(m_JAVAlanguage) + ".mld";
						if(DnFileManager.isFile(mJAVA_currentDictinary))
							mJAVA_dictionary.setFileName( mJAVA_currentDictinary );
						else
							mJAVA_dictionary.setFileName( path + File.separator + "en.mld" );// English MLD file shall exist
					}
					// Entry 1 is selected before opening; this dictionary is never switched to
					// another entry here.
					mJAVA_dictionary.setLanguage( 1 ); 
					mJAVA_dictionary.open();

					mJAVA_simpleTranslator.setDictionary( mJAVA_dictionary );
				}

			}
			else
			{
				// In text mode, path here is user.dir with LanguagePath, like the other
				// text-mode setups.
				if(mt_dictionary.isOpen()) mt_dictionary.close();
				mt_dictionary = new TextDictionary();

				mt_dictionary.setFileName( path + File.separator + "language.txt" );
				mt_dictionary.setTranslationFileName(path + File.separator + "translate.txt" );
				mt_dictionary.open();
				m_simpleTranslator = new Translator(mt_dictionary);
				mt_dictionary.setLanguage( 3 );

			}
			// Text mode also returns true, after rebuilding the shared text dictionary and main
			// translator.
			return true;
		}
                catch (Exception e)
                {
                    ErrorHandler.report (ErrorHandler.CATASTROPHIC, "Cannot open or use language dictionary.  " 
                    , "");
                    // Returns false after any exception while closing, opening or wiring the
                    // dictionary.
                    return false;
                }
	}
	
	/**
	 * instance method
	 */
	public static LanguageManager instance()
	{
		// Created lazily on first use; after closeDownLanguageManager clears m_instance, the next
		// call builds a new manager.
		if ( m_instance == null )
		{
			m_instance = new LanguageManager();
		}
		return m_instance;
	}
	/**
	* Returns the dictionary in use.
	*/
	public Dictionary getDictionary()
	{
		// Returns the field of the active mode; the other mode's field is null.
		if(!Boolean.valueOf(PersistentData.getStringValue("Language_txt_file", "false")))
		{
			return m_dictionary;
		}
		else
		{
			return mt_dictionary;
		}
	}
	
	public void changeLanguage()
	{
		try
		{
			// The current window's container is cast to Frame; any failure in the dialog flow is
			// reported only as a warning.
			Frame frame = (Frame)GUIWindowHandler.instance().getCurrentWindow().getContainer();
			// The dialog gets a new translator over the main binary dictionary, whatever the mode.
			final SelectLanguageDialog dlg = new SelectLanguageDialog( frame, new Translator(m_dictionary), true );
     		dlg.setSize( 180, 150 );
     		Rectangle parent_bounds = frame.getBounds();
     		Rectangle dlg_bounds = dlg.getBounds();
     		// Centres the dialog; with the parent at x=100 and width 800 and a dialog 180 wide, x
     		// = 100 + (800 - 180) / 2 = 410.
     		dlg.setLocation( 
     			parent_bounds.x + ( parent_bounds.width - dlg_bounds.width  ) / 2,             
        		parent_bounds.y + ( parent_bounds.height - dlg_bounds.height ) / 2
         	);     			
            dlg.showModal();
            
			int language = dlg.getLanguage();
			// -1 is treated as no selection and leaves everything unchanged.
			if (language != -1 )
			{
				WaitIndicator.Create();
				// Converts the chosen entry to a Windows code, falling back to its ISO 639 code
				// when LanguageCodes gives an empty string.
				String windowsCode = LanguageCodes.getWindowsCode(m_dictionary.getLanguageData( language ).language, m_dictionary.getLanguageData( language ).getLanguageLocale().getCountry()); 
				if(windowsCode.equals("")) windowsCode =  m_dictionary.getLanguageData( language ).language;
				setLanguage( windowsCode );
				GUIWindowHandler.instance().update();
				WaitIndicator.Destroy();
			}
		}
		catch ( Exception e )
		{
			ErrorHandler.report ( ErrorHandler.WARNING, "Cannot change language", e);
		}
	}
    // return "MS Song" as fontname if Chinese is selected or offline mode is used.
    public String getLanguageCompatibleFontName(String fontname)
    {
        String compatibleFontname = fontname;
        // Checks the ISO 639 code of the user language from setDictonaryAndTranslationPathJAVA,
        // not m_currentLanguage.
        if( m_JAVAlanguage != null && LanguageCodes.getISO639Code(m_JAVAlanguage).compareTo( "zh" ) == 0 )
        {
        	// Change font to <MS SONG> for displaying Chinese characters.
        	compatibleFontname = MS_SONG;
        }
        // Offline use forces the same font whatever the language.
        if (Boolean.valueOf(PersistentData.getStringValue("UseOffline", "false")))
        {
        	compatibleFontname = MS_SONG;
        }
        return compatibleFontname;
    }
    
    public String getLanguage(String lang)
    {
		// The name comes back in the JVM's default locale, not in the language itself.
		final Locale loc = new Locale(LanguageCodes.getISO639Code( lang ),LanguageCodes.getISO3166Code( lang ));
		return loc.getDisplayLanguage(); 
		
    }
    
    public String getDisplayLanguage(String lang)
    {
		
		// Names the language in itself and adds the country when there is one; Locale("fr","CA")
		// gives "français (Canada)".
		final Locale loc = new Locale(LanguageCodes.getISO639Code( lang ),LanguageCodes.getISO3166Code( lang ));
		if(loc.getCountry().equals(""))
			return loc.getDisplayLanguage(loc); 
		else
			return loc.getDisplayLanguage(loc) + " (" + loc.getDisplayCountry(loc) + ")"; 
    }
    
	public void setLanguage( String language )
	{
		int count = 0;
		Language ldata = null;
		int index = 0;
		boolean returnedvalue = false;
                // With STVersion "DH" the JAVA dictionary is reloaded for this language, which
                // also overwrites m_JAVAlanguage. Otherwise a mismatch with the user language
                // shows a notice, and if reportCheck returns true the ShowLanguageError setting is
                // saved as "false" so the notice stops.
                String serviceToolVersion = PersistentData.getSTStringValue("STVersion","RC");
                if(serviceToolVersion.compareTo("DH") == 0)
                {
                    setDictonaryAndTranslationPathJAVA(language);
                }
                else if(PersistentData.getStringValue("ShowLanguageError", "true").compareTo("true") == 0)
                {
                    if(m_JAVAlanguage.compareTo( language ) != 0)
                    {
                        returnedvalue = ErrorHandler.reportCheck (ErrorHandler.INFO,
                                "The language of the selected user is different from the Service Tool language",
                                "",true); 
                        
                        if(returnedvalue == true)
                            PersistentData.setStringValue("ShowLanguageError", "false", true);
                    }
                }
		// Count is taken from the dictionary of the active mode.
		if(!Boolean.valueOf(PersistentData.getStringValue("Language_txt_file", "false")))
		{
			count = m_dictionary.getLanguageCount();
		}
		else
		{
			count = mt_dictionary.getLanguageCount();
		}
		try
		{
 			for(index = 0; index < count; index++) 
			{
				if(! Boolean.valueOf(PersistentData.getStringValue("Language_txt_file", "false")))
				{
					ldata = m_dictionary.getLanguageData( index );  
				}
				else
				{
					ldata = mt_dictionary.getLanguageData( index );
				}
                // An entry matches only when both the ISO 639 and ISO 3166 codes from
                // LanguageCodes agree.
                if (ldata.language.equals( LanguageCodes.getISO639Code(language) ) && ldata.getLanguageLocale().getCountry().equals(LanguageCodes.getISO3166Code(language))
                		)
				{
	    			if(!Boolean.valueOf(PersistentData.getStringValue("Language_txt_file", "false")))
					{
						m_dictionary.setLanguage(index);
					}
					else
					{
						// Text mode always selects entry 3, whichever entry matched.
						mt_dictionary.setLanguage(3);
					}
	                // m_currentLanguage changes only on a match; when nothing matches, the
	                // previous language stays.
	                m_currentLanguage = language;
	                break;
	            }
	        }
				}
			catch(java.lang.Error e)
			{
			if(!Boolean.valueOf(PersistentData.getStringValue("Language_txt_file", "false")))
				{
					m_dictionary.setLanguage(index);
				}
				else
				{
					mt_dictionary.setLanguage(3);
				}
				m_currentLanguage = language;
			}
			catch(Exception e)
			{
			if(!Boolean.valueOf(PersistentData.getStringValue("Language_txt_file", "false")))
				{
					m_dictionary.setLanguage(index);
				}
				else
				{
					mt_dictionary.setLanguage(3);
				}
				m_currentLanguage = language;
			}
	}
	/** get language */
	public java.lang.String getLanguage()
	{
		return m_currentLanguage;
	}
	/** get languages */
	public Vector getLanguages()
	{
		// Yields one code per dictionary entry, in entry order, so its indices line up with
		// getLanguages_long_name.
		Vector languages = new Vector();
		int count = 0;
		Language ldata = null;
		String windowsCode = "";
		if(!Boolean.valueOf(PersistentData.getStringValue("Language_txt_file", "false")))
		{
			count = m_dictionary.getLanguageCount();
		}
		else
		{
			count = mt_dictionary.getLanguageCount();
		}
		for(int i = 0; i < count; i++) 
		{	
			if(!Boolean.valueOf(PersistentData.getStringValue("Language_txt_file", "false")))
			{
				ldata = m_dictionary.getLanguageData( i );
			}
			else
			{
				ldata = mt_dictionary.getLanguageData( i );
			}
			// Uses the Windows code when LanguageCodes knows one, otherwise the entry's ISO 639
			// code.
			windowsCode = LanguageCodes.getWindowsCode(ldata.language, ldata.getLanguageLocale().getCountry());  
			if(windowsCode.equals("")) 
			languages.add(ldata.language); 
			else 
			languages.add(windowsCode);
		}
		return languages;
	}
	
	/** get long language names */
	public Vector getLanguages_long_name()
	{
		Vector languages_long_name = new Vector();
		int count = 0;
		Language ldata = null;  

		if(!Boolean.valueOf(PersistentData.getStringValue("Language_txt_file", "false")))
		{
			count = m_dictionary.getLanguageCount();
		}
		else
		{
			count = mt_dictionary.getLanguageCount();
		}
		for(int i = 0; i < count; i++) 
		{
			if(!Boolean.valueOf(PersistentData.getStringValue("Language_txt_file", "false")))
			{
				ldata = m_dictionary.getLanguageData( i );
			}
			else
			{
				ldata = mt_dictionary.getLanguageData( i );
			}
			// Native names, in the same entry order as getLanguages.
			languages_long_name.add(ldata.nativeName);  
		}
        return languages_long_name;
	}

   
    public String getTheLongLanguageName(String language)
    {
    	// The mode's default is returned when no entry matches. An exception returns "English"
    	// even in text mode.
    	String longLanguageName = "English"; // Default name for English.
    	if(Boolean.valueOf(PersistentData.getStringValue("Language_txt_file", "false")))
    	{
    		longLanguageName = "Chinese, Simplified";
    	}
    	int count = 0;
    	Language ldata = null;
    	int index = 0;
		if(!Boolean.valueOf(PersistentData.getStringValue("Language_txt_file", "false")))
		{
			count = m_dictionary.getLanguageCount();
		}
		else
		{
			count = mt_dictionary.getLanguageCount();
		}
		try
		{
			for(index = 0; index < count; index++) 
			{
				if(!Boolean.valueOf(PersistentData.getStringValue("Language_txt_file", "false")))
				{
					ldata = m_dictionary.getLanguageData( index );  
				}
				else
				{
					ldata = mt_dictionary.getLanguageData( index );
				}
				// Same two-code match as setLanguage; the first match supplies its native name.
				if (ldata.language.equals( LanguageCodes.getISO639Code(language) ) && 
						ldata.getLanguageLocale().getCountry().equals(LanguageCodes.getISO3166Code(language)) ) 
				{
					longLanguageName = ldata.nativeName;
					break;
				}
			}
		}
		catch (Exception e)
		{
		  longLanguageName =  "English";
		}
		return longLanguageName;
    }
    
    /** get short language name*/
    // return short language name(en,ja, etc)
    // pls call with non-empty string
    public String getTheShortLanguageName(String longlanguage)
    {
    	// Reverse of getTheLongLanguageName: finds the first entry whose native name equals the
    	// argument exactly.
    	String shortLanguageName = "en"; // Default name for English.

    	if(Boolean.valueOf(PersistentData.getStringValue("Language_txt_file", "false")))
    	{
    		shortLanguageName = "zh";// Chinese simplified language.
    	}
    	int count = 0;
    	Language ldata = null;
    	int iValue = 0;
    	String windowsCode = "";

		if(!Boolean.valueOf(PersistentData.getStringValue("Language_txt_file", "false")))
		{
			count = m_dictionary.getLanguageCount();
		}
		else
		{
			count = mt_dictionary.getLanguageCount();
		}
		try
		{
	 		for(iValue = 0; iValue < count; iValue++) 
			{
				if(!Boolean.valueOf(PersistentData.getStringValue("Language_txt_file", "false")))
				{
					ldata = m_dictionary.getLanguageData( iValue );  
				}
				else
				{
					ldata = mt_dictionary.getLanguageData( iValue );
				}
				// A null argument never equals a native name, so it yields the default.
				if (ldata.nativeName.equals(longlanguage)) 
				{
					windowsCode = LanguageCodes.getWindowsCode(ldata.language, ldata.getLanguageLocale().getCountry());  
					if(windowsCode.equals("")) 
					{
						shortLanguageName = ldata.language;
                        break;
					}
					else
					{
						shortLanguageName = windowsCode;
                        break;
				    }
                }
		   	}
		}
		catch (Exception e)
		{
			// Any exception while scanning restores the mode's default code.
			shortLanguageName =  "en";
    		if(Boolean.valueOf(PersistentData.getStringValue("Language_txt_file", "false")))
    		{
    			shortLanguageName = "zh";
    		}
		}
		return shortLanguageName;
   }

	/** simpleTranslate */

        public String simpleTranslate(String str)
	{
            String result = null;
            String customResult = null;
            // Read once per call; only the exact string "true" applies custom text.
            String customLangSupport = PersistentData.getStringValue("CustomLanguage","false");
            // Picks the main translator while a main language is set, else the extra translator
            // when an extra language is set, else the main translator anyway.
            if(m_currentLanguage != null && m_currentLanguage.length() > 0) {

            if (m_simpleTranslator == null)
                return str;

            result = m_simpleTranslator.translate( str );
            // The extra translator is tried only when the main one returns an empty string, not
            // when it returns null.
            if(result != null && result.length() == 0 && m_ekcDeviceTranslator != null){
                // In text mode m_ekcDeviceTranslator may be null, and then this fallback is skipped.
                result = m_ekcDeviceTranslator.translate( str );
            }

            if (customLangSupport.equals("true")) {
                customResult = CustomLanguageUtility.getCustomText(result);
            } else {
                customResult = result;
            }

            // A null result, after custom text or without it, falls back to the untranslated
            // input.
            if (customResult != null)
                return customResult;
            else
		return str;
            }else if(m_ekc_currentLanguage != null && m_ekc_currentLanguage.length() > 0){

                if (m_ekcDeviceTranslator == null)
                    return str;

                result = m_ekcDeviceTranslator.translate( str );

                if (customLangSupport.equals("true")) {
                    customResult = CustomLanguageUtility.getCustomText(result);
                } else {
                    customResult = result;
                }

                if (customResult != null) {
                    return customResult;
                } else {
			return str;
                }
            }else {

            // With no language chosen at all, the main translator is still used.
            if (m_simpleTranslator == null)
                return str;
            result = m_simpleTranslator.translate( str );

            if (customLangSupport.equals("true")) {
                customResult = CustomLanguageUtility.getCustomText(result);
            } else {
                customResult = result;
            }

            if (customResult != null) {
                return customResult;
            } else {
                return str;
            }
            }

	}
       
	/** simpleTranslate */
	public String simpleTranslateJAVA( String str )
	{
		String resultJAVA = null;
		// Returns the input unchanged before setup or when the input is null.
		if (mJAVA_simpleTranslator == null)
			return str;
		if (str != null)
		resultJAVA = mJAVA_simpleTranslator.translate(str);
		
		if (resultJAVA != null)
			return resultJAVA;
		else
			return str;
	}  
	/** getLongOrgLocale */
	public String getLongOrgLocale(String shor)
	{
		// Returns its argument unchanged.
		return shor;
	}
    
    public Locale getOrgLocale()
    {
        // Null until saveOrgLocale has been called.
        return org_locale;
    }
    public String getUserLanguage()
    {
    	return m_JAVAlanguage;
    }
    public void saveOrgLocale()
    {
        // Only the first call captures the default locale, so later changes to the default do not
        // replace it.
        if(org_locale == null)
          org_locale = Locale.getDefault();
    }
 }
