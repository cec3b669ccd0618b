/*
 * One section of the older order screen: a nested tab host of four OrderFragment tabs for category
 * "1". It is built with the child fragment manager, so the tab fragments belong to this fragment.
 * Entity updates and activity results received here go to the fragment of the visible tab, found
 * by the tab spec tag. tabHost exists only between onActivityCreated and onDestroyView.
 */
package com.jalnodex.HSD.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.base.BaseFragment;
import com.jalnodex.HSD.entity.BaseEntity;
import com.jalnodex.HSD.util.TabIndicators;
import android.support.v4.app.FragmentTabHost;

@Deprecated
public class OrderNavigationCateFragment extends BaseFragment {

	private FragmentTabHost tabHost;

	/**
	 * getView must already be non-null, which holds when this runs from onActivityCreated after
	 * onCreateView has inflated the layout. Each Bundle gives one tab its order type, analytics
	 * label and category. setup comes before addTab, and tab 0 is selected at start.
	 */
	private void initTabs() {
		Bundle bundle1 = new Bundle();
		bundle1.putInt("type", 0);
		bundle1.putString("umeng", getString(R.string.order_all));
		bundle1.putString("category", "1");

		Bundle bundle2 = new Bundle();
		bundle2.putInt("type", 2);
		bundle2.putString("umeng", getString(R.string.order_non_consume));
		bundle2.putString("category", "1");

		Bundle bundle3 = new Bundle();
		bundle3.putInt("type", 3);
		bundle3.putString("umeng", getString(R.string.order_non_comment));
		bundle3.putString("category", "1");

		Bundle bundle4 = new Bundle();
		bundle4.putInt("type", 4);
		bundle4.putString("umeng", getString(R.string.order_refund_order));
		bundle4.putString("category", "1");

		tabHost = (FragmentTabHost) getView().findViewById(android.R.id.tabhost);
		tabHost.setup(getActivity(), getChildFragmentManager(), R.id.realtabcontent);
		tabHost.addTab(tabHost.newTabSpec("One").setIndicator(TabIndicators
                .createIndicator(getActivity(), getString(R.string.order_all))), OrderFragment.class, bundle1);
        tabHost.addTab(tabHost.newTabSpec("Two").setIndicator(TabIndicators
                .createIndicator(getActivity(),getString(R.string.order_non_consume))), OrderFragment.class, bundle2);
        tabHost.addTab(tabHost.newTabSpec("Three").setIndicator(TabIndicators
                .createIndicator(getActivity(),getString(R.string.order_non_comment))), OrderFragment.class, bundle3);
        tabHost.addTab(tabHost.newTabSpec("Four").setIndicator(TabIndicators
                .createIndicator(getActivity(),getString(R.string.order_refund_order))), OrderFragment.class, bundle4);
		tabHost.setCurrentTab(0);
	}

	/**
	 * Forwarding makes the visible OrderFragment reset to page 1 and reload; the other tabs keep
	 * their current lists.
	 */
	@Override
	public void onEntityLoaded(BaseEntity entity) {
		super.onEntityLoaded(entity);

		BaseFragment fragment = findFragmentByTag(tabHost.getCurrentTabTag());
		if (fragment != null) {
			fragment.onEntityLoaded(entity);
		}
	}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getActivity() != null && !getActivity().isFinishing()) {
            initTabs();
        }
    }

    /**
     * Only the visible tab sees the result; OrderFragment reloads only for request code 1 with
     * RESULT_OK.
     */
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		BaseFragment fragment = findFragmentByTag(tabHost.getCurrentTabTag());
		if (fragment != null) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.my_order_navigation_cate, container, false);
	}

	/**
	 * The tab host belongs to the destroyed view, so the reference is dropped; onActivityCreated
	 * builds a new one when the view is recreated.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();

		tabHost = null;
	}
}
