package com.ic.amannusa2;

/** One entry of a POLDA or POLRES spinner of the recap download: its id and its name. */
public class DataKategori {

    private String id;
    private String nama;
    private String alamat;
    private String tlpn;
    private String logo;

    public DataKategori() {
    }

    public DataKategori(String id, String nama) {
        this.id = id;
        this.nama = nama;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAlamat(String alamat) {
        this.alamat = alamat;
    }

    public void setTlpn(String tlpn) {
        this.tlpn = tlpn;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getNama() {
        return nama;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }
}
