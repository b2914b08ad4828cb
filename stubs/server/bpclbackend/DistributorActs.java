/*
 * Part of the stand-in for the app's server: the distributor's new-connection enrollment (bank
 * list, the consumer's mobile OTP, the enrollment request with its pictures).
 */
package bpclbackend;

import org.json.JSONArray;
import org.json.JSONObject;

class DistributorActs {

    /** The fields that the enrollment steps make the user fill. */
    private static final String[] NC_REQUIRED = {"dist_code", "titile_name", "first_name", "last_name", "dob",
            "mother_name", "poa_type", "poa_detail", "poa_house", "poa_street", "poa_city", "poa_pincode",
            "poa_mobile", "poa_email", "poi_type", "poi_card_number", "aadhaar_no", "bank_ifsc_micr",
            "bank_account_type", "bank_account_no", "bank_account_name", "photo_image", "id_proof_image"};

    static void register(final Backend backend) {
        backend.act("bpcl_GetBankList", params -> {
            JSONArray banks = backend.state.getJSONArray("banks");
            if (banks.length() == 0) {
                throw new Backend.Refusal("No bank found");
            }
            JSONArray list = new JSONArray();
            for (int i = 0; i < banks.length(); i++) {
                list.put(new JSONObject().put("bank_name", banks.getJSONObject(i).getString("bank_name"))
                        .put("bank_code", banks.getJSONObject(i).getString("bank_code")));
            }
            return list;
        });
        backend.act("bpcl_NCRequestValidate", params -> {
            Backend.require(params, "mobile_no", "email_id");
            String otp = backend.otp();
            otps(backend).put(params.getString("mobile_no"), otp);
            return new JSONObject().put("user_message", "OTP sent").put("mobile_otp", otp);
        });
        backend.act("bpcl_NCRequest", params -> {
            Backend.require(params, NC_REQUIRED);
            if (params.optString("father_name").trim().isEmpty() && params.optString("spouse_name").trim().isEmpty()) {
                throw new Backend.Refusal("Missing father_name or spouse_name");
            }
            if (!knownDistributor(backend, params.getString("dist_code"))) {
                throw new Backend.Refusal("Unknown distributor " + params.getString("dist_code"));
            }
            if (!otps(backend).has(params.getString("poa_mobile"))) {
                throw new Backend.Refusal("The mobile number has not been verified by OTP");
            }
            String bank = params.optString("bank_name");
            if (!bank.isEmpty() && !knownBank(backend, bank)) {
                throw new Backend.Refusal("Unknown bank " + bank);
            }
            JSONArray requests = backend.state.optJSONArray("nc_requests");
            if (requests == null) {
                requests = new JSONArray();
                backend.state.put("nc_requests", requests);
            }
            String requestNo = "NC" + (1001 + requests.length());
            requests.put(new JSONObject(params.toString()).put("request_no", requestNo));
            JSONArray result = Backend.message("New connection request " + requestNo + " generated");
            result.getJSONObject(0).put("request_no", requestNo);
            return result;
        });
    }

    /** The OTPs issued for the consumers' mobile numbers, by number. */
    private static JSONObject otps(Backend backend) throws Exception {
        JSONObject otps = backend.state.optJSONObject("nc_otps");
        if (otps == null) {
            otps = new JSONObject();
            backend.state.put("nc_otps", otps);
        }
        return otps;
    }

    private static boolean knownDistributor(Backend backend, String distCode) throws Exception {
        JSONArray users = backend.state.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).optString("dist_code").equals(distCode)) {
                return true;
            }
        }
        return false;
    }

    private static boolean knownBank(Backend backend, String bankCode) throws Exception {
        JSONArray banks = backend.state.getJSONArray("banks");
        for (int i = 0; i < banks.length(); i++) {
            if (banks.getJSONObject(i).getString("bank_code").equals(bankCode)) {
                return true;
            }
        }
        return false;
    }
}
