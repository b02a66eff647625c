/*
 * Shows share targets in a RecyclerView from two parallel arrays of resource ids. Every item view
 * shares the adapter as one click listener, and the clicked item is told apart by the label id
 * stored in its tag rather than by its position.
 */
package us.cymezo.shangchao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import us.cymezo.shangchao.R;
import us.cymezo.shangchao.listeners.ViewClickListener;

/**
 * 分享对话框的图标适配器，icons和labels一一对应。点击时把该项的文字资源id交给监听器
 */
public class ShareIconAdapter extends RecyclerView.Adapter<ShareIconAdapter.IconViewHolder> implements View.OnClickListener {

    private Context context;
    private int[] icons;
    private int[] labels;
    private ViewClickListener viewClickListener;

    public ShareIconAdapter(Context context, int[] icons, int[] labels) {
        this.context = context;
        this.icons = icons;
        this.labels = labels;
    }

    public void setViewClickListener(ViewClickListener listener) {
        this.viewClickListener = listener;
    }

    @Override
    public IconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 图标加文字的一项，与抽屉菜单的一项相同
        View v = LayoutInflater.from(context).inflate(R.layout.drawer_item, parent, false);
        // One listener object serves every row, so no per-row listener is created on rebinds.
        v.setOnClickListener(this);
        return new IconViewHolder(v);
    }

    @Override
    public void onBindViewHolder(IconViewHolder holder, int position) {
        holder.iconView.setImageResource(icons[position]);
        holder.labelView.setText(labels[position]);
        // The tag is the boxed label resource id that onClick reads back; it is reset on each
        // bind, so a recycled view always reports its current item.
        holder.itemView.setTag(labels[position]);
    }

    @Override
    public int getItemCount() {
        // The count comes from labels alone, so icons must be at least as long as labels or
        // onBindViewHolder throws ArrayIndexOutOfBoundsException.
        return labels == null ? 0 : labels.length;
    }

    @Override
    public void onClick(View v) {
        // Clicks before a listener is set are dropped.
        if (viewClickListener != null)
            viewClickListener.onViewClick(v, (Integer) v.getTag());
    }

    public class IconViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView labelView;

        public IconViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.drawer_item_iv);
            labelView = itemView.findViewById(R.id.drawer_item_tv);
        }
    }
}
