/*
 * Collects the proof-of-address type and the address fields, checks the required ones, stores them
 * through PrefUtil and opens NewConnectionFifth. POA detail, house number, street, city and a pin
 * of at least six characters are required. Flat and building may be empty and are saved as typed.
 * The proceed button's listener calls validation, then saving, then navigation, in that order.
 */
package com.prirerio.bpcldistributorapp.DistributorModule;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.prirerio.bpcldistributorapp.R;
import com.prirerio.bpcldistributorapp.Utility.PrefUtil;
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;

public class NewCoonectionFour extends AppCompatActivity {
    private Button btnproceed;
    private Spinner spinner_POA;
    private EditText ed_POA_detail;
    private EditText ed_poa_house_no;
    private EditText ed_POA_flat;
    private EditText ed_city_town;
    private EditText ed_street_road;
    private EditText ed_POA_building;
    private EditText ed_pin_code;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_coonection_four);
        initView();
        btnproceed=(Button)findViewById(R.id.btn_procceed);
        btnproceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Preferences are written only when validation passes, so a failed check leaves
                // earlier stored values in place.
                if (isValidateInputs()){
                    saveInputDatainPreference();
                    startActivity(new Intent(NewCoonectionFour.this, NewConnectionFifth.class));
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

        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
    }

    private void initView() {
        spinner_POA=(Spinner)findViewById(R.id.spinner_POA);
        ed_POA_detail=(EditText)findViewById(R.id.ed_POA_detail);
        ed_poa_house_no=(EditText)findViewById(R.id.ed_poa_house_no);
        ed_POA_flat=(EditText)findViewById(R.id.ed_POA_flat);
        ed_POA_building=(EditText)findViewById(R.id.ed_POA_building);
        ed_street_road=(EditText)findViewById(R.id.ed_street_road);
        ed_city_town=(EditText)findViewById(R.id.ed_city_town);
        ed_pin_code=(EditText)findViewById(R.id.ed_pin_code);
        btnproceed=(Button)findViewById(R.id.btn_procceed);
    }
    private void saveInputDatainPreference() {
        // Only the first five characters of the selected label are stored, so every POA label must
        // be at least five characters long.
        PrefUtil.putString("poa_type",spinner_POA.getSelectedItem().toString().substring(0,5));
        PrefUtil.putString("poa_detail",ed_POA_detail.getText().toString());
        PrefUtil.putString("poa_house",ed_poa_house_no.getText().toString());
        // The flat field is saved under the poa_floor_no key.
        PrefUtil.putString("poa_floor_no",ed_POA_flat.getText().toString());
        PrefUtil.putString("poa_building",ed_POA_building.getText().toString());
        PrefUtil.putString("poa_street",ed_street_road.getText().toString());
        PrefUtil.putString("poa_city",ed_city_town.getText().toString());
        PrefUtil.putString("poa_pin",ed_pin_code.getText().toString());
    }

    /**
     * Checks fields in a fixed order (detail, house number, street, city, pin) and reports only
     * the first failure, returning true only when all pass.
     */
    private boolean isValidateInputs() {
        boolean result= false;
        if (ed_POA_detail.getText().toString().trim().length()<=0){
            ed_POA_detail.setError("POA Detail is missing");
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this);
            sweetAlertDialog.setTitleText("POA Detail is missing");sweetAlertDialog.show();
        }
        else if (ed_poa_house_no.getText().toString().trim().length()<=0){
            ed_poa_house_no.setError("House number missing");
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this);
            sweetAlertDialog.setTitleText("House number missing").show();
        }
        else if (ed_street_road.getText().toString().trim().length()<=0){
            ed_street_road.setError("Street name/Landmark missing");
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this);
            sweetAlertDialog.setTitleText(" Street name/Landmark missing").show();
        }
        else if (ed_city_town.getText().toString().trim().length()<=0){
            ed_city_town.setError(" City Name Required");
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this);
            sweetAlertDialog.setTitleText(" City Name Required").show();
        }
        else if (ed_pin_code.getText().toString().trim().length()<6){
            ed_pin_code.setError("Pin Code Missing/Invalid");
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this);
            sweetAlertDialog.setTitleText("Pin Code Missing/Invalid").show();
        }
        else
            result=true;
        return result;
    }
    @Override
    protected void onPause()
    {
        super.onPause();
        // Sets the exit animation, the reverse of the one set in onCreate.
        overridePendingTransition(R.anim.activity_open_scale,R.anim.activity_close_translate);
    }
}
