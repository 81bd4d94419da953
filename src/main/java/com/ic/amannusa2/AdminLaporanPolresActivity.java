/*
 * Shows reports for a unit the admin picks from a spinner, and lets the admin download files
 * attached to a report. onCreate checks the network, reads the session preferences, then fills the
 * spinner through a Volley request keyed by the stored fk_id_polres. Picking a spinner entry only
 * records its id and builds the report URL; pressing the filter button posts that id to that URL
 * and binds the parsed Laporan list to the list view. Tapping a report opens a dialog that fetches
 * its files by idupload, and tapping a file queues it with DownloadManager into the AmanNusa2
 * public directory.
 */
package com.ic.amannusa2;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.weldato.fundapter.BindDictionary;
import com.weldato.fundapter.FunDapter;
import com.weldato.fundapter.extractors.StringExtractor;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.ic.ConnectivityHelper;
import com.ic.genasync12.AsyncResponse;
import com.ic.genasync12.PostResponseAsyncTask;
import com.ic.json.JsonConverter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdminLaporanPolresActivity extends AppCompatActivity {
	/**
	 * Tag used by every log call here; it is the simple class name.
	 */
	final String LOG = AdminLaporanPolresActivity.class.getSimpleName();

	SharedPreferences pref;


	/**
	 * Replaced on each filter response and read by index in the row click handler, so a tapped
	 * position maps to the same item FunDapter drew there.
	 */
	private ArrayList<Laporan> laporanArrayList;
	/**
	 * Files of the report last tapped, indexed the same way by the dialog's file list.
	 */
	private ArrayList<GaleriFile> galeriFileArrayList;
	private ListView lvLaporan, lvGaleriFile;
	private FunDapter<Laporan> adapter;
	private FunDapter<GaleriFile> adapterGaleriFile;


	/**
	 * kode and laporan are set together on spinner selection; laporan stays null until then, which
	 * the filter button checks.
	 */
	String emaillogin, fk_id_polres, kode, laporan;
	//Spinner
	Spinner sp_polres;
	Button btnFilter;
	String itemNamaPolres, itemIDPolres;

	/**
	 * JSON keys read from each spinner entry returned by the polres list request.
	 */
	public static final String TAG_NAMA_POLRES = "nama";
	public static final String TAG_ID_POLRES = "id";

	ProgressDialog pDialogPolres;

	AdapterPolres adapterPolres;

	/**
	 * The same list instance is handed to adapterPolres, so callDataPolres refills it in place and
	 * calls notifyDataSetChanged instead of building a new adapter.
	 */
	List<DataPolres> listNamaPolres = new ArrayList<DataPolres>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_admin_laporan_polres);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// The check only shows a dialog; the rest of onCreate still runs, so when offline the
		// spinner request fails and its error listener shows the toast.
		if (ConnectivityHelper.isConnectedToNetwork(AdminLaporanPolresActivity.this)) {
			Log.d(LOG, "connected: ");
		} else {
			AlertDialog.Builder alert = new AlertDialog.Builder(AdminLaporanPolresActivity.this);

			alert.setTitle("Alert");
			alert.setMessage("Periksa kembali koneksi internet Anda dan Coba Lagi ?");

			alert.setPositiveButton("Coba Lagi", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Retry finishes this instance and starts it again with the same intent, so
					// onCreate runs from scratch.
					finish();
					startActivity(getIntent());
				}
			});

			// Not cancelable, so the dialog can only be closed through the retry button.
			alert.setCancelable(false);
			alert.show();
		}
		pref = getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);

		Log.d(LOG, (pref.getString("emaillogin", "")));
		Log.d(LOG, (pref.getString("fk_id_polda", "")));

		emaillogin = pref.getString("emaillogin", "");
		// Defaults to an empty string, which gives a request URL ending in "id=".
		fk_id_polres = pref.getString("fk_id_polres", "");


		sp_polres = (Spinner) findViewById(R.id.spPolres);
		btnFilter = (Button) findViewById(R.id.btnFilter);
		lvLaporan = (ListView) findViewById(R.id.listView);


		// adapterPolres is only assigned further down, but Volley posts its response to the main
		// thread, so onResponse runs after onCreate has returned and the adapter exists.
		callDataPolres();

		// Selecting an entry fetches nothing by itself; the report list only loads when the filter
		// button is pressed.
		sp_polres.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
				itemNamaPolres = listNamaPolres.get(pos).getNama();
				itemIDPolres = listNamaPolres.get(pos).getId();
				// For an entry with id "7" the URL ends in "?id=7", and the same id is also posted
				// as txtId in the request body.
				laporan = "https://app.example/mabes-android/admin_list_laporan_polres.php?id=" + itemIDPolres;

				kode = itemIDPolres;

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});


		adapterPolres = new AdapterPolres(AdminLaporanPolresActivity.this, listNamaPolres);

		sp_polres.setAdapter(adapterPolres);
		btnFilter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Guards against a press before any entry has been selected, when there is no URL
				// to post to.
				if (laporan == null) return; // no POLRES chosen yet
				HashMap<String, String> txtStrata = new HashMap<>();
				txtStrata.put("txtId", "" + kode);

				new PostResponseAsyncTask(AdminLaporanPolresActivity.this, txtStrata, new AsyncResponse() {
					@Override
					public void processFinish(String s) {
						JsonConverter<Laporan> converter = new JsonConverter<Laporan>();
						// The whole list is replaced, so rows from a previous filter disappear
						// even if the new response is empty.
						laporanArrayList = converter.toArrayList(s, Laporan.class);

						BindDictionary<Laporan> dictionary = new BindDictionary<>();

						// Each text field switches on fk_id_satgas: "1" shows satgas and the count
						// fields, and any other value shows subsatgas and the activity fields. For
						// example, "2" gives the title subsatgas and the first line "Nama Kegiatan
						// : " plus nama_kegiatan.
						dictionary.addStringField(R.id.tvJudul, new StringExtractor<Laporan>() {
							@Override
							public String getStringValue(Laporan item, int position) {
								if (item.fk_id_satgas.equals("1")) {
									return "" + item.satgas;
								} else {
									return "" + item.subsatgas;
								}
							}
						});

						// ##################################################### KE-1
						dictionary.addStringField(R.id.tvKet1, new StringExtractor<Laporan>() {
							@Override
							public String getStringValue(Laporan item, int position) {
								if (item.fk_id_satgas.equals("1")) {
									return "Jml Positif : " + item.jml_positif;
								} else {
									return "Nama Kegiatan : " + item.nama_kegiatan;
								}

							}
						});
						// ##################################################### KE-2
						dictionary.addStringField(R.id.tvKet2, new StringExtractor<Laporan>() {
							@Override
							public String getStringValue(Laporan item, int position) {
								if (item.fk_id_satgas.equals("1")) {
									return "Jml Sembuh : " + item.jml_sembuh;
								} else {
									return "Lokasi : " + item.lokasi;
								}

							}
						});
						// ##################################################### KE-3
						dictionary.addStringField(R.id.tvKet3, new StringExtractor<Laporan>() {
							@Override
							public String getStringValue(Laporan item, int position) {
								if (item.fk_id_satgas.equals("1")) {
									return "Jml Meninggal : " + item.jml_meninggal;
								} else {
									return "Jml Giat : " + item.jml_giat;
								}

							}
						});
						// ##################################################### KE-4
						dictionary.addStringField(R.id.tvKet4, new StringExtractor<Laporan>() {
							@Override
							public String getStringValue(Laporan item, int position) {
								if (item.fk_id_satgas.equals("1")) {
									return "Kegiatan Lidik : " + item.kegiatan_lidik;
								} else {
									return "Jml Pers : " + item.jml_pers;
								}
							}
						});
						// ##################################################### KE-5

						dictionary.addStringField(R.id.tvKet5, new StringExtractor<Laporan>() {
							@Override
							public String getStringValue(Laporan item, int position) {
								if (item.fk_id_satgas.equals("1")) {
									return "Kegiatan Pulbaket : " + item.kegiatan_pulbaket;
								} else {
									return "Pimpinan : " + item.pimpinan;
								}
							}
						});

						// tvKet6 and tvKet7 show the same fields for both kinds of report.
						dictionary.addStringField(R.id.tvKet6, new StringExtractor<Laporan>() {
							@Override
							public String getStringValue(Laporan item, int position) {
								return "Keterangan : " + item.ket;
							}
						});

						dictionary.addStringField(R.id.tvKet7, new StringExtractor<Laporan>() {
							@Override
							public String getStringValue(Laporan item, int position) {
								return "Waktu Buat : " + item.waktu_buat;
							}
						});


						// A new adapter is built on every filter press from the list just parsed.
						adapter = new FunDapter<>(AdminLaporanPolresActivity.this, laporanArrayList, R.layout.layout_list_laporan_admin, dictionary);

						lvLaporan.setAdapter(adapter);


						lvLaporan.setAdapter(adapter);

						lvLaporan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
								// Captured as final so the nested file request can read its
								// idupload after this method returns.
								final Laporan data = laporanArrayList.get(i);

								final AlertDialog dialogL = new AlertDialog.Builder(AdminLaporanPolresActivity.this)
										.setView(R.layout.dialog_lihat_file)
										.create();
								// show() comes before findViewById because AlertDialog installs
								// its content view when shown; before that, lookups in the dialog
								// return null.
								dialogL.show();
								final ImageButton ok = (ImageButton) dialogL.findViewById(R.id.bt_close);
								lvGaleriFile = (ListView) dialogL.findViewById(R.id.lvgalerifile);
								ok.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										dialogL.dismiss();
									}
								});

								// The file list is requested by the tapped report's idupload,
								// posted as txtFile.
								HashMap<String, String> txtFile = new HashMap<>();
								txtFile.put("txtFile", "" + data.idupload);
								new PostResponseAsyncTask(AdminLaporanPolresActivity.this, txtFile, new AsyncResponse() {
									@Override
									public void processFinish(String s) {
										JsonConverter<GaleriFile> converter = new JsonConverter<GaleriFile>();
										galeriFileArrayList = converter.toArrayList(s, GaleriFile.class);


										BindDictionary<GaleriFile> dictionary = new BindDictionary<>();

										dictionary.addStringField(R.id.tvNamaFile, new StringExtractor<GaleriFile>() {
											@Override
											public String getStringValue(GaleriFile item, int position) {
												return "KETERANGAN : " + item.keterangan;
											}
										});

										dictionary.addStringField(R.id.tvWaktu, new StringExtractor<GaleriFile>() {
											@Override
											public String getStringValue(GaleriFile item, int position) {
												return "NAMA FILE : " + item.nama_file;
											}
										});

										// Bound to the list view found in the dialog that was open
										// when the report was tapped.
										adapterGaleriFile = new FunDapter<>(AdminLaporanPolresActivity.this, galeriFileArrayList, R.layout.layout_list_file_text, dictionary);

										lvGaleriFile.setAdapter(adapterGaleriFile);

										lvGaleriFile.setOnItemClickListener(new AdapterView.OnItemClickListener() {
											@Override
											public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {


												// Each tap queues a separate download;
												// DownloadManager runs it in the background and
												// shows a notification that stays after completion.
												GaleriFile select = galeriFileArrayList.get(i);

												DownloadManager.Request request = new DownloadManager.Request(Uri.parse(select.url_file));
												request.setTitle("Downloading...");
												request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
												// The name is guessed from the URL, with the
												// extension taken from it; a URL ending in
												// "/doc/a.pdf" gives "a.pdf".
												String nameOfFile = URLUtil.guessFileName(select.url_file, null, MimeTypeMap.getFileExtensionFromUrl(select.url_file));
												// Creates the AmanNusa2 folder under external
												// storage if it is missing; the next call saves the
												// download into that same folder name.
												File direct = new File(Environment.getExternalStorageDirectory() + "/AmanNusa2");
												if (!direct.exists()) {
													direct.mkdirs();
												}
												request.setDestinationInExternalPublicDir("AmanNusa2", nameOfFile);
												DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
												manager.enqueue(request);
											}
										});


									}
								}).execute("https://app.example/mabes-android/list_file_upload.php");


							}
						});

					}
				}).execute(laporan);

			}
		});
	}

	/**
	 * Loads the spinner entries for the stored fk_id_polres and shows a non-cancelable progress
	 * dialog until the request succeeds or fails.
	 */
	private void callDataPolres() {
		// Cleared first, so calling this again does not duplicate entries.
		listNamaPolres.clear();
		String url = "https://app.example/mabes-android/list_polres2.php?id=" + fk_id_polres;
		pDialogPolres = new ProgressDialog(this);
		pDialogPolres.setCancelable(false);
		pDialogPolres.setMessage("Menunggu...");

		showDialogSub();

		JsonArrayRequest subreq = new JsonArrayRequest(url,
				new Response.Listener<JSONArray>() {

					@Override
					public void onResponse(JSONArray response) {
						Log.e(LOG, response.toString());

						// The try is per element, so an entry missing id or nama is skipped and
						// the rest are still added.
						for (int i = 0; i < response.length(); i++) {
							try {

								JSONObject obj = response.getJSONObject(i);
								DataPolres sub = new DataPolres();
								sub.setId(obj.getString(TAG_ID_POLRES));
								sub.setNama(obj.getString(TAG_NAMA_POLRES));
								listNamaPolres.add(sub);

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						// The spinner is refreshed once after the loop, not per item.
						adapterPolres.notifyDataSetChanged();
						hideDialogSub();
					}
				}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				VolleyLog.e(LOG, "Error: " + error.getMessage());
				Toast.makeText(AdminLaporanPolresActivity.this, "Koneksi Jaringan Internet Lambat !.", Toast.LENGTH_LONG).show();

				// The error path also hides the dialog; otherwise the non-cancelable progress
				// dialog would block the screen.
				hideDialogSub();
			}
		});

		// The request goes into the queue held by MySingleton rather than a queue created for this
		// activity.
		RequestQueue requestQueue = MySingleton.getInstance(this).getRequestQueue();
		requestQueue.add(subreq);
	}

	/**
	 * The isShowing guards make show and hide safe to call repeatedly without stacking or
	 * double-dismissing.
	 */
	private void showDialogSub() {
		if (!pDialogPolres.isShowing())
			pDialogPolres.show();
	}

	private void hideDialogSub() {
		if (pDialogPolres.isShowing())
			pDialogPolres.dismiss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		// Back always opens AdminActivity and consumes the key, so this activity is not finished
		// by the back key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent bi = new Intent(AdminLaporanPolresActivity.this, AdminActivity.class);
			startActivity(bi);
			return true;
		} else
			return super.onKeyDown(keyCode, keyEvent);

	}

}
