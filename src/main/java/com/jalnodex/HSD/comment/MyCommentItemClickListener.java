/*
 * Opens the merchant behind a tapped comment in MyCommentListActivity, choosing
 * PopcornInfoActivity for product type "2" and MerChantInfoActivity otherwise. Either way, the
 * comment's merchant id is passed as the "merID" extra.
 */
package com.jalnodex.HSD.comment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.jalnodex.HSD.merchant.MerChantInfoActivity;
import com.jalnodex.HSD.merchant.PopcornInfoActivity;

class MyCommentItemClickListener implements AdapterView.OnItemClickListener {

    final MyCommentListActivity activity;

    MyCommentItemClickListener(MyCommentListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // The list position is one ahead of the comments index. This assumes one header row sits
        // before the first comment in the list view.
        String productType = activity.comments.get(pos - 1).getProductType();
        if("2".equals(productType)){//爆米花商品
            Intent it = new Intent(activity.mContext, PopcornInfoActivity.class);
            it.putExtra("merID", activity.comments.get(pos-1).getMerId());
            activity.startActivity(it);
        }else{//其他商品
            Intent intent = new Intent(activity.mContext, MerChantInfoActivity.class);
            intent.putExtra("merID", activity.comments.get(pos-1).getMerId());
            activity.startActivity(intent);
        }
    }
}
