/*
 * Part of the stand-in for the app's server: the mechanic's services (list, cancel, completion of
 * each service type) and the price list.
 */
package bpclbackend;

import org.json.JSONArray;
import org.json.JSONObject;

class MechanicActs {

    /** The main services' codes; the others are other_services. */
    private static final String MAIN = "ES MI NC";
    /** Answers of the mandatory inspection and of the new connection installation checklist. */
    static final int MI_ANSWERS = 22;
    static final int NC_ANSWERS = 6;

    static void register(final Backend backend) {
        backend.act("bpcl_getMechanicServicesList", params -> {
            JSONObject user = backend.user(params);
            JSONObject main = new JSONObject();
            JSONObject other = new JSONObject();
            JSONArray services = backend.state.getJSONArray("services");
            for (int i = 0; i < services.length(); i++) {
                JSONObject s = services.getJSONObject(i);
                if (s.getString("user_token").equals(user.getString("user_token")) && s.getString("status").equals("pending")) {
                    String code = s.getString("short_code");
                    JSONObject group = MAIN.contains(code) ? main : other;
                    if (!group.has(code)) {
                        group.put(code, new JSONArray());
                    }
                    group.getJSONArray(code).put(new JSONObject()
                            .put("consumer_no", s.getString("consumer_no"))
                            .put("service_order_type", s.getString("service_order_type"))
                            .put("service_order_no", s.getString("service_order_no"))
                            .put("service_order_date", s.getString("service_order_date"))
                            .put("consumer_name", s.getString("consumer_name"))
                            .put("consumer_address", s.getString("consumer_address"))
                            .put("service_requested_date", s.getString("service_requested_date"))
                            .put("consumer_mobile", s.getString("consumer_mobile"))
                            .put("dpr_no", s.getString("dpr_no"))
                            .put("sv_no", s.getString("sv_no")));
                }
            }
            if (main.length() == 0 && other.length() == 0) {
                return new JSONObject().put("user_message", "No service assigned");
            }
            JSONObject price = null;
            JSONArray prices = backend.state.getJSONArray("price_detail");
            for (int i = 0; i < prices.length(); i++) {
                if (prices.getJSONObject(i).getString("dist_code").equals(user.getString("dist_code"))) {
                    price = new JSONObject(prices.getJSONObject(i).toString());
                    price.remove("dist_code");
                }
            }
            if (price == null) {
                throw new Backend.Refusal("No price list for distributor " + user.getString("dist_code"));
            }
            // an empty group goes out as an empty array, as the server's own encoder writes it
            return new JSONArray().put(new JSONObject().put("user_message", "Services assigned")
                    .put("main_services", main.length() > 0 ? main : new JSONArray())
                    .put("other_services", other.length() > 0 ? other : new JSONArray())
                    .put("price_detail", price));
        });
        backend.act("bpcl_GetSeviceCancel", params -> {
            Backend.require(params, "service_order_no", "consumer_no", "cancel_comment");
            JSONObject service = pending(backend, params, null);
            service.put("status", "cancelled").put("cancel_comment", params.getString("cancel_comment"));
            return Backend.message("Service " + service.getString("service_order_no") + " cancelled");
        });
        complete(backend, "bpcl_ESServicesCompletion", "ES", false);
        complete(backend, "bpcl_MIServicesCompletion", "MI", true, "burner_type", "total_paid_price");
        complete(backend, "bpcl_NCServicesCompletion", "NC", true);
        complete(backend, "bpcl_STRServicesCompletion", "OS_STR", true, "surakhsha_tube", "total_paid_price");
        complete(backend, "bpcl_RRServicesCompletion", "OS_RR", true, "regulator_type", "total_paid_price");
        complete(backend, "bpcl_TVSServicesCompletion", "OS_TVS", true);
        complete(backend, "bpcl_HPIServicesCompletion", "OS_HPI", true, "total_paid_price");
    }

    /** A completion act: the signature, the payment, the photo (but for ES) and the type's fields. */
    private static void complete(final Backend backend, String act, final String code, final boolean photo, final String... fields) {
        backend.act(act, params -> {
            Backend.require(params, "service_order_no", "consumer_no", "consumer_sign", "payment_mode");
            if (photo) {
                Backend.require(params, "service_image_one");
            }
            Backend.require(params, fields);
            JSONObject service = pending(backend, params, code);
            String mode = params.getString("payment_mode");
            if (!mode.matches("[123]")) {
                throw new Backend.Refusal("Unknown payment mode " + mode);
            }
            if (mode.equals("3") && !"SUCCESS".equals(params.optString("mpos_status"))) {
                throw new Backend.Refusal("The mPOS payment is not completed");
            }
            if (params.has("total_paid_price") && !params.getString("total_paid_price").isEmpty()) {
                try {
                    Double.parseDouble(params.getString("total_paid_price"));
                } catch (NumberFormatException e) {
                    throw new Backend.Refusal("Invalid total_paid_price " + params.getString("total_paid_price"));
                }
            }
            if (code.equals("MI")) {
                answers(params, MI_ANSWERS);
                if (!params.getString("burner_type").matches("[1-4]")) {
                    throw new Backend.Refusal("Invalid burner_type " + params.getString("burner_type"));
                }
            } else if (code.equals("NC")) {
                answers(params, NC_ANSWERS);
            } else if (code.equals("OS_STR") && !params.getString("surakhsha_tube").matches("1\\.2|1\\.5")) {
                throw new Backend.Refusal("Invalid surakhsha_tube " + params.getString("surakhsha_tube"));
            } else if (code.equals("OS_RR") && !params.getString("regulator_type").matches("Defective|damage")) {
                throw new Backend.Refusal("Invalid regulator_type " + params.getString("regulator_type"));
            }
            service.put("status", "completed").put("payment_mode", mode)
                    .put("total_paid_price", params.optString("total_paid_price"));
            return Backend.message("Service " + service.getString("service_order_no") + " completed");
        });
    }

    /** Every answer ques_1 .. ques_count of a checklist. */
    private static void answers(JSONObject params, int count) throws Backend.Refusal {
        for (int i = 1; i <= count; i++) {
            if (params.optString("ques_" + i).trim().isEmpty()) {
                throw new Backend.Refusal("Answer question " + i + " of the checklist");
            }
        }
    }

    /** The user's pending service of the order and consumer (of the code, unless null). */
    private static JSONObject pending(Backend backend, JSONObject params, String code) throws Exception {
        JSONObject user = backend.user(params);
        JSONArray services = backend.state.getJSONArray("services");
        for (int i = 0; i < services.length(); i++) {
            JSONObject s = services.getJSONObject(i);
            if (s.getString("user_token").equals(user.getString("user_token"))
                    && s.getString("service_order_no").equals(params.getString("service_order_no"))
                    && s.getString("consumer_no").equals(params.getString("consumer_no"))
                    && (code == null || s.getString("short_code").equals(code))) {
                if (!s.getString("status").equals("pending")) {
                    throw new Backend.Refusal("Service " + s.getString("service_order_no") + " is already " + s.getString("status"));
                }
                return s;
            }
        }
        throw new Backend.Refusal("Unknown service order " + params.getString("service_order_no"));
    }
}
