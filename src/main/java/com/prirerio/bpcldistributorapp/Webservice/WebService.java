/*
 * Wraps the app's server calls. Each getter other than utf_check builds a flat list of alternating
 * parameter names and values, starting with "act" and the action name. It hands that list to a new
 * WebRequester built on the stored Context, and passes any reply longer than one character to
 * parse_json_response. The caller gets back a two-slot array holding the reply's "responsestatus"
 * and "result" strings, or null when no usable reply came back. send_web_request is a separate
 * helper that posts a prepared HttpPost and returns the trimmed body, and the debug flags decide
 * which of these steps write to the log.
 */
package com.prirerio.bpcldistributorapp.Webservice;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebService {
	
	

	/**
	 * Context handed to every WebRequester this class creates; it is set once by the constructor
	 * and never replaced.
	 */
	Context con;
	
	 SharedPreferences sp;
	 
	 String  url,user_id,device_id,master_password;
	 
	 	static final String version="1.0.3";
		/**
		 * Built from version when the class loads, so with version 1.0.3 it reads
		 * "android/1.0.3/action.php?".
		 */
		static String url1="android/"+version+"/action.php?";
		static String token=null,device_token;
	 	String temp_url="";
	 
	
	
		boolean log= true;
		/**
		 * When true, every getter and send_web_request write the raw reply body to the log.
		 */
		boolean debug= true;
	 	
		/**
		 * Separate switch for the object-or-array trace in parse_json_response, independent of
		 * debug.
		 */
		boolean debug1= true;

int max_records=80;


boolean error=false;
 public WebService(Context c){
	 this.con=c;
 }
 
 
 /**
  * Uses WebRequester's dedicated utf-check request instead of a parameter list. The reply still
  * goes through the same length check and parsing as the getters, so null means there was no reply
  * or a reply of at most one character.
  */
 public String[] utf_check(){
	 
	 String[] temp=null;
	 WebRequester wr=new WebRequester(con);
	 
	 ArrayList<String> temp_param=new ArrayList<String>();
	 
	 
	 String res=wr.make_request_utf_check();
	 				
		 // A reply of null, "" or a single character counts as no answer, and null is returned
		 // instead of an array.
		 if(res!=null && res.length()>1){
			 	
	 		 temp=parse_json_response(res);
		 }
	 
	 return temp;
}


 public String[] getCategoty(){
	 
	 String[] temp=null;
	 WebRequester wr=new WebRequester(con);
	 
	 ArrayList<String> temp_param=new ArrayList<String>();
	 
	 // Parameters are appended as name then value, so even indexes hold names and odd indexes hold
	 // values; here the list is ["act", "get_category"].
	 temp_param.add("act");
	 temp_param.add("get_category");
	 
	 String res=wr.make_request(temp_param,null,null);
	 
	 if(debug){
			Log.i("in","webservice"+res);
		}
	 				
		 if(res!=null && res.length()>1){
			 	
	 		 temp=parse_json_response(res);
		 }
	 
	 return temp;
}

 public String[] getActivityInaCity(String city_id){
	 
	 String[] temp=null;
	 WebRequester wr=new WebRequester(con);
	 
	 ArrayList<String> temp_param=new ArrayList<String>();
	 
	 temp_param.add("act");
	 temp_param.add("get_adventures");
	 // An empty city_id leaves out the filter and sends only act=get_adventures. A null city_id
	 // throws NullPointerException here, before any request is made.
	 if(!city_id.equals("")){
		 temp_param.add("city_id");
		 temp_param.add(city_id);
	 }
	 String res=wr.make_request(temp_param,null,null);
	 
	 if(debug){
			Log.i("in","webservice"+res);
		}
	 				
		 if(res!=null && res.length()>1){
			 	
	 		 temp=parse_json_response(res);
		 }
	 
	 return temp;
}

 
 public String[] getEmergencyDetail(String lat,String lng,String radius){
	 
	 String[] temp=null;
	 WebRequester wr=new WebRequester(con);
	 
	 ArrayList<String> temp_param=new ArrayList<String>();
	 
	 
	 // The three values are sent exactly as given, with nothing checking that they are numbers,
	 // and the longitude goes under the name "long".
	 temp_param.add("act");
	 temp_param.add("get_emergencyinformation");
	 temp_param.add("lat");
	 temp_param.add(lat);
	 temp_param.add("long");
	 temp_param.add(lng);
	 temp_param.add("radius");
	 temp_param.add(radius);
	 
	 
	 String res=wr.make_request(temp_param,null,null);
	 
	 if(debug){
			Log.i("in","webservice"+res);
		}
	 				
		 if(res!=null && res.length()>1){
			 	
	 		 temp=parse_json_response(res);
		 }
	 
	 return temp;
}

public String[] getImagesInaCity(String city_id) {
	
	String[] temp=null;
	 WebRequester wr=new WebRequester(con);
	 
	 ArrayList<String> temp_param=new ArrayList<String>();
	 
	 
	 temp_param.add("act");
	 temp_param.add("get_imagelist");
	 // img_type is fixed to "city", so the id below is always sent as a city id under
	 // place_or_city_id.
	 temp_param.add("img_type");
	 temp_param.add("city");
	 
	 temp_param.add("place_or_city_id");
	 temp_param.add(city_id);
	 
	 
	 String res=wr.make_request(temp_param,null,null);
	 
	 if(debug){
			Log.i("in","webservice"+res);
		}
	 				
		 if(res!=null && res.length()>1){
			 	
	 		 temp=parse_json_response(res);
		 }
	 
	 return temp;

}
/**
 * Same get_festivals action as getfESTIVALnFair, narrowed to one city by adding city_id.
 */
public String[] getfESTIVALInaCity(String city_id) {
	
	String[] temp=null;
	 WebRequester wr=new WebRequester(con);
	 
	 ArrayList<String> temp_param=new ArrayList<String>();
	 
	 
	 temp_param.add("act");
	 temp_param.add("get_festivals");
	 
	 temp_param.add("city_id");
	 temp_param.add(city_id);
	 
	 
	 String res=wr.make_request(temp_param,null,null);
	 
	 if(debug){
			Log.i("in","webservice"+res);
		}
	 				
		 if(res!=null && res.length()>1){
			 	
	 		 temp=parse_json_response(res);
		 }
	 
	 return temp;
}

public String[] getTrains() {
	
	String[] temp=null;
	 WebRequester wr=new WebRequester(con);
	 
	 ArrayList<String> temp_param=new ArrayList<String>();
	 
	 
	 temp_param.add("act");
	 temp_param.add("get_train");
	 
	 
	 String res=wr.make_request(temp_param,null,null);
	 
	 if(debug){
			Log.i("in","webservice"+res);
		}
	 				
		 if(res!=null && res.length()>1){
			 	
	 		 temp=parse_json_response(res);
		 }
	 
	 return temp;
}

public String[] getPackage() {
	
	String[] temp=null;
	 WebRequester wr=new WebRequester(con);
	 
	 ArrayList<String> temp_param=new ArrayList<String>();
	 
	 
	 temp_param.add("act");
	 temp_param.add("get_packages");
	 
	 
	 String res=wr.make_request(temp_param,null,null);
	 
	 if(debug){
			Log.i("in","webservice"+res);
		}
	 				
		 if(res!=null && res.length()>1){
			 	
	 		 temp=parse_json_response(res);
		 }
	 
	 return temp;
}

/**
 * Reuses the get_packages action of getPackage and adds package_id to ask for a single package.
 */
public String[] getPackageDetail(String package_id) {
	
	String[] temp=null;
	 WebRequester wr=new WebRequester(con);
	 
	 ArrayList<String> temp_param=new ArrayList<String>();
	 
	 
	 temp_param.add("act");
	 temp_param.add("get_packages");
	 temp_param.add("package_id");
	 temp_param.add(package_id);
	 
	 String res=wr.make_request(temp_param,null,null);
	 
	 if(debug){
			Log.i("in","webservice"+res);
		}
	 				
		 if(res!=null && res.length()>1){
			 	
	 		 temp=parse_json_response(res);
		 }
	 
	 return temp;
}

public String[] getfESTIVALnFair() {
	
	String[] temp=null;
	 WebRequester wr=new WebRequester(con);
	 
	 ArrayList<String> temp_param=new ArrayList<String>();
	 
	 
	 temp_param.add("act");
	 temp_param.add("get_festivals");
	 
	 
	 String res=wr.make_request(temp_param,null,null);
	 
	 if(debug){
			Log.i("in","webservice"+res);
		}
	 				
		 if(res!=null && res.length()>1){
			 	
	 		 temp=parse_json_response(res);
		 }
	 
	 return temp;
}

public String[] getHotelsInaCity(String city_id) {
	
	
	String[] temp=null;
	 WebRequester wr=new WebRequester(con);
	 
	 ArrayList<String> temp_param=new ArrayList<String>();
	 
	 
	 temp_param.add("act");
	 temp_param.add("get_hotels");
	 
	 temp_param.add("city_id");
	 temp_param.add(city_id);
	 
	 
	 String res=wr.make_request(temp_param,null,null);
	 
	 if(debug){
			Log.i("in","webservice"+res);
		}
	 				
		 if(res!=null && res.length()>1){
			 	
	 		 temp=parse_json_response(res);
		 }
	 
	 return temp;
	
	
	
}

public String[] getPlacesInaCity(String city_id) {
	
	String[] temp=null;
	 WebRequester wr=new WebRequester(con);
	 
	 ArrayList<String> temp_param=new ArrayList<String>();
	 
	 
	 temp_param.add("act");
	 temp_param.add("get_detail");
	 temp_param.add("city_id");
	 temp_param.add(city_id);
	 
	 
	 String res=wr.make_request(temp_param,null,null);
	 
	 if(debug){
			Log.i("in","webservice"+res);
		}
	 				
		 if(res!=null && res.length()>1){
			 	
	 		 temp=parse_json_response(res);
		 }
	 
	 return temp;
}

/**
 * Same get_detail action as getPlacesInaCity, but filtered by cate_id instead of city_id.
 */
public String[] getPlaceListByCategoryId(String categoryId) {
	String[] temp=null;
	 WebRequester wr=new WebRequester(con);
	 
	 ArrayList<String> temp_param=new ArrayList<String>();
	 
	 
	 temp_param.add("act");
	 temp_param.add("get_detail");
	 temp_param.add("cate_id");
	 temp_param.add(categoryId);
	 
	 
	 String res=wr.make_request(temp_param,null,null);
	 
	 if(debug){
			Log.i("in","webservice"+res);
		}
	 				
		 if(res!=null && res.length()>1){
			 	
	 		 temp=parse_json_response(res);
		 }
	 
	 return temp;
}



/**
 * Sends its argument under the city_id key, so it builds the same request as getPlacesInaCity.
 */
public String[] getDetail(String categoryId) {
	
	String[] temp=null;
	 WebRequester wr=new WebRequester(con);
	 
	 ArrayList<String> temp_param=new ArrayList<String>();
	 
	 
	 temp_param.add("act");
	 temp_param.add("get_detail");
	 temp_param.add("city_id");
	 temp_param.add(categoryId);
	 
	 
	 String res=wr.make_request(temp_param,null,null);
	 
	 if(debug){
			Log.i("in","webservice"+res);
		}
	 				
		 if(res!=null && res.length()>1){
			 	
	 		 temp=parse_json_response(res);
		 }
	 
	 return temp;
}



public String[] getDestinationList() {
	
	String[] temp=null;
	 WebRequester wr=new WebRequester(con);
	 
	 ArrayList<String> temp_param=new ArrayList<String>();
	 
	 
	 temp_param.add("act");
	 temp_param.add("get_city");
	 
	 
	 
	 String res=wr.make_request(temp_param,null,null);
	 
	 if(debug){
			Log.i("in","webservice"+res);
		}
	 				
		 if(res!=null && res.length()>1){
			 	
	 		 temp=parse_json_response(res);
		 }
	 
	 return temp;
}






/**
 * Runs the given request on a new DefaultHttpClient and returns the body as a trimmed string.
 * BasicResponseHandler turns any status of 300 or above into an HttpResponseException, which is a
 * ClientProtocolException. Such replies, like I/O failures, are printed and give null.
 */
public String send_web_request(HttpPost request){
	
	String res = null;
	
	HttpClient httpclient = new DefaultHttpClient();
	
	try {
		
	if(debug){
		Log.i("in","send web request");
	}
	
	
	// Create a response handler
    ResponseHandler<String> responseHandler=new BasicResponseHandler();
    
    res=httpclient.execute(request, responseHandler);
    
    if(debug){
		Log.i("after","execute");
	}
	if(res!=null){
	// Removes surrounding whitespace from the body before it is logged and returned.
	res=res.trim();
	}
	
    if(debug && res!=null){Log.e("response"+res.length(),"body is"+res);}
	
	} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
	} catch (ClientProtocolException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
	}
	// Runs after success and after each caught exception, so every call releases the connections
	// of its own client.
	httpclient.getConnectionManager().shutdown();
	
	return res;
}



	 /**
	  * Parses the reply as a JSON object and copies "responsestatus" into slot 0 and "result" into
	  * slot 1. On a JSONException the array is still returned, with null in every slot not yet
	  * filled. A body that is not JSON leaves both slots null, while a missing "result" leaves
	  * slot 0 set and slot 1 null. The instanceof checks only log which shape "result" has.
	  */
	 String[] parse_json_response(String res) {
		 
		 String[] response=new String[2];
		 
		 try {
			JSONObject jobj= new JSONObject(res);
			
			response[0]=jobj.getString("responsestatus");
			response[1]=jobj.getString("result");
			Object result=jobj.get("result");
			if(result instanceof JSONObject){
				if(debug1){Log.e("in", "obj");}
			}else if(result instanceof JSONArray){
				if(debug1){Log.e("in", "atrr");}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		 
		 
		return response;
		 
	 }


}
