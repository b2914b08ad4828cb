/*
 * Robolectric tests of the delivery man's forms: commercial refills, safety-risk reports,
 * dormant-consumer surveys, service requests and refill bookings, and the daily summary. Each form
 * test enters a consumer number, fires the lookup and then checks what the screen enables, what
 * backend.requests or backend.state recorded, and the dialog text. The offline test turns the
 * network off with online(false) and submits three forms. It checks that each lands in its own
 * pending table, then restores the network, broadcasts the change and runs the upload service for
 * three answers.
 */
package com.prirerio.bpcldistributorapp;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.prirerio.bpcldistributorapp.Fragments.DateRangePickerFragment;
import com.prirerio.bpcldistributorapp.Services.PendingDeliveryUpdateService;
import com.prirerio.bpcldistributorapp.model.PendingSefetyRisk;
import com.prirerio.bpcldistributorapp.model.PendingServiceGenrateRequest;
import com.prirerio.bpcldistributorapp.model.SurveyOfDormantCustomer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The delivery man's field reports and service requests, made online and queued offline, and the daily summary. */
@RunWith(RobolectricTestRunner.class)
public class FieldReportsTest extends DeliveryTestBase {

    @Test
    public void aCommercialRefillIsDeliveredToACommercialConsumerOnly() throws Exception {
        DeliveryManDashboard home = home();
        home.findViewById(R.id.tile_commercial_refill).performClick();
        // The refill screen is the activity the tile click starts, picked up with next.
        ComercialRefill refill = next(home, ComercialRefill.class);
        EditText number = refill.findViewById(R.id.autoCompleteTextView_consumer_no);
        lookUp(number, "1200101");
        // A non-commercial consumer is refused in a dialog, and the number field is cleared.
        assertTrue(dialogText().contains(refill.getString(R.string.no_commercial)));
        assertEquals("", number.getText().toString());
        lookUp(number, "1300299");
        assertTrue(dialogText().contains("Consumer 1300299 is not registered"));

        lookUp(number, "1300201");
        assertTrue(texts(refill.findViewById(R.id.card_consumer_info)).contains("28-11-2026"));
        CheckBox nineteenKg = refill.findViewById(R.id.cb_one);
        assertEquals("19 KG(5400)", nineteenKg.getText().toString());
        nineteenKg.setChecked(true);
        ((Spinner) refill.findViewById(R.id.spin_one)).setSelection(1);
        request(() -> refill.findViewById(R.id.btn_submit).performClick());
        assertEquals("2", lastRequest().getString("19 KG(5400)"));
        // The result dialog repeats that count of 2.
        assertTrue(dialogText().contains("2 cylinders delivered to Hotel Sagar"));

        // a number changed after the lookup is not sent; its own lookup shows its own products only,
        // and one that he may take none of is not sent
        CheckBox fiveKg = refill.findViewById(R.id.cb_three);
        // The third box is ticked while the first consumer's products show. The number is then
        // changed without a lookup, so submit shows the invalid-consumer dialog instead of
        // sending.
        fiveKg.setChecked(true);
        number.setText("1300202");
        refill.findViewById(R.id.btn_submit).performClick();
        assertTrue(dialogText().contains(refill.getString(R.string.invalid_consumer)));
        lookUp(number, "1300202");
        // After the second consumer's lookup, the third product row is hidden and its box
        // unticked, so the earlier tick cannot reach the request.
        assertEquals(View.GONE, refill.findViewById(R.id.ll_com_rif_3).getVisibility());
        assertFalse(fiveKg.isChecked());
        ((CheckBox) refill.findViewById(R.id.cb_two)).setChecked(true);
        // With only the second box ticked, submit is refused with a toast.
        refill.findViewById(R.id.btn_submit).performClick();
        assertEquals("Select Atleast One Product", ShadowToast.getTextOfLatestToast());
        ((CheckBox) refill.findViewById(R.id.cb_one)).setChecked(true);
        request(() -> refill.findViewById(R.id.btn_submit).performClick());
        // The hidden product's label is absent from the request even though its box was ticked
        // earlier.
        assertFalse(lastRequest().has("35 LOT (5590)"));
        assertTrue(dialogText().contains("1 cylinders delivered to Anand Caterers"));
    }

    @Test
    public void aSafetyRiskIsReportedWithTheTickedRisksForAValidConsumer() throws Exception {
        DeliveryManDashboard home = home();
        home.findViewById(R.id.tile_safety_risk).performClick();
        ReportSafetyRisk risk = next(home, ReportSafetyRisk.class);
        EditText number = risk.findViewById(R.id.ed_consumer_no);
        lookUp(number, "9999999");
        // Submit stays disabled after an unknown number and is enabled only by a successful
        // lookup.
        assertFalse(risk.findViewById(R.id.btn_submit_request).isEnabled());
        assertTrue(dialogText().contains("not registered"));
        lookUp(number, "1200104");
        assertTrue(risk.findViewById(R.id.btn_submit_request).isEnabled());
        // a digit typed after the lookup takes submit away until the next lookup
        number.requestFocus();
        // Appending a digit after the lookup disables submit again.
        number.append("5");
        assertFalse(risk.findViewById(R.id.btn_submit_request).isEnabled());
        lookUp(number, "1200104");
        assertTrue(risk.findViewById(R.id.btn_submit_request).isEnabled());

        // Comparing the request count before and after shows that a submit with no risk ticked
        // sends nothing.
        int before = backend.requests.size();
        risk.findViewById(R.id.btn_submit_request).performClick();
        assertTrue(dialogText().contains("Select at least 1 safety risk type"));
        assertEquals(before, backend.requests.size());
        ((CheckBox) risk.findViewById(R.id.chk_box1)).setChecked(true);
        ((CheckBox) risk.findViewById(R.id.chk_box3)).setChecked(true);
        request(() -> risk.findViewById(R.id.btn_submit_request).performClick());
        JSONObject report = backend.state.getJSONArray("safety_risks").getJSONObject(0);
        // Ticked risks are joined in box order, each followed by a comma including the last. The
        // untouched comment is sent as an empty string.
        assertEquals("Gas leakage,Defective regulator,", report.getString("safety_risk_type"));
        assertEquals("", report.getString("comment"));
        assertTrue(dialogText().contains("Safety risk reported for Geeta Rao"));
        // the next report screen starts with no consumer validated
        home.findViewById(R.id.tile_safety_risk).performClick();
        // A new report screen from the tile starts disabled, so a validation does not carry over
        // between screens.
        assertFalse(next(home, ReportSafetyRisk.class).findViewById(R.id.btn_submit_request).isEnabled());
    }

    @Test
    public void aDormantPmuyConsumerIsSurveyedWithAValidMobileNumber() throws Exception {
        DeliveryManDashboard home = home();
        home.findViewById(R.id.tile_dormant_survey).performClick();
        DormantCustomersDeliveryMan survey = next(home, DormantCustomersDeliveryMan.class);
        EditText number = survey.findViewById(R.id.ed_consumer_no);
        lookUp(number, "1400301");
        // a digit typed after the lookup takes submit away until the next lookup
        number.append("2");
        assertFalse(survey.findViewById(R.id.btn_submit_request).isEnabled());
        lookUp(number, "1400301");
        Spinner reasons = survey.findViewById(R.id.static_spinner);
        // The reason spinner holds exactly the entries of the PMUY_customer string array.
        assertEquals(context().getResources().getStringArray(R.array.PMUY_customer).length, reasons.getCount());
        // Spinner position 2 is sent below as pmu_value "3", one more than the position, with that
        // entry's text as pmuContent.
        choose(reasons, 2);
        EditText mobile = survey.findViewById(R.id.et_add_mob_no);
        // A five-digit mobile number fails validation with an error on the field and sends no
        // request.
        mobile.setText("98230");
        int before = backend.requests.size();
        survey.findViewById(R.id.btn_submit_request).performClick();
        assertEquals(survey.getString(R.string.enter_valid_consumer_no), mobile.getError().toString());
        assertEquals(before, backend.requests.size());
        mobile.setText("9823011111");
        request(() -> survey.findViewById(R.id.btn_submit_request).performClick());
        JSONObject sent = lastRequest();
        assertEquals("3", sent.getString("pmu_value"));
        assertEquals("PMUY", sent.getString("pmu"));
        assertEquals("Stove not installed", sent.getString("pmuContent"));
        assertTrue(dialogText().contains("Survey of Laxmi Bai saved"));
    }

    @Test
    public void theDailySummaryCountsTodayOrAPickedRange() throws Exception {
        DeliveryManDashboard home = home();
        home.findViewById(R.id.tile_daily_summary).performClick();
        DailySummeryDM[] summary = new DailySummeryDM[1];
        request(() -> summary[0] = next(home, DailySummeryDM.class));
        // The summary opens on today's date alone, sent as both ends of the range in yyyy-MM-dd
        // form.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(today, lastRequest().getString("from_date"));
        assertEquals(today, lastRequest().getString("to_date"));

        summary[0].findViewById(R.id.rbuttonRange).performClick();
        // Fragment transactions run later on the main thread, so idle lets the picker attach
        // before findFragmentByTag looks for it.
        idle();
        DateRangePickerFragment picker = (DateRangePickerFragment) summary[0].getSupportFragmentManager().findFragmentByTag("datePicker");
        ((DatePicker) picker.getView().findViewById(R.id.startDatePicker)).updateDate(2026, 11, 1);
        ((DatePicker) picker.getView().findViewById(R.id.endDatePicker)).updateDate(2026, 11, 31);
        request(() -> picker.getView().findViewById(R.id.btn_set_date_range).performClick());
        assertEquals("2026-12-01", lastRequest().getString("from_date"));
        assertEquals("2026-12-31", lastRequest().getString("to_date"));
        // The six fields show the backend's figures for the picked range, with the money totals at
        // two decimal places.
        assertEquals("7", text(summary[0], R.id.del_d_s_total_delivery));
        assertEquals("5", text(summary[0], R.id.del_d_s_pending_delivery));
        assertEquals("1", text(summary[0], R.id.del_d_s_delivered));
        assertEquals("1", text(summary[0], R.id.del_d_s_total_un_delivered));
        assertEquals("903.50", text(summary[0], R.id.del_d_s_total_cash_amount));
        assertEquals("903.50", text(summary[0], R.id.del_d_s_total_amount));
    }

    @Test
    public void serviceRequestsAndRefillBookingsAreMadeForALookedUpConsumer() throws Exception {
        DeliveryManDashboard home = home();
        // The drawer listener is called directly with the menu item, instead of through a click.
        home.onNavigationItemSelected(menuItem(home, R.id.nav_GenarateService));
        GenerateServiceRequest service = next(home, GenerateServiceRequest.class);
        // Setting the number inside request fetches the consumer without a Done action; the phone
        // and last refill date are then filled in.
        request(() -> ((EditText) service.findViewById(R.id.ed_consumer_no)).setText("1200104"));
        assertEquals("9823000104", text(service, R.id.comdel_det_consumer_phone));
        assertEquals("12/09/2026", text(service, R.id.comdel_det_consumer_last_refill_date));
        // a digit typed after the lookup is not sent before a lookup validates it
        EditText number = service.findViewById(R.id.ed_consumer_no);
        // The appended digit and the submit happen within one request, and the screen asks for the
        // number to be validated first.
        request(() -> {
            number.append("9");
            service.findViewById(R.id.btn_submit_request).performClick();
        });
        assertTrue(dialogText().contains("Please validate Consumer No"));
        number.setText("");
        // The field is cleared and the valid number set again, so a new lookup restores a
        // validated consumer.
        request(() -> number.setText("1200104"));

        Spinner requests = service.findViewById(R.id.static_spinner);
        // Position 5 needs a new mobile number, and a five-digit one is refused with the field's
        // error.
        choose(requests, 5);
        ((EditText) service.findViewById(R.id.ed_new_mobile_no)).setText("98230");
        service.findViewById(R.id.btn_submit_request).performClick();
        assertEquals(service.getString(R.string.enter_newMobileNumber),
                ((EditText) service.findViewById(R.id.ed_new_mobile_no)).getError().toString());

        // Position 0 is a refill booking, sent with act bpcl_RefillBooking and stored in the
        // backend's refill_bookings.
        choose(requests, 0);
        request(() -> service.findViewById(R.id.btn_submit_request).performClick());
        assertEquals("bpcl_RefillBooking", lastRequest().getString("act"));
        assertEquals("1200104", backend.state.getJSONArray("refill_bookings").getJSONObject(0).getString("consumer_no"));
        // Position 2 is sent as service_type "4", carrying the phone the lookup found.
        choose(requests, 2);
        request(() -> service.findViewById(R.id.btn_submit_request).performClick());
        assertEquals("4", lastRequest().getString("service_type"));
        assertEquals("9823000104", lastRequest().getString("consumer_mobile"));
        // Confirming the result dialog starts the delivery man's dashboard.
        clickInDialog("OK");
        assertEquals(DeliveryManDashboard.class.getName(), Shadows.shadowOf(service).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void reportsMadeOfflineAreQueuedAndUploadedAsTheOnlineOnesAre() throws Exception {
        // Opened from a memo's detail, the risk screen enables submit without a lookup, so the
        // memo's consumer counts as validated.
        DeliveryDetailActivity detail = openMemo(openList(home()), "CM-90004");
        detail.findViewById(R.id.btn_reportSafetyRisk).performClick();
        ReportSafetyRisk risk = next(detail, ReportSafetyRisk.class);
        assertTrue(risk.findViewById(R.id.btn_submit_request).isEnabled());
        detail.findViewById(R.id.btn_genrate_service_requst).performClick();
        GenerateServiceRequest[] service = new GenerateServiceRequest[1];
        request(() -> service[0] = next(detail, GenerateServiceRequest.class));
        // The survey is started directly with fromIntent set to deliveryman, the value the
        // dashboard route does not set here.
        DormantCustomersDeliveryMan survey = start(DormantCustomersDeliveryMan.class,
                new Intent(context(), DormantCustomersDeliveryMan.class).putExtra("fromIntent", "deliveryman"));
        lookUp(survey.findViewById(R.id.ed_consumer_no), "1200101");
        choose(survey.findViewById(R.id.static_spinner), 1);
        idle();

        // From here on there is no active network, so the three submits below are queued and
        // nothing is sent.
        online(false);
        ((CheckBox) risk.findViewById(R.id.chk_box2)).setChecked(true);
        ((EditText) risk.findViewById(R.id.et_add_comment)).setText("Hose cut");
        risk.findViewById(R.id.btn_submit_request).performClick();
        // Service-request position 3 is queued as service type "5".
        choose(service[0].findViewById(R.id.static_spinner), 3);
        service[0].findViewById(R.id.btn_submit_request).performClick();
        survey.findViewById(R.id.btn_submit_request).performClick();
        // Each submit left exactly one row in its own pending table.
        assertEquals(1, PendingSefetyRisk.count(PendingSefetyRisk.class));
        assertEquals("5", PendingServiceGenrateRequest.first(PendingServiceGenrateRequest.class).getServiceType());
        assertEquals(1, SurveyOfDormantCustomer.count(SurveyOfDormantCustomer.class));

        online(true);
        // The connectivity broadcast makes the app start the upload service, which is then run
        // until three answers arrive, one per queued report.
        context().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        runService(PendingDeliveryUpdateService.class, Shadows.shadowOf(app()).getNextStartedService(), 3);
        JSONObject report = backend.state.getJSONArray("safety_risks").getJSONObject(0);
        // The queued report keeps the same comma-terminated risk list and the comment typed
        // offline.
        assertEquals("Damaged rubber tube,", report.getString("safety_risk_type"));
        assertEquals("Hose cut", report.getString("comment"));
        assertEquals("5", backend.state.getJSONArray("service_requests").getJSONObject(0).getString("service_type"));
        JSONObject surveyed = backend.state.getJSONArray("dormant_surveys").getJSONObject(0);
        // Survey position 1 reaches the backend as pmu_value "2", matching the position-plus-one
        // rule of the online survey.
        assertEquals("2", surveyed.getString("pmu_value"));
        assertEquals("Has another LPG connection", surveyed.getString("reason"));
        // All three pending tables are empty once the uploads are answered.
        assertEquals(0, PendingSefetyRisk.count(PendingSefetyRisk.class) + PendingServiceGenrateRequest.count(PendingServiceGenrateRequest.class)
                + SurveyOfDormantCustomer.count(SurveyOfDormantCustomer.class));
    }

    // ---- helpers ----

    /** Types the consumer number and presses Done, which looks it up. */
    private void lookUp(View field, String consumerNo) throws Exception {
        ((EditText) field).setText(consumerNo);
        // Done is fired inside request because the lookup it sets off talks to the backend.
        request(() -> ((EditText) field).onEditorAction(EditorInfo.IME_ACTION_DONE));
    }

    private static void choose(View spinner, int position) {
        ((Spinner) spinner).setSelection(position);
        // Advancing the main looper by 100 ms lets the spinner's posted selection callback run
        // before the test goes on.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
