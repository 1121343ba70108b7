package obronex.v2k.servicetool.widgets.Chart;

/**
 * 
 * Specifies the localization of how the data is exported to file.
 */
public enum ExportLocaleSpec {
    /**
     * Danish export format.
     */
    DA,
    /**
     * US export format.
     */
    US
}
