/*
 * Writes the signed-in User as one object under key "user" in the "sp_data" store through
 * SharedPrefs. The earlier entry is read only to carry its password over.
 */
package com.jalnodex.HSD.util;

import android.text.TextUtils;

import com.jalnodex.HSD.app.HSDApplication;
import com.jalnodex.HSD.entity.User;

/**
 * 保存登录用户（"sp_data"/"user"）
 */
public class UserUtils {

    /**
     * A user that comes without a password keeps the one saved for the same userId, so that the
     * next automatic login can still send it.
     */
    public static void saveUser(User user) {
        User saved = (User) SharedPrefs.get(HSDApplication.getInstance(), "sp_data", "user");
        if (TextUtils.isEmpty(user.getPassword()) && saved != null
                && TextUtils.equals(saved.getUserId(), user.getUserId())) {
            // Changes the caller's object. If the saved entry has userId 7 with a password and the
            // incoming user has userId 7 with none, the saved password is stored; an incoming
            // userId 8 is stored with none.
            user.setPassword(saved.getPassword());
        }
        SharedPrefs.put(HSDApplication.getInstance(), "sp_data", "user", user);
    }

    /**
     * Saves the user with the given (encrypted) password.
     */
    public static void saveUser(User user, String password) {
        // Overwrites whatever password the user carried, empty or not, without looking at the
        // saved entry.
        user.setPassword(password);
        SharedPrefs.put(HSDApplication.getInstance(), "sp_data", "user", user);
    }

    public static void updateUser(User user) {
        saveUser(user);
    }
}
