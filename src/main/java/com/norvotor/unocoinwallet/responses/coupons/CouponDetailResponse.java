/*
 * Holds the full detail of one coupon, mapped from JSON by Gson SerializedName annotations and
 * Serializable with plain accessors. It mirrors CouponObjectModel but adds remaining and reads the
 * expiry from key expiryDate instead of expires_on. Values are only stored; none is validated.
 */
package com.norvotor.unocoinwallet.responses.coupons;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;


public class CouponDetailResponse implements Serializable
{

	@SerializedName("coupon_code")
	private String couponCode;
	@SerializedName("coupon_type")
	private String couponType;
	/**
	 * cryptovalue, value_coin and value_in_fiat are all strings, so any amount comparison needs
	 * parsing first.
	 */
	@SerializedName("cryptovalue")
	private String cryptovalue;
	/**
	 * The only SerializedName string in these coupon classes written in camelCase. Keep it as it is when
	 * editing the others.
	 */
	@SerializedName("expiryDate")
	private String expiryDate;
	@SerializedName("id")
	private Integer id;
	/**
	 * An Integer, not a boolean, so callers test its number and must guard a null when the key is
	 * missing; nothing here compares it with the expiry date.
	 */
	@SerializedName("is_expired")
	private Integer isExpired;
	@SerializedName("redeem_coin")
	private String redeemCoin;
	/**
	 * Boxed too, so a missing key yields null rather than zero.
	 */
	@SerializedName("remaining")
	private Integer remaining;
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

	public String getExpiryDate()
	{
		return expiryDate;
	}

	public void setExpiryDate(String expiryDate)
	{
		this.expiryDate = expiryDate;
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

	public Integer getRemaining()
	{
		return remaining;
	}

	public void setRemaining(Integer remaining)
	{
		this.remaining = remaining;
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
