/*
 * Parses XML answers with a namespace-aware pull parser, walking events until END_DOCUMENT and
 * acting only on start tags and their attributes. parseUserLeague turns each league tag into a
 * Team kept in the shared static sTeams, and also puts each key attribute in sKeys. Those lists
 * are read through the getters, so parseUserLeague must run before getTeams or getKeys return
 * anything. getTeamRoster and getLeagueRoster instead return new sorted lists built from player
 * tags. The getters hand out the static lists themselves, so the next parseUserLeague call empties
 * what earlier callers hold.
 */
package com.elberen.util;

import com.elberen.model.Team;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlUtils {

	private static final String TAG = "XmlUtils";
	
	/**
	 * Filled only by parseUserLeague, in the order league tags are met, and emptied at the start
	 * of each call.
	 */
	private static List<String> sKeys = new ArrayList<String>();
	private static List<String> sTeamNames = new ArrayList<String>();
	private static List<String> sPlayers = new ArrayList<String>();
	private static List<Team> sTeams = new ArrayList<Team>();

	public static void parseUserLeague(String xmlStr) {
	
		// Both shared lists are emptied first, so each call reflects only the given document.
		if(sTeams.size() > 0) {
			sTeams.clear();
		}
		sKeys.clear();
		
		try {
			XmlPullParserFactory factory =  XmlPullParserFactory.newInstance();
			// With namespace processing on, getName returns the local name, so prefixed tags still
			// match plain names such as league.
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(new StringReader(xmlStr));
			int eventType = xpp.getEventType();
			while(eventType != XmlPullParser.END_DOCUMENT) {
				switch(eventType) {
				case XmlPullParser.START_DOCUMENT:
					LogUtils.d(TAG, "start_document:");
					break;
				case XmlPullParser.START_TAG:
					LogUtils.d(TAG, "start_tag: " + xpp.getName());
					// contentEquals is an exact, case-sensitive match, so League or LEAGUE is not
					// taken as a league entry.
					if(xpp.getName().contentEquals("league")) {
						Team teamInfo = new Team();
						// Attributes may come in any order; unknown ones are ignored, and a
						// missing one leaves that Team field unset.
						for(int i = 0; i < xpp.getAttributeCount(); i++) {
							LogUtils.d(TAG,"attr_name: "+xpp.getAttributeName(i));							
							if(xpp.getAttributeName(i).contentEquals("sport")) {
								teamInfo.setSport(xpp.getAttributeValue(i));
							}
							else if(xpp.getAttributeName(i).contentEquals("host")) {
								teamInfo.setHost(xpp.getAttributeValue(i));
							}						
							else if(xpp.getAttributeName(i).contentEquals("name")) {
								teamInfo.setName(xpp.getAttributeValue(i));
							}
							else if(xpp.getAttributeName(i).contentEquals("teamName")) {
								teamInfo.setTeamName(xpp.getAttributeValue(i));
							}
							else if(xpp.getAttributeName(i).contentEquals("url")) {
								teamInfo.setUrl(xpp.getAttributeValue(i));
							}
							else if(xpp.getAttributeName(i).contentEquals("key")) {
								teamInfo.setKey(xpp.getAttributeValue(i));
								// Keys are added in document order while sTeams is sorted later by
								// team name, so sKeys and sTeams need not line up by index.
								sKeys.add(xpp.getAttributeValue(i));
							}
							else if(xpp.getAttributeName(i).contentEquals("teamId")) {
								teamInfo.setTeamId(xpp.getAttributeValue(i));
							}
							else if(xpp.getAttributeName(i).contentEquals("leagueId")) {
								teamInfo.setLeagueId(xpp.getAttributeValue(i));
							}
						}
						
						sTeams.add(teamInfo);
					}
					break;
				case XmlPullParser.END_TAG:
					LogUtils.d(TAG, "end_tag: " + xpp.getName());
					break;
				case XmlPullParser.TEXT:
					LogUtils.d(TAG, "text: " + xpp.getText());
					break;
				default:
					break;
				}
				// Advances to the next event; START_DOCUMENT, END_TAG and TEXT events are only
				// logged.
				eventType = xpp.next();
			}
			
			if(sTeams.size() > 0) {
				Collections.sort(sTeams, new Comparator<Team>() {

					@Override
					public int compare(Team lhs, Team rhs) {			
						// Case-insensitive, so "alpha" and "Beta" sort as alpha, then Beta.
						return lhs.getTeamName().compareToIgnoreCase(rhs.getTeamName());
					}
				});
			}
			
		} catch (XmlPullParserException e) {		
			e.printStackTrace();
			// A cut-off or broken answer gives no teams rather than part of them
			sTeams.clear();
			sKeys.clear();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static List<String> getTeamRoster(String xmlStr, String parseTarget) {
		List<String> parsedList = new ArrayList<String>();
		
		if(parsedList.size() > 0) {
			parsedList.clear();
		}
		
		try {
			XmlPullParserFactory factory =  XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(new StringReader(xmlStr));
			// Carries across events: a team tag whose name equals parseTarget sets it, the next
			// team tag with a different name clears it, and a team tag without a name leaves it as
			// is. With teams A then B and target B, only B's players are collected.
			boolean teamIsFound = false;
			int eventType = xpp.getEventType();
			
			while(eventType != XmlPullParser.END_DOCUMENT) {
				switch(eventType) {
				case XmlPullParser.START_TAG:
					LogUtils.d(TAG, "start_tag: " + xpp.getName());
					if(xpp.getName().contentEquals("team")) {
						
						for(int h = 0; h < xpp.getAttributeCount(); h++) {	
							// Determine if this is the required team
							if(xpp.getAttributeName(h).contentEquals("name")) {
								if(xpp.getAttributeValue(h).contentEquals(parseTarget)) {
									// Team has been found
									teamIsFound = true;
								}
								else {
									teamIsFound = false;
								}
							}

						}

					}
					if(xpp.getName().contentEquals("player") && teamIsFound) {
						// Parse the players						
						for(int i = 0; i < xpp.getAttributeCount(); i++) {																
							// Only the fullName attribute is taken; a player tag without one adds
							// nothing.
							if(xpp.getAttributeName(i).contentEquals("fullName")) {
								parsedList.add(xpp.getAttributeValue(i));
								LogUtils.d(TAG,"player: "+xpp.getAttributeValue(i));
							}	
						}		
						
					}
					break;
				default:
					break;
				}
				eventType = xpp.next();
			}
			 
			if(parsedList.size() > 0) {
				// Natural String order is case-sensitive, so names starting with an uppercase
				// letter come before those starting with a lowercase one.
				Collections.sort(parsedList);
			}
			
		} catch (XmlPullParserException e) {		
			e.printStackTrace();
			// A cut-off or broken answer gives no roster rather than part of one
			parsedList.clear();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return parsedList;
	}
	
	public static List<String> getLeagueRoster(String xmlStr) {
		List<String> parsedList = new ArrayList<String>();
		
		try {
			XmlPullParserFactory factory =  XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(new StringReader(xmlStr));
			int eventType = xpp.getEventType();
			
			// Parse document
			while(eventType != XmlPullParser.END_DOCUMENT) {
				switch(eventType) {
				case XmlPullParser.START_TAG:
					LogUtils.d(TAG, "start_tag: " + xpp.getName());
					if(xpp.getName().contentEquals("player")) {							
						// Attributes are appended in the order the parser reports them: fullName
						// "N" with rotowireId "7" gives "N (7)", and a player with neither adds an
						// empty string.
						StringBuffer playerInfo = new StringBuffer();						
						for(int i = 0; i < xpp.getAttributeCount(); i++) {								
							// Build the display string for this player
							if(xpp.getAttributeName(i).contentEquals("fullName")) {
								playerInfo.append(xpp.getAttributeValue(i));
							}
							else if(xpp.getAttributeName(i).contentEquals("rotowireId")) {
								playerInfo.append(" (");
								playerInfo.append(xpp.getAttributeValue(i));
								playerInfo.append(")");
							}
						}
						parsedList.add(playerInfo.toString());
						LogUtils.d(TAG,"player: "+playerInfo);
					}
					break;
				default:
					break;
				}
				eventType = xpp.next();
			}
			
			if(parsedList.size() > 0) {
				Collections.sort(parsedList);
			}
			
		} catch (XmlPullParserException e) {		
			e.printStackTrace();
			// A cut-off or broken answer gives no roster rather than part of one
			parsedList.clear();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return parsedList;
	}
	
	
	// Getters for XML resources
	public static List<String> getKeys() {
		return sKeys;
	}
	public static List<String> getPlayers() {
		return sPlayers;
	}
	public static List<String> getTeamNames() {
		return sTeamNames;
	}
	public static List<Team> getTeams() {
		return sTeams;
	}
	
}
