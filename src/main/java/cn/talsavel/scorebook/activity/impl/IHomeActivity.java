/*
 * Home-screen view contract: context, loading indicator toggles, the table list to display, and
 * opening a table's detail screen.
 */
package cn.talsavel.scorebook.activity.impl;

import android.content.Context;

import cn.talsavel.scorebook.model.bean.TableInfo;

import java.util.List;

public interface IHomeActivity {

    Context getThisContext();

    void showLoading();

    void hideLoading();

    void setAdapterDatas(List<TableInfo> list);

    void startToDetailActivity(TableInfo tableInfo);

}
