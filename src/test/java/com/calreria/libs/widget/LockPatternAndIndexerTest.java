/*
 * Checks that LockPatternView reports a drawn pattern in order, including a cell passed over
 * between touch points, and ignores touches once input is disabled. It also checks that
 * AlphaSectionIndexer maps rows to sections and back from a counts array that the caller can
 * refill. detected collects each pattern the listener receives.
 */
package com.calreria.libs.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.brirevel.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * LockPatternView reports a drawn pattern, with the dots passed over, and ignores touches while
 * input is off; AlphaSectionIndexer maps sections to rows and back.
 */
@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class LockPatternAndIndexerTest {

	private final List<List> detected = new ArrayList<List>();

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void drawnPatternReachesTheListenerInOrder() {
		LockPatternView view = new LockPatternView(RuntimeEnvironment.getApplication());
		// The view gets a fixed 300 by 300 size, so touch points at 50 and 250 fall in the first
		// and last row or column the test expects.
		view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 300, 300);
		view.setOnPatternListener(new PatternListener() {
			public void onPatternStart() {
			}

			public void onPatternCleared() {
			}

			public void onPatternCellAdded() {
			}

			public void onPatternDetected(List pattern) {
				detected.add(pattern);
			}
		});

		// top left, across to top right (passing top middle), down to bottom right
		touch(view, MotionEvent.ACTION_DOWN, 50, 50);
		// The move jumps straight from x = 50 to x = 250, yet the expected pattern includes
		// Cell(0, 1), so the view must add the cell it passed over.
		touch(view, MotionEvent.ACTION_MOVE, 250, 50);
		touch(view, MotionEvent.ACTION_MOVE, 250, 250);
		touch(view, MotionEvent.ACTION_UP, 250, 250);

		assertEquals(1, detected.size());
		List pattern = detected.get(0);
		assertEquals(Arrays.asList(LockPatternView.Cell.of(0, 0), LockPatternView.Cell.of(0, 1), LockPatternView.Cell.of(0, 2),
				LockPatternView.Cell.of(1, 2), LockPatternView.Cell.of(2, 2)), pattern);
		// Each cell becomes row * 3 + column: (0,0)=0, (0,1)=1, (0,2)=2, (1,2)=5, (2,2)=8, which
		// gives "01258".
		assertEquals("01258", LockPatternView.patternToString(pattern));

		// input off: a new drawing is not reported
		view.disableInput();
		// Input is disabled at this point, so this gesture must add nothing to detected.
		touch(view, MotionEvent.ACTION_DOWN, 50, 250);
		touch(view, MotionEvent.ACTION_UP, 50, 250);
		assertEquals(1, detected.size());
	}

	@Test
	public void sectionAndPositionRoundTrip() {
		// The counts put rows 0 and 1 in "#", no rows in "A" and rows 2 to 4 in "B", for 5 rows in
		// all.
		int[] counts = { 2, 0, 3 };
		AlphaSectionIndexer indexer = new AlphaSectionIndexer(new String[] { "#", "A", "B" }, counts);
		for (int position = 0; position < 5; position++) {
			int section = indexer.getSectionForPosition(position);
			boolean first = position == 0 || position == 2;
			// Only the first row of a section maps back to itself; for example, position 1 is in
			// section 0, whose first row is 0.
			assertEquals(first, indexer.getPositionForSection(section) == position);
		}
		// An empty section has no first row, so it gives -1, and position 5 is past the last row,
		// so it gives -1 as well.
		assertEquals(-1, indexer.getPositionForSection(1));
		assertEquals(-1, indexer.getSectionForPosition(5));

		counts[1] = 1; // the sort filled the shared counts again
		indexer.setSectionCounts(counts);
		// With counts of 2, 1 and 3, "A" now holds row 2 and "B" starts at row 3.
		assertEquals(2, indexer.getPositionForSection(1));
		assertEquals(3, indexer.getPositionForSection(2));
		assertEquals(1, indexer.getSectionForPosition(2));
	}
}
