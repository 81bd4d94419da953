/*
 * Holds one Polda-level activity row of the daily subsatgas report: the same eight text fields as
 * the MABES row, led by id_polda. The constructor sets them, and getters and setters read or
 * replace them. No value is parsed or checked, so an empty or non-numeric count is stored exactly
 * as passed.
 */
package com.ic.amannusa2;

/**
 * One Polda row of the daily subsatgas report: one activity report of that Polda, every field a String as given.
 */
public class DataLaporanHarianSubsatgasPolda {

    /**
     * The fields are package-private, so code in the same package can use them directly and bypass
     * the accessors.
     */
    String id_polda;
    String nama;
    String subsatgas;
    String nama_kegiatan;
    String lokasi;
    /**
     * jml_giat and jml_pers are counts held as text; a blank or non-numeric value is kept and only
     * fails if a reader parses it.
     */
    String jml_giat;
    String jml_pers;
    String pimpinan;
    String ket;

    /**
     * All nine Strings are taken by position in field order, with id_polda first; a swapped pair
     * compiles silently and lands in the wrong fields.
     */
    public DataLaporanHarianSubsatgasPolda(String id_polda, String nama, String subsatgas, String nama_kegiatan, String lokasi, String jml_giat, String jml_pers, String pimpinan, String ket) {
        this.id_polda = id_polda;
        this.nama = nama;
        this.subsatgas = subsatgas;
        this.nama_kegiatan = nama_kegiatan;
        this.lokasi = lokasi;
        this.jml_giat = jml_giat;
        this.jml_pers = jml_pers;
        this.pimpinan = pimpinan;
        this.ket = ket;
    }

    public String getId_polda() {
        return id_polda;
    }

    public void setId_polda(String id_polda) {
        this.id_polda = id_polda;
    }

    public String getNama() {
        return nama;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }

    public String getSubsatgas() {
        return subsatgas;
    }

    public void setSubsatgas(String subsatgas) {
        this.subsatgas = subsatgas;
    }

    public String getNama_kegiatan() {
        return nama_kegiatan;
    }

    public void setNama_kegiatan(String nama_kegiatan) {
        this.nama_kegiatan = nama_kegiatan;
    }

    public String getLokasi() {
        return lokasi;
    }

    public void setLokasi(String lokasi) {
        this.lokasi = lokasi;
    }

    public String getJml_giat() {
        return jml_giat;
    }

    public void setJml_giat(String jml_giat) {
        this.jml_giat = jml_giat;
    }

    public String getJml_pers() {
        return jml_pers;
    }

    public void setJml_pers(String jml_pers) {
        this.jml_pers = jml_pers;
    }

    public String getPimpinan() {
        return pimpinan;
    }

    public void setPimpinan(String pimpinan) {
        this.pimpinan = pimpinan;
    }

    public String getKet() {
        return ket;
    }

    public void setKet(String ket) {
        this.ket = ket;
    }
}
