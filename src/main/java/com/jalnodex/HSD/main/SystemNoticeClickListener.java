/*
 * Opens a system notice when its row is tapped. A web notice with a URL goes to WebViewActivity,
 * and a message notice goes to NoticeDetailActivity with the whole Notice in the intent. Any other
 * row does nothing.
 */
package com.jalnodex.HSD.main;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.jalnodex.HSD.entity.Notice;
import com.jalnodex.HSD.more.WebViewActivity;

class SystemNoticeClickListener implements AdapterView.OnItemClickListener {

	final NoticeActivity activity;
	
	SystemNoticeClickListener(NoticeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row 0 holds no notice, so row n maps to list index n - 1; tapping row 3 opens
		// systemNotices.get(2). Taps are ignored while the list is null or empty.
		if (null != activity.systemNotices && activity.systemNotices.size() > 0 && position > 0) {
			Notice entity = activity.systemNotices.get(position - 1);
			if (6 == entity.getType() && !TextUtils.isEmpty(entity.getNoticUrl())) {// 6表示网页公告
				Intent intent = new Intent(activity, WebViewActivity.class);
				intent.putExtra("url", entity.getNoticUrl());
				activity.startActivity(intent);
			} else if (7 == entity.getType()) {// 7表示消息公告
				Intent intent = new Intent(activity, NoticeDetailActivity.class);
				intent.putExtra("entity", entity);
				activity.startActivity(intent);
			}
		}
	}

}
