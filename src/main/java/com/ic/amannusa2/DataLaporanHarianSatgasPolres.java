/*
 * Holds one polres row of a daily satgas report. It has the same fields as the polda version,
 * except the id is a polres id. The constructor fills all eight fields in order, and each field
 * has a plain getter and setter with no checks or conversion.
 */
package com.ic.amannusa2;

public class DataLaporanHarianSatgasPolres {

    /**
     * The fields have package access, so same-package code can read or write them directly. The
     * counts are kept as text, not numbers.
     */
    String id_polres;
    String nama;
    String positif;
    String sembuh;
    String meninggal;
    String lidik;
    String pulbaket;
    String ket;

    /**
     * Arguments are matched by position only, and since all are Strings a swapped order is not
     * caught. Nulls are stored as given.
     */
    public DataLaporanHarianSatgasPolres(String id_polres, String nama, String positif, String sembuh, String meninggal, String lidik, String pulbaket, String ket) {
        this.id_polres = id_polres;
        this.nama = nama;
        this.positif = positif;
        this.sembuh = sembuh;
        this.meninggal = meninggal;
        this.lidik = lidik;
        this.pulbaket = pulbaket;
        this.ket = ket;
    }

    public String getId_polres() {
        return id_polres;
    }

    public void setId_polres(String id_polres) {
        this.id_polres = id_polres;
    }

    public String getNama() {
        return nama;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }

    public String getPositif() {
        return positif;
    }

    public void setPositif(String positif) {
        this.positif = positif;
    }

    public String getSembuh() {
        return sembuh;
    }

    public void setSembuh(String sembuh) {
        this.sembuh = sembuh;
    }

    public String getMeninggal() {
        return meninggal;
    }

    public void setMeninggal(String meninggal) {
        this.meninggal = meninggal;
    }

    public String getLidik() {
        return lidik;
    }

    public void setLidik(String lidik) {
        this.lidik = lidik;
    }

    public String getPulbaket() {
        return pulbaket;
    }

    public void setPulbaket(String pulbaket) {
        this.pulbaket = pulbaket;
    }

    public String getKet() {
        return ket;
    }

    public void setKet(String ket) {
        this.ket = ket;
    }
}
