/*
 * Searches customers through a web service, caches the matches in the local CustomerDetails table
 * and lists them with a detail pane, then creates and schedules a service order for the picked
 * customer. A search thread writes rows and posts a code to messageHandler. On success the rows
 * are read back into static arrays and the activity restarts itself, so TitlesFragment and
 * CustomerDetails draw them. The detail pane stores strCustomerNo, which Create SO uses to fetch
 * defaults and open CreateSO. Nested lookup dialogs read local tables and write picks into
 * CreateSO's fields, and after the server accepts the order ServiceOrderSchedule posts its
 * appointment.
 */
package com.lorsatix.app;

import android.app.Activity;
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
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class CustomerLookup extends Activity implements OnClickListener {

	/**
	 * Count of customer rows last loaded from the CustomerDetails table. It is static so the
	 * static CustomerDetails fragment can read it, and so it survives the finish-and-restart that
	 * follows a successful search. onOptionsItemSelected resets it to 0.
	 */
	private static int lengthCust = 0;

	/**
	 * Customer number of the row last shown in the detail pane, set by
	 * CustomerDetails.onCreateView. It stays null until a row is shown, and while it is null the
	 * Create SO button does nothing.
	 */
	private static String strCustomerNo;
	/**
	 * Search box contents. onClick saves them before each action and onCreate writes them back
	 * into the boxes, so the terms reappear in the restarted activity. Menu navigation and the OK
	 * button of showDialogCustomer blank them.
	 */
	private static String strName = "", strAddress = "", strCity = "";
	/**
	 * Parallel arrays with one slot per cached customer: slot i of every array describes the same
	 * row, in the order the cursor returned it. getCustomerDetails reallocates all of them to the
	 * row count, and CustomerDetails reads them by list position.
	 */
	private static String[] strArrCustNo, strArrSortName, strArrAddress,
			strArrAddress2, strArrCity, strArrState, strArrZipCode, strArrPhone,
			strArrContact, strArrTermDesc, strArrTermStatus, strArrChargeCust,
			strArrNotes;
	/**
	 * Items of the customer list in TitlesFragment. After a reload it holds the same array as
	 * strArrCustNo, so list position i matches slot i of the parallel arrays.
	 */
	private static String[] strArrCustId;

	private EditText etNameBegin = null, etAddressBegin = null,
			etCityBegin = null;
	private TextView tvDataSource = null, tvDataBase = null;
	private Button btnSearch = null, btnRefresh = null, btnCreateSO = null;

	/**
	 * Static so the static CustomerDetails fragment can update the record count; it points at the
	 * view of the most recently created activity.
	 */
	private static TextView tvTotal;
	private TextView tvSlspn, tvVersion, tvDate, tvCopyRight;
	private TextView tvSO;

	/**
	 * Display width in pixels. onCreate reads it before setEditText so that the search boxes and
	 * button can each be given a quarter of it.
	 */
	private int screenWidth = 0;
	/**
	 * Progress shown while a search runs; messageHandler dismisses it after handling any result
	 * code.
	 */
	private ProgressDialog progressDialog = null;

	/**
	 * Reply stream and parsed document of the search request, reset at the start of each search.
	 */
	private InputStream streamGC = null;

	private Document docGC = null;
	/**
	 * Copy of the getCustomers parameter, kept in a field so the anonymous search thread can read
	 * it through CustomerLookup.this.
	 */
	private boolean isRefresh = false;

	/**
	 * Search terms captured for the search thread, which URL-encodes them and echoes them in the
	 * nothing-found message.
	 */
	private String strMyName, strMyAddress, strMyCity;

	/**
	 * Created while the activity is constructed on the main thread, so its messages run there and
	 * may touch views. The search thread posts 2 for no match, 3 for too many matches, 4 for rows
	 * stored, and 5 for no connection or any failure. The progress dialog is dismissed after every
	 * code.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				clearFields();
				showDialog(msg.getData().getString("text"));
				break;
			case 2:
				clearFields();
				showDialogCustomer(msg.getData().getString("text"));
				break;
			case 3:
				clearFields();
				showDialogCustomer(msg.getData().getString("text"));
				break;
			// Rows were stored, so they are loaded into the static arrays and this activity is
			// replaced with a fresh instance; the list and detail fragments are then built from
			// the new data. The array is non-null even for zero rows, so the restart happens
			// whenever the table could be read.
			case 4:
				strArrCustId = getCustomerDetails();
				if (strArrCustId != null) {
					finish();
					startActivity(new Intent(CustomerLookup.this,
							CustomerLookup.class));
				}
				break;
			case 5:
				clearFields();
				showDialog(msg.getData().getString("text"));
			default:
				break;
			}
			progressDialog.dismiss();
		}
	};

	// for create SO details
	private String strCust_No = "";
	/**
	 * State for the customer-details request behind Create SO. The worker thread fills the string
	 * fields below from the server reply, and CreateSO.setEditText copies them into the form, so
	 * they must be set before the dialog is built.
	 */
	private InputStream streamCreateSO = null;
	private Document docCreateSO = null;

	private HttpResponse responseCreateSO = null;
	private ProgressDialog progressDialogCreateSO = null;
	private String strDivCode;
	private String strCustNoCreateSO;
	private String strChargeCust;
	private String strRequestedBy;
	private String strContactName;
	private String strContactPhone;
	private String strRequestCodes;
	private String strComments;
	private String strCallType;
	private String strBillType;
	private String strTerritory;
	private String strDivision;
	private String strShipVia;
	private String strTax;
	private String strTermsCreateSO;

	/**
	 * Form fields of the CreateSO dialog, held by the activity so that the lookup dialogs
	 * Comments, CallTypes, BillTypes, UrgencyDetails, DivCodes and RequestCode can write their
	 * picks into them. CreateSO.setEditText assigns them when the dialog is built.
	 */
	private EditText etChargeCust, etRequestedBy, etContactName,
			etContactPhone, etRequestCodes, etETTC, etComments, etCallType,
			etUrgency, etBillType, etTerritory, etDivision, etShipVia, etTax,
			etTerms;

	/**
	 * Receives the outcome of getCustomerDetails(String, String). Code 1 means the defaults were
	 * read and the CreateSO dialog is opened; code 2 means no connection or a failed request. The
	 * progress dialog is dismissed in every case.
	 */
	private Handler messageHandlerCreateSO = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				break;
			case 1:
				// The message is sent only after all default fields are assigned, so the dialog's
				// constructor sees the fetched values.
				new CreateSO(CustomerLookup.this).show();
				break;
			case 2:
				showDialog("No Network Access Or Server Does not Respond");
			default:
				break;
			}
			progressDialogCreateSO.dismiss();
		}
	};

	// For service order schedule
	private InputStream streamSOScedule = null;
	/**
	 * State for fetching a newly created order. The worker thread fills the strSOScedule fields
	 * and ServiceOrderSchedule.setEditText copies them into the scheduling form; strSOSceduleEttc
	 * is set separately by showNewSODialog from the ETTC field.
	 */
	private Document docSOScedule = null;
	private HttpResponse responseSOScedule = null;
	private ProgressDialog progressDialogSOScedule = null;
	private ServiceOrderSchedule serviceOrderSchedule;
	private String strSONo;
	private String strSOSceduleSONo;
	private String strSOSceduleName;
	private String strSOSceduleType;
	private String strSOSceduleTech;
	private String strSOSceduleCmt;
	private String strSOSceduleEttc;
	private String strSOSceduleAddress;
	private String strSOSceduleCity;
	private String strSOSceduleState;
	private String strSOSceduleZipCode;
	private String strSOSceduleLatitude;
	private String strSOSceduleLongitude;

	/**
	 * Receives the outcome of getNewServiceOrderDetails. Code 1 opens the scheduling dialog with
	 * the fetched details, and code 2 reports a network or server failure. The progress dialog is
	 * dismissed after either code.
	 */
	private Handler messageHandlerSOScedule = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				break;
			case 1:
				serviceOrderSchedule = new ServiceOrderSchedule(
						CustomerLookup.this);
				serviceOrderSchedule.show();
				break;
			case 2:
				showDialog("No Network Access Or Server Does not Respond");
			default:
				break;
			}
			progressDialogSOScedule.dismiss();
		}
	};

	/**
	 * Builds the screen from the static search state. The boxes are refilled from strName,
	 * strAddress and strCity and the record count from lengthCust, which is how results survive
	 * the restart done after a search. Orientation follows the shared Constants settings.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customerlookup);

		// Must run before setEditText, which sizes each search box to a quarter of this width; for
		// example, 800 pixels gives boxes 200 pixels wide.
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		getActionBar().setDisplayShowHomeEnabled(false);
		// With auto rotation the sensor decides freely. Otherwise the screen is locked to the
		// sensor variant of portrait or landscape, and any orientation value other than PORTRAIT
		// means landscape.
		if (Constants.isAutoRotationScreen)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		else if (Constants.strScreenOrientation.equalsIgnoreCase("PORTRAIT"))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

		setEditText();
		btnSearch = (Button) findViewById(R.id.btnSearch);
		btnSearch.setWidth(screenWidth / 4);

		tvSlspn = (TextView) findViewById(R.id.tvSlsCode_Name);
		tvSlspn.setText(Login.strSlspnHeader);

		tvTotal = (TextView) findViewById(R.id.tvTotalNumRecord);
		tvTotal.setText("Total number of records : " + lengthCust);

		tvVersion = (TextView) findViewById(R.id.tvVersion);
		tvVersion.setText(Constants.strVersion);

		tvDate = (TextView) findViewById(R.id.tvFooterDate);
		tvDate.setText("Released: 04/24/2012");

		tvCopyRight = (TextView) findViewById(R.id.tvCopyright);
		tvCopyRight.setText("\u00a9 Fieldpro Systems");
		tvCopyRight.setOnClickListener(this);

		tvDataBase = (TextView) findViewById(R.id.tvDataBase);
		tvDataBase.setText("Database: " + Constants.strDataBase);

		tvDataSource = (TextView) findViewById(R.id.tvDataSource);
		tvDataSource.setText("Data Source: " + Constants.strDataSource);

		btnSearch.setOnClickListener(this);

		btnRefresh = (Button) findViewById(R.id.btnRefresh);
		btnRefresh.setOnClickListener(this);

		btnCreateSO = (Button) findViewById(R.id.btnCreateSO);
		btnCreateSO.setOnClickListener(this);

		tvSO = (TextView) findViewById(R.id.tvCurrentSO);

		etNameBegin.setText(strName);
		etAddressBegin.setText(strAddress);
		etCityBegin.setText(strCity);

		// Editing a previous order takes precedence in the label. Otherwise the current order
		// number is shown, or nothing when there is none.
		tvSO.setText(Constants.isEditing ? "Editing a Previous SO"
				: (Constants.strCurrentWono.equals("") ? ""
						: "Current SO: " + Constants.strCurrentWono));

		// The Create SO button is removed for users whose login does not allow creating orders.
		if (!Login.isCreateSO)
			btnCreateSO.setVisibility(View.GONE);
	}

	// Click on any button this method call
	public void onClick(View view) {

		int buttonId = view.getId();

		// The box contents are saved into the static fields before any action, so they survive the
		// activity restart that a successful search triggers.
		strName = etNameBegin.getText().toString();
		strAddress = etAddressBegin.getText().toString();
		strCity = etCityBegin.getText().toString();

		switch (buttonId) {

		case R.id.btnSearch:
			getCustomers(strName, strAddress, strCity, false);
			break;
		case R.id.btnRefresh:

			// Refreshing leaves the edit-previous-order mode and forgets its date, then runs the
			// same search with the refresh flag set.
			if (Constants.isEditing) {
				Constants.isEditing = false;
				Constants.strPreSODate = "";
			}
			getCustomers(strName, strAddress, strCity, true);
			break;
		case R.id.tvCopyright:
			// The link target is stored in Constants before DSSLink is started with the
			// application context.
			Constants.strLinkURL = "www.fieldpro.example";
			startActivity(new Intent(getApplicationContext(), DSSLink.class));
			break;
		case R.id.btnCreateSO:
			// strCustomerNo is null until a customer has been shown in the detail pane, so the
			// button has no effect before a pick. The division passed is the one from login.
			if (strCustomerNo != null) {
				getCustomerDetails(strCustomerNo, Login.strDivCode);
			}
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater blowUp = new MenuInflater(getApplication());
		blowUp.inflate(R.menu.menu, menu);

		// The quick message entry is shown only to users allowed to use it, and the entry for this
		// screen is always hidden.
		if (!Login.isQuickMessage) {
			MenuItem item = menu.findItem(R.id.QuickMessage);
			item.setVisible(false);
		}

		MenuItem item = menu.findItem(R.id.CustomerLookup);
		item.setVisible(false);

		ChangeStatus.setMenuList(menu);

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Every menu choice first clears the search state and the cached list, so coming back to
		// this screen later starts with empty boxes and no rows. The state is cleared even for
		// entries that only show a message.
		super.onOptionsItemSelected(item);

		strName = "";
		strAddress = "";
		strCity = "";
		strArrCustId = null;
		lengthCust = 0;
		strCustomerNo = null;

		switch (item.getItemId()) {

		case R.id.TodaysSchedule:

			// While a previous order is being edited, today's schedule opens on that order's date
			// instead of the current date.
			if (Constants.isEditing)
				startActivity("date", Constants.strPreSODate,
						TodaysSchedule.class);
			else
				startActivity("date", Login.strCurrentDate,
						TodaysSchedule.class);
			break;

		// Smart

		case R.id.ChangeStatus:
			nextActivity(ChangeStatus.class);
			break;

		// Most order-related entries require a current or next order number. Parts, Labor,
		// Payments and Equipments also require the current call type to be WO.
		case R.id.Register:
			if (Constants.strCurrentWono.equals("")
					&& Constants.strNextWono.equals(""))
				showDialog("No Current or Next Calls");
			else
				nextActivity(Register.class);
			break;

		case R.id.Parts:
			if (Constants.strCurrentWono.equals("")
					&& Constants.strNextWono.equals(""))
				showDialog("No Current or Next Calls");
			else if (Constants.strCurrentWOType.equalsIgnoreCase("WO"))
				nextActivity(Parts.class);
			else
				showDialog("Received Call is not a Service Order");
			break;

		case R.id.Labor:
			if (Constants.strCurrentWono.equals("")
					&& Constants.strNextWono.equals(""))
				showDialog("No Current or Next Calls");
			else if (Constants.strCurrentWOType.equalsIgnoreCase("WO"))
				nextActivity(Labor.class);
			else
				showDialog("Received Call is not a Service Order");
			break;

		case R.id.WorkNotes:
			if (Constants.strCurrentWono.equals("")
					&& Constants.strNextWono.equals(""))
				showDialog("No Current or Next Calls");
			else
				nextActivity(WorkNotes.class);
			break;

		case R.id.Payments:
			// Payments is refused outright while a previous order is being edited, before any
			// order checks run.
			if (!Constants.isEditing) {
				if (Constants.strCurrentWono.equals("")
						&& Constants.strNextWono.equals(""))
					showDialog("No Current or Next Calls");
				else if (Constants.strCurrentWOType.equalsIgnoreCase("WO"))
					nextActivity(Payments.class);
				else
					showDialog("Received Call is not a Service Order");
			} else {
				showDialog("Payments can't be shown for completed Service Order");
			}
			break;

		case R.id.Questionnaires:
			nextActivity(Questionnaire.class);
			break;

		case R.id.Equipments:
			if (Constants.strCurrentWono.equals("")
					&& Constants.strNextWono.equals(""))
				showDialog("No Current or Next Calls");
			else if (Constants.strCurrentWOType.equalsIgnoreCase("WO"))
				nextActivity(Equipments.class);
			else
				showDialog("Received Call is not a Service Order");
			break;

		case R.id.PODetails:
			// Opens purchase order details for the current order, falling back to the next order
			// number when there is no current one.
			startActivity("WO",
					Constants.strCurrentWono.equals("") ? Constants.strNextWono
							: Constants.strCurrentWono, PODetails.class);
			break;

		case R.id.Contacts:
			if (Constants.strCurrentWono.equals("")
					&& Constants.strNextWono.equals(""))
				showDialog("No Current or Next Calls");
			else
				nextActivity(Contacts.class);
			break;

		// Navigation

		case R.id.History:
			Intent intent1 = new Intent(this, History.class);
			Bundle b1 = new Bundle();
			b1.putBoolean("bool", true);
			intent1.putExtras(b1);
			startActivity(intent1);
			break;

		case R.id.FileRoom:
			if (Constants.strCurrentWono.equals("")
					&& Constants.strNextWono.equals(""))
				showDialog("No Current or Next Calls");
			else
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

		// Other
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

	// navigate to new activity without passing data
	private void nextActivity(Class<?> activity) {
		// Starts the given activity with no extras.
		Intent intent = new Intent(this, activity);
		startActivity(intent);
	}

	// navigate to new activity with passing data
	private void startActivity(String strKey, String strValue, Class<?> activity) {
		// Starts the given activity with one string extra; for example, the key date with the
		// current date for the schedule screens.
		Intent intent = new Intent(this, activity);
		Bundle b = new Bundle();
		b.putString(strKey, strValue);
		intent.putExtras(b);
		startActivity(intent);
	}

	/**
	 * Shows a message in an alert whose single OK button only closes it.
	 */
	private void showDialog(String msg) {

		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);

		alertbox.setIcon(R.drawable.logo);
		alertbox.setTitle("Fieldpro");
		alertbox.setMessage(msg);
		alertbox.setNeutralButton("Ok",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
					}
				});
		alertbox.show();
	}

	// shows a message, then reloads the stored customer list
	private void showDialogCustomer(String msg) {
		// After a no-match or too-many-matches result the table was emptied and nothing was
		// inserted. The OK click therefore reloads zero rows and restarts the activity with an
		// empty list and blank boxes.
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		alertbox.setIcon(R.drawable.logo);
		alertbox.setTitle("Fieldpro");
		alertbox.setMessage(msg);
		alertbox.setNeutralButton("Ok",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						strName = "";
						strAddress = "";
						strCity = "";
						strArrCustId = getCustomerDetails();
						if (strArrCustId != null) {
							finish();
							startActivity(new Intent(CustomerLookup.this,
									CustomerLookup.class));
						}
					}
				});
		alertbox.show();
	}

	// get customer list from web service
	private boolean getCustomers(String name, String address, String city,
			boolean isRefresh) {

		// Runs a customer search on a worker thread and reports through messageHandler; the return
		// value is false on every path. Nothing happens for the one application type tested here,
		// and no request is sent unless a name or address is given.
		if (!Constants.strAppType.equals("S2000")) {

			streamGC = null;
			docGC = null;
			this.isRefresh = isRefresh;
			// A city alone is not enough: when both name and address are empty, the user is
			// prompted and no request is made.
			if (name.equals("") && address.equals("")) {
				showDialog("Please fill in a partial name or code");

			} else {
				// The cache is emptied before the request starts, so rows from an earlier search
				// never mix with new ones. It stays empty if this request fails or finds nothing.
				Constants.clearTableContents("CustomerDetails");
			
				strMyName = name;
				
				strMyAddress = address;
				strMyCity = city;
				try {

					progressDialog = ProgressDialog.show(this, "Searching",
							"Please Wait...");
					progressDialog.setIcon(R.drawable.logo);
					new Thread() {
						public void run() {
							try {
								Message msg = Message.obtain();
								Bundle b = new Bundle();
								// Without a connection the thread skips the request and posts code
								// 5.
								if (Login.isConnected()) {
									
									// A refresh first runs SyncData with argument 2 on this same
									// thread, before the search request.
									if (CustomerLookup.this.isRefresh)
										new SyncData(2);
									
									HttpClient httpClient = new DefaultHttpClient();
									
									// The three search terms are URL-encoded as UTF-8, so a name
									// like A & B is sent as A+%26+B. The tech code and PIN are
									// appended as they are.
									String url = "http://"
											+ Constants.strURL
											+ "/DBS.PPC/ServiceOrders.asmx/GetCustomers?TechCode="
											+ Login.strTechCode + "&TechPIN="
											+ Login.strTechPin + "&custname="
											+ URLEncoder.encode(strMyName, "UTF-8")
											+ "&custAddress=" + URLEncoder.encode(strMyAddress, "UTF-8")
											+ "&custCity=" + URLEncoder.encode(strMyCity, "UTF-8");

									HttpGet httpGet = new HttpGet(
											url);
									HttpEntity entity = httpClient.execute(
											httpGet).getEntity();

									if (entity != null)
										streamGC = entity.getContent();

									// Login.getDocument parses the reply; each Table element is
									// one customer row.
									docGC = Login.getDocument(streamGC);
									docGC.getDocumentElement().normalize();

									NodeList nodeLst = docGC
											.getElementsByTagName("Table");
									lengthCust = nodeLst.getLength();
									Node fstNode;
									ContentValues values = new ContentValues();

									// Between 1 and 99 rows are stored and reported with code 4.
									// With 100 or more rows (exactly 100 included) nothing is
									// stored, and code 3 asks for a narrower search. Zero rows
									// give code 2.
									if (lengthCust > 0) {
										if (lengthCust < 100) {
											for (int i = 0; i < lengthCust; i++) {
												fstNode = nodeLst.item(i);
												
												// Each XML child maps to a column. The address2
												// element is stored in the address1 column, which
												// getCustomerDetails reads back into strArrAddress2.
												values.put("sortName",Login.getChild(fstNode, "sortname"));
												values.put("address",Login.getChild(fstNode, "address"));
												values.put("address1",Login.getChild(fstNode, "address2"));
												values.put("city", Login.getChild(fstNode, "city"));
												values.put("notes",Login.getChild(fstNode, "Notes"));
												values.put("contact",	Login.getChild(fstNode, "contact"));
												values.put("chargeCust",Login.getChild(fstNode, "ChargeCust"));
												values.put("telephone",Login.getChild(fstNode, "telephone"));
												values.put("custNo", Login.getChild(fstNode, "custno"));
												values.put("state", Login.getChild(fstNode, "state"));
												values.put("zipCode",Login.getChild(fstNode, "Zipcode"));
												values.put("blance",Login.getChild(fstNode, "blance"));
												values.put("status",Login.getChild(fstNode, "status"));
												values.put("termCode",Login.getChild(fstNode, "term-code"));
												values.put("termDesc",Login.getChild(fstNode, "termdesc"));
												values.put("termStatus",Login.getChild(fstNode, "termstatus"));

												Constants.serviceDB.insert("CustomerDetails",null, values);
												// One ContentValues object is reused, so it is
												// cleared after every insert to start the next row
												// empty.
												values.clear();
											}
											msg.what = 4;
											b.putString("text", "Success");
										} else {
											msg.what = 3;
											b.putString("text",
													"More Than 100 Entries. Please Refine Search");
										}
									} else {
										// The message echoes the terms, adding address and city
										// only when they are non-empty: name AB, an empty address
										// and city CD give Nothing Found Starting With AB, CD.
										msg.what = 2;
										b.putString("text",
												"Nothing Found Starting With "
														+ strMyName
														+ (strMyAddress
																.equals("") ? ""
																: ", "
																		+ strMyAddress)
														+ (strMyCity.equals("") ? ""
																: ", "
																		+ strMyCity)
														+ "");
									}

								}

								else {
									msg.what = 5;							
									b.putString("text","No Network Access Or Server Does not Respond, Cannot Refresh Info");
								}

								msg.setData(b);
								messageHandler.sendMessage(msg);
							}

							catch (Exception e) {
								Message msgErr = Message.obtain();
								Bundle bErr = new Bundle();
								msgErr.what = 5;
								bErr.putString("text", "No Network Access Or Server Does not Respond, Cannot Refresh Info");
								msgErr.setData(bErr);
								messageHandler.sendMessage(msgErr);
							}
						}
					}.start();
				} catch (Exception e) {

					System.out.println("getCustomers():" + e.toString());
				} finally {
					try {
						if (streamGC != null)
							streamGC.close();
						if (docGC != null)
							docGC = null;
					} catch (IOException e) {
					}
				}
			}
		}
		return false;
	}

	// get customer information
	private String[] getCustomerDetails() {
		// Reads every cached row into the static parallel arrays, reallocated to the row count,
		// and returns the customer numbers. An empty table yields a zero-length array rather than
		// null. If the query or a read throws, the error is printed and whatever strArrCustNo
		// holds at that point is returned.
		String[] strArrCustNoLocal = null;
		Cursor c = null;
		try {
			c = Constants.serviceDB
					.rawQuery("SELECT * FROM CustomerDetails ", null);

			if (c != null) {
				int i = 0;
				lengthCust = c.getCount();

				strArrCustNo = new String[lengthCust];
				strArrSortName = new String[lengthCust];
				strArrAddress = new String[lengthCust];
				strArrCity = new String[lengthCust];
				strArrTermDesc = new String[lengthCust];
				strArrAddress2 = new String[lengthCust];
				strArrState = new String[lengthCust];
				strArrZipCode = new String[lengthCust];
				strArrPhone = new String[lengthCust];
				strArrContact = new String[lengthCust];
				strArrTermStatus = new String[lengthCust];
				strArrChargeCust = new String[lengthCust];
				strArrNotes = new String[lengthCust];

				// Rows are copied in cursor order, so index i lines up across all arrays and with
				// list position i in TitlesFragment.
				if (c.moveToFirst()) {
					do {
						strArrCustNo[i] = c.getString(c.getColumnIndex("custNo"));
						strArrSortName[i] = c.getString(c.getColumnIndex("sortName"));
						strArrAddress[i] = c.getString(c.getColumnIndex("address"));
						strArrAddress2[i] = c.getString(c.getColumnIndex("address1"));
						strArrCity[i] = c.getString(c.getColumnIndex("city"));
						strArrState[i] = c.getString(c.getColumnIndex("state"));
						strArrZipCode[i] = c.getString(c.getColumnIndex("zipCode"));
						strArrTermDesc[i] = c.getString(c.getColumnIndex("termDesc"));
						strArrPhone[i] = c.getString(c.getColumnIndex("telephone"));
						strArrContact[i] = c.getString(c.getColumnIndex("contact"));								
						strArrNotes[i] = c.getString(c.getColumnIndex("notes"));
						strArrTermStatus[i] = c.getString(c.getColumnIndex("termStatus"));								
						strArrChargeCust[i] = c.getString(c.getColumnIndex("chargeCust"));
						i++;
					} while (c.moveToNext());
				}
			}
		}

		catch (Exception e) {
			System.out.println("getCustomerDetails():" + e.toString());

		} finally {
			if (c != null && !c.isClosed())
				c.close();
		}
		strArrCustNoLocal = strArrCustNo;
		return strArrCustNoLocal;
	}

	// clear the fields after refresh
	private void clearFields() {
		// Resets the count label and the search boxes; messageHandler calls it for the result
		// codes that show a message.
		tvTotal.setText("Total number of records : 0");
		etNameBegin.setText("");
		etAddressBegin.setText("");
		etCityBegin.setText("");
	}

	/**
	 * Binds the three search boxes and gives each a quarter of screenWidth, which onCreate sets
	 * before calling this.
	 */
	private void setEditText() {

		etNameBegin = (EditText) findViewById(R.id.etNameBegins);
		etAddressBegin = (EditText) findViewById(R.id.etAddressBegins);
		etCityBegin = (EditText) findViewById(R.id.etCity);

		etNameBegin.setWidth(screenWidth / 4);
		etAddressBegin.setWidth(screenWidth / 4);
		etCityBegin.setWidth(screenWidth / 4);
	}

	// ////////////////////////////////////////////////////////////////////////////////////////
	// get customer details to create SO

	private void getCustomerDetails(String custNo, String divCode) {
		// Fetches the defaults for a new order for custNo in division divCode on a worker thread.
		// It stores them in the CreateSO fields and posts 1 to messageHandlerCreateSO, or 2 on no
		// connection or failure. The arguments are copied into fields first because the anonymous
		// thread reads them from there.
		streamCreateSO = null;
		docCreateSO = null;

		strCust_No = custNo;
		strDivCode = divCode;
		
		progressDialogCreateSO = ProgressDialog.show(this, "Processing",
				"Please Wait...");
		progressDialogCreateSO.setIcon(R.drawable.logo);
		new Thread() {
			public void run() {
				Message msg = Message.obtain();
				
				// The customer number and division code are appended without URL encoding; Return
				// and ProsNo are sent empty.
				final String myUrl = "http://"	+ Constants.strURL + "/DBS.PPC/ServiceOrders.asmx/GetCustomerdetails?TechCode="
						+ Login.strTechCode + "&TechPIN=" + Login.strTechPin
						+ "&CustNo=" + strCust_No + "&DivCode=" + strDivCode 
						+ "&UserId=" + Login.strTechCode + "&Return=&ProsNo=";
				
				try {
					if (Login.isConnected()){
						DefaultHttpClient httpClient = new DefaultHttpClient();
						HttpGet httpGet = new HttpGet(myUrl);

						responseCreateSO = httpClient.execute(httpGet);
						HttpEntity entity = responseCreateSO.getEntity();

						if (entity != null)
							streamCreateSO = entity.getContent();

						docCreateSO = Login.getDocument(streamCreateSO);
						docCreateSO.getDocumentElement().normalize();

						Node fstNode;

						NodeList nodeLst = docCreateSO
								.getElementsByTagName("CustomerDetails");
						// Only the first CustomerDetails element is read; each field takes the
						// text of the named child.
						fstNode = nodeLst.item(0);

						strCustNoCreateSO = Login.getChild(fstNode,"Cust-no");
						strChargeCust = Login.getChild(fstNode,"charge-cust");
						strRequestedBy = Login.getChild(fstNode,"Contact");
						strContactName = Login.getChild(fstNode,"Pcontact");
						strContactPhone = Login.getChild(fstNode,"PContactPhone");
						strRequestCodes = Login.getChild(fstNode,"request-code");
						strComments = Login.getChild(fstNode,"cust-comment");
						strCallType = Login.getChild(fstNode,"call-type");
						strBillType = Login.getChild(fstNode,"servcode");
						strTerritory = Login.getChild(fstNode,"territory");
						strDivision = Login.getChild(fstNode,"divcode");
						strShipVia = Login.getChild(fstNode,"via-code");
						strTax = Login.getChild(fstNode,"Tax-code");
						strTermsCreateSO = Login.getChild(fstNode,"term-code");
						msg.what = 1;
					} else
						msg.what = 2;

					messageHandlerCreateSO.sendMessage(msg);
				} catch (Exception e) {
					// Any request or parse failure posts code 2, which shows the network message.
					System.out.println("getCustomerDetails():" + e.toString());
					msg.what = 2;
					messageHandlerCreateSO.sendMessage(msg);
				} finally {
					try {
						if (streamCreateSO != null)
							streamCreateSO.close();
						if (docCreateSO != null)
							docCreateSO = null;
					} catch (IOException e) {
					}
				}
			}
		}.start();
	}

	// ////////////////////////////////////////////////////////////////////////////////////////
	// get details of the newly created SO to schedule it

	private void getNewServiceOrderDetails(String SoNo) {
		// Fetches the details of the newly created order SoNo on a worker thread and fills the
		// strSOScedule fields. It then posts 1 to messageHandlerSOScedule to open the scheduling
		// dialog, or 2 on no connection or failure.
		streamSOScedule = null;
		docSOScedule = null;

		strSONo = SoNo;

		progressDialogSOScedule = ProgressDialog.show(this, "Processing",
				"Please Wait...");
		progressDialogSOScedule.setIcon(R.drawable.logo);
		new Thread() {
			public void run() {
				Message msg = Message.obtain();

				final String myUrl = "http://" + Constants.strURL
						+ "/DBS.PPC/ServiceOrders.asmx/GetNewServiceOrderDetails?TechCode="
						+ Login.strTechCode + "&TechPIN=" + Login.strTechPin
						+ "&SoNo=" + strSONo;

				try {
					if (Login.isConnected()) {
						DefaultHttpClient httpClient = new DefaultHttpClient();
						HttpGet httpGet = new HttpGet(myUrl);

						responseSOScedule = httpClient.execute(httpGet);
						HttpEntity entity = responseSOScedule.getEntity();

						if (entity != null)
							streamSOScedule = entity.getContent();

						docSOScedule = Login.getDocument(streamSOScedule);
						docSOScedule.getDocumentElement().normalize();

						NodeList nodeLst = docSOScedule
								.getElementsByTagName("SODetails");
						Node fstNode = nodeLst.item(0);

						strSOSceduleTech = Login.getChild(fstNode, "slspn-code");
						// The appointment type is fixed to WO rather than read from the reply.
						strSOSceduleType = "WO";
						strSOSceduleSONo = Login.getChild(fstNode, "wo-no");
						strSOSceduleCmt = Login.getChild(fstNode, "wo-comment");
						strSOSceduleAddress = Login.getChild(fstNode, "ship-address__1");
						strSOSceduleName = Login.getChild(fstNode, "ship-name");
						strSOSceduleCity = Login.getChild(fstNode, "ship-city");
						strSOSceduleState = Login.getChild(fstNode, "ship-st");
						strSOSceduleZipCode = Login.getChild(fstNode, "ship-zip");
						strSOSceduleLatitude = Login.getChild(fstNode, "num-lat");
						strSOSceduleLongitude = Login.getChild(fstNode, "num-lng");
						msg.what = 1;
					} else
						msg.what = 2;

					messageHandlerSOScedule.sendMessage(msg);
				} catch (Exception e) {
					System.out.println("getCustomerDetails():" + e.toString());
					msg.what = 2;
					messageHandlerSOScedule.sendMessage(msg);
				} finally {
					try {
						if (streamSOScedule != null)
							streamSOScedule.close();
						if (docSOScedule != null)
							docSOScedule = null;
					} catch (IOException e) {
					}
				}
			}
		}.start();
	}

	// //////////////////////////////////////////////////////////////////////////////////
	// COMMENTS

	private final class Comments extends Dialog implements OnClickListener {

		/**
		 * Comments dialog: lists every row of the local WoComments table. When a row is tapped, it
		 * copies that row's comment text into the CreateSO comment field and closes. The list is
		 * built once in the constructor, and there is no search.
		 */
		private Button btnClose = null;

		private ListView lvComments = null;

		private TextView tvTotalComments = null;

		private OrderAdapterComments adapterComments;

		private int lengthLst;
		private String[] strArrCmtsCode = null;
		private String[] strArrCmts = null;
		private String[] strArrCmtsType = null;
		private String[] strArrCommentsValues = null;
		private ArrayList<Order> ordersComments = null;

		public Comments(Context context) {
			super(context);
			setTitle("Comments");
			setContentView(R.layout.comments);

			setList();

			btnClose = (Button) findViewById(R.id.btnClose);
			btnClose.setOnClickListener(this);
		}

		private void setList() {
			// getComments must run first, because it sets lengthLst and fills the three arrays
			// that the count label and setComments read.
			strArrCommentsValues = getComments();

			tvTotalComments = (TextView) findViewById(R.id.tvTotalNumRecord);
			tvTotalComments.setText("Total number of records : " + lengthLst);

			lvComments = (ListView) findViewById(R.id.lvComments);
			ordersComments = new ArrayList<Order>();
			// The adapter is bound to this empty list. setComments then assigns a new list to
			// ordersComments, so the loop below copies its rows into the adapter's own list
			// through add.
			adapterComments = new OrderAdapterComments(getContext(), R.layout.row, ordersComments);
			lvComments.setAdapter(adapterComments);

			setComments();
			if (ordersComments != null && ordersComments.size() > 0) {
				adapterComments.notifyDataSetChanged();
				for (int i = 0; i < ordersComments.size(); i++)
					adapterComments.add(ordersComments.get(i));
			}

			lvComments.setOnItemClickListener(new OnItemClickListener() {

				public void onItemClick(AdapterView<?> av, View view,
						int position, long id) {

					// strArrCommentsValues is a separate copy of the comment texts, so position i
					// gives the comment of row i; it is null when no rows were read.
					if (strArrCommentsValues != null)
						etComments.setText(strArrCommentsValues[position]);

					dismiss();
				}

			});

		}

		/**
		 * Wraps each loaded comment row into an Order; an exception stops the loop but keeps the
		 * rows added so far.
		 */
		private void setComments() {
			try {
				ordersComments = new ArrayList<Order>();

				for (int i = 0; i < lengthLst; i++) {
					Order o1 = new Order();
					o1.setStrCmtsCode(strArrCmtsCode[i]);
					o1.setStrCmts(strArrCmts[i]);
					o1.setStrCmtsType(strArrCmtsType[i]);

					ordersComments.add(o1);
				}
			} catch (Exception e) {
				System.out.println("setComments()" + e.getMessage());
			}
		}

		private class OrderAdapterComments extends ArrayAdapter<Order> {

			private ArrayList<Order> items;

			/**
			 * Keeps its own reference to the list handed to the superclass, so rows added through
			 * the adapter are visible through items as well.
			 */
			public OrderAdapterComments(Context context,
					int textViewResourceId, ArrayList<Order> items) {
				super(context, textViewResourceId, items);
				this.items = items;
			}

			/**
			 * Rows reuse convertView when one is given. The row template has six columns, and the
			 * three not needed here are hidden.
			 */
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				View view = convertView;

				if (view == null) {

					LayoutInflater vi = (LayoutInflater) getContext()
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					view = vi.inflate(R.layout.row, null);
				}

				Order order = items.get(position);

				if (order != null) {

					LinearLayout llEmpty1 = (LinearLayout) view
							.findViewById(R.id.llRow03);
					LinearLayout llEmpty2 = (LinearLayout) view
							.findViewById(R.id.llRow04);
					LinearLayout llEmpty3 = (LinearLayout) view
							.findViewById(R.id.llRow05);
					LinearLayout llCode = (LinearLayout) view
							.findViewById(R.id.llRow00);
					LinearLayout llComment = (LinearLayout) view
							.findViewById(R.id.llRow01);
					LinearLayout llType = (LinearLayout) view
							.findViewById(R.id.llRow02);

					TextView tvCmtCode  = (TextView) view.findViewById(R.id.tvRow00);
					TextView tvCmt      = (TextView) view.findViewById(R.id.tvRow01);
					TextView tvCmtType  = (TextView) view.findViewById(R.id.tvRow02);

					llEmpty1.setVisibility(LinearLayout.GONE);
					llEmpty2.setVisibility(LinearLayout.GONE);
					llEmpty3.setVisibility(LinearLayout.GONE);

					// After the loop the three text views show this order's code, comment and
					// type. Code and type columns are weighted 0.7 and the comment 0.5, with a
					// 1-pixel right margin.
					for (int i = 0; i < lengthLst; i++) {
						strArrCmtsCode[i] = order.getStrCmtsCode();
						strArrCmts[i] = order.getStrCmts();
						strArrCmtsType[i] = order.getStrCmtsType();

						tvCmtCode.setText(strArrCmtsCode[i]);
						tvCmt.setText(strArrCmts[i]);
						tvCmtType.setText(strArrCmtsType[i]);

						LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
								LayoutParams.FILL_PARENT,
								LayoutParams.WRAP_CONTENT, 0.7f);
						LinearLayout.LayoutParams layoutParam1 = new LinearLayout.LayoutParams(
								LayoutParams.FILL_PARENT,
								LayoutParams.WRAP_CONTENT, 0.5f);

						llCode.setLayoutParams(layoutParam);
						llType.setLayoutParams(layoutParam);

						layoutParam1.rightMargin = 1;
						layoutParam.rightMargin = 1;

						llComment.setLayoutParams(layoutParam1);

						tvCmt.setGravity(Gravity.LEFT
								| Gravity.CENTER_VERTICAL);
						tvCmtType.setGravity(Gravity.LEFT
								| Gravity.CENTER_VERTICAL);
					}
					return view;
				}

				return view;
			}
		}

		/**
		 * Loads every WoComments row into the three arrays, sized to the row count. Returns a copy
		 * of just the comment texts, or null when there are no rows or the query fails.
		 */
		private String[] getComments() {
			String[] dbValue = null;
			Cursor cmtCur = null;

			try {
				cmtCur = Constants.serviceDB
						.rawQuery(
								"SELECT comment_code, comment, comment_type FROM WoComments",
								null);

				int i = 0;
				if (cmtCur != null) {
					lengthLst = cmtCur.getCount();

					strArrCmtsCode = new String[lengthLst];
					strArrCmts = new String[lengthLst];
					strArrCmtsType = new String[lengthLst];

					if (cmtCur.moveToFirst()) {
						do {
							strArrCmtsCode[i] = cmtCur.getString(cmtCur.getColumnIndex("comment_code"));
							strArrCmts[i] = cmtCur.getString(cmtCur.getColumnIndex("comment"));
							strArrCmtsType[i] = cmtCur.getString(cmtCur.getColumnIndex("comment_type"));
							i++;
						} while (cmtCur.moveToNext());
					}
				}

				// i counts the rows actually read, so the returned array has one entry per row.
				if (i > 0) {
					dbValue = new String[i];
					for (int j = 0; j < i; j++)
						dbValue[j] = strArrCmts[j];
				}
			}

			catch (Exception e) {
				System.out.println("getComments():" + e.toString());

			} finally {
				if (cmtCur != null && !cmtCur.isClosed())
					cmtCur.close();
			}
			return dbValue;
		}

		public void onClick(View view) {

			int select = view.getId();
			switch (select) {
			case R.id.btnClose:
				dismiss();
				break;
			}
		}
	}

	// //////////////////////////////////////////////////////////////////////////////////
	// Call Types

	private final class CallTypes extends Dialog implements OnClickListener {

		/**
		 * Call type lookup: lists all rows of the local CallTypes table at once, narrows them with
		 * a prefix search, and puts the tapped type into the CreateSO call type field.
		 */
		private Button btnSearch = null, btnClose = null;

		private EditText etTypes = null, etDesc = null;

		private TextView tvTotal;

		private ListView lvCallType = null;

		private OrderAdapterCallType adapterCallType = null;
		private ArrayList<Order> ordersCallType = null;

		/**
		 * strArrCallType holds the type codes currently listed and is what a tap reads.
		 * strArrCallTypes and strArrCallTypeDesc hold the codes and descriptions behind the rows.
		 */
		private String[] strArrCallType = null;
		private String[] strArrCallTypes = null;
		private String[] strArrCallTypeDesc = null;
		private int lengthCallType = 0;

		public CallTypes(Context context) {

			super(context);
			setTitle("Call Types");
			setContentView(R.layout.call_types);

			setEditText();

			btnSearch = (Button) findViewById(R.id.btnSearch);
			btnClose = (Button) findViewById(R.id.btnClose);

			lvCallType = (ListView) findViewById(R.id.lvCallTypes);
		    lvCallType.setVisibility(View.GONE);
			tvTotal = (TextView) findViewById(R.id.tvTotalNumRecord);

			btnSearch.setOnClickListener(this);
			btnClose.setOnClickListener(this);

			// The full load also sizes strArrCallTypes and strArrCallTypeDesc to the whole table.
			// getCallTypeSearch writes into those arrays without reallocating them, so it depends
			// on this call having run.
			strArrCallType = getCallTypes();

			if (strArrCallType != null)
				displayList();
		}

		public void onClick(View view) {

			int buttonId = view.getId();

			switch (buttonId) {

			case R.id.btnClose:
				dismiss();
				break;

			case R.id.btnSearch:

				lvCallType.setVisibility(View.GONE);
				// A search with both boxes empty is refused. A single empty box matches anything
				// in its column, because the search appends a trailing %.
				if (etTypes.getText().toString().equals("")
						&& etDesc.getText().toString().equals(""))
					showDialog("Fields Are Blank");
				else {
					strArrCallType = getCallTypeSearch(etTypes.getText().toString(), etDesc.getText().toString());
					if (strArrCallType != null)
						displayList();
					else {
						clearFields();
						showDialog("Item Not Found");
					}
				}
				break;
			}
		}

		private void displayList() {
			lvCallType.setVisibility(View.VISIBLE);
			// lengthCallType decides how many detail slots become list rows, so it must match the
			// array just loaded.
			lengthCallType = strArrCallType.length;
			ordersCallType = new ArrayList<Order>();

			// As in Comments, the adapter keeps the empty list passed here, and the loop below
			// copies the rows built by setCallTypeDetails into it.
			adapterCallType = new OrderAdapterCallType(getContext(),
					R.layout.row, ordersCallType);
			lvCallType.setAdapter(adapterCallType);

			setCallTypeDetails();

			if (ordersCallType != null && ordersCallType.size() > 0) {
				adapterCallType.notifyDataSetChanged();
				for (int i = 0; i < ordersCallType.size(); i++)
					adapterCallType.add(ordersCallType.get(i));
			}

			lvCallType.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> a, View view,
						int position, long id) {

					// The tap writes the code only when the customer defaults included a call type
					// (strCallType is non-null). Position indexes strArrCallType, which lists rows
					// in the same order as the adapter.
					if (strCallType != null)
						etCallType.setText(strArrCallType[position]);
					dismiss();
				}
			});

			tvTotal.setText("Total number of records : " + lengthCallType);
		}

		/**
		 * Prefix search with LIKE: type RE becomes RE% and matches REPAIR, and an empty box
		 * becomes % and matches every row. Returns the matching codes, or null for no match or an
		 * error.
		 */
		private String[] getCallTypeSearch(String type, String desc) {

			String[] callType = null;
			Cursor cur = null;

			try {
				cur = Constants.serviceDB.rawQuery(
						"SELECT callType, description FROM CallTypes WHERE callType LIKE ? AND description LIKE ?",
						new String[] { type + "%", desc + "%" });

				if (cur != null) {

					int i = 0;
					if (cur.moveToFirst()) {
						do {
							strArrCallTypes[i] = cur.getString(cur.getColumnIndex("callType"));
							strArrCallTypeDesc[i] = cur.getString(cur.getColumnIndex("description"));
							i++;
						} while (cur.moveToNext());
					}

					if (i > 0) {

						callType = new String[i];
						for (int j = 0; j < callType.length; j++)
							callType[j] = strArrCallTypes[j];
					}
				}

			} catch (Exception e) {
				System.out.println("getCallTypeSearch():" + e.toString());
			} finally {
				if (cur != null)
					cur.close();
			}

			return callType;
		}

		/**
		 * Loads every call type and returns the codes in table order, or null when the table is
		 * empty or the query fails.
		 */
		private String[] getCallTypes() {

			String[] callType = null;
			Cursor cur = null;

			try {
				cur = Constants.serviceDB.rawQuery(
						"SELECT callType, description FROM CallTypes ",
						null);

				if (cur != null) {

					int i = 0;
					int length = cur.getCount();
					strArrCallTypes = new String[length];
					strArrCallTypeDesc = new String[length];

					if (cur.moveToFirst())
						do {
							strArrCallTypes[i] = cur.getString(cur.getColumnIndex("callType"));
							strArrCallTypeDesc[i] = cur.getString(cur.getColumnIndex("description"));
							i++;
						} while (cur.moveToNext());

					if (i > 0) {

						callType = new String[i];
						for (int j = 0; j < callType.length; j++)
							callType[j] = strArrCallTypes[j];
					}
				}

			} catch (Exception e) {
				System.out.println("getCallTypes():" + e.toString());
			} finally {
				if (cur != null && !cur.isClosed())
					cur.close();
			}
			return callType;
		}

		/**
		 * Resets the count, clears both boxes and hides the list after a search finds nothing.
		 */
		private void clearFields() {
			tvTotal.setText("Total number of records : 0");
			etTypes.setText("");
			etDesc.setText("");

			lvCallType.setVisibility(View.GONE);
		}

		/**
		 * Builds one Order per listed row; an exception stops the loop but keeps the rows built so
		 * far.
		 */
		private void setCallTypeDetails() {
			try {
				ordersCallType = new ArrayList<Order>();

				for (int i = 0; i < lengthCallType; i++) {

					Order order = new Order();
					order.setStrCallType(strArrCallTypes[i]);
					order.setStrCallTypeDesc(strArrCallTypeDesc[i]);

					ordersCallType.add(order);
				}
			} catch (Exception e) {
			}
		}

		private class OrderAdapterCallType extends ArrayAdapter<Order> {

			private ArrayList<Order> items;

			public OrderAdapterCallType(Context context,
					int textViewResourceId, ArrayList<Order> items) {
				super(context, textViewResourceId, items);
				this.items = items;
			}

			public View getView(int position, View convertView, ViewGroup parent) {

				View view = convertView;

				if (view == null) {

					LayoutInflater li = (LayoutInflater) CustomerLookup.this
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					view = li.inflate(R.layout.row, null);
				}

				Order order = items.get(position);

				if (order != null) {

					LinearLayout llRow02 = (LinearLayout) view
							.findViewById(R.id.llRow02);
					LinearLayout llRow03 = (LinearLayout) view
							.findViewById(R.id.llRow03);
					LinearLayout llRow04 = (LinearLayout) view
							.findViewById(R.id.llRow04);
					LinearLayout llRow05 = (LinearLayout) view
							.findViewById(R.id.llRow05);
					LinearLayout llType = (LinearLayout) view
							.findViewById(R.id.llRow00);
					LinearLayout llDesc = (LinearLayout) view
							.findViewById(R.id.llRow01);

					llRow02.setVisibility(LinearLayout.GONE);
					llRow03.setVisibility(LinearLayout.GONE);
					llRow04.setVisibility(LinearLayout.GONE);
					llRow05.setVisibility(LinearLayout.GONE);

					TextView tvType   = (TextView) view.findViewById(R.id.tvRow00);
					TextView tvDesc   = (TextView) view.findViewById(R.id.tvRow01);

					// After the loop the views show this order's code and description; the code
					// column is weighted 0.9 and the description 0.2.
					for (int i = 0; i < lengthCallType; i++) {

						strArrCallTypes[i] = order.getStrCallType();
						strArrCallTypeDesc[i] = order.getStrCallTypeDesc();

						tvType.setText(strArrCallTypes[i]);
						tvDesc.setText(strArrCallTypeDesc[i]);

						LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
								LayoutParams.FILL_PARENT,
								LayoutParams.WRAP_CONTENT, 0.9f);
						LinearLayout.LayoutParams layoutParam1 = new LinearLayout.LayoutParams(
								LayoutParams.FILL_PARENT,
								LayoutParams.WRAP_CONTENT, 0.2f);

						llType.setLayoutParams(layoutParam);
						layoutParam.rightMargin = 1;

						llDesc.setLayoutParams(layoutParam1);
						tvDesc.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
					}
					return view;
				}

				return view;
			}
		}

		private void setEditText() {
			etTypes = (EditText) findViewById(R.id.etTypes);
			etDesc = (EditText) findViewById(R.id.etDesc);
		}
	}

	// //////////////////////////////////////////////////////////////////////////////////
	// Bill Types

	private final class BillTypes extends Dialog implements OnClickListener {

		/**
		 * Bill type lookup built like CallTypes and reusing the call_types layout. All rows of
		 * BillTypes are listed, a prefix search on servCode and desc narrows them, and a tap puts
		 * the servCode into the CreateSO bill type field.
		 */
		private Button btnSearch = null, btnClose = null;

		private EditText etTypes = null, etDesc = null;

		private TextView tvTotal;

		private ListView lvBillType = null;

		private OrderAdapterBillType adapterBillType = null;
		private ArrayList<Order> ordersBillType = null;

		private String[] strArrBillType = null;
		private String[] strArrBillTypes = null;
		private String[] strArrBillTypeDesc = null;
		private int lengthBillType = 0;

		public BillTypes(Context context) {
			super(context);
			setTitle("Bill Types");
			setContentView(R.layout.call_types);

			setEditText();

			btnSearch = (Button) findViewById(R.id.btnSearch);
			btnClose = (Button) findViewById(R.id.btnClose);

			lvBillType = (ListView) findViewById(R.id.lvCallTypes);
			lvBillType.setVisibility(View.GONE);

			tvTotal = (TextView) findViewById(R.id.tvTotalNumRecord);

			btnSearch.setOnClickListener(this);
			btnClose.setOnClickListener(this);

			// As with call types, this full load sizes the arrays that getBillTypeSearch later
			// fills without reallocating.
			strArrBillType = getBillTypes();

			if (strArrBillType != null) {
				displayList();
			}
		}

		public void onClick(View view) {
			int buttonId = view.getId();

			switch (buttonId) {

			case R.id.btnClose:
				dismiss();
				break;

			case R.id.btnSearch:

				// The list is made visible at once, before the blank check; clearFields hides it
				// again when the search finds nothing.
				lvBillType.setVisibility(View.GONE);
				lvBillType.setVisibility(View.VISIBLE);
				if (etTypes.getText().toString().equals("")
						&& etDesc.getText().toString().equals(""))
					showDialog("Fields Are Blank");
				else {
					strArrBillType = getBillTypeSearch(etTypes.getText().toString(), etDesc.getText().toString());
					if (strArrBillType != null)
						displayList();
					else {
						clearFields();
						showDialog("Item Not Found");
					}
				}
				break;
			}
		}

		/**
		 * Same steps as CallTypes.displayList: the rows built by setBillTypeDetails are copied
		 * into the adapter's own list, then the tap handler and count are set.
		 */
		private void displayList() {
			lvBillType.setVisibility(View.VISIBLE);
			lengthBillType = strArrBillType.length;
			ordersBillType = new ArrayList<Order>();

			adapterBillType = new OrderAdapterBillType(getContext(),
					R.layout.row, ordersBillType);
			lvBillType.setAdapter(adapterBillType);

			setBillTypeDetails();

			if (ordersBillType != null && ordersBillType.size() > 0) {
				adapterBillType.notifyDataSetChanged();
				for (int i = 0; i < ordersBillType.size(); i++)
					adapterBillType.add(ordersBillType.get(i));
			}

			lvBillType.setOnItemClickListener(new OnItemClickListener() {

				public void onItemClick(AdapterView<?> av, View view,
						int position, long id) {

					// The tap writes the code only when the customer defaults included a bill type
					// (strBillType is non-null).
					if (strBillType != null)
						etBillType.setText(strArrBillType[position]);

					dismiss();
				}
			});

			tvTotal.setText("Total number of records : " + lengthBillType);

		}

		/**
		 * Prefix search on servCode and desc: servCode B matches every code starting with B, and
		 * an empty box matches all. Returns the matching servCodes or null.
		 */
		private String[] getBillTypeSearch(String type, String desc) {

			String[] callType = null;
			Cursor cur = null;

			try {
				cur = Constants.serviceDB.rawQuery(
						"SELECT servCode, desc FROM BillTypes WHERE servCode LIKE ? AND desc LIKE ?",
						new String[] { type + "%", desc + "%" });

				if (cur != null) {

					int i = 0;
					if (cur.moveToFirst()) {

						do {
							strArrBillTypes[i] = cur.getString(cur.getColumnIndex("servCode"));
							strArrBillTypeDesc[i] = cur.getString(cur.getColumnIndex("desc"));
							i++;
						} while (cur.moveToNext());

					}

					if (i > 0) {

						callType = new String[i];
						for (int j = 0; j < callType.length; j++)
							callType[j] = strArrBillTypes[j];
					}
				}

			} catch (Exception e) {
				System.out.println("getBillTypeSearch():" + e.toString());
			} finally {
				if (cur != null)
					cur.close();
			}

			return callType;
		}

		/**
		 * Loads every bill type and returns the servCodes in table order, or null when there are
		 * none or the query fails.
		 */
		private String[] getBillTypes() {

			String[] callType = null;
			Cursor cur = null;

			try {
				cur = Constants.serviceDB.rawQuery("SELECT servCode, desc FROM BillTypes ", null);
				int i = 0;
				if (cur != null) {

					int length = cur.getCount();
					strArrBillTypes = new String[length];
					strArrBillTypeDesc = new String[length];

					if (cur.moveToFirst())
						do {
							strArrBillTypes[i] = cur.getString(cur.getColumnIndex("servCode"));
							strArrBillTypeDesc[i] = cur.getString(cur.getColumnIndex("desc"));
							i++;
						} while (cur.moveToNext());
				}

				if (i > 0) {

					callType = new String[i];
					for (int j = 0; j < callType.length; j++)
						callType[j] = strArrBillTypes[j];
				}

			} catch (Exception e) {
				System.out.println("getBillTypes():" + e.toString());
			} finally {
				if (cur != null && !cur.isClosed())
					cur.close();
			}
			return callType;
		}

		private void clearFields() {
			tvTotal.setText("Total number of records : 0");
			etTypes.setText("");
			etDesc.setText("");

			lvBillType.setVisibility(View.GONE);
		}

		private void setBillTypeDetails() {
			try {
				ordersBillType = new ArrayList<Order>();

				for (int i = 0; i < lengthBillType; i++) {

					Order order = new Order();
					// Bill rows reuse the call type setters of Order, and the adapter reads them
					// back with the matching getters.
					order.setStrCallType(strArrBillTypes[i]);
					order.setStrCallTypeDesc(strArrBillTypeDesc[i]);

					ordersBillType.add(order);
				}
			} catch (Exception e) {
			}
		}

		private class OrderAdapterBillType extends ArrayAdapter<Order> {

			private ArrayList<Order> items;

			public OrderAdapterBillType(Context context,
					int textViewResourceId, ArrayList<Order> items) {
				super(context, textViewResourceId, items);
				this.items = items;
			}

			public View getView(int position, View convertView, ViewGroup parent) {

				View view = convertView;

				if (view == null) {

					LayoutInflater vi = (LayoutInflater) CustomerLookup.this
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					view = vi.inflate(R.layout.row, null);
				}

				Order order = items.get(position);

				if (order != null) {
					LinearLayout llRow02 = (LinearLayout) view
							.findViewById(R.id.llRow02);
					LinearLayout llRow03 = (LinearLayout) view
							.findViewById(R.id.llRow03);
					LinearLayout llRow04 = (LinearLayout) view
							.findViewById(R.id.llRow04);
					LinearLayout llRow05 = (LinearLayout) view
							.findViewById(R.id.llRow05);
					LinearLayout llType = (LinearLayout) view
							.findViewById(R.id.llRow00);
					LinearLayout llDesc = (LinearLayout) view
							.findViewById(R.id.llRow01);

					llRow02.setVisibility(LinearLayout.GONE);
					llRow03.setVisibility(LinearLayout.GONE);
					llRow04.setVisibility(LinearLayout.GONE);
					llRow05.setVisibility(LinearLayout.GONE);

					TextView tvType = (TextView) view.findViewById(R.id.tvRow00);
					TextView tvDesc = (TextView) view.findViewById(R.id.tvRow01);

					// Shows this order's code and description with the same 0.9 and 0.2 column
					// weights as the call type rows.
					for (int i = 0; i < lengthBillType; i++) {
						strArrBillTypes[i] = order.getStrCallType();
						strArrBillTypeDesc[i] = order.getStrCallTypeDesc();

						tvType.setText(strArrBillTypes[i]);
						tvDesc.setText(strArrBillTypeDesc[i]);

						LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
								LayoutParams.FILL_PARENT,
								LayoutParams.WRAP_CONTENT, 0.9f);
						LinearLayout.LayoutParams layoutParam1 = new LinearLayout.LayoutParams(
								LayoutParams.FILL_PARENT,
								LayoutParams.WRAP_CONTENT, 0.2f);

						llType.setLayoutParams(layoutParam);
						layoutParam.rightMargin = 1;

						llDesc.setLayoutParams(layoutParam1);
						tvDesc.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
					}

					return view;
				}

				return view;
			}
		}

		private void setEditText() {
			etTypes = (EditText) findViewById(R.id.etTypes);
			etDesc = (EditText) findViewById(R.id.etDesc);
		}
	}

	// //////////////////////////////////////////////////////////////////////////////////
	// Urgency Details

	private final class UrgencyDetails extends Dialog implements
			OnClickListener {

		/**
		 * Urgency lookup over the local UrgencyDetails table with three search boxes; a tap copies
		 * the urgency code into the CreateSO urgency field.
		 */
		private Button btnSearch = null, btnClose = null;

		private EditText etUrgencyDetails = null, etHoldCode = null, etDesc = null;

		private ListView lvUrgency = null;
		private TextView tvTotal = null;

		private OrderAdapterUrgency adapterUrgency = null;

		private ArrayList<Order> ordersUrgency = null;

		private String[] strArrUrgency = null;
		private String[] strArrUrgencyDetails = null;
		private String[] strArrHoldCode = null;
		private String[] strArrUrgencyDesc = null;
		private int lengthUrgency = 0;

		public UrgencyDetails(Context context) {
			super(context);
			setTitle("Urgency Details");
			setContentView(R.layout.urgency_details);

			setEditText();

			btnSearch = (Button) findViewById(R.id.btnSearch);
			btnClose = (Button) findViewById(R.id.btnClose);

			lvUrgency = (ListView) findViewById(R.id.lvUrgency);
			lvUrgency.setVisibility(View.GONE);

			tvTotal = (TextView) findViewById(R.id.tvTotalNumRecord);

			btnSearch.setOnClickListener(this);
			btnClose.setOnClickListener(this);

			// Sizes the three arrays to the full table, which getUrgencySearch then fills without
			// reallocating.
			strArrUrgency = getUrgency();

			if (strArrUrgency != null)
				displayList();
		}

		public void onClick(View view) {
			int buttonId = view.getId();

			switch (buttonId) {

			case R.id.btnClose:
				dismiss();
				break;

			case R.id.btnSearch:

				lvUrgency.setVisibility(View.GONE);
				lvUrgency.setVisibility(View.VISIBLE);
				// The search runs unless all three boxes are empty. Each empty box becomes % and
				// matches every value in its column.
				if (etUrgencyDetails.getText().toString().equals("")
						&& etHoldCode.getText().toString().equals("")
						&& etDesc.getText().toString().equals(""))
					showDialog("Fields Are Blank");
				else {
					strArrUrgency = getUrgencySearch(etUrgencyDetails.getText().toString(), etHoldCode.getText().toString(), etDesc.getText().toString());
					if (strArrUrgency != null)
						displayList();
					else {
						clearFields();
						showDialog("Item Not Found");
					}
				}
				break;
			}
		}

		/**
		 * Same steps as the other lookups: rows from setUrgencyDetails are copied into the
		 * adapter's own list, then the tap handler and count are set.
		 */
		private void displayList() {
			lvUrgency.setVisibility(View.VISIBLE);
			lengthUrgency = strArrUrgency.length;
			ordersUrgency = new ArrayList<Order>();

			adapterUrgency = new OrderAdapterUrgency(getContext(), R.layout.row, ordersUrgency);
			lvUrgency.setAdapter(adapterUrgency);
			setUrgencyDetails();

			if (ordersUrgency != null && ordersUrgency.size() > 0) {
				adapterUrgency.notifyDataSetChanged();
				for (int i = 0; i < ordersUrgency.size(); i++)
					adapterUrgency.add(ordersUrgency.get(i));
			}

			lvUrgency.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> av, View view,
						int position, long id) {

					if (strArrUrgency != null)
						etUrgency.setText(strArrUrgency[position]);

					dismiss();
				}
			});

			tvTotal.setText("Total number of records : " + lengthUrgency);
		}

		private String[] getUrgencySearch(String urgency, String holdCode,
				String description) {

			String[] Urgency = null;
			Cursor cur = null;

			try {
				// All three prefixes must match: urgency 1, an empty hold code and description S
				// become 1%, % and S%.
				cur = Constants.serviceDB.rawQuery("SELECT urgency, holdCode, description FROM UrgencyDetails WHERE urgency LIKE ? AND holdCode LIKE ? AND description LIKE ?",
						new String[] { urgency + "%", holdCode + "%", description + "%" });

				if (cur != null) {

					int i = 0;
					if (cur.moveToFirst()) {
						do {
							strArrUrgencyDetails[i] = cur.getString(cur.getColumnIndex("urgency"));
							strArrHoldCode[i] = cur.getString(cur.getColumnIndex("holdCode"));
							strArrUrgencyDesc[i] = cur.getString(cur.getColumnIndex("description"));
							i++;
						} while (cur.moveToNext());
					}

					if (i > 0) {

						Urgency = new String[i];
						for (int j = 0; j < Urgency.length; j++)
							Urgency[j] = strArrUrgencyDetails[j];
					}
				}

			} catch (Exception e) {
				System.out.println("getUrgencySearch():" + e.toString());
			} finally {
				if (cur != null)
					cur.close();
			}

			return Urgency;
		}

		/**
		 * Loads every urgency row and returns the urgency codes, or null when there are none or
		 * the query fails.
		 */
		private String[] getUrgency() {
			String[] Urgency = null;
			Cursor cur = null;

			try {

				cur = Constants.serviceDB.rawQuery("SELECT urgency, holdCode, description FROM UrgencyDetails ", null);

				int i = 0;
				if (cur != null) {

					int length = cur.getCount();
					strArrUrgencyDetails = new String[length];
					strArrHoldCode = new String[length];
					strArrUrgencyDesc = new String[length];

					if (cur.moveToFirst()) {

						do {
							strArrUrgencyDetails[i] = cur.getString(cur.getColumnIndex("urgency"));
							strArrHoldCode[i] = cur.getString(cur.getColumnIndex("holdCode"));
							strArrUrgencyDesc[i] = cur.getString(cur.getColumnIndex("description"));
							i++;
						} while (cur.moveToNext());
					}
				}

				if (i > 0) {
					Urgency = new String[i];
					for (int j = 0; j < Urgency.length; j++)
						Urgency[j] = strArrUrgencyDetails[j];
				}

			} catch (Exception e) {
				System.out.println("getUrgency():" + e.toString());
			} finally {
				if (cur != null && !cur.isClosed())
					cur.close();
			}
			return Urgency;
		}

		private void clearFields() {
			tvTotal.setText("Total number of records : 0");
			etUrgencyDetails.setText("");
			etHoldCode.setText("");
			etDesc.setText("");
			lvUrgency.setVisibility(View.GONE);
		}

		/**
		 * Builds one Order per urgency row; an exception stops the loop but keeps the rows built
		 * so far.
		 */
		private void setUrgencyDetails() {
			try {
				ordersUrgency = new ArrayList<Order>();

				for (int i = 0; i < lengthUrgency; i++) {

					Order order = new Order();
					order.setStrUrgencyDetails(strArrUrgencyDetails[i]);
					order.setStrHoldCode(strArrHoldCode[i]);
					order.setStrUrgencyDesc(strArrUrgencyDesc[i]);

					ordersUrgency.add(order);
				}
			} catch (Exception e) {
			}
		}

		private class OrderAdapterUrgency extends ArrayAdapter<Order> {

			private ArrayList<Order> items;

			public OrderAdapterUrgency(Context context,
					int textViewResourceId, ArrayList<Order> items) {
				super(context, textViewResourceId, items);
				this.items = items;
			}

			public View getView(int position, View convertView, ViewGroup parent) {

				View view = convertView;

				if (view == null) {

					LayoutInflater li = (LayoutInflater) CustomerLookup.this
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					view = li.inflate(R.layout.row, null);
				}

				Order order = items.get(position);

				if (order != null) {

					LinearLayout llRow03 = (LinearLayout) view
							.findViewById(R.id.llRow03);
					LinearLayout llRow04 = (LinearLayout) view
							.findViewById(R.id.llRow04);
					LinearLayout llRow05 = (LinearLayout) view
							.findViewById(R.id.llRow05);

					llRow03.setVisibility(LinearLayout.GONE);
					llRow04.setVisibility(LinearLayout.GONE);
					llRow05.setVisibility(LinearLayout.GONE);

					LinearLayout llUrgency = (LinearLayout) view
							.findViewById(R.id.llRow00);
					LinearLayout llHold = (LinearLayout) view
							.findViewById(R.id.llRow01);
					LinearLayout llDesc = (LinearLayout) view
							.findViewById(R.id.llRow02);

					TextView tvUrgency = (TextView) view
							.findViewById(R.id.tvRow00);
					TextView tvHold = (TextView) view
							.findViewById(R.id.tvRow01);
					TextView tvDesc = (TextView) view
							.findViewById(R.id.tvRow02);

					// After the loop the views show this order's urgency, hold code and
					// description. The urgency and hold columns are weighted 0.9 and the
					// description 0.5.
					for (int i = 0; i < lengthUrgency; i++) {

						strArrUrgencyDetails[i] = order.getStrUrgencyDetails();
						strArrHoldCode[i] = order.getStrHoldCode();
						strArrUrgencyDesc[i] = order.getStrUrgencyDesc();

						tvUrgency.setText(strArrUrgencyDetails[i]);
						tvHold.setText(strArrHoldCode[i]);
						tvDesc.setText(strArrUrgencyDesc[i]);

						LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
								LayoutParams.FILL_PARENT,
								LayoutParams.WRAP_CONTENT, 0.9f);
						LinearLayout.LayoutParams layoutParam1 = new LinearLayout.LayoutParams(
								LayoutParams.FILL_PARENT,
								LayoutParams.WRAP_CONTENT, 0.5f);

						llUrgency.setLayoutParams(layoutParam);
						llHold.setLayoutParams(layoutParam);

						layoutParam.rightMargin = 1;

						llDesc.setLayoutParams(layoutParam1);
						tvDesc.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
					}
					return view;
				}
				return view;
			}
		}

		private void setEditText() {
			etUrgencyDetails = (EditText) findViewById(R.id.etUrgency);
			etHoldCode = (EditText) findViewById(R.id.etHoldCode);
			etDesc = (EditText) findViewById(R.id.etDesc);
		}
	}

	// //////////////////////////////////////////////////////////////////////////////////
	// Division Codes

	private final class DivCodes extends Dialog implements OnClickListener {

		/**
		 * Division lookup over the local DivCodes table; a tap copies the division code into the
		 * CreateSO division field. The search path rebuilds the list inline rather than calling
		 * displayList, using the same steps.
		 */
		private Button btnSearch = null, btnClose = null;

		private EditText etDivCodes = null, etName = null;

		private ListView lvDivCodes = null;
		private TextView tvTotal = null;

		private OrderAdapterDivCodes adapterDivCodes = null;

		private ArrayList<Order> ordersDivCodes = null;

		private String[] strArrDivCodes = null;
		private String[] strArrDivisionCodes = null;
		private String[] strArrDivName = null;
		private String[] strArrDivLocation = null;
		private int lengthDivCodes = 0;

		public DivCodes(Context context) {
			super(context);
			setTitle("DivCodes");
			setContentView(R.layout.division_code);

			setEditText();

			btnSearch = (Button) findViewById(R.id.btnSearch);
			btnClose = (Button) findViewById(R.id.btnClose);

			lvDivCodes = (ListView) findViewById(R.id.lvDivCode);
			lvDivCodes.setVisibility(View.GONE);

			tvTotal = (TextView) findViewById(R.id.tvTotalNumRecord);

			btnSearch.setOnClickListener(this);
			btnClose.setOnClickListener(this);

			strArrDivCodes = getDivCodes();

			if (strArrDivCodes != null)
				displayList();
		}

		public void onClick(View view) {
			int buttonId = view.getId();

			switch (buttonId) {

			case R.id.btnClose:
				dismiss();
				break;

			case R.id.btnSearch:

				lvDivCodes.setVisibility(View.GONE);
				lvDivCodes.setVisibility(View.VISIBLE);
				if (etDivCodes.getText().toString().equals("")
						&& etName.getText().toString().equals(""))
					showDialog("Fields Are Blank");
				else {
					strArrDivCodes = getDivCodeSearch(etDivCodes.getText().toString(), etName.getText().toString());
					// On a match, the count, adapter, rows and tap handler are set up exactly as
					// displayList does.
					if (strArrDivCodes != null) {
						lengthDivCodes = strArrDivCodes.length;
						tvTotal.setText("Total number of records : " + lengthDivCodes);

						ordersDivCodes = new ArrayList<Order>();
						adapterDivCodes = new OrderAdapterDivCodes(getContext(), R.layout.row, ordersDivCodes);
						lvDivCodes.setAdapter(adapterDivCodes);

						// setRequestCodesDetails builds one Order per division row from the code,
						// name and location arrays.
						setRequestCodesDetails();

						if (ordersDivCodes != null && ordersDivCodes.size() > 0) {

							adapterDivCodes.notifyDataSetChanged();
							for (int i = 0; i < ordersDivCodes.size(); i++)
								adapterDivCodes.add(ordersDivCodes.get(i));
						}

						lvDivCodes.setOnItemClickListener(new OnItemClickListener() {
							public void onItemClick(AdapterView<?> av,	View view, int position, long id) {

								if (strArrDivCodes != null)
									etDivision.setText(strArrDivCodes[position]);
								dismiss();
							}
						});
					} else {
						clearFields();
						showDialog("Item Not Found");
					}
				}
				break;
			}
		}

		/**
		 * Lists the divisions held in strArrDivCodes; as elsewhere, the built rows are copied into
		 * the adapter's own empty list.
		 */
		private void displayList() {
			lvDivCodes.setVisibility(View.VISIBLE);
			lengthDivCodes = strArrDivCodes.length;
			ordersDivCodes = new ArrayList<Order>();

			adapterDivCodes = new OrderAdapterDivCodes(getContext(), R.layout.row, ordersDivCodes);
			lvDivCodes.setAdapter(adapterDivCodes);

			setRequestCodesDetails();

			if (ordersDivCodes != null && ordersDivCodes.size() > 0) {
				adapterDivCodes.notifyDataSetChanged();
				for (int i = 0; i < ordersDivCodes.size(); i++)
					adapterDivCodes.add(ordersDivCodes.get(i));
			}

			lvDivCodes.setOnItemClickListener(new OnItemClickListener() {

				public void onItemClick(AdapterView<?> av, View view, int position, long id) {

					if (strArrDivCodes != null)
						etDivision.setText(strArrDivCodes[position]);
					dismiss();
				}
			});
			tvTotal.setText("Total number of records : " + lengthDivCodes);
		}

		/**
		 * Prefix search on division code and name; the location column is read but not filtered.
		 * Returns the matching codes or null.
		 */
		private String[] getDivCodeSearch(String divCode, String name) {

			String[] DivCodes = null;
			Cursor cur = null;

			try {
				cur = Constants.serviceDB.rawQuery("SELECT divCode, name, location FROM DivCodes WHERE divCode LIKE ? AND name LIKE ?",
						new String[] { divCode + "%", name + "%" });

				if (cur != null) {

					int i = 0;
					if (cur.moveToFirst()) {
						do {
							strArrDivisionCodes[i] = cur.getString(cur.getColumnIndex("divCode"));
							strArrDivName[i] = cur.getString(cur.getColumnIndex("name"));
							strArrDivLocation[i] = cur.getString(cur.getColumnIndex("location"));

							i++;
						} while (cur.moveToNext());
					}

					if (i > 0) {
						DivCodes = new String[i];
						for (int j = 0; j < DivCodes.length; j++)
							DivCodes[j] = strArrDivisionCodes[j];
					}
				}

			} catch (Exception e) {
				System.out.println("getDivCodeSearch():" + e.toString());
			} finally {
				if (cur != null)
					cur.close();
			}

			return DivCodes;
		}

		/**
		 * Loads every division and returns the codes, or null when there are none or the query
		 * fails.
		 */
		private String[] getDivCodes() {
			String[] DivCodes = null;
			Cursor cur = null;

			try {
				cur = Constants.serviceDB.rawQuery("SELECT divCode, name, location FROM DivCodes ", null);

				int i = 0;
				if (cur != null) {

					int length = cur.getCount();
					strArrDivisionCodes = new String[length];
					strArrDivName = new String[length];
					strArrDivLocation = new String[length];

					if (cur.moveToFirst()) {

						do {
							strArrDivisionCodes[i] = cur.getString(cur.getColumnIndex("divCode"));
							strArrDivName[i] = cur.getString(cur.getColumnIndex("name"));
							strArrDivLocation[i] = cur.getString(cur.getColumnIndex("location"));

							i++;
						} while (cur.moveToNext());
					}
				}

				if (i > 0) {
					DivCodes = new String[i];
					for (int j = 0; j < DivCodes.length; j++)
						DivCodes[j] = strArrDivisionCodes[j];
				}

			} catch (Exception e) {
				System.out.println("getDivCodes():" + e.toString());
			} finally {
				if (cur != null && !cur.isClosed())
					cur.close();
			}

			return DivCodes;
		}

		private void clearFields() {
			tvTotal.setText("Total number of records : 0");
			etDivCodes.setText("");
			etName.setText("");
			lvDivCodes.setVisibility(View.GONE);
		}

		private void setRequestCodesDetails() {
			try {
				ordersDivCodes = new ArrayList<Order>();

				for (int i = 0; i < lengthDivCodes; i++) {

					Order order = new Order();
					order.setStrDivCode(strArrDivisionCodes[i]);
					order.setStrDivName(strArrDivName[i]);
					order.setStrDivLocation(strArrDivLocation[i]);

					ordersDivCodes.add(order);
				}
			} catch (Exception e) {
			}
		}

		private class OrderAdapterDivCodes extends ArrayAdapter<Order> {

			private ArrayList<Order> items;

			public OrderAdapterDivCodes(Context context,
					int textViewResourceId, ArrayList<Order> items) {
				super(context, textViewResourceId, items);
				this.items = items;
			}

			public View getView(int position, View convertView, ViewGroup parent) {

				View view = convertView;

				if (view == null) {

					LayoutInflater vi = (LayoutInflater) CustomerLookup.this
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					view = vi.inflate(R.layout.row, null);
				}

				Order order = items.get(position);

				if (order != null) {

					LinearLayout llCode = (LinearLayout) view
							.findViewById(R.id.llRow00);
					LinearLayout llName = (LinearLayout) view
							.findViewById(R.id.llRow01);
					LinearLayout llLocation = (LinearLayout) view
							.findViewById(R.id.llRow02);
					LinearLayout llRow03 = (LinearLayout) view
							.findViewById(R.id.llRow03);
					LinearLayout llRow04 = (LinearLayout) view
							.findViewById(R.id.llRow04);
					LinearLayout llRow05 = (LinearLayout) view
							.findViewById(R.id.llRow05);

					llRow03.setVisibility(LinearLayout.GONE);
					llRow04.setVisibility(LinearLayout.GONE);
					llRow05.setVisibility(LinearLayout.GONE);

					TextView tvDivCode = (TextView) view
							.findViewById(R.id.tvRow00);
					TextView tvName = (TextView) view
							.findViewById(R.id.tvRow01);
					TextView tvLocation = (TextView) view
							.findViewById(R.id.tvRow02);

					for (int i = 0; i < lengthDivCodes; i++) {
						strArrDivisionCodes[i] = order.getStrDivCode();
						strArrDivName[i] = order.getStrDivName();
						strArrDivLocation[i] = order.getStrDivLocation();

						tvDivCode.setText(strArrDivisionCodes[i]);
						tvName.setText(strArrDivName[i]);
						tvLocation.setText(strArrDivLocation[i]);

						// Column weights are 0.7 for the code, 0.4 for the name and 0.6 for the
						// location.
						LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
								LayoutParams.FILL_PARENT,
								LayoutParams.WRAP_CONTENT, 0.7f);
						LinearLayout.LayoutParams layoutParam1 = new LinearLayout.LayoutParams(
								LayoutParams.FILL_PARENT,
								LayoutParams.WRAP_CONTENT, 0.4f);
						LinearLayout.LayoutParams layoutParam2 = new LinearLayout.LayoutParams(
								LayoutParams.FILL_PARENT,
								LayoutParams.WRAP_CONTENT, 0.6f);

						llCode.setLayoutParams(layoutParam);
						llName.setLayoutParams(layoutParam1);
						llLocation.setLayoutParams(layoutParam2);

						layoutParam1.rightMargin = 1;
						layoutParam.rightMargin = 1;

						tvName.setGravity(Gravity.LEFT	| Gravity.CENTER_VERTICAL);
						tvLocation.setGravity(Gravity.LEFT	| Gravity.CENTER_VERTICAL);
					}
					return view;
				}
				return view;
			}

		}

		private void setEditText() {
			etDivCodes = (EditText) findViewById(R.id.etDivCode);
			etName = (EditText) findViewById(R.id.etName);
		}
	}

	// create service order details
	public final class CreateSO extends Dialog implements OnClickListener {

		/**
		 * Service order form opened after the customer defaults arrive. Its fields start from the
		 * fetched values and the image buttons open the lookup dialogs. OK validates the codes
		 * against the server on a worker thread before posting the order.
		 */
		private Button btnClose = null, btnOk = null;

		private ImageButton ibtnEquipCode = null;
		private ImageButton ibtnRequestCodes = null;
		private ImageButton ibtnComments = null;
		private ImageButton ibtnCallType = null;
		private ImageButton ibtnUrgency = null;
		private ImageButton ibtnBillType = null;
		private ImageButton ibtnDivision = null;

		/**
		 * Order number returned by addSOEntry on success; it is shown in the confirmation and
		 * passed on for scheduling.
		 */
		private String strNewSO;

		/**
		 * Spinner choices; the picked entry is sent as the call status.
		 */
		private String[] strArrSOStatus = { "OPENU", "QUOTE" };
		private String strSelectedSOStatus = null;

		private Document docSOE;
		private InputStream streamSOE = null;
		private HttpResponse responseSOE = null;
		
		private Spinner sprSOStatus;

		private ProgressDialog progressDialogSOE = null;

		/**
		 * Created on the main thread with the dialog, so it can touch the form. Code 0 means no
		 * connection and 1 success; codes 2 to 7 name the first code that failed validation and
		 * clear that field; 8 means the server did not create the order. The progress dialog is
		 * dismissed after every code.
		 */
		private Handler messageHandlerSOE = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					showDialog("No Network Access Or Server Does not Respond");
					break;
				// On success this dialog closes before the confirmation appears; the
				// confirmation's OK starts fetching the new order for scheduling.
				case 1:
					dismiss();
					showNewSODialog("New Service Order Created with : "	+ strNewSO, strNewSO);
					break;
				case 2:
					etRequestCodes.setText("");
					showDialog("Please Enter/Select a Valid Request Code");
					break;
				case 3:
					etCallType.setText("");
					showDialog("Please Enter/Select a Valid Call Type");
					break;
				case 4:
					etBillType.setText("");
					showDialog("Please Enter/Select a Valid Bill Type");
					break;
				case 5:
					etUrgency.setText("");
					showDialog("Please Enter/Select a Valid Urgency");
					break;
				case 6:
					etDivision.setText("");
					showDialog("Please Enter/Select a Valid Div Code");
					break;
				case 7:
					etEquipCode.setText("");
					showDialog("Please Enter/Select a Valid Equip Code");
					break;
				case 8:
					showDialog("Service Order Not Created");
					break;
				}

				progressDialogSOE.dismiss();
			}
		};

		public CreateSO(Context context) {
			super(context);
			setTitle("Create SO");
			setContentView(R.layout.create_so);

			setEditText();
			setImageButton();

			sprSOStatus = (Spinner) findViewById(R.id.sprSOStatus);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
					android.R.layout.simple_spinner_item, strArrSOStatus);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			sprSOStatus.setAdapter(adapter);
			// Keeps strSelectedSOStatus equal to the spinner's current choice; addSOEntry sends it
			// as StausCall.
			sprSOStatus.setOnItemSelectedListener(new OnItemSelectedListener() {

				public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

					strSelectedSOStatus = sprSOStatus.getItemAtPosition(arg2).toString();
				}

				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});

			btnClose = (Button) findViewById(R.id.btnClose);
			btnClose.setOnClickListener(this);

			btnOk = (Button) findViewById(R.id.btnOk);
			btnOk.setOnClickListener(this);
		}

		public void onClick(View view) {
			switch (view.getId()) {

			// Validation and creation make several network calls, so they run off the main thread
			// and report one code to messageHandlerSOE.
			case R.id.btnOk:
				progressDialogSOE = ProgressDialog.show(getContext(),
						"Processing", "Please Wait...");
				progressDialogSOE.setIcon(R.drawable.logo);
				new Thread() {
					public void run() {
						Message msg = Message.obtain();

						// Checks run in a fixed order and stop at the first failure: request
						// codes, call type, bill type, urgency, division, equipment unit, then the
						// order itself. For example, a valid request code with an unknown call
						// type posts 3 and never checks the rest.
						if (Login.isConnected()) {
							if (validateCodes("reqcode")) {
								if (validateCodes(etCallType.getText()
										.toString(), "calltype")) {
									if (validateCodes(etBillType.getText()
											.toString(), "serv")) {
										if (validateCodes(etUrgency.getText()
												.toString(), "Urg")) {
											if (validateOtherCodes(etDivision
													.getText().toString())) {
												if (validateUnit(etEquipCode
														.getText().toString(),
														etCustNoCSO.getText()
																.toString())) {
													if (addSOEntry())
														msg.what = 1;
													else
														msg.what = 8;
												} else
													msg.what = 7;
											} else
												msg.what = 6;
										} else
											msg.what = 5;
									} else
										msg.what = 4;
								} else
									msg.what = 3;
							} else
								msg.what = 2;
						} else
							msg.what = 0;
						messageHandlerSOE.sendMessage(msg);
					}
				}.start();
				break;

			case R.id.btnClose:
				dismiss();
				break;

			case R.id.ibtnEquipCode:
				new EquipCodeSelect(getContext(), 3);
				break;

			// Before the request code list opens, the codes typed in the form are marked selected
			// in the local table, so their boxes start checked.
			case R.id.ibtnRequestCode:
				updateRequestCodes();
				new RequestCode(CustomerLookup.this).show();
				break;

			case R.id.ibtnComments:
				new Comments(CustomerLookup.this).show();
				break;

			case R.id.ibtnCallType:
				new CallTypes(CustomerLookup.this).show();
				break;

			case R.id.ibtnUrgency:
				new UrgencyDetails(CustomerLookup.this).show();
				break;

			case R.id.ibtnBillType:
				new BillTypes(CustomerLookup.this).show();
				break;

			case R.id.ibtnDivision:
				new DivCodes(CustomerLookup.this).show();
				break;
			}
		}

		/**
		 * Posts the whole form as URL-encoded fields to addSoEntry. Returns true and stores the
		 * order number only when the NewSO reply has status true, ignoring case; any failure or
		 * other status returns false.
		 */
		private boolean addSOEntry() {
			docSOE = null;
			streamSOE = null;

			try {
				final String myUrl = "http://" + Constants.strURL
						+ "/DBS.PPC/ServiceOrders.asmx/addSoEntry";
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(myUrl);

				// Tech code, PIN, warehouse and salesperson come from login. The rest is read from
				// the form as it stands when this runs.
				ArrayList<NameValuePair> nvpList = new ArrayList<NameValuePair>();
				nvpList.add(new BasicNameValuePair("TechCode",
						Login.strTechCode));
				nvpList.add(new BasicNameValuePair("TechPIN", Login.strTechPin));
				nvpList.add(new BasicNameValuePair("CustNo", etCustNoCSO
						.getText().toString()));
				nvpList.add(new BasicNameValuePair("ChargeCust", etChargeCust
						.getText().toString()));
				nvpList.add(new BasicNameValuePair("RequestBy", etRequestedBy
						.getText().toString()));
				nvpList.add(new BasicNameValuePair("LastContact",
						etContactName.getText().toString()));
				nvpList.add(new BasicNameValuePair("ContactPhone",
						etContactPhone.getText().toString()));
				nvpList.add(new BasicNameValuePair("StausCall",
						strSelectedSOStatus));
				nvpList.add(new BasicNameValuePair("UnitNo", etEquipCode
						.getText().toString()));
				nvpList.add(new BasicNameValuePair("RequestCode",
						etRequestCodes.getText().toString()));
				nvpList.add(new BasicNameValuePair("ETTC", etETTC.getText()
						.toString()));
				nvpList.add(new BasicNameValuePair("Comment", etComments
						.getText().toString()));
				nvpList.add(new BasicNameValuePair("CallType", etCallType
						.getText().toString()));
				nvpList.add(new BasicNameValuePair("BillType", etBillType
						.getText().toString()));
				nvpList.add(new BasicNameValuePair("Division", etDivision
						.getText().toString()));
				nvpList.add(new BasicNameValuePair("Tax", etTax.getText()
						.toString()));
				nvpList.add(new BasicNameValuePair("Urgency", etUrgency
						.getText().toString()));
				nvpList.add(new BasicNameValuePair("Territory", etTerritory
						.getText().toString()));
				nvpList.add(new BasicNameValuePair("ShipVia", etShipVia
						.getText().toString()));
				nvpList.add(new BasicNameValuePair("Terms", etTerms.getText()
						.toString()));
				nvpList.add(new BasicNameValuePair("WhsCode",
						Login.strMainWhsCode));
				nvpList.add(new BasicNameValuePair("SlspnCode",
						Login.strSlspnCode));
				nvpList.add(new BasicNameValuePair("UserId", Login.strTechCode));
				httpPost.setEntity(new UrlEncodedFormEntity(nvpList));

				responseSOE = httpClient.execute(httpPost);
				HttpEntity entity = responseSOE.getEntity();

				if (entity != null)
					streamSOE = entity.getContent();

				docSOE = Login.getDocument(streamSOE);
				docSOE.getDocumentElement().normalize();

				NodeList nodeLst = docSOE.getElementsByTagName("NewSO");
				Node fstNode = nodeLst.item(0);

				if (Login.getChild(fstNode, "status").equalsIgnoreCase("true")) {
					strNewSO = Login.getChild(fstNode, "WoNo");
					return true;
				}
			} catch (Exception e) {
				System.out.println("addSOEntry():" + e.toString());
			} finally {
				try {
					if (streamSOE != null)
						streamSOE.close();
					if (docSOE != null)
						docSOE = null;
				} catch (IOException e) {
				}
			}

			return false;
		}

		/**
		 * Asks ValidateCodes whether code is valid for the given type. Returns true only when the
		 * Trans reply's ReturnValue is true, ignoring case; a failure returns false.
		 */
		private boolean validateCodes(String code, String type) {
			docSOE = null;
			streamSOE = null;
			try {
				final String myUrl = "http://" + Constants.strURL
						+ "/DBS.PPC/ServiceOrders.asmx/ValidateCodes";

				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(myUrl);

				ArrayList<NameValuePair> nvpList = new ArrayList<NameValuePair>();
				nvpList.add(new BasicNameValuePair("TechCode",
						Login.strTechCode));
				nvpList.add(new BasicNameValuePair("TechPIN", Login.strTechPin));
				nvpList.add(new BasicNameValuePair("Code", code));
				nvpList.add(new BasicNameValuePair("Type", type));
				httpPost.setEntity(new UrlEncodedFormEntity(nvpList));

				responseSOE = httpClient.execute(httpPost);
				HttpEntity entity = responseSOE.getEntity();

				if (entity != null)
					streamSOE = entity.getContent();

				docSOE = Login.getDocument(streamSOE);
				docSOE.getDocumentElement().normalize();

				NodeList nodeLst = docSOE.getElementsByTagName("Trans");
				Node fstNode = nodeLst.item(0);

				return Login.getChild(fstNode, "ReturnValue")
						.equalsIgnoreCase("true");

			} catch (Exception e) {
				System.out.println("validateCodes(String code, String type):"
						+ e.toString());
			} finally {
				try {
					if (streamSOE != null)
						streamSOE.close();
					if (docSOE != null)
						docSOE = null;
				} catch (IOException e) {
				}
			}
			return false;
		}

		// validates each comma separated request code; a failed request is skipped
		private boolean validateCodes(String type) {
			// The form may hold several codes separated by commas; for example, A,B sends A and
			// then B, and an empty field still sends one empty code. The first code the server
			// rejects makes the method return false.
			String[] strCodes = etRequestCodes.getText().toString().split(",");
			docSOE = null;
			streamSOE = null;
			for (int i = 0; i < strCodes.length; i++) {
				try {
					final String myUrl = "http://" + Constants.strURL
							+ "/DBS.PPC/ServiceOrders.asmx/ValidateCodes";

					DefaultHttpClient httpClient = new DefaultHttpClient();
					HttpPost httpPost = new HttpPost(myUrl);

					ArrayList<NameValuePair> nvpList = new ArrayList<NameValuePair>();
					nvpList.add(new BasicNameValuePair("TechCode",
							Login.strTechCode));
					nvpList.add(new BasicNameValuePair("TechPIN",
							Login.strTechPin));
					nvpList.add(new BasicNameValuePair("Code", strCodes[i]));
					nvpList.add(new BasicNameValuePair("Type", type));
					httpPost.setEntity(new UrlEncodedFormEntity(nvpList));

					responseSOE = httpClient.execute(httpPost);
					HttpEntity entity = responseSOE.getEntity();

					if (entity != null)
						streamSOE = entity.getContent();

					docSOE = Login.getDocument(streamSOE);
					docSOE.getDocumentElement().normalize();

					NodeList nodeLst = docSOE.getElementsByTagName("Trans");
					Node fstNode = nodeLst.item(0);

					if (!Login.getChild(fstNode, "ReturnValue")
							.equalsIgnoreCase("true"))
						return false;

				} catch (Exception e) {
					System.out.println("validateCodes(String type):"
							+ e.toString());
				} finally {
					try {
						if (streamSOE != null)
							streamSOE.close();
						if (docSOE != null)
							docSOE = null;
					} catch (IOException e) {
					}
				}
			}
			return true;
		}

		/**
		 * Validates a division code through ValidateOtherCodes with type div; returns true only
		 * for a ReturnValue of true.
		 */
		private boolean validateOtherCodes(String code) {
			docSOE = null;
			streamSOE = null;
			try {
				final String myUrl = "http://" + Constants.strURL
						+ "/DBS.PPC/ServiceOrders.asmx/ValidateOtherCodes";
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(myUrl);

				ArrayList<NameValuePair> nvpList = new ArrayList<NameValuePair>();
				nvpList.add(new BasicNameValuePair("TechCode",
						Login.strTechCode));
				nvpList.add(new BasicNameValuePair("TechPIN", Login.strTechPin));
				nvpList.add(new BasicNameValuePair("Code", code));
				nvpList.add(new BasicNameValuePair("Type", "div"));
				httpPost.setEntity(new UrlEncodedFormEntity(nvpList));

				responseSOE = httpClient.execute(httpPost);
				HttpEntity entity = responseSOE.getEntity();

				if (entity != null)
					streamSOE = entity.getContent();

				docSOE = Login.getDocument(streamSOE);
				docSOE.getDocumentElement().normalize();

				NodeList nodeLst = docSOE.getElementsByTagName("Trans");
				Node fstNode = nodeLst.item(0);

				return Login.getChild(fstNode, "ReturnValue")
						.equalsIgnoreCase("true");

			} catch (Exception e) {
				System.out.println("validateOtherCodes():" + e.toString());
			} finally {
				try {
					if (streamSOE != null)
						streamSOE.close();
					if (docSOE != null)
						docSOE = null;
				} catch (IOException e) {
				}
			}
			return false;
		}

		/**
		 * An empty unit number needs no check and passes. Otherwise the unit and customer numbers
		 * are posted to ValidateUnit, and its ReturnValue decides.
		 */
		private boolean validateUnit(String unitNo, String custNo) {
			if (!unitNo.equals("")) {
				docSOE = null;
				streamSOE = null;

				try {
					final String myUrl = "http://" + Constants.strURL
							+ "/DBS.PPC/ServiceOrders.asmx/ValidateUnit";
					DefaultHttpClient httpClient = new DefaultHttpClient();
					HttpPost httpPost = new HttpPost(myUrl);

					ArrayList<NameValuePair> nvpList = new ArrayList<NameValuePair>();
					nvpList.add(new BasicNameValuePair("TechCode",
							Login.strTechCode));
					nvpList.add(new BasicNameValuePair("TechPIN",
							Login.strTechPin));
					nvpList.add(new BasicNameValuePair("UnitNo", unitNo));
					nvpList.add(new BasicNameValuePair("CustNo", custNo));
					httpPost.setEntity(new UrlEncodedFormEntity(nvpList));

					responseSOE = httpClient.execute(httpPost);
					HttpEntity entity = responseSOE.getEntity();

					if (entity != null)
						streamSOE = entity.getContent();

					docSOE = Login.getDocument(streamSOE);
					docSOE.getDocumentElement().normalize();

					NodeList nodeLst = docSOE.getElementsByTagName("Trans");
					Node fstNode = nodeLst.item(0);

					return Login.getChild(fstNode, "ReturnValue")
							.equalsIgnoreCase("true");

				} catch (Exception e) {
					System.out.println("validateUnit():" + e.toString());
				} finally {
					try {
						if (streamSOE != null)
							streamSOE.close();
						if (docSOE != null)
							docSOE = null;
					} catch (IOException e) {
					}
				}
				return false;
			}

			return true;
		}

		private void setEditText() {
			etCustNoCSO = (EditText) findViewById(R.id.etCustNo);
			etChargeCust = (EditText) findViewById(R.id.etChargeCust);
			etRequestedBy = (EditText) findViewById(R.id.etRequestedBy);
			etContactName = (EditText) findViewById(R.id.etContactName);
			etContactPhone = (EditText) findViewById(R.id.etContactPhone);
			etEquipCode = (EditText) findViewById(R.id.etEquipCode);
			etRequestCodes = (EditText) findViewById(R.id.etRequestCodes);
			etETTC = (EditText) findViewById(R.id.etETTC);
			etComments = (EditText) findViewById(R.id.etComments);
			etCallType = (EditText) findViewById(R.id.etCallType);
			etUrgency = (EditText) findViewById(R.id.etUrgency);
			etBillType = (EditText) findViewById(R.id.etBillType);
			etTerritory = (EditText) findViewById(R.id.etTerritory);
			etDivision = (EditText) findViewById(R.id.etDivision);
			etShipVia = (EditText) findViewById(R.id.etShipVia);
			etTax = (EditText) findViewById(R.id.etTax);
			etTerms = (EditText) findViewById(R.id.etTerms);

			etCustNoCSO.setText(strCustNoCreateSO);
			etChargeCust.setText(strChargeCust);
			etRequestedBy.setText(strRequestedBy);
			etContactName.setText(strContactName);
			// The formatting watcher is added before the number is set, so the fetched number is
			// formatted too.
			etContactPhone.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
			etContactPhone.setText(strContactPhone);
			etRequestCodes.setText(strRequestCodes);
			// ETTC is derived from the default request codes: with codes A,B whose ettc values are
			// 1.5 and 2, the field shows 3.5.
			etETTC.setText(getEttc(strRequestCodes));
			etComments.setText(strComments);
			etCallType.setText(strCallType);
			etBillType.setText(strBillType);
			etTerritory.setText(strTerritory);
			etDivision.setText(strDivision);
			etShipVia.setText(strShipVia);
			etTax.setText(strTax);
			etTerms.setText(strTermsCreateSO);
		}

		/**
		 * Binds the lookup buttons, which this dialog's onClick dispatches by id.
		 */
		private void setImageButton() {
			ibtnEquipCode = (ImageButton) findViewById(R.id.ibtnEquipCode);
			ibtnRequestCodes = (ImageButton) findViewById(R.id.ibtnRequestCode);
			ibtnComments = (ImageButton) findViewById(R.id.ibtnComments);
			ibtnCallType = (ImageButton) findViewById(R.id.ibtnCallType);
			ibtnUrgency = (ImageButton) findViewById(R.id.ibtnUrgency);
			ibtnBillType = (ImageButton) findViewById(R.id.ibtnBillType);
			ibtnDivision = (ImageButton) findViewById(R.id.ibtnDivision);

			ibtnEquipCode.setOnClickListener(this);
			ibtnRequestCodes.setOnClickListener(this);
			ibtnComments.setOnClickListener(this);
			ibtnCallType.setOnClickListener(this);
			ibtnUrgency.setOnClickListener(this);
			ibtnBillType.setOnClickListener(this);
			ibtnDivision.setOnClickListener(this);
		}
	}

	// //////////////////////////////////////////////////////////////////////////////////
	// details of the selected customer, shown beside the list

	public static class CustomerDetails extends Fragment {

		/**
		 * Detail pane for the customer at list position index. The index travels in the fragment
		 * arguments, so a recreated fragment shows the same row.
		 */
		public static CustomerDetails newInstance(int index) {
			CustomerDetails f = new CustomerDetails();

			Bundle args = new Bundle();
			args.putInt("index", index);
			f.setArguments(args);

			return f;
		}

		public int getShownIndex() {
			return getArguments().getInt("index", 0);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			// Without a container the pane is not part of the current layout, so no view is built.
			if (container == null)
				return null;

			View view = inflater.inflate(R.layout.customerlookup_details,
					container, false);

			// Rows are shown only when some were loaded; index comes from TitlesFragment as a
			// position in the customer list.
			if (lengthCust > 0) {
				int index = getShownIndex();

				// Showing a customer makes it the target of the Create SO button.
				strCustomerNo = strArrCustNo[index];

				((TextView) view.findViewById(R.id.tvCustNo)).setText(": " + strArrCustNo[index]);
				((TextView) view.findViewById(R.id.tvAddress2)).setText(": " + strArrAddress2[index]);
				((TextView) view.findViewById(R.id.tvAddress)).setText(": " + strArrAddress[index]);
				((TextView) view.findViewById(R.id.tvCity)).setText(": " + strArrCity[index]);
				((TextView) view.findViewById(R.id.tvState)).setText(": " + strArrState[index]);
				((TextView) view.findViewById(R.id.tvZipCode)).setText(": " + strArrZipCode[index]);
				((TextView) view.findViewById(R.id.tvPhone)).setText(": " + strArrPhone[index]);
				((TextView) view.findViewById(R.id.tvContact)).setText(": " + strArrContact[index]);
				((TextView) view.findViewById(R.id.tvTermDesc)).setText(": " + strArrTermDesc[index]);
				((TextView) view.findViewById(R.id.tvTermStatus)).setText(": " + strArrTermStatus[index]);
				((TextView) view.findViewById(R.id.tvChargeCust)).setText(": " + strArrChargeCust[index]);
				((TextView) view.findViewById(R.id.tvNotes)).setText(": " + strArrNotes[index]);
				((TextView) view.findViewById(R.id.tvName)).setText(": " + strArrSortName[index]);

				// Updates the count label of the current activity through the static view.
				tvTotal.setText("Total number of records : " + lengthCust);
			}

			return view;
		}
	}

	// list of customer numbers
	public static class TitlesFragment extends ListFragment {

		/**
		 * True when the layout has a visible details container, meaning the list and the details
		 * sit side by side.
		 */
		boolean mDualPane;
		/**
		 * Position of the shown customer, saved across recreation under the key curChoice.
		 */
		int mCurCheckPosition = 0;

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);

			// The list shows customer numbers; when no array is loaded, the list gets no adapter.
			if (strArrCustId != null)
				setListAdapter(new ArrayAdapter<String>(getActivity(),
						android.R.layout.simple_list_item_activated_1,
						strArrCustId));

			View detailsFrame = getActivity().findViewById(R.id.details);
			mDualPane = detailsFrame != null
					&& detailsFrame.getVisibility() == View.VISIBLE;

			if (savedInstanceState != null)
				mCurCheckPosition = savedInstanceState.getInt("curChoice", 0);

			// In the side-by-side layout, the saved or first position is shown at once. In a
			// single-pane layout nothing is shown, and a tap only records the position.
			if (mDualPane) {
				getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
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

		void showDetails(int index) {
			mCurCheckPosition = index;

			if (mDualPane) {
				getListView().setItemChecked(index, true);

				CustomerDetails details = (CustomerDetails) getFragmentManager()
						.findFragmentById(R.id.details);

				// A new fragment replaces the pane only when none is there or the current one
				// shows another index, so tapping the shown row again does nothing.
				if (details == null || details.getShownIndex() != index) {
					details = CustomerDetails.newInstance(index);

					FragmentTransaction ft = getFragmentManager().beginTransaction();
					ft.replace(R.id.details, details);
					ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
					ft.commit();
				}
			}
		}
	}

	// /////////////////////////////////////////////////////////////
	// to calculate ettc time requested code wise

	private String getEttc(String reqCodes) {

		// Sums the ettc of each comma-separated code, looking each one up in RequestCodes; codes
		// without a row add 0.
		String[] codes = reqCodes.split(",");

		Double dblVal = 0.00;

		for (int i = 0; i < codes.length; i++)
			dblVal += getDblEttc(codes[i]);

		// Formatted with Double.toString, so whole sums read like 2.0.
		return String.valueOf(dblVal);
	}

	/**
	 * Returns the ettc of reqCode from the first matching row, or 0 when there is no row, the
	 * value does not parse, or the query fails.
	 */
	private Double getDblEttc(String reqCode) {

		Cursor cur = null;

		try {
			cur = Constants.serviceDB.rawQuery(
					"SELECT ettc FROM RequestCodes WHERE reqCode=?",
					new String[] { reqCode });

			if (cur != null && cur.moveToFirst())
				return Double.parseDouble(cur.getString(cur
						.getColumnIndex("ettc")));

		} catch (Exception e) {
			System.out.println("getDblEttc():" + e.toString());
		} finally {
			if (cur != null && !cur.isClosed())
				cur.close();
		}

		return 0.00;
	}

	// /////////////////////////////////////////////////////////////

	private void updateRequestCodes() {

		// Marks exactly the codes now in the request code field as selected. Every row is reset to
		// false first, then each listed code is set to true; codes are matched with = on the whole
		// text.
		final String[] strCodes = etRequestCodes.getText().toString().split(",");
		
		try {
			if (Constants.serviceDB != null) {
				
				Constants.serviceDB.execSQL("UPDATE RequestCodes SET selected='false'");
												
				for (int i = 0; i < strCodes.length; i++) {						

						Constants.serviceDB.execSQL("UPDATE RequestCodes SET selected='true' WHERE reqCode=?", new Object[] { strCodes[i] });
				}
			}

		} catch (Exception e) {
			System.out.println("updateRequestCodes():" + e.toString());
		}
	}

	// //////////////////////////////////////////////////////////
	// /pop up to show different dialog

	// pop up to show new service order successfully generated
	private void showNewSODialog(String msg, final String newSO) {
		// Its OK button copies the ETTC field into strSOSceduleEttc, which the scheduling form
		// reads, and then fetches the new order's details.
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		alertbox.setIcon(R.drawable.logo);
		alertbox.setTitle("Fieldpro");
		alertbox.setMessage(msg);
		alertbox.setNeutralButton("Ok",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {

						strSOSceduleEttc = etETTC.getText().toString();

						getNewServiceOrderDetails(newSO);
					}
				});
		alertbox.show();
	}

	/**
	 * Request code picker with check boxes. Rows show the selected flag from the RequestCodes
	 * table, which updateRequestCodes sets from the form before this opens. OK writes the checked
	 * codes, joined by commas, into the request code field and recomputes ETTC.
	 */
	private final class RequestCode extends Dialog implements OnClickListener {

		private Button btnSearch = null, btnClose = null, btnOk = null;

		private EditText etReqCode = null, etProblem = null, etType = null;

		private ListView lvRequestCode = null;
		private TextView tvTotal = null;

		private String[] strArrRequestCode = null;
		private String[] strArrReqCode = null;
		private String[] strArrReqProblem = null;
		private String[] strArrReqType = null;
		/**
		 * Values of the selected column; a row's box is checked when its value equals true.
		 */
		private String[] strArrReqSelect = null;
		private int lengthReq = 0;

		private ArrayList<Order> ordersReq = null;
		private OrderAdapterReq adapterReq = null;

		public RequestCode(Context context) {
			super(context);
			setTitle("Request Codes");
			setContentView(R.layout.request_codes);

			setEditText();

			btnSearch = (Button) findViewById(R.id.btnSearch);
			btnClose = (Button) findViewById(R.id.btnClose);
			btnOk = (Button) findViewById(R.id.btnOk);
			lvRequestCode = (ListView) findViewById(R.id.lvRequest);
			lvRequestCode.setVisibility(View.GONE);

			tvTotal = (TextView) findViewById(R.id.tvTotalNumRecord);

			btnSearch.setOnClickListener(this);
			btnClose.setOnClickListener(this);
			btnOk.setOnClickListener(this);

			// The full load sizes the four arrays to the whole table, which getRequestCodesSearch
			// later fills without reallocating.
			strArrRequestCode = getRequestCodes();

			if (strArrRequestCode != null)
				displayList();
		}

		public void onClick(View view) {
			int buttonId = view.getId();

			switch (buttonId) {

			case R.id.btnOk:
				// getSavedItems is read twice, once for the field and once for ETTC; both calls
				// read the same check boxes.
				etRequestCodes.setText(getSavedItems());
				etETTC.setText(getEttc(getSavedItems()));
				dismiss();
				break;
			case R.id.btnClose:
				dismiss();
				break;

			case R.id.btnSearch:

				lvRequestCode.setVisibility(View.GONE);
				if (etReqCode.getText().toString().equals("")
						&& etProblem.getText().toString().equals("")
						&& etType.getText().toString().equals(""))
					showDialog("Fields Are Blank");
				else {
					strArrRequestCode = getRequestCodesSearch(etReqCode.getText().toString(), etProblem.getText().toString(),etType.getText().toString());
					if (strArrRequestCode != null)
						displayList();
					else {
						clearFields();
						showDialog("Item Not Found");
					}
				}
				break;
			}
		}

		/**
		 * Unlike the other lookups, no tap handler is set; choices are made with the check boxes
		 * and confirmed with OK.
		 */
		private void displayList() {
			lvRequestCode.setVisibility(View.VISIBLE);
			lengthReq = strArrRequestCode.length;
			ordersReq = new ArrayList<Order>();

			adapterReq = new OrderAdapterReq(CustomerLookup.this.getBaseContext(),R.layout.row, ordersReq);
			
			lvRequestCode.setAdapter(adapterReq);

			setRequestCodesDetails();

			if (ordersReq != null && ordersReq.size() > 0) {
				adapterReq.notifyDataSetChanged();
				for (int i = 0; i < ordersReq.size(); i++)
					adapterReq.add(ordersReq.get(i));
			}
			Utility.setListViewHeightBasedOnChildren(lvRequestCode);
			tvTotal.setText("Total number of records : " + lengthReq);
		}

		/**
		 * Prefix search on code, problem and call type; the selected flag is read too, so the
		 * check boxes reflect the table.
		 */
		private String[] getRequestCodesSearch(String reqCode, String problem,
				String type) {

			String[] reqCodes = null;
			Cursor cur = null;

			try {
				cur = Constants.serviceDB
						.rawQuery(
								"SELECT reqCode, problem, callType, selected FROM RequestCodes WHERE reqCode LIKE ? AND problem LIKE ? AND callType LIKE ?",
								new String[] { reqCode + "%", problem + "%", type + "%" });

				if (cur != null) {

					int i = 0;
					if (cur.moveToFirst()) {
						do {
							strArrReqCode[i] = cur.getString(cur.getColumnIndex("reqCode"));
							strArrReqProblem[i] = cur.getString(cur.getColumnIndex("problem"));
							strArrReqType[i] = cur.getString(cur.getColumnIndex("callType"));
							strArrReqSelect[i] = cur.getString(cur.getColumnIndex("selected"));
							i++;
						} while (cur.moveToNext());
					}

					if (i > 0) {
						reqCodes = new String[i];
						for (int j = 0; j < reqCodes.length; j++)
							reqCodes[j] = strArrReqCode[j];
					}
				}

			} catch (Exception e) {
				System.out.println("getRequestCodesSearch():" + e.toString());
			} finally {
				if (cur != null)
					cur.close();
			}

			return reqCodes;
		}

		/**
		 * Loads every request code and returns the codes, or null when there are none or the query
		 * fails.
		 */
		private String[] getRequestCodes() {

			String[] reqCode = null;
			Cursor cur = null;

			try {
				cur = Constants.serviceDB
						.rawQuery(
								"SELECT reqCode, problem, callType, selected FROM RequestCodes",
								null);

				int i = 0;
				if (cur != null) {

					int length = cur.getCount();
					strArrReqCode = new String[length];
					strArrReqProblem = new String[length];
					strArrReqType = new String[length];
					strArrReqSelect = new String[length];

					if (cur.moveToFirst()) {

						do {
							strArrReqCode[i] = cur.getString(cur.getColumnIndex("reqCode"));
							strArrReqProblem[i] = cur.getString(cur.getColumnIndex("problem"));
							strArrReqType[i] = cur.getString(cur.getColumnIndex("callType"));
							strArrReqSelect[i] = cur.getString(cur.getColumnIndex("selected"));

							i++;
						} while (cur.moveToNext());
					}
				}

				if (i > 0) {
					reqCode = new String[i];
					for (int j = 0; j < i; j++)
						reqCode[j] = strArrReqCode[j];
				}

			} catch (Exception e) {
				System.out.println("getRequestCodes():" + e.toString());
			} finally {
				if (cur != null && !cur.isClosed())
					cur.close();
			}
			return reqCode;
		}

		private void clearFields() {
			tvTotal.setText("Total number of records : 0");
			etReqCode.setText("");
			etProblem.setText("");
			etType.setText("");
			lvRequestCode.setVisibility(View.GONE);
		}

		/**
		 * Builds one Order per listed code, carrying its selected flag; an exception stops the
		 * loop but keeps the rows built so far.
		 */
		private void setRequestCodesDetails() {
			try {
				ordersReq = new ArrayList<Order>();

				for (int i = 0; i < lengthReq; i++) {

					Order order = new Order();
					order.setStrReqCode(strArrReqCode[i]);
					order.setStrProblem(strArrReqProblem[i]);
					order.setStrReqType(strArrReqType[i]);
					order.setStrSelect(strArrReqSelect[i]);

					ordersReq.add(order);
				}
			} catch (Exception e) {
			}
		}

		private class OrderAdapterReq extends ArrayAdapter<Order> {

			private ArrayList<Order> items;

			public OrderAdapterReq(Context context, int textViewResourceId,
					ArrayList<Order> items) {
				super(context, textViewResourceId, items);
				this.items = items;
			}

			/**
			 * Rows use the checkbox_list_design layout, and its four extra text columns are
			 * hidden.
			 */
			public View getView(int position, View convertView, ViewGroup parent) {

				View view = convertView;

				if (view == null) {

					LayoutInflater vi = (LayoutInflater) CustomerLookup.this
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					view = vi.inflate(R.layout.checkbox_list_design, null);
				}

				Order order = items.get(position);

				if (order != null) {

					TextView tvReq = (TextView) view.findViewById(R.id.tvRow00);
					TextView tvProblem = (TextView) view.findViewById(R.id.tvRow01);
					TextView tvType = (TextView) view.findViewById(R.id.tvRow02);
					TextView tv1 = (TextView) view.findViewById(R.id.tvRow03);
					TextView tv2 = (TextView) view.findViewById(R.id.tvRow04);
					TextView tv3 = (TextView) view.findViewById(R.id.tvRow05);
					TextView tv4 = (TextView) view.findViewById(R.id.tvRow06);

					CheckBox cbox = (CheckBox) view.findViewById(R.id.checkBox1);

					tv1.setVisibility(LinearLayout.GONE);
					tv2.setVisibility(LinearLayout.GONE);
					tv3.setVisibility(LinearLayout.GONE);
					tv4.setVisibility(LinearLayout.GONE);

					for (int i = 0; i < lengthReq; i++) {

						strArrReqCode[i] = order.getStrReqCode();
						strArrReqProblem[i] = order.getStrProblem();
						strArrReqType[i] = order.getStrReqType();
						strArrReqSelect[i] = order.getStrSelect();

						// Each column is 40 pixels high, weighted 0.7 for the code, 0.45 for the
						// problem and 0.75 for the type.
						LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
								LayoutParams.FILL_PARENT, 40, 0.7f);
						LinearLayout.LayoutParams layoutParam1 = new LinearLayout.LayoutParams(
								LayoutParams.FILL_PARENT, 40, 0.45f);
						LinearLayout.LayoutParams layoutParam2 = new LinearLayout.LayoutParams(
								LayoutParams.FILL_PARENT, 40, 0.75f);

						tvReq.setLayoutParams(layoutParam);
						tvProblem.setLayoutParams(layoutParam1);
						tvType.setLayoutParams(layoutParam2);

						layoutParam1.rightMargin = 1;
						layoutParam.rightMargin = 1;

						tvReq.setText(strArrReqCode[i]);
						tvProblem.setText(strArrReqProblem[i]);
						tvType.setText(strArrReqType[i]);
						tvProblem.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

						if (strArrReqSelect[i].equals("true"))
							cbox.setChecked(true);
						else
							cbox.setChecked(false);
					}
					return view;
				}
				return view;
			}
		}

		/**
		 * Joins the codes of checked rows with commas, in list order. With three rows A, B and C
		 * and the first and third checked, the result is A,C; with none checked it is an empty
		 * string. It walks the row views the list currently holds, pairing child i with
		 * strArrRequestCode[i].
		 */
		private String getSavedItems() {

			String savedItems = "";
			int listItemCount = lvRequestCode.getChildCount();

			for (int i = 0; i < listItemCount; i++) {

				CheckBox cbox = (CheckBox) lvRequestCode.getChildAt(i).findViewById(R.id.checkBox1);

				if (cbox.isChecked()) {
					if (savedItems.length() > 0)
						savedItems += ("," + strArrRequestCode[i]);
					else
						savedItems += strArrRequestCode[i];
				}
			}

			return savedItems;
		}

		private void setEditText() {
			etReqCode = (EditText) findViewById(R.id.etReqCode);
			etProblem = (EditText) findViewById(R.id.etProblem);
			etType = (EditText) findViewById(R.id.etType);
		}
	}


	/**
	 * Scheduling form for a newly created order, starting from the fetched order details and the
	 * login date. The user picks a date through the activity's date dialog and a time through
	 * ScheduleTime. OK validates the time and posts the appointment on a worker thread.
	 */
	public final class ServiceOrderSchedule extends Dialog implements
			OnClickListener {

		private EditText etSOSceduleSONo, etSOSceduleName, etSOSceduleType,
				etSOSceduleTech, etSOSceduleCmt, etSOSceduleEttc,
				etSOSceduleAddress, etSOSceduleCity, etSOSceduleState,
				etSOSceduleZipCode, etSOSceduleLatitude, etSOSceduleLongitude;

		private Button btnClose = null, btnOk = null;
		private ImageButton ibtnDate = null, ibtnTime = null;

		private InputStream streamVal;
		private Document docVal;

		private InputStream streamTechSchedule = null;
		private Document docTechSchedule = null;

		/**
		 * Day name chosen in the spinner and sent as sDay; the spinner is moved to match the date
		 * whenever the date changes.
		 */
		private String strDay;

		private HttpResponse responseVal = null;
		private HttpResponse responseTechSchedule = null;

		private ProgressDialog progressDialog = null;

		/**
		 * Codes from the OK thread: 0 no connection, 1 scheduled and closed, 2 refused by the
		 * server, 3 invalid time, which also clears the time field. The progress dialog is
		 * dismissed after each code.
		 */
		private Handler messageHandlerSchedule = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					showDialog("No Network Access Or Server Does not Respond");
					break;
				case 1:
					dismiss();
					showDialog("Service Order Scheduled");
					break;
				case 2:
					showDialog("Service Order Not Scheduled");
					break;
				case 3:
					etSOSceduleTime.setText("");
					showDialog("Please Enter/Select a Valid Time");
				default:
					break;
				}
				progressDialog.dismiss();
			}
		};

		public ServiceOrderSchedule(Context context) {
			super(context);
			setTitle("Add SO Schedule");
			setContentView(R.layout.add_so_schedule);

			setEditText();

			btnClose = (Button) findViewById(R.id.btnClose);
			btnOk = (Button) findViewById(R.id.btnOk);
			sprDay = (Spinner) findViewById(R.id.sprDays);

			ibtnDate = (ImageButton) findViewById(R.id.ibtnDate);
			ibtnTime = (ImageButton) findViewById(R.id.ibtnTime);

			btnClose.setOnClickListener(this);
			btnOk.setOnClickListener(this);
			ibtnDate.setOnClickListener(this);
			ibtnTime.setOnClickListener(this);

			// The date starts at the login's current date. mMonth is used zero-based:
			// setCurrentDate adds 1, and the date picker takes it as it is.
			mYear = Login.intCurrYear;
			mMonth = Login.intCurrMonth;
			mDay = Login.intCurrDay;

			setCurrentDate();
			etSOSceduleDate.setText(strDate);

			ArrayAdapter<String> adapterDays = new ArrayAdapter<String>(getContext(),
					android.R.layout.simple_spinner_item, strArrDays);
			adapterDays
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			sprDay.setAdapter(adapterDays);

			// The day spinner starts on the weekday of that date; strArrDays lists Mon first,
			// matching the indexes setDay returns.
			sprDay.setSelection(setDay());

			sprDay.setOnItemSelectedListener(new OnItemSelectedListener() {

				public void onItemSelected(AdapterView<?> arg0, View arg1,	int arg2, long arg3) {

					strDay = sprDay.getItemAtPosition(arg2).toString();

				}

				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
		}

		private void setEditText() {

			etSOSceduleAddress = (EditText) findViewById(R.id.etAddress);
			etSOSceduleCity = (EditText) findViewById(R.id.etCity);
			etSOSceduleCmt = (EditText) findViewById(R.id.etComment);
			etSOSceduleDate = (EditText) findViewById(R.id.etDate);
			etSOSceduleEttc = (EditText) findViewById(R.id.etEttc);
			etSOSceduleLatitude = (EditText) findViewById(R.id.etLatitude);
			etSOSceduleLongitude = (EditText) findViewById(R.id.etLongitude);
			etSOSceduleName = (EditText) findViewById(R.id.etName);
			etSOSceduleSONo = (EditText) findViewById(R.id.etSoNo);
			etSOSceduleState = (EditText) findViewById(R.id.etState);
			etSOSceduleTech = (EditText) findViewById(R.id.etTech);
			etSOSceduleTime = (EditText) findViewById(R.id.etTime);
			etSOSceduleType = (EditText) findViewById(R.id.etType);
			etSOSceduleZipCode = (EditText) findViewById(R.id.etZip);

			etSOSceduleName.setText(strSOSceduleName);
			etSOSceduleAddress.setText(strSOSceduleAddress);
			etSOSceduleSONo.setText(strSOSceduleSONo);
			etSOSceduleCity.setText(strSOSceduleCity);
			etSOSceduleState.setText(strSOSceduleState);
			etSOSceduleZipCode.setText(strSOSceduleZipCode);
			etSOSceduleCmt.setText(strSOSceduleCmt);
			etSOSceduleEttc.setText(strSOSceduleEttc);
			etSOSceduleLatitude.setText(strSOSceduleLatitude);
			etSOSceduleLongitude.setText(strSOSceduleLongitude);
			etSOSceduleTech.setText(strSOSceduleTech);
			etSOSceduleType.setText(strSOSceduleType);

		}

		public void onClick(View view) {
			int buttonId = view.getId();

			switch (buttonId) {

			// Opens the activity's managed date dialog; the picker writes the chosen date back
			// through mDateSetListener.
			case R.id.ibtnDate:
				showDialog(DATE_DIALOG_ID);
				break;

			case R.id.ibtnTime:
				new ScheduleTime(CustomerLookup.this).show();
				break;

			case R.id.btnOk:

				progressDialog = ProgressDialog.show(getContext(), "Processing",
						"Please Wait...");
				progressDialog.setIcon(R.drawable.logo);
				new Thread() {
					public void run() {
						Message msg = Message.obtain();

						if (Login.isConnected()) {

							// The time is checked on the server first, and the schedule is posted
							// only if that check passes.
							if (validateTime(etSOSceduleTime.getText()
									.toString())) {
								if (addUpdateTechSchedule())
									msg.what = 1;
								else
									msg.what = 2;
							} else
								msg.what = 3;
						} else
							msg.what = 0;

						messageHandlerSchedule.sendMessage(msg);
					}
				}.start();
				break;

			case R.id.btnClose:
				dismiss();
				break;
			}
		}

		/**
		 * Posts the time description to ValidateTime. Returns true only when the Trans reply's
		 * ReturnValue is true, and false on any failure.
		 */
		private boolean validateTime(String timeDesc) {

			docVal = null;
			streamVal = null;

			try {
				final String myUrl = "http://" + Constants.strURL
						+ "/DBS.PPC/ServiceOrders.asmx/ValidateTime";
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(myUrl);

				ArrayList<NameValuePair> nvpList = new ArrayList<NameValuePair>();
				nvpList.add(new BasicNameValuePair("TechCode",
						Login.strTechCode));
				nvpList.add(new BasicNameValuePair("TechPIN", Login.strTechPin));
				nvpList.add(new BasicNameValuePair("strTimeDesc", timeDesc));
				httpPost.setEntity(new UrlEncodedFormEntity(nvpList));

				responseVal = httpClient.execute(httpPost);
				HttpEntity entity = responseVal.getEntity();

				if (entity != null)
					streamVal = entity.getContent();

				docVal = Login.getDocument(streamVal);
				docVal.getDocumentElement().normalize();

				NodeList nodeLst = docVal.getElementsByTagName("Trans");
				Node fstNode = nodeLst.item(0);

				return Login.getChild(fstNode, "ReturnValue").equalsIgnoreCase(
						"true");

			} catch (Exception e) {
				System.out.println("validateTime(String code, String type):"
						+ e.toString());
			} finally {
				try {
					if (streamVal != null)
						streamVal.close();
					if (docVal != null)
						docVal = null;
				} catch (IOException e) {
				}
			}
			return false;
		}

		/**
		 * Posts the form to AddUpdateTechSchedule. Success means a body came back with HTTP status
		 * 200, and the body itself is not parsed; only I/O errors are caught here.
		 */
		private boolean addUpdateTechSchedule() {
			streamTechSchedule = null;
			docTechSchedule = null;

			try {
				final String myUrl = "http://" + Constants.strURL
						+ "/dbs.ppc/serviceorders.asmx/AddUpdateTechSchedule";
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(myUrl);

				ArrayList<NameValuePair> nvpList = new ArrayList<NameValuePair>();
				nvpList.add(new BasicNameValuePair("TechCode",
						Login.strTechCode));
				nvpList.add(new BasicNameValuePair("TechPIN", Login.strTechPin));
				nvpList.add(new BasicNameValuePair("WoNumber",
						etSOSceduleSONo.getText().toString()));
				// strDay is the spinner's last chosen day name, which tracks the picked date.
				nvpList.add(new BasicNameValuePair("sDay", strDay));
				nvpList.add(new BasicNameValuePair("sDate", etSOSceduleDate
						.getText().toString()));
				nvpList.add(new BasicNameValuePair("sTime", etSOSceduleTime
						.getText().toString()));
				nvpList.add(new BasicNameValuePair("comments",
						etSOSceduleCmt.getText().toString()));
				nvpList.add(new BasicNameValuePair("nettc", etSOSceduleEttc
						.getText().toString()));
				nvpList.add(new BasicNameValuePair("intialtech",
						etSOSceduleTech.getText().toString()));
				nvpList.add(new BasicNameValuePair("ApptType", etSOSceduleType
						.getText().toString()));
				nvpList.add(new BasicNameValuePair("ShipName", etSOSceduleName
						.getText().toString()));
				nvpList.add(new BasicNameValuePair("NumLat",
						etSOSceduleLatitude.getText().toString()));
				nvpList.add(new BasicNameValuePair("Numlng",
						etSOSceduleLongitude.getText().toString()));
				nvpList.add(new BasicNameValuePair("address",
						etSOSceduleAddress.getText().toString()));
				nvpList.add(new BasicNameValuePair("state", etSOSceduleState
						.getText().toString()));
				nvpList.add(new BasicNameValuePair("city", etSOSceduleCity
						.getText().toString()));
				nvpList.add(new BasicNameValuePair("zip", etSOSceduleZipCode
						.getText().toString()));
				nvpList.add(new BasicNameValuePair("userid", Login.strTechCode));
				httpPost.setEntity(new UrlEncodedFormEntity(nvpList));

				responseTechSchedule = httpClient.execute(httpPost);
				HttpEntity entity = responseTechSchedule.getEntity();

				return (entity != null && responseTechSchedule.getStatusLine()
						.getStatusCode() == HttpStatus.SC_OK);

			} catch (IOException e) {
				System.out.println("addUpdateTechSchedule():" + e.toString());
			} finally {
				try {
					if (streamTechSchedule != null)
						streamTechSchedule.close();
					if (docTechSchedule != null)
						docTechSchedule = null;
				} catch (IOException e) {
				}
			}

			return false;
		}
	}

	// SCHEDULE TIME

	private final class ScheduleTime extends Dialog implements OnClickListener {

		/**
		 * Time slot picker over the local TimeSchedule table; a tap copies the slot's description
		 * into the scheduling form's time field.
		 */
		private Button btnSearch = null, btnClose = null;

		private EditText etTime = null, etDesc = null;

		private ListView lvTime = null;
		private TextView tvTotal = null;

		private OrderAdapterTime adapterTime = null;
		private ArrayList<Order> ordersTime = null;

		private String[] strArrTimeSchedule = null;
		private String[] strArrTime = null;
		private String[] strArrTimeDesc = null;
		private int lengthTime = 0;

		public ScheduleTime(Context context) {
			super(context);
			setTitle("Time Schedule");
			setContentView(R.layout.time_schedule);

			setEditText();

			btnSearch = (Button) findViewById(R.id.btnSearch);
			btnClose = (Button) findViewById(R.id.btnClose);

			lvTime = (ListView) findViewById(R.id.lvTimeSchedule);
			lvTime.setVisibility(View.GONE);

			tvTotal = (TextView) findViewById(R.id.tvTotalNumRecord);

			btnSearch.setOnClickListener(this);
			btnClose.setOnClickListener(this);

			// Also sizes strArrTime and strArrTimeDesc to the full table for later searches.
			strArrTimeSchedule = getTime();

			if (strArrTimeSchedule != null)
				displayList();
		}

		public void onClick(View view) {
			int buttonId = view.getId();

			switch (buttonId) {

			case R.id.btnClose:
				dismiss();
				break;

			case R.id.btnSearch:

				if (etTime.getText().toString().equals("")
						&& etDesc.getText().toString().equals(""))
					showDialog("Fields Are Blank");
				else {
					strArrTimeSchedule = getTimeSearch(etTime.getText().toString(), etDesc.getText().toString());

					if (strArrTimeSchedule != null)
						displayList();
					else {
						clearFields();
						showDialog("Item Not Found");
					}
				}
				break;
			}
		}

		/**
		 * Builds the rows from the time arrays; of strArrTimeSchedule only the length is used
		 * here.
		 */
		private void displayList() {
			lvTime.setVisibility(View.VISIBLE);
			lengthTime = strArrTimeSchedule.length;
			ordersTime = new ArrayList<Order>();

			adapterTime = new OrderAdapterTime(getContext(), R.layout.row, ordersTime);
			lvTime.setAdapter(adapterTime);
			setTimeDetails();

			if (ordersTime != null && ordersTime.size() > 0) {
				adapterTime.notifyDataSetChanged();
				for (int i = 0; i < ordersTime.size(); i++)
					adapterTime.add(ordersTime.get(i));
			}

			lvTime.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> av, View view,
						int position, long id) {

					// The description is taken from the adapter's Order at the tapped position,
					// not from strArrTimeSchedule.
					if (strArrTimeSchedule != null)
						etSOSceduleTime.setText(adapterTime.getItem(position).getStrTimeDesc());
					dismiss();
				}
			});

			tvTotal.setText("Total number of records : " + lengthTime);
		}

		/**
		 * Prefix search on time and description; returns the matching time values, or null.
		 */
		private String[] getTimeSearch(String time, String description) {

			String[] Time = null;
			Cursor cur = null;

			try {
				cur = Constants.serviceDB.rawQuery("SELECT time, desc FROM TimeSchedule WHERE time LIKE ? AND desc LIKE ?",
						new String[] { time + "%", description + "%" });

				if (cur != null) {

					int i = 0;
					if (cur.moveToFirst()) {
						do {
							strArrTime[i] = cur.getString(cur.getColumnIndex("time"));
							strArrTimeDesc[i] = cur.getString(cur.getColumnIndex("desc"));
							i++;
						} while (cur.moveToNext());
					}

					if (i > 0) {

						Time = new String[i];
						for (int j = 0; j < Time.length; j++)
							Time[j] = strArrTime[j];
					}
				}

			} catch (Exception e) {
				System.out.println("getTimeSearch():" + e.toString());
			} finally {
				if (cur != null)
					cur.close();
			}
			return Time;
		}

		/**
		 * Returns the descriptions of all slots, whereas getTimeSearch returns time values;
		 * displayList uses only the array's length either way.
		 */
		private String[] getTime() {
			String[] Time = null;
			Cursor cur = null;

			try {
				cur = Constants.serviceDB.rawQuery("SELECT time, desc FROM TimeSchedule ", null);

				int i = 0;
				if (cur != null) {

					int length = cur.getCount();
					strArrTime = new String[length];
					strArrTimeDesc = new String[length];

					if (cur.moveToFirst()) {

						do {
							strArrTime[i] = cur.getString(cur.getColumnIndex("time"));
							strArrTimeDesc[i] = cur.getString(cur.getColumnIndex("desc"));
							i++;
						} while (cur.moveToNext());
					}
				}

				if (i > 0) {
					Time = new String[i];
					for (int j = 0; j < Time.length; j++)
						Time[j] = strArrTimeDesc[j];
				}

			} catch (Exception e) {
				System.out.println("getTime():" + e.toString());
			} finally {
				if (cur != null && !cur.isClosed())
					cur.close();
			}
			return Time;
		}

		private void clearFields() {
			tvTotal.setText("Total number of records : 0");
			etTime.setText("");
			etDesc.setText("");

			lvTime.setVisibility(View.GONE);
		}

		/**
		 * Builds one Order per slot from the time and description arrays; an exception stops the
		 * loop but keeps the rows built so far.
		 */
		private void setTimeDetails() {
			try {
				ordersTime = new ArrayList<Order>();

				for (int i = 0; i < lengthTime; i++) {

					Order order = new Order();
					order.setStrTime(strArrTime[i]);
					order.setStrTimeDesc(strArrTimeDesc[i]);

					ordersTime.add(order);
				}
			} catch (Exception e) {
			}
		}

		private class OrderAdapterTime extends ArrayAdapter<Order> {

			private ArrayList<Order> items;

			public OrderAdapterTime(Context context, int textViewResourceId,
					ArrayList<Order> items) {
				super(context, textViewResourceId, items);
				this.items = items;
			}

			public View getView(int position, View convertView, ViewGroup parent) {

				View view = convertView;

				if (view == null) {

					LayoutInflater vi = (LayoutInflater) CustomerLookup.this
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					view = vi.inflate(R.layout.row, null);
				}

				Order order = items.get(position);

				if (order != null) {

					LinearLayout llRow02 = (LinearLayout) view
							.findViewById(R.id.llRow02);
					LinearLayout llRow03 = (LinearLayout) view
							.findViewById(R.id.llRow03);
					LinearLayout llRow04 = (LinearLayout) view
							.findViewById(R.id.llRow04);
					LinearLayout llRow05 = (LinearLayout) view
							.findViewById(R.id.llRow05);

					llRow02.setVisibility(LinearLayout.GONE);
					llRow03.setVisibility(LinearLayout.GONE);
					llRow04.setVisibility(LinearLayout.GONE);
					llRow05.setVisibility(LinearLayout.GONE);

					// The description fills the first column and the time the second.
					TextView tvDesc = (TextView) view
							.findViewById(R.id.tvRow00);
					TextView tvTime = (TextView) view
							.findViewById(R.id.tvRow01);

					for (int i = 0; i < lengthTime; i++) {

						strArrTime[i] = order.getStrTime();
						strArrTimeDesc[i] = order.getStrTimeDesc();

						tvTime.setText(strArrTime[i]);
						tvDesc.setText(strArrTimeDesc[i]);
					}
					return view;
				}

				return view;
			}
		}

		private void setEditText() {
			etTime = (EditText) findViewById(R.id.etTime);
			etDesc = (EditText) findViewById(R.id.etDescription);
		}
	}

	// DATE

	private static final int DATE_DIALOG_ID = 0;

	/**
	 * Date being scheduled, with a zero-based month, shared by the date dialog and the scheduling
	 * form.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	
	/**
	 * Date text in MM/dd/yyyy form, rebuilt by setCurrentDate.
	 */
	private StringBuilder strDate;
	
	private Spinner sprDay;	

	/**
	 * Date and time fields of ServiceOrderSchedule, held by the activity so the date listener and
	 * ScheduleTime can write into them.
	 */
	private EditText etSOSceduleDate, etSOSceduleTime;

	/**
	 * Spinner entries, indexed 0 for Mon through 6 for Sun, as setDay returns.
	 */
	private String[] strArrDays = { "Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun" };

	/**
	 * Stores the picked date, rebuilds its text, shows it, and moves the day spinner to that
	 * weekday.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			setCurrentDate();

			etSOSceduleDate.setText(strDate);
			sprDay.setSelection(setDay());
		}
	};

	/**
	 * Builds the managed date dialog. Activity creates it once per id and reuses it, so it is
	 * built from mYear, mMonth and mDay only the first time.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {

		case DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this, mDateSetListener, mYear,mMonth, mDay);
			break;
		}
		return dialog;
	}

	private void setCurrentDate() {

		// Pads month and day to two digits. mMonth is zero-based, so index 8 becomes 09 and index
		// 9 becomes 10, and day 5 becomes 05.
		strDate = new StringBuilder().append(mMonth < 9 ? "0" : "").append(mMonth + 1).append("/").append(mDay < 10 ? "0" : "").append(mDay).append("/").append(mYear);
	}

	/**
	 * Parses the date field and maps its English weekday abbreviation to a spinner index, 0 for
	 * Mon through 6 for Sun, or -1 for any other text.
	 */
	private int setDay() {
		Date date1 = null;

		try {
			date1 = new SimpleDateFormat("MM/dd/yyy").parse(etSOSceduleDate.getText().toString());
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// US English symbols make the E pattern yield Mon to Sun whatever the device language.
		DateFormatSymbols symbols = new DateFormatSymbols(new Locale("en",	"US"));
		SimpleDateFormat formatter = new SimpleDateFormat("E", symbols);

		String strDay = formatter.format(date1);

		return strDay.equals("Mon") ? 0
				: strDay.equals("Tue") ? 1
						: strDay.equals("Wed") ? 2
								: strDay.equals("Thu") ? 3
										: strDay.equals("Fri") ? 4
												: strDay.equals("Sat") ? 5
														: (strDay.equals("Sun") ? 6: -1);
	}

	/**
	 * Equipment code and customer number fields of CreateSO. They are static and public, so code
	 * outside the activity can reach them without an instance.
	 */
	public static EditText etEquipCode, etCustNoCSO;
}
