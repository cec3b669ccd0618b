/*
 * Hosts a SearchResultFragment and passes the keywords, area, zone and category extras from the
 * launching intent as fragment arguments. Extras the caller did not set, such as the area and
 * category when launched from SearchMerActivity, arrive as null.
 */
package com.jalnodex.HSD.merchant;

import android.content.Intent;
import android.os.Bundle;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.base.BaseActivity;
import com.jalnodex.HSD.fragment.SearchResultFragment;

public class SearchResultActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result);

		Intent intent = getIntent();
		if (intent != null) {
			SearchResultFragment fragment = new SearchResultFragment();
			Bundle args = new Bundle();
			args.putString("keywords", intent.getStringExtra("keywords"));
			args.putString("areaId", intent.getStringExtra("areaId"));
			args.putString("areaName", intent.getStringExtra("areaName"));
			args.putString("zoneId", intent.getStringExtra("zoneId"));
			args.putString("categoryId", intent.getStringExtra("categoryId"));
			fragment.setArguments(args);
			// commitAllowingStateLoss lets the add proceed even after state has been saved, at the
			// cost of that transaction not being kept in the saved state.
			getSupportFragmentManager().beginTransaction().add(R.id.content, fragment)
					.commitAllowingStateLoss();
		}
	}

}
