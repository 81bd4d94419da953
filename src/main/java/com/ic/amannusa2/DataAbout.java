package com.ic.amannusa2;

/** One about-page category: its id and its name. */
public class DataAbout {

    String id;
    String nama;

    public DataAbout(String id, String nama) {
        this.id = id;
        this.nama = nama;
    }

    public String getId() {
        return id;
    }

    public String getNama() {
        return nama;
    }
}
