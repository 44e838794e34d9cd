package cn.talsavel.mylib.view.spreadsheet;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

/**
 * TableAdapter that keeps the data-set observers and tells them when the data changes.
 */
public abstract class BaseTableAdapter implements TableAdapter {
    private final DataSetObservable mDataSetObservable = new DataSetObservable();

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.unregisterObserver(observer);
    }

    /**
     * Tells the observers that the data changed, so that the view redraws its cells.
     */
    public void notifyDataSetChanged() {
        mDataSetObservable.notifyChanged();
    }
}
