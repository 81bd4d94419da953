/*
 * Holds one anggota record mapped from JSON by Gson through the SerializedName keys. All six
 * fields stay strings, including id and id_user.
 */
package com.ic.amannusa2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Anggota implements Serializable {

    @SerializedName("id")
    public String id;

    @SerializedName("id_user")
    public String id_user;

    @SerializedName("nama")
    public String nama;

    @SerializedName("telepon")
    public String telepon;

    @SerializedName("jabatan")
    public String jabatan;

    @SerializedName("kategori")
    public String kategori;
}
