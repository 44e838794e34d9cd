/*
 * Shows one score table in a SpreadSheetView and forwards edits to a DetailPst presenter. onCreate
 * reads the TableInfo from the "table_info" intent extra, builds the presenter, and only then sets
 * up the toolbar, because the title comes from the presenter. Each onResume asks the presenter to
 * refresh, and it delivers rows back through setSpreadSheetAdapter. Cell edits travel back to the
 * presenter through an edit listener, and onStop asks it to save.
 */
package cn.talsavel.scorebook.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import cn.talsavel.mylib.view.spreadsheet.SpreadSheetView;
import cn.talsavel.scorebook.R;
import cn.talsavel.scorebook.activity.impl.IDetailActivity;
import cn.talsavel.scorebook.model.adapter.SpreadSheetAdapter;
import cn.talsavel.scorebook.model.bean.ScoreTable;
import cn.talsavel.scorebook.model.bean.TableInfo;
import cn.talsavel.scorebook.presenter.DetailPst;

import java.util.List;

public class DetailActivity extends BaseActivity implements IDetailActivity {

    private View rootLayout;
    private Toolbar toolbar;
    private SpreadSheetView spreadSheetView;
    private SpreadSheetAdapter adapter;

    private DetailPst detailPst;

    /**
     * Created while the activity is constructed on the main thread, so posted work runs there
     * whatever thread delivers the data.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        TableInfo tableInfo = getIntent().getParcelableExtra("table_info");
        detailPst = new DetailPst(this, tableInfo);
        detailPst.setTableInfo(tableInfo);

        // Must follow presenter creation: initToolbar reads the title through detailPst.
        initToolbar();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        detailPst.refreshTableList();
    }

    @Override
    protected void onStop() {
        detailPst.saveLasrScoresToHome();
        super.onStop();
    }

    private void initView() {
        rootLayout = findViewById(R.id.activity_detail_rootlayout);
        spreadSheetView = (SpreadSheetView) findViewById(R.id.activity_detail_spreadsheetview);
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.activity_detail_toolbar);
        toolbar.setTitle(detailPst.getTableInfo().getTitle());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.menu_detail_addrow) {
            // Appends an empty row through the adapter, which setSpreadSheetAdapter creates on the
            // first data delivery.
            adapter.addEmtryItem();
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
    public void setSpreadSheetAdapter(final List<ScoreTable> list) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The adapter is built once, with the table's names array. Later deliveries only
                // replace its data and listener.
                if (adapter == null) {
                    adapter = new SpreadSheetAdapter(DetailActivity.this, detailPst.getTableInfo().getNamesArray());
                    spreadSheetView.setAdapter(adapter);
                }
                adapter.setDatas(list);
                // Re-attached on every delivery. Each edit passes its row, column and new text
                // straight to the presenter.
                adapter.setEditListener(new SpreadSheetAdapter.OnEditChangedListener() {
                    @Override
                    public void onChanged(int row, int column, String str) {
                        detailPst.upadteScore(row, column, str);
                    }
                });
            }
        });
        // Posted to the same handler with a 300 ms delay, so it runs after the data post above and
        // scrolls to the view's maximum Y, the bottom.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                spreadSheetView.smoothScrollTo(0, spreadSheetView.getMaxScrollToY());
            }
        }, 300);
    }

}
