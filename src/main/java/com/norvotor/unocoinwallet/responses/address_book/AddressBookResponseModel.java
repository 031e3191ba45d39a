/*
 * Holds one page of address-book entries, the AddressItem list in data, alongside page counters
 * and neighbouring page links, through plain getters and setters with no checks. No SerializedName
 * appears here, so a field-name binder such as Gson matches each JSON key to the exact snake_case
 * field name, and renaming a field changes the key it binds.
 */
package com.norvotor.unocoinwallet.responses.address_book;

import java.util.List;

public class AddressBookResponseModel
{
	public Integer getCurrent_page()
	{
		return current_page;
	}
	public void setCurrent_page(Integer current_page)
	{
		this.current_page = current_page;
	}
	public List<AddressItem> getData()
	{
		return data;
	}
	public void setData(List<AddressItem> data)
	{
		this.data = data;
	}
	public Integer getFrom()
	{
		return from;
	}
	public void setFrom(Integer from)
	{
		this.from = from;
	}
	public Integer getLast_page()
	{
		return last_page;
	}
	public void setLast_page(Integer last_page)
	{
		this.last_page = last_page;
	}
	public Object getNext_page_url()
	{
		return next_page_url;
	}
	public void setNext_page_url(Object next_page_url)
	{
		this.next_page_url = next_page_url;
	}
	public String getPath()
	{
		return path;
	}
	public void setPath(String path)
	{
		this.path = path;
	}
	public Integer getPer_page()
	{
		return per_page;
	}
	public void setPer_page(Integer per_page)
	{
		this.per_page = per_page;
	}
	public Object getPrev_page_url()
	{
		return prev_page_url;
	}
	public void setPrev_page_url(Object prev_page_url)
	{
		this.prev_page_url = prev_page_url;
	}
	public Integer getTo()
	{
		return to;
	}
	public void setTo(Integer to)
	{
		this.to = to;
	}
	public Integer getTotal()
	{
		return total;
	}
	public void setTotal(Integer total)
	{
		this.total = total;
	}
	/**
	 * Boxed Integer counters stay null when their key is absent, and unboxing such a null into an
	 * int throws NullPointerException.
	 */
	private Integer current_page;
	private Integer from;
	private Integer last_page;
	/**
	 * Typed Object, as is prev_page_url, so callers check its runtime type before treating it as
	 * text.
	 */
	private Object next_page_url;
	private String path;
	private Integer per_page;
	private Object prev_page_url;
	private Integer to;
	private Integer total;
	/**
	 * Stays null when data is absent from the input, so callers check before iterating.
	 */
	private List<AddressItem> data = null;
}
