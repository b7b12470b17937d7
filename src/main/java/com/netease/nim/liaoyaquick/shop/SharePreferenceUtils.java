/*
 * Keeps Serializable objects in the private "shop" preferences as Base64 text of their
 * Java-serialized bytes. putObject writes an object through ObjectOutputStream and stores the
 * NO_WRAP Base64 string. getObject reverses those steps, and the list methods use the same pair.
 * Both sides must use the same Base64 flag, and the stored classes must still deserialize, or a
 * read gives null.
 */
package com.netease.nim.liaoyaquick.shop;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The shop's store: the cart ("buyList") and the delivery address ("mAddress"), kept as serialized
 * objects so they come back with their own types. A key with nothing stored reads back as null.
 */
public class SharePreferenceUtils {

    public static List getList(Context context, String key) {
        return (List) getObject(context, key);
    }

    /** A null list removes the key. */
    public static void putList(Context context, String key, List list) {
        // Copying into an ArrayList gives a Serializable list whatever List type comes in. Its
        // elements must still be Serializable, or the write throws.
        putObject(context, key, list == null ? null : new ArrayList<>(list));
    }

    public static Object getObject(Context context, String key) {
        String stored = prefs(context).getString(key, null);
        if (stored == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(stored, Base64.NO_WRAP)))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            // A value that fails to deserialize, or whose class is gone, reads as null just like a
            // missing key, so callers can't tell the two apart.
            return null;
        }
    }

    public static void putObject(Context context, String key, Serializable object) {
        if (object == null) {
            prefs(context).edit().remove(key).apply();
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(object);
        } catch (IOException e) {
            // A failed write, e.g. an element that isn't serializable, throws instead of storing
            // anything.
            throw new IllegalArgumentException(e);
        }
        // apply writes to disk in the background, but later reads through these preferences
        // already see the new value.
        prefs(context).edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("shop", Context.MODE_PRIVATE);
    }
}
