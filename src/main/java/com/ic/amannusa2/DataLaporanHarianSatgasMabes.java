/*
 * Holds one row of the daily satgas report: a name, five case counts and a note, all kept as
 * Strings. The constructor sets all seven values together and setters change them one at a time;
 * nothing here parses or checks them.
 */
package com.ic.amannusa2;

/**
 * One MABES row of the daily satgas report, counts included, every field a String as given.
 */
public class DataLaporanHarianSatgasMabes {

    String nama;
    /**
     * The counts are text, so a caller must parse them before summing or comparing; a non-numeric
     * value is stored unchanged.
     */
    String positif;
    String sembuh;
    String meninggal;
    String lidik;
    String pulbaket;
    String ket;

    /**
     * Arguments are taken in field order: name, positif, sembuh, meninggal, lidik, pulbaket, ket.
     * All are Strings, so swapping two of them still compiles.
     */
    public DataLaporanHarianSatgasMabes(String nama, String positif, String sembuh, String meninggal, String lidik, String pulbaket, String ket) {
        this.nama = nama;
        this.positif = positif;
        this.sembuh = sembuh;
        this.meninggal = meninggal;
        this.lidik = lidik;
        this.pulbaket = pulbaket;
        this.ket = ket;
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
