/*
 * Collects step five of the enrollment and stores it in PrefUtil under the NC_ENROLL_* keys, where
 * later steps can read it; nothing is sent from this screen. Proceed validates, then saves, then
 * starts NewConnectionSixth, so the sixth step already sees the values. This screen is not
 * finished, so back returns to it with its entries kept. Its own transition animations are set on
 * create and again on pause.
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

import com.prirerio.bpcldistributorapp.Constants;
import com.prirerio.bpcldistributorapp.R;
import com.prirerio.bpcldistributorapp.Utility.PrefUtil;
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Fifth step of the new-connection flow: proof-of-identity type and card number, ration card state
 * and number, then opens NewConnectionSixth.
 */
public class NewConnectionFifth extends AppCompatActivity {
    /**
     * These fields are filled by initView, which has to run before the proceed listener can use
     * them.
     */
    private Button btnproceed;
    private Spinner spinner_POI;
    private EditText ed_POI_card_number;
    private Spinner spinner_ration_card_state;
    private EditText ed_ration_card_number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_connection_fifth);
        initView();
        btnproceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving happens only after validation passes, so an invalid entry never
                // overwrites values already stored.
                if (isValidateInputs()){
                    saveInputDatainPreference();
                    startActivity(new Intent(NewConnectionFifth.this, NewConnectionSixth.class));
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

        // Sets the animation of the transition that brings this screen in.
        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
    }

    private void initView() {
        spinner_POI=(Spinner)findViewById(R.id.spinner_POI);
        ed_POI_card_number=(EditText)findViewById(R.id.ed_POI_card_number);
        spinner_ration_card_state=(Spinner)findViewById(R.id.spinner_ration_card_state);
        ed_ration_card_number=(EditText)findViewById(R.id.ed_ration_card_number);
        btnproceed=(Button)findViewById(R.id.btn_procceed);
    }

    private void saveInputDatainPreference() {
        // The spinners' displayed text is stored, not their positions.
        PrefUtil.putString(Constants.NC_ENROLL_POI_TYPE, spinner_POI.getSelectedItem().toString());
        PrefUtil.putString(Constants.NC_ENROLL_POI_CARD_NUMBER, ed_POI_card_number.getText().toString());
        PrefUtil.putString(Constants.NC_ENROLL_POI_RATION_STATE, spinner_ration_card_state.getSelectedItem().toString());
        PrefUtil.putString(Constants.NC_ENROLL_POI_RATION_CARD_NUMBER, ed_ration_card_number.getText().toString());
    }

    /**
     * The ration card number is optional; the card number of the proof of identity is required.
     */
    private boolean isValidateInputs() {
        // Only the POI card number is checked. For example, "   " trims to length 0, so the field
        // shows an error, a dialog opens and false is returned; "A1" passes.
        boolean result= false;
        if (ed_POI_card_number.getText().toString().trim().length()<=0){
            ed_POI_card_number.setError("POI card number is missing");
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this);
            sweetAlertDialog.setTitleText("POI card number is missing").show();
        }
        else
            result=true;
        return result;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Called on every pause, so the transition that takes this screen away, forward or back,
        // uses the scale/translate pair.
        overridePendingTransition(R.anim.activity_open_scale,R.anim.activity_close_translate);
    }
}
