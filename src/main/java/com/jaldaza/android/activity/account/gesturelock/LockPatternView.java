package com.jaldaza.android.activity.account.gesturelock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jaldaza.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The 3x3 gesture lock: the user draws a pattern by dragging across the dots. The grid fills the
 * view's content area (the view keeps itself square), each dot being at the centre of its third
 * of the width and height; a dot joins the pattern when the finger comes within its hit circle,
 * and a dot lying exactly between the last one and the new one joins first. The listener hears
 * the start, every added dot, the finished pattern (when the finger lifts) and clearing.
 *
 * A pattern is stored as a string with one digit per dot, row * 3 + column, in drawing order:
 * the top row left to right is "012".
 */
public class LockPatternView extends View
{
	/** How much of a cell around its centre counts as a hit, as a fraction of the cell size. */
	private static final float HIT_FACTOR = 0.6f;

	private static final int COLOR_DOT = 0xFFCCCCCC;
	private static final int COLOR_CORRECT = 0xFF2B8CE6;
	private static final int COLOR_WRONG = 0xFFE8504F;

	/**
	 * One dot of the grid. There is a single instance per dot, so cells compare equal exactly
	 * when they are the same dot.
	 */
	public static class Cell
	{
		private static final Cell[][] sCells = new Cell[3][3];

		static
		{
			for (int i = 0; i < 3; i++)
			{
				for (int j = 0; j < 3; j++)
				{
					sCells[i][j] = new Cell(i, j);
				}
			}
		}

		private final int row;
		private final int column;

		private Cell(int row, int column)
		{
			this.row = row;
			this.column = column;
		}

		public int getRow()
		{
			return row;
		}

		public int getColumn()
		{
			return column;
		}

		/** The dot at row and column, both 0 to 2. */
		public static Cell of(int row, int column)
		{
			if (row < 0 || row > 2 || column < 0 || column > 2)
			{
				throw new IllegalArgumentException("row and column must be in 0..2: " + row + "," + column);
			}
			return sCells[row][column];
		}

		@Override
		public String toString()
		{
			return "(row=" + row + ",clmn=" + column + ")";
		}
	}

	/** How the drawn pattern is shown. */
	public enum DisplayMode
	{
		/** The pattern as drawn, in the normal colour. */
		Correct,
		/** The pattern was rejected: shown in red until cleared. */
		Wrong
	}

	public interface OnPatternListener
	{
		/** A new pattern has begun (the first dot was reached). */
		void onPatternStart();

		/** The pattern was cleared by a touch that hit no dot. */
		void onPatternCleared();

		/** A dot was added to the pattern being drawn. */
		void onPatternCellAdded(List<Cell> pattern);

		/** The finger lifted: the pattern is complete. */
		void onPatternDetected(List<Cell> pattern);
	}

	private OnPatternListener mOnPatternListener;
	private final ArrayList<Cell> mPattern = new ArrayList<Cell>(9);
	private final boolean[][] mPatternDrawLookup = new boolean[3][3];
	private DisplayMode mPatternDisplayMode = DisplayMode.Correct;
	private boolean mInputEnabled = true;
	private boolean mPatternInProgress = false;
	private float mInProgressX = -1;
	private float mInProgressY = -1;

	private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();

	public LockPatternView(Context context)
	{
		this(context, null);
	}

	public LockPatternView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mDotPaint.setStyle(Paint.Style.FILL);
		mCirclePaint.setStyle(Paint.Style.STROKE);
		mCirclePaint.setStrokeWidth(2 * density);
		mPathPaint.setStyle(Paint.Style.STROKE);
		mPathPaint.setStrokeWidth(4 * density);
		mPathPaint.setStrokeCap(Paint.Cap.ROUND);
		mPathPaint.setStrokeJoin(Paint.Join.ROUND);
		setClickable(true);
	}

	// --------------------------------------------------------------------------------------
	// Public API

	public void setOnPatternListener(OnPatternListener onPatternListener)
	{
		mOnPatternListener = onPatternListener;
	}

	/** Shows the current pattern in the given mode. */
	public void setDisplayMode(DisplayMode displayMode)
	{
		mPatternDisplayMode = displayMode;
		invalidate();
	}

	/** Removes the pattern from the screen. */
	public void clearPattern()
	{
		resetPattern();
	}

	/** Touches draw patterns again. */
	public void enableInput()
	{
		mInputEnabled = true;
	}

	/** Touches are ignored until enableInput(). */
	public void disableInput()
	{
		mInputEnabled = false;
	}

	/** The pattern as a string of digits row * 3 + column; "" for null. */
	public static String patternToString(List<Cell> pattern)
	{
		if (pattern == null)
		{
			return "";
		}
		StringBuilder builder = new StringBuilder(pattern.size());
		for (Cell cell : pattern)
		{
			// The digit is '0' plus row * 3 + column, so row 1, column 2 gives '5' and every dot
			// maps to '0'..'8'.
			builder.append((char) ('0' + cell.getRow() * 3 + cell.getColumn()));
		}
		return builder.toString();
	}

	/** The pattern written by patternToString; an empty list for null. */
	public static List<Cell> stringToPattern(String string)
	{
		List<Cell> result = new ArrayList<Cell>();
		if (string == null)
		{
			return result;
		}
		for (int i = 0; i < string.length(); i++)
		{
			// Any character outside '0'..'8' makes Cell.of throw IllegalArgumentException. For
			// example, '9' gives row 3, and '/' gives index -1, which is column -1.
			int index = string.charAt(i) - '0';
			result.add(Cell.of(index / 3, index % 3));
		}
		return result;
	}

	// --------------------------------------------------------------------------------------
	// Geometry

	private float getCellWidth()
	{
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
	}

	private float getCellHeight()
	{
		return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
	}

	private float getCenterXForColumn(int column)
	{
		return getPaddingLeft() + column * getCellWidth() + getCellWidth() / 2f;
	}

	private float getCenterYForRow(int row)
	{
		return getPaddingTop() + row * getCellHeight() + getCellHeight() / 2f;
	}

	/** Index of the row or column whose hit band holds the coordinate, or -1. */
	private int getIndexHit(float coordinate, float start, float cellSize)
	{
		// Worked example: a cell size of 100 from start 0 gives hit bands [20, 80], [120, 180] and
		// [220, 280]. A touch in the gaps between bands hits no row or column.
		float hitSize = cellSize * HIT_FACTOR;
		float offset = start + (cellSize - hitSize) / 2f;
		for (int i = 0; i < 3; i++)
		{
			float hitStart = offset + cellSize * i;
			if (coordinate >= hitStart && coordinate <= hitStart + hitSize)
			{
				return i;
			}
		}
		return -1;
	}

	private Cell checkForNewHit(float x, float y)
	{
		int row = getIndexHit(y, getPaddingTop(), getCellHeight());
		if (row < 0)
		{
			return null;
		}
		int column = getIndexHit(x, getPaddingLeft(), getCellWidth());
		if (column < 0)
		{
			return null;
		}
		// A dot already in the pattern counts as no hit, so each dot appears at most once.
		if (mPatternDrawLookup[row][column])
		{
			return null;
		}
		return Cell.of(row, column);
	}

	/**
	 * Adds the dot at (x, y) if there is a new one, first adding the dot halfway between it and
	 * the last dot when that one lies exactly between them.
	 */
	private Cell detectAndAddHit(float x, float y)
	{
		Cell cell = checkForNewHit(x, y);
		if (cell == null)
		{
			return null;
		}
		if (!mPattern.isEmpty())
		{
			Cell lastCell = mPattern.get(mPattern.size() - 1);
			int dRow = cell.row - lastCell.row;
			int dColumn = cell.column - lastCell.column;
			// Both offsets are 0 or ±2 only when the new dot is straight across a middle dot. For
			// example, (0,0) to (2,2) adds (1,1) and (0,0) to (0,2) adds (0,1). A move such as
			// (0,0) to (2,1) has a column offset of 1 and adds nothing in between.
			if (Math.abs(dRow) != 1 && Math.abs(dColumn) != 1)
			{
				int middleRow = lastCell.row + dRow / 2;
				int middleColumn = lastCell.column + dColumn / 2;
				if (!mPatternDrawLookup[middleRow][middleColumn])
				{
					addCellToPattern(Cell.of(middleRow, middleColumn));
				}
			}
		}
		addCellToPattern(cell);
		return cell;
	}

	private void addCellToPattern(Cell cell)
	{
		mPatternDrawLookup[cell.row][cell.column] = true;
		mPattern.add(cell);
		if (mOnPatternListener != null)
		{
			// The listener gets a copy, so the list it keeps does not change as more dots are
			// added.
			mOnPatternListener.onPatternCellAdded(new ArrayList<Cell>(mPattern));
		}
		announceForAccessibility(getContext().getString(R.string.lockscreen_access_pattern_cell_added));
	}

	private void resetPattern()
	{
		mPattern.clear();
		for (int i = 0; i < 3; i++)
		{
			for (int j = 0; j < 3; j++)
			{
				mPatternDrawLookup[i][j] = false;
			}
		}
		// Clearing also drops the Wrong display, so the next pattern starts in the normal colour.
		mPatternDisplayMode = DisplayMode.Correct;
		mPatternInProgress = false;
		invalidate();
	}

	// --------------------------------------------------------------------------------------
	// Touch

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (!mInputEnabled || !isEnabled())
		{
			// Returning false here means the view does not take the rest of this gesture.
			return false;
		}
		switch (event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN :
				handleActionDown(event);
				return true;
			case MotionEvent.ACTION_MOVE :
				handleActionMove(event);
				return true;
			case MotionEvent.ACTION_UP :
				// The lift position can still reach a dot, so it is added before the pattern is
				// reported.
				handleActionMove(event);
				handleActionUp();
				return true;
			case MotionEvent.ACTION_CANCEL :
				// Cancel only reports a clear when a pattern was being drawn.
				if (mPatternInProgress)
				{
					resetPattern();
					notifyPatternCleared();
				}
				return true;
			default :
				return false;
		}
	}

	private void handleActionDown(MotionEvent event)
	{
		resetPattern();
		if (getParent() != null)
		{
			// Keeps a scrolling parent from taking over the drag halfway through a pattern.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		float x = event.getX();
		float y = event.getY();
		if (detectAndAddHitAtStart(x, y))
		{
			mPatternInProgress = true;
		}
		else
		{
			mPatternInProgress = false;
			// A touch down that misses every dot reports a clear even though nothing was drawn.
			notifyPatternCleared();
		}
		mInProgressX = x;
		mInProgressY = y;
		invalidate();
	}

	/** Like detectAndAddHit, telling the listener first that a pattern starts. */
	private boolean detectAndAddHitAtStart(float x, float y)
	{
		// Checks first so that onPatternStart is sent only when a dot is hit, and always before
		// the first onPatternCellAdded.
		if (checkForNewHit(x, y) == null)
		{
			return false;
		}
		notifyPatternStarted();
		detectAndAddHit(x, y);
		return true;
	}

	private void handleActionMove(MotionEvent event)
	{
		int historySize = event.getHistorySize();
		// Batched intermediate points are replayed in order, so a fast swipe does not skip dots it
		// passed over. The last pass uses the current position.
		for (int i = 0; i < historySize + 1; i++)
		{
			float x = i < historySize ? event.getHistoricalX(i) : event.getX();
			float y = i < historySize ? event.getHistoricalY(i) : event.getY();
			// If the touch down hit no dot, the first dot reached while moving starts the pattern.
			if (mPattern.isEmpty())
			{
				if (detectAndAddHitAtStart(x, y))
				{
					mPatternInProgress = true;
				}
			}
			else
			{
				detectAndAddHit(x, y);
			}
			mInProgressX = x;
			mInProgressY = y;
		}
		invalidate();
	}

	private void handleActionUp()
	{
		// A lift with no dots reports nothing.
		if (!mPattern.isEmpty())
		{
			mPatternInProgress = false;
			notifyPatternDetected();
			invalidate();
		}
	}

	private void notifyPatternStarted()
	{
		if (mOnPatternListener != null)
		{
			mOnPatternListener.onPatternStart();
		}
		announceForAccessibility(getContext().getString(R.string.lockscreen_access_pattern_start));
	}

	private void notifyPatternDetected()
	{
		if (mOnPatternListener != null)
		{
			mOnPatternListener.onPatternDetected(new ArrayList<Cell>(mPattern));
		}
		announceForAccessibility(getContext().getString(R.string.lockscreen_access_pattern_detected));
	}

	private void notifyPatternCleared()
	{
		if (mOnPatternListener != null)
		{
			mOnPatternListener.onPatternCleared();
		}
		announceForAccessibility(getContext().getString(R.string.lockscreen_access_pattern_cleared));
	}

	// --------------------------------------------------------------------------------------
	// Measuring and drawing

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// The minimum size is 240dp in pixels, for example 480 at density 2.
		int minimum = (int) (240 * getResources().getDisplayMetrics().density);
		int width = resolveSize(minimum, widthMeasureSpec);
		int height = resolveSize(minimum, heightMeasureSpec);
		// Square, as large as both directions allow.
		int size = Math.min(width, height);
		// resolveSize falls back to the minimum in an unspecified direction, so the constrained
		// side sets the square instead. For example, an exact 300 width with unspecified height
		// gives 300 x 300.
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED)
		{
			size = width;
		}
		else if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED)
		{
			size = height;
		}
		setMeasuredDimension(size, size);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		float cellWidth = getCellWidth();
		float cellHeight = getCellHeight();
		// The ring's diameter, 0.6 of the cell, matches HIT_FACTOR when the cells are square.
		float radius = Math.min(cellWidth, cellHeight) * 0.3f;
		int activeColor = mPatternDisplayMode == DisplayMode.Wrong ? COLOR_WRONG : COLOR_CORRECT;

		// Lines between the dots of the pattern, then to the finger while drawing.
		if (!mPattern.isEmpty())
		{
			mPath.rewind();
			for (int i = 0; i < mPattern.size(); i++)
			{
				Cell cell = mPattern.get(i);
				float x = getCenterXForColumn(cell.column);
				float y = getCenterYForRow(cell.row);
				if (i == 0)
				{
					mPath.moveTo(x, y);
				}
				else
				{
					mPath.lineTo(x, y);
				}
			}
			if (mPatternInProgress)
			{
				mPath.lineTo(mInProgressX, mInProgressY);
			}
			mPathPaint.setColor(activeColor);
			// setColor also sets alpha from the colour, so the half transparency must be applied
			// after it.
			mPathPaint.setAlpha(128);
			canvas.drawPath(mPath, mPathPaint);
		}

		for (int row = 0; row < 3; row++)
		{
			for (int column = 0; column < 3; column++)
			{
				float x = getCenterXForColumn(column);
				float y = getCenterYForRow(row);
				boolean selected = mPatternDrawLookup[row][column];
				mCirclePaint.setColor(selected ? activeColor : COLOR_DOT);
				canvas.drawCircle(x, y, radius, mCirclePaint);
				mDotPaint.setColor(selected ? activeColor : COLOR_DOT);
				// A selected dot's centre is larger (radius / 3) than an unselected one (radius /
				// 5).
				canvas.drawCircle(x, y, selected ? radius / 3f : radius / 5f, mDotPaint);
			}
		}
	}
}
