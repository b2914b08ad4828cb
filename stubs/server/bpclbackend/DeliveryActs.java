/*
 * Part of the stand-in for the app's server: the delivery man's cash memos (list, confirmation,
 * undelivery, printing), the consumer OTP, the BillDesk and CUG payments, the scheduling of
 * services from a memo and the location tracking.
 */
package bpclbackend;

import org.json.JSONArray;
import org.json.JSONObject;

class DeliveryActs {

    static void register(final Backend backend) {
        backend.act("bpcl_getDeliveryLis_otp", params -> {
            JSONObject user = backend.user(params);
            // the first load names the day; a refresh sends no date and gets every pending memo
            String day = params.optString("cash_memo_date");
            JSONObject byArea = new JSONObject();
            JSONArray memos = backend.state.getJSONArray("cash_memos");
            for (int i = 0; i < memos.length(); i++) {
                JSONObject memo = memos.getJSONObject(i);
                if (memo.getString("user_token").equals(user.getString("user_token")) && memo.getString("status").equals("pending")
                        && (day.isEmpty() || memo.getString("cash_memo_date").compareTo(day) <= 0)) {
                    if (!byArea.has(memo.getString("sales_area_code"))) {
                        byArea.put(memo.getString("sales_area_code"), new JSONArray());
                    }
                    byArea.getJSONArray(memo.getString("sales_area_code")).put(listed(backend, memo));
                }
            }
            if (byArea.length() == 0) {
                // the list screen reads an object result as "nothing to deliver"
                return new JSONObject().put("user_message", "No pending delivery");
            }
            return new JSONArray().put(byArea);
        });
        backend.act("bpcl_confirmDeliveryEDC", params -> {
            JSONObject memo = pendingMemo(backend, params, "cash_memo_no", "payment_mode");
            String refillId = refillId(memo);
            if (params.getString("payment_mode").equals("1")) {
                deliver(memo, params.getString("payment_mode"), params);
                return new JSONObject().put("0", new JSONObject().put("user_message", "Delivery of " + memo.getString("cash_memo_no") + " confirmed"))
                        .put("refill_id", refillId);
            }
            // a card or QR payment is taken by the payment app first; the memo stays pending
            memo.put("payment_ref", params.optString("uniqueRefId"));
            return new JSONObject().put("0", new JSONObject().put("user_message", "Collect " + memo.getString("cash_memo_amount") + " on the payment app"))
                    .put("refill_id", refillId);
        });
        backend.act("bpcl_confirmDelivery", params -> {
            JSONObject memo = pendingMemo(backend, params, "cash_memo_no", "payment_mode");
            deliver(memo, params.getString("payment_mode"), params);
            return Backend.message("Delivery of " + memo.getString("cash_memo_no") + " confirmed");
        });
        backend.act("bpcl_cancelDelivery", params -> {
            JSONObject memo = pendingMemo(backend, params, "cash_memo_no", "cancel_reason");
            memo.put("status", "undelivered").put("cancel_reason", params.getString("cancel_reason"));
            memo.put("offline_cashmemo", params.optString("offline_cashmemo"));
            return Backend.message("Cash memo " + memo.getString("cash_memo_no") + " marked undelivered");
        });
        backend.act("bpcl_GetBillDeskMsg", params -> {
            JSONObject memo = pendingMemo(backend, params);
            JSONObject consumer = consumer(backend, memo.getString("consumer_no"));
            if (Double.parseDouble(memo.getString("cash_memo_amount")) == 0) {
                return new JSONObject().put("user_message", "This refill is paid in advance");
            }
            // MerchantID|CustomerID|NA|TxnAmount|NA|NA|NA|CurrencyType|NA|TypeField1|SecurityID|NA|NA|TypeField2|AdditionalInfo1..
            String msg = "BPCLLPG|" + memo.getString("cash_memo_no") + "|NA|" + memo.getString("cash_memo_amount")
                    + "|NA|NA|NA|INR|NA|R|bpcllpg|NA|NA|F|" + memo.getString("consumer_no") + "|" + consumer.getString("mobile") + "|NA";
            memo.put("billdesk_msg", msg);
            return new JSONObject().put("billDeskMsg", msg);
        });
        backend.act("bpcl_printcashmemo", params -> {
            Backend.require(params, "cash_memo_no");
            JSONObject memo = memo(backend, params);
            JSONObject consumer = consumer(backend, memo.getString("consumer_no"));
            JSONObject receipt = new JSONObject()
                    .put("cash_memo_no", memo.getString("cash_memo_no"))
                    .put("cash_memo_date", memo.getString("cash_memo_date"))
                    .put("consumer_no", memo.getString("consumer_no"))
                    .put("consumer_name", consumer.getString("consumer_name"))
                    .put("product_code", memo.getString("product_code"))
                    .put("quantity", memo.getString("cyl_quantity"))
                    .put("amount", memo.getString("cash_memo_amount"))
                    .put("advance_paid", memo.getString("adv_total_amount"))
                    .put("status", memo.getString("status"))
                    .put("payment_mode", memo.has("payment_mode") ? memo.get("payment_mode") : JSONObject.NULL);
            return new JSONArray().put(receipt);
        });
        backend.act("bpcl_GetOTP", params -> {
            JSONObject memo = pendingMemo(backend, params, "cash_memo_no");
            JSONObject consumer = consumer(backend, memo.getString("consumer_no"));
            memo.put("otp", backend.otp());
            return new JSONObject().put("0", new JSONObject().put("user_message", "OTP sent to " + consumer.getString("mobile")))
                    .put("OTP", memo.getString("otp"));
        });
        backend.act("bpcl_OnlineMsgCUG", params -> {
            JSONObject memo = pendingMemo(backend, params, "cash_memo_no", "mobile_no");
            if (!params.getString("mobile_no").matches("[0-9]{10}")) {
                throw new Backend.Refusal("Invalid CUG mobile number");
            }
            memo.put("cug", new JSONObject().put("RequestID", "CUG" + memo.getString("id") + backend.otp())
                    .put("RequestOTP", backend.otp()).put("RegisteredMobileNO", params.getString("mobile_no")));
            return new JSONArray().put(new JSONObject(memo.getJSONObject("cug").toString()));
        });
        backend.act("bpcl_Cug_OTP_Verify", params -> {
            JSONObject memo = pendingMemo(backend, params, "cash_memo_no", "RequestID", "otp");
            JSONObject cug = memo.optJSONObject("cug");
            if (cug == null || !cug.getString("RequestID").equals(params.getString("RequestID"))) {
                throw new Backend.Refusal("Unknown CUG payment request");
            }
            if (!cug.getString("RequestOTP").equals(params.getString("otp"))) {
                throw new Backend.Refusal("Wrong OTP");
            }
            deliver(memo, "8", params);
            return new JSONObject().put("0", new JSONObject().put("user_message", "CUG payment received, delivery confirmed"))
                    .put("refill_id", refillId(memo));
        });
        backend.act("bpcl_generateservicerequest", params -> {
            JSONObject user = backend.user(params);
            Backend.require(params, "consumer_no", "service_type");
            JSONObject consumer = consumer(backend, params.getString("consumer_no"));
            String type = params.getString("service_type");
            // 3, 4, 5 and 7 are services; 8 is a refill booking queued offline
            if (!type.matches("[34578]")) {
                throw new Backend.Refusal("Unknown service type " + type);
            }
            if (!backend.state.has("service_requests")) {
                backend.state.put("service_requests", new JSONArray());
            }
            JSONArray requests = backend.state.getJSONArray("service_requests");
            JSONObject request = new JSONObject().put("request_no", "SR" + (1001 + requests.length()))
                    .put("consumer_no", consumer.getString("consumer_no")).put("service_type", type)
                    .put("scheduled_datetime", params.optString("scheduled_datetime")).put("requested_by", user.getString("user_token"));
            requests.put(request);
            // a scheduled inspection or tube change shows as "Scheduled" on the consumer's memos
            String scheduled = type.equals("3") ? "last_mandatory_inspection_date" : type.equals("5") ? "last_suraksha_changed_date" : null;
            if (scheduled != null && !params.optString("scheduled_datetime").isEmpty()) {
                consumer.put(scheduled, "Scheduled");
            }
            return Backend.message("Service request " + request.getString("request_no") + " registered");
        });
        backend.act("bpcl_GetRealTimeLatLngUser", params -> {
            JSONObject user = backend.user(params);
            Backend.require(params, "latitude", "longitude", "time");
            if (!backend.state.has("locations")) {
                backend.state.put("locations", new JSONArray());
            }
            backend.state.getJSONArray("locations").put(new JSONObject().put("user_token", user.getString("user_token"))
                    .put("latitude", params.getString("latitude")).put("longitude", params.getString("longitude"))
                    .put("time", params.getString("time")));
            return Backend.message("Location saved");
        });
    }

    /** A memo in the shape that the delivery list stores, joined with its consumer. */
    private static JSONObject listed(Backend backend, JSONObject memo) throws Exception {
        JSONObject consumer = consumer(backend, memo.getString("consumer_no"));
        return new JSONObject()
                .put("id", memo.getString("id"))
                .put("consumer_no", memo.getString("consumer_no"))
                .put("product_code", memo.getString("product_code"))
                .put("sales_area_code", memo.getString("sales_area_code"))
                .put("sales_area_name", memo.getString("sales_area_name"))
                .put("cash_memo_no", memo.getString("cash_memo_no"))
                .put("cash_memo_date", memo.getString("cash_memo_date"))
                .put("cash_memo_amount", memo.getString("cash_memo_amount"))
                .put("booking_date", memo.getString("booking_date"))
                .put("booking_mobile_no", consumer.getString("mobile"))
                .put("insert_date", memo.getString("booking_date"))
                .put("consumer_name", consumer.getString("consumer_name"))
                .put("consumer_address", consumer.getString("consumer_address"))
                .put("connection_type", consumer.getString("connection_type"))
                .put("last_mandatory_inspection_date", consumer.getString("last_mandatory_inspection_date"))
                .put("last_suraksha_changed_date", consumer.getString("last_suraksha_changed_date"))
                .put("adv_total_amount", memo.getString("adv_total_amount"))
                .put("consumer_type", consumer.getString("consumer_type").equals("Domestic") ? "1" : "2")
                .put("subsidy_quota_elig", consumer.getString("subsidy_quota_elig"))
                .put("subsidy_cosumed", consumer.getString("subsidy_cosumed"))
                .put("cyl_quantity", memo.getString("cyl_quantity"))
                .put("pmuy_pin", consumer.getString("pmuy_pin"))
                .put("pmuy_flag", consumer.getString("pmuy").equals("PMUY") ? "1" : "0")
                .put("email_id", consumer.getString("email"))
                .put("refill_id", refillId(memo))
                .put("cashless_discount_msg", memo.getString("cashless_discount_msg"));
    }

    private static String refillId(JSONObject memo) throws Exception {
        return "RF" + memo.getString("id") + memo.getString("consumer_no");
    }

    private static void deliver(JSONObject memo, String paymentMode, JSONObject params) throws Exception {
        memo.put("status", "delivered").put("payment_mode", paymentMode)
                .put("offline_cashmemo", params.optString("offline_cashmemo"))
                .put("latitude", params.optString("latitude")).put("longitude", params.optString("longitude"));
    }

    /** The user's memo of the request's id (and cash_memo_no when sent), refused when unknown. */
    static JSONObject memo(Backend backend, JSONObject params) throws Exception {
        JSONObject user = backend.user(params);
        Backend.require(params, "id");
        JSONArray memos = backend.state.getJSONArray("cash_memos");
        for (int i = 0; i < memos.length(); i++) {
            JSONObject memo = memos.getJSONObject(i);
            if (memo.getString("id").equals(params.getString("id")) && memo.getString("user_token").equals(user.getString("user_token"))
                    && memo.getString("cash_memo_no").equals(params.optString("cash_memo_no", memo.getString("cash_memo_no")))) {
                return memo;
            }
        }
        throw new Backend.Refusal("Unknown cash memo");
    }

    /** As memo, for a memo still to deliver, with the given fields required. */
    private static JSONObject pendingMemo(Backend backend, JSONObject params, String... fields) throws Exception {
        JSONObject memo = memo(backend, params);
        Backend.require(params, fields);
        if (!memo.getString("status").equals("pending")) {
            throw new Backend.Refusal("Cash memo " + memo.getString("cash_memo_no") + " is already " + memo.getString("status"));
        }
        return memo;
    }

    /** The consumer of the number, refused when unknown. */
    static JSONObject consumer(Backend backend, String consumerNo) throws Exception {
        JSONArray consumers = backend.state.getJSONArray("consumers");
        for (int i = 0; i < consumers.length(); i++) {
            if (consumers.getJSONObject(i).getString("consumer_no").equals(consumerNo)) {
                return consumers.getJSONObject(i);
            }
        }
        throw new Backend.Refusal("Consumer " + consumerNo + " is not registered with the distributor");
    }
}
