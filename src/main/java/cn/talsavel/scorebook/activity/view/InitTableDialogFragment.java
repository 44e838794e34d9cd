/*
 * Shows a dialog that collects a table title and one to eight player names, then hands them to a
 * registered callback. The add button checks the count typed into the number field and builds a
 * name grid of that size. The OK button accepts only once such a grid exists, reports the title,
 * the grid's names and their count, and then closes. Both buttons read the shared adapter field,
 * so OK depends on add having been pressed first.
 */
package cn.talsavel.scorebook.activity.view;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import cn.talsavel.mylib.utils.LogUtils;
import cn.talsavel.mylib.utils.ToastUtils;
import cn.talsavel.scorebook.R;
import cn.talsavel.scorebook.model.adapter.InitTableAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 创建表格对话框
 */
public class InitTableDialogFragment extends DialogFragment {

    private String nowDateStr;//当前日期字符串

    /**
     * Receives the finished setup; the OK button passes the length of personNames as personNum.
     */
    public interface InitInfoCallback {
        public void onInfo(String title, int personNum, String[] personNames);
    }

    /**
     * Optional; when it is null the OK button still closes the dialog but reports nothing.
     */
    private InitInfoCallback callback;
    /**
     * Set by the add button and read by OK; it stays null until add accepts or resets a count.
     */
    private InitTableAdapter adapter;

    private EditText peopleNumEt;
    private EditText titleEt;
    private GridView namesGv;
    private Button addBtn;//确定加人数
    private Button okBtn;//确定创建表格
    private Button noBtn;//取消创建表格

    public void setInfoCallback(InitInfoCallback callback) {
        this.callback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LogUtils.i("onCreateDialog");
        builder = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_init_table, null);
        builder.setView(view);
        // Finds the views and attaches the button listeners on the inflated layout before the
        // builder wraps it into the dialog.
        initView(view);
        return builder.create();
    }

    AlertDialog.Builder builder;

    private void initView(View rootView) {
        peopleNumEt = (EditText) rootView.findViewById(R.id.fragment_init_table_people_et);
        titleEt = (EditText) rootView.findViewById(R.id.fragment_init_table_tag_et);
        namesGv = (GridView) rootView.findViewById(R.id.fragment_init_table_names_gv);
        // Hidden until a valid count is accepted, so no name cells show at first.
        namesGv.setVisibility(View.GONE);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        // The default title is the prefix followed by today's year, month and day as eight digits.
        // It is kept so OK can fall back to it when the title field is cleared.
        nowDateStr = "Book_" + sdf.format(new Date());
        titleEt.setText(nowDateStr);

        addBtn = (Button) rootView.findViewById(R.id.fragment_init_table_people_bt);
        okBtn = (Button) rootView.findViewById(R.id.fragment_init_table_ok_bt);
        noBtn = (Button) rootView.findViewById(R.id.fragment_init_table_no_bt);

        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The accepted range is 1 to 8. The text is parsed again for each test, and a
                    // non-numeric entry throws NumberFormatException into the catch below.
                    if (!TextUtils.isEmpty(peopleNumEt.getText().toString())
                            && Integer.parseInt(peopleNumEt.getText().toString()) > 0
                            && Integer.parseInt(peopleNumEt.getText().toString()) <= 8) {
                        int num = Integer.parseInt(peopleNumEt.getText().toString());
                        // Replaces any earlier adapter, so the grid is rebuilt for the new count.
                        adapter = new InitTableAdapter(getActivity(), num);
                        namesGv.setAdapter(adapter);
                        namesGv.setVisibility(View.VISIBLE);

                    } else {
                        // 重置数据
                        if (TextUtils.isEmpty(peopleNumEt.getText().toString())
                                || Integer.parseInt(peopleNumEt.getText().toString()) == 0) {
                            // Only an empty or zero count clears the grid. A negative count or one
                            // above eight shows the toast but keeps any grid built before.
                            adapter = new InitTableAdapter(getActivity(), 0);
                            namesGv.setAdapter(adapter);
                            namesGv.setVisibility(View.GONE);

                        }

                        ToastUtils.showLongToast(getString(R.string.init_table_toast_person_range));
                    }
                } catch (NumberFormatException e) {
                    // A count too long for an int is out of the range as well.
                    ToastUtils.showLongToast(getString(R.string.init_table_toast_person_range));
                }
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A non-null adapter with names means a count was accepted; a reset leaves none.
                if (!TextUtils.isEmpty(peopleNumEt.getText().toString()) && adapter != null
                        && adapter.getCount() > 0) {
                    try {
                        // Parsed only to check that the field still holds a number. The value is
                        // not used, because the count that is sent comes from the names array.
                        Integer.parseInt(peopleNumEt.getText().toString());
                    } catch (NumberFormatException e) {
                        ToastUtils.showLongToast(getString(R.string.init_table_toast_person_range));
                        return;
                    }
                    String[] names = adapter.getNames();

                    String titleStr;
                    // An empty title falls back to the default built in initView.
                    if (!TextUtils.isEmpty(titleEt.getText().toString())) {
                        titleStr = titleEt.getText().toString();
                    } else {
                        titleStr = nowDateStr;
                    }

                    if (callback != null) {
                        callback.onInfo(titleStr, names.length, names);
                    }
                    dismiss();

                } else {
                    ToastUtils.showShortToast(getString(R.string.init_table_toast_add_person));
                }
            }
        });
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
