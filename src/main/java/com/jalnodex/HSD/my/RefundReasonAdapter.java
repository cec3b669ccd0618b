/*
 * List adapter that fills each refund-reason row from item_order_refund with the reason text and a
 * radio button that shows the reason's checked state. BaseListAdapter supplies the row and its
 * holder; bindView looks up the two views, and bindReason writes the item's data into them.
 */
package com.jalnodex.HSD.my;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.base.BaseListAdapter;
import com.jalnodex.HSD.entity.RefundReasonList;

import java.util.List;

/**
 *	退单原因适配器
 */
public class RefundReasonAdapter extends BaseListAdapter {
	
	private RadioButton reasonRadio;
	private TextView reasonText;

	public RefundReasonAdapter(Context context, List<RefundReasonList.Reason> data) {
		super(context, data);
	}

	@Override
	public View bindView(int position, View itemView, ViewHolder holder) {
		reasonText = (TextView) holder.findView(R.id.text_left);
		reasonRadio = (RadioButton) holder.findView(R.id.rb_right);
		bindReason((RefundReasonList.Reason)getItem(position));
		return itemView;
	}

	@Override
	public int getLayoutResId() {
		return R.layout.item_order_refund;
	}
	
	/**
	 * A null or empty reason content shows as an empty string. The radio state is taken only from
	 * the entity, so a selection must be stored on the Reason, or the next bind resets it.
	 */
	private void bindReason(RefundReasonList.Reason reason) {
		String content = reason.getReasonContent();
		reasonText.setText(TextUtils.isEmpty(content) ? "" : content);
		reasonRadio.setChecked(reason.isChecked());
	}
}
