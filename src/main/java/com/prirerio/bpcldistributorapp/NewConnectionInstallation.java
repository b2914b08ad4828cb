package com.prirerio.bpcldistributorapp;

import com.prirerio.bpcldistributorapp.Fragments.MIFragment;

/**
 * The installation of a new connection ("serviceObject"): pages the safety posters of
 * R.array.array_ns_safety_poster that the mechanic explains to the consumer, with MIFragment in its
 * "Previous" mode, and hands the answers back to ServiceDetail as "QuesMap" like the mandatory
 * inspection does.
 */
public class NewConnectionInstallation extends MendatoryInspectionPager {

    @Override
    protected int pagesArray() {
        // The safety posters take the place of the inspection questions.
        return R.array.array_ns_safety_poster;
    }

    /** A poster, marked "Explained", or left for the one before it. */
    @Override
    protected MIFragment newPage(int position) {
        // Each poster is recorded as "Explained" under its ques_ key, and the second button only
        // goes back.
        return MIFragment.newInstance(position, "Explained", PREVIOUS, "", R.drawable.ic_safety_poster);
    }
}
