/*
 * Shows distributors in a RecyclerView, each row with a radio button, and keeps at most one row
 * checked through a single selected position. A click on a row or on its radio stores that
 * position and rebinds every row so only the matching radio stays checked. It then forwards the
 * click to the optional AdapterView.OnItemClickListener.
 */
package com.prirerio.bpcldistributorapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.prirerio.bpcldistributorapp.R;
import com.prirerio.bpcldistributorapp.model.Distributor;

import java.util.List;

public class DistributorAdapter extends RecyclerView.Adapter<DistributorAdapter.SingleCheckViewHolder> {

    private Context mContext;
    private List<Distributor> mSingleCheckList;
    private AdapterView.OnItemClickListener onItemClickListener;

    /**
     * -1 means no row is selected, so no radio is checked until the first click.
     */
    private int mSelectedItem = -1;


    public DistributorAdapter(Context context, List<Distributor> listItems) {
        this.mContext = context;
        this.mSingleCheckList = listItems;
    }

    @Override
    public SingleCheckViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_distributor_list, viewGroup, false);
        return new SingleCheckViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(SingleCheckViewHolder viewHolder, final int position) {
        Distributor item = mSingleCheckList.get(position);
        // Any exception while filling the row is printed, and the row keeps whatever was bound
        // before the failure.
        try {
            viewHolder.setDateToView(item, position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mSingleCheckList.size();
    }


    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The parent argument is always null, so a listener can rely only on the view, the position
     * and the id, which is RecyclerView.NO_ID because this adapter sets no stable ids.
     */
    public void onItemHolderClick(SingleCheckViewHolder itemHolder) {
        if (onItemClickListener != null)
            onItemClickListener.onItemClick(null, itemHolder.itemView, itemHolder.getAdapterPosition(), itemHolder.getItemId());
    }

    /**
     * Inner class so it can read and write the adapter's mSelectedItem and call the adapter's
     * notify methods directly.
     */
    class SingleCheckViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView mDistributorname, mDistributorPhone , mDistributorAdress;
        private DistributorAdapter mAdapter;
        private RadioButton mRadio;

        public SingleCheckViewHolder(View itemView, DistributorAdapter mAdapter) {
            super(itemView);
            this.mAdapter = mAdapter;
            mDistributorAdress = (TextView) itemView.findViewById(R.id.card_tv_Address);
            mDistributorPhone = (TextView) itemView.findViewById(R.id.card_tv_phone);
            mDistributorname = (TextView) itemView.findViewById(R.id.card_tv_distributorName);
            mRadio = (RadioButton) itemView.findViewById(R.id.radio);
            // Both the row and its radio route to onClick, so tapping either one selects the row.
            itemView.setOnClickListener(this);
            mRadio.setOnClickListener(this);
        }

        public void setDateToView(Distributor item, int position) throws Exception {
            mRadio.setChecked(position == mSelectedItem);
            mDistributorname.setText(item.getDistributorName());
            mDistributorPhone.setText(item.getPhoneNo());
            mDistributorAdress.setText(item.getAddress());

        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) during layout changes,
            // which leaves no row checked.
            mSelectedItem = getAdapterPosition();
            // Rebinds all rows, not just the old and new ones, so setDateToView clears the
            // previously checked radio. For example, selecting row 3 after row 1 rebinds rows 0 to
            // size-1, and only row 3 matches mSelectedItem.
            notifyItemRangeChanged(0, mSingleCheckList.size());
            mAdapter.onItemHolderClick(SingleCheckViewHolder.this);
        }
    }
}
