/*
 * Collects the preference keys under which login details are stored, the base URLs that request
 * resources are appended to, and one builder that assembles a login query URL.
 */
package com.cytalio.fantasyalarmmlb.networking;

public class MLBConstants {
	
	//API Keys*************
	public static final String ID = "id";
	public static final String SESSION_KEY = "SessionKey";
	/**
	 * The networking calls read the stored email and password under these two keys.
	 */
	public static final String USERLOGIN_KEY = "userlogin_key";
	public static final String PASSWORD_KEY = "password_key";
	public static final String REG_ID = "reg_id";
	public static final String PREMIUM_KEY = "premium_key";
	
	
	
	//URLs**************
	public static final String BASE_URL = "http://api.sportsfeed.example/mobile-api/";
	public static final String PRO_BASE_URL = "http://api.leaguehub.example/api/";
	public static final String LEAGUE_URL = "http://leaguehub.example/";
	
	//URL Builders************
	public static String loginURL(String username, String password){
		// The token parameter is always left empty.
		return "http://www.sportsfeed.example/mobile-api/login?email="+ username + "&password="+ password + "&token=";
	}
	
}
