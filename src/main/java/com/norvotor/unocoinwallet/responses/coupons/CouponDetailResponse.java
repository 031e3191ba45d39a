package com.norvotor.unocoinwallet.responses.coupons;

import java.io.Serializable;

import rf.b_2;

/**
 * Detail view of one coupon. Shares most fields with CouponObjectModel, but adds remaining and
 * takes expiry from "expiryDate" rather than "expires_on".
 */
public class CouponDetailResponse implements Serializable
{

	@b_2("coupon_code")
	private String couponCode;
	@b_2("coupon_type")
	private String couponType;
	@b_2("cryptovalue")
	private String cryptovalue;
	/**
	 * The only b_2 string in these coupon classes written in camelCase. Keep it as it is when
	 * editing the others.
	 */
	@b_2("expiryDate")
	private String expiryDate;
	@b_2("id")
	private Integer id;
	/**
	 * An Integer, not a Boolean, and it may be null. Compare with equals rather than unboxing.
	 */
	@b_2("is_expired")
	private Integer isExpired;
	@b_2("redeem_coin")
	private String redeemCoin;
	@b_2("remaining")
	private Integer remaining;
	@b_2("starts_at")
	private String startsAt;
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
