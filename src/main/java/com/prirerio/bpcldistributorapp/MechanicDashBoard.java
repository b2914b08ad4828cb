/*
 * Shows the mechanic's home screen: a drawer, a welcome header and one tile per service group (ES,
 * NC, MI, the OS_* codes, plus a tile that opens DormantCustomersDeliveryMan), with a pending
 * counter on each service tile. When online, creation starts a Volley POST for the assigned
 * services. A successful reply replaces the stored ServiceModel and PriceDetail rows and fills
 * servicesByCode and pObj. When offline with stored rows, the counters come from the table
 * instead. A tap on a service tile opens ActivityServiceList with that group's services and a
 * price object. These come from the stored table whenever it holds any row, and from the in-memory
 * map otherwise. Every tile and the drawer first need the GPS or network provider flags read in
 * onResume; with both off they show the location settings dialog. Queued PendingServiceModel rows
 * are handed to MechanicalServiceSyncService from the refresh button and at creation.
 */
package com.prirerio.bpcldistributorapp;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.prirerio.bpcldistributorapp.Reciever.TimerBroadcastReceiver;
import com.prirerio.bpcldistributorapp.Services.MechanicalServiceSyncService;
import com.prirerio.bpcldistributorapp.Utility.PermissionUtils;
import com.prirerio.bpcldistributorapp.Utility.PrefUtil;
import com.prirerio.bpcldistributorapp.Utility.Util;
import com.prirerio.bpcldistributorapp.model.PendingServiceModel;
import com.prirerio.bpcldistributorapp.model.PriceDetail;
import com.prirerio.bpcldistributorapp.model.ServiceModel;
import com.orm.util.NamingHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own drawer listener: onCreate registers this instance with the NavigationView, so
 * drawer taps arrive in onNavigationItemSelected.
 */
public class MechanicDashBoard extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    TextView textView_dist_name;
    /**
     * Tag for the verbose log lines written while the service response is parsed.
     */
    String TAG = "Mechanic Dashboard";
    /**
     * icon_mi1 opens the dormant-customer screen, not a service list. The other four tiles open
     * ActivityServiceList.
     */
    ImageView img_refresh , icon_es,icon_mi , icon_ns_install, icon_mi1, icon_os;
    /**
     * tv_counterPendinges, tv_counterPendingNS, tv_counterPendingMI and tv_counterPendingOS show
     * the ES, NC, MI and summed OS_* counts. A successful fetch resets each to 0 before it counts
     * again.
     */
    TextView textView_name,tv_counterPendinges,tv_counterPendingMI,tv_counterPendingNS,tv_counterPendingOS;
    private LocationManager locationManager;
    /**
     * Both stay false until the first onResume reads the providers. Every tile handler and the
     * drawer handler test them before doing anything else.
     */
    private boolean isGPSLocation, isNetworkLocation;

    /**
     * Builds an intent with no extras, so the "Exit me" check in onCreate sees its default of
     * false.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, MechanicDashBoard.class);
    }

    /**
     * Maps each short code key of the server's main_services and other_services objects (for
     * example ES or OS_HPI) to the services parsed under it. It is filled only by
     * getAssignedServces and lives only as long as this activity instance.
     */
    Map<String, ArrayList<ServiceModel>> servicesByCode;
    /**
     * Last price detail parsed by a successful fetch in this instance. It is passed as the
     * priceObject extra when the tiles read from the map.
     */
    PriceDetail pObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mechanic_dashboard);
        // Runs on every creation, including the one that onRestart triggers by starting the
        // activity again.
        TimerBroadcastReceiver.scheduleLocationTracking(this);

        ImageView drawerbtn = (ImageView) findViewById(R.id.drawerbtn);
        // Final so the anonymous click listener below can reach it. The same drawer is opened or
        // closed from the menu button.
        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                } else {
                    drawer.openDrawer(GravityCompat.START);
                }
            }
        });

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // The header is inflated in code, so its name views are looked up through headerView and
        // not through the activity layout.
        View headerView = navigationView.inflateHeaderView(R.layout.nav_header_main2);

        TextView tv_headerViewname = (TextView) headerView.findViewById(R.id.textView_name_inHeader);
        TextView tv_headerViewDistname = (TextView) headerView.findViewById(R.id.textView_dist_name_inHeader);
        tv_headerViewname.setText(PrefUtil.getString("mechanic_name"));
        // Shows the distributor as name and code in brackets. A stored name "Agency" and code "42"
        // give "Agency (42)".
        tv_headerViewDistname.setText(PrefUtil.getString("dist_name") + " (" + PrefUtil.getString("dist_code") + ")");

        navigationView.setNavigationItemSelectedListener(this);

        img_refresh = (ImageView) findViewById(R.id.img_refresh);
        icon_es = (ImageView) findViewById(R.id.icon_es);
        icon_ns_install = (ImageView) findViewById(R.id.icon_ns_install);
        icon_mi = (ImageView) findViewById(R.id.icon_mi);
        icon_mi1 = (ImageView) findViewById(R.id.icon_mi1);
        icon_os = (ImageView) findViewById(R.id.icon_os);

        // Starts empty on each creation. Until a fetch succeeds, the map branch of every tile
        // finds no key and shows the no-service toast.
        servicesByCode = new HashMap<>();

        textView_dist_name = (TextView) findViewById(R.id.textView_dist_name);
        tv_counterPendinges = (TextView)findViewById(R.id.tv_counterPendinges);
        tv_counterPendingMI = (TextView)findViewById(R.id.tv_counterPendingMI);
        tv_counterPendingOS = (TextView)findViewById(R.id.tv_counterPendingOS);
        tv_counterPendingNS = (TextView)findViewById(R.id.tv_counterPendingNS);
        textView_name = (TextView) findViewById(R.id.textView_name);

        // set welcome name
        textView_name.setText(getString(R.string.welcome) + PrefUtil.getString("mechanic_name"));
        textView_dist_name.setText(PrefUtil.getString("dist_name") + " (" + PrefUtil.getString("dist_code") + ")");

        // Refresh syncs or fetches, but never both in one tap. With pending uploads queued it only
        // starts the sync service. With none queued it fetches the list again. Either way the
        // device must be online.
        img_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap does nothing but open the settings dialog while both location providers
                // were off at the last onResume.
                if (!isGPSLocation && !isNetworkLocation) {
                    PermissionUtils.LocationSettingDialog.newInstance().show(getSupportFragmentManager(), "Setting");
                } else {
                    // Counts queued uploads in the database before loading them. The list is then
                    // loaded again, and the service starts only when it is non-empty.
                    if (PendingServiceModel.count(PendingServiceModel.class) > 0) {
                        if (Util.isDeviceOnline(MechanicDashBoard.this)) {
                            List<PendingServiceModel> pList = PendingServiceModel.listAll(PendingServiceModel.class);
                            int totalpendingService = pList.size();
                            if (totalpendingService > 0) {
                               Intent serviceIntent = new Intent(MechanicDashBoard.this, MechanicalServiceSyncService.class);
                               startService(serviceIntent);
                            }
                        }
                    } else {
                        if (Util.isDeviceOnline(MechanicDashBoard.this)) {
                            getAssignedServces();
                        }
                    }


                }
            }
        });

        // Initial load: online always fetches from the server. Offline, the counters are filled
        // from the stored table only when it holds at least one service. Otherwise they keep their
        // layout values.
        if (Util.isDeviceOnline(this)) {
            getAssignedServces();
        } else {
            if (isOfflineDataAvailable()) {
               showServiceDataFromLOCALDB();
            }
        }

        // This check runs after the fetch has been queued. When the flag is set the activity
        // finishes at once, and the response handlers return early if it has been destroyed by the
        // time the reply comes.
        if (getIntent().getBooleanExtra("Exit me", false)) {
            finish();
            return;
        }


        // ES tile. When any service row is stored it queries the table for ES rows. Otherwise it
        // falls back to the map built by a fetch in this instance.
        icon_es.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isGPSLocation && !isNetworkLocation) {
                    PermissionUtils.LocationSettingDialog.newInstance().show(getSupportFragmentManager(), "Setting");
                } else {
                    if(isOfflineDataAvailable()){

                        // Turns the field name into the table column name used in the where
                        // clause, so the query matches the column that holds each service's short
                        // code.
                        String shortCodeColumn = NamingHelper.toSQLNameDefault("serviceShortCode");
                        List<ServiceModel> es_serviceList = ServiceModel.find(ServiceModel.class, shortCodeColumn + "=?", "ES");
                        if (es_serviceList.size() > 0) {
                            // Stored ES services with no stored price row stop here with the
                            // load-error toast, and the list screen is not opened.
                            if (!isPriceDetailAvailable()) {
                                return;
                            }
                            Intent serviceTypeIntent = new Intent(MechanicDashBoard.this, ActivityServiceList.class);
                            // The cast selects the Serializable overload of putExtra for the list
                            // the query returned.
                            serviceTypeIntent.putExtra("serviceList", (Serializable) es_serviceList);
                            serviceTypeIntent.putExtra("serviceType", "ES");
                            // next() has a row to return, because isPriceDetailAvailable confirmed
                            // one just above.
                            serviceTypeIntent.putExtra("priceObject", (Serializable) PriceDetail.findAll(PriceDetail.class).next());
                            startActivity(serviceTypeIntent);
                        } else {

                            Util.showCenteredToast(MechanicDashBoard.this, getString(R.string.no_service_assigned));

                        }
                    }else{
                        // This path relies on servicesByCode and pObj, which exist only after
                        // a fetch in this activity instance.
                        if (!servicesByCode.containsKey("ES")) {

                            Util.showCenteredToast(MechanicDashBoard.this, getString(R.string.no_service_assigned));
                        } else {
                            Intent serviceTypeIntent = new Intent(MechanicDashBoard.this, ActivityServiceList.class);
                            // The map values are ArrayList, so this picks the Serializable
                            // overload without a cast.
                            serviceTypeIntent.putExtra("serviceList", servicesByCode.get("ES"));
                            serviceTypeIntent.putExtra("serviceType", "ES");
                            // pObj holds whatever the last successful price parse in this instance
                            // set.
                            serviceTypeIntent.putExtra("priceObject", pObj);
                            startActivity(serviceTypeIntent);
                        }

                    }


                }

            }

        });
        // NC tile. It works like the ES tile, and its count is shown in tv_counterPendingNS.
        icon_ns_install.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isGPSLocation && !isNetworkLocation) {
                    PermissionUtils.LocationSettingDialog.newInstance().show(getSupportFragmentManager(), "Setting");
                } else {
                    if(isOfflineDataAvailable()){
                        String shortCodeColumn = NamingHelper.toSQLNameDefault("serviceShortCode");
                        // Only rows whose short code is exactly NC are sent to the list screen.
                        List<ServiceModel> nc_serviceList = ServiceModel.find(ServiceModel.class, shortCodeColumn + "=?", "NC");
                        if (nc_serviceList.size() > 0) {
                            if (!isPriceDetailAvailable()) {
                                return;
                            }
                            Intent serviceTypeIntent = new Intent(MechanicDashBoard.this, ActivityServiceList.class);
                            serviceTypeIntent.putExtra("serviceList", (Serializable) nc_serviceList);
                            serviceTypeIntent.putExtra("serviceType", "NC");
                            serviceTypeIntent.putExtra("priceObject", (Serializable) PriceDetail.findAll(PriceDetail.class).next());
                            startActivity(serviceTypeIntent);
                        } else {

                            Util.showCenteredToast(MechanicDashBoard.this, getString(R.string.no_service_assigned));

                        }
                    }else {

                        if (!servicesByCode.containsKey("NC")) {
                            Util.showCenteredToast(MechanicDashBoard.this, getString(R.string.no_service_assigned));

                        } else {
                            Intent serviceTypeIntent = new Intent(MechanicDashBoard.this, ActivityServiceList.class);
                            serviceTypeIntent.putExtra("serviceList", servicesByCode.get("NC"));
                            serviceTypeIntent.putExtra("serviceType", "NC");
                            serviceTypeIntent.putExtra("priceObject", pObj);
                            startActivity(serviceTypeIntent);
                        }
                    }


                }


            }
        });
        // MI tile. It follows the same two paths as the ES tile, with the short code MI.
        icon_mi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isGPSLocation && !isNetworkLocation) {
                    PermissionUtils.LocationSettingDialog.newInstance().show(getSupportFragmentManager(), "Setting");
                } else {
                    if(isOfflineDataAvailable()){
                        String shortCodeColumn = NamingHelper.toSQLNameDefault("serviceShortCode");
                        List<ServiceModel> mi_serviceList = ServiceModel.find(ServiceModel.class, shortCodeColumn + "=?", "MI");
                        if (mi_serviceList.size() > 0) {
                            if (!isPriceDetailAvailable()) {
                                return;
                            }
                            Intent serviceTypeIntent = new Intent(MechanicDashBoard.this, ActivityServiceList.class);
                            serviceTypeIntent.putExtra("serviceList", (Serializable) mi_serviceList);
                            serviceTypeIntent.putExtra("serviceType", "MI");
                            serviceTypeIntent.putExtra("priceObject", (Serializable) PriceDetail.findAll(PriceDetail.class).next());
                            startActivity(serviceTypeIntent);
                        } else {

                            Util.showCenteredToast(MechanicDashBoard.this, getString(R.string.no_service_assigned));

                        }
                    }else {
                        if (!servicesByCode.containsKey("MI")) {
                            Util.showCenteredToast(MechanicDashBoard.this, getString(R.string.no_service_assigned));

                        } else {
                            Intent serviceTypeIntent = new Intent(MechanicDashBoard.this, ActivityServiceList.class);
                            serviceTypeIntent.putExtra("serviceList", servicesByCode.get("MI"));
                            serviceTypeIntent.putExtra("serviceType", "MI");
                            serviceTypeIntent.putExtra("priceObject", pObj);
                            startActivity(serviceTypeIntent);
                        }
                    }


                }


            }
        });

        // Opens the dormant-customer screen directly. It reads neither stored services nor price
        // details, so it works even before any fetch.
        icon_mi1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isGPSLocation && !isNetworkLocation) {
                    PermissionUtils.LocationSettingDialog.newInstance().show(getSupportFragmentManager(), "Setting");
                } else {
                    Intent serviceTypeIntent = new Intent(MechanicDashBoard.this, DormantCustomersDeliveryMan.class);
                    // The "fromIntent" extra with value "mechanic" lets the target screen tell
                    // that this dashboard opened it.
                    serviceTypeIntent.putExtra("fromIntent","mechanic");
                    startActivity(serviceTypeIntent);
                }


            }
        });
        // Other-services tile. It gathers the four OS_* short codes into one list, and the list
        // screen receives the single type "OS" whichever sub-codes are present.
        icon_os.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isGPSLocation && !isNetworkLocation) {
                    PermissionUtils.LocationSettingDialog.newInstance().show(getSupportFragmentManager(), "Setting");
                } else {
                    if (isOfflineDataAvailable()){
                        String shortCodeColumn = NamingHelper.toSQLNameDefault("serviceShortCode");
                        // One query with four placeholders binds OS_RR, OS_STR, OS_HPI and OS_TVS
                        // in that order.
                        List<ServiceModel> os_serviceList = ServiceModel.find(ServiceModel.class, shortCodeColumn + "=? or " + shortCodeColumn+"=?or "+shortCodeColumn+"=?or "+shortCodeColumn+"=?", "OS_RR","OS_STR","OS_HPI","OS_TVS");
                        if (os_serviceList.size() > 0) {
                            if (!isPriceDetailAvailable()) {
                                return;
                            }
                            Intent serviceTypeIntent = new Intent(MechanicDashBoard.this, ActivityServiceList.class);
                            serviceTypeIntent.putExtra("serviceList", (Serializable) os_serviceList);
                            serviceTypeIntent.putExtra("serviceType", "OS");

                            serviceTypeIntent.putExtra("priceObject", (Serializable) PriceDetail.findAll(PriceDetail.class).next());
                            startActivity(serviceTypeIntent);
                        } else {
                            Util.showCenteredToast(MechanicDashBoard.this, getString(R.string.no_service_assigned));
                        }
                    }else{
                        // Sums only the four OS_* keys that are present. With OS_RR holding 2
                        // services and OS_HPI holding 3, total is 5 and the list is opened. With
                        // none present, total is 0 and the toast shows.
                        int total = 0;
                        if (servicesByCode.containsKey("OS_RR")) {
                            total = total + servicesByCode.get("OS_RR").size();
                        }
                        if (servicesByCode.containsKey("OS_STR")) {
                            total = total + servicesByCode.get("OS_STR").size();
                        }
                        if (servicesByCode.containsKey("OS_HPI")) {
                            total = total + servicesByCode.get("OS_HPI").size();
                        }
                        if (servicesByCode.containsKey("OS_TVS")) {
                            total = total + servicesByCode.get("OS_TVS").size();
                        }

                        if (total <= 0) {
                            Util.showCenteredToast(MechanicDashBoard.this, getString(R.string.no_service_assigned));

                        } else {
                            Intent serviceTypeIntent = new Intent(MechanicDashBoard.this, ActivityServiceList.class);
                            // Lists are appended in the order HPI, STR, RR, TVS. That order is the
                            // order the list screen receives, not the order the server sent.
                            ArrayList<ServiceModel> otherServiceList = new ArrayList<>();
                            if (servicesByCode.containsKey("OS_HPI")) {
                                otherServiceList.addAll(servicesByCode.get("OS_HPI"));
                            }

                            if (servicesByCode.containsKey("OS_STR")) {
                                otherServiceList.addAll(servicesByCode.get("OS_STR"));
                            }

                            if (servicesByCode.containsKey("OS_RR")) {
                                otherServiceList.addAll(servicesByCode.get("OS_RR"));

                            }
                            if (servicesByCode.containsKey("OS_TVS")) {
                                otherServiceList.addAll(servicesByCode.get("OS_TVS"));
                            }
                            serviceTypeIntent.putExtra("serviceList",otherServiceList);
                            serviceTypeIntent.putExtra("serviceType", "OS");
                            serviceTypeIntent.putExtra("priceObject", pObj);
                            startActivity(serviceTypeIntent);
                        }
                    }

                }


            }
        });
        // At creation, queued uploads go to the sync service when both connectivity checks pass.
        // Pending rows are counted before the full list is loaded.
        if(Util.isConnectedToInternet(this,true)){
            if (PendingServiceModel.count(PendingServiceModel.class) > 0) {

                if (Util.isDeviceOnline(MechanicDashBoard.this)) {
                    List<PendingServiceModel> pList = PendingServiceModel.listAll(PendingServiceModel.class);
                    int totalpendingService = pList.size();
                    if (totalpendingService > 0) {
                        Intent serviceIntent = new Intent(MechanicDashBoard.this, MechanicalServiceSyncService.class);
                        startService(serviceIntent);
                    }
                }
            }
        }

    }

    /**
     * True when a PriceDetail row is stored. Otherwise false, after a toast that the saved data
     * could not be loaded.
     */
    private boolean isPriceDetailAvailable() {
        if (PriceDetail.findAll(PriceDetail.class).hasNext()) {
            return true;
        }
        Util.showCenteredToast(MechanicDashBoard.this, getString(R.string.error_load_local_data));
        return false;
    }

    /**
     * True as soon as one service row is stored. After any successful fetch has saved rows, the
     * tiles read the table even while online. The check loads every row just to test whether any
     * exist.
     */
    private boolean isOfflineDataAvailable() {
        List<ServiceModel> list = ServiceModel.listAll(ServiceModel.class);
        if(list.size()>0){
            return true;
        }else {
            return false;
        }
    }

    /**
     * Offline entry point: it fills the four counters from the stored services.
     */
    private void showServiceDataFromLOCALDB() {
        List<ServiceModel> list = ServiceModel.listAll(ServiceModel.class);
        prepareLocalListToshow(list);

    }

    /**
     * Each counter comes from its own short-code query, not from the list passed in. A count of 0
     * is written when no row matches, so each counter always shows a number.
     */
    private void prepareLocalListToshow(List<ServiceModel> list) {
        int esCount =0,ncCount=0,miCount=0,osCount=0;
        String esColumn = NamingHelper.toSQLNameDefault("serviceShortCode");
        List<ServiceModel> es_serviceList = ServiceModel.find(ServiceModel.class, esColumn+ "=?", "ES");
        if(es_serviceList.size()>0){
            esCount = es_serviceList.size();
        }
        tv_counterPendinges.setText(String.valueOf(esCount));
        String ncColumn = NamingHelper.toSQLNameDefault("serviceShortCode");
        List<ServiceModel> nc_serviceList = ServiceModel.find(ServiceModel.class, ncColumn+ "=?", "NC");
        if(nc_serviceList.size()>0){
            ncCount = nc_serviceList.size();
        }
        tv_counterPendingNS.setText(String.valueOf(ncCount));
        String miColumn = NamingHelper.toSQLNameDefault("serviceShortCode");
        List<ServiceModel> MI_serviceList = ServiceModel.find(ServiceModel.class, miColumn+ "=?", "MI");
        if(MI_serviceList.size()>0){
            miCount = MI_serviceList.size();
        }
        tv_counterPendingMI.setText(String.valueOf(miCount));
        String osColumn = NamingHelper.toSQLNameDefault("serviceShortCode");
        // OS counts all four OS_* codes together. Stored rows of 1 OS_RR and 2 OS_TVS show 3.
        List<ServiceModel> os_serviceList = ServiceModel.find(ServiceModel.class, osColumn + "=? or " + osColumn+"=?or "+osColumn+"=?or "+osColumn+"=?","OS_RR","OS_STR","OS_HPI","OS_TVS");
        if(os_serviceList.size()>0){
            osCount = os_serviceList.size();
        }
       tv_counterPendingOS.setText(String.valueOf(osCount));
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The provider flags are read again on every resume. Turning location on in settings and
     * returning enables the tiles without restarting the screen.
     */
    @Override
    protected void onResume() {

        super.onResume();

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // When the service is unavailable, the flags keep their previous values and are false on a
        // first resume.
        if (locationManager != null) {
            isGPSLocation = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            isNetworkLocation = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // Logs the two flags joined by a comma, for example "true,false".
            Log.e("gps, network", String.valueOf(isGPSLocation + "," + isNetworkLocation));
        }

    }

    @Override
    protected void onDestroy() {
        // Closes any progress dialog still open from a fetch before the activity goes away. The
        // response handlers skip their own dismiss once the activity is destroyed.
        Util.dimissProDialog();
        super.onDestroy();
    }

    /**
     * Each return from the stopped state replaces this instance with a new one started from the
     * same intent and extras. The fetch, the sync check and the tracking schedule in onCreate
     * therefore run again.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        finish();
        startActivity(getIntent());
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    /**
     * Posts the fetch request and returns at once. The reply is handled on Volley's callback,
     * which rebuilds the stored table, servicesByCode, pObj and the counters.
     */
    public void getAssignedServces() {
        // The dialog stays up until a handler dismisses it. A handler that finds the activity
        // destroyed leaves that to onDestroy.
        Util.showProDialog(MechanicDashBoard.this);
        final Map<String, String> paramMap = new LinkedHashMap<>();

        // The action name and stored user token go into paramMap, which getParams below wraps into
        // a single form field.
        paramMap.put("act", "bpcl_getMechanicServicesList");
        paramMap.put("user_token", PrefUtil.getString("user_token"));
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Util.BASEURL, new Response.Listener<String>() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onResponse(String response) {

                // Views and the dialog belong to this activity, so a reply that arrives after it
                // is destroyed is dropped.
                if (isDestroyed())
                    return;
                Util.dimissProDialog();

                try {
                    JSONObject jObj = new JSONObject(response);
                    // Any other status goes to the error branch. A reply that is not JSON, or
                    // lacks responsestatus, throws into the catch.
                    if (jObj.getString("responsestatus").equals("SUCCESS")) {

                        // On a SUCCESS reply stored services, the map and every counter are reset
                        // before the result is read, so neither the tiles nor offline mode show
                        // stale jobs.
                        Object result = jObj.get("result");
                        ServiceModel.deleteAll(ServiceModel.class);
                        servicesByCode.clear();
                        tv_counterPendinges.setText("0");
                        tv_counterPendingMI.setText("0");
                        tv_counterPendingNS.setText("0");
                        tv_counterPendingOS.setText("0");
                        // An object in "result" means there are no assigned services.
                        if (result instanceof JSONObject) {

                            JSONObject messageObj = jObj.getJSONObject("result");
                            Util.showError(MechanicDashBoard.this, messageObj.getString("user_message"));

                        } else {
                            // The table, the map and the counters hold only the latest server
                            // list. If parsing fails part way, the table is left partly filled.
                            JSONArray jsonArray = jObj.getJSONArray("result");

                            // Only the first element of the result array is read. An empty array
                            // throws, and the catch handles it after the reset above has already
                            // cleared the table and counters.
                            JSONObject innerObj = jsonArray.getJSONObject(0);

                            // When main_services is an array, nothing is stored or counted, so the
                            // ES, MI and NC counters stay 0.
                            if (innerObj.get("main_services") instanceof JSONArray) {
                                innerObj.getJSONArray("main_services");
                            } else {
                                JSONObject mainServiceOnject = innerObj.getJSONObject("main_services");
                                if (mainServiceOnject.length() > 0) {

                                    // Each key of main_services is a short code whose value must
                                    // be an array of service objects. A value of another type
                                    // makes the cast throw and ends the parse in the catch.
                                    for (int i = 0; i < mainServiceOnject.names().length(); i++) {


                                        JSONArray valueArray = (JSONArray) mainServiceOnject.get(mainServiceOnject.names().getString(i));

                                        Log.v(TAG, "key = " + mainServiceOnject.names().getString(i) + " value = " + mainServiceOnject.get(mainServiceOnject.names().getString(i)));
                                        ArrayList<ServiceModel> serviceList = new ArrayList<>();


                                        for (int j = 0; j < valueArray.length(); j++) {
                                            JSONObject tempObject = valueArray.getJSONObject(j);
                                            // The key being walked becomes each service's short
                                            // code. Every service field is read with getString, so
                                            // a missing field throws. dpr_no and sv_no are read
                                            // with get and toString, so a JSON null there becomes
                                            // the text "null".
                                            ServiceModel tempModel = new ServiceModel(tempObject.getString("consumer_no"), tempObject.getString("service_order_type"), tempObject.getString("service_order_no"), tempObject.getString("service_order_date"), tempObject.getString("consumer_name"), tempObject.getString("consumer_address"), tempObject.getString("service_requested_date"), tempObject.getString("consumer_mobile"), mainServiceOnject.names().getString(i),tempObject.get("dpr_no").toString(),tempObject.get("sv_no").toString());
                                            serviceList.add(tempModel);
                                        }
                                        // Saves the whole group in one transaction before it is
                                        // put in the map.
                                        ServiceModel.saveInTx(serviceList);

                                        // The map was cleared above, so a key missing from this
                                        // response has no list and its counter stays 0.
                                        servicesByCode.put(mainServiceOnject.names().getString(i), serviceList);
                                    }

                                    for (Map.Entry<String, ArrayList<ServiceModel>> entry : servicesByCode.entrySet()) {

                                        // Prints each key with its list size, for example "ES/3",
                                        // to standard output.
                                        System.out.println(entry.getKey() + "/" + entry.getValue().size());
                                    }

                                    if (servicesByCode.containsKey("ES")) {
                                        tv_counterPendinges.setText(String.valueOf(servicesByCode.get("ES").size()));

                                    }
                                    if (servicesByCode.containsKey("MI")) {

                                        tv_counterPendingMI.setText(String.valueOf(servicesByCode.get("MI").size()));

                                    }
                                    if (servicesByCode.containsKey("NC")) {

                                        tv_counterPendingNS.setText(String.valueOf(servicesByCode.get("NC").size()));
                                    }
                                }

                            }
                            // other_services is handled only when it is an object. Any other type
                            // leaves the OS counter at 0.
                            if (innerObj.get("other_services") instanceof JSONObject) {

                                // other_services is parsed like main_services, but its keys are
                                // expected to be the OS_* codes that the OS tile and counter add
                                // up.
                                JSONObject otherServiceObject = innerObj.getJSONObject("other_services");

                                if (otherServiceObject.length() > 0) {
                                    for (int i = 0; i < otherServiceObject.names().length(); i++) {

                                        JSONArray valueArray = (JSONArray) otherServiceObject.get(otherServiceObject.names().getString(i));//dynamic jsonarray

                                        Log.v(TAG, "key = " + otherServiceObject.names().getString(i) + " value = " + otherServiceObject.get(otherServiceObject.names().getString(i)));
                                        ArrayList<ServiceModel> serviceList = new ArrayList<>();

                                        for (int j = 0; j < valueArray.length(); j++) {
                                            JSONObject tempObject = valueArray.getJSONObject(j);

                                            // Every field here is read with get and toString, so a
                                            // number or JSON null is stored as its text form. A
                                            // missing field still throws.
                                            ServiceModel tempModel = new ServiceModel(tempObject.get("consumer_no").toString(), tempObject.get("service_order_type").toString(), tempObject.get("service_order_no").toString(), tempObject.get("service_order_date").toString(), tempObject.get("consumer_name").toString(), tempObject.get("consumer_address").toString(), tempObject.get("service_requested_date").toString(), tempObject.get("consumer_mobile").toString(), otherServiceObject.names().getString(i),tempObject.get("dpr_no").toString(),tempObject.get("sv_no").toString());
                                            serviceList.add(tempModel);
                                            // Unlike the main services, each row is saved on its
                                            // own as it is built.
                                            tempModel.save();
                                        }

                                        servicesByCode.put(otherServiceObject.names().getString(i), serviceList);
                                    }
                                    for (Map.Entry<String, ArrayList<ServiceModel>> entry : servicesByCode.entrySet()) {

                                        System.out.println(entry.getKey() + "/" + entry.getValue().size());
                                    }

                                    // The OS counter is the sum over the four known keys. Keys
                                    // other than OS_RR, OS_STR, OS_HPI and OS_TVS are stored and
                                    // mapped but not counted.
                                    int total = 0;
                                    if (servicesByCode.containsKey("OS_RR")) {
                                        total = total + servicesByCode.get("OS_RR").size();
                                    }
                                    if (servicesByCode.containsKey("OS_STR")) {
                                        total = total + servicesByCode.get("OS_STR").size();
                                    }
                                    if (servicesByCode.containsKey("OS_HPI")) {
                                        total = total + servicesByCode.get("OS_HPI").size();
                                    }
                                    if (servicesByCode.containsKey("OS_TVS")) {
                                        total = total + servicesByCode.get("OS_TVS").size();
                                    }

                                    tv_counterPendingOS.setText(String.valueOf(total));
                                }

                            }

                            // Price details are replaced wholesale, once the new ones are read. A
                            // missing "price_detail" or price throws only after the services above
                            // have already been saved. In that case the stored PriceDetail table
                            // and pObj keep their old values, and with none stored the tiles open
                            // no service.
                            JSONObject priceObject = innerObj.getJSONObject("price_detail");
                            pObj = new PriceDetail(priceObject.getString("burner_1"), priceObject.getString("burner_2"), priceObject.getString("burner_3"), priceObject.getString("burner_4"), priceObject.getString("visiting_charge"), priceObject.getString("administrative_charges"), priceObject.getString("surakhsha_tube_1_2"), priceObject.getString("surakhsha_tube_1_5"), priceObject.getString("regulator_defective"), priceObject.getString("regulator_damage"));
                            // Deleting before the save leaves at most one PriceDetail row, which
                            // the tiles read with findAll and next.
                            PriceDetail.deleteAll(PriceDetail.class);
                            pObj.save();


                        }


                    } else {
                        // Non-success replies must still carry a result object with user_message.
                        // Without one, the reply throws into the catch before the table is
                        // cleared.
                        JSONObject errorresponce = jObj.getJSONObject("result");
                        // Stored services are removed here, but the map and counters keep what an
                        // earlier success in this instance put there.
                        ServiceModel.deleteAll(ServiceModel.class);
                        Util.showError(MechanicDashBoard.this, errorresponce.getString("user_message"));
                        // The same server message is shown twice, once through Util.showError and
                        // once as a long snackbar anchored on the ES counter.
                        Snackbar.make(tv_counterPendinges, errorresponce.getString("user_message"), Snackbar.LENGTH_LONG).show();
                    }

                } catch (Exception jsonException) {

                    // Parse failures drop the reply with only a stack trace, once the dialog is
                    // closed. The version check guards isDestroyed, which needs API 17.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed())
                        return;
                    Util.dimissProDialog();
                    jsonException.printStackTrace();

                }
            }
        }, new Response.ErrorListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onErrorResponse(VolleyError error) {

                // Network errors and the timeout from the retry policy end here. A destroyed
                // activity is ignored, as in the success handler.
                if (isDestroyed())
                    return;
                Util.dimissProDialog();
                // Every Volley error shows the same timeout message, whatever its cause.
                Util.showError(MechanicDashBoard.this, getString(R.string.volly_timeout));

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the body. The whole paramMap is passed through
                // Util.make_Web_request and sent as the single form field datacontent.
                Map<String, String> params = new LinkedHashMap<>();
                params.put("datacontent", Util.make_Web_request(paramMap));
                return params;
            }
        };

        RequestQueue requestQueue = AppController.getRequestQueue(this);
        // Allows one attempt with an 8 * 2500 = 20000 ms timeout. A retry count of 0 means the
        // backoff multiplier is never applied.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(8 * 2500, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(stringRequest);


    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. Only with the drawer closed does it show the quit
        // popup.
        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            Util.quitFromAppPopup(this);
        }
    }

    /**
     * Drawer items need location on, like the tiles. GPS is checked first, and the network branch
     * runs the same item mapping when only that provider is on.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (isGPSLocation) {

            if (id == R.id.nav_home_btn) {
                Intent homeintent = new Intent(this, PriceBoard.class);
                startActivity(homeintent);
            } else if (id == R.id.nav_settings) {
                Intent settingsIntent = new Intent(this, Setting.class);
                startActivity(settingsIntent);
            } else if (id == R.id.nav_notification) {
                Intent notificationIntent = new Intent(this, NotificationActivity.class);
                startActivity(notificationIntent);
            } else if (id == R.id.nav_GenarateService) {
                Intent serviceRequestIntent = new Intent(this, GenerateServiceRequest.class);
                startActivity(serviceRequestIntent);
            } else if (id == R.id.nav_safety_clip) {
                Intent safetyClipIntent = new Intent(this, SafetyClip.class);
                startActivity(safetyClipIntent);
            } else if (id == R.id.nav_log_out) {
                Util.quitFromAppPopup(MechanicDashBoard.this);
            }

        } else if (isNetworkLocation) {
            if (id == R.id.nav_home_btn) {
                Intent homeintent = new Intent(this, PriceBoard.class);
                startActivity(homeintent);
            } else if (id == R.id.nav_settings) {
                Intent settingsIntent = new Intent(this, Setting.class);
                startActivity(settingsIntent);
            } else if (id == R.id.nav_notification) {
                Intent notificationIntent = new Intent(this, NotificationActivity.class);
                startActivity(notificationIntent);
            } else if (id == R.id.nav_GenarateService) {
                Intent serviceRequestIntent = new Intent(this, GenerateServiceRequest.class);
                startActivity(serviceRequestIntent);
            } else if (id == R.id.nav_safety_clip) {
                Intent safetyClipIntent = new Intent(this, SafetyClip.class);
                startActivity(safetyClipIntent);
            } else if (id == R.id.nav_log_out) {
                Util.quitFromAppPopup(MechanicDashBoard.this);
            }

        } else {
            // With both providers off, no item is handled and the settings dialog is shown
            // instead.
            PermissionUtils.LocationSettingDialog.newInstance().show(getSupportFragmentManager(), "Setting");
        }


        // The drawer closes in every case, including the settings-dialog path.
        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        // Returning true marks the tapped item as selected in the NavigationView.
        return true;
    }
}
