package com.norvotor.unocoinwallet.responses.coupons;

import java.io.Serializable;
import java.util.List;

import rf.b_2;

public class CouponResponseModel implements Serializable
{

	/**
	 * Null, not empty, until set. Serializing this needs the assigned List itself to be
	 * serializable.
	 */
	@b_2("coupon")
	private List<CouponObjectModel> coupon = null;
	@b_2("pending")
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
