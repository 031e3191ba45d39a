/*
 * Pairs a maintenance indicator held as an int with a HealthCheckData payload, both exposed
 * through plain getters and setters.
 */
package com.norvotor.unocoinwallet.responses.firebase_system_config;

import java.io.Serializable;

public class HealthCheckModel implements Serializable {

    /**
     * Stored as an int rather than a boolean, so it reads 0 until set.
     */
    private int is_site_under_maintenance;

    private HealthCheckData data;

    public HealthCheckData getData ()
    {
        return data;
    }

    public int getIs_site_under_maintenance ()
    {
        return is_site_under_maintenance;
    }

    public void setData (HealthCheckData data)
    {
        this.data = data;
    }

    public void setIs_site_under_maintenance (int is_site_under_maintenance)
    {
        this.is_site_under_maintenance = is_site_under_maintenance;
    }

}
