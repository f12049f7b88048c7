/*
 * Wraps parsed JSON so callers can read it without null checks or JSON exceptions. parse turns the
 * org.json tree into HashMaps and ArrayLists through convert. get by key or index wraps the child
 * in a fresh node, empty when absent, and the many aliases forward to these two. Scalar getters
 * coerce numbers, strings and booleans through toInt. put turns the node into a map, and toString
 * writes it back as JSON.
 */
package com.overtake.base;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Parsed JSON: value is a HashMap, an ArrayList or a scalar. Navigation never returns null (a
 * missing child is an empty node), and scalar getters give "", 0 or false for missing keys.
 */
public class JsonNode {

    public Object value;

    public JsonNode() {
    }

    public JsonNode(Object value) {
        this.value = value;
    }

    public static JsonNode wrap(Object mapOrList) {
        return new JsonNode(mapOrList);
    }

    public static JsonNode of(Object mapOrList) {
        return wrap(mapOrList);
    }

    /**
     * Parses JSON text into HashMap/ArrayList values; text that is no JSON gives an empty node.
     */
    public static JsonNode parse(String text) {
        try {
            // nextValue reads the first value only; a bare number or string gives a node whose
            // value is that scalar.
            return new JsonNode(convert(new JSONTokener(text).nextValue()));
        } catch (JSONException e) {
            return new JsonNode();
        }
    }

    private static Object convert(Object o) throws JSONException {
        if (o instanceof JSONObject) {
            JSONObject object = (JSONObject) o;
            HashMap<String, Object> map = new HashMap<String, Object>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, convert(object.get(key)));
            }
            return map;
        }
        if (o instanceof JSONArray) {
            JSONArray array = (JSONArray) o;
            ArrayList<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                list.add(convert(array.get(i)));
            }
            return list;
        }
        // JSON null becomes Java null, so getString gives "" for {"a":null}, as for a missing key,
        // while has("a") stays true.
        return o == JSONObject.NULL ? null : o;
    }

    public JsonNode get(String key) {
        return new JsonNode(getValue(key));
    }

    public JsonNode get(int index) {
        // A non-list node or an index out of range gives an empty node rather than an exception.
        if (value instanceof List && index >= 0 && index < ((List) value).size()) {
            return new JsonNode(((List) value).get(index));
        }
        return new JsonNode();
    }

    public JsonNode child(String key) {
        return get(key);
    }

    public JsonNode getChild(String key) {
        return get(key);
    }

    public JsonNode getNode(String key) {
        return get(key);
    }

    public JsonNode getJson(String key) {
        return get(key);
    }

    public JsonNode getObject(String key) {
        return get(key);
    }

    public JsonNode optNode(String key) {
        return get(key);
    }

    public JsonNode getItem(int index) {
        return get(index);
    }

    public JsonNode getJsonAt(int index) {
        return get(index);
    }

    public Object getValue(String key) {
        // A node that is not a map answers null for every key.
        return value instanceof Map ? ((Map) value).get(key) : null;
    }

    public boolean has(String key) {
        return value instanceof Map && ((Map) value).containsKey(key);
    }

    public String getString(String key) {
        Object v = getValue(key);
        if (v == null) {
            return "";
        }
        // Whole doubles print without a fraction: 3.0 gives "3", while 2.5 stays "2.5".
        if (v instanceof Double && ((Double) v) == Math.floor((Double) v)) {
            return String.valueOf(((Double) v).longValue());
        }
        return String.valueOf(v);
    }

    public String optString(String key) {
        return getString(key);
    }

    public int getInt(String key) {
        return toInt(getValue(key));
    }

    public int getCount(int index) {
        return value instanceof List && index >= 0 && index < ((List) value).size()
                ? toInt(((List) value).get(index)) : 0;
    }

    private static int toInt(Object v) {
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        if (v instanceof String) {
            try {
                // Strings are parsed as doubles and truncated: "3.9" gives 3, "-2.7" gives -2, and
                // "abc" gives 0.
                return (int) Double.parseDouble((String) v);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        if (v instanceof Boolean) {
            return (Boolean) v ? 1 : 0;
        }
        return 0;
    }

    public boolean getBoolean(String key) {
        Object v = getValue(key);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof String) {
            // "true" gives true, "false" and "abc" go through toInt to 0 and give false, and "1"
            // gives true.
            return "true".equals(v) || toInt(v) != 0;
        }
        // Non-zero numbers are true; null and other types give 0 and so false.
        return toInt(v) != 0;
    }

    public int size() {
        if (value instanceof Map) {
            return ((Map) value).size();
        }
        if (value instanceof List) {
            return ((List) value).size();
        }
        return 0;
    }

    public int length() {
        return size();
    }

    public void put(String key, Object v) {
        // On a list or scalar node this drops the old value and starts an empty map.
        if (!(value instanceof Map)) {
            value = new HashMap<String, Object>();
        }
        ((Map<String, Object>) value).put(key, v);
    }

    @Override
    public String toString() {
        if (value == null) {
            return "null";
        }
        // JSONObject.wrap turns maps and lists into JSONObject and JSONArray; when it returns null
        // the plain String.valueOf text is used.
        Object json = JSONObject.wrap(value);
        return json == null ? String.valueOf(value) : json.toString();
    }
}
