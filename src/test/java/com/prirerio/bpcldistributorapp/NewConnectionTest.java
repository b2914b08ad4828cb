/*
 * Drives the distributor's new-connection enrollment under Robolectric through its five screens:
 * personal details, address proof, identity and ration card, Aadhaar and bank account, then OTP,
 * three camera pictures and consent. One test walks the whole chain from the logged-in home screen
 * and checks every field the backend recorded. The other tests start single screens to check their
 * refusals, the birth-date limits and the OTP gate. The fill helpers type one consistent set of
 * values, so the expected request reads back exactly what they typed. The static Util.BASEURL is
 * briefly pointed at a local page and then restored.
 */
package com.prirerio.bpcldistributorapp;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.prirerio.bpcldistributorapp.DistributorModule.NewCoonectionFour;
import com.prirerio.bpcldistributorapp.DistributorModule.NewConnectionFifth;
import com.prirerio.bpcldistributorapp.DistributorModule.NewConnectionSeventh;
import com.prirerio.bpcldistributorapp.DistributorModule.NewConnectionSixth;
import com.prirerio.bpcldistributorapp.DistributorModule.NewConnectionThird;
import com.prirerio.bpcldistributorapp.Utility.PrefUtil;
import com.prirerio.bpcldistributorapp.Utility.Util;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NewConnectionTest extends AppTestBase {

    @Test
    public void distributorEnrollsANewConnectionThatReachesTheServerWithEveryFieldAndPicture() throws Exception {
        Activity home = logIn("9800000006", "1234");
        home.findViewById(R.id.btn_new_connection).performClick();
        // Each screen is reached from the one before it through next, so a refused Proceed would
        // stop the chain here rather than on a later screen.
        NewConnectionThird third = next(home, NewConnectionThird.class);
        fillThird(third);
        // Calendar.MAY is the zero-based month 4, yet the expected dob is 15/5/1990:
        // day/month/year with a one-based month and no zero padding.
        pickBirthDate(third, 1990, Calendar.MAY, 15);
        third.findViewById(R.id.btn_procceed).performClick();

        NewCoonectionFour four = next(third, NewCoonectionFour.class);
        fillFour(four);
        four.findViewById(R.id.btn_procceed).performClick();

        NewConnectionFifth fifth = next(four, NewConnectionFifth.class);
        ((Spinner) fifth.findViewById(R.id.spinner_POI)).setSelection(2);
        set(fifth, R.id.ed_POI_card_number, "ABCDE1234F");
        ((Spinner) fifth.findViewById(R.id.spinner_ration_card_state)).setSelection(15);
        set(fifth, R.id.ed_ration_card_number, "MH-RC-7788");
        fifth.findViewById(R.id.btn_procceed).performClick();

        // A one-element array lets the lambda store the started screen, since a lambda cannot
        // assign a local variable.
        NewConnectionSixth[] sixth = new NewConnectionSixth[1];
        request(() -> sixth[0] = next(fifth, NewConnectionSixth.class));
        ((Spinner) sixth[0].findViewById(R.id.spinnerBank)).setSelection(1);
        // Passing the same number as the account makes the confirmation match.
        fillSixth(sixth[0], "30012345678");
        idle();
        sixth[0].findViewById(R.id.btn_procceed).performClick();

        NewConnectionSeventh seventh = next(sixth[0], NewConnectionSeventh.class);
        request(() -> seventh.findViewById(R.id.generateotp).performClick());
        // The OTP dialog shows only the last four digits of the mobile 9876543210 entered on the
        // first screen.
        assertTrue(dialogText().contains("******3210"));
        set(seventh, R.id.ed_sms_otp, backend.state.getJSONObject("nc_otps").getString("9876543210"));
        // Three different colours make the three encoded images differ, so a picture sent under
        // the wrong field fails its own assertion.
        Bitmap photo = picture(Color.BLUE);
        Bitmap address = picture(Color.GREEN);
        Bitmap identity = picture(Color.RED);
        pick(seventh, R.id.btnUploadPhoto, photo);
        pick(seventh, R.id.btn_upload_addressimage, address);
        pick(seventh, R.id.btn_uploadimage_identity, identity);
        ((CheckBox) seventh.findViewById(R.id.cb_agree)).setChecked(true);
        // The first press lands on a Wi-Fi sign-in page instead of the server: the screen stays usable.
        String server = Util.BASEURL;
        // Port 0 lets the system pick a free port, which is then read back to build the temporary
        // base URL.
        HttpServer signIn = signInPage();
        Util.BASEURL = "http://127.0.0.1:" + signIn.getAddress().getPort() + "/";
        seventh.findViewById(R.id.btn_procceed).performClick();
        // Right after the press, the latest dialog is the progress dialog; waiting until it hides
        // means the answer from the sign-in page has been handled.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        signIn.stop(0);
        // The real base URL must be back before the second press, or it would also go to the
        // sign-in page.
        Util.BASEURL = server;
        request(() -> seventh.findViewById(R.id.btn_procceed).performClick());

        assertTrue(dialogText().contains("New Connection Request Generated Successfully"));
        clickInDialog("OK");
        assertEquals(DistributorDashBoard.class.getName(),
                Shadows.shadowOf(seventh).getNextStartedActivity().getComponent().getClassName());
        // Index 0 is this submission because the first press never reached the backend.
        JSONObject sent = backend.state.getJSONArray("nc_requests").getJSONObject(0);
        String[] expected = {"dist_code", "D1001", "titile_name", "Mrs", "first_name", "Asha", "middle_name", "K",
                "last_name", "Verma", "dob", "15/5/1990", "father_name", "Mohan Verma", "spouse_name", "",
                "mother_name", "Sita Verma", "poa_mobile", "9876543210", "poa_email", "asha@example.com",
                "poa_type", "Voter", "poa_detail", "VTR0012345", "poa_house", "12", "poa_floor_no", "2",
                "poa_building", "Lotus", "poa_street", "MG Road", "poa_city", "Pune", "poa_pincode", "411001",
                "poi_type", "PAN card", "poi_card_number", "ABCDE1234F", "ration_card_state", "Maharashtra",
                "ration_card_number", "MH-RC-7788", "give_up_subsidy", "1", "aadhaar_no", "123412341234",
                "bank_name", "PUNB", "bank_ifsc_micr", "PUNB0001200", "bank_account_type", "Savings",
                "bank_account_no", "30012345678", "bank_account_name", "Asha Verma",
                "photo_image", seventh.getStringImage(photo), "address_proof_image", seventh.getStringImage(address),
                "id_proof_image", seventh.getStringImage(identity)};
        // The array holds key/value pairs, so i steps by 2, and the key doubles as the assertion
        // message. Example: at i = 10 the key is "dob" and the value is "15/5/1990". An odd length
        // would overrun at the last key.
        for (int i = 0; i < expected.length; i += 2) {
            assertEquals(expected[i], expected[i + 1], sent.getString(expected[i]));
        }
    }

    @Test
    public void eachStepRefusesAMissingFieldAndDifferingAccountNumbers() throws Exception {
        NewConnectionThird third = start(NewConnectionThird.class);
        fillThird(third);
        set(third, R.id.ed_f_name, " ");
        pickBirthDate(third, 1990, Calendar.MAY, 15);
        third.findViewById(R.id.btn_procceed).performClick();
        assertTrue(dialogText().contains("First name missing"));
        assertNull(Shadows.shadowOf(third).getNextStartedActivity());

        NewCoonectionFour four = start(NewCoonectionFour.class);
        fillFour(four);
        set(four, R.id.ed_pin_code, "41100");
        four.findViewById(R.id.btn_procceed).performClick();
        assertTrue(dialogText().contains("Pin Code Missing/Invalid"));
        assertNull(Shadows.shadowOf(four).getNextStartedActivity());

        NewConnectionFifth fifth = start(NewConnectionFifth.class);
        // Nothing is filled, and the first complaint expected is the POI card number.
        fifth.findViewById(R.id.btn_procceed).performClick();
        assertTrue(dialogText().contains("POI card number is missing"));
        assertNull(Shadows.shadowOf(fifth).getNextStartedActivity());

        NewConnectionSixth[] sixth = new NewConnectionSixth[1];
        request(() -> sixth[0] = start(NewConnectionSixth.class));
        // The confirmation differs from 30012345678 only in its last digit.
        fillSixth(sixth[0], "30012345679");
        sixth[0].findViewById(R.id.btn_procceed).performClick();
        assertTrue(dialogText().contains("Account Number do not match"));
        assertNull(Shadows.shadowOf(sixth[0]).getNextStartedActivity());

        // With no active network, the test expects the bank error even though both account numbers
        // match.
        Shadows.shadowOf(context().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        NewConnectionSixth offline = start(NewConnectionSixth.class);
        fillSixth(offline, "30012345678");
        offline.findViewById(R.id.btn_procceed).performClick();
        assertTrue(dialogText().contains("Bank is not selected"));
        assertNull(Shadows.shadowOf(offline).getNextStartedActivity());
    }

    @Test
    public void theBirthDatePickerOffersAgesFrom18To100Only() {
        NewConnectionThird third = start(NewConnectionThird.class);
        third.findViewById(R.id.ed_dob).performClick();
        DatePicker picker = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
        // Both limits are compared as yyyy-MM-dd days, so the time of day on each side cannot
        // cause a mismatch.
        assertEquals(yearsAgo(18), day(picker.getMaxDate()));
        assertEquals(yearsAgo(100), day(picker.getMinDate()));
    }

    @Test
    public void theRequestIsSentOnlyWithTheRightOtpAndThePictures() throws Exception {
        // The screen is started directly, so the mobile number that keys the OTP in nc_otps comes
        // from preferences instead of the first screen.
        PrefUtil.putString("poa_mobile", "9876543210");
        PrefUtil.putString("poa_email", "asha@example.com");
        NewConnectionSeventh seventh = start(NewConnectionSeventh.class);
        ((CheckBox) seventh.findViewById(R.id.cb_agree)).setChecked(true);
        // No picture has been chosen yet, so the photo is the first thing reported.
        seventh.findViewById(R.id.btn_procceed).performClick();
        assertTrue(dialogText().contains("Consumer's Photo missing!"));
        pick(seventh, R.id.btnUploadPhoto, picture(Color.BLUE));
        pick(seventh, R.id.btn_uploadimage_identity, picture(Color.RED));

        request(() -> seventh.findViewById(R.id.generateotp).performClick());
        String otp = backend.state.getJSONObject("nc_otps").getString("9876543210");
        set(seventh, R.id.ed_sms_otp, otp.equals("0000") ? "1111" : "0000");
        int answered = backend.answered;
        seventh.findViewById(R.id.btn_procceed).performClick();
        assertTrue(dialogText().contains("OTP does not match!"));
        // An unchanged answered count shows that the wrong OTP stopped the submit before any
        // request reached the backend.
        assertEquals(answered, backend.answered);
    }

    private static void set(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * spinner_gendar index 1 is expected to be sent as titile_name "Mrs". The spouse name is never
     * typed, and the expected spouse_name is "".
     */
    private static void fillThird(NewConnectionThird third) {
        ((Spinner) third.findViewById(R.id.spinner_gendar)).setSelection(1);
        set(third, R.id.ed_f_name, "Asha");
        set(third, R.id.ed_m_name, "K");
        set(third, R.id.ed_l_name, "Verma");
        set(third, R.id.ed_father_name, "Mohan Verma");
        set(third, R.id.editText_mother_name, "Sita Verma");
        set(third, R.id.ed_mobile_no, "9876543210");
        set(third, R.id.ed_email_id, "asha@example.com");
    }

    /**
     * POA index 1 is expected to be sent as poa_type "Voter".
     */
    private static void fillFour(NewCoonectionFour four) {
        ((Spinner) four.findViewById(R.id.spinner_POA)).setSelection(1);
        set(four, R.id.ed_POA_detail, "VTR0012345");
        set(four, R.id.ed_poa_house_no, "12");
        set(four, R.id.ed_POA_flat, "2");
        set(four, R.id.ed_POA_building, "Lotus");
        set(four, R.id.ed_street_road, "MG Road");
        set(four, R.id.ed_city_town, "Pune");
        set(four, R.id.ed_pin_code, "411001");
    }

    private static void fillSixth(NewConnectionSixth sixth, String confirmedAccount) {
        set(sixth, R.id.ed_aadhar_card, "123412341234");
        set(sixth, R.id.ed_ifsc_micr, "PUNB0001200");
        set(sixth, R.id.ed_bank_account_number, "30012345678");
        set(sixth, R.id.ed_confirm_bank_account_number, confirmedAccount);
        set(sixth, R.id.ed_name_in_bank_account, "Asha Verma");
    }

    /** Opens the date picker of the birth date, turns it to the date and presses OK. */
    private static void pickBirthDate(NewConnectionThird third, int year, int month, int day) {
        third.findViewById(R.id.ed_dob).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the date listener run, so the chosen date is in the field before Proceed is
        // pressed.
        idle();
    }

    private static String yearsAgo(int years) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add clamps the day when it is missing in the target year, for example 29
        // February becoming 28 February.
        calendar.add(Calendar.YEAR, -years);
        return day(calendar.getTimeInMillis());
    }

    private static String day(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date(millis));
    }

    /** A web server that answers every request with a 200 sign-in page, as a Wi-Fi portal does. */
    private static HttpServer signInPage() throws Exception {
        HttpServer page = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        page.createContext("/", exchange -> {
            byte[] body = "<html><body>Sign in to use this Wi-Fi</body></html>".getBytes(StandardCharsets.UTF_8);
            // The length given here must equal the bytes written afterwards, and closing the
            // exchange ends the response.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        page.start();
        return page;
    }

    private static Bitmap picture(int color) {
        // A 4x4 bitmap is enough to be encoded and compared. eraseColor fills every pixel with the
        // one colour.
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** Presses the upload button, chooses the camera and answers its intent with the picture. */
    private static void pick(Activity activity, int button, Bitmap picture) {
        activity.findViewById(button).performClick();
        // The upload button opens a source chooser, and idle lets it show before "Camera" is
        // pressed.
        idle();
        clickInDialog("Camera");
        ShadowActivity shadow = Shadows.shadowOf(activity);
        ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The bitmap goes back in the "data" extra, where an image-capture result carries its
        // thumbnail. RESULT_OK makes the screen accept it.
        shadow.receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        idle();
    }
}
