/*
 * Account page that shows the stored user's avatar and nickname and sends each menu tap to its
 * screen, or to login. The user is re-read from SharedPrefs on resume and whenever the page is
 * shown again, and onClick and dealData act on that object. Tapping share sets sharePending and
 * calls ServerApi.checkInternal with this fragment as callback. dealData then records the internal
 * status on the user, adjusts the share row, passes internal results to shareSalesCard, and saves
 * the user back. Page start and end are reported to MobclickAgent on resume and pause.
 */
package com.jalnodex.HSD.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.app.HSDApplication;
import com.jalnodex.HSD.base.BaseFragment;
import com.jalnodex.HSD.util.JsonParser;
import com.jalnodex.HSD.util.SharedPrefs;
import com.jalnodex.HSD.util.ToastUtil;
import com.jalnodex.HSD.comment.MyCommentListActivity;
import com.jalnodex.HSD.common.ServerApi;
import com.jalnodex.HSD.entity.CheckShareSalesCard;
import com.jalnodex.HSD.entity.SalesCard;
import com.jalnodex.HSD.entity.User;
import com.jalnodex.HSD.my.BrowsingHistoryActivity;
import com.jalnodex.HSD.my.CouponActivity;
import com.jalnodex.HSD.my.LoginActivity;
import com.jalnodex.HSD.my.MyCollectListActivity;
import com.jalnodex.HSD.my.OrderNavigationActivityNew;
import com.jalnodex.HSD.my.OrderNoCommentActivity;
import com.jalnodex.HSD.my.PersonCenterActivity;
import com.jalnodex.HSD.my.SpecialDiscountActivity;
import com.jalnodex.HSD.wxapi.WXEntryActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONObject;

/**
 * 我的
 */
public class MyFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my, container, false);
        // initViews looks views up inside rootView, so it must run after inflation; every view
        // field used later is filled there.
        initViews();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The user is loaded again each time the page resumes, so a login or logout done in
        // another screen shows up on return.
        refreshUserView();
        // The page start is skipped when detached or finishing; getActivity() is used for the page
        // name.
        if(getActivity() != null && !getActivity().isFinishing()){
            MobclickAgent.onPageStart(getActivity().getString(R.string.hsd_my));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(getActivity() != null){
            // Pairs with onPageStart in onResume, also while the host finishes (Back).
            MobclickAgent.onPageEnd(getActivity().getString(R.string.hsd_my));
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hide and show of a fragment do not go through onResume, so the user is reloaded here
        // when the page becomes visible. Hiding leaves the views as they are.
        if (!hidden) {
            refreshUserView();
        }
    }

    private void initViews() {
        headerLayout = (LinearLayout) rootView.findViewById(R.id.ll_header);
        // Every clickable view routes to this fragment's onClick, which switches on the view id.
        headerLayout.setOnClickListener(this);
        headerImage = (ImageView) rootView.findViewById(R.id.img_header);
        nicknameText = (TextView) rootView.findViewById(R.id.text_nickname);
        couponLayout = (FrameLayout) rootView.findViewById(R.id.fl_coupon);
        couponLayout.setOnClickListener(this);
        collectLayout = (FrameLayout) rootView.findViewById(R.id.fl_collect);
        collectLayout.setOnClickListener(this);
        orderButton = (Button) rootView.findViewById(R.id.btn_order);
        orderButton.setOnClickListener(this);
        specialDiscountButton = (Button) rootView.findViewById(R.id.btn_special_discount);
        specialDiscountButton.setOnClickListener(this);
        noCommentButton = (Button) rootView.findViewById(R.id.btn_no_comment);
        noCommentButton.setOnClickListener(this);
        myCommentButton = (Button) rootView.findViewById(R.id.btn_my_comment);
        myCommentButton.setOnClickListener(this);
        browseHistoryButton = (Button) rootView.findViewById(R.id.btn_browse_history);
        browseHistoryButton.setOnClickListener(this);
        dividerView = rootView.findViewById(R.id.view_divider);
        shareButton = (Button) rootView.findViewById(R.id.btn_share);
        shareButton.setOnClickListener(this);
    }

    public void refreshUserView() {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The user comes from the sp_data store under key user. A null user or an empty user id
        // counts as logged out, the same test onClick applies before each screen.
        user = (User) SharedPrefs.getObject(getActivity(), "sp_data", "user");
        if (user != null && !TextUtils.isEmpty(user.getUserId())) {
            headerImage.setImageResource(R.mipmap.header_normal);
            nicknameText.setText(user.getNickName());
        } else {
            headerImage.setImageResource(R.mipmap.header_default);
            nicknameText.setText(R.string.my_no_login);
            // Logged out hides the share row. Nothing here shows it again; dealData makes it
            // visible for an internal user.
            dividerView.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
        }
    }

    /**
     * 判断是否是内部礼品券权限，若是则跳转至分享引导页
     */
    private void shareSalesCard(CheckShareSalesCard model) {
        // Acts only on a check started by the share button. The flag is cleared first, so a
        // repeated response does not open the share screen twice.
        if (sharePending) {
            sharePending = false;
            if (model.isShare()) {
                // For an allowed share, the first card of the returned list is sent to
                // WXEntryActivity together with shareType 1, internalPer and the user id. A
                // refused share shows the server's message as a toast instead.
                salesCards = model.getSalesCard();
                Intent intent = new Intent(getActivity(), WXEntryActivity.class);
                intent.putExtra("shareType", 1);
                intent.putExtra("internalPer", true);
                intent.putExtra("userId", user.getUserId());
                intent.putExtra("salesCard", salesCards.get(0));
                intent.putExtra("key", "inner_customer_share");
                getActivity().startActivity(intent);
            } else {
                ToastUtil.show(getActivity(), model.getShareMsg());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_header:
                // Every menu entry below follows the same rule: a null user or an empty user id
                // opens LoginActivity instead of the entry's screen.
                if (user == null || TextUtils.isEmpty(user.getUserId())) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), PersonCenterActivity.class);
                    getActivity().startActivity(intent);
                }
                break;
            case R.id.fl_coupon:
                if (user == null || TextUtils.isEmpty(user.getUserId())) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), CouponActivity.class);
                    getActivity().startActivity(intent);
                }
                break;
            case R.id.fl_collect:
                if (user == null || TextUtils.isEmpty(user.getUserId())) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), MyCollectListActivity.class);
                    getActivity().startActivity(intent);
                }
                break;
            case R.id.btn_order:
                if (user == null || TextUtils.isEmpty(user.getUserId())) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), OrderNavigationActivityNew.class);
                    getActivity().startActivity(intent);
                }
                break;
            case R.id.btn_special_discount: // 特惠订单
                if (user == null || TextUtils.isEmpty(user.getUserId())) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), SpecialDiscountActivity.class);
                    getActivity().startActivity(intent);
                }
                break;
            case R.id.btn_no_comment:
                if (user == null || TextUtils.isEmpty(user.getUserId())) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), OrderNoCommentActivity.class);
                    getActivity().startActivity(intent);
                }
                break;
            case R.id.btn_my_comment:
                if (user == null || TextUtils.isEmpty(user.getUserId())) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), MyCommentListActivity.class);
                    getActivity().startActivity(intent);
                }
                break;
            case R.id.btn_browse_history:
                if (user == null || TextUtils.isEmpty(user.getUserId())) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), BrowsingHistoryActivity.class);
                    getActivity().startActivity(intent);
                }
                break;
            case R.id.btn_share:
                // Marks that the next checkInternal result came from this tap, so dealData answers
                // it through shareSalesCard or the cancel toast.
                sharePending = true;
                ServerApi.checkInternal(user.getUserId(), this);
                break;
            default:
                break;
        }
    }

    @Override
    public void dealData(String actionName, int code, String msg, JSONObject response) {
        // Only code 0 is parsed. A null response is parsed from an empty string, and a null model
        // skips both the update and the save.
        super.dealData(actionName, code, msg, response);
        if (code == 0) {
            CheckShareSalesCard model = JsonParser.getInstance().fromJson(response == null ? "" : response.toString(), CheckShareSalesCard.class);
            if (model != null) {
                // isInternal 1 marks the user "1", shows the share row and passes the model to
                // shareSalesCard, which only acts if the share button started the check.
                if (model.getIsInternal() == 1) {
                    user.setIsInternalUser("1");
                    dividerView.setVisibility(View.VISIBLE);
                    shareButton.setVisibility(View.VISIBLE);
                    shareSalesCard(model);
                } else {
                    // Any other value marks the user "2". If the share button started this check,
                    // the cancel toast is shown, the row is made INVISIBLE and the mark becomes
                    // "0".
                    user.setIsInternalUser("2");
                    if (sharePending) {
                        com.jalnodex.HSD.util.ToastUtil.show(getActivity(), getString(R.string.share_cancel));
                        shareButton.setVisibility(View.INVISIBLE);
                        dividerView.setVisibility(View.INVISIBLE);
                        user.setIsInternalUser("0");
                    }
                }
                // The user is written back under the same sp_data and user keys that
                // refreshUserView reads, so the internal mark survives the next refresh.
                SharedPrefs.putObject(HSDApplication.getInstance(), "sp_data", "user", user);
            }
        }
    }

    private View rootView;
    private LinearLayout headerLayout;
    private ImageView headerImage;
    private TextView nicknameText;
    private FrameLayout couponLayout;
    private FrameLayout collectLayout;
    private Button orderButton;
    private Button specialDiscountButton;
    private Button noCommentButton;
    private Button myCommentButton;
    private Button browseHistoryButton;
    private Button shareButton;
    private View dividerView;
    /**
     * Cards from the last allowed share; only the first is sent to the share screen.
     */
    private List<SalesCard> salesCards;
    private boolean sharePending; // 是否点击的分享按钮
}
