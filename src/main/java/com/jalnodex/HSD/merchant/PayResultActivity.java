/*
 * Shows the outcome of a payment from the "order" and "payResult" extras, then fills the lower
 * area with either a promotion web page or a list of recommended merchants. onCreate binds the
 * views, draws the result with showPayResult and calls loadPaySuccessConfig. That method asks the
 * server for the promotion when the cached config enables it and an order and user are present. A
 * promotion reply with an available url loads the page through loadActivityPage; every other
 * outcome falls back to loadRecommendedMerchants, whose reply fills the list. The back key is
 * swallowed, so the screen closes from its two buttons.
 */
package com.jalnodex.HSD.merchant;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.base.BaseActivity;
import com.jalnodex.HSD.util.ConfigCache;
import com.jalnodex.HSD.util.SharedPrefs;
import com.jalnodex.HSD.util.StringUtils;
import com.jalnodex.HSD.common.ServerApi;
import com.jalnodex.HSD.entity.MerList;
import com.jalnodex.HSD.entity.Merchant;
import com.jalnodex.HSD.entity.Order;
import com.jalnodex.HSD.entity.PayResult;
import com.jalnodex.HSD.entity.SalesActivityInfo;
import com.jalnodex.HSD.log.Logger;
import com.jalnodex.HSD.my.CouponActivity;
import com.jalnodex.HSD.widget.HeadNaviBar;
import com.jalnodex.HSD.widget.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 支付结果
 */
public class PayResultActivity extends BaseActivity {
    private HeadNaviBar headNaviBar;
    private ImageView resultImage;
    private TextView resultText;
    private TextView couponCodeText;
    private LinearLayout couponCodeBox;
    private LinearLayout couponPayBox;
    private TextView couponPayText;
    private LinearLayout maybeLikeBox;
    private ListViewForScrollView merchantListView;
    private RelativeLayout emptyView;
    private Button showCouponButton;
    private Button buyAgainButton;
    /**
     * showPayResult reads payResult unconditionally, and reads order in the success case, so both
     * extras must be passed.
     */
    private Order order;
    private PayResult payResult;
    private WebView webView;
    private View webViewLine;
    /**
     * Starts as an empty list and is replaced by each list reply in showMerchants.
     */
    List<Merchant> merchants = new ArrayList<Merchant>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_result);

        order = (Order) getIntent().getSerializableExtra("order");
        payResult = (PayResult) getIntent().getSerializableExtra("payResult");

        initViews();
        showPayResult();

        loadPaySuccessConfig();
    }

    private void initViews() {
        ScrollView scrollView = (ScrollView) findViewById(R.id.sv_scroll);
        scrollView.smoothScrollTo(0, 0);
        headNaviBar = (HeadNaviBar) findViewById(R.id.header_bar);
        resultImage = (ImageView) findViewById(R.id.iv_result_img);
        resultText = (TextView) findViewById(R.id.tv_result_text);
        couponCodeText = (TextView) findViewById(R.id.tv_coupon_code);
        couponCodeBox = (LinearLayout) findViewById(R.id.ll_coupon_code_box);
        couponPayBox = (LinearLayout) findViewById(R.id.ll_coupon_pay_box);
        couponPayText = (TextView) findViewById(R.id.tv_coupon_pay);
        maybeLikeBox = (LinearLayout) findViewById(R.id.maybe_like_box);
        merchantListView = (ListViewForScrollView) findViewById(R.id.lv_marchants);
        emptyView = (RelativeLayout) findViewById(R.id.empty_view);
        showCouponButton = (Button) findViewById(R.id.btn_show_coupon);
        buyAgainButton = (Button) findViewById(R.id.btn_buy_again);
        showCouponButton.setOnClickListener(this);
        buyAgainButton.setOnClickListener(this);
        webView = (WebView) findViewById(R.id.webView);
        webViewLine = findViewById(R.id.line_webview);
    }

    /**
     * Title, image and text are chosen by the string code, following the case comments. Only
     * success shows the coupon boxes, with the formatted check code and the order amount followed
     * by the yuan sign. "-1" only logs, and any other code leaves the layout untouched.
     */
    private void showPayResult() {
        switch (payResult.getPayResult()) {
            //支付中
            case "2":
                headNaviBar.setTvCenterText(getResources().getString(R.string.pay_wait));
                resultImage.setImageResource(R.mipmap.pay_success);
                resultText.setText(getResources().getString(R.string.pay_wait));
                break;
            //交易失败
            case "3":
                headNaviBar.setTvCenterText(getResources().getString(R.string.pay_fail));
                resultImage.setImageResource(R.mipmap.pay_success);
                resultText.setText(getResources().getString(R.string.pay_fail));
                break;
            //交易成功
            case "1":
                headNaviBar.setTvCenterText(getResources().getString(R.string.pay_success));
                resultImage.setImageResource(R.mipmap.pay_success);
                resultText.setText(getResources().getString(R.string.pay_success));
                couponCodeBox.setVisibility(View.VISIBLE);
                couponPayBox.setVisibility(View.VISIBLE);
                couponCodeText.setText(StringUtils.formatCheckCode(payResult.getCheckCode()));
                couponPayText.setText(String.format("%s元", StringUtils.formatPrice(String.valueOf(order.getAmount()))));
                break;
            //支付无效
            case "4":
                headNaviBar.setTvCenterText(getResources().getString(R.string.voided_order));
                resultImage.setImageResource(R.mipmap.pay_success);
                resultText.setText(getResources().getString(R.string.voided_order));
                Logger.log("HSD", "无效订单号");
                break;
            //服务端数据有误
            case "-1":
                Logger.log("HSD", "服务端数据有误");
                break;
        }

    }

    /**
     * 获取支付成功模块配置信息
     */
    public void loadPaySuccessConfig() {
        // Both values come from the cached configuration. The promotion is requested only when the
        // status equals "1", the url is non-empty and there is an order and a signed-in user. The
        // order id, merchant id, user id, mobile and formatted amount are sent to that url.
        String status = ConfigCache.getValue(mContext, "paySuccess_activiey_status");
        String url = ConfigCache.getValue(mContext, "paySuccess_activity_url");
        if (null != order && null != user && !TextUtils.isEmpty(status) && "1".equals(status) && !TextUtils.isEmpty(url)) {
            //1.订单号-----------------订单返回的订单号
            //2.商户号-----------------订单返回的商户号
            //3.用户编号---------------登录返回的用户编号
            //4.用户手机号-------------用户登录获取的手机号
            //5.订单金额---------------订单的金额
            ServerApi.getPaySuccessActivity(url, order.getOrderId(), order.getMerId(), user.getUserId(), user.getMobile(), StringUtils.formatAmount(order.getAmount()), this);
        } else {
            loadRecommendedMerchants();
        }
    }

    /**
     * 加载本页面列表数据
     */
    public void showMerchants(MerList merList) {
        //请求到数据，处理页面展示相关业务
        if (null == merList || null == merList.getMerList()) {
            return;
        }
        // A reply with no list has already returned above, leaving the views as they were. An
        // empty list shows emptyView; otherwise a MerchantAdapter built with the image server url
        // fills the list, and taps go to MerchantItemClickListener.
        emptyView.setVisibility(merList.getMerList().size() > 0 ? View.GONE : View.VISIBLE);
        merchantListView.setEmptyView(emptyView);
        merchants = merList.getMerList();
        MerchantAdapter adapter = new MerchantAdapter(mContext, merList.getImageServerUrl(), merchants);
        merchantListView.setAdapter(adapter);
        merchantListView.setOnItemClickListener(new MerchantItemClickListener(this));
    }

    /**
     * 加载活动页面
     */
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void loadActivityPage(String url) {
        // The recommendation box is swapped for the web view. On API 11 and later, where
        // removeJavascriptInterface exists, the three named JavaScript interfaces are removed
        // before loading. Caching is off, so the page is fetched fresh each time, and zoom, file
        // access and script-opened windows are allowed.
        maybeLikeBox.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        webViewLine.setVisibility(View.VISIBLE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setSupportZoom(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setBuiltInZoomControls(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setLoadWithOverviewMode(true);
        webView.loadUrl(url);
    }

    /**
     * 加载本页面最有可能消费的列表
     */
    public void loadRecommendedMerchants() {
        // Shows the recommendation box, hides the web view and uses the stored city code, or "200"
        // when none is saved. A latitude or longitude of 0 is sent as an empty string. The
        // category name and area id come from the order's type and zone through ConfigCache, and
        // stay empty when there is no order.
        maybeLikeBox.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        webViewLine.setVisibility(View.GONE);

        //获取城市编号,纬度,经度
        String cityCode = SharedPrefs.getString(mContext, "sp_data", "cityCode", "200");
        String latitude = String.valueOf(bdLocationService.getLatitude() != 0 ? bdLocationService.getLatitude() : "");
        String longitude = String.valueOf(bdLocationService.getLongitude() != 0 ? bdLocationService.getLongitude() : "");
        //获取分类和片区信息

        String name = "";
        String areaId = "";
        if (null != order) {
            name = ConfigCache.getTypeName(mContext, order.getType());
            areaId = ConfigCache.getAreaId(mContext, order.getZone());
        }
        ServerApi.getMerchantList(cityCode, latitude, longitude, name, areaId, this);
    }

    @Override
    public void dealData(String action, int error, String errorMsg, JSONObject json) {
        // Only the list and promotion replies are handled; a list reply with null json, as after a
        // timeout or network error, leaves the list unfilled.
        if ("0021".equals(action)) { //获取本页面最有可能消费的列表
            if (null == json) {
                return;
            }
            MerList merList = ServerApi.fromJson(json.toString(), MerList.class);
            showMerchants(merList);

        } else if ("0029".equals(action)) { //获取支付成功模块配置信息
            if (error == 0 && null != json) {
                SalesActivityInfo info = ServerApi.fromJson(json.toString(), SalesActivityInfo.class);
                if (null != info && info.isAvailable() && !TextUtils.isEmpty(info.getUrl())) {
                    loadActivityPage(info.getUrl());
                } else {
                    loadRecommendedMerchants();
                }
            } else {
                loadRecommendedMerchants();
            }

        }
    }

    @Override
    public void setTimeoutError(String action) {
        // Timeouts and network errors are replayed as error -2 with no json, so a failed promotion
        // request falls back to recommendations and a failed list request shows nothing.
        this.dealData(action, -2, "", null);
    }

    @Override
    public void setNetWorkErrorCode(String action, int error) {
        this.dealData(action, -2, "", null);
    }

    /**
     * "Show coupon" opens CouponActivity and closes this screen; "buy again" closes it with
     * RESULT_OK for the caller to act on.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_show_coupon:
                startActivity(new Intent(mContext, CouponActivity.class));
                finish();
                break;
            case R.id.btn_buy_again:
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and does nothing; it is checked through event.getKeyCode rather
        // than the keyCode argument.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
