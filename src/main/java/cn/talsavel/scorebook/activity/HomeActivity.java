/*
 * Lists saved score tables and lets the user create, open, delete or clear them through a HomePst
 * presenter. onCreate builds the toolbar, the RecyclerView and the add button before the
 * presenter. Each onResume has the presenter load the rows, which arrive in setAdapterDatas. A tap
 * opens DetailActivity with the TableInfo as the "table_info" extra. A long press and the clean
 * menu item each ask for confirmation in an AlertDialog before calling the presenter's delete
 * methods. The add button opens InitTableDialogFragment, whose callback turns the entered values
 * into a new TableInfo for createNewTable. Named clicks are recorded through event(...).
 */
package cn.talsavel.scorebook.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;

import cn.talsavel.scorebook.R;
import cn.talsavel.scorebook.activity.impl.IHomeActivity;
import cn.talsavel.scorebook.activity.view.InitTableDialogFragment;
import cn.talsavel.scorebook.activity.view.TipsDialogFragment;
import cn.talsavel.scorebook.model.adapter.HomeRecyclerAdapter;
import cn.talsavel.scorebook.model.bean.TableInfo;
import cn.talsavel.scorebook.presenter.HomePst;

import java.util.List;

import jp.wasabeef.recyclerview.animators.SlideInUpAnimator;

public class HomeActivity extends BaseActivity implements IHomeActivity,
        View.OnClickListener{

    private Toolbar toolbar;
    private RecyclerView rcvList;
    private HomeRecyclerAdapter adapter;
    private Button addBtn;
    /**
     * Shown only while the adapter holds no items.
     */
    private View emtryView;

    private HomePst homePst;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        initToolbar();
        initRcvList();
        initView();

        // Created last; the listeners set above only touch homePst when they fire, after onCreate
        // has finished.
        homePst = new HomePst(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the list every time the screen returns to the foreground, not just on first
        // creation.
        homePst.getHomeDBDatas();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismisses any loading dialog still showing when the screen leaves view.
        hideLoadingDialog();
    }

    private void initView() {
        addBtn = (Button) findViewById(R.id.activity_home_add_btn);
        addBtn.setOnClickListener(this);
        emtryView = findViewById(R.id.activity_home_emtryview);
    }

    private void initRcvList() {
        rcvList = (RecyclerView) findViewById(R.id.activity_home_list_rcv);
        rcvList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // New rows slide up with an overshoot of tension 1f, and change animations last 300 ms.
        rcvList.setItemAnimator(new SlideInUpAnimator(new OvershootInterpolator(1f)));
        rcvList.getItemAnimator().setChangeDuration(300);
        adapter = new HomeRecyclerAdapter(this);
        rcvList.setAdapter(adapter);
        // A tap hands over the clicked TableInfo and opens its detail screen.
        adapter.setOnItemClickListener(new HomeRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position, TableInfo tableInfo) {
                startToDetailActivity(tableInfo);
            }
        });
        adapter.setOnItemLongClickListener(new HomeRecyclerAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View v, final int position, final TableInfo tableInfo) {
                // The message embeds the table title. On confirm, the presenter deletes by the row
                // id and the item table name together.
                AlertDialog.Builder ab = new AlertDialog.Builder(HomeActivity.this);
                ab.setMessage(getString(R.string.home_item_delete, tableInfo.getTitle()));
                ab.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        event("click_deleteitem");
                        homePst.deleteHomeDbItem(tableInfo.getId(), tableInfo.getItemtable());
                    }
                });
                // A null listener lets the cancel button just dismiss the dialog.
                ab.setNegativeButton(R.string.dialog_cancel, null);
                ab.show();
            }
        });
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.activity_home_toolbar);
        setSupportActionBar(toolbar);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_home_clean:
                // Wiping everything goes through the same confirm step as a single delete, then
                // calls deleteDatabase.
                AlertDialog.Builder ab = new AlertDialog.Builder(this);
                ab.setTitle(R.string.dialog_notice);
                ab.setMessage(R.string.dialog_clean_all_msg);
                ab.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        event("click_cleanall");
                        homePst.deleteDatabase();
                    }
                });
                ab.setNegativeButton(R.string.dialog_cancel, null);
                ab.show();
                break;
            case R.id.menu_home_tips:
                event("click_tips");
                showTipsDialog();
                break;
            case R.id.menu_home_about:
                Intent inToAbout = new Intent(this, AboutActivity.class);
                startActivity(inToAbout);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public Context getThisContext() {
        return this;
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }

    @Override
    public void setAdapterDatas(List<TableInfo> list) {
        // Replaces the data first, so the item count checked next reflects the new list: for an
        // empty list the count is 0 and the empty view is shown.
        adapter.setAndUpdataDatas(list);
        if (adapter.getItemCount() > 0) {
            emtryView.setVisibility(View.GONE);
        } else {
            emtryView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void startToDetailActivity(TableInfo tableInfo) {
        Intent inToDetail = new Intent(this, DetailActivity.class);
        inToDetail.putExtra("table_info", tableInfo);
        startActivity(inToDetail);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_home_add_btn:
                // A new dialog is made on every click. Its callback gets a title, a person count
                // and a names array, and the names are stored as JSON on the TableInfo.
                InitTableDialogFragment fragment = new InitTableDialogFragment();
                fragment.show(getFragmentManager(), "init_table");
                fragment.setInfoCallback(new InitTableDialogFragment.InitInfoCallback() {
                    @Override
                    public void onInfo(String title, int person, String[] names) {
                        event("click_newtable");
                        TableInfo tableInfo = new TableInfo();
                        tableInfo.setTitle(title);
                        tableInfo.setPerson(person);
                        tableInfo.setNamesToJson(names);
                        homePst.createNewTable(tableInfo);
                    }
                });
                break;

            default:
                break;
        }
    }

    /**
     * Shows the tips dialog under the fragment tag "tips".
     */
    public void showTipsDialog() {
        TipsDialogFragment tipsDialogFragment = new TipsDialogFragment();
        tipsDialogFragment.show(getFragmentManager(), "tips");
    }
}
