package com.brirevel.activity;

import android.widget.TextView;

/**
 * Row views of AwardDetailAdapter.
 */
final class AwardViewHolder {
	TextView companyNameView;
	TextView headCountView;
	TextView awardView;
}
