/*
 * Groups integer component ids under their component class name, keeping insertion order within
 * each group and allowing duplicate ids.
 */
package obronex.servicetool.businessLayer.ak2.databaseModel.databaseModelLoader;

import java.util.HashMap;
import java.util.Vector;

public class ComponentMap{
    private HashMap<String, Vector<Integer>> componentData = new HashMap<String, Vector<Integer>>();

    public void addComponentData(String componentClassName, int componentId) {
        if (!componentData.containsKey(componentClassName))
            componentData.put(componentClassName, new Vector<Integer>());
        componentData.get(componentClassName).add(componentId);
    }

    public Vector<Integer> removeComponentIds(String componentClassName) {
        // Removes and returns the whole id list for the class, or null if the class is absent;
        // getComponentIds instead returns the stored vector itself, so changes made to it show in
        // the map.
        return componentData.remove(componentClassName);
    }

    public String[] getComponentClassNames() {
        return componentData.keySet().toArray(new String[0]);
    }

    public Vector<Integer> getComponentIds(String componentClassName) {
        return componentData.get(componentClassName);
    }


}
