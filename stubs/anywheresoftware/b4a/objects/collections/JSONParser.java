// Stand-in for the compiler's JSON library: arrays become java.util.List (nested ones too), JSON
// null becomes null.
package anywheresoftware.b4a.objects.collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import anywheresoftware.b4a.AbsObjectWrapper;

public class JSONParser {
    private String text;

    public void Initialize(String text) {
        this.text = text;
    }

    public List NextArray() throws JSONException {
        return AbsObjectWrapper.ConvertToWrapper(new List(), toJava(new JSONArray(text)));
    }

    private static Object toJava(Object o) throws JSONException {
        if (o instanceof JSONArray) {
            JSONArray a = (JSONArray) o;
            ArrayList<Object> list = new ArrayList<>();
            for (int i = 0; i < a.length(); i++) {
                list.add(toJava(a.get(i)));
            }
            return list;
        }
        // A JSON object inside the array is left as an org.json JSONObject, unlike the library,
        // which turns objects into Maps.
        return o == JSONObject.NULL ? null : o;
    }
}
