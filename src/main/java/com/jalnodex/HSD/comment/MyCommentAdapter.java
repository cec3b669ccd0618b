/*
 * Binds one of the user's own comments per row: merchant image, merchant name, creation time, a
 * discount label, the overall rating and three sub-scores. The image comes from Universal Image
 * Loader, using the base URL given at construction followed by the comment's image path. As in
 * CommentAdapter, bindView stores the comment's scores in the scoreMap field before bindScore
 * reads it, so the two must run in that order. The discount label appears only for product types
 * other than "2".
 */
package com.jalnodex.HSD.comment;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.base.BaseListAdapter;
import com.jalnodex.HSD.entity.Comment;
import com.jalnodex.HSD.util.DateUtils;
import com.jalnodex.HSD.util.StringUtils;
import com.jalnodex.HSD.widget.MScore;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCommentAdapter extends BaseListAdapter {
	private Context context;
	private String baseImageUrl;
	/**
	 * Reassigned for every row in bindView.
	 */
	private Map<String, Integer> scoreMap;

	public MyCommentAdapter(Context context, String baseImageUrl, List<Comment> comments) {
		super(context, comments);

		this.context = context;
		this.baseImageUrl = baseImageUrl;
	}

	@Override
	public int getLayoutResId() {
		return R.layout.item_my_comment;
	}
	
	/**
	 * A sub-score missing from the map hides its widget instead of showing zero.
	 */
	private void bindScore(MScore scoreView, String name) {
		if (!scoreMap.containsKey(name)) {
			scoreView.setVisibility(View.GONE);
		} else {
			scoreView.setVisibility(View.VISIBLE);
			scoreView.setScore(scoreMap.get(name));
		}
	}

	@Override
	public View bindView(int pos, View view, ViewHolder holder) {
		TextView merName = (TextView) holder.findView(R.id.tv_merchant_name);
		TextView time = (TextView) holder.findView(R.id.tv_time);
		RatingBar stars = (RatingBar) holder.findView(R.id.rb_stars);
		TextView score = (TextView) holder.findView(R.id.tv_score);
		MScore flavorScore = (MScore) holder.findView(R.id.mscore_flavor);
		MScore environmentScore = (MScore) holder.findView(R.id.mscore_environment);
		MScore serviceScore = (MScore) holder.findView(R.id.mscore_service);
		ImageView image = (ImageView) holder.findView(R.id.iv_merchant_image);
		TextView discount=(TextView)holder.findView(R.id.tv_discount_text);
		

		Comment comment = (Comment) this.items.get(pos);
		// Base URL and path are joined with no separator added; a null part appears as the text
		// "null" in the URL.
		ImageLoader.getInstance().displayImage(String.format("%s%s", baseImageUrl, comment.getImageUrl()), image);
		merName.setText(comment.getMerName());
		time.setText(DateUtils.format("yyyy-MM-dd HH:mm", comment.getCreateTime()));

		scoreMap = comment.getScores() == null ? new HashMap<String, Integer>() : comment.getScores();
		String average = this.context.getString(R.string.text_average);
		// Product type "2" is the type that MyCommentItemClickListener sends to
		// PopcornInfoActivity; those rows carry no discount label.
		if("2".equals(comment.getProductType())){
            discount.setVisibility(View.GONE);
        }else{
            discount.setVisibility(View.VISIBLE);
            // The parsed discount and the common_discount text are styled by
            // StringUtils.buildDiscountText, with white for both parts and the two text sizes
            // text_size and text_size_small.
            discount.setText(StringUtils.buildDiscountText(
                    String.valueOf(StringUtils.parseDiscount(comment.getDiscount())), context.getResources().getString(R.string.common_discount), 
                    context.getResources().getColor(R.color.white), context.getResources().getColor(R.color.white),
                    (int)context.getResources().getDimension(R.dimen.text_size), (int)context.getResources().getDimension(R.dimen.text_size_small)
            ));
        }
		// Without an average score, the row shows 5 and five full stars.
		if (!this.scoreMap.containsKey(average)) {
			score.setText(String.format(this.context.getResources().getString(R.string.score), 5));
			stars.setRating(5.0F);
		} else {
			score.setText(String.format(this.context.getResources().getString(R.string.score), scoreMap.get(average)));
			stars.setRating(this.scoreMap.get(average));
		}
		
		bindScore(flavorScore, context.getString(R.string.text_flavor));
		bindScore(environmentScore, context.getString(R.string.text_environment));
		bindScore(serviceScore, context.getString(R.string.text_service));

		return view;
	}
}
