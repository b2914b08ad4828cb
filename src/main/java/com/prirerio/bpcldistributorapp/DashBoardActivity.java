/*
 * Lists delivery rows in a RecyclerView and opens DeliveryDetailActivity for a tapped row. The
 * rows are seven identical DeliveryModel entries built in onCreate rather than loaded, and the
 * same list feeds both the adapter and the tap handler, which looks a row up by its position. The
 * pull-to-refresh gesture only shows a message; it does not reload or change the list.
 */
package com.prirerio.bpcldistributorapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.prirerio.bpcldistributorapp.Utility.RecyclerItemClickListener;
import com.prirerio.bpcldistributorapp.adapter.DeliveryAdapter;
import com.prirerio.bpcldistributorapp.model.CashMemoModel;
import com.prirerio.bpcldistributorapp.model.DeliveryModel;

import java.util.ArrayList;

public class DashBoardActivity extends AppCompatActivity {
    private SwipeRefreshLayout swipeContainer;
    RecyclerView recyclerview_delivery;
    private RecyclerView.Adapter<DeliveryAdapter.ViewHolder> mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Filled once in onCreate and never changed afterwards, so a reported position stays a valid
     * index into it.
     */
    private ArrayList<DeliveryModel> mDeliveryList;
    TextView tv_emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dash_board);

        //get the data of model
        mDeliveryList = new ArrayList<>();
        // Every entry carries the same token, customer, address, numbers, dates and amount, so all
        // rows render alike.
        mDeliveryList.add(new DeliveryModel("TOKEN001", "Sample Customer", "12, Example Colony Sampletown",
                "5550100123", "30-12-2017", "571.00", "30-12-2017", "5550100123"));

        mDeliveryList.add(new DeliveryModel("TOKEN001", "Sample Customer", "12, Example Colony Sampletown",
                "5550100123", "30-12-2017", "571.00", "30-12-2017", "5550100123"));

        mDeliveryList.add(new DeliveryModel("TOKEN001", "Sample Customer", "12, Example Colony Sampletown",
                "5550100123", "30-12-2017", "571.00", "30-12-2017", "5550100123"));

        mDeliveryList.add(new DeliveryModel("TOKEN001", "Sample Customer", "12, Example Colony Sampletown",
                "5550100123", "30-12-2017", "571.00", "30-12-2017", "5550100123"));

        mDeliveryList.add(new DeliveryModel("TOKEN001", "Sample Customer", "12, Example Colony Sampletown",
                "5550100123", "30-12-2017", "571.00", "30-12-2017", "5550100123"));

        mDeliveryList.add(new DeliveryModel("TOKEN001", "Sample Customer", "12, Example Colony Sampletown",
                "5550100123", "30-12-2017", "571.00", "30-12-2017", "5550100123"));

        mDeliveryList.add(new DeliveryModel("TOKEN001", "Sample Customer", "12, Example Colony Sampletown",
                "5550100123", "30-12-2017", "571.00", "30-12-2017", "5550100123"));


        //find the id of recycle view
        recyclerview_delivery = (RecyclerView) findViewById(R.id.rc_delivery);

        //lock the size of recycle view
        recyclerview_delivery.setHasFixedSize(true);

        //set the linear layout of recycle view
        mLayoutManager = new LinearLayoutManager(this);
        // LinearLayoutManager built with only a context lays rows out vertically.
        recyclerview_delivery.setLayoutManager(mLayoutManager);

        //set the adapter to the list
        mAdapter = new DeliveryAdapter(mDeliveryList);
        recyclerview_delivery.setAdapter(mAdapter);

        //add listener to recycle view
        recyclerview_delivery.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerview_delivery, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The detail screen reads the tapped row as the cash memo it shows.
                DeliveryModel d = mDeliveryList.get(position);
                Intent i = new Intent(DashBoardActivity.this, DeliveryDetailActivity.class);
                // Only the values the list row has are carried over: scheduled date, token,
                // cash-memo date, amount, booking mobile, consumer name and address. Every other
                // argument is an empty string, except two that are "0". Passing the model through
                // putExtra needs CashMemoModel to be Serializable or Parcelable.
                i.putExtra("cashmemoObject", new CashMemoModel("", "", "", "", "", d.getScheduled_date(), d.getStrTokenNumber(), d.getCashMemoDate(), d.getCashmemoAmount(), "", d.getBooking_mobile_no(), "", "0", "", "", d.getConsumer_Name(), d.getConsumer_Address(), "", "", "", "", "", "", "", "", "", "0"));
                startActivity(i);
            }

            // Long presses are received but do nothing.
            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));



        swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                                                @Override
                                                public void onRefresh() {

                                                    // The rows are fixed, so a pull only shows a Snackbar
                                                    // and stops the spinner.
                                                    Snackbar.make(recyclerview_delivery, "Refresh Layout Pressed", Snackbar.LENGTH_LONG).show();
                                                    swipeContainer.setRefreshing(false);

                                                }
                                            });
                // The refresh spinner cycles through these four colours.
                swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // Plays the open-translate enter and close-scale exit animations for the switch to this
        // screen.
        overridePendingTransition(R.anim.activity_open_translate,R.anim.activity_close_scale);
    }
}
