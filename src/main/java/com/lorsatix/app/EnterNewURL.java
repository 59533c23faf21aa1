package com.lorsatix.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;

/**
 * This DialogBox prompts for a new URL and application type.
 * 
 */
public final class EnterNewURL extends Dialog implements View.OnClickListener {

	private EditText etUrl = null;
	private Button btnOk = null;
	private Button btnClose = null;
	private ProgressDialog progress = null;
	private String newUrl = "";
	private Spinner sprAppType = null;
	private String []strArrAppType = {"", "GE", "S2000"};
	private String strAppType = "";

	// ************ public method
	// **********************************************************//
	/** initializes the display. */
	public EnterNewURL(Context context) {
		super(context);

		this.setTitle("Enter New URL");
		setContentView(R.layout.enter_url);

		sprAppType = (Spinner) findViewById(R.id.sprAppType);
		ArrayAdapter<String> adapter;
		adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, strArrAppType);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		sprAppType.setAdapter(adapter);
		sprAppType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				strAppType = sprAppType.getItemAtPosition(position).toString();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});

		displayScreen();
	}

	// ************ private method **********************************************************//
	/** initializes the display components. */
	private void displayScreen() {
		
		btnOk = (Button) findViewById(R.id.btnOk);
		btnClose = (Button) findViewById(R.id.btnClose);

		btnOk.setOnClickListener(this);
		btnClose.setOnClickListener(this);
		setEditText();
		if (etUrl.getText().toString().startsWith("000")) {
			sprAppType.setSelection(0);
		} else if (etUrl.getText().toString().toLowerCase().indexOf("webservice") != -1) {
			sprAppType.setSelection(1);
		} else {
			sprAppType.setSelection(2);
		}
	}

	/**
	 * Method Name			: onClick
	 * Method Description	: This method finds which button is pressed.
	 * 	ok						: Validates the entered URL and saves it.
	 *	close					: To close this dialog. 
	 * @return				: void.
	 */
	public void onClick(final View view) {
		switch (view.getId()) {
		case R.id.btnOk:
			if (strAppType.equals("")) {
				showDialog("Please Select Application Type");
				return;
			}
			newUrl = etUrl.getText().toString();
			if (newUrl.equals("")) {
				showDialog("Please Enter URL");
				return;
			}

			progress = ProgressDialog.show(view.getContext(), "Processing", "Please Wait...");
			progress.setIcon(R.drawable.logo);

			new Thread() {
				public void run() {

					Message msg = Message.obtain();
					if (checkWebConnection(newUrl)) {
						Constants.strAppType = strAppType;
						updateUrlDb(newUrl);
						Constants.strURL = newUrl;
						msg.what = 1;
					} else {
						if (!Login.isConnected()) {
							msg.what = 3;
						} else {
							msg.what = 2;
						}
					}

					messageHandler.sendMessage(msg);
				}
			}.start();

			break;

		case R.id.btnClose:
			dismiss();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Method Name		: checkWebConnection
	 * Method Description	: This method checks the url whether valid or not.
	 * Url 					: Entered url by User.
	 * @return				: boolean.
	 */
	private boolean checkWebConnection(final String newUrl) {

		DefaultHttpClient httpClient;
		HttpGet request;
		HttpEntity entity;
		String strURL;
		InputStream mvIn = null;
		Document dom = null;

		try {
			httpClient = new DefaultHttpClient();
			if (strAppType.equals("S2000")) {
				strURL = "http://" + newUrl + "/ServiceOrders.svc/CheckWebConnection?pTechCode=9&pTechPIN=dbs";
			} else {
				strURL = "http://" + newUrl + "/DBS.PPC/ServiceOrders.asmx/CheckWebConnection?TechCode=root&TechPIN=dbs";
			}

			request = new HttpGet(strURL);
			entity = httpClient.execute(request).getEntity();
			if (entity != null) {
				mvIn = entity.getContent();
			}

			if (mvIn != null) {
				dom = Login.getDocument(mvIn);

				if (dom != null) {
					dom.getDocumentElement().normalize();
				}

				if (Login.getChild(dom.getElementsByTagName("Trans").item(0), "IsSuccess").equals("True")) {
					return true;
				}
			}

		} catch (Exception e) {
			System.out.println("ENU.checkWebConnection():" + e.toString());
		} finally {
			try {
				if (mvIn != null) {
					mvIn.close();
				}
			} catch (IOException e) {

			}
		}

		return false;
	}

	/* Method Name : updateUrlDb
	 * Method Description : To update the Url to database. */
	private void updateUrlDb(final String newUrl) {

		try {
			Constants.serviceDB.execSQL("DELETE FROM Url");
			Constants.serviceDB.execSQL("INSERT INTO Url(urlValue, appType) VALUES (?, ?);", new Object[] {newUrl, strAppType});

		} catch (SQLiteException e) {
			Log.e(getClass().getSimpleName(), "updateUrlDb(): Could not create or Open database");
		}
	}

	/* Method Name : setEditText.
	 * Method Description : To get the current Url and set it to the EditText.*/
	private void setEditText() {
		etUrl = (EditText) findViewById(R.id.etEnterUrl);
		etUrl.setText(Constants.strURL);
	}

	// -- end of set url to the EditText

	private Handler messageHandler = new Handler() {
		public void handleMessage(final Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {
			case 1: {
				clearMasterDB();
				etUrl.setText("");
				Login.isRefreshNeeded = true;
				dismiss();
				break;
			}

			case 2: {
				showDialog("Invalid URL");
				break;
			}

			case 3: {
				showDialog("No Network Access Or Server Does not Respond, Can't Edit URL");
				dismiss();
				break;
			}
			default:
				break;
			}

			progress.dismiss();
		}
	};

	/**
	 * Method Name		: clearMasterDB
	 * Method Description	: This method stops the background services and, unless the application type is S2000, clears the master tables.
	 * @return				: void.
	 */
	private void clearMasterDB() {
		//shutdown the background services
		getContext().stopService(new Intent(getContext(), CheckConnection.class));
		getContext().stopService(new Intent(getContext(), MasterItemService.class));
		getContext().stopService(new Intent(getContext(), CustomerEquipService.class));
		getContext().stopService(new Intent(getContext(), RegisterService.class));

		if (!strAppType.equals("S2000")) {
			Constants.clearTableContents("ItemMaster");
			Constants.clearTableContents("EquipTypes");
			Constants.clearTableContents("MfgCodes");
			Constants.clearTableContents("ItemWhsServe");
			Constants.clearTableContents("ActivityCodes");
			Constants.clearTableContents("WoComments");
			Constants.clearTableContents("FlatRateItems");
		}

		Login.isMasterItemPorted = false;
		Login.isFlatRatesPorted = false;

	}

	/**
	 * Method Name : showDialog Method Description: To display a message to the UI Screen
	 * @param : pass the message.
	 */
	private void showDialog(final String message) {
		AlertDialog.Builder alertbox = new AlertDialog.Builder(getContext());
		alertbox.setIcon(R.drawable.logo);
		alertbox.setTitle("Davisware");
		alertbox.setMessage(message);
		alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface arg0, final int arg1) {
			}
		});
		alertbox.show();
	}
}
