/*
 * Shows the contacts stored in ContactDetails for the current service order, or for the next one
 * when no current one is set, and lets the user add or edit them in a dialog. onCreate reads every
 * matching row into static parallel arrays; TitlesFragment lists the first names, and
 * ContactDetails shows one row's fields and records that row's ContactNo and LineNo for the Edit
 * button. ContactAddUpdate writes the row, logs a pipe-separated record through
 * Constants.updateTransactionLogDB, then calls setList, which restarts the activity so the arrays
 * are read again. Refresh runs SyncData on a worker thread and reports back through a Handler that
 * either reloads the screen or shows an error.
 */
package com.lorsatix.app;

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
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Random;

/**
 * @file Contacts.java @brief This class is used to do displays all the Contacts
 *       of an existing Service Order and also to add and update a Contact of
 *       existing Service Order
 * @see Contacts
 * @warning none
 */
public final class Contacts extends Activity implements View.OnClickListener {

	/**
	 * Set only by ContactDetails.onCreateView to the row it last showed; the Edit button passes
	 * these two values to the update dialog. While still empty, setTextForUpdate loads nothing and
	 * the dialog opens blank.
	 */
	private static String strContactNoEdit = "";
	private static String strLineNoEdit = "";

	/**
	 * Parallel arrays filled by getContactDetails, where index i of each array holds a column of
	 * the i-th row of the query. They are static so the static fragment classes can read them.
	 */
	private static String[] strArrLineNo = null;
	/**
	 * Holds the same array object that getContactDetails returns, strArrFName, and is used as the
	 * list labels in TitlesFragment.
	 */
	private static String[] strArrName = null;
	private static String[] strArrContactNo = null;
	private static String[] strArrTitle = null;
	private static String[] strArrFName = null;
	private static String[] strArrLName = null;
	private static String[] strArrTelephone = null;
	private static String[] strArrMobile = null;
	private static String[] strArrWorkEmail = null;
	private static String[] strArrCustNo = null;

	/** Number of Contacts obtained when running Default Query */
	private static int lengthContact = 0;
	public static String strWONO = null;

	/**
	 * @class ContactAddUpdate
	 * @brief Used to add or update the existing Contact
	 * 
	 */
	private class ContactAddUpdate extends Dialog implements View.OnClickListener {

		/**
		 * Chooses the Ok action. The three-argument constructor sets it to true, so Ok updates the
		 * existing row; the one-argument constructor leaves it false, so Ok inserts a new row.
		 */
		private boolean isUpdateButton = false;

		private Button btnOk = null;
		private Button btnClear = null;
		private Button btnClose = null;

		private EditText etContactNo = null;
		private EditText etTitle = null;
		private EditText etFName = null;
		private EditText etLName = null;
		private EditText etTelephone = null;
		private EditText etMobile = null;
		private EditText etWorkEmail = null;
		private EditText etCustNo = null;

		/**
		 * strLineNo and strCntctNo are set only by the update constructor. updateContactDetails
		 * uses them to find the row to change.
		 */
		private String strCustomerNo = "";
		private String strLineNo = "";
		private String strCntctNo = "";

		/**
		 * Add mode: the customer number is filled in from SoDetails for the active service order,
		 * and the Clear button stays visible.
		 */
		public ContactAddUpdate(Context context) {
			super(context);

			isUpdateButton = false;

			this.setTitle("Add Contact");
			this.setContentView(R.layout.contact_add_update);

			setEditText();
			setButton();

			strCustomerNo = getCustNo(Constants.strCurrentWono.equals("") ? Constants.strNextWono
					: Constants.strCurrentWono);

			etCustNo.setText(strCustomerNo);

			btnClear.setVisibility(View.VISIBLE);

		}

		/**
		 * Update mode: the fields are loaded from the stored row, and Clear is hidden so the
		 * loaded values can't be wiped in one tap.
		 */
		public ContactAddUpdate(Context context, String ctctNo, String lineNO) {
			super(context);

			isUpdateButton = true;

			this.setTitle("Update Contact");
			this.setContentView(R.layout.contact_add_update);

			setEditText();
			setButton();

			strLineNo = lineNO;
			strCntctNo = ctctNo;

			setTextForUpdate(ctctNo, lineNO);

			btnClear.setVisibility(View.GONE);

		}

		private void setButton() {
			btnOk = (Button) findViewById(R.id.btnOk);
			btnClear = (Button) findViewById(R.id.btnClear);
			btnClose = (Button) findViewById(R.id.btnClose);

			btnOk.setOnClickListener(this);
			btnClear.setOnClickListener(this);
			btnClose.setOnClickListener(this);
		}

		/** A number is valid when empty or in the formatted length of 14 */
		private boolean isValidPhoneNumber(int length) {
			// The watchers added in setEditText format a ten-digit number such as 5551234567 as
			// "(555) 123-4567", which is 14 characters long. So 0 passes because the field is
			// optional, 14 passes, and any other length, such as an unformatted 10 or a partial 7,
			// fails.
			return (length > 0 && length != 14) ? false : true;
		}

		/**
		 * Remove non digits from string
		 * 
		 * @param text
		 * @return
		 */
		private String removeNonDigits(String text) {
			// Strips the formatting before storage and logging, so "(555) 123-4567" becomes
			// "5551234567"; empty input gives "".
			int length = text.length();
			StringBuffer buffer = new StringBuffer(length);

			for (int i = 0; i < length; i++) {
				char ch = text.charAt(i);

				if (Character.isDigit(ch)) { // ignore non-digit characters
					buffer.append(ch);
				}
			}

			return buffer.toString();
		}

		@Override
		public void onClick(View view) {

			String strTitle,
			strFName,
			strLName,
			strTelePhone,
			strMobile,
			strWorkEmail,
			strCustNo,
			strNotes,
			strLNO;

			switch (view.getId()) {

			case R.id.btnOk: {

				// The telephone is checked before the mobile, so only the first invalid field is
				// reported and nothing is written until both pass.
				if (isValidPhoneNumber(etTelephone.getText().toString().length())) {
					if (isValidPhoneNumber(etMobile.getText().toString().length())) {

						strTitle = etTitle.getText().toString();
						strFName = etFName.getText().toString();
						strLName = etLName.getText().toString();
						strTelePhone = etTelephone.getText().toString();
						strMobile = etMobile.getText().toString();
						strWorkEmail = etWorkEmail.getText().toString();
						strCustNo = etCustNo.getText().toString();

						if (isUpdateButton) {

							// The log record takes ContactNo from the field that setTextForUpdate
							// loaded, and takes LineNo from the constructor argument.
							String ctctNo = etContactNo.getText().toString();

							// The log record is pipe-separated, in this order: ContactNo, Title,
							// FName, LName, telephone digits, mobile digits, WorkEmail, CustNo,
							// LineNo. The add branch uses the same order.
							strNotes = ctctNo + "|" + strTitle + "|" + strFName
									+ "|" + strLName + "|"
									+ removeNonDigits(strTelePhone) + "|"
									+ removeNonDigits(strMobile) + "|"
									+ strWorkEmail + "|" + strCustNo + "|"
									+ strLineNo;

							updateContactDetails();
							Constants.updateTransactionLogDB("Contact", "Edit",
									strNotes, "false");
							// The write and the log run before the activity restarts, so the
							// reloaded list already contains the change. dismiss then closes the
							// dialog.
							setList();
						} else {

							// A new contact gets an unused LineNo from 1 to 999 and ContactNo "0". The "0"
							// makes later lookups go by LineNo instead of ContactNo.
							strLNO = String.valueOf(getRandomNo()); // Contact
																	// LineNO
							String strCntctNo = "0";

							strNotes = strCntctNo + "|" + strTitle + "|"
									+ strFName + "|" + strLName + "|"
									+ removeNonDigits(strTelePhone) + "|"
									+ removeNonDigits(strMobile) + "|"
									+ strWorkEmail + "|" + strCustNo + "|"
									+ strLNO;

							addContactDetails(strLNO, strCntctNo);
							Constants.updateTransactionLogDB("Contact", "Add",
									strNotes, "false");

							setList();
						}
						// Reached only after both numbers pass, so an invalid number keeps the
						// dialog open with its input.
						dismiss();
					} else {
						showDialog("Invalid Mobile Number");
					}

				} else {
					showDialog("Invalid Phone Number");
				}
			}
			break;

			case R.id.btnClose: {
				dismiss();
			}
			break;

			case R.id.btnClear: {
				clearEditText();
			}
			break;

			}
		}

		private void setEditText() {
			etContactNo = (EditText) findViewById(R.id.etContactNo);
			etTitle = (EditText) findViewById(R.id.etTitle);
			etFName = (EditText) findViewById(R.id.etFName);
			etLName = (EditText) findViewById(R.id.etLName);
			etMobile = (EditText) findViewById(R.id.etMobile);
			etWorkEmail = (EditText) findViewById(R.id.etWorkEmail);
			etCustNo = (EditText) findViewById(R.id.etCustNo);
			etTelephone = (EditText) findViewById(R.id.etTelePhone);

			// Both phone fields are formatted while typing, which is what makes the 14-character
			// rule in isValidPhoneNumber work.
			etTelephone.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
			etMobile.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
		}

		/**
		 * Clear all the Edit Text
		 */
		private void clearEditText() {

			// ContactNo and CustNo are left as they are, so the prefilled customer number survives
			// a Clear.
			etTitle.setText("");
			etFName.setText("");
			etLName.setText("");
			etMobile.setText("");
			etWorkEmail.setText("");
			etTelephone.setText("");

		}

		/**
		 * Gets Customer No of Service Order
		 * 
		 * 
		 * @param woNo
		 *            WONo of the Service Order
		 * @return strCustNo Customer Number of Service Order
		 */
		private String getCustNo(String woNo) {

			// Returns "" when no SoDetails row matches or the query throws; in either case the
			// customer field starts empty.
			Cursor cursor = null;
			String strCustNo = "";
			try {

				cursor = Constants.serviceDB.rawQuery(
						"SELECT custno FROM SoDetails WHERE SoNo=?",
						new String[] { woNo });

				if (cursor != null) {
					if (cursor.moveToFirst()) {
						strCustNo = cursor.getString(cursor
								.getColumnIndex("custno"));
					}
				}
				
			} catch (Exception e) {
				System.out.println("getCustNo(): " + e.toString());
				
			}finally{
				if (cursor != null) {
					if (!cursor.isClosed()) {
						cursor.close();
					}
				}
			}

			return strCustNo;
		}

		/**
		 * Set text for Update button click action
		 * 
		 * @param contactNo
		 *            Contact Number of Contact
		 * @param lineNo
		 *            LineNO of Contact
		 */
		private void setTextForUpdate(String contactNo, String lineNo) {

			// An empty contact number means no contact was chosen in the details pane, so the
			// fields stay blank.
			if (!contactNo.equals("")) {

				Cursor cursor = null;
				try {

					// A ContactNo of "0" marks a contact added on this device, so it is found by
					// LineNo; any other value is looked up by ContactNo. Only the first matching
					// row is loaded.
					if (!contactNo.equals("0")) {
						cursor = Constants.serviceDB
								.rawQuery(
										"SELECT * FROM ContactDetails WHERE ContactNo=?",
										new String[] { contactNo });
					} else {
						cursor = Constants.serviceDB
								.rawQuery(
										"SELECT * FROM ContactDetails WHERE LineNo=?",
										new String[] { lineNo });
					}

					if (cursor != null) {
						if (cursor.moveToFirst()) {
							etContactNo.setText(cursor.getString(cursor
									.getColumnIndex("ContactNo")));

							etTitle.setText(cursor.getString(cursor
									.getColumnIndex("Title")));

							etFName.setText(cursor.getString(cursor
									.getColumnIndex("FName")));
							etLName.setText(cursor.getString(cursor
									.getColumnIndex("LName")));
							String strPh = cursor.getString(cursor
									.getColumnIndex("TelePhone"));
							// A stored single space is shown as an empty field. Without this it
							// would count as length 1, and isValidPhoneNumber would reject it on
							// Ok.
							etTelephone.setText(strPh.equals(" ") ? "" : strPh);

							String strMob = cursor.getString(cursor
									.getColumnIndex("Mobile"));
							etMobile.setText(strMob.equals(" ") ? "" : strMob);

							etWorkEmail.setText(cursor.getString(cursor
									.getColumnIndex("WorkEmail")));
							etCustNo.setText(cursor.getString(cursor
									.getColumnIndex("CustNo")));
						}
					}
				} catch (Exception e) {
					System.out.println("setTextForUpdate(): " + e.toString());
					
				}finally{
					if (cursor != null) {
						if (!cursor.isClosed()) {
							cursor.close();
						}
					}
				}

			}
		}

		/**
		 * Add New Contact into DB
		 * 
		 * @param lineNo
		 * @param cntctNo
		 */
		private void addContactDetails(String lineNo, String cntctNo) {

			// The SoNo is chosen the same way getContactDetails chooses it, so the new row appears
			// in the reloaded list. Insert failures are only printed.
			ContentValues values = null;
			try {
				values = new ContentValues();

				values.put("LineNo", lineNo);
				values.put("ContactNo", cntctNo);
				values.put("FName", etFName.getText().toString());
				values.put("LName", etLName.getText().toString());
				values.put("Title", etTitle.getText().toString());
				values.put("TelePhone", removeNonDigits(etTelephone.getText()
						.toString()));
				values.put("Mobile",
						removeNonDigits(etMobile.getText().toString()));
				values.put("SoNo", Constants.strCurrentWono.equals("") ? Constants.strNextWono
						: Constants.strCurrentWono);
				values.put("WorkEmail", etWorkEmail.getText().toString());
				values.put("CustNo", etCustNo.getText().toString());
				Constants.serviceDB.insert("ContactDetails", null, values);

			} catch (Exception e) {
				System.out.println("addContactDetails(): " + e.toString());

			} finally {
				if (values != null) {
					values.clear();
				}
			}
		}

		/**
		 * Update existing contact
		 */
		private void updateContactDetails() {

			// Only the editable columns are written. A SQLiteException is printed and the dialog
			// still closes.
			try {

				String strWhere1 = "LineNo=?";

				String[] strArrWhere1 = new String[] { strLineNo };

				String strWhere2 = "ContactNo=?";

				String[] strArrWhere2 = new String[] { strCntctNo };

				ContentValues values = new ContentValues();

				values.put("FName", etFName.getText().toString());
				values.put("LName", etLName.getText().toString());
				values.put("Title", etTitle.getText().toString());
				values.put("TelePhone", removeNonDigits(etTelephone.getText()
						.toString()));
				values.put("Mobile",
						removeNonDigits(etMobile.getText().toString()));
				values.put("WorkEmail", etWorkEmail.getText().toString());

				// Rows with ContactNo "0" are matched by LineNo, and the rest by ContactNo.
				// ContactNo, CustNo and SoNo are never changed by an update.
				if (strCntctNo.equals("0")) {
					Constants.serviceDB.update("ContactDetails", values,
							strWhere1, strArrWhere1);

				} else {
					Constants.serviceDB.update("ContactDetails", values,
							strWhere2, strArrWhere2);
				}

			} catch (SQLiteException se) {
				System.out.println("updateContactDetails():" + se.toString());
			}

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The static arrays are filled before the layout is set, because TitlesFragment and
		// ContactDetails read them when they build their views.
		strArrName = getContactDetails();

		setContentView(R.layout.contacts);

		getActionBar().setDisplayShowHomeEnabled(false);

		// Follows the sensor when auto-rotation is on; otherwise it is locked to portrait or
		// landscape, using the sensor to allow the reversed direction.
		if (Constants.isAutoRotationScreen) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

		} else {
			if (Constants.strScreenOrientation.equalsIgnoreCase("PORTRAIT"))
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			else
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}

		// Used by getRandomNo to pick LineNo values for new contacts.
		this.randomGenerator = new Random();
		this.displayScreen();
	}

	@SuppressWarnings("deprecation")
	private void displayScreen() {

		tvSlspn = (TextView) findViewById(R.id.tvSlsCode_Name);
		tvSlspn.setText(Login.strSlspnCode + "  " + Login.strSlspnName);

		btnAdd = (Button) findViewById(R.id.btnAdd);
		btnAdd.setOnClickListener(this);

		btnEdit = (Button) findViewById(R.id.btnEdit);
		btnEdit.setOnClickListener(this);

		btnRefresh = (Button) findViewById(R.id.btnRefresh);
		btnRefresh.setOnClickListener(this);

		tvTotal = (TextView) findViewById(R.id.tvTotalNumRecords);

		tvSO = (TextView) findViewById(R.id.tvCurrentSO);

		tvVersion = (TextView) findViewById(R.id.tvVersion);
		tvVersion.setText(Constants.strVersion);

		tvFooterDate = (TextView) findViewById(R.id.tvFooterDate);
		tvFooterDate.setText("Released: 04/24/2012");

		tvCopyRight = (TextView) findViewById(R.id.tvCopyright);
		tvCopyRight.setText("\u00a9 Acme Field Systems Co.");
		tvCopyRight.setOnClickListener(this);

		tvDataBase = (TextView) findViewById(R.id.tvDataBase);
		tvDataBase.setText("Database: " + Constants.strDataBase);

		tvDataSource = (TextView) findViewById(R.id.tvDataSource);
		tvDataSource.setText("Data Source: " + Constants.strDataSource);

		// Editing a previous order takes precedence; otherwise the label is blank when there is no
		// current order, or shows "Current SO: " followed by its number.
		tvSO.setText(Constants.isEditing ? "Editing a Previous SO"
				: Constants.strCurrentWono.equals("") ? "" : "Current SO: "
						+ Constants.strCurrentWono);

		// lengthContact was set by getContactDetails in onCreate before this method runs.
		tvTotal.setText("Total number of records : " + lengthContact);
	}

	/**
	 * Reloads the screen by restarting this activity.
	 */
	private void setList() {

		// Finishing and then starting a new instance makes onCreate query the database again,
		// which is how every add, edit and refresh updates the list.
		finish();
		startActivity(new Intent(this, Contacts.class));
	}

	/**
	 * Gets all contact details of current/editable service order from DB and
	 * array then initialize each array with number of contacts
	 * 
	 * @return strArrFName array of all contact first names
	 */
	private String[] getContactDetails() {

		Cursor cursor = null;
		try {
			// The service order is chosen the same way throughout the file: the current one, or
			// the next one when the current one is an empty string.
			cursor = Constants.serviceDB
					.rawQuery(
							"SELECT * FROM ContactDetails WHERE SoNo=?",
							new String[] { Constants.strCurrentWono.equals("") ? Constants.strNextWono
									: Constants.strCurrentWono });

			if (cursor != null) {

				int index = 0;
				// The arrays are sized from the row count. With zero rows they are empty,
				// moveToFirst fails and no rows are copied.
				lengthContact = cursor.getCount();

				strArrLineNo = new String[lengthContact];
				strArrContactNo = new String[lengthContact];
				strArrTitle = new String[lengthContact];
				strArrFName = new String[lengthContact];
				strArrLName = new String[lengthContact];
				strArrTelephone = new String[lengthContact];
				strArrMobile = new String[lengthContact];
				strArrWorkEmail = new String[lengthContact];
				strArrCustNo = new String[lengthContact];

				if (cursor.moveToFirst()) {

					do {
						strArrLineNo[index] = cursor.getString(cursor
								.getColumnIndex("LineNo"));
						strArrContactNo[index] = cursor.getString(cursor
								.getColumnIndex("ContactNo"));
						strArrTitle[index] = cursor.getString(cursor
								.getColumnIndex("Title"));
						strArrFName[index] = cursor.getString(cursor
								.getColumnIndex("FName"));
						strArrLName[index] = cursor.getString(cursor
								.getColumnIndex("LName"));
						strArrTelephone[index] = cursor.getString(cursor
								.getColumnIndex("TelePhone"));
						strArrMobile[index] = cursor.getString(cursor
								.getColumnIndex("Mobile"));
						strArrWorkEmail[index] = cursor.getString(cursor
								.getColumnIndex("WorkEmail"));
						strArrCustNo[index] = cursor.getString(cursor
								.getColumnIndex("CustNo"));

						index += 1;
					} while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			System.out.println("getContactDetails():" + e.toString());

		} finally
        {
			if (cursor != null)
            {
				cursor.close();
			}
		}

		// The first names are returned so onCreate can keep them in strArrName as the list labels.
		return strArrFName;

	}

	/** A handler to message with the thread when UI related operation occurs */
	private Handler messageHandlerRefresh = new Handler() {

		// The Handler is created with the activity, so this runs on that thread and can touch
		// views and dialogs posted from the refresh worker.
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			switch (msg.what) {

			// A value of 1 means the sync ran and the screen is reloaded, and 2 means there was no
			// connection. The progress dialog is dismissed in both cases.
			case 1: {
				Contacts.this.setList();
			}
				break;
			
			case 2: {
				showDialog("No Network Access Or Server Does not Respond, Cannot Refresh Info");
				break;
			}
			}

			// hide the dialog after finishing the required operations
			progress.dismiss();
		}
	};

	/*
	 * Sets the action for each button when user clicks on that button.
	 */
	@Override
	public void onClick(View view) {

		switch (view.getId()) {

		case R.id.btnRefresh: {

			// The progress dialog is shown on the UI thread, and the sync runs on a plain thread
			// so the screen does not block while it waits.
			progress = ProgressDialog.show(this, "Processing", "Please Wait...");
			progress.setIcon(R.drawable.logo);
			new Thread() {
				public void run() {

					Message msg = Message.obtain();
					// A refresh leaves the edit-previous-order mode, so after the reload the
					// screen goes back to the current order.
					if (Constants.isEditing) {
						Constants.isEditing = false;
						Constants.strPreSODate = "";
					}

					if (Login.isConnected()) {
						// The sync runs inside this constructor call on the worker thread, and the
						// reload message is posted only after it returns.
						new SyncData(2);
						msg.what = 1;
					} else {
						msg.what = 2;
					}
					messageHandlerRefresh.sendMessage(msg);
				}
			}.start();

		}
			break;

		case R.id.tvCopyright: {
			Constants.strLinkURL = "www.acme.example";
			startActivity(new Intent(Contacts.this.getApplicationContext(),
					DSSLink.class));
		}
			break;

		case R.id.btnAdd: {
			new ContactAddUpdate(Contacts.this).show();
		}
			break;

		case R.id.btnEdit: {

			// With no contacts there is nothing to edit, so the click does nothing.
			if (lengthContact != 0) {
				new ContactAddUpdate(Contacts.this, strContactNoEdit,
						strLineNoEdit).show();
			}
		}
			break;

		}

	}

	private Random randomGenerator;

	/**
	 * 
	 * @return a LineNo from 1 to 999 not yet used in ContactDetails
	 */
	private int getRandomNo() {

		// nextInt(1000) gives 0 to 999. Zero is redrawn, as is any number that
		// Constants.isExisting reports for LineNo in ContactDetails, so the result lies between 1
		// and 999.
		int randomNo;
		do {
			randomNo = randomGenerator.nextInt(1000);
		} while (randomNo == 0 || Constants.isExisting(String.valueOf(randomNo), "LineNo", "ContactDetails"));

		return randomNo;
	}

	/**
	 * @class ContactDetails
	 * @brief Used for getting the Details of Contact
	 * 
	 * 
	 */
	public static class ContactDetails extends android.app.Fragment {

		/**
		 * The row index travels in the arguments Bundle, so it is kept when the framework
		 * recreates the fragment.
		 */
		public static ContactDetails newInstance(int index) {
			ContactDetails f = new ContactDetails();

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

			// With no container there is no view to build, so the edit selection is left unchanged
			// as well.
			if (container == null) {
				return null;
			}

			View layoutView = inflater.inflate(R.layout.contact_details,
					container, false);
			if (lengthContact > 0) {
				// Building the view records this row as the target of the Edit button, so editing
				// acts on whichever contact was shown last.
				strContactNoEdit = strArrContactNo[getShownIndex()];
				strLineNoEdit = strArrLineNo[getShownIndex()];

				((TextView) layoutView.findViewById(R.id.tvContactNo))
						.setText(": " +strArrContactNo[getShownIndex()]);
				((TextView) layoutView.findViewById(R.id.tvTitle)).setText(": " +strArrTitle[getShownIndex()]);
				((TextView) layoutView.findViewById(R.id.tvFName)).setText(": " +strArrFName[getShownIndex()]);
				((TextView) layoutView.findViewById(R.id.tvLName)).setText(": " +strArrLName[getShownIndex()]);
				((TextView) layoutView.findViewById(R.id.tvTelePhone))
						.setText(": " +strArrTelephone[getShownIndex()]);
				((TextView) layoutView.findViewById(R.id.tvMobile)).setText(": " +strArrMobile[getShownIndex()]);
				((TextView) layoutView.findViewById(R.id.tvWorkEmail))
						.setText(": " +strArrWorkEmail[getShownIndex()]);
				((TextView) layoutView.findViewById(R.id.tvCustNo)).setText(": " +strArrCustNo[getShownIndex()]);
			}
			return layoutView;
		}

	}

	/**
	 * @class TitlesFragment
	 * @brief Lists the Contacts by first name
	 * 
	 * 
	 */
	public static class TitlesFragment extends ListFragment {

		boolean mDualPane;
		int mCurCheckPosition = 0;

		@SuppressWarnings("deprecation")
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);

			// The adapter is set only when strArrName is non-null. If the query failed, the list
			// is left without an adapter.
			if (strArrName != null) {
				setListAdapter(new ArrayAdapter<String>(getActivity(),
						android.R.layout.simple_list_item_activated_1,
						strArrName));
			}

			View detailsFrame = getActivity().findViewById(R.id.details);
			// Dual pane means the layout has a visible details container. Only then are rows
			// checked and details shown, so a click in single-pane layout only records the
			// position.
			mDualPane = detailsFrame != null
					&& detailsFrame.getVisibility() == View.VISIBLE;

			// The saved position is restored so the same contact is shown again after the activity
			// is recreated.
			if (savedInstanceState != null) {
				mCurCheckPosition = savedInstanceState
						.getInt("curChoice", 0);
			}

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

				ContactDetails details = (ContactDetails) getFragmentManager()
						.findFragmentById(R.id.details);
				// A new details fragment is swapped in only when a different row is picked.
				// Re-clicking the shown row keeps it, along with the Edit target it set.
				if (details == null
						|| details.getShownIndex() != index) {

					details = ContactDetails.newInstance(index);

					FragmentTransaction ft = getFragmentManager()
							.beginTransaction();
					ft.replace(R.id.details, details);
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
					ft.commit();
				}
			}
		}

	}

	private TextView tvSlspn = null;
	private TextView tvTotal = null;

	private TextView tvSO = null;
	private TextView tvVersion = null;
	private TextView tvCopyRight = null;
	private TextView tvFooterDate = null;
	private TextView tvDataSource = null;
	private TextView tvDataBase = null;

	private Button btnAdd = null;
	private Button btnEdit = null;
	private Button btnRefresh = null;

	private ProgressDialog progress = null;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = new MenuInflater(getApplication());
		menuInflater.inflate(R.menu.menu, menu);

		// The Contacts item is always hidden because this screen is already showing, and Quick
		// Message appears only when Login allows it.
		if (!Login.isQuickMessage)
			menu.findItem(R.id.QuickMessage).setVisible(false);

		menu.findItem(R.id.Contacts).setVisible(false);

		ChangeStatus.setMenuList(menu);

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		super.onOptionsItemSelected(menuItem);

		switch (menuItem.getItemId()) {
		case R.id.TodaysSchedule:
			startActivity("date", Constants.isEditing ? Constants.strPreSODate
					: Login.strCurrentDate,
					TodaysSchedule.class);
			break;
		case R.id.ChangeStatus:
			nextActivity(ChangeStatus.class);
			break;
		case R.id.Register:
			nextActivity(Register.class);
			break;

		case R.id.Parts:
			// Parts, Labor, Equipments and Payments open only when the current order's type is
			// "WO". Payments are also blocked while a previous order is being edited.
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
			startActivity("WO",
					Constants.strCurrentWono.equals("") ? Constants.strNextWono
							: Constants.strCurrentWono,
					PODetails.class);
			break;
		case R.id.Contacts:
			nextActivity(com.lorsatix.app.Contacts.class);
			break;
		case R.id.History:
			// History is opened with the boolean extra "bool" set to true.
			Intent intent = new Intent(Contacts.this, History.class);
			Bundle b = new Bundle();
			b.putBoolean("bool", true);
			intent.putExtras(b);

			startActivity(intent);
			break;
		case R.id.FileRoom:
			nextActivity(FileRoom.class);
			break;
		case R.id.ServiceLog:
			startActivity("date", Login.strCurrentDate,
					ServiceLog.class);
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
			nextActivity(com.lorsatix.app.Login.class);
			break;
		}
		return false;
	}

	private void nextActivity(Class<?> classToCall) {

		Intent intent = new Intent(this, classToCall);
		startActivity(intent);
	}

	/**
	 * An overload that starts cls with a single string extra, used to pass the date or order
	 * number to the next screen.
	 */
	private void startActivity(String strKey, String strValue, Class<?> cls) {

		Intent intent = new Intent(this, cls);
		Bundle b = new Bundle();
		b.putString(strKey, strValue);
		intent.putExtras(b);
		startActivity(intent);
	}

	private void showDialog(String strMsg) {
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		alertbox.setIcon(R.drawable.logo);
		alertbox.setTitle("Acme");
		alertbox.setMessage(strMsg);

		// The Ok button has no action of its own; tapping it simply closes the alert.
		alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface arg0, int arg1) {
			}
		});
		alertbox.show();
	}

}
