/*
 * Shows one service order's consumer details and, from the service type extra and the order's type
 * text, reveals only the matching price and status sections. It then hands a parameter map, price
 * figures and any extra charge to the payment screen. Prices come from a PriceDetail extra whose
 * string fields are parsed as doubles. Radio groups, spinners and a switch keep price labels and
 * per-service LinkedHashMaps current for the make-service button to read. Two sub-screens started
 * for a result return a question map, held in a static field, that marks their step completed and
 * is merged into the completion parameters. A cancel dialog posts a cancel request through Volley
 * and, on success, deletes the locally stored order through the ORM.
 */
package com.prirerio.bpcldistributorapp;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.prirerio.bpcldistributorapp.Utility.PermissionUtils;
import com.prirerio.bpcldistributorapp.Utility.PrefUtil;
import com.prirerio.bpcldistributorapp.Utility.Util;
import com.prirerio.bpcldistributorapp.Utility.ViewDialog;
import com.prirerio.bpcldistributorapp.model.PriceDetail;
import com.prirerio.bpcldistributorapp.model.ServiceModel;
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;
import com.orm.util.NamingHelper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceDetail extends AppCompatActivity {
    /**
     * Price labels filled by the listeners; the regulator and tube labels hold bare numbers like
     * "350.0", while the burner and NC labels carry a "Rs: " prefix, so readers strip it before
     * parsing.
     */
    private TextView tv_ser_det_price_ns, tv_ser_det_price_according_burner, tv_ser_det_price_regulator, tv_ser_det_price_stube, btn_cancle_inpection;
    LinearLayout ll_price_regulator, ll_price_no_of_burner, ll_price_suraksha_tube, ll_price_ns_installation, ll_nc_service_status, ll_mi_service_status;
    private Button btn_mendatory_Ins_status, btn_start_ns_installation_service;
    private TextView tvServiceDetailConsumerNo, tv_final_price;

    private TextView tvServiceDetailAddress, tvServiceDetailConsumerName, del_det_consumer_phone, tv_serviceType, btnMakeService, btnServiceNotPossible, tv_nc_service_status, tv_mendatory_Ins_status;
    private EditText ed_additional_charge;
    EditText ti_description_additional_price;
    CardView card_price_calculation, card_service_status;
    RadioGroup radiogroup_surkhshaTube_length, radiogroup_regulator_ServiceType;
    Spinner spinner_no_of_burner_for_ns, spinner_no_of_burner_for_mi;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to tell the
     * inspection result from the installation result.
     */
    private static final int MANDATORY_INSPECTION_RESULTCODE = 22;
    private static final int NS_INSTALLATION_RESULTCODE = 33;
    /**
     * Static, so it is shared by every instance of this screen. Each result returned from either
     * sub-screen replaces it. The MI and NC make-service branches merge it with putAll only after
     * their status label reads completed, which onActivityResult sets only when this map is
     * non-null.
     */
    private static Map<String, String> QuesMap;
    /**
     * Insertion-ordered price maps, one per flow, passed to the payment screen as Serializable
     * extras; the NC and tube maps are replaced with fresh instances by their listeners, not
     * cleared.
     */
    LinkedHashMap<String, Double> priceMapFOR_NC;
    LinkedHashMap<String, Double> priceMapSurakhaTube;
    LinkedHashMap<String, Double> priceMAPFOR_MI;
    LinkedHashMap<String, Double> PriceMapRegulator;
    private TextView tv_Title;
    private String serviceType;
    private ServiceModel serviceModel;
    /**
     * Last price computed by the MI burner spinner or the NC switch. Whichever fired last wins,
     * and the focus listener adds the extra charge to it for MI.
     */
    private double finalprice = 0;
    RadioButton radioButtonRR_damaged;
    private PriceDetail priceDetail;
    Switch switch_is_purchase_hotplate;
    private ImageView img_call_to_consumer;
    /**
     * Extra charge text sent to the payment screen; overwritten on each make-service tap.
     */
    private String extra_charge = "0.0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_detail);
        initializeView();
        // Must be present and hold numeric strings, since the regulator prices below are parsed at
        // once and Double.parseDouble throws on null or non-numeric text.
        priceDetail = (PriceDetail) getIntent().getSerializableExtra("priceObject");


        double admincharge = Double.parseDouble(priceDetail.getAdministrativeCharges());
        double r_defect = Double.parseDouble(priceDetail.getRegulatorDefective());
        double r_damage = Double.parseDouble(priceDetail.getRegulatorDamage());
        // Regulator label price is the administrative charge plus the damage or defect charge,
        // e.g. admin "50" and damage "300" give 350.0, shown as "350.0".
        double sum_damage = admincharge + r_damage;
        double sum_defect = admincharge + r_defect;

        // initializeView has already checked the damaged button, and the group listener is
        // attached only later. So this first branch sets the starting regulator label, and
        // PriceMapRegulator stays empty until the user changes the group.
        if (radioButtonRR_damaged.isChecked()) {
            tv_ser_det_price_regulator.setText(String.valueOf(sum_damage));
        } else {
            tv_ser_det_price_regulator.setText(String.valueOf(sum_defect));

        }


        ImageView img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Compared case-insensitively when choosing sections here, but the make-service button
        // matches only exact uppercase "ES", "MI", "NC" and "OS".
        serviceType = getIntent().getStringExtra("serviceType");
        priceMapFOR_NC = new LinkedHashMap<>();
        priceMAPFOR_MI = new LinkedHashMap<>();
        PriceMapRegulator = new LinkedHashMap<>();
        // serviceModel is dereferenced on the next line, before the null checks further down, so
        // those checks never guard this first use.
        this.serviceModel = (ServiceModel) getIntent().getSerializableExtra("serviceModel");
        tv_Title.setText(serviceModel.getServiceOrderType());
        // MI shows the burner price section and the inspection status row; the status card holds
        // the buttons that launch the sub-screens.
        if (serviceType.toLowerCase().trim().equals("mi")) {
            card_price_calculation.setVisibility(View.VISIBLE);
            card_service_status.setVisibility(View.VISIBLE);
            ll_mi_service_status.setVisibility(View.VISIBLE);
            ll_price_no_of_burner.setVisibility(View.VISIBLE);


        } else if (serviceType.toLowerCase().trim().equals("os")) {
            if (serviceModel != null) {
                // Order type text must match these strings exactly; any other OS order type leaves
                // the layout defaults in place.
                if (serviceModel.getServiceOrderType().equals("Suraksha Tube Replacement")) {
                    ll_price_no_of_burner.setVisibility(View.GONE);
                    card_price_calculation.setVisibility(View.VISIBLE);
                    ll_price_suraksha_tube.setVisibility(View.VISIBLE);
                } else if (serviceModel.getServiceOrderType().equals("Regulator Replacement")) {
                    ll_price_regulator.setVisibility(View.VISIBLE);
                    ll_price_no_of_burner.setVisibility(View.GONE);
                    card_price_calculation.setVisibility(View.VISIBLE);
                    ll_price_suraksha_tube.setVisibility(View.GONE);
                } else if (serviceModel.getServiceOrderType().equals("Equipment Collection On Termination")) {

                    ll_price_regulator.setVisibility(View.GONE);
                    card_price_calculation.setVisibility(View.GONE);
                    ll_price_no_of_burner.setVisibility(View.GONE);
                } else if (serviceModel.getServiceOrderType().equals("Hot Plate Inspection")) {
                    ll_price_no_of_burner.setVisibility(View.VISIBLE);
                    card_price_calculation.setVisibility(View.VISIBLE);
                }
            }
            // Hidden for every OS order, so OS orders have no inspection or installation step to
            // complete.
            card_service_status.setVisibility(View.GONE);
        } else if (serviceType.toLowerCase().trim().equals("nc")) {
            // NC hides the price card and shows only the installation status row; its price map is
            // built by the hot plate switch instead.
            card_price_calculation.setVisibility(View.GONE);
            ll_price_ns_installation.setVisibility(View.GONE);
            ll_price_no_of_burner.setVisibility(View.GONE);
            ll_nc_service_status.setVisibility(View.VISIBLE);
            ll_mi_service_status.setVisibility(View.GONE);

        } else if (serviceType.toLowerCase().trim().equals("es")) {
            card_price_calculation.setVisibility(View.GONE);
            card_service_status.setVisibility(View.GONE);

        }

        // Fills the consumer labels; the call dialog later reads the phone number back from its
        // label, not from the model.
        if (serviceModel != null) {
            tvServiceDetailAddress.setText(this.serviceModel.getConsumerAddress());
            tvServiceDetailConsumerName.setText(this.serviceModel.getConsumerName());
            tv_serviceType.setText(this.serviceModel.getServiceOrderType());
            tvServiceDetailConsumerNo.setText(this.serviceModel.getConsumerNo());
            del_det_consumer_phone.setText(this.serviceModel.getConsumerPhoneNo());
        }


        // Builds a fresh one-entry tube map on each change, using the same key for both lengths,
        // and shows the raw price string with no prefix. The focus listener can then parse that
        // label directly. The button is forced checked right after attaching, which fires this
        // once, so the map and label start set for the 1.2 option.
        radiogroup_surkhshaTube_length.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId is the RadioButton selected
                RadioButton rb = (RadioButton) findViewById(checkedId);
                priceMapSurakhaTube = new LinkedHashMap<>();
                // Chooses by the button's visible text, so the layout's label must read exactly
                // "1.2 Mtr"; any other selected text takes the 1.5 price.
                if (rb.getText().toString().equals("1.2 Mtr")) {
                    priceMapSurakhaTube.put("suraksha_tube_1_2", Double.parseDouble(priceDetail.getSurakhshaTube12()));
                    tv_ser_det_price_stube.setText(priceDetail.getSurakhshaTube12());
                } else {
                    priceMapSurakhaTube.put("suraksha_tube_1_2", Double.parseDouble(priceDetail.getSurakhshaTube15()));
                    tv_ser_det_price_stube.setText(priceDetail.getSurakhshaTube15());

                }
            }
        });
        ((RadioButton) findViewById(R.id.radio_tube_1_2)).setChecked(true);

        img_call_to_consumer.
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is not cancelable, so only its yes or no buttons close it.
                        final Dialog dialog = new Dialog(ServiceDetail.this);
                        dialog.setContentView(R.layout.custom_dialog_consumer_info);
                        dialog.setCancelable(false);
                        dialog.setTitle("Call to Consumer");

                        final TextView txt_file_path = (TextView) dialog.findViewById(R.id.txt_file_path);
                        final LinearLayout ll1 = (LinearLayout) dialog.findViewById(R.id.ll1);
                        final LinearLayout ll2 = (LinearLayout) dialog.findViewById(R.id.ll2);
                        // Both rows are hidden so the shared dialog layout shows only the message
                        // text and buttons.
                        ll1.setVisibility(View.GONE);
                        ll2.setVisibility(View.GONE);

                        Button dialogOkButton = (Button) dialog.findViewById(R.id.btn_yes);
                        final String consumerPhoneNumber = del_det_consumer_phone.getText().toString();
                        // Numbers of nine characters or fewer, including an empty label, are
                        // rejected. For example "98765432" shows the red message and hides the
                        // call button, while a ten-digit number gets the confirmation prompt.
                        if (consumerPhoneNumber.length() <= 9) {
                            txt_file_path.setText("Phone Number is not valid");
                            txt_file_path.setTextColor(getResources().getColor(R.color.text_color_red));
                            dialogOkButton.setVisibility(View.GONE);
                        } else {
                            txt_file_path.setText("Do you really want to call the Consumer ?");
                        }

                        dialogOkButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Trimmed so stray spaces from the label do not end up in the tel:
                                // URI.
                                String number = "tel:" + consumerPhoneNumber.trim();
                                Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse(number));
                                // ACTION_CALL dials directly and needs the CALL_PHONE runtime
                                // permission, so the check happens at tap time. Without the
                                // permission only a toast shows, and the dialog closes in both
                                // cases.
                                if (PermissionUtils.hasPermissions(ServiceDetail.this, Manifest.permission.CALL_PHONE)) {
                                    startActivity(callIntent);
                                } else {
                                    Toast.makeText(ServiceDetail.this, "Permission for call is missing", Toast.LENGTH_LONG).show();
                                }
                                dialog.dismiss();
                            }
                        });

                        Button dialogNoButton = (Button) dialog.findViewById(R.id.btn_no);
                        dialogNoButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                });

        // Rebuilds the regulator map with the administrative charge plus the defective or damage
        // charge on each change. For example admin 50 and defective 200 put both entries and set
        // the label to "250.0".
        radiogroup_regulator_ServiceType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                PriceMapRegulator = new LinkedHashMap<>();
                // checkedId is the RadioButton selected
                RadioButton rb = (RadioButton) findViewById(checkedId);
                double admincharge = Double.parseDouble(priceDetail.getAdministrativeCharges());
                double r_defect = Double.parseDouble(priceDetail.getRegulatorDefective());
                double r_damage = Double.parseDouble(priceDetail.getRegulatorDamage());
                double sum_damage = admincharge + r_damage;
                double sum_defect = admincharge + r_defect;

                // Kept separate from the text check below: when damaged is chosen this sets the
                // damage sum, and when "Defective" is chosen the next branch overwrites the label
                // with the defect sum.
                if (radioButtonRR_damaged.isChecked()) {
                    tv_ser_det_price_regulator.setText(String.valueOf(sum_damage));
                }
                if (rb.getText().toString().equals("Defective")) {
                    PriceMapRegulator.put("adminstrative_charge", Double.parseDouble(priceDetail.getAdministrativeCharges()));
                    PriceMapRegulator.put("defective", Double.parseDouble(priceDetail.getRegulatorDefective()));
                    tv_ser_det_price_regulator.setText(String.valueOf(sum_defect));
                } else {
                    PriceMapRegulator.put("adminstrative_charge", Double.parseDouble(priceDetail.getAdministrativeCharges()));

                    PriceMapRegulator.put("damage", Double.parseDouble(priceDetail.getRegulatorDamage()));
                }
            }
        });

        // Opens the inspection pager with the order. Its answer map comes back in onActivityResult
        // under the inspection request code.
        btn_mendatory_Ins_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ServiceDetail.this, MendatoryInspectionPager.class);
                i.putExtra("serviceObject", serviceModel);
                startActivityForResult(i, MANDATORY_INSPECTION_RESULTCODE);
            }
        });


        // Maps the selected item text to a burner price through
        // calculatePriceForMendatoryInspection and shows it with a "Rs: " prefix. This listener
        // serves both MI and hot plate inspection, since both use this spinner's label.
        spinner_no_of_burner_for_mi.
                setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    //Performing action onItemSelected and onNothing selected
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                        // Item text must parse as an integer, e.g. "3" selects the three-burner
                        // price; counts outside one to four give 0.
                        finalprice = calculatePriceForMendatoryInspection(Integer.parseInt(adapterView.getItemAtPosition(position).toString().trim()), priceDetail);
                        // Each pick adds or replaces an entry keyed by the item text, e.g.
                        // "burner_2", in the map created once in onCreate.
                        priceMAPFOR_MI.put("burner_" + adapterView.getItemAtPosition(position).toString(), finalprice);
                        tv_ser_det_price_according_burner.setText("Rs: " + finalprice + "");


                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

        spinner_no_of_burner_for_ns.
                setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    //Performing action onItemSelected and onNothing selected
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                        // Selecting a count resets the NC price map to empty, so the hot plate
                        // switch must be toggled afterwards to fill it and the price label again.
                        priceDetail.calculatePriceBurnerWise(Integer.parseInt(adapterView.getItemAtPosition(position).toString()));
                        priceMapFOR_NC = new LinkedHashMap<>();


                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });


        switch_is_purchase_hotplate.
                setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // The map is rebuilt on each toggle, and calculatePriceForNCInspection
                        // sums it.
                        priceMapFOR_NC = new LinkedHashMap<>();

                        // Checked sums only the visiting and administrative charges, e.g. 100 + 50
                        // = 150.0. Unchecked also adds the burner-wise price for the NS spinner's
                        // count, e.g. 100 + 50 + 400 = 550.0.
                        if (isChecked) {

                            priceMapFOR_NC.put("mechanic_visiting_charge", Double.parseDouble(priceDetail.getVisitingCharge()));
                            priceMapFOR_NC.put("adminstrative_charge", Double.parseDouble(priceDetail.getAdministrativeCharges()));
                            finalprice = calculatePriceForNCInspection(priceMapFOR_NC);

                            tv_ser_det_price_ns.setText("Rs: " + finalprice + "");


                        } else {

                            priceMapFOR_NC.put("mechanic_visiting_charge", Double.parseDouble(priceDetail.getVisitingCharge()));
                            priceMapFOR_NC.put("adminstrative_charge", Double.parseDouble(priceDetail.getAdministrativeCharges()));
                            // The NS spinner must have a selection whose text parses as an
                            // integer, or this throws.
                            priceMapFOR_NC.put("no_of_burner", priceDetail.calculatePriceBurnerWise(Integer.parseInt(spinner_no_of_burner_for_ns.getSelectedItem().toString().trim())));
                            finalprice = calculatePriceForNCInspection(priceMapFOR_NC);
                            tv_ser_det_price_ns.setText("Rs: " + finalprice + "");
                        }

                    }
                });
        // Opens the NC installation screen; its result arrives under the installation request code
        // and marks the NC status completed.
        btn_start_ns_installation_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent i = new Intent(ServiceDetail.this, NewConnectionInstallation.class);
                i.putExtra("serviceObject", serviceModel);
                startActivityForResult(i, NS_INSTALLATION_RESULTCODE);
            }
        });
        btnMakeService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty additional-charge field is sent as "0". Any other text is passed
                // through unparsed. The final price is summed again here, as on a focus change,
                // so it holds the charge and price shown at the tap.
                ed_additional_charge.getOnFocusChangeListener().onFocusChange(ed_additional_charge, ed_additional_charge.hasFocus());
                extra_charge = (ed_additional_charge.getText().toString().length() > 0) ? ed_additional_charge.getText().toString():"0";
                // Local copy of the field, used only for the exact-case branch choice below.
                String serviceType = ServiceDetail.this.serviceType;
                Map<String, String> paramMap = new HashMap<String, String>();
                // ES completes with no price at all: every amount and the extra charge are sent as
                // "0".
                if (serviceType.equals("ES")) {
                    paramMap.put("is_burner_applicable", "0");
                    paramMap.put("act", "bpcl_ESServicesCompletion");
                    paramMap.put("total_paid_price", "0");
                    Intent i = new Intent(ServiceDetail.this, ServicePaymentActivity.class);
                    i.putExtra("serviceObject", serviceModel);
                    i.putExtra("final_summed_price", "0");
                    i.putExtra("paramMap", (Serializable) paramMap);
                    i.putExtra("serviceType", "ES");
                    i.putExtra("extra_charge", "0");
                    i.putExtra("extra_charge_description", "0");

                    startActivity(i);
                } else if (serviceType.equals("MI")) {
                    // MI cannot proceed until onActivityResult has set the status label to the
                    // completed string, which requires a full answer map.
                    if (!(tv_mendatory_Ins_status.getText().equals(getResources().getString(R.string.completed)))) {
                        Util.showMessage(ServiceDetail.this, getString(R.string.error_msg_mandatory_inspection_uncomplete));
                        return;
                    }
                    paramMap.put("is_burner_applicable", "1");
                    paramMap.put("act", "bpcl_MIServicesCompletion");
                    // burner_price keeps the label text as shown, e.g. "Rs: 250.0", while
                    // total_paid_price strips the prefix to "250.0".
                    paramMap.put("burner_type", spinner_no_of_burner_for_mi.getSelectedItem().toString());
                    paramMap.put("burner_price", tv_ser_det_price_according_burner.getText().toString());
                    paramMap.putAll(QuesMap);
                    paramMap.put("total_paid_price", tv_ser_det_price_according_burner.getText().toString().replace("Rs: ", ""));
                    Intent i = new Intent(ServiceDetail.this, ServicePaymentActivity.class);
                    i.putExtra("serviceObject", serviceModel);
                    i.putExtra("paramMap", (Serializable) paramMap);
                    // Taken from the final price label, which the focus listener fills only when
                    // an extra charge was typed.
                    i.putExtra("final_summed_price", tv_final_price.getText().toString());
                    i.putExtra("extra_charge",extra_charge);
                    i.putExtra("extra_charge_description",ti_description_additional_price.getText().toString());
                    i.putExtra("serviceType", "MI");
                    i.putExtra("priceMap", (Serializable) priceMAPFOR_MI);

                    startActivity(i);
                } else if (serviceType.equals("NC")) {
                    // NC is gated on the installation status label, set completed once the
                    // installation screen returns a non-null map.
                    if (!(tv_nc_service_status.getText().toString().equals(getResources().getString(R.string.completed)))) {
                        Util.showMessage(ServiceDetail.this, getString(R.string.err_ns_incomplete_msg));
                        return;
                    }
                    paramMap.put("is_burner_applicable", "0");
                    paramMap.put("act", "bpcl_NCServicesCompletion");
                    paramMap.putAll(QuesMap);
                    // NC sends no total here; its charges travel in the NC price map built by the
                    // switch listener.
                    paramMap.put("total_paid_price", "");
                    if (switch_is_purchase_hotplate.isChecked()) {
                        paramMap.put("is_burner_applicable", "0");
                    }
                    Intent i = new Intent(ServiceDetail.this, ServicePaymentActivity.class);
                    i.putExtra("priceMap", (Serializable) priceMapFOR_NC);
                    i.putExtra("paramMap", (Serializable) paramMap);
                    i.putExtra("serviceType", "NC");
                    i.putExtra("serviceObject", serviceModel);
                    i.putExtra("final_summed_price", "0");
                    i.putExtra("extra_charge", "0");
                    i.putExtra("extra_charge_description", "0");
                    startActivity(i);


                } else if (serviceType.equals("OS")) {

                    // OS orders are split by the exact order type text; each branch sends its own
                    // short service type code to the payment screen.
                    if (serviceModel.getServiceOrderType().equals("Suraksha Tube Replacement")) {


                        paramMap.put("is_burner_applicable", "0");
                        paramMap.put("act", "bpcl_STRServicesCompletion");
                        paramMap.put("is_surakhsha_tube_applicable", "1");

                        // The 1.2 option was checked in onCreate and the group has no clear call,
                        // so a checked button is present here.
                        RadioButton rb = (RadioButton) findViewById(radiogroup_surkhshaTube_length.getCheckedRadioButtonId());
                        if (rb.getText().toString().equals("1.2 Mtr")) {
                            paramMap.put("surakhsha_tube", "1.2");
                        } else {
                            paramMap.put("surakhsha_tube", "1.5");

                        }
                        // The tube label holds the bare price string from PriceDetail, so both the
                        // price and the total carry the same figure.
                        paramMap.put("surakhsha_tube_price", tv_ser_det_price_stube.getText().toString());
                        paramMap.put("total_paid_price", tv_ser_det_price_stube.getText().toString().replace("Rs: ", ""));
                        Intent i = new Intent(ServiceDetail.this, ServicePaymentActivity.class);
                        i.putExtra("serviceObject", serviceModel);

                        i.putExtra("priceMap", (Serializable) priceMapSurakhaTube);
                        i.putExtra("paramMap", (Serializable) paramMap);
                        i.putExtra("serviceType", "ST");
                        i.putExtra("final_summed_price", tv_final_price.getText().toString());
                        i.putExtra("extra_charge",extra_charge);
                        i.putExtra("extra_charge_description",ti_description_additional_price.getText().toString());

                        startActivity(i);


                    } else if (serviceModel.getServiceOrderType().equals("Regulator Replacement")) {


                        paramMap.put("act", "bpcl_RRServicesCompletion");
                        paramMap.put("is_burner_applicable", "0");
                        paramMap.put("is_surakhsha_tube_applicable", "0");
                        paramMap.put("is_regulator_applicable", "1");
                        // Sends "Defective" or "damage" as the regulator type according to the
                        // selected button's text.
                        RadioButton rb = (RadioButton) findViewById(radiogroup_regulator_ServiceType.getCheckedRadioButtonId());
                        if (rb.getText().toString().equals("Defective")) {
                            paramMap.put("regulator_type", "Defective");
                        } else {
                            paramMap.put("regulator_type", "damage");
                        }

                        // The regulator label holds a bare sum like "350.0", so the prefix removal
                        // leaves it unchanged.
                        paramMap.put("total_paid_price", tv_ser_det_price_regulator.getText().toString().replace("Rs: ", ""));
                        paramMap.put("regulator_price", tv_ser_det_price_regulator.getText().toString());
                        Intent i = new Intent(ServiceDetail.this, ServicePaymentActivity.class);
                        i.putExtra("serviceObject", serviceModel);
                        i.putExtra("paramMap", (Serializable) paramMap);
                        i.putExtra("extra_charge", extra_charge);
                        i.putExtra("serviceType", "RR");
                        i.putExtra("final_summed_price", tv_final_price.getText().toString());
                        i.putExtra("extra_charge_description", ti_description_additional_price.getText().toString());

                        startActivity(i);


                    } else if (serviceModel.getServiceOrderType().equals("Equipment Collection On Termination")) {
                        // Equipment collection sends zero for the paid price, the extra charge and
                        // the summed price.
                        paramMap.put("act", "bpcl_TVSServicesCompletion");
                        paramMap.put("total_paid_price", "0");
                        Intent i = new Intent(ServiceDetail.this, ServicePaymentActivity.class);
                        i.putExtra("serviceObject", serviceModel);
                        i.putExtra("paramMap", (Serializable) paramMap);
                        i.putExtra("extra_charge", "0");
                        i.putExtra("final_summed_price", "0");
                        i.putExtra("serviceType", "TV");
                        i.putExtra("extra_charge_description", "0");


                        startActivity(i);


                    } else if (serviceModel.getServiceOrderType().equals("Hot Plate Inspection")) {
                        paramMap.put("act", "bpcl_HPIServicesCompletion");
                        // The total comes from the burner spinner's label, which the same spinner
                        // listener fills for this order type.
                        paramMap.put("total_paid_price", tv_ser_det_price_according_burner.getText().toString().replace("Rs: ", ""));
                        Intent i = new Intent(ServiceDetail.this, ServicePaymentActivity.class);
                        i.putExtra("serviceObject", serviceModel);
                        i.putExtra("paramMap", (Serializable) paramMap);
                        i.putExtra("serviceType", "HPI");
                        i.putExtra("extra_charge", extra_charge);
                        i.putExtra("final_summed_price", tv_final_price.getText().toString());
                        i.putExtra("extra_charge_description", ti_description_additional_price.getText().toString());
                        startActivity(i);


                    }

                }

            }
        });

        // Opens the cancel dialog, which needs a reason before any request is sent.
        btn_cancle_inpection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showCancelInspectionDialog();
            }
        });

        // Leaves this screen without completing or cancelling the order.
        btnServiceNotPossible.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });
        // Status bar colouring needs API 21; the translucent flag must be cleared and the
        // draws-system-bar flag set before setStatusBarColor has any effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }

        // Pairs with the transition in onPause so opening and leaving this screen animate.
        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);

    }

    /**
     * Shows a dialog asking for a cancel reason; submit validates the text and starts the cancel
     * request, and the cancel button only hides the dialog.
     */
    private void showCancelInspectionDialog() {

        final android.app.Dialog dialog = new android.app.Dialog(ServiceDetail.this);
        dialog.setContentView(R.layout.cancel_inpection_detail);
        final EditText ti_description_additional = (EditText) dialog.findViewById(R.id.ti_description_additional);

        final TextView btn_submit = (TextView) dialog.findViewById(R.id.btn_submit);
        TextView btn_cancle = (TextView) dialog.findViewById(R.id.btn_cancle);

        dialog.show();

        btn_submit.
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Trimmed before validation, so padding spaces do not count toward the
                        // minimum length.
                        String value = ti_description_additional.getText().toString().trim();
                        checkValidation(value);

                    }

                    private void checkValidation(String value) {
                        // Reasons shorter than four characters after trimming are rejected, e.g.
                        // "abc" shows the field error and "abcd" is sent.
                        if (value.length() < 4) {
                            ti_description_additional.requestFocus();
                            ti_description_additional.setError("Please find valid deatil");
                        } else {
                            proceedToCancelInpection(value);
                        }

                    }
                });

        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // hide keeps the dialog instance alive rather than dismissing it.
                dialog.hide();
            }
        });
    }

    /**
     * Picks the price string for one to four burners and parses it, e.g. 3 returns the parsed
     * three-burner price. Any other count returns 0.
     */
    private double calculatePriceForMendatoryInspection(double number_of_burner, PriceDetail obj) {

        double price = 0;
        if (number_of_burner == 1) {
            price = Double.parseDouble(obj.getBurner1());
        } else if (number_of_burner == 2) {
            price = Double.parseDouble(obj.getBurner2());
        } else if (number_of_burner == 3) {
            price = Double.parseDouble(obj.getBurner3());
        } else if (number_of_burner == 4) {
            price = Double.parseDouble(obj.getBurner4());
        }
        return price;
    }

    /**
     * Sums all values in the map in insertion order and logs each entry to standard output; an
     * empty map gives 0.
     */
    private double calculatePriceForNCInspection(HashMap<String, Double> pMap) {
        double price = 0;
        Iterator it = new LinkedHashMap<>(pMap).entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry) it.next();
            System.out.println(pair.getKey() + " = " + pair.getValue());
            // The iterator walks a copy, so removing through it leaves the caller's map, which
            // is what gets passed to the payment screen, whole.
            // Each value goes through toString and parseDouble, so a 1500.0 entry adds 1500.0.
            it.remove(); // avoids a ConcurrentModificationException
            price = price + Double.parseDouble(pair.getValue().toString());
        }
        return price;


    }

    /**
     * Applies the closing transition when this screen goes to the background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);

    }


    /**
     * Binds every view field and sets defaults. onCreate calls it right after setContentView and
     * before any listener or price code, all of which read these fields.
     */
    public void initializeView() {
        switch_is_purchase_hotplate = (Switch) findViewById(R.id.switch_is_purchase_hotplate);
        ll_price_regulator = (LinearLayout) findViewById(R.id.ll_price_regulator);
        ll_nc_service_status = (LinearLayout) findViewById(R.id.ll_nc_service_status);
        ll_mi_service_status = (LinearLayout) findViewById(R.id.ll_mi_service_status);
        ll_price_ns_installation = (LinearLayout) findViewById(R.id.ll_price_ns_installation);
        ll_price_suraksha_tube = (LinearLayout) findViewById(R.id.ll_price_suraksha_tube);
        ll_price_no_of_burner = (LinearLayout) findViewById(R.id.ll_price_no_of_burner);
        img_call_to_consumer = (ImageView) findViewById(R.id.img_call_to_consumer);


        card_price_calculation = (CardView) findViewById(R.id.card_price_calculation);
        card_service_status = (CardView) findViewById(R.id.card_service_status);
        spinner_no_of_burner_for_mi = (Spinner) findViewById(R.id.spinner_no_of_burner);
        spinner_no_of_burner_for_ns = (Spinner) findViewById(R.id.spinner_no_of_burner_for_ns);
        radiogroup_surkhshaTube_length = (RadioGroup) findViewById(R.id.radiogroup_surkhshaTube_length);
        radiogroup_regulator_ServiceType = (RadioGroup) findViewById(R.id.radiogroup_regulator_ServiceType);

        radioButtonRR_damaged = (RadioButton) findViewById(R.id.radio_damage);
        // Makes damaged the default regulator choice, which onCreate reads to set the starting
        // regulator label.
        radioButtonRR_damaged.setChecked(true);


        btn_start_ns_installation_service = (Button) findViewById(R.id.btn_start_ns_installation_service);
        btn_mendatory_Ins_status = (Button) findViewById(R.id.btn_mendatory_Ins_status);
        tv_nc_service_status = (TextView) findViewById(R.id.tv_nc_service_status);
        tv_mendatory_Ins_status = (TextView) findViewById(R.id.tv_mendatory_Ins_status);
        tv_ser_det_price_regulator = (TextView) findViewById(R.id.tv_ser_det_price_regulator);
        tv_ser_det_price_ns = (TextView) findViewById(R.id.tv_ser_det_price_ns);
        tv_ser_det_price_according_burner = (TextView) findViewById(R.id.tv_ser_det_price_according_burner);
        tv_ser_det_price_stube = (TextView) findViewById(R.id.tv_ser_det_price_stube);

        tvServiceDetailConsumerNo = (TextView) findViewById(R.id.ser_det_consumer_no);
        tv_Title = (TextView) findViewById(R.id.title);
        tvServiceDetailAddress = (TextView) findViewById(R.id.ser_detail_address);
        tv_serviceType = (TextView) findViewById(R.id.tv_serviceType);
        tvServiceDetailConsumerName = (TextView) findViewById(R.id.ser_det_consumer_name);


        del_det_consumer_phone = (TextView) findViewById(R.id.ser_det_consumer_phone);


        // The make-service and service-not-possible buttons are TextViews bound to these layout
        // ids.
        btnMakeService = (TextView) findViewById(R.id.btn_make_delivery);
        btnServiceNotPossible = (TextView) findViewById(R.id.btn_cancle);


        btn_cancle_inpection = (TextView) findViewById(R.id.btn_cancle_inpection);

        ed_additional_charge = (EditText) findViewById(R.id.ed_additional_charge);
        tv_final_price = (TextView) findViewById(R.id.tv_final_price);

        ti_description_additional_price = (EditText) findViewById(R.id.ti_description_additional_price);

        // The make-service tap calls this listener directly, so it must be set before that button
        // is used. Branches are tried in order: regulator, tube, then MI by service type, then hot
        // plate inspection. For example, regulator label "350.0" with extra "20" gives "370.0"; an
        // empty extra leaves the final label unchanged.
        ed_additional_charge.
                setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {

                        // The final price is recomputed when the field loses or gains focus and
                        // when the service is made, not on each keystroke. Label texts are parsed
                        // as doubles, so the MI/HPI label needs its "Rs: " prefix stripped.
                        // Non-numeric input throws.
                        if (serviceModel.getServiceOrderType().toString().equals("Regulator Replacement") && ed_additional_charge.getText().toString().length() > 0) {
                            tv_final_price.setText(String.valueOf(Double.valueOf(tv_ser_det_price_regulator.getText().toString()).doubleValue() + Double.valueOf(ed_additional_charge.getText().toString()).doubleValue()));
                        } else if (serviceModel.getServiceOrderType().equals("Suraksha Tube Replacement") && ed_additional_charge.getText().toString().length() > 0) {

                            tv_final_price.setText(String.valueOf(Double.valueOf(tv_ser_det_price_stube.getText().toString()).doubleValue() + Double.valueOf(ed_additional_charge.getText().toString()).doubleValue()));

                        } else if ((ed_additional_charge.getText().toString().length() > 0) && serviceType.toLowerCase().trim().equals("mi")) {
                            // MI adds the charge to the stored finalprice field rather than
                            // parsing a label.
                            tv_final_price.setText(String.valueOf(finalprice + Double.valueOf(ed_additional_charge.getText().toString()).doubleValue()));

                        } else if (serviceModel.getServiceOrderType().equals("Hot Plate Inspection") && ed_additional_charge.getText().toString().length() > 0) {
                            tv_final_price.setText(String.valueOf(Double.valueOf(tv_ser_det_price_according_burner.getText().toString().replace("Rs: ", "")).doubleValue() + Double.valueOf(ed_additional_charge.getText().toString()).doubleValue()));

                        }
                    }
                });
    }

    /**
     * Handles both sub-screen results. A null data intent, such as a back press with no result
     * set, changes nothing.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.
                onActivityResult(requestCode, resultCode, data);

        if (data != null) {

            if (requestCode == MANDATORY_INSPECTION_RESULTCODE) {

                // Each inspection result replaces the static map, even when the new result is
                // incomplete.
                QuesMap = (Map<String, String>) data.getSerializableExtra("QuesMap");

                // Completed only when exactly 22 answers come back. Any other count, e.g. 21,
                // shows pending and re-enables the button for another attempt.
                if (!(QuesMap == null) && (QuesMap.size() == 22)) {
                    btn_mendatory_Ins_status.setClickable(false);
                    btn_mendatory_Ins_status.setBackgroundColor(getResources().getColor(R.color.grey_500));
                    btn_mendatory_Ins_status.setVisibility(View.GONE);
                    tv_mendatory_Ins_status.setText(R.string.completed);
                    tv_mendatory_Ins_status.setTextColor(getResources().getColor(R.color.text_color_green));

                } else {
                    tv_mendatory_Ins_status.setText(R.string.pending);
                    btn_mendatory_Ins_status.setVisibility(View.VISIBLE);
                    btn_mendatory_Ins_status.setClickable(true);

                }
            } else if (requestCode == NS_INSTALLATION_RESULTCODE) {
                QuesMap = (Map<String, String>) data.getSerializableExtra("QuesMap");


                // Any non-null installation map counts as completed; its size is not checked.
                if (!(QuesMap == null)) {
                    btn_start_ns_installation_service.setVisibility(View.GONE);
                    tv_nc_service_status.setText(R.string.completed);
                    tv_nc_service_status.setTextColor(getResources().getColor(R.color.text_color_green));
                    Util.showMessage(ServiceDetail.this, "NC Installation inspection Completed");

                }
            }
        }

    }


    /**
     * Posts a cancel request with the order and consumer numbers, the stored user token and the
     * reason. A progress dialog shows until the response or error arrives.
     */
    private void proceedToCancelInpection(final String comment) {
        Util.showProDialog(ServiceDetail.this);
        final Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("act", "bpcl_GetSeviceCancel");
        paramMap.put("user_token", PrefUtil.getString("user_token"));
        paramMap.put("service_order_no", serviceModel.getServiceOrderNo());
        paramMap.put("consumer_no", serviceModel.getConsumerNo());
        paramMap.put("cancel_comment", comment);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Util.BASEURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Util.dimissProDialog();
                JSONObject resultObj, jObj = null;
                try {
                    jObj = new JSONObject(response);

                    // On success the locally stored copy of the order is removed, and the dialog's
                    // button leads to the dashboard.
                    if (jObj.getString("responsestatus").equals("SUCCESS")) {
                        JSONArray jsonArray = jObj.getJSONArray("result");
                        // Gives the column name the ORM uses for the serviceOrderNo field, so the
                        // lookup matches the stored table.
                        String orderNoColumn = NamingHelper.toSQLNameDefault("serviceOrderNo");
                        List<ServiceModel> storedServices = ServiceModel.find(ServiceModel.class, orderNoColumn + "=?", serviceModel.getServiceOrderNo());
                        // Only the first stored record with this order number is deleted.
                        if (storedServices.size() > 0) {
                            ServiceModel storedService = storedServices.get(0);
                            storedService.delete();
                        }

                        jsonArray.getJSONObject(0);
                        resultObj = jsonArray.getJSONObject(0);
                        Snackbar.make(btn_mendatory_Ins_status, resultObj.getString("user_message"), Snackbar.LENGTH_LONG).show();
                        ViewDialog alert = new ViewDialog();
                        Intent intent = new Intent(ServiceDetail.this, MechanicDashBoard.class);
                        // CLEAR_TOP reuses an existing dashboard in the task and finishes the
                        // activities above it, this one included.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        alert.showDialog(ServiceDetail.this, resultObj.getString("user_message"), intent);


                    } else {
                        // On failure the result is read as a single object, not an array, and its
                        // message is shown in both a snackbar and an error dialog.
                        JSONObject errorObj = jObj.getJSONObject("result");
                        Snackbar.make(btn_mendatory_Ins_status, errorObj.getString("user_message"), Snackbar.LENGTH_LONG).show();
                        new SweetAlertDialog(ServiceDetail.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Error")
                                .setContentText(errorObj.getString("user_message"))
                                .setConfirmText("OK")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        // The confirm button opens the dashboard without
                                        // CLEAR_TOP, so this screen stays in the back stack.
                                        Intent intent = new Intent(ServiceDetail.this, MechanicDashBoard.class);
                                        startActivity(intent);
                                    }
                                })
                                .show();
                    }
                } catch (Exception jsonException) {
                    // Any exception, from JSON parsing or otherwise, is only printed; the progress
                    // dialog has already been dismissed.
                    jsonException.printStackTrace();

                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and server errors dismiss the progress dialog and show Volley's error
                // text.
                Util.dimissProDialog();
                Util.showError(ServiceDetail.this, error.toString());

            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("datacontent", Util.make_Web_request(paramMap));
                return params;
            }


        };
        RequestQueue requestQueue = AppController.getRequestQueue(ServiceDetail.this);
        // 20-second timeout with zero retries, so a timed-out POST is not sent again by Volley.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Builds payment parameters from the order, the stored token and a signature string, and posts
     * them the same way as the cancel request.
     */
    private void proceedToPaymentTask(final String strImage, String payMode) {
        Util.showProDialog(ServiceDetail.this);

        final Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("user_token", PrefUtil.getString("user_token"));
        paramMap.put("service_order_no", serviceModel.getServiceOrderNo());
        paramMap.put("consumer_no", serviceModel.getConsumerNo());
        paramMap.put("consumer_sign", strImage);

        // Payment mode text maps to codes: "Cash" gives 1, "QR CODE" gives 2, and any other text
        // gives 3.
        if (payMode.equals("Cash")) {
            paramMap.put("payment_mode", "1");
        } else if (payMode.equals("QR CODE")) {
            paramMap.put("payment_mode", "2");
        } else {
            paramMap.put("payment_mode", "3");
        }

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Util.BASEURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Util.dimissProDialog();
                JSONObject resultObj, jObj = null;
                try {
                    jObj = new JSONObject(response);

                    if (jObj.getString("responsestatus").equals("SUCCESS")) {
                        JSONArray jsonArray = jObj.getJSONArray("result");

                        jsonArray.getJSONObject(0);
                        // Deletes this order's stored record before showing the server's success
                        // message.
                        ServiceModel.delete(serviceModel);
                        resultObj = jsonArray.getJSONObject(0);
                        Snackbar.make(btn_mendatory_Ins_status, resultObj.getString("user_message"), Snackbar.LENGTH_LONG).show();
                        ViewDialog alert = new ViewDialog();
                        Intent intent = new Intent(ServiceDetail.this, MechanicDashBoard.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        alert.showDialog(ServiceDetail.this, resultObj.getString("user_message"), intent);


                    } else {
                        JSONObject errorObj = jObj.getJSONObject("result");
                        Snackbar.make(btn_mendatory_Ins_status, errorObj.getString("user_message"), Snackbar.LENGTH_LONG).show();
                        // On failure the message dialog also leads to the dashboard, but without
                        // CLEAR_TOP.
                        ViewDialog alert = new ViewDialog();
                        Intent intent = new Intent(ServiceDetail.this, MechanicDashBoard.class);
                        alert.showDialog(ServiceDetail.this, errorObj.getString("user_message"), intent);
                    }
                } catch (JSONException jsonException) {
                    // Only JSON errors are caught here; any other exception in the handler
                    // propagates.
                    jsonException.printStackTrace();

                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Util.dimissProDialog();
                Util.showError(ServiceDetail.this, error.toString());

            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("datacontent", Util.make_Web_request(paramMap));
                return params;
            }


        };
        RequestQueue requestQueue = AppController.getRequestQueue(ServiceDetail.this);
        // Same policy as the cancel request: 20-second timeout and no retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }


}
