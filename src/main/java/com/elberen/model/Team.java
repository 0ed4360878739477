/*
 * A mutable record filled field by field through setters. Only teamName and key have getters here;
 * every field stays null until its setter runs.
 */
package com.elberen.model;

/**
 * One synced league of the user, as getUserLeaguesXML describes it.
 */
public class Team
{
	private String sport;
	private String name;
	private String host;
	private String teamName;
	private String url;
	/**
	 * Readable through getKey, like teamName; the other six fields have setters only.
	 */
	private String key;
	private String teamId;
	private String leagueId;

	public void setSport(String sport)
	{
		this.sport = sport;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setHost(String host)
	{
		this.host = host;
	}

	public String getTeamName()
	{
		return teamName;
	}

	public void setTeamName(String teamName)
	{
		this.teamName = teamName;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public String getKey()
	{
		return key;
	}

	public void setKey(String key)
	{
		this.key = key;
	}

	public void setTeamId(String teamId)
	{
		this.teamId = teamId;
	}

	public void setLeagueId(String leagueId)
	{
		this.leagueId = leagueId;
	}
}
