/*
 * "More" tab with buttons for feedback, help, about, a finance web page and a version row. Once
 * the activity exists it binds the views, shows the current version and starts a silent update
 * check, passing itself to the check's callback handler. refreshVersionText reads hasUpdate and
 * updateInfo, and the version row uses them too: a known update opens the update dialog directly,
 * otherwise a new check runs that reports its outcome by toast. Feedback needs a logged-in user
 * and otherwise opens the login page; help and finance open a web view with a fixed URL.
 */
package com.jalnodex.HSD.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.base.BaseFragment;
import com.jalnodex.HSD.util.AppUtils;
import com.jalnodex.HSD.util.NetworkUtils;
import com.jalnodex.HSD.util.SharedPrefs;
import com.jalnodex.HSD.util.ToastUtil;
import com.jalnodex.HSD.common.UpdateManager;
import com.jalnodex.HSD.entity.Update;
import com.jalnodex.HSD.entity.User;
import com.jalnodex.HSD.more.AboutUsActivity;
import com.jalnodex.HSD.more.FeedBackActivity;
import com.jalnodex.HSD.more.WebViewActivity;
import com.jalnodex.HSD.my.LoginActivity;
import com.umeng.analytics.MobclickAgent;

public class MoreFragment extends BaseFragment {

	private Button titleButton;
	private Button feedBackButton;
	private Button helpButton;
	private Button aboutButton;
	private Button financeButton;
	private RelativeLayout updateLayout;
	private TextView versionText;

	UpdateManager updateManager;
	/**
	 * Both hasUpdate and a non-null updateInfo are required before the update badge or dialog is
	 * shown.
	 */
	boolean hasUpdate;
	Update updateInfo = null;

	private void initViews() {

		// The manager is initialised with the activity here, before checkUpdate is first called
		// from onActivityCreated.
		updateManager = UpdateManager.getInstance();
		updateManager.init(getActivity());

		// The title button is looked up inside the shared title bar layout.
		titleButton = (Button) getView().findViewById(R.id.common_title_bar)
				.findViewById(R.id.common_text_title);
		titleButton.setText(R.string.my_more);
		// a main tab: its shared title bar's back button is not shown
		getView().findViewById(R.id.btn_back).setVisibility(View.GONE);

		feedBackButton = (Button) getView().findViewById(R.id.btn_feed_back);
		feedBackButton.setOnClickListener(this);

		updateLayout = (RelativeLayout) getView().findViewById(
				R.id.rl_update_version);
		updateLayout.setOnClickListener(this);

		versionText = (TextView) getView().findViewById(R.id.text_version);

		helpButton = (Button) getView().findViewById(R.id.btn_help);
		helpButton.setOnClickListener(this);

		aboutButton = (Button) getView().findViewById(R.id.btn_about_us);
		aboutButton.setOnClickListener(this);

		financeButton = (Button) getView().findViewById(R.id.btn_hsd_finance);
		financeButton.setOnClickListener(this);
	}
	
	/**
	 * showToast is false for the check at start-up and true when the user taps the version row.
	 */
	private void checkUpdate(boolean showToast) {
		updateManager.checkUpdate(showToast,
				new UpdateCallbackHandler(this, showToast));
	}

	/**
	 * With a known update the text is cleared and a "new version" icon and arrow are shown;
	 * otherwise the version name is formatted into the current-version string.
	 */
	final void refreshVersionText() {
		if (hasUpdate && updateInfo != null) {
			versionText.setText("");
			versionText.setCompoundDrawablesWithIntrinsicBounds(
					R.mipmap.version_new, 0, R.mipmap.arrow_grey, 0);
		} else {
			versionText
					.setText(String.format(getString(R.string.more_current_version),
							AppUtils.getVersionName(getActivity())));
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Nothing is bound or checked while the host activity is finishing.
		if (getActivity() != null && !getActivity().isFinishing()){
			initViews();
			
			refreshVersionText();
			checkUpdate(false);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// attachToRoot is false because the fragment manager adds the view to the container
		// itself.
		return inflater.inflate(R.layout.fragment_more, container, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_update_version:

			// Offline taps only show a toast; no check is started.
			if (!NetworkUtils.isNetworkAvailable(getActivity())) {
				ToastUtil.show(getActivity(), R.string.network_offline);
				return;
			}

			// An update already found is shown at once without a new request.
			if (hasUpdate && updateInfo != null) {
				updateManager.showUpdateDialog(true, hasUpdate, updateInfo);
				return;
			}
			checkUpdate(true);

			break;
		case R.id.btn_feed_back:
			// The stored user is read on every tap, so a login made since the tab was opened is
			// seen.
			user = (User) SharedPrefs.readObject(getActivity(), "sp_data", "user");
			// 判断用户是否已经登录，未登录则打开登录页面
			if (user == null || TextUtils.isEmpty(user.getUserId())) {
				Intent login = new Intent(getActivity(), LoginActivity.class);
				getActivity().startActivity(login);
			} else {
				Intent intent = new Intent(getActivity(),
						FeedBackActivity.class);
				getActivity().startActivity(intent);
			}
			break;
		case R.id.btn_help:
			Intent help = new Intent(getActivity(), WebViewActivity.class);
			help.putExtra("url", "https://sc.app.example/adActivity/help");
			getActivity().startActivity(help);
			break;
		case R.id.btn_about_us:
			Intent aboutUs = new Intent(getActivity(), AboutUsActivity.class);
			getActivity().startActivity(aboutUs);
			break;
		case R.id.btn_hsd_finance:
			Intent hsd = new Intent(getActivity(), WebViewActivity.class);
			hsd.putExtra("url", "https://m.app.example/");
			getActivity().startActivity(hsd);
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start is not reported while the host is finishing; onPause reports the page end.
		if (getActivity() != null && !getActivity().isFinishing())
			MobclickAgent.onPageStart(getString(R.string.hsd_more));
	}

	@Override
	public void onPause() {
		super.onPause();
		// Also reported while the host finishes (Back), so each page start reported in onResume
		// has its end.
		if(getActivity()!= null)
			MobclickAgent.onPageEnd(getString(R.string.hsd_more));
	}
}
