/*
 * Fixed set of outcomes for a group update, each with a user-facing description looked up through
 * LanguageManager when the enum class is initialized.
 */
package obronex.v2k.servicetool.applicationlayer.sitefunctions.updateTempGroup;

import obronex.v2k.servicetool.util.LanguageManager;

/**
 * This enum defines the possible update results. Every result has a description
 * (for the user). 
 */
public enum UpdateResult {
    /**
     * Each description is looked up once, at class initialization, so a later change of language
     * does not alter the stored text.
     */
    OK (LanguageManager.instance().simpleTranslateJAVA("OK")),
    CACHE_FILE_FAILURE (LanguageManager.instance().simpleTranslateJAVA("Failed (description files missing)")),
    COMMUNICATION_FAILURE (LanguageManager.instance().simpleTranslateJAVA("Failed (communication error)")),
    FAILURE(LanguageManager.instance().simpleTranslateJAVA("Failed")),
    PARSING_ERROR (LanguageManager.instance().simpleTranslateJAVA("Error in Parsing")),
    CANCELLED_BY_USER (LanguageManager.instance().simpleTranslateJAVA("Update cancelled by user"));
    
    //---------------------------------------------------------
    // Members
    //---------------------------------------------------------
    private String description;
    
    //---------------------------------------------------------
    // Constructors
    //---------------------------------------------------------
    private UpdateResult(String description) {
        this.description = description;
    }
    
    //---------------------------------------------------------
    // Public methods
    //---------------------------------------------------------
    public String getDescription() {
        // Returns the translated text stored for this constant, not its name.
        return description;
    }
    
}
