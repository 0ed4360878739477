/*
 * Performs the app's HTTP requests with the Apache HttpClient. Each method builds a fresh
 * DefaultHttpClient, forms the URL from base URL, resource and optional query, executes one GET or
 * POST, and reads the body into a String or a Response. The Response-returning methods also record
 * the status code and count only 200 as success, except the string-params doPostRequest and
 * doAuthentication, which store only the body. Network errors are caught and printed, so a failed
 * call returns an empty string or an unfilled Response instead of throwing.
 */
package com.cytalio.fantasyalarmmlb.networking;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.elberen.common.Response;
import com.elberen.common.SettingsHelper;
import com.elberen.util.LogUtils;

import java.io.IOException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class Transceiver {

	private static final String TAG = "Transceiver";
	/**
	 * Switches the private Log helper on or off; the Log.v and LogUtils calls are not affected by
	 * it.
	 */
	private static boolean showLog = true;

	/**
	 * Sends params as a form-encoded body and returns the raw response text, or an empty string if
	 * the request fails; with null params the POST has no body.
	 */
	public static String doPostRequest(String url, String resource,	List<NameValuePair> params) throws UnknownHostException {

		String req_response = "";

		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(url + resource);
		httppost.setHeader("Content-Type", "application/x-www-form-urlencoded");

		Log("REQUEST = "+url + resource + params);

		try {
			if (params != null) {
				httppost.setEntity(new UrlEncodedFormEntity(params));
			}
			HttpResponse response = httpclient.execute(httppost);
			req_response = EntityUtils.toString(response.getEntity());
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		Log("RESPONSE =" + req_response);
		return req_response;
	}

	public static Response doPostRequest(String url, String resource, String params) throws UnknownHostException {

		Response req_response = new Response();

		HttpClient httpclient = new DefaultHttpClient();
		String the_url;
		// A null resource sends the bare url and drops params; otherwise the three parts are
		// joined with no separator, so the question mark must come from resource or params.
		if (resource == null) {
			the_url = url;
		} else {
			the_url = url + resource + params;
		}
		// The query may carry credentials, so only the endpoint is logged
		Log("REQUEST = " + url + (resource == null ? "" : resource.split("\\?")[0]));

		HttpPost httppost = new HttpPost(the_url);
		try {
			
			// The header is set although this POST carries no body; all data travels in the URL.
			httppost.setHeader(new BasicHeader("Content-Type", "application/json"));
			
			HttpResponse response = httpclient.execute(httppost);
			// Status code and success flag are never set here, so callers only get the body.
			req_response.setResponse(EntityUtils.toString(response.getEntity()));
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Log("RESPONSE =" + req_response.getResponse());
		return req_response;
	}

	/**
	 * Posts the JSON object as the request body and records status code and success.
	 */
	public static Response doPostRequestWithJSONObject(Context context, String url, String resource, JSONObject params, boolean isAuthenticated) throws UnknownHostException {
		Response req_response = new Response();

		HttpClient httpclient = new DefaultHttpClient();
		String the_url;
		if (resource == null) {
			the_url = url;
		} else {
			the_url = url + resource;
		}
		HttpPost httppost = new HttpPost(the_url);
		httppost.setHeader(new BasicHeader("Content-Type", "application/json"));
		

		// Resource and body may carry credentials, so only the base URL is logged
		Log("REQUEST = "+url);

		try {
			if (params != null) {
				// The body is the JSON text of params; with null params the POST is sent without a
				// body.
				StringEntity se = new StringEntity(params.toString());
				// Only for unauthenticated calls is the content type also set on the entity
				// itself; the request header is set in both cases.
				if(!isAuthenticated)
					se.setContentType(new BasicHeader("Content-Type", "application/json"));
				httppost.setEntity(se);
			}

			HttpResponse response = httpclient.execute(httppost);
			
			StatusLine statusLine = response.getStatusLine();
			int statusCode = statusLine.getStatusCode();
			req_response.setStatusCode(statusCode);
			// The body is read in both branches so a non-200 error message is still returned; only
			// the status code decides success.
			if (statusCode == 200) {
				req_response.setSuccess(true);
				req_response.setResponse(EntityUtils.toString(response.getEntity()));
			}else {
				req_response.setSuccess(false);
				req_response.setResponse(EntityUtils.toString(response.getEntity()));
			}
		} catch (ClientProtocolException e) {
			// On an I/O failure statusCode, success and response keep whatever defaults Response
			// has.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Log("RESPONSE =" + req_response.getResponse());
		return req_response;
		
	}	
	public static Response doAuthentication(String url, String resource,String username,String password,String token) throws UnknownHostException 
	{

		Response req_response = new Response();

		HttpClient httpclient = new DefaultHttpClient();
		String the_url;
		if (resource == null) 
		{
			the_url = url;
		} 
		else
		{
			// The query is built only when a resource is given; a null resource posts to the bare
			// url with no credentials.
			the_url = url + resource+"?"+"email="+username+"&password="+password+"&token="+token;
		}
	
		// Credentials are kept out of the log
		Log("REQUEST = " + url + resource);

		HttpPost httppost = new HttpPost(the_url);
		try 
		{
			
				httppost.setHeader(new BasicHeader("Content-Type", "application/json"));
			
		
			HttpResponse	response = httpclient.execute(httppost);
			req_response.setResponse(EntityUtils.toString(response.getEntity()));
		} 
		catch (ClientProtocolException e) 
		{
			e.printStackTrace();
		} 
		catch (IOException e)
		{
			e.printStackTrace();
		}
		Log("RESPONSE =" + req_response.getResponse());
		return req_response;
		
	}
	public static Response doFBAuthentication(String url, String resource,String token) throws UnknownHostException 
	{

		Response req_response = new Response();

		HttpClient httpclient = new DefaultHttpClient();
		

		// The token is sent as the last path segment of a GET, as base url, then resource, then a
		// slash, then the token.
		HttpGet httpget = new HttpGet(url+resource+"/"+token);
		// The token is a credential, so only the endpoint is logged
		Log("REQUEST = " + url+resource);

		try
		{
			
			httpget.setHeader(new BasicHeader("Content-Type", "application/json"));
		
			HttpResponse	response = httpclient.execute(httpget);
			StatusLine statusLine = response.getStatusLine();
			int statusCode = statusLine.getStatusCode();
			req_response.setStatusCode(statusCode);
			if (statusCode == 200) {
				req_response.setSuccess(true);
				req_response.setResponse(EntityUtils.toString(response.getEntity()));
			}else {
				req_response.setSuccess(false);
				req_response.setResponse(EntityUtils.toString(response.getEntity()));
			}
		} 
		catch (ClientProtocolException e) 
		{
			e.printStackTrace();
		} 
		catch (IOException e)
		{
			e.printStackTrace();
		}
		Log("RESPONSE =" + req_response.getResponse());
		return req_response;
		
	}

	public static Response doGetRequest(String url, String api, String params)throws UnknownHostException {

		Response response = new Response();
		HttpClient client = new DefaultHttpClient();
		// The parts are joined as given, so a non-empty params must begin with its own question
		// mark; the full URL, query included, is logged through LogUtils.
		HttpGet get = new HttpGet(url + api + params);
		LogUtils.d(TAG, "Request: " + url + api + params);

		try {
			HttpResponse httpResponse = client.execute(get);
			StatusLine statusLine = httpResponse.getStatusLine();
			int statusCode = statusLine.getStatusCode();
			response.setStatusCode(statusCode);
			if (statusCode == 200) {
				response.setSuccess(true);
				response.setResponse(EntityUtils.toString(httpResponse.getEntity()));
			}else {
				response.setSuccess(false);
				response.setResponse(EntityUtils.toString(httpResponse.getEntity()));
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		LogUtils.d(TAG, "RESPONSE: " + response.getResponse());
		return response;
	}

	public static Response doGetRequest(Context context, String url, String resource) throws UnknownHostException {

		Response req_response = new Response();

		HttpClient httpclient = new DefaultHttpClient();

		HttpGet httpget = new HttpGet(url + resource);
		Log("REQUEST = " + url + resource);

		try {

			// The stored email and password form the Basic credentials name:password; if none are
			// stored the empty defaults leave just a colon.
			String name = SettingsHelper.getString(context, 
					MLBConstants.USERLOGIN_KEY, "");
			String password = SettingsHelper.getString(context, 
					MLBConstants.PASSWORD_KEY, "");
			String nameAndPassword = name + ":" + password;
			// NO_WRAP keeps the Base64 output on one line, since a line break would end the header
			// value.
			httpget.setHeader("Authorization", "Basic " + Base64.encodeToString(nameAndPassword.getBytes(), Base64.NO_WRAP));
			httpget.setHeader(new BasicHeader("Content-Type", "application/json"));
		
			HttpResponse	response = httpclient.execute(httpget);
			StatusLine statusLine = response.getStatusLine();
			int statusCode = statusLine.getStatusCode();
			req_response.setStatusCode(statusCode);
			if (statusCode == 200) {
				req_response.setSuccess(true);
				req_response.setResponse(EntityUtils.toString(response.getEntity()));
			}else {
				req_response.setSuccess(false);
				req_response.setResponse(EntityUtils.toString(response.getEntity()));
			}
			
		} catch (ClientProtocolException e) {
			// Log.v here names the android.util.Log class, not the private Log method, so it
			// prints even when showLog is false.
			Log.v("TRANSCEIVER POST ", e.toString());
			e.printStackTrace();
		} catch (IOException e) {
			Log.v("TRANSCEIVER POST ", e.toString());
			e.printStackTrace();
		}

		Log("RESPONSE =" + req_response.getResponse());
		return req_response;
	}

	public static Response doGetRequest(Context context, String urlAndResource) throws UnknownHostException {

		Response req_response = new Response();

		HttpClient httpclient = new DefaultHttpClient();

		// Same as the overload above except the caller passes the complete URL.
		HttpGet httpget = new HttpGet(urlAndResource);
		Log("REQUEST = " + urlAndResource);

		try {

			String name = SettingsHelper.getString(context,
					MLBConstants.USERLOGIN_KEY, "");
			String password = SettingsHelper.getString(context,
					MLBConstants.PASSWORD_KEY, "");
			String nameAndPassword = name + ":" + password;
			httpget.setHeader("Authorization", "Basic " + Base64.encodeToString(nameAndPassword.getBytes(), Base64.NO_WRAP));
			httpget.setHeader(new BasicHeader("Content-Type", "application/json"));
		
			HttpResponse	response = httpclient.execute(httpget);
			StatusLine statusLine = response.getStatusLine();
			int statusCode = statusLine.getStatusCode();
			req_response.setStatusCode(statusCode);
			if (statusCode == 200) {
				req_response.setSuccess(true);
				req_response.setResponse(EntityUtils.toString(response.getEntity()));
			}else {
				req_response.setSuccess(false);
				req_response.setResponse(EntityUtils.toString(response.getEntity()));
			}
			
		} catch (ClientProtocolException e) {
			Log.v("TRANSCEIVER POST ", e.toString());
			e.printStackTrace();
		} catch (IOException e) {
			Log.v("TRANSCEIVER POST ", e.toString());
			e.printStackTrace();
		}

		Log("RESPONSE =" + req_response.getResponse());
		return req_response;
	}

	public static String doGetRequest(String url, String resource, List<NameValuePair> params) throws UnknownHostException {

		// Returns the raw body text, or an empty string if the request fails.
		String req_response = "";
		String URI = url + resource;

		Log("REQUEST = " + url + resource);

		try {
			if (params != null) {
				Iterator<NameValuePair> iter = params.iterator();
				URI = URI + "?";

				while (iter.hasNext()) {
					NameValuePair tempData = iter.next();

					// URLEncoder encodes spaces as +, which is then turned into %20; names are
					// added unencoded. For pairs q=a b and n=1 the URI becomes
					// resource?q=a%20b&n=1.
					String temp = URLEncoder.encode(tempData.getValue(), "UTF-8").replace("+", "%20");
					URI = URI + tempData.getName() + "=" + temp + "&";
				}

				// Drops the trailing &; with an empty list it drops the lone question mark
				// instead, leaving the bare URI.
				URI = URI.substring(0, URI.length() - 1);
			}

			HttpClient httpclient = new DefaultHttpClient();
			HttpGet httpget = new HttpGet(URI);        
			HttpResponse response = httpclient.execute(httpget);

			req_response = EntityUtils.toString(response.getEntity());
			Log("TRANSCEIVER GET " + req_response);
		} catch (ClientProtocolException e) {
			Log.v("TRANSCEIVER GET ", e.toString());
			e.printStackTrace();
		} catch (IOException e) {
			Log.v("TRANSCEIVER GET ", e.toString());
			e.printStackTrace();
		}

		Log("RESPONSE =" + req_response);
		return req_response;

	}

	/**
	 * Writes at info level under the tag CHIP, only while showLog is true.
	 */
	private static void Log(String message) {
		if (showLog) {
			android.util.Log.i("CHIP", message);
		}
	}
}
