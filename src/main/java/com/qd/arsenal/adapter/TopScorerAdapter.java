/*
 * Lists top scorers, one row per TopScorer, showing rank, player, club and goal count as text.
 * Rows come from a copy of the constructor's list, indexed by positions that ArrayAdapter counts
 * from the list passed to super.
 */
package com.qd.arsenal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qd.arsenal.R;
import com.qd.arsenal.model.TopScorer;

import java.util.ArrayList;

public class TopScorerAdapter extends ArrayAdapter<TopScorer> {

    ArrayList<TopScorer> mLstTopScorer = new ArrayList<TopScorer>();
    Context mContext;

    public TopScorerAdapter(Context context, int textViewResourceId,
                          ArrayList<TopScorer> objects) {
        super(context, textViewResourceId, objects);

        this.mContext = context;
        this.mLstTopScorer = new ArrayList<TopScorer>(objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call; the holder is stored as the row's tag, but each
        // view is looked up again here.
        View rowView = inflater.inflate(R.layout.item_topscorer, parent, false);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.tvvitri = (TextView)rowView.findViewById(R.id.tvvitri);
        viewHolder.tvcauthu = (TextView)rowView.findViewById(R.id.tvcauthu);
        viewHolder.tvdoibong = (TextView)rowView.findViewById(R.id.tvdoibong);
        viewHolder.tvbanthang = (TextView)rowView.findViewById(R.id.tvbanthang);
        viewHolder.lnvitri = (LinearLayout)rowView.findViewById(R.id.lnvitri);

        rowView.setTag(viewHolder);

        // Each row shows the four values returned by the TopScorer getters. No styling depends on
        // position or content.
        TopScorer ts = mLstTopScorer.get(position);
        viewHolder.tvvitri.setText(ts.getVitri());
        viewHolder.tvcauthu.setText(ts.getCauthu());
        viewHolder.tvdoibong.setText(ts.getDoibong());
        viewHolder.tvbanthang.setText(ts.getBanthang());

        return rowView;
    }


    static class ViewHolder{
        TextView tvvitri;
        TextView tvcauthu;
        TextView tvdoibong;
        TextView tvbanthang;
        LinearLayout lnvitri;
    }

}
