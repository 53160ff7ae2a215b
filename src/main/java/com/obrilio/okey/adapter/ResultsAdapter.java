/*
 * Binds per-hand results to rows of a ListView. Each Result supplies a hand count and a list of
 * four totals, written into five TextViews that a ViewHolder caches on the recycled row. setData
 * replaces the list and redraws.
 */
package com.obrilio.okey.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrilio.okey.R;
import com.obrilio.okey.model.Result;

import java.util.ArrayList;

public class ResultsAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private ArrayList<Result> points = new ArrayList<>();
    private Context context;

    public ResultsAdapter(Context context, ArrayList<Result> points) {
        super();
        this.context = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.points = points;

    }

    @Override
    public int getCount() {
        return points.size();
    }

    @Override
    public Object getItem(int position) {
        return points.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.result_row, null);

            holder = new ViewHolder();
            holder.thirdCompetitorText = (TextView) convertView.findViewById(R.id.thirdCompetitorTotalPointTV);
            holder.secondCompetitorText = (TextView) convertView.findViewById(R.id.secondCompetitorTotalPointTV);
            holder.handCountText = (TextView) convertView.findViewById(R.id.handCountTV);
            holder.firstCompetitorText = (TextView) convertView.findViewById(R.id.firstCompetitorTotalPointTV);
            holder.ownTotalText = (TextView) convertView.findViewById(R.id.ownTotalPointTV);

            // The holder rides in the tag so a recycled row skips the findViewById lookups.
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        Result point = points.get(position);

        if (point != null) {

            // A raw list, so each value reaches its TextView through string concatenation,
            // whatever its element type.
            ArrayList results = point.results;

            // Only a list of exactly four values is shown, in order: own total, then first, second
            // and third competitor. Any other size, or null, leaves the four texts unchanged, so a
            // recycled row keeps the previous row's numbers.
            if (results != null && results.size() == 4) {
                holder.ownTotalText.setText("" + results.get(0));
                holder.firstCompetitorText.setText("" + results.get(1));
                holder.secondCompetitorText.setText("" + results.get(2));
                holder.thirdCompetitorText.setText("" + results.get(3));
            }

            // A hand count of 3 shows as "3.".
            holder.handCountText.setText(point.handCount + ".");
        }

        return convertView;

    }

    /**
     * Keeps the given list reference rather than a copy, then triggers a redraw.
     */
    public void setData(ArrayList<Result> points) {
        this.points = points;
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView thirdCompetitorText;
        TextView secondCompetitorText;
        TextView handCountText;
        TextView firstCompetitorText;
        TextView ownTotalText;
    }

}
