package com.norvotor.unocoinwallet.pojos;

/**
 * One point of the order-book depth chart: a rate and the volume summed up to it, both as text.
 */
public class GraphPlots
{
    private String rate;
    private String volume;

    public String getRate()
    {
        return rate;
    }

    public void setRate(String rate)
    {
        this.rate = rate;
    }

    public String getVolume()
    {
        return volume;
    }

    public void setVolume(String volume)
    {
        this.volume = volume;
    }
}
