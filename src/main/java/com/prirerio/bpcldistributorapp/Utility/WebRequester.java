/*
 * Builds signed JSON requests for one server endpoint, Util.BASEURL, and posts them as
 * multipart/form-data over HttpURLConnection. The make_* builders turn flat key/value lists into a
 * JSON array of objects: apikey, the parameters, a validkey holding an HMAC-SHA256 over the
 * parameter values, then tokens and optional parameters. They hand the array text to a
 * send_web_request_multipart* method, which wraps it in boundary-delimited parts and passes the
 * bytes to send_utf_check or send_utf_check_download for the POST. Failure shows as a null result
 * and through the static error flag, which the multipart send paths clear before sending and set
 * on failure, so all instances share it.
 */
package com.prirerio.bpcldistributorapp.Utility;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no connection between calls: each send opens a new HttpURLConnection to Util.BASEURL, so
 * one instance can make any number of requests in sequence.
 */
public class WebRequester {

    static SharedPreferences sp;
    String user_id;
    /**
     * Static, so a request on any instance overwrites the value another caller may be about to
     * read; it is set false before each multipart send and true on any exception except
     * UnknownHostException.
     */
    public static boolean error = false;
    /**
     * While true, the builders log every parameter key and value, the concatenated message and the
     * computed hash through Log.e.
     */
    boolean debug = true;
    public static String PROJECT_NUMBER = "YOUR_PROJECT_NUMBER";
    /**
     * Placed unchanged in the first element of every built array under "apikey".
     */
    static final String app_key = "YOUR_API_KEY";
    /**
     * Used only as the HMAC key in genrate_hash_mac; it is never written into a request body.
     */
    static final String sec_key = "YOUR_SECRET_KEY";

    /**
     * The context is not stored; every request reads its URL from Util.BASEURL instead.
     */
    public WebRequester(Context con) {
    }

    /**
     * getRunningTasks(1) returns at most the most recent task, and its top activity's fully
     * qualified class name must equal name exactly; on newer Android versions this lists only the
     * caller's own tasks.
     */
    public static boolean isclassInforeground(Context context, String name) {
        List<ActivityManager.RunningTaskInfo> taskInfo = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
        String activityName = taskInfo.get(0).topActivity.getClassName();
        if (activityName.equals(name)) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Sends a one-element JSON array holding a fixed string value, without apikey or validkey,
     * through the multipart path; returns the response text, or null if building or sending fails.
     */
    public String make_request_utf_check() {
        HttpPost httppost = new HttpPost(Util.BASEURL);
        JSONObject j_obj = new JSONObject();
        try {
            JSONArray j_array = new JSONArray();
            j_obj.put("first", "\ufffd\ufffdhm");
            j_array.put(j_obj);
            return send_web_request_multipart(j_array.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The same constant goes into the body delimiters and the Content-Type header, which is why
     * both call this method; the server splits the body on it, so the two must stay identical.
     */
    String getBoundaryString() {
        return "----------V2ymHFg03ehbqgZCaKO6jy";
    }

    /**
     * Returns the response text from send_utf_check, which is null after any network or HTTP
     * failure; the initial "" survives only if assembling the bytes itself throws.
     */
    public String send_web_request_multipart(String jsonstr) {
        String result = "";
        String boundary = getBoundaryString();
        String boundaryMessage = getBoundaryMessage(boundary, jsonstr);
        // Together with getBoundaryMessage this gives a body ending in "--B\r\n" then
        // "\r\n--B--\r\n", where B is the boundary string, and the closing "--" marks the end of
        // the multipart body.
        String endBoundary = "\r\n--" + boundary + "--\r\n";
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // getBytes uses the platform default charset (UTF-8 on Android), so non-ASCII JSON is
            // sent as UTF-8 bytes.
            bos.write(boundaryMessage.getBytes());
            bos.write(endBoundary.getBytes());
            byte[] postBytes = bos.toByteArray();
            bos.close();
            error = false;
            // send_utf_check catches its own exceptions, so a network failure reaches this line as
            // a null return, not as an exception in the catches below.
            result = send_utf_check(postBytes);
        } catch (IOException e) {
            if (!(e instanceof UnknownHostException)) {
                error = true;
            }
            e.printStackTrace();
        } catch (Exception e) {
            if (!(e instanceof UnknownHostException)) {
                error = true;
            }
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same body as send_web_request_multipart, but the response is returned as raw bytes, so
     * binary downloads are not changed by text decoding; null on failure.
     */
    public byte[] send_web_request_multipart_download(String jsonstr) {
        byte[] result = null;
        String boundary = getBoundaryString();
        String boundaryMessage = getBoundaryMessage(boundary, jsonstr);
        String endBoundary = "\r\n--" + boundary + "--\r\n";
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            bos.write(boundaryMessage.getBytes());
            bos.write(endBoundary.getBytes());
            byte[] postBytes = bos.toByteArray();
            bos.close();
            error = false;
            result = send_utf_check_download(postBytes);
        } catch (IOException e) {
            if (!(e instanceof UnknownHostException)) {
                error = true;
            }
            e.printStackTrace();
        } catch (Exception e) {
            if (!(e instanceof UnknownHostException)) {
                error = true;
            }
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Body order is the datacontent part, the file1 part header, the raw file bytes, then the end
     * boundary; the file part is the last one, so the closing delimiter also ends it.
     */
    public String send_web_request_multipart_file(String jsonstr, byte[] file_bytes, String filename) {
        String result = "";
        String boundary = getBoundaryString();
        String boundaryMessage = getBoundaryMessage_file(boundary, jsonstr, filename);
        String endBoundary = "\r\n--" + boundary + "--\r\n";
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            bos.write(boundaryMessage.getBytes());
            // File bytes go in unchanged between the part header and the end boundary, so binary
            // content is not re-encoded.
            bos.write(file_bytes);
            bos.write(endBoundary.getBytes());
            byte[] postBytes = bos.toByteArray();
            bos.close();
            error = false;
            result = send_utf_check(postBytes);
        } catch (IOException e) {
            if (!(e instanceof UnknownHostException)) {
                error = true;
            }
            e.printStackTrace();
        } catch (Exception e) {
            if (!(e instanceof UnknownHostException)) {
                error = true;
            }
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Starts with a CRLF before the first delimiter and ends right after the blank line of the
     * file part's header, so the caller must append the file bytes directly after this text.
     */
    public String getBoundaryMessage_file(String boundary, String jsonstring, String filename) {
        StringBuffer res = new StringBuffer("\r\n--").append(boundary).append("\r\n");
        String key = "datacontent";
        String file_key = "file1";
        res.append("Content-Disposition: form-data; name=\"").append(key).append("\"\r\n").append("\r\n").append(jsonstring).append("\r\n");
        res.append("\r\n--").append(boundary).append("\r\n");
        // The Content-Type header value is written empty, and filename is inserted without
        // escaping, so a name containing a quote would break the header.
        res.append("Content-Disposition: form-data; name=\"").append(file_key).append("\"; filename=\"").append(filename).append("\"\r\n").append("Content-Type: ").append("").append("\r\n\r\n");
        return res.toString();
    }

    /**
     * For boundary B and JSON J this yields "--B\r\nContent-Disposition: form-data;
     * name=\"datacontent\"\r\n\r\nJ\r\n--B\r\n".
     */
    public String getBoundaryMessage(String boundary, String jsonstring) {
        StringBuffer res = new StringBuffer("--").append(boundary).append("\r\n");
        String key = "datacontent";
        res.append("Content-Disposition: form-data; name=\"").append(key).append("\"\r\n").append("\r\n").append(jsonstring).append("\r\n");
        res.append("--").append(boundary).append("\r\n");
        return res.toString();
    }

    /**
     * Posts an already assembled multipart body and collects the whole response as bytes; returns
     * null and sets error on any exception except UnknownHostException.
     */
    public byte[] send_utf_check_download(byte[] postBytes) {
        try {
            URL obj = new URL(Util.BASEURL);
            HttpURLConnection con = (HttpURLConnection) obj.openConnection();
            con.setRequestMethod("POST");
            con.setRequestProperty("Accept-Language", "en-US,en;q=0.5");
            con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + getBoundaryString());
            // Content-Length is taken from the finished byte array, which is why callers build the
            // full body in memory before sending.
            con.setRequestProperty("Content-Length", String.valueOf(postBytes.length));
            con.setDoOutput(true);
            DataOutputStream wr = new DataOutputStream(con.getOutputStream());
            wr.write(postBytes);
            wr.flush();
            wr.close();
            int responseCode = con.getResponseCode();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // getInputStream throws IOException when the server answers with an error status, so
            // such a response ends in the catch and returns null.
            InputStream in = con.getInputStream();
            int ch = 0;
            // Reads one byte at a time into memory, so the whole response is held before it is
            // returned.
            while ((ch = in.read()) != -1) {
                bos.write(ch);
            }
            in.close();
            error = false;
            return bos.toByteArray();
        } catch (Exception e) {
            if (!(e instanceof UnknownHostException)) {
                error = true;
            }
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same POST as send_utf_check_download, but decodes the response as text in the platform
     * default charset and returns it; null on any exception.
     */
    public String send_utf_check(byte[] postBytes) {
        try {
            URL obj = new URL(Util.BASEURL);
            HttpURLConnection con = (HttpURLConnection) obj.openConnection();

            con.setRequestMethod("POST");
            con.setRequestProperty("Accept-Language", "en-US,en;q=0.5");
            con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + getBoundaryString());
            con.setRequestProperty("Content-Length", String.valueOf(postBytes.length));
            con.setDoOutput(true);
            DataOutputStream wr = new DataOutputStream(con.getOutputStream());
            wr.write(postBytes);
            wr.flush();
            wr.close();
            int responseCode = con.getResponseCode();
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(con.getInputStream()));
            String inputLine;
            StringBuffer response = new StringBuffer();
            // readLine drops line terminators, so a multi-line response comes back as one string
            // with its lines run together.
            while ((inputLine = in.readLine()) != null) {
                response.append(inputLine);
            }
            in.close();
            // The connection is disconnected only on this success path; the catch below leaves it
            // open.
            if (con != null) {
                con.disconnect();
            }
            error = false;
            return response.toString();
        } catch (Exception e) {
            if (debug) {
                Log.i("in", "exp");
            }
            if (!(e instanceof UnknownHostException)) {
                error = true;
            }
            e.printStackTrace();
            return null;
        }
    }

    /**
     * param, t_params and op_params each alternate key and value, so each list needs an even size;
     * only param feeds the HMAC, while token and optional entries are sent unsigned.
     */
    public String make_request(ArrayList<String> param, ArrayList<String> t_params, ArrayList<String> op_params) {
        ArrayList<String> optional_params = op_params;
        String res = null;
        HttpPost httppost = new HttpPost(Util.BASEURL);
        ArrayList<String> keysarr = new ArrayList<String>(2);
        JSONArray j_array = new JSONArray();
        JSONObject json_api_params = new JSONObject();
        try {
            json_api_params.put("apikey", app_key);
            JSONObject json_param = new JSONObject();
            for (int i = 0; i < param.size(); i++) {
                // The loop steps two at a time, reading the key at i and the value at i + 1; a
                // repeated key keeps only its last value.
                json_param.put(param.get(i), param.get(i + 1).toString());
                i++;
            }
            Iterator<String> iterator = json_param.keys();

            // The request is signed with an HMAC of all parameter values concatenated
            String message = "";
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (debug) {
                    Log.e("key" + key, "is" + json_param.get(key));
                }
                // With param ["mobile","98","pin","12"] and keys yielded in that order, message
                // becomes "9812", and only values take part, not keys.
                message = message + json_param.get(key);
            }
            if (debug) {
                Log.e("message", "final is" + message);
            }
            // Returns a 64-character lowercase hex string, or "" if the MAC cannot be computed,
            // and that value is then sent as validkey.
            String hash_val = genrate_hash_mac(sec_key, message);
            if (debug) {
                Log.e("has", "va is" + hash_val);
            }
            JSONObject key_params = new JSONObject();
            key_params.put("validkey", hash_val);
            // Array order is apikey, parameters, validkey, then the token object and the optional
            // object when present, and callers' servers read the elements in this order.
            j_array.put(json_api_params);
            j_array.put(json_param);
            j_array.put(key_params);
            // Token and optional parameters are appended only when their list holds at least one
            // key/value pair. A null list or a single-element list adds nothing.
            if (t_params != null) {
                if (t_params.size() > 1) {
                    JSONObject json_token_params = new JSONObject();
                    for (int i = 0; i < t_params.size(); i++) {
                        json_token_params.put(t_params.get(i), t_params.get(i + 1));
                        i++;
                    }
                    j_array.put(json_token_params);
                }
            }
            if (optional_params != null) {
                if (optional_params.size() > 1) {
                    JSONObject json_optional_params = new JSONObject();
                    for (int i = 0; i < optional_params.size(); i++) {
                        json_optional_params.put(optional_params.get(i), optional_params.get(i + 1));
                        i++;
                    }
                    j_array.put(json_optional_params);
                }
            }
            try {

                if (debug) {
                    Log.e("param is", "is" + j_array.toString());
                }

                // Returns the response text, or null when the send fails or a JSONException stops
                // the build.
                res = send_web_request_multipart(j_array.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Same signing as the list form, but the two tokens go into one object under user_token and
     * file_token, and that object is appended even when both are null, giving {}.
     */
    public String make_request(ArrayList<String> param, String token, String f_token, ArrayList<String> op_params) {
        ArrayList<String> req_params = param;
        ArrayList<String> optional_params = op_params;
        String res = null;
        HttpPost httppost = new HttpPost(Util.BASEURL);
        ArrayList<String> keysarr = new ArrayList<String>(2);
        JSONArray j_array = new JSONArray();
        JSONObject json_api_params = new JSONObject();
        try {
            json_api_params.put("apikey", app_key);
            JSONObject json_param = new JSONObject();
            for (int i = 0; i < req_params.size(); i++) {
                json_param.put(req_params.get(i), req_params.get(i + 1));
                i++;
            }
            Iterator<String> iterator = json_param.keys();

            String message = "";
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (debug) {
                    Log.e("key" + key, "is" + json_param.get(key));
                }
                message = message + json_param.get(key);
            }
            if (debug) {
                Log.e("message", "final is" + message);
            }
            String hash_val = genrate_hash_mac(sec_key, message);
            System.out.println("hash val is" + hash_val);
            JSONObject json_file_param = new JSONObject();
            JSONObject key_params = new JSONObject();
            key_params.put("validkey", hash_val);
            JSONObject token_params = new JSONObject();
            // A null token is left out, not written as JSON null, so the server sees the key only
            // when a token is given.
            if (token != null) {
                token_params.put("user_token", token);
            }
            if (f_token != null) {
                token_params.put("file_token", f_token);
            }
            // The tokens follow validkey, as in make_file_request.
            j_array.put(json_api_params);
            j_array.put(json_param);
            j_array.put(key_params);
            j_array.put(token_params);
            if (optional_params != null) {
                if (optional_params.size() > 1) {
                    JSONObject json_optional_params = new JSONObject();
                    for (int i = 0; i < optional_params.size(); i++) {
                        json_optional_params.put(optional_params.get(i), optional_params.get(i + 1));
                        i++;
                    }
                    j_array.put(json_optional_params);
                }
            }
            try {

                if (debug) {
                    Log.e("param is", "is" + j_array.toString());
                }

                res = send_web_request_multipart(j_array.toString());
            } catch (Exception e) {

                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Builds the same signed array as the token form of make_request, with an extra empty object
     * after the parameters, then reads the file at file_path and sends it as the file1 part.
     */
    public String make_file_request(ArrayList<String> param, String token, String f_token, ArrayList<String> op_params, String file_path) {
        ArrayList<String> req_params = param;
        ArrayList<String> optional_params = op_params;
        String res = null;
        HttpPost httppost = new HttpPost(Util.BASEURL);
        ArrayList<String> keysarr = new ArrayList<String>(2);
        JSONArray j_array = new JSONArray();
        JSONObject json_api_params = new JSONObject();
        try {
            json_api_params.put("apikey", app_key);
            JSONObject json_param = new JSONObject();
            for (int i = 0; i < req_params.size(); i++) {
                json_param.put(req_params.get(i), req_params.get(i + 1));
                i++;
            }
            Iterator<String> iterator = json_param.keys();

            String message = "";
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (debug) {
                    Log.e("key" + key, "is" + json_param.get(key));
                }
                message = message + json_param.get(key);
            }
            if (debug) {
                Log.e("message", "final is" + message);
            }
            String hash_val = genrate_hash_mac(sec_key, message);
            System.out.println("hash val is" + hash_val);
            JSONObject json_file_param = new JSONObject();
            JSONObject key_params = new JSONObject();
            key_params.put("validkey", hash_val);
            JSONObject token_params = new JSONObject();
            if (token != null) {
                token_params.put("user_token", token);
            }
            if (f_token != null) {
                token_params.put("file_token", f_token);
            }
            j_array.put(json_api_params);
            j_array.put(json_param);
            // This empty object sits third in the array, so validkey and the tokens come one place
            // later than in make_request.
            j_array.put(json_file_param);
            j_array.put(key_params);
            j_array.put(token_params);
            if (optional_params != null) {
                if (optional_params.size() > 1) {
                    JSONObject json_optional_params = new JSONObject();
                    for (int i = 0; i < optional_params.size(); i++) {
                        json_optional_params.put(optional_params.get(i), optional_params.get(i + 1));
                        i++;
                    }
                    j_array.put(json_optional_params);
                }
            }
            try {

                if (debug) {
                    Log.e("param is", "is" + j_array.toString());
                }
                //get the file bytes
                File file = new File(file_path);
                // The buffer is sized from file.length() before reading; if the file does not
                // exist, length is 0 and the FileInputStream below throws, so nothing is sent and
                // the result is null.
                byte[] temp_byte = new byte[(int) file.length()];
                InputStream f_stream = new FileInputStream(file);
                int m = 0;
                int offset = 0;
                try {
                    // read may return fewer bytes than asked, so offset advances by each count
                    // until the buffer is full or the stream ends; if the stream ends early, the
                    // remaining bytes stay zero.
                    while (offset < temp_byte.length && (m = f_stream.read(temp_byte, offset, temp_byte.length - offset)) > 0) {
                        System.out.println("witing bytes" + m);
                        offset += m;
                    }
                } finally {
                    f_stream.close();
                }


                // Only the file's name, not its path, goes into the part header as filename.
                res = send_web_request_multipart_file(j_array.toString(), temp_byte, file.getName());
            } catch (Exception e) {

                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Computes HMAC-SHA256 of message with secret as the key and returns the digest as hex; each
     * failure is printed and leaves the result "".
     */
    public String genrate_hash_mac(String secret, String message) {
        String hash = "";

        try {
            KeyGenerator keyGen;

            keyGen = KeyGenerator.getInstance("HmacSHA256");
            SecretKeySpec secret_key = new SecretKeySpec(secret.getBytes(),
                    "HmacSHA256");
            Mac mac = Mac.getInstance(secret_key.getAlgorithm());
            mac.init(secret_key);
            // The message is encoded explicitly as UTF-8, while the key bytes above come from the
            // platform default charset.
            byte[] b = message.getBytes("UTF-8");
            byte[] digest = mac.doFinal(b);
            hash = bytesToHexString(digest);

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return hash;
    }

    /**
     * Masks each signed byte to 0–255 before converting, so byte -1 gives "ff"; a one-digit result
     * is zero-padded, so byte 10 gives "0a" and every byte yields exactly two characters.
     */
    private String bytesToHexString(byte[] bytes) {

        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < bytes.length; i++) {

            String hex = Integer.toHexString(0xFF & bytes[i]);

            if (hex.length() == 1) {

                sb.append('0');

            }

            sb.append(hex);

        }

        return sb.toString();

    }

    /**
     * Builds the same array as make_file_request, without a file, and returns the raw response
     * bytes; the outer catch takes any Exception, so a list of odd size here yields null.
     */
    public byte[] make_file_downloadrequest(ArrayList<String> param, String token, String f_token, ArrayList<String> op_params) {
        byte[] return_byte = null;
        HttpPost httppost = new HttpPost(Util.BASEURL);
        JSONArray j_array = new JSONArray();
        String message = "";
        ArrayList<String> req_params = param;
        ArrayList<String> optional_params = op_params;
        JSONObject json_api_params = new JSONObject();
        try {
            json_api_params.put("apikey", app_key);
            JSONObject json_param = new JSONObject();
            for (int i = 0; i < req_params.size(); i++) {
                json_param.put(req_params.get(i), req_params.get(i + 1));
                i++;
            }
            Iterator<String> iterator = json_param.keys();


            while (iterator.hasNext()) {
                String key = iterator.next();
                if (debug) {
                    Log.e("key" + key, "is" + json_param.get(key));
                }
                message = message + json_param.get(key);
            }
            if (debug) {
                Log.e("message", "final is" + message);
            }
            String hash_val = genrate_hash_mac(sec_key, message);
            System.out.println("hash val is" + hash_val);
            JSONObject json_file_param = new JSONObject();
            JSONObject key_params = new JSONObject();
            key_params.put("validkey", hash_val);
            JSONObject token_params = new JSONObject();
            if (token != null) {
                token_params.put("user_token", token);
            }
            if (f_token != null) {
                token_params.put("file_token", f_token);
            }
            j_array.put(json_api_params);
            j_array.put(json_param);
            j_array.put(json_file_param);
            j_array.put(key_params);
            j_array.put(token_params);
            if (optional_params != null) {
                if (optional_params.size() > 1) {
                    JSONObject json_optional_params = new JSONObject();
                    for (int i = 0; i < optional_params.size(); i++) {
                        json_optional_params.put(optional_params.get(i), optional_params.get(i + 1));
                        i++;
                    }
                    j_array.put(json_optional_params);
                }
            }
            try {

                if (debug) {
                    Log.e("param is", "is" + j_array.toString());
                }

                // Returns null when the send fails, so callers must check for null before using
                // the bytes.
                return_byte = send_web_request_multipart_download(j_array.toString());
            } catch (Exception e) {

                e.printStackTrace();
            }
        } catch (Exception e) {
            // Building the request failed; nothing is sent
        }
        return return_byte;
    }

    /**
     * Sends st as a form-style body "datacontent=" + st, not multipart, st URL-encoded as UTF-8.
     * The method always returns null. MalformedURLException is listed before IOException
     * because it is a subclass and must come first.
     */
    public Void send_temp_web_request(String st) {
        try {

            URL obj = new URL(Util.BASEURL);
            HttpURLConnection con = (HttpURLConnection) obj.openConnection();

            con.setRequestMethod("POST");
            con.setRequestProperty("Accept-Language", "en-US,en;q=0.5");
            con.setDoOutput(true);
            DataOutputStream wr = new DataOutputStream(con.getOutputStream());
            // The encoded body is ASCII, which writeBytes writes one byte per char.
            wr.writeBytes("datacontent=" + URLEncoder.encode(st, "UTF-8"));
            wr.flush();
            wr.close();
            // The response code is printed, but an error status still makes getInputStream below
            // throw, so the response body is then not printed.
            int responseCode = con.getResponseCode();
            System.out.println("\nSending 'POST' request to URL : " + Util.BASEURL);
            System.out.println("Post parameters : " + st);
            System.out.println("Response Code : " + responseCode);
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(con.getInputStream()));
            // Lines are joined without separators and only printed or logged; nothing is returned
            // to the caller.
            String inputLine;
            StringBuffer response = new StringBuffer();
            while ((inputLine = in.readLine()) != null) {
                response.append(inputLine);
            }
            in.close();

            System.out.println(response.toString());
            if (debug) {
                Log.e("temp res", "is" + response.toString());
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

}
