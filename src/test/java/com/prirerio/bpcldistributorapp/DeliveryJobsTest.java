/*
 * Drives the delivery man's screens end to end under Robolectric by clicking real views and
 * following the intents they start. Each test starts from the home screen or starts an activity
 * directly with the extras it reads, then checks three places: the views, the records kept on the
 * device (memos, queued deliveries, location fixes, pending service requests), and the backend's
 * recorded requests and state. Clicks that reach the backend are passed to request(...). The main
 * looper is drained with idle() before results are read. The helpers at the end open date pickers
 * and the delivery screen, tick the required checks, and read or rebuild memos.
 */
package com.prirerio.bpcldistributorapp;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.billdesk.sdk.PaymentOptions;
import com.eze.api.EzeAPI;
import com.printer.device.ReceiptPrinter;
import com.prirerio.bpcldistributorapp.Ezytap.MPOSActivity;
import com.prirerio.bpcldistributorapp.Services.PendingDeliveryUpdateService;
import com.prirerio.bpcldistributorapp.Utility.LocationUtils;
import com.prirerio.bpcldistributorapp.Utility.PrefUtil;
import com.prirerio.bpcldistributorapp.model.CashMemoModel;
import com.prirerio.bpcldistributorapp.model.PendingDelivery;
import com.prirerio.bpcldistributorapp.model.PendingServiceGenrateRequest;
import com.prirerio.bpcldistributorapp.model.RealTimeLatLngUser;
import com.prirerio.bpcldistributorapp.scheduler.LocationTrackService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The delivery man's screens against the backend: his home, the day's list, a memo's detail, the
 * deliveries and their payments, the queued uploads and the location tracking.
 */
@RunWith(RobolectricTestRunner.class)
public class DeliveryJobsTest extends DeliveryTestBase {

    /**
     * Each home tile and each drawer item is clicked in turn and checked against the activity it
     * starts. The parallel arrays pair them by index, so each pair of arrays must keep the same
     * length and order.
     */
    @Test
    public void theHomeLeadsToEachScreenAndItsDrawerAsTheMechanicsDoes() throws Exception {
        DeliveryManDashboard home = home();
        // The home window's texts must include the signed-in delivery man's name.
        assertTrue(texts(home.getWindow().getDecorView()).toString().contains("Manoj Yadav"));
        int[] tiles = {R.id.tile_delivery_list, R.id.tile_offline_deliveries, R.id.tile_commercial_refill,
                R.id.tile_safety_risk, R.id.tile_dormant_survey, R.id.tile_daily_summary};
        Class<?>[] screens = {DeliveryListActivity.class, OfflineDeliveries.class, ComercialRefill.class,
                ReportSafetyRisk.class, DormantCustomersDeliveryMan.class, DailySummeryDM.class};
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            // getNextStartedActivity consumes the started intent, so each loop pass reads only the
            // intent its own click produced.
            assertEquals(screens[i].getName(), Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        int[] items = {R.id.nav_notification, R.id.nav_settings, R.id.nav_GenarateService};
        Class<?>[] targets = {NotificationActivity.class, Setting.class, GenerateServiceRequest.class};
        for (int i = 0; i < items.length; i++) {
            home.onNavigationItemSelected(menuItem(home, items[i]));
            assertEquals(targets[i].getName(), Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        // Log out is checked outside the loop because it opens a confirmation dialog rather than a
        // screen.
        home.onNavigationItemSelected(menuItem(home, R.id.nav_log_out));
        assertTrue(dialog() != null);
    }

    /**
     * The list groups the day's five memos by area code, three in the first group and two in the
     * second. The product strip counts refills per product code, and a search narrows both the
     * groups and the counts.
     */
    @Test
    public void theDaysMemosAreListedByAreaSearchedAndKeptForTheDay() throws Exception {
        DeliveryListActivity list = openList(home());
        ExpandableListAdapter adapter = ((ExpandableListView) list.findViewById(R.id.expandableListView)).getExpandableListAdapter();
        assertEquals(2, adapter.getGroupCount());
        assertEquals(3, adapter.getChildrenCount(0));
        assertEquals("Area Code: 101", texts(adapter.getGroupView(0, false, null, null)).get(0));
        assertEquals(2, adapter.getChildrenCount(1));
        // All five memos are also stored on the device, which the reopen further down relies on.
        assertEquals(5, CashMemoModel.count(CashMemoModel.class));
        assertEquals("3", refills(list, "5350"));
        assertEquals("1", refills(list, "5370"));

        ((EditText) list.findViewById(R.id.editTextSearch)).setText("kamble");
        // The filter follows the text as it changes, with no button. One match leaves one group,
        // and the strip recounts from the filtered memos, so product 5350 drops from 3 to 1.
        assertEquals(1, adapter.getGroupCount());
        assertEquals("CM-90002", ((CashMemoModel) adapter.getChild(0, 0)).getCashMemoNo());
        assertEquals("1", refills(list, "5350"));
        ((EditText) list.findViewById(R.id.editTextSearch)).setText("");
        // Clearing the search restores the full counts.
        assertEquals("3", refills(list, "5350"));

        // the same day the list comes from the device
        int before = backend.requests.size();
        // Reopening on the same day reads the stored memos, so the backend's request count must
        // not move.
        list = Robolectric.buildActivity(DeliveryListActivity.class).setup().get();
        assertEquals(5, memos(list).size());
        assertEquals(before, backend.requests.size());
        // The refresh icon forces a fetch, and that request carries no cash_memo_date key.
        request(() -> Robolectric.buildActivity(DeliveryListActivity.class).setup().get().findViewById(R.id.img_refresh).performClick());
        assertFalse(backend.requests.get(backend.requests.size() - 1).has("cash_memo_date"));
    }

    @Test
    public void theDetailPrintsTheMemoAndSchedulesTheDueInspection() throws Exception {
        DeliveryDetailActivity detail = openMemo(openList(home()), "CM-90001");
        String shown = texts(detail.getWindow().getDecorView()).toString();
        // The detail must show the consumer's name, the memo amount and a cylinder figure.
        assertTrue(shown.contains("Ramesh Patil") && shown.contains("903.50") && shown.contains("5/12"));
        assertEquals("1", ((TextView) detail.findViewById(R.id.del_detail_refill_quantity)).getText().toString());

        request(() -> detail.findViewById(R.id.btn_print_cashmemo).performClick());
        List<String> receipt = ReceiptPrinter.get().lastReceipt();
        assertTrue(receipt.toString().contains("CM-90001"));
        // Each receipt line must fit a 32-character printer width, and the line itself is the
        // failure message.
        for (String line : receipt) {
            assertTrue(line, line.length() <= 32);
        }

        // Picks the inspection date three days from now through the schedule entry's date picker.
        Calendar day = pickDate(detail, R.id.tv_hidden_schedule_MI, 3);
        request(() -> {
            detail.findViewById(R.id.BTN_hidden_schedule_MI_dt).performClick();
            // until the server's answer removes it, the memo keeps the date in the form the detail reads
            assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()) + " 00:00:00",
                    localMemo("CM-90001").getLastMandatoryInspectionDate());
        });
        // After the click, the last request must be the service request with service_type 3 and
        // the picked day.
        JSONObject sent = lastRequest();
        assertEquals("bpcl_generateservicerequest", sent.getString("act"));
        assertEquals("3", sent.getString("service_type"));
        // Calendar.MONTH counts from zero, hence the +1: a day in March has MONTH 2 and prints as
        // 03 in the day-month-year string.
        assertEquals(String.format("%02d-%02d-%d", day.get(Calendar.DAY_OF_MONTH), day.get(Calendar.MONTH) + 1,
                day.get(Calendar.YEAR)), sent.getString("scheduled_datetime"));
        // The backend marks the consumer's inspection as scheduled, and the confirmation dialog
        // mentions registration.
        assertEquals("Scheduled", consumer("1200101").getString("last_mandatory_inspection_date"));
        assertTrue(dialogText().contains("registered"));
        // Once the answer arrives, the memo's local row is deleted, unlike the inspection date
        // written while the request was in flight.
        assertTrue(CashMemoModel.find(CashMemoModel.class, "CASH_MEMO_NO=?", "CM-90001").isEmpty());
    }

    /**
     * With a tube change date on record, the detail offers a second schedule entry. The two
     * pickers get different days, 4 and 6 ahead, so the request can be checked to carry the tube
     * change's day and not the inspection's.
     */
    @Test
    public void aTubeChangeDueBesideTheInspectionIsScheduledOnItsOwnDate() throws Exception {
        consumer("1200101").put("last_suraksha_changed_date", "2020-01-10 10:00:00");
        DeliveryDetailActivity detail = openMemo(openList(home()), "CM-90001");
        Calendar tube = pickDate(detail, R.id.tv_hidden_schedule_st_change, 4);
        pickDate(detail, R.id.tv_hidden_schedule_MI, 6);
        request(() -> {
            detail.findViewById(R.id.BTN_hidden_schedule_st_change).performClick();
            assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(tube.getTime()) + " 00:00:00",
                    localMemo("CM-90001").getLastSurakhaChangeDate());
        });
        // Service type 5 is the tube change, and its date uses the same day-month-year order as
        // the inspection request.
        assertEquals("5", lastRequest().getString("service_type"));
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(tube.getTime()), lastRequest().getString("scheduled_datetime"));
    }

    /**
     * A memo for this consumer defaults to cash. Ticking both checks and proceeding confirms
     * through bpcl_confirmDeliveryEDC with payment mode 1.
     */
    @Test
    public void aCashDeliveryIsConfirmedAndLeavesTheList() throws Exception {
        MakeDeliveryActivity make = makeDelivery(openMemo(openList(home()), "CM-90004"));
        assertTrue(((RadioButton) make.findViewById(R.id.rv_cash)).isChecked());
        tickAndProceed(make);
        assertEquals("bpcl_confirmDeliveryEDC", lastRequest().getString("act"));
        assertEquals("1", lastRequest().getString("payment_mode"));
        assertEquals("delivered", memo("CM-90004").getString("status"));
        // Dismissing the success dialog returns to the list, which then holds four memos without
        // the delivered one.
        clickInDialog("OK");
        DeliveryListActivity list = next(make, DeliveryListActivity.class);
        assertEquals(4, memos(list).size());
        assertFalse(memos(list).contains("CM-90004"));
    }

    /**
     * The online option first asks the backend for the payment message, then opens the payment
     * SDK's screen. The static flag set before that screen starts makes it approve, so the
     * delivery is confirmed with mode 3 on both the request and the backend memo.
     */
    @Test
    public void anOnlinePaymentOnBillDeskConfirmsTheDeliveryWithItsMode() throws Exception {
        MakeDeliveryActivity make = makeDelivery(openMemo(openList(home()), "CM-90001"));
        ((RadioButton) make.findViewById(R.id.rb_mpos)).setChecked(true);
        tickAndProceed(make);
        assertEquals("bpcl_GetBillDeskMsg", lastRequest().getString("act"));
        PaymentOptions.approveNextPaymentForTest = true;
        request(() -> next(make, PaymentOptions.class));
        assertEquals("bpcl_confirmDelivery", lastRequest().getString("act"));
        assertEquals("3", lastRequest().getString("payment_mode"));
        assertEquals("3", memo("CM-90001").getString("payment_mode"));
    }

    /**
     * Cancelling on the SDK's screen shows a toast carrying the code 0399 and sends nothing
     * further, so the memo stays pending on the backend.
     */
    @Test
    public void billDesksUnpaidAnswerLeavesTheMemoPending() throws Exception {
        MakeDeliveryActivity make = makeDelivery(openMemo(openList(home()), "CM-90001"));
        ((RadioButton) make.findViewById(R.id.rb_mpos)).setChecked(true);
        tickAndProceed(make);
        // Counted after the payment message request, so any later request would change the count.
        int before = backend.requests.size();
        PaymentOptions pay = next(make, PaymentOptions.class);
        ArrayList<View> found = new ArrayList<>();
        pay.getWindow().getDecorView().findViewsWithText(found, "Cancel", View.FIND_VIEWS_WITH_TEXT);
        // The first view whose text contains Cancel is taken as the SDK screen's cancel control.
        found.get(0).performClick();
        idle();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("0399"));
        assertEquals(before, backend.requests.size());
        assertEquals("pending", memo("CM-90001").getString("status"));
    }

    /**
     * Memo CM-90002 belongs to a consumer who needs a PIN check. A wrong PIN sets an error on the
     * field and starts nothing. The right PIN opens the delivery screen, where the wallet option
     * is hidden.
     */
    @Test
    public void aPmuyConsumersPinIsCheckedBeforeTheDelivery() throws Exception {
        DeliveryDetailActivity detail = openMemo(openList(home()), "CM-90002");
        detail.findViewById(R.id.btn_make_delivery).performClick();
        PMYU_Customer_OTP_Varification pin = next(detail, PMYU_Customer_OTP_Varification.class);
        EditText code = pin.findViewById(R.id.et_verificationCode);
        code.setText("1111");
        pin.findViewById(R.id.btn_submit).performClick();
        assertEquals(pin.getString(R.string.invalid_otp), code.getError().toString());
        assertNull(Shadows.shadowOf(pin).getNextStartedActivity());
        code.setText("4821");
        pin.findViewById(R.id.btn_submit).performClick();
        MakeDeliveryActivity make = next(pin, MakeDeliveryActivity.class);
        assertEquals(View.GONE, make.findViewById(R.id.rb_wallet).getVisibility());
        tickAndProceed(make);
        assertEquals("delivered", memo("CM-90002").getString("status"));
    }

    /**
     * Starts the delivery screen directly with a memo built from backend data, so no detail screen
     * runs. Each click flags only the first unticked check: first the cylinder box, then, once
     * that is ticked, the suraksha box.
     */
    @Test
    public void aDeliveryNeedsBothChecksTicked() throws Exception {
        home();
        int before = backend.requests.size();
        MakeDeliveryActivity make = start(MakeDeliveryActivity.class, new Intent(context(), MakeDeliveryActivity.class)
                .putExtra("cashmemoObject", serverMemo("CM-90004")).putExtra("provider", "gps"));
        make.findViewById(R.id.btn_proceedtoPay).performClick();
        assertTrue(((CheckBox) make.findViewById(R.id.chkBoxcylinder)).getError() != null);
        ((CheckBox) make.findViewById(R.id.chkBoxcylinder)).setChecked(true);
        make.findViewById(R.id.btn_proceedtoPay).performClick();
        assertTrue(((CheckBox) make.findViewById(R.id.chkBoxsuraksha)).getError() != null);
        idle();
        // No request may leave while either check is unticked.
        assertEquals(before, backend.requests.size());
    }

    /**
     * Choosing the second spinner reason marks the memo locally with status 2 and drops it from
     * the list. The cancel request is sent only when the upload service runs; it carries the
     * reason's text, and afterwards no queued delivery remains.
     */
    @Test
    public void anUndeliveredMemoLeavesTheListAndItsReasonReachesTheServer() throws Exception {
        DeliveryDetailActivity detail = openMemo(openList(home()), "CM-90001");
        detail.findViewById(R.id.btn_delivery_not_possible).performClick();
        ReasonForUndelevery reason = next(detail, ReasonForUndelevery.class);
        ((Spinner) reason.findViewById(R.id.spinner_reason)).setSelection(1);
        reason.findViewById(R.id.btn_submit_reason).performClick();
        assertEquals("2", localMemo("CM-90001").getDeliveryStatus());
        DeliveryListActivity list = next(reason, DeliveryListActivity.class);
        assertFalse(memos(list).contains("CM-90001"));

        runUploadService();
        JSONObject sent = lastRequest();
        assertEquals("bpcl_cancelDelivery", sent.getString("act"));
        assertEquals("House locked", sent.getString("cancel_reason"));
        assertEquals("undelivered", memo("CM-90001").getString("status"));
        assertEquals(0, PendingDelivery.count(PendingDelivery.class));
    }

    /**
     * Going offline after the delivery screen opens makes proceeding queue the delivery instead of
     * sending it. The result is one queued row, local status 1, and a backend memo still pending.
     */
    @Test
    public void anOfflineDeliveryIsQueuedListedAndUploaded() throws Exception {
        DeliveryDetailActivity detail = openMemo(openList(home()), "CM-90004");
        MakeDeliveryActivity make = makeDelivery(detail);
        online(false);
        ((CheckBox) make.findViewById(R.id.chkBoxcylinder)).setChecked(true);
        ((CheckBox) make.findViewById(R.id.chkBoxsuraksha)).setChecked(true);
        make.findViewById(R.id.btn_proceedtoPay).performClick();
        assertEquals(1, PendingDelivery.count(PendingDelivery.class));
        assertEquals("1", localMemo("CM-90004").getDeliveryStatus());
        assertEquals("pending", memo("CM-90004").getString("status"));

        // The offline screen lists the queued row. After the connection returns, its refresh and
        // the upload service send the delivery flagged offline_cashmemo 1, and the queue is then
        // empty.
        OfflineDeliveries offline = start(OfflineDeliveries.class);
        RecyclerView rows = offline.findViewById(R.id.rc_offlineDelivery);
        assertEquals(1, rows.getAdapter().getItemCount());
        online(true);
        offline.findViewById(R.id.img_refresh).performClick();
        runUploadService();
        assertEquals("1", lastRequest().getString("offline_cashmemo"));
        assertEquals("delivered", memo("CM-90004").getString("status"));
        assertEquals(0, PendingDelivery.count(PendingDelivery.class));
    }

    /**
     * Seeds one location fix and two pending service requests while offline, then broadcasts a
     * connectivity change, which must start the upload service.
     */
    @Test
    public void queuedWorkIsSentWhenTheConnectionReturnsAndWhatTheServerRefusesIsKept() throws Exception {
        home();
        online(false);
        RealTimeLatLngUser fix = new RealTimeLatLngUser();
        fix.setLatitude("18.52");
        fix.setLongitude("73.85");
        fix.setTime("12/12/2026 10:00:00");
        fix.save();
        new PendingServiceGenrateRequest("1200104", "4").save();
        // The test expects the server to refuse this consumer number, so it must be the one row
        // left in the queue after the uploads.
        new PendingServiceGenrateRequest("9999999", "4").save();
        online(true);
        context().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        Intent service = Shadows.shadowOf(app()).getNextStartedService();
        assertEquals(PendingDeliveryUpdateService.class.getName(), service.getComponent().getClassName());
        // Volley's RequestQueue starts NetworkDispatcher threads when it starts, so an unchanged
        // count across the run shows the service starting no queue of its own.
        long dispatchers = volleyDispatchers();
        runService(PendingDeliveryUpdateService.class, service, 3);
        assertEquals("the uploads start no threads of their own", dispatchers, volleyDispatchers());
        // The fix must reach the backend's location list and be removed from the device.
        assertEquals(0, RealTimeLatLngUser.count(RealTimeLatLngUser.class));
        assertEquals("18.52", backend.state.getJSONArray("locations").getJSONObject(0).getString("latitude"));
        List<PendingServiceGenrateRequest> kept = PendingServiceGenrateRequest.listAll(PendingServiceGenrateRequest.class);
        assertEquals(1, kept.size());
        assertEquals("9999999", kept.get(0).getConsumerNo());
    }

    /**
     * The home schedules a repeating alarm every fifteen minutes. Firing it starts the tracking
     * service, which sends the last known GPS fix and stores its longitude in preferences.
     * Offline, the same service must store the fix on the device instead.
     */
    @Test
    public void theAlarmTracksTheLocationOnlineAndOffline() throws Exception {
        LocationUtils.getInstance(context()).removeLocationListener();
        home();
        ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_FIFTEEN_MINUTES, alarm.getIntervalMs());
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(18.5204);
        here.setLongitude(73.8567);
        here.setTime(System.currentTimeMillis());
        Shadows.shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        // Sending the alarm's PendingIntent fires it at once, without waiting out the interval.
        alarm.operation.send();
        idle();
        runService(LocationTrackService.class, Shadows.shadowOf(app()).getNextStartedService(), 1);
        assertEquals("bpcl_GetRealTimeLatLngUser", lastRequest().getString("act"));
        assertEquals("18.5204", lastRequest().getString("latitude"));
        assertEquals("73.8567", PrefUtil.getString("longitude"));

        online(false);
        alarm.operation.send();
        idle();
        Intent tracker = Shadows.shadowOf(app()).getNextStartedService();
        // The offline run is started by hand with start id 2. The device record is then polled
        // with waitFor, since it may be saved after startCommand returns.
        Robolectric.buildService(LocationTrackService.class, tracker).create().startCommand(0, 2);
        waitFor(() -> RealTimeLatLngUser.count(RealTimeLatLngUser.class) == 1);
    }

    /**
     * The sample dashboard lists seven rows. A pull on the swipe layout must leave the row count
     * at seven and end with the spinner stopped, and a tap on the first row must open that row's
     * detail.
     */
    @Test
    public void theSampleListOpensTheTappedRowsDetail() throws Exception {
        home();
        DashBoardActivity sample = start(DashBoardActivity.class);
        RecyclerView rows = sample.findViewById(R.id.rc_delivery);
        assertEquals(7, rows.getAdapter().getItemCount());
        View first = rows.getChildAt(0);
        long now = SystemClock.uptimeMillis();
        SwipeRefreshLayout swipe = sample.findViewById(R.id.swipeContainer);
        // The pull presses at y 10, then moves in 40-pixel steps from 50 to 330, eight moves and
        // 320 pixels of drag in all, before releasing at 330.
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 50; y <= 330; y += 40) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now + 400, MotionEvent.ACTION_UP, 100, 330, 0));
        // Idling the main looper for a second lets the spinner's move run before its end is
        // reported by hand.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The layout calls its listener when its spinner ends its move, which Robolectric does not report.
        Method moved = View.class.getDeclaredMethod("onAnimationEnd");
        moved.setAccessible(true);
        // Besides the RecyclerView, the layout's other child is the spinner view, so whichever
        // child is not the list receives the call.
        moved.invoke(swipe.getChildAt(0) == rows ? swipe.getChildAt(1) : swipe.getChildAt(0));
        assertEquals(7, rows.getAdapter().getItemCount());
        assertFalse("the pull's spinner stops", swipe.isRefreshing());
        now = SystemClock.uptimeMillis();
        // A down and an up five pixels inside the first row's corner, 50 ms apart, form a tap on
        // that row.
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, first.getX() + 5, first.getY() + 5, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, first.getX() + 5, first.getY() + 5, 0));
        DeliveryDetailActivity detail = next(sample, DeliveryDetailActivity.class);
        String shown = texts(detail.getWindow().getDecorView()).toString();
        assertTrue(shown.contains("Sample Customer") && shown.contains("571.00") && shown.contains("TOKEN001"));
    }

    /**
     * The CUG option needs a ten-digit number: five digits set an error, and ten send the OTP
     * request. The code is submitted three times: first a wrong one, then the right one offline,
     * which shows a dialog and no progress, then online, which records payment mode 8.
     */
    @Test
    public void aCugPaymentIsConfirmedWithTheOtpSentToTheCugNumber() throws Exception {
        MakeDeliveryActivity make = makeDelivery(openMemo(openList(home()), "CM-90004"));
        ((RadioButton) make.findViewById(R.id.cug_payment)).setChecked(true);
        ((EditText) make.findViewById(R.id.et_mobile_no)).setText("98230");
        ((CheckBox) make.findViewById(R.id.chkBoxcylinder)).setChecked(true);
        ((CheckBox) make.findViewById(R.id.chkBoxsuraksha)).setChecked(true);
        make.findViewById(R.id.btn_proceedtoPay).performClick();
        assertTrue(((EditText) make.findViewById(R.id.et_mobile_no)).getError() != null);
        ((EditText) make.findViewById(R.id.et_mobile_no)).setText("9823009999");
        request(() -> make.findViewById(R.id.btn_proceedtoPay).performClick());
        CUGpaymentOTPActivity otp = next(make, CUGpaymentOTPActivity.class);
        String sent = memo("CM-90004").getJSONObject("cug").getString("RequestOTP");
        ((EditText) otp.findViewById(R.id.et_verificationCode)).setText(sent.equals("0000") ? "1111" : "0000");
        otp.findViewById(R.id.btn_submit).performClick();
        assertEquals(otp.getString(R.string.invalid_otp), ShadowToast.getTextOfLatestToast());
        ((EditText) otp.findViewById(R.id.et_verificationCode)).setText(sent);
        online(false);
        otp.findViewById(R.id.btn_submit).performClick();
        assertFalse(progressShows());
        assertTrue(dialogText().contains(otp.getString(R.string.internet_connection)));
        online(true);
        request(() -> otp.findViewById(R.id.btn_submit).performClick());
        assertEquals("8", memo("CM-90004").getString("payment_mode"));
        assertTrue(dialogText().contains("CUG payment received"));
    }

    /**
     * Covers screens that no other test reaches by navigation, each started directly with the
     * extras it reads.
     */
    @Test
    public void theScreensNothingOpensWorkWhenStarted() throws Exception {
        home();
        Intent intent = new Intent(context(), ConsumerOTPVerification.class).putExtra("otp", "0000")
                .putExtra("cashmemoObject", serverMemo("CM-90001")).putExtra("provider", "gps").putExtra("user_message", "OTP sent");
        ConsumerOTPVerification otp = start(ConsumerOTPVerification.class, intent);
        // The resend click replaces the OTP, so the typed code is read back from the backend memo
        // rather than taken from the otp extra.
        request(() -> otp.findViewById(R.id.btn_resendCode).performClick());
        String resent = memo("CM-90001").getString("otp");
        ((EditText) otp.findViewById(R.id.et_verificationCode)).setText(resent);
        otp.findViewById(R.id.btn_submit).performClick();
        next(otp, MakeDeliveryActivity.class);

        // The PIN extra and the typed code match, so submitting must lead to the delivery screen.
        DormantCustomar_Pin_Varification pin = start(DormantCustomar_Pin_Varification.class,
                new Intent(context(), DormantCustomar_Pin_Varification.class).putExtra("pmuy_pin", "7390"));
        ((EditText) pin.findViewById(R.id.et_verificationCode)).setText("7390");
        pin.findViewById(R.id.btn_submit).performClick();
        assertEquals(MakeDeliveryActivity.class.getName(), Shadows.shadowOf(pin).getNextStartedActivity().getComponent().getClassName());

        // With a memo, the terminal screen keeps initialize disabled and reports FAILURE for a
        // plain sale. An approved wallet payment returns the memo's amount, 452.00, in the
        // transaction JSON.
        MPOSActivity mpos = start(MPOSActivity.class, new Intent(context(), MPOSActivity.class).putExtra("cashMemoModel", serverMemo("CM-90004")));
        idle();
        assertFalse(mpos.findViewById(R.id.btnInitialize).isEnabled());
        mpos.findViewById(R.id.btnSale).performClick();
        idle();
        assertEquals("FAILURE", Shadows.shadowOf(mpos).getResultIntent().getStringExtra("STATUS"));
        EzeAPI.approveNextPaymentForTest = true;
        mpos.findViewById(R.id.btnWalletTxn).performClick();
        idle();
        JSONObject paid = new JSONObject(Shadows.shadowOf(mpos).getResultIntent().getStringExtra("RESPONSE"));
        assertEquals("452.00", paid.getJSONObject("txn").getString("amount"));

        // Without a memo extra, a sale sets no result at all.
        MPOSActivity noMemo = start(MPOSActivity.class);
        noMemo.findViewById(R.id.btnSale).performClick();
        idle();
        assertNull(Shadows.shadowOf(noMemo).getResultIntent());
    }

    // ---- helpers ----

    /** Opens the date picker of the detail's schedule entry and picks the day that many days ahead. */
    private static Calendar pickDate(DeliveryDetailActivity detail, int entry, int daysAhead) {
        detail.findViewById(entry).performClick();
        // The click on the entry opens the picker, which is then the most recent dialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        // Calendar.add rolls over month and year ends, so three days ahead of a month's last day
        // lands in the next month.
        day.add(Calendar.DAY_OF_MONTH, daysAhead);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // Confirming with the positive button is what sets the entry's date, and idling lets the
        // detail react before the caller clicks on.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The returned calendar keeps the current time of day, and callers read only its date
        // fields.
        return day;
    }

    /**
     * Opens the delivery screen from the detail's make-delivery button, and the next started
     * intent must name MakeDeliveryActivity.
     */
    private MakeDeliveryActivity makeDelivery(DeliveryDetailActivity detail) {
        detail.findViewById(R.id.btn_make_delivery).performClick();
        return next(detail, MakeDeliveryActivity.class);
    }

    private static long volleyDispatchers() {
        // Counts every live thread in the JVM that is a NetworkDispatcher, whichever queue it
        // belongs to.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof com.android.volley.NetworkDispatcher).count();
    }

    private void tickAndProceed(MakeDeliveryActivity make) throws Exception {
        ((CheckBox) make.findViewById(R.id.chkBoxcylinder)).setChecked(true);
        ((CheckBox) make.findViewById(R.id.chkBoxsuraksha)).setChecked(true);
        // The proceed click goes through request(...) because, when online, proceeding contacts
        // the backend.
        request(() -> make.findViewById(R.id.btn_proceedtoPay).performClick());
    }

    private static CashMemoModel localMemo(String cashMemoNo) {
        // get(0) throws when no row matches, so the memo must still be stored on the device when
        // this is called.
        return CashMemoModel.find(CashMemoModel.class, "CASH_MEMO_NO=?", cashMemoNo).get(0);
    }

    private CashMemoModel serverMemo(String cashMemoNo) throws Exception {
        // Builds a CashMemoModel from the backend's copy of the memo for screens started directly.
        // Fields not taken from the JSON get fixed empty, "0" and "1" values by position, so the
        // arguments must follow the constructor's order.
        JSONObject m = memo(cashMemoNo);
        return new CashMemoModel(m.getString("id"), m.getString("consumer_no"), m.getString("product_code"),
                m.getString("sales_area_code"), m.getString("sales_area_name"), "", cashMemoNo, m.getString("cash_memo_date"),
                m.getString("cash_memo_amount"), m.getString("booking_date"), "", "", "0", "", "", "", "", "", "", "", "", "1", "", "", "1", "", "0");
    }

    /** The count that the list's product strip shows for the product, or null. */
    private static String refills(DeliveryListActivity list, String product) {
        // The strip's texts run as product code followed by its count, so the count is the text
        // right after the code, for example 5350 followed by 3.
        List<String> strip = texts(list.findViewById(R.id.ll_counter_layout));
        return strip.contains(product) ? strip.get(strip.indexOf(product) + 1) : null;
    }
}
