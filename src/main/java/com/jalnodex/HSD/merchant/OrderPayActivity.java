/*
 * Payment screen for an order passed in as extra "entity". It shows the amount in either the
 * category layout or the popcorn layout and lets the user pick one of three methods, whose check
 * boxes act as a single choice. On confirm, Alipay asks the server (0019) for a parameter string
 * and hands it to PayRunnable on its own thread. WeChat asks the server (0020) for prepay fields
 * and sends a PayReq through the WeChat SDK. The hqb method opens OrderPayHqbActivity for a
 * result. A request-code-1 result opens PayResultActivity and finishes this screen.
 */
package com.jalnodex.HSD.merchant;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.base.BaseActivity;
import com.jalnodex.HSD.common.DialogUtils;
import com.jalnodex.HSD.common.PayManager;
import com.jalnodex.HSD.common.ServerApi;
import com.jalnodex.HSD.entity.Order;
import com.jalnodex.HSD.entity.PayResult;
import com.jalnodex.HSD.entity.WeiXinPay;
import com.jalnodex.HSD.util.JsonParser;
import com.jalnodex.HSD.util.StringUtils;
import com.jalnodex.HSD.util.ToastUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class OrderPayActivity extends BaseActivity{

	/**
	 * Messages sent to this handler are processed by OrderPayResultHandler, which is given this
	 * activity.
	 */
	Handler handler = new Handler(new OrderPayResultHandler(this));
	
	private Button titleButton;// 标题
	private Button backButton;// 返回按钮
	private LinearLayout categoryLayout;// 分类
	/**----品类---*/
	private TextView couponNameView;// 券名
	private TextView payTotalView;// 付款总额
	/**----爆米花---*/
	private LinearLayout popcornLayout;
	private TextView popcornNameView;// 爆米花名称
	private TextView countView;// 购买个数
	private TextView totalPriceView;// 总价
	/**---支付图标、文字信息---*/
	private RelativeLayout zhifubaoLayout;
	private RelativeLayout weixinLayout;
	private RelativeLayout hqbLayout;
	/**
	 * zhifubaoCheck, zhifubaoReady and environmentChecker are package-visible, so classes in this
	 * package can read and change them.
	 */
	CheckBox zhifubaoCheck;//支付宝选中状态
	private CheckBox weixinCheck;//微信选中状态
	private CheckBox hqbCheck;//合钱包选中状态
	private TextView hqbTipView;//合钱包提示
	private Button confirmButton;//付款按钮
	/**---支付相关---*/
	boolean zhifubaoReady;//支付宝准备就绪
	private boolean weixinReady;//微信支付准备就绪
	PayManager environmentChecker;//环境检查器
	private String flag;
	private IWXAPI wxApi;
	
	/**
	 * These are static, so they outlive the screen and are replaced each time an OrderPayActivity
	 * runs init.
	 */
	public static Order order;
	public static OrderPayActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.merchant_order_pay);
		init();
	}
	
	private void init(){
		
		instance = this;
		// This is null when the screen starts without the extra; the view setup below and
		// submitPay both check for that.
		order = (Order) getIntent().getSerializableExtra("entity");
		flag = getIntent().getStringExtra("flag");
		
		wxApi = WXAPIFactory.createWXAPI(this, null);  
        wxApi.registerApp("");
		
		// Shared PayManager bound to this activity. onDestroy calls notifyPayResult(-2) on it.
		environmentChecker = PayManager.getInstance();
        environmentChecker.init(this);
        
    	titleButton = (Button) findViewById(R.id.common_title_bar).findViewById(R.id.common_text_title);
		titleButton.setText(R.string.order_pay);
		
		backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		
		categoryLayout = (LinearLayout) findViewById(R.id.ll_cate);
		couponNameView = (TextView) findViewById(R.id.text_coupon_name);
		couponNameView.setText(order == null || TextUtils.isEmpty(order.getMerName())?"":order.getMerName());
		payTotalView = (TextView) findViewById(R.id.text_pay_total);
		payTotalView.setText(String.format("", getString(R.string.common_rmb),
				order == null?"0":StringUtils.formatMoney(String.valueOf(order.getPayment()))));
		/**----爆米花---*/
		popcornLayout = (LinearLayout) findViewById(R.id.ll_popcorn);
		popcornNameView = (TextView) findViewById(R.id.text_popcorn_name);
		popcornNameView.setText(order == null || TextUtils.isEmpty(order.getMerName())?"":order.getMerName());
		countView = (TextView) findViewById(R.id.text_count);
		countView.setText(String.format(getString(R.string.popcorn_total_count),
				order == null?0:order.getBuyCount()));
		totalPriceView = (TextView) findViewById(R.id.text_total_price);
		totalPriceView.setText(String.format("", order == null?"0":StringUtils.formatMoney(String.valueOf(order.getPayment())),
				getString(R.string.common_yuan)));
		/**---测试品类还是爆米花，品类-----*/
		if(order == null || order.getCategory() == null || TextUtils.isEmpty(order.getCategory()) ||
				"1".equals(order.getCategory())){
			categoryLayout.setVisibility(View.VISIBLE);
			popcornLayout.setVisibility(View.GONE);
		}else if(order != null && "2".equals(order.getCategory())){
			categoryLayout.setVisibility(View.GONE);
			popcornLayout.setVisibility(View.VISIBLE);
		}
		/**---支付图标、文字信息---*/
		zhifubaoLayout = (RelativeLayout) findViewById(R.id.rl_zhifubao);
		zhifubaoLayout.setOnClickListener(this);
		zhifubaoCheck = (CheckBox) findViewById(R.id.cb_zhifubao);
		weixinLayout = (RelativeLayout) findViewById(R.id.rl_weixin);
		weixinLayout.setOnClickListener(this);
		weixinCheck = (CheckBox) findViewById(R.id.cb_weixin);
		weixinCheck.setChecked(false);
		hqbLayout = (RelativeLayout) findViewById(R.id.rl_hqb);
		hqbLayout.setOnClickListener(this);
		hqbCheck = (CheckBox) findViewById(R.id.cb_hqb);
		// 默认选中支付宝
		zhifubaoLayout.performClick();
		
		hqbTipView = (TextView) findViewById(R.id.text_hqb_tip);
		hqbTipView.setOnClickListener(this);
		confirmButton = (Button) findViewById(R.id.btn_pay_confirm);
		confirmButton.setOnClickListener(this);
	}
	
	/**
	 * Copies the server's prepay fields one-to-one into the SDK request. packageValue comes from
	 * the "package" key, which dealData reads separately from the raw JSON.
	 */
	private void sendWeixinRequest(WeiXinPay response) {
		PayReq request = new PayReq();
		request.appId = response.getAppid();
		request.partnerId = response.getPartnerid();
		request.prepayId = response.getPrepayid();
		request.packageValue = response.getPackageName();
		request.nonceStr = response.getNoncestr();
		request.timeStamp = response.getTimestamp();
		request.sign = response.getSign();

		wxApi.sendReq(request);
	}
	
	/**
	 * 开始支付宝支付请求
	 */
	private void startPayRequest(String param){
		// Runs PayRunnable with this activity and the server's parameter string on a new thread,
		// off the UI thread.
		PayRunnable payRunnable = new PayRunnable(this, param);
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	
	/**----提交支付-----*/
	private void submitPay(){
		// Opened without an order, there is nothing to pay.
		if (order == null) {
			return;
		}
		// 如果选择了支付宝，并且支付宝准备就绪
		if (zhifubaoCheck.isChecked() && zhifubaoReady) {
			// The loading dialog stays up until dealData dismisses it when the server replies.
			ToastUtil.showLoading(this, false, false);
			ServerApi.requestAlipay(order.getOrderNum(), order.getMerName(), order.getMerName(), user.getUserId(), this);
		} else if (weixinCheck.isChecked() && weixinReady) {
			// 如果选择了微信支付，并且微信支付准备就绪
			ToastUtil.showLoading(this, false, false);
			ServerApi.requestWeixinPay(order.getOrderNum(), order.getMerName(), flag, user.getUserId(), this);
		} else if (hqbCheck.isChecked()) {
			// 如果选择合钱包支付
			Intent intent = new Intent(this, OrderPayHqbActivity.class);
			intent.putExtra("entity", order);
			startActivityForResult(intent, 1);
		} else {
			ToastUtil.showToast(this, R.string.no_checked);
		}
		// This analytics event is sent for every confirm with an order, including one that only
		// shows the no_checked toast.
		MobclickAgent.onEvent(this, "HSD_verify");
	}
	
	/**----检查支付宝支付环境-----*/
	private void checkEnvironment(){
		// Shows a non-cancelable loading dialog, then runs AccountCheckTask with this activity on
		// a new thread.
		ToastUtil.showLoading(mContext, getString(R.string.check_environment), false, false);
		AccountCheckTask accountCheckTask = new AccountCheckTask(this);
		Thread checkThread = new Thread(accountCheckTask);
		checkThread.start();
	}
	
	/**----检查微信支付环境-----*/
	private void checkWeixin(){
		// Sets weixinReady and the check box together. They are true only when WeChat is installed
		// and reports an API level at least the required value; otherwise the box is unchecked and
		// an error toast is shown.
		if (wxApi.isWXAppInstalled()) {// 微信是否安装
			if (wxApi.getWXAppSupportAPI() >= 570425345) {// 支付接口版本
				weixinReady = true;
				weixinCheck.setChecked(true);
			} else {
				weixinReady = false;
				weixinCheck.setChecked(false);
				ToastUtil.showToast(this, R.string.pay_weixin_error);
			}
		} else {
			weixinReady = false;
			weixinCheck.setChecked(false);
			ToastUtil.showToast(this, R.string.share_weixin_error);
		}
	}

	
	@SuppressWarnings("unused")
	@Override
	public void dealData(String interfaceName, int status, String message,JSONObject obj) {
		super.dealData(interfaceName, status, message, obj);
		
		// Every reply clears the loading dialog first, whichever interface it is for.
		ToastUtil.dismissLoading();
		
		if (interfaceName.equals("0019")) {
			// Status 0 with a body starts Alipay with the resultParam string, and status 1 shows
			// the server message. Any other status is silent.
			if (status == 0 && obj != null) {
				try {
					String orderInfo = obj.getString("resultParam");
					startPayRequest(orderInfo);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (status == 1) {
				ToastUtil.showToast(this, message);
			}
		} else if (interfaceName.equals("0020")) {
			// An absent body is parsed from an empty string. Success is judged by resultCode "00"
			// in the body, not by status.
			WeiXinPay pr = JsonParser.getInstance().fromJson(
					obj == null ? "" : obj.toString(), WeiXinPay.class);
			if (pr != null && "00".equals(pr.getResultCode())) {
				if (obj != null) {
					try {
						pr.setPackageName(obj.getString("package"));
						// With flag "1", the reply's orderNum overwrites the order's number.
						if ("1".equals(flag)) {
							order.setOrderNum(obj.getString("orderNum"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				sendWeixinRequest(pr);
			} else if (status == 1) {
				ToastUtil.showToast(this, message);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the hqb screen is started here with request code 1. Its PayResult is forwarded with
		// the order to the result screen, and RESULT_OK goes back to this screen's caller.
		if(resultCode == RESULT_OK && requestCode == 1){
			PayResult payResult = (PayResult) data.getSerializableExtra("payResult");
			
			Intent intent = new Intent(OrderPayActivity.this,PayResultActivity.class);
			intent.putExtra("order", order);
			intent.putExtra("payResult", payResult);
			startActivity(intent);
			setResult(RESULT_OK);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@SuppressWarnings("unused")
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.rl_zhifubao:
			// Each method row checks its own box and unchecks the other two, so at most one method
			// is selected.
			zhifubaoCheck.setChecked(true);
			weixinCheck.setChecked(false);
			hqbCheck.setChecked(false);
			checkEnvironment();
			break;
		case R.id.rl_weixin:
			zhifubaoCheck.setChecked(false);
			weixinCheck.setChecked(true);
			hqbCheck.setChecked(false);
			checkWeixin();
			break;
		case R.id.rl_hqb:
			zhifubaoCheck.setChecked(false);
			weixinCheck.setChecked(false);
			hqbCheck.setChecked(true);
			break;
		case R.id.text_hqb_tip:
			DialogUtils.showMessage(this, getString(R.string.pay_hqb_tip_title), "合钱包就是合钱包", new OrderPayClickListener(this));
			break;
		case R.id.btn_pay_confirm:
			submitPay();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Sends -2 to the shared PayManager before the base class tears down.
		if(environmentChecker != null)
			environmentChecker.notifyPayResult(-2);
		super.onDestroy();
	}
	
}
