/*
 * Base screen for one merchant's details. The overridden setContentView reads the merchant id,
 * finds the shared views, lets the subclass bind its own views through bindViews, and then calls
 * loadMerchantData, which asks the server for the detail, may count a daily visit and calls
 * loadExtraData. Subclasses pass the parsed merchant to showMerchant. That stores it in the
 * merchant field, which the map, picture, phone and favorite actions read. Server replies for
 * comments and favorite toggles come back through dealData. Network errors and timeouts go to the
 * same method with code -2 and a null result.
 */
package com.jalnodex.HSD.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.app.HSDApplication;
import com.jalnodex.HSD.util.DateUtils;
import com.jalnodex.HSD.util.DensityUtil;
import com.jalnodex.HSD.util.IntentUtil;
import com.jalnodex.HSD.util.SharedPrefs;
import com.jalnodex.HSD.util.StringUtils;
import com.jalnodex.HSD.util.ToastUtil;
import com.jalnodex.HSD.comment.CommentAdapter;
import com.jalnodex.HSD.comment.MerCommentListActivity;
import com.jalnodex.HSD.common.MapOneActivity;
import com.jalnodex.HSD.common.ServerApi;
import com.jalnodex.HSD.entity.CommentList;
import com.jalnodex.HSD.entity.MapParam;
import com.jalnodex.HSD.entity.Merchant;
import com.jalnodex.HSD.entity.SalesCard;
import com.jalnodex.HSD.merchant.PhoneAdapter;
import com.jalnodex.HSD.merchant.ShowPictureActivity;
import com.jalnodex.HSD.widget.HeadNaviBar;
import com.jalnodex.HSD.widget.ListViewForScrollView;
import com.jalnodex.HSD.widget.LoadingView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 商家详情
 *
 */
public abstract class BaseProductDetailActivity extends BaseActivity {
    /**
     * Flag sent by toggleFavorite, picked from the current state: "0" when the merchant is already
     * a favorite, "1" when it is not.
     */
    private static String CANCEL_COLLECT_FLAG = "0";//取消收藏标记
    private static String ADD_COLLECT_FLAG = "1";//添加收藏标记
    /**
     * Read from the "merID" intent extra in setContentView. It is used for the detail request, the
     * visit counting and the comment list screen.
     */
    public String merId;//商家ID

    private HeadNaviBar headNaviBar;
    private View networkUnavailableView;
    private LoadingView loadingView;
    public ImageView merImage;//商家图片
    private TextView addressText;//商家地址
    private TextView phoneText;//商家电话
    RelativeLayout mobileBackground;
    ListView mobileListView;
    /**
     * Filled from the merchant's mobiles in showMerchant. Until then it is null, so
     * showPhoneDialog does nothing.
     */
    private String[] phoneNumbers;
    private ListViewForScrollView discussListView;//商家评论列表
    private TextView discussNumberText;//商家评论数量
    /**
     * Empty string when there is no user or the user has an empty id. It forms part of the
     * visit-count key in recordDailyVisit.
     */
    public String userId;
    public int screenWidth;
    private LinearLayout serviceBox;//商家服务容器

    /**
     * Assigned only in showMerchant. The null checks in showPictures, openMap and toggleFavorite
     * cover the time before the detail is shown.
     */
    Merchant merchant;
    SalesCard salesCard;


    /**
     * 显示评论列表
     *
     */
    private void showComments(CommentList commentList) {
        // A missing list or a total of 0 shows the string "0", otherwise the boxed total, for
        // example 12. Both go through the same %-format of the count string.
        Object commentNum = (commentList == null || commentList.getTotal() == 0) ? "0" : Integer.valueOf(commentList.getTotal());
        discussNumberText.setText(String.format(getResources().getString(R.string.merchant_discuss_number), commentNum));
        CommentAdapter commentAdapter = new CommentAdapter(mContext,
                commentList == null || commentList.getCommentList() == null ? new ArrayList<>() : commentList.getCommentList());
        discussListView.setAdapter(commentAdapter);
    }

    /**
     * 显示商家服务列表
     *
     */
    public void showServices() {
        // Requires merchant to be set; showMerchant assigns the field before calling this.
        List<Merchant.Service> serviceList = merchant.getService();
        // When the service list is null or empty, the box is not cleared and keeps whatever it
        // held.
        if (serviceList != null && serviceList.size() > 0) {
            serviceBox.removeAllViews();
            for (Merchant.Service item : serviceList) {
                View serviceItem = View.inflate(mContext, R.layout.item_service, null);
                TextView name = (TextView) serviceItem.findViewById(R.id.tv_service_text);
                ImageView icon = (ImageView) serviceItem.findViewById(R.id.iv_service_image);
                name.setText(item.title);
                // The icon URL is the server prefix and the icon path joined with no separator, so
                // prefix "S" and icon "i.png" give "Si.png".
                String iconUrl = String.format("%s%s",
                        merchant.getImageServerUrl(), item.icons);
                ImageLoader.getInstance().displayImage(iconUrl, icon, HSDApplication.buildDisplayOptions(R.mipmap.img_other));
                serviceBox.addView(serviceItem);
            }
        }
    }

    /**
     * 初始化UI
     */
    private void initViews() {
        initHeadNaviBar();
        ScrollView scrollView = (ScrollView) findViewById(R.id.sv_scroll);
        // Starts the page at the top.
        scrollView.smoothScrollTo(0, 0);
        networkUnavailableView = findViewById(R.id.network_unavailable);
        networkUnavailableView.setOnClickListener(this);
        loadingView = (LoadingView) findViewById(R.id.loading);
        merImage = (ImageView) findViewById(R.id.iv_mer_image);
        merImage.setOnClickListener(this);
        addressText = (TextView) findViewById(R.id.tv_address);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        mobileBackground = (RelativeLayout) findViewById(R.id.rl_mobile_background);
        mobileBackground.setOnClickListener(this);
        mobileListView = (ListView) findViewById(R.id.lv_mobile);
        RelativeLayout addressArea = (RelativeLayout) findViewById(R.id.rl_address);
        addressArea.setOnClickListener(this);
        RelativeLayout phoneArea = (RelativeLayout) findViewById(R.id.rl_phone);
        phoneArea.setOnClickListener(this);
        RelativeLayout discussArea = (RelativeLayout) findViewById(R.id.rl_discuss);
        discussArea.setOnClickListener(this);
        discussListView = (ListViewForScrollView) findViewById(R.id.lv_discuss);
        discussListView.setEmptyView(findViewById(R.id.empty_view));
        discussNumberText = (TextView) findViewById(R.id.tv_discuss_number);
        serviceBox = (LinearLayout) findViewById(R.id.ll_service_box);
        // Runs last, so subclasses can look up their own views after the shared ones exist.
        bindViews();
    }

    public abstract void bindViews();

    /**
     * 加载商家数据
     *
     */
    public void loadMerchantData() {
        // Stays visible until onDetailLoaded hides it.
        loadingView.setVisibility(View.VISIBLE);
        // The reply comes back through this activity's network callback.
        ServerApi.getMerchantDetail(merId, this);

        // Visits are counted only for a signed-in user with a non-empty id.
        if (user != null && !TextUtils.isEmpty(user.getUserId())) {
            recordDailyVisit();
        }
        // Runs on every load, including a retry from the network-unavailable view.
        loadExtraData();
    }

    /**
     * 加载额外数据,子类可能需要获取更多数据
     */
    public abstract void loadExtraData();

    /**
     * 初始化导航栏
     */
    private void initHeadNaviBar() {
        headNaviBar = (HeadNaviBar) findViewById(R.id.header_bar);
        headNaviBar.setTvCenterText(getResources().getString(R.string.merchant_title));
        headNaviBar.setOnHeadNaviBarListener(new NaviBarClickListener(this));
        headNaviBar.getMenuShare().setOnClickListener(new ShareButtonClickListener(this));
    }

    /**
     * 显示电话拨打列表
     *
     */
    private void showPhoneDialog() {
        // No numbers means the tap does nothing.
        if (phoneNumbers == null || phoneNumbers.length <= 0) {
            return;
        }
        if (phoneNumbers.length == 1) {
            // A single number is dialed at once after trimming, so " 123" dials "123". With
            // several numbers the untrimmed strings go to the list.
            IntentUtil.call(mContext, phoneNumbers[0].trim());
        } else {
            mobileBackground.setVisibility(View.VISIBLE);
            mobileListView.setVisibility(View.VISIBLE);
            List<String> data = new ArrayList<>();
            Collections.addAll(data, phoneNumbers);
            PhoneAdapter phoneAdapter = new PhoneAdapter(mContext, data);
            mobileListView.setAdapter(phoneAdapter);
            mobileListView.setOnItemClickListener(new PhoneItemClickListener(this, data));
            // This replaces the click listener set on the overlay in initViews. The back key in
            // onKeyDown also closes the overlay.
            mobileBackground.setOnClickListener(new HideOverlayClickListener(this));
        }
    }

    private void showPictures() {
        // Opens the gallery only when a merchant with at least one image URL has been shown.
        if (merchant == null || merchant.getImageUrls() == null || merchant.getImageUrls().size() <= 0) {
            return;
        }
        Intent intent = new Intent(mContext, ShowPictureActivity.class);
        // The extra keys must match the ones ShowPictureActivity reads, spelling included.
        intent.putStringArrayListExtra("mer_iamage_urls", (ArrayList<String>) merchant.getImageUrls());
        intent.putExtra("imageServerUrl", merchant.getImageServerUrl());
        startActivity(intent);
    }

    /**
     * 打开地图
     *
     */
    private void openMap() {
        if (merchant == null) {
            return;
        }
        // The map screen gets the merchant's latitude, longitude and address, plus its name as a
        // separate extra.
        MapParam mapEntity = new MapParam(merchant.getLAT(), merchant.getLNG(), merchant.getAddress());
        Intent intent = new Intent(this, MapOneActivity.class);
        intent.putExtra("entity", mapEntity);
        intent.putExtra("merName", merchant.getMerName());
        startActivity(intent);
    }

    /**
     * 保存浏览记录
     *
     */
    public void saveBrowsingHistory(Merchant merchant) {
        if (merchant == null) {
            return;
        }
        // With no cover image, the first gallery image becomes the cover before the record is
        // stored.
        if (TextUtils.isEmpty(merchant.getImageUrl()) && merchant.getImageUrls() != null && merchant.getImageUrls().size() != 0) {
            merchant.setImageUrl(merchant.getImageUrls().get(0));
        }
        // Each user's history is a separate stored list, keyed by "BrowsingHistory" followed by
        // the user id.
        List<Merchant> historyMers = (List<Merchant>) SharedPrefs.readObject(mContext, "sp_data", "BrowsingHistory" + user.getUserId());
        if (historyMers == null) {
            historyMers = new ArrayList<Merchant>();
        }
        // An existing entry for the same merchant is removed, so a repeat visit moves it to the
        // front instead of adding a duplicate.
        for (int i = 0; i < historyMers.size(); i++) {
            Merchant item = historyMers.get(i);
            if (item.getMerId().equals(merchant.getMerId())) {
                historyMers.remove(i);
                break;
            }
        }
        // Caps the list at 20. With 20 entries, index 19 is dropped and the new entry is inserted
        // at 0, which leaves 20. If the duplicate was already removed, 19 remain and nothing is
        // dropped.
        if (historyMers.size() >= 20) {
            historyMers.remove(19);
        }
        historyMers.add(0, merchant);
        SharedPrefs.saveObject(mContext, "sp_data", "BrowsingHistory" + user.getUserId(), historyMers);
    }

    /**
     * 切换收藏状态
     *
     */
    final void toggleFavorite() {
        if (merchant == null) {
            return;
        }
        // Disabled until dealData gets the "0010" reply, so a second tap cannot send another
        // toggle request first.
        headNaviBar.setRightImageClickable(false);
        ServerApi.toggleFavorite(user.getUserId(), merchant.getMerId(),
                merchant.isFavorite() ? CANCEL_COLLECT_FLAG : ADD_COLLECT_FLAG, this);
        // The event name is chosen from the state before the toggle, because dealData flips it
        // only after a successful reply.
        MobclickAgent.onEvent(this, (merchant.isFavorite() ? "HSD_ACTION_CANCEL_FAVORITE_" : "HSD_ACTION_FAVORITE_") + merchant.getMerId());
    }

    @Override
    public void setContentView(int layoutResID) {
        // The layout must be set first, because initViews looks up views in it.
        super.setContentView(layoutResID);

        screenWidth = DensityUtil.getScreenWidth(this);
        merId = getIntent().getStringExtra("merID");
        // An absent user or an empty id gives an empty userId instead of null.
        userId = user == null || TextUtils.isEmpty(user.getUserId()) ? "" : user.getUserId();
        MobclickAgent.onEvent(this, "HSD_ACTION_MERCHANT_DETAIL_" + merId);
        initViews();
        // A subclass starts the whole load just by calling setContentView with its layout.
        loadMerchantData();
    }

    /**
     * 显示商家信息
     */
    public void showMerchant(Merchant merchant) {
        if (merchant == null) {
            return;
        }
        this.merchant = merchant;
        List<String> imageUrls = merchant.getImageUrls();

        // With no images the URL is an empty string, so the default big image shows. Otherwise it
        // is the server prefix joined to the first path.
        String imageUrl = imageUrls == null || imageUrls.size() <= 0 ? "" :
                String.format("%s%s", merchant.getImageServerUrl(), imageUrls.get(0));
        ImageLoader.getInstance().displayImage(imageUrl, merImage, HSDApplication.buildDisplayOptions(R.mipmap.default_img_big));
        headNaviBar.setRightImage(true, merchant.isFavorite() ? R.mipmap.collect_select : R.mipmap.collect_normal);
        // The share menu is shown only when the cached share config lists at least one merchant
        // channel.
        salesCard = (SalesCard) SharedPrefs.readObject(this, "sp_config", "shareChannels");
        headNaviBar.setMenuShareVisible(salesCard != null && salesCard.getMerChannels() != null && salesCard.getMerChannels().size() > 0);
        phoneText.setText(merchant.getMobiles());
        // Full-width commas are turned into ASCII commas before splitting, so "111，222,333" gives
        // three numbers.
        phoneNumbers = merchant.getMobiles().replace("，", ",").split(",");
        addressText.setText(merchant.getAddress());
        showServices();//显示商家服务
    }

    /**
     * 所有数据加载完毕后的回调
     *
     * @param detailJSON
     */
    public void onDetailLoaded(JSONObject detailJSON) {
        // Only hides the loader; subclasses call this once their data is in.
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.network_unavailable://网络断掉后重试
                loadMerchantData();
                break;
            case R.id.iv_mer_image:
                showPictures();
                break;
            case R.id.rl_address://地图
                openMap();
                break;
            case R.id.rl_phone://拨打电话
                showPhoneDialog();
                break;
            case R.id.rl_discuss://所有评论
                startActivity(new Intent(this, MerCommentListActivity.class).putExtra("merID", merId));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void dealData(String tag, int code, String msg, JSONObject result) {
        // A null result, as on network errors, leaves the current comments unchanged.
        if ("0006".equals(tag)) {//评论列表
            if (result != null) {
                showComments(ServerApi.fromJson(result.toString(), CommentList.class));
            }
        } else if ("0010".equals(tag)) {//切换收藏
            // Re-enabled on every reply, errors included, so the button never stays locked.
            headNaviBar.setRightImageClickable(true);
            if (code != 0) {
                // The message is chosen from the state before the toggle: a failure to cancel when
                // it was a favorite, a failure to add otherwise.
                String message = merchant.isFavorite() ? getResources().getString(R.string.cancel_collect_fail)
                        : getResources().getString(R.string.add_collect_fail);
                ToastUtil.show(mContext, message);
            } else {
                String message = merchant.isFavorite() ? getResources().getString(R.string.cancel_collect_success)
                        : getResources().getString(R.string.add_collect_success);
                ToastUtil.show(mContext, message);
                // The state flips only on code 0, and the icon is then redrawn to match.
                merchant.setIsFavorite(!merchant.isFavorite());
                headNaviBar.setRightImage(true, merchant.isFavorite() ? R.mipmap.collect_select : R.mipmap.collect_normal);
            }
        }
    }

    /**
     * 记录商家浏览量
     *
     */
    public void recordDailyVisit() {

        // The last counted date is kept under "TimeCompositor". Each day's counts are kept under
        // that date's string, keyed by userId joined with merId.
        String currentDate = DateUtils.format("yyyy-MM-dd", System.currentTimeMillis());
        String previousDate = SharedPrefs.readString(this, "sp_data", "TimeCompositor", "");
        Map<String, Integer> visitCounts = (HashMap<String, Integer>) SharedPrefs.readObject(this, "sp_data", currentDate);
        if (visitCounts == null) {
            visitCounts = new HashMap<String, Integer>();
        }
        // The first visit on a new day resets this pair's count to 1 and reports the view.
        if (!previousDate.equals(currentDate)) {
            SharedPrefs.saveString(this, "sp_data", "TimeCompositor", currentDate);
            visitCounts.put(StringUtils.join(userId, merId), 1);
            SharedPrefs.saveObject(this, "sp_data", currentDate, visitCounts);
            ServerApi.addMerchantView(user.getUserId(), merId, this);
        } else {
            Integer count = visitCounts.get(StringUtils.join(userId, merId)) == null ? 0 : visitCounts.get(StringUtils.join(userId, merId));
            // On the same day at most 10 views are reported per pair. A count of 9 becomes 10 and
            // is reported; a count of 10 is neither changed nor reported.
            if (count < 10) {
                count++;
                visitCounts.put(StringUtils.join(userId, merId), count);
                SharedPrefs.saveObject(this, "sp_data", currentDate, visitCounts);
                ServerApi.addMerchantView(user.getUserId(), merId, this);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful result for request code 1 closes this screen as well.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Before initViews has run the overlay views are null, so the key is handled normally.
        if (mobileBackground == null || mobileListView == null) {
            return super.onKeyDown(keyCode, event);
        }
        // Back while the phone overlay is open closes it and consumes the key, so the activity
        // stays open.
        if (mobileBackground.getVisibility() == View.VISIBLE && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            mobileBackground.setVisibility(View.GONE);
            mobileListView.setVisibility(View.GONE);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void setNetWorkErrorCode(String tag, int code) {
        // Code -2 with a null result makes dealData re-enable the favorite button and skip the
        // comment display.
        dealData(tag, -2, "", null);
    }

    @Override
    public void setTimeoutError(String tag) {
        dealData(tag, -2, "", null);
    }
}
