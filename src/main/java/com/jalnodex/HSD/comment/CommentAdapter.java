/*
 * Binds one merchant comment per list row: reviewer name, time, an overall rating shown both as
 * text and as stars, and up to three sub-scores. bindView first replaces the shared scoreMap field
 * with the current comment's scores, and only then calls bindScore, which reads that field. The
 * call order inside bindView is what ties each row's sub-scores to its own comment.
 */
package com.jalnodex.HSD.comment;

import android.content.Context;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.base.BaseListAdapter;
import com.jalnodex.HSD.entity.Comment;
import com.jalnodex.HSD.widget.MScore;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentAdapter extends BaseListAdapter {
	private Context context;
	/**
	 * Holds the scores of the row being bound; it is overwritten on every bindView call.
	 */
	private Map<String, Integer> scoreMap;

	public CommentAdapter(Context context, List<Comment> comments) {
		super(context, comments);

		this.context = context;
	}

	@Override
	public int getLayoutResId() {
		return R.layout.item_mer_comment;
	}
	
	/**
	 * Hides the widget when the comment has no score under this key. For example, a comment scored
	 * only for flavor shows one sub-score bar and hides the other two.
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
		TextView user = (TextView) holder.findView(R.id.tv_name);
		TextView time = (TextView) holder.findView(R.id.tv_time);
		RatingBar stars = (RatingBar) holder.findView(R.id.rb_stars);
		TextView score = (TextView) holder.findView(R.id.tv_score);
		MScore flavorScore = (MScore) holder.findView(R.id.mscore_flavor);
		MScore environmentScore = (MScore) holder.findView(R.id.mscore_environment);
		MScore serviceScore = (MScore) holder.findView(R.id.mscore_service);		

		Comment comment = (Comment) this.items.get(pos);
		user.setText(comment.getName());
		// Minute-precision time, formatted with the device's default time zone.
		time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(comment.getTime()));

		// A null score map becomes empty, so the overall rating falls back to 5 and all three
		// sub-score widgets are hidden.
		scoreMap = comment.getScores() == null ? new HashMap<String, Integer>() : comment.getScores();
		String average = this.context.getString(R.string.text_average);
		// Score keys are compared with localized resource strings, so the server's keys must equal
		// that text. A missing average shows as score 5 with five full stars.
		if (!scoreMap.containsKey(average)) {
			score.setText(String.format(this.context.getResources().getString(R.string.score), 5));
			stars.setRating(5.0F);
		} else {
			score.setText(String.format(this.context.getResources().getString(R.string.score), scoreMap.get(average)));
			stars.setRating(scoreMap.get(average));
		}
		
		bindScore(flavorScore, context.getString(R.string.text_flavor));
		bindScore(environmentScore, context.getString(R.string.text_environment));
		bindScore(serviceScore, context.getString(R.string.text_service));

		return view;
	}
}
