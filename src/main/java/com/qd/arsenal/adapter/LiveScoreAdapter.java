/*
 * Lists matches, one row per LiveScore, with the day, full date, competition, home side, score and
 * away side taken from the entry's getters. Rows are counted and read from a copy made in the
 * constructor. Row backgrounds alternate between two colors by position.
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
import com.qd.arsenal.model.LiveScore;

import java.util.ArrayList;

public class LiveScoreAdapter extends ArrayAdapter<LiveScore> {

    ArrayList<LiveScore> mLstLiveScore = new ArrayList<LiveScore>();
    Context mContext;

    public LiveScoreAdapter(Context context, int textViewResourceId,
                        ArrayList<LiveScore> objects) {
        super(context, textViewResourceId, objects);

        this.mContext = context;
        // Rows are read and counted from this copy, so a reload that clears the list passed to
        // super and then fails leaves the shown rows as they were.
        this.mLstLiveScore = new ArrayList<LiveScore>(objects);
    }

    @Override
    public int getCount() {
        return mLstLiveScore.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each call inflates a fresh row and looks up all seven views, so every field and the
        // background are set anew for each position.
        View rowView = inflater.inflate(R.layout.item_livescore, parent, false);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.tvday = (TextView)rowView.findViewById(R.id.tvday);
        viewHolder.tvfulldate = (TextView)rowView.findViewById(R.id.tvfulldate);
        viewHolder.tvcup = (TextView)rowView.findViewById(R.id.tvcup);
        viewHolder.tvhome = (TextView)rowView.findViewById(R.id.tvhome);
        viewHolder.tvscore = (TextView)rowView.findViewById(R.id.tvscore);
        viewHolder.tvaway = (TextView)rowView.findViewById(R.id.tvaway);
        viewHolder.lnvitri = (LinearLayout)rowView.findViewById(R.id.lnvitri);

        rowView.setTag(viewHolder);
        // Even positions use vitrichan and odd positions use vitrile, so position 0 gets
        // vitrichan, 1 gets vitrile and 2 gets vitrichan again.
        if (position % 2 == 0)
            viewHolder.lnvitri.setBackgroundResource(R.color.vitrichan);
        else
            viewHolder.lnvitri.setBackgroundResource(R.color.vitrile);

        // Position stays below getCount, the size of the copy, because the list view only asks for
        // positions it has counted.
        LiveScore ls = mLstLiveScore.get(position);
        viewHolder.tvday.setText(ls.getDay());
        viewHolder.tvfulldate.setText(ls.getFulldate());
        viewHolder.tvcup.setText(ls.getGiaidau());
        viewHolder.tvhome.setText(ls.getDoinha());
        viewHolder.tvscore.setText(ls.getTyso());
        viewHolder.tvaway.setText(ls.getDoikhach());

        return rowView;
    }


    static class ViewHolder{
        TextView tvday;
        TextView tvfulldate;
        TextView tvcup;
        TextView tvhome;
        TextView tvscore;
        TextView tvaway;
        LinearLayout lnvitri;
    }

}
