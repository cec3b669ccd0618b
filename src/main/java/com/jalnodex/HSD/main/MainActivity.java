/*
 * Hosts four tab fragments switched by four bottom menu buttons, and on start also registers a
 * local login receiver and starts an update check. Each tab change runs updateMenuState for the
 * button highlight and then showFragment, which in one transaction finds or adds all four
 * fragments by tag, hides them all and shows the chosen one. The chosen menu id is kept in
 * currentFragmentId, saved in onSaveInstanceState and read back in initMenus, so a recreated
 * activity reopens the same tab. A second back press within two seconds of the first exits the
 * app.
 */
package com.jalnodex.HSD.main;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;

import com.google.gson.Gson;
import com.jalnodex.HSD.R;
import com.jalnodex.HSD.app.ActivityStack;
import com.jalnodex.HSD.base.BaseActivity;
import com.jalnodex.HSD.util.ToastUtil;
import com.jalnodex.HSD.common.UpdateManager;
import com.jalnodex.HSD.fragment.MainFragment;
import com.jalnodex.HSD.fragment.MerchantFragment;
import com.jalnodex.HSD.fragment.MoreFragment;
import com.jalnodex.HSD.fragment.MyFragment;
import com.jalnodex.HSD.log.Logger;
import com.jalnodex.HSD.widget.MenuButton;

import java.util.Map;

public class MainActivity extends BaseActivity {
	private BroadcastReceiver loginReceiver;
	private LocalBroadcastManager localBroadcastManager;

	private MainFragment mainFragment;
	private MerchantFragment merchantFragment;
	/**
	 * Package-visible so LoginReceiver can ask it to refresh after a login.
	 */
	MyFragment myFragment;
	private MoreFragment moreFragment;

	private int currentFragmentId;

	private MenuButton mainMenu;
	private MenuButton foodMenu;
	private MenuButton userMenu;
	private MenuButton moreMenu;

	/**
	 * Package-visible so UpdateCheckListener can show the update it receives.
	 */
	UpdateManager updateManager;

	/**
	 * 初始化版本检测
	 */
	private void initUpdate() {
		updateManager = UpdateManager.getInstance();
		updateManager.init(this);
		// The result reaches UpdateCheckListener, which shows an update only when one is returned.
		updateManager.checkUpdate(false, new UpdateCheckListener(this));
	}

	private void initMenus(Bundle savedInstanceState) {
		// 菜单区
		mainMenu = (MenuButton) findViewById(R.id.main_menu);
		mainMenu.setOnClickListener(this);

		foodMenu = (MenuButton) findViewById(R.id.food_menu);
		foodMenu.setOnClickListener(this);

		userMenu = (MenuButton) findViewById(R.id.user_menu);
		userMenu.setOnClickListener(this);

		moreMenu = (MenuButton) findViewById(R.id.more_menu);
		moreMenu.setOnClickListener(this);

		// A fresh start opens the main tab; after recreation the saved menu id is used.
		if (savedInstanceState == null) {
			updateMenuState(R.id.main_menu);
			showFragment(R.id.main_menu);
		} else {
			int menuId = savedInstanceState
					.getInt("fragment_id");
			updateMenuState(menuId);
			showFragment(menuId);
		}

	}

	/**
	 * 初始化Fragment
	 * 
	 * @param fm
	 * @param ft
	 */
	private void initFragments(FragmentManager fm, FragmentTransaction ft) {
		// Each fragment is looked up by tag first, so fragments the manager already holds,
		// including ones restored after recreation, are reused instead of added again.
		mainFragment = (MainFragment) fm.findFragmentByTag("MAIN");
		if (mainFragment == null) {
			mainFragment = new MainFragment();
			ft.add(R.id.content, mainFragment, "MAIN");
		}

		merchantFragment = (MerchantFragment) fm
				.findFragmentByTag("FOOD");
		if (merchantFragment == null) {
			merchantFragment = new MerchantFragment();
			// The merchant and more fragments receive their type through the FragmentType
			// argument.
			Bundle bundle = new Bundle();
			bundle.putString("FragmentType",
					"FOOD");
			merchantFragment.setArguments(bundle);
			ft.add(R.id.content, merchantFragment,
					"FOOD");
		}

		myFragment = (MyFragment) fm.findFragmentByTag("");
		if (myFragment == null) {
			myFragment = new MyFragment();
			ft.add(R.id.content, myFragment, "");
		}

		moreFragment = (MoreFragment) fm.findFragmentByTag("MORE");
		if (moreFragment == null) {
			moreFragment = new MoreFragment();
			Bundle bundle = new Bundle();
			bundle.putString("FragmentType",
					"MORE");
			moreFragment.setArguments(bundle);
			ft.add(R.id.content, moreFragment, "MORE");
		}

		// All four are hidden so the caller can show just one in the same transaction.
		ft.hide(merchantFragment);
		ft.hide(myFragment);
		ft.hide(moreFragment);
		ft.hide(mainFragment);
	}

	/**
	 * 注册登录广播
	 */
	private void registerLoginReceiver() {
		// 创建广播接收器
		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		loginReceiver = new LoginReceiver(this);
		localBroadcastManager.registerReceiver(loginReceiver,
				new IntentFilter("com.jalnodex.cdz.login"));
	}

	/**
	 * 更新菜单项的选中状态
	 * 
	 * @param id
	 *            当前所选菜单项的id
	 * @see {@link MenuButton}
	 */
	private void updateMenuState(int id) {
		// Ids other than the four menus change no selection.
		switch (id) {
		case R.id.main_menu:
			mainMenu.setSelected(true);
			foodMenu.setSelected(false);
			userMenu.setSelected(false);
			moreMenu.setSelected(false);
			break;
		case R.id.food_menu:
			mainMenu.setSelected(false);
			foodMenu.setSelected(true);
			userMenu.setSelected(false);
			moreMenu.setSelected(false);
			break;
		case R.id.user_menu:
			mainMenu.setSelected(false);
			foodMenu.setSelected(false);
			userMenu.setSelected(true);
			moreMenu.setSelected(false);
			break;
		case R.id.more_menu:
			mainMenu.setSelected(false);
			foodMenu.setSelected(false);
			userMenu.setSelected(false);
			moreMenu.setSelected(true);
			break;

		default:
			break;
		}

	}

	/**
	 * 显示对应菜单项的标签页
	 * 
	 * @param id
	 *            当前所选菜单项的id
	 * @see {@link MenuButton}
	 */
	public void showFragment(int id) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		initFragments(fm, ft);
		// An id outside the four menus leaves every fragment hidden.
		switch (id) {
		case R.id.main_menu:
			ft.show(mainFragment);
			break;
		case R.id.food_menu:
			ft.show(merchantFragment);
			break;
		case R.id.user_menu:
			ft.show(myFragment);
			break;
		case R.id.more_menu:
			ft.show(moreFragment);
			break;

		default:
			break;
		}
		ft.commit();

		// Recorded for onSaveInstanceState.
		currentFragmentId = id;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		updateMenuState(id);
		showFragment(id);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initMenus(savedInstanceState);// 初始化菜单
		registerLoginReceiver();// 监听登录广播
		initUpdate();
		
		Gson gson = new Gson();
		Map map = gson.fromJson("   {\"name\":\"admin\",\"testname\"\n"+"                  :\"aaa\"}",Map.class);
		Logger.error(">>>>>>>",map.toString());
	}

	@Override
	public void onDestroy() {
		// Pairs with registerLoginReceiver in onCreate, so the receiver no longer refers to a
		// destroyed activity.
		localBroadcastManager.unregisterReceiver(loginReceiver);
		super.onDestroy();
	}

	/**
	 * Time of the back press that last showed the exit toast; starting at 0 makes the first press
	 * always show it.
	 */
	private long lastBackPressTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isProcessed = true;
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:

			// Example: a press at 10000 ms shows the toast; another at 11500 ms is 1500 ms later
			// and exits, while one at 12500 ms shows the toast again and restarts the window.
			if (System.currentTimeMillis() - lastBackPressTime > 2000) {
				ToastUtil.show(MainActivity.this,R.string.out_tips);

				lastBackPressTime = System.currentTimeMillis();
			} else {
				ActivityStack.getInstance().exitApp(true);
			}

			break;
		default:
			// Other keys keep the default handling.
			isProcessed = super.onKeyDown(keyCode, event);
			break;
		}
		return isProcessed;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("fragment_id", currentFragmentId);
	}
}
