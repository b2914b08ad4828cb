/*
 * Part of the stand-in for the app's server: login, OTP and notifications.
 */
package bpclbackend;

import org.json.JSONArray;
import org.json.JSONObject;

class CommonActs {

    static void register(final Backend backend) {
        backend.act("bpcl_login", params -> {
            Backend.require(params, "mobile_no");
            JSONArray users = backend.state.getJSONArray("users");
            for (int i = 0; i < users.length(); i++) {
                JSONObject user = users.getJSONObject(i);
                if (user.getString("mobile_no").equals(params.getString("mobile_no"))) {
                    user.put("login_otp", backend.otp());
                    return new JSONArray().put(new JSONObject(user.toString()).put("user_message", "OTP sent"));
                }
            }
            throw new Backend.Refusal("This mobile number is not registered");
        });
        backend.act("bpcl_ResendLoginOTP", params -> {
            JSONObject user = backend.user(params);
            user.put("login_otp", backend.otp());
            return new JSONArray().put(new JSONObject().put("user_message", "OTP sent again")
                    .put("login_otp", user.getString("login_otp")));
        });
        backend.act("bpcl_GetNotification", params -> {
            JSONArray mine = notifications(backend, backend.user(params), false);
            if (mine.length() == 0) {
                throw new Backend.Refusal("No notification");
            }
            return mine;
        });
        backend.act("bpcl_ClearNotification", params -> {
            notifications(backend, backend.user(params), true);
            return Backend.message("Notifications cleared");
        });
    }

    /** The user's notifications; with remove, they are taken out of the state. */
    private static JSONArray notifications(Backend backend, JSONObject user, boolean remove) throws Exception {
        JSONArray all = backend.state.getJSONArray("notifications");
        JSONArray mine = new JSONArray();
        JSONArray rest = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject n = all.getJSONObject(i);
            (n.getString("user_token").equals(user.getString("user_token")) ? mine : rest).put(n);
        }
        if (remove) {
            backend.state.put("notifications", rest);
        }
        return mine;
    }
}
