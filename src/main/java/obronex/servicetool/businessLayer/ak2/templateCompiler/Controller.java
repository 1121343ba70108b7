/*
 * Holds one controller entry of a template: order number, HMI value, a version range and its view
 * descriptions. The version is kept both as a string such as "Ver 3-2xB" and as start/stop arrays
 * plus an appendix character code. The array constructor builds the string with makeVersionString,
 * and the string constructor parses it with setVersionPrimitives. The validity check, parameter
 * count, empty-parameter cleanup and clone all walk the viewDescriptions vector, delegating to
 * each ViewDescription.
 */
package obronex.servicetool.businessLayer.ak2.templateCompiler;

import java.util.Vector;

public class Controller implements Cloneable
{
    private String orderNumber;
    private int appendix=0;
    private int[] startVersion;
    private int[] stopVersion;
    private String versionString;
    private int numberOfViews;
    public static final int MAX_NUMBER_OF_VIEWS=99;
    private Vector<ViewDescription> viewDescriptions;
    private String hmiVal;

    /**
     * Leaves viewDescriptions null, so the view-walking methods and clone need setViewDescriptions
     * first.
     */
    public Controller() {}

    public Controller(final String orderNr,
                      final int appendix,
                      final int[] startVersion,
                      final int[] stopVersion,
                      final int numberOfViews,
                      final Vector<ViewDescription> viewDescriptions)
    {
        this.orderNumber = orderNr;
        this.appendix = appendix;
        this.startVersion = startVersion;
        this.stopVersion = stopVersion;
        this.numberOfViews = numberOfViews;
        this.viewDescriptions = viewDescriptions;
        // The string is derived once here. Later setters change the arrays, appendix or string on
        // their own without updating the other form.
        this.versionString = makeVersionString(startVersion, stopVersion,
                                          appendix);
    }

    public Controller(final String ordernr,final String versionString, final String hmiVals,final int numberOfViews, final Vector<ViewDescription> viewDescriptions)
    {
        this.orderNumber = ordernr;
        this.numberOfViews = numberOfViews;
        this.viewDescriptions = viewDescriptions;
        this.versionString = versionString;
        this.hmiVal = hmiVals;
        // Fills startVersion, stopVersion and appendix from the string, so the string must have
        // the "Ver M-mx" shape parsed there.
        setVersionPrimitives(this.versionString);
    }

    @Override
    public Controller clone()
    {
        final Vector<ViewDescription> v=new Vector<ViewDescription>();
        Controller c;

        try
        {
            // Object.clone copies fields shallowly, so the version arrays stay shared with the
            // original; only the view list is rebuilt from ViewDescription clones.
            c=(Controller)super.clone();
            for (int i=0; i<this.viewDescriptions.size(); i++)
            {
                v.add(i,this.viewDescriptions.get(i).clone());
            }
            c.setViewDescriptions(v);
            return c;
        } catch (final CloneNotSupportedException e)
        {
            e.printStackTrace();
            return null;
        }
    }

    public void removeEmptyParameters()
    {
        for(int i=0; i<this.viewDescriptions.size(); i++)
        {
            final ViewDescription view=this.viewDescriptions.elementAt(i);
            view.removeEmptyParameters();
        }
    }

    /**
     * @return false if at least one view is not valid, true otherwise
     */
    public boolean isValid()
    {
        // Stops at the first invalid view; an empty list counts as valid.
        for(int i=0; i<this.viewDescriptions.size(); i++)
        {
            final ViewDescription view=this.viewDescriptions.elementAt(i);
            if (!view.isValid())
            {
                return false;
            }
        }
        return true;
    }

    public int totalNumberOfParameters()
    {
        int totalParms = 0;
        for(int i=0; i<this.viewDescriptions.size(); i++)
        {
            // Sum over all views; 0 when there are none.
            totalParms += this.viewDescriptions.elementAt(i).totalNumberOfParameters();
        }

        return totalParms;
    }

    public String getOrderNumber()
    {
        return this.orderNumber;
    }

    public void setOrderNumber(final String hourNumber)
    {
        this.orderNumber = hourNumber;
    }

    public int getAppendix()
    {
        return this.appendix;
    }

    public void setAppendix(final int appendix)
    {
        this.appendix = appendix;
    }

    public int[] getStartVersion()
    {
        return this.startVersion;
    }

    public void setStartVersion(final int[] startVersion)
    {
        this.startVersion = startVersion;
    }

    public int[] getStopVersion()
    {
        return this.stopVersion;
    }

    public void setStopVersion(final int[] stopVersion)
    {
        this.stopVersion = stopVersion;
    }

    public String getVersionString()
    {
        return this.versionString;
    }

    public void setVersionString(final String versionString)
    {
        this.versionString = versionString;
    }

    public int getNumberOfViews()
    {
        return this.numberOfViews;
    }

    public void setNumberOfViews(final int numberOfViews)
    {
        this.numberOfViews = numberOfViews;
    }

    public Vector<ViewDescription> getViewDescriptions()
    {
        return this.viewDescriptions;
    }

    public void setViewDescriptions(final Vector<ViewDescription> viewDescriptions)
    {
        this.viewDescriptions = viewDescriptions;
    }

    private void setVersionPrimitives(String longVersion)
    {
        this.startVersion = new int[2];
        this.stopVersion = new int[2];
        // Drops the first four characters, the "Ver " prefix written by makeVersionString.
        longVersion = longVersion.substring(4);

        String[] split = longVersion.split("-", 2);

        // Only the first character of each part is read, so major and minor are single digits; for
        // "Ver 3-2xB" the start and stop major are both 3.
        this.startVersion[0] = Character.getNumericValue(split[0].charAt(0));
        this.stopVersion[0 ] = this.startVersion[0];

        split = split[1].split("x", 2);
        // The minor digit becomes a range of ten: digit 2 gives start 20 and stop 29.
        this.startVersion[1] = 10 * Character.getNumericValue(split[0].charAt(0));
        this.stopVersion[1] = this.startVersion[1] + 9;

        // An empty tail after x means no appendix (0); otherwise the first character's code is
        // stored, which for B is 66.
        if (split[1].length( ) == 0)
        {
            this.appendix = 0;
        }
        else
        {
            this.appendix = split[1].charAt(0);
        }
    }

    public String makeVersionString(final int[] startVersion, final int[] stopVersion, final int appendix)
    {
        //Construct the version.
        final String major = String.valueOf(startVersion[0]);
        // Strips the units digit and keeps the tens: start minor 27 gives (27-7)/10 = 2, so 20 to
        // 29 all print as 2.
        final String minor = String.valueOf( (startVersion[1] - (startVersion[1] % 10)) / 10);
        String app = null;

        // Appendix 0 means no suffix; other values are cast back to a character. So [3,20] with 66
        // yields "Ver 3-2xB", the form setVersionPrimitives parses.
        if (appendix != 0)
        {
            app = Character.toString( (char) appendix);
        }
        else
        {
            app = "";
        }

        return "Ver " + major + "-" + minor + "x" + app;
    }

    @Override
    public String toString()
    {
        // Uses the stored string, not one rebuilt from the arrays.
        return this.getOrderNumber()+ " - "+this.versionString;
    }
    public String getHmiVal()
    {
        return this.hmiVal;
    }

    public void setHmiVal(final String hmiVal)
    {
        this.hmiVal = hmiVal;
    }
}
