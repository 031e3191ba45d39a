package com.norvotor.unocoinwallet.responses.coupons;

import java.io.Serializable;

import rf.b_2;

/**
 * One coupon in a CouponResponseModel list. Serializable, so any new field needs a serializable
 * type; the current fields are all String or Integer.
 */
public class CouponObjectModel implements Serializable
{

	@b_2("coupon_code")
	private String couponCode;
	@b_2("coupon_type")
	private String couponType;
	@b_2("cryptovalue")
	private String cryptovalue;
	/**
	 * Uses "expires_on"; CouponDetailResponse takes its expiry from "expiryDate".
	 */
	@b_2("expires_on")
	private String expiresOn;
	@b_2("id")
	private Integer id;
	/**
	 * Integer flag, null until set.
	 */
	@b_2("is_expired")
	private Integer isExpired;
	@b_2("redeem_coin")
	private String redeemCoin;
	@b_2("starts_at")
	private String startsAt;
	/**
	 * Coin and fiat values stay Strings; parse them before any arithmetic or comparison.
	 */
	@b_2("value_coin")
	private String valueCoin;
	@b_2("value_in_fiat")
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
