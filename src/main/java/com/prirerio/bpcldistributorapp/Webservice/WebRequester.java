/*
 * Builds HMAC-signed JSON requests and posts them to one fixed endpoint, mostly as multipart form
 * bodies, returning the reply as text or raw bytes. The make_request overloads, make_file_request
 * and make_file_downloadrequest turn flat key/value lists into a JSON array, sign the concatenated
 * required values through genrate_hash_mac, and pass the serialized array to a
 * send_web_request_multipart variant. Those wrap it in a datacontent form part, plus a file part
 * when sending a file, using the boundary from getBoundaryString, and hand the bytes to
 * send_utf_check or send_utf_check_download for the HTTP POST. Failures come back as null or empty
 * results together with the static error flag, which every instance shares and which the multipart
 * senders clear before each post.
 */
package com.prirerio.bpcldistributorapp.Webservice;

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

public class WebRequester 
{
	 /**
	  * When true, the builders and send_utf_check write parameters, the signed message, its hash
	  * and the final JSON to Logcat; the System.out prints elsewhere ignore this flag.
	  */
	 boolean debug = true;

	/**
	 * Sent as the apikey member of the first object in every array built by make_request,
	 * make_file_request and make_file_downloadrequest.
	 */
	static final String app_key = "YOUR_API_KEY";
	/**
	 * Used only as the HMAC key in genrate_hash_mac; it never enters a request body, only the
	 * resulting validkey hash does.
	 */
	static final String sec_key = "YOUR_SECRET_KEY";
	
	 /**
	  * Every send method posts to this one address; nothing in the class varies the target.
	  */
	 final static String url = "https://203.0.113.10/api/process.php";
	 String user_id;
	 static SharedPreferences sp;
	 /**
	  * Static, so one flag is shared by all instances; it is set true on any failure other than
	  * UnknownHostException, so after a send that returned null, a false flag points to name
	  * resolution having failed rather than a server or I/O error.
	  */
	 public static boolean error = false;
	/**
	 * The context argument is not stored; instances hold no per-context state.
	 */
	public  WebRequester(Context con)
	 {
		
	 }

	/**
	 * Compares the class name of the top activity in the most recent task with remove_class_name
	 * by exact string equality, so the caller must pass the fully qualified name.
	 */
	public static boolean isclassInforeground(Context con, String remove_class_name)
	{
		ActivityManager activityManager = (ActivityManager) con.getSystemService( Context.ACTIVITY_SERVICE );
		List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
		// getRunningTasks(1) returns at most one task; if it returns none, get(0) throws
		// IndexOutOfBoundsException, which is not caught here.
		ActivityManager.RunningTaskInfo topTask=tasks.get(0);
		String cur_class_name = topTask.topActivity.getClassName();
		if(cur_class_name.equals(remove_class_name))
		{
			return true;
		}
		return false;
	}


	
	
	/**
	 * Posts a one-element array holding a single fixed object, with no apikey or validkey, through
	 * the plain multipart path; the result is the reply text, an empty string if assembling the
	 * body throws, or null if the post or the JSON building fails.
	 */
	public String make_request_utf_check()
	{
		
		HttpPost httppost = new HttpPost(url);
	
		
		JSONObject j_obj = new JSONObject();
		try {
			JSONArray j_array = new JSONArray();
			  j_obj.put("first", "\ufffd\ufffdhm");
			   j_array.put(j_obj);
			   return send_web_request_multipart(j_array.toString());
			
		} catch (JSONException e1) 
		{
			
			e1.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		
	  return null;
	  
	}
	

	
	/**
	 * Both the body delimiters and the Content-Type header in the send methods take the boundary
	 * from here, so they always agree; the string must never occur inside the JSON or file bytes,
	 * or the server would cut the part short.
	 */
	String getBoundaryString() {
		return "----------V2ymHFg03ehbqgZCaKO6jy";
		
	}
	
	/**
	 * Wraps jsonstr as the single datacontent part and closes the body; returns the reply text,
	 * null if the post itself fails, or an empty string if assembling the bytes throws first.
	 */
	public String send_web_request_multipart(final String jsonstr)
	 {
		
		 String result = "";
		 
		String BOUNDARY = getBoundaryString();

            String boundary_msg = getBoundaryMessage(BOUNDARY, jsonstr);
            String endBoundary = "\r\n--" + BOUNDARY + "--" + "\r\n";

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] postBytes=null;
            try { 
				// getBytes() uses the platform default charset, UTF-8 on Android, so non-ASCII
				// JSON becomes multi-byte and the Content-Length later taken from the array length
				// counts bytes, not characters.
				bos.write(boundary_msg.getBytes());
				 bos.write(endBoundary.getBytes());
				 
				 postBytes = bos.toByteArray(); 
			    		bos.close();
				
				 // Cleared before sending so a failure from an earlier call is not reported for
				 // this one; send_utf_check sets it again on failure.
				 error = false;
			result =	 send_utf_check(postBytes);
				
		 
            }
            catch(IOException e)
            {
            	// UnknownHostException is a subclass of IOException, so this check is what keeps
            	// unresolved-host failures from raising the flag.
            	if(!(e instanceof UnknownHostException))
    			{
    				error = true;
    			}
            	e.printStackTrace();
            }
            
            catch(Exception e)
            {
            	if(!(e instanceof UnknownHostException))
    			{
    				error = true;
    			}
            	e.printStackTrace();
            }
			return result;
	}
		
	/**
	 * Same body as send_web_request_multipart, but the reply is returned as raw bytes; null
	 * whenever any step fails.
	 */
	public byte[] send_web_request_multipart_download(final String jsonstr)
	 {
		
		 byte[] result =  null;
		 
		String BOUNDARY = getBoundaryString();

            String boundary_msg = getBoundaryMessage(BOUNDARY, jsonstr);
            String endBoundary = "\r\n--" + BOUNDARY + "--" + "\r\n";

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] postBytes=null;
            try { 
				bos.write(boundary_msg.getBytes());
				 bos.write(endBoundary.getBytes());
				 
				 postBytes = bos.toByteArray(); 
			    		bos.close();
				
				 error = false;
			result =	 send_utf_check_download(postBytes);
				
		 
            }
            catch(IOException e)
            {
            	if(!(e instanceof UnknownHostException))
    			{
    				error = true;
    			}
            	e.printStackTrace();
            }
            
            catch(Exception e)
            {
            	if(!(e instanceof UnknownHostException))
    			{
    				error = true;
    			}
            	e.printStackTrace();
            }
			return result;
	}
	
	/**
	 * Builds a two-part body, the datacontent JSON and then file1 with file_bytes copied
	 * unencoded, so a file travels with its signed request in one post; a null file_bytes makes
	 * write throw, which the second handler catches, leaving error true and the result empty.
	 */
	public String send_web_request_multipart_file(final String jsonstr, final byte[] file_bytes, final String filename)
	 {
		
		 String result = "";
		 
		String BOUNDARY = getBoundaryString();

            String boundary_msg = getBoundaryMessage_file(BOUNDARY, jsonstr, filename);
            String endBoundary = "\r\n--" + BOUNDARY + "--" + "\r\n";

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] postBytes=null;
            try { 
				bos.write(boundary_msg.getBytes());
				 bos.write(file_bytes);
				 bos.write(endBoundary.getBytes());
				 
				 postBytes = bos.toByteArray(); 
			    		bos.close();
				
				 error = false;
			result =	 send_utf_check(postBytes);
				
		 
            }
            catch(IOException e)
            {
            	if(!(e instanceof UnknownHostException))
    			{
    				error = true;
    			}
            	e.printStackTrace();
            }
            
            catch(Exception e)
            {
            	if(!(e instanceof UnknownHostException))
    			{
    				error = true;
    			}
            	e.printStackTrace();
            }
			return result;
	}
	
	/**
	 * Starts with a CRLF before the first delimiter, which multipart parsers treat as preamble,
	 * then the JSON part, then the file part header whose Content-Type value is empty; the caller
	 * appends the file bytes and the closing delimiter right after this text.
	 */
	public String getBoundaryMessage_file(String boundary, String jsonstring, String filename) {
		
	      StringBuffer res = new StringBuffer("\r\n--").append(boundary).append("\r\n");

	     
	      String key = "datacontent";
	      String file_key = "file1";
	     
	      
	      res.append("Content-Disposition: form-data; name=\"").append(key)
	              .append("\"\r\n")
	              .append("\r\n")
	              .append(jsonstring)
	              .append("\r\n");
	      

	      res.append("\r\n--").append(boundary).append("\r\n");
	      res.append("Content-Disposition: form-data; name=\"").append(file_key)
	              .append("\"; filename=\"")
	              .append(filename)
	              .append("\"\r\n")
	              .append("Content-Type: ")
	              .append("")
	              .append("\r\n\r\n");
	      return res.toString();
	   }
	
	/**
	 * For boundary B and JSON {x} the result is --B, CRLF, the datacontent header, a blank line,
	 * {x}, CRLF, --B, CRLF; the caller then appends the closing delimiter.
	 */
	public String getBoundaryMessage(String boundary, String jsonstring) {
		
	      StringBuffer res = new StringBuffer("--").append(boundary).append("\r\n");

	     
	      String key = "datacontent";
	      
	        res.append("Content-Disposition: form-data; name=\"").append(key)
	              .append("\"\r\n")
	              .append("\r\n")
	              .append(jsonstring)
	              .append("\r\n");
	      
	      res.append("--").append(boundary).append("\r\n");
	      return res.toString();
	   }
	
	/**
	 * Posts an already assembled multipart body and reads the whole reply into memory;
	 * getInputStream throws IOException for HTTP statuses of 400 and above, so such replies end in
	 * the catch and yield null.
	 */
	public byte[] send_utf_check_download(byte[] postBytes)
	{
		try 
		{
			URL object=new URL(url);

			HttpURLConnection con = (HttpURLConnection) object.openConnection();

			con.setRequestMethod("POST");
		    con.setRequestProperty("Accept-Language", "en-US,en;q=0.5");
			String BOUNDARY = getBoundaryString();
		   
			con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		    // Taken from the byte array rather than any string, since the header must count
		    // encoded bytes exactly.
		    con.setRequestProperty("Content-Length", String.valueOf(postBytes.length));
		    con.setDoOutput(true);
		    DataOutputStream wr = new DataOutputStream(con.getOutputStream());
		    wr.write(postBytes);
		   
		    wr.flush();
		    wr.close();
	
		   // Reading the status forces the request out and the headers in; the code itself is not
		   // checked, so a failure status surfaces only through getInputStream.
		   int responseCode = con.getResponseCode();
		   
		    
		   // Read the input stream into a byte array
		    ByteArrayOutputStream bos = new ByteArrayOutputStream();
		    InputStream in = con.getInputStream();
		    int ch;
		    // read() returns one byte as 0 to 255 and -1 at end of stream, so the loop copies
		    // every byte one call at a time.
		    while ((ch = in.read()) != -1) 
		    {                        
		    bos.write(ch);
		    }
		    
		    in.close();
		    byte[] data = bos.toByteArray(); 
		   
				error = false;
				return data;

		} catch(Exception e) 
		{

			if(!(e instanceof UnknownHostException))
			{
				error = true;
			}
			e.printStackTrace();
			return null;
		} 
	}
	
	/**
	 * Same exchange as send_utf_check_download but decodes the reply as text; readLine drops line
	 * terminators, so a reply of a, newline, b is returned as ab.
	 */
	public String send_utf_check(byte[] postBytes)
	{
		try 
		{
			URL object=new URL(url);
			
			HttpURLConnection con = (HttpURLConnection) object.openConnection();
	
			con.setRequestMethod("POST");
		    con.setRequestProperty("Accept-Language", "en-US,en;q=0.5");
			String BOUNDARY = getBoundaryString();
		   
			con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		    con.setRequestProperty("Content-Length", String.valueOf(postBytes.length));
		    con.setDoOutput(true);
		    DataOutputStream wr = new DataOutputStream(con.getOutputStream());
		    wr.write(postBytes);
		   
		    wr.flush();
		    wr.close();

		   int responseCode = con.getResponseCode();
		   
		    // InputStreamReader without a charset uses the platform default, UTF-8 on Android.
		    BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
		    String inputLine;
		    StringBuffer response = new StringBuffer();

		    while ((inputLine = in.readLine()) != null) 
		    {

		    response.append(inputLine);

		    }

		    in.close();
		    
		    if (con != null) 
	        {

	            con.disconnect(); 
	            
	         }
		    
		    error = false;

			return response.toString();
		} catch(Exception e) 
		{
			if(debug)
			{
				Log.i("in", "exp");
			}
			if(!(e instanceof UnknownHostException))
			{
				error = true;
			}
			e.printStackTrace();
			return null;
		} 
	}
	
	/**
	 * Turns param, a flat list of alternating keys and values, into the signed array [apikey
	 * object, params object, validkey object, token object, optional object], the last two only
	 * when their lists hold at least one pair; returns the reply text, or null if JSON building
	 * fails. An odd-length or null param list throws out of this method, since only JSONException
	 * is caught around the loop.
	 */
	public String make_request(ArrayList<String> param, ArrayList<String> t_params, ArrayList<String> op_params ) 
	{
		HttpPost httppost = new HttpPost(url);
		 
		
		
		ArrayList<String> req_params = param;
		ArrayList<String> token_params = t_params;
		
		
		JSONArray j_array = new JSONArray();

		String message = "", res = null;

		ArrayList<String> optional_params = op_params;
		JSONObject json_api_params = new JSONObject();
		try 
		{

			json_api_params.put("apikey", app_key);
		JSONObject json_param = new JSONObject();
		// Pairs are read at i and i+1; for example [user, a, pin, 12] gives {user:a, pin:12}, and
		// a repeated key keeps only its last value.
		for(int i=0; i < req_params.size(); i+=2)
		{
			json_param.put(req_params.get(i), req_params.get(i+1));
		}

		// The signed message is the concatenation of all parameter values
		Iterator<String> iterator = json_param.keys();
		// Android's JSONObject keeps insertion order, so the message joins values in the order
		// given with no separator; for the example above it is a12, and any change to the order or
		// format of values changes the hash.
		while(iterator.hasNext()){
			String key = iterator.next();

			if(debug)
			{
				Log.e("key"+key, "is"+json_param.get(key));
			}
			message = message + json_param.get(key);


		}
		
		if(debug)
		{
			Log.e("message", "final is"+message);
		}
		

		// If HMAC setup fails, genrate_hash_mac returns an empty string, which is still sent as
		// validkey.
		String hash_val = genrate_hash_mac(sec_key, message);
		if(debug)
		{
			Log.e("has", "va is" +hash_val);
		}

		JSONObject key_params = new JSONObject();
		key_params.put("validkey", hash_val);
		

								j_array.put(json_api_params);
								j_array.put(json_param);
								j_array.put(key_params);

		// size()>1 needs at least one full pair; a single-element list is skipped rather than
		// failing.
		if(token_params!=null && token_params.size()>1){
			JSONObject json_token_params = new JSONObject();

			for(int i=0; i < token_params.size(); i+=2){
				json_token_params.put(token_params.get(i), token_params.get(i+1));
			}
			j_array.put(json_token_params);
		}

		if(optional_params!=null && optional_params.size()>1){
			JSONObject json_optional_params = new JSONObject();

			for(int i=0; i < optional_params.size(); i+=2){
				json_optional_params.put(optional_params.get(i), optional_params.get(i+1));
			}
			j_array.put(json_optional_params);
		}
		try
		{
			if(debug)
			{
				Log.e("param is", "is"+ j_array.toString());
			}
			// send_web_request_multipart catches its own failures and reports them through its
			// return value and the error flag.
			res = send_web_request_multipart(j_array.toString());
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}


		} 
		catch (JSONException e1) 
		{

			e1.printStackTrace();
		}

	return res;
	}


	/**
	 * Same signing as the list-based overload, but the token object is built from user_token and
	 * file_token and is always the fourth element, empty when both are null, so its position in
	 * the array is fixed.
	 */
	public String make_request(ArrayList<String> param, String token, String f_token,ArrayList<String> op_params ) 
	{
		HttpPost httppost = new HttpPost(url);

		ArrayList<String> req_params = param;

		JSONArray j_array = new JSONArray();

		String message = "", res = null;

		ArrayList<String> optional_params = op_params;
		JSONObject json_api_params = new JSONObject();
		try 
		{

			json_api_params.put("apikey", app_key);
		JSONObject json_param = new JSONObject();
		for(int i=0; i < req_params.size(); i+=2)
		{
			json_param.put(req_params.get(i), req_params.get(i+1));
		}

		// The signed message is the concatenation of all parameter values
		Iterator<String> iterator = json_param.keys();
		while(iterator.hasNext())
		{
			String key = iterator.next();

			if(debug)
			{
				Log.e("key"+key, "is"+json_param.get(key));
			}
			message = message + json_param.get(key);

		}
		
		if(debug)
		{
			Log.e("message", "final is"+message);
		}
		String hash_val = genrate_hash_mac(sec_key, message);
		System.out.println("hash val is"+hash_val);

		JSONObject key_params = new JSONObject();
		key_params.put("validkey", hash_val);


		JSONObject token_params = new JSONObject();
		
		if(token!=null)
		{
			token_params.put("user_token", token);
		}
		if(f_token!=null)
		{
			token_params.put("file_token", f_token);
		}

								j_array.put(json_api_params);
								j_array.put(json_param);
								j_array.put(key_params);
								j_array.put(token_params);

		if(optional_params!=null && optional_params.size()>1)
		{
			JSONObject json_optional_params = new JSONObject();

			for(int i=0; i < optional_params.size(); i+=2)
			{
				json_optional_params.put(optional_params.get(i), optional_params.get(i+1));
			}
			j_array.put(json_optional_params);
		}
		try 
		{
			if(debug)
			{
				Log.e("param is", "is"+j_array.toString());
			}
			res = send_web_request_multipart(j_array.toString());
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}


		} 
		catch (JSONException e1)
		{

			e1.printStackTrace();
		}

	return res;
	}
	
	
		/**
		 * Signs param like make_request, then sends the array with the file at file_path as the
		 * file1 part; the array is [apikey, params, empty object, validkey, tokens, optional if
		 * any], so validkey sits one place later than in make_request. Returns the reply text, or
		 * null if the file cannot be read.
		 */
		public String make_file_request(ArrayList<String> param, String token, String f_token,ArrayList<String> op_params, String file_path ) 
		{
			HttpPost httppost = new HttpPost(url);

			ArrayList<String> req_params = param;

			JSONArray j_array = new JSONArray();

			String message = "", res = null;

			ArrayList<String> optional_params = op_params;
			JSONObject json_api_params = new JSONObject();
			try 
			{

				json_api_params.put("apikey", app_key);
			JSONObject json_param = new JSONObject();
			for(int i=0; i < req_params.size(); i+=2)
			{
				json_param.put(req_params.get(i), req_params.get(i+1));
			}

			// The signed message is the concatenation of all parameter values
			Iterator<String> iterator = json_param.keys();
			while(iterator.hasNext())
			{
				String key = iterator.next();

				if(debug)
				{
					Log.e("key"+key, "is"+json_param.get(key));
				}
				message = message + json_param.get(key);

			}
			
			if(debug)
			{
				Log.e("message", "final is"+message);
			}
			String hash_val = genrate_hash_mac(sec_key, message);
			System.out.println("hash val is"+hash_val);

			// Always empty; it fills its slot so the objects after it keep their positions.
			JSONObject json_file_param = new JSONObject();
			
			JSONObject key_params = new JSONObject();
			key_params.put("validkey", hash_val);


			JSONObject token_params = new JSONObject();
			
			if(token!=null)
			{
				token_params.put("user_token", token);
			}
			if(f_token!=null)
			{
				token_params.put("file_token", f_token);
			}

									j_array.put(json_api_params);
									j_array.put(json_param);
									j_array.put(json_file_param);
									j_array.put(key_params);
									j_array.put(token_params);

			if(optional_params!=null && optional_params.size()>1)
			{
				JSONObject json_optional_params = new JSONObject();

				for(int i=0; i < optional_params.size(); i+=2)
				{
					json_optional_params.put(optional_params.get(i), optional_params.get(i+1));
				}
				j_array.put(json_optional_params);
			}
			try 
			{
				if(debug)
				{
					Log.e("param is", "is"+j_array.toString());
				}
				
				File file = new File(file_path);
				// Allocates the whole file at once from its length; a missing file has length 0
				// and then fails to open, which ends in the catch and a null result.
				byte[] temp_byte = new byte[(int)file.length()];
				FileInputStream fp = new FileInputStream(file);
				int offset = 0;
				int r;
				try {
					// read may return fewer bytes than asked, so offset advances until the buffer
					// is full; a return of 0 or -1 stops early, leaving the rest of the buffer
					// zero.
					while(offset < temp_byte.length && (r = fp.read(temp_byte, offset, temp_byte.length - offset)) > 0)
					{
						System.out.println("witing bytes"+r);
						offset += r;
					}
				} finally {
					// Closed in finally so the stream is released even when a read throws.
					fp.close();
				}
				// getName passes only the last path component as the part filename; for example
				// /sdcard/a/b.jpg is sent as b.jpg.
				res = send_web_request_multipart_file(j_array.toString(), temp_byte, file.getName());
			} 
			catch (Exception e)
			{
				e.printStackTrace();
			}


			} 
			catch (JSONException e1)
			{

				e1.printStackTrace();
			}

		return res;
		}

	
	/**
	 * Computes HMAC-SHA256 of post_data encoded as UTF-8, keyed with the bytes of str_key in the
	 * platform charset, and returns 64 lowercase hex characters, or an empty string if the
	 * algorithm, key or encoding is rejected.
	 */
	public String genrate_hash_mac(String str_key, String post_data)
	{
		String hash = "";
		try 
		{
			KeyGenerator generator;
			try 
			{
				generator = KeyGenerator.getInstance("HmacSHA256");


				SecretKeySpec secretKey = new SecretKeySpec(str_key.getBytes(),
						"HmacSHA256");
				Mac mac = Mac.getInstance(secretKey.getAlgorithm());
				mac.init(secretKey);
				byte[] b = post_data.getBytes("UTF-8");
				byte[] digest = mac.doFinal(b);
				hash = bytesToHexString(digest);
			} 
			catch (NoSuchAlgorithmException e) 
			{

				e.printStackTrace();
			} 
			catch (InvalidKeyException e)
			{
				e.printStackTrace();
			} 
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return hash;
	}
	
	/**
	 * Masking with 0xFF turns a signed byte into 0 to 255 before formatting, and single digits get
	 * a leading zero: byte -1 gives ff and byte 10 gives 0a, so the output is always two
	 * characters per byte.
	 */
	private String bytesToHexString(byte[] bytes) 
	{

		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < bytes.length; i++) 
		{

			String hex = Integer.toHexString(0xFF & bytes[i]);

			if (hex.length() == 1) 
			{

				sb.append('0');

			}
			sb.append(hex);
		}
		return sb.toString();
	} 
	
	//make file download request
	public byte[] make_file_downloadrequest(ArrayList<String> param, String token, String f_token,ArrayList<String> op_params ) 
	{
		// Builds the same array as make_file_request but posts only the JSON and returns the raw
		// reply bytes; null on any failure.
		byte[] return_byte = null;
		HttpPost httppost = new HttpPost(url);

		ArrayList<String> req_params = param;

		JSONArray j_array = new JSONArray();

		String message = "";

		ArrayList<String> optional_params = op_params;
		JSONObject json_api_params = new JSONObject();
		try 
		{

			json_api_params.put("apikey", app_key);
		JSONObject json_param = new JSONObject();
		for(int i=0; i < req_params.size(); i+=2)
		{
			json_param.put(req_params.get(i), req_params.get(i+1));
		}

		// The signed message is the concatenation of all parameter values
		Iterator<String> iterator = json_param.keys();
		while(iterator.hasNext())
		{
			String key = iterator.next();

			if(debug)
			{
				Log.e("key"+key, "is"+json_param.get(key));
			}
			message = message + json_param.get(key);

		}
		
		if(debug)
		{
			Log.e("message", "final is"+message);
		}
		String hash_val = genrate_hash_mac(sec_key, message);
		System.out.println("hash val is"+hash_val);

		JSONObject json_file_param = new JSONObject();
		
		JSONObject key_params = new JSONObject();
		key_params.put("validkey", hash_val);


		JSONObject token_params = new JSONObject();
		
		if(token!=null)
		{
			token_params.put("user_token", token);
		}
		if(f_token!=null)
		{
			token_params.put("file_token", f_token);
		}

								j_array.put(json_api_params);
								j_array.put(json_param);
								j_array.put(json_file_param);
								j_array.put(key_params);
								j_array.put(token_params);

		if(optional_params!=null && optional_params.size()>1){
			JSONObject json_optional_params = new JSONObject();

			for(int i=0; i < optional_params.size(); i+=2){
				json_optional_params.put(optional_params.get(i), optional_params.get(i+1));
			}
			j_array.put(json_optional_params);
		}
		try 
		{
			if(debug)
			{
				Log.e("param is", "is"+j_array.toString());
			}
			return_byte = send_web_request_multipart_download(j_array.toString());
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}


		} 
		catch (Exception e) 
		{
			// building the request failed; nothing is returned
		}

	// The outer handler catches every Exception, so unlike make_request an odd-length or null
	// param list yields null here instead of reaching the caller.
	return return_byte;
	}
	
	/**
	 * Posts st as a single url-encoded field named datacontent instead of a multipart body, prints
	 * and logs the reply, and always returns null; it never touches error.
	 */
	public Void send_temp_web_request(final String st)
	{
		try 
		{

			URL obj = new URL(url);
			HttpURLConnection con = (HttpURLConnection) obj.openConnection();

			con.setRequestMethod("POST");
			con.setRequestProperty("Accept-Language", "en-US,en;q=0.5");

			// URLEncoder encodes in UTF-8 and turns spaces into plus signs, so a b&c becomes
			// datacontent=a+b%26c.
			String urlParameters = "datacontent="+URLEncoder.encode(st, "UTF-8");

			// Send post request
			con.setDoOutput(true);
			DataOutputStream wr = new DataOutputStream(con.getOutputStream());
			// writeBytes keeps only the low byte of each char, which is lossless here because
			// URLEncoder output is plain ASCII.
			wr.writeBytes(urlParameters);
			wr.flush();
			wr.close();

			int responseCode = con.getResponseCode();
			System.out.println("\nSending 'POST' request to URL : " + url);
			System.out.println("Post parameters : " + st);
			System.out.println("Response Code : " + responseCode);

			BufferedReader in = new BufferedReader(
					new InputStreamReader(con.getInputStream()));
			String inputLine;
			StringBuffer response = new StringBuffer();

			while ((inputLine = in.readLine()) != null) {
				response.append(inputLine);
			}
			in.close();

			//print result
			System.out.println(response.toString());
			if(debug)
			
				{
					Log.e("temp res", "is"+response.toString());
				}
		
		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		// The reply is only printed and logged; callers get null whatever happens.
		return null;
	}

}
