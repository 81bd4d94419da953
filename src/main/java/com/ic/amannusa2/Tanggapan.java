/*
 * Holds one response entry filled by Gson, each field from the JSON key named in its
 * SerializedName; being Serializable, it can be put in an Intent or Bundle.
 */
package com.ic.amannusa2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Tanggapan implements Serializable {

    @SerializedName("id_komplain_masalah_t")
   public int id_komplain_masalah_t;

    @SerializedName("fk_users_t")
    public String fk_users_t;

    @SerializedName("name")
    public String name;

    @SerializedName("keterangan")
    public String keterangan;

    @SerializedName("waktu_tanggapan")
    public String waktu_tanggapan;

}
