/*
 * Callback that receives a single View through accept.
 */
package com.brirevel.widget.pulltorefresh;

import android.view.View;

public interface ViewConsumer
{
	public void accept(View innerView);
}
