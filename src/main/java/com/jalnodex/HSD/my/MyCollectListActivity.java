/*
 * Shows the signed-in user's collected merchants in a paged pull-to-refresh list, with an edit
 * mode for deleting several at once. requestData sends a page request through ServerApi with this
 * activity as the callback, and dealData routes each response by its code: list pages go to
 * onMerListLoaded, which merges them into the shared merchants list and advances pageIndex.
 * deleteSelected sends the checked merchants' ids in one request, and a successful reply removes
 * them locally and may reload from the first page. The isRefreshing flag decides whether an
 * arriving page replaces or extends the list.
 */
package com.jalnodex.HSD.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.base.BaseActivity;
import com.jalnodex.HSD.common.ServerApi;
import com.jalnodex.HSD.entity.MerList;
import com.jalnodex.HSD.entity.Merchant;
import com.jalnodex.HSD.util.ToastUtil;
import com.jalnodex.HSD.widget.HeadNaviBar;
import com.jalnodex.HSD.widget.LoadingView;
import com.jalnodex.HSD.widget.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyCollectListActivity extends BaseActivity implements View.OnClickListener {
    private HeadNaviBar headNaviBar;
    private XListView listView;
    private Button deleteButton;
    private TextView deleteText;
    private RelativeLayout backgroundLayout;
    private View networkUnavailableView;
    private LoadingView loadingView;

    /**
     * Backing list shared with the adapter, which is built with it and handed it again after every
     * page.
     */
    List<Merchant> merchants = new ArrayList<Merchant>();
    /**
     * Next page to request: reset to 1 for a fresh load and incremented only after a page arrives
     * while the server total still exceeds what is loaded.
     */
    int pageIndex = 1;
    private int totalCount = 0;
    /**
     * When true, the next list response replaces the contents and stops the pull-down refresh;
     * when false it appends and stops the load-more footer.
     */
    boolean isRefreshing = true;
    boolean isEditMode = false;
    private String userId;
    MyCollectAdapter adapter;
    /**
     * Sent unchanged as the third argument of every delete request.
     */
    private String listType = "0";
    /**
     * Filled by deleteSelected and kept until the delete response, so dealData removes exactly the
     * merchants that were sent.
     */
    private List<Merchant> selectedMerchants = new ArrayList<Merchant>();

    private void initViews() {
        headNaviBar = (HeadNaviBar) findViewById(R.id.header_bar);
        listView = (XListView) findViewById(R.id.lv_collect);
        deleteButton = (Button) findViewById(R.id.btn_delete);
        deleteButton.setOnClickListener(this);
        deleteText = (TextView) findViewById(R.id.tv_delete);
        deleteText.setOnClickListener(this);
        backgroundLayout = (RelativeLayout) findViewById(R.id.rl_back_background);
        backgroundLayout.setOnClickListener(this);

        headNaviBar.setTvCenterText(getResources().getString(R.string.my_collect));
        headNaviBar.setTvRightText(getResources().getString(R.string.btn_edit));
        headNaviBar.setOnHeadNaviBarListener(new MyCollectNavListener(this));

        // The list shows this view in place of rows whenever its adapter holds no items.
        listView.setEmptyView(findViewById(R.id.empty_view));
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(new MyCollectListListener(this));
        listView.setOnItemClickListener(new MyCollectItemClickListener(this));
        networkUnavailableView = findViewById(R.id.network_unavailable);
        networkUnavailableView.setOnClickListener(this);
        loadingView = (LoadingView) findViewById(R.id.loading);
    }

    /**
     * A null response or null list is ignored, leaving totalCount and pageIndex unchanged. The
     * adapter is created on the first page because the image server URL arrives with it. Example:
     * total 25 with pages of 10, so after page 1 25 > 10 enables load-more and sets pageIndex to
     * 2; once 25 are loaded, 25 > 25 fails and load-more is switched off.
     */
    private void onMerListLoaded(MerList merList) {
        if (merList != null && merList.getMerList() != null) {
            totalCount = merList.getTotal();
            String url = merList.getImageServerUrl();
            if (adapter == null) {
                adapter = new MyCollectAdapter(mContext, url, merchants);
                listView.setAdapter(adapter);
            }

            List<Merchant> newMers = merList.getMerList();
            if (isRefreshing) {
                merchants.clear();
                merchants.addAll(newMers);
                adapter.setItems(merchants);
            } else {
                merchants.addAll(newMers);
                adapter.setItems(merchants);
            }

            if (totalCount > merchants.size()) {
                listView.setPullLoadEnable(true);
                pageIndex++;
            } else {
                listView.setPullLoadEnable(false);
            }

            // The adapter exists by this point, so exitEditMode can safely reset it; this hides
            // the delete button when nothing is left to select.
            if (merchants.size() == 0 ) {
                exitEditMode();
            }
        }
    }

    /**
     * Dereferences the adapter; isEditMode only becomes true through enterEditMode, which needs
     * the adapter too, so the back-key path meets the same precondition.
     */
    final void exitEditMode() {
        headNaviBar.setTvRightText(getResources().getString(R.string.btn_edit));
        deleteButton.setVisibility(View.GONE);
        adapter.setEditMode(false);
        isEditMode = false;
    }

    /**
     * A load-more call keeps the pageIndex already advanced by the previous page; only a fresh
     * load resets to page 1 and shows the loading view.
     */
    final void requestData(boolean isLoadMore) {
        if (!isLoadMore) {
            loadingView.setVisibility(View.VISIBLE);
            pageIndex = 1;
            isRefreshing = true;
        }

        ServerApi.getMyCollectList(userId, pageIndex, this);
    }

    final void enterEditMode() {
        headNaviBar.setTvRightText(getResources().getString(R.string.btn_cancel));
        deleteButton.setVisibility(View.VISIBLE);
        adapter.setEditMode(true);
        isEditMode = true;
    }

    private void hideDeleteBar() {
        deleteText.setVisibility(View.GONE);
        backgroundLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_delete:
            deleteSelected();
            break;
        case R.id.rl_back_background:
            hideDeleteBar();
            break;
        case R.id.network_unavailable:
            showNetworkUnavailable(false);
            requestData(false);
            break;
        default:
            break;
        }
    }

    /**
     * Scans the whole list for checked merchants and joins their ids with commas, so ids A, B and
     * C are sent as "A,B,C".
     */
    private void deleteSelected() {
        selectedMerchants.clear();
        StringBuilder merIds = new StringBuilder();
        Merchant merchant = null;
        for (int i = 0; i < merchants.size(); i++) {
            merchant = merchants.get(i);
            if (merchant.isChecked()) {
                selectedMerchants.add(merchant);
            }
        }

        if (selectedMerchants.size() == 0) {
            ToastUtil.showToast(mContext, R.string.delete_empty);
        } else {
            // Comma-separated list of the selected merchant ids
            for (int i = 0; i < selectedMerchants.size(); i++) {
                // The last id gets no separator, so the string never ends in a comma.
                if (i != selectedMerchants.size()-1) {
                    merIds.append(selectedMerchants.get(i).getMerId());
                    merIds.append(",");
                } else {
                    merIds.append(selectedMerchants.get(i).getMerId());
                }
            }

            // Stays disabled until the delete response re-enables it, so a second tap cannot send
            // another request meanwhile.
            deleteButton.setEnabled(false);
            ToastUtil.showLoadingDialog(mContext, getResources().getString(R.string.common_loading_2));
            ServerApi.updateMyCollectList(userId, merIds.toString(), listType, this);
        }
    }

    public void showNetworkUnavailable(boolean isShow) {
        if (isShow) {
            networkUnavailableView.setVisibility(View.VISIBLE);
        } else {
            networkUnavailableView.setVisibility(View.GONE);
        }
    }

    @Override
    public void dealData(String code, int result, String msg, JSONObject data) {
        // "0009": collect list response, "0010": delete response
        if ("0009".equals(code)) {
            // The loading view is only visible after a fresh load, so it is hidden here whichever
            // kind of request this answers.
            if (loadingView.getVisibility() == View.VISIBLE) {
                loadingView.setVisibility(View.GONE);
            }

            if (isRefreshing) {
                listView.stopRefresh();
            } else {
                listView.stopLoadMore();
            }

            // A null payload is treated as a network failure; tapping the shown view hides it and
            // reloads from page one.
            if (data != null) {
                onMerListLoaded(ServerApi.fromJson(data.toString(), MerList.class));
                showNetworkUnavailable(false);
            } else {
                showNetworkUnavailable(true);
            }
        } else if ("0010".equals(code)) {
            deleteButton.setEnabled(true);
            ToastUtil.dismissLoadingDialog();
            if (data != null) {
                ToastUtil.showToast(mContext, R.string.detele_collect_success);
                // Removed from both the activity's list and the adapter, using the selection saved
                // when the request was sent.
                merchants.removeAll(selectedMerchants);
                adapter.removeMerchants(selectedMerchants);
                // Reload from the first page while the server holds more, so the pages that follow
                // line up again with what the server has left
                if (merchants.size() < totalCount) {
                    isRefreshing = true;
                    pageIndex = 1;
                    // Passing true skips the loading view, since the page and refresh flag were
                    // already reset by hand just above.
                    requestData(true);
                }
            } else {
                ToastUtil.showToast(mContext, R.string.detele_collect_fail);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_list);
        // If there is no signed-in user, userId stays null and requests are still sent with it.
        if (user != null && !TextUtils.isEmpty(user.getUserId())) {
            userId = user.getUserId();
        }
        initViews();
        requestData(false);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Each return from the stopped state reloads page one, replacing whatever was loaded
        // before.
        isRefreshing = true;
        requestData(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean return_value = false;
        // In edit mode the back key only leaves edit mode and consumes the event instead of
        // closing the screen.
        if (isEditMode && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            exitEditMode();
            return_value = true;
        } else {
            return_value = super.onKeyDown(keyCode, event);
        }

        return return_value;
    }

    @Override
    protected void onPause() {
        super.onPause();
        
        // Paired with the onPageStart in onResume under the same page name, so analytics records
        // how long this screen was visible.
        MobclickAgent.onPageEnd(getString(R.string.hsd_my_collect));
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        MobclickAgent.onPageStart(getString(R.string.hsd_my_collect));
    }
}
