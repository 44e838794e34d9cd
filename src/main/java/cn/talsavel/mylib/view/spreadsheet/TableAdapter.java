package cn.talsavel.mylib.view.spreadsheet;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

/**
 * Data source for SpreadSheetView, addressing each cell by row and column index. Rows run from 0
 * to getRowCount()-1, and columns from 0 to getColumnCount()-1.
 */
public interface TableAdapter {
    /**
     * Equals AdapterView.ITEM_VIEW_TYPE_IGNORE. A cell whose getItemViewType returns this gets a
     * view that is not recycled.
     */
    static final int IGNORE_ITEM_VIEW_TYPE = AdapterView.ITEM_VIEW_TYPE_IGNORE;

    /**
     * Register an observer that is called when changes happen to the data used
     * by this adapter.
     *
     * @param observer the object that gets notified when the data set changes.
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that has previously been registered with this
     * adapter via {@link #registerDataSetObserver}.
     *
     * @param observer the object to unregister.
     */
    void unregisterDataSetObserver(DataSetObserver observer);

    /**
     * How many rows are in the data table managed by this adapter.
     *
     * @return Count of rows.
     */
    int getRowCount();

    /**
     * How many columns are in the data table managed by this adapter.
     *
     * @return Count of columns.
     */
    int getColumnCount();

    /**
     * Size of the given column, within 0 to getColumnCount()-1.
     */
    int getWidth(int column);

    /**
     * Size of the given row, within 0 to getRowCount()-1.
     */
    int getHeight(int row);

    /**
     * Return a View to display the data at the specified row and column.
     *
     * @param row         The row of the data item
     * @param column      The column of the data item.
     * @param convertView The old view to reuse, if possible.
     * @param parent      The parent View that gives us some context for how to
     *                    display
     * @return A View displaying the data.
     */
    View getView(int row, int column, View convertView, ViewGroup parent);

    /**
     * See {@link android.widget.Adapter#getItemViewType}.
     *
     * @param row    the row whose view type is desired
     * @param column the column whose view type is desired
     * @return integer value identifying the type of the view needed to represent
     * the item at the given row and column. Type numbers are zero based: they
     * range from 0 to {@link #getViewTypeCount}-1. Item views of
     * different types can not be reused (see
     * {@link #getView}).
     */
    int getItemViewType(int row, int column);

    /**
     * <p>Returns the number of types of Views that will be created by {@link
     * #getView}. Each type represents a set of views that can be converted in
     * {@link #getView}. If the adapter always returns the same type of View for
     * all items, this method should return 1.</p>
     * <p>This method will only be called when when the adapter is set on the
     * {@link SpreadSheetView}.</p>
     *
     * @return The number of types Views that will be created by this adapter.
     */
    int getViewTypeCount();

}
