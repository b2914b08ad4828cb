package com.prirerio.bpcldistributorapp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirerio.bpcldistributorapp.Fragments.MIFragment;
import com.prirerio.bpcldistributorapp.model.ServiceModel;

import java.util.LinkedHashMap;

/**
 * The mandatory inspection of a service ("serviceObject"): pages the questions of
 * R.array.mi_question_array, one MIFragment each. Every answer moves on to the next question; the
 * answer to the last one hands all of them back to ServiceDetail as "QuesMap" (ques_1 = first
 * answer, ...), which sends them to the server as they are.
 */
public class MendatoryInspectionPager extends AppCompatActivity implements MIFragment.OnFragmentInteractionListener {

    /** The label of MIFragment's button that goes back a page instead of answering. */
    static final String PREVIOUS = "Previous";

    ViewPager pager;
    /**
     * A LinkedHashMap keeps the answers in question order. Answering a page again replaces its
     * value but keeps its first place.
     */
    private final LinkedHashMap<String, String> QuesMap = new LinkedHashMap<>();
    private String[] pages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mendatory_inspection_pager);
        ImageView img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ServiceModel serviceModel = (ServiceModel) getIntent().getSerializableExtra("serviceObject");
        // Without the extra, the title keeps its layout text.
        if (serviceModel != null) {
            ((TextView) findViewById(R.id.title)).setText(serviceModel.getConsumerName());
        }

        // The page count comes from this array. Subclasses change it through pagesArray(), which
        // must be ready before the adapter asks for getCount.
        pages = getResources().getStringArray(pagesArray());
        pager = (ViewPager) findViewById(R.id.pager);
        // The state adapter drops fragments that are off screen and keeps their saved state.
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return newPage(position);
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
    }

    /** The texts of the pages. */
    protected int pagesArray() {
        return R.array.mi_question_array;
    }

    /** A question answered "Yes" or "No". */
    protected MIFragment newPage(int position) {
        return MIFragment.newInstance(position, "Yes", "No", "", R.drawable.ic_mi_question);
    }

    @Override
    public void onFragmnetButtonClicked(String menuName, int positon) {
        // "Previous" records nothing. On the first page, ViewPager clamps -1 to 0, so the pager
        // stays there.
        if (menuName.equals(PREVIOUS)) {
            pager.setCurrentItem(positon - 1);
            return;
        }
        // The key is 1-based and the value is the button label. For example, "Yes" on position 0
        // becomes ques_1 = "Yes".
        QuesMap.put("ques_" + (positon + 1), menuName);
        // With 5 pages, an answer on position 4 (5 < 5 is false) ends the inspection and returns
        // the map.
        if (positon + 1 < pages.length) {
            pager.setCurrentItem(positon + 1);
        } else {
            Intent result = new Intent();
            result.putExtra("QuesMap", QuesMap);
            setResult(RESULT_OK, result);
            finish();
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }
}
