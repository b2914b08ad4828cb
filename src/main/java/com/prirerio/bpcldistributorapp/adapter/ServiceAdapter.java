/*
 * Lists ServiceModel entries in a RecyclerView and lets the user filter them by consumer name.
 * mServiceList keeps the full list and shownList holds the rows on screen. ValueFilter matches
 * against mServiceList case-insensitively on a worker thread, and publishResults then swaps
 * shownList, saves the lowercased query and hands the results to the hosting ActivityServiceList.
 * onBindViewHolder marks the first match in each name in red. Both lists start as the same object,
 * so clear and addAll before any filter also change the list that filtering searches.
 */
package com.prirerio.bpcldistributorapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirerio.bpcldistributorapp.ActivityServiceList;
import com.prirerio.bpcldistributorapp.R;
import com.prirerio.bpcldistributorapp.model.ServiceModel;

import java.util.ArrayList;
import java.util.List;

public class ServiceAdapter extends RecyclerView.Adapter<ServiceAdapter.ViewHolder> implements Filterable {
    private Context context;
    ArrayList<ServiceModel> mServiceList;
    private ValueFilter valueFilter;
    private int globalPosition;
    /**
     * The filter text, stored in lower case by publishResults and used by onBindViewHolder to
     * highlight matches.
     */
    private String constraint = "";
    /**
     * These are the rows actually bound; getItemCount and onBindViewHolder read this list, not
     * mServiceList.
     */
    private List<ServiceModel> shownList;
    public ServiceAdapter(Context con, ArrayList<ServiceModel> serviceList){
        mServiceList=serviceList;
        context = con;
        this.shownList = serviceList;

    }

    @Override
    public ServiceAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        // create a new view
        View v=LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_service, parent, false);
        return new ServiceAdapter.ViewHolder(v);
    }

     @Override
     public void onBindViewHolder(ServiceAdapter.ViewHolder holder, int position) {
         final ServiceModel service = shownList.get(position);

          // For example, name "Alpha Traders" with query "tra" lowercases to "alpha traders",
          // indexOf gives 6 and the end is 9, so "Tra" turns red. Lowercasing both sides keeps the
          // indexes aligned for plain ASCII names.
          if(constraint.length() > 0){
             if(service.getConsumerName().toLowerCase().contains(constraint)){

                 int startPos = service.getConsumerName().toLowerCase().indexOf(constraint.toString());
                 int endPos = startPos + constraint.length();
                 Spannable spanString = Spannable.Factory.getInstance().newSpannable(service.getConsumerName());
                 spanString.setSpan(new ForegroundColorSpan(Color.RED), startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                 holder.mTextViewTitle.setText(spanString);
             }
         } else{

             holder.mTextViewTitle.setText(service.getConsumerName());
         }
         
         // The second text view shows the service order type, not an address.
         holder.mTextViewAddress.setText(service.getServiceOrderType());

        // Even positions get bg_row_even and odd ones get bg_row_odd. Positions index shownList,
        // so the shading follows the filtered order.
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
        if(shownList !=null)
            return shownList.size();

        return 0;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder{

        public TextView mTextViewTitle;
        public TextView mTextViewAddress;
        public CardView card_row;
        public LinearLayout ll_row;
        

        public ViewHolder(View v){
            super(v);
            mTextViewTitle= (TextView)v.findViewById(R.id.tv_service_row_consumer_name);
            ll_row =(LinearLayout) v.findViewById(R.id.ll_row);
            card_row =(CardView) v.findViewById(R.id.card_row);
            mTextViewAddress =(TextView) v.findViewById(R.id.tv_service_row_serviceType);
        }
    }

    /**
     * Empties shownList. If no filter has run yet, that is the same object as mServiceList, so
     * later searches find nothing until addAll refills it.
     */
    public void clear() {
        shownList.clear();
        notifyDataSetChanged();
    }

    public void addAll(List<ServiceModel> list){
        shownList.addAll(list);
        notifyDataSetChanged();
    }

     @Override
     public Filter getFilter() {
         
        // A single ValueFilter is created lazily and reused for every search.
        if(valueFilter==null) {
            valueFilter=new ValueFilter();
        }
        
        return valueFilter;
    }

    private class ValueFilter extends Filter {
        
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
               
            FilterResults results = new FilterResults();
            
            // A null or empty query skips the loop and returns mServiceList itself, so clearing
            // the search restores the full list.
            if(constraint!=null && constraint.length()>0){
                
                ArrayList<ServiceModel> filterList=new ArrayList<>();
                
                for(int i=0;i<mServiceList.size();i++){
                    
                    ServiceModel service= mServiceList.get(i);
                    
                    // Does a substring match after lowercasing both sides, so "TRA" and "tra"
                    // select the same services; a null consumer name throws here.
                    if((service.getConsumerName().toLowerCase()).contains(constraint.toString().toLowerCase())){

                        filterList.add(service);
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
            }else{
                results.count = mServiceList.size();
                results.values = mServiceList;
            }
            return results;
        }
        
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The constraint is saved in lower case for onBindViewHolder here, on the main thread,
            // with the results it matched, so a bind never sees it before they arrive.
            ServiceAdapter.this.constraint = constraint == null ? "" : constraint.toString().toLowerCase();
            // Until this assignment onBindViewHolder reads the previous list. The next line
            // requires the adapter's context to be an ActivityServiceList, or the cast throws, and
            // it leaves the activity's field pointing at the same filtered list.
            // notifyDataSetChanged then rebinds every row against it.
            shownList = (ArrayList<ServiceModel>) results.values;

            ((ActivityServiceList) context).mServiceList=(ArrayList<ServiceModel>) results.values;
            notifyDataSetChanged();
        }
    }

}
