package com.calreria.libs.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A 3x3 grid of dots on which a pattern is drawn by touch. Each dot the finger passes is added
 * once, and the dots lying between two added ones are added with them. The pattern stays shown
 * (red in DisplayMode.Wrong) until the next touch or a clear.
 */
public class LockPatternView extends View {

	public static enum DisplayMode {
		Correct, Wrong
	}

	/**
	 * One dot of the grid. There are nine instances, so cells compare equal by identity.
	 */
	public static final class Cell {
		private static final Cell[][] CELLS = new Cell[3][3];

		static {
			for (int row = 0; row < 3; row++) {
				for (int column = 0; column < 3; column++) {
					CELLS[row][column] = new Cell(row, column);
				}
			}
		}

		public final int row;
		public final int column;

		private Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		public static Cell of(int row, int column) {
			return CELLS[row][column];
		}

		@Override
		public String toString() {
			return "(" + row + "," + column + ")";
		}
	}

	private static final int COLOR_DOT = 0xFFB0B0B0;
	private static final int COLOR_CORRECT = 0xFF3F8FE0;
	private static final int COLOR_WRONG = 0xFFE04040;

	private final ArrayList<Cell> pattern = new ArrayList<Cell>(9);
	private final boolean[][] drawn = new boolean[3][3];
	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private PatternListener listener;
	private DisplayMode displayMode = DisplayMode.Correct;
	private boolean inputEnabled = true;
	private boolean inProgress = false;
	private float touchX;
	private float touchY;

	public LockPatternView(Context context) {
		this(context, null);
	}

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pathPaint.setStyle(Paint.Style.STROKE);
		pathPaint.setStrokeCap(Paint.Cap.ROUND);
		pathPaint.setStrokeJoin(Paint.Join.ROUND);
	}

	/**
	 * The pattern as text: one digit 0-8 (row * 3 + column) per cell, in drawing order. An empty
	 * or null pattern gives "".
	 */
	public static String patternToString(List pattern) {
		if (pattern == null) {
			return "";
		}
		StringBuilder builder = new StringBuilder(pattern.size());
		for (Object item : pattern) {
			Cell cell = (Cell) item;
			builder.append((char) ('0' + cell.row * 3 + cell.column));
		}
		return builder.toString();
	}

	/**
	 * Sets the listener told of the drawing.
	 */
	public void setOnPatternListener(PatternListener listener) {
		this.listener = listener;
	}

	/**
	 * Shows the current pattern in this mode.
	 */
	public void setDisplayMode(DisplayMode mode) {
		displayMode = mode;
		invalidate();
	}

	/**
	 * Clears the pattern.
	 */
	public void clearPattern() {
		resetPattern();
		invalidate();
	}

	/**
	 * Ignores touches from now on.
	 */
	public void disableInput() {
		inputEnabled = false;
	}

	/**
	 * Accepts touches again.
	 */
	public void enableInput() {
		inputEnabled = true;
	}

	private void resetPattern() {
		pattern.clear();
		for (boolean[] row : drawn) {
			Arrays.fill(row, false);
		}
		displayMode = DisplayMode.Correct;
	}

	private float cellSize(boolean horizontal) {
		return horizontal ? (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f
				: (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
	}

	private float centerX(int column) {
		return getPaddingLeft() + (column + 0.5f) * cellSize(true);
	}

	private float centerY(int row) {
		return getPaddingTop() + (row + 0.5f) * cellSize(false);
	}

	/**
	 * The cell whose dot is within a third of a cell from the point, or null.
	 */
	private Cell hitCell(float x, float y) {
		float width = cellSize(true);
		float height = cellSize(false);
		int column = (int) ((x - getPaddingLeft()) / width);
		int row = (int) ((y - getPaddingTop()) / height);
		if (row < 0 || row > 2 || column < 0 || column > 2) {
			return null;
		}
		if (Math.abs(x - centerX(column)) > width / 3f || Math.abs(y - centerY(row)) > height / 3f) {
			return null;
		}
		return Cell.of(row, column);
	}

	private void addCell(Cell cell) {
		if (!pattern.isEmpty()) {
			// A straight line over a dot between two cells passes it, as on a phone's lock screen.
			Cell last = pattern.get(pattern.size() - 1);
			int dRow = cell.row - last.row;
			int dColumn = cell.column - last.column;
			if (Math.abs(dRow) != 1 && Math.abs(dColumn) != 1) {
				Cell middle = Cell.of(last.row + dRow / 2, last.column + dColumn / 2);
				if (!drawn[middle.row][middle.column]) {
					addOne(middle);
				}
			}
		}
		addOne(cell);
	}

	private void addOne(Cell cell) {
		drawn[cell.row][cell.column] = true;
		pattern.add(cell);
		if (listener != null) {
			listener.onPatternCellAdded();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!inputEnabled || !isEnabled()) {
			return false;
		}
		touchX = event.getX();
		touchY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			resetPattern();
			if (listener != null) {
				listener.onPatternCleared();
			}
			inProgress = true;
			if (listener != null) {
				listener.onPatternStart();
			}
			touchCell();
			invalidate();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (inProgress) {
				for (int i = 0; i < event.getHistorySize(); i++) {
					touchX = event.getHistoricalX(i);
					touchY = event.getHistoricalY(i);
					touchCell();
				}
				touchX = event.getX();
				touchY = event.getY();
				touchCell();
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (inProgress) {
				inProgress = false;
				invalidate();
				if (!pattern.isEmpty() && listener != null) {
					listener.onPatternDetected(new ArrayList<Cell>(pattern));
				}
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			inProgress = false;
			resetPattern();
			if (listener != null) {
				listener.onPatternCleared();
			}
			invalidate();
			return true;
		}
		return false;
	}

	private void touchCell() {
		Cell cell = hitCell(touchX, touchY);
		if (cell != null && !drawn[cell.row][cell.column]) {
			addCell(cell);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = Math.min(cellSize(true), cellSize(false));
		int lineColor = displayMode == DisplayMode.Wrong ? COLOR_WRONG : COLOR_CORRECT;

		pathPaint.setColor(lineColor);
		pathPaint.setStrokeWidth(size / 12f);
		for (int i = 1; i < pattern.size(); i++) {
			Cell from = pattern.get(i - 1);
			Cell to = pattern.get(i);
			canvas.drawLine(centerX(from.column), centerY(from.row), centerX(to.column), centerY(to.row), pathPaint);
		}
		if (inProgress && !pattern.isEmpty()) {
			Cell last = pattern.get(pattern.size() - 1);
			canvas.drawLine(centerX(last.column), centerY(last.row), touchX, touchY, pathPaint);
		}

		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 3; column++) {
				dotPaint.setColor(drawn[row][column] ? lineColor : COLOR_DOT);
				canvas.drawCircle(centerX(column), centerY(row), size / (drawn[row][column] ? 6f : 10f), dotPaint);
			}
		}
	}
}
