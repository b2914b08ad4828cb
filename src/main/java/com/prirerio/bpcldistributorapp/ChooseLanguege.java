/*
 * Lets the user pick the app language from a radio group and applies it when the save button is
 * tapped. The label of the checked button is mapped to a locale code by getLangVal. That locale
 * becomes the process default and is pushed into the resource configuration. The code is then
 * stored in preferences along with two flags marking that a language was changed and chosen. The
 * activity then opens the dashboard intent that Util builds for the stored user type, and finishes
 * itself.
 */
package com.prirerio.bpcldistributorapp;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.prirerio.bpcldistributorapp.Utility.PrefUtil;
import com.prirerio.bpcldistributorapp.Utility.Util;

import java.util.Locale;

public class ChooseLanguege extends AppCompatActivity {
    RadioGroup rG_lang;
    RadioButton rbLang,rb_hindi,rb_bangali,rb_gujrati,rb_panjabi,rb_oriya,rb_kannada,rb_marathi,rb_telagu
            ,rb_malyalam,rb_tamil,rb_assami,rb_English;
    Button button_lang_save;
    /**
     * Read from the launching intent's isFromSetting extra; false when the extra is absent.
     */
    Boolean isFromSetting=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_languege);

        rG_lang = (RadioGroup) findViewById(R.id.rG_lang);

        isFromSetting=getIntent().getBooleanExtra("isFromSetting",false);
        rb_bangali = (RadioButton) findViewById(R.id.rb_bangali);
        rb_gujrati = (RadioButton) findViewById(R.id.rb_gujrati);
        rb_oriya = (RadioButton) findViewById(R.id.rb_oriya);
        rb_kannada = (RadioButton) findViewById(R.id.rb_kannada);
        rb_malyalam = (RadioButton) findViewById(R.id.rb_malyalam);
        rb_tamil = (RadioButton) findViewById(R.id.rb_tamil);
        rb_panjabi = (RadioButton) findViewById(R.id.rb_panjabi);
        rb_assami = (RadioButton) findViewById(R.id.rb_assami);
        rb_hindi = (RadioButton) findViewById(R.id.rb_lang_HI);
        rb_English = (RadioButton) findViewById(R.id.rb_lang_EN);
        rb_marathi = (RadioButton) findViewById(R.id.rb_marathi);
        rb_telagu = (RadioButton) findViewById(R.id.rb_telagu);
        button_lang_save=(Button)findViewById(R.id.button_lang_save);
        button_lang_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The group reports the id of its checked button, and that id is looked up again
                // to get the button whose text names the language.
                int selectedId = rG_lang.getCheckedRadioButtonId();
                rbLang = (RadioButton) findViewById(selectedId);
                Toast.makeText(ChooseLanguege.this, rbLang.getText(), Toast.LENGTH_SHORT).show();
                Locale locale = new Locale(getLangVal(rbLang.getText().toString()));
                // Setting the default locale and updating the resources' configuration makes
                // strings loaded from resources after this point use the new locale in this
                // process.
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                getResources().updateConfiguration(config,getResources().getDisplayMetrics());

                PrefUtil.putString(Constants.LANGUAGE_PREFERENCE,getLangVal(rbLang.getText().toString()));
                Util.setLangofApp(ChooseLanguege.this,getLangVal(rbLang.getText().toString()));
                // Both flags are set true on every save, whatever language was picked.
                PrefUtil.putBoolean(Constants.IS_LANGUAGUE_CHANGE, true);
                PrefUtil.putBoolean(Constants.IS_LANGUAGE_CHOOSE, true);
                // Calling finish() after starting the dashboard keeps this screen off the back
                // stack.
                startActivity(Util.displayDeshBoard(ChooseLanguege.this,PrefUtil.getString(Constants.USER_TYPE)));
                finish();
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

    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
        // This leaving animation pairs with the opening one set in onCreate.
        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);

    }

    // Maps the selected language label to its locale code and stores it
    private  String getLangVal(String langVal){
        // Starts as pa, so a label that matches no branch below resolves to pa.
        String languageCode="pa";
        // Only the English label is compared case-insensitively, so English or ENGLISH both give
        // en; every other label must match its string exactly.
        if(langVal.toLowerCase().equals("english")){
            languageCode="en";
        }else if(langVal.equals("हिंदी")){
            languageCode="Hi";
        }else if(langVal.equals("मराठी")){
            languageCode="mr";
        }else if(langVal.equals("াশামেসে")){
            languageCode="as";
        }else if(langVal.equals("ਪੁਨਜਾਬਿ")){
            languageCode="pa";
        }else if(langVal.equals("தமிழ்")){
            languageCode="ta";
        }else if(langVal.equals("മലയാളം")){
            languageCode="ml";
        }else if(langVal.equals("ಕನ್ನಡ")){
            languageCode="kn";
        }else if(langVal.equals("\u0b13\u0b21\u0b3f\u0b06")){
            languageCode="or";
        }else if(langVal.equals("ગુજરાતી")){
            languageCode="gu";
        }else if(langVal.equals("বেনগালি")){
            languageCode="bn";
        }else if(langVal.equals("తెలుగు")){
            languageCode="te";
        }
        // The code is written to the language preference each time this runs, so calling it has
        // that side effect as well as returning the code.
        PrefUtil.putString(Constants.LANGUAGE_PREFERENCE,languageCode);
        return languageCode;
    }
}
