/*
 * Shows a technician's service log for one date. Rows come from the local SoLog table and are
 * copied into static parallel arrays, which a list fragment and a detail fragment display.
 * Details, or Refresh for the current date, starts a background thread that downloads that day's
 * log and inserts or updates it in SoLog; the handler then restarts the activity with the date so
 * onCreate reloads the arrays. Showing a row's details records its SO number. Suspend checks that
 * SO's type and, after confirmation, makes it the current call and downloads its rows into
 * SoDetails and SoOrders.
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
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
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

public final class ServiceLog extends Activity implements View.OnClickListener{
	
	//*************************************************************************************************
	// WebService To Get Service Logs
	// ===============================
	// /DBS.PPC/ServiceOrders.asmx/GetTechnicianServiceLog
	// TechCode,TechPIN,SlspnCode,TechDate
	//-------------------------------------------------------------------------------------------------
	// WebService To Get technician Pre Service Order Details
	// =======================================================
	// /DBS.PPC/ServiceOrders.asmx/GetTechServiceOrderDetails
	// TechCode,TechPIN,SlspnCode,strDate
	//**************************************************************************************************

	private static String[] strArrDispNo = null;
	/**
	 * Parallel arrays, one entry per SoLog row in cursor order, so the same index gives all fields
	 * of one row. They are static because the static nested fragments read them without holding a
	 * reference to the activity.
	 */
	private static String[] strArrName = null;
	private static String[] strArrNotified = null;
	private static String[] strArrDone = null;
	private static String[] strArrDepart = null;
	private static String[] strArrStatus = null;
	private static String[] strArrAcknowledged = null;
	private static String[] strArrTravelled = null;
	private static String[] strArrStarted = null;
	private static String[] strArrSONo = null;
	private static String[] strArrDate = null;
	private static String[] strArrType = null;
	/**
	 * SO number of the row whose details were last shown by ServiceLogDetails; Suspend and the Ok
	 * handler of the warning act on this value.
	 */
	private static String strSONo = null;
	/**
	 * Static so that ServiceLogDetails can write the computed travel and job durations into the
	 * activity's fields.
	 */
	private static EditText etTravelTime = null;
	private static EditText etJobTime = null;
	/**
	 * Row count from the last getLogs query; it sizes the arrays, feeds the total label and keeps
	 * ServiceLogDetails from indexing empty arrays.
	 */
	private static int lengthSL = 0;
	
	private TextView tvSlspn = null;
	private TextView tvFooterDate = null;
	private TextView tvTotal = null;
	private TextView tvSO = null;
	private TextView tvVersion = null;
	private TextView tvCopyRight = null;
	private TextView tvDate = null;
	private TextView tvDataSource = null;
	private TextView tvDataBase = null;
	
	private Button btnDetails = null;
	private Button btnRefresh = null;
	private Button btnSuspend= null;
	
	private EditText etDate = null;
	private ImageButton ibtnCalendar = null;
	/**
	 * Date shown by the picker, with mMonth zero-based as DatePicker uses it; onCreate starts it
	 * from Login's current date and each pick overwrites it.
	 */
	private int mYear = 0;
	private int mMonth = 0;
	private int mDay = 0;
	/**
	 * Id passed to the integer showDialog so that onCreateDialog builds the date picker; it is
	 * unrelated to the String overload of showDialog further down.
	 */
	private static final int DATE_DIALOG_ID = 0;
	/**
	 * Date of the last log request, stored here so the worker thread and the toast in
	 * messageHandler can read it after the call returns.
	 */
	private String stringDate = "";
	
	/**
	 * Response streams and parsed documents are fields because the worker threads fill them and
	 * their finally blocks close or clear them.
	 */
	private InputStream streamCSS = null;
	private InputStream streamSO = null;
	private Document docCSS = null;
	private Document docSO = null;
	/**
	 * progressDialog belongs to the service log download and is dismissed by messageHandler;
	 * progress1 belongs to the pre-SO detail download and is dismissed by messageHandler1.
	 */
	private ProgressDialog progressDialog = null;
	private ProgressDialog progress1 = null;
	
	/**
	 * Created with the activity, so it runs on the main thread and can touch the UI. Code 2 means
	 * no network or a failed request. Every other code, including the 0 an unset Message carries
	 * when no SoDetails came back, only dismisses the progress dialog.
	 */
	private Handler messageHandler1 = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
				case 2:
					showDialog("No Network Access Or Server Does not Respond");
					break;
			}
			progress1.dismiss();
		}
	};

	/**
	 * Copies the picked date into mYear, mMonth and mDay and writes it into etDate; nothing is
	 * fetched until Details is pressed.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener =
		new DatePickerDialog.OnDateSetListener() {
		    public void onDateSet(DatePicker view, int year, int monthOfYear,
		            int dayOfMonth) {
		    	mYear = year;
		        mMonth = monthOfYear;
		        mDay = dayOfMonth;
		        updateDisplay();
		    }
		};
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity expects a "date" extra, as setList and the menu helper always supply.
		// Without extras, b is null and getString throws.
		Bundle b = getIntent().getExtras();
		mYear = Login.intCurrYear;
		mMonth = Login.intCurrMonth;
		mDay = Login.intCurrDay;
		String date = b.getString("date");
		// Runs before setContentView so that the static arrays and lengthSL already hold this
		// date's rows when the layout is inflated and the fragments read them.
		strArrDispNo = getLogs(date);
		setContentView(R.layout.servicelog);
		getActionBar().setDisplayShowHomeEnabled(false);
		
		// Honours the app-wide rotation setting; a fixed orientation still lets the sensor flip
		// between the two sides of portrait or of landscape.
		if (Constants.isAutoRotationScreen)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		else{
			if (Constants.strScreenOrientation.equalsIgnoreCase("PORTRAIT"))
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			else
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
		
		etDate = (EditText) findViewById(R.id.etDate);
		etDate.setText(date);
		etTravelTime = (EditText) findViewById(R.id.etTravelTime);
		etJobTime = (EditText) findViewById(R.id.etJobTime);
		tvSlspn = (TextView) findViewById(R.id.tvSlsCode_Name);
		tvSlspn.setText(Login.strSlspnHeader);
		tvDate = (TextView) findViewById(R.id.tvDate);
		tvDate.setText(Login.strCurrentDate);
		tvFooterDate = (TextView) findViewById(R.id.tvFooterDate);
		tvFooterDate.setText("Released: 04/24/2012");
		tvTotal = (TextView) findViewById(R.id.tvTotalNumRecord);
		tvVersion = (TextView) findViewById(R.id.tvVersion);
		tvVersion.setText(Constants.strVersion);
		tvCopyRight = (TextView) findViewById(R.id.tvCopyright);
		tvCopyRight.setText("\u00A9 Northwind Field Systems");
		tvCopyRight.setOnClickListener(ServiceLog.this);
		tvDataBase = (TextView) findViewById(R.id.tvDataBase);
		tvDataBase.setText("Database: " + Constants.strDataBase);
		tvDataSource = (TextView) findViewById(R.id.tvDataSource);
		tvDataSource.setText("Data Source: " + Constants.strDataSource);
		tvSO = (TextView) findViewById(R.id.tvCurrentSO);
		// While a suspended SO is being edited, that label takes priority; otherwise the current
		// SO number is shown, or nothing when there is none.
		tvSO.setText((Constants.isEditing) ? "Editing a Previous SO" : 
						(Constants.strCurrentWono.equals("")) ? "" : "Current SO: " + Constants.strCurrentWono);
		
		ibtnCalendar = (ImageButton) findViewById(R.id.ibtnCalendar);
		ibtnCalendar.setOnClickListener(ServiceLog.this);
		btnDetails = (Button) findViewById(R.id.btnDetails);
		btnDetails.setOnClickListener(ServiceLog.this);
		btnRefresh = (Button) findViewById(R.id.btnRefresh);
		btnRefresh.setOnClickListener(ServiceLog.this);
		btnSuspend = (Button) findViewById(R.id.btnSuspend);
		// Suspend only gets a listener when Login allows suspending; otherwise it stays visible
		// with black text and ignores taps.
		setButtonFocus(Login.isAllowSuspended);
		tvTotal.setText("Total number of records : " + lengthSL);
	}
	
	private void setButtonFocus(boolean isSuspend){
		btnSuspend.setOnClickListener((isSuspend) ? ServiceLog.this:null);
		btnSuspend.setTextColor((isSuspend) ? Color.WHITE:Color.BLACK);
	}
	
	/**
	 * Finishes this instance and starts a new one for strDate, so that onCreate reloads the arrays
	 * and fragments from SoLog instead of updating them in place.
	 */
	private void setList(String strDate){
		finish();
		Intent intent = new Intent(ServiceLog.this, ServiceLog.class);
		Bundle b = new Bundle();
		b.putString("date", strDate);
		intent.putExtras(b);
		startActivity(intent);
	}
	
	public void onClick(View view) {
		final int buttonId = view.getId();
		switch (buttonId) {
		case R.id.btnRefresh:
			// Refresh ends any edit of a previously submitted SO before reloading today's log.
			if(Constants.isEditing){
				Constants.isEditing = false;// Flag to say whether user is editing a suspended Call(Previously submited SO)
				Constants.strPreSODate = "";	// Date of previously submited SO
			}
			// refresh=true makes the worker run SyncData first. Because the date equals
			// Login.strCurrentDate, no log download follows, and the handler gets code 4.
			getTechnicianServiceLog(Login.strCurrentDate,true);
			break;
		case R.id.tvCopyright:
			Constants.strLinkURL = "www.northwind.example";
			Intent intent = new Intent(getApplicationContext(),DSSLink.class);
			startActivity(intent);
			break;
		case R.id.btnDetails:
			// Uses whatever text is in etDate, either typed or set by the picker, as the TechDate
			// sent to the service.
			getTechnicianServiceLog(etDate.getText().toString(),false);
			break;
		case R.id.ibtnCalendar:
			showDialog(DATE_DIALOG_ID);
			break;
		case R.id.btnSuspend:
			// strSONo is only set once a detail view has been shown; getWOType returns "" for an
			// SO missing from SoLog, which fails the "WO" check below.
			final String strWoType = getWOType(strSONo);
			if (!strWoType.equalsIgnoreCase("WO")) {
				showDialog("Selected is not a Service Order");
				break;
			}
			// The selected SO is compared with both current call fields, so an SO that is already
			// current cannot be suspended onto itself.
			if (strSONo.equals(Constants.strCurrentWono)
					|| strSONo.equals(Constants.strRealCurrWono)) {
				showDialog("Selected Service Order is Current Call.");
			}else{
				final String strMsg = "SO " + strSONo + " will become your current service order. "
								+ "Existing service order " + Constants.strCurrentWono + " will be suspended "
								+ "and you will have to return to it when you are finished.";
				showWarning(strMsg);
				// The type is stored as soon as the warning is shown, before the user picks Ok or
				// Cancel.
				Constants.strCurrentWOType = strWoType;
			}
			break;
		}
	}

	/**
	 * Returns the sotype of the first SoLog row with this SO number, or "" when no row matches or
	 * the query throws; the cursor is closed in every case.
	 */
	private String getWOType(final String WoNo){
		String strWOType = "";
		Cursor c = null;
		try{
			final String strSOType = "SELECT sotype FROM SoLog WHERE SoNo=?";
			c = Constants.serviceDB.rawQuery(strSOType, new String[] { String.valueOf(WoNo) });
			if(c != null && c.moveToFirst())
				strWOType = c.getString(c.getColumnIndex("sotype"));
		}catch(Exception e){
			System.out.println("getWOType():" + e.toString());
		}finally{
			if(c != null && !c.isClosed())
				c.close();
		}
		return strWOType;
	}
	
	/**
	 * Ok makes the selected SO the current call in edit mode and downloads its details. Cancel
	 * leaves every flag as it was.
	 */
	private void showWarning(String msg) {
		AlertDialog.Builder alertbox = new AlertDialog.Builder(ServiceLog.this);
		alertbox.setTitle("Warning");
		alertbox.setMessage(msg);
		alertbox.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// strCurrentWono and strPreSODate must be set before getTechPreSODetails starts:
				// the thread sends strPreSODate as strDate and keeps only nodes whose SO number
				// equals strCurrentWono.
				Constants.isEditing = true;// Flag to say whether user is editing a suspended Call(Previously submited SO)
				Constants.strCurrentWono = strSONo;
				Constants.strPreSODate = etDate.getText().toString();
				getTechPreSODetails();
				tvSO.setText("Editing a Previous SO");
			}
		});
		alertbox.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// do nothing
			}
		});
		alertbox.show();
	}
	
	private void getTechPreSODetails() {
		// Cleared first so that a stream or document left from an earlier run is not reused.
		streamSO = null;
		docSO = null;
		progress1 = ProgressDialog.show(ServiceLog.this, "Processing", "Please Wait..." );
		progress1.setIcon(R.drawable.logo);
		Thread thread = new Thread() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				try {
					// Login.isConnected is checked on the worker thread; when it fails, the
					// handler receives code 2 and shows the network message.
					if (Login.isConnected()) {
						final String url = "http://" + Constants.strURL
								+ "/DBS.PPC/ServiceOrders.asmx/GetTechServiceOrderDetails";

						HttpClient httpClient = new DefaultHttpClient();
						HttpPost httpPost = new HttpPost(url);
						ArrayList<NameValuePair> nvpList = new ArrayList<NameValuePair>();
						nvpList.add(new BasicNameValuePair("TechCode", Login.strTechCode));
						nvpList.add(new BasicNameValuePair("TechPIN", Login.strTechPin));
						nvpList.add(new BasicNameValuePair("SlspnCode", Login.strSlspnCode));
						nvpList.add(new BasicNameValuePair("strDate", Constants.strPreSODate));
						httpPost.setEntity(new UrlEncodedFormEntity(nvpList));
						HttpResponse httpResponse = httpClient.execute(httpPost);
						HttpEntity httpEntity = httpResponse.getEntity();
						if (httpEntity != null) {
							streamSO = httpEntity.getContent();
						}
						// Any failure to parse or to read the document lands in the catch below,
						// which also reports code 2.
						docSO = Login.getDocument(streamSO);
						docSO.getDocumentElement().normalize();
						NodeList nodeLstSOD = docSO.getElementsByTagName("SoDetails");
						int lengthLstSOD = nodeLstSOD.getLength();
						// An empty reply sends the Message with its default what, so the handler
						// only dismisses progress1 and nothing is inserted.
						if (lengthLstSOD == 0) {
							messageHandler1.sendMessage(msg);
							return;
						}

						ContentValues values = new ContentValues();
						Node fstNodeSOD = null;
						String strSDSoNo = "";
						for (int i = 0; i < lengthLstSOD; i++) {
							fstNodeSOD = nodeLstSOD.item(i);
							strSDSoNo = Login.getChild(fstNodeSOD, "Sono");
							// The reply can list several orders for the date; only the node for
							// the SO just made current is stored.
							if (!strSDSoNo.equals(Constants.strCurrentWono))
								continue;
							// values is never cleared, but every row put here sets the same keys,
							// so only the matching node's data reach the insert.
							values.put("Sono", strSDSoNo);
							values.put("SoInfo", Login.getChild(fstNodeSOD, "SoInfo"));
							values.put("customer",Login.getChild(fstNodeSOD, "customer"));
							values.put("addr", Login.getChild(fstNodeSOD, "addr"));
							values.put("addr2", Login.getChild(fstNodeSOD, "addr2"));
							values.put("city", Login.getChild(fstNodeSOD, "city"));
							values.put("terms",Login.getChild(fstNodeSOD, "terms"));
							values.put("contact", Login.getChild(fstNodeSOD, "contact"));
							values.put("problem", Login.getChild(fstNodeSOD, "problem"));
							values.put("comments", Login.getChild(fstNodeSOD, "comments"));
							values.put("ServCode", Login.getChild(fstNodeSOD, "ServCode"));
							values.put("Status_Call", Login.getChild(fstNodeSOD, "Status-Call"));
							values.put("isupdate", 0);
							values.put("custno", Login.getChild(fstNodeSOD, "custno"));
							values.put("calltype", Login.getChild(fstNodeSOD, "calltype"));
							values.put("Telephone", Login.getChild(fstNodeSOD, "Telephone"));
							values.put("Telephone2", Login.getChild(fstNodeSOD, "Telephone2"));
							values.put("latitude", Login.getChild(fstNodeSOD, "Latitude"));
							values.put("longitude", Login.getChild(fstNodeSOD, "Longitude"));
							values.put("chargecust", Login.getChild(fstNodeSOD,	"chargecust"));
							values.put("state", Login.getChild(fstNodeSOD, "st"));
							values.put("zipCode", Login.getChild(fstNodeSOD, "Zipcode"));
							values.put("ettc", Login.getChild(fstNodeSOD, "ettc"));
							values.put("divCode", Login.getChild(fstNodeSOD, "divcode"));
							values.put("sano", Login.getChild(fstNodeSOD, "sano"));
							values.put("custpo", Login.getChild(fstNodeSOD, "custpo"));
							values.put("equipNo", Login.getChild(fstNodeSOD, "Equipno"));
							values.put("urgency", Login.getChild(fstNodeSOD, "urgency"));
							values.put("approved_by", Login.getChild(fstNodeSOD, "approved-by"));
							values.put("stime", Login.getChild(fstNodeSOD, "stime"));
							values.put("termCode", Login.getChild(fstNodeSOD, "Termcode"));
							values.put("serviceComments", Login.getChild(fstNodeSOD, "ServiceComments"));
							values.put("billComments", Login.getChild(fstNodeSOD, "BillComments"));
							values.put("cause", Login.getChild(fstNodeSOD, "Cause"));
							values.put("complaint",Login.getChild(fstNodeSOD, "Complaint"));
							values.put("component", Login.getChild(fstNodeSOD, "Component"));
							values.put("actcode", Login.getChild(fstNodeSOD, "act-code"));
							values.put("sdate", Login.getChild(fstNodeSOD, "sdate"));
							values.put("lstCntct", Login.getChild(fstNodeSOD, "last-cntct"));
							values.put("lstCntctPhone", Login.getChild(fstNodeSOD, "last-cntct-phone"));
							Constants.serviceDB.insert("SoDetails",null, values);
						}
						
						// The same filter applies to the order list, which uses "wo-no" rather
						// than "Sono" as its key.
						NodeList nodeLstSOL = docSO.getElementsByTagName("SoOrdersList");
						int lengthLstSOL = nodeLstSOL.getLength();
						Node fstNodeSOL = null;
						ContentValues value = new ContentValues();
						String strSLWoNo = "";
						for (int i = 0; i < lengthLstSOL; i++) {
							fstNodeSOL = nodeLstSOL.item(i);
							strSLWoNo = Login.getChild(fstNodeSOL, "wo-no");
							if (!strSLWoNo.equals(Constants.strCurrentWono))
								continue;
							value.put("SoTime", Login.getChild(fstNodeSOL, "sdesc"));
							value.put("Name", Login.getChild(fstNodeSOL, "Ship-name"));
							value.put("Ettc", Login.getChild(fstNodeSOL, "ettc"));
							value.put("City", Login.getChild(fstNodeSOL, "Ship-city"));
							value.put("Address", Login.getChild(fstNodeSOL, "Ship-address"));
							value.put("SoNo", strSLWoNo);
							value.put("wocomment", Login.getChild(fstNodeSOL,"wocomment"));
							value.put("stime", Login.getChild(fstNodeSOL, "stime"));
							value.put("dispatched", Login.getChild(fstNodeSOL, "dispatched"));
							value.put("statuscall",Login.getChild(fstNodeSOL, "status-call"));
							// CallCompleted and wodate are both filled from the wo-date element.
							value.put("CallCompleted", Login.getChild(fstNodeSOL, "wo-date"));
							value.put("pricelevel", Login.getChild(fstNodeSOL, "price-level"));
							value.put("Custno", Login.getChild(fstNodeSOL,"cust-no"));
							value.put("ChargCustno", Login.getChild(fstNodeSOL,"Charge-cust"));
							value.put("custtypecode", Login.getChild(fstNodeSOL,"custtypecode"));
							value.put("chargetypecode",Login.getChild(fstNodeSOL, "chargetypecode"));
							value.put("wodate", Login.getChild(fstNodeSOL, "wo-date"));
							value.put("servcode", Login.getChild(fstNodeSOL,"serv-code"));
							value.put("divcode", Login.getChild(fstNodeSOL, "div-code"));
							value.put("slspncode", Login.strSlspnCode);
							value.put("wotype", Login.getChild(fstNodeSOL, "type"));
							Constants.serviceDB.insert("SoOrders", null, value);
							// Cleared after each insert so that one node's fields do not carry
							// into the next.
							value.clear();
						}
						// Code 1 has no case in messageHandler1, so success only dismisses
						// progress1.
						msg.what = 1;
					} else
						msg.what = 2;

					messageHandler1.sendMessage(msg);
				} catch (Exception e) {
					System.out.println("getTechPreSODetails():-> " + e.toString());
					// Any exception reports code 2, the same as having no network.
					messageHandler1.sendEmptyMessage(2);
				}finally{
					// Runs whether the thread succeeds, returns early or throws, so the response
					// stream is closed on every path.
					try {
						if (streamSO != null)
							streamSO.close();
						if (docSO != null)
							docSO = null;
					} catch (IOException e1) {}
				}
			}
		};
		thread.start();
	}

	/**
	 * Formats the picked date as MM/DD/YYYY. mMonth is zero-based, so mMonth 8 gives "09" and
	 * mMonth 9 gives "10"; mDay 7 gives "07".
	 */
	private void updateDisplay() {
		this.etDate.setText(new StringBuilder().append(
						mMonth < 9 ? "0" : "").append(mMonth + 1).append("/").append(mDay < 10 ? "0" : "").append(mDay)
						.append("/").append(mYear));
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
	        case DATE_DIALOG_ID:
	            // The picker opens on the fields' current date, which is the last pick or Login's
	            // current date.
	            dialog = new DatePickerDialog(this,mDateSetListener, mYear, mMonth, mDay);
	            break;
		}
		return dialog;
	}
	/**
	 * Copy of the refresh argument, read by the worker thread.
	 */
	private boolean isRefresh = false;
	
	private void getTechnicianServiceLog(String strDate,boolean refresh) {
		// When strAppType is "S2000", nothing happens: no progress dialog, no download and no
		// handler message.
		if (!Constants.strAppType.equals("S2000")) {
			stringDate = strDate;
			streamCSS = null;
			docCSS = null;
			isRefresh = refresh;
			try {
				progressDialog = ProgressDialog.show(ServiceLog.this, "Searching", "Please Wait...");
				progressDialog.setIcon(R.drawable.logo);
				Thread thread = new Thread() {
					@Override
					public void run() {
						try {
							Message msg = Message.obtain();
							if (Login.isConnected()) {
								// A refresh first builds SyncData with argument 2, on the worker
								// thread, before the date check.
								if(isRefresh){
									new SyncData(2);
								}
								// The current date skips the web call and returns code 4, so the
								// list for today comes only from local SoLog rows.
								if (!stringDate.equals(Login.strCurrentDate)) {
									final String myUrl = "http://"
											+ Constants.strURL
											+ "/DBS.PPC/ServiceOrders.asmx/GetTechnicianServiceLog";
									HttpClient httpClient = new DefaultHttpClient();
									HttpPost httpPost = new HttpPost(myUrl);
									ArrayList<NameValuePair> nvpList = new ArrayList<NameValuePair>();
									nvpList.add(new BasicNameValuePair("TechCode",Login.strTechCode));// Technician Code
									nvpList.add(new BasicNameValuePair("TechPIN", Login.strTechPin));// Technician PIN number
									nvpList.add(new BasicNameValuePair("SlspnCode", Login.strSlspnCode));
									nvpList.add(new BasicNameValuePair("TechDate", stringDate));// Date for selected Service Log
									httpPost.setEntity(new UrlEncodedFormEntity(nvpList));
									HttpResponse httpResponse = httpClient.execute(httpPost);
									HttpEntity httpEntity = httpResponse.getEntity();
									if (httpEntity != null) {
										streamCSS = httpEntity.getContent();
									}
									docCSS = Login.getDocument(streamCSS);
									docCSS.getDocumentElement().normalize();
									// Each SoLog element is one dispatched call. Its dispno
									// becomes the SoNo key of the local row.
									NodeList nodeLst = docCSS.getElementsByTagName("SoLog");
									int len = nodeLst.getLength();
									if (len > 0) {
										ContentValues valueLog = new ContentValues();
										Node fstNode = null;
										String strSoNo = "";
										boolean isExisting = false;
										final String strWhere = "SoNo=?";
										String[] strArrWhere = null;
										for (int i = 0; i < len; i++) {
											fstNode = nodeLst.item(i);
											strSoNo = Login.getChild(fstNode,"dispno");
											isExisting = false;
											strArrWhere = new String[] { strSoNo };
											// Decides between update and insert. Rows that already
											// exist keep their local SoNo, isupdate and Activity
											// values, because those keys are only set for new
											// rows.
											isExisting = Constants.isExisting(strSoNo, "SoNo", "SoLog");
											valueLog.put("Custno",Login.getChild(fstNode, "CustNo"));
											valueLog.put("SoName",Login.getChild(fstNode, "name"));
											// New rows start with isupdate 0 and Activity OPEN;
											// updates overwrite only the server-supplied columns.
											if (!isExisting) {
												valueLog.put("SoNo", strSoNo);
											}
											valueLog.put("Notified", Login.getChild(fstNode, "notify"));
											valueLog.put("Acknowledged", Login
															.getChild(fstNode, "acknowledged"));
											valueLog.put("Sent", Login.getChild(fstNode, "received"));
											valueLog.put("Arrived", Login.getChild(fstNode, "arrived"));
											valueLog.put("Done", Login.getChild(fstNode, "done"));
											valueLog.put("Departed", Login.getChild(fstNode, "departed"));
											valueLog.put("ettc", Login.getChild(fstNode, "ettc"));
											valueLog.put("slspncode",Login.strSlspnCode);
											if (!isExisting){ 
												valueLog.put("isupdate", 0); 
											}
											if (!isExisting){
												valueLog.put("Activity", "OPEN");
											}
											// The row is stamped with the requested date and the
											// salesperson so that getLogs can find it by those two
											// columns.
											valueLog.put("sdate", stringDate);
											valueLog.put("sotype", Login.getChild(fstNode, "Type"));
											valueLog.put("status", Login.getChild(fstNode, "status-call"));
											valueLog.put("territory", Login.getChild(fstNode,"territory"));

											if (isExisting) {
												Constants.serviceDB.update("SoLog", valueLog, strWhere,strArrWhere);
											} else {
												Constants.serviceDB.insert("SoLog",null, valueLog);
											}
											// Cleared because SoNo, isupdate and Activity are only
											// put for new rows; leaving them would write a new
											// row's values over the next existing row.
											valueLog.clear();
										}
										msg.what = 1;
									} else
										msg.what = 2;
								} else {
									// Code 4 asks the handler to reload the activity for
									// Login.strCurrentDate.
									msg.what = 4;
								}
							} else
								msg.what = 3;

							// Codes: 1 means rows stored, 2 an empty reply, 3 no network, 4 the
							// current date. messageHandler turns each into a reload or a message.
							messageHandler.sendMessage(msg);
						} catch (Exception e) {
							// Any exception in the download, parsing or database writes is
							// reported as code 3, the network message.
							messageHandler.sendEmptyMessage(3);
						} finally {
							try {
								if (streamCSS != null)
									streamCSS.close();
							} catch (IOException e1) {
							}
						}
					}
				};
				thread.start();
			} catch (Exception e) {
				System.out.println("getTechnicianServiceLog():" + e.toString());
			} finally {
				try {
					if (streamCSS != null)
						streamCSS.close();
					if (docCSS != null)
						docCSS = null;
				} catch (IOException e1) {
				}
			}
		}
	}
	
	/**
	 * Runs on the main thread. Codes 1, 2 and 4 restart the activity through setList so that the
	 * new SoLog rows are shown; code 3 keeps the current screen and explains why.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					setList(etDate.getText().toString());
					break;
				case 2:
					// An empty reply still reloads the activity, which then shows whatever SoLog
					// already holds for that date.
					Toast.makeText(getBaseContext(),"No Service Log Available on " + stringDate,100).show();
					setList(etDate.getText().toString());
					break;
				case 3:
					showDialog("No Network Access Or Server Does not Respond, Cannot Refresh Info");
					break;
				case 4:
					setList(Login.strCurrentDate);
					break;
			}
			// Dismissed after every code, so the progress dialog never outlives a handled message.
			progressDialog.dismiss();
		}
	};
	
	/**
	 * Loads all SoLog rows for strDate and the logged-in salesperson into the static arrays and
	 * returns the SO numbers. onCreate uses those numbers as the list items.
	 */
	private String[]  getLogs(String strDate) {
		Cursor c = null;
		try{
			int i = 0;
			final String strSL = "SELECT * FROM SoLog WHERE sdate=? AND slspncode=?";
			c = Constants.serviceDB.rawQuery(strSL,
					new String[] { String.valueOf(strDate), String.valueOf(Login.strSlspnCode) });
			if(c != null){
				// All eleven arrays get the same length, so an index from the list is valid for
				// each of them.
				lengthSL = c.getCount();
				strArrName = new String[lengthSL];
				strArrNotified = new String[lengthSL];
				strArrAcknowledged = new String[lengthSL];
				strArrTravelled = new String[lengthSL];
				strArrStarted = new String[lengthSL];
				strArrDepart = new String[lengthSL];
				strArrStatus = new String[lengthSL];
				strArrSONo = new String[lengthSL];
				strArrDone = new String[lengthSL];
				strArrDate = new String[lengthSL];
				strArrType = new String[lengthSL];
				
				// The do/while only runs when the cursor has a first row. With no rows, every
				// array is empty and lengthSL is 0.
				if(c.moveToFirst()){
					do{
						strArrName[i] = c.getString(c.getColumnIndex("SoName"));
						strArrNotified[i] = c.getString(c.getColumnIndex("Notified"));
						strArrAcknowledged[i] = c.getString(c.getColumnIndex("Acknowledged"));
						strArrTravelled[i] = c.getString(c.getColumnIndex("Sent"));
						strArrStarted[i] = c.getString(c.getColumnIndex("Arrived"));
						strArrDone[i] = c.getString(c.getColumnIndex("Done"));
						strArrDepart[i] = c.getString(c.getColumnIndex("Departed"));
						strArrStatus[i] = c.getString(c.getColumnIndex("status"));
						strArrSONo[i] = c.getString(c.getColumnIndex("SoNo"));
						strArrDate[i] = c.getString(c.getColumnIndex("sdate"));
						strArrType[i] = c.getString(c.getColumnIndex("sotype"));
						i++;
					}while(c.moveToNext());
				}
			}
		}catch(Exception e){
			System.out.println("getLogs():" + e.toString());
		}finally{
			if(c != null && !c.isClosed())
				c.close();
		}
		// If the query throws, the arrays keep whatever they held, and this still returns
		// strArrSONo.
		return strArrSONo;
	}
	
	/**
	 * Lists the SO numbers for the date. In a two-pane layout it also keeps the details pane in
	 * step with the chosen row.
	 */
	public static class TitlesFragment extends ListFragment {
	    /**
	     * True only when the activity's layout has a visible view with id details.
	     */
	    boolean mDualPane;
	    int mCurCheckPosition = 0;

	    @Override
	    public void onActivityCreated(Bundle savedInstanceState) {
	        super.onActivityCreated(savedInstanceState);
	        // strArrDispNo is filled by onCreate before the layout is inflated. When it is null,
	        // the list gets no adapter.
	        if(strArrDispNo != null){
		        setListAdapter(new ArrayAdapter<String>(getActivity(),
		                android.R.layout.simple_list_item_activated_1, strArrDispNo));
	        }
	        View detailsFrame = getActivity().findViewById(R.id.details);
	        mDualPane = detailsFrame != null
	                        && detailsFrame.getVisibility() == View.VISIBLE;

	        // Restores the chosen row after recreation; 0 is the default.
	        if (savedInstanceState != null) {
	            mCurCheckPosition = savedInstanceState.getInt("curChoice", 0);
	        }

	        // In two-pane mode the saved or first row is shown at once, which also sets strSONo
	        // for Suspend.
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

	    /**
	     * Remembers the row. The details fragment is only created and swapped in two-pane mode; in
	     * one pane a tap only records the position.
	     */
	    void showDetails(int index) {
	        mCurCheckPosition = index;

	        if (mDualPane) {
	            getListView().setItemChecked(index, true);
	            ServiceLogDetails details = (ServiceLogDetails)
	                    getFragmentManager().findFragmentById(R.id.details);
	            // Replaces the pane only when it is empty or shows another row, so tapping the
	            // shown row again does nothing.
	            if (details == null || details.getShownIndex() != index) {
	                details = ServiceLogDetails.newInstance(index);

		            FragmentTransaction ft = getFragmentManager().beginTransaction();
		            ft.replace(R.id.details, details);
		            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		            ft.commit();
	            }
	        }
	    }
	}
	
	public static class ServiceLogDetails extends Fragment {
	    /**
	     * The row index travels in the fragment's arguments, so it is kept when the system
	     * recreates the fragment.
	     */
	    public static ServiceLogDetails newInstance(int index) {
	        ServiceLogDetails f = new ServiceLogDetails();

	        Bundle args = new Bundle();
	        args.putInt("index", index);
	        f.setArguments(args);

	        return f;
	    }

	    /**
	     * Returns 0 when no index was stored.
	     */
	    public int getShownIndex() {
	        return getArguments().getInt("index", 0);
	    }

	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {
	        // With no container there is nowhere to show the view, so none is inflated.
	        if (container == null) {
	            return null;
	        }
	        View view = inflater.inflate(R.layout.servicelog_details, container, false);
	        if(lengthSL > 0){
		        // Showing a row makes its SO the target of Suspend. With lengthSL 0 the arrays are
		        // empty, so nothing is filled and strSONo keeps its previous value.
		        strSONo = strArrSONo[getShownIndex()];
	        	((TextView) view.findViewById(R.id.tvSONo)).setText(": "+strArrSONo[getShownIndex()]);
	        	((TextView) view.findViewById(R.id.tvStatus)).setText(": "+strArrStatus[getShownIndex()]);
	        	((TextView) view.findViewById(R.id.tvDate)).setText(": "+strArrDate[getShownIndex()]);
	        	((TextView) view.findViewById(R.id.tvCustName)).setText(": "+strArrName[getShownIndex()]);
	        	((TextView) view.findViewById(R.id.tvNotified)).setText(": "+getFormattedTime(strArrNotified[getShownIndex()]));
	        	((TextView) view.findViewById(R.id.tvAcknow)).setText(": "+getFormattedTime(strArrAcknowledged[getShownIndex()]));
	        	// The travelled and started labels come from SoLog's Sent and Arrived columns; the
	        	// raw values feed the duration math below.
	        	final String strTRVL = strArrTravelled[getShownIndex()];
	        	final String strSTART = strArrStarted[getShownIndex()];
	        	final String strDEP = strArrDepart[getShownIndex()];
	        	((TextView) view.findViewById(R.id.tvTravelled)).setText(": "+getFormattedTime(strTRVL));
	        	((TextView) view.findViewById(R.id.tvStarted)).setText(": "+getFormattedTime(strSTART));
	        	((TextView) view.findViewById(R.id.tvDone)).setText(": "+getFormattedTime(strArrDone[getShownIndex()]));
	        	((TextView) view.findViewById(R.id.tvDepart)).setText(": "+getFormattedTime(strDEP));
	        	((TextView) view.findViewById(R.id.tvType)).setText(": "+strArrType[getShownIndex()]);
	        	// Travel time runs from Sent to Arrived and job time from Arrived to Departed,
	        	// both computed by Constants.getDifference and written into the activity's static
	        	// fields.
	        	etTravelTime.setText(Constants.getDifference(strTRVL, strSTART));
	        	etJobTime.setText(Constants.getDifference(strSTART, strDEP));
	        }
	        return view;
	    }
	}
	
	/**
	 * Turns a stored time into display text. null, "" and " " become "". With any hours format
	 * other than "12" the value is returned as is.
	 */
	private static String getFormattedTime(String time){
		if(time == null)
			time = "";
		else{
			if(time.equals("") || time.equals(" "))
				time = "";
			else
				if(Login.strHoursFormat.equals("12")){
					int intHrs = 0;
					if(time.indexOf('.') != -1)
						intHrs = Integer.parseInt(time.substring(0, time.indexOf('.')));
					time = (intHrs > 12) ? (intHrs-12) + ":" + time.substring(time.indexOf('.')+1) + " PM":
											intHrs + ":" + time.substring(time.indexOf('.')+1) + 
											((intHrs == 12)?" PM":" AM");
				}
		}
		return time;
	}
	
	/**
	 * Uses the menu shared by the app's screens, hiding Quick Message when it is not enabled and
	 * this screen's own entry, then lets ChangeStatus.setMenuList adjust the items.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		new MenuInflater(getApplication()).inflate(R.menu.menu, menu);
		if(!Login.isQuickMessage)
			menu.findItem(R.id.QuickMessage).setVisible(false);
		menu.findItem(R.id.ServiceLog).setVisible(false);
		ChangeStatus.setMenuList(menu);
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch(item.getItemId()){
			case R.id.TodaysSchedule:
				// While editing, the schedule opens on the suspended SO's date instead of today.
				startActivity("date", (Constants.isEditing) ? Constants.strPreSODate :Login.strCurrentDate, TodaysSchedule.class);
				break;
			case R.id.ChangeStatus:
				nextActivity(ChangeStatus.class);
				break;
			case R.id.Register:
				// Most entries need a current or a next call. Parts, Labor, Payments and
				// Equipments also need the current type to be WO.
				if(Constants.strCurrentWono.equals("") && Constants.strNextWono.equals(""))
					showDialog("No Current or Next Calls");
				else nextActivity(Register.class);
				break;
			case R.id.Parts:
				if(Constants.strCurrentWono.equals("") && Constants.strNextWono.equals(""))
					showDialog("No Current or Next Calls");
				else if(Constants.strCurrentWOType.equalsIgnoreCase("WO"))
						nextActivity(Parts.class);
					else showDialog("Received Call is not a Service Order");
				break;
			case R.id.Labor:
				if(Constants.strCurrentWono.equals("") && Constants.strNextWono.equals(""))
					showDialog("No Current or Next Calls");
				else if(Constants.strCurrentWOType.equalsIgnoreCase("WO"))
						nextActivity(Labor.class);
					else showDialog("Received Call is not a Service Order");
				break;
			case R.id.WorkNotes:
				if(Constants.strCurrentWono.equals("") && Constants.strNextWono.equals(""))
					showDialog("No Current or Next Calls");
				else nextActivity(WorkNotes.class);
				break;
			case R.id.Payments:
				// Payments is refused outright while a previously submitted SO is being edited.
				if(!Constants.isEditing){
					if(Constants.strCurrentWono.equals("") && Constants.strNextWono.equals(""))
						showDialog("No Current or Next Calls");
					else if(Constants.strCurrentWOType.equalsIgnoreCase("WO"))
							nextActivity(Payments.class);
						else showDialog("Received Call is not a Service Order");
				}else showDialog("Payments can't be shown for completed Service Order");
				break;
			case R.id.Questionnaires:
				nextActivity(Questionnaire.class);
				break;
			case R.id.Equipments:
				if(Constants.strCurrentWono.equals("") && Constants.strNextWono.equals(""))
					showDialog("No Current or Next Calls");
				else if(Constants.strCurrentWOType.equalsIgnoreCase("WO"))
						nextActivity(Equipments.class);
					else showDialog("Received Call is not a Service Order");
					
				break;
			case R.id.PODetails:
				// Passes the current SO, or the next one when there is no current SO.
				startActivity("WO", (Constants.strCurrentWono.equals("")) ? Constants.strNextWono:Constants.strCurrentWono, PODetails.class);
				break;
			case R.id.Contacts:
				if(Constants.strCurrentWono.equals("") && Constants.strNextWono.equals(""))
					showDialog("No Current or Next Calls");
				else nextActivity(Contacts.class);
				break;
			case R.id.History:
				Intent intent1 =  new Intent(ServiceLog.this,History.class);
				Bundle b1 = new Bundle();
				// History is started with the boolean extra "bool" set to true.
				b1.putBoolean("bool", true);
				intent1.putExtras(b1);
				startActivity(intent1);
				break;
			case R.id.FileRoom:
				if(Constants.strCurrentWono.equals("") && Constants.strNextWono.equals(""))
					showDialog("No Current or Next Calls");
				else nextActivity(FileRoom.class);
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
		// Always returns false, whichever item was chosen.
		return false;
	}
	
	/**
	 * Starts the given screen with no extras.
	 */
	private void nextActivity(Class<?> activity){
		Intent intent = new Intent(ServiceLog.this,activity);
		startActivity(intent);
	}
	
	/**
	 * Starts the given screen with a single string extra under strKey, as TodaysSchedule,
	 * PODetails and this activity read it.
	 */
	private void startActivity(String strKey,String strValue,Class<?> activity){
		Intent intent = new Intent(ServiceLog.this,activity);
		Bundle b = new Bundle();
		b.putString(strKey, strValue);
		intent.putExtras(b);
		startActivity(intent);
	}
	
	/**
	 * Shows a message with one Ok button that only closes it. It overloads the integer showDialog
	 * used for the date picker.
	 */
	private void showDialog(String msg){
		AlertDialog.Builder alertbox = new AlertDialog.Builder(ServiceLog.this);
		alertbox.setIcon(R.drawable.logo);
		alertbox.setTitle("Northwind");
		alertbox.setMessage(msg);
		alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener()
		{
				public void onClick(DialogInterface arg0, int arg1) {//Do Nothing
				}
		});
		alertbox.show();
	}
}
