package com.brirevel.activity;

import android.view.View;
import android.widget.TextView;

import com.calreria.libs.widget.RedTipsTextView;
import com.brirevel.entity.MyRecJobListEntity;

/**
 * Row views of RecProgressAdapter and the summary the row shows.
 */
final class RecProgressViewHolder {
	RedTipsTextView nameView;
	TextView titleView;
	TextView tipsView;
	TextView typeView;
	TextView lockView;
	View statusView;
	MyRecJobListEntity.RecJobSummary summary;

	RecProgressViewHolder(RecProgressAdapter adapter) {
	}
}
