/*
 * Backs a list of single-line text fields, one per person, and keeps what is typed in a names
 * array. Each field starts from the stored name and shows its 1-based position as a hint. Its
 * watcher writes every edit back into that position's slot, so the typed names outlive the fields
 * when the list rebuilds them. getNames hands that same array to the caller.
 */
package cn.talsavel.scorebook.model.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;

/**
 * 创建表格时的人名输入适配器，每人一个输入框
 */
public class InitTableAdapter extends BaseAdapter {

    private Context mContext;
    private String[] names;

    public InitTableAdapter(Context c, int num) {
        mContext = c;
        // Each slot starts as an empty string rather than null, so an untouched field reads as "".
        // A num of zero gives an empty list.
        names = new String[num];
        for (int i = 0; i < num; i++) {
            names[i] = "";
        }
    }

    /**
     * What was typed in each field, in order.
     */
    public String[] getNames() {
        // The live array is returned, so later typing also shows up in a reference taken earlier.
        return names;
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new field each time, so that a recycled field's watcher never writes another position.
        EditText editText = new EditText(mContext);
        editText.setSingleLine();
        editText.setText(names[position]);
        editText.setHint(String.valueOf(position + 1));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // position is final and captured for each field, so a watcher only ever writes its
                // own slot.
                names[position] = s.toString();
            }
        });
        return editText;
    }
}
