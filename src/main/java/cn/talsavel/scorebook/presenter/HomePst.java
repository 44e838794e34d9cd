/*
 * Drives the home screen's list of score tables through HomeDBService, running database work on a
 * shared thread pool. Results reach the screen by posting to a Handler made when the presenter is
 * built, so they run on that thread's looper. Creating a table stores its record under a
 * timestamped table name, reads it back by the returned id, and opens the detail screen with it.
 * Deleting reloads the list afterward, and wiping the database clears the adapter directly.
 */
package cn.talsavel.scorebook.presenter;

import android.content.Context;
import android.os.Handler;

import cn.talsavel.mylib.utils.FileUtils;
import cn.talsavel.mylib.utils.ThreadPoolUtils;
import cn.talsavel.scorebook.activity.impl.IHomeActivity;
import cn.talsavel.scorebook.model.bean.TableInfo;
import cn.talsavel.scorebook.model.db.HomeDBService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HomePst {

	private Context context;
	private List<TableInfo> list;
	private IHomeActivity iHomeActivity;
	private HomeDBService hs;
	private Handler handler = new Handler();

	public HomePst(IHomeActivity iHomeActivity) {
		this.list = null;
		this.iHomeActivity = iHomeActivity;
		this.context = this.iHomeActivity.getThisContext();
		this.hs = new HomeDBService(context);
	}

	/**
	 * 获取首页记分表列表
	 */
	public void getHomeDBDatas() {
		iHomeActivity.showLoading();
		ThreadPoolUtils.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				try {
					// A fixed 500 ms pause runs before every query.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (list == null) {
					list = new ArrayList<>();
				}
				list = hs.queryAll();
				// A final copy is needed for the posted Runnable, because the field is cleared
				// after delivery.
				final List<TableInfo> datas = list;
				handler.post(new Runnable() {
					@Override
					public void run() {
						iHomeActivity.setAdapterDatas(datas);
						// The field holds the result only until the screen has received it.
						list = null;
						iHomeActivity.hideLoading();
					}
				});
			}
		});
	}

	/**
	 * 创建新的记分表
	 * 
	 * @param info
	 */
	public void createNewTable(final TableInfo info) {
		ThreadPoolUtils.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				if (info != null) {
					// The second-level timestamp becomes the stored table name, such as "book"
					// followed by 14 digits.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
					info.setItemtable("book" + sdf.format(new Date()));
					long returnId = hs.insert(info);
					// A negative id means the insert failed, and then no screen is opened.
					if (returnId >= 0) {
						final TableInfo reInfo = hs.query((int) returnId);
						handler.post(new Runnable() {
							@Override
							public void run() {
								iHomeActivity.startToDetailActivity(reInfo);
							}
						});
					}
				}
			}
		});
	}

	/**
	 * 删除首页记分表列表项
	 * 
	 * @param id
	 * @param tableName
	 */
	public void deleteHomeDbItem(int id, String tableName) {
		// Both deletes run on the calling thread; only the reload after them runs on the pool.
		hs.delete(id);
		hs.deleteTable(id, tableName);
		getHomeDBDatas();
	}

	/**
	 * 删除数据库
	 */
	public void deleteDatabase() {
		String path = context.getDatabasePath("scorebook_db").getPath();
		FileUtils.deleteFile(path);
		iHomeActivity.setAdapterDatas(null);
	}
}
