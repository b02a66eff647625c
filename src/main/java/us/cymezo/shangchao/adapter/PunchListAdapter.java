/*
 * Shows one day's punch records, each with its work state, its time, and a tip text and icon
 * colour chosen from its flag. The constructor copies the list it is given, while setPunches keeps
 * the passed list itself and redraws every row. bindPunch compares the flag with four fixed
 * strings.
 */
package us.cymezo.shangchao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import us.cymezo.shangchao.Models.PunchList;
import us.cymezo.shangchao.R;

/**
 * 查看具体的某一天,打卡记录的列表
 */
public class PunchListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<PunchList> punches;
    private Context context;

    public PunchListAdapter(Context context, List<PunchList> punches) {
        this.context = context;
        // The copy keeps later edits to the caller's list from reaching the adapter; a null
        // argument throws here.
        this.punches = new ArrayList<>(punches);
    }

    @Override
    public int getItemCount() {
        return punches.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPunchHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPunch((PunchViewHolder) holder, position);
    }


    public PunchViewHolder createPunchHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_punch, parent, false);
        return new PunchViewHolder(v);
    }

    public void bindPunch(PunchViewHolder holder, int position) {

        holder.stateText.setText(punches.get(position).getWorkstate());
        holder.timeText.setText(punches.get(position).getTime());

        // The four checks run one after another. A flag that matches none leaves tipText and icon
        // as the recycled holder last set them, and a null flag throws.
        if (punches.get(position).getFlag().equals("late")) {
            // The minutes are joined into the text, for example a latetime of 15 gives "迟到15分钟".
            holder.tipText.setText("迟到" + punches.get(position).getLatetime() + "分钟");
            // A colour resource passed to setImageResource shows as a solid block of that colour.
            holder.icon.setImageResource(R.color.late_clock);
        }

        if (punches.get(position).getFlag().equals("early")) {
            // Early leave also reads getLatetime for its minutes and uses the same colour as
            // lateness.
            holder.tipText.setText("早退" + punches.get(position).getLatetime() + "分钟");
            holder.icon.setImageResource(R.color.late_clock);
        }

        if (punches.get(position).getFlag().equals("normal")) {
            holder.tipText.setText("正常打卡");
            holder.icon.setImageResource(R.color.normal_clock);
        }
        if (punches.get(position).getFlag().equals("absent")) {
            holder.tipText.setText("旷工");
            holder.icon.setImageResource(R.color.absent_clcok);
        }


    }

    public void setPunches(List<PunchList> punches) {
        // Unlike the constructor, this keeps the caller's list without copying it, so the caller's
        // later edits show after the next redraw.
        this.punches = punches;
        notifyDataSetChanged();
    }

    public class PunchViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView stateText;
        private TextView tipText;
        private TextView timeText;

        public PunchViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_clock_day_state);
            timeText = itemView.findViewById(R.id.txt_clock_day_time);
            stateText = itemView.findViewById(R.id.txt_day_workstate);
            tipText = itemView.findViewById(R.id.txt_day_tip);
        }
    }
}
