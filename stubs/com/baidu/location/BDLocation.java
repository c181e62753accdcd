/* Stand-in for the Baidu location (LBS) SDK: one location result. */
package com.baidu.location;

/**
 * Only six values; the real SDK result also carries address, time and more.
 */
public class BDLocation {

    /** No location could be had (no GPS, no network position). */
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkLocation = 161;

    private double altitude;
    private double latitude;
    private double longitude;
    private String city;
    private float radius;
    private int locType = TypeCriteriaException;

    public double getAltitude() { return altitude; }
    public void setAltitude(double altitude) { this.altitude = altitude; }
    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public float getRadius() { return radius; }
    public void setRadius(float radius) { this.radius = radius; }
    public int getLocType() { return locType; }
    public void setLocType(int locType) { this.locType = locType; }
}
