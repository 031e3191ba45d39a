/*
 * Describes one address-book entry, an address with its coin, network type, nickname and numeric
 * id, each behind a plain getter and setter.
 */
package com.norvotor.unocoinwallet.responses.address_book;

public class AddressItem
{
	public String getAddress()
	{
		return address;
	}
	public void setAddress(String address)
	{
		this.address = address;
	}
	public String getCoin()
	{
		return coin;
	}
	public void setCoin(String coin)
	{
		this.coin = coin;
	}
	public Integer getId()
	{
		return id;
	}
	public void setId(Integer id)
	{
		this.id = id;
	}
	public String getNetwork_type()
	{
		return network_type;
	}
	public void setNetwork_type(String network_type)
	{
		this.network_type = network_type;
	}
	public String getNick_name()
	{
		return nick_name;
	}
	public void setNick_name(String nick_name)
	{
		this.nick_name = nick_name;
	}

	private String address;
	private String coin;
	/**
	 * The only boxed numeric field here; it is null when the key is missing, so unboxing must be
	 * guarded.
	 */
	private Integer id;
	private String network_type;
	private String nick_name;
}
