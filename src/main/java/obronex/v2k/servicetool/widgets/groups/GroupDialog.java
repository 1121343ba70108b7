/*
 * An empty placeholder class with only a no-argument constructor.
 */
package obronex.v2k.servicetool.widgets.groups;

public class GroupDialog {

    public GroupDialog() {
    }
}
