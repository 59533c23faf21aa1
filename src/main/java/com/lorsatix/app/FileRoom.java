/*
 * Shows the documents attached to the current service order, opens or downloads a chosen one, and
 * uploads a picked image to that order. onCreate starts a background POST that fills static
 * parallel arrays from the XML reply, then sends a code to messageHandler, which on success adds
 * TitlesFragment. Choosing a row swaps in FileRoomDetails, which sets the static strFileName that
 * the View button later reads. The View button opens a local copy from the app folder, or
 * downloads it on a worker thread that reports through messageHandler1. Add File starts a picker
 * for a result; onActivityResult compresses the image to JPEG and posts it, and a successful
 * upload restarts this activity to reload the list.
 */
package com.lorsatix.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ListFragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorsatix.app.filemanager.FileManagerActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class FileRoom extends Activity implements View.OnClickListener {

	/**
	 * Order number copied here so the worker thread in getServiceOrderImages can read it when it
	 * builds the request.
	 */
	private String strSoNo;
	/**
	 * Upload inputs: SaveImageToServiceOrder copies its arguments into byteData, strFileRoomSoNo
	 * and strInvoiceNo before it starts the thread that posts them.
	 */
	private byte[] byteData;
	private String strFileRoomSoNo;
	private String strInvoiceNo;
	private TextView tvSlspn = null; // Slspn
	private TextView tvSO = null; // SO
	private TextView tvVersion = null; // Version
	private TextView tvCopyRight = null; // CopyRight
	private TextView tvDate = null; // Footer Date
	private TextView tvDataSource = null; // dataSource;
	private TextView tvDataBase = null; // DB
	private Button btnAddFiles = null;
	private Button btnRefresh = null;
	private Button btnView = null;
	private InputStream streamCSS = null;
	private Document docCSS = null;
	/**
	 * Row count of the last list reply. The worker thread writes it before filling the arrays
	 * below, and both fragments skip reading the arrays while it is zero.
	 */
	private static int fileLength = 0;
	/**
	 * Parallel arrays indexed by list position: entry i of each belongs to the i-th returned
	 * element. They are static so the static nested fragments can read them.
	 */
	private static String strArrReferenceNo[];
	private static String strArrRefNo[];
	private static String strArrType[];
	private static String strArrImgName[];
	private static String strArrCreatedDate[];
	private static String strArrCreatedUser[];
	/**
	 * File name of the row last shown in the details pane. The View button does nothing while it
	 * is empty, and both opening and downloading build paths from it.
	 */
	private static String strFileName = "";
	/**
	 * progressDialog covers the list load and the upload and is dismissed by messageHandler;
	 * progress covers downloads and is dismissed by messageHandler1.
	 */
	private ProgressDialog progressDialog = null;
	private ProgressDialog progress = null;
	private HttpResponse response = null;
	/**
	 * Static so it survives the finish-and-restart done by the Refresh button. onClick sets it
	 * true, the new instance's onCreate passes it on, and a successful list load (code 1) sets it
	 * back to false.
	 */
	private static boolean isRefresh = false;
	private File fileRootDirectory;
	/**
	 * Set by showDialog; when true, the dialog's OK button restarts this screen.
	 */
	private boolean isImageUploaded = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the current order, or the next order when no current one is set. The request starts
		// before setContentView; its result arrives through messageHandler, whose messages queue
		// on the main thread and run only after onCreate returns and the layout exists.
		getServiceOrderImages(Constants.strCurrentWono.equals("") ? Constants.strNextWono : Constants.strCurrentWono, isRefresh);
		setContentView(R.layout.fileroom);
		getActionBar().setDisplayShowHomeEnabled(false);

		// For Auto Rotation
		if (Constants.isAutoRotationScreen) {
			// Auto rotation leaves orientation to the system. Otherwise the saved setting picks
			// sensor portrait for "PORTRAIT" in any case, and sensor landscape for any other
			// value.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		} else {
			// For Manual Rotation
			if (Constants.strScreenOrientation.equalsIgnoreCase("PORTRAIT")) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
		}

		// Find Directory
		fileRootDirectory = new File(Environment.getExternalStorageDirectory() + "/Northwind");
		// mkdir creates only the last path level, and its result is not checked; downloadFiles
		// calls mkdirs again before it writes.
		if (!fileRootDirectory.exists()) {
			fileRootDirectory.mkdir();
		}

		tvSlspn = (TextView) findViewById(R.id.tvSlsCode_Name); // SlsCode-Name
		tvSlspn.setText(Login.strSlspnHeader);

		tvCopyRight = (TextView) findViewById(R.id.tvCopyright);
		tvCopyRight.setText("" + '\u00A9' + " Northwind Systems");
		tvCopyRight.setOnClickListener(this);

		tvSO = (TextView) findViewById(R.id.tvCurrentSO); // Current SO#,Value
		// Editing takes priority; otherwise an empty current order shows nothing, and any other
		// order shows its number.
		tvSO.setText(Constants.isEditing ? "Editing a Previous SO" : Constants.strCurrentWono.equals("") ? "" : "Current SO: " + Constants.strCurrentWono);

		tvVersion = (TextView) findViewById(R.id.tvVersion);
		tvVersion.setText(Constants.strVersion);

		/*
		 * For setting a Date
		 */
		tvDate = (TextView) findViewById(R.id.tvFooterDate);
		tvDate.setText("Released: 04/24/2012");

		tvDataBase = (TextView) findViewById(R.id.tvDataBase);
		tvDataBase.setText("Database: " + Constants.strDataBase);

		tvDataSource = (TextView) findViewById(R.id.tvDataSource);
		tvDataSource.setText("Data Source: " + Constants.strDataSource);

		btnAddFiles = (Button) findViewById(R.id.btnAddFile);
		btnAddFiles.setOnClickListener(this);

		btnRefresh = (Button) findViewById(R.id.btnRefresh);
		btnRefresh.setOnClickListener(this);

		btnView = (Button) findViewById(R.id.btnView);
		btnView.setOnClickListener(this);
	}

	/**
	 * Posts the image as Base64 in a form field on a worker thread and reports to messageHandler:
	 * 3 when the reply has a body, 4 when offline or on any exception, and 0 when the reply has no
	 * entity, which only dismisses the progress dialog. For the excluded app type it does nothing
	 * and shows no dialog.
	 */
	private void SaveImageToServiceOrder(final String soNo, final String invoiceNo, final byte[] arrData) {
		if (!Constants.strAppType.equals("S2000")) {
			strFileRoomSoNo = soNo;
			strInvoiceNo = invoiceNo;
			byteData = arrData;
			response = null;

			progressDialog = ProgressDialog.show(this, "Processing", "Please Wait...");
			progressDialog.setIcon(R.drawable.logo);

			new Thread() {
				public void run() {
					Message msg = Message.obtain();
					String myUrl = "http://" + Constants.strURL + "/DBS.PPC/ServiceOrders.asmx/SaveImageToServiceOrder_String";
					try {
						if (Login.isConnected()) {
							HttpClient httpClient = new DefaultHttpClient();
							HttpPost httpPost = new HttpPost(myUrl);
							ArrayList<NameValuePair> nvpList = new ArrayList<NameValuePair>();
							nvpList.add(new BasicNameValuePair("TechCode", Login.strTechCode));
							nvpList.add(new BasicNameValuePair("TechPIN", Login.strTechPin));
							nvpList.add(new BasicNameValuePair("sono", strFileRoomSoNo));
							nvpList.add(new BasicNameValuePair("invoiceno", strInvoiceNo));
							// Flag 0 is Base64.DEFAULT, so the text includes line breaks;
							// UrlEncodedFormEntity then percent-encodes it for the form body.
							nvpList.add(new BasicNameValuePair("data", Base64.encodeToString(byteData, 0, byteData.length, 0)));
							nvpList.add(new BasicNameValuePair("userid", Login.strTechCode));
							nvpList.add(new BasicNameValuePair("imagename", "ServiceOrder"));
							httpPost.setEntity(new UrlEncodedFormEntity(nvpList));
							response = httpClient.execute(httpPost);
							HttpEntity entity = response.getEntity();
							if (entity != null) {
								msg.what = 3;
							}
						} else {
							msg.what = 4;
						}
						messageHandler.sendMessage(msg);
					} catch (Exception ex) {
						System.out.println("SaveImageToServiceOrder():" + ex.toString());
						msg.what = 4;
						messageHandler.sendMessage(msg);
					}
				}
			}.start();
		}
	}

	/**
	 * Runs on the main thread and turns worker codes into UI. Code 1 adds the list fragment and
	 * clears isRefresh, 2 and 4 show a plain message, and 3 shows a message whose OK reloads the
	 * screen. Every code, including an unset 0, ends by dismissing progressDialog, so each worker
	 * run sends exactly one message.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Fragment newFragment;
			switch (msg.what) {
			case 1:
				newFragment = new TitlesFragment();
				FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
				fragmentTransaction.add(R.id.llRefNo, newFragment);
				fragmentTransaction.commit();
				isRefresh = false;
				break;
			case 2:
				showDialog("No Files Available ", false);
				break;
			case 3:
				showDialog("File Uploaded Successfully", true);
				break;
			case 4:
				showDialog("No Network Access Or Server Does not Respond, Cannot Refresh Info", false);
				break;
			}
			progressDialog.dismiss();
		}
	};

	/**
	 * Lists reference numbers from strArrRefNo. It shows details only in a dual-pane layout,
	 * detected by a visible R.id.details view in the activity; in a single-pane layout a tap only
	 * records the position.
	 */
	public static class TitlesFragment extends ListFragment {
		boolean mDualPane;
		int mCurCheckPosition = 0;

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);

			// Populate list with our static array of titles.
			if (fileLength > 0) {
				// With zero rows no adapter is set, and the list stays empty.
				setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_activated_1, strArrRefNo));
			}

			// Check to see if we have a frame in which to embed the details
			// fragment directly in the containing UI.
			View detailsFrame = getActivity().findViewById(R.id.details);
			mDualPane = detailsFrame != null && detailsFrame.getVisibility() == View.VISIBLE;

			// Restores the position saved under "curChoice" by onSaveInstanceState, and defaults
			// to the first row.
			if (savedInstanceState != null) {
				// Restore last state for checked position.
				mCurCheckPosition = savedInstanceState.getInt("curChoice", 0);
			}

			if (mDualPane) {
				// In dual-pane mode, the list view highlights the selected
				// item.
				getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				// Make sure our UI is in the correct state.
				showDetails(mCurCheckPosition);
			}
		}

		@Override
		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			outState.putInt("curChoice", mCurCheckPosition);
		}

		@Override
		public void onListItemClick(ListView l, View v, int position, long id) {
			showDetails(position);
		}

		/**
		 * Reuses the details fragment when it already shows this index; otherwise it replaces it
		 * with a fade. The index travels in the fragment's arguments, so it survives recreation.
		 */
		void showDetails(int index) {
			mCurCheckPosition = index;
			if (mDualPane) {
				// We can display everything in-place with fragments, so update
				// the list to highlight the selected item and show the data.
				getListView().setItemChecked(index, true);
				FileRoomDetails details = (FileRoomDetails) getFragmentManager().findFragmentById(R.id.details);
				if (details == null || details.getShownIndex() != index) {
					details = FileRoomDetails.newInstance(index);
					FragmentTransaction ft = getFragmentManager().beginTransaction();
					ft.replace(R.id.details, details);
					ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
					ft.commit();
				}

			}
		}
	}

	/**
	 * Shows one row's fields by reading the static arrays at the index stored in its arguments,
	 * and records that row's file name in strFileName for the View button.
	 */
	public static class FileRoomDetails extends Fragment {
		public static FileRoomDetails newInstance(int index) {
			FileRoomDetails f = new FileRoomDetails();

			// Supply index input as an argument.
			Bundle args = new Bundle();
			args.putInt("index", index);
			f.setArguments(args);

			return f;
		}

		public int getShownIndex() {
			return getArguments().getInt("index", 0);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// Without a container there is no pane to show it in, so no view is created.
			if (container == null) {
				return null;
			}

			View view = inflater.inflate(R.layout.file_room_details, container, false);
			if (fileLength > 0) {
				// The index comes from a list position, so it stays below fileLength while the
				// arrays match the list shown.
				strFileName = strArrImgName[getShownIndex()];
				((TextView) view.findViewById(R.id.tvRefNo)).setText(": " + strArrRefNo[getShownIndex()]);
				((TextView) view.findViewById(R.id.tvType)).setText(": " + strArrType[getShownIndex()]);
				((TextView) view.findViewById(R.id.tvImageName)).setText(": " + strArrImgName[getShownIndex()]);
				((TextView) view.findViewById(R.id.tvDate)).setText(": " + strArrCreatedDate[getShownIndex()]);
				((TextView) view.findViewById(R.id.tvUser)).setText(": " + strArrCreatedUser[getShownIndex()]);
			}
			return view;
		}
	}

	/**
	 * Loads the file list for SoNo on a worker thread. It POSTs the order number and credentials,
	 * parses every "SoOrderImages" element into the static arrays, and sends 1 for one or more
	 * rows, 2 for none, and 4 when offline or on an IOException. Always returns false; results
	 * arrive only through messageHandler.
	 */
	private boolean getServiceOrderImages(String SoNo, boolean refresh) {
		if (!Constants.strAppType.equals("S2000")) {
			streamCSS = null;
			docCSS = null;
			strSoNo = SoNo;
			response = null;
			isRefresh = refresh;

			try {
				progressDialog = ProgressDialog.show(this, "Processing", "Please Wait...");
				progressDialog.setIcon(R.drawable.logo);

				new Thread() {
					public void run() {
						try {
							Message msg = Message.obtain();
							if (Login.isConnected()) {// Connecting Server or not
								// Only a load triggered by Refresh runs SyncData with argument 2
								// before the request.
								if (isRefresh) {
									new SyncData(2);
								}
								String url = "http://" + Constants.strURL + "/DBS.PPC/ServiceOrders.asmx/GetServiceOrderImages";
								HttpClient httpClient = new DefaultHttpClient();
								HttpPost httpPost = new HttpPost(url);
								ArrayList<NameValuePair> nvpList = new ArrayList<NameValuePair>();

								nvpList.add(new BasicNameValuePair("TechCode", Login.strTechCode));
								nvpList.add(new BasicNameValuePair("TechPIN", Login.strTechPin));
								nvpList.add(new BasicNameValuePair("wono", strSoNo));

								nvpList.add(new BasicNameValuePair("fromtype", "Service Order"));
								httpPost.setEntity(new UrlEncodedFormEntity(nvpList));
								response = httpClient.execute(httpPost);
								HttpEntity entity = response.getEntity();
								if (entity != null) {
									streamCSS = entity.getContent();
								}

								docCSS = Login.getDocument(streamCSS);
								docCSS.getDocumentElement().normalize();

								// Fetching nodes & child elements
								Node userNode;
								NodeList nodeLst = docCSS.getElementsByTagName("SoOrderImages");
								// All six arrays are replaced with new ones sized to the reply
								// before any of them is filled.
								fileLength = nodeLst.getLength();
								strArrReferenceNo = new String[fileLength];

								strArrRefNo = new String[fileLength];
								strArrType = new String[fileLength];
								strArrImgName = new String[fileLength];
								strArrCreatedDate = new String[fileLength];
								strArrCreatedUser = new String[fileLength];

								for (int i = 0; i < fileLength; i++) {
									userNode = nodeLst.item(i);
									strArrRefNo[i] = Login.getChild(userNode, "reference");
									strArrType[i] = Login.getChild(userNode, "Desc");
									strArrImgName[i] = Login.getChild(userNode, "docfilename");
									String cdTime = Login.getChild(userNode, "createdatetime");
									// A value equal to a single space becomes an empty string.
									// Otherwise only its first ten characters go to
									// Constants.getFormattedDate; a 19-character value, for
									// example, keeps characters 0 to 9.
									strArrCreatedDate[i] = Constants.getFormattedDate(cdTime.equals(" ") ? "" : cdTime.substring(0, 10));
									strArrCreatedUser[i] = Login.getChild(userNode, "userid");
									strArrReferenceNo[i] = Login.getChild(userNode, "imageseqno");
								}

								if (fileLength == 0) {
									msg.what = 2;
								} else {
									msg.what = 1;
								}
							} else {
								msg.what = 4;
							}
							messageHandler.sendMessage(msg);
						} catch (IOException e) {
							Message errMsg = Message.obtain();
							errMsg.what = 4;
							messageHandler.sendMessage(errMsg);
						}
					}
				}.start();
			} catch (Exception ex) {
				System.out.println("getServiceOrderImages():" + ex.toString());
			} finally {
				try {
					if (streamCSS != null)
						streamCSS.close();
					if (docCSS != null) {
						docCSS = null;
					}
				} catch (IOException ex) {
				}
			}
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			Uri targetUri = data.getData();
			try {
				InputStream inStream = getContentResolver().openInputStream(targetUri);
				Bitmap bitmap;
				try {
					bitmap = BitmapFactory.decodeStream(inStream);
				} finally {
					try {
						inStream.close();
					} catch (IOException ignored) {
					}
				}
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// A file that does not decode as a bitmap is dropped with no message. Otherwise it
				// is re-encoded as JPEG at quality 85 and uploaded with an empty invoice number to
				// the current order, or to the next one when none is current.
				if (bitmap != null) {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 85, baos);
					arryData = baos.toByteArray();
					SaveImageToServiceOrder(Constants.strCurrentWono.equals("") ? Constants.strNextWono : Constants.strCurrentWono, "", arryData);
				}
			} catch (FileNotFoundException e) {
				showDialog("Selected file could not be opened", false);
			}
		}
	}

	// Handles clicks on the buttons and the copyright text
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnRefresh:
			// Restarts this screen; because isRefresh is static, the new instance sees true and
			// runs the sync before reloading.
			isRefresh = true;
			finish();
			startActivity(new Intent(FileRoom.this, FileRoom.class));
			break;
		case R.id.tvCopyright:
			Constants.strLinkURL = "www.northwind.example";
			startActivity(new Intent(getApplicationContext(), DSSLink.class));
			break;
		case R.id.btnAddFile:
			// Request code 0; onActivityResult does not check it.
			startActivityForResult(new Intent(FileRoom.this, FileManagerActivity.class), 0);
			break;
		case R.id.btnView:
			// A row must first have been shown in the details pane.
			if (!strFileName.equals("")) {
				File fileLocation = new File(Environment.getExternalStorageDirectory() + "/Northwind/" + strFileName);
				// Names that resolve outside the app folder, such as one containing "../", are
				// ignored.
				if (!isInsideDirectory(fileRootDirectory, fileLocation)) {
					break;
				}
				// A zero-length local file is removed so the exists check below sends it to
				// download instead of opening it. A missing file also reports length 0, and
				// deleting it changes nothing.
				if (fileLocation.length() == 0) {
					fileLocation.delete();
				}
				if (fileLocation.exists()) {
					viewFiles(fileLocation);
				} else {
					downloadFiles();
				}
			}
			break;
		default:
			break;
		}
	}

	public void viewFiles(File fileLocation) {
		try {
			String strExt = strFileName.substring(strFileName.lastIndexOf("."));
			if (strExt.equalsIgnoreCase(".pdf") || strExt.equalsIgnoreCase(".doc") || strExt.equalsIgnoreCase(".docx") || strExt.equalsIgnoreCase(".xls") || strExt.equalsIgnoreCase(".xlsx") || strExt.equalsIgnoreCase(".ppt") || strExt.equalsIgnoreCase(".pptx")
					|| strExt.equalsIgnoreCase(".psd") || strExt.equalsIgnoreCase(".tiff") || strExt.equalsIgnoreCase(".xps")) {
				intentActionView(fileLocation, "application/*");
			} else if (strExt.equalsIgnoreCase(".txt")) {
				intentActionView(fileLocation, "text/*");
			} else {
				intentActionView(fileLocation, "image/*");
			}
		} catch (Exception ex) {
			finish();
		}
	}

	/**
	 * Fetches the file with GET from the server's Images path on a worker thread, saves it under
	 * the same name in the app folder, and reports to messageHandler1. It sends 1 after a request
	 * that did not throw, whatever its status, 2 when offline, and 0 when anything throws, which
	 * only dismisses the progress dialog. The URL is also stored in the shared
	 * Constants.strLinkURL.
	 */
	public void downloadFiles() {
		progress = ProgressDialog.show(this, "Processing", "Please Wait...");
		progress.setIcon(R.drawable.logo);
		new Thread() {
			public void run() {
				Message msg = Message.obtain();
				if (Login.isConnected()) {// Connecting Server or not
					Constants.strLinkURL = "http://" + Constants.strURL + "/Images/" + strFileName;
					try {
						URL url = new URL(Constants.strLinkURL);
						HttpURLConnection c = (HttpURLConnection) url.openConnection();
						c.setRequestMethod("GET");
						c.setDoOutput(false);
						c.connect();
						// Only a 200 reply is written to disk; any other status leaves the file
						// missing, and messageHandler1 reports that as not found.
						if (c.getResponseCode() == 200) {
							String PATH = Environment.getExternalStorageDirectory() + "/Northwind/";
							File file = new File(PATH);
							file.mkdirs();
							File outputFile = new File(file, strFileName);
							// Repeats the containment check for the file about to be written; a
							// failure throws into the catch, so nothing is written.
							if (!isInsideDirectory(file, outputFile)) {
								throw new IOException("Invalid file name: " + strFileName);
							}
							FileOutputStream fos = new FileOutputStream(outputFile);
							InputStream is = null;
							try {
								is = c.getInputStream();
								byte[] buffer = new byte[1024];
								int len1 = 0;
								while ((len1 = is.read(buffer)) != -1) {
									fos.write(buffer, 0, len1);
								}
							} finally {
								// The nested finally closes the input stream even when closing the
								// output stream throws.
								try {
									fos.close();
								} finally {
									if (is != null)
										is.close();
								}
							}
						}
						msg.what = 1;
					} catch (Exception e) {
						System.out.println("downloadFiles() : " + e.toString());
					}
				} else {
					msg.what = 2;
				}
				messageHandler1.sendMessage(msg);
			}
		}.start();
	}

	private Handler messageHandler1 = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				File fileLocation = new File(Environment.getExternalStorageDirectory() + "/Northwind/" + strFileName);
				if (!fileLocation.exists())
					Toast.makeText(getApplicationContext(), "File Not Found in Server", Toast.LENGTH_SHORT).show();
				int dotIndex = strFileName.lastIndexOf(".");
				String strExt = dotIndex >= 0 ? strFileName.substring(dotIndex) : "";
				if (strExt.equalsIgnoreCase(".pdf") || strExt.equalsIgnoreCase(".doc") || strExt.equalsIgnoreCase(".docx") || strExt.equalsIgnoreCase(".xls") || strExt.equalsIgnoreCase(".xlsx") || strExt.equalsIgnoreCase(".ppt") || strExt.equalsIgnoreCase(".pptx")
						|| strExt.equalsIgnoreCase(".psd") || strExt.equalsIgnoreCase(".tiff") || strExt.equalsIgnoreCase(".xps")) {
					if (fileLocation.exists()) {
						intentActionView(fileLocation, "application/*");
					}
				} else if (strExt.equalsIgnoreCase(".txt")) {
					if (fileLocation.exists()) {
						intentActionView(fileLocation, "text/*");
					}
				} else {
					if (fileLocation.exists()) {
						intentActionView(fileLocation, "image/*");
					}
				}
				break;
			case 2:
				showDialog("No Netwok Coverage", false);
				break;
			}
			progress.dismiss();
		}
	};

	/**
	 * Compares canonical paths, which resolve ".." and symbolic links, and appends a separator so
	 * that a sibling with the same prefix fails. Base /a/b gives "/a/b/", so /a/b/x.pdf passes
	 * while /a/bc/x.pdf and /a/b/../x.pdf do not. The base itself fails too, and any I/O error
	 * while resolving counts as outside.
	 */
	private static boolean isInsideDirectory(File baseDirectory, File target) {
		try {
			String basePath = baseDirectory.getCanonicalPath() + File.separator;
			return target.getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Asks the system for an app that can view the file Uri with the given wildcard type;
	 * startActivity throws if no app can.
	 */
	private void intentActionView(File fileLocation, String strSetType) {
		Uri path = Uri.fromFile(fileLocation);
		Intent intent = new Intent();
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(path, strSetType);
		startActivity(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		new MenuInflater(getApplication()).inflate(R.menu.menu, menu);
		if (!Login.isQuickMessage) {
			menu.findItem(R.id.QuickMessage).setVisible(false);
		}
		menu.findItem(R.id.FileRoom).setVisible(false);
		ChangeStatus.setMenuList(menu);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each branch opens another screen or shows a message; orders whose type is not "WO" in
		// any case are refused for Parts, Labor, Equipments and Payments. Always returns false.
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case R.id.TodaysSchedule:
			startActivity("date", Constants.isEditing ? Constants.strPreSODate : Login.strCurrentDate, TodaysSchedule.class);
			break;
		case R.id.ChangeStatus:
			nextActivity(ChangeStatus.class);
			break;
		case R.id.Register:
			nextActivity(Register.class);
			break;
		case R.id.Parts:
			if (Constants.strCurrentWOType.equalsIgnoreCase("WO"))
				nextActivity(Parts.class);
			else
				showDialog("Received Call is not a Service Order", false);
			break;
		case R.id.Labor:
			if (Constants.strCurrentWOType.equalsIgnoreCase("WO"))
				nextActivity(Labor.class);
			else
				showDialog("Received Call is not a Service Order", false);
			break;
		case R.id.WorkNotes:
			nextActivity(WorkNotes.class);
			break;
		// Payments is refused first for an order being edited, and only after that is the order
		// type checked.
		case R.id.Payments:
			if (!Constants.isEditing)
				if (Constants.strCurrentWOType.equalsIgnoreCase("WO"))
					nextActivity(Payments.class);
				else
					showDialog("Received Call is not a Service Order", false);
			else
				showDialog("Payments can't be shown for completed Service Order", false);
			break;
		case R.id.Questionnaires:
			nextActivity(Questionnaire.class);
			break;
		case R.id.Equipments:
			if (Constants.strCurrentWOType.equalsIgnoreCase("WO"))
				nextActivity(Equipments.class);
			else
				showDialog("Received Call is not a Service Order", false);
			break;
		case R.id.PODetails:
			// Same order fallback as onCreate: the next order when no current one is set.
			startActivity("WO", Constants.strCurrentWono.equals("") ? Constants.strNextWono : Constants.strCurrentWono, PODetails.class);
			break;
		case R.id.Contacts:
			nextActivity(Contacts.class);
			break;
		case R.id.History: {
			Intent intent = new Intent(FileRoom.this, History.class);
			Bundle b = new Bundle();
			b.putBoolean("bool", true);
			intent.putExtras(b);
			startActivity(intent);
			break;
		}
		case R.id.FileRoom:
			nextActivity(FileRoom.class);
			break;
		case R.id.ServiceLog:
			startActivity("date", Login.strCurrentDate, ServiceLog.class);
			break;
		case R.id.TechTimeSheet:
			nextActivity(TechTimeSheet.class);
			break;
		case R.id.CustomerLookup:
			nextActivity(CustomerLookup.class);
			break;
		case R.id.TransactionLog:
			nextActivity(TransactionLog.class);
			break;
		case R.id.QuickMessage:
			showDialog("Under Construction", false);
			break;
		case R.id.LogOff:
			nextActivity(Login.class);
			break;
		}
		return false;
	}

	private void nextActivity(Class<?> classT) {
		Intent intent = new Intent(FileRoom.this, classT);
		startActivity(intent);
	}

	/**
	 * Overload that passes one string extra under strKey to the screen it starts.
	 */
	private void startActivity(String strKey, String strValue, Class<?> classT) {
		Intent intent = new Intent(FileRoom.this, classT);
		Bundle b = new Bundle();
		b.putString(strKey, strValue);
		intent.putExtras(b);
		startActivity(intent);
	}

	/**
	 * Shows a one-button alert. OK finishes and restarts this screen only when the flag is true,
	 * and messageHandler passes true only for a successful upload (code 3).
	 */
	private void showDialog(final String msg, final boolean refresh) {
		isImageUploaded = refresh;
		AlertDialog.Builder alertbox = new AlertDialog.Builder(FileRoom.this);
		alertbox.setIcon(R.drawable.logo);
		alertbox.setTitle("Northwind");
		alertbox.setMessage(msg);

		// set a neutral button and create a listener
		alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
			// reload the screen after a successful upload
			public void onClick(DialogInterface arg0, int arg1) {
				if (isImageUploaded) {
					finish();
					startActivity(new Intent(FileRoom.this, FileRoom.class));
				}
			}
		});
		alertbox.show();
	}

	/**
	 * Compressed bytes of the last picked image, set in onActivityResult before the upload.
	 */
	private byte[] arryData = null;
}
