/*
 * Holds one berita record mapped from JSON by Gson, where each field is filled from the key named
 * in its SerializedName annotation. Only id_berita is an int; every other field is kept as a
 * string. It is Serializable, so a whole record can be passed as an Intent extra.
 */
package com.ic.amannusa2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Berita implements Serializable {

    /**
     * Typed as int, so Gson must be able to read the JSON value of id_berita as a number.
     */
    @SerializedName("id_berita")
    public int id_berita;

    @SerializedName("judul_berita")
    public String judul_berita;

    @SerializedName("isi_berita")
    public String isi_berita;

    /**
     * The article body is kept in two forms, isi_berita and isi_berita_html, each from its own
     * JSON key.
     */
    @SerializedName("isi_berita_html")
    public String isi_berita_html;

    @SerializedName("publisher")
    public String publisher;

    @SerializedName("idupload")
    public String idupload;

    @SerializedName("name")
    public String name;

    @SerializedName("gender")
    public String gender;

    @SerializedName("nama_desa")
    public String nama_desa;

    /**
     * Kept as the raw string from the response; no date parsing happens in this class.
     */
    @SerializedName("waktu_publish")
    public String waktu_publish;

    /**
     * Up to four slide photo values, one field for each of the keys slide_poto1 to slide_poto4.
     */
    @SerializedName("slide_poto1")
    public String slide_poto1;

    @SerializedName("slide_poto2")
    public String slide_poto2;

    @SerializedName("slide_poto3")
    public String slide_poto3;

    @SerializedName("slide_poto4")
    public String slide_poto4;


    @SerializedName("kategori_berita")
    public String kategori_berita;

    @SerializedName("nama_kategori")
    public String nama_kategori;

    @SerializedName("kategori_action")
    public String kategori_action;

    /**
     * School-related keys share this class, so a single type can hold records that carry them.
     */
    @SerializedName("sekolah_siswa_nipd")
    public String sekolah_siswa_nipd;

    @SerializedName("sekolah_siswa_nisn")
    public String sekolah_siswa_nisn;

    @SerializedName("sekolah_siswa_kelas")
    public String sekolah_siswa_kelas;

    @SerializedName("sekolah_guru_nip")
    public String sekolah_guru_nip;

    @SerializedName("sekolah_guru_jabatan")
    public String sekolah_guru_jabatan;

    @SerializedName("status")
    public String status;

    @SerializedName("tanggal_absensi")
    public String tanggal_absensi;
}
