/*
 * Shows a searchable list of services handed in by the caller and opens a detail screen for the
 * tapped one. onCreate reads the service list, a service type string and a price object from the
 * launching intent. It binds the list to a ServiceAdapter in a vertical RecyclerView. A tap
 * forwards the tapped ServiceModel, together with the same type and price object, to
 * ServiceDetail. Each change in the search box is fed to the adapter's filter, and enter and exit
 * animations are set in onCreate and onPause.
 */
package com.prirerio.bpcldistributorapp;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.prirerio.bpcldistributorapp.Utility.RecyclerItemClickListener;
import com.prirerio.bpcldistributorapp.adapter.ServiceAdapter;
import com.prirerio.bpcldistributorapp.model.PriceDetail;
import com.prirerio.bpcldistributorapp.model.ServiceModel;

import java.util.ArrayList;

public class ActivityServiceList extends AppCompatActivity{

    RecyclerView recyclerview_Service;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Filled from the intent in onCreate and shared with the adapter; tap handling indexes into
     * this list by the touched position.
     */
    public ArrayList<ServiceModel> mServiceList;
    private ServiceAdapter mAdapter;
    /**
     * Starts empty but is replaced by the intent extra, so it is null when the caller sends no
     * service type.
     */
    String serviceType="";
    PriceDetail pObj;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_list);
        ImageView img_back = (ImageView) findViewById(R.id.img_back);
        EditText search_et = (EditText) findViewById(R.id.search_et);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The caller must put a serializable ArrayList of ServiceModel under this key, or the cast
        // fails.
        mServiceList=   (ArrayList<ServiceModel>) getIntent().getSerializableExtra("serviceList");
        serviceType=   getIntent().getStringExtra("serviceType");

        pObj=   (PriceDetail) getIntent().getSerializableExtra("priceObject");
        recyclerview_Service= (RecyclerView)findViewById(R.id.rc_service);
        recyclerview_Service.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerview_Service.setLayoutManager(mLayoutManager);
        mAdapter = new ServiceAdapter(this,mServiceList);
        recyclerview_Service.setAdapter(mAdapter);

        recyclerview_Service.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerview_Service, new RecyclerItemClickListener.OnItemClickListener() {
            @Override public void onItemClick(View view, int position) {
                Intent i = new Intent(ActivityServiceList.this,ServiceDetail.class);
                // The position from the touch helper is used directly as an index into
                // mServiceList.
                i.putExtra("serviceModel",mServiceList.get(position));
                i.putExtra("serviceType",serviceType);
                i.putExtra("priceObject",pObj);
                startActivity(i);
            }

            @Override public void onItemLongClick(View view, int position) {

            }
        }));


        // Each keystroke hands the whole current text to the adapter's Filter, which filters off
        // the UI thread and then publishes the result.
        search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When user changed the Text
                mAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // setStatusBarColor exists only from API 21, hence the version check; clearing the
        // translucent flag and setting the bar-background flag lets the color take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }

        // Sets the entry animation pair for this screen; onPause sets the matching exit pair.
        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs whenever the activity leaves the foreground, so the closing animation pair applies
        // to that transition.
        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
    }
}
