package com.prirerio.bpcldistributorapp;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DeliveryJobsTest extends AppTestBase {

    @Test
    public void deliveryManReachesHisHomeScreen() throws Exception {
        Activity home = logIn("9800000010", "1010");
        assertTrue(home instanceof DeliveryManDashboard);
        assertTrue(texts(home.getWindow().getDecorView()).toString().contains("Manoj Yadav"));
    }
}
