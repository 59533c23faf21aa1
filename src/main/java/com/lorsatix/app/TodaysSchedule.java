/*
 * An Android activity that lists service orders from the local SoOrders table for one date and
 * shows the selected order's fields in a details pane. From this screen the user can reorder
 * undispatched calls, sync with the server, fetch invoice details and make another order the
 * current one for editing. onCreate loads rows through getSOs into static parallel arrays, which
 * the static fragments TitlesFragment and SOListDetails read. A list click sets the static
 * cMenuPosition and strSONo, and the button handlers then act on that row. Network work runs on
 * background threads, which post a Handler message whose what code picks a dialog or a restart
 * through displayScreen. Moving a row swaps local rowOrder values and appends both orders to
 * strCallsList, which btnSave later posts to the server.
 */
package com.lorsatix.app;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ListFragment;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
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

public final class TodaysSchedule extends Activity implements View.OnClickListener
{
	private Button btnRefresh = null, btnSOLog = null,btnSODetails = null,btnInvoiceDetails = null, btnHistoryDetails = null, btnDetails = null;
	/**
	 * Static so that the static setButtonFocus, which TitlesFragment calls, can recolor them; a
	 * fresh onCreate replaces them with the new layout's views.
	 */
	private static Button btnSuspendSO =  null, btnUp = null, btnDown = null, btnSave = null,btnReschedule = null;
	private static LinearLayout llSave = null;
	/**
	 * lengthSO is the row count from the last getSOs query; cMenuPosition is the list index last
	 * clicked in TitlesFragment, and displayScreen resets it to 0.
	 */
	private static int lengthSO = 0, cMenuPosition = 0;
	/**
	 * True means the Reschedule button is shown and the save panel is hidden. It is static so the
	 * state outlives the finish and restart done by displayScreen after an up or down move.
	 */
	private static boolean isReschedule = true;
	private EditText etOpenCalls = null, etTime = null, etDate = null;
	private ImageButton ibtnCalendar = null;
	private TextView tvSlspn = null, tvDate=null, tvTotal = null,tvSO= null;
	private TextView tvVersion = null,tvCopyRight = null,tvFooterDate = null,tvDataSource = null,tvDataBase = null;
	/**
	 * Parallel arrays indexed by list position and filled by getSOs. strArrWoNo holds the same
	 * order numbers as strArrSoNo but is trimmed to the rows read, and it is null when there are
	 * none.
	 */
	private static String[] strArrSoTime, strArrSoName,  strArrSoAddress,strArrSoEttc, strArrSoCity, strArrSoNo, strArrSoType,strArrSoStatus, strArrWoNo;  
	/**
	 * strSONo is set whenever SOListDetails builds a view. strCallsList collects one
	 * "SoNo^lineNo^wotype~" entry per order moved, and is cleared only after a save the server
	 * accepts.
	 */
	private static String strSONo = null,strCallsList = "";
	private String strWONO = null;
	/**
	 * Date picker state; mMonth is zero-based, as DatePicker reports it.
	 */
	private int mYear = 0, mMonth = 0, mDay = 0;
	private static final int DATE_DIALOG_ID = 0;
	private InputStream streamSO = null;
	private Document docSO = null;
	private HttpResponse response = null;
	/**
	 * Copies the picked date into the fields and rewrites etDate, so a later Details fetch uses
	 * the new date.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener =
		    new DatePickerDialog.OnDateSetListener() 
		{
		    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) 
		    {
		        mYear = year;
		        mMonth = monthOfYear;
		        mDay = dayOfMonth;
		        updateDisplay();
		    }
		};

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The launching intent must carry a "date" extra; getExtras returning null would fail
		// here.
		Bundle b = getIntent().getExtras();
		 mYear = Login.intCurrYear; mMonth = Login.intCurrMonth; mDay = Login.intCurrDay;
		final String date = b.getString("date");
		// Fills the static arrays and lengthSO before the layout is inflated, so the list and the
		// total line below see this date's rows.
		strArrWoNo = getSOs(date);
		setContentView(R.layout.todays_schedule);
		
		final ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        // Free rotation when enabled, otherwise a sensor-driven lock to the configured portrait or
        // landscape.
        if(Constants.isAutoRotationScreen)
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        else
        	if(Constants.strScreenOrientation.equalsIgnoreCase("PORTRAIT"))
        		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		    else
	        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        
        etDate = (EditText) findViewById(R.id.etDate);
        etDate.setText(date);
		ibtnCalendar = (ImageButton) findViewById(R.id.ibtnCalendar);
		ibtnCalendar.setOnClickListener(this);
		btnDetails = (Button) findViewById(R.id.btnDetails);
		btnDetails.setOnClickListener(this);
		etOpenCalls = (EditText) findViewById(R.id.etOpenCalls);
		etTime = (EditText) findViewById(R.id.etTime);
		tvSlspn = (TextView) findViewById(R.id.tvSlsCode_Name);tvSlspn.setText(Login.strSlspnHeader);
		tvDate = (TextView) findViewById(R.id.tvDate);tvDate.setText(Login.strCurrentDate);
		tvTotal = (TextView) findViewById(R.id.tvTotalNumRecords);	
		tvSO = (TextView) findViewById(R.id.tvCurrentSO);
		tvVersion = (TextView) findViewById(R.id.tvVersion); tvVersion.setText(Constants.strVersion);
		tvFooterDate = (TextView) findViewById(R.id.tvFooterDate); tvFooterDate.setText("Released: 04/24/2012");
		tvCopyRight = (TextView) findViewById(R.id.tvCopyright); tvCopyRight.setText("\u00a9 Northwind Systems,Inc.");tvCopyRight.setOnClickListener(this);
		tvDataBase = (TextView) findViewById(R.id.tvDataBase);tvDataBase.setText("Database: "+Constants.strDataBase);
		tvDataSource= (TextView) findViewById(R.id.tvDataSource); tvDataSource.setText("Data Source: "+Constants.strDataSource);
		btnRefresh = (Button) findViewById(R.id.btnRefresh); btnRefresh.setOnClickListener(this);
		btnSOLog = (Button) findViewById(R.id.btnSOLog); btnSOLog.setOnClickListener(this);
		btnSODetails = (Button) findViewById(R.id.btnSODetails); btnSODetails.setOnClickListener(this);
		btnInvoiceDetails = (Button) findViewById(R.id.btnInvoiceDetails); btnInvoiceDetails.setOnClickListener(this);		
		btnSuspendSO= (Button) findViewById(R.id.btnSuspendSO); btnSuspendSO.setOnClickListener(this);
		btnHistoryDetails = (Button) findViewById(R.id.btnHistory); btnHistoryDetails.setOnClickListener(this);
		btnUp = (Button) findViewById(R.id.btnUp);
		btnDown = (Button) findViewById(R.id.btnDown);
		btnSave = (Button) findViewById(R.id.btnSave);
		btnReschedule = (Button) findViewById(R.id.btnReschedule);
		llSave = (LinearLayout) findViewById(R.id.llschedule);
		tvTotal.setText("Total number of records : "+lengthSO);
		setOpenCalls();
		setTime();
		// Editing overrides everything; otherwise the label stays empty when there is no current
		// order.
		tvSO.setText((Constants.isEditing)?"Editing a Previous SO":(Constants.strCurrentWono.equals(""))?"":"Current SO: "+Constants.strCurrentWono);		
		btnDown.setOnClickListener(this);btnUp.setOnClickListener(this);btnSave.setOnClickListener(this);btnReschedule.setOnClickListener(this);
		ChangeStatus.isFromTodaysSchedule = true;
		// Restores the save panel from the static flag, so after an up or down move restarts the
		// screen the user can keep moving rows or press Save.
		if(isReschedule) {llSave.setVisibility(View.GONE);btnReschedule.setVisibility(View.VISIBLE);}
			else {llSave.setVisibility(View.VISIBLE);btnReschedule.setVisibility(View.GONE);}
		}
	/**
	 * Returns the named column of the first SoOrders row matching both status and order number, or
	 * "" when no row matches or the query throws. The field is placed into the SQL text directly,
	 * so it must be a column name; the calls here pass lineNo, wotype or dispatched.
	 */
	protected static String getField(String field, String woNo, String status)
	{
		Cursor c = null;
		try
		{
			c = Constants.serviceDB.rawQuery("SELECT "+field+" FROM SoOrders WHERE statuscall=? AND SoNo=?", new String[]{String.valueOf(status), String.valueOf(woNo)});
			if(c != null && c.moveToFirst())
				return c.getString(c.getColumnIndex(field));
			return "";
		}
		catch(Exception err)
		{
			System.out.println("getField():"+err.toString());
		}
		finally
		{
			if(c != null && !c.isClosed())c.close();
		}
		return "";
	}
	/**
	 * Writes MM/DD/YYYY. The month test is < 9 because mMonth is zero-based: mMonth 8 prints "09"
	 * and mMonth 9 prints "10". mDay 5 becomes "05".
	 */
	private void updateDisplay() 
	{
	    etDate.setText(new StringBuilder()
	        .append((mMonth < 9) ? "0" : "").append(mMonth + 1).append("/")
	        .append((mDay < 10) ? "0" : "").append(mDay).append("/")
	        .append(mYear));
	}
	/**
	 * Called through the Activity's showDialog(int). Only DATE_DIALOG_ID builds a picker, seeded
	 * with the current mYear, mMonth and mDay; any other id gets null.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
	    Dialog dialog;
	    switch (id)
	    {
	    case DATE_DIALOG_ID:
	        dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
	        break;
	    default:
	        dialog = null;
	        break;
	    }
	    return dialog;
	}
	/**
	 * White text marks a button as enabled; the up, down and reschedule handlers act only when the
	 * text is not black. The isReschedule parameter hides the field and only sets a color.
	 */
	private static void setButtonFocus(boolean isReschedule, boolean isUp, boolean isDown)
	{
		btnUp.setTextColor((isUp) ? Color.WHITE : Color.BLACK);
		btnDown.setTextColor((isDown) ? Color.WHITE : Color.BLACK);
		btnReschedule.setTextColor((isReschedule) ? Color.WHITE : Color.BLACK);
	}
	
	/**
	 * Ends this instance and starts a new one for strDate, so getSOs, the totals and the fragments
	 * are rebuilt from the database. cMenuPosition goes back to 0 to match the new list's first
	 * row.
	 */
	private void displayScreen(String strDate)
	{
		cMenuPosition = 0;
		finish();				
		Intent intent = new Intent(TodaysSchedule.this, TodaysSchedule.class);Bundle b = new Bundle();
		b.putString("date", strDate);intent.putExtras(b);startActivity(intent);
	}
	
	/**
	 * Picks one of three queries. Any other date, or sending all calls, loads every row; today
	 * with no current order loads dispatched rows plus the next order; otherwise it loads only
	 * dispatched rows. ORDER BY rowOrder makes the list follow the order that updateRowOrder
	 * writes. Returns the order numbers read, or null when there are no rows or any step throws.
	 */
	private String[] getSOs(String date)
	{
		String[] SOs = null;
		Cursor c = null;
		int i = 0;
		try
		{
			if(Login.isSendAllCallsToGOF || !date.equals(Login.strCurrentDate))
				c = Constants.serviceDB.rawQuery("SELECT SoTime, Name, Ettc, Address, City, SoNo, wotype, statuscall FROM SoOrders ORDER BY rowOrder",null);
			else
				if(Constants.strCurrentWono.equals(""))
					c = Constants.serviceDB.rawQuery("SELECT SoTime, Name, Ettc, Address, City, SoNo, wotype, statuscall FROM SoOrders WHERE dispatched='true' OR SoNo=? ORDER BY rowOrder",new String[]{String.valueOf(Constants.strNextWono)});
				else
					c = Constants.serviceDB.rawQuery("SELECT SoTime, Name, Ettc, Address, City, SoNo, wotype, statuscall FROM SoOrders WHERE dispatched='true' ORDER BY rowOrder",null);
			if(c != null)
			{
				// Every array is reallocated to the cursor count, replacing the previous date's
				// static contents.
				lengthSO = c.getCount();
				strArrSoTime = new String[lengthSO];
				strArrSoName = new String[lengthSO];
				strArrSoEttc = new String[lengthSO];
				strArrSoAddress = new String[lengthSO];
				strArrSoCity = new String[lengthSO];
				strArrSoNo = new String[lengthSO];
				strArrSoType = new String[lengthSO];
				strArrSoStatus = new String[lengthSO];
				if(c.moveToFirst())
					do
					{
						strArrSoTime[i] = c.getString(c.getColumnIndex("SoTime"));
						strArrSoName[i] = c.getString(c.getColumnIndex("Name"));
						strArrSoAddress[i] = c.getString(c.getColumnIndex("Address"));
						strArrSoEttc[i] = c.getString(c.getColumnIndex("Ettc"));
						strArrSoCity[i] = c.getString(c.getColumnIndex("City"));
						strArrSoNo[i] = c.getString(c.getColumnIndex("SoNo"));
						strArrSoType[i] = c.getString(c.getColumnIndex("wotype"));
						strArrSoStatus[i] = c.getString(c.getColumnIndex("statuscall"));
						i++;
					}while(c.moveToNext());
			}
			// i counts the rows actually copied, so the returned array holds exactly the filled
			// entries.
			if(i > 0)
			{
				SOs = new String[i];
				for(int j = 0; j < i; j++)
					SOs[j] = strArrSoNo[j];
			}
		}
		catch(Exception err)
		{
			System.out.println("getSOs():"+err.toString());
		}
		finally
		{
			if(c != null && !c.isClosed())c.close();
		}
		return SOs;
	}
	/**
	 * Counts undispatched rows, plus the next order when there is no current order and calls are
	 * not all sent. When neither query branch applies, the cursor stays null and 0 is shown.
	 */
	private void setOpenCalls() 
	{
		Cursor cursor = null;
		int y = 0;
		try 
		{
			if(Login.isSendAllCallsToGOF)
				cursor = Constants.serviceDB.rawQuery("SELECT dispatched FROM SoOrders WHERE dispatched='false'", null);
			else
				if(Constants.strCurrentWono.equals(""))
					cursor = Constants.serviceDB.rawQuery("SELECT dispatched FROM SoOrders WHERE dispatched='false' OR SoNo=?", new String[]{String.valueOf(Constants.strNextWono)});
			if (cursor != null) 
			if (cursor.moveToFirst()) 
			do
				++y; 
			while (cursor.moveToNext());
			// The count goes in as text; an exception before this line leaves the field unchanged.
			etOpenCalls.setText(""+y);
		}
		catch (Exception err) {System.out.println("ServiceOrders.setOpenCalls(): " + err.toString());}
		finally
		{
			if(cursor != null && !cursor.isClosed())
				cursor.close();
		}
	}
	/**
	 * Sums Ettc as floats over undispatched rows when all calls are sent, and over dispatched rows
	 * otherwise. For example "1.5" and "2" show "3.5". A value that does not parse throws, and the
	 * field is then left as it was.
	 */
	private void setTime() 
	{
		Cursor cur = null;
		float y = 0;
		try 
		{
			if (Login.isSendAllCallsToGOF)
				cur = Constants.serviceDB.rawQuery("SELECT Ettc FROM SoOrders WHERE dispatched='false'", null);
			else
				cur = Constants.serviceDB.rawQuery("SELECT Ettc FROM SoOrders WHERE dispatched='true'", null);
			if (cur != null) 
			if (cur.moveToFirst()) 
			do 
				y = y + Float.parseFloat(cur.getString(cur.getColumnIndex("Ettc"))); 
			while (cur.moveToNext());
			etTime.setText("" + y);
		}
		catch (Exception err) { System.out.println("ServiceOrders.setTime(): "+ err.toString());}
		finally
		{
			if(cur != null && !cur.isClosed())
				cur.close();
		}
	}
	/**
	 * Overloads the Activity's showDialog(int) with a plain alert whose Ok button only closes it.
	 */
	private void showDialog(String msg)
	{
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		alertbox.setIcon(R.drawable.logo);alertbox.setTitle("Northwind");
		alertbox.setMessage(msg);
		alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface arg0, int arg1){}
			});
		alertbox.show();
	}

	/*Invoice details*/
	private ProgressDialog progressDialog = null;
	/**
	 * Written by the invoice thread and read by InvoiceDetails, which is built only after message
	 * 1 reaches the UI thread.
	 */
	private String  strDocumment = null, strChargeTo = null, strSalesPerson = null,strInvoiceDate = null, strGross = null, strTax = null, strAddition = null,strTotal = null;
	private EditText etDocumment,etChargeTo, etSalesPerson,etInvoiceDate, etGross, etTax,etAddition, etTotal;
	/**
	 * Created at field initialization on the main thread, so handleMessage runs there. Code 1
	 * shows the invoice, 2 means no invoice element, and 3 means no connection or a failed
	 * request.
	 */
	private Handler messageHandler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			switch (msg.what) 
			{
				case 1:
					InvoiceDetails invoiceDetails =  new InvoiceDetails(TodaysSchedule.this,strWONO);
					invoiceDetails.show();
					break;
				case 2:
					showDialog("No Invoice Details Available");
					break;
				case 3:
					showDialog("No Network Access Or Server Does not Respond");
					break;
				default:	
					break;
			}
			// Runs for every code, closing the dialog that getInvoiceDetails opened.
			progressDialog.dismiss();
		}
	};
	/**
	 * Does nothing, and opens no progress dialog, when the app type is "S2000". Otherwise it
	 * fetches the first Invoice element for the order on a background thread.
	 */
	private void getInvoiceDetails(String strWoNo)
	{
		if (!Constants.strAppType.equals("S2000"))
		{
			strWONO = strWoNo;
			// Clears the stream and document fields shared with reOrderTechCalls before this
			// request reuses them.
			streamSO = null ;docSO = null;
			progressDialog = ProgressDialog.show(TodaysSchedule.this, "Processing", "Please Wait...");
		    progressDialog.setIcon(R.drawable.logo);
			Thread thread = new Thread() 
			{
				public void run() 
				{
					Message msg = Message.obtain();response = null;
					try 
					{
						// A GET request with the tech code, PIN and URL-encoded order number as
						// query parameters.
						final String myUrl = "http://"+Constants.strURL+"/DBS.PPC/ServiceOrders.asmx/getInvoiceDetails?TechCode="+Login.strTechCode+"&TechPIN="+Login.strTechPin+"&strWoNo="+URLEncoder.encode(strWONO, "UTF-8");
						if (Login.isConnected()) 
						{
							HttpClient httpClient = new DefaultHttpClient();HttpGet httpGet = new HttpGet(myUrl);response = httpClient.execute(httpGet);
							HttpEntity entity = response.getEntity();if (entity != null) streamSO = entity.getContent();
							docSO = Login.getDocument(streamSO); 
							docSO.getDocumentElement().normalize();
							NodeList nodeLst = docSO.getElementsByTagName("Invoice") ;
							if(nodeLst.getLength() > 0)
							{
								Node fstNode = nodeLst.item(0);
								strDocumment = Login.getChild(fstNode, "Document");
								strChargeTo = Login.getChild(fstNode, "ship-name");
								strSalesPerson = Login.getChild(fstNode, "Slspn-code");
								// A single-space date counts as empty; otherwise only its first 10
								// characters go to the formatter.
								String  iDate = Login.getChild(fstNode, "Invoice-date");strInvoiceDate = Constants.getFormattedDate((iDate.equals(" ")) ? "" : iDate.substring(0, 10));
								strGross = Login.getChild(fstNode, "Gross-amt");
								strTax = Login.getChild(fstNode, "Tax-Amt");
								strAddition = Login.getChild(fstNode, "add-charges");
								strTotal = Login.getChild(fstNode, "Total");
								msg.what = 1;
							}
							else
								msg.what = 2;
						}
						else
							msg.what = 3;
					} 
					catch (Exception err) { msg.what = 3; System.out.println("getInvoiceDetails():"+ err.toString());}
					finally
					{
						// Sent from finally, so the handler dismisses the progress dialog on
						// success, on a missing invoice and on any error.
						try{if(streamSO != null)streamSO.close();if(docSO != null)docSO = null;}catch(IOException e){}
						messageHandler.sendMessage(msg);
					}
				}
			};thread.start();		
		}
	}
	/*Invoice View Detail*/
	public final class InvoiceDetails extends Dialog implements android.view.View.OnClickListener 
	{
	    private Button btnPrintInvoice;
	    public InvoiceDetails(Context context,String strWoNo) 
	    {
	        super(context);
			setTitle("Invoice Details");
			setContentView(R.layout.invoice_details);
			editTextView();
			btnPrintInvoice = (Button)findViewById(R.id.btnPrintInvoice);btnPrintInvoice.setOnClickListener(this);
	    }
	    
		/**
		 * The print button only closes the dialog.
		 */
		public void onClick(View view) 
		{
			if(view == btnPrintInvoice)
			{
				dismiss();
			}
	    }
		/**
		 * Binds the invoice fields and fills them from the activity's strings, which must already
		 * hold the fetched values.
		 */
		private void editTextView() 
		{
			etDocumment = (EditText) findViewById(R.id.etDocument);etChargeTo = (EditText) findViewById(R.id.etChargeTo);
			etSalesPerson = (EditText) findViewById(R.id.etSalesPerson);etInvoiceDate = (EditText) findViewById(R.id.etInvoiceDate);
			etGross = (EditText) findViewById(R.id.etGross);etTax  = (EditText) findViewById(R.id.etTax);
			etAddition  = (EditText) findViewById(R.id.etAddition);etTotal = (EditText) findViewById(R.id.etTotal);
			etDocumment.setText(strDocumment);etChargeTo.setText(strChargeTo);etSalesPerson.setText(strSalesPerson);etInvoiceDate.setText(strInvoiceDate);
			etGross.setText(strGross);etTax.setText(strTax);etAddition.setText(strAddition);etTotal.setText(strTotal);
		}
	}
	
	/**
	 * Code 1 follows a sync: it recomputes the next order and restarts on today's date. Code 2
	 * means there is no connection. Code 3 restarts on the date in etDate after a details fetch.
	 * Code 4 means the reorder was saved, and code 5 keeps strCallsList so the next save sends it
	 * again.
	 */
	private Handler messageHandlerRefresh = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			switch (msg.what) 
			{
				case 1:
					Constants.strNextWono = getStrNextWono();
					displayScreen(Login.strCurrentDate);
					break;
				case 2:
					showDialog("No Network Access Or Server Does not Respond, Cannot Refresh Info");
					break;
				case 3:
					displayScreen(etDate.getText().toString());
					break;
				case 4:
					showDialog("SO List Updated");
					strCallsList = "";
					break;
				case 5:
					showDialog("SO List NOT Updated");
					break;
				default:	
					break;
			}
			// Every code ends here, so each path that opens progressDialog must send exactly one
			// message.
			progressDialog.dismiss();
		}
	};
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
			case R.id.btnRefresh:
				// Refresh clears editing state, syncs on a background thread, and then reports to
				// messageHandlerRefresh.
				progressDialog = ProgressDialog.show(TodaysSchedule.this, "Processing", "Please Wait...");progressDialog.setIcon(R.drawable.logo);					
				Thread thread = new Thread() 
					{
						public void run() 
						{
							Message msg = Message.obtain();
							if(Constants.isEditing)
							{
								Constants.isEditing = false;
								Constants.strPreSODate = "";
							}
							if(Login.isConnected())
							{
								//refresh data
								new SyncData(2);
								msg.what = 1;
							}
							else
								msg.what = 2;
							messageHandlerRefresh.sendMessage(msg);
						}
					};
				thread.start();				
				break;
			case R.id.tvCopyright:
				Constants.strLinkURL = "www.northwind.example";
				startActivity(new Intent(getApplicationContext(), DSSLink.class));
				break;
			case R.id.btnDetails:
				// Fetches orders for the date in etDate, then code 3 restarts the screen on that
				// date.
				progressDialog = ProgressDialog.show(TodaysSchedule.this, "Processing", "Please Wait...");progressDialog.setIcon(R.drawable.logo);					
				Thread threadDetails = new Thread() 
					{
						public void run() 
						{
							Message msg = Message.obtain();
							if(Login.isConnected())
							{								
								new SyncData(0).getTechServiceOrderDetails(etDate.getText().toString());
								msg.what = 3;
							}
							else
								msg.what = 2;
							messageHandlerRefresh.sendMessage(msg);
						}
					};
				threadDetails.start();				
				break;
			case R.id.ibtnCalendar:
				showDialog(DATE_DIALOG_ID);
				break;
			case R.id.btnReschedule:
				// Clears the flag unconditionally; the panel switches only when setButtonFocus
				// enabled the button.
				isReschedule = false;
				if(btnReschedule.getCurrentTextColor() != Color.BLACK)
				{llSave.setVisibility(View.VISIBLE);btnReschedule.setVisibility(View.GONE);}				
				break;
			// Swaps the selected row with the one above it. With cMenuPosition 2, the order at
			// index 2 gets rowOrder 1 and the one at index 1 gets rowOrder 2. The text is white
			// only when showDetails found index > 0, so cMenuPosition-1 is in range.
			case R.id.btnUp:
				if(btnUp.getCurrentTextColor() != Color.BLACK)
				{					
					isReschedule = false;
					String woNoUp, woNoDown, woNoStatusUp, woNoStatusDown;
					woNoUp = strArrWoNo[cMenuPosition];
					woNoDown = strArrWoNo[cMenuPosition-1];
					woNoStatusUp = strArrSoStatus[cMenuPosition];
					woNoStatusDown = strArrSoStatus[cMenuPosition-1];
					// Appends the order that moves up first, then the one moving down, each with
					// its lineNo and wotype looked up under its own status.
					strCallsList += woNoUp+"^"+getField("lineNo", woNoUp, woNoStatusUp)+"^"+getField("wotype", woNoUp, woNoStatusUp)+"~"+woNoDown+"^"+getField("lineNo", woNoDown, woNoStatusDown)+"^"+getField("wotype", woNoDown, woNoStatusDown)+"~";
					updateRowOrder(cMenuPosition - 1, woNoUp); updateRowOrder(cMenuPosition, woNoDown);					
					// Restarting reloads the list in the new rowOrder; the static strCallsList and
					// isReschedule carry over.
					displayScreen(Login.strCurrentDate);															
				}
				break;
			case R.id.btnDown:
				// Mirror of the up case: the row below, at cMenuPosition+1, takes the selected
				// position. The text is white only when the selection is not the last row.
				if(btnDown.getCurrentTextColor() != Color.BLACK)
				{
					isReschedule = false;
					String soNoDown, soNoUp, soNoStatusDown, soNoStatusUp;
					soNoDown = strArrWoNo[cMenuPosition];
					soNoUp = strArrWoNo[cMenuPosition+1];
					soNoStatusDown = strArrSoStatus[cMenuPosition];
					soNoStatusUp = strArrSoStatus[cMenuPosition+1];
					strCallsList += soNoUp+"^"+getField("lineNo", soNoUp, soNoStatusUp)+"^"+getField("wotype", soNoUp, soNoStatusUp)+"~"+soNoDown+"^"+getField("lineNo", soNoDown, soNoStatusDown)+"^"+getField("wotype", soNoDown, soNoStatusDown)+"~";
					updateRowOrder(cMenuPosition + 1, soNoDown); updateRowOrder(cMenuPosition, soNoUp);					
					displayScreen(Login.strCurrentDate);										
				}
				break;
			case R.id.btnSave:
				// Posts strCallsList on a background thread; the result arrives as code 4, 5 or 2.
				progressDialog = ProgressDialog.show(TodaysSchedule.this, "Processing", "Please Wait...");progressDialog.setIcon(R.drawable.logo);					
				Thread threadSave = new Thread() 
					{
						public void run() 
						{
							Message msg = Message.obtain();
							if(Login.isConnected())
							{								
								if(reOrderTechCalls(strCallsList))
									msg.what = 4;
								else
									msg.what = 5;
							}
							else
								msg.what = 2;
							messageHandlerRefresh.sendMessage(msg);
						}
					};
				threadSave.start();	
				// The panel resets at once on the UI thread, before the server answers.
				isReschedule = true;llSave.setVisibility(View.GONE);btnReschedule.setVisibility(View.VISIBLE);
				break;
			case R.id.btnSOLog:
				// Acts on the order whose details were last shown.
				if(strSONo != null)
					new SOLog(TodaysSchedule.this,strSONo,Constants.getField("wotype", strSONo));
				break;
			case R.id.btnInvoiceDetails:
				if(strSONo != null)
					getInvoiceDetails(strSONo);
				break;
			case R.id.btnHistory:
				if(strSONo != null)
				{					
					// The current order opens the History activity; any other order opens a
					// history dialog.
					if(strSONo.equals(Constants.strCurrentWono))
					{
						Intent intent = new Intent(TodaysSchedule.this, History.class);Bundle b = new Bundle();
						b.putBoolean("bool", true);intent.putExtras(b);startActivity(intent);
					}
					else
						new SelectedSOHistory(TodaysSchedule.this,strSONo).show();
				}
				break;
			case R.id.btnSuspendSO:
				// No rows means nothing is selectable.
				if(strArrWoNo == null) break;
				String strWoType = Constants.getFieldSuspend("wotype", strArrWoNo[cMenuPosition]);
				if(!strWoType.equalsIgnoreCase("WO"))
					showDialog("Selected is not a Service Order");
				else
				if (strArrWoNo[cMenuPosition].equals(Constants.strCurrentWono) || strArrWoNo[cMenuPosition].equals(Constants.strRealCurrWono))
					showDialog("Selected Service Order is Current Call.");
				else 
				{
					// The switch itself happens only when the user confirms the warning.
					showWarning("SO " + strArrWoNo[cMenuPosition] + " will become your current service order. Existing service order " + Constants.strCurrentWono + " will be suspended and you will have to return to it when you are finished.");
					Constants.strCurrentWOType = strWoType;
				}
				break;
			default:
				break;
		}		
	}

	/**
	 * Runs on the Save thread. It posts credentials, today's date and the calls list as a form,
	 * then reads ReturnValue from the first Trans element. Returns true only when that value
	 * equals "True" ignoring case; a missing entity or any exception gives false.
	 */
	private boolean reOrderTechCalls(String callsList) 
	{
		streamSO = null ;docSO = null;response = null;
		final String myUrl = "http://"+Constants.strURL+"/dbs.ppc/serviceorders.asmx/ReOrderTechCalls";
		try 
		{
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(myUrl);
			ArrayList<NameValuePair> nvpList = new ArrayList<NameValuePair>();
			nvpList.add(new BasicNameValuePair("TechCode", Login.strTechCode));
			nvpList.add(new BasicNameValuePair("TechPIN", Login.strTechPin));
			nvpList.add(new BasicNameValuePair("SlspnCode", Login.strSlspnCode));
			nvpList.add(new BasicNameValuePair("TechDate", Login.strCurrentDate));
			nvpList.add(new BasicNameValuePair("CallsList", callsList));
			httpPost.setEntity(new UrlEncodedFormEntity(nvpList));
			response = httpClient.execute(httpPost);
			HttpEntity entity = response.getEntity();
			if (entity == null) return false;
			streamSO = entity.getContent();
			docSO = Login.getDocument(streamSO);
			docSO.getDocumentElement().normalize();
			NodeList nodeLst = docSO.getElementsByTagName("Trans");
			Node fstNode = nodeLst.item(0);
			return (Login.getChild(fstNode, "ReturnValue").equalsIgnoreCase("True"));
		} 
		catch (Exception err) { System.out.println("reOrderTechCalls():"+err.toString());}
		finally
		{
			try{if(streamSO != null)streamSO.close();if(docSO != null)docSO = null;}catch(IOException e){}
		}
		return false;
	}

	/*Change Status follows*/
	private String strEditWoNo;
	private ProgressDialog progressDialogEditSO;
	/**
	 * Code 1 opens ChangeStatus after the fetch. The offline path sends code 0, which only
	 * dismisses the dialog.
	 */
	private Handler messageHandlerEditSo = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			switch (msg.what) 
			{
				case 1:
						nextActivity(ChangeStatus.class);
					break;
				default:	
					break;
			}
			progressDialogEditSO.dismiss();
		}
	};
	/**
	 * Downloads equipment, order details and contacts for the chosen order, then hands off to
	 * ChangeStatus through messageHandlerEditSo.
	 */
	private void setEditSoDetails(String WoNo) 
	{
		strEditWoNo = WoNo;
		progressDialogEditSO = ProgressDialog.show(TodaysSchedule.this, "Processing", "Please Wait...");
		progressDialogEditSO.setIcon(R.drawable.logo);
		Thread thread = new Thread() 
			{
				public void run() 
				{
					Message msg = Message.obtain();
					if(Login.isConnected())
					{
						SyncData syncData = new SyncData(0);
						syncData.getCustomerEquipments(strEditWoNo);
						syncData.getServiceOrderPartsEquipmentTimelineDetails(strEditWoNo);
						syncData.getContacts(strEditWoNo);
						msg.what = 1;
					}
					// Sent even when offline, so progressDialogEditSO is always dismissed.
					messageHandlerEditSo.sendMessage(msg);
				}
			};
		thread.start();
	}
	/**
	 * On Ok, makes the selected row the current order, records the list date and marks editing
	 * mode, then fetches that order's data. Cancel changes nothing.
	 */
	private void showWarning(String msg)
	{
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		alertbox.setTitle("Warning");
		alertbox.setMessage(msg);
		alertbox.setPositiveButton("Ok", new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface arg0, int arg1) 
				{
					if(cMenuPosition != -1)
						Constants.isEditing = true;
					Constants.strCurrentWono = strArrWoNo[cMenuPosition];
					// Saved so that the Todays Schedule menu item, while editing, reopens this
					// date instead of today.
					Constants.strPreSODate = etDate.getText().toString();
					tvSO.setText("Editing a Previous SO");
					ChangeStatus.isFromTodaysSchedule = true;
					setEditSoDetails(Constants.strCurrentWono);
				}	
			});
		alertbox.setNegativeButton("Cancel",new DialogInterface.OnClickListener() 
			{	
				public void onClick(DialogInterface arg0, int arg1) {}
			});
		alertbox.show();
	}

	/**
	 * Writes a list position as the row's new rowOrder for every row with this SoNo that is not
	 * COMPL. Errors are only logged.
	 */
	private void updateRowOrder(int newValue, String woNO) 
	{
		try 
		{			
			Constants.serviceDB.execSQL("UPDATE SoOrders SET rowOrder=" + newValue + " WHERE SoNo=? AND statuscall !='COMPL'", new Object[]{String.valueOf(woNO)});
		} 
		catch (Exception err) { System.out.println("updateRowOrder():" + err.toString()); }
	}
	/**
	 * For "S2000", returns the first order not in the listed statuses. Otherwise an ACKNOWLEDGE
	 * row wins, and failing that the first undispatched row outside a second status list. The
	 * queries have no ORDER BY, so SQLite decides which matching row comes first. Returns "" when
	 * nothing matches or on error.
	 */
	private String getStrNextWono() 
	{
		Cursor c = null, c1 = null;
		try 
		{			
			if (Constants.strAppType.equals("S2000"))
			{
				c = Constants.serviceDB.rawQuery("SELECT SoNo FROM SoOrders WHERE statuscall!='SNT' AND statuscall!='ARRV' AND statuscall!='COMPL' AND statuscall!='CONT' AND statuscall!='NOTE' AND statuscall!='Manager' AND statuscall!='ACCTG' AND statuscall!='PSearch' AND statuscall!='DONE'", null);
				if (c != null && c.moveToFirst()) 
					return c.getString(c.getColumnIndex("SoNo"));
			}
			else
			{
				c = Constants.serviceDB.rawQuery("SELECT SoNo FROM SoOrders WHERE statuscall='ACKNOWLEDGE'", null);
				if (c != null && c.moveToFirst()) 
					return c.getString(c.getColumnIndex("SoNo"));
				c1 = Constants.serviceDB.rawQuery("SELECT SoNo FROM SoOrders WHERE statuscall!='TRAVELING' AND statuscall!='STARTED' AND statuscall!='COMPL' AND statuscall!='CONT' AND statuscall!='NOTE' AND statuscall!='Manager' AND statuscall!='ACCTG' AND statuscall!='PSearch' AND statuscall!='DONE' AND dispatched!='true'", null);
				if (c1 != null && c1.moveToFirst()) 
					return c1.getString(c1.getColumnIndex("SoNo"));
			}			
		} 
		catch (Exception err) { System.out.println("getstrNextWono():" + err.toString());}
		finally {if (c != null && !c.isClosed()) c.close(); if (c1 != null && !c1.isClosed()) c1.close(); }
		return "";
	}
	/**
	 * Hides this screen's own entry, and Quick Message when it is off, then applies the shared
	 * menu settings from ChangeStatus.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = new MenuInflater(getApplication());inflater.inflate(R.menu.menu, menu);
		if(!Login.isQuickMessage)
			menu.findItem(R.id.QuickMessage).setVisible(false);
		menu.findItem(R.id.TodaysSchedule).setVisible(false);
		ChangeStatus.setMenuList(menu);
		return super.onPrepareOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// Any menu choice puts the screen back into reschedule mode for its next creation.
		super.onOptionsItemSelected(item);isReschedule = true;
		switch (item.getItemId()) 
		{
			case R.id.TodaysSchedule:
				startActivity("date", (Constants.isEditing) ? Constants.strPreSODate : Login.strCurrentDate, TodaysSchedule.class);
				break;
			case R.id.ChangeStatus:
				nextActivity(ChangeStatus.class);		
				break;
			case R.id.Register:
				// Most entries need a current or a next order before they open.
				if(Constants.strCurrentWono.equals("") && Constants.strNextWono.equals(""))
					showDialog("No Current or Next Calls");
				else
					nextActivity(Register.class);
				break;
			case R.id.Parts:
				if(Constants.strCurrentWono.equals("") && Constants.strNextWono.equals(""))
					showDialog("No Current or Next Calls");
				else
				if(Constants.strCurrentWOType.equalsIgnoreCase("WO"))
					nextActivity(Parts.class);
				else
					showDialog("Received Call is not a Service Order");
				break;
			case R.id.Labor:
				if(Constants.strCurrentWono.equals("") && Constants.strNextWono.equals(""))
					showDialog("No Current or Next Calls");
				else
				if(Constants.strCurrentWOType.equalsIgnoreCase("WO"))
					nextActivity(Labor.class);
				else
					showDialog("Received Call is not a Service Order");
				break;
			case R.id.WorkNotes:
				if(Constants.strCurrentWono.equals("") && Constants.strNextWono.equals(""))
					showDialog("No Current or Next Calls");
				else
					nextActivity(WorkNotes.class);
				break;
			case R.id.Payments:
				// Payments is blocked while editing a previous order, and otherwise also needs a
				// WO-type order.
				if(!Constants.isEditing)	
				{
					if(Constants.strCurrentWono.equals("") && Constants.strNextWono.equals(""))
						showDialog("No Current or Next Calls");
					else
					if(Constants.strCurrentWOType.equalsIgnoreCase("WO"))
						nextActivity(Payments.class);
					else
						showDialog("Received Call is not a Service Order");
				}
				else
					showDialog("Payments can't be shown for completed Service Order");
				break;
			case R.id.Questionnaires:
				nextActivity(Questionnaire.class);
				break;
			case R.id.Equipments:
				if(Constants.strCurrentWono.equals("") && Constants.strNextWono.equals(""))
					showDialog("No Current or Next Calls");
				else
				if(Constants.strCurrentWOType.equalsIgnoreCase("WO"))
					nextActivity(Equipments.class);
				else
					showDialog("Received Call is not a Service Order");
				break;
			case R.id.PODetails:
				// Passes the current order, or the next order when there is no current one.
				startActivity("WO", (Constants.strCurrentWono.equals("")) ? Constants.strNextWono : Constants.strCurrentWono,PODetails.class);
				break;
			case R.id.Contacts:
				if(Constants.strCurrentWono.equals("") && Constants.strNextWono.equals(""))
					showDialog("No Current or Next Calls");
				else
					nextActivity(Contacts.class);
				break;
			case R.id.History:
				Intent intent1 = new Intent(TodaysSchedule.this, History.class);Bundle b1 = new Bundle();b1.putBoolean("bool", true);intent1.putExtras(b1);startActivity(intent1);		
				break;
			case R.id.FileRoom:
				if(Constants.strCurrentWono.equals("") && Constants.strNextWono.equals(""))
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
			default:
				break;
		}
		// Returns false for every item after handling it here.
		return false;
	}
	private void nextActivity(Class<?> activity) 
	{
		Intent intent = new Intent(TodaysSchedule.this, activity);
		startActivity(intent);			
	}
	/**
	 * Starts the activity with one string extra under strKey.
	 */
	private void startActivity(String strKey,String strValue,Class<?> activity) 
	{
		Intent intent = new Intent(TodaysSchedule.this, activity);Bundle b = new Bundle();b.putString(strKey, strValue);intent.putExtras(b);startActivity(intent);						
	}
	//Fragments starts from here
	public static class TitlesFragment extends ListFragment 
	{
		int mCurCheckPosition = 0; boolean mDualPane;
		@Override
		public void onActivityCreated(Bundle savedInstanceState)
		{
			super.onActivityCreated(savedInstanceState);
			// With no rows, no adapter is set and the list stays empty.
			if(strArrWoNo != null)setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_activated_1, strArrWoNo));
			View detailsFrame = getActivity().findViewById(R.id.details);
			mDualPane = detailsFrame != null && detailsFrame.getVisibility() == View.VISIBLE;
			if (savedInstanceState != null)mCurCheckPosition = savedInstanceState.getInt("curChoice", 0);
			if (mDualPane) 
			{
				getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				showDetails(mCurCheckPosition);
			}
		}
		@Override
		public void onSaveInstanceState(Bundle outState) 
		{
			super.onSaveInstanceState(outState);
			outState.putInt("curChoice", mCurCheckPosition);
		}
		@Override
		public void onListItemClick(ListView l, View v, int position, long id) 
		{
			// Stores the click in the activity's static cMenuPosition, which the up, down and
			// suspend handlers read.
			cMenuPosition = position;showDetails(position);
		}
		/**
		 * In single-pane mode it only records the index. In dual-pane mode it checks the row,
		 * swaps in a new details fragment when the index changed, and recolors the move buttons.
		 */
		void showDetails(int index) 
		{
			mCurCheckPosition = index;if (mDualPane) 
			{
				getListView().setItemChecked(index, true);
				SOListDetails details = (SOListDetails) getFragmentManager().findFragmentById(R.id.details);
				if (details == null || details.getShownIndex() != index) 
				{					
					details = SOListDetails.newInstance(index);
					FragmentTransaction ft = getFragmentManager().beginTransaction();ft.replace(R.id.details, details);ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
					ft.commit();
					if(strArrWoNo != null)
					{						
						// Starts with all buttons disabled. Only undispatched rows enable them: up
						// also needs the previous row undispatched, and down needs a row below.
						// For three undispatched rows with index 1, the last call enables all
						// three; with index 0 only Reschedule and Down are enabled.
						setButtonFocus(false, false, false);
						if(getField("dispatched", strArrWoNo[index],strArrSoStatus[index]).equals("false"))
						{						
							if(index > 0 && Constants.getField("dispatched", strArrWoNo[index-1]).equals("false"))
								setButtonFocus(true, true, false);
							if(index < strArrWoNo.length - 1)
								setButtonFocus(true, false, true);
							if(index > 0 && Constants.getField("dispatched", strArrWoNo[index-1]).equals("false") && index < strArrWoNo.length - 1)
								setButtonFocus(true, true, true);
						}
						else
							if(isReschedule){llSave.setVisibility(View.GONE);btnReschedule.setVisibility(View.VISIBLE);}
					}
				}
			}	
		}
	}	
	/**
	 * Pane showing one order's fields, selected by the "index" argument that newInstance stores.
	 */
	public static class SOListDetails extends Fragment 
	{
		public static SOListDetails newInstance(int index) 
		{
			SOListDetails f = new SOListDetails();Bundle args = new Bundle();args.putInt("index", index);f.setArguments(args);return f;
		}
		/**
		 * Falls back to 0 when the argument is absent.
		 */
		public int getShownIndex() {return getArguments().getInt("index", 0);}
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
		{
			// Returns no view when there is no container to host it, as in single-pane mode.
			if (container == null)return null;
			View view = inflater.inflate(R.layout.todays_schedule_details, container, false);
			if(lengthSO > 0)
			{
				// Creating the view also updates the static strSONo, so SO Log, Invoice and
				// History act on the order shown here.
				strSONo = strArrSoNo[getShownIndex()];
				((TextView) view.findViewById(R.id.tvSONo)).setText(": "+strArrSoNo[getShownIndex()]);
				((TextView) view.findViewById(R.id.tvTime)).setText(": "+strArrSoTime[getShownIndex()]);
				((TextView) view.findViewById(R.id.tvName)).setText(": "+strArrSoName[getShownIndex()]);
				((TextView) view.findViewById(R.id.tvETTC)).setText(": "+strArrSoEttc[getShownIndex()]);
				((TextView) view.findViewById(R.id.tvAddress)).setText(": "+strArrSoAddress[getShownIndex()]);
				((TextView) view.findViewById(R.id.tvCity)).setText(": "+strArrSoCity[getShownIndex()]);
				((TextView) view.findViewById(R.id.tvType)).setText(": "+strArrSoType[getShownIndex()]);
				((TextView) view.findViewById(R.id.tvStatus)).setText(": "+strArrSoStatus[getShownIndex()]);
			}
			return view;
		}
	}

}
