/*
 * Shows and edits the technician time sheet rows stored for the login date in a local SQLite
 * table. onCreate loads the matching rows into parallel static arrays through getTechTimeSheet.
 * TitlesFragment lists the employee column, and TechTimeSheetDetails shows the row at a chosen
 * index and records its line number in strLineNoEdit for the Edit button. Add and Edit open
 * TechTimeSheetAddUpdate, whose OK buttons write the row, log a transaction and restart this
 * activity so the arrays are read again. Refresh runs a sync on a worker thread and reports back
 * through a Handler that either restarts the screen or shows an error.
 */
package com.lorsatix.app;

import static com.lorsatix.app.Constants.getDecimalValues;
import static com.lorsatix.app.Constants.getDifference;
import static com.lorsatix.app.Constants.getFormattedTime;
import static com.lorsatix.app.Constants.isAutoRotationScreen;
import static com.lorsatix.app.Constants.isEditing;
import static com.lorsatix.app.Constants.serviceDB;
import static com.lorsatix.app.Constants.strCurrentWOType;
import static com.lorsatix.app.Constants.strCurrentWono;
import static com.lorsatix.app.Constants.strDataBase;
import static com.lorsatix.app.Constants.strDataSource;
import static com.lorsatix.app.Constants.strLinkURL;
import static com.lorsatix.app.Constants.strNextWono;
import static com.lorsatix.app.Constants.strPreSODate;
import static com.lorsatix.app.Constants.strScreenOrientation;
import static com.lorsatix.app.Constants.strVersion;
import static com.lorsatix.app.Constants.updateTransactionLogDB;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Random;

public final class TechTimeSheet extends Activity implements View.OnClickListener {

	private TextView tvDataSource = null, tvDataBase = null, tvTotal,
			tvSO, tvSlspn, tvVersion, tvFooterDate, tvCopyRight;

	private Button btnAdd = null, btnEdit = null, btnRefresh = null;

	private ProgressDialog progress = null;

	/**
	 * Parallel arrays with one slot per TechTimeSheet row for the current date, all sized by
	 * lengthTimeSheet, so index i in every array describes the same row. They are static so the
	 * nested static fragment classes can read them. strArrEmpID holds the array that
	 * getTechTimeSheet returns, which is the employee array.
	 */
	private static String[] strArrEmpID = null, strArrTechTimeSheetEmp_id = null, strArrTechTimeSheetSONo = null,
			strArrTechTimeSheetDate = null, strArrTechTimeSheetActivity = null, strArrTechTimeSheetBillHrs = null,
			strArrTechTimeSheetBillType = null, strArrTechTimeSheetWorkHrs = null, strArrTechTimeSheetWorkType = null, 
			strArrTechTimeSheetRate = null, strArrTechTimeSheetAmt = null, strArrTechTimeSheetLineNo = null;
	
	/**
	 * Row count from the last load. It stays at its old value when the query throws before
	 * counting, and with 0 the details fragment leaves its fields unfilled.
	 */
	private static int lengthTimeSheet = 0;
	/**
	 * Line number of the row last shown in TechTimeSheetDetails. The Edit button acts on this row
	 * and does nothing while it is null.
	 */
	public static String strLineNoEdit = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fills the static arrays and lengthTimeSheet before displayScreen prints the record
		// count.
		strArrEmpID = getTechTimeSheet();
		setContentView(R.layout.tech_timesheet);

		getActionBar().setDisplayShowHomeEnabled(false);

		// With auto-rotation the sensor chooses freely. Otherwise the stored orientation name
		// picks portrait, and any other value falls back to landscape.
		if (isAutoRotationScreen)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		else {
			if (strScreenOrientation.equalsIgnoreCase("PORTRAIT"))
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			else
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}

		displayScreen();
		// getRandomNo needs this generator, and only the add dialog calls it, which opens after
		// onCreate has finished.
		randomGenerator = new Random();
	}

	private void displayScreen() {
		tvSlspn = (TextView) findViewById(R.id.tvSlsCode_Name);
		tvSlspn.setText(Login.strSlspnHeader);
		
		btnAdd = (Button) findViewById(R.id.btnAdd);
		btnAdd.setOnClickListener(this);
		
		tvTotal = (TextView) findViewById(R.id.tvTotalNumRecords);
		tvSO = (TextView) findViewById(R.id.tvCurrentSO);
		tvVersion = (TextView) findViewById(R.id.tvVersion);
		tvVersion.setText(strVersion);
		tvFooterDate = (TextView) findViewById(R.id.tvFooterDate);
		tvFooterDate.setText("Released: 04/24/2012");
		tvCopyRight = (TextView) findViewById(R.id.tvCopyright);
		tvCopyRight.setText("\u00a9 Acme Field Systems Ltd.");
		tvCopyRight.setOnClickListener(this);
		
		// Edit mode takes priority over the current order. With no current order number the label
		// is left blank.
		tvSO.setText(isEditing ? "Editing a Previous SO" : strCurrentWono.equals("") ? "" : "Current SO: " + strCurrentWono);
				
		tvDataBase = (TextView) findViewById(R.id.tvDataBase);
		tvDataBase.setText("Database: " + strDataBase);

		tvDataSource = (TextView) findViewById(R.id.tvDataSource);
		tvDataSource.setText("Data Source: " + strDataSource);

		btnRefresh = (Button) findViewById(R.id.btnRefresh);
		btnRefresh.setOnClickListener(this);

		btnEdit = (Button) findViewById(R.id.btnEdit);
		btnEdit.setOnClickListener(this);

		tvTotal.setText("Total number of records : " + lengthTimeSheet);
	}

	/**
	 * Reloads the screen by finishing this instance and starting a fresh one, so onCreate queries
	 * the table again and rebuilds the list and counts.
	 */
	private void setList() {
		finish();
		startActivity(new Intent(this, TechTimeSheet.class));
	}

	/**
	 * Reads one column of the row with the given line number and reports whether it holds the text
	 * true, ignoring case. A missing row gives false. The column name is concatenated into the
	 * SQL, and the callers here pass only billed and posted.
	 */
	private boolean isValueTrue(String seqNo, String field) {
		boolean val = false;
		Cursor c = null;
		try {
			c = serviceDB.rawQuery("SELECT " + field + " FROM TechTimeSheet WHERE line_no=?",
					new String[] { String.valueOf(seqNo) });
			if (c != null && c.moveToFirst()) {
				String value = c.getString(c.getColumnIndex(field));
				if (value.equalsIgnoreCase("true"))
					val = true;
			}
		} finally {			
			if (c != null && !c.isClosed()) c.close();
		}
		return val;
	}

	/**
	 * Queries every row whose sheet_date equals the login date and copies each column into its
	 * parallel array at the same index. Hour, rate and amount columns go through getDecimalValues
	 * for display. Any exception is printed and swallowed. The return is the employee array as it
	 * stands after the attempt.
	 */
	private String[] getTechTimeSheet() {
		Cursor c = null;
		try {
			c = serviceDB.rawQuery("SELECT * FROM TechTimeSheet WHERE sheet_date=?",
					new String[] { String.valueOf(Login.strCurrentDate) });
			if (c != null) {
				int i = 0;
				// The arrays are sized from the cursor count up front, so i never passes
				// lengthTimeSheet. With zero rows they are empty and the list shows nothing.
				lengthTimeSheet = c.getCount();
				strArrTechTimeSheetEmp_id = new String[lengthTimeSheet];
				strArrTechTimeSheetDate = new String[lengthTimeSheet];
				strArrTechTimeSheetSONo = new String[lengthTimeSheet];
				strArrTechTimeSheetActivity = new String[lengthTimeSheet];
				strArrTechTimeSheetBillHrs = new String[lengthTimeSheet];
				strArrTechTimeSheetBillType = new String[lengthTimeSheet];
				strArrTechTimeSheetWorkHrs = new String[lengthTimeSheet];
				strArrTechTimeSheetWorkType = new String[lengthTimeSheet];
				strArrTechTimeSheetRate = new String[lengthTimeSheet];
				strArrTechTimeSheetAmt = new String[lengthTimeSheet];
				strArrTechTimeSheetLineNo = new String[lengthTimeSheet];
				
				if (c.moveToFirst()) {
					do {
						// The two leading spaces indent the text in the list, which shows this
						// array directly.
						strArrTechTimeSheetEmp_id[i] = "  " + c.getString(c.getColumnIndex("emp_id"));
						strArrTechTimeSheetDate[i] = c.getString(c.getColumnIndex("sheet_date"));
						strArrTechTimeSheetActivity[i] = c.getString(c.getColumnIndex("act_code"));
						strArrTechTimeSheetSONo[i] = c.getString(c.getColumnIndex("sono"));
						
						strArrTechTimeSheetBillHrs[i] = getDecimalValues(c.getString(c.getColumnIndex("hours_bill")));
						strArrTechTimeSheetBillType[i] = c.getString(c.getColumnIndex("hrs_type_bill"));
						strArrTechTimeSheetWorkHrs[i] = getDecimalValues(c.getString(c.getColumnIndex("hours")));
						strArrTechTimeSheetWorkType[i] = c.getString(c.getColumnIndex("hrs_type"));
						strArrTechTimeSheetRate[i] = getDecimalValues(c.getString(c.getColumnIndex("Rate")));
						strArrTechTimeSheetAmt[i] = getDecimalValues(c.getString(c.getColumnIndex("Charge_amt")));
						strArrTechTimeSheetLineNo[i] = c.getString(c.getColumnIndex("line_no"));
						i++;
					} while (c.moveToNext());
				}
			}
		} catch (Exception e) {
			System.out.println("getTechTimeSheet():" + e.toString());
		}
		finally {			
			if (c != null) c.close();
		}
		return strArrTechTimeSheetEmp_id;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnRefresh:
			// Refresh shows a modal progress dialog and then does the sync off the UI thread. The
			// Handler dismisses the dialog afterwards.
			progress = ProgressDialog.show(this, "Processing", "Please Wait...");
			progress.setIcon(R.drawable.logo);
			new Thread() {
				public void run() {
					Message msg = Message.obtain();
					// Refreshing leaves edit mode and clears the remembered previous order date,
					// so the reloaded screen labels the current order again.
					if (isEditing) {
						isEditing = false;
						strPreSODate = "";
					}
					// SyncData(2) runs only when Login reports a connection. Message 1 asks the
					// Handler to reload, and 2 asks it to report the failure.
					if (Login.isConnected()) {
						new SyncData(2);
						msg.what = 1;
					}
					else
						msg.what = 2;
					// Posts to the Handler rather than touching views here, because views and
					// dialogs must only be changed on the main thread.
					messageHandlerRefresh.sendMessage(msg);
				}
			}.start();
			break;

		case R.id.tvCopyright:
			strLinkURL = "www.acme.example";
			startActivity(new Intent(getApplicationContext(), DSSLink.class));
			break;
			
		case R.id.btnAdd:
			new TechTimeSheetAddUpdate(this).show();
			break;
			
		case R.id.btnEdit:
			// Edit needs both a loaded list and a row picked in the details pane. A row marked
			// billed is refused first, then one marked posted, and only a row with neither flag
			// opens the dialog in update mode.
			if (strArrEmpID != null && strLineNoEdit != null) {
				if (!isValueTrue(strLineNoEdit, "billed")) {
					if (!isValueTrue(strLineNoEdit, "posted")) {
						new TechTimeSheetAddUpdate(this, strLineNoEdit).show();
					}
					else {
						showDialog("Posted Time Sheet, Cannot Edit");
					}
				}	
				else {
					showDialog("Billed Time Sheet, Cannot Edit");
				}
			}
			break;
		}
	}

	/**
	 * Created during field initialisation on the main thread, so handleMessage runs there and may
	 * restart the activity or show dialogs.
	 */
	private Handler messageHandlerRefresh = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				setList();
				break;
			case 2:
				showDialog("No Network Access Or Server Does not Respond, Cannot Refresh Info");
				break;
			}
			// Dismissed for every message, so the dialog opened by the Refresh click closes on
			// both success and failure.
			progress.dismiss();
		}
	};

	/**
	 * Held by the activity rather than by the dialog, so the activity code browse dialog can write
	 * a picked code into it. Each new entry dialog rebinds it in setEditText.
	 */
	private EditText etActCode = null;
	
	/**
	 * Entry dialog used both to add a new row and to update an existing one. The two constructors
	 * differ only in how the fields are prefilled and in which OK button is visible.
	 */
	private class TechTimeSheetAddUpdate extends Dialog implements View.OnClickListener {

		private int buttonId;
		
		private EditText etEmpID = null, etSoNo = null, 
						etBillHours = null, etWorkHours = null, etChargeRate = null,
						etChargeAmt = null, etStartHH = null, etStartMM = null, etStopHH = null, 
						etStopMM = null;
		
		private Button btnClose = null, btnAddOk = null, btnUpdateOk = null;
		private ImageButton ibtnActCode;
		
		private Spinner sprType;
		/**
		 * strTLLineNo is the line number read back in update mode and is appended to the log
		 * notes. strLineNoUpdate is the key that the update statement matches.
		 */
		private String strNotes = "", strTLLineNo = "", strLineNoUpdate = "";
		private String[] strArrType = { "Unapplied" };
		/**
		 * Start and stop times as H.MM floats, filled by timeSchedule and compared to reject a
		 * stop that comes before the start.
		 */
		private float stopTime = 0, startTime = 0;
		private String strTimes = "";
		
		public TechTimeSheetAddUpdate(Context context) {
			super(context);
			setTitle("Tech Time Sheet Entry");
			setContentView(R.layout.tech_time_sheet_add_update);
			setEditText();
			onFocusChanged();
			setSpinner();
			
			// New rows default to the current order, or to the next order when there is no current
			// one, which is the same rule addTechTimeSheet uses when it stores the row.
			etSoNo.setText(strCurrentWono.equals("") ? strNextWono : strCurrentWono);
			btnUpdateOk.setVisibility(View.GONE);
			btnAddOk.setVisibility(View.VISIBLE);
		}

		public TechTimeSheetAddUpdate(Context context, String id) {
			super(context);
			setTitle("Tech Time Sheet Entry");
			setContentView(R.layout.tech_time_sheet_add_update);
			setEditText();
			strLineNoUpdate = id;
			// Prefills the fields from the stored row before the focus listeners and buttons are
			// set up.
			setTextViewUpdate(id);
			onFocusChanged();
			setSpinner();
			
			btnAddOk.setVisibility(View.GONE);
			btnUpdateOk.setVisibility(View.VISIBLE);
		}
		
		/**
		 * Besides the spinner it binds the dialog's buttons, so it must run before the
		 * constructors change button visibility.
		 */
		private void setSpinner() {

			sprType = (Spinner) findViewById(R.id.sprType);
			ArrayAdapter<String> adapterType = new ArrayAdapter<String>(
					getBaseContext(), android.R.layout.simple_spinner_item,
					strArrType);
			adapterType
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			sprType.setAdapter(adapterType);
			sprType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});

			btnClose = (Button) findViewById(R.id.btnClose);
			btnClose.setOnClickListener(this);

			btnAddOk = (Button) findViewById(R.id.btnAddOk);
			btnAddOk.setOnClickListener(this);
			
			btnUpdateOk = (Button) findViewById(R.id.btnUpdateOk);
			btnUpdateOk.setOnClickListener(this);

			ibtnActCode = (ImageButton) findViewById(R.id.ibtnActCode);
			ibtnActCode.setOnClickListener(this);
		}

		/**
		 * Pads the four time fields to two digits, parses start and stop into H.MM floats, and
		 * then clamps hours above 23 and minutes above 59 in the fields. For example, 9 and 5
		 * become 09 and 05, giving startTime 9.05. strTimes comes from getDifference over the
		 * clamped texts, formatted by getDecimalValues.
		 */
		private void timeSchedule() {
			
			etStartHH.setText(setTwodecimal(etStartHH.getText().toString()));
			etStartMM.setText(setTwodecimal(etStartMM.getText().toString()));
			etStopHH.setText(setTwodecimal(etStopHH.getText().toString()));
			etStopMM.setText(setTwodecimal(etStopMM.getText().toString()));
			
			int startHH = Integer.parseInt(etStartHH.getText().toString());
			int startMM = Integer.parseInt(etStartMM.getText().toString());
			
			// Two-digit minutes keep float order the same as clock order. 09:50 gives 9.5 and
			// 10:05 gives 10.05, and 9.5 < 10.05 as the clock times require.
			startTime = Float.parseFloat(etStartHH.getText().toString() + "." + etStartMM.getText().toString());
			
			int stopHH = Integer.parseInt(etStopHH.getText().toString());
			int stopMM = Integer.parseInt(etStopMM.getText().toString());
			
			stopTime = Float.parseFloat(etStopHH.getText().toString() + "." + etStopMM.getText().toString());
			
			// Clamping happens after the floats are taken, so a typed 25:00 still yields 25.0 for
			// the comparison while the field shows 23.
			if (startHH > 23)
				etStartHH.setText("23");
			if (startMM > 59)
				etStartMM.setText("59");
			if (stopHH > 23)
				etStopHH.setText("23");
			if (stopMM > 59)
				etStopMM.setText("59");

			strTimes = getDecimalValues(getDifference(etStopHH.getText().toString() + "." + etStopMM.getText().toString(), 
									etStartHH.getText().toString() + "." + etStartMM.getText().toString()));				
		}

		/**
		 * Empty input becomes 00 and a single character gets a leading zero, so 7 becomes 07.
		 * Longer input comes back unchanged, so 123 stays 123.
		 */
		private String setTwodecimal(String strValues) {
			if (strValues.equals(""))
				strValues = "00";
			else if (strValues.length() == 1)
				strValues = "0" + strValues;
			return strValues;
		}
				
		@Override
		public void onClick(View view) {
			buttonId = view.getId();			
			// An unused value from 0 to 999, drawn on every click but used only by Add.
			String lineNO = String.valueOf(getRandomNo());
			// Pipe-separated log text: employee id, activity code, work hours, bill hours, rate
			// and amount, then two empty fields, then start and stop as H:M. It is built before
			// timeSchedule pads the fields, so the times appear as typed. The OK paths append the
			// line number.
			strNotes = etEmpID.getText().toString() + "|emp|" + etActCode.getText().toString()
	   		 + "|"+ etWorkHours.getText().toString() + "|" + etBillHours.getText().toString() + "|" + etChargeRate.getText().toString() + "|"
	   		 + etChargeAmt.getText().toString() + "|" + "|" + "|" + etStartHH.getText().toString()
	   		 + ":" + etStartMM.getText().toString() + "|" 
	   		 + etStopHH.getText().toString() + ":" +  etStopMM.getText().toString();	
			
			switch (buttonId) {
			case R.id.btnClose:
				dismiss();
				break;

			case R.id.ibtnActCode:
				new TimelineActivityCode(TechTimeSheet.this).show();
				break;
				
			// Validation runs first. If start is after stop, the dialog stays open with an alert;
			// equal times pass. Otherwise the row is written, logged as an edit with its stored
			// line number, and the activity restarts to show it.
			case R.id.btnUpdateOk:
				timeSchedule();
				if (startTime > stopTime)
					showDialog("Start time should be less than stop time");
				else {
					updateTechTimeSheet();
					strNotes = strNotes + "|" + strTLLineNo;
					updateTransactionLogDB("TechTime", "Edit", strNotes, "false");
					dismiss();
					setList();
				}
				break;

			// Same flow as update, but it inserts with the random line number drawn at the top of
			// onClick and logs the entry as an add.
			case R.id.btnAddOk:
				timeSchedule();
				if (startTime > stopTime)
					showDialog("Start time should be less than stop time");
				else {
					addTechTimeSheet(lineNO);
					strNotes = strNotes + "|" + lineNO;
					updateTransactionLogDB("TechTime", "Add", strNotes, "false");
					dismiss();
					setList();
				}				
				break;
			}
		}

		/**
		 * Multiplies bill hours by rate into the activity-level float fields and shows the product
		 * through getDecimalValues. For example, 2.5 hours at 40 gives 100.0 before formatting.
		 * The only caller checks first that both fields are non-empty.
		 */
		private void calculateChargeAmt() {
			fBillTime = Float.parseFloat(etBillHours.getText().toString());
			fChargeRate = Float.parseFloat(etChargeRate.getText().toString());
			
			fChargeAmt = fBillTime * fChargeRate;
			
			etChargeAmt.setText(getDecimalValues(String.valueOf(fChargeAmt)));
		}
			
		/**
		 * Binds every input and points the activity-level etActCode at this dialog's field. The
		 * employee id is prefilled with the logged-in code in both modes.
		 */
		private void setEditText() {
			etEmpID = (EditText) findViewById(R.id.etEmpId);
			etSoNo = (EditText) findViewById(R.id.etSoNo);
			etActCode = (EditText) findViewById(R.id.etActCode);
			
			etBillHours = (EditText) findViewById(R.id.etBillHours);
			etWorkHours = (EditText) findViewById(R.id.etWorkHours);
			
			etChargeRate = (EditText) findViewById(R.id.etChargeRate);
			etChargeAmt = (EditText) findViewById(R.id.etChargeAmt);
			
			etStartHH = (EditText) findViewById(R.id.etStartHH);
			etStartMM = (EditText) findViewById(R.id.etStartMM);
			etStopHH = (EditText) findViewById(R.id.etStopHH);
			etStopMM = (EditText) findViewById(R.id.etStopMM);
			
			etEmpID.setText(Login.strSlspnCode);
		}

		/**
		 * hasFocus is ignored, so each listener fires both when its field gains focus and when it
		 * loses it.
		 */
		private void onFocusChanged() {						
			etWorkHours.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View view, boolean hasFocus) {
					// Reformats work hours and recomputes the charge amount when bill hours and
					// rate are both filled. The amount is bill hours times rate, not work hours.
					etWorkHours.setText(getDecimalValues(etWorkHours.getText().toString()));
					if (!etBillHours.getText().toString().equals("") && !etChargeRate.getText().toString().equals(""))
						calculateChargeAmt();
				}
			});
			
			// Each time field recomputes on focus change and overwrites work hours only when start
			// is strictly before stop, so an invalid range keeps the previous work hours.
			etStartHH.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View view, boolean hasFocus) {
					timeSchedule();
					if (startTime < stopTime)
						etWorkHours.setText(getFormattedTime(strTimes));
				}
			});
			
			etStartMM.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View view, boolean hasFocus) {
					timeSchedule();
					if (startTime < stopTime)
						etWorkHours.setText(getFormattedTime(strTimes));		
				}
			});
			
			etStopHH.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View view, boolean hasFocus) {
					timeSchedule();
					if (startTime < stopTime)
						etWorkHours.setText(getFormattedTime(strTimes));	
				}
			});
			
			etStopMM.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View view, boolean hasFocus) {
					timeSchedule();
					if (startTime < stopTime)
						etWorkHours.setText(getFormattedTime(strTimes));
				}
			});
		}

		/**
		 * Loads the row with this line number into the fields; an empty id or a missing row leaves
		 * the defaults. Start and stop are stored as H:MM text and split at the first colon, so
		 * 08:30 fills 08 and 30. A null column leaves those two fields as they were.
		 */
		private void setTextViewUpdate(String lineNo) {
			if (!lineNo.equals("")) {
				Cursor c1 = null;
				try {
					c1 = serviceDB.rawQuery("SELECT * FROM TechTimeSheet WHERE line_no=?", new String[] { lineNo });
					if (c1 != null && c1.moveToFirst()) {
						strTLLineNo = c1.getString(c1.getColumnIndex("line_no"));
						etActCode.setText(c1.getString(c1.getColumnIndex("act_code")));
						etBillHours.setText(getDecimalValues(c1.getString(c1.getColumnIndex("hours_bill"))));
						etWorkHours.setText(getDecimalValues(c1.getString(c1.getColumnIndex("hours"))));
						etChargeRate.setText(getDecimalValues(c1.getString(c1.getColumnIndex("Rate"))));
						etChargeAmt.setText(getDecimalValues(c1.getString(c1.getColumnIndex("Charge_amt"))));
						etSoNo.setText(c1.getString(c1.getColumnIndex("sono")));
						String strStartTime = c1.getString(c1.getColumnIndex("StartTime"));
						
						if (strStartTime != null) {
							etStartHH.setText(strStartTime.substring(0, strStartTime.indexOf(":")));
							etStartMM.setText(strStartTime.substring(strStartTime.indexOf(":") + 1));
						}
						
						String strStopTime = c1.getString(c1.getColumnIndex("StopTime"));
						if (strStopTime != null) {
							etStopHH.setText(strStopTime.substring(0, strStopTime.indexOf(":")));
							etStopMM.setText(strStopTime.substring(strStopTime.indexOf(":") + 1));
						}
					}
				} catch (Exception e) {
					System.out.println("TTS.setTextViewUpdate(): " + e.toString());
				} finally {					
					if (c1 != null && !c1.isClosed()) c1.close();
				}
			}
		}
			
		/**
		 * Inserts a row for the login date with billed and posted set to false, which passes the
		 * Edit button checks later. Both type columns are stored empty. The order number follows
		 * the current-or-next rule rather than the text in the SO field.
		 */
		private void addTechTimeSheet(String lineNo) {
			ContentValues values = null;
			try {
				values = new ContentValues();
				values.put("line_no", lineNo);
				values.put("hrs_type_bill", "");
				values.put("hrs_type", "");
				values.put("act_code", etActCode.getText().toString());
				values.put("hours_bill", etBillHours.getText().toString());
				values.put("hours", etWorkHours.getText().toString());
				values.put("Charge_amt", etChargeAmt.getText().toString());
				values.put("Rate", etChargeRate.getText().toString());
				values.put("sono", strCurrentWono.equals("") ? strNextWono : strCurrentWono);
				values.put("emp_id", Login.strSlspnCode);
				values.put("sheet_date", "" + Login.strCurrentDate);
				values.put("billed", "false");
				values.put("posted", "false");
				values.put("StartTime", etStartHH.getText().toString() + ":" + etStartMM.getText().toString());
				values.put("StopTime", etStopHH.getText().toString() + ":" + etStopMM.getText().toString());
				serviceDB.insert("TechTimeSheet", null, values);
			} catch (Exception e) {
				System.out.println("addTechTimeSheet(): " + e.toString());
			} finally {				
				if (values != null) values.clear();
			}
		}

		/**
		 * Rewrites only activity, hours, rate, amount and times for the row keyed by
		 * strLineNoUpdate. Order, employee, date and the billed and posted flags stay as stored.
		 */
		private void updateTechTimeSheet() {
			try {
				String strWhere = "line_no=?";
				String[] strArrWhere = { strLineNoUpdate };
				ContentValues values = new ContentValues();
				values.put("act_code", etActCode.getText().toString());
				values.put("hours_bill", etBillHours.getText().toString());
				values.put("hours", etWorkHours.getText().toString());
				values.put("Rate", etChargeRate.getText().toString());
				values.put("Charge_amt", etChargeAmt.getText().toString());
				values.put("StartTime", etStartHH.getText().toString() + ":" + etStartMM.getText().toString());
				values.put("StopTime", etStopHH.getText().toString() + ":" + etStopMM.getText().toString());
				serviceDB.update("TechTimeSheet", values, strWhere, strArrWhere);
			} catch (SQLiteException se) {
				System.out.println("updateTechTimeSheet():" + se.toString());
			}
		}
	}

	/**
	 * Browse dialog listing the activity codes whose Type column is the text false. Tapping a row
	 * copies its code into etActCode and closes the dialog.
	 */
	private class TimelineActivityCode extends Dialog implements View.OnClickListener {

		private Button btnClose = null;
		private ListView lvActivityCode = null;
		private int lengthLst;

		private OrderAdapterActCodes adapterActCode;
		private String[] strArrActivityCode = null, strArrDescription = null, strArrActivityCodeValues = null;

		private TextView tvTotalActCode = null;

		private ArrayList<Order> ordersActivityCode = null;

		public TimelineActivityCode(Context context) {
			super(context);
			setTitle("Activity Code Browse");
			setContentView(R.layout.timeline_activitycode);
			setList();
			btnClose = (Button) findViewById(R.id.btnClose);
			btnClose.setOnClickListener(this);
		}

		/**
		 * getActivityCode must run first, because it sets lengthLst and fills the code and
		 * description arrays that setActivityCode turns into Order objects.
		 */
		private void setList() {
			strArrActivityCodeValues = getActivityCode();

			tvTotalActCode = (TextView) findViewById(R.id.tvTotalNumRecord);
			tvTotalActCode.setText("Total number of records : " + lengthLst);

			lvActivityCode = (ListView) findViewById(R.id.lvActivityCode);
			ordersActivityCode = new ArrayList<Order>();
			adapterActCode = new OrderAdapterActCodes(getContext(), R.layout.row, ordersActivityCode);
			lvActivityCode.setAdapter(adapterActCode);
			// setActivityCode replaces ordersActivityCode with a new list, so the adapter, still
			// backed by the list it was built with, receives the rows only through the add calls
			// below.
			setActivityCode();

			if (ordersActivityCode != null && ordersActivityCode.size() > 0) {
				adapterActCode.notifyDataSetChanged();
				for (int i = 0; i < ordersActivityCode.size(); i++)
					adapterActCode.add(ordersActivityCode.get(i));
			}

			lvActivityCode.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {					
					// The list position indexes the code array directly. This lines up because
					// rows are added to the list in query order.
					if (strArrActivityCodeValues != null)
						etActCode.setText(strArrActivityCodeValues[(int) position]);
					dismiss();
				}
			});
		}

		// Set the Activity code name and description in listview
		private void setActivityCode() {
			try {
				ordersActivityCode = new ArrayList<Order>();
				// One Order per query row, in query order, so list positions match array
				// positions.
				for (int i = 0; i < lengthLst; i++) {
					Order order = new Order();
					order.setStrActCode(strArrActivityCode[i]);
					order.setStrActDescription(strArrDescription[i]);
					ordersActivityCode.add(order);
				}
			} catch (Exception e) {
				Log.e("setActivityCode()", e.getMessage());
			}
		}

		// Get the Activity Code name from database
		private String[] getActivityCode() {
			String[] dbValue = (String[]) null;
			Cursor c = null;
			try {
				c = serviceDB.rawQuery("SELECT ActCode, Description FROM ActivityCodes WHERE Type='false'", null);
				if (c != null) {
					int i = 0;
					lengthLst = c.getCount();
					strArrActivityCode = new String[lengthLst];
					strArrDescription = new String[lengthLst];
					if (c.moveToFirst()) {
						do {
							strArrActivityCode[i] = c.getString(c.getColumnIndex("ActCode"));
							strArrDescription[i] = c.getString(c.getColumnIndex("Description"));
							i++;
						} while (c.moveToNext());
					}
					// Returns a copy of the codes only when at least one row was read. With none
					// the result stays null, and the item click handler checks for that.
					if (i > 0) {
						dbValue = new String[i];
						for (int j = 0; j < i; j++) {
							dbValue[j] = strArrActivityCode[j];
						}
					}
				}
			} catch (Exception e) {
				System.out.println("getActivityCode():" + e.toString());
			} finally {				
				if (c != null && !c.isClosed()) c.close();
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

		/**
		 * Attributes the Values to the ListView Custom Adapter.
		 * 
		 */

		private class OrderAdapterActCodes extends ArrayAdapter<Order> {

			/**
			 * This is the same list given to the superclass, so items.get(position) sees the rows
			 * added through add.
			 */
			private ArrayList<Order> items;

			public OrderAdapterActCodes(Context context, int textViewResourceId, ArrayList<Order> items) {
				super(context, textViewResourceId, items);
				this.items = items;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses a recycled row view when one is given and inflates R.layout.row
				// otherwise.
				View view = convertView;
				if (view == null) {
					LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					view = vi.inflate(R.layout.row, null);
				}
				final Order order = items.get(position);
				if (order != null) {
					LinearLayout llEmpty = (LinearLayout) view.findViewById(R.id.llRow02);
					LinearLayout llEmpty1 = (LinearLayout) view.findViewById(R.id.llRow03);
					LinearLayout llEmpty2 = (LinearLayout) view.findViewById(R.id.llRow04);
					LinearLayout llEmpty3 = (LinearLayout) view.findViewById(R.id.llRow05);

					LinearLayout llType = (LinearLayout) view.findViewById(R.id.llRow00);
					LinearLayout llDesc = (LinearLayout) view.findViewById(R.id.llRow01);

					TextView tvCode = (TextView) view.findViewById(R.id.tvRow00);
					TextView tvDesc = (TextView) view.findViewById(R.id.tvRow01);

					// The shared row layout has six sections. Only the first two, holding code and
					// description, stay visible here.
					llEmpty.setVisibility(View.GONE);
					llEmpty1.setVisibility(View.GONE);
					llEmpty2.setVisibility(View.GONE);
					llEmpty3.setVisibility(View.GONE);

					for (int i = 0; i < lengthLst; i++) {
						strArrActivityCode[i] = order.getStrActCode();
						strArrDescription[i] = order.getStrActDescription();
						tvCode.setText(strArrActivityCode[i]);
						tvDesc.setText(strArrDescription[i]);

						// Weights 0.9 and 0.3 set how the row is split between the code section
						// and the description section.
						LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.9f);
						LinearLayout.LayoutParams layoutParam1 = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.3f);

						llType.setLayoutParams(layoutParam);
						layoutParam.rightMargin = 1;
						llDesc.setLayoutParams(layoutParam1);
						tvDesc.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
					}
				}
				return view;
			}
		}
	}

	private float fBillTime, fChargeRate, fChargeAmt;

	private Random randomGenerator;

	/**
	 * Bound 1000 gives 0 to 999 inclusive. A number already in TechTimeSheet is drawn again.
	 */
	private int getRandomNo() {
		int no;
		do
			no = randomGenerator.nextInt(1000);
		while (Constants.isExisting(String.valueOf(no), "line_no", "TechTimeSheet"));
		return no;
	}

	/**
	 * Inflates the shared menu, hides Quick Message unless it was enabled at login, and hides the
	 * entry for this screen before passing the menu to ChangeStatus.setMenuList.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		new MenuInflater(getApplication()).inflate(R.menu.menu, menu);
		if (!Login.isQuickMessage)
			menu.findItem(R.id.QuickMessage).setVisible(false);
		menu.findItem(R.id.TechTimeSheet).setVisible(false);
		ChangeStatus.setMenuList(menu);
		return (super.onPrepareOptionsMenu(menu));
	}

	/**
	 * Several order screens need a current or next order number. Parts, Labor, Equipments and
	 * Payments also need the current order type to be WO, and Payments is refused while editing a
	 * previous order. The schedule opens on the previous order date in edit mode and on the login
	 * date otherwise. Returns false for every item.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case R.id.TodaysSchedule:
			startActivity("date", isEditing ? strPreSODate : Login.strCurrentDate, TodaysSchedule.class);
			break;

		case R.id.ChangeStatus:
			nextActivity(ChangeStatus.class);
			break;

		case R.id.Register:
			if (strCurrentWono.equals("") && strNextWono.equals(""))
				showDialog("No Current or Next Calls");
			else
				nextActivity(Register.class);
			break;

		case R.id.Parts:
			if (strCurrentWono.equals("") && strNextWono.equals(""))
				showDialog("No Current or Next Calls");
			else {
				if (strCurrentWOType.equalsIgnoreCase("WO"))
					nextActivity(Parts.class);
				else
					showDialog("Received Call is not a Service Order");
			}
			break;

		case R.id.Labor:
			if (strCurrentWono.equals("") && strNextWono.equals(""))
				showDialog("No Current or Next Calls");
			else {
				if (strCurrentWOType.equalsIgnoreCase("WO"))
					nextActivity(Labor.class);
				else
					showDialog("Received Call is not a Service Order");
			}
			break;

		case R.id.WorkNotes:
			if (strCurrentWono.equals("") && strNextWono.equals(""))
				showDialog("No Current or Next Calls");
			else
				nextActivity(WorkNotes.class);
			break;

		case R.id.Payments:
			if (!isEditing) {
				if (strCurrentWono.equals("") && strNextWono.equals(""))
					showDialog("No Current or Next Calls");
				else {
					if (strCurrentWOType.equalsIgnoreCase("WO"))
						nextActivity(Payments.class);
					else
						showDialog("Received Call is not a Service Order");
				}
			} else
				showDialog("Payments can't be shown for completed Service Order");
			break;

		case R.id.Questionnaires:
			nextActivity(Questionnaire.class);
			break;

		case R.id.Equipments:
			if (strCurrentWono.equals("") && strNextWono.equals(""))
				showDialog("No Current or Next Calls");
			else {
				if (strCurrentWOType.equalsIgnoreCase("WO"))
					nextActivity(Equipments.class);
				else
					showDialog("Received Call is not a Service Order");
			}
			break;

		case R.id.PODetails:
			// Passes the current order, or the next one when there is no current order, with no
			// check that either is set.
			startActivity("WO", strCurrentWono.equals("") ? strNextWono : strCurrentWono, PODetails.class);
			break;

		case R.id.Contacts:
			if (strCurrentWono.equals("") && strNextWono.equals(""))
				showDialog("No Current or Next Calls");
			else
				nextActivity(Contacts.class);
			break;

		case R.id.History:
			Intent intent = new Intent(this, History.class);
			Bundle b = new Bundle();
			b.putBoolean("bool", true);
			intent.putExtras(b); // Put the Boolean value as extra in the Bundle
								// and pass it to the intent
			startActivity(intent); // Start the History Activity
			break;

		case R.id.FileRoom:
			if (strCurrentWono.equals("") && strNextWono.equals(""))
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

	private void nextActivity(Class<?> activity) {
		Intent intent = new Intent(this, activity);
		startActivity(intent);
	}

	/**
	 * Starts the activity with one string extra stored under the given key.
	 */
	private void startActivity(String strKey, String strValue, Class<?> activity) {
		Intent intent = new Intent(this, activity);
		Bundle b = new Bundle();
		b.putString(strKey, strValue);
		intent.putExtras(b);
		startActivity(intent);
	}

	/**
	 * Alert with a single Ok button whose handler is empty. Pressing it still closes the dialog,
	 * because AlertDialog buttons dismiss by default.
	 */
	private void showDialog(String msg) {
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		alertbox.setIcon(R.drawable.logo);
		alertbox.setTitle("Acme");
		alertbox.setMessage(msg);
		alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alertbox.show();
	}

	/**
	 * Detail pane for one row. The index travels in the fragment arguments, so it survives
	 * re-creation of the fragment.
	 */
	public static class TechTimeSheetDetails extends Fragment {
		public static TechTimeSheetDetails newInstance(int index) {
			TechTimeSheetDetails f = new TechTimeSheetDetails();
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
			// Without a container there is nowhere to attach the view, so none is created.
			if (container == null)
				return null;
			View view = inflater.inflate(R.layout.tech_time_sheet_details, container, false);

			if (lengthTimeSheet > 0) {
				// Showing a row also makes it the target of the Edit button. With no rows loaded
				// the pane stays empty and strLineNoEdit is left unchanged.
				strLineNoEdit = strArrTechTimeSheetLineNo[getShownIndex()];
				((TextView) view.findViewById(R.id.tvEmpId)).setText(": " + strArrTechTimeSheetEmp_id[getShownIndex()]);
				((TextView) view.findViewById(R.id.tvDate)).setText(": " + strArrTechTimeSheetDate[getShownIndex()]);
				((TextView) view.findViewById(R.id.tvSoNo)).setText(": " + strArrTechTimeSheetSONo[getShownIndex()]);
				((TextView) view.findViewById(R.id.tvACTCode)).setText(": " + strArrTechTimeSheetActivity[getShownIndex()]);
				((TextView) view.findViewById(R.id.tvBillHours)).setText(": "
						+ strArrTechTimeSheetBillHrs[getShownIndex()]);
				((TextView) view.findViewById(R.id.tvBLType)).setText(": "
						+ strArrTechTimeSheetBillType[getShownIndex()]);
				((TextView) view.findViewById(R.id.tvWorkHours)).setText(": "
						+ strArrTechTimeSheetWorkHrs[getShownIndex()]);
				((TextView) view.findViewById(R.id.tvType)).setText(": " + strArrTechTimeSheetWorkType[getShownIndex()]);
				((TextView) view.findViewById(R.id.tvRate)).setText(": " + strArrTechTimeSheetRate[getShownIndex()]);
				((TextView) view.findViewById(R.id.tvChargeAmt)).setText(": " + strArrTechTimeSheetAmt[getShownIndex()]);
			}			
			return view;
		}
	}

	/**
	 * List of rows by employee id. When the activity layout has a visible details frame, it keeps
	 * the details fragment in step with the selection.
	 */
	public static class TitlesFragment extends ListFragment {
		boolean mDualPane;
		int mCurCheckPosition = 0;

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			// With no loaded array no adapter is set, and the list stays empty.
			if (strArrEmpID != null)
				setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_activated_1,
						strArrEmpID));

			View detailsFrame = getActivity().findViewById(R.id.details);
			// Dual pane applies only when the activity layout has a visible view with the id
			// details. Otherwise showDetails only records the position.
			mDualPane = detailsFrame != null && detailsFrame.getVisibility() == View.VISIBLE;

			// Restores the last picked row after re-creation and defaults to the first.
			if (savedInstanceState != null) {
				mCurCheckPosition = savedInstanceState.getInt("curChoice", 0);
			}
			if (mDualPane) {
				getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				// In dual pane the saved row is shown at once, which also arms Edit when rows
				// exist.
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
				TechTimeSheetDetails details = (TechTimeSheetDetails) getFragmentManager()
						.findFragmentById(R.id.details);
				// A new details fragment is swapped in only when none exists or the current one
				// shows another index, so repeated clicks on the same row cause no transaction.
				if (details == null || details.getShownIndex() != index) {
					details = TechTimeSheetDetails.newInstance(index);
					FragmentTransaction ft = getFragmentManager().beginTransaction();
					ft.replace(R.id.details, details);
					ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
					ft.commit();
				}
			}
		}
	}
}
