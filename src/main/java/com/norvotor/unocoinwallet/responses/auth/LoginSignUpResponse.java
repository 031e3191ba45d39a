/*
 * Extends GenericResponse with four more values, an Integer id and the strings mobile_number,
 * required and token, each behind a plain getter and setter.
 */
package com.norvotor.unocoinwallet.responses.auth;

import com.norvotor.unocoinwallet.responses.GenericResponse;

public class LoginSignUpResponse extends GenericResponse
{

	private Integer id;
	private String mobile_number;
	/**
	 * Held as a String, not a boolean, so callers compare its text.
	 */
	private String required;
	private String token;

	public Integer getId()
	{
		return this.id;
	}

	public String getMobile_number()
	{
		return this.mobile_number;
	}

	public String getRequired()
	{
		return this.required;
	}

	public String getToken()
	{
		return this.token;
	}

	public void setId(Integer id)
	{
		this.id = id;
	}

	public void setMobile_number(String mobile_number)
	{
		this.mobile_number = mobile_number;
	}

	public void setRequired(String required)
	{
		this.required = required;
	}

	public void setToken(String token)
	{
		this.token = token;
	}
}
