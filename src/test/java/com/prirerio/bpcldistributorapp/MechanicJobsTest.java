/*
 * Robolectric tests of the mechanic's screens. Each logs in through home, which also waits until
 * price details are stored. Tests change rows of the backend's services and price_detail tables
 * through service and row, then check counters, the screens reached with next, and the last
 * request the backend recorded. The service tests pass through one chain: a dashboard tile opens
 * ActivityServiceList, a name search leaves one row for tapRow, and ServiceDetail prices the job
 * and gates completion. ServicePaymentActivity then sends the request whose act names the service
 * kind. Helpers fake the camera result, pass finished screens' results back and press the current
 * pager page's buttons.
 */
package com.prirerio.bpcldistributorapp;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.prirerio.bpcldistributorapp.Ezytap.MposPaymentForService;
import com.prirerio.bpcldistributorapp.Services.MechanicalServiceSyncService;
import com.prirerio.bpcldistributorapp.model.PendingServiceModel;
import com.prirerio.bpcldistributorapp.model.PriceDetail;
import com.prirerio.bpcldistributorapp.model.ServiceModel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The mechanic's screens from the launcher, against the backend stand-in: the home screen and its
 * services, their detail, completion, mPOS payment and queued upload, the safety video and the
 * price board.
 */
@RunWith(RobolectricTestRunner.class)
public class MechanicJobsTest extends AppTestBase {

    @Test
    public void homeCountsTheServicesRefreshesOpensItsScreensAndLogsOut() throws Exception {
        MechanicDashBoard home = home();
        assertTrue(texts(home.getWindow().getDecorView()).toString().contains("Suresh Patil"));
        // The four counters right after login reflect the pending services in the backend's
        // starting data: 2, 2, 2 and 4.
        assertEquals("2", text(home, R.id.tv_counterPendinges));
        assertEquals("2", text(home, R.id.tv_counterPendingMI));
        assertEquals("2", text(home, R.id.tv_counterPendingNS));
        assertEquals("4", text(home, R.id.tv_counterPendingOS));
        // Logging in leaves an alarm scheduled with the AlarmManager.
        assertTrue(Shadows.shadowOf(context().getSystemService(AlarmManager.class)).getNextScheduledAlarm() != null);

        // Three services are completed and one price removed in the backend before the refresh, so
        // the counts below can only come from a new reply.
        service("SO-7001").put("status", "completed");
        service("SO-7002").put("status", "completed");
        service("SO-7010").put("status", "completed");
        row("price_detail", "dist_code", "D1001").remove("burner_4");
        request(() -> home.findViewById(R.id.img_refresh).performClick());
        // After the refresh the first counter falls from 2 to 0 and the last from 4 to 3, and the
        // local service table holds 7 rows.
        assertEquals("0", text(home, R.id.tv_counterPendinges));
        assertEquals("2", text(home, R.id.tv_counterPendingMI));
        assertEquals("3", text(home, R.id.tv_counterPendingOS));
        assertEquals(7, ServiceModel.count(ServiceModel.class));
        // a reply without a full price list keeps the stored prices
        home.findViewById(R.id.icon_mi).performClick();
        // The list gets the prices as the serializable extra priceObject; burner 4 keeps its
        // stored 300 though the reply lacked it.
        PriceDetail prices = (PriceDetail) next(home, ActivityServiceList.class).getIntent().getSerializableExtra("priceObject");
        assertEquals("300", prices.getBurner4());

        // once nothing is assigned, the tiles open no list of earlier jobs
        for (int order = 7003; order <= 7009; order++) {
            // Completing orders 7003 through 7009 as well leaves the mechanic with no service
            // assigned.
            service("SO-" + order).put("status", "completed");
        }
        request(() -> home.findViewById(R.id.img_refresh).performClick());
        assertEquals("0", text(home, R.id.tv_counterPendingMI));
        home.findViewById(R.id.icon_mi).performClick();
        // No activity is started by the tile once its counter is 0.
        assertNull(Shadows.shadowOf(home).getNextStartedActivity());

        home.findViewById(R.id.icon_mi1).performClick();
        DormantCustomersDeliveryMan survey = next(home, DormantCustomersDeliveryMan.class);
        // The survey tile marks its screen with fromIntent set to mechanic.
        assertEquals("mechanic", survey.getIntent().getStringExtra("fromIntent"));
        ((EditText) survey.findViewById(R.id.ed_consumer_no)).setText("1400301");
        request(() -> ((EditText) survey.findViewById(R.id.ed_consumer_no)).onEditorAction(EditorInfo.IME_ACTION_DONE));
        request(() -> survey.findViewById(R.id.btn_submit_request).performClick());
        clickInDialog("OK");
        // After OK the survey goes back to the mechanic's dashboard.
        assertEquals(MechanicDashBoard.class.getName(), Shadows.shadowOf(survey).getNextStartedActivity().getComponent().getClassName());
        drawer(home, R.id.nav_GenarateService);
        next(home, GenerateServiceRequest.class);
        drawer(home, R.id.nav_log_out);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(LoginActivity.class.getName(), Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFirstReplyWithoutPricesOpensNoServiceToPrice() throws Exception {
        // Prices are removed before the first login, so unlike the refresh case no stored prices
        // exist.
        row("price_detail", "dist_code", "D1001").remove("burner_4");
        MechanicDashBoard home = (MechanicDashBoard) logIn("9800000009", "1234");
        // home is not used because it waits for stored prices; this waits for services instead.
        waitFor(() -> ServiceModel.count(ServiceModel.class) > 0);
        home.findViewById(R.id.icon_es).performClick();
        assertNull(Shadows.shadowOf(home).getNextStartedActivity());
        // The tile opens nothing and shows the local-data error toast.
        assertEquals(home.getString(R.string.error_load_local_data), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theServiceListIsSearchedByName() throws Exception {
        MechanicDashBoard home = home();
        home.findViewById(R.id.icon_os).performClick();
        ActivityServiceList list = next(home, ActivityServiceList.class);
        RecyclerView rows = list.findViewById(R.id.rc_service);
        assertEquals(4, rows.getAdapter().getItemCount());
        ((TextView) list.findViewById(R.id.search_et)).setText("LATA");
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        tapRow(rows);
        ServiceDetail detail = next(list, ServiceDetail.class);
        assertEquals("Regulator Replacement", text(detail, R.id.tv_serviceType));
        assertEquals("Lata Gaikwad", text(detail, R.id.ser_det_consumer_name));
    }

    @Test
    public void theDetailShowsPricesCallsAndCancelsOnlyWithAReason() throws Exception {
        ServiceDetail detail = detail(home(), R.id.icon_os, "Lata");
        // The regulator price drops from 400.0 to 170.0 once defective is chosen.
        assertEquals("400.0", text(detail, R.id.tv_ser_det_price_regulator));
        ((RadioButton) detail.findViewById(R.id.radio_defective)).performClick();
        assertEquals("170.0", text(detail, R.id.tv_ser_det_price_regulator));

        detail.findViewById(R.id.img_call_to_consumer).performClick();
        // The call asks for confirmation first; btn_yes starts ACTION_CALL with a tel: URI of the
        // consumer's number.
        dialog().findViewById(R.id.btn_yes).performClick();
        Intent call = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9822000008", call.getDataString());

        detail.findViewById(R.id.btn_cancle_inpection).performClick();
        TextView reason = dialog().findViewById(R.id.ti_description_additional);
        // A padded two-letter reason is refused with an error on the field, and the unchanged
        // answered count shows nothing was sent.
        reason.setText(" no ");
        int answered = backend.answered;
        dialog().findViewById(R.id.btn_submit).performClick();
        assertTrue(reason.getError() != null);
        assertEquals(answered, backend.answered);

        reason.setText("Consumer not at home");
        // A proper reason cancels the order in the backend, keeps the reason as cancel_comment and
        // deletes the local ServiceModel row.
        request(() -> dialog().findViewById(R.id.btn_submit).performClick());
        assertEquals("cancelled", service("SO-7008").getString("status"));
        assertEquals("Consumer not at home", service("SO-7008").getString("cancel_comment"));
        assertTrue(dialogText().contains("Service SO-7008 cancelled"));
        assertEquals(0, ServiceModel.find(ServiceModel.class, "SERVICE_ORDER_NO=?", "SO-7008").size());
    }

    @Test
    public void anEmergencyServiceIsCompletedWithoutAPhoto() throws Exception {
        ServiceDetail detail = detail(home(), R.id.icon_es, "Anil");
        detail.findViewById(R.id.btn_make_delivery).performClick();
        ServicePaymentActivity pay = next(detail, ServicePaymentActivity.class);
        // Emergency services hide the image row, so payment proceeds without a photo.
        assertEquals(View.GONE, pay.findViewById(R.id.ll_image).getVisibility());
        request(() -> pay.findViewById(R.id.btn_proceedtoPay).performClick());

        JSONObject sent = lastRequest("bpcl_ESServicesCompletion");
        // Untouched, the payment mode is sent as "1", the image as an empty string and the
        // signature as a non-empty value.
        assertEquals("1", sent.getString("payment_mode"));
        assertEquals("", sent.getString("service_image_one"));
        assertFalse(sent.getString("consumer_sign").isEmpty());
        assertEquals("completed", service("SO-7001").getString("status"));
        assertTrue(dialogText().contains("Service SO-7001 completed"));
        clickInDialog("OK");
        assertEquals(MechanicDashBoard.class.getName(), Shadows.shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aMandatoryInspectionIsCompletedWithIts22Answers() throws Exception {
        ServiceDetail detail = detail(home(), R.id.icon_mi, "Rahul");
        // The detail shows the price that follows from the burner count, prefixed with Rs.
        assertEquals("Rs: 150.0", text(detail, R.id.tv_ser_det_price_according_burner));
        detail.findViewById(R.id.btn_make_delivery).performClick();
        // Completion is refused, and nothing is started, until the inspection is done.
        assertTrue(dialogText().contains(detail.getString(R.string.error_msg_mandatory_inspection_uncomplete)));
        assertNull(Shadows.shadowOf(detail).getNextStartedActivity());

        detail.findViewById(R.id.btn_mendatory_Ins_status).performClick();
        MendatoryInspectionPager pager = next(detail, MendatoryInspectionPager.class);
        for (int i = 0; i < 22; i++) {
            // Pages where i % 3 is 0 (i = 0, 3, ..., 21) get mi_button2 and are sent as "No"; the
            // rest get mi_button1 and are sent as "Yes", so ques_1 and ques_22 are "No" and ques_2
            // is "Yes".
            page(pager, i % 3 == 0 ? R.id.mi_button2 : R.id.mi_button1);
        }
        returnResult(detail, pager);
        assertEquals(detail.getString(R.string.completed), text(detail, R.id.tv_mendatory_Ins_status));

        detail.findViewById(R.id.btn_make_delivery).performClick();
        ServicePaymentActivity pay = next(detail, ServicePaymentActivity.class);
        assertEquals("150.0", text(pay, R.id.tv_total_price));
        pay.findViewById(R.id.btn_proceedtoPay).performClick();
        // Unlike the emergency case, this kind needs a photo before it is sent.
        assertTrue(dialogText().contains("Image missing"));
        takePhoto(pay);
        request(() -> pay.findViewById(R.id.btn_proceedtoPay).performClick());

        JSONObject sent = lastRequest("bpcl_MIServicesCompletion");
        // The single-burner price of 150.0 goes with burner_type "1".
        assertEquals("1", sent.getString("burner_type"));
        assertEquals("No", sent.getString("ques_1"));
        assertEquals("Yes", sent.getString("ques_2"));
        assertEquals("No", sent.getString("ques_22"));
        assertFalse(sent.getString("service_image_one").isEmpty());
        assertEquals("completed", service("SO-7003").getString("status"));
    }

    @Test
    public void aNewConnectionIsCompletedWithTheInstallationAnswers() throws Exception {
        ServiceDetail detail = detail(home(), R.id.icon_ns_install, "Vijay");
        detail.findViewById(R.id.btn_make_delivery).performClick();
        assertTrue(dialogText().contains(detail.getString(R.string.err_ns_incomplete_msg)));

        detail.findViewById(R.id.btn_start_ns_installation_service).performClick();
        NewConnectionInstallation posters = next(detail, NewConnectionInstallation.class);
        page(posters, R.id.mi_button1);
        page(posters, R.id.mi_button2);
        // After a press of each button the pager is back on page 0, so the six presses that follow
        // answer every question from the first.
        assertEquals(0, ((ViewPager) posters.findViewById(R.id.pager)).getCurrentItem());
        for (int i = 0; i < 6; i++) {
            page(posters, R.id.mi_button1);
        }
        returnResult(detail, posters);
        assertEquals(detail.getString(R.string.completed), text(detail, R.id.tv_nc_service_status));

        detail.findViewById(R.id.btn_make_delivery).performClick();
        ServicePaymentActivity pay = next(detail, ServicePaymentActivity.class);
        takePhoto(pay);
        request(() -> pay.findViewById(R.id.btn_proceedtoPay).performClick());
        JSONObject sent = lastRequest("bpcl_NCServicesCompletion");
        for (int i = 1; i <= 6; i++) {
            // Each of the six questions answered with mi_button1 is sent as "Explained".
            assertEquals("Explained", sent.getString("ques_" + i));
        }
        assertEquals("completed", service("SO-7005").getString("status"));
    }

    @Test
    public void aTubeReplacementSendsTheChosenLengthAndItsPrice() throws Exception {
        ServiceDetail detail = detail(home(), R.id.icon_os, "Prakash");
        // The tube price moves from 190 to 230 when the 1.5 length is chosen.
        assertEquals("190", text(detail, R.id.tv_ser_det_price_stube));
        ((RadioButton) detail.findViewById(R.id.radio_tube_1_5)).performClick();
        assertEquals("230", text(detail, R.id.tv_ser_det_price_stube));
        ((EditText) detail.findViewById(R.id.ed_additional_charge)).setText("20");
        detail.findViewById(R.id.btn_make_delivery).performClick();
        ServicePaymentActivity pay = next(detail, ServicePaymentActivity.class);
        // The total of 250.0 is the tube's 230 plus the additional charge of 20.
        assertEquals("250.0", text(pay, R.id.tv_total_price));
        takePhoto(pay);
        ((RadioButton) pay.findViewById(R.id.rb_wallet)).setChecked(true);
        request(() -> pay.findViewById(R.id.btn_proceedtoPay).performClick());

        JSONObject sent = lastRequest("bpcl_STRServicesCompletion");
        assertEquals("1.5", sent.getString("surakhsha_tube"));
        // The tube price and the extra charge are sent as separate fields, and the wallet choice
        // is sent as payment mode "2".
        assertEquals("230", sent.getString("total_paid_price"));
        assertEquals("20", sent.getString("extra_charge"));
        assertEquals("2", sent.getString("payment_mode"));
        assertEquals("completed", service("SO-7007").getString("status"));
    }

    @Test
    public void aRegulatorReplacementSendsTheRegulatorType() throws Exception {
        ServiceDetail detail = detail(home(), R.id.icon_os, "Lata");
        ((RadioButton) detail.findViewById(R.id.radio_defective)).performClick();
        detail.findViewById(R.id.btn_make_delivery).performClick();
        ServicePaymentActivity pay = next(detail, ServicePaymentActivity.class);
        // The payment screen carries over the defective regulator's 170.0.
        assertEquals("170.0", text(pay, R.id.tv_total_price));
        takePhoto(pay);
        request(() -> pay.findViewById(R.id.btn_proceedtoPay).performClick());

        JSONObject sent = lastRequest("bpcl_RRServicesCompletion");
        assertEquals("Defective", sent.getString("regulator_type"));
        assertEquals("170.0", sent.getString("total_paid_price"));
        assertEquals("completed", service("SO-7008").getString("status"));
    }

    @Test
    public void aCompletionMadeOfflineIsQueuedAndUploadedLater() throws Exception {
        ServiceDetail detail = detail(home(), R.id.icon_es, "Meena");
        detail.findViewById(R.id.btn_make_delivery).performClick();
        ServicePaymentActivity pay = next(detail, ServicePaymentActivity.class);
        ConnectivityManager connectivity = context().getSystemService(ConnectivityManager.class);
        // No active network from here on, so the payment below is queued instead of sent.
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
        int answered = backend.answered;
        pay.findViewById(R.id.btn_proceedtoPay).performClick();
        // No new backend answer, one queued row, and the order gone from the local service table.
        assertEquals(answered, backend.answered);
        assertEquals(1, PendingServiceModel.count(PendingServiceModel.class));
        assertEquals(0, ServiceModel.find(ServiceModel.class, "SERVICE_ORDER_NO=?", "SO-7002").size());
        clickInDialog("OK");

        // With a network back, opening the dashboard from the payment screen makes the app start
        // the sync service.
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        request(() -> next(pay, MechanicDashBoard.class));
        Intent sync = Shadows.shadowOf((android.app.Application) context()).getNextStartedService();
        assertEquals(MechanicalServiceSyncService.class.getName(), sync.getComponent().getClassName());
        // The sync intent is run as an IntentService; the wait ends when the queue is empty.
        Robolectric.buildIntentService(MechanicalServiceSyncService.class, sync).create().startCommand(0, 1);
        waitFor(() -> PendingServiceModel.count(PendingServiceModel.class) == 0);
        assertEquals("completed", service("SO-7002").getString("status"));
        assertEquals("bpcl_ESServicesCompletion", lastRequest("bpcl_ESServicesCompletion").getString("act"));
    }

    @Test
    public void anUnpaidMposAnswerLeavesTheServiceUnpaid() throws Exception {
        ServiceDetail detail = detail(home(), R.id.icon_os, "Nitin");
        detail.findViewById(R.id.btn_make_delivery).performClick();
        ServicePaymentActivity pay = next(detail, ServicePaymentActivity.class);
        takePhoto(pay);
        ((RadioButton) pay.findViewById(R.id.rb_mpos)).setChecked(true);
        MposPaymentForService mpos = next(pay, MposPaymentForService.class);
        assertEquals("150.0", text(mpos, R.id.mpos_price));
        mpos.findViewById(R.id.btnInitialize).performClick();
        idle();
        Button prepare = mpos.findViewById(R.id.btnPrepare);
        prepare.performClick();
        idle();
        // Prepare disables itself and turns its text white.
        assertFalse(prepare.isEnabled());
        assertEquals(mpos.getResources().getColor(R.color.white), prepare.getCurrentTextColor());
        mpos.findViewById(R.id.btnSale).performClick();
        idle();
        // A sale without a card payment leaves the screen open; back then finishes it with a
        // result the payment screen shows as FAILURE.
        assertFalse(mpos.isFinishing());
        mpos.onBackPressed();
        returnResult(pay, mpos);
        assertEquals("FAILURE", text(pay, R.id.tv_transaction_status));

        request(() -> pay.findViewById(R.id.btn_proceedtoPay).performClick());
        // The unpaid mPOS result blocks completion, and the backend keeps the order pending.
        assertTrue(dialogText().contains("The mPOS payment is not completed"));
        assertEquals("pending", service("SO-7009").getString("status"));
    }

    @Test
    public void theSafetyClipPlaysItsRawVideo() throws Exception {
        MechanicDashBoard home = home();
        drawer(home, R.id.nav_safety_clip);
        SafetyClip clip = next(home, SafetyClip.class);
        // Resource names take the form package:type/name, so the part after the colon is compared.
        assertEquals("raw/safety_clip", clip.getResources().getResourceName(2131623939).split(":")[1]);
        try (InputStream video = clip.getResources().openRawResource(2131623939)) {
            // A full read of eight bytes shows the raw resource holds data.
            assertTrue(video.read(new byte[8]) == 8);
        }
    }

    @Test
    public void thePriceBoardShowsTheStoredPrices() throws Exception {
        MechanicDashBoard home = home();
        drawer(home, R.id.nav_home_btn);
        PriceBoard board = next(home, PriceBoard.class);
        // The board shows the prices stored from the backend reply for each kind of part.
        assertEquals("150", text(board, R.id.tv_price_burner_1));
        assertEquals("300", text(board, R.id.tv_price_burner_4));
        assertEquals("230", text(board, R.id.tv_price_tube_1_5));
        assertEquals("350", text(board, R.id.tv_price_regulator_damage));
    }

    // ---- helpers ----

    private MechanicDashBoard home() throws Exception {
        Activity home = logIn("9800000009", "1234");
        // The wait on stored prices means every test using this helper starts with prices present.
        waitFor(() -> PriceDetail.count(PriceDetail.class) > 0);
        return (MechanicDashBoard) home;
    }

    /** The detail of the service whose consumer's name holds the text, from the tile's list. */
    private ServiceDetail detail(MechanicDashBoard home, int tile, String name) throws Exception {
        home.findViewById(tile).performClick();
        ActivityServiceList list = next(home, ActivityServiceList.class);
        RecyclerView rows = list.findViewById(R.id.rc_service);
        ((TextView) list.findViewById(R.id.search_et)).setText(name);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        tapRow(rows);
        ServiceDetail detail = next(list, ServiceDetail.class);
        // idle after next lets the detail finish work posted during its creation.
        idle();
        return detail;
    }

    private static void tapRow(RecyclerView rows) {
        // The list is measured and laid out so it creates row views to touch.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        long t = SystemClock.uptimeMillis();
        // A down and an up at (10, 10), 50 ms apart, make a tap on the first row, which after the
        // search is the only one.
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** Presses a button of the page that the pager shows. */
    private static void page(MendatoryInspectionPager pager, int button) {
        // ViewPager keeps neighbouring pages alive too, so the fragment is picked by its position
        // argument matching the current item.
        int current = ((ViewPager) pager.findViewById(R.id.pager)).getCurrentItem();
        // Passing a NewConnectionInstallation here compiles only because it is a
        // MendatoryInspectionPager.
        idle();
        for (Fragment fragment : pager.getSupportFragmentManager().getFragments()) {
            if (fragment != null && fragment.getView() != null && fragment.getArguments().getInt("position") == current) {
                fragment.getView().findViewById(button).performClick();
                idle();
                return;
            }
        }
        // Fails if no attached fragment has the current page's position.
        fail("no page " + current);
    }

    /** Takes the first service photo with the camera. */
    private static void takePhoto(ServicePaymentActivity pay) {
        pay.findViewById(R.id.serviceImageOne).performClick();
        idle();
        clickInDialog("Camera");
        // The chooser's Camera entry starts an activity, and its result is faked with an 8 by 8
        // bitmap under data, the extra a camera thumbnail comes back in.
        Intent camera = Shadows.shadowOf(pay).getNextStartedActivity();
        Shadows.shadowOf(pay).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        idle();
    }

    /** Hands the result of the started screen, which has finished, to the screen that started it. */
    private static void returnResult(Activity from, Activity started) {
        // The started screen must have finished; its result code and intent are delivered through
        // the shadow, matched by the intent that started it.
        assertTrue(started.isFinishing());
        Shadows.shadowOf(from).receiveResult(started.getIntent(), Shadows.shadowOf(started).getResultCode(),
                Shadows.shadowOf(started).getResultIntent());
        idle();
    }

    private static void drawer(MechanicDashBoard home, int item) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private JSONObject service(String orderNo) throws Exception {
        return row("services", "service_order_no", orderNo);
    }

    private JSONObject lastRequest(String act) throws Exception {
        JSONObject last = backend.requests.get(backend.requests.size() - 1);
        // The act is checked so a test fails if some other request was recorded after the one it
        // expects.
        assertEquals(act, last.getString("act"));
        return last;
    }
}
