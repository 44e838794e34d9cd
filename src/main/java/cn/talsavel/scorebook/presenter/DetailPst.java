/*
 * Presents one score table's rows to a detail screen, keeping them in memory as a list of
 * ScoreTable entries loaded from a per-table TableDBService. Rows are loaded once on a pool
 * thread, and later edits change both the database and this cached list, so the list stays the
 * screen's source. Row ids in storage are 1-based, while list positions and screen rows are
 * 0-based. Leaving the screen can copy the last non-empty row into the home record for this table.
 */
package cn.talsavel.scorebook.presenter;

import android.content.Context;
import android.text.TextUtils;

import cn.talsavel.mylib.utils.ThreadPoolUtils;
import cn.talsavel.scorebook.activity.impl.IDetailActivity;
import cn.talsavel.scorebook.model.bean.ScoreTable;
import cn.talsavel.scorebook.model.bean.TableInfo;
import cn.talsavel.scorebook.model.db.HomeDBService;
import cn.talsavel.scorebook.model.db.TableDBService;

import java.util.List;

public class DetailPst {

	private Context context;
	private IDetailActivity iDetailActivity;
	private TableDBService ts;
	private TableInfo tableInfo;
	private List<ScoreTable> list;

	public DetailPst(IDetailActivity iDetailActivity, TableInfo tableInfo) {
		this.iDetailActivity = iDetailActivity;
		this.context = this.iDetailActivity.getThisContext();
		this.tableInfo = tableInfo;
		// Without a TableInfo no TableDBService exists, and initTableList then throws.
		if (tableInfo != null) {
			ts = new TableDBService(context, tableInfo);
		}
	}

	/**
	 * 初始化得分表格列表
	 * 
	 * @throws Exception
	 */
	public void initTableList() throws Exception {

		// Loading is shown before the check below, so a caller that catches the exception must
		// hide it again, as refreshTableList does.
		iDetailActivity.showLoading();
		if (ts == null) {
			throw new Exception("miss tableinfo");
		}
		ThreadPoolUtils.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				list = ts.queryAll();
				iDetailActivity.setSpreadSheetAdapter(list);
				iDetailActivity.hideLoading();
			}
		});
	}

	/**
	 * 刷新表格列表
	 */
	public void refreshTableList() {
		// A non-empty cached list is shown again without a query; an empty or missing one triggers
		// a full reload.
		if (list != null && list.size() > 0) {
			iDetailActivity.setSpreadSheetAdapter(list);
		} else {
			try {
				initTableList();
			} catch (Exception e) {
				e.printStackTrace();
				iDetailActivity.hideLoading();
			}
		}
	}

	/**
	 * 添加或更新表格
	 * 
	 * @param id
	 * @param scores
	 */
	public void addTableToList(int id, String[] scores) {
		ScoreTable scoreTable = new ScoreTable();
		scoreTable.setScores(scores);
		scoreTable.setId(id);
		// The cached list changes only when the database write reports success.
		boolean re = ts.insertOrUpdata(id, scores);
		if (re) {
			// The 1-based id picks the slot: with 3 rows, id 4 is appended and id 2 replaces index
			// 1.
			if (id > list.size()) {
				list.add(scoreTable);
			} else {
				list.set(id - 1, scoreTable);
			}
		}
	}

	/**
	 * 更新得分
	 * 
	 * @param row
	 * @param column
	 * @param score
	 */
	public void upadteScore(int row, int column, String score) {
		// The row's own array is changed in place before it is saved.
		String[] sc = list.get(row).getScores();
		sc[column] = score;
		int id = row + 1;
		addTableToList(id, sc);
	}

	public void saveLasrScoresToHome() {
		if (list != null && list.size() > 0) {
			HomeDBService hs = new HomeDBService(context);
			hs.updata(tableInfo.getId(), getLastScores());
		}
	}

	public TableInfo getTableInfo() {
		return tableInfo;
	}

	public void setTableInfo(TableInfo tableInfo) {
		this.tableInfo = tableInfo;
	}

	/**
	 * 获取最后一个列表的得分信息
	 * 
	 * @return
	 */
	private String[] getLastScores() {
		// When no row is left, an array sized to the person count with all entries null is
		// returned.
		String[] reScores = new String[tableInfo.getPerson()];
		if (list != null && list.size() > 0) {
			// The loop stops before index 0, so the first row is kept even when empty, while later
			// all-empty rows are removed from the cached list itself.
			for (int i = list.size() - 1; i > 0; i--) {
				if (checkScoresNull(list.get(i).getScores())) {
					list.remove(i);
				}
			}
			if (list != null && list.size() > 0) {
				reScores = list.get(list.size() - 1).getScores();
			}
		}
		return reScores;
	}

	/**
	 * 检查得分是否为空
	 * 
	 * @param scores
	 * @return
	 */
	private boolean checkScoresNull(String[] scores) {
		boolean isNull = true;
		// Null, zero-length, or all-empty arrays count as empty; one non-empty entry makes the
		// result false.
		if (scores != null && scores.length > 0) {
			for (int i = 0; i < scores.length; i++) {
				if (!TextUtils.isEmpty(scores[i])) {
					isNull = false;
				}
			}
		} else {
			isNull = true;
		}
		return isNull;
	}

}
