/*
 * Fills a RecyclerView with drawer entries, each a title and an icon, and reports taps by title.
 * Each row created in createItemHolder gets this adapter as its click listener. bindItem stores
 * the entry's title as the row's tag, and onClick passes that tag to the registered
 * StringClickListener. One listener serves every row because rows are told apart by their tag, not
 * by holder position.
 */
package us.cymezo.shangchao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import us.cymezo.shangchao.Models.DrawerItem;
import us.cymezo.shangchao.R;
import us.cymezo.shangchao.listeners.StringClickListener;

/**
 * 导航抽屉的适配器
 */
public class DrawerAdapter extends RecyclerView.Adapter<DrawerAdapter.DrawerViewHolder> implements View.OnClickListener {


    /**
     * Null until setOnItemClickListener runs; onClick ignores taps made before then.
     */
    public  StringClickListener itemClickListener = null;
    private List<DrawerItem> items;
    private Context context;

    /**
     * Leaves items null, which getItemCount reports as zero rows.
     */
    public DrawerAdapter() {
    }

    public DrawerAdapter(Context context, List<DrawerItem> items) {
        this.items = items;
        this.context = context;

    }

    public void setOnItemClickListener(StringClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public DrawerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(DrawerViewHolder holder, int position) {
       bindItem(holder, position);
    }


    public DrawerViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.drawer_item, parent, false);
        DrawerViewHolder holder = new DrawerViewHolder(v);
        v.setOnClickListener(this);
        return holder;
    }

    public void bindItem(DrawerViewHolder holder, int position) {

        holder.titleView.setText(items.get(position).getTitle());
        holder.iconView.setImageResource(items.get(position).getResId());
        // The tag is the only thing onClick sends on, so two entries with the same title cannot be
        // told apart by the listener.
        holder.itemView.setTag(items.get(position).getTitle());

    }

       @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onClick(View view) {
        // The cast relies on bindItem having set a String tag before any row can be tapped.
        if(itemClickListener!=null)
            itemClickListener.onStringClick(view,(String)view.getTag());
    }


    public class DrawerViewHolder extends RecyclerView.ViewHolder{

        private TextView titleView;
        private ImageView iconView;

        public DrawerViewHolder(View itemView) {
            super(itemView);

            iconView = itemView.findViewById(R.id.drawer_item_iv);
            titleView = itemView.findViewById(R.id.drawer_item_tv);
        }


    }
}
