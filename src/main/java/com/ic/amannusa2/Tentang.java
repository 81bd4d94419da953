/*
 * Holds one about-page record filled by Gson, each field from the JSON key named in its
 * SerializedName, with every value but the id kept as a string. Being Serializable, it can be put
 * in an Intent or Bundle.
 */
package com.ic.amannusa2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Tentang implements Serializable {


	/**
	 * The only int field, so Gson needs id_about to be a JSON number or numeric string; other text
	 * makes parsing fail.
	 */
	@SerializedName("id_about")
   public int id_about;

    @SerializedName("id_satgas")
    public String id_satgas;

    @SerializedName("id_subsatgas")
    public String id_subsatgas;

    @SerializedName("id_polda")
    public String id_polda;

    @SerializedName("id_polres")
    public String id_polres;

    @SerializedName("nama_kategori")
    public String nama_kategori;

    @SerializedName("isi_about")
    public String isi_about;

    @SerializedName("waktu_publish")
    public String waktu_publish;

    @SerializedName("waktu_edit")
    public String waktu_edit;

    @SerializedName("satgas")
    public String satgas;

    @SerializedName("subsatgas")
    public String subsatgas;

    @SerializedName("polda")
    public String polda;

    @SerializedName("polres")
    public String polres;

    @SerializedName("logo")
    public String logo;

    @SerializedName("alamat")
    public String alamat;

    @SerializedName("tlpn")
    public String tlpn;

}
