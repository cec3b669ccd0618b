/*
 * Background service that fetches reference data (areas, merchant categories, configs, comment
 * points, refund reasons, share channels) and replays a stored login, caching each result in
 * preferences. Each kind has a request method guarded by an in-memory in-flight flag and a success
 * flag persisted in "sp_config". So a kind is never requested twice at once, and it is no longer
 * requested once it has succeeded. onResult dispatches replies by API code, stores the parsed
 * object, sets the success flag, broadcasts a local intent for most kinds, and always clears that
 * kind's in-flight flag. Each start posts a RefreshTask to the handler, and allDataLoaded reports
 * whether every success flag is set.
 */
package com.jalnodex.HSD.app;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import com.jalnodex.HSD.base.BaseService;
import com.jalnodex.HSD.util.EncryptUtils;
import com.jalnodex.HSD.util.JsonParser;
import com.jalnodex.HSD.util.NetworkUtils;
import com.jalnodex.HSD.util.SharedPrefs;
import com.jalnodex.HSD.util.UserUtils;
import com.jalnodex.HSD.common.ServerApi;
import com.jalnodex.HSD.entity.AreaList;
import com.jalnodex.HSD.entity.CategoryList;
import com.jalnodex.HSD.entity.CommentSetList;
import com.jalnodex.HSD.entity.ConfigList;
import com.jalnodex.HSD.entity.RefundReasonList;
import com.jalnodex.HSD.entity.SalesCard;
import com.jalnodex.HSD.entity.User;

import org.json.JSONObject;

/**
 * 获取配置信息 同步数据
 */
public class HSDService extends BaseService {

    /**
     * Only the most recently created task is kept here, so cancelRefresh removes that one.
     */
    private Runnable refreshTask;
    Handler handler;
    /**
     * In-flight flags are set just before a request is sent and cleared when its reply reaches
     * onResult, which blocks duplicate requests in between.
     */
    private boolean areaListRequesting;
    private boolean categoryListRequesting;
    private boolean configsRequesting;
    private boolean commentSetRequesting;
    private boolean refundReasonRequesting;
    private boolean loginRequesting;
    private boolean shareChannelsRequesting;

    private void scheduleRefresh() {
        refreshTask = new RefreshTask(this);
        // A fresh task is posted on every onStartCommand. The handler already exists because
        // onCreate runs before the first start command.
        handler.post(refreshTask);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        scheduleRefresh();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created without a Looper argument, so it binds to the thread running onCreate, and
        // posted tasks run there.
        handler = new Handler();
    }

    @Override
    public void onDestroy() {
        // Removes the pending refresh task so it does not run after the service is destroyed.
        cancelRefresh();
        super.onDestroy();
    }

    private void cancelRefresh() {
        if (handler != null && refreshTask != null) {
            handler.removeCallbacks(refreshTask);
        }
    }

    private void sendBroadcast(String action) {
        // Local broadcasts reach only receivers registered in this process.
        LocalBroadcastManager.getInstance(HSDService.this).sendBroadcast(new Intent(action));
    }

    @Override
    public void onResult(String apiCode, int statusCode, String errMsg, JSONObject data) {
        super.onResult(apiCode, statusCode, errMsg, data);
        // Each branch clears its in-flight flag even when parsing fails or the list is empty, so
        // the next request call can retry. The success flag is set only for a non-empty list.
        if (apiCode.equals("0013")) {//市区列表
            // A null payload is parsed as an empty string instead.
            AreaList areaList = JsonParser.getInstance().fromJson(data == null ? "" : data.toString(), AreaList.class);

            if (areaList != null && areaList.getAreaList() != null && areaList.getAreaList().size() > 0) {
                SharedPrefs.putObject(HSDService.this, "sp_config", "areaList", areaList);
                SharedPrefs.putBoolean(HSDService.this, "sp_config", "areaListSuccess", true);
                sendBroadcast("com.jalnodex.cdz.city");
            }
            areaListRequesting = false;
            
        } else if (apiCode.equals("0012")) {//商户分类
            CategoryList categoryList = JsonParser.getInstance().fromJson(data == null ? "" : data.toString(), CategoryList.class);
            
            if (categoryList != null && categoryList.getCategoryList() != null && categoryList.getCategoryList().size() > 0) {
                SharedPrefs.putObject(HSDService.this, "sp_config", "categoryList", categoryList);
                SharedPrefs.putBoolean(HSDService.this, "sp_config", "categoryListSuccess", true);
                sendBroadcast("com.jalnodex.cdz.mer_category");
            }
            categoryListRequesting = false;
            
        } else if (apiCode.equals("0015")) {//配置信息
            ConfigList configs = JsonParser.getInstance().fromJson(data == null ? "" : data.toString(), ConfigList.class);

            if (configs != null && configs.getConfigs() != null && configs.getConfigs().size() > 0) {
                SharedPrefs.putObject(HSDService.this, "sp_config", "Configs", configs);
                SharedPrefs.putBoolean(HSDService.this, "sp_config", "ConfigsSuccess", true);
                sendBroadcast("com.jalnodex.cdz.config");
            }
            configsRequesting = false;
            
        } else if (apiCode.equals("0016")) {//评价点
            CommentSetList commentSetList = JsonParser.getInstance().fromJson(data == null ? "" : data.toString(), CommentSetList.class);
            
            if (commentSetList != null && commentSetList.getCommentSetList() != null && commentSetList.getCommentSetList().size() > 0) {
                SharedPrefs.putObject(HSDService.this, "sp_config", "commentSetList", commentSetList);
                SharedPrefs.putBoolean(HSDService.this, "sp_config", "commentSetListSuccess", true);
                sendBroadcast("com.jalnodex.cdz.comment_set");
            }
            commentSetRequesting = false;
            
        } else if (apiCode.equals("0014")) {//退款原因
            RefundReasonList refundReasonList = JsonParser.getInstance().fromJson(data == null ? "" : data.toString(), RefundReasonList.class);

            // Unlike the other lists, refund reasons are stored without a broadcast.
            if (refundReasonList != null && refundReasonList.getReasonList() != null && refundReasonList.getReasonList().size() > 0) {
                SharedPrefs.putObject(HSDService.this, "sp_config", "refundReasonList", refundReasonList);
                SharedPrefs.putBoolean(HSDService.this, "sp_config", "refundReasonListSuccess", true);
            }
            refundReasonRequesting = false;
            
        } else if (apiCode.equals("0026")) {//用户登录
            // Status 0 saves the returned user and announces the login. Status 1 clears the stored
            // user but still marks login done, so it is not retried. Any other status only clears
            // the in-flight flag, which leaves a retry possible.
            switch (statusCode) {
                case 0:
                    User user = JsonParser.getInstance().fromJson(data == null ? "" : data.toString(), User.class);
                    
                    if (user != null) {
                        UserUtils.saveUser(user);
                        SharedPrefs.putBoolean(this, "sp_config", "loginSuccess", true);
                        sendBroadcast("com.jalnodex.cdz.login");
                    }
                    break;
                case 1:
                    SharedPrefs.putObject(this, "sp_data", "user", null);
                    // With sp_data/user cleared, a later requestLogin finds no user and marks
                    // login done without sending a request.
                    SharedPrefs.putBoolean(this, "sp_config", "loginSuccess", true);
                    break;
            }
            loginRequesting = false;
            
        }else if (apiCode.equals("0028")) {//渠道列表
        	SalesCard card = JsonParser.getInstance().fromJson(data == null ? "" : data.toString(), SalesCard.class);
        	
        	// Any non-null card is stored, with no emptiness check as for the lists, so one parsed
        	// reply ends these requests.
        	if(card != null){
        		SharedPrefs.putObject(this, "sp_config", "shareChannels", card);
        		SharedPrefs.putBoolean(this, "sp_config", "shareChannelsSuccess", true);
        	}
        	
        	shareChannelsRequesting = false;
        }
    }

    /**
     * 请求登录
     */
    final void requestLogin() {
        // Skipped when offline, when a login is already pending, or once login is marked done.
        boolean isSuccess = SharedPrefs.getBoolean(this, "sp_config", "loginSuccess");

        if (NetworkUtils.isNetworkAvailable(this) && !loginRequesting && !isSuccess) {
            User user = (User) SharedPrefs.getObject(HSDApplication.getInstance(), "sp_data", "user");

            // With no stored user there is nothing to replay, so login is marked done without a
            // request, which lets allDataLoaded become true.
            if (user != null) {
                loginRequesting = true;
                // The API code "0026" passed here is the one the login branch of onResult matches.
                // The password is encrypted before sending.
                ServerApi.loginUser("0026", user.getMobile(), EncryptUtils.encrypt(user.getPassword()), this);
            } else {
                SharedPrefs.putBoolean(this, "sp_config", "loginSuccess", true);
            }
        }
    }

    /**
     * 请求城市区域信息
     */
    final void requestAreaList() {
        boolean isSuccess = SharedPrefs.getBoolean(this, "sp_config", "areaListSuccess");

        // Same guard as the other request methods: the device must be online, with no request
        // pending and no earlier success.
        if (NetworkUtils.isNetworkAvailable(this) && !areaListRequesting && !isSuccess) {
            areaListRequesting = true;
            ServerApi.getCityAreaList(HSDService.class.getSimpleName(), "200", this);
        }
    }

    /**
     * 请求商户分类列表
     */
    final void requestCategoryList() {
        boolean isSuccess = SharedPrefs.getBoolean(this, "sp_config", "categoryListSuccess");

        if (NetworkUtils.isNetworkAvailable(this) && !categoryListRequesting && !isSuccess) {
            categoryListRequesting = true;
            ServerApi.getMerCategoryList(HSDService.class.getSimpleName(), "200", this);
        }
    }

    /**
     * 请求配置信息
     */
    final void requestConfigs() {
        boolean isSuccess = SharedPrefs.getBoolean(this, "sp_config", "ConfigsSuccess");

        if (NetworkUtils.isNetworkAvailable(this) && !configsRequesting && !isSuccess) {
            configsRequesting = true;
            ServerApi.getConfigData(HSDService.class.getSimpleName(), this);
        }
    }

    /**
     * 请求评价点
     */
    final void requestCommentSet() {
        boolean isSuccess = SharedPrefs.getBoolean(this, "sp_config", "commentSetListSuccess");

        if (NetworkUtils.isNetworkAvailable(this) && !commentSetRequesting && !isSuccess) {
            commentSetRequesting = true;
            ServerApi.getCommentSetList(HSDService.class.getSimpleName(), this);
        }
    }

    /**
     * 退款原因
     */
    final void requestRefundReason() {
        boolean isSuccess = SharedPrefs.getBoolean(this, "sp_config", "refundReasonListSuccess");

        if (NetworkUtils.isNetworkAvailable(this) && !refundReasonRequesting && !isSuccess) {
            refundReasonRequesting = true;
            ServerApi.getRefundReasonList(HSDService.class.getSimpleName(), this);
        }
    }

    /**
     * 渠道列表
     */
    final void requestShareChannels(){
    	boolean isSuccess = SharedPrefs.getBoolean(this, "sp_config", "shareChannelsSuccess");
    	
    	if(NetworkUtils.isNetworkAvailable(this) && !shareChannelsRequesting  && !isSuccess){
    		shareChannelsRequesting = true;
    		ServerApi.getShareChannels(HSDService.class.getSimpleName(), this);
    	}
    }

    /**
     * True only when all seven success flags are set. Login counts as done even after status 1 or
     * when no user was stored.
     */
    final boolean allDataLoaded() {
        boolean isAreaListSuccess = SharedPrefs.getBoolean(this, "sp_config", "areaListSuccess");
        boolean isCategoryListSuccess = SharedPrefs.getBoolean(this, "sp_config", "categoryListSuccess");
        boolean isConfigsSuccess = SharedPrefs.getBoolean(this, "sp_config", "ConfigsSuccess");
        boolean isCommentSetSuccess = SharedPrefs.getBoolean(this, "sp_config", "commentSetListSuccess");
        boolean isRefundReasonSuccess = SharedPrefs.getBoolean(this, "sp_config", "refundReasonListSuccess");
        boolean isLoginSuccess = SharedPrefs.getBoolean(this, "sp_config", "loginSuccess");
        boolean isShareChannelDone = SharedPrefs.getBoolean(this, "sp_config", "shareChannelsSuccess");

        if (isAreaListSuccess && isCategoryListSuccess && isConfigsSuccess && isCommentSetSuccess && isRefundReasonSuccess && isLoginSuccess && isShareChannelDone) {
            return true;
        }
        return false;
    }
}
