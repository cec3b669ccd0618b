/*
 * Builds and submits a popcorn order for the merchant passed in the "entity" extra, then hands the
 * created order to OrderPayActivity. onCreate sets up the views and calls refreshLoginState(true).
 * For a signed-in user that sends a first-order check, and its reply (action "2") sets isFirst and
 * reprices through refreshPrice; a guest is priced at once. A guest first requests a check code
 * (action "1"), which also runs the first-order check for the typed mobile. Submitting then logs
 * in, and that reply stores the user and chains into createOrderRequest, whose reply feeds
 * goToPay.
 */
package com.jalnodex.HSD.merchant;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.base.BaseActivity;
import com.jalnodex.HSD.util.KeyboardUtils;
import com.jalnodex.HSD.util.PriceCalculator;
import com.jalnodex.HSD.util.SharedPrefs;
import com.jalnodex.HSD.util.StringUtils;
import com.jalnodex.HSD.util.ToastUtil;
import com.jalnodex.HSD.util.UserUtils;
import com.jalnodex.HSD.common.ServerApi;
import com.jalnodex.HSD.entity.Merchant;
import com.jalnodex.HSD.entity.Order;
import com.jalnodex.HSD.entity.User;
import com.jalnodex.HSD.my.LoginActivity;
import com.jalnodex.HSD.widget.AddAndSubView;
import com.jalnodex.HSD.widget.EditTextWithDel;

import org.json.JSONObject;

/**
 * 提交爆米花订单页面
 */
public class OrderSubmitPopcornActivity extends BaseActivity {
    // 1.布局
    private Button titleButton;//标题
    private Button backButton;//返回按钮
    private TextView popcornNameText;
    private TextView amountText;
    private TextView unitPriceText;
    private TextView subtotalText;
    private TextView countText;
    private TextView totalPriceText;
    private TextView tipText;
    private Button loginButton;
    private FrameLayout mobileLayout;
    private EditTextWithDel usernameEdit;
    private FrameLayout checkCodeLayout;
    private EditTextWithDel checkCodeEdit;
    private TextView mobileText;
    private Button submitButton;
    // 2.初始化
    private AddAndSubView addSubView;
    Button checkCodeButton;
    /**
     * These format pieces stay empty until initViews loads them from string resources, so
     * refreshPrice must not run before initViews.
     */
    private String yuanUnit = "";//元
    private String rmbUnit = "";
    private String totalCountFormat = "";
    /**
     * May be null; most price paths below treat a missing merchant or price as zero.
     */
    private Merchant merchant;//当前活动商家信息
    // 3.请求参数
    private String orderNum = "";
    private String orderId = "";
    /**
     * Last total computed by refreshPrice; goToPay sends it as the payment and compares it with
     * the merchant's pay amount.
     */
    private long totalPrice;//总价
    /**
     * Stays 0 until a first-order reply arrives, so the first pricing uses the normal unit price;
     * only the value 1 selects first-purchase pricing.
     */
    private int isFirst;//第一次操作标识（1-第一次操作，0-不是第一次操作）
    /**
     * Created in initViews on the main thread; startCountdown posts on it and onDestroy removes
     * the posted task.
     */
    Handler handler;
    private Runnable countdownTask;
    int countdownSeconds = 60;//验证码倒计时

    /**
     * Must run before any pricing or login-state refresh, because it loads the unit strings, reads
     * the merchant and creates the handler. It also routes clicks to this activity's onClick,
     * count changes to PopcornCountListener and mobile-field edits to PopcornCodeWatcher.
     */
    private void initViews() {
        yuanUnit = getString(R.string.common_yuan);
        rmbUnit = getString(R.string.common_rmb);
        totalCountFormat = getString(R.string.popcorn_total_count);
        handler = new Handler();

        merchant = (Merchant) getIntent().getSerializableExtra("entity");

        titleButton = (Button) findViewById(R.id.common_title_bar).findViewById(R.id.common_text_title);
        titleButton.setText(R.string.popcorn_order_submit);
        backButton = (Button) findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        popcornNameText = (TextView) findViewById(R.id.text_popcorn_name);
        String merName = merchant != null && merchant.getMerName() != null ? merchant.getMerName() : "";
        popcornNameText.setText(merName);
        amountText = (TextView) findViewById(R.id.text_amount);
        unitPriceText = (TextView) findViewById(R.id.text_unit_price);
        subtotalText = (TextView) findViewById(R.id.text_subtotal);
        countText = (TextView) findViewById(R.id.text_count);
        totalPriceText = (TextView) findViewById(R.id.text_total_price);
        addSubView = (AddAndSubView) findViewById(R.id.view_add_sub);
        addSubView.setOnNumChangeListener(new PopcornCountListener(this));
        tipText = (TextView) findViewById(R.id.text_tip);
        loginButton = (Button) findViewById(R.id.btn_immediately_login);
        loginButton.setOnClickListener(this);
        checkCodeButton = (Button) findViewById(R.id.btn_get_check_code);
        checkCodeButton.setOnClickListener(this);
        mobileLayout = (FrameLayout) findViewById(R.id.fl_mobile);
        usernameEdit = (EditTextWithDel) findViewById(R.id.edit_username);
        usernameEdit.addTextChangedListener(new PopcornCodeWatcher(this));
        checkCodeLayout = (FrameLayout) findViewById(R.id.fl_check_code);
        checkCodeEdit = (EditTextWithDel) findViewById(R.id.edit_check_code);
        mobileText = (TextView) findViewById(R.id.text_mobile);
        submitButton = (Button) findViewById(R.id.btn_submit_order);
        submitButton.setOnClickListener(this);

    }

    /**
     * With isFirst equal to 1 the passed count is ignored: the stepper is pinned to its minimum
     * and locked, and the total is the first price times that minimum. For example, a first price
     * of "500" with minimum 1 gives totalPrice 500. Otherwise the stepper is unlocked and the
     * total is price times count, so "300" with count 3 gives 900. A missing merchant or an empty
     * price string gives 0, and a non-numeric price makes Long.parseLong throw.
     */
    void refreshPrice(int count) {
        if (1 == isFirst) {//第一次购买：单价显示首份价格，总结算价：首份价格*数量
            amountText.setVisibility(View.VISIBLE);
            count = addSubView.getMinNum();//第一次固定为最小数量
            addSubView.setControlsEnabled(false);
            addSubView.setNum(count);
            String firstPrice = merchant != null && !TextUtils.isEmpty(merchant.getFirstPrice()) ? StringUtils.formatPrice(merchant.getFirstPrice()) : "0";
            unitPriceText.setText(String.format("%s%s", firstPrice, yuanUnit));
            if (merchant != null && !TextUtils.isEmpty(merchant.getFirstPrice())) {
                long firstPriceLong = Long.parseLong(merchant.getFirstPrice());
                totalPrice = PriceCalculator.multiply(firstPriceLong, count);
            } else {
                totalPrice = 0;
            }
        } else {//不是第一次按单价计算
            amountText.setVisibility(View.GONE);
            addSubView.setControlsEnabled(true);
            String price = merchant != null && !TextUtils.isEmpty(merchant.getPrice()) ? StringUtils.formatPrice(merchant.getPrice()) : "0";
            unitPriceText.setText(String.format("%s%s", price, yuanUnit));
            if (merchant != null && !TextUtils.isEmpty(merchant.getPrice())) {
                long priceLong = Long.parseLong(merchant.getPrice());
                totalPrice = PriceCalculator.multiply(priceLong, count);
            } else {
                totalPrice = 0;
            }
        }
        subtotalText.setText(String.format("%s%s", rmbUnit, StringUtils.formatPrice(String.valueOf(totalPrice))));
        countText.setText(String.format(totalCountFormat, count));
        totalPriceText.setText(StringUtils.formatPrice(String.valueOf(totalPrice)));
    }

    /**
     * The activity is started with request code 2, and onActivityResult finishes this screen when
     * that returns RESULT_OK.
     */
    private void goToPay(String orderId, String orderNum) {
        // 提交订单时的按钮点击量
        com.umeng.analytics.MobclickAgent.onEvent(this, "HSD_submit_order");
        //生成包含订单id和订单编号的订单bean类
        Order orderInfo = new Order();
        orderInfo.setOrderId(TextUtils.isEmpty(orderId) ? 0 : Integer.valueOf(orderId));
        // The long total goes through its string form into an int, so a total beyond the int range
        // makes parseInt throw.
        orderInfo.setPayment(Integer.parseInt(String.valueOf(totalPrice)));
        orderInfo.setMerName(merchant.getMerName());
        // merId must be a numeric string, or this conversion throws. A resumed order's merchant has
        // no cost price: its amount is then 0, as createOrderRequest sends it.
        orderInfo.setMerId(Integer.parseInt(merchant.getMerId()));
        orderInfo.setZone(merchant.getArea());
        orderInfo.setType(merchant.getMerType());
        orderInfo.setMerTag(!TextUtils.isEmpty(merchant.getMerClassifyId()) ? Integer.valueOf(merchant.getMerClassifyId()) : 0);
        orderInfo.setAmount(TextUtils.isEmpty(merchant.getCostPrice()) ? 0 : Integer.valueOf(merchant.getCostPrice()));
        orderInfo.setOrderNum(orderNum);
        orderInfo.setBuyCount(addSubView.getNum());
        orderInfo.setCategory(merchant.getProductType());
        orderInfo.setProductDesc(merchant.getProductDesc());

        Intent intent = new Intent(this, OrderPayActivity.class);
        String isDiscount = "0";
        // The "flag" extra is "1" only when the merchant has a nonzero pay amount that differs
        // from the computed total. A pay amount of 800 against a total of 1000 gives "1"; a pay
        // amount of 0 or 1000 gives "0".
        if (null == merchant || 0 == merchant.getPayAmount() || merchant.getPayAmount() == totalPrice) {
            isDiscount = "0";
        } else {
            isDiscount = "1";
        }
        intent.putExtra("flag", isDiscount);
        intent.putExtra("entity", orderInfo);
        startActivityForResult(intent, 2);
    }

    /**
     * 刷新登录状态
     */
    private void refreshLoginState(boolean makeRequest) {
        // The user is reloaded from shared preferences on each call, so a login finished in
        // LoginActivity is picked up. A user with an id hides the guest fields and shows the
        // formatted mobile; with makeRequest it also sends the first-order check, and pricing
        // waits for that reply. A guest sees the mobile and code fields and is priced at once with
        // isFirst unchanged.
        user = (User) SharedPrefs.getObject(this, "sp_data", "user");
        if (null != user && !TextUtils.isEmpty(user.getUserId())) {//已经登录过
            loginButton.setVisibility(View.GONE);
            tipText.setText(getResources().getString(R.string.login_tip));
            mobileLayout.setVisibility(View.GONE);
            checkCodeLayout.setVisibility(View.GONE);
            mobileText.setVisibility(View.VISIBLE);
            mobileText.setText(StringUtils.formatMobile(user.getMobile()));
            if (makeRequest) {
                ToastUtil.showLoading(OrderSubmitPopcornActivity.this);
                //确认是否是第一次购买
                ServerApi.checkFirstOrder("2", OrderSubmitPopcornActivity.class.getSimpleName(), user.getMobile(), merchant != null && !TextUtils.isEmpty(merchant.getMerId()) ? merchant.getMerId() : "", this);
            }
        } else {//没有登录过
            loginButton.setVisibility(View.VISIBLE);
            tipText.setText(getResources().getString(R.string.no_login_tip));
            mobileLayout.setVisibility(View.VISIBLE);
            checkCodeLayout.setVisibility(View.VISIBLE);
            mobileText.setVisibility(View.GONE);
            //未登录时直接刷新价格
            refreshPrice(addSubView.getNum());
        }
    }

    /**
     * 校验输入的用户名
     */
    private boolean checkUsername(String username) {
        // Returns false with a toast and focus on the mobile field when the text is empty or fails
        // StringUtils.isValidMobile; callers trim the text first.
        if (TextUtils.isEmpty(username)) {
            ToastUtil.showToast(this, R.string.login_username_empty);
            usernameEdit.requestFocus();
            return false;
        } else if (!StringUtils.isValidMobile(username)) {
            ToastUtil.showToast(this, R.string.login_username_error);
            usernameEdit.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * 开始倒计时
     */
    private void startCountdown() {
        // Each call builds a new PopcornCountdownTask bound to this activity and posts it to run
        // at once; the reference kept in countdownTask is the one onDestroy removes.
        countdownTask = new PopcornCountdownTask(this);
        handler.post(countdownTask);
    }

    /**
     * 校验输入的验证码
     */
    private boolean checkCode(String checkCode) {
        // Only emptiness is checked; a non-empty code also hides the soft keyboard before the
        // caller sends the login request.
        if (TextUtils.isEmpty(checkCode)) {
            ToastUtil.showToast(this, R.string.check_code_hint);
            checkCodeEdit.requestFocus();
            return false;
        }
        KeyboardUtils.hideKeyboard(this);
        return true;
    }

    /**
     * 提交订单
     */
    private void createOrderRequest() {
        // orderAmount is the cost price times the buy count, for example "250" and 4 items give
        // "1000", or "0" when no cost price is set. The "orderNum" intent extra is sent when
        // present and otherwise as an empty string. Expects user to be non-null. A failure while
        // building the JSON is only printed, and the fields already put are still submitted.
        JSONObject json = new JSONObject();
        try {
            json.put("merId", merchant.getMerId());
            if (null != merchant.getCostPrice() && !TextUtils.isEmpty(merchant.getCostPrice())) {
                long priceLong = Long.parseLong(merchant.getCostPrice());
                json.put("orderAmount", String.valueOf(PriceCalculator.multiply(priceLong, addSubView.getNum())));
            } else {
                json.put("orderAmount", "0");
            }
            json.put("customerId", user.getUserId());
            json.put("nickname", user.getNickName());
            json.put("contactPhone", user.getMobile());
            json.put("sourceType", "2");
            String strOrderNum = getIntent().getStringExtra("orderNum");
            json.put("orderNum", strOrderNum == null ? "" : strOrderNum);
            json.put("buyCount", String.valueOf(addSubView.getNum()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        ToastUtil.showLoadingDialog(OrderSubmitPopcornActivity.this, false, false);
        ServerApi.submitOrder(json.toString(), user.getUserId(), this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.merchant_order_submit_popcorn);
        initViews();
        refreshLoginState(true);
    }

    @Override
    protected void onDestroy() {
        // Removing the pending countdown keeps it from firing after the activity is gone; the null
        // checks cover a destroy before initViews ran or before any code was requested.
        if (null != handler && null != countdownTask) {
            handler.removeCallbacks(countdownTask);
        }
        super.onDestroy();
    }

    @Override
    public void dealData(String action, int error, String errorMsg, JSONObject json) {
        // Replies are told apart by the action string. "1" and "2" are the tags this class passes
        // to sendCheckCode and checkFirstOrder; the other two branches handle the login and
        // submit-order replies.
        super.dealData(action, error, errorMsg, json);
        if ("1".equals(action)) {//获取验证码
            checkCodeButton.setEnabled(true);
            if (error == 0) {
                // On success the loading indicator stays up, and the first-order check sent next
                // closes it in its own reply.
                ToastUtil.showToast(OrderSubmitPopcornActivity.this, R.string.common_send_success);
                //倒计时
                startCountdown();
                //此时未登录的情况下，确认是否是第一次购买
                String mobile = usernameEdit.getText().toString().trim();
                ServerApi.checkFirstOrder("2", OrderSubmitPopcornActivity.class.getSimpleName(), mobile, merchant != null && !TextUtils.isEmpty(merchant.getMerId()) ? merchant.getMerId() : "", this);
            } else if (1 == error) {
                ToastUtil.dismissLoading();
                ToastUtil.showToast(OrderSubmitPopcornActivity.this, R.string.common_send_fail);
            } else {
                ToastUtil.dismissLoading();
            }
        } else if ("2".equals(action)) {//确认是否是第一次操作，刷新页面商品价格及相关信息
            // Prices are refreshed whatever the outcome; after an error or a missing isFirst key,
            // isFirst keeps its previous value.
            ToastUtil.dismissLoading();
            if (error == 0) {
                if (json != null) {
                    try {
                        isFirst = json.getInt("isFirst");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            refreshPrice(addSubView.getNum());
        } else if ("0018".equals(action)) {//登录或注册
            ToastUtil.dismissLoading();
            if (error == 0) {
                // A reply without a user id counts as a failed registration, and no order is
                // submitted.
                User u = ServerApi.fromJson(json == null ? "" : json.toString(), User.class);
                if (null != u && !TextUtils.isEmpty(u.getUserId())) {
                    //缓存用户信息
                    UserUtils.saveUser(u);
                    // Passing false avoids a second first-order check, so the price shown before
                    // login is kept and the order is submitted right after.
                    refreshLoginState(false);
                    //提交订单
                    createOrderRequest();
                } else {
                    ToastUtil.showToast(OrderSubmitPopcornActivity.this, R.string.register_fail);
                }
            } else if (1 == error) {
                ToastUtil.showToastText(OrderSubmitPopcornActivity.this, errorMsg);
            }
        } else if ("0017".equals(action)) {//提交订单
            ToastUtil.dismissLoading();
            if (error == 0) {
                try {
                    // If a key is missing, getString throws, the exception is printed and the
                    // fields keep their earlier values; empty values then stop the flow with a
                    // failure toast.
                    orderId = json == null ? "" : json.getString("orderId");
                    orderNum = json == null ? "" : json.getString("orderNum");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(orderNum)) {
                    ToastUtil.showToast(OrderSubmitPopcornActivity.this, R.string.common_submit_fail);
                    return;
                }
                goToPay(orderId, orderNum);
            } else if (error == 2) {
                ToastUtil.showToastText(OrderSubmitPopcornActivity.this, errorMsg);
            } else {
                ToastUtil.showToast(OrderSubmitPopcornActivity.this, R.string.common_submit_fail);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 comes from the login button and reloads the login state with a
        // first-order check. Request code 2 comes from goToPay and finishes this screen with the
        // product type, or an empty string, as the "category" extra. Results other than RESULT_OK
        // are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                refreshLoginState(true);
            } else if (requestCode == 2) {
                Intent intent = new Intent();
                String category = merchant != null && !TextUtils.isEmpty(merchant.getProductType()) ? merchant.getProductType() : "";
                intent.putExtra("category", category);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_immediately_login:
                startActivityForResult(new Intent(this, LoginActivity.class), 1);
                break;
            case R.id.btn_get_check_code:
                String username = usernameEdit.getText().toString().trim();
                if (checkUsername(username)) {
                    checkCodeButton.setEnabled(false);
                    ToastUtil.showLoading(OrderSubmitPopcornActivity.this);
                    ServerApi.sendCheckCode("1", OrderSubmitPopcornActivity.class.getSimpleName(), 1, username, this);
                }
                break;
            case R.id.btn_submit_order:
                // Submitting needs a merchant with an id; otherwise the click does nothing.
                if (null == merchant || TextUtils.isEmpty(merchant.getMerId())) {
                    return;
                }
                // A signed-in user submits directly. A guest must pass the mobile and code checks,
                // and the login reply then submits the order.
                if (null != user && !TextUtils.isEmpty(user.getUserId())) {
                    createOrderRequest();
                } else {
                    username = usernameEdit.getText().toString().trim();
                    String checkCode = checkCodeEdit.getText().toString().trim();
                    if (checkUsername(username) && checkCode(checkCode)) {
                        ToastUtil.showLoading(OrderSubmitPopcornActivity.this);
                        ServerApi.loginWithCheckCode(username, checkCode, this);
                    }
                }
                break;
        }
    }
}
