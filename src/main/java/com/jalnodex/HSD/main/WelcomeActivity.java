/*
 * Runs at launch: it resets seven success flags in sp_config to false, stores two fixed sort-type
 * lists, starts HSDService and, two seconds later, sends message 0 to a handler built on
 * WelcomeHandlerCallback. While this screen is shown, the initial back event does not reach the
 * default handling.
 */
package com.jalnodex.HSD.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.app.HSDService;
import com.jalnodex.HSD.base.BaseActivity;
import com.jalnodex.HSD.util.JsonParser;
import com.jalnodex.HSD.util.SharedPrefs;
import com.jalnodex.HSD.entity.SortTypeList;

public class WelcomeActivity extends BaseActivity {

	/**
	 * Built with a callback that holds this activity; it receives the delayed message sent from
	 * startApp.
	 */
	private Handler handler = new Handler(new WelcomeHandlerCallback(this));

	private void startApp() {
		com.umeng.analytics.MobclickAgent.openActivityDurationTrack(false);

		SharedPrefs.put(this, "sp_config",
				"areaListSuccess", false);// 重启应用时重新获取区域列表
		SharedPrefs.put(this, "sp_config",
				"categoryListSuccess", false);// 重启应用时重新分类列表
		SharedPrefs.put(this, "sp_config",
				"ConfigsSuccess", false);// 重启应用时重新获取网络配置标识
		SharedPrefs.put(this, "sp_config",
				"commentSetListSuccess", false);// 重启应用时重新获取用户评价中一级评价列表标识
		SharedPrefs.put(this, "sp_config",
				"refundReasonListSuccess", false);// 重启应用时重新获退款理由
		SharedPrefs.put(this, "sp_config",
				"loginSuccess", false);// 重启应用时登录状态失效
		SharedPrefs.put(this, "sp_config",
				"shareChannelsSuccess", false);// 重启应用时分享渠道标识

		// 排序方式
		this.saveSortTypes();

		// 启动服务
		this.startService(new Intent(this.getApplicationContext(),
				HSDService.class));
		// The 2000 ms delay keeps the welcome layout on screen before the handler callback runs.
		handler.sendEmptyMessageDelayed(0, 2000);
	}

	/**
	 * 保存排序方式浏览
	 */
	private void saveSortTypes() {
		// Both start as null, so if parsing throws, any list not yet parsed is still stored, as
		// null.
		SortTypeList sortTypeList = null;
		SortTypeList sortTypeOfPopcornList = null;
		try {
			// 默认方式
			String sortJson = "{\"typeList\":[{\"typeName\":\"离我最近\",\"typeId\":1},{\"typeName\":\"评价最高\",\"typeId\":2},"
					+ "{\"typeName\":\"折扣最好\",\"typeId\":3},{\"typeName\":\"人均最低\",\"typeId\":4},"
					+ "{\"typeName\":\"人均最高\",\"typeId\":5},{\"typeName\":\"人气最高\",\"typeId\":6}]}";
			sortTypeList = JsonParser.getInstance().fromJson(
					sortJson, SortTypeList.class);
			// 爆米花
			String sortOfPopcornJson = "{\"typeList\":[{\"typeName\":\"离我最近\",\"typeId\":1},{\"typeName\":\"评价最高\",\"typeId\":2},"
					+ "{\"typeName\":\"人气最高\",\"typeId\":6}]}";
			sortTypeOfPopcornList = JsonParser.getInstance().fromJson(
					sortOfPopcornJson, SortTypeList.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		SharedPrefs.put(this, "sp_config",
				"sortTypeList", sortTypeList);// 默认
		SharedPrefs.put(this, "sp_config",
				"sortTypeOfPopcornList", sortTypeOfPopcornList);// 爆米花

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		com.umeng.analytics.MobclickAgent.updateOnlineConfig(this);
		setContentView(R.layout.activity_welcome);

		this.startApp();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 禁用Back键
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

}
