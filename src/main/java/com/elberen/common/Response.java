/*
 * A plain holder that request code fills through setters; only the body can be read back, and it
 * starts as an empty string, not null.
 */
package com.elberen.common;

/**
 * The result of one HTTP request: its body ("" until set), status code and success flag.
 */
public class Response
{
	private String response = "";
	private int statusCode;
	private boolean success;

	public String getResponse()
	{
		return response;
	}

	public void setResponse(String response)
	{
		this.response = response;
	}

	public void setStatusCode(int statusCode)
	{
		this.statusCode = statusCode;
	}

	public void setSuccess(boolean success)
	{
		this.success = success;
	}
}
