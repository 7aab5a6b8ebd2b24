/*
 * Reuses JobSpecialActivity for channel 1 with an empty title, no header view, load-more turned on
 * and summary binding left empty.
 */
package com.brirevel.activity;

import android.os.Bundle;
import android.view.View;

public class ILikeJobsActivity extends JobSpecialActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        title = "";
        super.onCreate(savedInstanceState);
        channelId = 1;
    }
    
    @Override
    protected final View createHeaderView() {
    	//不带header
    	return null;
    }

    @Override
    protected final boolean hasLoadMore() {
        return true;
    }
    
	@Override
	protected final void bindSummary() {}
    
}
