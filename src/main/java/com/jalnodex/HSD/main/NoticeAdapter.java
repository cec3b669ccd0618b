/*
 * Binds each Notice from the adapter's list into one list row. The base adapter supplies the row
 * layout and a ViewHolder. bindView looks up the row's two text views, and bindNotice fills them
 * with the formatted time and the notice description.
 */
package com.jalnodex.HSD.main;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.base.BaseListAdapter;
import com.jalnodex.HSD.entity.Notice;
import com.jalnodex.HSD.util.DateUtils;

import java.util.List;

public class NoticeAdapter extends BaseListAdapter{

	/**
	 * Both views are overwritten on every bindView call and hold only the current row's views, so
	 * bindNotice must run right after bindView sets them.
	 */
	private TextView dateView;
	private TextView descView;
	
	public NoticeAdapter(Context context, List<Notice> list) {
		super(context, list);
	}

	@Override
	public int getLayoutResId() {
		return R.layout.item_main_notice;
	}

	@Override
	public View bindView(int position, View convertView, ViewHolder holder) {
		dateView = (TextView) holder.findView(R.id.text_header);
		descView = (TextView) holder.findView(R.id.text_footer);
		
		Notice entity = (Notice) getItem(position);
		bindNotice(entity);
		return convertView;
	}
	
	private void bindNotice(Notice entity){
		// 公告时间
		String date = DateUtils.formatDate("yyyy-MM-dd HH:mm", entity.getDate());
		dateView.setText(TextUtils.isEmpty(date) ? "" : date);
		// 公告内容
		descView.setText(TextUtils.isEmpty(entity.getNoticDescription()) ? "" : entity.getNoticDescription());
	}

}
