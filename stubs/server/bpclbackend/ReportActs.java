/*
 * Part of the stand-in for the app's server: the consumer lookup and the field reports (commercial
 * refills, safety risks, dormant customer surveys, the daily summary) and the consumer requests
 * (refill booking, mobile and address changes).
 */
package bpclbackend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

class ReportActs {

    /** The fields of bpcl_commercialDelivery that are not product labels. */
    private static final List<String> NOT_PRODUCTS = Arrays.asList("act", "user_token", "consumer_no", "dist_code", "total_amount");

    static void register(final Backend backend) {
        backend.act("bpcl_GetDormantCustomerDetails", params -> {
            backend.user(params);
            Backend.require(params, "consumer_no");
            JSONObject consumer = DeliveryActs.consumer(backend, params.getString("consumer_no"));
            JSONObject details = new JSONObject()
                    .put("consumerName", consumer.getString("consumer_name"))
                    .put("consumerAddress", consumer.getString("consumer_address"))
                    .put("mobileNumber1", consumer.getString("mobile"))
                    .put("consumerType", consumer.getString("consumer_type"))
                    .put("PMUY", consumer.getString("pmuy"))
                    .put("lastRefillDeliveryDate", consumer.getString("last_refill_date"));
            JSONArray products = consumer.getJSONArray("products");
            for (int i = 0; i < 3; i++) {
                details.put("prodCode" + (i + 1), i < products.length() ? products.getJSONObject(i).getString("prod_code") : "");
                details.put("noOfCylinder" + (i + 1), i < products.length() ? products.getJSONObject(i).getString("no_of_cylinder") : "");
            }
            return details;
        });
        backend.act("bpcl_commercialDelivery", params -> {
            JSONObject user = backend.user(params);
            Backend.require(params, "consumer_no");
            JSONObject consumer = DeliveryActs.consumer(backend, params.getString("consumer_no"));
            if (!consumer.getString("consumer_type").equals("Commercial")) {
                throw new Backend.Refusal("Consumer " + params.getString("consumer_no") + " is not a commercial consumer");
            }
            // each product comes as its label, e.g. "19 KG(5400)", with the number of cylinders
            JSONObject delivered = new JSONObject();
            int cylinders = 0;
            for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
                String label = keys.next();
                if (NOT_PRODUCTS.contains(label)) {
                    continue;
                }
                String code = label.replaceAll(".*\\((\\d+)\\)\\s*$", "$1");
                int count = Integer.parseInt(params.getString(label));
                if (count < 1 || count > available(consumer, code)) {
                    throw new Backend.Refusal("The consumer cannot take " + count + " of " + label);
                }
                delivered.put(code, count);
                cylinders += count;
            }
            if (cylinders == 0) {
                throw new Backend.Refusal("Select at least one product");
            }
            list(backend, "commercial_deliveries").put(new JSONObject().put("consumer_no", consumer.getString("consumer_no"))
                    .put("products", delivered).put("delivered_by", user.getString("user_token")));
            consumer.put("last_refill_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date()));
            return Backend.message(cylinders + " cylinders delivered to " + consumer.getString("consumer_name"));
        });
        backend.act("bpcl_reportsafetyrisk", params -> {
            JSONObject user = backend.user(params);
            Backend.require(params, "consumer_no", "safety_risk_type");
            JSONObject consumer = DeliveryActs.consumer(backend, params.getString("consumer_no"));
            list(backend, "safety_risks").put(new JSONObject().put("consumer_no", consumer.getString("consumer_no"))
                    .put("safety_risk_type", params.getString("safety_risk_type").trim())
                    .put("comment", params.optString("comment").trim()).put("image", params.optString("img_safety_risk"))
                    .put("reported_by", user.getString("user_token")));
            return Backend.message("Safety risk reported for " + consumer.getString("consumer_name"));
        });
        backend.act("bpcl_GetSurveyDormantCustomer", params -> {
            JSONObject user = backend.user(params);
            Backend.require(params, "consumer_no", "pmu", "pmu_value", "pmuContent");
            JSONObject consumer = DeliveryActs.consumer(backend, params.getString("consumer_no"));
            if (!params.getString("pmu").equals(consumer.getString("pmuy"))) {
                throw new Backend.Refusal("Consumer " + consumer.getString("consumer_no") + " is " + consumer.getString("pmuy"));
            }
            if (!params.optString("customer_mob_no").matches("([0-9]{10})?")) {
                throw new Backend.Refusal("Invalid mobile number");
            }
            list(backend, "dormant_surveys").put(new JSONObject().put("consumer_no", consumer.getString("consumer_no"))
                    .put("pmu", params.getString("pmu")).put("pmu_value", params.getString("pmu_value"))
                    .put("reason", params.getString("pmuContent")).put("customer_mob_no", params.optString("customer_mob_no"))
                    .put("comment", params.optString("comment")).put("image", params.optString("img_dormant"))
                    .put("surveyed_by", user.getString("user_token")));
            return Backend.message("Survey of " + consumer.getString("consumer_name") + " saved");
        });
        backend.act("bpcl_GetDailyDeliveryStatus", params -> {
            JSONObject user = backend.user(params);
            Backend.require(params, "from_date", "to_date");
            int total = 0, pending = 0, delivered = 0, undelivered = 0;
            double cash = 0, mpos = 0, wallet = 0;
            JSONArray memos = backend.state.getJSONArray("cash_memos");
            for (int i = 0; i < memos.length(); i++) {
                JSONObject memo = memos.getJSONObject(i);
                String date = memo.getString("cash_memo_date");
                if (!memo.getString("user_token").equals(user.getString("user_token"))
                        || date.compareTo(params.getString("from_date")) < 0 || date.compareTo(params.getString("to_date")) > 0) {
                    continue;
                }
                total++;
                String status = memo.getString("status");
                if (status.equals("pending")) {
                    pending++;
                } else if (status.equals("undelivered")) {
                    undelivered++;
                } else {
                    delivered++;
                    double amount = Double.parseDouble(memo.getString("cash_memo_amount"));
                    // cash is mode 1, the online payment of the mPOS option mode 3, the rest wallets
                    if (memo.getString("payment_mode").equals("1")) {
                        cash += amount;
                    } else if (memo.getString("payment_mode").equals("3")) {
                        mpos += amount;
                    } else {
                        wallet += amount;
                    }
                }
            }
            if (total == 0) {
                return new JSONObject().put("user_message", "No delivery from " + params.getString("from_date") + " to " + params.getString("to_date"));
            }
            return new JSONObject().put("total_delivery", String.valueOf(total)).put("pending", String.valueOf(pending))
                    .put("delivered", String.valueOf(delivered)).put("undelivered", String.valueOf(undelivered))
                    .put("cash", amount(cash)).put("mpos", amount(mpos)).put("wallet", amount(wallet))
                    .put("total_amount", amount(cash + mpos + wallet));
        });
        backend.act("bpcl_RefillBooking", params -> {
            JSONObject user = backend.user(params);
            Backend.require(params, "consumer_no");
            JSONObject consumer = DeliveryActs.consumer(backend, params.getString("consumer_no"));
            JSONArray bookings = list(backend, "refill_bookings");
            String bookingNo = "BK" + (5001 + bookings.length());
            bookings.put(new JSONObject().put("booking_no", bookingNo).put("consumer_no", consumer.getString("consumer_no"))
                    .put("booked_by", user.getString("user_token")));
            return Backend.message("Refill booked for " + consumer.getString("consumer_name") + ", booking " + bookingNo);
        });
        backend.act("bpcl_ChangeMobileRequest", params -> {
            JSONObject user = backend.user(params);
            Backend.require(params, "consumer_no", "new_mobile_no", "new_mobile_no_image");
            JSONObject consumer = DeliveryActs.consumer(backend, params.getString("consumer_no"));
            if (!params.getString("new_mobile_no").matches("[0-9]{10}")) {
                throw new Backend.Refusal("Invalid mobile number");
            }
            list(backend, "change_requests").put(new JSONObject().put("consumer_no", consumer.getString("consumer_no"))
                    .put("change", "mobile").put("from", consumer.getString("mobile")).put("to", params.getString("new_mobile_no"))
                    .put("requested_by", user.getString("user_token")));
            return Backend.message("Mobile number change of " + consumer.getString("consumer_name") + " requested");
        });
        backend.act("bpcl_ChangeAddressRequest", params -> {
            JSONObject user = backend.user(params);
            Backend.require(params, "consumer_no", "current_address", "new_address", "new_address_image");
            JSONObject consumer = DeliveryActs.consumer(backend, params.getString("consumer_no"));
            list(backend, "change_requests").put(new JSONObject().put("consumer_no", consumer.getString("consumer_no"))
                    .put("change", "address").put("from", params.getString("current_address")).put("to", params.getString("new_address"))
                    .put("requested_by", user.getString("user_token")));
            return Backend.message("Address change of " + consumer.getString("consumer_name") + " requested");
        });
    }

    /** How many cylinders of the product the consumer may take. */
    private static int available(JSONObject consumer, String code) throws Exception {
        JSONArray products = consumer.getJSONArray("products");
        for (int i = 0; i < products.length(); i++) {
            if (products.getJSONObject(i).getString("prod_code").equals(code)) {
                return Integer.parseInt(products.getJSONObject(i).getString("no_of_cylinder"));
            }
        }
        return 0;
    }

    /** The state's list of that name, made when first needed. */
    static JSONArray list(Backend backend, String name) throws Exception {
        if (!backend.state.has(name)) {
            backend.state.put(name, new JSONArray());
        }
        return backend.state.getJSONArray(name);
    }

    private static String amount(double value) {
        return String.format(Locale.ENGLISH, "%.2f", value);
    }
}
