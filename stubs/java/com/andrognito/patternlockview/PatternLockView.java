// Stand-in for com.andrognito.patternlockview.PatternLockView
// (com.andrognito.patternlockview:patternlockview, not served here): a small working view with
// 3x3 dots drawn on a Canvas. A touch that goes down on a dot and moves across others builds the
// pattern, joined by lines; lifting the finger completes it. Listeners hear onStarted, onProgress
// for each dot added, onComplete and onCleared. The view mode colours the drawn pattern (white
// while correct or drawing, red when wrong). No XML attributes are read.
package com.andrognito.patternlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.andrognito.patternlockview.listener.PatternLockViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Touches map to the 3x3 grid through detectHit, which takes the cell under the point and accepts
 * it only within 0.3 of the cell's size from its centre and only if drawLookup has not marked it,
 * so each dot joins at most once. pattern and drawLookup change together and are cleared by
 * resetPattern, which also returns the mode to CORRECT.
 */
public class PatternLockView extends View {
    private static final int DOT_COUNT = 3;
    private static final int DEFAULT_SIZE_DP = 280;
    private static final float DOT_RADIUS_DP = 8f;
    private static final float SELECTED_DOT_RADIUS_DP = 12f;
    private static final float PATH_WIDTH_DP = 3f;
    // Share of a cell's width around a dot's centre that counts as touching the dot.
    private static final float HIT_FACTOR = 0.3f;
    private static final int NORMAL_COLOR = Color.WHITE;
    private static final int CORRECT_COLOR = Color.WHITE;
    private static final int WRONG_COLOR = 0xFFF4511E;

    /**
     * The view modes the app sets, as in the library: int constants CORRECT and WRONG.
     */
    public @interface PatternViewMode {
        /**
         * The library also has AUTO_DRAW = 1, which this stub lacks; any mode other than WRONG is
         * drawn in the correct colour here.
         */
        int CORRECT = 0;
        int WRONG = 2;
    }

    private final List<PatternLockViewListener> listeners = new ArrayList<>();
    private final ArrayList<Dot> pattern = new ArrayList<>();
    private final boolean[][] drawLookup = new boolean[DOT_COUNT][DOT_COUNT];
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int viewMode = PatternViewMode.CORRECT;
    private boolean inputEnabled = true;
    private boolean patternInProgress = false;
    private float lastX = -1;
    private float lastY = -1;

    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        dotPaint.setStyle(Paint.Style.FILL);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
        pathPaint.setStrokeWidth(PATH_WIDTH_DP * density);
    }

    public void addPatternLockListener(PatternLockViewListener patternListener) {
        listeners.add(patternListener);
    }

    public int getViewMode() {
        return viewMode;
    }

    /**
     * One of PatternViewMode's constants; redraws the current pattern in that mode's colour.
     */
    public void setViewMode(@PatternViewMode int patternViewMode) {
        viewMode = patternViewMode;
        invalidate();
    }

    public boolean isInputEnabled() {
        return inputEnabled;
    }

    public void setInputEnabled(boolean inputEnabled) {
        this.inputEnabled = inputEnabled;
    }

    /**
     * Empties the pattern, returns to CORRECT mode and tells the listeners onCleared.
     */
    public void clearPattern() {
        resetPattern();
        notifyCleared();
    }

    private void resetPattern() {
        pattern.clear();
        for (int row = 0; row < DOT_COUNT; row++) {
            for (int column = 0; column < DOT_COUNT; column++) {
                drawLookup[row][column] = false;
            }
        }
        patternInProgress = false;
        viewMode = PatternViewMode.CORRECT;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defaultSize = (int) (DEFAULT_SIZE_DP * density);
        setMeasuredDimension(resolveSize(defaultSize, widthMeasureSpec),
                resolveSize(defaultSize, heightMeasureSpec));
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) DOT_COUNT;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) DOT_COUNT;
    }

    private float centerX(int column) {
        return getPaddingLeft() + column * cellWidth() + cellWidth() / 2f;
    }

    private float centerY(int row) {
        return getPaddingTop() + row * cellHeight() + cellHeight() / 2f;
    }

    private int patternColor() {
        return viewMode == PatternViewMode.WRONG ? WRONG_COLOR : CORRECT_COLOR;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int color = patternColor();
        pathPaint.setColor(color);
        for (int i = 1; i < pattern.size(); i++) {
            Dot from = pattern.get(i - 1);
            Dot to = pattern.get(i);
            canvas.drawLine(centerX(from.column), centerY(from.row), centerX(to.column), centerY(to.row), pathPaint);
        }
        if (patternInProgress && !pattern.isEmpty()) {
            Dot last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last.column), centerY(last.row), lastX, lastY, pathPaint);
        }
        for (int row = 0; row < DOT_COUNT; row++) {
            for (int column = 0; column < DOT_COUNT; column++) {
                boolean selected = drawLookup[row][column];
                dotPaint.setColor(selected ? color : NORMAL_COLOR);
                float radius = (selected ? SELECTED_DOT_RADIUS_DP : DOT_RADIUS_DP) * density;
                canvas.drawCircle(centerX(column), centerY(row), radius, dotPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!inputEnabled || !isEnabled()) return false;
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                resetPattern();
                lastX = x;
                lastY = y;
                Dot first = detectHit(x, y);
                if (first != null) {
                    patternInProgress = true;
                    notifyStarted();
                    addDot(first);
                } else {
                    notifyCleared();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                lastX = x;
                lastY = y;
                Dot hit = detectHit(x, y);
                if (hit != null) {
                    if (!patternInProgress) {
                        patternInProgress = true;
                        notifyStarted();
                    }
                    addDot(hit);
                }
                if (patternInProgress) invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (!pattern.isEmpty()) {
                    patternInProgress = false;
                    notifyComplete();
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                resetPattern();
                notifyCleared();
                return true;
            default:
                return false;
        }
    }

    /**
     * The dot near (x, y) that is not yet in the pattern, or null.
     */
    private Dot detectHit(float x, float y) {
        float cellWidth = cellWidth();
        float cellHeight = cellHeight();
        if (cellWidth <= 0 || cellHeight <= 0) return null;
        int column = (int) ((x - getPaddingLeft()) / cellWidth);
        int row = (int) ((y - getPaddingTop()) / cellHeight);
        if (column < 0 || column >= DOT_COUNT || row < 0 || row >= DOT_COUNT) return null;
        if (Math.abs(x - centerX(column)) > cellWidth * HIT_FACTOR
                || Math.abs(y - centerY(row)) > cellHeight * HIT_FACTOR) return null;
        if (drawLookup[row][column]) return null;
        return Dot.of(row, column);
    }

    private void addDot(Dot dot) {
        drawLookup[dot.row][dot.column] = true;
        pattern.add(dot);
        notifyProgress();
        invalidate();
    }

    private void notifyStarted() {
        for (PatternLockViewListener listener : new ArrayList<>(listeners)) {
            listener.onStarted();
        }
    }

    private void notifyProgress() {
        for (PatternLockViewListener listener : new ArrayList<>(listeners)) {
            listener.onProgress(new ArrayList<>(pattern));
        }
    }

    private void notifyComplete() {
        for (PatternLockViewListener listener : new ArrayList<>(listeners)) {
            listener.onComplete(new ArrayList<>(pattern));
        }
    }

    private void notifyCleared() {
        for (PatternLockViewListener listener : new ArrayList<>(listeners)) {
            listener.onCleared();
        }
    }

    /**
     * One dot of the 3x3 grid; its id is row * 3 + column.
     */
    public static class Dot {
        private static final Dot[][] DOTS = new Dot[DOT_COUNT][DOT_COUNT];

        static {
            for (int row = 0; row < DOT_COUNT; row++) {
                for (int column = 0; column < DOT_COUNT; column++) {
                    DOTS[row][column] = new Dot(row, column);
                }
            }
        }

        private final int row;
        private final int column;

        private Dot(int row, int column) {
            this.row = row;
            this.column = column;
        }

        /**
         * Private in this stub, unlike the library, where Dot.of is public and rejects a row or
         * column out of range with IllegalArgumentException; here a bad index throws
         * ArrayIndexOutOfBoundsException.
         */
        private static Dot of(int row, int column) {
            return DOTS[row][column];
        }

        public int getId() {
            return row * DOT_COUNT + column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }
    }
}
