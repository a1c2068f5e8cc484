/*
 * Shows breaking news items as one text row each, read from the adapter's own copy of the list.
 * updateList refills that copy and asks the list view to redraw. Rows whose text equals an entry
 * in BreakingNewsFragment.arrTime are drawn as blue, centered headers with white text.
 */
package com.qd.arsenal.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.qd.arsenal.R;
import com.qd.arsenal.fragment.BreakingNewsFragment;
import com.qd.arsenal.model.BreakingNew;

import java.util.ArrayList;

public class BreakingAdapter extends ArrayAdapter<BreakingNew> {

    ArrayList<BreakingNew> mLstBreaking = new ArrayList<BreakingNew>();
    Context mContext;

    public BreakingAdapter(Context context, int textViewResourceId,
                            ArrayList<BreakingNew> objects) {
        super(context, textViewResourceId, objects);

        this.mContext = context;
        // getView reads this copy, and getCount counts it, so updateList sets both.
        this.mLstBreaking = new ArrayList<BreakingNew>(objects);
    }

    @Override
    public int getCount() {
        return mLstBreaking.size();
    }

    public void updateList(ArrayList<BreakingNew> newlist) {
        // Clears and refills the list in place, so getCount and getView see the new rows once
        // notifyDataSetChanged runs.
        mLstBreaking.clear();
        mLstBreaking.addAll(newlist);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on each call, so header styling set for a matching row never
        // carries over to a plain one.
        View rowView = inflater.inflate(R.layout.item_breaking, parent, false);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.tvcontent = (TextView)rowView.findViewById(R.id.tvcontent);

        rowView.setTag(viewHolder);
        BreakingNew bn = mLstBreaking.get(position);
        viewHolder.tvcontent.setText(bn.getContent());
        // Compares by exact string equality against every arrTime entry. With an empty arrTime
        // every row stays plain, and more than one match just applies the same style again.
        for (int i = 0;i<BreakingNewsFragment.arrTime.size();i++) {
            if (viewHolder.tvcontent.getText().toString().equals(BreakingNewsFragment.arrTime.get(i))){
                viewHolder.tvcontent.setBackgroundResource(R.color.bg_blue);
                viewHolder.tvcontent.setTextColor(mContext.getResources().getColor(R.color.white));
                viewHolder.tvcontent.setGravity(Gravity.CENTER);
            }
        }
        return rowView;
    }

    static class ViewHolder{
        TextView tvcontent;
    }


}
