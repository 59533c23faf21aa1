/*
 * Drives the payment screen for the current service order, either an invoice payment or a deposit.
 * A background thread pulls the order's amounts from the GetPaymentAmount web service into static
 * strings, and setPaymentValues then shows them and has calculatePaymentAmt turn the charge fields
 * into a total, a balance and an amount due. Posting reads the order's PDF from external storage,
 * Base64-encodes it and sends it with the card or cheque fields to one of two form POST endpoints.
 * It then writes the departure status to the local SoOrders, SoDetails and SoLog tables and opens
 * ChangeStatus. Worker threads report back through three Handlers by message code, and each
 * Handler dismisses its own progress dialog, so that dialog must be shown before its thread
 * starts.
 */
package com.lorsatix.app;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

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

/**
 * This class provides for calculating payment entries and set the data in the
 * corresponding fields,we have to sign for the corresponding service wono.
 */

public final class Payments extends Activity implements  OnClickListener  {
	 
	/**
	 * The cheque and credit tables start hidden and are switched by the payment type spinner; the
	 * SO totals table is hidden unless the term type is C or private data is allowed.
	 */
	private TableLayout tlChequeDetails,tlCreditDetails,tlSOTotals;   
	private TextView tvSlspn, tvSO,tvVersion,tvFooterDate,tvCopyRight,tvDataBase,tvDataSource,
	tvParts,tvDesc1,tvDesc2,tvDesc3,tvDesc4,tvDesc5,tvDesc6,tvDesc7,tvDesc8,tvDesc9,tvDesc10;
	private Button btnEdit, btnOk, btnCancel, btnPost,btnRefresh,btnDone;	
	private RadioButton rbInvoice,rbDeposit,rbOnAccount,rbOther;
	private TableRow trPrevDeposit,trDepositAmt,trInvoiceDepositAmt,trInvoiceDepositApply;	
	/**
	 * Id passed to showDialog(int) by the cheque date button and matched in onCreateDialog to
	 * build the date picker.
	 */
	private static final int DATE_DIALOG_ID = 0;
	private ImageButton ibtnChequeDate;
	private EditText etPreviousDeposit, etExtAmt1, etExtAmt2, etExtAmt3, etExtAmt4, etExtAmt5,etExtAmt6,etExtAmt7,etExtAmt8,etExtAmt9,etExtAmt10,
	etTerms, etParts, etTaxAmt, etDepositApply, etPayAmt, etBalance, etAmount,
	etCardNo, etCVV, etChequeNo, etChequeDate, etCardName, etAddress, etZip, etCity, etState,etDepositAmt,etInvoiceDepositAmt;
	private ArrayAdapter<String> adapterType;

	/**
	 * strPaymentType is set by the payment type spinner and chooses which fields Post checks; the
	 * expiry month and year come from their spinners, where the blank first entry fails
	 * validation; the two SO strings are filled by the getSoAmount thread and shown by
	 * messageHandlerSOAmt.
	 */
	private String strPaymentType, strCreditExMonth, strCreditExYear,
			strGetSoDeposit, strGetSoTotalAmt;

	/**
	 * Stream and parsed XML shared by getPaymentAmt and getSoAmount; each call resets them to
	 * null, then closes the stream and drops the document in its finally block.
	 */
	private InputStream streamGPA;
	private Document docGPA;

	private Spinner sprPaymentType, sprCardExMonth, sprCardExYear,sprCompleteStatus;
	/**
	 * Parsed copies of the amount fields, written by calculatePaymentAmt; fBalance is also written
	 * by the Ok button.
	 */
	private float fParts, fDepositAmt, fPreviousAmt, fInvoiceDepositAmt,
			fTaxAmt, fExtAmt1, fExtAmt2, fExtAmt3, fExtAmt4, fExtAmt5,
			fExtAmt6,fExtAmt7,fExtAmt8,fExtAmt9,fExtAmt10, fInvoiceApplyAmt, fBalance;
	
	/**
	 * Amount still due, that is dTotal minus the applied deposit (invoice) or the deposit amount
	 * (deposit); postPaymentDetails sends it as the amount.
	 */
	private double dPayAmt;
	/**
	 * Sum of the ten extra amounts, tax and parts from the last calculatePaymentAmt run; Done also
	 * formats it into strPDFTotal.
	 */
	private double dTotal;
	/**
	 * Order matters: setSelection(0) picks Cash, and any entry other than Cash or Cheque is
	 * handled as a card, with the credit table shown and card fields required.
	 */
	private String[] strArrPaymentTypes = { "Cash", "Cheque", "Visa", "Master Card","Discover","American Expr" },
			strArrMonth,strArrYear,strArrCompleteStatus;
	
	/**
	 * Filled by getPaymentAmt from the PaymentDetail XML. A description of a single space means
	 * "no such charge", and setPaymentValues then hides that row, so the defaults keep rows hidden
	 * until data arrives.
	 */
	public static String strGrossAmt, strDeposit, strTaxAmt, strExtAmt1, strDesc1=" ",strDesc2=" ";
	
	/**
	 * Invoice totals captured as text when Done is pressed; they are protected static so other
	 * classes in the package can read them without an instance.
	 */
	protected static String strPDFTotalParts = " ";
	protected static String strPDFTotalLabor = " ";
	protected static String strPDFAdditionalCharges = " ";
	protected static String strPDFTax = " ";
	protected static String strPDFTotal = " ";
	protected static String strPDFDeposit = " ";
	protected static String strPDFBalance = " ";
	/**
	 * screenWidth is recorded from the default display in onCreate.
	 */
	public static int screenWidth=0;
	public static int screenHeight=0;
	   
	/**
	 * Bytes of the order's PDF, read by postPayments and sent Base64-encoded as the data field of
	 * either post.
	 */
	private byte[] signArray;
	
	private LinearLayout llStatus;
	private ScrollView svPaymentDentn;
	private String strExtAmt2,strExtAmt3,strExtAmt4,strExtAmt5,strExtAmt6,
	strExtAmt7,strExtAmt8,strExtAmt9,strExtAmt10,strTermCode,selectedCompleteStatus=null,
	strCurrTime;
	/**
	 * Descriptions 3 to 10 use the same single-space "hidden" marker as the public ones.
	 */
	private String strDesc3=" ",strDesc4=" ",strDesc5=" ",strDesc6=" ",strDesc7=" ",strDesc8=" ",strDesc9=" ",strDesc10=" ";
	/**
	 * Cheque date parts; mMonth is zero-based as DatePicker reports it, and displayCurrentDate
	 * adds 1 for display.
	 */
	private int mYear = 0, mMonth=0,mDay=0;
	/**
	 * progress belongs to refresh and initial load, progressDialog to getSoAmount, and progressSig
	 * to posting; each is dismissed only by its matching Handler.
	 */
	private ProgressDialog progress = null,progressDialog=null,progressSig=null;
	/**
	 * Chooses which post postPayments sends. If neither is true, no post runs and the message code
	 * stays 0, which the post Handler shows as a failure.
	 */
	private boolean isInvoice=false,isDeposit=false;
	/**
	 * Set true by getPaymentAmt when the request throws IOException; the calling thread turns it
	 * into message code 2.
	 */
	private boolean isPaymentAmtFailed=false;
	/**
	 * Created while the activity's fields are set up on the main thread, so handleMessage runs
	 * there and may touch views. Code 1 shows fresh values, code 2 reports the failure but still
	 * shows what the statics hold, code 3 only warns.
	 */
	private Handler messageHandlerRefresh = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// populate the corresponding values in the payment details.
				setPaymentValues();			
				tvSO.setText((Constants.strCurrentWono.equals("")?"":("Current SO: "+ Constants.strCurrentWono)));	
				break;
			case 2:
		    	 showDialog("No Network Access Or Server Does not Respond, Cannot Refresh Info");
		    	 setPaymentValues();
				 tvSO.setText((Constants.strCurrentWono.equals("")?"":("Current SO: "+ Constants.strCurrentWono)));	 
			    break;
			case 3:
				 showDialog("Please Start the call before invoicing");
				break;
			}
			// Runs for every code, so progress must already be showing before any message arrives.
			progress.dismiss();
		}
	};
	
	// result of posting the payment or deposit
	private Handler messageHandlerPost = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				showDialog("Saved");
				break;
			case 2:
				showDialog("No Netwok Coverage. Try Again Later");
				break;
			default:
				showDialog("Payment could not be posted. Try Again Later");
				break;
			}
			// the post has read the card fields, so they are cleared now
			etCardNo.setText("");
			etCardName.setText("");
			etCVV.setText("");
			etCity.setText("");
			etState.setText("");
			etAddress.setText("");
			etZip.setText("");
			sprCardExMonth.setSelection(0);
			sprCardExYear.setSelection(0);
			progressSig.dismiss();
		}
	};
	
	// result of loading the SO deposit and total amount
	private Handler messageHandlerSOAmt = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				etPreviousDeposit.setText(Constants.getDecimalValues(strGetSoDeposit));
				etAmount.setText(Constants.getDecimalValues(strGetSoTotalAmt));
				break;
			case 2:
				showDialog("No Network Access Or Server Does not Respond");
				break;
			}
			progressDialog.dismiss();
		}
	};
	
	/**
	 * Sets the payment layout, initializes the fields and loads the payment
	 * data of the current service order.
	 **/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The field lookups in findViewById need the layout set here first, and every later step
		// uses those fields.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_entry);
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		
		// Auto-rotation overrides the saved orientation; any saved value other than PORTRAIT (case
		// ignored) gives sensor landscape.
		if(Constants.isAutoRotationScreen)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		else if (Constants.strScreenOrientation.equalsIgnoreCase("PORTRAIT"))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		findViewById();
		// hide the soTotal view unless the term type is C or private data is allowed.
		if (!(Constants.getTermType("TermType",	(Constants.strCurrentWono.equals("") ? Constants.strNextWono: Constants.strCurrentWono))
				.equalsIgnoreCase("C")) && Login.isAllowPrivate==false) {
			tlSOTotals.setVisibility(View.GONE);
		} else {
			tlSOTotals.setVisibility(View.VISIBLE);
		}
		tvSlspn.setText(Login.strSlspnHeader);
		// While editing a previous SO, the editing notice takes priority over the current SO
		// number.
		tvSO.setText((Constants.isEditing ? "Editing a Previous SO": Constants.strCurrentWono.equals("") ? ""
				: ("Current SO: " + Constants.strCurrentWono)));

		tvVersion.setText(Constants.strVersion);
		tvFooterDate.setText("Released: 04/24/2012");
		tvCopyRight.setText("\u00a9 Acme Software,Inc.");
		tvCopyRight.setOnClickListener(this);
		tvDataBase.setText("Database: " + Constants.strDataBase);
		tvDataSource.setText("Data Source: " + Constants.strDataSource);		
		
		// if call is not started - status view is not shown
		if (!Constants.strCurrentWono.equals("")) {
			llStatus.setVisibility(View.VISIBLE);		
			svPaymentDentn.setVisibility(View.VISIBLE);
			
			// status spinner values are initialized.
			if (Login.strCompletedStatus.equals("") || Login.strCompletedStatus.equals(" ")) {
				// With no configured list, this default set is used; the blank first entry keeps
				// selectedCompleteStatus empty until the user picks, and Post refuses an empty
				// status.
				strArrCompleteStatus = new String[] { "", "Complete", "PSearch","Continued", "Accounting" };
			} else {
				// A comma list such as "Complete,Hold" becomes {"", "Complete", "Hold"}, with the
				// blank slot kept in front.
				String[] temp = Login.strCompletedStatus.split(",");

				strArrCompleteStatus = new String[temp.length + 1];
				strArrCompleteStatus[0] = "";

				for (int i = 0; i < temp.length; i++) {
					strArrCompleteStatus[i + 1] = temp[i];
				}
			}
			//spinner for status items are initialized
			sprCompleteStatus = (Spinner) findViewById(R.id.sprStatus);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,strArrCompleteStatus);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			sprCompleteStatus.setAdapter(adapter);
			sprCompleteStatus.setOnItemSelectedListener(new OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					selectedCompleteStatus = sprCompleteStatus.getItemAtPosition(position).toString();
				}
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});			
			
			// The dialog is shown before the thread starts because messageHandlerRefresh dismisses
			// it when the result arrives.
			progress = ProgressDialog.show(Payments.this, "Processing", "Please Wait...");
            progress.setIcon(R.drawable.logo);
            // The network call runs off the main thread; getPaymentAmt only fills static strings,
            // and views are touched later in the Handler.
            new Thread() {
           	 public void run() {
                    Message msg =Message.obtain();
                    if(Login.isConnected()){
                    	getPaymentAmt();
                    	msg.what = isPaymentAmtFailed ? 2 : 1;
                    }else
                    	msg.what=2;
					messageHandlerRefresh.sendMessage(msg);	
           	 		}
           	 }.start();	
           	 // Runs at once on the main thread while the load is still going, so it wires
           	 // listeners and computes from whatever the fields hold now; the Handler recomputes
           	 // once the data lands.
           	 PaymentEntry();
			// if service call is not completed focus on invoicing, else
			// focus on posting payments
			if(Constants.strCurrentSOStatus.equals("DONE") && isSigned(Constants.strCurrentWono))
				setButtonFocus(false,true);
			else
				setButtonFocus(true,false);
		} else {
			// Without a current call, both Done and Post stay disabled.
			setButtonFocus(false,false);
			btnEdit.setTextColor(Color.BLACK);
		}
	}
	
	// returns true if the service order is marked as signed in SoLog
	private boolean isSigned(String WoNo){
		// Returns true only when a SoLog row for this SO has Signed='true'. A missing row or a
		// query error gives false, and the cursor is closed in finally on every path.
		Cursor c=null;
		try{
			c=Constants.serviceDB.rawQuery("SELECT Signed FROM SoLog WHERE SoNo=? AND Signed='true'",new String[]{WoNo});
			if(c==null)
				return false;
			else if(!c.moveToFirst())		
				return false;	
		}catch(Exception e){
			System.out.println("isSigned():"+e.toString());
			return false;
		}
		finally{
			if(c!=null){
				if(!c.isClosed())
					c.close();
			}
		}
		return true;
	}
	
	
	/**
	 * this method is used to validate the input fields,returns true if there is
	 * data else false.
	 * @param text value which has to be evaluated from the input field to validate.
	 * @return	boolean to determine validation of fields.
	 **/
	private boolean validateFields(String text) {
		// Only the empty string fails; whitespace such as " " counts as filled, and a null
		// argument would throw.
		if (text.equals("")) {
			return false;
		} else {
			return true;
		}
	}

	/** Handles clicks on the buttons of the payment screen. */
	@Override
	public void onClick(View view) {
		int buttonId = view.getId();
		switch (buttonId) {			
		//If user clicks ok from editing ,then all the fields are managed accordingly.
		case R.id.btnOk:
			// check for invoice payment values
			if (rbInvoice.isChecked()) {
				// Both fields must hold text Float.parseFloat accepts. With deposit 50.00 and
				// apply 20.00 the balance becomes 30.00; an apply of 60.00 is reset to 0.00 and
				// the screen stays in edit mode because of the break.
				if (Float.parseFloat(etDepositApply.getText().toString())
						> Float.parseFloat(etInvoiceDepositAmt.getText().toString())) {
					etDepositApply.setText("0.00");
					showDialog("Apply amount should not exceed deposit amount");
					break;
				} else {
					fBalance = Float.parseFloat(etInvoiceDepositAmt.getText().toString())
							- Float.parseFloat(etDepositApply.getText()
									.toString());
					etBalance.setText(Constants.getDecimalValues(String.valueOf(fBalance)));
				}
				setPaymentEditableFields(false); // make the payment
													// fields non-editable
				btnOk.setVisibility(View.GONE); // ok & cancel buttons are
												// gone
				btnCancel.setVisibility(View.GONE);
				btnEdit.setVisibility(View.VISIBLE); // edit payment button
														// appears
				etAmount.setText(etPayAmt.getText().toString()); // set
																	// calculated
																	// payment
																	// amount to
																	// Amount
				// if call is done and signed then focus on posting payments
				if(Constants.strCurrentSOStatus.equals("DONE") && isSigned(Constants.strCurrentWono))
					setButtonFocus(false,true);
				else
					setButtonFocus(true,false);
			} else { // for deposit payment values
				// Same check for a deposit: previous deposit 100.00 with deposit amount 40.00
				// leaves a balance of 60.00; a larger deposit amount is reset to 0.00 and editing
				// continues.
				if (Float.parseFloat(etDepositAmt.getText().toString())
						> Float.parseFloat(etPreviousDeposit.getText().toString())) {
					etDepositAmt.setText("0.00");
					showDialog("Deposit amount should not exceed previous deposit");
					break;
				} else {
					fBalance = Float.parseFloat(etPreviousDeposit.getText().toString())
							- Float.parseFloat(etDepositAmt.getText()
									.toString());
					etBalance.setText(Constants.getDecimalValues(String.valueOf(fBalance)));
				}
				setPaymentEditableFields(false); // make the payment
													// fields non-editable
				btnOk.setVisibility(View.GONE); // ok & cancel buttons are
												// gone
				btnCancel.setVisibility(View.GONE);
				btnEdit.setVisibility(View.VISIBLE); // edit payment button
														// appears
				etAmount.setText(etPayAmt.getText().toString()); // set
																	// calculated
																	// payment
																	// amount to
																	// Amount
				// if call is done and signed then focus on posting payments
				if(Constants.strCurrentSOStatus.equals("DONE") && isSigned(Constants.strCurrentWono))
					setButtonFocus(false,true);
				else
					setButtonFocus(true,false);
			}
			break;

		case R.id.btnRefresh:
			
			progress = ProgressDialog.show(Payments.this, "Processing", "Please Wait...");
            progress.setIcon(R.drawable.logo);
            new Thread() {
           	 public void run() {
                    Message msg = Message.obtain();
                    // Refreshing leaves the edit-previous-SO mode, so the header shows the current
                    // SO again when the Handler rewrites it.
                    if(Constants.isEditing){
               	     	Constants.isEditing = false;
                    	Constants.strPreSODate = "";
                    }
                    if(Login.isConnected()){
                    	 // A sync runs first so getPaymentAmt reads the amounts after the sync has
                    	 // run.
                    	 new  SyncData(2);
                    	 getPaymentAmt();
                    msg.what = isPaymentAmtFailed ? 2 : 1;
                    }else
                    msg.what=2;
					messageHandlerRefresh.sendMessage(msg);	
           	 }
           	 }.start();	
			
			break;	
			
			//If user clicks done, the invoice totals are kept for the PDF and the call is marked done.
		case R.id.btnDone:
			
			strPDFTotalParts = etParts.getText().toString();
			strPDFTotalLabor = etExtAmt1.getText().toString();
			// Labor (extra amount 1) is reported on its own, so additional charges are amounts 2
			// to 10; for example 10.00 and 5.00 with the rest zero give 15.0 before formatting.
			double additionalCharges = fExtAmt2+fExtAmt3+fExtAmt4+fExtAmt5+fExtAmt6+fExtAmt7+fExtAmt8+fExtAmt9+fExtAmt10;
			strPDFAdditionalCharges = Constants.getDecimalValues(String.valueOf(additionalCharges));
			strPDFTax = etTaxAmt.getText().toString();
			strPDFTotal = Constants.getDecimalValues(String.valueOf(dTotal));
			strPDFDeposit = etInvoiceDepositAmt.getText().toString();
			strPDFBalance = etBalance.getText().toString();
			
			// GMT time with the colon swapped for a dot, so 14:05 becomes "14.05", the form used
			// in the SoLog and transaction log entries.
			SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
			dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
			strCurrTime = dateFormat.format(Calendar.getInstance(TimeZone.getTimeZone("GMT")).getTime()).replace(':', '.');
			// An unsigned call is marked DONE locally and the PDF screen opens; a call already
			// signed only gets Post enabled.
			if(!isSigned(Constants.strCurrentWono)){
				updateSODB("statuscall","DONE");
				updateSOLogDB("Done",strCurrTime);
				Constants.updateTransactionLogDB("SO","DONE",strCurrTime+"|"+"DONE|"+Constants.getField("wotype",Constants.strCurrentWono),"false");
				startActivity(new Intent(Payments.this, CreatePDF.class));
			}else
				setButtonFocus(false,true);
			break;

		case R.id.btnEdit:
			setPaymentEditableFields(true); // allow to edit the payment
											// fields
			btnOk.setVisibility(View.VISIBLE);
			btnCancel.setVisibility(View.VISIBLE);
			btnEdit.setVisibility(View.GONE);
			// Both Done and Post are disabled while amounts are being edited, so nothing is closed
			// or posted from half-edited values.
			setButtonFocus(false,false);
			break;

		case R.id.ibtnCheque:
			showDialog(DATE_DIALOG_ID);
			break;

		case R.id.btnCancel:
			setPaymentEditableFields(false); // make the fields as non -
												// editable.
			btnOk.setVisibility(View.GONE);
			btnCancel.setVisibility(View.GONE);
			btnEdit.setVisibility(View.VISIBLE);
			if(Constants.strCurrentSOStatus.equals("DONE") && isSigned(Constants.strCurrentWono))
				setButtonFocus(false,true);
			else
				setButtonFocus(true,false);
			break;
		case R.id.btnPost:
			// check for payment type and validate the required fields
			if (strPaymentType.equalsIgnoreCase("cheque")) {
				if (validateFields(etChequeNo.getText().toString())) {
					if(!selectedCompleteStatus.equals(""))						
						signatureView();
					else
						showDialog("Please select status to complete call");
				} else {
					showDialog("Please Enter Cheque Number");
				}
			} else if (strPaymentType.equalsIgnoreCase("Cash")) {
				if(selectedCompleteStatus.equals(""))
					showDialog("Please select status to complete call");
				else
					signatureView();
			}else {
				if (validateFields(etCardNo.getText().toString())) {
					if (validateFields(etCardName.getText().toString())) {
						if (validateFields(strCreditExYear)
								&& validateFields(strCreditExMonth)) {
							if (validateFields(etCVV.getText().toString())) {
								if(!selectedCompleteStatus.equals(""))
									signatureView();
								else
									showDialog("Please select status to complete call");
							} else {
								showDialog("Please Enter CVV Number");
							}
						} else {
							showDialog("Please Select Month & year");
						}
					} else {
						showDialog("Please Enter Card Name");
					}
				} else {
					showDialog("Please Enter Credit card No");
				}
			}

			break;
		default:
			break;
		}
	}
	
	/**posts the payment, stores the departure status and opens the change status screen*/
	private void signatureView(){	
		// Same GMT "HH.mm" stamp as Done.
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
		dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
		strCurrTime = dateFormat.format(Calendar.getInstance(TimeZone.getTimeZone("GMT")).getTime()).replace(':', '.');
		String status=getDepartureStatus(selectedCompleteStatus);
	    // postPayments only starts the post thread and returns, so the local status writes and the
	    // move to ChangeStatus below happen at once and do not wait for the post result.
	    postPayments();
		updateSODB("statuscall",status);
		updateSOLogDB("Departed",strCurrTime);
		Constants.updateTransactionLogDB("SO",status,strCurrTime+"|"+status+"|"+Constants.getField("wotype",Constants.strCurrentWono),"false");
		nextActivity(ChangeStatus.class);	
	}
	
	//Retrive Departure status code based on Completed Status	 
	private String getDepartureStatus(String complStatus){
		// Maps the chosen completion status to the stored status code; any other value, such as a
		// custom entry from the configured list, gives an empty string.
		String status="";
		if(complStatus.equals("Complete"))
			status="COMPL";
		else if(complStatus.equals("Continued"))
			status="CONT";
		else if(complStatus.equals("Accounting"))
			status="ACCTG";
		else if (complStatus.equals("PSearch"))
			status="PSearch";
		else if (complStatus.equals("Pending"))
			status="Pending";
		return status;		
	}
	
	//post invoicing amount
	private void postPayments() {
		// The order's PDF is expected at FieldDocs/<SO number>_FS.pdf under external storage, and
		// its bytes go with the post.
		File fileLocation = new File(Environment.getExternalStorageDirectory()+"/FieldDocs/"+Constants.strCurrentWono+"_FS.pdf");	
		InputStream fis = null;
		try {
			fis = new FileInputStream(fileLocation);
			long length= fileLocation.length();
			int offset=0;
			int numRead=0;
			if (length > Integer.MAX_VALUE) {
				System.out.println("Sorry! Your given file is too large.");
			}
			signArray = new byte[(int) length];

			// Read the file into a byte array
			
			while (offset < signArray.length
					&& (numRead = fis.read(signArray, offset, signArray.length- offset)) >= 0) {
				offset += numRead;
			}
		}catch (Exception e) {
			System.out.println("postPayments():"+e.toString());
			showDialog("Invoice file could not be read");
			// Returns before any progress dialog or thread exists, so nothing is posted when the
			// file cannot be read.
			return;
		}finally{
			try {
				if (fis != null)
					fis.close();
			} catch (IOException e) {
			}
		}
		
		progressSig = ProgressDialog.show(Payments.this, "Processing", "Please Wait...");
        progressSig.setIcon(R.drawable.logo);
        new Thread() {
       	 public void run() {
                Message msg =Message.obtain();
              if(Login.isConnected()){   
            	  // Deposit takes precedence over invoice; the card and cheque values are read
            	  // from the fields here, before messageHandlerPost clears them.
            	  if(isDeposit){
            		  if(postDepositAmount(etCardNo.getText().toString(),strCreditExYear,strCreditExMonth,etZip.getText().toString(),etAddress.getText().toString(),
            				etCVV.getText().toString(),etCardName.getText().toString(),etChequeNo.getText().toString(),etChequeDate.getText().toString(),strPaymentType,
            				signArray)){
            			  msg.what=1;
            		  }
            	  }  
            	  else if(isInvoice){
            		  if(postPaymentDetails(etCardNo.getText().toString(),strCreditExYear,strCreditExMonth,etZip.getText().toString(),etAddress.getText().toString(),
            				etCVV.getText().toString(),etCardName.getText().toString(),etChequeNo.getText().toString(),etChequeDate.getText().toString(),dPayAmt,strPaymentType,
            				signArray))
            			  msg.what=1;
            	  }
              }else
            	   msg.what=2;
              messageHandlerPost.sendMessage(msg);
			}
       	 }.start();
	}

	// enable either the done button or the post button
	private void setButtonFocus(boolean isDone, boolean isPost){
		// Removing the click listener is what disables a button here; the text color is only the
		// visual cue, white for active and black for inactive.
		btnDone.setOnClickListener(isDone ? this : null);
		btnDone.setTextColor(isDone ? Color.WHITE : Color.BLACK);
		btnPost.setOnClickListener(isPost ? this : null);
		btnPost.setTextColor(isPost ? Color.WHITE : Color.BLACK);
	}
	
	/**
	 * *Initialize the default values
	 */

	private void setPaymentValues() {
		// Called from messageHandlerRefresh on the main thread after a load, whether it succeeded
		// or not.
		etParts.setText(Constants.getDecimalValues(strGrossAmt));
		etInvoiceDepositAmt.setText(Constants.getDecimalValues(strDeposit));
		etTaxAmt.setText(Constants.getDecimalValues(strTaxAmt));	
		
		// Each of the ten charge rows is shown only when its description is not the single-space
		// marker and private data is allowed; otherwise the label and amount are both hidden.
		if(!strDesc1.equals(" ")  && Login.isAllowPrivate==true){
			tvDesc1.setVisibility(View.VISIBLE);
			etExtAmt1.setVisibility(View.VISIBLE);
			tvDesc1.setText(strDesc1+" : ");	
			etExtAmt1.setText(Constants.getDecimalValues(strExtAmt1));			
		}
		else{
			tvDesc1.setVisibility(View.GONE);
			etExtAmt1.setVisibility(View.GONE);				
		}
		
		if(!strDesc2.equals(" ")  && Login.isAllowPrivate==true){			
			tvDesc2.setVisibility(View.VISIBLE);
			etExtAmt2.setVisibility(View.VISIBLE);
			tvDesc2.setText(strDesc2+" : ");	
			etExtAmt2.setText(Constants.getDecimalValues(strExtAmt2));		
		}
		else{
			tvDesc2.setVisibility(View.GONE);
			etExtAmt2.setVisibility(View.GONE);				
		}
		
		if(!strDesc3.equals(" ")  && Login.isAllowPrivate==true){
			tvDesc3.setVisibility(View.VISIBLE);
			etExtAmt3.setVisibility(View.VISIBLE);
			tvDesc3.setText(strDesc3+" : ");	
			etExtAmt3.setText(Constants.getDecimalValues(strExtAmt3));		}
		else{
			tvDesc3.setVisibility(View.GONE);
			etExtAmt3.setVisibility(View.GONE);				
		}
		
		if(!strDesc4.equals(" ")  && Login.isAllowPrivate==true){			
			tvDesc4.setVisibility(View.VISIBLE);
			etExtAmt4.setVisibility(View.VISIBLE);
			tvDesc4.setText(strDesc4+" : ");	
			etExtAmt4.setText(Constants.getDecimalValues(strExtAmt4));		
		}
		else{
			tvDesc4.setVisibility(View.GONE);
			etExtAmt4.setVisibility(View.GONE);				
		}
		
		if(!strDesc5.equals(" ")  && Login.isAllowPrivate==true){			
			tvDesc5.setVisibility(View.VISIBLE);
			etExtAmt5.setVisibility(View.VISIBLE);
			tvDesc5.setText(strDesc5+" : ");	
			etExtAmt5.setText(Constants.getDecimalValues(strExtAmt5));		
		}
		else{
			tvDesc5.setVisibility(View.GONE);
			etExtAmt5.setVisibility(View.GONE);				
		}
		
		if(!strDesc6.equals(" ")  && Login.isAllowPrivate==true){			
			tvDesc6.setVisibility(View.VISIBLE);
			etExtAmt6.setVisibility(View.VISIBLE);
			tvDesc6.setText(strDesc6+" : ");	
			etExtAmt6.setText(Constants.getDecimalValues(strExtAmt6));		
		}
		else{
			tvDesc6.setVisibility(View.GONE);
			etExtAmt6.setVisibility(View.GONE);				
		}
		
		if(!strDesc7.equals(" ")  && Login.isAllowPrivate==true){			
			tvDesc7.setVisibility(View.VISIBLE);
			etExtAmt7.setVisibility(View.VISIBLE);
			tvDesc7.setText(strDesc7+" : ");	
			etExtAmt7.setText(Constants.getDecimalValues(strExtAmt7));		
		}
		else{
			tvDesc7.setVisibility(View.GONE);
			etExtAmt7.setVisibility(View.GONE);				
		}
		
		if(!strDesc8.equals(" ")  && Login.isAllowPrivate==true){			
			tvDesc8.setVisibility(View.VISIBLE);
			etExtAmt8.setVisibility(View.VISIBLE);
			tvDesc8.setText(strDesc8+" : ");	
			etExtAmt8.setText(Constants.getDecimalValues(strExtAmt8));		
		}
		else{
			tvDesc8.setVisibility(View.GONE);
			etExtAmt8.setVisibility(View.GONE);				
		}
		
		if(!strDesc9.equals(" ")  && Login.isAllowPrivate==true){			
			tvDesc9.setVisibility(View.VISIBLE);
			etExtAmt9.setVisibility(View.VISIBLE);
			tvDesc9.setText(strDesc9+" : ");	
			etExtAmt9.setText(Constants.getDecimalValues(strExtAmt9));		
		}
		else{
			tvDesc9.setVisibility(View.GONE);
			etExtAmt9.setVisibility(View.GONE);				
		}
		if(!strDesc10.equals(" ")  && Login.isAllowPrivate==true){			
			tvDesc10.setVisibility(View.VISIBLE);
			etExtAmt10.setVisibility(View.VISIBLE);
			tvDesc10.setText(strDesc10+" : ");	
			etExtAmt10.setText(Constants.getDecimalValues(strExtAmt10));		
		}
		else{
			tvDesc10.setVisibility(View.GONE);
			etExtAmt10.setVisibility(View.GONE);				
		}
		
		etTerms.setText(strTermCode);
		
		// Normalizes the newly set texts and recomputes totals, balance and amount due from them.
		calculatePaymentAmt();
		
		if(Login.isAllowPrivate==true){
			tvParts.setVisibility(View.VISIBLE);
			etParts.setVisibility(View.VISIBLE);
		}
		else{
			tvParts.setVisibility(View.GONE);
			etParts.setVisibility(View.GONE);				
		}
	}
	
	/**this method is used to process the payments entered.*/
	private void PaymentEntry() {
		selectTypeOfPaymentEntry(); // show the slected type payment screen.
		calculatePaymentAmt(); // sum and set the total payment.
		setButtonOnClick(); // set the button onClick.					
		paymentDenomination();
		// Recalculates on both gaining and losing focus, so edits are reflected as soon as the
		// user moves to another field.
		etExtAmt1.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				calculatePaymentAmt(); // calculate amount
			}
		});
		etExtAmt2.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				calculatePaymentAmt(); // calculate amount
			}
		});


		etExtAmt3.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				calculatePaymentAmt(); // calculate amount
			}
		});


		etExtAmt4.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				calculatePaymentAmt(); // calculate amount
			}
		});


		etExtAmt5.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				calculatePaymentAmt(); // calculate amount
			}
		});
		
		etExtAmt6.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				calculatePaymentAmt(); // calculate amount
			}
		});
		
		etExtAmt7.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				calculatePaymentAmt(); // calculate amount
			}
		});
		
		etExtAmt8.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				calculatePaymentAmt(); // calculate amount
			}
		});
		etExtAmt9.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				calculatePaymentAmt(); // calculate amount
			}
		});
		
		etExtAmt10.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				calculatePaymentAmt(); // calculate amount
			}
		});

		etDepositApply.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				// Changing the applied deposit also changes what will be charged, so the amount
				// field is refreshed too.
				calculatePaymentAmt();
				etAmount.setText(etPayAmt.getText().toString());
			}
		});
		
		
		tlChequeDetails = (TableLayout) findViewById(R.id.ChequeDetails);
		tlCreditDetails = (TableLayout) findViewById(R.id.creditCardInformation);
		tlChequeDetails.setVisibility(View.GONE);
		tlCreditDetails.setVisibility(View.GONE);

		// The cheque date starts at the current date held by Login.
		mYear=Login.intCurrYear; 
		mMonth=Login.intCurrMonth;
		mDay=Login.intCurrDay;
		displayCurrentDate();
		// Matches the flags to the initial radio state, since the change listeners fire only on
		// later changes.
		if(rbInvoice.isChecked()){
			isInvoice=true;
			isDeposit=false;
			
		}
	}
	
	// show the selected date in the cheque date field as "Month/Day/Year"
	private void displayCurrentDate() {
		// With mMonth 3 and mDay 7 this writes "4/7/" followed by the year; the month is stored
		// zero-based.
		etChequeDate.setText(new StringBuilder().append(mMonth + 1).append("/")
				.append(mDay).append("/").append(mYear));
	}

	private void selectTypeOfPaymentEntry() {
		rbInvoice.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					// The listener also fires when the button is unchecked, so the body runs only
					// for the newly checked one.
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (rbInvoice.isChecked()) {
							// On Account forces a zero amount; otherwise the invoice charges the
							// computed amount due.
							if(rbOnAccount.isChecked())
								etAmount.setText("0.00");
							else
								etAmount.setText(etPayAmt.getText().toString());
							isInvoice=true;
							isDeposit=false;
							clearPaymentDetails();
							
							trPrevDeposit.setVisibility(View.GONE);
							trDepositAmt.setVisibility(View.GONE);
							trInvoiceDepositAmt.setVisibility(View.VISIBLE);
							trInvoiceDepositApply.setVisibility(View.VISIBLE);
							// Resetting to Cash also makes the spinner listener clear the card and
							// cheque fields again and hide both detail tables.
							sprPaymentType.setSelection(0);
						}

					}
				});
		rbDeposit.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
						if (rbDeposit.isChecked()) {
							// For a deposit the amount comes from the server through getSoAmount
							// unless On Account forces zero.
							if(rbOnAccount.isChecked())
								etAmount.setText("0.00");
							else
								getSoAmount();
							isInvoice=false;
							isDeposit=true;
							clearPaymentDetails();
							
							trPrevDeposit.setVisibility(View.VISIBLE);
							trDepositAmt.setVisibility(View.VISIBLE);
							trInvoiceDepositAmt.setVisibility(View.GONE);
							trInvoiceDepositApply.setVisibility(View.GONE);
							sprPaymentType.setSelection(0);
							
							// Switching to deposit leaves edit mode and shows the Edit button
							// again.
							btnOk.setVisibility(View.GONE); 
							btnCancel.setVisibility(View.GONE);
							btnEdit.setVisibility(View.VISIBLE); 
							btnPost.setClickable(true);
						}

					}
				});
	}

	/**
	 * Clears every card and cheque entry and resets the expiry spinners to the blank first item,
	 * so values never carry over to another payment type.
	 */
	private void clearPaymentDetails() {
		etChequeNo.setText("");
		etCardNo.setText("");
		etCardName.setText("");
		etCVV.setText("");
		etCity.setText("");
		etState.setText("");
		etAddress.setText("");
		etZip.setText("");
		sprCardExMonth.setSelection(0);
		sprCardExYear.setSelection(0);
	}
	
	// code for selection of onaccount & other option
	private void paymentDenomination() {
		rbOnAccount.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// On Account swaps in an empty adapter so no payment type can be picked,
						// and locks the amount at 0.00.
						if (rbOnAccount.isChecked()) {
							sprPaymentType.setClickable(false);
							sprPaymentType.setAdapter(new ArrayAdapter<String>(
									getBaseContext(),
									android.R.layout.simple_spinner_item));
							etAmount.setText("0.00");
							etAmount.setFocusable(false);
						} else if (rbOther.isChecked()) {
							// Other restores the payment type list; a deposit reloads its amount
							// from the server, while an invoice takes the computed amount due and
							// the field becomes focusable again.
							if(rbDeposit.isChecked()){
								getSoAmount();
							}else{
								etAmount.setText(etPayAmt.getText().toString());
								etAmount.setFocusable(true);
							}
							
							sprPaymentType.setClickable(true);
							sprPaymentType.setAdapter(adapterType);
						}
						// The detail tables are hidden on every switch until a payment type is
						// selected again.
						tlChequeDetails.setVisibility(View.GONE);
						tlCreditDetails.setVisibility(View.GONE);
					}
				});
	}

	// Initialize
	private void findViewById() {
		btnEdit = (Button) findViewById(R.id.btnEdit);
		btnOk = (Button) findViewById(R.id.btnOk);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		ibtnChequeDate = (ImageButton) findViewById(R.id.ibtnCheque);
		btnPost = (Button) findViewById(R.id.btnPost);	
		btnRefresh=(Button) findViewById(R.id.btnRefresh);		
		// Only Refresh and Done get listeners here; Edit, Ok, Cancel and the date button get
		// theirs in setButtonOnClick, and Post gets one only through setButtonFocus.
		btnRefresh.setOnClickListener(this);
		btnDone=(Button) findViewById(R.id.btnDone);		
		btnDone.setOnClickListener(this);
		tvSlspn = (TextView) findViewById(R.id.tvSlsCode_Name);
		tvSO = (TextView) findViewById(R.id.tvCurrentSO);
		tvVersion = (TextView) findViewById(R.id.tvVersion);
		tvFooterDate = (TextView) findViewById(R.id.tvFooterDate);
		tvCopyRight = (TextView) findViewById(R.id.tvCopyright);
		tvDataBase = (TextView) findViewById(R.id.tvDataBase);
		tvDataSource = (TextView) findViewById(R.id.tvDataSource);
		tvDesc1=(TextView)findViewById(R.id.tvDesc1);
		tvDesc2=(TextView)findViewById(R.id.tvDesc2);
		tvDesc3=(TextView)findViewById(R.id.tvDesc3);
		tvDesc4=(TextView)findViewById(R.id.tvDesc4);
		tvDesc5=(TextView)findViewById(R.id.tvDesc5);
		tvDesc6=(TextView)findViewById(R.id.tvDesc6);
		tvDesc7=(TextView)findViewById(R.id.tvDesc7);
		tvDesc8=(TextView)findViewById(R.id.tvDesc8);
		tvDesc9=(TextView)findViewById(R.id.tvDesc9);
		tvDesc10=(TextView)findViewById(R.id.tvDesc10);
		
		tvParts=(TextView)findViewById(R.id.tvParts);
		etParts = (EditText) findViewById(R.id.etParts);
		etExtAmt1 = (EditText) findViewById(R.id.etExtAmt1);
		etExtAmt2 = (EditText) findViewById(R.id.etExtAmt2);
		etExtAmt3 = (EditText) findViewById(R.id.etExtAmt3);
		etExtAmt4 = (EditText) findViewById(R.id.etExtAmt4);
		etExtAmt5 = (EditText) findViewById(R.id.etExtAmt5);
		etExtAmt6 = (EditText) findViewById(R.id.etExtAmt6);
		etExtAmt7 = (EditText) findViewById(R.id.etExtAmt7);
		etExtAmt8 = (EditText) findViewById(R.id.etExtAmt8);
		etExtAmt9 = (EditText) findViewById(R.id.etExtAmt9);
		etExtAmt10 = (EditText) findViewById(R.id.etExtAmt10);
		etTaxAmt = (EditText) findViewById(R.id.etTaxAmt);
		etInvoiceDepositAmt = (EditText) findViewById(R.id.etInvoiceDepositAmt);
		etDepositApply = (EditText) findViewById(R.id.etDeposiApply);
		etPayAmt = (EditText) findViewById(R.id.etPayAmt);
		etBalance = (EditText) findViewById(R.id.etBalance);
		etAmount = (EditText) findViewById(R.id.etAmount);
		etPreviousDeposit = (EditText) findViewById(R.id.etPreviousdeposit);
		etDepositAmt = (EditText) findViewById(R.id.etDepositAmt);
		etTerms = (EditText) findViewById(R.id.etTerms);
		etChequeNo = (EditText) findViewById(R.id.etChequeNo);
		etChequeDate = (EditText) findViewById(R.id.etChequeDate);
		etCardNo = (EditText) findViewById(R.id.etCardNo);
		etCardName = (EditText) findViewById(R.id.etCardName);
		etCVV = (EditText) findViewById(R.id.etCVV);
		etAddress = (EditText) findViewById(R.id.etAddress);
		etZip = (EditText) findViewById(R.id.etZip);
		etCity = (EditText) findViewById(R.id.etCity);
		etState = (EditText) findViewById(R.id.etState);
		sprPaymentType = (Spinner) findViewById(R.id.sprPaymentType);
		sprCardExMonth = (Spinner) findViewById(R.id.sprCardExMonth);
		sprCardExYear = (Spinner) findViewById(R.id.sprCardExYear);
		rbInvoice = (RadioButton) findViewById(R.id.rbInvoice);
		rbDeposit = (RadioButton) findViewById(R.id.rbDeposit);
		rbOnAccount = (RadioButton) findViewById(R.id.rbOnAC);
		rbOther = (RadioButton) findViewById(R.id.rbOther);
		trPrevDeposit = (TableRow) findViewById(R.id.trPreviousDeposit);
		trDepositAmt = (TableRow) findViewById(R.id.trDepositAmt);
		trInvoiceDepositAmt = (TableRow) findViewById(R.id.trInvoiceDepositAmt);
		trInvoiceDepositApply = (TableRow) findViewById(R.id.trInvoiceDepositApply);

		tlSOTotals = (TableLayout) findViewById(R.id.SOTotal);
		llStatus = (LinearLayout) findViewById(R.id.LinearLayout01);
		svPaymentDentn = (ScrollView) findViewById(R.id.scrollView3);
	}

	private void setButtonOnClick() {
		btnEdit.setOnClickListener(this);
		btnOk.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		ibtnChequeDate.setOnClickListener(this);
		// adapterType is kept in a field so the Other option can restore this list after On
		// Account replaced it.
		adapterType = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,strArrPaymentTypes);
		adapterType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sprPaymentType.setAdapter(adapterType);
		sprPaymentType.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				// Each type change clears the entered details and shows only the table that type
				// needs: none for Cash, cheque for Cheque, card for the rest.
				strPaymentType = sprPaymentType.getItemAtPosition(
						position).toString();
				clearPaymentDetails();
				if (strPaymentType.equalsIgnoreCase("Cash")) {
					tlCreditDetails.setVisibility(View.GONE);
					tlChequeDetails.setVisibility(View.GONE);

				} else if (strPaymentType.equalsIgnoreCase("Cheque")) {
					tlChequeDetails.setVisibility(View.VISIBLE);
					tlCreditDetails.setVisibility(View.GONE);
				} else {
					tlChequeDetails.setVisibility(View.GONE);
					tlCreditDetails.setVisibility(View.VISIBLE);

				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Blank first entry means no month chosen, which validateFields rejects on Post.
		strArrMonth = new String[] { "", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", };
		ArrayAdapter<String> adapterMonth = new ArrayAdapter<String>(Payments.this,android.R.layout.simple_spinner_item, strArrMonth);
		adapterMonth.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sprCardExMonth.setAdapter(adapterMonth);
		sprCardExMonth.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				strCreditExMonth = sprCardExMonth.getItemAtPosition(position).toString();
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Two-digit expiry years, with a blank first entry for none chosen; the chosen string is
		// sent as-is.
		strArrYear = new String[] { "", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23",
				"24", "25", "26", "27", "28", "29", "30", "31" };
		ArrayAdapter<String> adapterYear = new ArrayAdapter<String>(
				Payments.this, android.R.layout.simple_spinner_item, strArrYear);
		adapterYear.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sprCardExYear.setAdapter(adapterYear);
		sprCardExYear.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				strCreditExYear = sprCardExYear.getItemAtPosition(position).toString();
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	// editable fields
	private void setPaymentEditableFields(boolean Boolean) {
		
		// Extra amount 1, parts, tax and the invoice deposit are left out, so those keep whatever
		// focus state they had.
		etExtAmt2.setFocusable(Boolean);
		etExtAmt3.setFocusable(Boolean);
		etExtAmt4.setFocusable(Boolean);
		etExtAmt5.setFocusable(Boolean);
		etExtAmt6.setFocusable(Boolean);
		etExtAmt7.setFocusable(Boolean);
		etExtAmt8.setFocusable(Boolean);
		etExtAmt9.setFocusable(Boolean);
		etExtAmt10.setFocusable(Boolean);
		etDepositApply.setFocusable(Boolean);
		etDepositAmt.setFocusable(Boolean);

		etExtAmt2.setFocusableInTouchMode(Boolean);
		etExtAmt3.setFocusableInTouchMode(Boolean);
		etExtAmt4.setFocusableInTouchMode(Boolean);
		etExtAmt5.setFocusableInTouchMode(Boolean);
		etExtAmt6.setFocusableInTouchMode(Boolean);
		etExtAmt7.setFocusableInTouchMode(Boolean);
		etExtAmt8.setFocusableInTouchMode(Boolean);
		etExtAmt9.setFocusableInTouchMode(Boolean);
		etExtAmt10.setFocusableInTouchMode(Boolean);
		etDepositApply.setFocusableInTouchMode(Boolean);
		etDepositAmt.setFocusableInTouchMode(Boolean);
	}
	// calculate the total of all charges, the balance and the payment amount
	private void calculatePaymentAmt() {

		// Each field is rewritten through getDecimalValues before parsing, which normalizes the
		// shown text and gives parseFloat a value to read.
		etExtAmt1.setText(Constants.getDecimalValues(etExtAmt1.getText().toString()));
		fExtAmt1 = Float.parseFloat(etExtAmt1.getText().toString());
		
		etExtAmt2.setText(Constants.getDecimalValues(etExtAmt2.getText().toString()));
		fExtAmt2 = Float.parseFloat(etExtAmt2.getText().toString());
		
		etExtAmt3.setText(Constants.getDecimalValues(etExtAmt3.getText().toString()));
		fExtAmt3 = Float.parseFloat(etExtAmt3.getText().toString());
		
		etExtAmt4.setText(Constants.getDecimalValues(etExtAmt4.getText().toString()));
		fExtAmt4 = Float.parseFloat(etExtAmt4.getText().toString());
		
		etExtAmt5.setText(Constants.getDecimalValues(etExtAmt5.getText().toString()));
		fExtAmt5 = Float.parseFloat(etExtAmt5.getText().toString());
		
		etExtAmt6.setText(Constants.getDecimalValues(etExtAmt6.getText().toString()));
		fExtAmt6 = Float.parseFloat(etExtAmt6.getText().toString());
		
		etExtAmt7.setText(Constants.getDecimalValues(etExtAmt7.getText().toString()));
		fExtAmt7 = Float.parseFloat(etExtAmt7.getText().toString());
		
		etExtAmt8.setText(Constants.getDecimalValues(etExtAmt8.getText().toString()));
		fExtAmt8 = Float.parseFloat(etExtAmt8.getText().toString());
		
		etExtAmt9.setText(Constants.getDecimalValues(etExtAmt9.getText().toString()));
		fExtAmt9 = Float.parseFloat(etExtAmt9.getText().toString());
		
		etExtAmt10.setText(Constants.getDecimalValues(etExtAmt10.getText().toString()));
		fExtAmt10 = Float.parseFloat(etExtAmt10.getText().toString());
		
		etTaxAmt.setText(Constants.getDecimalValues(etTaxAmt.getText().toString()));
		fTaxAmt = Float.parseFloat(etTaxAmt.getText().toString());
		
		etParts.setText(Constants.getDecimalValues(etParts.getText().toString()));
		fParts = Float.parseFloat(etParts.getText().toString());

		// The invoice deposit, deposit amount and previous deposit are parsed as they stand,
		// without normalizing.
		fInvoiceDepositAmt = Float.parseFloat(etInvoiceDepositAmt.getText().toString());
		
		etDepositApply.setText(Constants.getDecimalValues(etDepositApply.getText().toString()));
		fInvoiceApplyAmt = Float.parseFloat(etDepositApply.getText().toString());
		
		fDepositAmt = Float.parseFloat(etDepositAmt.getText().toString());
		fPreviousAmt = Float.parseFloat(etPreviousDeposit.getText().toString());

		// With extra amount 1 = 100, extra amount 2 = 20, tax 9.6, parts 50 and the rest zero,
		// dTotal is about 179.6 (float sums can carry small rounding).
		dTotal = (fExtAmt1 + fExtAmt2 + fExtAmt3 + fExtAmt4 + fExtAmt5 + fExtAmt6 + fExtAmt7 + fExtAmt8 +
		fExtAmt9+fExtAmt10 + fTaxAmt+ fParts);

		if (rbInvoice.isChecked()) {
			// Invoice: deposit 40 with 30 applied gives balance 10 and amount due 179.6 - 30 =
			// 149.6. When the applied amount is too large it is reset to 0.00, the balance keeps
			// its previous value, and the amount due uses 0.
			if (fInvoiceApplyAmt > fInvoiceDepositAmt) {
				etDepositApply.setText("0.00");
				showDialog("Apply amount should not exceed deposit amount");
			} else {
				fBalance = fInvoiceDepositAmt - fInvoiceApplyAmt;
				etBalance.setText(Constants.getDecimalValues(String.valueOf(fBalance)));
			}
			dPayAmt = dTotal - Float.parseFloat(etDepositApply.getText().toString());
			etPayAmt.setText(Constants.getDecimalValues(String.valueOf(dPayAmt)));
		} else {
			// Deposit: the same rule against the previous deposit, and the amount due is the total
			// minus the deposit amount, using 0 after a reset.
			if (fDepositAmt > fPreviousAmt) {
				etDepositAmt.setText("0.00");
				showDialog("Deposit amount should not exceed previous deposit");
			} else {
				fBalance = fPreviousAmt - fDepositAmt;
				etBalance.setText(Constants.getDecimalValues(String.valueOf(fBalance)));
			}
			dPayAmt = dTotal	- Float.parseFloat(etDepositAmt.getText().toString());
			etPayAmt.setText(Constants.getDecimalValues(String.valueOf(dPayAmt)));
		}
		// if Type is Other, the amount is the calculated payment amount
		if (rbOther.isChecked()) {
			etAmount.setText(etPayAmt.getText().toString());
		}

	}

	private void getSoAmount() {

		// For the S2000 app type nothing is fetched and no dialog is shown.
		if ((Constants.strAppType.equals("S2000") ? false : true)) {
			progressDialog = ProgressDialog.show(Payments.this, "Processing",
					"Please Wait...");
			progressDialog.setIcon(R.drawable.logo);

			new Thread() {
				public void run() {
					Message msg = Message.obtain();
					streamGPA = null;
					docGPA = null;
					// The SO sent is the current one, or the next one when no call is current.
					String myUrl = ("http://" + Constants.strURL)
							+ "/DBS.PPC/ServiceOrders.asmx/GetSoAmount?TechCode="
							+ Login.strTechCode
							+ "&TechPIN="
							+ Login.strTechPin
							+ "&sono="
							+ (Constants.strCurrentWono.equals("") ? Constants.strNextWono
									: Constants.strCurrentWono);
					try {
						if (Login.isConnected()) {
							HttpClient httpClient = new DefaultHttpClient();
							HttpGet httpGet = new HttpGet(myUrl);
							HttpResponse responsePaymentAmt = httpClient
									.execute(httpGet);
							HttpEntity httpEntity = responsePaymentAmt
									.getEntity();
							if (httpEntity != null) {
								streamGPA = httpEntity.getContent();
							}
							docGPA = Login.getDocument(streamGPA);
							docGPA.getDocumentElement().normalize();
							// Only the first Payment element is read, for its Deposit and TotalAmt
							// children.
							Node fstNode = docGPA.getElementsByTagName(
									"Payment").item(0);
							strGetSoDeposit = Login.getChild(fstNode, "Deposit");
							strGetSoTotalAmt = Login.getChild(fstNode,
									"TotalAmt");
							msg.what = 1;
						} else {
							msg.what = 2;
						}
					} catch (IOException e) {
						System.out.println("getSoAmount():" + e.toString());
						// An IOException gives code 2, so the Handler reports the failure and
						// leaves the amount fields as they were.
						msg.what = 2;
					} finally {
						try {
							if (streamGPA != null)
								streamGPA.close();
							if (docGPA != null)
								docGPA = null;
						} catch (IOException e) {
						}
					}
					// Sent after the finally block, so the stream is already closed when the
					// Handler runs.
					messageHandlerSOAmt.sendMessage(msg);
				}
			}.start();
		}

	}

	// Get payment details and set it to global datatypes
	private void getPaymentAmt() {
		// Runs on the caller's thread, and both callers are worker threads, so it only sets fields
		// and views must not be touched here. For S2000 nothing runs and isPaymentAmtFailed keeps
		// its previous value.
		if (!Constants.strAppType.equals("S2000")) {
			isPaymentAmtFailed = false;
			streamGPA = null;
			docGPA = null;
			String myUrl = ("http://" + Constants.strURL)
					+ "/DBS.PPC/ServiceOrders.asmx/GetPaymentAmount?TechCode="
					+ Login.strTechCode
					+ "&TechPIN="
					+ Login.strTechPin
					+ "&sono="
					+ (Constants.strCurrentWono.equals("") ? Constants.strNextWono
							: Constants.strCurrentWono);

			try {
				HttpClient httpClient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(myUrl);
				HttpResponse responsePaymentAmt = httpClient.execute(httpGet);
				HttpEntity httpEntity = responsePaymentAmt.getEntity();
				if (httpEntity != null) {
					streamGPA = httpEntity.getContent();
				}
				docGPA = Login.getDocument(streamGPA);
				docGPA.getDocumentElement().normalize();
				// Only the first PaymentDetail element is read; its children fill the static
				// amount, description and term strings that setPaymentValues shows.
				Node fstNode = docGPA.getElementsByTagName("PaymentDetail")
						.item(0);
				strGrossAmt = Login.getChild(fstNode, "GrossAmt");
				strDeposit = Login.getChild(fstNode, "Deposit");
				strTaxAmt = Login.getChild(fstNode, "TaxAmt");
				strDesc1 = Login.getChild(fstNode, "Desc1");
				strExtAmt1 = Login.getChild(fstNode, "ExtAmt1");
				strDesc2 = Login.getChild(fstNode, "Desc2");
				strExtAmt2 = Login.getChild(fstNode, "ExtAmt2");
				strDesc3 = Login.getChild(fstNode, "Desc3");
				strExtAmt3 = Login.getChild(fstNode, "ExtAmt3");
				strDesc4 = Login.getChild(fstNode, "Desc4");
				strExtAmt4 = Login.getChild(fstNode, "ExtAmt4");
				strDesc5 = Login.getChild(fstNode, "Desc5");
				strExtAmt5 = Login.getChild(fstNode, "ExtAmt5");
				strDesc6 = Login.getChild(fstNode, "Desc6");
				strExtAmt6 = Login.getChild(fstNode, "ExtAmt6");
				strDesc7 = Login.getChild(fstNode, "Desc7");
				strExtAmt7 = Login.getChild(fstNode, "ExtAmt7");
				strDesc8 = Login.getChild(fstNode, "Desc8");
				strExtAmt8 = Login.getChild(fstNode, "ExtAmt8");
				strDesc9 = Login.getChild(fstNode, "Desc9");
				strExtAmt9 = Login.getChild(fstNode, "ExtAmt9");
				strDesc10 = Login.getChild(fstNode, "Desc10");
				strExtAmt10 = Login.getChild(fstNode, "ExtAmt10");
				strTermCode = Login.getChild(fstNode, "TermCode");				
			} catch (IOException e) {
				System.out.println("getPaymentAmt():" + e.toString());
				// The strings keep whatever they held before this call, so the Handler's failure
				// branch shows the older values.
				isPaymentAmtFailed = true;
			} finally {
				try {
					if (streamGPA != null)
						streamGPA.close();
					if (docGPA != null)
						docGPA = null;
				} catch (IOException e) {
				}
			}
		}
	}

	// Callback to call listener for date.
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Only the cheque date id builds a dialog, opened at the stored date; any other id returns
		// null.
		switch (id) {
		case DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
			break;
		}
		return dialog;
	}

	// On date set ,the values to the corresponding field is shown as date.
	private OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
			// Stores the picked date so the next time the dialog opens it starts there, then
			// rewrites the cheque date field.
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			displayCurrentDate();
		}
	};

	// Post the deposit details with the invoice file for the service order.
	private boolean postDepositAmount(String CardNo, String CardExYear, String CardExMonth,
			String ZipCode, String StreetAddress, String CVV, String CardName,
			String ChequeNo, String ChequeDate,String strPayType,byte[] Array){
		// Form-encoded POST; the deposit amount is read straight from its field, and the PDF bytes
		// go Base64-encoded with default flags in the data field.
		String myUrl = ("http://" + Constants.strURL)+ "/dbs.ppc/serviceorders.asmx/PostDepositAmount_String";
    			try {
    			HttpClient httpClient = new DefaultHttpClient();
    			HttpPost httpPost = new HttpPost(myUrl);		
    			ArrayList<NameValuePair> nvpList = new ArrayList<NameValuePair>();
    			nvpList.add(new BasicNameValuePair("TechCode", Login.strTechCode));
    			nvpList.add(new BasicNameValuePair("TechPIN", Login.strTechPin));
    			nvpList.add(new BasicNameValuePair("sono",Constants.strCurrentWono.equals("") ? Constants.strNextWono : Constants.strCurrentWono));						
    			nvpList.add(new BasicNameValuePair("cardno",CardNo));		
    			nvpList.add(new BasicNameValuePair("year",CardExYear));
    			nvpList.add(new BasicNameValuePair("month",CardExMonth));
    			nvpList.add(new BasicNameValuePair("zipcode",ZipCode));
    			nvpList.add(new BasicNameValuePair("address",StreetAddress));
    			nvpList.add(new BasicNameValuePair("cvv",CVV));	
    			nvpList.add(new BasicNameValuePair("name",CardName));	
    			nvpList.add(new BasicNameValuePair("checkno",ChequeNo));			
    			nvpList.add(new BasicNameValuePair("checkdate",ChequeDate));
    			nvpList.add(new BasicNameValuePair("depositamt",etDepositAmt.getText().toString()));
    			nvpList.add(new BasicNameValuePair("paytype",strPayType));
    			nvpList.add(new BasicNameValuePair("data", Base64.encodeToString(Array, 0, Array.length,0)));
    			httpPost.setEntity(new UrlEncodedFormEntity(nvpList));
    			HttpResponse responsePaymentAmt = httpClient.execute(httpPost);
    			HttpEntity httpEntity = responsePaymentAmt.getEntity();
    			// The response status is read after the connection manager is shut down. True
    			// needs HTTP 200 and a response body; any exception is printed and gives false.
    			httpClient.getConnectionManager().shutdown();
    			if (responsePaymentAmt.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
    				return false;
    			
    			if (httpEntity != null) {
    				return true; 
    		    }  
    	} catch (Exception e) {
    		System.out.println("postDepositAmount():"+e.toString());
    	}
    	return false;
	}
	
	
	// Post the payment details with the invoice file for the service order.
	private boolean postPaymentDetails(String CardNo, String CardExYear, String CardExMonth,
			String ZipCode, String StreetAddress, String CVV, String CardName,
			String ChequeNo, String ChequeDate,double CardAuthAmt,String strPayType, byte[] Array) {
		// Invoice post: the amount is dPayAmt as passed in, the charge, parts, tax and deposit
		// fields are sent as displayed text, and callcomplete is always "false".
		String myUrl = ("http://" + Constants.strURL)+ "/dbs.ppc/serviceorders.asmx/PostPaymentDetails_String";
			try {
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(myUrl);		
				ArrayList<NameValuePair> nvpList = new ArrayList<NameValuePair>();
				nvpList.add(new BasicNameValuePair("TechCode", Login.strTechCode));
				nvpList.add(new BasicNameValuePair("TechPIN", Login.strTechPin ));
				nvpList.add(new BasicNameValuePair("wono", Constants.strCurrentWono.equals("") ? Constants.strNextWono : Constants.strCurrentWono));				
				// The parameter names, spelling included, are the ones this endpoint receives, so
				// they must stay as they are.
				nvpList.add(new BasicNameValuePair("PayemntMethod",strPayType));
				nvpList.add(new BasicNameValuePair("UserId",Login.strTechCode));
				nvpList.add(new BasicNameValuePair("document", ""));
				nvpList.add(new BasicNameValuePair("cardno",CardNo));		
				nvpList.add(new BasicNameValuePair("stryear",CardExYear));
				nvpList.add(new BasicNameValuePair("strmonth",CardExMonth));
				nvpList.add(new BasicNameValuePair("amount",String.valueOf(CardAuthAmt)));
				nvpList.add(new BasicNameValuePair("zipcode",ZipCode));
				nvpList.add(new BasicNameValuePair("address",StreetAddress));
				nvpList.add(new BasicNameValuePair("cvv",CVV));	
				nvpList.add(new BasicNameValuePair("chname",""));	
				nvpList.add(new BasicNameValuePair("checkno",ChequeNo));			
				nvpList.add(new BasicNameValuePair("checkdate",ChequeDate));
				nvpList.add(new BasicNameValuePair("empid",Login.strSlspnCode));
				nvpList.add(new BasicNameValuePair("data", Base64.encodeToString(Array, 0, Array.length,0)));
				nvpList.add(new BasicNameValuePair("extamt1",etExtAmt1.getText().toString()));
				nvpList.add(new BasicNameValuePair("extamt2",etExtAmt2.getText().toString()));
				nvpList.add(new BasicNameValuePair("extamt3",etExtAmt3.getText().toString()));
				nvpList.add(new BasicNameValuePair("extamt4",etExtAmt4.getText().toString()));
				nvpList.add(new BasicNameValuePair("extamt5",etExtAmt5.getText().toString()));
				nvpList.add(new BasicNameValuePair("extamt6",etExtAmt6.getText().toString()));
				nvpList.add(new BasicNameValuePair("extamt7",etExtAmt7.getText().toString()));
				nvpList.add(new BasicNameValuePair("extamt8",etExtAmt8.getText().toString()));
				nvpList.add(new BasicNameValuePair("extamt9",etExtAmt9.getText().toString()));
				nvpList.add(new BasicNameValuePair("extamt10",etExtAmt10.getText().toString()));
				nvpList.add(new BasicNameValuePair("partsamt",etParts.getText().toString()));
				nvpList.add(new BasicNameValuePair("taxamt",etTaxAmt.getText().toString()));
				nvpList.add(new BasicNameValuePair("depositamt",etInvoiceDepositAmt.getText().toString()));				
				nvpList.add(new BasicNameValuePair("callcomplete","false"));
				nvpList.add(new BasicNameValuePair("city",etCity.getText().toString()));
				nvpList.add(new BasicNameValuePair("state",etState.getText().toString()));
				httpPost.setEntity(new UrlEncodedFormEntity(nvpList));
				HttpResponse responsePaymentAmt = httpClient.execute(httpPost);
				HttpEntity httpEntity = responsePaymentAmt.getEntity();
				httpClient.getConnectionManager().shutdown();
				// Same outcome rule as the deposit post: true only for HTTP 200 with a response
				// body, false for any other status or exception.
				if (responsePaymentAmt.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
					return false;
				
				if (httpEntity != null) {
					return true; 
			    }  
		} catch (Exception e) {
			System.out.println("postPaymentDetails():"+e.toString());
		}
		return false;
	}
	
	//Update status field in SoOrders Table.
	private void updateSODB(String field,String newValue){
		try{
			// The field name is joined into the SQL text, so callers must pass a real column name;
			// the value and SO number are bound as parameters. Errors are printed and ignored.
			Constants.serviceDB.execSQL("UPDATE SoOrders SET "+field+"=? WHERE SoNo=?",new Object[]{newValue,Constants.strCurrentWono});
			// Only a statuscall change is mirrored to Status_Call in SoDetails, keeping the two
			// tables in step.
			if(field.equals("statuscall")) //Update status in SoDetails only for statuscall field in SoOrders.
				Constants.serviceDB.execSQL("UPDATE SoDetails SET Status_Call=? WHERE SoNo=?",new Object[]{newValue,Constants.strCurrentWono});
		}
		catch(Exception e){
			System.out.println("updateSODB():"+e.toString());
		}
	}
	
	//Update statuscall,status field in SoLog Table.
	private void updateSOLogDB(String field,String newValue){
		// field names the SoLog column that gets the time; the status column is COMPL for
		// "Departed" whatever completion status was chosen, DONE for "Done", and empty for any
		// other field.
		String status="";
		
		if(field.equals("Departed"))
			status="COMPL";
		else if(field.equals("Done"))
			status="DONE";
			
		try{
			Constants.serviceDB.execSQL("UPDATE SoLog SET "+field+"=?, status=? WHERE SoNo=?",new Object[]{newValue,status,Constants.strCurrentWono});
		}
		catch(Exception e){
			System.out.println("CS.updateSOLogDB(Str,Str):"+e.toString());
		}
	}
	
	//Check MasterItemService is running or not.	
	public boolean checkMyServiceRunningOrNot(){
		ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		// Scans every running service and returns true on the first one whose class name matches.
		for (RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if ("com.dss.app.MasterItemService".equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;		
	}
	
	//to set the menu icons.
	public boolean onCreateOptionsMenu(Menu menu) {
	    new MenuInflater(getApplication()).inflate(R.menu.menu, menu);
	    // Quick Message is hidden unless Login enables it, Payments is hidden because this screen
	    // is already open, and ChangeStatus.setMenuList adjusts the rest.
	    if(Login.isQuickMessage==false)
	    	menu.findItem(R.id.QuickMessage).setVisible(false);
	    menu.findItem(R.id.Payments).setVisible(false);
	    ChangeStatus.setMenuList(menu);
	    return super.onPrepareOptionsMenu(menu);
	}

	//on selecting from menu handle the corresponding functionality.
	public boolean onOptionsItemSelected(MenuItem item) {
	    super.onOptionsItemSelected(item);
	    switch (item.getItemId()) {	
	        case R.id.TodaysSchedule:
	        	startActivity("date",(Constants.isEditing ? Constants.strPreSODate : Login.strCurrentDate),TodaysSchedule.class);
	        	break;
	        case R.id.ChangeStatus :
	            nextActivity(ChangeStatus.class);
	            break;
	        case R.id.Register :
	        	nextActivity(Register.class);
	        	break;
	        case R.id.Parts :
	        	// Parts, Labor, Equipments and Payments open only for orders of type WO, compared
	        	// without case.
	        	if (Constants.strCurrentWOType.equalsIgnoreCase("WO"))
	        		nextActivity(Parts.class);
	        	else
	        		showDialog("Received Call is not a Service Order");
	        	break;
	        case R.id.Labor :
	        	if (Constants.strCurrentWOType.equalsIgnoreCase("WO"))
	        		nextActivity(Labor.class);
	        	else
	        		showDialog("Received Call is not a Service Order");
	        	break;
	        case R.id.WorkNotes:
	        	nextActivity(WorkNotes.class);
	        	break;
	        case R.id.Payments :	    		 
	        	// Payments is refused while editing a previous SO, and for non-WO orders.
	        	if(!Constants.isEditing)
	        		if (Constants.strCurrentWOType.equalsIgnoreCase("WO"))
	        			nextActivity(Payments.class);
	        		else
	        			showDialog("Received Call is not a Service Order");
	        	else
	        		showDialog("Payments can't be shown for completed Service Order");
	        	 break;
	        case R.id.Questionnaires :
	        	nextActivity(Questionnaire.class);
	        	break;
	        case R.id.Equipments:
	        	if (Constants.strCurrentWOType.equalsIgnoreCase("WO"))
	        		nextActivity(Equipments.class);
	        	else
	        		showDialog("Received Call is not a Service Order");
	        	break;
	        case R.id.PODetails:
	        	startActivity("WO",(Constants.strCurrentWono.equals("") ? Constants.strNextWono : Constants.strCurrentWono),PODetails.class);
	        	 break;
	        case R.id.Contacts:
	        	nextActivity(Contacts.class);
	        	break;
	        case R.id.History :
	        	Intent intent1 = new Intent(this, History.class);
	        	Bundle b1 = new Bundle();
	        	// History is opened with a boolean extra under the key "bool" set to true.
	        	b1.putBoolean("bool", true);
	        	intent1.putExtras(b1);
	        	startActivity(intent1);
		    	break;
	        case R.id.FileRoom :
		    	nextActivity(FileRoom.class);
		    	break;
	        case R.id.ServiceLog:
				startActivity("date", Login.strCurrentDate,ServiceLog.class);
				break;
	        case R.id.TechTimeSheet :
	        	nextActivity(TechTimeSheet.class);
	        	break;
	        case R.id.CustomerLookup:
	        	nextActivity(CustomerLookup.class);
	        	break;
	        case R.id.TransactionLog :
	        	nextActivity(TransactionLog.class);
	        	break;
	        case R.id.QuickMessage:
	        	showDialog("Under Construction");
	        	break;
	        case R.id.LogOff :
	            nextActivity(Login.class);
	        	break;
	    	}
		// Returns false after handling any item, including unknown ones that match no case.
		return false;
	}
	
	//for activity from another activity.	
	private void nextActivity(Class<?> activity){
		// Starts the target screen with no extras.
		Intent intent = new Intent(this, activity);
        startActivity(intent);
	}

	//On activity with start with additional data.
	private void startActivity(String strKey, String strValue, Class<?> activity) {
		// Starts the target screen with a single string extra under the given key, as used for the
		// schedule date and PO order number.
		Intent intent = new Intent(this, activity);
		Bundle b = new Bundle();
		b.putString(strKey, strValue);
		intent.putExtras(b);
		startActivity(intent);
	}

	//shows alert message.
	private void showDialog(String msg) {
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		alertbox.setIcon(R.drawable.logo);
    	alertbox.setTitle("Acmeware");
    	alertbox.setMessage(msg);
		// The Ok button has an empty handler; pressing it only closes the alert.
		alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {}
		});
		alertbox.show();
	}
}
