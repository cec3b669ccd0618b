/*
 * Fragment counterpart of BaseActivity: onCreate takes the application, starts the shared
 * LocationHelper if it is not running and loads the saved User. As NetCallBack it routes parsed
 * answers and failures to an overridable dealData, with failures sent as code -2, an empty message
 * and null data.
 */
package com.jalnodex.HSD.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.callback.NetCallBack;
import com.jalnodex.HSD.app.HSDApplication;
import com.jalnodex.HSD.util.JsonParser;
import com.jalnodex.HSD.util.SharedPrefs;
import com.jalnodex.HSD.util.ToastUtil;
import com.jalnodex.HSD.common.LocationHelper;
import com.jalnodex.HSD.entity.BaseEntity;
import com.jalnodex.HSD.entity.User;

import org.json.JSONObject;

public abstract class BaseFragment extends Fragment implements View.OnClickListener,
        NetCallBack {

    public HSDApplication application;
    public LocationHelper locationService;
    public User user;

    public void onEntityLoaded(BaseEntity object) {

    }

    /**
     * Searches the child fragment manager, so only fragments nested inside this one are found; a
     * null or empty tag gives null.
     */
    public BaseFragment findFragmentByTag(String tag) {

        if (tag != null && tag.length() > 0) {
            return (BaseFragment) getChildFragmentManager()
                    .findFragmentByTag(tag);
        }
        return null;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        application = HSDApplication.getInstance();
        locationService = LocationHelper.getInstance();
        if (!locationService.isStarted()) {
            locationService.startLocation(application);
        }
        user = (User) SharedPrefs.get(application, "sp_data", "user");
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
        // An answer can arrive after the host activity is gone or closing; the toast is skipped
        // then, but dealData still runs.
        if (getActivity() != null && !getActivity().isFinishing()) {
            ToastUtil.show(getActivity(), getString(R.string.network_offline));
        }
        dealData(actionName, -2, "", null);

    }

    @Override
    public void setTimeoutError(String actionName) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            ToastUtil.show(getActivity(), getString(R.string.common_timeout_msg));
        }
        dealData(actionName, -2, "", null);
    }

    /**
     * Empty in the base; subclasses override it to act on results.
     */
    public void dealData(String actionName, int code, String msg,
                         JSONObject dataObj) {

    }
}
