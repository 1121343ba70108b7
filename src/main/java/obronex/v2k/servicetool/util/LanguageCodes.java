package obronex.v2k.servicetool.util;

/**
 * Maps three-letter Windows language codes to ISO3166 country and ISO639 language codes.
 */
public class LanguageCodes {
  // Contains Windows language code, ISO3166 and ISO639 codes of Windows language code
  private static final String[][] CODETABLE =
      new String[][] {
        {"ARG", "DZ", "ar"},
        {"ARU", "BH", "ar"},
        {"ARE", "EG", "ar"},
        {"ARI", "IQ", "ar"},
        {"ARJ", "JO", "ar"},
        {"ARK", "KW", "ar"},
        {"ARB", "LB", "ar"},
        {"ARL", "LY", "ar"},
        {"ARM", "MA", "ar"},
        {"ARO", "OM", "ar"},
        {"ARQ", "QA", "ar"},
        {"ARA", "SA", "ar"},
        {"ARS", "SY", "ar"},
        {"ART", "TN", "ar"},
        {"ARU", "AE", "ar"},
        {"ARY", "YE", "ar"},
        {"CHS", "CN", "zh"},
        {"ZHI", "SG", "zh"},
        {"ZHH", "HK", "zh"},
        {"ZHM", "MO", "zh"},
        {"CHT", "TW", "zh"},
        {"NLB", "BE", "nl"},
        {"NLD", "NL", "nl"},
        {"ENA", "AU", "en"},
        {"ENL", "BZ", "en"},
        {"ENC", "CA", "en"},
        {"ENB", "CB", "en"},
        {"ENI", "IE", "en"},
        {"ENJ", "JM", "en"},
        {"ENZ", "NZ", "en"},
        {"ENP", "PH", "en"},
        {"ENS", "ZA", "en"},
        {"ENT", "TT", "en"},
        {"ENG", "GB", "en"},
        {"ENU", "US", "en"},
        {"ENW", "ZW", "en"},
        {"FRB", "BE", "fr"},
        {"FRC", "CA", "fr"},
        {"FRA", "FR", "fr"},
        {"FRL", "LU", "fr"},
        {"FRM", "MC", "fr"},
        {"FRS", "CH", "fr"},
        {"DEA", "AT", "de"},
        {"DEU", "DE", "de"},
        {"DEC", "LI", "de"},
        {"DEL", "LU", "de"},
        {"DES", "CH", "de"},
        {"ITA", "IT", "it"},
        {"ITS", "CH", "it"},
        {"MSB", "BN", "ms"},
        {"MSL", "MY", "ms"},
        {"PTB", "BR", "pt"},
        {"PTG", "PT", "pt"},
        {"HRV", "HR", "sh"},
        {"SRL", "YU", "sh"},
        {"ESS", "AR", "es"},
        {"ESB", "BO", "es"},
        {"ESL", "CL", "es"},
        {"ESO", "CO", "es"},
        {"ESC", "CR", "es"},
        {"ESD", "DO", "es"},
        {"ESF", "EC", "es"},
        {"ESE", "SV", "es"},
        {"ESG", "GT", "es"},
        {"ESH", "HN", "es"},
        {"ESM", "MX", "es"},
        {"ESI", "NI", "es"},
        {"ESA", "PA", "es"},
        {"ESZ", "PY", "es"},
        {"ESR", "PE", "es"},
        {"ESU", "PR", "es"},
        {"ESP", "ES", "es"},
        {"ESY", "UY", "es"},
        {"ESV", "VE", "es"},
        {"SVF", "FI", "sv"},
        {"SVE", "SE", "sv"}
      };

  /**
   * Returns the CODETABLE row for the Windows language code, or null if there is none. The first
   * matching row wins, so a code listed twice always yields its earlier row.
   */
  private static String[] findRow(String windowsCode) {
    for (int i = 0; i < CODETABLE.length; i++) {
      if (CODETABLE[i][0].equals(windowsCode)) return CODETABLE[i];
    }
    return null;
  }

  /** Returns the ISO639 language code of the Windows language code "xxx" */
  public static String getISO639Code(String windowsCode) {
    try {
      // Strings not exactly three characters long are returned unchanged. A null input ends in the
      // catch and gives "".
      if (windowsCode.length() != 3) return windowsCode;
      String[] row = findRow(windowsCode);
      if (row != null) return row[2];
      // Codes without a table row fall back to their first two letters in lower case.
      return windowsCode.substring(0, 2).toLowerCase();
    } catch (Exception e) {
      return "";
    }
  }

  /** Returns the ISO3166 country code of the Windows language code "xxx" */
  public static String getISO3166Code(String windowsCode) {
    String ISO3166Code = "";
    // Returns "" for null, for a length other than three, or when no row matches. Matching is
    // case-sensitive.
    try {
      if (windowsCode.length() == 3) {
        String[] row = findRow(windowsCode);
        if (row != null) ISO3166Code = row[1];
      }

      return ISO3166Code;
    } catch (Exception e) {
      return "";
    }
  }

  /** Returns the Windows language code for the specified ISO639 and ISO3166 language codes */
  public static String getWindowsCode(String ISO639Code, String ISO3166Code) {
    String windowsCode = "";
    try {
      // Both codes must match exactly and case-sensitively. The first matching row is returned,
      // and "" if none matches.
      for (int i = 0; i < CODETABLE.length; i++) {
        if (CODETABLE[i][2].equals(ISO639Code) && CODETABLE[i][1].equals(ISO3166Code)) {
          windowsCode = CODETABLE[i][0];
          break;
        }
      }

      return windowsCode;
    } catch (Exception e) {
      return "";
    }
  }

  public static void main(String[] args) {}
}
