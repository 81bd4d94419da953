/*
 * Carries one emergency-location complaint to the card that shows it. Every value comes in through
 * the constructor, and the getters hand it back unchanged. The two coordinates are doubles, so
 * they can serve as a map position without parsing.
 */
package com.ic.amannusa2;

/**
 * One emergency-location complaint as the emergency cards show it: its title, status, time,
 * address, sender and number, and the coordinates the map button routes to.
 */
public class DataLokasiDaruratAdmin {

    String judul_komplain;
    String status;
    String timeofrequest;
    String alamat_komplain;
    String name;
    String telephone_number;
    /**
     * Latitude and longitude are primitives, so they can never be null; the caller must pass some
     * number even when a position is unknown.
     */
    double latitude;
    double longitude;

    public DataLokasiDaruratAdmin(String judul_komplain, String status, String timeofrequest, String alamat_komplain, String name, String telephone_number, double latitude, double longitude) {
        this.judul_komplain = judul_komplain;
        this.status = status;
        this.timeofrequest = timeofrequest;
        this.alamat_komplain = alamat_komplain;
        this.name = name;
        this.telephone_number = telephone_number;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * The getters keep each field's lowercase spelling, such as getjudul_komplain, so callers must
     * use these exact names rather than the usual bean form.
     */
    public String getjudul_komplain() {
        return judul_komplain;
    }

    public String getstatus() {
        return status;
    }

    public String gettimeofrequest() {
        return timeofrequest;
    }

    public String getalamat_komplain() {
        return alamat_komplain;
    }

    public String getname() {
        return name;
    }

    public String gettelephone_number() {
        return telephone_number;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
