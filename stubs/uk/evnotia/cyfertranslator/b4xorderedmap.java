// Stand-in for the B4XOrderedMap library module: a map whose keys keep their insertion order.
package uk.evnotia.cyfertranslator;

import java.util.ArrayList;
import java.util.HashMap;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;

public class b4xorderedmap {
    private final HashMap<Object, Object> map = new HashMap<>();
    private final ArrayList<Object> keys = new ArrayList<>();

    public String _initialize(BA ba) {
        map.clear();
        keys.clear();
        return "";
    }

    /** A new key goes last; an existing one keeps its place. */
    public String _put(Object key, Object value) {
        if (!map.containsKey(key)) {
            keys.add(key);
        }
        map.put(key, value);
        return "";
    }

    public Object _get(Object key) {
        return map.get(key);
    }

    public List _getkeys() {
        return AbsObjectWrapper.ConvertToWrapper(new List(), keys);
    }
}
