/*
 * Loads the questions and any saved answers for the current service order from a web service, or
 * for the next order when there is no current one. It draws one table row per question and posts
 * each answer back. Network work runs on plain threads, which report to messageHandler through a
 * Message code. The handler runs on the UI thread, so it rebuilds rows or shows dialogs there, and
 * it dismisses the progress dialog opened before each thread. The parallel string arrays, the
 * widget arrays and lengthLst all share one question index, so load, drawing and submit must stay
 * aligned on it. The options menu opens the other screens, with checks on the current order.
 */
package com.lorsatix.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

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

/**
 * Shows the questions of the current service order and submits the answers.
 */

public final class Questionnaire extends Activity implements View.OnClickListener {

	private TextView tvSlspn = null, tvSO = null, tvVersion = null, tvCopyRight = null, tvDate = null;
	private TextView textViews = null;
	private TextView tvDataSource = null, tvDataBase = null;
	private TableLayout tlQuestionsAnswrs = null;
	private Button btnSubmit = null, btnRefresh = null;
	/**
	 * One widget of each kind is kept per question index. The handler creates both for every row
	 * but adds only the one that matches the control type, and submit reads the same one back.
	 */
	private EditText editText[] = null;
	private CheckBox checkBox[] = null;
	private HttpResponse response = null;
	private InputStream streamCSS = null;
	private Document docCSS = null;
	/**
	 * Parallel arrays of length lengthLst. Question fields come from the i-th SOQuestions element
	 * and answer fields from the i-th SOAnswers element, so answers are paired with questions by
	 * position only.
	 */
	private String strArrQquestions[];
	private String strArrQustnControlType[];
	private String strArrQustnSeqNo[];
	private String strArrQustnServeCode[];
	private String strArrAnswerSeqNo[];
	private String strArrAnswerServeCode[];
	private String strArrAnswerWoNo[];
	private String strArrAnswer[];
	private String strArrSubmitAnswers[];
	/**
	 * Count of SOQuestions from the last successful load. It stays 0 until one succeeds, so the
	 * submit loop does nothing before then.
	 */
	private int lengthLst = 0;
	private TableRow tableRows[];
	private ProgressDialog progressDialog;
	private Handler messageHandler;
	/**
	 * isLoadFailed separates an exception during load from an empty result. isSubmitFailed is
	 * reset at the start of each submit and set by any failed post within it.
	 */
	private boolean isLoadFailed = false, isSubmitFailed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.questionnaire);
		// 1: show questions, 2: no questions, 3: offline, 4 (what or arg1): editing of a previous SO ended, 5: answers not saved
		messageHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					// Clearing first keeps a Refresh from appending a second copy of every row.
					tlQuestionsAnswrs.removeAllViews();
					for (int i = 0; i < lengthLst; i++) {
						tableRows[i] = new TableRow(Questionnaire.this);
						tableRows[i].setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
						// A new TextView is made per row; the field keeps only the last one.
						textViews = new TextView(Questionnaire.this);
						textViews.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1f));
						textViews.setTextAppearance(Questionnaire.this, android.R.style.TextAppearance_Large);
						textViews.setTextColor(Color.WHITE);
						textViews.setTypeface(Typeface.SERIF, Typeface.ITALIC);
						editText[i] = new EditText(Questionnaire.this);
						editText[i].setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1f));
						checkBox[i] = new CheckBox(Questionnaire.this);
						textViews.setText(strArrQquestions[i]);
						tableRows[i].addView(textViews);
						if (strArrQustnControlType[i].equals("Boolean")) {
							// A saved answer is shown only when the answer at the same index has
							// the same seq-no. For example, question seq "3" with answer seq "3"
							// and answer "True" checks the box, any other answer text unchecks it,
							// and a seq mismatch leaves the default state.
							if (strArrQustnSeqNo[i].equals(strArrAnswerSeqNo[i])) {
								if (strArrAnswer[i].equals("True"))
									checkBox[i].setChecked(true);
								else
									checkBox[i].setChecked(false);
							}
							tableRows[i].addView(checkBox[i]);
						} else if (strArrQustnControlType[i].equals("String")) {
							if (strArrQustnSeqNo[i].equals(strArrAnswerSeqNo[i])) {
								editText[i].setText(strArrAnswer[i]);
							}
							tableRows[i].addView(editText[i]);
						} else if (strArrQustnControlType[i].equals("Phone")) {
							if (strArrQustnSeqNo[i].equals(strArrAnswerSeqNo[i])) {
								editText[i].setText(strArrAnswer[i]);
							}
							editText[i].setInputType(InputType.TYPE_CLASS_PHONE);
							tableRows[i].addView(editText[i]);
						} else if (strArrQustnControlType[i].equals("DateTime")) {
							if (strArrQustnSeqNo[i].equals(strArrAnswerSeqNo[i])) {
								editText[i].setText(strArrAnswer[i]);
							}
							editText[i].setInputType(InputType.TYPE_CLASS_DATETIME);
							tableRows[i].addView(editText[i]);
						} else if (strArrQustnControlType[i].equals("Numeric")) {
							if (strArrQustnSeqNo[i].equals(strArrAnswerSeqNo[i])) {
								editText[i].setText(strArrAnswer[i]);
							}
							editText[i].setInputType(InputType.TYPE_CLASS_NUMBER);
							tableRows[i].addView(editText[i]);
						}
						// For a control type outside the five handled, the row holds only the
						// question text. On submit, editText[i] is still read and gives an empty
						// string.
						tlQuestionsAnswrs.addView(tableRows[i]);
					}
					break;
				case 2:showDialog("No Questions are available for this Billtype.");
					break;
				case 3:showDialog("No Network Access Or Server Does not Respond, Cannot Refresh Info");
					break;
				case 4:tvSO.setText(Constants.strCurrentWono.equals("") ? "" : "Current SO: " + Constants.strCurrentWono);
					break;
				case 5:showDialog("Answers could not be saved, please submit again");
					break;
				}
				// arg1 is checked apart from what, so the label can reset alongside another
				// result. For example, Refresh while editing sends arg1 4 with what 1.
				if (msg.arg1 == 4)
					tvSO.setText(Constants.strCurrentWono.equals("") ? "" : "Current SO: " + Constants.strCurrentWono);
				progressDialog.dismiss();
			}
		};
		
		getActionBar().setDisplayShowHomeEnabled(false);
        if(Constants.isAutoRotationScreen)
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        else
            if(Constants.strScreenOrientation.equalsIgnoreCase("PORTRAIT"))
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            else
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

		tvSlspn = (TextView) findViewById(R.id.tvSlsCode_Name);
		tvSlspn.setText(Login.strSlspnHeader);

		tvSO = (TextView) findViewById(R.id.tvCurrentSO);
		// Editing mode takes precedence. Otherwise the label is blank when there is no current
		// order number.
		tvSO.setText(Constants.isEditing ? "Editing a Previous SO" : Constants.strCurrentWono.equals("") ? "" : "Current SO: "
				+ Constants.strCurrentWono);
		tvDate = (TextView) findViewById(R.id.tvFooterDate);
		tvDate.setText("Released: 04/24/2012");
		
		tvVersion = (TextView) findViewById(R.id.tvVersion);
		tvVersion.setText(Constants.strVersion);

		tvCopyRight = (TextView) findViewById(R.id.tvCopyright);
		tvCopyRight.setText("\u00a9 Sample Corp");
		tvCopyRight.setOnClickListener(this);

		tvDataBase = (TextView) findViewById(R.id.tvDataBase);
		tvDataBase.setText("Database: " + Constants.strDataBase);

		tvDataSource = (TextView) findViewById(R.id.tvDataSource);
		tvDataSource.setText("Data Source: " + Constants.strDataSource);

		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(this);

		tlQuestionsAnswrs = (TableLayout) findViewById(R.id.tlQuestion);

		btnRefresh = (Button) findViewById(R.id.btnRefresh);
		btnRefresh.setOnClickListener(this);

		// The dialog opens before the thread starts, and the handler dismisses it when the result
		// message arrives.
		progressDialog = ProgressDialog.show(Questionnaire.this, "Processing", "Please Wait...");
		progressDialog.setIcon(R.drawable.logo);
		new Thread() {
			@Override
			public void run() {
				// A false result sends 0, so an empty or failed first load only closes the dialog;
				// Refresh is what reports codes 2 and 3.
				messageHandler.sendEmptyMessage(getSOQuestionary() ? 1 : 0);
			}
		}.start();
	}

	// URL-encodes a query value; null is sent as "null"
	private static String encode(String value) {
		try {
			// Every Java platform supports UTF-8, so the fallback that returns the raw value is
			// not expected to run.
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}
	
	/**
	 * Runs on a worker thread and fills the shared arrays that the handler later draws. It returns
	 * true only when the app type is not "S2000" and the response holds at least one SOQuestions
	 * element. It returns false for "S2000", for no questions, or for any exception, and only the
	 * exception case also sets isLoadFailed.
	 */
	private boolean getSOQuestionary() {
		isLoadFailed = false;
		if (!Constants.strAppType.equals("S2000")) {
			streamCSS = null;
			docCSS = null;
			// The order number uses the same current-or-next fallback as the post and the menu.
			String myUrl = "http://" + Constants.strURL + "/DBS.PPC/ServiceOrders.asmx/GetSOQuestionary?TechCode=" + encode(Login.strTechCode)
					+ "&TechPIN=" + encode(Login.strTechPin) + "&sono=" + encode(Constants.strCurrentWono.equals("") ? Constants.strNextWono : Constants.strCurrentWono);
			try {
				HttpClient httpClient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(myUrl);
				response = httpClient.execute(httpGet);
				HttpEntity entity = response.getEntity();
				if (entity != null)
					streamCSS = entity.getContent();
				// With no entity, streamCSS stays null. Any exception that follows is caught below
				// and counted as a load failure.
				docCSS = Login.getDocument(streamCSS);
				docCSS.getDocumentElement().normalize();

				NodeList nodeLstQustns = docCSS.getElementsByTagName("SOQuestions");
				NodeList nodeLstAnswr = docCSS.getElementsByTagName("SOAnswers");

				lengthLst = nodeLstQustns.getLength();
				if (lengthLst > 0) {
					strArrQquestions = new String[lengthLst];
					strArrQustnControlType = new String[lengthLst];
					strArrQustnSeqNo = new String[lengthLst];
					strArrQustnServeCode = new String[lengthLst];
					strArrAnswerSeqNo = new String[lengthLst];
					strArrAnswerServeCode = new String[lengthLst];
					strArrAnswerWoNo = new String[lengthLst];
					strArrAnswer = new String[lengthLst];
					strArrSubmitAnswers = new String[lengthLst];

					// The widget arrays are sized here on the worker thread, but their elements
					// are created only when the handler draws the rows.
					editText = new EditText[lengthLst];
					checkBox = new CheckBox[lengthLst];
					tableRows = new TableRow[lengthLst];
					
					for (int i = 0; i < lengthLst; i++) {
						Node fstNodeQustns = nodeLstQustns.item(i);
						Node fstNodeAnswr = nodeLstAnswr.item(i);
						strArrQustnSeqNo[i] = Login.getChild(fstNodeQustns, "seq-no");
						strArrQustnServeCode[i] = Login.getChild(fstNodeQustns, "serv-code");
						strArrQustnControlType[i] = Login.getChild(fstNodeQustns, "control-type");
						strArrQquestions[i] = Login.getChild(fstNodeQustns, "question");

						strArrAnswerSeqNo[i] = Login.getChild(fstNodeAnswr, "seq-no");
						strArrAnswerServeCode[i] = Login.getChild(fstNodeAnswr, "serv-code");
						strArrAnswerWoNo[i] = Login.getChild(fstNodeAnswr, "wo-no");
						strArrAnswer[i] = Login.getChild(fstNodeAnswr, "answer");
					}
					return true;
				}
			} catch (Exception e) {
				isLoadFailed = true;
				System.out.println("getSOQuestionary():" + e.toString());
			} finally {
				try {
					if (streamCSS != null) {
						streamCSS.close();
					}
					if (docCSS != null) {
						docCSS = null;
					}
				} catch (IOException e) {
				}
			}
		}
		return false;
	}
	
	/**
	 * These fields hold the values of the most recent post and are overwritten on each call.
	 */
	private String strServCode, strAnswers, strSeqNo, strAction;
	
	/**
	 * Posts one answer as form fields and blocks the caller, which is the submit worker thread. A
	 * non-200 status or an exception sets isSubmitFailed, and nothing here clears it. One failing
	 * question among many therefore makes the whole submit report code 5. Submit always passes
	 * action "a".
	 */
	public void addUpdateDeleteSoQuestionary(String servCode, String answer, String seqNo, String action){
		strServCode = servCode;
		strAnswers = answer;
		strSeqNo = seqNo;
		strAction = action;
		
		streamCSS = null;
		docCSS = null;
		response = null;
		
		HttpClient httpClient = null;
		try {
			String myUrl = "http://" + Constants.strURL + "/DBS.PPC/ServiceOrders.asmx/" + "AddUpdateDeleteSoQuestionary";
			httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(myUrl);
			ArrayList<NameValuePair> nvpList = new ArrayList<NameValuePair>();

			nvpList.add(new BasicNameValuePair("TechCode", Login.strTechCode));
			nvpList.add(new BasicNameValuePair("TechPIN", Login.strTechPin));
			nvpList.add(new BasicNameValuePair("servcode", strServCode));
			nvpList.add(new BasicNameValuePair("wono", Constants.strCurrentWono.equals("") ? Constants.strNextWono : Constants.strCurrentWono));
			nvpList.add(new BasicNameValuePair("answer", strAnswers));			
			nvpList.add(new BasicNameValuePair("seqno", strSeqNo));
			nvpList.add(new BasicNameValuePair("action", strAction));
			
			httpPost.setEntity(new UrlEncodedFormEntity(nvpList));
			response = httpClient.execute(httpPost);
			// Only 200 counts as success. The body is consumed so the connection is released
			// before the client shuts down.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
				isSubmitFailed = true;
			HttpEntity entity = response.getEntity();
			if (entity != null)
				entity.consumeContent();
		} catch (Exception e) {
			isSubmitFailed = true;
			System.out.println("getSOQuestionary():" + e.toString());
		} finally {
			try {
				if (streamCSS != null) {
					streamCSS.close();
				}
				if (docCSS != null) {
					docCSS = null;
				}
			} catch (IOException e) {
			}
			// Each call builds its own client and shuts its connection manager down, so no
			// connection carries over to the next question.
			if (httpClient != null)
				httpClient.getConnectionManager().shutdown();
		}
	}
	
	/**
	 * The worker thread reads the clicked view from this field rather than from the parameter.
	 */
	private View view = null;
	@Override
	public void onClick(View v) {
		view = v;
		
		progressDialog = ProgressDialog.show(Questionnaire.this, "Processing", "Please Wait...");
		progressDialog.setIcon(R.drawable.logo);
		
		new Thread() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				switch (view.getId()) {
				case R.id.btnSubmit:
					isSubmitFailed = false;
					// Boolean questions send "True" or "False" from the checkbox, and all others
					// send the text of the edit field. Connectivity is checked per question: an
					// offline question is skipped and sets what 3, while later ones may still
					// post. A failed post then overrides that with 5.
					for (int i = 0; i < lengthLst; i++) {
						if (strArrQustnControlType[i].equals("Boolean")) {
							if (checkBox[i].isChecked()) {
								strArrSubmitAnswers[i] = "True";
							} else
								strArrSubmitAnswers[i] = "False";
						} else
							strArrSubmitAnswers[i] = editText[i].getText().toString();
						if (Login.isConnected()) {
							addUpdateDeleteSoQuestionary(strArrQustnServeCode[i],strArrSubmitAnswers[i],strArrQustnSeqNo[i],"a");
						} else
							msg.what = 3;
					}
					if (isSubmitFailed)
						msg.what = 5;
					break;
				case R.id.btnRefresh:
						// Refresh leaves editing mode and clears the previous order date. arg1 4
						// makes the handler show the current order label again.
						if (Constants.isEditing) {
							Constants.isEditing = false;
							Constants.strPreSODate = "";
							msg.arg1 = 4;
						}
						
						if (Login.isConnected()) {
							new SyncData(2);
							// A successful load maps to 1. A failure with an exception maps to 3,
							// and any other false result, such as no questions or app type
							// "S2000", maps to 2.
							if(getSOQuestionary())
								msg.what = 1;
							else
								msg.what = isLoadFailed ? 3 : 2;
						} else
							msg.what = 3;
						break;
				case R.id.tvCopyright:
					// After starting the link screen, the thread still sends a message with what
					// 0, which just dismisses the progress dialog.
					Constants.strLinkURL = "www.samplecorp.example";
					startActivity(new Intent(getApplicationContext(), DSSLink.class));
					break;
			}
				messageHandler.sendMessage(msg);
			}
		}.start();

	}
	
	/**
	 * The Ok button only closes the dialog. Callers run on the UI thread, either from the handler
	 * or from the menu.
	 */
	private void showDialog(String msg) {
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		alertbox.setIcon(R.drawable.logo);
		alertbox.setTitle("Sample Corp");
		alertbox.setMessage(msg);
		alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				
			}
		});
		alertbox.show();
	}

	/**
	 * Questionnaires is always hidden because this screen is already showing it. QuickMessage is
	 * hidden unless Login.isQuickMessage is set, and ChangeStatus.setMenuList adjusts the list
	 * further. The result of super.onPrepareOptionsMenu is returned.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater blowup = new MenuInflater(getApplication());
		blowup.inflate(R.menu.menu, menu);

		if (!Login.isQuickMessage)
			menu.findItem(R.id.QuickMessage).setVisible(false);
		
		menu.findItem(R.id.Questionnaires).setVisible(false);
		ChangeStatus.setMenuList(menu);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case R.id.TodaysSchedule:
			// While editing, the schedule opens on the previous order's date; otherwise it opens
			// on the login's current date.
			startActivity("date", Constants.isEditing ? Constants.strPreSODate : Login.strCurrentDate, TodaysSchedule.class);
			break;
		case R.id.ChangeStatus:
			nextActivity(ChangeStatus.class);
			break;
		case R.id.Register:
			if (Constants.strCurrentWono.equals("") && Constants.strNextWono.equals("")) {
				showDialog("No Current or Next Calls");
			} else {
				nextActivity(Register.class);
			}
			break;
		case R.id.Parts:
			if (Constants.strCurrentWono.equals("") && Constants.strNextWono.equals("")) {
				showDialog("No Current or Next Calls");
			} else {
				if (Constants.strCurrentWOType.equalsIgnoreCase("WO"))
					nextActivity(Parts.class);
				else
					showDialog("Received Call is not a Service Order");
			}
			break;
		case R.id.Labor:
			if (Constants.strCurrentWono.equals("") && Constants.strNextWono.equals("")) {
				showDialog("No Current or Next Calls");
			} else {
				if (Constants.strCurrentWOType.equalsIgnoreCase("WO"))
					nextActivity(Labor.class);
				else
					showDialog("Received Call is not a Service Order");
			}
			break;
		case R.id.WorkNotes:
			if (Constants.strCurrentWono.equals("") && Constants.strNextWono.equals("")) {
				showDialog("No Current or Next Calls");
			} else {
				nextActivity(WorkNotes.class);
			}
			break;
		case R.id.Payments:
			if (!Constants.isEditing) {
				if (Constants.strCurrentWono.equals("") && Constants.strNextWono.equals("")) {
					showDialog("No Current or Next Calls");
				} else {
					if (Constants.strCurrentWOType.equalsIgnoreCase("WO"))
						nextActivity(Payments.class);
					else
						showDialog("Received Call is not a Service Order");
				}
			}
			else
				showDialog("Payments can't be shown for completed Service Order");
			break;
		case R.id.Questionnaires:
			nextActivity(Questionnaire.class);
			break;
		case R.id.Equipments:
			if (Constants.strCurrentWono.equals("") && Constants.strNextWono.equals("")) {
				showDialog("No Current or Next Calls");
			} else {
				if (Constants.strCurrentWOType.equalsIgnoreCase("WO"))
					nextActivity(Equipments.class);
				else
					showDialog("Received Call is not a Service Order");
			}
			break;
		case R.id.PODetails:
			// This passes the current order, or the next one, without checking that either is set.
			startActivity("WO", Constants.strCurrentWono.equals("") ? Constants.strNextWono : Constants.strCurrentWono, PODetails.class);
			break;
		case R.id.Contacts:
			if (Constants.strCurrentWono.equals("") && Constants.strNextWono.equals("")) {
				showDialog("No Current or Next Calls");
			} else {
				nextActivity(Contacts.class);
			}
			break;
		case R.id.History: {
			// History is opened with the extra "bool" set to true.
			Intent intent = new Intent(this, History.class);
			Bundle b = new Bundle();
			b.putBoolean("bool", true);
			intent.putExtras(b);
			startActivity(intent);
			break;
		}
		case R.id.FileRoom:
			if (Constants.strCurrentWono.equals("") && Constants.strNextWono.equals("")) {
				showDialog("No Current or Next Calls");
			} else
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
	 * Starts the given screen with no extras.
	 */
	private void nextActivity(Class<?> activity) {
		Intent intent = new Intent(this, activity);
		startActivity(intent);
	}

	/**
	 * Starts the given screen with a single string extra under strKey.
	 */
	private void startActivity(String strKey, String strValue, Class<?> activity) {
		Intent intent = new Intent(this, activity);
		Bundle b = new Bundle();
		b.putString(strKey, strValue);
		intent.putExtras(b);
		startActivity(intent);
	}

}
