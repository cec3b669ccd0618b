/*
 * Runs the order form for one merchant: the user types a spend amount, sees the discounted and
 * payable totals, may add a no-discount portion and a coupon, logs in by mobile check code if
 * needed, submits the order and opens payment. Text watchers and clicks feed updatePrices, which
 * rewrites the shared fields expendPrice, noDiscountAmount and payAmount that validateAmount,
 * submitOrder and goToPay later read. Tapping submit runs validateAmount, then either submitOrder
 * directly or a check-code login whose "0018" reply in dealData calls submitOrder. The "0017"
 * reply leads to goToPay. Request codes tie the screens together: 1 for login, 2 for the coupon
 * picker and 3 for payment, whose OK result finishes this activity.
 */
package com.jalnodex.HSD.merchant;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.base.BaseActivity;
import com.jalnodex.HSD.common.ServerApi;
import com.jalnodex.HSD.entity.Merchant;
import com.jalnodex.HSD.entity.Order;
import com.jalnodex.HSD.entity.SpecialDiscountList;
import com.jalnodex.HSD.entity.User;
import com.jalnodex.HSD.more.WebViewActivity;
import com.jalnodex.HSD.my.LoginActivity;
import com.jalnodex.HSD.my.SpecialDiscountActivity;
import com.jalnodex.HSD.util.ConfigCache;
import com.jalnodex.HSD.util.DensityUtil;
import com.jalnodex.HSD.util.KeyboardUtils;
import com.jalnodex.HSD.util.PriceCalculator;
import com.jalnodex.HSD.util.SharedPrefs;
import com.jalnodex.HSD.util.StringUtils;
import com.jalnodex.HSD.util.ToastUtil;
import com.jalnodex.HSD.util.UserUtils;
import com.jalnodex.HSD.widget.EditTextWithDel;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class OrderSubmitActivity extends BaseActivity {

    /**
     * Created in initViews and used only to post the countdown task; onDestroy removes that task
     * from it.
     */
    Handler handler;
    private Runnable countdownRunnable;

    /**
     * Package-private, like handler, expendPriceEdit, noDiscountAmountEdit and getCheckCodeButton,
     * so the watcher and countdown classes of this package, which are given this activity, can
     * reach them.
     */
    int countdownSeconds = 60;

    private Button titleButton;
    private Button backButton;
    EditText expendPriceEdit;
    private LinearLayout noDiscountTipLayout;
    private Button noDiscountButton;
    private ImageButton helpButton;
    private LinearLayout noDiscountLayout;
    private View dividerView;
    EditText noDiscountAmountEdit;
    private TextView discountText;
    private LinearLayout discountPriceLayout;
    private TextView discountPriceText;
    private LinearLayout specialDiscountLayout;
    private TextView specialDiscountPriceText;
    private TextView payPriceText;
    private TextView tipText;
    private Button loginButton;
    Button getCheckCodeButton;
    private Button submitButton;
    private TextView mobileText;
    private TextView refundTipText;

    private FrameLayout mobileLayout;
    private EditTextWithDel usernameEdit;
    private FrameLayout checkCodeLayout;
    private EditTextWithDel checkCodeEdit;

    /**
     * expendPrice and noDiscountAmount hold the values produced by StringUtils.toCents, and
     * payAmount is derived from them; all three are recomputed only by updatePrices.
     */
    private long expendPrice;
    private long noDiscountAmount;
    private long payAmount;
    /**
     * Null means no coupon. It is set by a resumed order or by the coupon picker, and cleared when
     * the spend falls below the coupon's limit or the picker returns none.
     */
    private SpecialDiscountList.SpecialDiscount specialDiscount;
    private Merchant merchant;
    /**
     * Filled from the "0017" reply; they start empty so a reply missing either key is treated as a
     * failure.
     */
    private String orderId = "";
    private String orderNum = "";

    /**
     * The merchant comes from the "entity" extra and may be null, so each use here is guarded;
     * goToPay is the only unguarded use and is reached only after validateAmount has returned
     * true, which needs a merchant.
     */
    private void initViews() {
        merchant = (Merchant) getIntent().getSerializableExtra("entity");
        
        handler = new Handler();
        
        View titleLayout = findViewById(R.id.common_title_bar);
        titleButton = (Button) titleLayout.findViewById(R.id.common_text_title);
        titleButton.setText(merchant != null && !TextUtils.isEmpty(merchant.getMerName()) ? merchant.getMerName() : "");
        backButton = (Button) findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);

        expendPriceEdit = (EditText) findViewById(R.id.edit_expend_price);
        expendPriceEdit.addTextChangedListener(new ExpendPriceWatcher(this));

        noDiscountTipLayout = (LinearLayout) findViewById(R.id.ll_no_discount_amount_tip);
        noDiscountButton = (Button) findViewById(R.id.btn_no_discount_amount);
        noDiscountButton.setOnClickListener(this);
        helpButton = (ImageButton) findViewById(R.id.btn_help);
        DensityUtil.adjustView(helpButton);
        helpButton.setOnClickListener(this);
        noDiscountLayout = (LinearLayout) findViewById(R.id.ll_no_discount_amount);
        dividerView = findViewById(R.id.view_divider);
        noDiscountAmountEdit = (EditText) findViewById(R.id.edit_no_discount_amount);
        noDiscountAmountEdit.addTextChangedListener(new NoDiscountAmountWatcher(this));
        // When isNodisc is 1 only the tip row and its toggle appear; the input stays hidden until
        // the toggle is tapped. Otherwise all three stay hidden, so updatePrices keeps
        // noDiscountAmount at 0.
        if (merchant != null && merchant.getIsNodisc() == 1) {
            noDiscountTipLayout.setVisibility(View.VISIBLE);
            noDiscountLayout.setVisibility(View.GONE);
            dividerView.setVisibility(View.VISIBLE);
        } else {
            noDiscountTipLayout.setVisibility(View.GONE);
            noDiscountLayout.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        }

        discountText = (TextView) findViewById(R.id.text_discount);
        discountText.setText(merchant == null ? "" : StringUtils.formatDiscount(merchant.getDiscount()) + "");
        discountPriceLayout = (LinearLayout) findViewById(R.id.ll_discount_price);
        discountPriceText = (TextView) findViewById(R.id.text_discount_price);
        specialDiscountLayout = (LinearLayout) findViewById(R.id.ll_special_discount);
        specialDiscountLayout.setOnClickListener(this);
        specialDiscountPriceText = (TextView) findViewById(R.id.text_special_discount_price);
        payPriceText = (TextView) findViewById(R.id.text_pay_price);
        tipText = (TextView) findViewById(R.id.text_tip);
        loginButton = (Button) findViewById(R.id.btn_immediately_login);
        loginButton.setOnClickListener(this);
        getCheckCodeButton = (Button) findViewById(R.id.btn_get_check_code);
        getCheckCodeButton.setOnClickListener(this);
        mobileLayout = (FrameLayout) findViewById(R.id.fl_mobile);
        usernameEdit = (EditTextWithDel) findViewById(R.id.edit_username);
        usernameEdit.addTextChangedListener(new SubmitCodeWatcher(this));
        checkCodeLayout = (FrameLayout) findViewById(R.id.fl_check_code);
        checkCodeEdit = (EditTextWithDel) findViewById(R.id.edit_check_code);
        mobileText = (TextView) findViewById(R.id.text_mobile);
        submitButton = (Button) findViewById(R.id.btn_submit_order);
        submitButton.setOnClickListener(this);
        refundTipText = (TextView) findViewById(R.id.tv_refund_tip);
        // The refund tip is filled with the cached "order_expire_time" config value.
        refundTipText.setText(String.format(getString(R.string.refund_tip), ConfigCache.getValue(this, "order_expire_time")));
        // A resumed order shows its amount and keeps its coupon as if picked; the coupon's value
        // is what the order's discounted amount less its payment leaves.
        if (merchant != null && !TextUtils.isEmpty(getIntent().getStringExtra("orderNum"))) {
            // A coupon id of "0" means the resumed order had no coupon; any other value must parse
            // as an int or Integer.parseInt throws.
            if (!"0".equals(merchant.getCouponId())) {
                specialDiscount = new SpecialDiscountList().new SpecialDiscount();
                specialDiscount.setCardBodyId(Integer.parseInt(merchant.getCouponId()));
                specialDiscount.setSalesName(merchant.getCouponName());
                // For example, a discount of 0.9, a spend of 10000 and a payment of 8500 give 9000
                // minus 8500, so a coupon amount of 500.
                specialDiscount.setAmount((int) PriceCalculator.subtract(PriceCalculator.multiply(merchant.getDiscount(), merchant.getExpendPrice()), merchant.getPayAmount()));
                specialDiscountPriceText.setText(merchant.getCouponName());
            }
            // setText fires the text watchers added above, so this runs last, after
            // specialDiscount is set, and the prices are computed with the coupon included.
            expendPriceEdit.setText(StringUtils.formatPrice(String.valueOf(merchant.getExpendPrice())));
        }
    }

    /**
     * Worked example with a spend of 10000, a no-discount amount of 2000, a discount of 0.8 and a
     * coupon of 500: the saving shown is 0.2 × 8000 = 1600, the discounted part is 0.8 × 8000 =
     * 6400, the coupon brings it to 5900, and adding the no-discount 2000 gives a payAmount of
     * 7900. An empty amount or a null merchant zeroes every field and drops the price from the
     * button.
     */
    final void updatePrices(String expendPrice, String noDiscountAmount) {
        if (merchant == null || TextUtils.isEmpty(expendPrice)) {
            this.expendPrice = 0;
            this.noDiscountAmount = 0;
            payAmount = 0;
            discountPriceText.setText("0");
            discountPriceLayout.setVisibility(View.GONE);
            payPriceText.setText("0");
            submitButton.setText(StringUtils.buildSizedText(getString(R.string.order_submit), "", (int) getResources().getDimension(R.dimen.title_size), -1, false));
        } else {
            this.expendPrice = StringUtils.toCents(Long.parseLong(StringUtils.normalizeAmount(this, expendPrice)));
            // The no-discount input counts only while it is visible, so hiding it drops the amount
            // from the price without clearing its text.
            if (noDiscountLayout.getVisibility() == View.VISIBLE) {
                this.noDiscountAmount = StringUtils.toCents(Long.parseLong(StringUtils.normalizeAmount(this, noDiscountAmount)));
            } else {
                this.noDiscountAmount = 0;
            }

            // When the no-discount part is larger than the spend, nothing is discounted and only
            // the coupon and the no-discount amount decide the total.
            if (this.noDiscountAmount > this.expendPrice) {
                discountPriceText.setText("0");
                payAmount = 0;
            } else {
                discountPriceText.setText(StringUtils.formatPrice(PriceCalculator.multiply(PriceCalculator.difference(1.0, merchant.getDiscount()), PriceCalculator.subtract(this.expendPrice, this.noDiscountAmount)) + ""));
                payAmount = PriceCalculator.multiply(merchant.getDiscount(), PriceCalculator.subtract(this.expendPrice, this.noDiscountAmount));
            }
            if (specialDiscount != null) {
                payAmount = PriceCalculator.subtract(payAmount, specialDiscount.getAmount());
                // A coupon worth as much as the discounted part or more still leaves 1 to pay on
                // that part, so the total never falls to zero.
                if (payAmount <= 0) {
                    payAmount = 1;
                }
            }
            // The no-discount part is added back only after the coupon is taken off, so the coupon
            // never reduces it.
            payAmount = PriceCalculator.add(payAmount, this.noDiscountAmount);
            discountPriceLayout.setVisibility(View.VISIBLE);
            payPriceText.setText(StringUtils.formatPrice(payAmount + ""));
            // The submit button shows the payable amount beside its label, with the price in a
            // second text size.
            submitButton.setText(StringUtils.buildSizedText(getString(R.string.order_submit), String.format(" %s%s", getString(R.string.common_rmb), StringUtils.formatPrice(payAmount + "")), (int) getResources().getDimension(R.dimen.title_size), (int) getResources().getDimension(R.dimen.top_title_size), false));
        }
    }

    /**
     * Returns false and moves focus to the mobile field when the text is empty or fails
     * StringUtils.isMobile; the two cases show different messages.
     */
    private boolean checkUsername(String username) {
        if (TextUtils.isEmpty(username)) {
            ToastUtil.show(this, R.string.login_username_empty);
            usernameEdit.requestFocus();
            return false;
        } else if (!StringUtils.isMobile(username)) {
            ToastUtil.show(this, R.string.login_username_error);
            usernameEdit.requestFocus();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Reloads the inherited user field from SharedPrefs ("sp_data", "user"). A user with an id
     * hides the mobile and check-code inputs and shows the masked mobile; otherwise the login
     * button and both inputs appear. It runs on create, after the login screen returns OK and
     * after a check-code login succeeds.
     */
    private void refreshLoginState() {
        user = (User) SharedPrefs.readObject(this, "sp_data", "user");
        if (user != null && !TextUtils.isEmpty(user.getUserId())) {
            loginButton.setVisibility(View.GONE);
            tipText.setText(getResources().getString(R.string.login_tip));
            mobileLayout.setVisibility(View.GONE);
            checkCodeLayout.setVisibility(View.GONE);
            mobileText.setVisibility(View.VISIBLE);
            mobileText.setText(StringUtils.maskMobile(user.getMobile()));
        } else {
            loginButton.setVisibility(View.VISIBLE);
            tipText.setText(getResources().getString(R.string.no_login_tip));
            mobileLayout.setVisibility(View.VISIBLE);
            checkCodeLayout.setVisibility(View.VISIBLE);
            mobileText.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the Order for the payment screen from the current fields. payAmount and expendPrice
     * are longs passed through their decimal strings to Integer.parseInt, which throws
     * NumberFormatException for values beyond the int range.
     */
    private void goToPay(String orderId, String orderNum) {
        MobclickAgent.onEvent(this, "HSD_submit_order");
        Intent intent = new Intent(this, OrderPayActivity.class);
        Order order = new Order();
        order.setOrderId(TextUtils.isEmpty(orderId) ? 0 : Integer.valueOf(orderId));
        order.setPayment(Integer.parseInt(payAmount + ""));
        order.setMerName(merchant.getMerName());
        order.setMerId(TextUtils.isEmpty(merchant.getMerId()) ? 0 : Integer.parseInt(merchant.getMerId()));
        order.setZone(merchant.getArea());
        order.setType(merchant.getMerType());
        order.setMerTag(TextUtils.isEmpty(merchant.getMerClassifyId()) ? 0 : Integer.valueOf(merchant.getMerClassifyId()));
        order.setAmount(Integer.parseInt(expendPrice + ""));
        order.setOrderNum(orderNum);
        order.setCategory(merchant.getProductType());
        // The flag is "0" when the merchant has no earlier pay amount or payAmount still equals
        // it, and "1" when a resumed order's payment has changed.
        intent.putExtra("flag", merchant == null || merchant.getPayAmount() == 0 || merchant.getPayAmount() == payAmount ? "0" : "1");
        intent.putExtra("entity", order);
        // Request code 3: an OK result from payment finishes this screen in onActivityResult.
        startActivityForResult(intent, 3);
    }

    /**
     * Only emptiness is checked; the code itself is verified by the login call. On success the
     * keyboard is hidden before the request starts.
     */
    private boolean checkCode(String checkCode) {
        if (TextUtils.isEmpty(checkCode)) {
            ToastUtil.show(this, R.string.check_code_hint);
            checkCodeEdit.requestFocus();
            return false;
        } else {
            KeyboardUtils.hideKeyboard(this);
            return true;
        }
    }

    /**
     * Each call posts a new task to run at once; the field keeps only the latest one, and that is
     * the one onDestroy removes.
     */
    private void startCountdown() {
        countdownRunnable = new SubmitCountdownTask(this);
        handler.post(countdownRunnable);
    }

    /**
     * The checks run in order and the first failure returns false. The empty check reads the edit
     * text, while the later ones use the fields from the last updatePrices. merchant.getAmount()
     * must parse as a long or Long.parseLong throws.
     */
    private boolean validateAmount() {
        if (merchant == null) {
            return false;
        }
        if (TextUtils.isEmpty(expendPriceEdit.getText().toString())) {
            ToastUtil.show(this, R.string.amount_payment_empty);
            expendPriceEdit.requestFocus();
            return false;
        } else if (expendPrice < 500) {
            ToastUtil.show(this, R.string.amount_payment_too_small);
            expendPriceEdit.requestFocus();
            return false;
        } else if (Long.parseLong(merchant.getAmount()) < expendPrice) {
            ToastUtil.show(this, R.string.amount_payment_error);
            expendPriceEdit.requestFocus();
            return false;
        } else if (noDiscountLayout.getVisibility() == View.VISIBLE && noDiscountAmount >= expendPrice) {
            ToastUtil.show(this, R.string.amount_payment_no_above);
            noDiscountAmountEdit.requestFocus();
            return false;
        } else if (specialDiscount != null && expendPrice < specialDiscount.getLimitAmount()) {
            ToastUtil.show(this, String.format(getString(R.string.special_discount_error), StringUtils.formatPrice("" + specialDiscount.getLimitAmount())));
            specialDiscountPriceText.setText("0");
            specialDiscount = null;
            updatePrices(expendPriceEdit.getText().toString(), noDiscountAmountEdit.getText().toString());
            return false;
        } else {
            KeyboardUtils.hideKeyboard(this);
            return true;
        }
    }

    /**
     * Requires a non-null user with an id; callers reach it only when already logged in or right
     * after a check-code login. Amounts go as strings, yhjCode only with a coupon, and orderNum
     * only when resuming an order. A failing put is printed and the JSON built so far is still
     * sent.
     */
    private void submitOrder() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("merId", merchant.getMerId());
            jsonObj.put("orderAmount", String.valueOf(expendPrice));
            if (specialDiscount != null) {
                jsonObj.put("yhjCode", String.valueOf(specialDiscount.getCardBodyId()));
            }
            jsonObj.put("customerId", user.getUserId());
            jsonObj.put("nickname", user.getNickName());
            jsonObj.put("contactPhone", user.getMobile());
            jsonObj.put("sourceType", "2");
            if (!TextUtils.isEmpty(getIntent().getStringExtra("orderNum"))) {
                jsonObj.put("orderNum", getIntent().getStringExtra("orderNum"));
            }
            jsonObj.put("noDiscountAmount", String.valueOf(noDiscountAmount));
        } catch (Exception e) {
            e.printStackTrace();
        }
        ToastUtil.showLoading(this, false, false);
        // The reply comes back through dealData, whose "0017" branch reads orderId and orderNum
        // and opens payment.
        ServerApi.submitOrder(jsonObj.toString(), user.getUserId(), this);
    }

    /**
     * Request code 1: an OK result makes onActivityResult call refreshLoginState.
     */
    private void openLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivityForResult(intent, 1);
    }

    /**
     * Replies are dispatched on type. Each branch dismisses the loading dialog, and codes that no
     * branch names are ignored.
     */
    @Override
    public void dealData(String type, int code, String msg, JSONObject jsonData) {
        super.dealData(type, code, msg, jsonData);
        if (type.equals("1")) { // 获取验证码
            // The button is enabled again whatever the result, but the countdown starts only on
            // code 0.
            getCheckCodeButton.setEnabled(true);
            ToastUtil.dismissLoading();
            if (code == 0) {
                ToastUtil.show(this, R.string.common_send_success);
                startCountdown();
            } else if (1 == code) {
                ToastUtil.show(this, R.string.common_send_fail);
            }
        } else if (type.equals("0018")) { // 登录
            ToastUtil.dismissLoading();
            if (code == 0) {
                // This local user shadows the field. submitOrder reads the field, which
                // refreshLoginState reloads from SharedPrefs just before, so one tap both logs in
                // and submits.
                User user = ServerApi.parseObject(jsonData == null ? "" : jsonData.toString(), User.class);
                if (user != null && !TextUtils.isEmpty(user.getUserId())) {
                    UserUtils.saveUser(user);
                    refreshLoginState();
                    submitOrder();
                } else {
                    ToastUtil.show(this, R.string.register_fail);
                }
            } else if (1 == code) {
                ToastUtil.show(this, msg);
            }
        } else if (type.equals("0017")) { // 提交订单
            ToastUtil.dismissLoading();
            if (code == 0) {
                try {
                    // If either key is missing, getString throws and the catch leaves that field
                    // as it was, so the check below fails unless an earlier reply had filled it.
                    orderId = jsonData == null ? "" : jsonData.getString("orderId");
                    orderNum = jsonData == null ? "" : jsonData.getString("orderNum");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(orderId) && !TextUtils.isEmpty(orderNum)) {
                    goToPay(orderId, orderNum);
                } else {
                    ToastUtil.show(this, R.string.common_submit_fail);
                }
            } else if (code == 2) {
                ToastUtil.show(this, msg);
            } else {
                ToastUtil.show(this, R.string.common_submit_fail);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored, so a cancelled coupon pick keeps the current
        // coupon.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                refreshLoginState();
            } else if (requestCode == 2) {
                // The picker may return no entity, which clears the coupon; the price text shows
                // "0" both then and for a zero-amount coupon.
                specialDiscount = (SpecialDiscountList.SpecialDiscount) data.getSerializableExtra("entity");
                specialDiscountPriceText.setText(specialDiscount != null && specialDiscount.getAmount() != 0 ? StringUtils.formatPrice("" + specialDiscount.getAmount()) : "0");
                updatePrices(expendPriceEdit.getText().toString(), noDiscountAmountEdit.getText().toString());
            } else if (requestCode == 3) {
                // After payment the merchant's product type, or an empty string, is returned to
                // the caller as "category".
                Intent intent = new Intent();
                intent.putExtra("category", merchant != null && !TextUtils.isEmpty(merchant.getProductType()) ? merchant.getProductType() : "");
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
            case R.id.btn_no_discount_amount:
                // The toggle flips the input's visibility and the check icon, then recomputes the
                // prices, since updatePrices reads that visibility.
                if (noDiscountLayout.getVisibility() == View.VISIBLE) {
                    noDiscountLayout.setVisibility(View.GONE);
                    noDiscountButton.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.order_check_normal, 0, 0, 0);
                } else {
                    noDiscountLayout.setVisibility(View.VISIBLE);
                    noDiscountButton.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.order_check_focus, 0, 0, 0);
                }
                updatePrices(expendPriceEdit.getText().toString(), noDiscountAmountEdit.getText().toString());
                break;
            case R.id.btn_help:
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", ServerApi.getHelpUrl());
                startActivity(intent);
                break;
            case R.id.ll_special_discount:
                // Choosing a coupon needs a logged-in user; otherwise it opens login. The picker
                // gets the current expendPrice and merchant id and replies with request code 2.
                if (user == null || TextUtils.isEmpty(user.getUserId())) {
                    openLogin();
                } else if (merchant != null && !TextUtils.isEmpty(merchant.getMerId())) {
                    Intent intent2 = new Intent(this, SpecialDiscountActivity.class);
                    intent2.putExtra("type", 0);
                    intent2.putExtra("expendPrice", expendPrice);
                    intent2.putExtra("merId", merchant.getMerId());
                    startActivityForResult(intent2, 2);
                }
                break;
            case R.id.btn_immediately_login:
                openLogin();
                break;
            case R.id.btn_get_check_code:
                String username = usernameEdit.getText().toString().trim();
                if (checkUsername(username)) {
                    // The button stays disabled until the "1" reply arrives in dealData, so a
                    // second tap cannot send another request.
                    getCheckCodeButton.setEnabled(false);
                    ToastUtil.showLoading(this);
                    ServerApi.sendCheckCode("1", OrderSubmitActivity.class.getSimpleName(), 1, username, this);
                }
                break;
            case R.id.btn_submit_order:
                // Amounts are validated before any login, so a logged-out user with a bad amount
                // is never sent a login request; the login path submits in dealData once it
                // succeeds.
                if (validateAmount()) {
                    if (user == null || TextUtils.isEmpty(user.getUserId())) {
                        String usernameStr = usernameEdit.getText().toString().trim();
                        String checkCodeStr = checkCodeEdit.getText().toString().trim();
                        if (checkUsername(usernameStr) && checkCode(checkCodeStr)) {
                            ToastUtil.showLoading(this);
                            ServerApi.loginWithCheckCode(usernameStr, checkCodeStr, this);
                        }
                    } else {
                        submitOrder();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * setContentView must come first because initViews looks up the views, and refreshLoginState
     * then relies on the views initViews found.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.merchant_order_submit);
        initViews();
        refreshLoginState();
    }

    /**
     * Removes any pending countdown task so it does not run on this activity after it is gone.
     */
    @Override
    protected void onDestroy() {
        if (handler != null && countdownRunnable != null) {
            handler.removeCallbacks(countdownRunnable);
        }
        super.onDestroy();
    }
}
