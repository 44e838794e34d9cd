package cn.talsavel.mylib.view.spreadsheet;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a TableAdapter as a grid. Cell (-1,-1) is the corner, row -1 the header row and column -1
 * the header column; they stay in place while the body scrolls under them. Only the cells in sight
 * are children; a cell that leaves the sight is kept for reuse by its view type.
 */
public class SpreadSheetView extends ViewGroup {

    private TableAdapter adapter;
    private List<List<View>> recycled = new ArrayList<>();
    private int actualScrollX;
    private int actualScrollY;
    private Scroller scroller;
    private int touchSlop;
    private float lastX;
    private float lastY;
    private boolean dragging;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Every cell is bound again, from the recycled views.
            recycleAll();
            requestLayout();
            if (getWidth() > 0) {
                scrollToActual(actualScrollX, actualScrollY);
            }
        }
    };

    private final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                scrollToActual(scroller.getCurrX(), scroller.getCurrY());
                postOnAnimation(this);
            }
        }
    };

    public SpreadSheetView(Context context) {
        this(context, null);
    }

    public SpreadSheetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(TableAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        removeAllViewsInLayout();
        this.adapter = adapter;
        recycled.clear();
        actualScrollX = 0;
        actualScrollY = 0;
        if (adapter != null) {
            for (int i = 0; i < adapter.getViewTypeCount(); i++) {
                recycled.add(new ArrayList<View>());
            }
            adapter.registerDataSetObserver(observer);
        }
        requestLayout();
    }

    public int getActualScrollY() {
        return actualScrollY;
    }

    public int getMaxScrollToY() {
        return adapter == null ? 0 : Math.max(0, end(starts(0, true)) - getHeight());
    }

    private int getMaxScrollToX() {
        return adapter == null ? 0 : Math.max(0, end(starts(0, false)) - getWidth());
    }

    public void smoothScrollTo(int x, int y) {
        // Not bounded here: callers may add the rows to scroll to right after this call, and each
        // step is bounded as it is taken.
        scroller.forceFinished(true);
        scroller.startScroll(actualScrollX, actualScrollY, x - actualScrollX, y - actualScrollY);
        postOnAnimation(scrollRunnable);
    }

    /**
     * The cell view shown at row and column, or null when that cell is not in sight.
     */
    public View getChildViewByTag(int row, int column) {
        for (int i = 0; i < getChildCount(); i++) {
            CellParams params = (CellParams) getChildAt(i).getLayoutParams();
            if (params.row == row && params.column == column) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private void scrollToActual(int x, int y) {
        actualScrollX = Math.max(0, Math.min(x, getMaxScrollToX()));
        actualScrollY = Math.max(0, Math.min(y, getMaxScrollToY()));
        layoutCells();
        invalidate();
    }

    private void recycle(View child) {
        int type = ((CellParams) child.getLayoutParams()).type;
        if (type != TableAdapter.IGNORE_ITEM_VIEW_TYPE) {
            recycled.get(type).add(child);
        }
    }

    private void recycleAll() {
        for (int i = 0; i < getChildCount(); i++) {
            recycle(getChildAt(i));
        }
        removeAllViewsInLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        scrollToActual(actualScrollX, actualScrollY);
    }

    /**
     * Lays out the header cells and the body cells in sight, and recycles the others.
     */
    private void layoutCells() {
        if (adapter == null) {
            return;
        }
        int headerWidth = adapter.getWidth(-1);
        int headerHeight = adapter.getHeight(-1);
        int[] rowTops = starts(actualScrollY, true);
        int[] columnLefts = starts(actualScrollX, false);
        for (int i = getChildCount() - 1; i >= 0; i--) {
            CellParams params = (CellParams) getChildAt(i).getLayoutParams();
            if (!inSight(rowTops, params.row, headerHeight, getHeight())
                    || !inSight(columnLefts, params.column, headerWidth, getWidth())) {
                View child = getChildAt(i);
                recycle(child);
                removeViewInLayout(child);
            }
        }
        for (int row = -1; row < adapter.getRowCount(); row++) {
            if (!inSight(rowTops, row, headerHeight, getHeight())) {
                continue;
            }
            for (int column = -1; column < adapter.getColumnCount(); column++) {
                if (inSight(columnLefts, column, headerWidth, getWidth())) {
                    layoutCell(row, column, columnLefts[column + 1], rowTops[row + 1]);
                }
            }
        }
    }

    private void layoutCell(int row, int column, int left, int top) {
        int width = adapter.getWidth(column);
        int height = adapter.getHeight(row);
        View child = getChildViewByTag(row, column);
        if (child == null) {
            int type = adapter.getItemViewType(row, column);
            List<View> views = type == TableAdapter.IGNORE_ITEM_VIEW_TYPE ? null : recycled.get(type);
            View convertView = views == null || views.isEmpty() ? null : views.remove(views.size() - 1);
            child = adapter.getView(row, column, convertView, this);
            // Header cells go last, so that they take the touches over the body cells below them.
            boolean header = row == -1 || column == -1;
            addViewInLayout(child, header ? -1 : 0, new CellParams(width, height, row, column, type), true);
        }
        child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        child.layout(left, top, left + width, top + height);
    }

    /**
     * Where each line starts on screen: index 0 is the header at -1, index i + 1 is line i, and
     * the last entry is where the last line ends.
     */
    private int[] starts(int scroll, boolean rows) {
        int count = rows ? adapter.getRowCount() : adapter.getColumnCount();
        int[] starts = new int[count + 2];
        starts[1] = (rows ? adapter.getHeight(-1) : adapter.getWidth(-1)) - scroll;
        for (int i = 0; i < count; i++) {
            starts[i + 2] = starts[i + 1] + (rows ? adapter.getHeight(i) : adapter.getWidth(i));
        }
        return starts;
    }

    private static int end(int[] starts) {
        return starts[starts.length - 1];
    }

    /**
     * The header is always in sight; a body line is while any of it shows between the header and
     * the far edge.
     */
    private boolean inSight(int[] starts, int index, int header, int size) {
        return index == -1 || (index + 2 < starts.length && starts[index + 2] > header && starts[index + 1] < size);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        CellParams params = (CellParams) child.getLayoutParams();
        int headerWidth = adapter.getWidth(-1);
        int headerHeight = adapter.getHeight(-1);
        canvas.save();
        // Body cells show only below and right of the headers, header cells only along them.
        canvas.clipRect(params.column == -1 ? 0 : headerWidth, params.row == -1 ? 0 : headerHeight,
                params.column == -1 && params.row != -1 ? headerWidth : getWidth(),
                params.row == -1 && params.column != -1 ? headerHeight : getHeight());
        boolean more = super.drawChild(canvas, child, drawingTime);
        canvas.restore();
        return more;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            scroller.forceFinished(true);
            lastX = ev.getX();
            lastY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && (Math.abs(ev.getX() - lastX) > touchSlop || Math.abs(ev.getY() - lastY) > touchSlop)) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            scrollToActual(actualScrollX + (int) (lastX - ev.getX()), actualScrollY + (int) (lastY - ev.getY()));
        }
        lastX = ev.getX();
        lastY = ev.getY();
        return true;
    }

    private static class CellParams extends ViewGroup.LayoutParams {
        final int row;
        final int column;
        final int type;

        CellParams(int width, int height, int row, int column, int type) {
            super(width, height);
            this.row = row;
            this.column = column;
            this.type = type;
        }
    }
}
