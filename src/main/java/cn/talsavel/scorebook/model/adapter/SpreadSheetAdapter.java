/*
 * Supplies cells to a SpreadSheetView as a grid of score rows, one column per name, with a header
 * row and a row-number column addressed as index -1. Header and corner cells are disabled. Score
 * cells edit the matching entry of the row's scores array through a watcher that is attached only
 * while the cell has focus. Next, done or enter moves focus right, or to the start of the next
 * row, scrolls the sheet, and appends an empty row when moving past the end.
 */
package cn.talsavel.scorebook.model.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.talsavel.mylib.base.BaseAppInfo;
import cn.talsavel.mylib.utils.DensityUtils;
import cn.talsavel.mylib.utils.LogUtils;
import cn.talsavel.mylib.view.spreadsheet.BaseTableAdapter;
import cn.talsavel.mylib.view.spreadsheet.SpreadSheetView;
import cn.talsavel.scorebook.R;
import cn.talsavel.scorebook.model.bean.ScoreTable;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取SpreadSheetView的数据
 */
public class SpreadSheetAdapter extends BaseTableAdapter {

    private Context mContext;
    private List<ScoreTable> mList;
    private int columnCount;//列数
    private String[] headers;

    private int titleWidth;
    private int titleHeight;
    private int tableWidth;
    private int tableHeight;

    private OnEditChangedListener listener;
    private boolean itemHasFocus = false;

    /**
     * Tag keys under which each cell stores its row and column; the editor listener reads them
     * back because recycled views change position.
     */
    static final int KEY_ROW = R.id.tag_row;
    static final int KEY_CULUMN = R.id.tag_column;

    /**
     * names must be non-empty: columnCount is the divisor below, and zero columns throw
     * ArithmeticException.
     */
    public SpreadSheetAdapter(Context c, String[] names) {
        mContext = c;
        this.headers = names;

        columnCount = headers.length;
        DisplayMetrics dm = BaseAppInfo.getMy().getDisplayMetrics();
        titleWidth = DensityUtils.dip2px(36);
        titleHeight = DensityUtils.dip2px(36);
        // Cells share the screen width left after the number column. For example, 1080 px minus a
        // 108 px title width, split over 4 columns, gives 243 px each; integer division drops any
        // remainder.
        tableWidth = (dm.widthPixels - titleWidth) / columnCount;
        tableHeight = DensityUtils.dip2px(36);
    }

    public void setDatas(List<ScoreTable> list) {
        // Held by reference, so when the list passed in is not null, rows appended by addEmtryItem
        // go into it.
        this.mList = list;

        if (mList == null || mList.size() == 0) {
            addEmtryItem();
        } else {
            // Every row's scores array needs columnCount entries. Only the last row's final cell
            // decides whether another empty row is appended.
            String[] sc = mList.get(mList.size() - 1).getScores();
            if (!TextUtils.isEmpty(sc[columnCount - 1])) {
                addEmtryItem();
            } else {
                notifyDataSetChanged();
            }
        }
    }

    public void setEditListener(OnEditChangedListener l) {
        this.listener = l;
    }

    @Override
    public int getRowCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public int getColumnCount() {
        return columnCount;
    }

    @Override
    public View getView(final int row, final int column, View convertView, final ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_detail_spreadsheet, parent, false);
        }
        final EditText editText = (EditText) convertView.findViewById(R.id.item_detail_spreadsheet_et);
        editText.setTag(KEY_ROW, row);
        editText.setTag(KEY_CULUMN, column);
        editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);

        // Type 0 is the corner, 1 the name header row, 2 the row-number column showing row + 1,
        // and 3 an editable score cell.
        switch (getItemViewType(row, column)) {
            case 0:
                editText.setText("");
                editText.setEnabled(false);
                break;
            case 1:
                editText.setText(headers[column]);
                editText.setEnabled(false);
                break;
            case 2:
                editText.setText((row + 1) + "");
                editText.setEnabled(false);
                break;
            case 3:
                editText.setText(mList.get(row).getScores()[column]);
                editText.setEnabled(true);
                break;
            default:
                break;
        }
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                        && KeyEvent.ACTION_DOWN == event.getAction())) {
                    final SpreadSheetView root = (SpreadSheetView) parent;

                    EditText view = (EditText) v;
                    int initRow = (Integer) view.getTag(R.id.tag_row);
                    int initColumn = (Integer) view.getTag(R.id.tag_column);
                    final int keyRow;
                    final int keyColumn;
                    LogUtils.i("adapter", "initRow=" + initRow + ",initColumn=" + initColumn);

                    int startY = root.getActualScrollY();
                    // From the last column, focus wraps to column 0 of the next row. For example,
                    // with 3 columns, leaving (4, 2) targets (5, 0) and scrolls to x 0, y 3 ×
                    // tableHeight, while targets in rows 0 and 1 keep the current y.
                    if (initColumn >= columnCount - 1) {
                        keyRow = initRow + 1;
                        keyColumn = 0;
                        if (keyRow - 2 >= 0) {//竖直滚动,定义列头行下
                            root.smoothScrollTo(0, tableHeight * (keyRow - 2));
                        } else {
                            root.smoothScrollTo(0, startY);
                        }

                    } else {//下一列, 横向滚动
                        keyRow = initRow;
                        keyColumn = initColumn + 1;
                        // A horizontal move scrolls to x = tableWidth × target column and keeps
                        // the current y.
                        root.smoothScrollTo(tableWidth * keyColumn, startY);
                    }
                    // Moving past the last row appends an empty one before focus is requested, so
                    // the target cell can exist.
                    if (keyRow >= mList.size()) {//新增一行
                        addEmtryItem();
                    }

                    // The delay gives the sheet time to lay out after the scroll and any appended
                    // row. If the target view is still not found, focus stays where it was.
                    parent.postDelayed(new Runnable() {//延时获取焦点
                        @Override
                        public void run() {
                            if (root.getChildViewByTag(keyRow, keyColumn) != null) {
                                root.getChildViewByTag(keyRow, keyColumn).requestFocus();
                            }
                        }
                    }, 100);
                    // Returning true consumes the action, so the keyboard does not apply its own
                    // focus move.
                    return true;
                }
                return false;
            }
        });
        // Only score cells get a watcher, since header indices of -1 do not map to list rows.
        if (row > -1 && column > -1) {

            final MyTextWatcher myTextWatcher = new MyTextWatcher(row, column);

            // Attaching the watcher only while the cell is focused keeps setText during rebinding
            // from writing into the data or calling the listener.
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        editText.addTextChangedListener(myTextWatcher);
                    } else {
                        editText.removeTextChangedListener(myTextWatcher);
                    }
                }
            });
        }
        return convertView;
    }

    @Override
    public int getWidth(int column) {
        if (column == -1) {
            return titleWidth;
        } else {
            return tableWidth;
        }
    }

    @Override
    public int getHeight(int row) {
        if (row == -1) {
            return titleHeight;
        } else {
            return tableHeight;
        }
    }


    @Override
    public int getItemViewType(int row, int column) {
        return (row == -1 && column == -1) ? 0 : (row == -1) ? 1 : (column == -1) ? 2 : 3;
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    /**
     * 添加空行
     */
    public void addEmtryItem() {
        if (mList == null) {
            mList = new ArrayList<ScoreTable>();
        }

        ScoreTable st = new ScoreTable();
        // Ids follow the row count, so with 2 rows the new row gets id 3.
        int id = mList.size() + 1;
        st.setId(id);

        // Filled with empty strings rather than nulls, because getView and setDatas read these
        // entries directly.
        String[] sc = new String[columnCount];
        for (int i = 0; i < columnCount; i++) {
            sc[i] = "";
        }
        st.setScores(sc);
        mList.add(st);

        // Refreshes the sheet itself, so callers such as setDatas need no separate notify.
        notifyDataSetChanged();
    }

    class MyTextWatcher implements TextWatcher {
        int rowId;
        int columnId;

        public MyTextWatcher(int row, int column) {
            this.rowId = row;
            this.columnId = column;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            LogUtils.i("row=" + rowId + ",column=" + columnId);

            // Updates entry columnId of this row's scores, stores the array and the row back, and
            // then reports the full text to the listener.
            ScoreTable st = mList.get(rowId);
            String[] sc = st.getScores();
            if (TextUtils.isEmpty(s.toString())) {
                sc[columnId] = "";
            } else {
                sc[columnId] = s.toString();
            }
            st.setScores(sc);
            mList.set(rowId, st);

            if (listener != null) {
                listener.onChanged(rowId, columnId, s.toString());
            }

        }
    }

    public interface OnEditChangedListener {
        public void onChanged(int row, int column, String content);
    }

}
