/*
 * Loads a product model through CS_CtrlMngr and CS_Calc, assigns its variables from values in a
 * device backup, and answers whether items may be read or shown. Callers first gather
 * variable-to-address pairs with addInitAttr, then call initialize, which builds the manager and
 * runs InitializeProductModel to look each address up in the BackupParser. Afterwards the
 * getCurrent methods and the read and show checks query the manager. When the model is disabled in
 * settings or fails to load, bNoCtrlmngr is set, the checks answer true and the getCurrent methods
 * -1 or null.
 */
package obronex.v2k.servicetool.bom;

import com.jalnevio.calc.CS_Calc;
import com.jalnevio.calc.CS_CalcValue;
import com.jalnevio.ctrlmngr.CS_CtrlMngr;
import com.jalnevio.ctrlmngr.CS_Exception;
import com.sun.java.util.collections.HashMap;
import com.sun.java.util.collections.Set;

import obronex.v2k.servicetool.bom.lookup.CidVidParserException;
import obronex.v2k.servicetool.bom.lookup.ParseVariableRef;
import obronex.v2k.servicetool.parser.BackupParser;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.util.TextStringFormatter;

import java.io.File;
import java.util.StringTokenizer;

import org.xml.sax.Attributes;

public class DnProductModelHandler {

    private CS_CtrlMngr m_ctrlmngr = null;
    private CS_Calc calc = null;
    private CS_CalcValue result = null;
    /**
     * Set when the model is disabled or failed to load; the queries then skip the manager.
     */
    private boolean bNoCtrlmngr = false;
    private boolean m_bPmUpdate = false;
    /**
     * Maps a model variable name (ak2:pmwr) to its backup address (ak2:address); filled by
     * addInitAttr, read by InitializeProductModel.
     */
    private HashMap m_atts = null;
    private BackupParser backupParser = null;

    /**
     * Drops the gathered attributes, empties the shared DnEnumerations instance, and resets the
     * manager configuration before releasing it; bNoCtrlmngr is left as it was.
     */
    public void closeDownManager() {
        if (m_atts != null) {
            m_atts.clear();
            m_atts = null;
        }

        DnEnumerations.instance().clear();

        if (m_ctrlmngr != null) {
            m_ctrlmngr.resetConf();
            m_ctrlmngr = null;
        }

    }

    public DnProductModelHandler(BackupParser backupParser) {
        this.backupParser = backupParser;
    }

    public void initialize(String path) {
        bNoCtrlmngr = Boolean.valueOf(
                PersistentData.getStringValue("ConfigitDisabled", "false")).booleanValue();

        if (bNoCtrlmngr == false && m_ctrlmngr == null) {
            try {
                // The model file is the ProductModelFilename setting, default pm.vt, inside path;
                // CS_Calc opens the same file unless ConfigitCalcDisabled is true, in which case
                // calc stays null and isShowAllowed answers true.
                m_ctrlmngr = new CS_CtrlMngr
                        (path + File.separator + PersistentData.getStringValue("ProductModelFilename", "pm.vt"), 1);

                m_ctrlmngr.resetConf();
                if (Boolean.valueOf(PersistentData.getStringValue("ConfigitCalcDisabled", "false")).booleanValue() == false)
                    calc = new CS_Calc(path + File.separator + PersistentData.getStringValue("ProductModelFilename", "pm.vt"));
                // Applies the attributes gathered so far, so addInitAttr must run before
                // initialize for them to take effect here.
                InitializeProductModel();
            } catch (CS_Exception CfgErr) {
                // A load failure is not reported; the handler simply runs without a product model
                // from then on.
                bNoCtrlmngr = true;
                if (m_ctrlmngr != null) {
                    m_ctrlmngr = null;
                }
            }
        }
    }

    /**
     * Takes the ak2:pmwr and ak2:address attributes of one element; returns true only when both
     * are present and the variable was not recorded before, so the first address for a name wins.
     */
    public boolean addInitAttr(org.xml.sax.Attributes attr) {
        boolean bRc = false;
        String szPmwr = null;
        String szAddr = null;

        if (m_atts == null) {
            m_atts = new HashMap();
        }

        if (attr != null) {
            for (int i = 0; i < attr.getLength(); i++) {
                if (m_atts != null) {
                    String v = attr.getQName(i);
                    if (v.trim().compareTo("ak2:pmwr") == 0) {
                        szPmwr = (attr.getValue(i));
                    } else if (v.trim().compareTo("ak2:address") == 0) {
                        szAddr = (attr.getValue(i));
                    }
                }
            }
        }

        try {
            if ((szPmwr != null) && (szAddr != null) && (m_atts.containsKey(szPmwr) != true)) {
                m_atts.put(szPmwr, szAddr);
                bRc = true;
            }
        } catch (NullPointerException e) {
            ErrorHandler.report(ErrorHandler.ERROR, "Null pointer", e);
        }
        return bRc;
    }

    /**
     * Read is refused only when a manager is in use and reports state 4 for the variable.
     */
    public boolean isReadAllowed(String m_szNew_CfgItRd) {
        boolean bRc = true;

        if ((bNoCtrlmngr == false) && (m_szNew_CfgItRd != "") &&
                (m_ctrlmngr.getState(m_szNew_CfgItRd, 0) == 4)) {
            bRc = false;
        } else {
            bRc = true;
        }

        return bRc;
    }

    /**
     * Accepts domain.function or domain.function(n): "sys.visible(3)" calls visible in namespace
     * sys with the int argument 3, and "sys.visible" calls it with none. Only the first two
     * dot-separated tokens count; a single token or unknown namespace is allowed.
     */
    public synchronized
    boolean isShowAllowed(String m_szNew_CfgItShow) {
        boolean bResult = true;
        String szDomain = "";
        String szFunction = "";
        String szFuncName = "";
        String szFuncArg = "";

        CS_CalcValue args[] = null;

        // No config-manager present.  This is ok.
        if ((calc == null) || (bNoCtrlmngr == true) ||
                (m_szNew_CfgItShow == "")) {
            return true;
        }

        StringTokenizer tok = new StringTokenizer(m_szNew_CfgItShow, ".");

        if (tok.hasMoreTokens()) {
            szDomain = tok.nextToken();
        } else {
            return bResult;
        }

        if ((tok.hasMoreTokens() == true) && (calc.hasNamespace(szDomain))) {
            szFunction = tok.nextToken();

            // A '(' at position 0 does not count, so such a token is called by its whole text with
            // no arguments.
            if (szFunction.indexOf("(") > 0) {
                szFuncName = szFunction.substring(0, szFunction.indexOf("("));
                szFuncArg = szFunction.substring(szFunction.indexOf("(") + 1, szFunction.indexOf(")"));

                args = new CS_CalcValue[1];
                // A non-integer argument throws NumberFormatException out of this method.
                int myInt = Integer.parseInt(szFuncArg);
                args[0] = CS_CalcValue.createIntValue(myInt);
            } else {
                szFuncName = szFunction;
                args = new CS_CalcValue[0];
            }

            result = calc.callFunction(m_ctrlmngr, szDomain, szFuncName, args);

            // a result of type 0 is treated as not allowed
            if (result.m_type == 0) {
                bResult = false;
            } else {
                bResult = result.m_bool_value;
            }
        }

        return bResult;
    }

    public boolean isPmUpdated() {
        return m_bPmUpdate;
    }

    // If this method returns false, the Service Tool is not using a PM
    public boolean DoesPMExist() {
        return !(bNoCtrlmngr);
    }

    /**
     * Returns the selected choice index of the variable, or -1 when no manager is used.
     */
    public int getCurrentNumValue(String m_szNew_CfgItRdWr) {
        // No config-manager present.  This is ok.
        if ((bNoCtrlmngr == true) || (m_szNew_CfgItRdWr == "")) {
            return -1;
        }

        return m_ctrlmngr.getSelectedValue(m_szNew_CfgItRdWr);
    }

    /**
     * Maps the selected index to its value name; null when no choice is available.
     */
    public String getCurrentValue(String m_szNew_CfgItRdWr) {
        String szValue = null;
        int nChoice = -1;
        nChoice = getCurrentNumValue(m_szNew_CfgItRdWr);
        if (nChoice != -1) {
            szValue = m_ctrlmngr.getValueName(m_szNew_CfgItRdWr, nChoice);
        }
        return szValue;
    }

    public int getCurrentChoice(String m_szNew_CfgItRdWr) {

        // No config-manager present.  This is ok.
        if ((bNoCtrlmngr == true) ||
                (m_szNew_CfgItRdWr == "")) {
            return -1;
        }

        return m_ctrlmngr.getSelectedValue(m_szNew_CfgItRdWr);
    }

    /**
     * Assigns choice nValue to szVarName during initialization; an out-of-range choice, such as 3
     * for a domain of size 3, is reported and not assigned.
     */
    private boolean setCurrentValueInit(String szVarName, int nValue) {
        int nDomainSize;

        if ((szVarName.trim().length() <= 0) || (nValue < 0)) {
            return false;
        }

        // No config-manager present.  This is ok.
        if ((bNoCtrlmngr == true) ||
                (szVarName == "")) {
            return false;
        }

        nDomainSize = m_ctrlmngr.getDomainSize(szVarName);
        // Only choices 0..size-1 of the zero-based domain are accepted.
        if (0 <= nValue && nDomainSize > nValue) {
            m_ctrlmngr.assignValue(szVarName, nValue, true);
        } else {
            ErrorHandler.report(ErrorHandler.ERROR,
                    LanguageManager.instance().simpleTranslateJAVA("Error assigning new choice in " +
                    "product model - invalid choice!"),
                    TextStringFormatter.format(
                    LanguageManager.instance().simpleTranslateJAVA("The product model variable '{0}' has a valid range of choices from 0 to {1} but" +
                    " a new choice of {2} was recieved."),
                    szVarName, new Integer(nDomainSize), new Integer(nValue)));
        }

        // Reflects conflicts in the whole configuration, so it can be false after a valid
        // assignment and true after a rejected one.
        return (!m_ctrlmngr.hasConflicts());
    }

    /**
     * Initializes the product model variables from the collected attributes
     * and the values of the backup parser.
     */
    public boolean InitializeProductModel() {
        // Stays false when there is no manager or no gathered attributes, or when a
        // CidVidParserException ends the loop early.
        boolean bRc = false;
        try {
            ParseVariableRef vParser = new ParseVariableRef();
            if (m_ctrlmngr != null)
                m_ctrlmngr.resetConf();
            if (bNoCtrlmngr == false && m_ctrlmngr != null && m_atts != null && m_atts.size() > 0) {
                String szAddr = null;
                String szPmWr = null;
                Set keySet = m_atts.keySet();
                // HashMap key order is unspecified, so the order of assignments is too.
                Object[] keys = keySet.toArray();
                for (int n = 0; n < keys.length; n++) {
                    szPmWr = (String) keys[n];
                    szAddr = (String) m_atts.get(szPmWr);

                    if (((szPmWr != null) && (szAddr != null)) && ((szPmWr.trim().length() > 0) && (szAddr.trim().length() > 0))) {
                        // Each address is parsed into a CID and VID that select the value in the
                        // backup; a parse failure skips every remaining variable.
                        vParser.parse(szAddr);
                        String value = backupParser.getvalue(vParser.getCidint(), vParser.getVidint());
                        // Without a backup value, only system_man.did is still assigned, from
                        // backupParser.getDid().
                        if (value != null) {
                            try {
                                // The backup value must be decimal text; anything else is reported
                                // and that variable skipped.
                                setCurrentValueInit(szPmWr, Integer.parseInt(value));
                            } catch (NumberFormatException e) {
                                ErrorHandler.report(ErrorHandler.ERROR, "Number format exception", e);
                            }
                        } else if (szPmWr.compareTo("system_man.did") == 0)
                            setCurrentValueInit(szPmWr, backupParser.getDid());
                    }
                }
                bRc = true;
            }
        } catch (CidVidParserException ex) {
            ErrorHandler.report(ErrorHandler.ERROR, "CID VID parser exception", ex);
        }
        return bRc;
    }
}
