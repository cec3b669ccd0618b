/*
 * Lets the user apply for a refund of one order passed in the "entity" intent extra. initViews
 * shows the merchant name and payment. It builds the reason list from a RefundReasonList cached in
 * shared preferences, plus a final free-text "other" entry. Confirming checks the chosen reason,
 * calls applyRefund and shows a loading indicator until dealData runs. On errCode 0, dealData
 * opens OrderRefundSuccessActivity with request code 1 and broadcasts refresh_order with the
 * order's category. When that screen returns RESULT_OK, this activity passes RESULT_OK on to its
 * caller and finishes.
 */
package com.jalnodex.HSD.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.base.BaseActivity;
import com.jalnodex.HSD.common.ServerApi;
import com.jalnodex.HSD.entity.Order;
import com.jalnodex.HSD.entity.RefundReasonList;
import com.jalnodex.HSD.util.SharedPrefs;
import com.jalnodex.HSD.util.StringUtils;
import com.jalnodex.HSD.util.ToastUtil;
import com.jalnodex.HSD.widget.EditTextWithDel;
import com.jalnodex.HSD.widget.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OrderRefundActivity extends BaseActivity {

	private Button titleView;
	private Button backButton;

	private TextView merNameView;
	private TextView priceView;

	RefundReasonAdapter reasonAdapter;
	List<RefundReasonList.Reason> reasons;
	private ListViewForScrollView reasonListView;
	EditTextWithDel otherReasonEdit;

	private Button confirmButton;

	private Order order;
	/**
	 * Confirm refuses to submit and shows a toast while this is null.
	 */
	RefundReasonList.Reason selectedReason;

	private void initViews() {
		order = (Order)getIntent().getSerializableExtra("entity");

		reasons = new ArrayList<RefundReasonList.Reason>();

		titleView = (Button)findViewById(R.id.common_title_bar).findViewById(R.id.common_text_title);
		titleView.setText(R.string.refund_refund);
		backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);

		merNameView = (TextView)findViewById(R.id.text_coupon_name);
		// A null order leaves both the name and the price text empty.
		merNameView.setText( order == null ? "" : order.getMerName());

		priceView = (TextView)findViewById(R.id.text_price);
		// The payment is formatted by StringUtils.formatAmount and followed by the currency string
		// resource.
		priceView.setText(order == null ? "" : String.format("%s%s",
				StringUtils.formatAmount(String.valueOf(order.getPayment())), getString(R.string.common_yuan)));

		// Id -1 marks the free-text "other" reason
		RefundReasonList.Reason otherReason = new RefundReasonList().new Reason();
		otherReason.setReasonId(-1);
		otherReason.setReasonContent(getString(R.string.refund_other_reason));

		// Cached reasons come first when present; a missing or empty cache leaves only the "other"
		// entry, so the list always has at least one row.
		RefundReasonList refundReasonList = (RefundReasonList) SharedPrefs.readObject(this, "sp_config",
				"refundReasonList");
		if (refundReasonList != null && refundReasonList.getReasonList() != null
			&& refundReasonList.getReasonList().size() > 0) {
			reasons.addAll(refundReasonList.getReasonList());
		}
		reasons.add(otherReason);

		reasonAdapter = new RefundReasonAdapter(this, reasons);
		reasonListView = (ListViewForScrollView) findViewById(R.id.list_reasons);
		reasonListView.setAdapter(reasonAdapter);
		reasonListView.setOnItemClickListener(new ReasonItemClickListener(this));

		otherReasonEdit = (EditTextWithDel) findViewById(R.id.edit_other_reason);
		// Starts disabled; its text is used only when the selected reason has id -1.
		otherReasonEdit.setEnabled(false);

		confirmButton = (Button) findViewById(R.id.btn_refund_confirm);
		confirmButton.setOnClickListener(this);
	}

	@Override
	public void dealData(String tag, int errCode, String errMsg, JSONObject jsonObject) {
		super.dealData(tag, errCode, errMsg, jsonObject);

		ToastUtil.dismissLoading();

		// On errCode 1 the server message is shown; any code other than 0 or 1 only dismisses the
		// loading indicator.
		if (errCode == 0) {
			startActivityForResult(new Intent(this, OrderRefundSuccessActivity.class), 1);

			Intent intent = new Intent("com.jalnodex.cdz.refresh_order");
			// The extra is an empty string when the order or its category is missing.
			intent.putExtra("category", order != null && !TextUtils.isEmpty(order.getCategory()) ? order.getCategory() : "");
			android.support.v4.content.LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		} else if (errCode == 1) {
			ToastUtil.showToast(this, errMsg);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1 is the success screen; its RESULT_OK is passed up to whatever opened this
		// screen, and then this screen closes.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 1) {
				setResult(Activity.RESULT_OK);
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
			case R.id.btn_refund_confirm:
				if (selectedReason != null) {
					// Trimmed so that whitespace alone counts as empty. Example: with the id -1
					// reason and "  " typed, the empty-reason toast shows and nothing is sent. A
					// cached reason sends its own content and ignores the text box.
					String reason = otherReasonEdit.getText().toString().trim();
					if (selectedReason.getReasonId() == -1 && TextUtils.isEmpty(reason)) {
						ToastUtil.showToast(this, R.string.refund_other_reason_empty);
						return;
					}
					// dealData dismisses this loading indicator when the reply arrives.
					ToastUtil.showLoading(this);
					ServerApi.applyRefund(
							user.getUserId(),
							OrderRefundActivity.class.getSimpleName(),
							user.getMobile(),
							order.getOrderFlowId(),
							selectedReason.getReasonId() == -1 ? reason : selectedReason.getReasonContent(),
							order.getCategory(),
							this
					);
				} else {
					ToastUtil.showToast(this, R.string.refund_reason_empty);
				}
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_refund);

		initViews();
	}

}
