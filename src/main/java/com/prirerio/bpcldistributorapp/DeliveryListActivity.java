/*
 * Shows a delivery person's cash memos as an expandable list with a strip of per-product counts
 * above it, and opens a detail screen for the tapped memo. Memos are grouped by area code when
 * read from the local Sugar table, or by the reply's keys after a download. On start it reads the
 * local table when rows exist and the stored CURRENT_DATE equals today. Otherwise it downloads the
 * memos with a Volley POST, rewrites the table and stamps CURRENT_DATE. Each of the three list
 * builders (local read, first fetch, manual refresh) fills processCashMemoMap, listDataHeader and
 * counterHashmap and hands them to a new ExpandableListAdapter, which the search box then filters.
 * Queued offline work goes to PendingDeliveryUpdateService at start and on refresh, and a manual
 * refresh downloads only when no PendingDelivery rows are queued.
 */
package com.prirerio.bpcldistributorapp;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.prirerio.bpcldistributorapp.Services.PendingDeliveryUpdateService;
import com.prirerio.bpcldistributorapp.Utility.PermissionUtils;
import com.prirerio.bpcldistributorapp.Utility.PrefUtil;
import com.prirerio.bpcldistributorapp.Utility.Util;
import com.prirerio.bpcldistributorapp.adapter.ExpandableListAdapter;
import com.prirerio.bpcldistributorapp.model.CashMemoModel;
import com.prirerio.bpcldistributorapp.model.ListHeader;
import com.prirerio.bpcldistributorapp.model.PendingDelivery;
import com.prirerio.bpcldistributorapp.model.PendingSefetyRisk;
import com.prirerio.bpcldistributorapp.model.PendingServiceGenrateRequest;
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;
import com.orm.util.NamingHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields below hold the current grouping, headers, counts and adapter. The builders replace
 * them rather than patch them, except that refreshTheList refills the existing grouping map in
 * place.
 */
public class DeliveryListActivity extends AppCompatActivity {
    ImageView img_refresh;
    static String TAG = "LIST_ACTIVITY";
    ExpandableListView expListView;
    /**
     * Group headers in display order. Only groups with at least one memo get a header, built from
     * the key, the first memo's deliveryman area and the group size.
     */
    List<ListHeader> listDataHeader;
    /**
     * Maps a group key to its memos. The adapter is built over this map together with
     * listDataHeader, so every header key must also be present here.
     */
    HashMap<String, ArrayList<CashMemoModel>> processCashMemoMap;

    /**
     * Null until one of the three builders runs. The search watcher checks for null, and child
     * clicks can only arrive once rows are shown.
     */
    ExpandableListAdapter listAdapter;
    /**
     * Maps a product code to its number of memos. updateCounterUI removes each entry as it draws
     * it, so after a draw this map is empty and must be rebuilt before the next draw.
     */
    HashMap<String, Integer> counterHashmap;
    LinearLayout ll_counter_layout;
    private LocationManager locationManager;

    /**
     * Whether the GPS and network providers were enabled at the last read. They are read in
     * onCreate and again in onResume, and tested before a memo can be opened.
     */
    private boolean isGPSLocation, isNetworkLocation;
    EditText editTextSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_list);
        ImageView img_back = (ImageView) findViewById(R.id.img_back);
        ImageView img_refresh = (ImageView) findViewById(R.id.img_refresh);

         // If no LocationManager is returned, both flags stay false, and every memo tap shows the
         // location settings dialog instead of the detail screen.
         locationManager = (LocationManager) getSystemService(Context.    LOCATION_SERVICE);

        if (locationManager != null) {

            isGPSLocation = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            isNetworkLocation = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            Log.e("gps, network", "" + isGPSLocation + "," + isNetworkLocation);
        }
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ll_counter_layout = (LinearLayout) findViewById(R.id.ll_counter_layout);
        expListView = (ExpandableListView) findViewById(R.id.expandableListView);
        editTextSearch = (EditText) findViewById(R.id.editTextSearch);
        Util.hideTheKeyboard(this, editTextSearch);
        expListView.animate();
        // Local rows are used only when some exist and CURRENT_DATE, written after a successful
        // first fetch, equals today. If rows exist but are from another day and the device is
        // offline, nothing loads here, but onResume, which runs next, still shows the stored
        // status "0" rows.
        if (IsDeliveryRecordSavedOffline()) {
            if (PrefUtil.getString("CURRENT_DATE").equals(Util.getCurrentDate())) {
                showDeliveryDataFromLOCALDB();
            } else {
                if (Util.isDeviceOnline(this)) {
                    fetchDailyOrderFromCloudServerTask();
                }
            }
        } else {
            if (Util.isDeviceOnline(this)) {
                fetchDailyOrderFromCloudServerTask();
            } else {
                // With no local rows and no connection, the list stays empty and only this message
                // appears.
                Util.showMessage(this, getString(R.string.error_load_local_data));
            }
        }

        // Pushes queued offline work at start-up. The service starts only when at least one
        // PendingDelivery row exists; the service-request and safety-risk lists are only added to
        // that total. Any exception here is printed and the screen carries on.
        if (Util.isConnectedToInternet(this, false)) {
            try {
                if (PendingDelivery.count(PendingDelivery.class) > 0 && Util.isDeviceOnline(this)) {

                    List<PendingDelivery> pList = PendingDelivery.listAll(PendingDelivery.class);
                    List<PendingServiceGenrateRequest> pSGRList = PendingServiceGenrateRequest.listAll(PendingServiceGenrateRequest.class);
                    List<PendingSefetyRisk> pSRList = PendingSefetyRisk.listAll(PendingSefetyRisk.class);

                    int totalpendingService = pList.size() + pSGRList.size() + pSRList.size();

                    if (totalpendingService > 0) {
                        Intent serviceIntent = new Intent(DeliveryListActivity.this, PendingDeliveryUpdateService.class);
                        startService(serviceIntent);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Returning false lets the list expand and collapse the tapped group itself.
        expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                return false;
            }
        });

        editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The query is lowercased with the device locale before filterData sees it. All
                // groups are expanded first so the matching children can be seen.
                String text = editTextSearch.getText().toString().toLowerCase(Locale.getDefault());
                if (listAdapter != null) {
                    expandAll();
                    List<CashMemoModel> tempArr = listAdapter.filterData(text);
                    // Counts are rebuilt from the filtered memos: codes P1, P2, P1 give {P1=2,
                    // P2=1}. When nothing matches, the map is empty, updateCounterUI is skipped
                    // and the strip keeps its earlier counts.
                    counterHashmap = new HashMap<String, Integer>();
                    counterHashmap.clear();
                    for (int i = 0; i < tempArr.size(); i++) {

                        if (counterHashmap.containsKey(tempArr.get(i).getProductCode())) {
                            counterHashmap.put(tempArr.get(i).getProductCode(), counterHashmap.get(tempArr.get(i).getProductCode()) + 1);
                        } else {
                            counterHashmap.put(tempArr.get(i).getProductCode(), 1);
                        }
                    }
                    if (counterHashmap.size() > 0) {
                        updateCounterUI(counterHashmap);
                    }
                }
            }
        });



        img_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A connection is required first. While any PendingDelivery row is queued, the
                // press only informs the user and pushes the queue to the upload service. The list
                // is downloaded again only when that queue is empty.
                if(Util.isConnectedToInternet(DeliveryListActivity.this,true)){
                 if(PendingDelivery.count(PendingDelivery.class)>0) {

                     new SweetAlertDialog(DeliveryListActivity.this,
                             SweetAlertDialog.NORMAL_TYPE)
                             .setTitleText(getString(R.string.msg))
                             .setContentText(getString(R.string.updation_msg))
                             .show();
                     // isDeviceOnline is checked again before the service starts; if it fails, a
                     // connection-lost toast is the only result.
                     if(Util.isDeviceOnline(DeliveryListActivity.this)) {
                         List<PendingDelivery> pList = PendingDelivery.listAll(PendingDelivery.class);
                         List<PendingServiceGenrateRequest> pSGRList = PendingServiceGenrateRequest.listAll(PendingServiceGenrateRequest.class);
                         List<PendingSefetyRisk> pSRList = PendingSefetyRisk.listAll(PendingSefetyRisk.class);

                         int totalpendingService = pList.size() + pSGRList.size() + pSRList.size();

                         if (totalpendingService > 0) {
                             Intent serviceIntent = new Intent(DeliveryListActivity.this, PendingDeliveryUpdateService.class);
                             startService(serviceIntent);
                         }
                     }
                     else {
                         Toast.makeText(DeliveryListActivity.this,R.string.connection_lost,Toast.LENGTH_LONG).show();
                     }
                 }
                    else {
                     refreshTheList();
                 }
            }
            }
        });

        // Listview group expand listener
        expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
            }
        });

        // Listview group collapse listener
        expListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

            @Override
            public void onGroupCollapse(int groupPosition) {
            }
        });

        // Listview on child click listener
        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {

                // A memo opens only if the GPS or network provider was enabled at the last read in
                // onCreate or onResume. Either provider leads to the same detail screen, with the
                // tapped CashMemoModel passed as extra "cashmemoObject"; with both off, the
                // settings dialog appears instead.
                if (isGPSLocation) {
                    Intent i = new Intent(DeliveryListActivity.this, DeliveryDetailActivity.class);
                    listAdapter.getChild(groupPosition, childPosition);
                    i.putExtra("cashmemoObject", (CashMemoModel) listAdapter.getChild(groupPosition, childPosition));
                    startActivity(i);
                }
                else if (isNetworkLocation) {
                    Intent i = new Intent(DeliveryListActivity.this, DeliveryDetailActivity.class);
                    listAdapter.getChild(groupPosition, childPosition);
                    i.putExtra("cashmemoObject", (CashMemoModel) listAdapter.getChild(groupPosition, childPosition));
                    startActivity(i);
                }else {
                    PermissionUtils.LocationSettingDialog.newInstance().show(getSupportFragmentManager(), "Setting");
                }


                // Returning false does not mark the child click as consumed.
                return false;
            }
        });

        // If the local list was built above, this sets the same adapter again. If a download is
        // still in flight, listAdapter is still null here, and the response handler attaches its
        // own adapter later.
        expListView.setAdapter(listAdapter);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
        // Plays the opening transition; onPause plays the matching closing pair.
        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
    }

    private void showDeliveryDataFromLOCALDB() {
        prepareLocalListToshow();
    }

    /**
     * Downloads the full memo list with the same action as the first fetch but without
     * cash_memo_date. It then replaces every local row, the counts and the adapter. The progress
     * dialog is dismissed as soon as any reply arrives, before parsing starts.
     */
    private void refreshTheList() {
        Util.showProDialog(this);
        // LinkedHashMap keeps the parameters in insertion order for Util.make_Web_request. That
        // call runs only when Volley asks getParams for the request body.
        Map<String, String> paramMap = new LinkedHashMap();
        paramMap.put("act", "bpcl_getDeliveryLis_otp");
        paramMap.put("lang_code", "hi");
        paramMap.put("user_token", PrefUtil.getString("user_token"));

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Util.BASEURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Util.dimissProDialog();
                        try {
                            JSONObject jObj = new JSONObject(response);
                            // Expected reply: responsestatus must be "SUCCESS", and result is
                            // either an array whose first element maps each group key to a memo
                            // array, or an object carrying user_message.
                            if (jObj.getString("responsestatus").equals("SUCCESS")) {
                                Object result = jObj.get("result");
                                if (result instanceof JSONArray) {
                                    JSONArray jsonArray = jObj.getJSONArray("result");
                                    // Only the first array element is read. An empty object skips
                                    // all the work below, so the old rows, counts and adapter stay
                                    // in place.
                                    final JSONObject innerObj = jsonArray.getJSONObject(0);
                                    if (innerObj.length() > 0) {
                                        Map<String, ArrayList<CashMemoModel>> processCashMemoMapnew = new HashMap<>();
                                        // The counter map is made once for all group keys, and the
                                        // strip is drawn once after the loop with every group's counts.
                                        counterHashmap = new HashMap<String, Integer>();
                                        counterHashmap.clear();
                                        for (int i = 0; i < innerObj.names().length(); i++) {
                                            final JSONArray valueArray = (JSONArray) innerObj.get(innerObj.names().getString(i));
                                            final ArrayList<CashMemoModel> cashMemoModelsList = new ArrayList<>();
                                            if (valueArray.length() > 0) {
                                                PrefUtil.putString("", valueArray.getJSONObject(0).getString("cashless_discount_msg"));
                                            }
                                            for (int j = 0; j < valueArray.length(); j++) {
                                                JSONObject tempObject = valueArray.getJSONObject(j);
                                                // getString throws JSONException for a missing key,
                                                // so a single memo lacking any of these fields sends
                                                // control to the handler below before anything is
                                                // deleted.
                                                CashMemoModel cashMemoObject = new CashMemoModel(tempObject.getString("id"), tempObject.getString("consumer_no"), tempObject.getString("product_code"), tempObject.getString("sales_area_code"), tempObject.getString("sales_area_name"), tempObject.getString("sales_area_name"), tempObject.getString("cash_memo_no"), tempObject.getString("cash_memo_date"), tempObject.getString("cash_memo_amount"), tempObject.getString("booking_date"), tempObject.getString("booking_mobile_no"), tempObject.getString("insert_date"), "0", "", "", tempObject.getString("consumer_name"), tempObject.getString("consumer_address"), tempObject.getString("connection_type"), tempObject.getString("last_mandatory_inspection_date"), tempObject.getString("last_suraksha_changed_date"), tempObject.getString("adv_total_amount"), tempObject.getString("consumer_type"), tempObject.getString("subsidy_quota_elig"), tempObject.getString("subsidy_cosumed"), tempObject.getString("cyl_quantity"),tempObject.getString("pmuy_pin"),tempObject.getString("pmuy_flag"));
                                                cashMemoObject.setCashMemoEmail(tempObject.getString("email_id"));
                                                cashMemoObject.setRefill_id(tempObject.getString("refill_id"));
                                                // Counts span every memo in every group: groups
                                                // holding [P1] and [P1, P2] end as {P1=2, P2=1}.
                                                if (counterHashmap.containsKey(cashMemoObject.getProductCode())) {
                                                    counterHashmap.put(cashMemoObject.getProductCode(), counterHashmap.get(cashMemoObject.getProductCode()) + 1);
                                                } else {
                                                    counterHashmap.put(cashMemoObject.getProductCode(), 1);
                                                }
                                                cashMemoModelsList.add(cashMemoObject);
                                            }
                                            // A key with an empty array is still stored in the
                                            // map, but it gets no header later.
                                            processCashMemoMapnew.put(innerObj.names().getString(i), cashMemoModelsList);
                                        }
                                        // Delete all local delivery items
                                        try {
                                            // Unlike the first fetch, a manual refresh deletes every
                                            // local row whatever its status. This runs once the whole
                                            // reply has been read, so a reply that fails to parse
                                            // leaves the local rows as they were.
                                            List<CashMemoModel> tempList = CashMemoModel.find(CashMemoModel.class, null);
                                            CashMemoModel.deleteInTx(tempList);
                                        } catch (SQLiteException e) {
                                            e.printStackTrace();
                                        }
                                        // Rows are saved with one saveInTx call per group.
                                        for (ArrayList<CashMemoModel> cashMemoModelsList : processCashMemoMapnew.values()) {
                                            CashMemoModel.saveInTx(cashMemoModelsList);
                                        }
                                        // The strip is drawn before the adapter is rebuilt, and
                                        // drawing empties counterHashmap.
                                        if (counterHashmap.size() > 0) {
                                            updateCounterUI(counterHashmap);
                                        }
                                        Util.dimissProDialog();
                                        expListView.invalidate();
                                        try {
                                            // The existing map object is cleared and refilled
                                            // rather than replaced, and a new adapter is then
                                            // built over it.
                                            if (processCashMemoMap != null) {
                                                processCashMemoMap.clear();
                                                processCashMemoMap.putAll(processCashMemoMapnew);
                                            } else {
                                                processCashMemoMap = new HashMap<>();
                                                processCashMemoMap.putAll(processCashMemoMapnew);
                                            }
                                            listDataHeader = new ArrayList<ListHeader>();
                                            // Adding group headers
                                            for (Map.Entry<String, ArrayList<CashMemoModel>> entry : processCashMemoMap.entrySet()) {
                                                // Headers follow HashMap iteration order, which is
                                                // unspecified, so the group order can differ from
                                                // one build to the next.
                                                if (entry.getValue().size() > 0) {
                                                    // A key with three memos gives a header with that
                                                    // key, the first memo's deliveryman area and a count
                                                    // of 3.
                                                    listDataHeader.add(new ListHeader(entry.getKey(), entry.getValue().get(0).getDeliverymanArea(), entry.getValue().size()));
                                                }
                                                System.out.println(entry.getKey() + "/" + entry.getValue());
                                            }

                                            listAdapter = new ExpandableListAdapter(DeliveryListActivity.this, listDataHeader, processCashMemoMap);
                                            expListView.setAdapter(listAdapter);
                                            listAdapter.notifyDataSetChanged();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    // A SUCCESS reply with a non-array result means no list: every
                                    // local row is deleted, the server message is shown, and the
                                    // dashboard opens on top of this screen.
                                    JSONObject errorresponce = jObj.getJSONObject("result");
                                    CashMemoModel.deleteAll(CashMemoModel.class);
                                    Snackbar.make(expListView, errorresponce.getString("user_message"), Snackbar.LENGTH_LONG).show();
                                    Intent intent = new Intent(DeliveryListActivity.this, DeliveryManDashboard.class);
                                    startActivity(intent);
                                }

                            } else {
                                // A non-SUCCESS status shows the server's user_message through
                                // Util.showError and a snackbar, and leaves the local rows
                                // untouched.
                                JSONObject errorresponce = jObj.getJSONObject("result");
                                Util.showError(DeliveryListActivity.this, errorresponce.getString("user_message"));
                                Snackbar.make(expListView, errorresponce.getString("user_message"), Snackbar.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // an answer that cannot be read is told as an unanswered one is
                            Util.showError(DeliveryListActivity.this, getString(R.string.volly_timeout));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Every Volley error, not only a timeout, is reported with the timeout
                        // message.
                        Util.dimissProDialog();
                        Util.showError(DeliveryListActivity.this, getString(R.string.volly_timeout));
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // The whole parameter map travels as one form field, datacontent, built by
                // Util.make_Web_request.
                Map<String, String> params = new LinkedHashMap<String, String>();
                params.put("datacontent", Util.make_Web_request(paramMap));
                return params;
            }
        };

        RequestQueue requestQueue = AppController.getRequestQueue(this);
        // Uses a 20 000 ms timeout with zero retries, so a slow server gets one attempt before the
        // error listener runs.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }



    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
    }

    /*
    * Expand out all the parent list.
    * */
    private void expandAll() {

        // Expands every group the adapter currently reports, which after filtering is the filtered
        // set.
        int count = listAdapter.getGroupCount();
        for (int i = 0; i < count; i++) {
            expListView.expandGroup(i);
        }
    }

    /**
     * First fetch of the day: requests memos for today's date. On success it deletes only the
     * local status "0" rows, saves the new memos, stamps CURRENT_DATE and builds the list. Unlike
     * refreshTheList, the progress dialog stays up until the whole reply has been handled.
     */
    public void fetchDailyOrderFromCloudServerTask() {
        Util.showProDialog(this);
        Map<String, String> paramMap = new LinkedHashMap();
        paramMap.put("act", "bpcl_getDeliveryLis_otp");
        // Uses the yyyy-MM-dd date from getCurrentDate, while CURRENT_DATE itself is stamped from
        // Util.getCurrentDate.
        paramMap.put("cash_memo_date", getCurrentDate());
        paramMap.put("lang_code", "hi");
        paramMap.put("user_token", PrefUtil.getString("user_token"));

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Util.BASEURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jObj = new JSONObject(response);
                            if (jObj.getString("responsestatus").equals("SUCCESS")) {

                                Object result = jObj.get("result");
                                if (result instanceof JSONArray) {
                                    JSONArray jsonArray = jObj.getJSONArray("result");
                                    final JSONObject innerObj = jsonArray.getJSONObject(0);
                                    if (innerObj.length() > 0) {
                                        // A new map replaces processCashMemoMap here, whereas
                                        // refreshTheList refills the existing one.
                                        processCashMemoMap = new HashMap<>();
                                        // As in refreshTheList, the counts are made once for all
                                        // group keys and the strip is drawn once after the loop.
                                        counterHashmap = new HashMap<String, Integer>();
                                        counterHashmap.clear();
                                        for (int i = 0; i < innerObj.names().length(); i++) {
                                            final JSONArray valueArray = (JSONArray) innerObj.get(innerObj.names().getString(i));
                                            Log.v(TAG, "key = " + innerObj.names().getString(i) + " value = " + innerObj.get(innerObj.names().getString(i)));
                                            final ArrayList<CashMemoModel> cashMemoModelsList = new ArrayList<>();
                                            for (int j = 0; j < valueArray.length(); j++) {
                                                JSONObject tempObject = valueArray.getJSONObject(j);
                                                // As refreshTheList does, the cylinder quantity and
                                                // the e-mail are read from the response.
                                                CashMemoModel cashMemoObject = new CashMemoModel(tempObject.getString("id"), tempObject.getString("consumer_no"), tempObject.getString("product_code"), tempObject.getString("sales_area_code"), tempObject.getString("sales_area_name"), tempObject.getString("sales_area_name"), tempObject.getString("cash_memo_no"), tempObject.getString("cash_memo_date"), tempObject.getString("cash_memo_amount"), tempObject.getString("booking_date"), tempObject.getString("booking_mobile_no"), tempObject.getString("insert_date"), "0", "", "", tempObject.getString("consumer_name"), tempObject.getString("consumer_address"), tempObject.getString("connection_type"), tempObject.getString("last_mandatory_inspection_date"), tempObject.getString("last_suraksha_changed_date"), tempObject.getString("adv_total_amount"), tempObject.getString("consumer_type"), tempObject.getString("subsidy_quota_elig"), tempObject.getString("subsidy_cosumed"),tempObject.getString("cyl_quantity"),tempObject.getString("pmuy_pin"),tempObject.getString("pmuy_flag"));
                                                cashMemoObject.setCashMemoEmail(tempObject.getString("email_id"));
                                                Log.e("pmuy_flag++",tempObject.getString("pmuy_flag"));
                                                Log.e("pmuy_pin++",tempObject.getString("pmuy_pin"));
                                                cashMemoObject.setRefill_id(tempObject.getString("refill_id"));
                                                if (counterHashmap.containsKey(cashMemoObject.getProductCode())) {
                                                    counterHashmap.put(cashMemoObject.getProductCode(), counterHashmap.get(cashMemoObject.getProductCode()) + 1);
                                                } else {
                                                    counterHashmap.put(cashMemoObject.getProductCode(), 1);
                                                }
                                                cashMemoModelsList.add(cashMemoObject);

                                            }
                                            processCashMemoMap.put(innerObj.names().getString(i), cashMemoModelsList);
                                        }
                                        // Once the whole reply has been read, and before saving the
                                        // fresh rows, only local rows with status "0" are deleted.
                                        // Rows with any other status stay in the table alongside
                                        // the new download.
                                        if (IsDeliveryRecordSavedOffline()) {
                                            // The column name is derived from the field name by
                                            // Sugar's naming rule, so renaming the field changes
                                            // what this query matches.
                                            String statusColumn = NamingHelper.toSQLNameDefault("deliveryStatus");
                                            List<CashMemoModel> tempList = CashMemoModel.find(CashMemoModel.class, statusColumn + "=?", "0");
                                            CashMemoModel.deleteInTx(tempList);
                                        }
                                        for (ArrayList<CashMemoModel> cashMemoModelsList : processCashMemoMap.values()) {
                                            CashMemoModel.saveInTx(cashMemoModelsList);
                                        }
                                        // The date is stamped only after the rows are saved. A
                                        // reply that throws earlier leaves the old date, so the
                                        // next start fetches again.
                                        PrefUtil.putString("CURRENT_DATE", Util.getCurrentDate());
                                        if (counterHashmap.size() > 0) {
                                            updateCounterUI(counterHashmap);
                                        }

                                        listDataHeader = new ArrayList<ListHeader>();
                                        for (Map.Entry<String, ArrayList<CashMemoModel>> entry : processCashMemoMap.entrySet()) {
                                            if (entry.getValue().size() > 0) {
                                                listDataHeader.add(new ListHeader(entry.getKey(), entry.getValue().get(0).getDeliverymanArea(), entry.getValue().size()));
                                            }
                                            System.out.println(entry.getKey() + "/" + entry.getValue());
                                        }

                                        listAdapter = new ExpandableListAdapter(DeliveryListActivity.this, listDataHeader, processCashMemoMap);
                                        expListView.setAdapter(listAdapter);
                                    }
                                } else {
                                    // Unlike refreshTheList, a non-array result only shows a
                                    // warning dialog; local rows and the screen stay as they are.
                                    JSONObject errorresponce = jObj.getJSONObject("result");
                                    new SweetAlertDialog(DeliveryListActivity.this, SweetAlertDialog.WARNING_TYPE)
                                            .setTitleText("Oops !")
                                            .setContentText(errorresponce.getString("user_message"))
                                            .setConfirmText("OK")
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {
                                                    sDialog.dismissWithAnimation();

                                                }
                                            })
                                            .show();
                                }
                            } else {
                                JSONObject errorresponce = jObj.getJSONObject("result");
                                Util.showError(DeliveryListActivity.this, errorresponce.getString("user_message"));
                                Snackbar.make(expListView, errorresponce.getString("user_message"), Snackbar.LENGTH_LONG).show();
                            }
                        } catch (JSONException je) {
                            je.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Reached on every path through onResponse, because both catch blocks
                        // swallow their exceptions.
                        Util.dimissProDialog();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Util.dimissProDialog();
                        Toast.makeText(DeliveryListActivity.this, getString(R.string.volly_timeout), Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new LinkedHashMap<String, String>();
                params.put("datacontent", Util.make_Web_request(paramMap));
                return params;
            }
        };

        RequestQueue requestQueue = AppController.getRequestQueue(this);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Rebuilds the counter strip: a label, then for each entry a bold product-code box followed by
     * a count box. For example, {P1=2, P2=1} gives five views in all. The entry order follows the
     * HashMap and is unspecified.
     */
    private void updateCounterUI(HashMap<String, Integer> counterHashmap) {
        ll_counter_layout.removeAllViews();
        TextView tvLABLE = new TextView(this);
        tvLABLE.setText("Refill Count  ");
        ll_counter_layout.addView(tvLABLE);
        Iterator it = counterHashmap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry) it.next();
            LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            buttonLayoutParams.setMargins(10, 0, 10, 0);

            TextView tempTextView = new TextView(this);
            tempTextView.setText(pair.getKey().toString());
            tempTextView.setTextColor(getResources().getColor(R.color.green_dark));
            tempTextView.setLayoutParams(buttonLayoutParams);
            tempTextView.setGravity(Gravity.CENTER);
            tempTextView.setTypeface(null, Typeface.BOLD);
            tempTextView.setPadding(5, 5, 5, 5);
            // setBackground needs API 16, so on older devices the code box has no background.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                tempTextView.setBackground(getResources().getDrawable(R.color.bg_row_odd));
            }

            TextView tempTextVieeforCount = new TextView(this);
            tempTextVieeforCount.setText(pair.getValue().toString());
            LinearLayout.LayoutParams tvLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            tvLayoutParams.setMargins(10, 10, 0, 0);
            // Below API 16 the count box is added unstyled, with no padding, minimum width, colour
            // or background.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                tempTextVieeforCount.setPadding(5, 5, 5, 5);
                tempTextVieeforCount.setMinWidth(100);
                tempTextVieeforCount.setTypeface(null, Typeface.BOLD);
                tempTextVieeforCount.setTextColor(getResources().getColor(R.color.blue_btn_bg_color));
                tempTextVieeforCount.setGravity(Gravity.CENTER);
                tempTextVieeforCount.setBackground(getResources().getDrawable(R.drawable.counter_2));
            }
            ll_counter_layout.addView(tempTextView);
            ll_counter_layout.addView(tempTextVieeforCount);

            System.out.println(pair.getKey() + " = " + pair.getValue());
            // Removing through the iterator empties the map passed in. Callers pass the
            // counterHashmap field, so that field is empty after every draw.
            it.remove();
        }
    }

    /**
     * Device-local date in yyyy-MM-dd form, sent as cash_memo_date in the first fetch.
     */
    private String getCurrentDate() {
        return DateFormat.format("yyyy-MM-dd",
                new Date().getTime()).toString();
    }


    /**
     * True only when CashMemoModel is a Sugar entity and its table holds at least one row of any
     * status. Any exception counts as no rows. All rows are loaded just to test the size.
     */
    private boolean IsDeliveryRecordSavedOffline() {
        List<CashMemoModel> list;
        try {
            if (CashMemoModel.isSugarEntity(CashMemoModel.class)) {
                list = CashMemoModel.listAll(CashMemoModel.class);
                return list.size() > 0 ? true : false;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    private void prepareLocalListToshow() {
        // Finds distinct area codes by grouping on the area-code column with a limit of 10, so at
        // most ten areas become groups. This query ignores status, so an area whose rows all have
        // a status other than "0" yields an empty list and no header.
        List<CashMemoModel> GroupedList = CashMemoModel.find(CashMemoModel.class, null, null, NamingHelper.toSQLNameDefault("deliverymanAreacode"), null, "10");
        String statusColumn = NamingHelper.toSQLNameDefault("deliveryStatus");
        // Counts use every status "0" row, not only those in the grouped areas.
        List<CashMemoModel> totalLocalCashmemo = CashMemoModel.find(CashMemoModel.class, statusColumn + "=?", "0");
        counterHashmap = new HashMap<String, Integer>();
        counterHashmap.clear();
        for (int i = 0; i < totalLocalCashmemo.size(); i++) {
            //Check Hashmap of Product Code
            if (counterHashmap.containsKey(totalLocalCashmemo.get(i).getProductCode())) {
                counterHashmap.put(totalLocalCashmemo.get(i).getProductCode(), counterHashmap.get(totalLocalCashmemo.get(i).getProductCode()) + 1);
            } else {
                counterHashmap.put(totalLocalCashmemo.get(i).getProductCode(), 1);
            }
        }
        if (counterHashmap.size() > 0) {
            updateCounterUI(counterHashmap);
        }
        processCashMemoMap = new HashMap<>();

        for (int i = 0; i < GroupedList.size(); i++) {
            String areaCodeColumn = NamingHelper.toSQLNameDefault("deliverymanAreacode");
            // Runs one extra query per grouped area for its status "0" rows, so three areas mean
            // three more queries.
            List<CashMemoModel> tempList = CashMemoModel.find(CashMemoModel.class, areaCodeColumn + "=? and " + statusColumn + "=?", GroupedList.get(i).getDeliverymanAreacode(), "0");
            processCashMemoMap.put(GroupedList.get(i).getDeliverymanAreacode(), (ArrayList<CashMemoModel>) tempList);
        }

        listDataHeader = new ArrayList<ListHeader>();
        // Adding group headers
        for (Map.Entry<String, ArrayList<CashMemoModel>> entry : processCashMemoMap.entrySet()) {
            if (entry.getValue().size() > 0) {
                listDataHeader.add(new ListHeader(entry.getKey(), entry.getValue().get(0).getDeliverymanArea(), entry.getValue().size()));
            }
            System.out.println(entry.getKey() + "/" + entry.getValue());
        }

        // The adapter receives lists holding only status "0" rows, so the search filter works over
        // those rows as well.
        listAdapter = new ExpandableListAdapter(DeliveryListActivity.this, listDataHeader, processCashMemoMap);
        expListView.setAdapter(listAdapter);
    }

    private void removeandRefreshCashmemoList(CashMemoModel cModel, String areaCode) {


    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rebuilds from local rows on every resume, including the one right after onCreate, so
        // rows whose status is no longer "0" drop out. While a download is pending, the local rows
        // show first and the reply replaces them.
        if (IsDeliveryRecordSavedOffline()) {
            prepareLocalListToshow();
        }
        // The providers are read again so that turning location on in settings and coming back
        // lets memos open.
        if (locationManager != null) {
            isGPSLocation = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            isNetworkLocation = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            Log.e("gps, network", "" + isGPSLocation + "," + isNetworkLocation);
        }
    }
}
