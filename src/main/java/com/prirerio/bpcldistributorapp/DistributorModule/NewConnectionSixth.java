/*
 * Collects the subsidy opt-out choice, Aadhaar number and bank details for a new connection,
 * stores them through PrefUtil and then opens NewConnectionSeventh. On create it binds the views,
 * checks rbYes by default and, if Util reports a connection, posts a bank-list request. The
 * response fills the bank spinner and a name-to-code map, and each spinner selection sets
 * strbankCode from that map. Proceeding runs isValidateInputs first, and it rejects a null
 * strbankCode, so the form cannot move on until the list has loaded and the spinner has reported a
 * selection.
 */
package com.prirerio.bpcldistributorapp.DistributorModule;

import com.prirerio.bpcldistributorapp.AppController;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.prirerio.bpcldistributorapp.R;
import com.prirerio.bpcldistributorapp.Utility.PrefUtil;
import com.prirerio.bpcldistributorapp.Utility.Util;
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewConnectionSixth extends AppCompatActivity {
    private Button btnproceed;
    private RadioGroup rg_if_subsidy_opt_out;
    private EditText ed_aadhar_card;
    private EditText ed_ifsc_micr;
    private EditText ed_bank_account_number;
    private EditText ed_confirm_bank_account_number;
    private EditText ed_name_in_bank_account;
    private Spinner spinner_account_type;
    private Spinner spinnerBank;
    /**
     * Code of the bank currently shown in spinnerBank, found by name in the map built from the
     * server response; it stays null until the list loads and a selection is reported, and it is
     * saved under the bank_name key.
     */
    String strbankCode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_connection_sixth);
        initView();
        // With no connection no request is sent, so the bank spinner stays empty and strbankCode
        // stays null, which keeps validation from passing.
        if(Util.isConnectedToInternet(NewConnectionSixth.this,true))
            getBankListFromServer();
       btnproceed=(Button)findViewById(R.id.btn_procceed);
       btnproceed.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // Preferences are written and the next screen is opened only after every check
               // passes; a failed check leaves stored values untouched.
               if (isValidateInputs()){
                   saveInputDatainPreference();
                   startActivity(new Intent(NewConnectionSixth.this, NewConnectionSeventh.class));
               }
           }
       });

       ImageView img_back=(ImageView)findViewById(R.id.img_back);
       img_back.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               onBackPressed();
           }
       });

        // Sets the enter animation for this screen; onPause sets the matching exit animation.
        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        overridePendingTransition(R.anim.activity_open_scale,R.anim.activity_close_translate);
    }

    private void initView() {
        btnproceed=(Button)findViewById(R.id.btn_procceed);
        spinnerBank=(Spinner)findViewById(R.id.spinnerBank);
        spinnerBank.setPrompt("Select Bank");
        spinner_account_type=(Spinner)findViewById(R.id.spinner_account_type);
        rg_if_subsidy_opt_out=(RadioGroup)findViewById(R.id.rg_if_subsidy_opt_out);
        RadioButton radioButton=(RadioButton)findViewById(R.id.rbYes);
        // Starts the group with rbYes checked, so saveInputDatainPreference finds a checked button
        // and records "1" unless the user picks another one.
        rg_if_subsidy_opt_out.check(R.id.rbYes);
        ed_aadhar_card=(EditText)findViewById(R.id.ed_aadhar_card);
        ed_ifsc_micr=(EditText)findViewById(R.id.ed_ifsc_micr);
        ed_bank_account_number=(EditText)findViewById(R.id.ed_bank_account_number);
        ed_confirm_bank_account_number=(EditText)findViewById(R.id.ed_confirm_bank_account_number);
        ed_name_in_bank_account=(EditText)findViewById(R.id.ed_name_in_bank_account);
    }
    /**
     * Writes this page's answers under fixed PrefUtil keys for later screens to read; the text
     * fields are stored exactly as typed, untrimmed.
     */
    private void saveInputDatainPreference() {
        boolean givesUpSubsidy=false;
        String giveUpSubsidy="0";
        // View.NO_ID means no button is checked; giveUpSubsidy then stays "0".
        if (rg_if_subsidy_opt_out.getCheckedRadioButtonId() != View.NO_ID){
            int selectedId = rg_if_subsidy_opt_out.getCheckedRadioButtonId();
            RadioButton radioButton = (RadioButton) findViewById(selectedId);
            // The check is on the button's label text, not its id, so give_up_subsidy becomes "1"
            // only when the checked button reads exactly "Yes"; any other label leaves "0".
            if (radioButton.getText().toString().equals("Yes"))
                givesUpSubsidy=true;
        }
        if (givesUpSubsidy)
            giveUpSubsidy="1";

        PrefUtil.putString("give_up_subsidy", giveUpSubsidy);
        PrefUtil.putString("aadhaar_no", ed_aadhar_card.getText().toString());

        PrefUtil.putString("bank_ifsc_micr", ed_ifsc_micr.getText().toString());
        // Stores the account-type spinner's displayed label as it appears, not a position or code.
        PrefUtil.putString("bank_account_type", spinner_account_type.getSelectedItem().toString());
        PrefUtil.putString("bank_account_no", ed_bank_account_number.getText().toString());
        PrefUtil.putString("bank_account_name",ed_name_in_bank_account.getText().toString());
        // Stores the code from the response map, not the name shown in the spinner.
        PrefUtil.putString("bank_name",strbankCode);
    }

    /**
     * Checks fields in a fixed order and reports only the first failure: Aadhaar, bank, IFSC/MICR,
     * account number, confirmation match, then account name.
     */
    private boolean isValidateInputs() {
        boolean result= false;
        // trim() makes a field of only spaces count as empty; only emptiness is checked for
        // Aadhaar, with no length or digit rule here.
        if (ed_aadhar_card.getText().toString().trim().length()<=0){
            ed_aadhar_card.setError("Adhaar Detail is missing");
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this);
            sweetAlertDialog.setTitleText("Adhaar Detail is missing");sweetAlertDialog.show();
        }
        else if (strbankCode == null){
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this);
            sweetAlertDialog.setContentText("Bank is not selected");
            sweetAlertDialog.show();
        }
        else if (ed_ifsc_micr.getText().toString().trim().length()<=0){
            ed_ifsc_micr.setError("IFSC/MICR number is missing");
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this);
            sweetAlertDialog.setContentText("IFSC/MICR number is missing");
            sweetAlertDialog.show();
        }
        else if (ed_bank_account_number.getText().toString().trim().length()<=0){
            ed_bank_account_number.setError("Bank Account number is missing");
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this);
            sweetAlertDialog.setContentText("Bank Account number is missing");
            sweetAlertDialog.show();
        }
        else if (!ed_confirm_bank_account_number.getText().toString().equals(ed_bank_account_number.getText().toString())){
            ed_confirm_bank_account_number.setError("This should be same as Account Number");
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this);
                sweetAlertDialog.setContentText(" Account Number do not match");
                sweetAlertDialog.show();

        }
        else if (ed_name_in_bank_account.getText().toString().trim().length()<=0){
            ed_name_in_bank_account.setError("Consumer name in Bank Account is missing");
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this);
            sweetAlertDialog.setContentText("Consumer name in Bank Account is missing");
            sweetAlertDialog.show();
        }

        else
            result=true;
        return result;
    }

    /**
     * Shows a progress dialog and posts act=bpcl_GetBankList, wrapped by Util.make_Web_request
     * into one datacontent form field, to Util.BASEURL; both the success and the error listener
     * dismiss the dialog.
     */
    private void getBankListFromServer() {
        Util.showProDialog(NewConnectionSixth.this);
        final Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("act", "bpcl_GetBankList");

        StringRequest stringRequest = new StringRequest(Request.Method.POST,Util.BASEURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Util.dimissProDialog();
                        try {
                            JSONObject jObj = new JSONObject(response);
                            // A SUCCESS reply carries a "result" array of objects with bank_name
                            // and bank_code; any other status carries a "result" object whose
                            // user_message is shown in a Snackbar anchored to btnproceed.
                            if (jObj.getString("responsestatus").equals("SUCCESS")) {
                                JSONArray jsonArray = jObj.getJSONArray("result");
                                final HashMap<String, String> bankCodes = new HashMap<String, String>();
                                final List<String> bankNameList=new ArrayList<String>();

                                for (int i=0 ; i < jsonArray.length();i++){
                                    bankNameList.add(jsonArray.getJSONObject(i).getString("bank_name"));
                                    // Names are the map keys, so if two banks share a name the
                                    // list shows both entries but both resolve to the code that
                                    // appears later in the array.
                                    bankCodes.put(jsonArray.getJSONObject(i).getString("bank_name"), jsonArray.getJSONObject(i).getString("bank_code"));
                                }

                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(NewConnectionSixth.this,android.R.layout.simple_spinner_item, bankNameList);
                                spinnerBank.setAdapter(adapter);
                                spinnerBank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                                    @Override
                                    public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                                        // pos indexes bankNameList, which is the same list backing
                                        // the adapter, so position and name stay in step.
                                        strbankCode = bankCodes.get(bankNameList.get(pos)) ;
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> adapterView) {

                                    }
                                });

                            } else {
                                JSONObject jsonObject = jObj.getJSONObject("result");
                                Snackbar.make(btnproceed,jsonObject.getString("user_message"),Snackbar.LENGTH_LONG).show();
                            }

                        } catch (JSONException je) {
                            je.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Covers network failures and timeouts: the dialog is closed and the
                        // error's text is shown in a Toast.
                        Util.dimissProDialog();
                        Toast.makeText(NewConnectionSixth.this, volleyError.toString(), Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("datacontent", Util.make_Web_request(paramMap));
                return params;
            }
        };
        RequestQueue requestQueue = AppController.getRequestQueue(NewConnectionSixth.this);
        // 20000 ms timeout with 0 retries, so each request is attempted once and fails after 20
        // seconds without a reply.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);

    }
}
