/*
 * Stores and reads values in a named private SharedPreferences file, choosing the stored form from
 * the value's runtime type. Objects round-trip through Java serialization, which is how
 * ConfigCache reads its cached lists. The many put, save and read methods are aliases of put and
 * get, and every call opens the file anew.
 */
package com.jalnodex.HSD.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 本地存储（文件 "sp_data" 或 "sp_config"）。Booleans are kept as booleans and strings as strings;
 * any other object (entities, lists, maps) as Base64 of its Java serialization. Putting null
 * removes the key.
 */
public class SharedPrefs {

    private static SharedPreferences prefs(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String file, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context, file).edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else {
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                ObjectOutputStream out = new ObjectOutputStream(bytes);
                out.writeObject(value);
                out.close();
                editor.putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
            } catch (Exception e) {
                // A value that cannot be serialized fails with the key as the message, and nothing
                // is committed.
                throw new IllegalArgumentException(key, e);
            }
        }
        // commit writes synchronously on the calling thread; its success result is not checked.
        editor.commit();
    }

    /**
     * The aliases below all call put; putBoolean and putString only narrow the parameter type.
     */
    public static void putObject(Context context, String file, String key, Object value) {
        put(context, file, key, value);
    }

    public static void saveObject(Context context, String file, String key, Object value) {
        put(context, file, key, value);
    }

    public static void save(Context context, String file, String key, Object value) {
        put(context, file, key, value);
    }

    public static void putBoolean(Context context, String file, String key, boolean value) {
        put(context, file, key, value);
    }

    public static void putString(Context context, String file, String key, String value) {
        put(context, file, key, value);
    }

    public static void saveString(Context context, String file, String key, String value) {
        put(context, file, key, value);
    }

    /**
     * The object put under key; null when there is none or it can no longer be read (strings are
     * read with getString).
     */
    public static Object get(Context context, String file, String key) {
        // getAll gives the raw stored value: null when the key is missing, and a Boolean is
        // returned as it is.
        Object value = prefs(context, file).getAll().get(key);
        // Every string is taken for serialized data, so a plain string stored with putString fails
        // to decode here and comes back as null.
        if (!(value instanceof String)) {
            return value;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(
                    Base64.decode((String) value, Base64.NO_WRAP)));
            try {
                // Reading needs the stored class to be loadable and compatible; if it has changed,
                // the exception is caught and null is returned.
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    public static Object getObject(Context context, String file, String key) {
        return get(context, file, key);
    }

    public static Object readObject(Context context, String file, String key) {
        return get(context, file, key);
    }

    public static Object read(Context context, String file, String key) {
        return get(context, file, key);
    }

    /**
     * For a serialized object this returns the raw Base64 text, and SharedPreferences throws
     * ClassCastException if the key holds a boolean.
     */
    public static String getString(Context context, String file, String key, String defValue) {
        return prefs(context, file).getString(key, defValue);
    }

    public static String readString(Context context, String file, String key, String defValue) {
        return getString(context, file, key, defValue);
    }

    /**
     * A missing key reads as false.
     */
    public static boolean getBoolean(Context context, String file, String key) {
        return getBoolean(context, file, key, false);
    }

    public static boolean getBoolean(Context context, String file, String key, boolean defValue) {
        return prefs(context, file).getBoolean(key, defValue);
    }
}
