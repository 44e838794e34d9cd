/*
 * Shows a titled alert dialog with the tips layout as its body and a confirm button; the button's
 * null listener means a tap simply dismisses the dialog.
 */
package cn.talsavel.scorebook.activity.view;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;

import cn.talsavel.scorebook.R;

/**
 * 提示对话框
 */
public class TipsDialogFragment extends DialogFragment {


    private AlertDialog.Builder ab;
    private View rootView;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ab = new AlertDialog.Builder(getActivity());
        ab.setTitle(R.string.dialog_tips);
        rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_tips, null);
        ab.setView(rootView);
        ab.setPositiveButton(R.string.dialog_confirm, null);
        return ab.create();
    }
}
