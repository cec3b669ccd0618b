/*
 * Base for the app's activities: onCreate registers the activity with ActivityStack, starts the
 * shared LocationHelper if needed and loads the saved User, and onDestroy hands the activity back
 * to ActivityStack. As NetCallBack it turns parsed answers, network failures and timeouts into one
 * dealData call that subclasses override. Failures arrive there as code -2 with an empty message
 * and null data. A touch outside the focused EditText hides the soft keyboard.
 */
package com.jalnodex.HSD.base;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.callback.NetCallBack;
import com.jalnodex.HSD.app.ActivityStack;
import com.jalnodex.HSD.util.JsonParser;
import com.jalnodex.HSD.util.SharedPrefs;
import com.jalnodex.HSD.util.ToastUtil;
import com.jalnodex.HSD.common.LocationHelper;
import com.jalnodex.HSD.entity.BaseEntity;
import com.jalnodex.HSD.entity.User;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public abstract class BaseActivity extends FragmentActivity implements
        View.OnClickListener, NetCallBack {

    public Context mContext;
    public LocationHelper bdLocationService;
    public User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);
        mContext = this;
        bdLocationService = LocationHelper.getInstance();
        // LocationHelper is a shared instance, so activities created after the first one skip the
        // start; the application context is passed rather than this activity.
        if (!bdLocationService.isStarted()) {
            bdLocationService.startLocation(getApplicationContext());
        }
        // Read once here and not refreshed by this class, so a user saved later by another screen
        // is not seen until the activity is created again.
        user = (User) SharedPrefs.get(getApplicationContext(), "sp_data", "user");

    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().finishActivity(this);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void setAsyncJsonCallBack(String actionName, JSONObject jsonObj) {
        BaseEntity response = JsonParser.parse(jsonObj);
        dealData(actionName, response.getCode(), response.getMsg(),
                response.getData());
    }

    @Override
    public void setNetWorkErrorCode(String actionName, int errorCode) {
        ToastUtil
                .show(this, getString(R.string.network_offline));
        dealData(actionName, -2, "", null);

    }

    @Override
    public void setTimeoutError(String actionName) {
        ToastUtil.show(this, getString(R.string.common_timeout_msg));
        dealData(actionName, -2, "", null);
    }

    public void dealData(String actionName, int code, String msg, JSONObject dataObj) {

    }


    /**
     * A back stack entry, named by the fragment's class name, lets Back restore the previous
     * fragment. commit() is asynchronous, so the new fragment is not yet in the container when
     * this returns, and it throws if the activity has already saved its state.
     */
    public void replaceFragment(int id, Fragment fragment,
                                boolean addToBackstack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (addToBackstack) {
            transaction.addToBackStack(fragment.getClass().getName());
        }
        transaction.replace(id, fragment);
        transaction.commit();
    }

    /**
     * Throws ClassCastException if the fragment in that container is not a BaseFragment; an empty
     * container gives null.
     */
    public BaseFragment findFragmentById(int id) {
        return (BaseFragment) getSupportFragmentManager()
                .findFragmentById(id);
    }

    public BaseFragment findFragmentByTag(String tag) {
        if (tag != null && tag.length() > 0) {
            return (BaseFragment) getSupportFragmentManager()
                    .findFragmentByTag(tag);
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, event)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * True only for a focused EditText and a touch outside its on-screen bounds, with the edges
     * counting as inside. Example: an EditText at (100, 200) sized 300 by 80 covers x 100 to 400
     * and y 200 to 280, so a touch at (50, 240) returns true.
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationOnScreen(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getMeasuredHeight();
            int right = left + v.getMeasuredWidth();
            if (event.getX() >= left && event.getX() <= right
                    && event.getY() >= top && event.getY() <= bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * HIDE_NOT_ALWAYS leaves a keyboard that was shown with SHOW_FORCED open.
     */
    private void hideSoftInput(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
