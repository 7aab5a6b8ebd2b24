package com.calreria.libs.widget;

import java.util.List;

/**
 * Told by LockPatternView as a pattern is drawn. onPatternDetected gets the cells
 * (LockPatternView.Cell) in the order they were drawn.
 */
public interface PatternListener {
	public void onPatternStart();

	public void onPatternCleared();

	public void onPatternCellAdded();

	public void onPatternDetected(List pattern);
}
