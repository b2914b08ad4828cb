/*
 * Shows PendingDelivery records in a RecyclerView. Each row gets the consumer name followed by the
 * cash memo number in parentheses (name "A" and memo "123" give "A(123)"), then the address and a
 * delivered/undelivered label, on a background that alternates by position. The adapter keeps the
 * very list passed to its constructor, so clear and addAll change the caller's list and then
 * redraw every row.
 */
package com.prirerio.bpcldistributorapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirerio.bpcldistributorapp.R;
import com.prirerio.bpcldistributorapp.model.PendingDelivery;

import java.util.List;

public class OfflineDeliveryAdapter extends RecyclerView.Adapter<OfflineDeliveryAdapter.ViewHolder>{
    /**
     * This is the same object the caller passed in. getItemCount tolerates null, but clear and
     * addAll call methods on it and need it non-null.
     */
    List<PendingDelivery> mDeliveryList;
    private Context context;
    public OfflineDeliveryAdapter(Context con, List<PendingDelivery> DeliveryList){
        mDeliveryList=DeliveryList;
        context = con;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public OfflineDeliveryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                       int viewType) {
        // create a new view
        View v=LayoutInflater.from(parent.getContext()).inflate(R.layout.listitemoffline_delivery, parent, false);
        return new OfflineDeliveryAdapter.ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(OfflineDeliveryAdapter.ViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element

        holder.tv_consumer_name.setText(mDeliveryList.get(position).getConsumerName()+"("+mDeliveryList.get(position).getCash_memo_no()+")");
        holder.mTextViewAddress.setText(mDeliveryList.get(position).getConsumerAddress());

        // Only the exact act value "bpcl_confirmDelivery" counts as delivered, and any other value
        // shows "Un-delivered". A null act throws here because equals is called on it.
        if (mDeliveryList.get(position).getAct().equals("bpcl_confirmDelivery")) {
            holder.tv_deliveryStatus.setText("Delivered");
        } else {
            holder.tv_deliveryStatus.setText("Un-delivered");
        }

        // Even positions (0, 2, 4) get bg_row_even and odd ones get bg_row_odd. Both branches set
        // a color, so a recycled row never keeps its previous shade.
        if(position %2==0) {
            holder.card_row.setBackgroundColor(context.getResources().getColor(R.color.bg_row_even));
        }else {
            holder.card_row.setBackgroundColor(context.getResources().getColor(R.color.bg_row_odd));
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        if(mDeliveryList!=null)
            return mDeliveryList.size();

        return 0;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder{

        public TextView tv_consumer_name;
        public TextView mTextViewAddress;
        public TextView tv_deliveryStatus;
        public LinearLayout card_row;
        private ImageView img_uploadtoserver;


        /**
         * Looks up the row's text views and container once per inflated layout, so binding only
         * has to set text and color.
         */
        public ViewHolder(View v){
            super(v);
            tv_consumer_name= (TextView)v.findViewById(R.id.tv_consumer_name);
            card_row =(LinearLayout) v.findViewById(R.id.cardView);
            mTextViewAddress =(TextView) v.findViewById(R.id.tv_Cashmemo_adress);
            tv_deliveryStatus =(TextView) v.findViewById(R.id.tv_deleveryStatus);
        }
    }



    /**
     * Empties the shared list and redraws all rows. Call addAll afterwards to replace the
     * contents.
     */
    public void clear() {
        mDeliveryList.clear();
        notifyDataSetChanged();
    }

    public void addAll(List<PendingDelivery> list){
        mDeliveryList.addAll(list);
        notifyDataSetChanged();
    }
}
