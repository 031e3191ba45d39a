/*
 * Bundles a list of CouponObjectModel under key coupon with an Integer under key pending, both
 * bound by Gson SerializedName.
 */
package com.norvotor.unocoinwallet.responses.coupons;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;


public class CouponResponseModel implements Serializable
{

	/**
	 * Stays null when coupon is absent, so check before iterating.
	 */
	@SerializedName("coupon")
	private List<CouponObjectModel> coupon = null;
	@SerializedName("pending")
	private Integer pending;

	public List<CouponObjectModel> getCoupon()
	{
		return coupon;
	}

	public void setCoupon(List<CouponObjectModel> coupon)
	{
		this.coupon = coupon;
	}

	public Integer getPending()
	{
		return pending;
	}

	public void setPending(Integer pending)
	{
		this.pending = pending;
	}

}
