/*
 * Binds a list of Employer objects to data-bound company cards. Each holder keeps its
 * CompanyListItemBinding. bindEmployer sets the employer, loads its image, picks a bold or normal
 * name font, attaches a ClickEvent built from the position and the current SelectionListener, and
 * then flushes the binding. setEmployers replaces the list and redraws every row.
 */
package us.cymezo.shangchao.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;

import java.util.ArrayList;
import java.util.List;

import us.cymezo.shangchao.Models.ClickEvent;
import us.cymezo.shangchao.Models.Employer;
import us.cymezo.shangchao.R;
import us.cymezo.shangchao.binding.CompanyListItemBinding;
import us.cymezo.shangchao.listeners.SelectionListener;
import us.cymezo.shangchao.utils.Logger;

public class EmployerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor overwrites this empty list with the list passed in, used as is, so a null
     * argument makes getItemCount throw.
     */
    private List<Employer> employers = new ArrayList<>();
    private SelectionListener clickListener;
    private Context context;

    public EmployerAdapter(List<Employer> employers, Context context) {
        this.employers = employers;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return employers.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createEmployerHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindEmployer((EmployerViewHolder) holder, position);
    }

    public EmployerViewHolder createEmployerHolder(ViewGroup parent, int viewType) {
        return EmployerViewHolder.inflate(parent, R.layout.cardview_companylist);
    }

    public void bindEmployer(EmployerViewHolder holder, int position) {
        holder.binding.setEmployer(employers.get(position));
        holder.binding.companyIcon.setImageURI(employers.get(position).getImageurl());
        // Only the exact name "测试公司" is bold. The else branch matters because holders are reused,
        // and a recycled row could otherwise keep the bold font from an earlier employer.
        if (holder.binding.getEmployer().getName().equals("测试公司"))
            holder.binding.nameText.setTypeface(Typeface.DEFAULT_BOLD);
        else
            holder.binding.nameText.setTypeface(Typeface.DEFAULT);

        // The event carries the position as bound. A change to the list is reflected once rows are
        // rebound, as setEmployers's full redraw does.
        ClickEvent event = new ClickEvent(position);
        // The listener is read at bind time, so setClickListener must run before rows bind for
        // their events to carry it.
        event.setListener(clickListener);
        // When details are hidden, visibleLayout fades from opaque to transparent over 300 ms on
        // every bind. No fill-after is set, so the layout is drawn fully opaque again once the
        // fade ends.
        if (!employers.get(position).isShowDetails()) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
            alphaAnimation.setDuration(300);
            Logger.logDebug("启动动画");
            holder.binding.visibleLayout.startAnimation(alphaAnimation);
        }

        holder.binding.setClickEvent(event);
        // Applies the bound values to the views right away instead of on the next frame, so a
        // recycled card never briefly shows the previous employer.
        holder.binding.executePendingBindings();


    }

    public void setEmployers(List<Employer> employers) {
        this.employers = employers;
        notifyDataSetChanged();
        Logger.logDebug("更新了公司数据");
    }

    public void setClickListener(SelectionListener clickListener) {
        this.clickListener = clickListener;
    }

    static class EmployerViewHolder extends RecyclerView.ViewHolder {
        CompanyListItemBinding binding;

        public EmployerViewHolder(CompanyListItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * Inflates the layout through data binding; the layout passed must produce a
         * CompanyListItemBinding, as cardview_companylist does.
         */
        static EmployerViewHolder inflate(ViewGroup parent, int layoutId) {
            CompanyListItemBinding binding =
                    DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                            layoutId, parent, false);

            return new EmployerViewHolder(binding);
        }

    }

}
