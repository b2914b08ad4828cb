/*
 * Lists notifications in a RecyclerView, showing each one's description and received date on
 * alternating row backgrounds. The adapter keeps a reference to the caller's list rather than a
 * copy, so clear and addAll change that same list and then redraw every row.
 */
package com.prirerio.bpcldistributorapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirerio.bpcldistributorapp.R;
import com.prirerio.bpcldistributorapp.model.NotificationModel;

import java.util.ArrayList;
import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder>{


	private Context context;
    /**
     * Static, so it holds no reference to the adapter; it only caches the title, date and
     * background views found in the row_notication layout.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView mTextViewTitle;
        public TextView tv_date;

        public RelativeLayout rel_upper;

        public ViewHolder(View v){
            super(v);
            mTextViewTitle = (TextView) v.findViewById(R.id.tv_notif_title);
            tv_date=(TextView)v.findViewById(R.id.txn_date);

            rel_upper = (RelativeLayout) v.findViewById(R.id.rel_upper);
        }

        @Override
        public void onClick(View view) {
                // "#eee" is the three-digit shorthand, which Color.parseColor does not accept: it
                // throws IllegalArgumentException.
                view.setBackgroundColor(Color.parseColor("#eee"));
        }
    }

	ArrayList<NotificationModel> mNotificationList;


    public NotificationAdapter(Context con, ArrayList<NotificationModel> notificationList) {
        mNotificationList = notificationList;
        this.context=con;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_notication, parent, false);

        ViewHolder vh = new ViewHolder(v);

        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Both texts are set on every bind, so a recycled holder never shows a previous
        // notification's values.
        holder.mTextViewTitle.setText(mNotificationList.get(position).getDescription());
		holder.tv_date.setText(mNotificationList.get(position).getRecievedDate());

        // Odd positions get bg_row_even and even positions get bg_row_odd, so row 0 uses
        // bg_row_odd and row 1 uses bg_row_even.
        if(position%2 != 0){
            holder.rel_upper.setBackgroundColor(context.getResources().getColor(R.color.bg_row_even));
        }
        else {
            holder.rel_upper.setBackgroundColor(context.getResources().getColor(R.color.bg_row_odd));
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        return mNotificationList.size();
    }

    /**
     * Empties the list passed to the constructor and then redraws, so the caller's list is emptied
     * too.
     */
    public void clear() {
        mNotificationList.clear();
        notifyDataSetChanged();
    }
    /**
     * Appends after the existing items instead of replacing them; call clear first to show only
     * the new ones.
     */
    public void addAll(List<NotificationModel> list) {
        mNotificationList.addAll(list);
        notifyDataSetChanged();
    }

}
