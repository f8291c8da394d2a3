package com.dorvetec.ohbike.data.subdata;

public class DeviceData {

    public String appVersionName = "";
    public String deviceKey = "";
    public String deviceModel = "";
    /**
     * Page units per screen pixel, set by topbarheight once the page knows its size.
     */
    public float deviceWebWidthRate = 1;
    public float deviceWebHeightRate = 1;
}
