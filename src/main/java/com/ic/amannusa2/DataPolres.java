package com.ic.amannusa2;

/** One entry of a Polres spinner: its id and its name. */
public class DataPolres {

    private String id;
    private String nama;

    public DataPolres() {
    }

    public DataPolres(String id, String nama) {
        this.id = id;
        this.nama = nama;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNama() {
        return nama;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }
}
