package com.brirevel.widget.pulltorefresh;

import java.util.Calendar;

/**
 * One Calendar per thread for the "last refreshed" labels.
 */
final class ScrollCalendarHolder extends ThreadLocal
{
	@Override
	protected Object initialValue()
	{
		return Calendar.getInstance();
	}
}
