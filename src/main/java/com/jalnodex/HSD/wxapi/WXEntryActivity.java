/*
 * Share screen with buttons for WeChat friends, WeChat Moments, QQ and Weibo, which sends a sales
 * card or merchant link to the chosen channel. initShare, run from onCreate, sets up the three
 * SDKs and reads the share type, card and merchant from the launching intent. It then hides any
 * button whose channel is not listed for that type. A click sets shareWay and calls doShare, which
 * builds the link either directly or, for internal promotion, after a server request answered
 * through the NetCallBack methods; dispatchShare then routes by shareWay. WeChat, Weibo and QQ
 * results arrive through their SDK callbacks, and those callbacks toast and close.
 */
package com.jalnodex.HSD.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.common.OrderConstants;
import com.jalnodex.HSD.common.ServerApi;
import com.jalnodex.HSD.entity.BaseEntity;
import com.jalnodex.HSD.entity.Merchant;
import com.jalnodex.HSD.entity.SalesCard;
import com.jalnodex.HSD.callback.NetCallBack;
import com.jalnodex.HSD.util.EncryptUtils;
import com.jalnodex.HSD.util.JsonParser;
import com.jalnodex.HSD.util.SharedPrefs;
import com.jalnodex.HSD.util.StringUtils;
import com.jalnodex.HSD.util.ToastUtil;
import com.jalnodex.HSD.util.UrlParams;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;

import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler, NetCallBack,
		IWeiboHandler.Response {
	IWXAPI wxApi;
	Merchant merchant;
	/**
	 * Holds the merchant type followed by a full-width comma, or an empty string when the type is
	 * null, empty or "-". It is inserted into the merchant share text.
	 */
	String merchantDesc = "";
	/**
	 * 1 shares a sales card link with encrypted order parameters, and 2 shares the card's plain
	 * URL for a merchant. It is read from the intent with a default of 0, which makes doShare do
	 * nothing unless the internal flag is set.
	 */
	int shareType;
	/**
	 * 1 is WeChat friends, 2 WeChat Moments, 3 QQ and 4 Weibo, as set by the click listeners. The
	 * value is 0 until a button is clicked, and dispatchShare ignores 0.
	 */
	int shareWay = 0;
	/**
	 * 防重复（内部推广分享）
	 */
	boolean shareReady = true;
	IWeiboShareAPI weiboShareApi;
	private Tencent tencentApi;
	private IUiListener qqListener = new QqShareListener(this);

	private SalesCard salesCard;
	private FrameLayout shareLayout;
	private Button weixinFriendsButton;
	private Button circleFriendsButton;
	private Button qqFriendsButton;
	private Button sinaWeiboButton;

	/**
	 * Appends the current time in milliseconds to the text, or returns the time alone for null.
	 * For example, "webpage" becomes "webpage" followed by the millisecond count.
	 */
	String appendTimestamp(String transaction) {
		if (null == transaction) {
			return String.valueOf(System.currentTimeMillis());
		} else {
			return transaction + System.currentTimeMillis();
		}
	}

	/**
	 * 分享
	 */
	final void doShare() {
		// The internalPer extra picks the internal promotion path, which needs a server round trip
		// before any link exists.
		if (!getIntent().getBooleanExtra("internalPer", false)) {
			if (shareType == 1) {
				// 重新加密配置
				try {
					// The order id defaults to 0 when the extra is absent. It is encrypted
					// together with the share way, user id, card rule id and key, then URL-encoded
					// into the params query value.
					int orderId = getIntent().getIntExtra("orderId", 0);

					JSONObject params = new JSONObject();
					params.put("orderId", orderId);
					params.put("shareWay", String.valueOf(shareWay));
					params.put("customerId", getIntent().getStringExtra("userId"));
					params.put("ruleId", salesCard.getRuleId());
					params.put("key", getIntent().getStringExtra("key"));
					String paramsString = params.toString();// 获取参数
					String encryptedParams;// 加密后的参数

					encryptedParams = EncryptUtils.encrypt(paramsString);
					String url = String.format("%s?params=%s",
							salesCard.getUrl(),
							UrlParams.encode(encryptedParams));

					dispatchShare(salesCard, url);

				} catch (Exception e) {
					// A JSON or encryption failure is only printed, so the tap shares nothing and
					// the screen stays open.
					e.printStackTrace();
				}
			} else if (shareType == 2) {// 商户分享
				dispatchShare(salesCard, salesCard.getUrl());
			}
		} else {// 内部推广分享
			// Ignores repeated taps while the internal request is pending. Its answer sets this back
			// to true.
			if (shareReady) {
				// The answer arrives through setAsyncJsonCallBack, setNetWorkErrorCode or
				// setTimeoutError, and each of these ends in shareAfterCallback.
				shareReady = false;
				// 内部推广分享
				ServerApi.internalShare(getIntent().getStringExtra("userId"),
						String.valueOf(shareWay), salesCard.getRuleId(), this);
			}
		}
	}

	/**
	 * 分享控制
	 * 
	 */
	private void shareAfterCallback(String apiCode, int status, String message,
			JSONObject jo) {
		// The flag is reset first, so a failed or non-zero answer still lets the user tap again.
		shareReady = true;
		if (status == 0) {

			try {
				// Internal shares carry the order id as the string "-1" plus the server's headId,
				// unlike the integer order id of a normal share. A missing headId is caught below
				// and shares nothing.
				String orderId = "-1";

				JSONObject params = new JSONObject();
				params.put("headId", jo.getString("headId"));
				params.put("customerId", getIntent().getStringExtra("userId"));
				params.put("orderId", orderId);
				params.put("ruleId", salesCard.getRuleId());
				params.put("key", getIntent().getStringExtra("key"));
				params.put("shareWay", String.valueOf(shareWay));
				String paramsString = params.toString();// 获取参数
				String encryptedParams;// 加密后的参数
				String shareUrl;// 加密后的参数请求URL

				encryptedParams = EncryptUtils.encrypt(paramsString);
				shareUrl = String.format("%s?params=%s", salesCard.getUrl(),
						UrlParams.encode(encryptedParams));

				dispatchShare(salesCard, shareUrl);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void initShare(Bundle savedInstanceState) {
		// 初始化微信分享
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
		// Lets the WeChat SDK deliver any result carried by the launching intent to onResp.
		wxApi.handleIntent(getIntent(), this);

		// 初始化QQ分享
		tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());

		// 初始化微博分享
		weiboShareApi = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		weiboShareApi.registerApp();

		// Weibo results on the launching intent are handled here only when the activity is
		// recreated from saved state; other results arrive through onNewIntent.
		if (savedInstanceState != null) {
			weiboShareApi.handleWeiboResponse(getIntent(), this);
		}

		shareType = getIntent().getIntExtra("shareType", 0);
		salesCard = (SalesCard) getIntent().getSerializableExtra(
				"salesCard");
		// 优化，获取配置文件的分享控制
		SalesCard sc = (SalesCard) SharedPrefs.readObject(
				WXEntryActivity.this, "sp_config", "shareChannels");
		// Channel lists saved under sp_config replace those in the intent's card, but only when
		// both exist.
		if (null != sc && null != salesCard) {
			salesCard.setRedChannels(sc.getRedChannels());
			salesCard.setMerChannels(sc.getMerChannels());
		}
		merchant = (Merchant) getIntent().getSerializableExtra("merchant");

		// For example, type "Food" gives "Food，", while "-" or an empty type gives an empty
		// string.
		if (merchant != null && merchant.getMerType() != null
				&& !TextUtils.isEmpty(merchant.getMerType())
				&& !"-".equals(merchant.getMerType())) {
			merchantDesc = String.format("%s，", merchant.getMerType());
		} else {
			merchantDesc = "";
		}

		shareLayout = (FrameLayout) findViewById(R.id.fl_share);
		shareLayout.setOnClickListener(new FinishClickListener(this));
		weixinFriendsButton = (Button) findViewById(R.id.btn_weixin_friends);
		weixinFriendsButton.setOnClickListener(new WeixinShareClickListener(this));
		circleFriendsButton = (Button) findViewById(R.id.btn_circle_friends);
		circleFriendsButton.setOnClickListener(new CircleShareClickListener(this));
		qqFriendsButton = (Button) findViewById(R.id.btn_qq_friends);
		qqFriendsButton.setOnClickListener(new QqShareClickListener(this));
		sinaWeiboButton = (Button) findViewById(R.id.btn_sina_weibo);
		sinaWeiboButton.setOnClickListener(new WeiboShareClickListener(this));

		// Each button stays visible only if its channel name is in the list for the share type,
		// and a null list hides all four. Share types other than 1 and 2 leave visibility
		// unchanged.
		if (1 == shareType) {
			weixinFriendsButton.setVisibility(salesCard.getRedChannels() != null && salesCard.getRedChannels().contains("WXSession") ? View.VISIBLE : View.GONE);
			circleFriendsButton.setVisibility(salesCard.getRedChannels() != null && salesCard.getRedChannels().contains("WXTimeline") ? View.VISIBLE : View.GONE);
			qqFriendsButton.setVisibility(salesCard.getRedChannels() != null && salesCard.getRedChannels().contains("qqFriend") ? View.VISIBLE : View.GONE);
			sinaWeiboButton.setVisibility(salesCard.getRedChannels() != null && salesCard.getRedChannels().contains("sinaWeibo") ? View.VISIBLE : View.GONE);
		} else if (2 == shareType) {
			weixinFriendsButton.setVisibility(salesCard.getMerChannels() != null && salesCard.getMerChannels().contains("WXSession") ? View.VISIBLE : View.GONE);
			circleFriendsButton.setVisibility(salesCard.getMerChannels() != null && salesCard.getMerChannels().contains("WXTimeline") ? View.VISIBLE : View.GONE);
			qqFriendsButton.setVisibility(salesCard.getMerChannels() != null && salesCard.getMerChannels().contains("qqFriend") ? View.VISIBLE : View.GONE);
			sinaWeiboButton.setVisibility(salesCard.getMerChannels() != null && salesCard.getMerChannels().contains("sinaWeibo") ? View.VISIBLE : View.GONE);
		}
	}

	private void dispatchShare(SalesCard salesCard, String shareUrl) {
		// Ways 1 and 2 both go to the WeChat task, which tells them apart by scene; way 0 or any
		// other value sends nothing.
		if (shareWay == 1 || shareWay == 2) {
			shareWebpageToWeixin(salesCard, shareUrl);
		} else if (shareWay == 3) {
			shareToQq(salesCard, shareUrl);
		} else if (shareWay == 4) {
			shareToWeibo(salesCard, shareUrl);
		}
	}

	private void shareWebpageToWeixin(SalesCard salesCard, String shareUrl) {
		// The task downloads the thumbnail off the main thread and then sends the request.
		new WebpageShareTask(this, shareUrl, salesCard).execute();
	}

	/**
	 * 拷贝位图数据
	 * 
	 * @param bitmap
	 *            位图
	 * @param isRecycled
	 *            原位图在拷贝完数据后是否回收
	 * @return PNG 格式的字节数据
	 */
	public static byte[] bitmapToBytes(Bitmap bitmap, boolean isRecycled) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.PNG, quality, output);

		if (isRecycled) {
			bitmap.recycle();
		}

		byte[] data = output.toByteArray();
		try {
			output.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return data;

	}

	private void shareToQq(SalesCard salesCard, String shareUrl) {
		Bundle params = new Bundle();
		// Type 1 takes the title and summary from the card. Type 2 uses merchant templates: a
		// null, empty or "1" product type uses the discount text, "2" uses the price text, and any
		// other type sets no title or summary.
		if (shareType == 1) {
			params.putString("title",
					salesCard.getSalesName());
			params.putString("summary",
					salesCard.getDes());
		} else if (shareType == 2) {
			if (merchant.getProductType() != null
					&& !TextUtils.isEmpty(merchant.getProductType())
					&& !"1".equals(merchant.getProductType())) {
				if ("2".equals(merchant.getProductType())) {
					params.putString(
							"title",
							String.format(getString(R.string.share_title_qq_friends_popcorn),
									merchant.getMerName(), StringUtils
											.formatPrice(merchant.getFirstPrice())));
					params.putString(
							"summary",
							String.format(getString(R.string.share_content_qq_friends_popcorn),
									StringUtils
											.formatPrice(merchant.getFirstPrice())));

				}
			} else {
				params.putString("title", merchant.getMerName());
				params.putString("summary", String.format(getString(R.string.share_content_qq_friends), merchantDesc, StringUtils
						.toDouble(merchant.getDiscount())));
			}
		}
		params.putString("targetUrl", shareUrl);
		// With no card image URL, the bundled icon is written as a JPEG to a path built from
		// OrderConstants.userName and passed as a local image. If writing fails, the share goes on
		// with no image.
		if (!TextUtils.isEmpty(salesCard.getImgUrl())) {
			params.putString("imageUrl", salesCard.getImgUrl());
		} else {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					R.mipmap.icon_share);
			try {
				FileOutputStream out = new FileOutputStream(OrderConstants.userName
						+ "icon_share.jpg");
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.close();
				bitmap.recycle();
				params.putString("imageLocalUrl",
						OrderConstants.userName + "icon_share.jpg");
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		params.putString("appName", getString(R.string.app_name));
		params.putInt("req_type", 1);
		params.putInt("cflag", 0);
		tencentApi.shareToQQ(this, params, qqListener);
	}

	private void shareToWeibo(SalesCard salesCard, String shareUrl) {
		new WeiboShareTask(this, salesCard, shareUrl).execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes to the Tencent SDK first. For code 10103 with RESULT_OK, the data is
		// also passed to handleResultData with the same listener.
		Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
		// QQ分享的请求码
		if (requestCode == 10103) {
			if (resultCode == Activity.RESULT_OK) {
				Tencent.handleResultData(data, qqListener);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.merchant_order_pay_share);
		// The window fills the screen in both directions.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		initShare(savedInstanceState);
    }

	@Override
	protected void onDestroy() {
		if (tencentApi != null) {
			tencentApi.releaseResource();
		}
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent current, because doShare and shareAfterCallback read their
		// extras from it.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
		// Each SDK checks the new intent; WeChat answers go to onResp and Weibo answers to
		// onResponse.
		weiboShareApi.handleWeiboResponse(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		// Every WeChat result closes the screen. Success, denial and unknown errors show a toast,
		// while a user cancel closes silently.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			ToastUtil.show(WXEntryActivity.this, R.string.common_share_success);
			finish();
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			finish();
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			ToastUtil.show(WXEntryActivity.this, R.string.common_share_denied);
			finish();
			break;
		default:
			ToastUtil.show(WXEntryActivity.this, R.string.common_share_fail);
			finish();
			break;
		}
	}

	@Override
	public void onResponse(BaseResponse response) {
		// 微博回调结果：0 成功，1 取消，2 失败
		switch (response.errCode) {
		// Weibo codes other than 0, 1 and 2 neither toast nor finish.
		case 0:
			ToastUtil.show(WXEntryActivity.this, R.string.common_share_success);
			finish();
			break;
		case 1:
			finish();
			break;
		case 2:
			ToastUtil.show(WXEntryActivity.this, R.string.common_share_fail);
			finish();
			break;
		}
	}

	/**以下是内部推广分享回调 ************************************************************/
	@Override
	public void setAsyncJsonCallBack(String apiCode, JSONObject jo) {
		// Parses the server JSON into code, message and data and passes them on;
		// shareAfterCallback treats code 0 as success.
		BaseEntity be = JsonParser.parse(jo);
		shareAfterCallback(apiCode, be.getCode(), be.getMsg(), be.getData());
	}

	@Override
	public void setNetWorkErrorCode(String apiCode, int errCode) {
		// Shows the offline toast and then still calls shareAfterCallback, so shareReady is reset.
		ToastUtil.show(WXEntryActivity.this, getString(R.string.network_offline));
		// Status -2 is non-zero, so nothing is shared.
		shareAfterCallback(apiCode, -2, "", null);
	}

	@Override
	public void setTimeoutError(String apiCode) {
		ToastUtil.show(WXEntryActivity.this, getString(R.string.common_timeout_msg));
		shareAfterCallback(apiCode, -2, "", null);
	}

}
