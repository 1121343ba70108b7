/*
 * Abstract base for wrappers that show groups of data objects. handleGroupsSetup parses a setup
 * string of the form count:first:second:third and creates up to three data object lists with count
 * entries each through DnBomManager. It then joins the v-th entry of each list into a DnGroup with
 * index v, stored in m_itemTable under that index as a string. Subclasses call it while handling
 * their parameters and then work from m_itemTable; disposeObject empties it. Errors are reported
 * through ErrorHandler instead of being thrown.
 */
package obronex.v2k.servicetool.gui;

import com.sun.java.util.collections.HashMap;
import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.DnDataObject;
import obronex.v2k.servicetool.bom.DnDataObjectEventListener;
import obronex.v2k.servicetool.bom.group.DnGroup;
import obronex.v2k.servicetool.util.ErrorHandler;

import java.util.StringTokenizer;

/**
 * Wrapper for Group Classe.
 */
public abstract class GUIGroupWrapper extends GUIGraphicsObjectWrapper {
    /**
     * Groups keyed by their index as string.
     */
    protected HashMap m_itemTable = new HashMap();

    /**
     * Contructor.
     *
     * @param delegator object that is to be wrapped.
     */
    public GUIGroupWrapper(GUIGraphicsObject delegator) {
        super(delegator);
    }

    /**
     * Release all objects/state variables...HashTable clear.
     */
    public void disposeObject() {
        // Only drops the table's references; listeners on the groups and data objects are not
        // removed here.
        m_itemTable.clear();
    }

    /**
     * handle setup of group within parameters. <P>
     *
     * @param name is the setup parameters
     * @param listener the listener added to the data objects, or null to use the group itself
     */
    protected void handleGroupsSetup(String name, DnDataObjectEventListener listener) {
        String objectcount = null;
        String firststartaddress = null;
        String secondaddress = null;
        String thirdaddress = null;
        Vector firstdataObjects = null;
        Vector seconddataObjects = null;
        Vector thirddataObjects = null;

        // A blank setup string makes nextToken throw, and the last catch below reports it as a
        // format error.
        try {
            // get parameters
            StringTokenizer tok = new StringTokenizer(name, " ");

            // Runs once, so only the first space-separated token is used and any further tokens
            // are ignored.
            for (int i = 0; i < 1; i++) {
                String token = tok.nextToken();
                StringTokenizer tok_inner = new StringTokenizer(token, ":");

                // More than four colon-separated parts is rejected as wrong parameters; fewer
                // parts leave the later addresses null.
                if (tok_inner.countTokens() <= 4) {
                    // For example, "8:A:B" gives a count of 8, first address A, second address B
                    // and no third address.
                    for (int j = 0; j < 4; j++) {
                        if (tok_inner.hasMoreTokens()) {
                            token = tok_inner.nextToken().trim();

                            switch (j) {
                                case 0: // objectcount
                                    objectcount = token;

                                    break;

                                case 1: // objectaddress
                                    firststartaddress = token;

                                    break;

                                case 2: // second address
                                    secondaddress = token;

                                    break;

                                case 3: // third address
                                    thirdaddress = token;

                                    break;

                                default: // should not be reached!
                            }
                        } // has more tokens
                    } // fill name

                    try {
                        int v = 0;

                        if (firststartaddress != null) {
                            // A non-numeric count throws NumberFormatException here, and the
                            // enclosing catch reports it as a data access problem.
                            firstdataObjects = DnBomManager.instance()
                                                           .createListAndAddToRefresh(firststartaddress,
                                    Integer.valueOf(objectcount).intValue());

                            if (firstdataObjects == null) {
                                throw new Exception("Start Data object list is null");
                            }
                        }

                        if (secondaddress != null) {
                            seconddataObjects = DnBomManager.instance()
                                                            .createListAndAddToRefresh(secondaddress,
                                    Integer.valueOf(objectcount).intValue());

                            if (seconddataObjects == null) {
                                throw new Exception("Start Data object list is null");
                            }
                        }

                        if (thirdaddress != null) {
                            thirddataObjects = DnBomManager.instance()
                                                           .createListAndAddToRefresh(thirdaddress,
                                    Integer.valueOf(objectcount).intValue());

                            if (thirddataObjects == null) {
                                throw new Exception("Start Data object list is null");
                            }
                        }

                        // The index starts at 0 and follows v, so the groups get keys "0" to
                        // count-1.
                        int index = 0;

                        // The count string is parsed again on each pass; a count of 0 creates no
                        // groups.
                        for (v = 0; v < Integer.valueOf(objectcount).intValue(); v++) {
                            DnDataObject startDataObject = null;
                            DnDataObject secondObject = null;
                            DnDataObject thirdObject = null;

                            // handle case where not the wanted number of elements could be inserted in the list
                            // add dataobjects to indexed items
                            if ((firstdataObjects != null) && (firstdataObjects.size() <= v)) {
                                // A list shorter than count stops the loop: with a count of 4 and
                                // a list of 3, groups 0 to 2 stay in the table and v=3 throws.
                                throw new Exception("Data object list is corrupted");
                            }

                            if ((seconddataObjects != null) && (seconddataObjects.size() <= v)) {
                                throw new Exception("Data object list is corrupted");
                            }

                            if ((thirddataObjects != null) && (thirddataObjects.size() <= v)) {
                                throw new Exception("Data object list is corrupted");
                            }

                            if (firstdataObjects != null) {
                                startDataObject = (DnDataObject) firstdataObjects.get(v);
                            }

                            if (seconddataObjects != null) {
                                secondObject = (DnDataObject) seconddataObjects.get(v);
                            }

                            if (thirddataObjects != null) {
                                thirdObject = (DnDataObject) thirddataObjects.get(v);
                            }

                            // Missing members stay null inside the group.
                            DnGroup hinfo = new DnGroup(index, startDataObject, secondObject, thirdObject);

                            if (startDataObject != null) {
                                // With no listener given, each data object reports to its own
                                // group; otherwise all of them report to the given listener.
                                if (listener == null) {
                                    startDataObject.addEventListener(hinfo);
                                } else {
                                    startDataObject.addEventListener(listener);
                                }
                            }

                            if (secondObject != null) {
                                if (listener == null) {
                                    secondObject.addEventListener(hinfo);
                                } else {
                                    secondObject.addEventListener(listener);
                                }
                            }

                            if (thirdObject != null) {
                                if (listener == null) {
                                    thirdObject.addEventListener(hinfo);
                                } else {
                                    thirdObject.addEventListener(listener);
                                }
                            }

                            // String keys replace any earlier group with the same index, so a
                            // second call overwrites the entries from the first.
                            m_itemTable.put(Integer.toString(index), hinfo);

                            index++;
                        }
                    } catch (Exception e) {
                        // Lists and groups created before the failure are kept; nothing is rolled
                        // back.
                        ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Data access problem", e);
                    }
                } else {
                    ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Wrong parameters ", "Parameters: " + name);
                }
            } // all tokens
        } catch (NumberFormatException e) {
            // Reached only by a NumberFormatException thrown outside the inner try.
            ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Error in data type in groupSetup parameter", e);
        } catch (Exception e) {
            ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Format is wrong for parameters for group setup", e);
        }
    }
}
