/*
 * Reads the stored PriceDetail rows through Sugar ORM and fills ten TextViews from the first row
 * returned. When the table has no rows, a centered toast is shown and the fields stay as the
 * layout defines them. Only one row is ever displayed; any further rows are not read.
 */
package com.prirerio.bpcldistributorapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirerio.bpcldistributorapp.Utility.Util;
import com.prirerio.bpcldistributorapp.model.PriceDetail;

import java.util.Iterator;

/**
 * The price list of the mechanic's services, as the home screen stored it (PriceDetail) from its
 * last fetch.
 */
public class PriceBoard extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_price_board);
        ImageView img_back = (ImageView) findViewById(R.id.img_back);
        // The back arrow is wired before the empty-table return, so it still works when no prices
        // are stored.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Iterator<PriceDetail> prices = PriceDetail.findAll(PriceDetail.class);
        // Checking hasNext before next avoids the NoSuchElementException an empty iterator would
        // throw.
        if (!prices.hasNext()) {
            Util.showCenteredToast(this, getString(R.string.mech_no_price_list));
            // Returning here leaves the screen open, showing only the toast and the layout's
            // defaults.
            return;
        }
        // Only the first row the iterator yields is used.
        PriceDetail pObj = prices.next();
        ((TextView) findViewById(R.id.tv_price_burner_1)).setText(pObj.getBurner1());
        ((TextView) findViewById(R.id.tv_price_burner_2)).setText(pObj.getBurner2());
        ((TextView) findViewById(R.id.tv_price_burner_3)).setText(pObj.getBurner3());
        ((TextView) findViewById(R.id.tv_price_burner_4)).setText(pObj.getBurner4());
        ((TextView) findViewById(R.id.tv_price_visiting_charge)).setText(pObj.getVisitingCharge());
        ((TextView) findViewById(R.id.tv_price_administrative_charges)).setText(pObj.getAdministrativeCharges());
        ((TextView) findViewById(R.id.tv_price_tube_1_2)).setText(pObj.getSurakhshaTube12());
        ((TextView) findViewById(R.id.tv_price_tube_1_5)).setText(pObj.getSurakhshaTube15());
        ((TextView) findViewById(R.id.tv_price_regulator_defective)).setText(pObj.getRegulatorDefective());
        ((TextView) findViewById(R.id.tv_price_regulator_damage)).setText(pObj.getRegulatorDamage());
    }
}
