/*
 * Opens a user notice when its row is tapped, by the same rules as SystemNoticeClickListener but
 * reading activity.userNotices. A type 6 notice with a URL opens in WebViewActivity, and a type 7
 * notice opens NoticeDetailActivity.
 */
package com.jalnodex.HSD.main;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.jalnodex.HSD.entity.Notice;
import com.jalnodex.HSD.more.WebViewActivity;

class UserNoticeClickListener implements AdapterView.OnItemClickListener {

	final NoticeActivity activity;
	
	UserNoticeClickListener(NoticeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The index is position - 1 because position 0 is not a notice; tapping row 1 opens
		// userNotices.get(0). A null or empty list ignores taps.
		if (null != activity.userNotices && activity.userNotices.size() > 0 && position > 0) {
			Notice entity = activity.userNotices.get(position - 1);
			if (6 == entity.getType() && !TextUtils.isEmpty(entity.getNoticUrl())) {
				Intent intent = new Intent(activity, WebViewActivity.class);
				intent.putExtra("url", entity.getNoticUrl());
				activity.startActivity(intent);
			} else if (7 == entity.getType()) {
				Intent intent = new Intent(activity, NoticeDetailActivity.class);
				intent.putExtra("entity", entity);
				activity.startActivity(intent);
			}
		}
	}

}
