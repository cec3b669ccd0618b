/*
 * Base fragment for a merchant list with three filter panels (category, area and sort) shown over
 * a translucent mask. onCreateView inflates the layout, finds the views, reads the cached filter
 * lists from the "sp_config" store, builds the panels, registers for local broadcasts that swap
 * those lists, and starts a page-1 load. Subclasses send the request in loadData. The "0004" reply
 * reaches dealData, and showMerchants either replaces or appends rows, depending on isRefreshing.
 * The shared fields pageIndex, isRefreshing and the three filter codes carry the list state
 * between requests. Network errors and timeouts take the same path with a null result, which shows
 * the network-unavailable view.
 */
package com.jalnodex.HSD.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.common.ServerApi;
import com.jalnodex.HSD.util.SharedPrefs;
import com.jalnodex.HSD.util.ToastUtil;
import com.jalnodex.HSD.entity.AreaList;
import com.jalnodex.HSD.entity.CategoryList;
import com.jalnodex.HSD.entity.MerList;
import com.jalnodex.HSD.entity.Merchant;
import com.jalnodex.HSD.entity.SortTypeList;
import com.jalnodex.HSD.merchant.AreaChildAdapter;
import com.jalnodex.HSD.merchant.AreaFirstAdapter;
import com.jalnodex.HSD.merchant.CategoryChildAdapter;
import com.jalnodex.HSD.merchant.CategoryFirstAdapter;
import com.jalnodex.HSD.merchant.MerchantAdapter;
import com.jalnodex.HSD.merchant.SortFirstAdapter;
import com.jalnodex.HSD.widget.HeadNaviBar;
import com.jalnodex.HSD.widget.LoadingView;
import com.jalnodex.HSD.widget.SearchConditionButton;
import com.jalnodex.HSD.widget.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class BaseSearchFragment extends BaseFragment implements
        View.OnClickListener {
    private View rootView;
    public Context context;
    /**
     * Visible whenever any filter panel is open. Tapping it closes all panels.
     */
    private RelativeLayout filterConditionLayout;//半透明遮罩层
    private LinearLayout classifyLayout, areaLayout, sortLayout;//分类，区域，排序
    private ListView classifyLeftList, classifyRightListView, areaLeftList, areaRightList, sortList;

    private LocalBroadcastManager localBroadcastManager;
    private BroadcastReceiver cityReceiver;
    private LoadingView loadingView;
    private View networkUnavailableView;
    public HeadNaviBar headNaviBar;
    public XListView merchantListView;//商家列表
    public SearchConditionButton classifyButton, areaButton, sortButton;//分类，区域，排序
    public CategoryList categoryList;
    public AreaList areaList;
    public SortTypeList sortTypeList;
    /**
     * Starting filter codes, held in public fields; the value is used as it stands.
     */
    public String categoryCode = "qb";
    public String areaCode = "qc";
    public String sortCode = "1";
    /**
     * True means the next list reply replaces the rows; false means it appends them.
     * refreshList(false) sets it to true.
     */
    boolean isRefreshing = true;
    /**
     * Starts at 1, goes back to 1 on a full refresh, and is advanced in showMerchants only when
     * more items remain.
     */
    public int pageIndex = 1;
    public MerchantAdapter merchantAdapter;
    /**
     * Set in onCreate; onHiddenChanged checks it before touching the panels.
     */
    public BaseSearchFragment currentInstance;


    /**
     * 根据选中项更新过滤器和选项卡的状态
     *
     */
    private void updateFilterSelection(int flag) {
        // Passing the mask id closes everything. Passing a button id opens only that panel:
        // scb_area shows the mask, selects the area button and shows only the area layout.
        filterConditionLayout.setVisibility(flag == R.id.rl_filter_condition ? View.GONE : View.VISIBLE);
        classifyButton.setSelected(flag == R.id.scb_classify);
        sortButton.setSelected(flag == R.id.scb_sort);
        areaButton.setSelected(flag == R.id.scb_area);
        classifyLayout.setVisibility(flag == R.id.scb_classify ? View.VISIBLE : View.GONE);
        areaLayout.setVisibility(flag == R.id.scb_area ? View.VISIBLE : View.GONE);
        sortLayout.setVisibility(flag == R.id.scb_sort ? View.VISIBLE : View.GONE);
    }

    /**
     * Local broadcasts tell the page to reload cached area or category lists. The receiver is
     * removed in onDestroy, or here when the view is made again.
     */
    private void registerCityReceiver(Context context) {
        localBroadcastManager = LocalBroadcastManager.getInstance(context);
        if (cityReceiver != null) {
            localBroadcastManager.unregisterReceiver(cityReceiver);
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.jalnodex.cdz.city");
        intentFilter.addAction("com.jalnodex.cdz.mer_category");
        // A fresh receiver is built each time, after any earlier one has been removed above.
        cityReceiver = new CityOrCategoryReceiver(this);
        localBroadcastManager.registerReceiver(cityReceiver,
                intentFilter);
    }

    /**
     * 展示商家列表
     *
     */
    private void showMerchants(JSONObject result) {
        MerList merList = ServerApi.fromJson(result.toString(),
                MerList.class);
        // An unparseable reply leaves the list and pageIndex unchanged.
        if (merList == null) {
            return;
        }
        // Compared with the adapter's item count, not with a page count.
        int total = merList.getTotal();//分页总数
        List<Merchant> merchants = merList.getMerList();
        if (merchantAdapter == null) {
            // The image server URL is taken from the first reply only, since later replies reuse
            // this adapter.
            merchantAdapter = new MerchantAdapter(context,
                    merList.getImageServerUrl(), merchants);
            merchantListView.setAdapter(merchantAdapter);
        } else {
            if (isRefreshing) {
                merchantAdapter.setItems(merchants);
            } else {
                merchantAdapter.appendItems(merchants);
            }
        }

        // With total 45 and 20 rows loaded, pageIndex goes from 1 to 2 and load-more stays on.
        // Once all 45 rows are held, load-more is turned off.
        if (total > merchantAdapter.getCount()) {//有更多数据，设置当前页为下一页值
            pageIndex++;
            merchantListView.setPullLoadEnable(true);
        } else {
            merchantListView.setPullLoadEnable(false);
        }
    }

    /**
     * 刷新列表
     *
     */
    void refreshList(boolean loading) {
        // false means a full refresh: show the loader, hide the error view and return to page 1.
        // true, for load-more, keeps pageIndex and isRefreshing as they are.
        if (!loading) {
            loadingView.setVisibility(View.VISIBLE);
            networkUnavailableView.setVisibility(View.GONE);
            isRefreshing = true;
            pageIndex = 1;
        }
        // Any open panel is closed before the request goes out.
        updateFilterSelection(R.id.rl_filter_condition);
        loadData();
    }

    /**
     * 初始化UI
     */
    private void initFilterViews() {
        headNaviBar = (HeadNaviBar) rootView.findViewById(R.id.header_bar);
        merchantListView = (XListView) rootView.findViewById(R.id.lv_marchants);
        classifyButton = (SearchConditionButton) rootView.findViewById(R.id.scb_classify);
        areaButton = (SearchConditionButton) rootView.findViewById(R.id.scb_area);
        sortButton = (SearchConditionButton) rootView.findViewById(R.id.scb_sort);
        filterConditionLayout = (RelativeLayout) rootView.findViewById(R.id.rl_filter_condition);
        classifyLayout = (LinearLayout) rootView.findViewById(R.id.filter_classify);
        areaLayout = (LinearLayout) rootView.findViewById(R.id.filter_area);
        sortLayout = (LinearLayout) rootView.findViewById(R.id.filter_sort);
        classifyLeftList = (ListView) rootView.findViewById(R.id.lv_classify_left);
        classifyRightListView = (ListView) rootView.findViewById(R.id.lv_classify_right);
        areaLeftList = (ListView) rootView.findViewById(R.id.lv_area_left);
        areaRightList = (ListView) rootView.findViewById(R.id.lv_area_right);
        sortList = (ListView) rootView.findViewById(R.id.lv_sort_right);
        classifyButton.setOnClickListener(this);
        areaButton.setOnClickListener(this);
        sortButton.setOnClickListener(this);
        filterConditionLayout.setOnClickListener(this);
        networkUnavailableView = rootView.findViewById(R.id.network_unavailable);//遮罩层上层的网络不可用View
        networkUnavailableView.setOnClickListener(this);
        loadingView = (LoadingView) rootView.findViewById(R.id.loading);
    }

    /**
     * 初始化分类，区域，排序数据
     *
     */
    private void initFilterData() {
        // initLayout runs before the cached lists are read. initExtraData runs after they are read
        // but before the panels are built. initAdapters runs last.
        initLayout();
        categoryList = (CategoryList) SharedPrefs.readObject(context, "sp_config",
                "categoryList");
        sortTypeList = (SortTypeList) SharedPrefs.readObject(context, "sp_config",
                "sortTypeList");
        areaList = (AreaList) SharedPrefs.readObject(context, "sp_config", "areaList");
        initExtraData();
        showSortList();
        showCategoryList();
        showAreaList();
        initAdapters();
        // a view made again for the same fragment shows the merchants it kept
        if (merchantAdapter != null) {
            merchantListView.setAdapter(merchantAdapter);
        }
        merchantListView.setEmptyView(rootView.findViewById(R.id.empty_view));
        merchantListView.setPullRefreshEnable(true);
        // Load-more starts enabled, and showMerchants switches it on or off after each reply.
        merchantListView.setPullLoadEnable(true);
        merchantListView
                .setXListViewListener(new PullRefreshListener(this));
        merchantListView.setOnItemClickListener(new MerchantItemClickListener(this));
    }

    protected abstract void loadData();

    protected abstract void initLayout();

    protected abstract void initExtraData();

    protected abstract void initAdapters();

    /**
     * 显示分类主列表
     *
     */
    public void showCategoryList() {
        if (categoryList == null || categoryList.getCategoryList() == null || categoryList.getCategoryList().size() == 0) {
            return;
        }
        List<CategoryList.CategoryFirstList> categoryFirstLists = categoryList.getCategoryList();
        // Marks the first group in the cached object itself and shows that group's children in the
        // right list.
        categoryFirstLists.get(0).isChecked = true;//刚进来默认加载分类的第一个主分类第一个子类
        showCategoryChildren(categoryList, 0);
        CategoryFirstAdapter categoryFirstAdapter = new CategoryFirstAdapter(context, categoryFirstLists);
        classifyLeftList.setAdapter(categoryFirstAdapter);
        classifyLeftList.setOnItemClickListener(new CategoryFirstItemClickListener(this,
                categoryFirstLists, categoryFirstAdapter));
    }


    public void showCategoryChildren(CategoryList categoryList, int groupPosition) {
        // A group with a null or empty child list gets an adapter over an empty list.
        // groupPosition must be a valid index into the groups.
        List<CategoryList.ChildList> childLists = categoryList.getCategoryList().get(groupPosition).childList == null
                || categoryList.getCategoryList().get(groupPosition).childList.size() == 0 ?
                new ArrayList<CategoryList.ChildList>() :
                categoryList.getCategoryList().get(groupPosition).childList;
        CategoryChildAdapter categoryChildAdapter = new CategoryChildAdapter(context, childLists);
        classifyRightListView.setAdapter(categoryChildAdapter);
        classifyRightListView.setOnItemClickListener(new CategoryChildItemClickListener(this, categoryChildAdapter, childLists));
    }

    /**
     * 显示区域主列表
     *
     */
    public void showAreaList() {
        if (areaList == null || areaList.getAreaList() == null || areaList.getAreaList().size() == 0) {
            return;
        }
        List<AreaList.AreaFirstList> areaLists = areaList.getAreaList();
        // As with categories, the first area group is marked checked and its children are shown.
        areaLists.get(0).isChecked = true;//刚进来默认加载区域的第一个主分类第一个子类
        showAreaChildren(areaList, 0);
        AreaFirstAdapter areaFirstAdapter = new AreaFirstAdapter(context, areaLists);
        areaLeftList.setAdapter(areaFirstAdapter);
        areaLeftList.setOnItemClickListener(new AreaFirstItemClickListener(this,
                areaLists, areaFirstAdapter));
    }

    public void showAreaChildren(AreaList areaList, int groupPosition) {
        List<AreaList.ChildList> childLists = areaList.getAreaList().get(groupPosition).childList == null
                || areaList.getAreaList().get(groupPosition).childList.size() == 0 ?
                new ArrayList<AreaList.ChildList>() :
                areaList.getAreaList().get(groupPosition).childList;
        AreaChildAdapter areaChildAdapter = new AreaChildAdapter(context, childLists);
        areaRightList.setAdapter(areaChildAdapter);
        areaRightList.setOnItemClickListener(new AreaChildItemClickListener(this, areaChildAdapter, childLists));
    }

    /**
     * 显示排序主列表
     *
     */
    public void showSortList() {
        // Sort options have no second level, so there is only one list.
        if (sortTypeList == null || sortTypeList.getTypeList() == null || sortTypeList.getTypeList().size() == 0) {
            return;
        }
        List<SortTypeList.TypeFirstList> sortLists = sortTypeList.getTypeList();
        SortFirstAdapter sortFirstAdapter = new SortFirstAdapter(context, sortLists);
        sortList.setAdapter(sortFirstAdapter);
        sortList.setOnItemClickListener(new SortTypeItemClickListener(this, sortLists, sortFirstAdapter));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentInstance = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent.
        rootView = inflater.inflate(R.layout.fragment_merchant, null);
        context = getActivity();
        initFilterViews();
        initFilterData();
        registerCityReceiver(context);
        // Every new view starts again from page 1.
        refreshList(false);
        return rootView;
    }

    @Override
    public void dealData(String apiType, int code, String msg, JSONObject result) {
        ToastUtil.cancel();
        if ("0004".equals(apiType)) {//商家列表
            // Stops whichever pull indicator matches the kind of request that was pending.
            if (isRefreshing) {
                merchantListView.stopRefresh();
            } else {
                merchantListView.stopLoadMore();
            }

            if (loadingView.getVisibility() == View.VISIBLE) {
                loadingView.setVisibility(View.GONE);
            }

            // A null result, as on errors, shows the retry view. Any non-null result hides it,
            // even one that showMerchants cannot parse.
            if (result != null) {
                showMerchants(result);
                networkUnavailableView.setVisibility(View.GONE);
            } else {
                networkUnavailableView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setNetWorkErrorCode(String tag, int type) {
        dealData(tag, -2, "", null);
    }

    @Override
    public void setTimeoutError(String tag) {
        dealData(tag, -2, "", null);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.network_unavailable://重新获取数据
                refreshList(false);
                break;
            case R.id.scb_classify://分类
                // Tapping the button of the panel that is already open closes all panels;
                // otherwise its panel opens.
                updateFilterSelection(classifyButton.isSelected() ? R.id.rl_filter_condition : id);
                break;
            case R.id.scb_sort://排序
                updateFilterSelection(sortButton.isSelected() ? R.id.rl_filter_condition : id);
                break;
            case R.id.scb_area://区域
                updateFilterSelection(areaButton.isSelected() ? R.id.rl_filter_condition : id);
                break;
            case R.id.rl_filter_condition://遮罩层
                updateFilterSelection(R.id.rl_filter_condition);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in onCreateView.
        localBroadcastManager.unregisterReceiver(cityReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getActivity().getString(R.string.hsd_merchant));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page-start event is sent only while the activity exists and is not finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            MobclickAgent.onPageStart(getActivity().getString(R.string.hsd_merchant));
        }
    }

    public void onCityOrCategoryChanged(Context context, Intent intent) {
        String intentAction = intent.getAction();
        // Reloads the cached list and rebuilds its panel, so the first group is checked again.
        if ("com.jalnodex.cdz.city".equals(intentAction)) {//当前区域改变
            areaList = (AreaList) SharedPrefs.readObject(this.context, "sp_config", "areaList");
            showAreaList();
        } else if ("com.jalnodex.cdz.mer_category".equals(intentAction)) {
            categoryList = (CategoryList) SharedPrefs.readObject(this.context, "sp_config", "categoryList");
            showCategoryList();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding the fragment closes any open filter panel.
        if (currentInstance != null && hidden) {
            updateFilterSelection(R.id.rl_filter_condition);
        }
    }

}
