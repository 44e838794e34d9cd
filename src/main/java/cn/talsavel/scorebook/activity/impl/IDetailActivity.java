/*
 * Detail-screen view contract: context, loading indicator toggles, and delivery of score rows for
 * the spreadsheet.
 */
package cn.talsavel.scorebook.activity.impl;

import android.content.Context;

import cn.talsavel.scorebook.model.bean.ScoreTable;

import java.util.List;

public interface IDetailActivity {

    Context getThisContext();

    void showLoading();

    void hideLoading();

    void setSpreadSheetAdapter(List<ScoreTable> list);

}
