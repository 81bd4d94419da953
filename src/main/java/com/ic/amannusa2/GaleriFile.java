/*
 * Gson fills these public fields from the JSON keys keterangan, nama_file and url_file. Being
 * Serializable, a GaleriFile can travel in an Intent extra or a Bundle.
 */
package com.ic.amannusa2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GaleriFile implements Serializable {

    @SerializedName("keterangan")
    public String keterangan;

    @SerializedName("nama_file")
    public String nama_file;

    @SerializedName("url_file")
    public String url_file;

}
