/*
 * Holds one polda row of a daily satgas report: an id, a name, three counts, two more figures and
 * a note. It is a plain mutable holder whose constructor sets all eight fields in declaration
 * order, with one getter and one setter for each field. Nothing is validated or converted.
 */
package com.ic.amannusa2;

public class DataLaporanHarianSatgasPolda {

    /**
     * All fields are package-private Strings, so code in this package can bypass the setters.
     * Numeric figures stay as text and must be parsed before any arithmetic.
     */
    String id_polda;
    String nama;
    String positif;
    String sembuh;
    String meninggal;
    String lidik;
    String pulbaket;
    String ket;

    /**
     * Every parameter is a String, so passing two arguments in swapped order still compiles and
     * goes unnoticed. Null is accepted for any field.
     */
    public DataLaporanHarianSatgasPolda(String id_polda, String nama, String positif, String sembuh, String meninggal, String lidik, String pulbaket, String ket) {
        this.id_polda = id_polda;
        this.nama = nama;
        this.positif = positif;
        this.sembuh = sembuh;
        this.meninggal = meninggal;
        this.lidik = lidik;
        this.pulbaket = pulbaket;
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
