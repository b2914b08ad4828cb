/*
 * Binds a list of DeliveryModel objects to RecyclerView rows inflated from row_delivery, one row
 * per entry in list order. The adapter keeps the caller's list itself, so a caller that changes it
 * must notify the adapter for the rows to follow. Each row shows the consumer name with the token
 * number in parentheses, then address, booking mobile, cash memo date and amount.
 */
package com.prirerio.bpcldistributorapp.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirerio.bpcldistributorapp.R;
import com.prirerio.bpcldistributorapp.model.DeliveryModel;

import java.util.ArrayList;

/**
 * Shows one row per delivery: consumer, address, booking mobile, cash memo date and amount.
 */
public class DeliveryAdapter extends RecyclerView.Adapter<DeliveryAdapter.ViewHolder> {
    /**
     * Held by reference, not copied; the row count and order come straight from it.
     */
    private ArrayList<DeliveryModel> mDeliveryList;

    public DeliveryAdapter(ArrayList<DeliveryModel> deliveryList) {
        mDeliveryList = deliveryList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_delivery, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DeliveryModel delivery = mDeliveryList.get(position);
        // Name and token are joined, e.g. a name N with token 12 shows as "N (12)"; a null from
        // either getter shows as "null".
        holder.tv_consumer_name.setText(delivery.getConsumer_Name() + " (" + delivery.getStrTokenNumber() + ")");
        holder.tv_consumer_address.setText(delivery.getConsumer_Address());
        holder.tv_mobile_no.setText(delivery.getBooking_mobile_no());
        holder.tv_cashmemo_date.setText(delivery.getCashMemoDate());
        holder.tv_cashmemo_amount.setText(delivery.getCashmemoAmount());
    }

    @Override
    public int getItemCount() {
        return mDeliveryList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_consumer_name, tv_consumer_address, tv_mobile_no, tv_cashmemo_date, tv_cashmemo_amount;

        public ViewHolder(View v) {
            super(v);
            // The five views are looked up once per inflated row and reused on each bind, so
            // findViewById does not run while scrolling.
            tv_consumer_name = (TextView) v.findViewById(R.id.tv_consumer_name);
            tv_consumer_address = (TextView) v.findViewById(R.id.tv_consumer_address);
            tv_mobile_no = (TextView) v.findViewById(R.id.tv_mobile_no);
            tv_cashmemo_date = (TextView) v.findViewById(R.id.tv_cashmemo_date);
            tv_cashmemo_amount = (TextView) v.findViewById(R.id.tv_cashmemo_amount);
        }
    }
}
