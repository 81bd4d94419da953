/*
 * Holds one report record as a plain data bean whose public fields Gson fills from, or writes to,
 * JSON. Each @SerializedName fixes the JSON key, so renaming a Java field leaves the wire format
 * unchanged. Only id_laporan is numeric; counts, coordinates, timestamps and statuses all stay as
 * text, so any arithmetic or comparison needs parsing first. Implementing Serializable lets a
 * whole record be placed in an Intent extra or a Bundle.
 */
package com.ic.amannusa2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Laporan implements Serializable{

    /**
     * The only int field. If the key is missing, the field keeps its default of 0 rather than
     * null.
     */
    @SerializedName("id_laporan")
    public int id_laporan;

    @SerializedName("fk_id_user")
    public String fk_id_user;

    @SerializedName("fk_id_satgas")
    public String fk_id_satgas;

    @SerializedName("fk_id_subsatgas")
    public String fk_id_subsatgas;

    @SerializedName("fk_id_polda")
    public String fk_id_polda;

    @SerializedName("fk_id_polres")
    public String fk_id_polres;

    @SerializedName("satgas")
    public String satgas;

    @SerializedName("subsatgas")
    public String subsatgas;

    @SerializedName("lokasi")
    public String lokasi;

    @SerializedName("jml_pers")
    public String jml_pers;

    @SerializedName("jml_giat")
    public String jml_giat;

    @SerializedName("nama_kegiatan")
    public String nama_kegiatan;

    @SerializedName("pimpinan")
    public String pimpinan;

    @SerializedName("ket")
    public String ket;

    /**
     * Coordinates are kept exactly as the JSON text arrived. No number format is enforced here.
     */
    @SerializedName("latitude")
    public String latitude;

    @SerializedName("longitude")
    public String longitude;

    @SerializedName("jml_positif")
    public String jml_positif;

    @SerializedName("jml_sembuh")
    public String jml_sembuh;

    @SerializedName("jml_meninggal")
    public String jml_meninggal;

    @SerializedName("kegiatan_lidik")
    public String kegiatan_lidik;

    @SerializedName("kegiatan_pulbaket")
    public String kegiatan_pulbaket;

    @SerializedName("waktu_buat")
    public String waktu_buat;

    @SerializedName("waktu_edit")
    public String waktu_edit;

    @SerializedName("status_polda")
    public String status_polda;

    @SerializedName("status_polres")
    public String status_polres;

    @SerializedName("status_mabes")
    public String status_mabes;

    @SerializedName("idupload")
    public String idupload;

}
