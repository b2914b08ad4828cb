/*
 * Collects the applicant's personal details (salutation, names, date of birth, parent and spouse
 * names, mobile number and email), checks them, stores them through PrefUtil and opens
 * NewCoonectionFour. initView binds the views and takes today's date, from which it derives the
 * earliest and latest birth dates allowed. Tapping the date-of-birth field opens a
 * DatePickerDialog held between 100 and 18 years before today. The picked date is written into
 * that field as day/month/year text, and that text is what gets validated and saved.
 */
package com.prirerio.bpcldistributorapp.DistributorModule;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.prirerio.bpcldistributorapp.R;
import com.prirerio.bpcldistributorapp.Utility.PrefUtil;
import com.prirerio.bpcldistributorapp.Utility.Util;
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.Calendar;

public class NewConnectionThird extends AppCompatActivity{
    private Button btnproceed;
    private EditText ed_f_name;
    private EditText ed_m_name;
    private EditText ed_l_name;
    private EditText ed_father_name;
    private EditText ed_spouse_name;
    private EditText editText_mother_name;
    private EditText ed_mobile_no;
    private EditText ed_email_id;
    private TextView ed_dob;
    private Spinner spinner_gendar;
    /**
     * Today's date, read once in initView; it is the picker's starting date each time it opens.
     */
    private int month,day,year;

    /**
     * Copies of today with only the year moved back, 100 years for minCal and 18 for maxCal; if
     * the current year is Y, births from the same day in Y-100 through the same day in Y-18 can be
     * picked.
     */
    Calendar minCal,maxCal;
    int minyear;
    private Calendar cal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_connection_third);
        initView();
        btnproceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving and navigation happen only after every check passes.
                if (isValidateInputs()){
                    saveInputDatainPreference();
                    startActivity(new Intent(NewConnectionThird.this, NewCoonectionFour.class));
                }
            }
        });

        ed_dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateDialog();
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

    private void saveInputDatainPreference() {
        // Stores the salutation spinner's displayed label as it appears.
        PrefUtil.putString("salutationTitle",spinner_gendar.getSelectedItem().toString());
        PrefUtil.putString("first_name",ed_f_name.getText().toString());
        PrefUtil.putString("middle_name",ed_m_name.getText().toString());
        PrefUtil.putString("last_name",ed_l_name.getText().toString());
        // Saves the picker's text, which has no zero padding: day 5 with month index 2 is stored
        // as "5/3/" followed by the year.
        PrefUtil.putString("dob",ed_dob.getText().toString());
        PrefUtil.putString("father_name",ed_father_name.getText().toString());
        PrefUtil.putString("mother_name",editText_mother_name.getText().toString());
        PrefUtil.putString("spouse_name",ed_spouse_name.getText().toString());
        PrefUtil.putString("poa_mobile",ed_mobile_no.getText().toString());
        PrefUtil.putString("poa_email",ed_email_id.getText().toString());

    }

    /**
     * Checks fields in a fixed order and reports only the first failure, by field error and
     * dialog, returning true only when all pass.
     */
    private boolean isValidateInputs() {
        boolean result = false;
        if (ed_f_name.getText().toString().trim().length() <= 0) {
            ed_f_name.setError("First name missing");
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this);
            sweetAlertDialog.setTitleText("First name missing");
            sweetAlertDialog.show();
        } else if (ed_l_name.getText().toString().trim().length() <= 0) {
            ed_l_name.setError("Last name missing");
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this);
            sweetAlertDialog.setTitleText("Last name missing").show();
        } else if (ed_mobile_no.getText().toString().trim().length() <= 0) {
            ed_mobile_no.setError("Mobile Number is mandatory");
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this);
            sweetAlertDialog.setTitleText("Mobile Number is mandatory");
            sweetAlertDialog.show();
        } else if (ed_mobile_no.getText().toString().trim().length() < 10) {
            ed_mobile_no.setError("Mobile Number is invalid");
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this);
            sweetAlertDialog.setTitleText("Mobile Number is invalid").show();
        } else if (ed_email_id.getText().toString().trim().length() <= 0) {
            ed_email_id.setError("Email can not be empty");
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this);
            sweetAlertDialog.setTitleText("Please input valid email address").show();
        } else if (!Util.isEmailValid(ed_email_id.getText().toString())) {
            ed_email_id.setError("Invalid email address");
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this);
            sweetAlertDialog.setTitleText("Please input valid email address").show();
        } else if (ed_dob.getText().toString().trim().length() <= 0) {
            ed_dob.setError("Date of Bitrh is mandatory");
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this);
            sweetAlertDialog.setTitleText("Date of Bitrh is mandatory").show();
        } else if (editText_mother_name.getText().toString().trim().length() <= 0) {
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this);
            sweetAlertDialog.setTitleText("Mother's name missing").show();
        } else if (ed_father_name.getText().toString().trim().length() <= 0 && ed_spouse_name.getText().toString().trim().length() <= 0) {
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this);
            sweetAlertDialog.setContentText("Either Father name or Spouse name missing").show();
        } else
            result = true;
        return result;
    }

    private void initView() {
        spinner_gendar=(Spinner)findViewById(R.id.spinner_gendar);
        ed_f_name=(EditText)findViewById(R.id.ed_f_name);
        ed_m_name=(EditText)findViewById(R.id.ed_m_name);
        ed_l_name=(EditText)findViewById(R.id.ed_l_name);
        ed_dob=(TextView)findViewById(R.id.ed_dob);
        ed_father_name=(EditText)findViewById(R.id.ed_father_name);
        ed_spouse_name=(EditText)findViewById(R.id.ed_spouse_name);
        editText_mother_name=(EditText)findViewById(R.id.editText_mother_name);
        ed_mobile_no=(EditText)findViewById(R.id.ed_mobile_no);
        ed_email_id=(EditText)findViewById(R.id.ed_email_id);
        btnproceed=(Button) findViewById(R.id.btn_procceed);
        cal = Calendar.getInstance();
        day = cal.get(Calendar.DAY_OF_MONTH);
        month = cal.get(Calendar.MONTH);
        year = cal.get(Calendar.YEAR);
        minCal = Calendar.getInstance();
        // Changes only the YEAR field, so day and month stay as today's; maxCal below is set the
        // same way.
        minCal.set(Calendar.YEAR, year-100);
        maxCal= Calendar.getInstance();
        maxCal.set(Calendar.YEAR, year-18);
    }
    @Override
    protected void onPause()
    {
        super.onPause();
        overridePendingTransition(R.anim.activity_open_scale,R.anim.activity_close_translate);
    }
    /**
     * Opens the picker on the date stored in the year, month and day fields. The listener's year
     * parameter hides the field of the same name and the fields are never updated, so reopening
     * always starts from the same date.
     */
    public void DateDialog() {

        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // monthOfYear is zero-based
                ed_dob.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
            }
        };
        DatePickerDialog dpDialog = new DatePickerDialog(this, listener, year, month, day);
        // The bounds are given in epoch milliseconds, so the picker refuses dates outside the
        // 100-to-18-year window.
        dpDialog.getDatePicker().setMinDate(minCal.getTimeInMillis());
        dpDialog.getDatePicker().setMaxDate(maxCal.getTimeInMillis());
        dpDialog.show();
    }
}
