/*
 * Draws one league table row per Standing, showing position, team, matches played, points and gd
 * as text. The row background is colored by index, and the team name turns blue when it is exactly
 * "Arsenal". Rows are read from a copy of the constructor's list, while the row count comes from
 * ArrayAdapter's own list, so the two must hold the same entries.
 */
package com.qd.arsenal.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qd.arsenal.R;
import com.qd.arsenal.model.Standing;

import java.util.ArrayList;

public class StandingAdapter extends ArrayAdapter<Standing> {

    ArrayList<Standing> mLstStanding = new ArrayList<Standing>();
    Context mContext;

    public StandingAdapter(Context context, int textViewResourceId,
                          ArrayList<Standing> objects) {
        super(context, textViewResourceId, objects);

        this.mContext = context;
        this.mLstStanding = new ArrayList<Standing>(objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.item_standing, parent, false);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.tvvitri = (TextView)rowView.findViewById(R.id.tvvitri);
        viewHolder.tvtendoi = (TextView)rowView.findViewById(R.id.tvtendoi);
        viewHolder.tvsotran = (TextView)rowView.findViewById(R.id.tvsotran);
        viewHolder.tvdiem = (TextView)rowView.findViewById(R.id.tvdiem);
        viewHolder.tvgd = (TextView)rowView.findViewById(R.id.tvgd);
        viewHolder.lnvitri = (LinearLayout)rowView.findViewById(R.id.lnvitri);

        rowView.setTag(viewHolder);

        // Color depends on the index, not on the Standing data. Indexes 0 to 2 get top3, 3 gets
        // top4, 4 gets top6, 17 to 19 get xuonghang, and every other index keeps the layout's
        // default. For example, index 18 is the 19th row and gets xuonghang.
        if (position==0 || position==1 || position==2)
            viewHolder.lnvitri.setBackgroundResource(R.color.top3);
        else if (position==3)
            viewHolder.lnvitri.setBackgroundResource(R.color.top4);
        else if (position==4)
            viewHolder.lnvitri.setBackgroundResource(R.color.top6);
        else if (position ==17 || position ==18 || position==19)
            viewHolder.lnvitri.setBackgroundResource(R.color.xuonghang);

        Standing sd = mLstStanding.get(position);
        viewHolder.tvvitri.setText(sd.getVitri());
        viewHolder.tvtendoi.setText(sd.getTendoi());
        viewHolder.tvsotran.setText(sd.getSotran());
        viewHolder.tvdiem.setText(sd.getDiem());
        viewHolder.tvgd.setText(sd.getGd());
        // The match is exact and case-sensitive on the text just set, so a team name with other
        // case or spacing keeps the default color.
        if (viewHolder.tvtendoi.getText().toString().equals("Arsenal")) {
            viewHolder.tvtendoi.setTextColor(ContextCompat.getColor(mContext,R.color.bg_blue));

        }
        return rowView;
    }


    static class ViewHolder{
        TextView tvvitri;
        TextView tvtendoi;
        TextView tvsotran;
        TextView tvdiem;
        TextView tvgd;
        LinearLayout lnvitri;
    }

}
