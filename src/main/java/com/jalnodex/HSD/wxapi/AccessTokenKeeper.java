package com.jalnodex.HSD.wxapi;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the Weibo token fields in the "com_weibo_sdk_android" preferences file.
 */
public class AccessTokenKeeper {

	/**
	 * Returns null only for a null context. If nothing is stored, the strings read as empty and
	 * the expiry as 0.
	 */
	public static com.sina.weibo.sdk.a.b readAccessToken(Context context) {
		if (context == null) {
			return null;
		}

		com.sina.weibo.sdk.a.b token = new com.sina.weibo.sdk.a.b();
		SharedPreferences sp = context.getSharedPreferences(
				"com_weibo_sdk_android", Context.MODE_APPEND);
		token.a(sp.getString("uid", ""));
		token.b(sp.getString("access_token", ""));
		token.c(sp.getString("refresh_token", ""));
		token.a(sp.getLong("expires_in", 0));
		return token;
	}

	/**
	 * A null context or token writes nothing. commit writes synchronously.
	 */
	public static void writeAccessToken(Context context, com.sina.weibo.sdk.a.b token) {
		if (context == null || token == null) {
			return;
		}

		SharedPreferences sp = context.getSharedPreferences(
				"com_weibo_sdk_android", Context.MODE_APPEND);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("uid", token.a());
		editor.putString("access_token", token.b());
		editor.putString("refresh_token", token.c());
		editor.putLong("expires_in", token.d());
		editor.commit();
	}
}
