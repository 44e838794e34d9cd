/*
 * Feeds a RecyclerView with one card per saved table, showing its title, each name with its score
 * in brackets, and its creation time. The data list is supplied through setAndUpdataDatas, which
 * redraws every row. The two optional listeners receive the tapped position together with its
 * TableInfo. Until a list is set, the adapter reports no items.
 */
package cn.talsavel.scorebook.model.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.talsavel.scorebook.R;
import cn.talsavel.scorebook.model.bean.TableInfo;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 首页表格列表适配器
 */
public class HomeRecyclerAdapter extends RecyclerView.Adapter {


    private Context mContext;
    /**
     * Held by reference, not copied; it stays null until setAndUpdataDatas is called.
     */
    private List<TableInfo> mList;
    private OnItemClickListener listener;
    private OnItemLongClickListener longListener;

    public HomeRecyclerAdapter(Context c) {
        mContext = c;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.longListener = listener;
    }

    public void setAndUpdataDatas(List<TableInfo> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.item_home_recycler_adapter, parent, false);
        RecyclerView.ViewHolder viewHolder = new HomeRecyclerHolder(rootView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        HomeRecyclerHolder mHolder = (HomeRecyclerHolder) holder;
        // A null entry binds nothing for that position.
        if (mList.get(position) != null) {

            mHolder.titleTv.setText(mList.get(position).getTitle());
            String[] names = mList.get(position).getNamesArray();
            String[] scores = mList.get(position).getScoresArray();
            StringBuffer sb = new StringBuffer();
            // Builds one name(score); segment per name and leaves the brackets empty where scores
            // is null or shorter than names. For example, names A and B with only the score 3 give
            // "A(3);" then a tab, then "B();" then a tab.
            for (int i = 0; i < names.length; i++) {
                sb.append(names[i]).append("(");
                if (scores != null && i < scores.length) {
                    sb.append(scores[i]);
                }
                sb.append(");\t");
            }
            mHolder.contentTv.setText(sb.toString());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String dateStr = sdf.format(mList.get(position).getCreated());
            mHolder.timeTv.setText(mContext.getString(R.string.item_home_recycler_adater_time, dateStr));
            // The position is fixed when the row is bound; setAndUpdataDatas rebinds all rows,
            // which keeps it current after the list is replaced.
            mHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, position, mList.get(position));
                    }
                }
            });
            mHolder.rootLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (longListener != null) {
                        longListener.onItemLongClick(v, position, mList.get(position));
                    }
                    // Returning true consumes the long press, so the plain click listener does not
                    // also fire.
                    return true;
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // Reports zero items while no list is set, so onBindViewHolder never runs against a null
        // list.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Looks up the four views once per inflated row, so binding does not repeat findViewById.
     */
    private class HomeRecyclerHolder extends RecyclerView.ViewHolder {

        View rootLayout;//根布局
        TextView titleTv;
        TextView contentTv;
        TextView timeTv;

        public HomeRecyclerHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.item_home_recycler_adapter_layout);
            titleTv = (TextView) itemView.findViewById(R.id.item_home_recycler_adapter_title_tv);
            contentTv = (TextView) itemView.findViewById(R.id.item_home_recycler_adapter_content_tv);
            timeTv = (TextView) itemView.findViewById(R.id.item_home_recycler_adapter_time_tv);
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position, TableInfo table);
    }

    public interface OnItemLongClickListener {
        public void onItemLongClick(View view, int position, TableInfo table);

    }
}
