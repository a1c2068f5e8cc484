/*
 * Shows top news as one text row per BreakingNew, using the same row layout and header rule as the
 * breaking news list but matching against TopNewsFragment.arrTime. Rows are read from a copy of
 * the constructor's list. The count is ArrayAdapter's, taken from the list passed to super.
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
import com.qd.arsenal.fragment.TopNewsFragment;
import com.qd.arsenal.model.BreakingNew;

import java.util.ArrayList;

public class TopNewsAdapter extends ArrayAdapter<BreakingNew> {

    ArrayList<BreakingNew> mLstBreaking = new ArrayList<BreakingNew>();
    Context mContext;

    public TopNewsAdapter(Context context, int textViewResourceId,
                           ArrayList<BreakingNew> objects) {
        super(context, textViewResourceId, objects);

        this.mContext = context;
        this.mLstBreaking = new ArrayList<BreakingNew>(objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating a fresh row on each call keeps a header's blue background and centering from
        // leaking into a plain row.
        View rowView = inflater.inflate(R.layout.item_breaking, parent, false);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.tvcontent = (TextView)rowView.findViewById(R.id.tvcontent);

        rowView.setTag(viewHolder);
        BreakingNew bn = mLstBreaking.get(position);
        viewHolder.tvcontent.setText(bn.getContent());
        // A row becomes a header when its text exactly equals any arrTime entry; an empty arrTime
        // leaves every row plain.
        for (int i = 0;i<TopNewsFragment.arrTime.size();i++) {
            if (viewHolder.tvcontent.getText().toString().equals(TopNewsFragment.arrTime.get(i))){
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
