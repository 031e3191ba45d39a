/*
 * Holds one coupon as listed inside CouponResponseModel, mapped from snake_case JSON keys by Gson
 * SerializedName annotations and Serializable with plain accessors. It shares most keys with
 * CouponDetailResponse but has no remaining field and takes its expiry from expires_on, so copying
 * values between the two needs the expiry mapped by hand.
 */
package com.norvotor.unocoinwallet.responses.coupons;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;


public class CouponObjectModel implements Serializable
{

	@SerializedName("coupon_code")
	private String couponCode;
	@SerializedName("coupon_type")
	private String couponType;
	@SerializedName("cryptovalue")
	private String cryptovalue;
	/**
	 * expires_on and starts_at are raw strings; no date parsing or window check happens here.
	 */
	@SerializedName("expires_on")
	private String expiresOn;
	@SerializedName("id")
	private Integer id;
	/**
	 * Null when absent, so a caller comparing it must use equals or unbox after a null check,
	 * since == on Integer compares references.
	 */
	@SerializedName("is_expired")
	private Integer isExpired;
	@SerializedName("redeem_coin")
	private String redeemCoin;
	@SerializedName("starts_at")
	private String startsAt;
	@SerializedName("value_coin")
	private String valueCoin;
	@SerializedName("value_in_fiat")
	private String valueInFiat;

	public String getCouponCode()
	{
		return couponCode;
	}

	public void setCouponCode(String couponCode)
	{
		this.couponCode = couponCode;
	}

	public String getCouponType()
	{
		return couponType;
	}

	public void setCouponType(String couponType)
	{
		this.couponType = couponType;
	}

	public String getCryptovalue()
	{
		return cryptovalue;
	}

	public void setCryptovalue(String cryptovalue)
	{
		this.cryptovalue = cryptovalue;
	}

	public String getExpiresOn()
	{
		return expiresOn;
	}

	public void setExpiresOn(String expiresOn)
	{
		this.expiresOn = expiresOn;
	}

	public Integer getId()
	{
		return id;
	}

	public void setId(Integer id)
	{
		this.id = id;
	}

	public Integer getIsExpired()
	{
		return isExpired;
	}

	public void setIsExpired(Integer isExpired)
	{
		this.isExpired = isExpired;
	}

	public String getRedeemCoin()
	{
		return redeemCoin;
	}

	public void setRedeemCoin(String redeemCoin)
	{
		this.redeemCoin = redeemCoin;
	}

	public String getStartsAt()
	{
		return startsAt;
	}

	public void setStartsAt(String startsAt)
	{
		this.startsAt = startsAt;
	}

	public String getValueCoin()
	{
		return valueCoin;
	}

	public void setValueCoin(String valueCoin)
	{
		this.valueCoin = valueCoin;
	}

	public String getValueInFiat()
	{
		return valueInFiat;
	}

	public void setValueInFiat(String valueInFiat)
	{
		this.valueInFiat = valueInFiat;
	}

}
