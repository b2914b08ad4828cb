/*
 * Robolectric tests of the jobs every user type shares: login through OTP and PIN, PIN check and
 * reset, language choice, notifications, logout and quitting. Each test runs against AppTestBase's
 * backend and its seeded users, and checks both what the screens show and what the app stored
 * through PrefUtil or sent to the server. The OTP SMS is simulated by building SMS-DELIVER PDUs by
 * hand and broadcasting them as the platform would.
 */
package com.prirerio.bpcldistributorapp;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.prirerio.bpcldistributorapp.Utility.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CommonJobsTest extends AppTestBase {

    @Test
    public void distributorLogsInThroughOtpAndPinAndTheNextStartAsksForThePin() throws Exception {
        // User type 6 lands on the distributor dashboard, and the token the backend issued must be
        // stored under user_token.
        Activity home = logIn("9800000006", "1234");
        assertTrue(home instanceof DistributorDashBoard);
        assertTrue(texts(home.getWindow().getDecorView()).toString().contains("Sharma Gas Agency"));
        assertEquals("tok-distributor-6", PrefUtil.getString("user_token"));

        // A fresh start with the stored login skips the login screen and opens AskSecurePIN marked
        // as the first time.
        Activity splash = start(SplashActivity.class);
        Intent intent = Shadows.shadowOf(splash).getNextStartedActivity();
        assertEquals(AskSecurePIN.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("isFirstTime", false));
    }

    @Test
    public void staffAndManagerReachTheDistributorHomeWithTheirNames() throws Exception {
        Activity staff = logIn("9800000007", "1111");
        assertTrue(texts(staff.getWindow().getDecorView()).toString().contains("Ravi Kumar"));
        // Without clearing this flag the second logIn's splash would open AskSecurePIN instead of
        // LoginActivity, and next would fail.
        PrefUtil.removeValue("IS_AUTHENTICATED_USER");
        Activity manager = logIn("9800000008", "2222");
        assertTrue(manager instanceof DistributorDashBoard);
        assertTrue(texts(manager.getWindow().getDecorView()).toString().contains("Anita Desai"));
    }

    @Test
    public void loginRefusesEmptyShortAndUnknownNumbers() throws Exception {
        final LoginActivity login = start(LoginActivity.class);
        TextView mobile = login.findViewById(R.id.email);
        // An empty field is refused on the spot with a field error.
        login.findViewById(R.id.sign_in_button).performClick();
        assertEquals(login.getString(R.string.no_mobile_no_msg), mobile.getError().toString());

        mobile.setText("98000");
        login.findViewById(R.id.sign_in_button).performClick();
        assertTrue(dialogText().contains("Invalid Mobile No"));
        // Neither the empty nor the five-digit number reached the server: answered is still 0.
        assertEquals(0, backend.answered);

        mobile.setText("9123456789");
        // A well-formed but unregistered number is only refused by the server, so this click goes
        // through request.
        request(() -> login.findViewById(R.id.sign_in_button).performClick());
        assertTrue(dialogText().contains("This mobile number is not registered"));
        assertNull(Shadows.shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void wrongOtpIsRefusedAndAResentOtpReplacesTheOldOne() throws Exception {
        final LoginActivity login = start(LoginActivity.class);
        ((TextView) login.findViewById(R.id.email)).setText("9800000010");
        request(() -> login.findViewById(R.id.sign_in_button).performClick());
        final OTPVerification otp = next(login, OTPVerification.class);
        TextView code = otp.findViewById(R.id.et_verificationCode);
        // The OTP the backend just issued, as the app stored it.
        String first = PrefUtil.getString("login_otp");
        // The first message, from another sender and without the code, must leave the field empty;
        // the second fills in the code.
        sms("BPCLMS", "Hello");
        assertEquals("", code.getText().toString());
        sms("VM-BPCLMS", "OTP is " + first);
        assertEquals(first, code.getText().toString());

        // Any four digits other than the real code, chosen so as never to collide with it.
        code.setText("0000".equals(first) ? "1111" : "0000");
        otp.findViewById(R.id.btn_submit).performClick();
        assertEquals(otp.getString(R.string.invalid_otp), code.getError().toString());

        String resent;
        // A resend may return the same code, so it repeats until a new one arrives; each pass
        // waits for the server's answer.
        do {
            request(() -> otp.findViewById(R.id.btn_resendCode).performClick());
            resent = PrefUtil.getString("login_otp");
        } while (resent.equals(first));
        assertEquals("bpcl_ResendLoginOTP", backend.requests.get(backend.requests.size() - 1).getString("act"));
        code.setText(resent);
        // The new code is accepted at once, starts PIN creation and marks the user authenticated.
        otp.findViewById(R.id.btn_submit).performClick();
        assertEquals(CreatePinActivity.class.getName(),
                Shadows.shadowOf(otp).getNextStartedActivity().getComponent().getClassName());
        assertTrue(PrefUtil.getBoolean("IS_AUTHENTICATED_USER"));
    }

    @Test
    public void differingPinsAreRefused() {
        // The PIN screen is started directly, so the user type a login would have stored is set
        // first.
        PrefUtil.putString("user_type", "6");
        CreatePinActivity createPin = start(CreatePinActivity.class);
        ((TextView) createPin.findViewById(R.id.ed_create_pin)).setText("1234");
        ((TextView) createPin.findViewById(R.id.ed_recreate_pin)).setText("4321");
        createPin.findViewById(R.id.btn_create_pin).performClick();
        assertEquals(createPin.getString(R.string.should_be_same),
                ((TextView) createPin.findViewById(R.id.ed_recreate_pin)).getError().toString());
        // Neither a PIN was saved nor a screen started.
        assertEquals("", PrefUtil.getString("secure_pin"));
        assertNull(Shadows.shadowOf(createPin).getNextStartedActivity());
    }

    @Test
    public void theRightPinUnlocksTheWrongOneIsRefusedAndResetLogsOut() throws Exception {
        logIn("9800000006", "1234");
        Intent ask = new Intent(context(), AskSecurePIN.class).putExtra("isFirstTime", true);
        // isFirstTime true, as the splash sends it.
        AskSecurePIN pin = start(AskSecurePIN.class, ask);
        ((TextView) pin.findViewById(R.id.txt_pin_entry)).setText("9999");
        // Typing four digits is enough for the check to run, with no button pressed; a wrong PIN
        // only shows a toast.
        assertEquals(pin.getString(R.string.incorrect), ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(pin).getNextStartedActivity());
        ((TextView) pin.findViewById(R.id.txt_pin_entry)).setText("1234");
        assertEquals(DistributorDashBoard.class.getName(),
                Shadows.shadowOf(pin).getNextStartedActivity().getComponent().getClassName());

        pin = start(AskSecurePIN.class, ask);
        // Reset sends the user to login and clears both the PIN and the authenticated flag.
        pin.findViewById(R.id.tv_reset_pin).performClick();
        assertEquals(LoginActivity.class.getName(),
                Shadows.shadowOf(pin).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", PrefUtil.getString("secure_pin"));
        assertFalse(PrefUtil.getBoolean("IS_AUTHENTICATED_USER"));
    }

    @Test
    public void theLanguageChosenInTheSettingsSetsTheLocale() throws Exception {
        Activity home = logIn("9800000006", "1234");
        home.findViewById(R.id.btn_setting).performClick();
        Setting setting = next(home, Setting.class);
        setting.findViewById(R.id.tv_language).performClick();
        ChooseLanguege choose = next(setting, ChooseLanguege.class);
        // The settings screen marks the language screen as opened from settings.
        assertTrue(choose.getIntent().getBooleanExtra("isFromSetting", false));
        ((RadioButton) choose.findViewById(R.id.rb_lang_HI)).setChecked(true);
        choose.findViewById(R.id.button_lang_save).performClick();
        // The choice is stored as "Hi", while Locale turns it into the lowercase code "hi".
        assertEquals("Hi", PrefUtil.getString(Constants.LANGUAGE_PREFERENCE));
        assertEquals("hi", Locale.getDefault().getLanguage());
        // After saving, the dashboard is started again so its texts are built under the new
        // locale, which the Hindi label of its new-connection button shows.
        Intent reopened = Shadows.shadowOf(choose).getNextStartedActivity();
        assertEquals(DistributorDashBoard.class.getName(), reopened.getComponent().getClassName());
        Activity hindiHome = start(DistributorDashBoard.class, reopened);
        assertEquals("नया कनेक्शन", ((TextView) hindiHome.findViewById(R.id.btn_new_connection)).getText().toString());
        // The default locale is shared by the whole JVM; resetting it keeps later tests in
        // English.
        Locale.setDefault(Locale.ENGLISH);
    }

    @Test
    public void notificationsAreListedAndCleared() throws Exception {
        Activity home = logIn("9800000006", "1234");
        home.findViewById(R.id.btn_notification).performClick();
        // A one-element array lets the lambda hand back the activity it builds, since a lambda
        // cannot assign a local variable.
        final NotificationActivity[] screen = new NotificationActivity[1];
        // Building the screen sends the list request, so the build itself runs inside request; the
        // backend holds two notifications for this user.
        request(() -> screen[0] = next(home, NotificationActivity.class));
        RecyclerView list = screen[0].findViewById(R.id.rc_notification);
        assertEquals(2, list.getAdapter().getItemCount());

        screen[0].findViewById(R.id.btn_clear).performClick();
        // "Yes,delete it!" confirms the question the clear button raised, and pressing it sends
        // the clear request.
        request(() -> clickInDialog("Yes,delete it!"));
        assertEquals("bpcl_ClearNotification", backend.requests.get(backend.requests.size() - 1).getString("act"));
        assertTrue(dialogText().contains("Notifications cleared"));

        // Opening the screen again fetches an empty list, for which the app shows "No
        // notification".
        request(() -> start(NotificationActivity.class));
        assertTrue(dialogText().contains("No notification"));
    }

    @Test
    public void theHomeScreenLogsOutAndQuits() throws Exception {
        Activity home = logIn("9800000006", "1234");
        // The logout button raises the quit-or-logout question, whose negative button logs out.
        home.findViewById(R.id.btn_logout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(LoginActivity.class.getName(),
                Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Logging out removed the stored token.
        assertEquals("", PrefUtil.getString("user_token"));

        // Back on a dashboard raises the same question; its positive button quits and finishes the
        // screen.
        home = start(DistributorDashBoard.class);
        home.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(home.isFinishing());
    }

    /** Delivers an SMS from the sender as the phone does: an SMS-DELIVER PDU in GSM 7-bit. */
    private static void sms(String sender, String body) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        byte[] from = septets(sender), text = septets(body);
        pdu.write(0);
        pdu.write(4);
        // The sender's length is given in semi-octets of its packed 7-bit text: 6 characters are
        // 42 bits, and (42 + 3) / 4 = 11.
        pdu.write((sender.length() * 7 + 3) / 4);
        pdu.write(0xD0);
        pdu.write(from, 0, from.length);
        pdu.write(0);
        pdu.write(0);
        pdu.write(new byte[] {0x62, 0x21, 0x21, 0x01, 0, 0, 0}, 0, 7);
        // The body length counts characters, not bytes: "OTP is 1234" is 11 characters packed into
        // (77 + 7) / 8 = 10 bytes.
        pdu.write(body.length());
        pdu.write(text, 0, text.length);
        // The PDUs travel in the "pdus" extra of SMS_RECEIVED, as the platform hands them to
        // receivers; idle lets the app's receiver run before the test looks.
        context().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[] {pdu.toByteArray()}));
        idle();
    }

    /** Packs letters, digits, spaces and dashes, whose GSM 7-bit codes are their ASCII ones. */
    private static byte[] septets(String s) {
        // Each character takes 7 bits, so n characters need (7n + 7) / 8 bytes: 6 characters need
        // 6.
        byte[] out = new byte[(s.length() * 7 + 7) / 8];
        for (int i = 0, bit = 0; i < s.length(); i++, bit += 7) {
            // Character i starts at bit 7i; its low bits go into the byte holding that bit, and
            // the (byte) cast drops what overflows.
            out[bit / 8] |= (byte) (s.charAt(i) << (bit % 8));
            // When the start bit within the byte is 2 or more, fewer than 7 bits fit, so the rest
            // go into the next byte; e.g. in "AB", 'B' starts at bit 7, puts its lowest bit in
            // byte 0 and its other 6 bits, shifted right by 1, in byte 1.
            if (bit % 8 > 1) {
                out[bit / 8 + 1] |= (byte) (s.charAt(i) >> (8 - bit % 8));
            }
        }
        return out;
    }
}
