/*
 * Shows the signed-in user's notifications from the server in a list and lets the user clear them
 * all. onCreate wires the views. It then either loads the list at once or, when launched with a
 * "title" extra, first shows that title and the "msg" extra in a dialog and loads after the user
 * confirms. getNotificationListFromServer and clearNotificationList each post one form request to
 * Util.BASEURL carrying the stored user token. Each shows a progress dialog until its response or
 * error arrives. mNotificationList backs both the adapter and the item-tap dialog, so a tap reads
 * the same entry its row shows.
 */
package com.prirerio.bpcldistributorapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.prirerio.bpcldistributorapp.Utility.PrefUtil;
import com.prirerio.bpcldistributorapp.Utility.RecyclerItemClickListener;
import com.prirerio.bpcldistributorapp.Utility.Util;
import com.prirerio.bpcldistributorapp.adapter.NotificationAdapter;
import com.prirerio.bpcldistributorapp.model.NotificationModel;
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationActivity extends AppCompatActivity {

    RecyclerView recyclerview_notification;
    /**
     * Set only after a successful fetch, and replaced by a new adapter on each fetch rather than
     * updated in place.
     */
    private RecyclerView.Adapter<NotificationAdapter.ViewHolder> mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private ArrayList<NotificationModel> mNotificationList;         //list of notification
    /**
     * Clear-all button; enabled by a successful fetch, and disabled and dimmed to 0.2 alpha when
     * the server reports a failure.
     */
    private TextView btn_clear;
    TextView tv_emptyView;
    private TextView empty_view;//when no notification.this is sign of "No notification"


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        btn_clear = (TextView) findViewById(R.id.btn_clear);
        empty_view = (TextView) findViewById(R.id.empty_view);
        ImageView img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // A launch with a "title" extra shows that message before anything else; the list fetch
        // starts only after the user taps Ok.
        if (getIntent().getStringExtra("title") != null){

            new SweetAlertDialog(NotificationActivity.this, SweetAlertDialog.CUSTOM_IMAGE_TYPE)
                    .setTitleText(getIntent().getStringExtra("title"))
                    .setContentText(getIntent().getStringExtra("msg"))
                    .setCustomImage(R.drawable.ic_notification)
                    .setConfirmText("Ok")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
                    {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                            // The connectivity check is repeated here because the fetch runs on
                            // the tap, not during onCreate.
                            if (Util.isConnectedToInternet(NotificationActivity.this, true)) {
                                getNotificationListFromServer();
                            }
                        }
                    })
                    .show();

        }else{
            // Without a title extra the fetch starts immediately. Volley delivers its callback on
            // the main thread after onCreate has returned, so recyclerview_notification, assigned
            // below, is already set when the response is handled.
            if (Util.isConnectedToInternet(NotificationActivity.this, true)) {
                getNotificationListFromServer();
            }
        }
        recyclerview_notification = (RecyclerView) findViewById(R.id.rc_notification);
        // RecyclerItemClickListener turns touches into item clicks with the adapter position,
        // which is used to index mNotificationList.
        recyclerview_notification.addOnItemTouchListener(
                new RecyclerItemClickListener(this, recyclerview_notification, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override public void onItemClick(View view, int position) {


                       // Shows the tapped entry's full title and description; position matches the
                       // list because the adapter was built from the same mNotificationList.
                       new SweetAlertDialog(NotificationActivity.this, SweetAlertDialog.CUSTOM_IMAGE_TYPE)
                               .setTitleText(mNotificationList.get(position).getTitle())
                               .setContentText(mNotificationList.get(position).getDescription())
                               .setCustomImage(R.drawable.ic_notification)
                               .setConfirmText("Ok")
                               .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
                               {
                                   @Override
                                   public void onClick(SweetAlertDialog sweetAlertDialog) {
                                       sweetAlertDialog.dismiss();
                                   }
                               })
                               .show();
                    }

                    // Long presses are accepted but do nothing.
                    @Override public void onItemLongClick(View view, int position) {
                    }
                })
        );

        btn_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation first. The same dialog object is passed to
                // clearNotificationList, which turns it into the success message once the server
                // confirms.
                new SweetAlertDialog(NotificationActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Are you sure?")
                        .setContentText("Won't be able to undo this!")
                        .setConfirmText("Yes,delete it!")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                clearNotificationList(sDialog);
                            }
                        })

                        .show();

            }
        });
        // Applies this screen's custom open and close animations to the transition.
        overridePendingTransition(R.anim.activity_open_translate,R.anim.activity_close_scale);

    }



    /**
     * clear the all notification
     *
     * @param sDialog SweetAlertDialog
     */
    private void clearNotificationList(final SweetAlertDialog sDialog) {
        // Both the success and error listeners dismiss this progress dialog first thing, so each
        // request path closes it.
        Util.showProDialog(this);
        // Request fields are the action name and the stored user token; LinkedHashMap keeps
        // insertion order, so act is encoded before user_token.
        final Map<String, String> paramMap = new LinkedHashMap<String, String>();
        paramMap.put("act", "bpcl_ClearNotification");
        paramMap.put("user_token", PrefUtil.getString("user_token"));

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Util.BASEURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Util.dimissProDialog();
                        try {
                            JSONObject jObj = new JSONObject(response);
                            // Only the exact string SUCCESS counts. On success, result is an array
                            // whose first object carries the message to show.
                            if (jObj.getString("responsestatus").equals("SUCCESS")) {
                                JSONArray jsonArray = jObj.getJSONArray("result");
                                // An empty result array throws here, and the catch below leaves
                                // the confirmation dialog as it was.
                                JSONObject resultObj = jsonArray.getJSONObject(0);

                                empty_view.setVisibility(View.VISIBLE);
                                recyclerview_notification.setVisibility(View.GONE);
                               // Reuses the confirmation dialog as the success dialog; clearing
                               // its confirm listener stops the OK tap from calling
                               // clearNotificationList again.
                               sDialog.setTitleText("Deleted!")
                                        .setContentText(resultObj.getString("user_message"))
                                        .setConfirmText("OK")
                                        .setConfirmClickListener(null)
                                        .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);

                            } else {
                                // On failure, result is a single object rather than an array, and
                                // it holds the server's user_message.
                                JSONObject errorresponce = jObj.getJSONObject("result");
                                Util.showError(NotificationActivity.this, errorresponce.getString("user_message"));
                            }
                        } catch (Exception jsonException) {
                            // Malformed JSON or a missing key only prints a stack trace, and the
                            // views stay as they were.
                            jsonException.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Util.dimissProDialog();
                       // Shows Volley's own error text, unlike the fetch, which shows a fixed
                       // timeout string.
                       Util.showError(NotificationActivity.this, error.toString());
                    }
                }) {

            // Volley calls getParams when it builds the POST body. The whole paramMap is sent as
            // one datacontent field produced by Util.make_Web_request.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new LinkedHashMap<String, String>();
                params.put("datacontent", Util.make_Web_request(paramMap));
                return params;
            }
        };
        RequestQueue requestQueue = AppController.getRequestQueue(NotificationActivity.this);

        // 20,000 ms timeout with 0 retries, so a slow server fails once after about 20 seconds
        // instead of the clear being resent.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * get the notification list from server
     */
    private void getNotificationListFromServer() {

        // Same request pattern as clearNotificationList, but with the fetch action.
        Util.showProDialog(this);
        final Map<String, String> paramMap = new LinkedHashMap<String, String>();
        paramMap.put("act", "bpcl_GetNotification");
        paramMap.put("user_token", PrefUtil.getString("user_token"));
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Util.BASEURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Util.dimissProDialog();

                        try {
                            JSONObject jObj = new JSONObject(response);
                            if (jObj.getString("responsestatus").equals("SUCCESS")) {

                                JSONArray jsonArray = jObj.getJSONArray("result");
                                // A fresh list is built on each successful fetch, so fetching
                                // again replaces the entries instead of appending to them.
                                mNotificationList = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Every entry must carry subject, message and sent_datetime. A
                                    // missing key throws, the catch below swallows it, and no
                                    // adapter is attached.
                                    mNotificationList.add(new NotificationModel(jsonArray.getJSONObject(i).getString("subject"),
                                            jsonArray.getJSONObject(i).getString("message"),
                                            jsonArray.getJSONObject(i).getString("sent_datetime")));
                                }

                                // Clearing is allowed once any list has arrived, even an empty
                                // one.
                                btn_clear.setEnabled(true);

                                // The layout manager and adapter are attached only here, after the
                                // data exists.
                                recyclerview_notification.setHasFixedSize(true);
                                mLayoutManager = new LinearLayoutManager(NotificationActivity.this);
                                recyclerview_notification.setLayoutManager(mLayoutManager);
                                mAdapter = new NotificationAdapter(NotificationActivity.this, mNotificationList);
                                recyclerview_notification.setAdapter(mAdapter);
                            } else {
                                JSONObject errorresponce = jObj.getJSONObject("result");
                                // A non-SUCCESS status is treated as having no notifications. The
                                // empty view replaces the list, and the clear button is disabled
                                // and dimmed before the server message is shown.
                                empty_view.setVisibility(View.VISIBLE);
                                btn_clear.setEnabled(false);
                                btn_clear.setAlpha(0.2f);
                                recyclerview_notification.setVisibility(View.GONE);
                                Util.showError(NotificationActivity.this, errorresponce.getString("user_message"));


                            }
                        } catch (Exception jsonException) {
                            jsonException.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Util.dimissProDialog();
                 // Any Volley error, not only a timeout, shows the timeout message.
                 Util.showError(NotificationActivity.this, getString(R.string.volly_timeout));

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

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

}
