/*
 * Wraps each server call the app makes. Each method reads the stored login from preferences where
 * needed and URL-encodes it. It then builds a resource path with a query string and hands it to
 * the Transceiver method that performs the HTTP request. Nothing is thrown to callers: an
 * UnknownHostException leaves the result null, and other network failures are handled inside
 * Transceiver, so callers must check both for null and for a Response without a body.
 */
package com.cytalio.fantasyalarmmlb.networking;

import android.content.Context;

import com.elberen.common.Response;
import com.elberen.common.SettingsHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;

public class MLBService {

	/**
	 * Posts to the updatePickemfirst resource with the user's credentials and sport=mlb in the
	 * query, and a fixed JSON object as the body.
	 */
	public static Response updatePickemFirst(Context context) {
		Response responder = null;
		String api = "updatePickemfirst";

		String email = SettingsHelper.getString(context, 
				MLBConstants.USERLOGIN_KEY, "");
		String password = SettingsHelper.getString(context, 
				MLBConstants.PASSWORD_KEY, "");

		// Encoding keeps characters such as @ and & in the values from breaking the query; if
		// UTF-8 were rejected the raw values would be used.
		try {
			email = URLEncoder.encode(email, "UTF-8");
			password = URLEncoder.encode(password, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		api = api + "?email=" + email;
		api = api + "&password=" + password;
		api = api + "&sport="+"mlb";
		// The JSON body carries fixed email and password fields, separate from the user's
		// credentials in the query.
		JSONObject jo = new JSONObject();
		try {
			jo.put("password", "API_PASSWORD_PLACEHOLDER");
			jo.put("email", "mobile@sportsfeed.example");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			responder = Transceiver.doPostRequestWithJSONObject(context, MLBConstants.BASE_URL, api, jo, true);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}

		return responder;
	}
	
	public static Response register(Context context, String firstname,String surename, 
			String email, String password, String confirmpassword){
		Response responder = null;
		String api = "register";

		api = api + "?firstname=" + firstname;
		api = api + "&surname=" + surename;
		api = api + "&email=" + email;
		api = api + "&password=" + password;
		api = api + "&confirmedpassword=" + confirmpassword;

		// The params argument is empty because the whole query is already in the resource;
		// Transceiver joins base URL, resource and params in that order.
		try {
			responder = Transceiver.doPostRequest(MLBConstants.BASE_URL, api, "");
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		return responder;
	}
	
	public static Response getAlarms(Context context, int page) {
		Response responder = null;

		String api = "getFormattedNotifications";

		String email = SettingsHelper.getString(context,
				MLBConstants.USERLOGIN_KEY, "");
		String password = SettingsHelper.getString(context,
				MLBConstants.PASSWORD_KEY, "");

		try {
			email = URLEncoder.encode(email, "UTF-8");
			password = URLEncoder.encode(password, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		// Here the query goes in the params argument instead, starting with its own question mark,
		// and page is sent as group: for page 2 the tail reads &sport=mlb&group=2.
		String reqData = "?all=true&email="+ email + "&password="+password + "&sport=mlb&group="+page;

		try {
			responder = Transceiver.doPostRequest(MLBConstants.BASE_URL, api, reqData);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}

		return responder;
	}
	
	public static Response syncLeague(Context context) {
		Response responder = null;

		String api = "getUserLeaguesXML";

		// With no stored login, m@e is sent as the email.
		String email = SettingsHelper.getString(context,
				MLBConstants.USERLOGIN_KEY, "m@e");

		try {
			email = URLEncoder.encode(email, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		api = api + "?email=" + email;
		api = api + "&sport="+"mlb";
		
		try {
			// This three-string doGetRequest overload sends no Authorization header and returns
			// the body with status code and success flag.
			responder = Transceiver.doGetRequest(MLBConstants.PRO_BASE_URL, api, "");
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		return responder;

	}
	
	public static Response getAccountSettings(Context context, String requestId) {
		Response responder = null;

		String email = SettingsHelper.getString(context,
				MLBConstants.USERLOGIN_KEY, "");
		String password = SettingsHelper.getString(context,
				MLBConstants.PASSWORD_KEY, "");

		try {
			email = URLEncoder.encode(email, "UTF-8");
			password = URLEncoder.encode(password, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

			String api = requestId + "?email=" + email;
			api = api + "&password=" + password;
			
			// Only the getSettings request gets the sport parameter, matched without regard to
			// case; every other requestId is sent with just email and password.
			if(requestId.equalsIgnoreCase("getSettings"))
				api = api + "&sport=mlb";

			JSONObject jo = new JSONObject();
			try {
				jo.put("password", "API_PASSWORD_PLACEHOLDER");
				jo.put("email", "mobile@sportsfeed.example");
			} catch (JSONException e) {
				e.printStackTrace();
			}

		try {
			responder = Transceiver.doPostRequestWithJSONObject(context, MLBConstants.BASE_URL, api, jo, true);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		return responder;
	}

	public static Response requestPostData(Context context, String requestId) {
		Response responder = null;
		JSONObject jo = new JSONObject();
		try {
			jo.put("password", "API_PASSWORD_PLACEHOLDER");
			jo.put("email", "mobile@sportsfeed.example");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			// requestId is used as the whole resource, so any query it needs must already be
			// inside it.
			responder = Transceiver.doPostRequestWithJSONObject(context,MLBConstants.BASE_URL, requestId, jo, true);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		return responder;
	}
	
	public static Response doAuthentication(String username,String password,String token) 
	{
		String api = "login";
		Response responder=null;
		try 
		{
			// Transceiver adds email, password and token as query parameters to the login
			// resource.
			responder = Transceiver.doAuthentication(MLBConstants.BASE_URL, api,username,password,token);
		} 
		catch (UnknownHostException e)
		{
			e.printStackTrace();
		}
		return responder;
	}
	
	public static Response doFBAuthentication(String token) 
	{
		String api = "facebook";
		Response responder=null;
		try 
		{
			// The token becomes a path segment after facebook, and the request is a GET.
			responder = Transceiver.doFBAuthentication(MLBConstants.BASE_URL, api,token);
		} 
		catch (UnknownHostException e)
		{
			e.printStackTrace();
		}
		return responder;
	}

}
