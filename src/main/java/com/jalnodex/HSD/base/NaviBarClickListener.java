/*
 * Handles the detail screen's header bar. The left button closes the activity. The right button
 * toggles the favorite for a signed-in user and sends anyone else to the login screen.
 */
package com.jalnodex.HSD.base;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.jalnodex.HSD.util.SharedPrefs;
import com.jalnodex.HSD.entity.User;
import com.jalnodex.HSD.my.LoginActivity;
import com.jalnodex.HSD.widget.HeadNaviBar;

class NaviBarClickListener implements HeadNaviBar.OnHeadNaviBarListener {
    final BaseProductDetailActivity activity;

    NaviBarClickListener(BaseProductDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLeftClick(View v) {
        activity.finish();
    }

    @Override
    public void onRightClick(View v) {
        // The stored user is read again on each tap, so a login finished after the screen opened
        // is seen.
        activity.user = (User) SharedPrefs.getObject(activity.mContext, "sp_data", "user");
        if (activity.user != null && !TextUtils.isEmpty(activity.user.getUserId())) {
            activity.toggleFavorite();
        } else {
            activity.startActivity(new Intent(activity.mContext, LoginActivity.class));
        }
    }
}
