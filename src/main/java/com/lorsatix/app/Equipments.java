/*
 * Shows the equipment attached to the active service order. The active order is strCurrentWono, or
 * strNextWono when that is empty. onCreate loads the order's EquipmentDetails rows from the local
 * SQLite database into static parallel arrays. TitlesFragment lists those codes and
 * EquipmentDetails shows one row's fields. Inner dialogs let the user copy customer equipment onto
 * the order, add or update an equipment record both locally and by HTTP POST, and pick
 * manufacturer, type, model or location values from lookup tables. Network calls run on plain
 * threads and report back through Handlers, where what 1 means success and 2 means offline or
 * failed; several actions reload the screen by restarting the activity.
 */
package com.lorsatix.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ListFragment;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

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

public final class Equipments extends Activity implements View.OnClickListener {

	private TextView tvSlspn = null;
	private TextView tvVersion = null;
	private TextView tvSO = null;
	private TextView tvCopyRight = null;
	private TextView tvFooterDate = null;
	private TextView tvDataSource = null;
	private TextView tvDataBase = null;
	private TextView tvTotalEquip = null;
	private Button btnRefresh = null;
	private Button btnEqSelect = null;
	private Button btnEqAdd = null;
	private static Button btnEdit = null;
	private static Button btnAddImage = null;
	/**
	 * Set from the default display width on each onCreate; public and static so it can be read
	 * without a reference to this activity.
	 */
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	/**
	 * Row count from the last getEquipments query. It sizes every strArrEq* array, bounds the
	 * pre-check loop in EquipmentSelect's adapter and guards the details fragment against an empty
	 * order.
	 */
	private static int lengthEquipments = 0;
	/**
	 * Code of the equipment last shown by the EquipmentDetails fragment; the Edit and Add Image
	 * buttons act on it and do nothing useful while it is still null or empty.
	 */
	private static String strEquipCode;
	private InputStream streamSO;
	private Document docSO;
	/**
	 * Parallel arrays filled by getEquipments: index i of every strArrEq* array belongs to the
	 * same EquipmentDetails row. They are static so the static fragment classes below can read
	 * them.
	 */
	private static String[] strArrEqCode = null;
	private static String[] strArrEqUnitId = null;
	private static String[] strArrEqModel = null;
	private static String[] strArrEqMfg = null;
	private static String[] strArrEqType = null;
	private static String[] strArrEqSerial = null;
	private static String[] strArrEqLocation = null;
	private static String[] strArrEqDate = null;
	private static String[] strArrEqComments = null;
	private static String[] strArrEqSoNo = null;
	private static String[] strArrEqUnitNo = null;
	/**
	 * Snapshot of the codes taken in onCreate and used as TitlesFragment's list data; it stays
	 * null when the query failed before any array was built.
	 */
	private static String[] strArrEquipCodeLists;
	/**
	 * Request code passed with the camera intent and matched in onActivityResult, so results of
	 * other requests are ignored.
	 */
	private static final int CAMERA_REQUEST = 1313;
	private Bitmap thumbnail = null;
	/**
	 * PNG bytes of the last captured thumbnail; byteArrImage1 below is the reference the upload
	 * thread actually encodes.
	 */
	private byte[] byteArrImage = null;
	private byte[] byteArrImage1 = null;
	/**
	 * progress belongs to Refresh; progressDialog is shared by the image upload and
	 * EquipmentAddUpdate.addEquipmentDetails, and each of their handlers dismisses it.
	 */
	private ProgressDialog progress = null;
	private ProgressDialog progressDialog = null;
	/**
	 * Created on the UI thread, so handleMessage runs there even though the upload thread sends
	 * the message. A message whose what is still 0, as when the server returns no entity, shows no
	 * alert and only dismisses the progress dialog.
	 */
	private Handler messageHandlerSaveImage = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {

			case 1:
				showDialog("Image Uploaded Successfully");

				break;

			case 2:
				showDialog("No Network Access Or Server Does not Respond");

				break;
			}

			progressDialog.dismiss();

		}

	};
	/**
	 * Receives the Refresh thread's result: 1 reloads the screen through setEquipValues, 2 reports
	 * that sync could not run; either way the progress dialog is closed.
	 */
	private Handler messageHandlerRefresh = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 1:
				setEquipValues();
				break;
			case 2:
				showDialog("No Network Access Or Server Does not Respond, Cannot Refresh Info");
				break;
			}
			progress.dismiss();
		}
	};
	/**
	 * Unit number and unit id returned by the GetUnitNoUnitId request; the add dialog's handler
	 * copies them into the code and unit id fields.
	 */
	private String strEquipCodeAddUpdate;
	private String strEquipUnitId;
	private String[] strArrSelectedEquipUnitId;
	/**
	 * Customer, unit number, brand and model sent along with an uploaded image; filled in onClick
	 * before the camera is launched so they are ready when the result arrives.
	 */
	private String strAddImageCustno;
	private String strAddImageUnitNo;
	private String strAddImageBrand;
	private String strAddImageModel;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The width is read before any layout so it is current for this instance after each
		// rotation or restart.
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		// Loaded before setContentView so that the arrays, lengthEquipments and the list snapshot
		// are ready when the layout, and any fragments it declares, are inflated.
		strArrEquipCodeLists = getEquipments();
		setContentView(R.layout.equipment);
		getActionBar().setDisplayShowHomeEnabled(false);
		// With auto-rotation on, the sensor decides; otherwise the orientation is locked, and any
		// strScreenOrientation other than PORTRAIT (ignoring case) locks to landscape.
		if (Constants.isAutoRotationScreen) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		} else {
			if (Constants.strScreenOrientation.equalsIgnoreCase("PORTRAIT")) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
		}

		tvSlspn = (TextView) findViewById(R.id.tvSlsCode_Name);
		tvSlspn.setText(Login.strSlspnHeader);

		tvSO = (TextView) findViewById(R.id.tvCurrentSO);
		// Editing a previous order takes precedence; with no current order the banner is blank,
		// otherwise it names the current order number.
		tvSO.setText(((Constants.isEditing) ? "Editing a Previous SO"
				: (Constants.strCurrentWono.equals("")) ? ""
						: "Current SO: " + Constants.strCurrentWono));

		tvVersion = (TextView) findViewById(R.id.tvVersion);
		tvVersion.setText(Constants.strVersion);

		tvFooterDate = (TextView) findViewById(R.id.tvFooterDate);
		tvFooterDate.setText("Released: 04/24/2012");

		setButtons();

		tvCopyRight = (TextView) findViewById(R.id.tvCopyright);
		tvCopyRight.setText("\u00a9 Acme Service Systems,Inc.");
		tvCopyRight.setOnClickListener(this);

		tvDataBase = (TextView) findViewById(R.id.tvDataBase);
		tvDataBase.setText("Database: " + Constants.strDataBase);

		tvDataSource = (TextView) findViewById(R.id.tvDataSource);
		tvDataSource.setText("Data Source: " + Constants.strDataSource);

		tvTotalEquip = (TextView) findViewById(R.id.tvTotalNumRecordEquipment);
		// Shows the count from the query made at the top of onCreate, or 0 if that query threw
		// before counting.
		tvTotalEquip.setText("Total number of records : " + lengthEquipments);
	}

	/**
	 * Reads every EquipmentDetails row of the active order into the static arrays and returns the
	 * code array. For the S2000 app type it first copies the order's customer equipment into
	 * EquipmentDetails, so those rows are included. On an exception the error is printed, the
	 * arrays keep whatever they held, and the previous strArrEqCode is returned, which is null on
	 * first use.
	 */
	private String[] getEquipments() {
		Cursor c = null;
		try {
			int i = 0;
			// Must run before the SELECT below so equipment newly linked to the work order already
			// appears in this read.
			if (Constants.strAppType.equals("S2000")) {
				addS2000Equipments();
			}
			// The active order number is strCurrentWono, falling back to strNextWono when no order
			// is current; the same choice recurs throughout this class.
			String strSql = "SELECT * FROM EquipmentDetails WHERE sono='"
					+ ((Constants.strCurrentWono.equals("")) ? Constants.strNextWono : Constants.strCurrentWono) + "'";

			c = Constants.serviceDB.rawQuery(strSql, null);
			if (c != null) {
				// All eleven arrays get exactly the cursor's row count, e.g. three rows give
				// indices 0 to 2, which the do-while fills in query order.
				lengthEquipments = c.getCount();
				strArrEqCode = new String[lengthEquipments];
				strArrEqUnitId = new String[lengthEquipments];
				strArrEqModel = new String[lengthEquipments];
				strArrEqMfg = new String[lengthEquipments];
				strArrEqType = new String[lengthEquipments];
				strArrEqSerial = new String[lengthEquipments];
				strArrEqLocation = new String[lengthEquipments];
				strArrEqDate = new String[lengthEquipments];
				strArrEqComments = new String[lengthEquipments];
				strArrEqSoNo = new String[lengthEquipments];
				strArrEqUnitNo = new String[lengthEquipments];
				// An empty result leaves every array at length zero and the fragments then show
				// nothing.
				if (c.moveToFirst()) {
					do {
						strArrEqCode[i] = c.getString(c.getColumnIndex("EquipCode"));
						strArrEqUnitId[i] = c.getString(c.getColumnIndex("unitid"));
						strArrEqType[i] = c.getString(c.getColumnIndex("type"));
						strArrEqSerial[i] = c.getString(c.getColumnIndex("Serial"));
						strArrEqModel[i] = c.getString(c.getColumnIndex("model"));
						strArrEqMfg[i] = c.getString(c.getColumnIndex("mfg"));
						strArrEqLocation[i] = c.getString(c.getColumnIndex("location"));
						strArrEqDate[i] = c.getString(c.getColumnIndex("WarrDate"));
						strArrEqComments[i] = c.getString(c.getColumnIndex("comment"));
						strArrEqSoNo[i] = c.getString(c.getColumnIndex("sono"));
						strArrEqUnitNo[i] = c.getString(c.getColumnIndex("unitno"));
						i++;
					} while (c.moveToNext());
				}
			}

		} catch (Exception e) {
			System.out.println("getEquipments():" + e.toString());

		} finally {
			// Closed in finally so the cursor is released on the exception path too.
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		return strArrEqCode;
	}

	/**
	 * Joins CusEquip with WOItems on the system equipment number, limited to this order's customer
	 * and work order, and inserts each matching unit into EquipmentDetails unless isEquipOnOrder
	 * finds it there already. Because getEquipments calls this on every load, the check keeps
	 * repeated loads from adding duplicates: if the work order lists units A and B and A is
	 * already on the order, only B is inserted.
	 */
	private void addS2000Equipments() {
		Cursor c = null;
		try {
			ContentValues values = new ContentValues();
			// Customer of the active order from SoDetails; getCustNo yields an empty string when
			// no row exists.
			String strCustnbr = getCustNo(((Constants.strCurrentWono.equals("")) ? Constants.strNextWono : Constants.strCurrentWono));
			String strSql = "SELECT SysEqpNBR, EqpType, SerialNBR, ModelNBR, MfgNBR, InstallLoc, WarrExpires FROM CusEquip "
					+ "inner join WOItems on CusEquip.SysEqpNBR=WOItems.SysEqpBNBR " + "WHERE CusEquip.CustomerNBR='" + strCustnbr + "' AND WOItems.WrkOrdNBR='"
					+ ((Constants.strCurrentWono.equals("")) ? Constants.strNextWono : Constants.strCurrentWono) + "'";
			c = Constants.serviceDB.rawQuery(strSql, null);
			if (c != null) {
				if (c.moveToFirst()) {
					do {
						String strEquipCode = c.getString(c.getColumnIndex("SysEqpNBR"));
						// Skips units already present for this order; only new ones reach the
						// insert below.
						if (!isEquipOnOrder(strEquipCode, (Constants.strCurrentWono.equals("")) ? Constants.strNextWono : Constants.strCurrentWono)) {
							values.put("EquipCode", strEquipCode);
							values.put("type", c.getString(c.getColumnIndex("EqpType")));
							values.put("Serial", c.getString(c.getColumnIndex("SerialNBR")));
							values.put("model", c.getString(c.getColumnIndex("ModelNBR")));
							values.put("mfg", c.getString(c.getColumnIndex("MfgNBR")));
							values.put("location", c.getString(c.getColumnIndex("InstallLoc")));
							values.put("WarrDate", c.getString(c.getColumnIndex("WarrExpires")));
							// Only type, serial, model, mfg, location, warranty date and order are
							// filled here; unitid, unitno and comment are left out of the insert.
							values.put("sono", (Constants.strCurrentWono.equals("")) ? Constants.strNextWono : Constants.strCurrentWono);
							Constants.serviceDB.insert("EquipmentDetails", null, values);
							// The same ContentValues is reused, so it is emptied after each insert
							// before the next row's values are put.
							values.clear();
						}
					} while (c.moveToNext());
				}
			}

		} catch (Exception e) {
			System.out.println("addS2000Equipments():" + e.toString());

		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
	}

	/**
	 * True when EquipmentDetails has at least one row with this code on this order. Both values
	 * are bound as parameters, and the cursor is closed in finally even when getCount throws.
	 */
	private boolean isEquipOnOrder(String equipCode, String soNo) {
		Cursor c = Constants.serviceDB.rawQuery("SELECT EquipCode FROM EquipmentDetails WHERE EquipCode=? AND sono=?", new String[] { equipCode, soNo });
		try {
			return c.getCount() > 0;
		} finally {
			c.close();
		}
	}

	/**
	 * Only results for CAMERA_REQUEST are handled. The captured image is read from the intent's
	 * "data" extra, which holds a small thumbnail Bitmap when the capture intent was started
	 * without an output location. A cancelled capture usually returns no intent, so nothing is
	 * uploaded.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == CAMERA_REQUEST) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			thumbnail = null;
			if (data != null) {
				thumbnail = (Bitmap) data.getExtras().get("data");
			}
			if (thumbnail != null) {
				// PNG is lossless, so the quality argument of 85 has no effect on the bytes
				// produced.
				thumbnail.compress(Bitmap.CompressFormat.PNG, 85, baos);
				byteArrImage = baos.toByteArray();
				// Starts the upload with the customer, unit, brand and model captured when Add
				// Image was clicked.
				saveImageToEquipment_String(byteArrImage);
			}
		}
	}

	/**
	 * Shows a progress dialog, then POSTs the image on a new thread as form fields: technician
	 * credentials, the Base64 image, the active order and the unit details held in the
	 * strAddImage* fields. The result goes to messageHandlerSaveImage, which closes the dialog.
	 * The bytes are kept in byteArrImage1 so the thread reads them from a field rather than from
	 * the parameter.
	 */
	private void saveImageToEquipment_String(byte[] arrData) {
		byteArrImage1 = arrData;
		progressDialog = ProgressDialog.show(Equipments.this, "Processing", "Please Wait...");
		progressDialog.setIcon(R.drawable.logo);
		Thread thread = new Thread() {
			public void run() {
				HttpResponse response;
				HttpEntity entity;
				// A freshly obtained Message has what 0; it stays 0 when the server answers
				// without an entity.
				Message msg = Message.obtain();
				String myUrl = "http://" + Constants.strURL + "/DBS.PPC/ServiceOrders.asmx/SaveImageToEquipment_String";
				try {
					// Checked before building the request; when offline no request is made and
					// what becomes 2.
					if (Login.isConnected()) {
						HttpClient httpClient = new DefaultHttpClient();
						HttpPost httpPost = new HttpPost(myUrl);
						ArrayList<NameValuePair> nvpList = new ArrayList<NameValuePair>();
						nvpList.add(new BasicNameValuePair("TechCode", Login.strTechCode));
						nvpList.add(new BasicNameValuePair("TechPIN", Login.strTechPin));
						// Base64.DEFAULT inserts line breaks into long output; the form encoding
						// below escapes them along with the other characters.
						nvpList.add(new BasicNameValuePair("strData", Base64.encodeToString(byteArrImage1, 0, byteArrImage1.length, Base64.DEFAULT)));
						nvpList.add(new BasicNameValuePair("UserID", Login.strTechCode));
						nvpList.add(new BasicNameValuePair("FromType", "Equipment"));
						nvpList.add(new BasicNameValuePair("WoNumber", (Constants.strCurrentWono.equals("")) ? Constants.strNextWono
								: Constants.strCurrentWono));
						nvpList.add(new BasicNameValuePair("filename", "Equipment"));
						nvpList.add(new BasicNameValuePair("CustNo", strAddImageCustno));
						nvpList.add(new BasicNameValuePair("UnitNo", strAddImageUnitNo));
						nvpList.add(new BasicNameValuePair("Brand", strAddImageBrand));
						nvpList.add(new BasicNameValuePair("Model", strAddImageModel));
						httpPost.setEntity(new UrlEncodedFormEntity(nvpList));
						response = httpClient.execute(httpPost);
						entity = response.getEntity();
						if (entity != null) {
							msg.what = 1;
						}
					} else {
						msg.what = 2;
					}
					messageHandlerSaveImage.sendMessage(msg);
				} catch (Exception e) {
					System.out.println("saveImageToEquipment_String():" + e.toString());
					msg.what = 2;
					messageHandlerSaveImage.sendMessage(msg);
				}
			} // End of method run

		}; // End of Thread
		thread.start();
	}

	/**
	 * Looks up the first EquipmentDetails row with this code and stores its code as the unit
	 * number, its model, and its mfg as the brand for the next image upload. If no row matches,
	 * the fields keep their earlier values; an empty code skips the query entirely.
	 */
	private void getEquipmentDetailsValues(String eqCode) {
		if (!eqCode.equals("")) {
			Cursor c1 = null;
			try {

				String strSql = "SELECT EquipCode, mfg, model FROM EquipmentDetails WHERE EquipCode=?";
				c1 = Constants.serviceDB.rawQuery(strSql, new String[] { eqCode });
				if (c1 != null && c1.moveToFirst()) {
					strAddImageUnitNo = c1.getString(c1.getColumnIndex("EquipCode"));
					strAddImageModel = c1.getString(c1.getColumnIndex("model"));
					strAddImageBrand = c1.getString(c1.getColumnIndex("mfg"));
				}
			} catch (Exception e) {
				System.out.println("getEquipmentDetailsValues(): " + e.toString());
			} finally {
				if (c1 != null) {
					c1.close();
				}
			}
		}
	}

	/**
	 * Returns custno of the SoDetails row for the given order. It returns an empty string when no
	 * row matches or the query throws. Callers use it for S2000 equipment copying, image uploads,
	 * the add request and the transaction notes.
	 */
	private String getCustNo(String strWoNo) {
		Cursor c2 = null;
		String strValue = "";
		try {

			String strSql = "SELECT custno FROM SoDetails WHERE SoNo='" + strWoNo + "'";
			c2 = Constants.serviceDB.rawQuery(strSql, null);
			if (c2 != null && c2.moveToFirst()) {
				strValue = c2.getString(c2.getColumnIndex("custno"));
			}
		} catch (Exception e) {
			System.out.println("getCustNo(): " + e.toString());
		} finally {
			if (c2 != null && !c2.isClosed()) {
				c2.close();
			}
		}
		return strValue;
	}

	/**
	 * Binds the five action buttons of the equipment layout to this activity's onClick; it must
	 * run after setContentView so findViewById can find them.
	 */
	private void setButtons() {
		btnRefresh = (Button) findViewById(R.id.btnRefresh);
		btnRefresh.setOnClickListener(this);

		btnEqSelect = (Button) findViewById(R.id.btnSelect);
		btnEqSelect.setOnClickListener(this);

		btnEqAdd = (Button) findViewById(R.id.btnEqpAdd);
		btnEqAdd.setOnClickListener(this);

		btnEdit = (Button) findViewById(R.id.btnEdit);
		btnEdit.setOnClickListener(this);

		btnAddImage = (Button) findViewById(R.id.btnAddImage);
		btnAddImage.setOnClickListener(this);
	}

	/**
	 * Dispatches by view id. Refresh and image upload run network work on threads, while Edit,
	 * Select and Add open the inner dialogs.
	 */
	public void onClick(View view) {
		int buttonId = view.getId();
		btnEdit.setOnClickListener(this);
		btnAddImage.setOnClickListener(this);
		switch (buttonId) {
		case R.id.tvCopyright:
			Constants.strLinkURL = "www.acme-service.example";
			startActivity(new Intent(getApplicationContext(), DSSLink.class));
			break;
		case R.id.btnRefresh:
			// The progress dialog is shown on the UI thread before the worker starts;
			// messageHandlerRefresh dismisses it when the worker reports.
			progress = ProgressDialog.show(Equipments.this, "Processing", "Please Wait...");
			progress.setIcon(R.drawable.logo);
			Thread thread = new Thread() {
				public void run() {
					Message msg = Message.obtain();
					// Refresh always leaves editing mode, clearing the previous order's date, even
					// when the sync then fails for lack of network.
					if (Constants.isEditing) {
						Constants.isEditing = false;
						Constants.strPreSODate = "";
					}
					if (Login.isConnected()) {
						// SyncData is constructed on this worker thread, and message 1 is sent
						// only after its constructor returns.
						new SyncData(2);
						msg.what = 1;
					} else {
						msg.what = 2;
					}
					messageHandlerRefresh.sendMessage(msg);
				} // End of method run
			}; // End of Thread
			thread.start();
			break;

		case R.id.btnEdit:
			// Editing needs an equipment shown in the details pane, because strEquipCode is only
			// set by EquipmentDetails.onCreateView.
			if (strEquipCode != null && !strEquipCode.equals("")) {
				new EquipmentAddUpdate(Equipments.this, strEquipCode).show();
			}
			break;

		case R.id.btnSelect:
			// Re-reads the order's current equipment so EquipmentSelect can pre-check those codes;
			// it also refreshes the shared static arrays.
			strArrSelectedEquipUnitId = getEquipments();
			EquipmentSelect equipmentSelect = new EquipmentSelect(Equipments.this);
			equipmentSelect.show();
			break;

		case R.id.btnEqpAdd:
			// The constructor does not show the dialog; it is shown by its handler once the unit
			// number request succeeds, and getUnitNoUnitId sends that request only when the app
			// type is not S2000.
			new EquipmentAddUpdate(Equipments.this);
			break;

		case R.id.btnAddImage:
			if (!isCameraEnabled()) {
				showDialog("Camera is not Supported");
			} else {
				// Customer, unit, brand and model are captured now because onActivityResult
				// uploads immediately and reads them from fields.
				strAddImageCustno = getCustNo(((Constants.strCurrentWono.equals("")) ? Constants.strNextWono : Constants.strCurrentWono));
				if (strEquipCode != null && !strEquipCode.equals("")) {
					getEquipmentDetailsValues(strEquipCode);
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					startActivityForResult(intent, CAMERA_REQUEST);
				} else {
					showDialog("No Equipments Available");
				}
			}
			break;
		}
	} // End of method onClick

	/**
	 * Reloads by finishing this instance and starting a fresh one, so onCreate re-reads the
	 * database and the fragments are rebuilt from the new arrays.
	 */
	private void setEquipValues() {
		finish();
		startActivity(new Intent(Equipments.this, Equipments.class));
	}

	/**
	 * Dialog listing the order's CustomerEquipment rows with checkboxes. Rows already on the order
	 * start checked. OK rebuilds EquipmentDetails from the checked rows, logs the selection and
	 * reloads the activity.
	 */
	public final class EquipmentSelect extends Dialog implements View.OnClickListener {

		private Button btnOk = null;
		private Button btnClose = null;
		private ListView lvEquipmentList = null;
		/**
		 * Codes in list order; getSavedItems and getSelectedEquipCode pair the i-th list child
		 * with index i here.
		 */
		private String[] strArrEquipCodeSelect = null;
		private String[] strArrEquipCode;
		private String[] strArrUnitId;
		private String[] strArrModel;
		private String[] strArrMfg;
		private String[] strArrType;
		private String[] strArrLocation;
		private String[] strArrSerial;
		private String[] strArrComment;
		private ArrayList<Order> m_orders = null;
		/**
		 * Number of rows listed, which is 0 when getCustEquipments returned null; it bounds
		 * setOrders and the adapter's inner loop.
		 */
		private int length = 0;
		private OrderAdapter m_adapter;
		private String savedItems;

		public EquipmentSelect(Context context) {
			super(context);
			setTitle("Equipment List");
			setContentView(R.layout.equipment_select);
			// Also fills the per-column arrays that setOrders turns into Order objects.
			strArrEquipCodeSelect = getCustEquipments();
			if (strArrEquipCodeSelect != null) {
				length = strArrEquipCodeSelect.length;
			}
			btnOk = (Button) findViewById(R.id.btnOk);
			btnOk.setOnClickListener(this);

			btnClose = (Button) findViewById(R.id.btnClose);
			btnClose.setOnClickListener(this);

			TextView tvTotal = (TextView) findViewById(R.id.tvTotalNumRecord);
			tvTotal.setText("Total number of records : " + length);

			lvEquipmentList = (ListView) findViewById(R.id.lvEquipmentList);

			// The adapter keeps this first, empty list. setOrders then builds a new m_orders, and
			// the loop below adds each of its n orders through m_adapter.add, so the adapter ends
			// up holding n rows.
			m_orders = new ArrayList<Order>();
			m_adapter = new OrderAdapter(getContext(), R.layout.checkbox_list_design, m_orders);
			lvEquipmentList.setAdapter(m_adapter);

			setOrders();

			if (m_orders != null && m_orders.size() > 0) {
				// ArrayAdapter.add notifies observers by default, so each added row also refreshes
				// the list.
				m_adapter.notifyDataSetChanged();
				for (int i = 0; i < m_orders.size(); i++)
					m_adapter.add(m_orders.get(i));
			}
			Utility.setListViewHeightBasedOnChildren(lvEquipmentList);
		}

		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.btnOk:
				// Runs before the inserts below, so the table is refilled from only the rows
				// checked now.
				Constants.clearTableContents("EquipmentDetails");
				savedItems = getSavedItems();
				String[] selectedEquipCode = getSelectedEquipCode();
				if (selectedEquipCode != null) {
					for (int i = 0; i < selectedEquipCode.length; i++) {
						updateEquipDB(selectedEquipCode[i]);
					}
				}
				// Logs the comma-joined checked codes under Equip/Select with the flag "false".
				Constants.updateTransactionLogDB("Equip", "Select", savedItems, "false");
				// Restarts the activity so the new selection is shown, then closes this dialog.
				setEquipValues();
				dismiss();
				break;

			case R.id.btnClose:
				dismiss();
				break;
			}

		}

		/**
		 * Row adapter for the selection list; it reuses a recycled row view when the list offers
		 * one and inflates a new one otherwise.
		 */
		private class OrderAdapter extends ArrayAdapter<Order> {

			private ArrayList<Order> items;

			public OrderAdapter(Context context, int textViewResourceId, ArrayList<Order> items) {
				super(context, textViewResourceId, items);
				this.items = items;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = convertView;
				if (view == null) {
					LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					view = vi.inflate(R.layout.checkbox_list_design, null);
				}

				Order order = items.get(position);

				if (order != null) {
					TextView tvEquipCode = (TextView) view.findViewById(R.id.tvRow00);
					TextView tvUnitId = (TextView) view.findViewById(R.id.tvRow01);
					TextView tvModel = (TextView) view.findViewById(R.id.tvRow02);
					TextView tvMfg = (TextView) view.findViewById(R.id.tvRow03);
					TextView tvType = (TextView) view.findViewById(R.id.tvRow04);
					TextView tvLocation = (TextView) view.findViewById(R.id.tvRow05);
					TextView tvSerial = (TextView) view.findViewById(R.id.tvRow06);
					TextView tvComment = (TextView) view.findViewById(R.id.tvRow07);
					tvComment.setVisibility(View.VISIBLE);

					CheckBox cbox = (CheckBox) view.findViewById(R.id.checkBox1);

					// Every pass copies this same order into index i and sets the row's texts from
					// it, so the row ends up showing this order's fields.
					for (int i = 0; i < length; i++) {
						strArrEquipCode[i] = order.getStrEquipCode();
						strArrUnitId[i] = order.getStrUnitId();
						strArrModel[i] = order.getStrModel();
						strArrMfg[i] = order.getStrMfg();
						strArrType[i] = order.getStrEqType();
						strArrLocation[i] = order.getStrLocation();
						strArrSerial[i] = order.getStrSerial();
						strArrComment[i] = order.getStrEqComments();
						tvEquipCode.setText(strArrEquipCode[i]);
						tvUnitId.setText(strArrUnitId[i]);
						tvModel.setText(strArrModel[i]);
						tvMfg.setText(strArrMfg[i]);
						tvType.setText(strArrType[i]);
						tvLocation.setText(strArrLocation[i]);
						tvSerial.setText(strArrSerial[i]);
						tvComment.setText(strArrComment[i]);
						// Fixed pixel widths keep the columns lined up across rows regardless of
						// text length.
						tvEquipCode.setWidth(90);
						tvUnitId.setWidth(90);
						tvModel.setWidth(150);
						tvMfg.setWidth(150);
						tvType.setWidth(100);
						tvLocation.setWidth(250);
						tvSerial.setWidth(150);
						tvComment.setWidth(250);
						tvLocation.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
						tvComment.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
						// The box is checked when this row's code equals any of the first
						// lengthEquipments codes captured by Select.
						for (int j = 0; j < lengthEquipments; j++) {
							if (strArrEquipCode[i].equals(strArrSelectedEquipUnitId[j])) {
								cbox.setChecked(true);
							}
						}
					}
				}
				return view;
			}
		}

		/**
		 * Reads CustomerEquipment rows for the active order into the dialog's column arrays and
		 * returns a copy of the codes. It returns null when there are no rows or the query throws,
		 * and callers treat null as an empty list.
		 */
		private String[] getCustEquipments() {
			String[] Equips = (String[]) null;
			Cursor c1 = null;
			try {
				int i = 0;
				String strSql = "SELECT EquipCode, unitid, model, type, mfg, location, Serial, comment FROM CustomerEquipment WHERE sono='"
						+ ((Constants.strCurrentWono.equals("")) ? Constants.strNextWono : Constants.strCurrentWono) + "'";
				c1 = Constants.serviceDB.rawQuery(strSql, null);
				if (c1 != null) {
					int length = c1.getCount();
					strArrEquipCode = new String[length];
					strArrUnitId = new String[length];
					strArrModel = new String[length];
					strArrMfg = new String[length];
					strArrType = new String[length];
					strArrLocation = new String[length];
					strArrSerial = new String[length];
					strArrComment = new String[length];
					if (c1.moveToFirst()) {
						do {
							strArrEquipCode[i] = c1.getString(c1.getColumnIndex("EquipCode"));
							strArrUnitId[i] = c1.getString(c1.getColumnIndex("unitid"));
							strArrModel[i] = c1.getString(c1.getColumnIndex("model"));
							strArrMfg[i] = c1.getString(c1.getColumnIndex("mfg"));
							strArrType[i] = c1.getString(c1.getColumnIndex("type"));
							strArrLocation[i] = c1.getString(c1.getColumnIndex("location"));
							strArrSerial[i] = c1.getString(c1.getColumnIndex("Serial"));
							strArrComment[i] = c1.getString(c1.getColumnIndex("comment"));
							i++;
						} while (c1.moveToNext());
					}
				}
				// Copies only the i rows actually read, so the returned length equals the number
				// of fetched rows.
				if (i > 0) {
					Equips = new String[i];
					for (int j = 0; j < i; j++) {
						Equips[j] = strArrEquipCode[j];
					}
				}
			} catch (Exception e) {
				System.out.println("getCustEquipments():" + e.toString());
			} finally {
				if (c1 != null) {
					c1.close();
				}
			}

			return Equips;

		}

		/**
		 * Wraps each of the first length rows of the column arrays in an Order, in query order, so
		 * list position i maps to strArrEquipCodeSelect[i].
		 */
		private void setOrders() {
			try {
				m_orders = new ArrayList<Order>();
				for (int i = 0; i < length; i++) {
					Order order = new Order();
					order.setStrEquipCode(strArrEquipCode[i]);
					order.setStrUnitId(strArrUnitId[i]);
					order.setStrModel(strArrModel[i]);
					order.setStrMfg(strArrMfg[i]);
					order.setStrEqType(strArrType[i]);
					order.setStrLocation(strArrLocation[i]);
					order.setStrSerial(strArrSerial[i]);
					order.setStrEqComments(strArrComment[i]);
					m_orders.add(order);
				}
			} catch (Exception e) {
				System.out.println("ES.setOrders()" + e.getMessage());
			}
		}

		/**
		 * Walks the list's child views and joins the codes of checked rows with commas. Child
		 * index i is paired with strArrEquipCodeSelect[i]; for example, with codes A, B, C and
		 * rows 0 and 2 checked the result is "A,C". An empty string means nothing was checked.
		 */
		private String getSavedItems() {
			String savedItems = "";
			int listItemCount = lvEquipmentList.getChildCount();
			for (int i = 0; i < listItemCount; i++) {

				CheckBox cbox = (CheckBox) lvEquipmentList.getChildAt(i).findViewById(R.id.checkBox1);
				if (cbox.isChecked()) {
					if (savedItems.length() > 0) {
						savedItems = savedItems + "," + strArrEquipCodeSelect[i];
					} else {
						savedItems = savedItems + strArrEquipCodeSelect[i];
					}
				}
			}
			return savedItems;
		}

		/**
		 * Collects the codes of checked child rows into a 100-slot buffer, then copies the first j
		 * into an exact-length array. For example, two checked rows give a two-element array. It
		 * returns null when none are checked, and the OK handler then inserts nothing.
		 */
		private String[] getSelectedEquipCode() {
			String[] savedItems = new String[100];
			String[] SOs = (String[]) null;
			int listItemCount = lvEquipmentList.getChildCount();
			int j = 0;
			for (int i = 0; i < listItemCount; i++) {
				CheckBox cbox = (CheckBox) lvEquipmentList.getChildAt(i).findViewById(R.id.checkBox1);
				if (cbox.isChecked()) {
					savedItems[j] = strArrEquipCodeSelect[i];
					j++;
				}
			}
			if (j > 0) {
				SOs = new String[j];
				for (int i = 0; i < j; i++) {
					SOs[i] = savedItems[i];
				}
				return SOs;
			}
			return SOs;
		}

		/**
		 * Copies the first CustomerEquipment row with this code on the active order into
		 * EquipmentDetails, column by column. Nothing is inserted when no row matches. Errors are
		 * printed, and the ContentValues and cursor are released in finally.
		 */
		private void updateEquipDB(String strEquipCode) {
			ContentValues values = null;
			Cursor c = null;
			try {
				String strSql = "SELECT * FROM CustomerEquipment WHERE EquipCode=? AND sono=?";
				c = Constants.serviceDB.rawQuery(strSql, new String[] { strEquipCode,
						((Constants.strCurrentWono.equals("")) ? Constants.strNextWono : Constants.strCurrentWono) });
				if (c != null) {
					if (c.moveToFirst()) {
						values = new ContentValues();
						values.put("EquipCode", c.getString(c.getColumnIndex("EquipCode")));
						values.put("unitid", c.getString(c.getColumnIndex("unitid")));
						values.put("model", c.getString(c.getColumnIndex("model")));
						values.put("mfg", c.getString(c.getColumnIndex("mfg")));
						values.put("WarrDate", c.getString(c.getColumnIndex("WarrDate")));
						values.put("type", c.getString(c.getColumnIndex("type")));
						values.put("location", c.getString(c.getColumnIndex("location")));
						values.put("comment", c.getString(c.getColumnIndex("comment")));
						values.put("Serial", c.getString(c.getColumnIndex("Serial")));
						values.put("unitno", c.getString(c.getColumnIndex("unitno")));
						values.put("sono", c.getString(c.getColumnIndex("sono")));
						Constants.serviceDB.insert("EquipmentDetails", null, values);
					}
				}
			} catch (Exception e) {
				System.out.println("updateEquipDB(): " + e.toString());
			} finally {
				if (values != null) {
					values.clear();
				}
				if (c != null && !c.isClosed()) {
					c.close();
				}
			}
		}

	}

	/**
	 * Add or update dialog for one equipment record. Its edit fields are fields of the outer
	 * activity, which lets the browse dialogs and the date picker write picked values into them.
	 * An add writes to both local tables and posts the record to the server. An update changes the
	 * local tables and writes a transaction log entry.
	 */
	private class EquipmentAddUpdate extends Dialog implements View.OnClickListener {

		/**
		 * isEquipAdd is chosen by the constructor used. isEquipOkAdd records that "OK and Add" was
		 * pressed, so after saving a fresh add dialog is opened instead of reloading the screen.
		 */
		private boolean isEquipAdd = false;
		private boolean isEquipOkAdd = false;
		private HttpResponse response = null;
		private HttpResponse httpResponse = null;
		private String strUnitNo;
		private String strUnitId;
		private String strBrand;
		private String strModel;
		private String strSerial;
		private String strSystem;
		private String strLocation;
		private String strSoNo;
		private String strCustNo;
		private String strAction;
		private String strDate;
		private String strNotes;
		private ProgressDialog progressEAU = null;

		/**
		 * Handles the unit number request. On 1 the dialog is shown and only then given its layout
		 * and listeners, because the add constructor sets no content view; the code and unit id
		 * are pre-filled from the server reply. On 2 only an alert appears, so no add dialog is
		 * shown.
		 */
		private Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					show();
					setContentView(R.layout.equipment_add_update);
					setTitle("Add Equipment");
					setButton();
					setEditText();
					etEquipmentCode.setText(strEquipCodeAddUpdate);
					etUnitId.setText(strEquipUnitId);
					break;
				case 2:
					showDialog("No Network Access Or Server Does not Respond");
					break;
				}
				progressEAU.dismiss();
			}
		};
		/**
		 * Handles the add request: the Equip/Add log entry records "true" on 1 and "false" on 2.
		 * Either way the dialog closes and either a new add dialog is started or the screen
		 * reloads. Case 3 only refills the code and unit id fields.
		 */
		private Handler messageHandler = new Handler() {

			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {
				case 1:
					Constants.updateTransactionLogDB("Equip", "Add", strNotes, "true");
					dismiss();
					if (isEquipOkAdd) {
						getUnitNoUnitId();
					} else {
						setEquipValues();
					}
					break;
				case 2:
					Constants.updateTransactionLogDB("Equip", "Add", strNotes, "false");
					dismiss();
					if (isEquipOkAdd) {
						getUnitNoUnitId();
					} else {
						setEquipValues();
					}
					break;
				case 3:
					etEquipmentCode.setText(strEquipCodeAddUpdate);
					etUnitId.setText(strEquipUnitId);
					break;
				}
				progressDialog.dismiss();
			}
		};

		/**
		 * Update mode: the code and unit id are shown but not focusable, so they cannot be edited;
		 * Clear is hidden, the date picker starts at Login's current date, and the fields are
		 * loaded from CustomerEquipment.
		 */
		public EquipmentAddUpdate(Context context, String EquipCode) {
			super(context);

			setContentView(R.layout.equipment_add_update);
			isEquipAdd = false;
			setTitle("Update Equipment");
			setButton();
			setEditText();
			etEquipmentCode.setFocusable(false);
			etUnitId.setFocusable(false);
			etEquipmentCode.setSingleLine(false);
			etUnitId.setSingleLine(false);
			btnEqClear.setVisibility(View.GONE);
			iYear = Login.intCurrYear;
			iMonth = Login.intCurrMonth;
			iDay = Login.intCurrDay;
			setEquipmentUpdate(EquipCode);
		}

		/**
		 * Add mode sets no layout here; the dialog is built in handler case 1 after the unit
		 * number reply, so it appears only for non-S2000 app types with a working connection.
		 */
		public EquipmentAddUpdate(Context context) {
			super(context);

			isEquipAdd = true;
			iYear = Login.intCurrYear;
			iMonth = Login.intCurrMonth;
			iDay = Login.intCurrDay;
			getUnitNoUnitId();
		}

		private void setButton() {
			ibtnManuBrowse = (ImageButton) findViewById(R.id.ibtnMfgCodeBrowse);
			ibtnEquipTypeBrowse = (ImageButton) findViewById(R.id.ibtnEqpTypeBrowse);
			ibtnInstallDate = (ImageButton) findViewById(R.id.ibtnInstallDate);
			ibtnModel = (ImageButton) findViewById(R.id.ibtnModel);
			ibtnLocation = (ImageButton) findViewById(R.id.ibtnLocation);

			btnEqOk = (Button) findViewById(R.id.btnOk);
			btnEqOkAdd = (Button) findViewById(R.id.btnOkAdd);
			btnEqClear = (Button) findViewById(R.id.btnClear);
			btnEqClose = (Button) findViewById(R.id.btnClose);

			ibtnManuBrowse.setOnClickListener(this);
			ibtnEquipTypeBrowse.setOnClickListener(this);
			ibtnInstallDate.setOnClickListener(this);
			ibtnModel.setOnClickListener(this);
			ibtnLocation.setOnClickListener(this);

			btnEqOk.setOnClickListener(this);
			btnEqOkAdd.setOnClickListener(this);
			btnEqClear.setOnClickListener(this);
			btnEqClose.setOnClickListener(this);
		}

		/**
		 * Posts the active order's customer number with an empty unit id, parses the XML reply,
		 * and takes UnitNo and UnitId from the first UnitDetails element. The thread reports to
		 * handler: 1 after parsing, 2 when offline or on an IOException. The stream is closed and
		 * the document dropped in finally.
		 */
		private void getUnitNoUnitId() {
			if (!Constants.strAppType.equals("S2000")) {
				streamSO = null;
				docSO = null;
				progressEAU = ProgressDialog.show(Equipments.this, "Processing", "Please Wait...");
				progressEAU.setIcon(R.drawable.logo);
				Thread thread = new Thread() {
					public void run() {
						Message msg = Message.obtain();
						String myUrl = "http://" + Constants.strURL + "/dbs.ppc/serviceorders.asmx/GetUnitNoUnitId";
						try {
							if (Login.isConnected()) {
								HttpClient httpClient = new DefaultHttpClient();
								HttpPost httpPost = new HttpPost(myUrl);
								ArrayList<NameValuePair> nvpList = new ArrayList<NameValuePair>();
								nvpList.add(new BasicNameValuePair("TechCode", Login.strTechCode));
								nvpList.add(new BasicNameValuePair("TechPIN", Login.strTechPin));
								nvpList.add(new BasicNameValuePair("CustNo", getCustNo(((Constants.strCurrentWono.equals("")) ? Constants.strNextWono
										: Constants.strCurrentWono))));
								nvpList.add(new BasicNameValuePair("strunitid", ""));
								httpPost.setEntity(new UrlEncodedFormEntity(nvpList));
								response = httpClient.execute(httpPost);
								HttpEntity entity = response.getEntity();
								if (entity != null) {
									streamSO = entity.getContent();
								}
								docSO = Login.getDocument(streamSO);
								docSO.getDocumentElement().normalize();
								Node fstNode = docSO.getElementsByTagName("UnitDetails").item(0);
								strEquipCodeAddUpdate = Login.getChild(fstNode, "UnitNo");
								strEquipUnitId = Login.getChild(fstNode, "UnitId");
								msg.what = 1;
							} else {
								msg.what = 2;
							}
							handler.sendMessage(msg);
						} catch (IOException e) {
							System.out.println("getUnitNoUnitId():" + e.toString());
							msg.what = 2;
							handler.sendMessage(msg);
						} finally {
							try {
								if (streamSO != null) {
									streamSO.close();
								}
								if (docSO != null) {
									docSO = null;
								}
							} catch (IOException e) {
							}
						}
					} // End of method run
				}; // End of Thread
				thread.start();
			}
		}

		/**
		 * strNotes is built before the switch as a pipe-separated record: code, unit id, mfg,
		 * model, serial, type, location, order, customer and install date, each followed by a
		 * pipe, e.g. "E1|U1|MF|M2|S9|T|Roof|SO5|C7|date|". Both browse dialogs are constructed on
		 * every click, because validation below needs their lookups.
		 */
		public void onClick(View view) {
			int select = view.getId();
			strNotes = String.valueOf(etEquipmentCode.getText().toString() + '|' + etUnitId.getText().toString() + '|' + etMfgCode.getText().toString() + '|'
					+ etModel.getText().toString() + '|' + etSerial.getText().toString() + '|' + etType.getText().toString() + '|' + etLocation.getText().toString()
					+ '|'
					+ ((Constants.strCurrentWono.equals("")) ? Constants.strNextWono : Constants.strCurrentWono) + '|'
					+ getCustNo(((Constants.strCurrentWono.equals("")) ? Constants.strNextWono : Constants.strCurrentWono)) + '|'
					+ etInstallDate.getText().toString() + '|');

			MfgCodeBrowse mfgCodeBrowse = new MfgCodeBrowse(Equipments.this);
			EqTypeBrowse typeBrowse = new EqTypeBrowse(Equipments.this);

			switch (select) {
			case R.id.ibtnMfgCodeBrowse:
			case R.id.etMfgCode:
				// A null result means MfgCodes returned no rows, so the user is told to retry
				// instead of getting an empty browser.
				if (mfgCodeBrowse.getMfgCodeBrowse("") != null) {
					mfgCodeBrowse.show();
				} else {
					showDialog("Loading... Please Try After a While");
				}
				break;
			case R.id.ibtnEqpTypeBrowse:
			case R.id.etType:
				if (typeBrowse.getEquipTypeBrowse("") != null) {
					typeBrowse.show();
				} else {
					showDialog("Loading... Please Try After a While");
				}
				break;
			case R.id.ibtnInstallDate:
				// Activity.showDialog(int) creates the date dialog once through onCreateDialog and
				// reuses it, so its starting date is the one in iYear, iMonth and iDay at first
				// use.
				showDialog(INSTALLDATE_DIALOG_ID);
				break;
			case R.id.ibtnModel:
			case R.id.ibtnLocation:
				// One dialog class serves both buttons; the flag selects the Model table and
				// etModel, or the Location table and etLocation.
				new ModelAndLocation(Equipments.this, select == R.id.ibtnModel).show();
				break;
			// Validation runs in order: code, unit id, mfg and type must be non-empty, then mfg
			// and type must exactly match rows in MfgCodes and EquipTypes. Only the first failing
			// check is reported.
			case R.id.btnOkAdd:
				isEquipOkAdd = true;
				if (etEquipmentCode.getText().toString().equals("")) {
					showDialog("Enter Equip Code");
				} else if (etUnitId.getText().toString().equals("")) {
					showDialog("Enter Unit Id");
				} else if (etMfgCode.getText().toString().equals("")) {
					showDialog("Enter Mfg Code");
				} else if (etType.getText().toString().equals("")) {
					showDialog("Enter Type");
				} else if (mfgCodeBrowse.getMfgCodeBrowse(etMfgCode.getText().toString()) == null) {
					showDialog("Invalid Mfg Code");
				} else if (typeBrowse.getEquipTypeBrowse(etType.getText().toString()) == null) {
					showDialog("Invalid Type");
				} else {

					if (isEquipAdd) {
						// Appends the action letter, e.g. "...|date|a", so the logged notes match
						// the "a" action sent to the server.
						strNotes = strNotes + "a";
						addEquipmentToDB();
						addEquipmentDetails(etEquipmentCode.getText().toString(), etUnitId.getText().toString(), etMfgCode.getText().toString(),
								etModel.getText().toString(), etSerial.getText().toString(), etType.getText().toString(), etLocation.getText().toString(),
								((Constants.strCurrentWono.equals("")) ? Constants.strNextWono : Constants.strCurrentWono),
								getCustNo(((Constants.strCurrentWono.equals("")) ? Constants.strNextWono : Constants.strCurrentWono)), "a",
								etInstallDate.getText().toString());
					} else {
						updateEquipmentDB();
						Constants.updateTransactionLogDB("Equip", "Edit", strNotes, "false");
						dismiss();
						// After an update, "OK and Add" closes this dialog and starts a new add
						// flow.
						new EquipmentAddUpdate(getContext());
					}
				}
				break;
			// Same checks as "OK and Add"; after an update this path reloads the screen instead of
			// opening another add dialog.
			case R.id.btnOk:
				isEquipOkAdd = false;
				if (etEquipmentCode.getText().toString().equals("")) {
					showDialog("Enter Equip Code");
				} else if (etUnitId.getText().toString().equals("")) {
					showDialog("Enter Unit Id");
				} else if (etMfgCode.getText().toString().equals("")) {
					showDialog("Enter Mfg Code");
				} else if (etType.getText().toString().equals("")) {
					showDialog("Enter Type");
				} else if (mfgCodeBrowse.getMfgCodeBrowse(etMfgCode.getText().toString()) == null) {
					showDialog("Invalid Mfg Code");
				} else if (typeBrowse.getEquipTypeBrowse(etType.getText().toString()) == null) {
					showDialog("Invalid Type");
				} else {

					if (isEquipAdd) {
						strNotes = strNotes + "a";
						addEquipmentToDB();
						addEquipmentDetails(etEquipmentCode.getText().toString(), etUnitId.getText().toString(), etMfgCode.getText().toString(),
								etModel.getText().toString(), etSerial.getText().toString(), etType.getText().toString(), etLocation.getText().toString(),
								((Constants.strCurrentWono.equals("")) ? Constants.strNextWono : Constants.strCurrentWono),
								getCustNo(((Constants.strCurrentWono.equals("")) ? Constants.strNextWono : Constants.strCurrentWono)), "a",
								etInstallDate.getText().toString());
					} else {
						updateEquipmentDB();
						Constants.updateTransactionLogDB("Equip", "Edit", strNotes, "false");
						setEquipValues();
						dismiss();
					}
				}
				break;
			case R.id.btnClear:
				clearFields();
				break;
			case R.id.btnClose:
				// Close also reloads, so changes made by the browse dialogs or earlier saves are
				// re-read.
				setEquipValues();
				dismiss();
				break;
			}
		}

		/**
		 * Copies the arguments into fields for the worker thread, shows the shared progress
		 * dialog, and POSTs the record with the technician's credentials. It reports 1 when the
		 * server returns an entity and 2 otherwise, including offline and IOException cases. The
		 * method always returns false, and its callers ignore the value.
		 */
		private boolean addEquipmentDetails(String unitNo, String unitId, String brand, String model, String serial, String system, String location,
				String soNo, String custNo, String action, String date) {
			strUnitNo = unitNo;
			strUnitId = unitId;
			strBrand = brand;
			strModel = model;
			strSerial = serial;
			strSystem = system;
			strLocation = location;
			strSoNo = soNo;
			strCustNo = custNo;
			strAction = action;
			strDate = date;
			streamSO = null;
			docSO = null;
			progressDialog = ProgressDialog.show(Equipments.this, "Processing", "Please Wait...");
			progressDialog.setIcon(R.drawable.logo);
			Thread thread = new Thread() {
				public void run() {
					Message msg = Message.obtain();
					if (Login.isConnected()) {
						String myUrl = "http://" + Constants.strURL + "/dbs.ppc/serviceorders.asmx/AddUpdateEquipmantDetails";
						try {
							HttpClient httpClient = new DefaultHttpClient();
							HttpPost httpPost = new HttpPost(myUrl);
							ArrayList<NameValuePair> nvpList = new ArrayList<NameValuePair>();
							nvpList.add(new BasicNameValuePair("TechCode", Login.strTechCode));
							nvpList.add(new BasicNameValuePair("TechPIN", Login.strTechPin));
							nvpList.add(new BasicNameValuePair("strunitno", strUnitNo));
							nvpList.add(new BasicNameValuePair("strunitid", strUnitId));
							nvpList.add(new BasicNameValuePair("strBrand", strBrand));
							nvpList.add(new BasicNameValuePair("strModel", strModel));
							nvpList.add(new BasicNameValuePair("strserial", strSerial));
							nvpList.add(new BasicNameValuePair("strSystem", strSystem));
							nvpList.add(new BasicNameValuePair("strLocation", strLocation));
							nvpList.add(new BasicNameValuePair("strSoNumber", strSoNo));
							nvpList.add(new BasicNameValuePair("strCustno", strCustNo));
							nvpList.add(new BasicNameValuePair("strAction", strAction));
							nvpList.add(new BasicNameValuePair("InstallDate", strDate));
							httpPost.setEntity(new UrlEncodedFormEntity(nvpList));
							httpResponse = httpClient.execute(httpPost);
							HttpEntity entity = httpResponse.getEntity();
							if (entity != null) {
								msg.what = 1;
							} else {
								msg.what = 2;
							}
						} catch (IOException e) {
							System.out.println("Eq:addEquipmentDetails():" + e.toString());
							msg.what = 2;
						} finally {
							try {
								if (streamSO != null) {
									streamSO.close();
								}
								if (docSO != null) {
									docSO = null;
								}
							} catch (IOException e) {
							}
						}
					} else {
						msg.what = 2;
					}
					messageHandler.sendMessage(msg);
				} // End of method run
			}; // End of Thread
			thread.start();
			return false;
		}

		/**
		 * Empties every input and makes the code and unit id clickable again.
		 */
		private void clearFields() {
			etEquipmentCode.setText("");
			etUnitId.setText("");
			etMfgCode.setText("");
			etModel.setText("");
			etSerial.setText("");
			etType.setText("");
			etLocation.setText("");
			etInstallDate.setText("");
			etEquipmentCode.setClickable(true);
			etUnitId.setClickable(true);
		}

		/**
		 * Binds the add/update layout's fields. Tapping the mfg or type field opens its browse
		 * dialog through onClick. Leaving the code or unit id field checks CustomerEquipment
		 * through Constants.isExisting, and the field is cleared when a match is reported.
		 */
		private void setEditText() {
			etEquipmentCode = (EditText) findViewById(R.id.etEquipCode);
			etUnitId = (EditText) findViewById(R.id.etUnitId);
			etMfgCode = (EditText) findViewById(R.id.etMfgCode);
			etMfgCode.setOnClickListener(this);

			etModel = (EditText) findViewById(R.id.etModel);

			etSerial = (EditText) findViewById(R.id.etSerial);

			etType = (EditText) findViewById(R.id.etType);
			etType.setOnClickListener(this);

			etLocation = (EditText) findViewById(R.id.etLocation);

			etInstallDate = (EditText) findViewById(R.id.etInstallDate);

			etEquipmentCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				public void onFocusChange(View view, boolean b) {
					if (!b) {
						if (Constants.isExisting(etEquipmentCode.getText().toString(), "EquipCode", "CustomerEquipment")) {
							showDialog("EquipCode already exist");
							etEquipmentCode.setText("");
						}
					}
				}
			});

			etUnitId.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				public void onFocusChange(View view, boolean b) {
					if (!b) {
						if (Constants.isExisting(etUnitId.getText().toString(), "unitid", "CustomerEquipment")) {
							showDialog("UnitId already exist");
							etUnitId.setText("");
						}
					}
				}
			});
		}

		/**
		 * Inserts the same values into CustomerEquipment and EquipmentDetails for the active
		 * order; the install date text is stored in WarrDate. Errors are printed, and the values
		 * are cleared in finally.
		 */
		private void addEquipmentToDB() {
			ContentValues values = null;
			try {
				values = new ContentValues();
				values.put("EquipCode", etEquipmentCode.getText().toString());
				values.put("unitid", etUnitId.getText().toString());
				values.put("model", etModel.getText().toString());
				values.put("mfg", etMfgCode.getText().toString());
				values.put("WarrDate", etInstallDate.getText().toString());
				values.put("type", etType.getText().toString());
				values.put("location", etLocation.getText().toString());
				values.put("Serial", etSerial.getText().toString());
				values.put("sono", ((Constants.strCurrentWono.equals("")) ? Constants.strNextWono : Constants.strCurrentWono));
				Constants.serviceDB.insert("CustomerEquipment", null, values);
				Constants.serviceDB.insert("EquipmentDetails", null, values);
			} catch (Exception e) {
				System.out.println("addEquipmentToDB(): " + e.toString());
			} finally {
				if (values != null) {
					values.clear();
				}
			}
		}

		/**
		 * Fills the form from the first CustomerEquipment row with this code; an empty code or no
		 * match leaves the fields blank.
		 */
		private void setEquipmentUpdate(String EquipCode) {
			if (!EquipCode.equals("")) {
				Cursor c = null;
				try {
					String strSql = "SELECT EquipCode, unitid, model, mfg, WarrDate, type, location, Serial FROM CustomerEquipment WHERE EquipCode=?";
					c = Constants.serviceDB.rawQuery(strSql, new String[] { EquipCode });
					if (c != null) {
						if (c.moveToFirst()) {
							etEquipmentCode.setText(c.getString(c.getColumnIndex("EquipCode")));
							etUnitId.setText(c.getString(c.getColumnIndex("unitid")));
							etMfgCode.setText(c.getString(c.getColumnIndex("mfg")));
							etModel.setText(c.getString(c.getColumnIndex("model")));
							etSerial.setText(c.getString(c.getColumnIndex("Serial")));
							etType.setText(c.getString(c.getColumnIndex("type")));
							etLocation.setText(c.getString(c.getColumnIndex("location")));
							etInstallDate.setText(c.getString(c.getColumnIndex("WarrDate")));
						}
					}
				} catch (Exception e) {
					System.out.println("setEquipmentUpdate():" + e.toString());
				} finally {
					if (c != null) {
						c.close();
					}
				}
			}
		}

		/**
		 * Updates model, mfg, warranty date, type, location and serial in both tables for every
		 * row with this code, whatever its order; the code and unit id themselves are never
		 * changed here. Only SQLiteException is caught.
		 */
		private void updateEquipmentDB() {
			String strWhere = "EquipCode=?";
			String[] strArrWhere = { etEquipmentCode.getText().toString() };
			try {
				ContentValues values = new ContentValues();
				values.put("model", etModel.getText().toString());
				values.put("mfg", etMfgCode.getText().toString());
				values.put("WarrDate", etInstallDate.getText().toString());
				values.put("type", etType.getText().toString());
				values.put("location", etLocation.getText().toString());
				values.put("Serial", etSerial.getText().toString());
				Constants.serviceDB.update("CustomerEquipment", values, strWhere, strArrWhere);
				values.clear();
				values.put("model", etModel.getText().toString());
				values.put("mfg", etMfgCode.getText().toString());
				values.put("WarrDate", etInstallDate.getText().toString());
				values.put("type", etType.getText().toString());
				values.put("location", etLocation.getText().toString());
				values.put("Serial", etSerial.getText().toString());
				Constants.serviceDB.update("EquipmentDetails", values, strWhere, strArrWhere);
			} catch (SQLiteException se) {
				System.out.println("updateEquipmentDB():" + se.toString());
			}
		}
	}

	/**
	 * Equipment type picker: it lists EquipTypes, narrows the list with prefix searches, and
	 * writes the clicked system code into etType. Its getEquipTypeBrowse also serves
	 * EquipmentAddUpdate as an exact-match check on the typed type.
	 */
	private class EqTypeBrowse extends Dialog implements View.OnClickListener {

		private Button btnClose;
		private Button btnSearch;
		private EditText etSystem;
		private EditText etDescription;
		private TextView tvTotal = null;
		private ListView lvEquipmentType = null;
		private String[] strArrSystem;
		private String[] strArrTypeDescription;
		private String[] strArrSystemNo = null;
		private ArrayList<MasterItems> ordersEqType = null;
		private int lengthEqType = 0;
		private OrderAdapterEqType adapterEqType;

		public EqTypeBrowse(Context context) {
			super(context);
			setTitle("Equipment Type");
			setContentView(R.layout.equipment_type);
			setEditText();
			btnClose = (Button) findViewById(R.id.btnClose);
			btnClose.setOnClickListener(this);

			btnSearch = (Button) findViewById(R.id.btnSearch);
			btnSearch.setOnClickListener(this);

			tvTotal = (TextView) findViewById(R.id.tvTotalNumRecord);

			lvEquipmentType = (ListView) findViewById(R.id.lvEquipmentType);
			lvEquipmentType.setVisibility(View.GONE);

			// Loads the full table; when it is empty the list stays hidden and no count is shown.
			strArrSystemNo = getEquipTypeBrowse("");
			if (strArrSystemNo != null) {
				tvTotal.setText("Total number of records : " + lengthEqType);
				lvEquipmentType.setVisibility(View.VISIBLE);

				ordersEqType = new ArrayList<MasterItems>();
				adapterEqType = new OrderAdapterEqType(getContext(), R.layout.row, ordersEqType);
				lvEquipmentType.setAdapter(adapterEqType);

				setTypeValues();

				if (ordersEqType != null && ordersEqType.size() > 0) {
					adapterEqType.notifyDataSetChanged();
					for (int i = 0; i < ordersEqType.size(); i++)
						adapterEqType.add(ordersEqType.get(i));
				}
				lvEquipmentType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> av, View view, int position, long id) {
						// Position maps straight into strArrSystemNo because the list rows were
						// built from the same arrays in the same order.
						if (strArrSystemNo != null) {
							setEquipType(strArrSystemNo[position]);
							dismiss();
						}
					}
				});
			}
		}

		public void onClick(View view) {
			int select = view.getId();
			switch (select) {
			case R.id.btnClose:
				dismiss();
				break;
			case R.id.btnSearch:
				lvEquipmentType.setVisibility(View.VISIBLE);
				// Both fields blank is rejected. Otherwise each is used as a prefix, so a blank
				// field matches any non-null value: system "AC" with a blank description searches
				// system LIKE 'AC%' AND description LIKE '%'.
				if (etSystem.getText().toString().equals("") && etDescription.getText().toString().equals("")) {
					showDialog("Fields Are Blank");
				} else {
					strArrSystemNo = getEquipTypeSearch(etSystem.getText().toString(), etDescription.getText().toString());
					if (strArrSystemNo != null) {
						// Resets the count to the found rows so setTypeValues builds only that
						// many entries from the arrays the search just filled.
						lengthEqType = strArrSystemNo.length;
						tvTotal.setText("Total number of records : " + lengthEqType);

						ordersEqType = new ArrayList<MasterItems>();
						adapterEqType = new OrderAdapterEqType(getContext(), R.layout.row, ordersEqType);
						lvEquipmentType.setAdapter(adapterEqType);

						setTypeValues();

						if (ordersEqType != null && ordersEqType.size() > 0) {
							adapterEqType.notifyDataSetChanged();
							for (int i = 0; i < ordersEqType.size(); i++)
								adapterEqType.add(ordersEqType.get(i));
						}
						lvEquipmentType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							public void onItemClick(AdapterView<?> a, View view, int position, long id) {
								if (strArrSystemNo != null) {
									setEquipType(strArrSystemNo[position]);
									dismiss();
								}
							}
						});
					} else {
						lvEquipmentType.setVisibility(View.GONE);
						showDialog("Item Not Found");
					}
				}
				break;
			}
		}

		/**
		 * Two-column row adapter: the four extra row columns are hidden, and the code and
		 * description columns get weights 0.9 and 0.3.
		 */
		private class OrderAdapterEqType extends ArrayAdapter<MasterItems> {

			private ArrayList<MasterItems> items;

			public OrderAdapterEqType(Context context, int textViewResourceId, ArrayList<MasterItems> items) {
				super(context, textViewResourceId, items);
				this.items = items;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = convertView;
				if (view == null) {
					LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					view = vi.inflate(R.layout.row, null);
				}

				MasterItems order = items.get(position);

				if (order != null) {
					LinearLayout llType = (LinearLayout) view.findViewById(R.id.llRow00);
					LinearLayout llDesc = (LinearLayout) view.findViewById(R.id.llRow01);
					LinearLayout llEmpty = (LinearLayout) view.findViewById(R.id.llRow02);
					LinearLayout llEmpty1 = (LinearLayout) view.findViewById(R.id.llRow03);
					LinearLayout llEmpty2 = (LinearLayout) view.findViewById(R.id.llRow04);
					LinearLayout llEmpty3 = (LinearLayout) view.findViewById(R.id.llRow05);
					TextView tvSystem = (TextView) view.findViewById(R.id.tvRow00);
					TextView tvDesc = (TextView) view.findViewById(R.id.tvRow01);

					llEmpty.setVisibility(View.GONE);
					llEmpty1.setVisibility(View.GONE);
					llEmpty2.setVisibility(View.GONE);
					llEmpty3.setVisibility(View.GONE);

					for (int i = 0; i < lengthEqType; i++) {
						strArrSystem[i] = order.getEqpCodeSystem();
						strArrTypeDescription[i] = order.getEqpCodeDesc();
						tvSystem.setText(strArrSystem[i]);
						tvDesc.setText(strArrTypeDescription[i]);
						LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
								android.view.ViewGroup.LayoutParams.MATCH_PARENT,
								android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 0.9f);
						LinearLayout.LayoutParams layoutParam1 = new LinearLayout.LayoutParams(
								android.view.ViewGroup.LayoutParams.MATCH_PARENT,
								android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 0.3f);
						llType.setLayoutParams(layoutParam);
						layoutParam.rightMargin = 1;
						llDesc.setLayoutParams(layoutParam1);
						tvDesc.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
					}
				}
				return view;
			}
		}

		/**
		 * An empty argument lists every type; otherwise only the exact system match is read. It
		 * sets lengthEqType and refills both column arrays, and returns the system codes or null
		 * when none are found or the query throws.
		 */
		private String[] getEquipTypeBrowse(String eqType) {
			String[] SOs = (String[]) null;
			Cursor c = null;
			try {
				int i = 0;
				if (eqType.equals("")) {
					c = Constants.serviceDB.rawQuery("SELECT system, description FROM EquipTypes", null);
				} else {
					String strSql = "SELECT system, description FROM EquipTypes WHERE system =?";
					c = Constants.serviceDB.rawQuery(strSql, new String[] { eqType });
				}
				if (c != null) {
					lengthEqType = c.getCount();
					strArrSystem = new String[lengthEqType];
					strArrTypeDescription = new String[lengthEqType];
					if (c.moveToFirst()) {
						do {
							strArrSystem[i] = c.getString(c.getColumnIndex("system"));
							strArrTypeDescription[i] = c.getString(c.getColumnIndex("description"));
							i++;
						} while (c.moveToNext());
					}
				}
				if (i > 0) {
					SOs = new String[i];
					for (int j = 0; j < i; j++) {
						SOs[j] = strArrSystem[j];
					}
					return SOs;
				} else {
					return SOs;
				}
			} catch (Exception e) {
				System.out.println("getEquipTypeBrowse():" + e.toString());
			} finally {
				if (c != null) {
					c.close();
				}
			}
			return SOs;
		}

		/**
		 * Prefix search on system and description. It writes into the column arrays sized by the
		 * constructor's full-table query, and a filtered result never has more rows than that. It
		 * returns the matching codes, or null when none match.
		 */
		private String[] getEquipTypeSearch(String sysNo, String description) {
			String[] SOs = (String[]) null;
			Cursor c = null;
			try {
				int i = 0;
				String strSql = "SELECT system, description FROM EquipTypes WHERE system LIKE ? AND description LIKE ?";
				c = Constants.serviceDB.rawQuery(strSql, new String[] { sysNo + "%", description + "%" });
				if (c != null && c.moveToFirst()) {
					do {
						strArrSystem[i] = c.getString(c.getColumnIndex("system"));
						strArrTypeDescription[i] = c.getString(c.getColumnIndex("description"));
						i++;
					} while (c.moveToNext());
				}
				if (i > 0) {
					SOs = new String[i];
					for (int j = 0; j < SOs.length; j++) {
						SOs[j] = strArrSystem[j];
					}
					return SOs;
				} else {
					return SOs;
				}
			} catch (Exception e) {
				System.out.println("getEquipTypeSearch():" + e.toString());
			} finally {
				if (c != null) {
					c.close();
				}
			}
			return SOs;
		}

		private void setEditText() {
			etSystem = (EditText) findViewById(R.id.etSystem);

			etDescription = (EditText) findViewById(R.id.etDescription);
		}

		/**
		 * Builds one MasterItems per row of the column arrays, up to lengthEqType, in the order
		 * the list will display them.
		 */
		private void setTypeValues() {
			try {
				ordersEqType = new ArrayList<MasterItems>();
				MasterItems order;

				for (int i = 0; i < lengthEqType; i++) {
					order = new MasterItems();
					order.setEqpCodeSystem(strArrSystem[i]);
					order.setEqpCodeDesc(strArrTypeDescription[i]);
					ordersEqType.add(order);
				}
			} catch (Exception e) {
				System.out.println("BACKGROUND_PROC" + e.getMessage());
			}
		}

		/**
		 * Re-reads the clicked code from EquipTypes and writes it into etType only if the row
		 * still exists.
		 */
		private void setEquipType(String system) {
			if (!system.equals("")) {
				Cursor c = null;
				try {
					String strSql = "SELECT system FROM EquipTypes WHERE system=?";
					c = Constants.serviceDB.rawQuery(strSql, new String[] { system });
					if (c != null) {
						if (c.moveToFirst()) {
							etType.setText(c.getString(c.getColumnIndex("system")));
						}
					}
				} catch (Exception e) {
					System.out.println("setEquipType():" + e.toString());
				} finally {
					if (c != null) {
						c.close();
					}
				}
			}
		}
	}

	/**
	 * Manufacturer picker that works like EqTypeBrowse, over MfgCodes: it lists all codes, narrows
	 * them by prefix search, and writes the clicked code into etMfgCode.
	 */
	private class MfgCodeBrowse extends Dialog implements View.OnClickListener {

		private EditText etMfgSearch;
		private EditText etDescription;
		private TextView tvTotal = null;
		private ListView lvMfgCode = null;
		private String[] strArrEqMfgCode;
		private String[] strArrEqDescription;
		private String[] strArrMfgCode;
		private ArrayList<MasterItems> ordersMfgCode = null;
		private int lengthMfgCode = 0;
		private AdapterMfgCodes adapterMfgCode;
		private Button btnClose;
		private Button btnSearch;

		public MfgCodeBrowse(Context context) {
			super(context);
			setTitle("Manufacture Browse");
			setContentView(R.layout.manufacture_browse);
			setEditText();
			btnClose = (Button) findViewById(R.id.btnClose);
			btnClose.setOnClickListener(this);

			btnSearch = (Button) findViewById(R.id.btnSearch);
			btnSearch.setOnClickListener(this);

			tvTotal = (TextView) findViewById(R.id.tvTotalNumRecord);

			lvMfgCode = (ListView) findViewById(R.id.lvManufactureCode);
			lvMfgCode.setVisibility(View.GONE);

			// Loads the full table; an empty table leaves the list hidden and the count blank.
			strArrMfgCode = getMfgCodeBrowse("");
			if (strArrMfgCode != null) {
				tvTotal.setText("Total number of records : " + lengthMfgCode);
				lvMfgCode.setVisibility(View.VISIBLE);

				ordersMfgCode = new ArrayList<MasterItems>();
				adapterMfgCode = new AdapterMfgCodes(getContext(), R.layout.row, ordersMfgCode);
				lvMfgCode.setAdapter(adapterMfgCode);

				setMfgCodeValues();

				if (ordersMfgCode != null && ordersMfgCode.size() > 0) {
					adapterMfgCode.notifyDataSetChanged();
					for (int i = 0; i < ordersMfgCode.size(); i++)
						adapterMfgCode.add(ordersMfgCode.get(i));
				}
				lvMfgCode.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> av, View view, int position, long id) {
						if (strArrMfgCode != null) {
							setMfgCode(strArrMfgCode[position]);
							dismiss();
						}
					}
				});
			}
		}

		public void onClick(View view) {
			int select = view.getId();
			switch (select) {
			case R.id.btnClose:
				dismiss();
				break;
			case R.id.btnSearch:
				lvMfgCode.setVisibility(View.VISIBLE);
				// Both fields blank is rejected; otherwise each field is a prefix, so a blank one
				// places no limit on its column.
				if (etMfgSearch.getText().toString().equals("") && etDescription.getText().toString().equals("")) {
					showDialog("Fields Are Blank");
				} else {
					strArrMfgCode = getMfgCodeSearch(etMfgSearch.getText().toString(), etDescription.getText().toString());
					if (strArrMfgCode != null) {
						// The count follows the search result, so setMfgCodeValues builds exactly
						// that many rows from the arrays the search just filled.
						lengthMfgCode = strArrMfgCode.length;
						tvTotal.setText("Total number of records : " + lengthMfgCode);

						ordersMfgCode = new ArrayList<MasterItems>();
						adapterMfgCode = new AdapterMfgCodes(getContext(), R.layout.row, ordersMfgCode);
						lvMfgCode.setAdapter(adapterMfgCode);

						setMfgCodeValues();

						if (ordersMfgCode != null && ordersMfgCode.size() > 0) {
							adapterMfgCode.notifyDataSetChanged();
							for (int i = 0; i < ordersMfgCode.size(); i++)
								adapterMfgCode.add(ordersMfgCode.get(i));
						}
						lvMfgCode.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							public void onItemClick(AdapterView<?> av, View view, int position, long id) {
								if (strArrMfgCode != null) {
									setMfgCode(strArrMfgCode[position]);
									dismiss();
								}
							}
						});
					} else {
						lvMfgCode.setVisibility(View.GONE);
						showDialog("Item Not Found");
					}
				}
				break;
			}
		}

		/**
		 * Two-column row adapter: it hides the four extra columns and weights the code and
		 * description columns 0.8 and 0.3.
		 */
		private class AdapterMfgCodes extends ArrayAdapter<MasterItems> {

			private ArrayList<MasterItems> items;

			public AdapterMfgCodes(Context context, int textViewResourceId, ArrayList<MasterItems> items) {
				super(context, textViewResourceId, items);
				this.items = items;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = convertView;
				if (view == null) {
					LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					view = vi.inflate(R.layout.row, null);
				}

				MasterItems order = items.get(position);

				if (order != null) {
					LinearLayout llType = (LinearLayout) view.findViewById(R.id.llRow00);
					LinearLayout llDesc = (LinearLayout) view.findViewById(R.id.llRow01);
					LinearLayout llEmpty = (LinearLayout) view.findViewById(R.id.llRow02);
					LinearLayout llEmpty1 = (LinearLayout) view.findViewById(R.id.llRow03);
					LinearLayout llEmpty2 = (LinearLayout) view.findViewById(R.id.llRow04);
					LinearLayout llEmpty3 = (LinearLayout) view.findViewById(R.id.llRow05);
					TextView tvMfgCode = (TextView) view.findViewById(R.id.tvRow00);
					TextView tvDesc = (TextView) view.findViewById(R.id.tvRow01);

					llEmpty.setVisibility(View.GONE);
					llEmpty1.setVisibility(View.GONE);
					llEmpty2.setVisibility(View.GONE);
					llEmpty3.setVisibility(View.GONE);

					for (int i = 0; i < lengthMfgCode; i++) {
						strArrEqMfgCode[i] = order.getMfgCodesCode();
						strArrEqDescription[i] = order.getMfgCodesDesc();
						tvMfgCode.setText(strArrEqMfgCode[i]);
						tvDesc.setText(strArrEqDescription[i]);
						LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
								android.view.ViewGroup.LayoutParams.MATCH_PARENT,
								android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 0.8f);
						LinearLayout.LayoutParams layoutParam1 = new LinearLayout.LayoutParams(
								android.view.ViewGroup.LayoutParams.MATCH_PARENT,
								android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 0.3f);
						llType.setLayoutParams(layoutParam);
						layoutParam.rightMargin = 1;
						llDesc.setLayoutParams(layoutParam1);
						tvDesc.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
					}
				}
				return view;
			}
		}

		/**
		 * An empty argument reads every manufacturer; otherwise only the exact match is read. It
		 * sets lengthMfgCode and both column arrays, and returns the codes or null when there are
		 * none. EquipmentAddUpdate relies on the null result for its "Invalid Mfg Code" check.
		 */
		private String[] getMfgCodeBrowse(String mfgCode) {
			String[] SOs = (String[]) null;
			Cursor c = null;
			try {
				int i = 0;
				if (!mfgCode.equals("")) {
					String strSql = "SELECT mfgCode, description FROM MfgCodes WHERE mfgCode=?";
					c = Constants.serviceDB.rawQuery(strSql, new String[] { mfgCode });
				} else {
					c = Constants.serviceDB.rawQuery("SELECT mfgCode, description FROM MfgCodes", null);
				}
				if (c != null) {
					lengthMfgCode = c.getCount();
					strArrEqMfgCode = new String[lengthMfgCode];
					strArrEqDescription = new String[lengthMfgCode];
					if (c.moveToFirst()) {
						do {
							strArrEqMfgCode[i] = c.getString(c.getColumnIndex("mfgCode"));
							strArrEqDescription[i] = c.getString(c.getColumnIndex("description"));
							i++;
						} while (c.moveToNext());
					}
				}
				if (i > 0) {
					SOs = new String[i];
					for (int j = 0; j < SOs.length; j++) {
						SOs[j] = strArrEqMfgCode[j];
					}
					return SOs;
				} else {
					return SOs;
				}
			} catch (Exception e) {
				System.out.println("getMfgCodeBrowse():" + e.toString());
			} finally {
				if (c != null) {
					c.close();
				}
			}
			return SOs;
		}

		/**
		 * Prefix search on code and description. It reuses the arrays sized by the constructor's
		 * full-table read, which a filtered result cannot exceed. It returns the matches, or null
		 * when none match.
		 */
		private String[] getMfgCodeSearch(String mfgCode, String desc) {
			String[] SOs = (String[]) null;
			Cursor c = null;
			try {
				int i = 0;
				String strSql = "SELECT mfgCode, description FROM MfgCodes WHERE mfgCode LIKE ? AND description LIKE ?";
				c = Constants.serviceDB.rawQuery(strSql, new String[] { mfgCode + "%", desc + "%" });
				if (c != null && c.moveToFirst()) {
					do {
						strArrEqMfgCode[i] = c.getString(c.getColumnIndex("mfgCode"));
						strArrEqDescription[i] = c.getString(c.getColumnIndex("description"));
						i++;
					} while (c.moveToNext());
				}
				if (i > 0) {
					SOs = new String[i];
					for (int j = 0; j < SOs.length; j++) {
						SOs[j] = strArrEqMfgCode[j];
					}
					return SOs;
				} else {
					return SOs;
				}
			} catch (Exception e) {
				System.out.println("getMfgCodeSearch():" + e.toString());
			} finally {
				if (c != null) {
					c.close();
				}
			}
			return SOs;
		}

		private void setEditText() {
			etMfgSearch = (EditText) findViewById(R.id.etMfgCode);

			etDescription = (EditText) findViewById(R.id.etDescription);
		}

		/**
		 * Turns the first lengthMfgCode entries of the column arrays into MasterItems in display
		 * order.
		 */
		private void setMfgCodeValues() {
			try {
				ordersMfgCode = new ArrayList<MasterItems>();
				MasterItems order;

				for (int i = 0; i < lengthMfgCode; i++) {
					order = new MasterItems();
					order.setMfgCodesCode(strArrEqMfgCode[i]);
					order.setMfgCodesDesc(strArrEqDescription[i]);
					ordersMfgCode.add(order);
				}
			} catch (Exception e) {
				System.out.println("BACKGROUND_PROC" + e.getMessage());
			}
		}

		/**
		 * Writes the clicked code into etMfgCode after confirming the row still exists in
		 * MfgCodes.
		 */
		private void setMfgCode(String mfgCode) {
			if (!mfgCode.equals("")) {
				Cursor c = null;
				try {
					String strSql = "SELECT mfgCode, description FROM MfgCodes WHERE mfgCode=?";
					c = Constants.serviceDB.rawQuery(strSql, new String[] { mfgCode });
					if (c != null) {
						if (c.moveToFirst()) {
							etMfgCode.setText(c.getString(c.getColumnIndex("mfgCode")));
						}
					}
				} catch (Exception e) {
					System.out.println("setMfgCode():" + e.toString());
				} finally {
					if (c != null) {
						c.close();
					}
				}
			}
		}
	}

	/**
	 * One picker for both the Model and Location tables; isModel selects the table, the titles and
	 * which field of the add/update form receives the pick.
	 */
	private class ModelAndLocation extends Dialog implements View.OnClickListener {

		private Button btnClose;
		private Button btnSearch;
		private EditText etSearch;
		private TextView tvTotal = null;
		private TextView tvTitle = null;
		private ListView lvModel_Location = null;
		private String[] strArrModel;
		private String[] strArrLocation;
		private int length = 0;
		private boolean isModel;

		public ModelAndLocation(Context context, boolean isModel) {
			super(context);
			this.isModel = isModel;
			setContentView(R.layout.model_location_browse);
			etSearch = (EditText) findViewById(R.id.etModelLocation);
			btnClose = (Button) findViewById(R.id.btnClose);
			btnClose.setOnClickListener(this);

			btnSearch = (Button) findViewById(R.id.btnSearch);
			btnSearch.setOnClickListener(this);

			tvTotal = (TextView) findViewById(R.id.tvTotalNumRecord);

			tvTitle = (TextView) findViewById(R.id.tvModel);

			lvModel_Location = (ListView) findViewById(R.id.lvModelAndLocation);
			lvModel_Location.setVisibility(View.GONE);

			if (isModel) {
				setTitle("Model Browse");
				etSearch.setHint("Model");

				tvTitle.setText("Model");

				// getModel skips blank entries and sets length to the number kept.
				getModel();
				tvTotal.setText("Total number of records : " + length);

				lvModel_Location.setVisibility(View.VISIBLE);
				// The copy trims the array to the kept entries. For example, 5 rows with 2 blank
				// models give length 3, so only the first 3 slots are shown.
				lvModel_Location.setAdapter(new ArrayAdapter<String>(this.getContext(), R.layout.dropdown_design, R.id.Details, Arrays.copyOf(strArrModel, length)));
				lvModel_Location.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> av, View view, int position, long id) {
						etModel.setText((String) av.getItemAtPosition(position));
						dismiss();
					}
				});

			} else {
				setTitle("Location Browse");
				etSearch.setHint("Location");

				tvTitle.setText("Location");

				getLocation();
				tvTotal.setText("Total number of records : " + length);

				lvModel_Location.setVisibility(View.VISIBLE);
				// Locations are not filtered for blanks, so the whole array is shown.
				lvModel_Location.setAdapter(new ArrayAdapter<String>(this.getContext(), R.layout.dropdown_design, R.id.Details, strArrLocation));
				lvModel_Location.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> av, View view, int position, long id) {
						etLocation.setText((String) av.getItemAtPosition(position));
						dismiss();
					}
				});
			}
		}

		public void onClick(View view) {
			int select = view.getId();
			switch (select) {
			case R.id.btnClose:
				dismiss();
				break;
			case R.id.btnSearch:
				lvModel_Location.setVisibility(View.VISIBLE);
				if (etSearch.getText().toString().equals("")) {
					showDialog("Fields Are Blank");
				} else {
					// A null model search result is turned into an empty array, so the count reads
					// 0 and the list is emptied instead of failing.
					String[] strArrFound = isModel ? getModelSearch(etSearch.getText().toString()) : getLocationSearch(etSearch.getText().toString());
					if (strArrFound == null) {
						strArrFound = new String[0];
					}
					tvTotal.setText("Total number of records : " + strArrFound.length);
					lvModel_Location.setAdapter(new ArrayAdapter<String>(this.getContext(), R.layout.dropdown_design, R.id.Details, strArrFound));
					lvModel_Location.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> av, View view, int position, long id) {
							(isModel ? etModel : etLocation).setText((String) av.getItemAtPosition(position));
							dismiss();
						}
					});
				}
				break;
			}
		}

		/**
		 * Reads the Model table and keeps only values other than "" and a single space, packed
		 * from index 0. Because continue in a do-while jumps to the condition, moveToNext still
		 * advances past a skipped row. length ends as the number of kept values.
		 */
		private void getModel() {
			Cursor c = null;
			try {
				int i = 0;
				String strSql = "SELECT model FROM Model";
				c = Constants.serviceDB.rawQuery(strSql, null);
				if (c != null) {
					length = c.getCount();
					strArrModel = new String[length];
					if (c.moveToFirst()) {
						do {
							if (c.getString(c.getColumnIndex("model")).equals("") || c.getString(c.getColumnIndex("model")).equals(" ")) {
								continue;
							} else {

								strArrModel[i] = c.getString(c.getColumnIndex("model"));
								i++;
							}
						} while (c.moveToNext());
					}
					length = i;
				}
			} catch (Exception e) {
				System.out.println("getModel():" + e.toString());
			} finally {
				if (c != null) {
					c.close();
				}
			}
		}

		/**
		 * Reads every Location value into strArrLocation, with length equal to the row count and
		 * blank values included.
		 */
		private void getLocation() {
			Cursor c = null;
			try {
				int i = 0;
				String strSql = "SELECT location FROM Location";
				c = Constants.serviceDB.rawQuery(strSql, null);
				if (c != null) {
					length = c.getCount();
					strArrLocation = new String[length];
					if (c.moveToFirst()) {
						do {
							strArrLocation[i] = c.getString(c.getColumnIndex("location"));
							i++;
						} while (c.moveToNext());
					}
				}
			} catch (Exception e) {
				System.out.println("getLocation():" + e.toString());
			} finally {
				if (c != null) {
					c.close();
				}
			}
		}

		/**
		 * Prefix search on location. moveToNext from the cursor's start position reaches the first
		 * row, so no moveToFirst is needed. The result is never null: no match gives an empty
		 * array.
		 */
		private String[] getLocationSearch(String location) {
			ArrayList<String> found = new ArrayList<String>();
			Cursor c = null;
			try {
				c = Constants.serviceDB.rawQuery("SELECT location FROM Location WHERE location LIKE ?", new String[] { location + "%" });
				while (c != null && c.moveToNext()) {
					found.add(c.getString(c.getColumnIndex("location")));
				}
			} catch (Exception e) {
				System.out.println("getLocationSearch():" + e.toString());
			} finally {
				if (c != null) {
					c.close();
				}
			}
			return found.toArray(new String[found.size()]);
		}

		/**
		 * Prefix search on model. It writes into strArrModel, which getModel sized by the full row
		 * count, so a filtered result fits. It returns the matches or null when there are none,
		 * and the caller handles null.
		 */
		private String[] getModelSearch(String model) {
			String[] SOs = (String[]) null;
			Cursor c = null;
			try {
				int i = 0;
				String strSql = "SELECT model FROM Model WHERE model LIKE ?";
				c = Constants.serviceDB.rawQuery(strSql, new String[] { model + "%" });
				if (c != null && c.moveToFirst()) {
					do {
						strArrModel[i] = c.getString(c.getColumnIndex("model"));
						i++;
					} while (c.moveToNext());
				}
				if (i > 0) {
					SOs = new String[i];
					for (int j = 0; j < SOs.length; j++) {
						SOs[j] = strArrModel[j];
					}
					return SOs;
				} else {
					return SOs;
				}
			} catch (Exception e) {
				System.out.println("getModelSearch():" + e.toString());
			} finally {
				if (c != null) {
					c.close();
				}
			}
			return SOs;
		}
	}

	// Fragment listing the equipment codes
	public static class TitlesFragment extends ListFragment {
		/**
		 * mDualPane is true when the layout has a visible details frame; mCurCheckPosition is the
		 * list index shown there and survives rotation through the saved state.
		 */
		boolean mDualPane;
		int mCurCheckPosition = 0;

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			// Populate list with our static array of equipment codes.
			if (strArrEquipCodeLists != null) {
				// Uses the code snapshot taken in onCreate; when it is null the list gets no
				// adapter and stays empty.
				setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_activated_1, strArrEquipCodeLists));
			}
			// Check to see if we have a frame in which to embed the details
			// fragment directly in the containing UI.
			View detailsFrame = getActivity().findViewById(R.id.details);
			// Dual-pane mode exists only when the activity's layout has a details frame and it is
			// visible.
			mDualPane = detailsFrame != null && detailsFrame.getVisibility() == View.VISIBLE;

			if (savedInstanceState != null) {
				// Restore last state for checked position.
				mCurCheckPosition = savedInstanceState.getInt("curChoice", 0);
			}

			// Only in dual-pane mode does the list highlight a choice and show details at once; in
			// single-pane mode a click just records the position.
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
			// Saves the shown position so onActivityCreated can restore it after recreation.
			outState.putInt("curChoice", mCurCheckPosition);
		}

		@Override
		public void onListItemClick(ListView l, View v, int position, long id) {
			showDetails(position);
		}

		/**
		 * Helper function to show the details of a selected item in a fragment in-place in the current UI when in dual-pane mode.
		 */
		void showDetails(int index) {
			// Records the index first so the saved state follows the latest click even when
			// nothing is displayed.
			mCurCheckPosition = index;

			if (mDualPane) {
				// We can display everything in-place with fragments, so update
				// the list to highlight the selected item and show the data.
				getListView().setItemChecked(index, true);

				// Check what fragment is currently shown, replace if needed.
				EquipmentDetails details = (EquipmentDetails) getFragmentManager().findFragmentById(R.id.details);
				// The details fragment is replaced only when it is missing or shows a different
				// index; clicking the same row again does nothing.
				if (details == null || details.getShownIndex() != index) {
					// Make new fragment to show this selection.
					details = EquipmentDetails.newInstance(index);

					// Execute a transaction, replacing any existing fragment
					// with this one inside the frame.
					FragmentTransaction ft = getFragmentManager().beginTransaction();
					ft.replace(R.id.details, details);
					ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
					ft.commit();
				}

			}
		}
	}

	// Details Fragment
	public static class EquipmentDetails extends Fragment {
		/**
		 * Create a new instance showing the equipment at the given index.
		 */
		public static EquipmentDetails newInstance(int index) {
			// The index is stored in the fragment's arguments, which are kept when the system
			// recreates the fragment, so getShownIndex still works after a restore.
			EquipmentDetails f = new EquipmentDetails();

			// Supply the index as an argument.
			Bundle args = new Bundle();
			args.putInt("index", index);
			f.setArguments(args);

			return f;
		}

		public int getShownIndex() {
			// Defaults to 0 when no index argument is present.
			return getArguments().getInt("index", 0);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// With no container, as when the fragment is not placed in the details frame, no view
			// is built.
			if (container == null) {

				// No containing frame, so there is no view hierarchy to create.
				return null;
			}
			View view = inflater.inflate(R.layout.equipment_details, container, false);

			// Skips filling the view when the order has no equipment. Otherwise it records the
			// shown code in strEquipCode so Edit and Add Image act on this equipment, then
			// prefixes each value with ": ".
			if (lengthEquipments > 0) {
				strEquipCode = strArrEqCode[getShownIndex()];
				TextView tv1 = (TextView) view.findViewById(R.id.tvEqCode);
				tv1.setText(": " + strArrEqCode[getShownIndex()]);

				tv1 = (TextView) view.findViewById(R.id.tvUnitId);
				tv1.setText(": " + strArrEqUnitId[getShownIndex()]);

				tv1 = (TextView) view.findViewById(R.id.tvUnitNo);
				tv1.setText(": " + strArrEqUnitNo[getShownIndex()]);

				tv1 = (TextView) view.findViewById(R.id.tvSerial);
				tv1.setText(": " + strArrEqSerial[getShownIndex()]);

				tv1 = (TextView) view.findViewById(R.id.tvModel);
				tv1.setText(": " + strArrEqModel[getShownIndex()]);

				tv1 = (TextView) view.findViewById(R.id.tvLocation);
				tv1.setText(": " + strArrEqLocation[getShownIndex()]);

				tv1 = (TextView) view.findViewById(R.id.tvType);
				tv1.setText(": " + strArrEqType[getShownIndex()]);

				tv1 = (TextView) view.findViewById(R.id.tvMfg);
				tv1.setText(": " + strArrEqMfg[getShownIndex()]);

				tv1 = (TextView) view.findViewById(R.id.tvWarrDate);
				tv1.setText(": " + strArrEqDate[getShownIndex()]);

				tv1 = (TextView) view.findViewById(R.id.tvComments);
				tv1.setText(": " + strArrEqComments[getShownIndex()]);

				tv1 = (TextView) view.findViewById(R.id.tvSONO);
				tv1.setText(": " + strArrEqSoNo[getShownIndex()]);
			}
			return view;
		}
	}

	/**
	 * Receives the picked date, stores it in iYear, iMonth and iDay (month counted from 0), and
	 * writes the formatted text into the install date field.
	 */
	private DatePickerDialog.OnDateSetListener iDateSetListener = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			iYear = year;
			iMonth = monthOfYear;
			iDay = dayOfMonth;
			displayInstallDate();
		}
	};
	private EditText etEquipmentCode;
	private EditText etUnitId;
	private Button btnEqClear;
	private Button btnEqOkAdd;
	private Button btnEqOk;
	private Button btnEqClose;
	private ImageButton ibtnManuBrowse;
	private EditText etMfgCode;
	private EditText etModel;
	private ImageButton ibtnModel;
	private EditText etLocation;
	private ImageButton ibtnLocation;
	private EditText etSerial;
	private EditText etType;
	private ImageButton ibtnEquipTypeBrowse;
	private EditText etInstallDate;
	private ImageButton ibtnInstallDate;
	/**
	 * Set from Login's current date by both EquipmentAddUpdate constructors and used as the date
	 * picker's starting date when the dialog is first created.
	 */
	private int iYear = 0;
	private int iMonth = 0;
	private int iDay = 0;
	/**
	 * Id passed to Activity.showDialog(int) and matched in onCreateDialog to build the install
	 * date picker.
	 */
	private static final int INSTALLDATE_DIALOG_ID = 1;

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case INSTALLDATE_DIALOG_ID:
			// Any id other than INSTALLDATE_DIALOG_ID yields no dialog.
			dialog = new DatePickerDialog(Equipments.this, iDateSetListener, iYear, iMonth, iDay);
			break;
		default:
			dialog = null;
			break;
		}
		return dialog;
	}

	private void displayInstallDate() {
		// Formats the date as MM/DD/YYYY with the 0-based month shifted by one. For example,
		// iMonth 8 and iDay 5 give "09/05/" followed by the year, and iMonth 9 gives "10"; "0" is
		// prepended only while the month number shown is below 10.
		etInstallDate.setText(new StringBuilder().append((iMonth < 9) ? "0" : "").append(iMonth + 1).append("/")
				.append((iDay < 10) ? "0" : "").append(iDay).append("/").append(iYear));
	}

	private boolean isCameraEnabled() {
		// True when the device reports a camera feature; Add Image shows "Camera is not Supported"
		// otherwise.
		return getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}

	/**
	 * Scans every running service (the limit Integer.MAX_VALUE places no cap) and returns true as
	 * soon as one has the given class name.
	 */
	public boolean checkMyServiceRunningOrNot() {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if ("com.dss.app.MasterItemService".equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates the shared menu, hides QuickMessage unless Login enables it, and hides the
		// Equipments entry since this screen is already open.
		MenuInflater mi = new MenuInflater(getApplication());
		mi.inflate(R.menu.menu, menu);
		if (!Login.isQuickMessage) {
			menu.findItem(R.id.QuickMessage).setVisible(false);
		}
		menu.findItem(R.id.Equipments).setVisible(false);
		ChangeStatus.setMenuList(menu);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		// Routes each menu item to its screen. Parts, Labor, Payments and Equipments open only for
		// "WO" order types, and Payments is also refused while editing a previous order. The
		// method returns false after handling.
		switch (item.getItemId()) {
		case R.id.TodaysSchedule:
			// Passes the date under key "date": the previous order's date when editing, otherwise
			// today's date from Login.
			startActivity("date", (Constants.isEditing) ? Constants.strPreSODate : Login.strCurrentDate, TodaysSchedule.class);
			break;
		case R.id.ChangeStatus:
			nextActivity(ChangeStatus.class);
			break;
		case R.id.Register:
			nextActivity(Register.class);
			break;
		case R.id.Parts:
			if (Constants.strCurrentWOType.equalsIgnoreCase("WO")) {
				nextActivity(Parts.class);
			} else {
				showDialog("Received Call is not a Service Order");
			}

			break;
		case R.id.Labor:
			if (Constants.strCurrentWOType.equalsIgnoreCase("WO")) {
				nextActivity(Labor.class);
			} else {
				showDialog("Received Call is not a Service Order");
			}
			break;

		case R.id.WorkNotes:
			nextActivity(WorkNotes.class);
			break;
		case R.id.Payments:
			if (!Constants.isEditing) {
				if (Constants.strCurrentWOType.equalsIgnoreCase("WO")) {
					nextActivity(Payments.class);
					break;
				} else {
					showDialog("Received Call is not a Service Order");
				}
			} else {
				showDialog("Payments can't be shown for completed Service Order");
			}
			break;
		case R.id.Questionnaires:
			nextActivity(Questionnaire.class);
			break;
		case R.id.Equipments:
			if (Constants.strCurrentWOType.equalsIgnoreCase("WO")) {
				nextActivity(Equipments.class);
			} else {
				showDialog("Received Call is not a Service Order");
			}
			break;
		case R.id.PODetails:
			startActivity("WO", (Constants.strCurrentWono.equals("")) ? Constants.strNextWono : Constants.strCurrentWono, PODetails.class);
			break;
		case R.id.Contacts:
			nextActivity(Contacts.class);
			break;
		case R.id.History:
			Intent intent1 = new Intent(Equipments.this, History.class);
			Bundle b1 = new Bundle();
			// History receives a boolean extra "bool" set to true.
			b1.putBoolean("bool", true);
			intent1.putExtras(b1);
			startActivity(intent1);
			break;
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
			showDialog("Under Construction");
			break;
		case R.id.LogOff:
			nextActivity(Login.class);
			break;
		}
		return false;

	}

	/**
	 * Starts the given activity with no extras.
	 */
	private void nextActivity(Class<?> class_) {
		Intent intent = new Intent(Equipments.this, class_);
		startActivity(intent);
	}

	/**
	 * Starts the given activity with one string extra; this overload adds a key and value to
	 * startActivity, separate from Activity.startActivity(Intent).
	 */
	private void startActivity(String strKey, String strValue, Class<?> class_) {
		Intent intent = new Intent(Equipments.this, class_);
		Bundle b = new Bundle();
		b.putString(strKey, strValue);
		intent.putExtras(b);
		startActivity(intent);
	}

	/**
	 * Shows a simple alert with the app icon and a single Ok button, whose listener is empty
	 * because the alert closes itself when the button is pressed. It is separate from
	 * Activity.showDialog(int), which the install date picker uses.
	 */
	private void showDialog(String msg) {
		AlertDialog.Builder alertbox = new AlertDialog.Builder(Equipments.this);
		alertbox.setIcon(R.drawable.logo);
		alertbox.setTitle("Acme Service");
		alertbox.setMessage(msg);
		alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
			}
		});
		alertbox.show();
	}
}
