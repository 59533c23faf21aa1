/*
 * Shows a technician's current and next service order from the local SoOrders and SoDetails
 * tables, and moves an order through its statuses with the Acknowledge, Travel, Started and Done
 * buttons. onClick runs each button's work on a background thread, which writes to SoOrders,
 * SoDetails, SoLog and FieldServTransLog and then posts one message code to messageHandler. On the
 * UI thread, messageHandler redraws through setFields and dismisses the progress dialog. The order
 * number, next number and order type are shared with other screens through static fields on
 * Constants, and the isTravelled and isStarted flags decide which step may run next. setEditText
 * must bind the views before setFields, clearFields or editSODetails write to them; the options
 * menu opens other screens and hides items missing from the allowed list.
 */
package com.lorsatix.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Implements View.OnClickListener so that setButtonFocus can attach or detach this activity as the
 * listener of each status button, which is how a button is enabled or disabled.
 */
public final class ChangeStatus extends Activity implements View.OnClickListener 
{
	//	Declare all private variables
	private static String strArrMenus[]={"ChangeStatus","Contacts","CustomerLookup","Equipment","FileRoom","History","Items","Labor","PaymentsandTotals","PODetails","Questionnaire","QuickMessage","ServiceLog","TechTimesheet","Today Schedule","TransactionLog","WorkNotes"}; 
	
	/**
	 * Holds the id of the view clicked last. onClick stores it before it starts the worker thread,
	 * and the worker's switch reads this field rather than a local copy.
	 */
	private int buttonId;
	
	/**
	 * Filled by setFields from the current work order's SoDetails row. Route navigation uses the
	 * latitude and longitude when both are non-empty, and otherwise uses the comma-joined address.
	 */
	private String strLocation = "",strLatitude = "",strLongitude = "";
	
	/**
	 * Static, so the value set by setFields from the nameAddress1 column stays after this activity
	 * instance is gone.
	 */
	public static String strNameAddress1;
	/**
	 * Static, filled from the nameAddress2 column of the current work order's details in the same
	 * step as strNameAddress1.
	 */
	public static String strNameAddress2;
	/**
	 * Read once by the worker thread started in onCreate. When true, that thread constructs
	 * SyncData(1) if Login.isConnected() returns true, resets the flag and posts code 1 so the
	 * fields are redrawn.
	 */
	public static boolean isFromTodaysSchedule = false;
	/**
	 * tlCurrCallDetails-> To show current call details.<br>
	 * tlNextCallDetails-> To show next call details.<br>
	 */
	private TableLayout tlCurrCallDetails = null,tlNextCallDetails = null;
	
	/**
	 * Made visible only by editSODetails; each setFields call hides it again.
	 */
	private LinearLayout llWarning = null;
	private TextView tvSlspn = null,tvSO = null,tvVersion = null,tvCopyRight = null,tvDate = null, tvRouteNavigation = null;
	private TextView tvDataSource = null, tvDataBase = null;
	/**
	 * The four status buttons get their listeners and text colours through setButtonFocus. btnDone
	 * also gets a listener in onCreate, which later setButtonFocus calls may remove.
	 */
	private Button btnAcknowledge = null,btnTravel = null,btnStarted = null,btnRefresh=null, btnDataView= null;
	private Button btnLunch= null, btnDone= null, btnQuote= null;
	
	/**
	 * The etC fields are filled from the current order's rows and the etN fields from the next
	 * order's rows; etCurrentSO and etCurrentStatus hold the header values.
	 */
	private EditText etCSO = null,etCStatus = null,etCPhone = null,etCContact = null,
		etCSite = null,etCCallType = null,etCTerms = null,etCCharge = null,etCSoComments = null,
		etCTime = null,etCEttc = null,etCRequestDate = null,etCSANo = null,etCCustomerPO = null,
		etCEquipCode = null,etCUrgency = null,etCApprovedValue = null,etCSlspn = null,
		etCRequest = null,etCDiv = null,
		
		etNSO = null,etNStatus = null,etNPhone = null,etNContact = null,
		etNSite = null,etNCallType = null,etNTerms = null,etNCharge = null,etNSoComments = null,
		etNTime = null,etNEttc = null,etNRequestDate = null,etNSANo = null,etNCustomerPO = null,
		etNEquipCode = null,etNUrgency = null,etNApprovedValue = null,etNSlspn = null,
		etNRequest = null,etNDiv = null,
		
		etCurrentSO = null,etCurrentStatus = null;
	/**
	 * Mirrors Login.isAllowPrivate: its starting state is read from that flag and each change is
	 * written back to it.
	 */
	private CheckBox cbAllowPrivate=null;
	/**
	 * Gate the status steps in onClick: Travel needs isTravelled false, Started needs isTravelled
	 * true and isStarted false, and Done needs isStarted true. setFields sets both flags again
	 * from the stored status.
	 */
	private boolean isTravelled = false,isStarted = false;
	/**
	 * Shown before every worker thread and dismissed by messageHandler after every message, so
	 * each path through a worker must post exactly one message, or the dialog stays open.
	 */
	private ProgressDialog progress = null;
	/**
	 * Set to "Lunch" or "LunchReturn" by the lunch button and cleared by codes 6 and 7. At the end
	 * of setFields it sets the lunch caption, overriding the caption chosen earlier in that
	 * method.
	 */
	private String strLStatus = "";
	/**
	 * Holds the result of the last updateTechStatus call; its previous value is also passed into
	 * the next call as a string.
	 */
	private boolean bstatus = false;
	
	//	Create Activity Object
	/**
	 * Method to Create Activity-><br>
	 * 1)Display Current Call Details.<br>
	 * 2)Display Next Call Details.<br>
	 * 3)Display Version.<br>
	 * 4)Display Copy Right.<br>
	 * 5)Display&Create Options Menu.<br>
	 * 6)Responds the User Selection on Option Menu.<br>
	 * @param Bundle savedInstanceState.
	 *            
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_status);
		getActionBar().setDisplayShowHomeEnabled(false);
		// When auto-rotation is on the orientation is left to the system; otherwise
		// Constants.strScreenOrientation fixes it to sensor portrait or sensor landscape.
		if(Constants.isAutoRotationScreen)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
		else
		{
			if(Constants.strScreenOrientation.equalsIgnoreCase("PORTRAIT"))
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			}
			else
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
		}
		
		// Both binding steps must finish before setFields, editSODetails or clearFields run,
		// because those methods dereference the bound views.
		displaySODetails();
		setEditText();

		tvDate = (TextView)findViewById(R.id.tvFooterDate);
		tvDate.setText("Released: 04/24/2012");
		
		tvRouteNavigation = (TextView)findViewById(R.id.tvRouteNavigation);
		tvRouteNavigation.setOnClickListener(this);
		
		btnAcknowledge=(Button)findViewById(R.id.btnAcknowledge);
		btnTravel = (Button)findViewById(R.id.btnTravel);
		btnStarted = (Button)findViewById(R.id.btnStarted);
		btnDataView = (Button)findViewById(R.id.btnDataView);
		btnLunch = (Button)findViewById(R.id.btnLunch);
		btnLunch.setOnClickListener(this);
		
		btnRefresh = (Button)findViewById(R.id.btnRefresh);
		// In S2000 mode the data view button gets no listener and black text, the same look
		// setButtonFocus gives a disabled button.
		btnDataView.setOnClickListener(Constants.strAppType.equals("S2000")?null:this);
		btnDataView.setTextColor(Constants.strAppType.equals("S2000")? Color.BLACK :Color.WHITE);
		
		btnDone = (Button)findViewById(R.id.btnDone);
		btnDone.setOnClickListener(this);
	
		btnQuote = (Button)findViewById(R.id.btnQuote);
		btnQuote.setOnClickListener(this);
		
		cbAllowPrivate=(CheckBox)findViewById(R.id.cbAllowPrivate);
		// The box starts from the shared flag, and the listener below copies each change back to
		// it.
		cbAllowPrivate.setChecked(Login.isAllowPrivate);
		cbAllowPrivate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
		{
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) 
			{
				if(isChecked)
				{
				Login.isAllowPrivate=true;
				}
				else
				{
				Login.isAllowPrivate=false;
				}
				
			}
		});
		tvVersion = (TextView)findViewById(R.id.tvVersion);
		tvVersion.setText(Constants.strVersion);
		
		tvSlspn = (TextView)findViewById(R.id.tvSlsCode_Name);
		tvSlspn.setText(Login.strSlspnCode + " - " + Login.strSlspnName);
		
		tvSO = (TextView)findViewById(R.id.tvCurrentSO);
		
		tvCopyRight = (TextView)findViewById(R.id.tvCopyright);
		tvCopyRight.setText("\u00a9 Acme Software,Inc.");
		tvCopyRight.setOnClickListener(this);
		
		tvDataBase = (TextView)findViewById(R.id.tvDataBase);
		tvDataBase.setText("Database: "+Constants.strDataBase);
		
		tvDataSource = (TextView)findViewById(R.id.tvDataSource);
		tvDataSource.setText("Data Source: "+Constants.strDataSource);
		
		// In editing mode the stored order is shown read-only, with no worker thread and no
		// progress dialog. Otherwise the worker may notify the next order while setFields draws at
		// once on the UI thread.
		if(Constants.isEditing)
		{
			editSODetails();
		}
		else 
		{
			// Opened before the thread starts; messageHandler dismisses it when the thread's
			// single message arrives.
			progress = ProgressDialog.show(ChangeStatus.this, "Processing", "Please Wait...");  
	        progress.setIcon(R.drawable.logo);
	        
			new Thread()
			{
				@Override
				public void run()
				{				
					// A message from Message.obtain has what equal to 0. Unless the schedule
					// branch sets it to 1, the handler takes the default case and only dismisses
					// the dialog.
					Message msg = Message.obtain();
					if(isFromTodaysSchedule)
					{ 
						if(Login.isConnected())
						{
							new SyncData(1);
						}			
						isFromTodaysSchedule = false;
						msg.what = 1;
					}
					
					// The outer test lets the next-order lookup run whenever
					// Login.isSendAllCallsToGOF is set, but the inner test still requires an empty
					// current order. Example: with no current order and the next order "1001"
					// already at NOTIFY, nothing is sent, so reopening the screen does not log a
					// second Notify row.
					String currWoNo = getStrCurrentWono();
					
					if(Login.isSendAllCallsToGOF || currWoNo.equals(""))
					{
						String nextSoNo = getStrNextWono();
						String statusCall	= Constants.getField("statuscall", nextSoNo);
						
						if(!(statusCall.equalsIgnoreCase("ACKNOWLEDGE") || statusCall.equalsIgnoreCase("NOTIFY") || statusCall.equalsIgnoreCase("COMPL"))&& currWoNo.equals(""))
						{
							notifyNextSO(nextSoNo);
						}						
					}		
					messageHandler.sendMessage(msg);
				}
			}.start();
			
			// Draws the screen at once; if the worker posts code 1, the handler calls setFields
			// again with the updated data.
			setFields();
		}	
		
		// The refresh button gets its listener last, after the first draw has been started.
		btnRefresh.setOnClickListener(this);
		
	}

	//	Handler to respond on user action
	private Handler messageHandler = new Handler() 
    {
		// Runs on the UI thread for each code posted by a worker. Codes 1, 2 and 7 redraw through
		// setFields, 4 opens DBBrowser, 6 and 8 show an alert, 9 flips the quote caption, and code
		// 0 and any other code only dismiss the dialog.
		@Override
    	public void handleMessage(Message msg) 
    	{
			super.handleMessage(msg);
    		
			switch (msg.what) 
			{
    			case 1: 
    				setFields();
    				break;
    				
    			case 2: 
    				setFields();
    				// setFields already writes the same header text; this line writes it again
    				// after the sync in mode 2.
    				tvSO.setText(Constants.strCurrentWono.equals("") ? "" : "Current SO: "+Constants.strCurrentWono);
    				break;
    				
    			case 4:  
    				Intent i = new Intent(getBaseContext(), DBBrowser.class);
    				startActivity(i);
    				break;
    				
    			case 6:
    				// strLStatus is cleared so that no lunch caption override stays in place; this
    				// code does not redraw the fields.
    				strLStatus = "";
    				showDialog("Lunch Status Code not Exists.");
    				break;
    				
    			case 7:  
    				// Clearing strLStatus before setFields keeps the caption setFields chose from
    				// the order state, since the lunch call never reached the server.
    				strLStatus = "";
    				showDialog("No Network Access Or Server Does not Respond, Cannot Refresh Info");  
    				setFields();
    				tvSO.setText(Constants.strCurrentWono.equals("") ? "" : "Current SO: "+Constants.strCurrentWono);
    				break;
    				
    			case 8:  
    				showDialog("Sorry, GPS is not available in this device");  
    				break;
    				
    			case 9:	
    				// Toggle the quote button caption
    				if(btnQuote.getText().toString().equals("Quote"))
    				{
    					btnQuote.setText("Quote Stop");
    				}
    				else
    				{
    					btnQuote.setText("Quote");
    				}
    				break;
    			default: 
    				break;
    		}
			
			// Runs for every code, including 0 and unknown codes. It dismisses the dialog most
			// recently stored in progress.
			progress.dismiss();
    	}
	};
	@Override
	public void onConfigurationChanged(Configuration cach)
	{
		// Only the table and warning layout references are looked up again; the field contents are
		// not reloaded here.
		super.onConfigurationChanged(cach);
		displaySODetails();		
	}
	/**
	 * Method to display Service Order Details.
	 * <br>
	 * 
	 */
	private void displaySODetails()
	{
		// Stores references to the current-call table, the next-call table and the warning strip,
		// which setFields and editSODetails show or hide.
		tlCurrCallDetails = (TableLayout)findViewById(R.id.tlCurrentCallDetails);
		tlNextCallDetails = (TableLayout)findViewById(R.id.tlNextCallDetails);
		llWarning = (LinearLayout)findViewById(R.id.llWarning);
		
	}
	
	/**
	 * Responds to User action based on the component View id.
	 * <br>
	 * 
	 * @param View v.
	 *            
	 */
	public void onClick(View v) 
	{
		// Stored in the field so that the worker thread below can branch on it.
		buttonId = v.getId();
		
		// Opened for every click, including clicks whose worker ends up doing nothing; the handler
		// always dismisses it.
		progress = ProgressDialog.show(v.getContext(), "Processing", "Please Wait...");  
		progress.setIcon(R.drawable.logo);
    	
		new Thread()
		{
			public void run()
			{
				Message msg = Message.obtain();
				
				// The format is fixed to GMT, so the stamp does not follow the device's time zone.
				// The colon is then replaced, so 14:05 GMT becomes "14.05", the form written to
				// SoLog and into transaction notes.
				SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
				dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

		        // Create a calendar object with the current GMT time
		        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));

		        // Current time as HH.mm
		        String currTime = dateFormat.format(cal.getTime()).replace(':', '.');
				
				switch(buttonId)
				{
					case R.id.btnRefresh:
					
						// Leaving editing mode clears the stored date, so the setFields run from
						// this refresh shows the live orders.
						if(Constants.isEditing)
						{
							Constants.isEditing = false;
							Constants.strPreSODate = "";
						}
						
						// The lock is the worker Thread object itself, which is new for every
						// click, so separate clicks do not wait for one another.
						synchronized (this)
						{
							// Connected means SyncData(2) and code 2; otherwise code 7. In both
							// cases the current and next lookup below still runs.
							if(Login.isConnected())
							{
								new SyncData(2);  
								msg.what = 2;
							}
							else
							{
								msg.what = 7;
							}	
							
							// Written to the shared static so that the menu handlers and the next
							// setFields see the refreshed current order.
							Constants.strCurrentWono = getStrCurrentWono();
							
							if(Login.isSendAllCallsToGOF || Constants.strCurrentWono.equals(""))
							{
								String nextSoNo = getStrNextWono();
								String statusCall	= Constants.getField("statuscall", nextSoNo);
								
								if(!(statusCall.equalsIgnoreCase("ACKNOWLEDGE") || statusCall.equalsIgnoreCase("NOTIFY") || statusCall.equalsIgnoreCase("COMPL"))&& Constants.strCurrentWono.equals(""))
								{
									notifyNextSO(nextSoNo);
								}						
							}	
						}
						
						break;
					
					// Posts only code 9; the handler toggles the quote caption.
					case R.id.btnQuote:
						msg.what = 9;
						
						
						break;
					
					case R.id.btnDataView:
						msg.what = 4;
						break;
					
					case R.id.btnLunch:
						// setFields shows "Break For Lunch" only while a current order exists, so
						// this branch sends the current order and time. The other caption sends
						// "0" and an empty order number.
						if(btnLunch.getText().toString().equals("Break For Lunch"))
						{
							strLStatus = "LunchReturn";
							
							// online scenario, sending to server immediately--------------------
							if(Login.isConnected())
							{
								// The previous bstatus value is passed as a string ("true" or
								// "false"), and the returned value replaces it.
								bstatus =new SyncData(0).updateTechStatus("COMPL", currTime, Constants.strCurrentWono, Login.strCurrentDate, Constants.strCurrentWOType, strLStatus, ""+bstatus);
								
								if(bstatus)
								{
									// After the server accepts, the current order is marked COMPL
									// locally, so the lookups below move on to the next order.
									updateSODB("statuscall","COMPL", Constants.strCurrentWono);																
									synchronized (this) 
									{										
										new SyncData(1);
										Constants.strCurrentWono = getStrCurrentWono();
																					
										if(Login.isSendAllCallsToGOF || Constants.strCurrentWono.equals(""))
										{
											String nextSoNo = getStrNextWono();
											String statusCall	= Constants.getField("statuscall", nextSoNo);
											
											// In this branch only ACKNOWLEDGE and NOTIFY stop the
											// notify; the other branches also stop it for COMPL.
											if(!(statusCall.equalsIgnoreCase("ACKNOWLEDGE") || statusCall.equalsIgnoreCase("NOTIFY"))&& Constants.strCurrentWono.equals(""))
											{
												notifyNextSO(nextSoNo);
											}						
										}	
																			
									}
									msg.what = 2;
								}
								else
								{
									// Code 6 follows a false result from updateTechStatus; the
									// handler clears strLStatus and shows an alert.
									msg.what = 6;
								}							
							}
							else
							{
								// Offline: nothing is written locally and code 7 redraws the
								// screen.
								msg.what = 7;
							}								
						}
						else
						{
							strLStatus = "Lunch";
							// online scenario, sending to server immediately--------------------
							if(Login.isConnected())
							{
								// Sends a zero time and no order number. On success the same local
								// COMPL update and next-order notify follow as in the other
								// caption's branch.
								bstatus = new SyncData(0).updateTechStatus("COMPL", "0", "", Login.strCurrentDate, "", strLStatus, ""+bstatus);
								
								if(bstatus)
								{
									updateSODB("statuscall","COMPL", Constants.strCurrentWono);																
									
									synchronized (this) 
									{										
										new SyncData(1);
										Constants.strCurrentWono = getStrCurrentWono();
																					
										if(Login.isSendAllCallsToGOF || Constants.strCurrentWono.equals(""))
										{
											String nextSoNo = getStrNextWono();
											String statusCall	= Constants.getField("statuscall", nextSoNo);
											
											if(!(statusCall.equalsIgnoreCase("ACKNOWLEDGE") || statusCall.equalsIgnoreCase("NOTIFY") || statusCall.equalsIgnoreCase("COMPL"))&& Constants.strCurrentWono.equals(""))
											{
												notifyNextSO(nextSoNo);
											}						
										}	
																			
									}
									msg.what = 2;
								}
								else
								{
									msg.what = 6;
								}							
							}
							else
							{
								msg.what = 7;
							}				
						}
											
						break;
						
					case R.id.btnAcknowledge:
						// Acknowledge works on the next order, not the current one. An empty
						// number or an order already at ACKNOWLEDGE breaks out with code 0, so the
						// handler only dismisses the dialog.
						String cWoNo=Constants.strNextWono;
						if(!cWoNo.equals("")) // checking the SO
						{
							if(Constants.getField("statuscall", cWoNo).equals("ACKNOWLEDGE")) 
							{
								break;
							}
							else// branches according to the next SO
							{
								String lineNo = Constants.getField("lineNo", cWoNo);
								String wotype = Constants.getField("wotype", cWoNo);
								// For example, order "1001" with line "2", type "WO" at "14.05"
								// gives "1001|ACKNOWLEDGE|2|WO|14.05".
								String strNotes = cWoNo+"|"+"ACKNOWLEDGE"+"|"+lineNo+"|"+wotype+"|"+currTime;
								updateSODB("statuscall","ACKNOWLEDGE", cWoNo );
								
								// The five-argument call creates or overwrites the SoLog row with
								// the Acknowledged stamp; the three-argument call then sets the
								// Acknowledged column and status on that row again.
								updateSOLogDB(cWoNo,Constants.getField("Name", cWoNo),currTime,Constants.getField("Ettc", cWoNo) ,false);	
								updateSOLogDB("Acknowledged",currTime,cWoNo);
								
								// Non-S2000 mode writes type SO with the pipe notes; S2000 mode
								// writes type SO_S2000 with a fixed "20" prefix, the order's line
								// number and the salesperson code.
								if(!Constants.strAppType.equals("S2000"))
								{
									updateTransactionLogDB(cWoNo ,"SO","ACKNOWLEDGE", strNotes, "false");
								}
								else
								{									
									updateTransactionLogDB(cWoNo ,"SO_S2000", "ACKNOWLEDGE", "20|"+getSODBValue("lineNo", "SoNo",cWoNo)+"|"+Login.strSlspnCode, "false");
								}
							
								msg.what = 1;
							}
						} // end for checking SO
						else
						{
							break;
						}
						break;// actions for Acknowledged, break is set
					
					case R.id.btnTravel:
						// Travel runs once per order: it needs isTravelled false and a next order,
						// and it promotes that next order to current.
						if(!isTravelled)
						{
							if(Constants.strNextWono.equals(""))
							{
								break;
							}
							else
							{
								isTravelled = true;
								isStarted = false;
								Constants.strCurrentWono = Constants.strNextWono;
								// Read before the status changes, because getSODBValue ignores
								// COMPL rows.
								Constants.strCurrentWOType = getSODBValue("wotype","SoNo", Constants.strCurrentWono);	

								updateSODB("statuscall","TRAVELING", Constants.strCurrentWono);
								// Marking the order dispatched keeps getStrNextWono's second query
								// from picking it again.
								updateSODB("dispatched","true", Constants.strCurrentWono);								
								// With isSent true the SoLog row gets the Sent stamp and TRAVELING
								// status instead of Acknowledged.
								updateSOLogDB(Constants.strCurrentWono,Constants.getField("Name", Constants.strCurrentWono),currTime,Constants.getField("Ettc", Constants.strCurrentWono) ,true);
								updateSOLogDB("Sent",currTime,Constants.strCurrentWono);	
								if(!Constants.strAppType.equals("S2000"))
								{
									updateTransactionLogDB(Constants.strCurrentWono ,"SO","TRAVELING", currTime+"|"+"*SO|"+Constants.getField("wotype", Constants.strCurrentWono), "false");
								}
								else
								{
									updateTransactionLogDB(Constants.strCurrentWono ,"SO_S2000", "TRAVELING", "40|"+getSODBValue("lineNo", "SoNo",Constants.strCurrentWono)+"|"+Login.strSlspnCode, "false");
								}
								msg.what = 1;																					
							}															
						}
						else
						{
							break;
						}
						break;
					
					case R.id.btnStarted:
						// Started needs a prior Travel and runs once: isStarted then blocks
						// repeats until setFields resets it from the stored status.
						if(isTravelled)
						{
							if(!isStarted)
							{
								isStarted = true;
								updateSODB("statuscall","STARTED", Constants.strCurrentWono);
								updateSOLogDB("Arrived",currTime,Constants.strCurrentWono);	
								if(!Constants.strAppType.equals("S2000"))
								{
									updateTransactionLogDB(Constants.strCurrentWono ,"SO","STARTED", currTime+"|"+"ARRV|"+Constants.getField("wotype", Constants.strCurrentWono), "false");
								}
								else
								{
									updateTransactionLogDB(Constants.strCurrentWono ,"SO_S2000", "STARTED", "50|"+getSODBValue("lineNo", "SoNo",Constants.strCurrentWono)+"|"+Login.strSlspnCode, "false");
								}
								msg.what = 1;														
							}
							else
							{
								break;
							}
						}
						else
						{
							break;
						}
						break;
					case R.id.btnDone:
						// The order is completed only after Started. Code 1 is posted either way,
						// so the screen always redraws, and after COMPL getStrCurrentWono no
						// longer returns this order.
						if(isStarted)
						{
							updateSODB("statuscall","COMPL", Constants.strCurrentWono);																
							updateSOLogDB("Departed",currTime,Constants.strCurrentWono);
							if(!Constants.strAppType.equals("S2000"))
							{
								updateTransactionLogDB(Constants.strCurrentWono ,"SO","COMPL", currTime+"|"+"COMPL|"+Constants.getField("wotype", Constants.strCurrentWono), "false");
							}
							else
							{
								updateTransactionLogDB(Constants.strCurrentWono ,"SO_S2000", "COMPL", "70|"+getSODBValue("lineNo", "SoNo",Constants.strCurrentWono)+"|"+Login.strSlspnCode, "false");
							}
						}
						msg.what= 1;
						break;
						
					case R.id.tvRouteNavigation:
						// The navigation intent is started from the worker thread, and msg.what
						// stays 0. Example: latitude "40.1" and longitude "-75.2" give
						// "q=40.1,-75.2"; without them an address "12 Main St", empty addr2 and
						// "Springfield" gives "q=12 Main St,,Springfield".
						if(isGPSEnabled())
						{
							Intent navigation = null;
							
							if(!strLatitude.equals("") && !strLongitude.equals(""))
							{
								navigation = new Intent(android.content.Intent.ACTION_VIEW,Uri.parse("google.navigation:q="+strLatitude+","+strLongitude));
							}
							else
							{
								navigation = new Intent(android.content.Intent.ACTION_VIEW,Uri.parse("google.navigation:q="+strLocation));
							}
							startActivity(navigation);
						}
						else
						{
							msg.what = 8;
						}
						
						break;
					case R.id.tvCopyright:
						// Sets the link value that the DSSLink screen is started with; the message
						// code stays 0.
						Constants.strLinkURL = "www.acme.example";
						startActivity(new Intent(getApplicationContext(),DSSLink.class));
						break;
					default: break;
				}
				// Posted once on every path, so the handler can always dismiss the progress
				// dialog.
				messageHandler.sendMessage(msg);
			}
		}.start();
		
	} // onClick Close here
	
	/**
	 * Method to new Service Order Details for a Particular Service Order Number.
	 * <br>
	 *            
	 */
	private void setFields()
	{
		Cursor curCurr = null,curCurr1 = null, curNext = null, curNext1 = null;
		
		// The current order is the first order in TRAVELING, STARTED or DONE status, or "" when
		// there is none.
		Constants.strCurrentWono = getStrCurrentWono();
		
		// A next order is looked up only when there is no current order or
		// Login.isSendAllCallsToGOF is set; otherwise it is cleared and the next panel stays
		// empty.
		if(Login.isSendAllCallsToGOF || Constants.strCurrentWono.equals(""))
		{
			Constants.strNextWono = getStrNextWono();
		}
		else
		{
			Constants.strNextWono = "";
		}
		
			
		// Clearing first keeps stale text from showing when an order has gone away or is no longer
		// returned.
		clearFields();
		
		llWarning.setVisibility(LinearLayout.GONE);
		
		// One type is used for both panels: the current order's type, or the next order's when
		// there is no current order. Example: current "" and next "1001" use the type of 1001.
		Constants.strCurrentWOType = getSODBValue("wotype","SoNo", Constants.strCurrentWono.equals("")? Constants.strNextWono : Constants.strCurrentWono);
		
		try
		{
			// COMPL rows are skipped. A match sets isTravelled, so a traveling order found after a
			// restart can still be started.
			curCurr = Constants.serviceDB.rawQuery("SELECT SoNo, statuscall, Name FROM SoOrders WHERE SoNo=? AND statuscall !='COMPL'", new String[]{Constants.strCurrentWono});
			
			if(curCurr!= null)
			{
				if(curCurr.moveToFirst())
				{
					isTravelled = true;
					Constants.strCurrentWono = curCurr.getString(curCurr.getColumnIndex("SoNo"));
					etCSO.setText(Constants.strCurrentWono);
					etCStatus.setText(curCurr.getString(curCurr.getColumnIndex("statuscall")));
					// For WO orders the site text comes from SoDetails below rather than from the
					// SoOrders Name column.
					if(Constants.strCurrentWOType.equalsIgnoreCase("WO")){}
					else
					{
						etCSite.setText(curCurr.getString(curCurr.getColumnIndex("Name")));
					}
				}			
			}
			

			if(Constants.strCurrentWOType.equalsIgnoreCase("WO"))
			{
				curCurr1 = Constants.serviceDB.rawQuery("SELECT * FROM SoDetails WHERE Sono=?", new String[]{Constants.strCurrentWono});
				
				if(curCurr1!=null)
				{
					if(curCurr1.moveToFirst())
					{
						// Seven columns joined by newlines; string concatenation turns a null
						// column into the text "null".
						etCSite.setText(curCurr1.getString(curCurr1.getColumnIndex("custno")) +"\n"+
								curCurr1.getString(curCurr1.getColumnIndex("shipname")) + "\n" +
								curCurr1.getString(curCurr1.getColumnIndex("addr")) + "\n" +
								curCurr1.getString(curCurr1.getColumnIndex("addr2")) + "\n" +
								curCurr1.getString(curCurr1.getColumnIndex("city")) + "\n" +
								curCurr1.getString(curCurr1.getColumnIndex("shipst")) + "\n" +
								curCurr1.getString(curCurr1.getColumnIndex("shipzip")));
						etCCharge.setText(curCurr1.getString(curCurr1.getColumnIndex("chargecust")) +"\n"+
								curCurr1.getString(curCurr1.getColumnIndex("customer")) + "\n" +
								curCurr1.getString(curCurr1.getColumnIndex("ChargeAddress")) + "\n" +
								curCurr1.getString(curCurr1.getColumnIndex("ChargeAddress2")) + "\n" +
								curCurr1.getString(curCurr1.getColumnIndex("ChargeCity")) + "\n" +
								curCurr1.getString(curCurr1.getColumnIndex("state")) + "\n" +
								curCurr1.getString(curCurr1.getColumnIndex("zipCode")));
						String strApprovedValue = curCurr1.getString(curCurr1.getColumnIndex("approvedValue"));
						// A non-numeric approved value throws here. The outer catch then
						// skips every later field, the visibility and button state, and the lunch
						// caption. Any value above zero is shown in red.
						if(strApprovedValue != null && !strApprovedValue.equals("") && Double.parseDouble(strApprovedValue)>0.00)
						{
							etCApprovedValue.setTextColor(Color.RED);
						}
						else
						{
							etCApprovedValue.setTextColor(Color.WHITE);									
						}
						etCApprovedValue.setText(strApprovedValue);
						etCCustomerPO.setText(curCurr1.getString(curCurr1.getColumnIndex("custpo")));
						etCEquipCode.setText(curCurr1.getString(curCurr1.getColumnIndex("equipNo")));
						etCUrgency.setText(curCurr1.getString(curCurr1.getColumnIndex("urgency")));
						etCSlspn.setText(Login.strSlspnCode);
						etCSANo.setText(curCurr1.getString(curCurr1.getColumnIndex("sano")));
						etCPhone.setText(curCurr1.getString(curCurr1.getColumnIndex("Telephone")));
						etCContact.setText(curCurr1.getString(curCurr1.getColumnIndex("contact")));
						etCRequest.setText(curCurr1.getString(curCurr1.getColumnIndex("problem")));
						etCTerms.setText(curCurr1.getString(curCurr1.getColumnIndex("terms")));
						etCCallType.setText(curCurr1.getString(curCurr1.getColumnIndex("calltype")));
						etCSoComments.setText(curCurr1.getString(curCurr1.getColumnIndex("comments")));
						etCTime.setText(curCurr1.getString(curCurr1.getColumnIndex("stime")));
						etCRequestDate.setText(curCurr1.getString(curCurr1.getColumnIndex("sdate")));
						etCEttc.setText(curCurr1.getString(curCurr1.getColumnIndex("ettc")));
						etCDiv.setText(curCurr1.getString(curCurr1.getColumnIndex("divCode")));
						// For example "12 Main St", "" and "Springfield" give "12 Main
						// St,,Springfield", used for navigation when no coordinates are stored.
						strLocation = curCurr1.getString(curCurr1.getColumnIndex("addr"))+","+curCurr1.getString(curCurr1.getColumnIndex("addr2"))+","+curCurr1.getString(curCurr1.getColumnIndex("city"));
						strLatitude = curCurr1.getString(curCurr1.getColumnIndex("latitude"));
						strLongitude = curCurr1.getString(curCurr1.getColumnIndex("longitude"));
						strNameAddress1=curCurr1.getString(curCurr1.getColumnIndex("nameAddress1"));
						strNameAddress2=curCurr1.getString(curCurr1.getColumnIndex("nameAddress2"));
					}
				}
			}
			
			curNext = Constants.serviceDB.rawQuery("SELECT SoNo, statuscall, Name FROM SoOrders WHERE SoNo=? AND statuscall !='COMPL'", new String[]{Constants.strNextWono});
			if(curNext!=null)
			{
				if(curNext.moveToFirst())
				{
					etNSO.setText(curNext.getString(curNext.getColumnIndex("SoNo")));
					etNStatus.setText(curNext.getString(curNext.getColumnIndex("statuscall")));
					if(Constants.strCurrentWOType.equalsIgnoreCase("WO")){}
					else
					{
						etNSite.setText(curNext.getString(curNext.getColumnIndex("Name")));
					}
				}
			}
			// Uses the type chosen for the current order, so the next order's details load only
			// when that type is WO.
			if(Constants.strCurrentWOType.equalsIgnoreCase("WO"))
			{
				curNext1= Constants.serviceDB.rawQuery("SELECT * FROM SoDetails WHERE Sono=?", new String[]{Constants.strNextWono});
				if(curNext1 != null)
				{
					if(curNext1.moveToFirst())
					{
						etNSite.setText(curNext1.getString(curNext1.getColumnIndex("custno")) +"\n"+
								curNext1.getString(curNext1.getColumnIndex("shipname")) + "\n" +
								curNext1.getString(curNext1.getColumnIndex("addr")) + "\n" +
								curNext1.getString(curNext1.getColumnIndex("addr2")) + "\n" +
								curNext1.getString(curNext1.getColumnIndex("city")) + "\n" +
								curNext1.getString(curNext1.getColumnIndex("shipst")) + "\n" +
								curNext1.getString(curNext1.getColumnIndex("shipzip")));
						etNCharge.setText(curNext1.getString(curNext1.getColumnIndex("chargecust")) +"\n"+
								curNext1.getString(curNext1.getColumnIndex("customer")) + "\n" +
								curNext1.getString(curNext1.getColumnIndex("ChargeAddress")) + "\n" +
								curNext1.getString(curNext1.getColumnIndex("ChargeAddress2")) + "\n" +
								curNext1.getString(curNext1.getColumnIndex("ChargeCity")) + "\n" +
								curNext1.getString(curNext1.getColumnIndex("state")) + "\n" +
								curNext1.getString(curNext1.getColumnIndex("zipCode")));
						String strApprovedValue = curNext1.getString(curNext1.getColumnIndex("approvedValue"));
						if(strApprovedValue != null && !strApprovedValue.equals("") && Double.parseDouble(strApprovedValue)>0.00)
						{
							etNApprovedValue.setTextColor(Color.RED);
						}
						else
						{
							etNApprovedValue.setTextColor(Color.WHITE);							
						}
						etNApprovedValue.setText(strApprovedValue);
						etNCustomerPO.setText(curNext1.getString(curNext1.getColumnIndex("custpo")));
						etNEquipCode.setText(curNext1.getString(curNext1.getColumnIndex("equipNo")));
						etNUrgency.setText(curNext1.getString(curNext1.getColumnIndex("urgency")));
						etNSlspn.setText(Login.strSlspnCode);
						etNSANo.setText(curNext1.getString(curNext1.getColumnIndex("sano")));
						etNPhone.setText(curNext1.getString(curNext1.getColumnIndex("Telephone")));
						etNContact.setText(curNext1.getString(curNext1.getColumnIndex("contact")));
						etNRequest.setText(curNext1.getString(curNext1.getColumnIndex("problem")));
						etNTerms.setText(curNext1.getString(curNext1.getColumnIndex("terms")));
						etNCallType.setText(curNext1.getString(curNext1.getColumnIndex("calltype")));
						etNSoComments.setText(curNext1.getString(curNext1.getColumnIndex("comments")));
						etNTime.setText(curNext1.getString(curNext1.getColumnIndex("stime")));
						etNRequestDate.setText(curNext1.getString(curNext1.getColumnIndex("sdate")));
						etNEttc.setText(curNext1.getString(curNext1.getColumnIndex("ettc")));
						etNDiv.setText(curNext1.getString(curNext1.getColumnIndex("divCode")));
					}
				}
			}

			// Three states. With neither order the status is Idle, both tables are hidden and all
			// four buttons are disabled. With only a next order the status is OPEN and Travel is
			// enabled, plus Acknowledge unless the order is already acknowledged. Otherwise the
			// current order's stored status is used.
			if(Constants.strCurrentWono.equals("")&&Constants.strNextWono.equals(""))
	   		{
				Constants.strCurrentSOStatus = "Idle";
				tlNextCallDetails.setVisibility(LinearLayout.GONE);
				tlCurrCallDetails.setVisibility(LinearLayout.GONE);
				setButtonFocus(false,false,false,false);
				btnLunch.setText("Lunch");
	   		}
			else if((Constants.strCurrentWono.equals(""))&&!Constants.strNextWono.equals(""))
			{
				Constants.strCurrentSOStatus = "OPEN";
				// Cleared so that the Travel click can promote the next order.
				isTravelled = false;
				tlNextCallDetails.setVisibility(LinearLayout.VISIBLE);
				tlCurrCallDetails.setVisibility(LinearLayout.GONE);
				if(getSODBValue("statuscall","SoNo",Constants.strNextWono).equals("ACKNOWLEDGE"))
				{
					setButtonFocus(false,true,false,false);
				}
				else
				{
					setButtonFocus(true,true,false,false);
				}
				btnLunch.setText("Lunch");
			}
	   		else
	   		{
	   			// TRAVELING enables only Started, and STARTED or DONE enables only Done. Any other
	   			// status leaves the listeners as the previous call set them.
	   			String status = getSODBValue("statuscall","SoNo",Constants.strCurrentWono);
	   			Constants.strCurrentSOStatus = status;
	   			// Enabling and disabling the ONCLICK listeners    			
	   			if(status.equals("TRAVELING"))
	   			{
	   				isStarted = false;
	   				setButtonFocus(false,false,true,false);
	   			}
	   			if(status.equals("STARTED")||status.equals("DONE"))
	   			{
	   				isStarted = true;
	   				setButtonFocus(false,false,false,true);
	   			}
	   			tlCurrCallDetails.setVisibility(LinearLayout.VISIBLE);
	   			tlNextCallDetails.setVisibility(LinearLayout.GONE);
	   			btnLunch.setText("Break For Lunch");
	   		}
			etCurrentSO.setText(Constants.strCurrentWono);
			
			etCurrentStatus.setText(Constants.strCurrentSOStatus);
			
			tvSO.setText(Constants.strCurrentWono.equals("") ? "" : "Current SO: "+Constants.strCurrentWono);
			// Keeps a second copy of the current order number on Constants, alongside
			// strCurrentWono.
			Constants.strRealCurrWono = Constants.strCurrentWono;
			
			tvRouteNavigation.setVisibility(View.VISIBLE);
			
			// Done is hidden when there is no current order or the order type is WO. When it is
			// shown, whether it responds still depends on setButtonFocus.
			if(Constants.strCurrentWono.equals(""))
			{
				btnDone.setVisibility(View.GONE);
			}
			else if(!Constants.strCurrentWOType.equals("") && Constants.strCurrentWOType.equalsIgnoreCase("WO"))
			{
				btnDone.setVisibility(View.GONE);
			}
			else
			{
				btnDone.setVisibility(View.VISIBLE);
			}
			// A lunch action sets this field and overrides the caption chosen above: after
			// "LunchReturn" it reads "Lunch", and after "Lunch" it reads "Break For Lunch".
			if(strLStatus.equals("LunchReturn")){
				btnLunch.setText("Lunch");
			}else if(strLStatus.equals("Lunch")){
				btnLunch.setText("Break For Lunch");
			}
		}
		catch(Exception e)
		{
			// An exception ends the method early: the rest of the panel, visibility and caption
			// updates are skipped, and finally still closes all four cursors.
			System.out.println("setFields():"+e.toString());
		}	
		finally
		{
			if(curCurr!=null && !curCurr.isClosed())
			{
				curCurr.close();
			}
			if(curNext !=null && !curNext.isClosed())
			{
				curNext.close();
			}
			if(curCurr1 != null && !curCurr1.isClosed())
			{
				curCurr1.close();
			}
			if(curNext1 != null && !curNext1.isClosed())
			{
				curNext1.close();
			}
			
		}
	}
	
	/**
	 * Method to Set Focus on to the corresponding Buttons.
	 * <br>
	 * @param boolean b1,b2,b3,b4.
	 *            
	 */
	private void setButtonFocus(boolean b1,boolean b2,boolean b3,boolean b4)
	{
		// Parameter order is Acknowledge, Travel, Started, Done. Enabled means this activity as
		// the listener and white text; disabled means no listener and black text. Example:
		// (false,true,false,false) leaves only Travel working.
		btnAcknowledge.setOnClickListener(b1?this:null);
		btnAcknowledge.setTextColor(b1? Color.WHITE : Color.BLACK);
		
		btnTravel.setOnClickListener(b2?this:null);
		btnTravel.setTextColor(b2? Color.WHITE : Color.BLACK);
		
		btnStarted.setOnClickListener(b3?this:null);
		btnStarted.setTextColor(b3? Color.WHITE : Color.BLACK);
		
		btnDone.setOnClickListener(b4?this:null);
		btnDone.setTextColor(b4? Color.WHITE : Color.BLACK);
	}
	
	/**
	 * Method to Edit Service Order Details for a Particular Service Order Number.
	 * <br>
	 * 
	 */
	private void editSODetails()
	{	
		// Editing view: the header is cleared, the warning is shown, the next panel and route link
		// are hidden, and all four status buttons are disabled, so nothing can change the stored
		// order from here.
		etCurrentSO.setText("");
		etCurrentStatus.setText("");
		tvSO.setText("");
		
		llWarning.setVisibility(LinearLayout.VISIBLE);
		
		tlNextCallDetails.setVisibility(LinearLayout.GONE);
		
		setButtonFocus(false,false,false,false);
		
		setFields_PreSO();
		
		tvRouteNavigation.setVisibility(View.GONE);
		
	}
	
	/**
	 * Method to new Service Order Details for a Particular Service Order Number.
	 * <br>
	 *            
	 */
	private void setFields_PreSO()
	{
		Cursor cur = null, cur1 = null;
		
		// Getting values from preso db and populating the fields
		try
		{
			// Unlike setFields there is no COMPL filter, so completed orders can be shown; the
			// row's wotype also replaces Constants.strCurrentWOType.
			cur = Constants.serviceDB.rawQuery("SELECT SoNo, statuscall, Name, City, Address, wotype FROM SoOrders WHERE SoNo=?", new String[]{Constants.strCurrentWono});
			
			if(cur!=null)
			{
				if(cur.moveToFirst())
				{
					etCSO.setText(cur.getString(cur.getColumnIndex("SoNo")));
					etCStatus.setText(cur.getString(cur.getColumnIndex("statuscall")));
					Constants.strCurrentWOType = cur.getString(cur.getColumnIndex("wotype"));
				}
			}
			
			// Fills only the current panel; the next panel stays hidden in this mode.
			cur1 = Constants.serviceDB.rawQuery("SELECT * FROM SoDetails WHERE Sono=?", new String[]{Constants.strCurrentWono});
			
			if(cur1!=null)
			{
				if(cur1.moveToFirst())
				{
					etCSite.setText(cur1.getString(cur1.getColumnIndex("custno")) +"\n"+
									cur1.getString(cur1.getColumnIndex("shipname")) + "\n" +
									cur1.getString(cur1.getColumnIndex("addr")) + "\n" +
									cur1.getString(cur1.getColumnIndex("addr2")) + "\n" +
									cur1.getString(cur1.getColumnIndex("city")) + "\n" +
									cur1.getString(cur1.getColumnIndex("shipst")) + "\n" +
									cur1.getString(cur1.getColumnIndex("shipzip")));
					etCCharge.setText(cur1.getString(cur1.getColumnIndex("chargecust")) +"\n"+
								cur1.getString(cur1.getColumnIndex("customer")) + "\n" +
								cur1.getString(cur1.getColumnIndex("ChargeAddress")) + "\n" +
								cur1.getString(cur1.getColumnIndex("ChargeAddress2")) + "\n" +
								cur1.getString(cur1.getColumnIndex("ChargeCity")) + "\n" +
								cur1.getString(cur1.getColumnIndex("state")) + "\n" +
								cur1.getString(cur1.getColumnIndex("zipCode")));
					String strApprovedValue = cur1.getString(cur1.getColumnIndex("approvedValue"));
					// A value above zero turns the approved value red, for example "125.50"; "0"
					// turns it white.
					if(Double.parseDouble(strApprovedValue)>0.00)
					{
						etCApprovedValue.setTextColor(Color.RED);
					}
					else
					{
						etCApprovedValue.setTextColor(Color.WHITE);									
					}
					etCApprovedValue.setText(strApprovedValue);
					etCCustomerPO.setText(cur1.getString(cur1.getColumnIndex("custpo")));
					etCEquipCode.setText(cur1.getString(cur1.getColumnIndex("equipNo")));
					etCUrgency.setText(cur1.getString(cur1.getColumnIndex("urgency")));
					etCSlspn.setText(Login.strSlspnCode);
					etCSANo.setText(cur1.getString(cur1.getColumnIndex("sano")));
					etCPhone.setText(cur1.getString(cur1.getColumnIndex("Telephone")));
					etCContact.setText(cur1.getString(cur1.getColumnIndex("contact")));
					etCRequest.setText(cur1.getString(cur1.getColumnIndex("problem")));
					etCTerms.setText(cur1.getString(cur1.getColumnIndex("terms")));
					etCCallType.setText(cur1.getString(cur1.getColumnIndex("calltype")));
					etCSoComments.setText(cur1.getString(cur1.getColumnIndex("comments")));
					etCTime.setText(cur1.getString(cur1.getColumnIndex("stime")));
					etCRequestDate.setText(cur1.getString(cur1.getColumnIndex("sdate")));
					etCEttc.setText(cur1.getString(cur1.getColumnIndex("ettc")));
					etCDiv.setText(cur1.getString(cur1.getColumnIndex("divCode")));
				}
			}		
			
		}
		catch(Exception e)
		{
			System.out.println("getTechPreSODetails():SODetails->"+e.toString());
		}	
		finally
		{
			// Both cursors are closed whether the queries succeeded or failed.
			if((cur != null) && !(cur.isClosed()))
			{
				cur.close();
			}
			if(cur1 != null && !(cur1.isClosed()))
			{
				cur1.close();
			}
		}
	}
	
	/**
	 * Method to Notify the Technician about the next Service Order.
	 * <br>
	 * 
	 */
	private void notifyNextSO(String SoNo)
	{
		// An empty order number does nothing. Otherwise the order goes to NOTIFY and one Notify
		// row is logged, for example notes "1001|NOTIFY|2|WO|" with an empty time slot at the end.
		if(!SoNo.equals(""))// checking the SO
		{
			String lineNo = Constants.getField("lineNo", SoNo);
			String wotype = Constants.getField("wotype", SoNo);
			String strNotes = SoNo+"|"+"NOTIFY"+"|"+lineNo+"|"+wotype+"|";
			updateSODB("statuscall","NOTIFY", SoNo);
			
			if(!Constants.strAppType.equals("S2000"))
			{
				// The mode "Notify" makes updateTransactionLogDB read the type from this order
				// rather than from Constants.strCurrentWOType, which may belong to another order.
				updateTransactionLogDB(SoNo ,"SO","Notify", strNotes, "false");
			}
			else
			{
				updateTransactionLogDB(SoNo ,"SO_S2000", "Notify", "10|"+getSODBValue("lineNo", "SoNo",SoNo)+"|"+Login.strSlspnCode, "false");
			}
		}
	}
	
	/**
	 * Method to get Current Service Order Details.
	 * <br>
	 *            
	 */
	private String getStrCurrentWono()
	{
		String status = "";
		Cursor c = null;
		try
		{
			// There is no ORDER BY, so when several orders are active, SQLite decides which row
			// comes first. The method returns "" when no order matches or the query fails.
			c = Constants.serviceDB.rawQuery("SELECT SoNo FROM SoOrders WHERE statuscall='TRAVELING' OR statuscall='STARTED' OR statuscall='DONE'", null);
			
			if(c!=null)
			{
				if(c.moveToFirst())
				{
					status = c.getString(c.getColumnIndex("SoNo"));
					return status;
				}
			}
		}
		catch(Exception e)
		{
			System.out.println("getstrCurrentWono():"+e.toString());
		}
		finally
		{
			if(c!=null && !c.isClosed())
			{
				c.close();
			}
		}
		return status;
	}
	
	/**
	 * Method to get Next Service Order Details.
	 * <br>
	 *            
	 */
	private String getStrNextWono()
	{
		String status = "";
		Cursor c = null;
		Cursor c1 = null;
		try
		{
			// An acknowledged order takes priority. Otherwise the first order that is outside the
			// listed statuses and not dispatched is picked, for example an undispatched NOTIFY
			// order.
			c = Constants.serviceDB.rawQuery("SELECT SoNo FROM SoOrders WHERE statuscall='ACKNOWLEDGE'", null);
			
			if(c!=null && c.moveToFirst())
			{
				status = c.getString(c.getColumnIndex("SoNo"));
			}
			else
			{
				// In SQL, a NULL statuscall or dispatched value fails these != tests, so such rows
				// are never picked.
				c1 = Constants.serviceDB.rawQuery("SELECT SoNo FROM SoOrders WHERE statuscall!='TRAVELING' AND statuscall!='STARTED' AND statuscall!='COMPL' AND statuscall!='CONT' AND statuscall!='NOTE' AND statuscall!='Manager' AND statuscall!='ACCTG' AND statuscall!='PSearch' AND statuscall!='DONE' AND dispatched!='true'", null);
				if(c1!=null)
				{
					if(c1.moveToFirst())
					{
						status = c1.getString(c1.getColumnIndex("SoNo"));
					}
				}
			}
		}
		catch(Exception e)
		{
			System.out.println("getstrNextWono():"+e.toString());
		}
		finally
		{
			if(c!=null && !c.isClosed())
			{
				c.close();
			}
			if(c1!=null && !c1.isClosed())
			{
				c1.close();
			}
		}
		return status;
	}
	
	/**
	 * Method to update the values in the Service Order database for a particular Service Order Number.
	 * <br>
	 * 
	 */
	private void updateSODB(String field, String newValue, String woNO)
	{
		try
		{
			// The column name is joined into the SQL text, so callers pass only fixed column
			// names; the value and order number are bound parameters.
			Constants.serviceDB.execSQL("UPDATE SoOrders SET " +field+"=? WHERE SoNo=?", new Object[]{newValue, woNO});
			if(field.equals("statuscall"))
			{
				// Status changes are copied into SoDetails.Status_Call so that both tables agree.
				Constants.serviceDB.execSQL("UPDATE SoDetails SET Status_Call=? WHERE Sono=?", new Object[]{newValue, woNO});
			}
		}
		catch(Exception e)
		{
			System.out.println("updateSODB():"+e.toString());
		}
	}
	
	/**
	 * Method to get values for the corresponding field from Service Order database.
	 * <br>
	 * 
	 */
	private String getSODBValue(String field, String conField, String conValue)
	{
		String status = "";
		Cursor c = null;
		try
		{
			// The column names are joined into the SQL text. COMPL rows are skipped, so a
			// completed order reads as "", for example getSODBValue("wotype","SoNo","1001") after
			// Done.
			c = Constants.serviceDB.rawQuery("SELECT "+field+" FROM SoOrders WHERE "+conField+"=? AND statuscall !='COMPL'", new String[]{conValue});
			
			if(c!=null)
			{
				if(c.moveToFirst())
				{
					status = c.getString(c.getColumnIndex(field));
					return status;
				}
			}
		}
		catch(Exception e)
		{
			System.out.println("getCurrentDBValue():"+e.toString());
		}
		finally
		{
			if(c!=null && !c.isClosed())
			{
				c.close();
			}
		}
		return status;
	}
	
	/**
	 * 
	 * Method to create/update SO Log:
	 * @param Str soNo
	 * @param Str soName
	 * @param Str timeSent
	 * @param Str ettc
	 * @param boolean isSent
	 * 
	 */
	private void updateSOLogDB(String soNo, String soName, String timeSent, String ettc, boolean isSent)
	{
		ContentValues cv = null;
		String strTab = "SoLog", strCol = "SoNo";
		try
		{
			// Code to insert row
			cv = new ContentValues();	
			
			// Decides between insert and update, so each order keeps one SoLog row.
			boolean isExisting = Constants.isExisting(soNo, strCol, strTab);
			
			cv.put("SoName", soName);
			cv.put("SoNo", soNo);
			cv.put("Notified", "");
			// Only one stamp column is written: Acknowledged when isSent is false, Sent when true.
			// On an update the other stamp keeps its old value.
			if(!isSent)
			{
				cv.put("Acknowledged", timeSent);
			}
			else
			{
				cv.put("Sent", timeSent);
			}			
			// An update also resets Arrived, Departed, Notified and isupdate on the existing row,
			// so calling this again starts the log over.
			cv.put("Arrived", "");
			cv.put("Departed", "");
			cv.put("ettc", ettc);
			cv.put("slspncode", Login.strSlspnCode);
			cv.put("isupdate", 0);
			cv.put("Activity","");
			cv.put("sdate", Login.strCurrentDate);
			cv.put("sotype", Constants.strCurrentWOType);
			cv.put("status", !isSent? "ACKNOWLEDGE" : "TRAVELING");
			
			if(!isExisting)
			{
				Constants.serviceDB.insert(strTab, null, cv);
			}
			else
			{
				Constants.serviceDB.update(strTab, cv, strCol+"=?", new String[]{soNo});
			}
		}
		catch(Exception e)
		{
			System.out.println("CS.updateSOLogDB(Str,Str,Str,Str): "+e.toString());
		}		
		finally
		{
			if(cv!=null)
			{
				// Cleared in finally, after either the insert or the update has run.
				cv.clear();
			}
		}
	}
	
	/**
	 * 
	 * Method to update SO Log:
	 * @param Str Field
	 * @param Str newValue
	 * @param Str soNo
	 * 
	 */
	private void updateSOLogDB(String field, String newValue, String soNO)
	{
		// The status follows the column being stamped. Any other column name writes an
		// empty status.
		String status = "";
		// Only updates an existing row: if no SoLog row exists for the order, nothing is written.
		// Example: ("Arrived","14.20","1001") sets Arrived to 14.20 and status to STARTED.
		if(field.equals("Acknowledged"))
		{
			status = "ACKNOWLEDGE";
		}
		
		if(field.equals("Sent"))
		{
			status = "TRAVELING";
		}
		if(field.equals("Arrived"))
		{
			status = "STARTED";
		}
		if(field.equals("Departed"))
		{
			status = "COMPL";
		}
		if(field.equals("Done"))
		{
			status = "DONE";
		}
		try
		{
			// The column name is joined into the SQL text; the value, status and order number are
			// bound.
			Constants.serviceDB.execSQL("UPDATE SoLog SET " +field+"=?, status=? WHERE SoNo=?", new Object[]{newValue, status, soNO});
		}
		catch(Exception e)
		{
			System.out.println("CS.updateSOLogDB(Str,Str):"+e.toString());
		}
	}
	
	/**
	 * 
	 * Method to update Service Order Transaction Log:
	 * @param Str sono
	 * @param Str trantype
	 * @param Str transmode
	 * @param Str transdata
	 * @param Str isupdated
	 * 
	 */
	private void updateTransactionLogDB(String woNo,String type, String mode, String notes, String isUpdated)
	{
		// Each call inserts one new row into FieldServTransLog; the callers in this class always
		// pass "false" for isUpdate.
		ContentValues cv = null;
		
		try
		{	
			// Code to insert row
			cv = new ContentValues();	
			
			cv.put("Transtype", type);
			cv.put("TransMode", mode);
			cv.put("wono", woNo);
			cv.put("slspncode", Login.strSlspnCode);
			// Only Notify rows read the type from their own order, because
			// Constants.strCurrentWOType describes the current order, not the notified one.
			cv.put("wotype", mode.equals("Notify") ? getSODBValue("wotype","SoNo",woNo) : Constants.strCurrentWOType);			
			cv.put("Instdate", Login.strCurrentDate);
			cv.put("userid",Login.strTechCode);
			cv.put("TransData", notes);
			cv.put("isUpdate", isUpdated);
			
			Constants.serviceDB.insert("FieldServTransLog", null, cv);
		}
		catch(SQLException e)
		{
			System.out.println("updateTransactionLogDB(Str,Str):"+e.toString());
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Returning true uses up the back key, so this screen cannot be left with back; other keys
		// get the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK))
		{
			return true;
		}		
		return super.onKeyDown(keyCode, event);
	}
	
	/** 
	 * Method to clear (pre SO/live SO) Current SO detail fields
	 */
	private void clearFields()
	{
		// Empties the 40 panel fields, 20 current and 20 next; etCurrentSO and etCurrentStatus are
		// set by the callers instead.
		etCSO.setText("");
		etCStatus.setText("");
		etCPhone.setText("");
		etCContact.setText("");
		etCSite.setText("");
		etCCallType.setText("");
		etCTerms.setText("");
		etCCharge.setText("");
		etCSoComments.setText("");
		etCTime.setText("");
		etCEttc.setText("");
		etCRequestDate.setText("");
		etCSANo.setText("");
		etCCustomerPO.setText("");
		etCEquipCode.setText("");
		etCUrgency.setText("");
		etCApprovedValue.setText("");
		etCSlspn.setText("");
		etCRequest.setText("");
		etCDiv.setText("");
		
		etNSO.setText("");
		etNStatus.setText("");
		etNPhone.setText("");
		etNContact.setText("");
		etNSite.setText("");
		etNCallType.setText("");
		etNTerms.setText("");
		etNCharge.setText("");
		etNSoComments.setText("");
		etNTime.setText("");
		etNEttc.setText("");
		etNRequestDate.setText("");
		etNSANo.setText("");
		etNCustomerPO.setText("");
		etNEquipCode.setText("");
		etNUrgency.setText("");
		etNApprovedValue.setText("");
		etNSlspn.setText("");
		etNRequest.setText("");
		etNDiv.setText("");
		
	}
	
	/**
	 * Method to bind the edittext fields
	 * 
	 */
	private void setEditText()
	{
		// Binds the 42 EditText fields used by setFields, setFields_PreSO, editSODetails and
		// clearFields; it must run before any of them.
		etCSO = (EditText)findViewById(R.id.etCSO);
		etCStatus = (EditText)findViewById(R.id.etCStatus);
		etCDiv = (EditText)findViewById(R.id.etCDiv);
		etCSite= (EditText)findViewById(R.id.etCSite);
		etCCharge= (EditText)findViewById(R.id.etCCharge);
		etCContact = (EditText)findViewById(R.id.etCContact);
		etCPhone = (EditText)findViewById(R.id.etCPhone);
		etCRequestDate = (EditText)findViewById(R.id.etCRequestDate);
		etCTime = (EditText)findViewById(R.id.etCTime);
		etCSANo = (EditText)findViewById(R.id.etCSaNo);
		etCCustomerPO = (EditText)findViewById(R.id.etCCustomerPo);
		etCEquipCode = (EditText)findViewById(R.id.etCEquipCode);
		etCEttc = (EditText)findViewById(R.id.etCETTC);
		etCCallType = (EditText)findViewById(R.id.etCCallType);
		etCUrgency = (EditText)findViewById(R.id.etCUrgency);
		etCTerms = (EditText)findViewById(R.id.etCTerms);
		etCApprovedValue = (EditText)findViewById(R.id.etCApprovedValue);
		etCSlspn = (EditText)findViewById(R.id.etCSlspn);
		etCRequest = (EditText)findViewById(R.id.etCRequest);
		etCSoComments = (EditText)findViewById(R.id.etCSOComments);
		
		etNSO = (EditText)findViewById(R.id.etNSO);
		etNStatus = (EditText)findViewById(R.id.etNStatus);
		etNDiv = (EditText)findViewById(R.id.etNDiv);
		etNSite= (EditText)findViewById(R.id.etNSite);
		etNCharge= (EditText)findViewById(R.id.etNCharge);
		etNContact = (EditText)findViewById(R.id.etNContact);
		etNPhone = (EditText)findViewById(R.id.etNPhone);
		etNRequestDate = (EditText)findViewById(R.id.etNRequestDate);
		etNTime = (EditText)findViewById(R.id.etNTime);
		etNSANo = (EditText)findViewById(R.id.etNSaNo);
		etNCustomerPO = (EditText)findViewById(R.id.etNCustomerPo);
		etNEquipCode = (EditText)findViewById(R.id.etNEquipCode);
		etNEttc = (EditText)findViewById(R.id.etNETTC);
		etNCallType = (EditText)findViewById(R.id.etNCallType);
		etNUrgency = (EditText)findViewById(R.id.etNUrgency);
		etNTerms = (EditText)findViewById(R.id.etNTerms);
		etNApprovedValue = (EditText)findViewById(R.id.etNApprovedValue);
		etNSlspn = (EditText)findViewById(R.id.etNSlspn);
		etNRequest = (EditText)findViewById(R.id.etNRequest);
		etNSoComments = (EditText)findViewById(R.id.etNSOComments);
		
		etCurrentSO = (EditText)findViewById(R.id.etCurrentSO);
		etCurrentStatus = (EditText)findViewById(R.id.etCurrentStatus);
	}
	
	protected static void setMenuList(Menu menu)
	{
		// In S2000 mode an empty allowed list is replaced with a default of three items, which
		// also changes Login.strMenusList for later callers.
		if(Constants.strAppType.equals("S2000"))
		{
			if(Login.strMenusList.equals(""))
			{
				Login.strMenusList = "Today Schedule,TransactionLog,Equipment";
			}
		}
		
		// The split is on commas without trimming, so "History, Contacts" yields " Contacts",
		// which matches no menu name and leaves Contacts hidden.
		String removedmenuitems[] = removeMenus(Login.strMenusList.split(","));
		
		// Each name from strArrMenus that is not in the allowed list hides its item. ChangeStatus,
		// Items, Labor, PaymentsandTotals and WorkNotes have no branch here and are never hidden
		// by the list.
		for(int i=0; i<removedmenuitems.length; i++)
		{
			
			if((removedmenuitems[i].equalsIgnoreCase("CustomerLookup")))
			{
				menu.findItem(R.id.CustomerLookup).setVisible(false);
			}
			else if(removedmenuitems[i].equalsIgnoreCase("History")){
				menu.findItem(R.id.History).setVisible(false);
			}
			else if(removedmenuitems[i].equalsIgnoreCase("PODetails")){
				menu.findItem(R.id.PODetails).setVisible(false);
			}
			else if(removedmenuitems[i].equalsIgnoreCase("QuickMessage")){
				menu.findItem(R.id.QuickMessage).setVisible(false);
			}
			else if(removedmenuitems[i].equalsIgnoreCase("Today Schedule")){
			
				menu.findItem(R.id.TodaysSchedule).setVisible(false);
			}
			else if(removedmenuitems[i].equalsIgnoreCase("TransactionLog")){
				menu.findItem(R.id.TransactionLog).setVisible(false);
			}
			else if(removedmenuitems[i].equalsIgnoreCase("Contacts")){
				menu.findItem(R.id.Contacts).setVisible(false);
			}
			else if(removedmenuitems[i].equalsIgnoreCase("Equipment")){
				menu.findItem(R.id.Equipments).setVisible(false);
			}
			else if(removedmenuitems[i].equalsIgnoreCase("FileRoom")){
				menu.findItem(R.id.FileRoom).setVisible(false);
			}
			else if(removedmenuitems[i].equalsIgnoreCase("Questionnaire")){
				menu.findItem(R.id.Questionnaires).setVisible(false);
			}
			else if(removedmenuitems[i].equalsIgnoreCase("ServiceLog")){
				menu.findItem(R.id.ServiceLog).setVisible(false);
			}
			else if(removedmenuitems[i].equalsIgnoreCase("TechTimesheet")){
				menu.findItem(R.id.TechTimeSheet).setVisible(false);
			}
		}
		
		
		// The mode decides the fixed items: S2000 hides Parts, Labor and WorkNotes, and every
		// other mode hides Register.
		if(Constants.strAppType.equals("S2000"))
		{
			menu.findItem(R.id.Parts).setVisible(false);
			menu.findItem(R.id.Labor).setVisible(false);
			menu.findItem(R.id.WorkNotes).setVisible(false);
		}
		else
		{
			menu.findItem(R.id.Register).setVisible(false); 
		}
		
		
	}
	
	/**
	 * <p>		Method to get the menus that are not in the allowed list
	 * 			<br>
	 * 			@param String[] allowedMenus
	 * </p>
	 */
	
	private static String[] removeMenus(String allowedMenus[])
	{
		// Returns the entries of strArrMenus that have no exact, case-sensitive match in
		// allowedMenus, in strArrMenus order. Example: allowing "Today
		// Schedule,TransactionLog,Equipment" returns the other fourteen names.
		Vector<String> vMenus = new Vector<String>();
		
		for(String menu : strArrMenus)
		{
			boolean isMissing=false;
			
			for(String submenu: allowedMenus)
			{
				if(menu.equals(submenu))
				{
					// Set when the menu name is found in the allowed list; only names never found
					// are collected.
					isMissing=true;
				}
			}
			
			if(!isMissing)
			{
				vMenus.addElement(menu);
			}
		}
		
		// With every menu allowed, the size is 0 and an empty array is returned; both return
		// statements give the same array.
		String missingMenus[] = new String[vMenus.size()];
		
		if(vMenus.size()>0)
		{
			for(int i=0; i<vMenus.size(); i++)
			{
				missingMenus[i]=vMenus.elementAt(i);
			}
			return missingMenus;
		}
		
	   return missingMenus;
	}
	
	
	private boolean isGPSEnabled()
	{	
		
		// Reports whether the device declares the GPS hardware feature; it does not check whether
		// location is switched on.
		return (getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS))? true:false;
	}
	
	public boolean onCreateOptionsMenu(Menu menu)
	{
		
		// Inflates the full menu, then hides QuickMessage unless Login.isQuickMessage is set,
		// hides the entry for this same screen, and applies the allowed-menu rules.
		new MenuInflater(getApplication()).inflate(R.menu.menu, menu);
		
		if(!Login.isQuickMessage)
		{
			menu.findItem(R.id.QuickMessage).setVisible(false);
		}
		
		menu.findItem(R.id.ChangeStatus).setVisible(false);
		
		setMenuList(menu);
		
		return (super.onPrepareOptionsMenu(menu));
	}
	
	/**
	 * <p>		Method to respond options menu item click
	 * 			<br>
	 * 			@param MenuItem item
	 * </p>
	 */ 
	
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		super.onOptionsItemSelected(item);
		// Most items first require a current or next order. Parts, Labor, Payments and Equipments
		// also require the order type WO; every selection returns false.
		switch (item.getItemId()) 
		{
		
			case R.id.TodaysSchedule:
				
				// In editing mode the schedule opens on the stored date rather than today's date.
				startActivity("date",Constants.isEditing? Constants.strPreSODate : Login.strCurrentDate, TodaysSchedule.class);
				
				break;
				
			case R.id.ChangeStatus:
				
				nextActivity(ChangeStatus.class);
				
				break; 
				
			case R.id.Register:
				
				if(Constants.strCurrentWono.equals("")&&Constants.strNextWono.equals(""))
				{
					showDialog("No Current or Next Calls");
				}
				else 
				{
					nextActivity(Register.class);
				}
				
				break;
				
			case R.id.Parts:
				
				if(Constants.strCurrentWono.equals("")&&Constants.strNextWono.equals(""))
				{
					showDialog("No Current or Next Calls");
				}
				else
				{				
					if(Constants.strCurrentWOType.equalsIgnoreCase("WO"))
					{
						nextActivity(Parts.class);
					}
					else
					{
						showDialog("Received Call is not a Service Order");
					}			
				}
				
				break;
				
			case R.id.Labor:
				
				if(Constants.strCurrentWono.equals("")&&Constants.strNextWono.equals(""))
				{
					showDialog("No Current or Next Calls");
				}
				else 
				{
					if(Constants.strCurrentWOType.equalsIgnoreCase("WO"))
					{
						nextActivity(Labor.class);
					}
					else
					{
						showDialog("Received Call is not a Service Order");
					}
				}
				
				break;
				
			case R.id.WorkNotes:
				
				if(Constants.strCurrentWono.equals("")&&Constants.strNextWono.equals(""))
				{
					showDialog("No Current or Next Calls");					
				}
				else
				{
					nextActivity(WorkNotes.class);
				}
				
				break;
			
			case R.id.Payments:
				
				// Payments is refused in editing mode before any order checks run.
				if(!Constants.isEditing)
				{
					if(Constants.strCurrentWono.equals("")&&Constants.strNextWono.equals(""))
					{
						showDialog("No Current or Next Calls");
					}
					else 
					{
						if(Constants.strCurrentWOType.equalsIgnoreCase("WO"))
						{
							nextActivity(Payments.class);
						}
						else
						{
							showDialog("Received Call is not a Service Order");
						}
					}
					
				}
				else
				{
					showDialog("Payments can't be shown for completed Service Order");
				}				
				break;
				
			case R.id.Questionnaires :
				nextActivity(Questionnaire.class);
				break;
			
			case R.id.Equipments:
				
				if(Constants.strCurrentWono.equals("")&&Constants.strNextWono.equals(""))
				{
					showDialog("No Current or Next Calls");				
				}
				else 
				{
					if(Constants.strCurrentWOType.equalsIgnoreCase("WO"))
					{
						nextActivity(Equipments.class);
					}
					else
					{
						showDialog("Received Call is not a Service Order");
					}
				}
				
				break;
			
			case R.id.PODetails:
				
				// Passes the current order number, or the next one when there is no current order,
				// under the key "WO".
				startActivity("WO",Constants.strCurrentWono.equals("")? Constants.strNextWono : Constants.strCurrentWono, PODetails.class);
				
				break;
				
			case R.id.Contacts:
				
				if(Constants.strCurrentWono.equals("")&&Constants.strNextWono.equals(""))
				{
					showDialog("No Current or Next Calls");				
				}
				else 
				{
					nextActivity(Contacts.class);
				}
				
				break;
			
			case R.id.History:
				Intent histo = new Intent(this,History.class);
				Bundle b = new Bundle();
				// Sets the "bool" extra to true in the bundle History is started with.
				b.putBoolean("bool",true);
				histo.putExtras(b);
				startActivity(histo);
				break;
			
			case R.id.FileRoom:
				
				if(Constants.strCurrentWono.equals("")&&Constants.strNextWono.equals(""))
				{
					showDialog("No Current or Next Calls");				
				}
				else 
				{
					nextActivity(FileRoom.class);
				}
				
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
				
				// Opens the Login screen; nothing on this screen is cleared before it starts.
				nextActivity(Login.class);
				
				break;
				
		}
	
		return false;
		
	}
	/**
	 * <p>		<b>Method to switch from activity to activity<b>
	 * 			<br>
	 * 			@param Class<?> c
	 * </p>
	 */
	
	private void nextActivity(Class<?> c)
	{
		// Starts the given activity with no extras.
		Intent i = new Intent(this,c);
		startActivity(i);
	}
	
	/**
	 * <p>		Method to switch from activity to activity and set the values to that activity
	 * 			<br>
	 * 			@param String strKey
	 * 			@param String strValue
	 * 			@param Class<?> c
	 * </p>
	 */
	
	private void startActivity(String strkey, String strValue, Class<?> cls)
	{
		// Starts the given activity with one string extra, for example key "date" holding
		// Login.strCurrentDate for ServiceLog.
		Intent i = new Intent(ChangeStatus.this,cls);
		Bundle b = new Bundle();
		b.putString(strkey,strValue);
		i.putExtras(b);
		startActivity(i);	
	}
	
	/**
	 * <p>		Method to show the message popup with close being the action
	 * 			<br>
	 * 			@param Msg
	 * </p>
	 */
	
	private void showDialog(String Msg)
	{
		// This String overload differs from Activity.showDialog(int). It is called from the
		// UI-thread handler and the menu handler, and its Ok button only closes the alert.
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);

		alertbox.setIcon(R.drawable.logo);
		alertbox.setTitle("Acme");
		alertbox.setMessage(Msg);
		alertbox.setNeutralButton("Ok",new DialogInterface.OnClickListener(){
		
			public void onClick(DialogInterface arg0, int arg1) {}
		});

		alertbox.show();
	}
}
