/*
 * Runs the sign-in screen: it builds the local SQLite database, prefills stored credentials and,
 * on Connect, does the login work on a background thread. That thread picks a server from the Url
 * table, checks it with isConnected, validates the user through checkSalesPersonCode_User and
 * rewrites the TechCodes row, or without a connection checks the stored TechCodes credentials
 * instead. Each outcome is posted as a numbered message to messageHandler, which on the UI thread
 * shows errors or opens ChangeStatus and starts services. The public static fields hold the
 * session state filled here, and the same handler completes the download and install of a newer
 * APK.
 */
package com.lorsatix.app;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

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
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class Login extends Activity implements View.OnClickListener 
{	
	/**
	 * Session strings shared with the rest of the app through static access; they stay "" until
	 * checkSalesPersonCode_User fills them online or getOfflineValues restores them from
	 * TechCodes, and strSlspnHeader is only built in messageHandler cases 1 and 4.
	 */
	public static String strSlspnName = "", strSlspnCode = "", strCurrentDate = "", // CurrentDate- login date
			strTechCode = "", // user id 
			strTechPin = "", // password 
			strWhsCode = "", // Warehouse Code 
			strDivCode = "", // division code
			strCurrentYear = "", // year 
			strCurrentPrd = "", // period 
			strMainWhsCode = "", // Main_Whscode
			strSlspnHeader = "", // slspncode - slspnname
			strHistoryCalls = "", // No of History Calls
			strCompletedStatus = "", // Completed State
			strHoursFormat = "", // Hours Format
			strMenusList = "", // Menus List String
			strWhsList = ""; // Warehouse list string
	/**
	 * Each flag becomes true only when the server or TechCodes text equals "true" ignoring case;
	 * any other text, a blank " " or a missing element gives false. getOfflineValues restores only
	 * some of them, so the rest keep whatever value this process last held.
	 */
	public static boolean isCreateSO = false, // create SO
			isCreatePORequest = false, // create PO Request
			isShowHistoryCalls = false, // show History calls
			isLabUnitRequired = false, // labor requires unit
			isMatUnitRequired = false, // material requires unit
			isMasterItemPorted = false, // MasterItem porting
			isFlatRatesPorted = false, // Flat Rates porting
			isSendAllCallsToGOF = false, // Send all calls to GOF
			isAllowPrivate = false, // Allow Private to the service order
			isQuickMessage = false, // Send Quick Message String to GOF
			isRefreshNeeded = false, // Refresh data from Server
			isAllowSuspended = false, // allow status change as suspended
			isKeepPassword = false, // Keep password
			isAllowDebug = false, // allow debugging
			isDepositRequired = false; // deposit required
	/**
	 * Filled by setCurrentDate from the device calendar after an online login; intCurrMonth comes
	 * straight from Calendar.MONTH, so March is stored as 2.
	 */
	public static int intHistoryCalls = 0, // no of History calls
			intCurrYear = 0, intCurrMonth = 0, // zero-based month
			intCurrDay = 0;
	private EditText etUserId = null, // txtUserName value
			etPassword = null; // txtPassword value
	private TextView tvDate = null, tvVersion = null; // tvDate - release date 	
	private Button btnConnect,btnExit;
	private CheckBox cbRefreshDB = null, cbRotation = null, cbUpgradeVersion = null;
	/**
	 * Day counts parsed from the login reply; a blank " " value becomes 0 and both are written to
	 * TechCodes as integers.
	 */
	private int intItemsUpdateDays, intFlatItemsUpdateDays;
	/**
	 * The pricing fields keep these initial values, as nothing shown assigns them, and are stored
	 * in TechCodes as they are; the other fields are filled from the login reply.
	 */
	private String strSlspnType = "", strTerritory = "", strTechClass = "",
			strPagerNo = "", strisActive = "", strPricingSeq = "123456",
			strPriceBy = "1", strAllowPromo = "1",
			strItemsUpdatedOn = "", // MasterItem Updated On
			strFlatItemsUpdateOn = "", // FlatItems Updated on
			strSMTPPort = "", strSMTPServer = "", strSMTPUsername = "", strSMTPPassword = "", strEmailid = "", strEnableSsl = "", strEmpId = "", appType = ""; // Application type	
	/**
	 * Set from the SystemLost element of a successful login reply; the login thread checks it and
	 * posts message 6 instead of finishing the login.
	 */
	public boolean isSystemLost = false; // system lost - login is refused
	/**
	 * Mirrors cbRefreshDB; when true and the server answers, the login thread deletes and rebuilds
	 * the local database before logging in.
	 */
	private boolean isRefreshDB = false; // Refresh local DB
	private ProgressDialog progress = null; 	
	/**
	 * Holds the last reply from checkSalesPersonCode_User, which resets it to null at the start of
	 * each call.
	 */
	private HttpResponse response = null;
	@Override	
	public void onCreate(Bundle savedInstanceState) 
	{		
		// Set up order matters: the layout must exist before any findViewById, and the tables must
		// exist before displayScreen reads TechCodes.
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.loginpage);
		cbRotation=(CheckBox)findViewById(R.id.cbRotationScreen);
		// Only the home icon is hidden; the action bar is otherwise left as the theme provides it.
		final ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		// Opens or creates the database and every table, so getTechCodeDBValue in displayScreen
		// finds TechCodes even on first start.
		createDBTables();		
		// Constants.isAutoRotationScreen outlives this screen, so the checkbox and orientation are
		// restored from it rather than from the layout.
		if(Constants.isAutoRotationScreen)
		{
			cbRotation.setChecked(true);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
		else mLockScreenRotation();
		try 
		{
			// The version text is cached in Constants.strVersion so displayScreen can show it
			// again after a configuration change without asking the package manager.
			Constants.strVersion = "Version: " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;

		} 
		catch (PackageManager.NameNotFoundException e) { e.printStackTrace(); }		
		displayScreen();	
	}		
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{	
		// Re-runs displayScreen, which finds the views again, re-attaches every listener and
		// refills the stored user id and password from TechCodes.
		super.onConfigurationChanged(newConfig);	
		displayScreen();	
	}
	
	/**
	 * Reads the version code of the APK previously downloaded to the external download folder; it
	 * returns 0 when the archive cannot be read or is not signed like the installed app, so
	 * messageHandler case 7 never installs such a file.
	 */
	private int apkVersionCode()
	{
		String PATH = Environment.getExternalStorageDirectory() + "/download/";
		PackageManager pm = this.getPackageManager();
		String apkFileName = "fs30.apk";
		String fullPath=PATH+apkFileName;
		PackageInfo packageInfo = pm.getPackageArchiveInfo(fullPath, PackageManager.GET_SIGNATURES);
		if(packageInfo!=null && hasInstalledSignatures(packageInfo))
			return packageInfo.versionCode;
		else
			return 0;
	}
	
	/**
	 * True only when the archive has the same package name, carries at least one signature, and
	 * its signature array equals the installed one element by element in the same order; a missing
	 * installed package gives false.
	 */
	private boolean hasInstalledSignatures(PackageInfo archiveInfo)
	{
		try
		{
			Signature[] installed = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures;
			return getPackageName().equals(archiveInfo.packageName)
					&& archiveInfo.signatures != null && archiveInfo.signatures.length > 0
					&& Arrays.equals(installed, archiveInfo.signatures);
		}
		catch (PackageManager.NameNotFoundException e) { return false; }
	}
	
	/**
	 * Pins the screen to its current orientation while still letting the sensor flip it upside
	 * down, and records which orientation was chosen in Constants.strScreenOrientation; any other
	 * orientation value leaves the request unchanged.
	 */
	private void mLockScreenRotation()
	{
		switch(this.getResources().getConfiguration().orientation) 
		{		    
		case Configuration.ORIENTATION_PORTRAIT:
			Constants.strScreenOrientation="PORTRAIT";
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);				
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			Constants.strScreenOrientation="LANDSCAPE";
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);   
			break;
		}
	}
	
	/**
	 * Safe to call repeatedly: it only looks up views, attaches listeners and fills the fields,
	 * and is run both from onCreate and after every configuration change.
	 */
	private void displayScreen()
	{
		// Must run first, because the end of this method writes into etUserId and etPassword.
		setEditText();
		tvDate=(TextView)findViewById(R.id.tvDate);
		tvDate.setText("Released: 04/24/2012");
		tvVersion=(TextView)findViewById(R.id.tvVersion);		
		tvVersion.setText(Constants.strVersion);
		btnConnect = (Button)findViewById(R.id.btnLogin);		
		btnConnect.setOnClickListener(this);
		btnExit = (Button)findViewById(R.id.btnExit);		
		btnExit.setOnClickListener(this);
		cbRefreshDB=(CheckBox)findViewById(R.id.cbRefreshDB);
		// The checkbox state is copied into isRefreshDB, which the login thread reads;
		// messageHandler case 5 unchecks it so a rebuild is not repeated.
		cbRefreshDB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{
				isRefreshDB = isChecked;				
			}
			
		});
		
		// Checking enables free rotation at once; unchecking locks the screen to whatever
		// orientation it is in at that moment.
		cbRotation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) 
			{
				Constants.isAutoRotationScreen=isChecked;
				if(Constants.isAutoRotationScreen)
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				else mLockScreenRotation();
			}
		});
		
		cbUpgradeVersion=(CheckBox)findViewById(R.id.cbUpgradeVersion);
		// getTechCodeDBValue returns "" when TechCodes has no row or the query fails, so a first
		// start leaves the fields empty.
		String userId = getTechCodeDBValue("userid"), password = getTechCodeDBValue("password");	
		isKeepPassword = getTechCodeDBValue("keepPassword").equals("true");		
		// Prefilling needs both stored values; for example, a stored user id with an empty
		// password fills nothing, and the password is shown only when keepPassword is "true".
		if (!userId.equals("") && !password.equals("")) {
			etUserId.setText(userId);	
			if (isKeepPassword)
				etPassword.setText(password);		
		}
	}


	/**
	 * Runs on the UI thread; the Login branch hands all network and database work to a worker
	 * thread and never waits for it here.
	 */
	public void onClick(final View view) 
	{	
		int buttonId = view.getId();		
		switch (buttonId) 
		{		
		case R.id.btnLogin :
			// With the upgrade box checked, Connect only downloads the APK and the credentials are
			// not checked at all.
			if (cbUpgradeVersion.isChecked()) 
				upgradeVersion("http://s2.vendor.example/FSDownloads/ClientInstallTablet/fs30.apk");
			else 
			{
				// The database may have been closed by the Exit button, so it is reopened before
				// isValid and the worker thread use it.
				if(!Constants.serviceDB.isOpen())
					 Constants.serviceDB = openOrCreateDatabase("MobileDB.db", MODE_PRIVATE, null);
				// isValid shows its own dialog on failure, and both fields are then cleared.
				if (isValid(etUserId.getText().toString(),etPassword.getText().toString())) 
				{			
					// The dialog is dismissed in messageHandler once the worker thread posts its
					// result.
					progress = ProgressDialog.show(Login.this, "Processing", "Please Wait...");
					progress.setIcon(R.drawable.logo);	

					// Network calls cannot run on the UI thread, so the worker only sets msg.what
					// and lets messageHandler touch the views.
					new Thread() 
					{
						@Override
						public void run() 
						{	
							Message msg = Message.obtain();
							// The rebuild happens only when the server answers; the services are
							// stopped and the database closed first so nothing is using the file
							// when deleteDB removes it, and isRefreshNeeded makes refreshData sync
							// fresh data after login.
							if(isRefreshDB && isConnected()) // refresh of the local database requested									
							{										
								stopService(new Intent(getBaseContext(),CustomerEquipService.class));
								stopService(new Intent(getBaseContext(),CheckConnection.class));
								stopService(new Intent(getBaseContext(),MasterItemService.class));
								stopService(new Intent(getBaseContext(),RegisterService.class));
								
								if(Constants.serviceDB!=null)
									Constants.serviceDB.close();
								deleteDB("MobileDB.db");
								isMasterItemPorted = false;
								isFlatRatesPorted = false;
								isRefreshNeeded = true;
								createDBTables();
							}
							// An empty result means the Url table is missing or empty; createUrlDB
							// then writes either the current Constants.strURL or the placeholder
							// address, which is read back on the next line.
							if(getUrl().equals(""))
								createUrlDB();
							Constants.strURL = getUrl();
							// The placeholder written by createUrlDB begins with "000", so a
							// server that has never been set up leads to message 5 and the
							// EnterNewURL screen.
							if(Constants.strURL.substring(0, 3).equals("000"))
							{
								msg.what = 5; // enter new URL
							}
							else if(etUserId.getText().toString().equalsIgnoreCase("superuser")&& etPassword.getText().toString().equals("dbs"))
							{						
								msg.what = 2; // super user
							}
							else
							{						
								if(isConnected()) 
								{
									// A true result means the reply was parsed and every session
									// field was filled; a false one covers a wrong user, a failed
									// request or an unreadable reply alike.
									if (checkSalesPersonCode_User(etUserId.getText().toString(), etPassword.getText().toString())) 
									{		
										if(isSystemLost)
											msg.what = 6; // system lost
										else
										{
											// The order matters: purifyTables compares the stored
											// salesperson code and login date with the new ones
											// before updateTechCodes overwrites that row, and
											// refreshData relies on the isRefreshNeeded flag
											// purifyTables may set.
											createDBTables();
											purifyTables();
											updateTechCodes(); // keep user id, password									
											setCurrentDate(); // set current Date
											refreshData();									
											msg.what = 1; // success
										}
									} 
									else 
										msg.what = 3; // invalid name or password	
								} 
								else 
								{
									// Without a server, the login is checked only against the user
									// id and password saved by the last online login.
									if(checkOffline(etUserId.getText().toString(), etPassword.getText().toString()))
									{
										getOfflineValues();										
										msg.what = 4; // offline- change status
									}
									else
										msg.what = 3; // invalid name or password
								}
							}
							// Every branch above sets msg.what, so the handler always receives one
							// of the codes 1 to 6 from this thread.
							messageHandler.sendMessage(msg);
						}								
					}.start();
				} 
				else 
					clearET();
				}	
			break;
			
		case R.id.btnExit :
			
			// Exit ends any edit in progress and stops all four services before the database they
			// use is closed.
			if(Constants.isEditing)
				Constants.isEditing = false;
			stopService(new Intent(getBaseContext(),CheckConnection.class));
			stopService(new Intent(getBaseContext(),MasterItemService.class));
			stopService(new Intent(getBaseContext(),CustomerEquipService.class));
			stopService(new Intent(getBaseContext(),RegisterService.class));
			
			if(Constants.serviceDB!=null)
				Constants.serviceDB.close();
			// The activity is moved to the background rather than finished; the Back key is
			// swallowed in onKeyDown, so this button is the way out.
			moveTaskToBack(true);
			break;
		}
	}
	
	/**
	 * Stores the download URL in Constants.strAPKURL and fetches the file on a worker thread,
	 * reporting message 7 when it is saved and message 8 on any exception.
	 */
	private void upgradeVersion(final String apkurl) 
	{	
		Constants.strAPKURL = apkurl;
		progress = ProgressDialog.show(Login.this, "Processing", "Please Wait...");
		progress.setIcon(R.drawable.logo);	
		new Thread() 
			{
				@Override
				public void run() 
				{
					Message msg=Message.obtain();
					try 
					{
						URL url = new URL(Constants.strAPKURL);
						HttpURLConnection c = (HttpURLConnection) url.openConnection();
						c.setRequestMethod("GET");
						c.setDoOutput(false);
						c.connect();
						// The file always goes to download/fs30.apk on external storage, replacing
						// any earlier download; apkVersionCode and case 7 read the same path.
						String PATH = Environment.getExternalStorageDirectory() + "/download/";
						File file = new File(PATH);
						file.mkdirs();
						File outputFile = new File(file, "fs30.apk");
						// The output file is opened before the input stream, so the finally block
						// closes it even when getInputStream fails.
						FileOutputStream fos = new FileOutputStream(outputFile);

						InputStream is = null;
						try
						{
							is = c.getInputStream();

							// Copies in 1024-byte chunks and writes only len1 bytes each time,
							// because the last read usually fills only part of the buffer.
							byte[] buffer = new byte[1024];
							int len1 = 0;
							while ((len1 = is.read(buffer)) != -1) 
							{
								fos.write(buffer, 0, len1);
							}
						}
						finally
						{
							fos.close();
							if (is != null)
								is.close();
							c.disconnect();
						}
						// Message 7 only means the bytes were saved; case 7 decides from the
						// archive version and signature whether to install it.
						msg.what = 7;
						messageHandler.sendMessage(msg);	
					} 
					catch (Exception e) 
					{
						System.out.println("upgradeVersion():"+e.toString());
						msg.what = 8;
						messageHandler.sendMessage(msg);
					}
				}
			}.start();
	}
	
	/**
	 * Building SyncData with 2 is what starts the sync, so the object itself is not kept; clearing
	 * the flag afterwards means one sync per refresh request.
	 */
	private void refreshData()
	{
		if(isRefreshNeeded)
		{
			@SuppressWarnings("unused")
			SyncData syncData = new SyncData(2);
			isRefreshNeeded = false;
		}
	}
	
	/**
	 * Uses the device clock, not the server date, and runs only after a successful online login.
	 */
	private void setCurrentDate()
	{
		Calendar calendar = Calendar.getInstance();
		intCurrYear = calendar.get(Calendar.YEAR);	
		intCurrMonth = calendar.get(Calendar.MONTH);
		intCurrDay = calendar.get(Calendar.DATE);
	}	
		
	/**
	 * Shows exactly one dialog when it fails; for example an empty user id with a filled password
	 * gives "Please Enter UserID".
	 */
	private boolean isValid(final String userName, final String password) 
	{
		if ((!userName.equals("")) && (!password.equals(""))) return true;
		if ((userName.equals("")) && (!password.equals("")))  showDialog("Please Enter UserID");
		if ((!userName.equals("")) && (password.equals("")))  showDialog("Please Enter Password");
		if ((userName.equals(""))  && (password.equals("")))  showDialog("Please Enter UserID and Password");		
		return false;
	}
	
	/**
	 * Static so updateLoginDetials can reuse it; the server counts as reachable only when the
	 * reply's first Trans element has IsSuccess exactly "True", and any exception, empty body or
	 * unparsable XML gives false.
	 */
	public static final boolean isConnected()
	{
		Document doc = null;
		InputStream is = null;		
		try 
		{
			HttpClient httpClient = new DefaultHttpClient();
			final String url;
			// The inner if takes the first else and the outer if the second; with no address or
			// the "000" placeholder a built-in host is used, otherwise the stored address, and app
			// type "S2000" picks the svc endpoint with p-prefixed parameters.
			if(Constants.strURL.equals("") || Constants.strURL.substring(0, 3).equals("000"))
				if(!Constants.strAppType.equals("S2000"))
					url = "http://dss2.vendor.example/Webservice/DBS.PPC/ServiceOrders.asmx/CheckWebConnection?TechCode=root&TechPIN=dbs";
				else
					url = "http://192.168.222.52/ServiceOrders/ServiceOrders.svc/CheckWebConnection?pTechCode=9&pTechPIN=dbs";
			else
			{
				if(!Constants.strAppType.equals("S2000"))
					url = "http://"+Constants.strURL+"/DBS.PPC/ServiceOrders.asmx/CheckWebConnection?TechCode=root&TechPIN=dbs";
				else
					url = "http://"+Constants.strURL+"/ServiceOrders.svc/CheckWebConnection?pTechCode=9&pTechPIN=dbs";
			}
			HttpGet httpGet = new HttpGet(url);
			HttpResponse infResponse = httpClient.execute(httpGet);
			HttpEntity info = infResponse.getEntity();	
			if (info == null)
				return false;
			is = info.getContent();		
			doc = getDocument(is);
			if (doc == null) return false;
			doc.getDocumentElement().normalize();						
			// getChild returns "" when Trans or IsSuccess is missing, so such a reply fails here;
			// the test is case-sensitive, unlike the one in checkSalesPersonCode_User.
			return getChild(doc.getElementsByTagName("Trans").item(0), "IsSuccess").equals("True");		
		}
		catch(Exception e) 
		{
			System.out.println("isConnected():"+e.toString());
			return false;
		}			
		finally
		{
			try
			{
				if(is!=null)
					is.close();
			}
			catch(IOException io){/* Nothing */}	
		}
	}
	
	/**
	 * Returns the Usertype text of the first UserId element in the reply, or "" on any failure,
	 * empty body or unparsable document.
	 */
	private final String checkUserType(final String techCode, final String techPin) 
	{	
	
		HttpResponse response = null;
		Document doc = null;
		InputStream is = null;
		try 
		{		
			HttpClient httpClient = new DefaultHttpClient();
			// Each value is URL-encoded as UTF-8, and the same tech code is sent as both TechCode
			// and UserId.
			final String url = "http://"+Constants.strURL+"/DBS.PPC/ServiceOrders.asmx/CheckUserType?"+"TechCode="+URLEncoder.encode(techCode, "UTF-8")+"&TechPIN="+URLEncoder.encode(techPin, "UTF-8") +"&UserId="+URLEncoder.encode(techCode, "UTF-8");
			HttpGet httpGet = new HttpGet(url);
			response = httpClient.execute(httpGet);

			HttpEntity info = response.getEntity();
			if (info == null)
				return "";
			is = info.getContent();
			doc = getDocument(is);
			if (doc == null) return "";
			doc.getDocumentElement().normalize();
			return getChild(doc.getElementsByTagName("UserId").item(0),"Usertype");
		} 
		catch(Exception e) 
		{
			System.out.println("checkUserType():"+e.toString());
			return "";
		}				
		finally
		{
			try
			{
				if(is!=null)
					is.close();
			}
			catch(IOException io){/* Nothing */}	
		}
	}
	
	/**
	 * Posts the new login date with the static strTechCode and strTechPin, so those must be set
	 * before the call, as checkSalesPersonCode_User does. For a date in MM/dd/yyyy form,
	 * substring(6) is the four-digit year, and success means the returned current-yr equals it.
	 */
	protected static boolean updateLoginDetials(final String strNewDate)
	{
		if(isConnected())
		{		
			InputStream is = null;
			Document doc = null;
			try
			{										
				HttpClient httpClient = new DefaultHttpClient();
				final String url = "http://"+Constants.strURL+"/DBS.PPC/ServiceOrders.asmx/UpdateLoginDetials";
				HttpPost httpPost = new HttpPost(url);	
				ArrayList<NameValuePair> nvpList = new ArrayList<NameValuePair>();
				nvpList.add(new BasicNameValuePair("TechCode", strTechCode));
				nvpList.add(new BasicNameValuePair("TechPIN", strTechPin));
				nvpList.add(new BasicNameValuePair("TechLoginDate", strNewDate));
				httpPost.setEntity(new UrlEncodedFormEntity(nvpList));
				HttpResponse response = httpClient.execute(httpPost);
				HttpEntity info = response.getEntity();
				if (info == null)
					return false;					

				is = info.getContent();
				// There is no null check here, so an unparsable reply throws in the next line and
				// ends in the catch block with false.
				doc = getDocument(is);										
				doc.getDocumentElement().normalize();							
				return getChild(doc.getElementsByTagName("LoginDetials").item(0), "current-yr").equals(strNewDate.substring(6));										
			}
			catch(Exception e) 
			{
				System.out.println("updateLoginDetials():"+e.toString());
				return false;
			}						
			finally
			{
				try
				{
					if(is!=null)
						is.close();
				}
				catch(IOException io){/* Nothing */}	
			}
		}
		else return false;
	}	
	
	/**
	 * Fills every session field from the first Userid element of the reply and returns true only
	 * when the whole parse succeeds; any exception, including a bad number or date, makes the
	 * login fail.
	 */
	private boolean checkSalesPersonCode_User(final String techcode, final String techpin) 
	{
		response = null;
		InputStream is = null;
		Document  doc = null;
		try 
		{
			HttpClient httpClient = new DefaultHttpClient();
			final String url;
			// App type "S2000" uses the svc endpoint with pTechCode and pTechPIN; every other type
			// uses the asmx endpoint.
			if(Constants.strAppType.equals("S2000"))
				url ="http://"+Constants.strURL+"/ServiceOrders.svc/CheckSalesPersonCode_User?pTechCode="+URLEncoder.encode(techcode, "UTF-8")+"&pTechPIN="+URLEncoder.encode(techpin, "UTF-8");
			else
				url = "http://"+Constants.strURL+"/DBS.PPC/ServiceOrders.asmx/CheckSalesPersonCode_User?TechCode="+URLEncoder.encode(techcode, "UTF-8")+"&TechPIN="+URLEncoder.encode(techpin, "UTF-8");
			HttpGet httpGet = new HttpGet(url);
			response = httpClient.execute(httpGet);
			HttpEntity info = response.getEntity();
			if (info == null)
				return false;				
			
			is = info.getContent();
			doc = getDocument(is);												
			if (doc == null) return false;							
			doc.getDocumentElement().normalize();
			// When no Trans element exists, item(0) is null and getChild returns "", so the reply
			// is refused just as one with IsSuccess other than "true".
			NodeList nodeValid = doc.getElementsByTagName("Trans");
			if(nodeValid!=null)
			{
				Node node = nodeValid.item(0);
				if(!getChild(node, "IsSuccess").equalsIgnoreCase("true"))
				return false;
			}
			NodeList nodeLst = doc.getElementsByTagName("Userid");
			if (nodeLst == null) return false;
			Node node = nodeLst.item(0);
			// A reply for a different user id, compared ignoring case, is refused; before
			// returning, the unit-required flags are still read from the stcontrol element.
			if (techcode.equals("") || !getChild(node, "user-id").equalsIgnoreCase(techcode))
			{
				NodeList nodeLst1 = doc.getElementsByTagName("stcontrol");
				if(nodeLst1 !=null)
				{
					Node node1 = nodeLst1.item(0);
					isLabUnitRequired = getChild(node1, "lab-unit-req").equalsIgnoreCase("true");
					isMatUnitRequired = getChild(node1, "mat-unit-req").equalsIgnoreCase("true");
				}
				return false;
			}
			
			// The pin typed by the user is kept, while the user id takes the server's spelling.
			strTechPin = techpin;
			strTechCode = getChild(node, "user-id");	
			strDivCode = getChild(node, "div-code");								
			String cDate = getChild(node, "current-date");
			// Only the first 10 characters of current-date are kept before
			// Constants.getFormattedDate.
			if(cDate.length()>10)
				 cDate = cDate.substring(0, 10);
			cDate=Constants.getFormattedDate(cDate); 
			// Except for app type "S2000", the device date wins: when it differs from the server
			// date it is sent with updateLoginDetials and used as the login date.
			if(!Constants.strAppType.equals("S2000"))
			{
				String sDate = getSystemDate();					
				if(cDate.equals(sDate))
					strCurrentDate = cDate;
				else
				{
					updateLoginDetials(sDate);
					strCurrentDate = sDate;
					
				}
			}
			else
				strCurrentDate = cDate;
			strCurrentYear = getChild(node, "current-yr");				
			strCurrentPrd = getChild(node, "current-prd");
			strEmpId = getChild(node, "Empid");					
			strSlspnCode = getChild(node, "SlspnCode");
			strSlspnName = getChild(node, "SlspnName");						
			strWhsCode = getChild(node, "WhsCode");
			strSlspnType = getChild(node, "SlspnType");
			strisActive = getChild(node, "Active");
			strPagerNo = getChild(node, "PagerNo");
			strTechClass = getChild(node, "TechClass");
			strTerritory = getChild(node, "Territory");					
			String iuOn = getChild(node, "itemsupdatedon");
			// getChild gives " " for an empty element, which is treated as no date; a missing
			// element gives "" and substring(0, 10) then throws, so this element is required.
			strItemsUpdatedOn = Constants.getFormattedDate(iuOn.equals(" ")? "" : iuOn.substring(0, 10));
			String iuDays = getChild(node, "itemsupdatedays");
			// A blank " " becomes 0; an empty or non-numeric value throws NumberFormatException
			// and the login fails through the catch block.
			intItemsUpdateDays = iuDays.equals(" ")? 0: Integer.parseInt(iuDays);					
			String fiuOn = getChild(node, "flatitemsupdateon");
			strFlatItemsUpdateOn = Constants.getFormattedDate(fiuOn.equals(" ")? "" : fiuOn.substring(0, 10));
			isCreateSO = getChild(node, "createso").equalsIgnoreCase("true");
			isCreatePORequest = getChild(node, "createporequest").equalsIgnoreCase("true");
			isShowHistoryCalls = getChild(node, "showhistcalls").equalsIgnoreCase("true");
			strHistoryCalls = getChild(node, "histcalls");
			isSendAllCallsToGOF = getChild(node, "SendAllCallsToGOF").equalsIgnoreCase("true");
			isAllowPrivate = getChild(node, "FSAllowprivate").equalsIgnoreCase("true");
			isQuickMessage = getChild(node, "FSSendQuickMessage").equalsIgnoreCase("true");
			strCompletedStatus = getChild(node, "FSCompletedStatus");
			strHoursFormat = getChild(node, "FSHourformat");
			strMenusList = getChild(node, "FSMenusList");
			isKeepPassword = getChild(node, "KeepPassword").equalsIgnoreCase("true");
			isAllowSuspended = getChild(node, "AllowSuspended").equalsIgnoreCase("true");
			isAllowDebug = getChild(node, "AllowDebug").equalsIgnoreCase("true");
			isDepositRequired = getChild(node, "DepositRequired").equalsIgnoreCase("true");
			// Only read back by the login thread, which posts message 6 when it is true.
			isSystemLost = getChild(node, "SystemLost").equalsIgnoreCase("true");
			strWhsList = getChild(node, "FSWarehouseList");
			String fiuDays = getChild(node, "flatitemsupdatedays");
			intFlatItemsUpdateDays = fiuDays.equals(" ") ? 0 : Integer.parseInt(fiuDays);	
			strSMTPUsername = getChild(node, "SMTPUsername");
			strSMTPPassword = getChild(node, "SMTPpassword");
			strSMTPPort = getChild(node, "SMTPPort");
			strSMTPServer = getChild(node, "SMTPServer");
			strEmailid = getChild(node, "Emailid");
			strEnableSsl = getChild(node, "enablessl");
			strMainWhsCode = getChild(node, "MainWhsCode");
			Constants.strDataSource = getChild(node, "DataSource");
			Constants.strDataBase = getChild(node, "DataBase");
			// A blank app type leaves Constants.strAppType as getUrl set it.
			appType = getChild(node, "AppType");
			if(!appType.equals("") && !appType.equals(" "))
				Constants.strAppType = appType;
		} 
		catch(Exception e) 
		{
			System.out.println("Login.checkSalesPersonCode_User():"+e.toString());
			return false;
		}			
		finally
		{
			try
			{
				if(is!=null)
					is.close();
			}
			catch(IOException io){/* Nothing */}	
		}	
		// Reached only after every field above was read without an exception.
		return true;
	}
	
	/**
	 * Checks only the first TechCodes row: the user id ignoring case, the password exactly; no row
	 * or a SQLException gives false.
	 */
	private boolean checkOffline(final String username, final String password)
	{
		Cursor c1 = null;
		try 
		{
			c1 = Constants.serviceDB.rawQuery("SELECT userid, password FROM TechCodes",null);
			if(c1!=null && c1.moveToFirst())
			{
				if(c1.getString(c1.getColumnIndex("userid")).equalsIgnoreCase(username))
				{
					if(c1.getString(c1.getColumnIndex("password")).equals(password))
					{
						return true;
					}
				}						
			}			
		}
		catch (SQLException sqe) 
		{
			Log.e(getClass().getSimpleName(), "checkOffline(): " + sqe.toString());		
		}
		finally 
		{
			if(c1 != null && !c1.isClosed()) 
				c1.close();
		}
		return false;
	}
	
	/**
	 * Runs only when the server answers; the table is cleared first, so this leaves one row, which
	 * getTechCodeDBValue and checkOffline read.
	 */
	private void updateTechCodes()
	{
		try 
		{
			if(isConnected())
			{				
				Constants.clearTableContents("TechCodes");
				final ContentValues values = new ContentValues();
				values.put("slspncode", strSlspnCode);
				values.put("slspnname", strSlspnName);
				values.put("loginDate", strCurrentDate);
				values.put("SlspnType", strSlspnType);
				values.put("Territory", strTerritory);
				values.put("WhsCode", strWhsCode);
				values.put("TechClass", strTechClass);
				values.put("PagerNo", strPagerNo);
				values.put("isActive", strisActive);
				values.put("pricingseq", strPricingSeq);
				values.put("priceby", strPriceBy);
				values.put("allowpromo", strAllowPromo);
				values.put("empid", strEmpId);
				values.put("userid", strTechCode);
				values.put("password", strTechPin);
				values.put("div_code", strDivCode);
				values.put("current_yr", strCurrentYear);
				values.put("current_prd", strCurrentPrd);
				values.put("itemsupdatedon", strItemsUpdatedOn);
				values.put("itemsupdatedays", intItemsUpdateDays);
				values.put("flatitemsupdateon", strFlatItemsUpdateOn);
				values.put("flatitemsupdatedays", intFlatItemsUpdateDays);	
				values.put("SMTPPort", strSMTPPort);
				values.put("SMTPServe", strSMTPServer);
				values.put("SMTPUsername", strSMTPUsername);
				values.put("SMTPPassword", strSMTPPassword);
				values.put("Emailid", strEmailid);
				values.put("enablessl", strEnableSsl);
				values.put("MainWhsCode", strMainWhsCode);
				// Booleans are stored as the text "true" or "false" and read back with
				// equalsIgnoreCase("true").
				values.put("createso", "" + isCreateSO); // convert boolean to string
				values.put("createporequest", "" + isCreatePORequest); // convert boolean to string
				values.put("showhistcalls", "" + isShowHistoryCalls); // convert boolean to string
				values.put("histcalls", strHistoryCalls);
				values.put("labUnitReq", "" + isLabUnitRequired); // convert boolean to string
				values.put("SendAllCallsToGOF", "" + isSendAllCallsToGOF); // convert boolean to string
				values.put("allowPrivate", "" + isAllowPrivate); // convert boolean to string
				values.put("sendQuickMessage", "" + isQuickMessage); // convert boolean to string
				values.put("completedStatus", strCompletedStatus);
				values.put("hoursFormat", strHoursFormat);
				values.put("menusList", strMenusList);
				values.put("allowSuspended", "" + isAllowSuspended); // convert boolean to string
				values.put("depositRequired", "" + isDepositRequired); // convert boolean to string
				values.put("allowDebug", "" + isAllowDebug); // convert boolean to string
				values.put("keepPassword", "" + isKeepPassword); // convert boolean to string
				values.put("dataSource", Constants.strDataSource);
				values.put("dataBase", Constants.strDataBase); 
				values.put("systemLost", "" + isSystemLost); 
				values.put("warehouseList", strWhsList); 
				values.put("appType", "" + appType); 
				// Column names must match the TechCodes schema in createDBTables exactly, for
				// example SMTPServe.
				Constants.serviceDB.insert("TechCodes", null, values);
			}			
		} 
		catch(Exception e) 
		{
			System.out.println("updateTechCodes():"+e.toString());
		}
	}
	
	/**
	 * Entity references are not expanded; any parse error returns null, which most callers test
	 * before use.
	 */
	public static Document getDocument(final InputStream iStream) 
	{
		try 
		{
			final DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setExpandEntityReferences(false);
			final DocumentBuilder db = dbf.newDocumentBuilder();
			return db.parse(iStream);
		} 
		catch (Exception e) { return null; }	
	}

	/**
	 * Returns "" when the node is null or has no such descendant tag, " " when the tag exists but
	 * has no child nodes, and otherwise the value of its first child; for example b gives "x" for
	 * a b element holding x. The tag is searched among all descendants, taking the first in
	 * document order.
	 */
	public static String getChild(final Node myNode, final String child) 
	{
		if (myNode == null)
			return "";
		if (myNode.getNodeType() == Node.ELEMENT_NODE || myNode.getNodeType() == Node.TEXT_NODE)
		{
			final Element myElmnt = (Element) myNode;
			if (myElmnt.getElementsByTagName(child).item(0) != null) 
			{
				final Node node = myElmnt.getElementsByTagName(child).item(0).getChildNodes().item(0);
				return (node != null) ? node.getNodeValue() : " ";
			}
			return "";
		} 
		return "";
	}
	
	/**
	 * Opens the shared database when it is null or closed, then creates each table only if it does
	 * not exist; existing tables keep their columns and rows, so added columns reach a device only
	 * after the database is deleted by a refresh or upgrade.
	 */
	private void createDBTables() 
	{	
		try 
		{
			if(Constants.serviceDB!=null)
			{
				if(!Constants.serviceDB.isOpen())
					Constants.serviceDB = openOrCreateDatabase("MobileDB.db", MODE_PRIVATE, null);
			}
			else
				Constants.serviceDB = openOrCreateDatabase("MobileDB.db", MODE_PRIVATE, null);
		
			// The columns match the ContentValues written in updateTechCodes and read in
			// getOfflineValues; SQLite does not enforce the declared lengths.
			Constants.serviceDB.execSQL("CREATE TABLE IF NOT EXISTS TechCodes(seqno INTEGER PRIMARY KEY, slspncode nvarchar(4), "+
					"slspnname nvarchar(50), loginDate varchar(10), SlspnType nvarchar(4), Territory nvarchar(6), "+ 
					" WhsCode nvarchar(4), TechClass nvarchar(4), PagerNo nvarchar(40), isActive nvarchar(4), pricingseq nvarchar(15), "+ 
					"priceby nvarchar(10), allowpromo nvarchar(10), empid nvarchar(4), userid varchar(16), password varchar(250), div_code varchar(10), "+
					"current_yr int, current_prd int, itemsupdatedon varchar(10), itemsupdatedays int, SendAllCallsToGOF varchar(6), "+
					"flatitemsupdateon varchar(10), flatitemsupdatedays int, SMTPPort varchar(50), SMTPServe varchar(50), "+
					"SMTPUsername varchar(100), SMTPPassword varchar(100), Emailid varchar(100), enablessl varchar(6), MainWhsCode varchar(10), "+
					"createso nvarchar(6), createporequest nvarchar(6), showhistcalls nvarchar(6), histcalls nvarchar(6), labUnitReq varchar(6), "+
					"allowPrivate varchar(6), sendQuickMessage varchar(6), completedStatus nvarchar(50), hoursFormat nvarchar(12), menusList nvarchar(100), "+ 
					"allowSuspended nvarchar(6), warehouseList nvarchar(100), dataSource varchar(20), dataBase varchar(20), keepPassword varchar(6), "+ 
					"allowDebug varchar(6), depositRequired varchar(6), systemLost nvarchar(6), appType varchar(10));");
		
			// SoOrders, SoDetails, Item, ContactDetails and HistoryDetails are emptied by
			// purifyTables when the user or login date changes.
			Constants.serviceDB.execSQL("CREATE TABLE IF NOT EXISTS SoOrders(seqno INTEGER PRIMARY KEY, rowOrder int, SoTime nvarchar(8), Name nvarchar(100), Ettc nvarchar(9), "+
										"City nvarchar(50), Address nvarchar(50), SoNo nvarchar(8), wocomment nvarchar(500), stime numeric(6,2), dispatched varchar(10), "+
										"statuscall varchar(20), "+
										" CallCompleted nvarchar(6), pricelevel numeric(6,2), Custno nvarchar(8), ChargCustno nvarchar(8), custtypecode nvarchar(4), "+
										"chargetypecode nvarchar(4), wodate nvarchar(40), servcode nvarchar(4), divcode nvarchar(4), "+
										"slspncode nvarchar(4), wotype nvarchar(6), lineNo nvarchar(6));");
		
			Constants.serviceDB.execSQL("CREATE TABLE IF NOT EXISTS SoDetails(seqno INTEGER PRIMARY KEY, Sono nvarchar(8), SoInfo nvarchar(15), customer nvarchar(100), "+
										"addr nvarchar(100), " +
										" addr2 nvarchar(100), city nvarchar(100), ettc nvarchar(6), divCode nvarchar(8), terms nvarchar(100), contact nvarchar(100), "+
										"problem nvarchar(100), " +
										" comments nvarchar(100), ServCode nvarchar(14), Status_Call nvarchar(20), isupdate bit, custno nvarchar(16), calltype nvarchar(8), "+
										"Telephone nvarchar(15), Telephone2 nvarchar(15), latitude nvarchar(20), longitude nvarchar(20), "+
										"serviceComments nvarchar(20), billComments nvarchar(20), cause nvarchar(20), " +
										" complaint nvarchar(20), component nvarchar(20), actcode nvarchar(20), approved_by nvarchar(20), "+
										"urgency nvarchar(20), termCode nvarchar(20), " +
										" chargecust nvarchar(20), custpo nvarchar(20), sano nvarchar(20), sdate nvarchar(20), state nvarchar(20), "+
										"slspncode nvarchar(10), zipCode nvarchar(20), " +
										" equipNo nvarchar(20), stime nvarchar(20), lstCntct nvarchar(20), lstCntctPhone nvarchar(10), RateSheetNBR int, AgreementNBR int, "+
										"AgreementSeq int, " +
										" BillingType int, AGRAmount Double, Qlabor nvarchar(6), Qparts nvarchar(6), QMisc nvarchar(6), ProductCode int, Description nvarchar(100), " +
										" nameAddress1 nvarchar(100), nameAddress2 nvarchar(100), approvedValue nvarchar(20), shipname nvarchar(100), shipst nvarchar(100), shipzip nvarchar(100), " +
										" ChargeName nvarchar(100), ChargeAddress nvarchar(100), TermType nvarchar(10), ChargeAddress2 nvarchar(100), ChargeCity nvarchar(100));");
		
			Constants.serviceDB.execSQL("CREATE TABLE IF NOT EXISTS Item(seqno INTEGER PRIMARY KEY, ItemNo nvarchar(16), SortName nvarchar(50), ItemDesc nvarchar(100), "+
										"Price nvarchar(20), MfgCode nvarchar(50), " +
										" Quantity nvarchar(10), AvailQty nvarchar(10), sono nvarchar(10), ilineno nvarchar(4), unitno nvarchar(100), isNewItem bit, purchaseCode nvarchar(4),"+
										" FRNumber nvarchar(16), deleted nvarchar(6), whscode nvarchar(4), itemunit int, isupdate nvarchar(6), slspncode nvarchar(4), cost_Method nvarchar(20), Extended nvarchar(10), "+
										"qtySOH nvarchar(10), memo nvarchar(20), UOM_code nvarchar(10));");
		
			Constants.serviceDB.execSQL("CREATE TABLE IF NOT EXISTS LaborDetails(seqno INTEGER PRIMARY KEY, emp_id nvarchar(10), call_type nvarchar(10), act_code nvarchar(10) , "+
										" hours_bill nvarchar(10), hours nvarchar(10), hrs_type_bill nvarchar(10), hrs_type nvarchar(10), sheet_date nvarchar(10), billed bit, posted bit, "+
										" line_no nvarchar(12), Charge_amt nvarchar(15), Rate nvarchar(10), sono nvarchar(10), unitno nvarchar(100), StartTime nvarchar(10), StopTime nvarchar(10), "+
									  	"slspnName nvarchar(100), Description nvarchar(100));");

			Constants.serviceDB.execSQL("CREATE TABLE IF NOT EXISTS EquipmentDetails(seqno INTEGER PRIMARY KEY,"+
										"EquipCode nvarchar(10), unitid nvarchar(8), model nvarchar(25), mfg nvarchar(15), WarrDate nvarchar(15), "+ 
										"type nvarchar(10), location nvarchar(30), comment nvarchar(500), unitno nvarchar(6), Serial nvarchar(15), sono nvarchar(8));");
		
			Constants.serviceDB.execSQL("CREATE TABLE IF NOT EXISTS CustomerEquipment(seqno INTEGER PRIMARY KEY, "+
										"EquipCode nvarchar(10), unitid nvarchar(8), model nvarchar(25) , mfg nvarchar(15), WarrDate nvarchar(15),"+ 
										" type nvarchar(10), location nvarchar(30), comment nvarchar(500), unitno nvarchar(6), Serial nvarchar(15), sono nvarchar(8));");
		
			Constants.serviceDB.execSQL("CREATE TABLE IF NOT EXISTS Model(seqno INTEGER PRIMARY KEY, model nvarchar(100));");
		
			Constants.serviceDB.execSQL("CREATE TABLE IF NOT EXISTS Location(seqno INTEGER PRIMARY KEY, location nvarchar(100));");
		
			// purifyTables deletes SoLog rows whose sdate is not the current login date.
			Constants.serviceDB.execSQL("CREATE TABLE IF NOT EXISTS SoLog(seqno INTEGER PRIMARY KEY, Custno nvarchar(8), SoName nvarchar(50), SoNo  nvarchar(8), "+
										"Notified nvarchar(6), Acknowledged nvarchar(6), Sent nvarchar(6), Done nvarchar(6), Arrived nvarchar(6), Departed nvarchar(6), Signed nvarchar(6), "+
				  						"ettc nvarchar(9), slspncode nvarchar(4), isupdate bit, Activity nvarchar(10), sdate nvarchar(20), sotype varchar(50), status varchar(20), territory varchar(20));");
		
			// purifyTables removes rows whose Instdate is another date and whose isUpdate is
			// 'true'.
			Constants.serviceDB.execSQL("CREATE TABLE IF NOT EXISTS FieldServTransLog(Transid INTEGER PRIMARY KEY, Transtype nvarchar(60), TransMode nvarchar(20), wono nvarchar(10), " +
										"linenumber int, slspncode nvarchar(20), wotype nvarchar(50), Instdate varchar(20), userid nvarchar(40), TransData text, isUpdate nvarchar(20));");
		
			Constants.serviceDB.execSQL("CREATE TABLE IF NOT EXISTS CustomerDetails(seqno INTEGER PRIMARY KEY, sortName nvarchar(50), address nvarchar(50), address1 nvarchar(30), "+
				        				"city nvarchar(20), notes nvarchar(100), contact nvarchar(25), chargeCust nvarchar(12), telephone nvarchar(12), contactPhone  nvarchar(15), "+
				        				"custNo nvarchar(12), state nvarchar(20), zipCode nvarchar(10), blance nvarchar(10), status nvarchar(10), termCode  nvarchar(10), "+
				        				"termDesc nvarchar(100), termStatus nvarchar(100));");
			
			Constants.serviceDB.execSQL("CREATE TABLE IF NOT EXISTS ComplaintCodes(seqno INTEGER PRIMARY KEY, complaintCode nvarchar(10), description nvarchar(100));");
			
			Constants.serviceDB.execSQL("CREATE TABLE IF NOT EXISTS ComponentCodes(seqno INTEGER PRIMARY KEY, componentCode nvarchar(10), description nvarchar(100));");
			
			Constants.serviceDB.execSQL("CREATE TABLE IF NOT EXISTS ActionCodes(seqno INTEGER PRIMARY KEY, actionCode nvarchar(10), description nvarchar(100));");
			
			Constants.serviceDB.execSQL("CREATE TABLE IF NOT EXISTS CauseCodes(seqno INTEGER PRIMARY KEY, causeCode nvarchar(10), description nvarchar(100));");
			
			Constants.serviceDB.execSQL("CREATE TABLE IF NOT EXISTS GWCodes(seqno INTEGER PRIMARY KEY, complaintCode nvarchar(10), componentCode nvarchar(10), causeCode nvarchar(10), actionCode nvarchar(10));");
			
			Constants.serviceDB.execSQL("CREATE TABLE IF NOT EXISTS ServCost(seqno INTEGER PRIMARY KEY, wono varchar(20), qtytd  numeric(10,2), itemno varchar(50), serialno varchar(50), "+ 
			  				   "cost numeric(15,4), lineno int);");
					
			Constants.serviceDB.execSQL("CREATE TABLE IF NOT EXISTS HistoryDetails(seqno INTEGER PRIMARY KEY, document nvarchar(16), slspncode nvarchar(4), problem nvarchar(100), "+ 
									   "workid nvarchar(2000), wodate nvarchar(40), invoicedate nvarchar(20), calltype nvarchar(5), unitno nvarchar(200), sono nvarchar(8));");
			
			Constants.serviceDB.execSQL("CREATE TABLE IF NOT EXISTS TechTimeSheet(seqno INTEGER PRIMARY KEY, emp_id nvarchar(10), call_type nvarchar(10), act_code nvarchar(10) , "+ 
					   				   " hours_bill  numeric(10,2), hours  numeric(10,2), hrs_type_bill nvarchar(10), hrs_type nvarchar(10), sheet_date nvarchar(10), "+
					   				   " billed  nvarchar(6), posted nvarchar(6), line_no int, Charge_amt numeric(15,2), Rate numeric(10,2), sono nvarchar(10), "+
					   				   "StartTime nvarchar(10), StopTime nvarchar(10));");
			
			Constants.serviceDB.execSQL("CREATE TABLE IF NOT EXISTS ContactDetails (seqno INTEGER PRIMARY KEY, ContactNo nvarchar(12), LineNo nvarchar(10), FName nvarchar(100), LName nvarchar(100), "+ 
	   						   " Title nvarchar(100), TelePhone nvarchar(15), Mobile nvarchar(15), EMail varchar(100), WorkEmail varchar(100), CustNo nvarchar(10), SoNo nvarchar(10));");
			
			Constants.serviceDB.execSQL("CREATE TABLE IF NOT EXISTS RequestCodes(seqno INTEGER PRIMARY KEY, reqCode nvarchar(10), problem nvarchar(100), ettc nvarchar(10), "+ 
	   				   "callType nvarchar(10), selected nvarchar(10));");
			
			Constants.serviceDB.execSQL("CREATE TABLE IF NOT EXISTS CallTypes (seqno INTEGER PRIMARY KEY, callType nvarchar(10), description nvarchar(100), servCode nvarchar(10));");
			
			Constants.serviceDB.execSQL("CREATE TABLE IF NOT EXISTS BillTypes (seqno INTEGER PRIMARY KEY, servCode nvarchar(10), desc nvarchar(100));");
			
			Constants.serviceDB.execSQL("CREATE TABLE IF NOT EXISTS DivCodes (seqno INTEGER PRIMARY KEY, divCode nvarchar(10), name nvarchar(100), location nvarchar(100));");
			
			Constants.serviceDB.execSQL("CREATE TABLE IF NOT EXISTS UrgencyDetails (seqno INTEGER PRIMARY KEY, urgency nvarchar(10), description nvarchar(100), holdCode nvarchar(3));");
			
			Constants.serviceDB.execSQL("CREATE TABLE IF NOT EXISTS ItemFromAllWHS (seqno INTEGER PRIMARY KEY, item_no nvarchar(16), Whscode nvarchar(10), Qtyonhand nvarchar(10), "+ 
					   "Cost nvarchar(12), vendorcode nvarchar(20), costmethod nvarchar(10), type nvarchar(16), UomCode nvarchar(10), Prodgroup nvarchar(16), "+ 
					   "description nvarchar(100), sort_name nvarchar(50), pricinggrp nvarchar(16), Priceuom nvarchar(10), itemunit nvarchar(10), price nvarchar(12), "+
					   " mfg_code nvarchar(10), Billtype nvarchar(16), LstPrice nvarchar(16));");
			
			Constants.serviceDB.execSQL("CREATE TABLE IF NOT EXISTS TimeSchedule (seqno INTEGER PRIMARY KEY, desc nvarchar(10), time nvarchar(10));");
			
			Constants.serviceDB.execSQL("CREATE TABLE IF NOT EXISTS ItemMaster(seqno INTEGER PRIMARY KEY, Itemno nvarchar(30), Whscode nvarchar(10), Qtyonhand int, Cost nvarchar(20),"+
					" vendorcode nvarchar(10), costmethod int, Type nvarchar(5), uomcode nvarchar(5), " +
					" Prodgroup nvarchar(10), description nvarchar(200), sortname nvarchar(100), pricinggrp nvarchar(16), Priceuom nvarchar(10), itemunit int, price nvarchar(16),"+ 
					" MfgCode nvarchar(10), ItemMaster nvarchar(16), Billtype nvarchar(5));");
		
			Constants.serviceDB.execSQL("CREATE TABLE IF NOT EXISTS FlatRateItems(seqno INTEGER PRIMARY KEY, Group_no nvarchar(20), Brand nvarchar(10), repair_no nvarchar(20), repair_desc nvarchar(50), "+ 
									   "Item_no nvarchar(20), PriRepair nvarchar(10), AddRepair nvarchar(10),"+ 
									   " AfterHoursPri nvarchar(20), AfterHoursAdd nvarchar(20), "+
									   "SvcAgrmentPri nvarchar(10), SvcAgrmentAdd nvarchar(10));");
			
			Constants.serviceDB.execSQL("CREATE TABLE IF NOT EXISTS ItemWhsServe(seqno INTEGER PRIMARY KEY, itemno varchar(50), whscode varchar(10), " +
										" serialno varchar(50), cost numeric(15,4), qtyonhand numeric(10,2), qtyalloc numeric(10,2), qtyonpps numeric(10,2));");
			 
			Constants.serviceDB.execSQL("CREATE TABLE IF NOT EXISTS EquipTypes(seqno INTEGER PRIMARY KEY, system nvarchar(50), description  nvarchar(100));");
			
			Constants.serviceDB.execSQL("CREATE TABLE IF NOT EXISTS MfgCodes(seqno INTEGER PRIMARY KEY, mfgCode nvarchar(50), description  nvarchar(100));");			
			
			Constants.serviceDB.execSQL("CREATE TABLE IF NOT EXISTS ActivityCodes (seqno INTEGER PRIMARY KEY, ActCode nvarchar(50), Description nvarchar(100), Type nvarchar(6));");
			
			Constants.serviceDB.execSQL("CREATE TABLE IF NOT EXISTS WoComments (seqno INTEGER PRIMARY KEY, comment_code nvarchar(50), comment nvarchar(100), comment_type nvarchar(50));");
			       
			Constants.serviceDB.execSQL(" CREATE TABLE IF NOT EXISTS CusEquip (seqno INTEGER PRIMARY KEY, SysEqpNBR int, CustomerNBR int, ParentNBR int, SysPartNBR int, "+ 
							"SerialNBR nvarchar(30), EqpType int, ModelNBR nvarchar(24), MfgNBR int, YearOfMfg int, "+ 
							"InstallDate Date, InstallLoc nvarchar(50), DateReplaced Date, DateRemoved Date, WarrStarts Date, "+ 
							"WarrExpires Date, Technician int, QInactive nvarchar(10), QKeepFull nvarchar(10), KFactor Real, " + 
							"Capacity int, Text nvarchar(25), QComp4HW nvarchar(10), AltEqpNBR nvarchar(10), EquipLongName nvarchar(100));");
			 
			Constants.serviceDB.execSQL(" CREATE TABLE IF NOT EXISTS Parts (seqno INTEGER PRIMARY KEY, SysPartNBR int, PartNBR nvarchar(20), AKANBR nvarchar(20), Description nvarchar(40), "+
			    "MfgPartNBR nvarchar(20), MfgNBR int, ModelNBR nvarchar(24), EqpType int, QSerialized nvarchar(10), QLotted nvarchar(10), "+ 
			    "QAllowFractions nvarchar(10), QAutoGenEqp nvarchar(10), BinLocation nvarchar(10), DefProd int, StandardCost Double, AverageCost Double, ExchangeCost Double, " +
			    "UsedCost Double, Level1Price Double, Level2Price Double, Level3Price Double, ExchPrice Double, UsedPrice Double, "+
			    "AgrMinPrice Double, ReImburseAmt Double, BadInvValue Double, QtyOnHand Double, QtyOnOrder Double, QtyAllocated Double, "+ 
			    "LostKWarnLev Double, MinStockQty Double, ReOrderQty Double, TotalQty Double, VendorNBR int, LastPrice Double, WarrMonths int, "+ 
			    " BarCodeQty int, LastOrdDate Date, LastRecvDate Date, LastActDate Date, OrdLeadTime int, QInactive nvarchar(10), UnitsNBR int, "+  
			    "QInStock nvarchar(10), QMarkupExempt nvarchar(10));");
			 
			Constants.serviceDB.execSQL(" CREATE TABLE IF NOT EXISTS MasCodes (seqno INTEGER PRIMARY KEY, ID int, Description varchar(50), Type varchar(25));");
			 
			Constants.serviceDB.execSQL(" CREATE TABLE IF NOT EXISTS Markup (seqno INTEGER PRIMARY KEY, MarkupTable int, Description nvarchar(40), "+ 
			    "TableType int, Multiplier Double, QInactive nvarchar(10), Spare nvarchar(64));");
			 
			Constants.serviceDB.execSQL(" CREATE TABLE IF NOT EXISTS MarkupTier (seqno INTEGER PRIMARY KEY, MarkupTable int, BreakPoint Double, TierNBR int, "+ 
			    "Multiplier Double, Spare nvarchar(32));");
			
			Constants.serviceDB.execSQL(" CREATE TABLE IF NOT EXISTS RateSheet (seqno INTEGER PRIMARY KEY, RateSheetNBR int, Description nvarchar(40), "+ 
			    "LaborRate Double, StockPartsMarkup int, MiscPartsMarkup int, "+ 
			    " MiscLaborMarkup int, TripChgAmt Double, TripChgProduct int, TripChgDesc nvarchar(50), TripOption int, "+ 
			    "QInactive nvarchar(10), Spare nvarchar(60));");
			 
			Constants.serviceDB.execSQL(" CREATE TABLE IF NOT EXISTS MiscItems(seqno INTEGER PRIMARY KEY, MiscItemNBR int, Description nvarchar(50), UnitCost Double, "+ 
			    "UnitSale Double, Product int, QTaxable nvarchar(10), QMarkupExempt nvarchar(10));");
			 
			Constants.serviceDB.execSQL(" CREATE TABLE IF NOT EXISTS PayType(seqno INTEGER PRIMARY KEY, PayTypeNBR int, Description nvarchar(30), "+ 
			   "CostMultiplier Double, SaleMultiplier Double, UnitCost Double, UnitSale Double, "+ 
			   "GPSPayType int);");
			
			Constants.serviceDB.execSQL(" CREATE TABLE IF NOT EXISTS FlatRate (seqno INTEGER PRIMARY KEY, FlatRateNBR int, GroupType nvarchar(10), Brand nvarchar(10), Repair nvarchar(10), Description nvarchar(50), "+
			    "ESTRepairHrs Double, ESTGRMargin Double, ESTPartsCost Double, ESTLaborCost Double, PartsSale1 Double, "+ 
			    "LaborSale1 Double, SalesTax1 Double, TotalSale1 Double, TechPay1 Double, PartsSale2 Double, "+
			    " LaborSale2 Double, SalesTax2 Double, TotalSale2 Double, TechPay2 Double, PartsSale3 Double,"+ 
			    " LaborSale3 Double, SalesTax3 Double, TotalSale3 Double, TechPay3 Double, PartsSale4 Double,"+ 
			    " LaborSale4 Double, SalesTax4 Double, TotalSale4 Double, TechPay4 Double, PartsSale5 Double,"+ 
			    " LaborSale5 Double, SalesTax5 Double, TotalSale5 Double, "+  
			    " TechPay5 Double, PartsSale6 Double, LaborSale6 Double, SalesTax6 Double, TotalSale6 Double,"+ 
			    " TechPay6 Double, UpdateMethod int, LastUpdate Date, AddLLaborHors Double);");
			
			 Constants.serviceDB.execSQL(" CREATE TABLE IF NOT EXISTS WOItems (seqno INTEGER PRIMARY KEY, TmpItemNo int, WrkOrdNBR int, WrkOrdItem int, "+
				     "WODate Date, SysEqpBNBR int, Technician int, Quantity Double, UnitSale Double, TotalSale Double, TotalCost Double, "+ 
				     "Description nvarchar(50), ItemType int, QTaxable varchar(10), QInactive varchar(10), LaborProduct int, "+ 
				     "DatePosted Date, Spare1 varchar(4), PartsProduct int, NoteNBR int, FlatRateNBR int, FlatRateLevel int, "+
				     "LaborSale Double, PartsSale Double, LaborCost Double, PartsCost Double, IncludedTax Double, QCovered varchar(10), DateEnter Date, "+ 
				     "TimeEnter Date, EnterBy int, ActLaborHours Double, UseTaxAmt Double, Phase varchar(10), ItemTypeDesc varchar(50), "+ 
				     "CallTypeCode varchar(20), RateSheetNBR varchar(20), UnitCost Double, CostType int, RepairNBR int, "+ 
				     "PayTypeNBR int, SysPartNBR int,  SerialNBRInt int, TransferType int, TransferToSource int);"); 
			 
			 Constants.serviceDB.execSQL(" CREATE TABLE IF NOT EXISTS SerNbrs (seqno INTEGER PRIMARY KEY, SerialNBRInt int, SysEqpNBR int, SysPartNBR int, SerialNBR Double, Type int, "+ 
					 " TransNBR int, TransNBR2 int, TransNBR3 int, RefType int, RefNBR int, RefNBR2 int, RefNBR3 int, QInStock varchar(10));");
		} 
		catch(SQLiteException se) 
		{
			// A failing statement stops the rest of the list, so tables after it are not created
			// until the next call.
			System.out.println(getClass().getSimpleName() + "->handleDB(): " + se.toString());
		}
	}
	
	/**
	 * Leaves exactly one row: with no address yet the "000" placeholder and app type "S2000" are
	 * inserted, otherwise the current address and app type are bound as parameters.
	 */
	private void createUrlDB() 
	{	
		try 
		{
			Constants.serviceDB.execSQL("CREATE TABLE IF NOT EXISTS Url(seqno INTEGER PRIMARY KEY, urlValue nvarchar(100), appType nvarchar(15));");
			Constants.serviceDB.execSQL("DELETE FROM Url");
			if(Constants.strURL.equals(""))
			Constants.serviceDB.execSQL("INSERT INTO Url(urlValue, appType) VALUES ('000.000.000.000/fswebservice', 'S2000');");
			else
			Constants.serviceDB.execSQL("INSERT INTO Url(urlValue, appType) VALUES (?, ?);", new Object[] { Constants.strURL, Constants.strAppType });	
		} 
		catch(SQLiteException se) 
		{
			Log.e(getClass().getSimpleName(), "createUrlDb():Could not create or Open DB");
		} 
	}

	
	/**
	 * Reads the first Url row and also sets Constants.strAppType from it, which decides the
	 * endpoints before any login; a missing table or no row returns "".
	 */
	private String getUrl() 
	{
		Cursor c = null;
		try 
		{
			c = Constants.serviceDB.rawQuery("SELECT urlValue, appType FROM Url", null);
			if (c == null || !c.moveToFirst()) return "";
			Constants.strAppType = c.getString(c.getColumnIndex("appType"));
			return c.getString(c.getColumnIndex("urlValue"));
		} 
		catch (SQLiteException se) 
			{
				Log.e(getClass().getSimpleName(), "getUrl():Could not create or Open DB");
			} 
		finally 
			{
				if(c != null && !c.isClosed()) 
					c.close();
			}
		return "";
	}

	
	/**
	 * Restores the session fields for an offline login; if TechCodes held several rows the last
	 * one would win, while updateTechCodes keeps only one.
	 */
	private void getOfflineValues()
	{
		Cursor c = Constants.serviceDB.rawQuery(" SELECT * FROM TechCodes ",null);
		try
		{			
			if (c != null && c.moveToFirst()) 
			{						
				do
				{										
					strSlspnCode=c.getString(c.getColumnIndex("slspncode"));
					strSlspnName=c.getString(c.getColumnIndex("slspnname"));
					strCurrentDate=c.getString(c.getColumnIndex("loginDate"));
					strTechCode=c.getString(c.getColumnIndex("userid"));
					strTechPin=c.getString(c.getColumnIndex("password"));
					strWhsCode=c.getString(c.getColumnIndex("WhsCode"));
					strDivCode=c.getString(c.getColumnIndex("div_code"));
					strCurrentYear=c.getString(c.getColumnIndex("current_yr"));
					strCurrentPrd=c.getString(c.getColumnIndex("current_prd"));
					strMainWhsCode=c.getString(c.getColumnIndex("MainWhsCode"));
					strHistoryCalls=c.getString(c.getColumnIndex("histcalls"));	
					isCreateSO=c.getString(c.getColumnIndex("createso")).equalsIgnoreCase("true");
					isCreatePORequest=c.getString(c.getColumnIndex("createporequest")).equalsIgnoreCase("true");					
					isShowHistoryCalls=c.getString(c.getColumnIndex("showhistcalls")).equalsIgnoreCase("true");
					isLabUnitRequired=c.getString(c.getColumnIndex("labUnitReq")).equalsIgnoreCase("true");		
					isSendAllCallsToGOF=c.getString(c.getColumnIndex("SendAllCallsToGOF")).equalsIgnoreCase("true");	
					isAllowPrivate=c.getString(c.getColumnIndex("allowPrivate")).equalsIgnoreCase("true");	
					isQuickMessage=c.getString(c.getColumnIndex("sendQuickMessage")).equalsIgnoreCase("true");
					isKeepPassword=c.getString(c.getColumnIndex("keepPassword")).equalsIgnoreCase("true");
					strCompletedStatus=c.getString(c.getColumnIndex("completedStatus"));
					strHoursFormat=c.getString(c.getColumnIndex("hoursFormat"));
					strMenusList=c.getString(c.getColumnIndex("menusList"));
					strWhsList = c.getString(c.getColumnIndex("warehouseList"));
					Constants.strDataSource = c.getString(c.getColumnIndex("dataSource"));
					Constants.strDataBase = c.getString(c.getColumnIndex("dataBase"));
					Constants.strAppType = c.getString(c.getColumnIndex("appType"));

				} while (c.moveToNext());								
			}
		} 
		catch (SQLiteException se) 
		{
			System.out.println("getOfflineValues(): " + se.toString());
		} 
		finally { if (c != null && !c.isClosed()) c.close(); }					
	}	
	
	/**
	 * Removes the database file; callers close Constants.serviceDB first where they need it free.
	 */
	private void deleteDB(String dbName)
	{	
			deleteDatabase(dbName);
	}
	/** Handles the processing after getting response from the Server/Dialog */
	private Handler messageHandler = new Handler() 
	{		
		@Override		
		public void handleMessage(Message msg) 
		{		
			super.handleMessage(msg);
			switch (msg.what) 
			{								
				// Services are chosen by app type: "S2000" starts only RegisterService, every
				// other type starts the other three.
				case 1 : // login succeeded				
					progress.dismiss();
					clearET();
					strSlspnHeader = strSlspnCode + " - " + strSlspnName; // set slspncode - slspnname
					startActivity(new Intent(Login.this.getBaseContext(), ChangeStatus.class));
					if(!Constants.strAppType.equals("S2000")){
					startService(new Intent(Login.this.getBaseContext(),CustomerEquipService.class));					
					startService(new Intent(Login.this.getBaseContext(),MasterItemService.class));
					startService(new Intent(Login.this.getBaseContext(),CheckConnection.class));}
					else
						startService(new Intent(Login.this.getBaseContext(),RegisterService.class));
					break;				
				
				case 2 : // super user				
					// The superuser path only shows the screen for a new server address; no
					// session fields are filled.
					new EnterNewURL(Login.this).show();	
					clearET();
					break;				
				
				case 3 : // show dialog message				
					showDialog("Incorrect Username or Password");
					clearET();
					break;				
				
				case 4 : // offline change status				
					strSlspnHeader = strSlspnCode + " - " + strSlspnName; // set slspncode - slspnname
					startActivity(new Intent(Login.this.getBaseContext(), ChangeStatus.class));
					clearET();
					break;	
									
				case 5 : // enter new url
					new EnterNewURL(Login.this).show();
					// Unchecking prevents the next attempt from deleting the database again.
					cbRefreshDB.setChecked(false); 
					break;
											
				case 6 : // no permission to login				
					showDialog("Sorry, No Permission to Login");	
					break;	
									
				// Compares the installed version code with the downloaded archive's; for example
				// installed 5 and archive 6 installs, while archive 5, or 0 for a bad signature,
				// shows the message instead.
				case 7 : // new apk received from server	
					try 
					{
						Constants.versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
					} 
					catch (PackageManager.NameNotFoundException e) 
					{
						System.out.println("Constants.versionCode:"+e.toString());
					}	
					if (Constants.versionCode < apkVersionCode()) 
					{
						// Before the package installer opens, this screen is finished and the
						// local database deleted, so the new version starts with fresh tables.
						finish();
						deleteDB("MobileDB.db");
						String PATH = Environment.getExternalStorageDirectory() + "/download/";
						File fileLocation = new File(PATH + "fs30.apk");
						Uri path = Uri.fromFile(fileLocation);
						Intent intent = new Intent();
						intent.setAction(android.content.Intent.ACTION_VIEW);
						intent.setDataAndType(path, "application/vnd.android.package-archive");
						startActivity(intent);		
					} 
					else 
					{
						showDialog("No new version available, Connect again");
						cbUpgradeVersion.setChecked(false);	
					}								
					break;
					
				case 8 : // no new apk received from server	
					showDialog("No new version available, Connect again");
					cbUpgradeVersion.setChecked(false);	
					break;	
				}				
			// Dismisses the dialog for every code, including the cases that do not dismiss it
			// themselves.
			if (progress != null) progress.dismiss(); // dismiss dialog	
		}	
	};
	/** Clear the username and password text fields */
	private void clearET() {etUserId.setText(""); etPassword.setText(""); }	
	
	/**
	 * Looks up both fields again so displayScreen can rebind them after a configuration change.
	 */
	private void setEditText()
	{
		etUserId = (EditText) findViewById(R.id.etUserId); 	
		etPassword = (EditText) findViewById(R.id.etPassword); 
	}
	
	/**
	 * Device date as MM/dd/yyyy; checkSalesPersonCode_User compares it with the server date, and
	 * updateLoginDetials takes the year from index 6 onward.
	 */
	public static String getSystemDate()
	{
		return (String) DateFormat.format("MM/dd/yyyy", new Date());
	}

	/**
	 * Drops already-sent transaction logs and status logs from other days, then, if a previous
	 * user row exists and its salesperson code differs ignoring case or its login date differs,
	 * empties the order tables and asks for a resync. On a first login no row exists and only the
	 * log rows are touched.
	 */
	private void purifyTables() // clear the data
	{
		Constants.serviceDB.execSQL("DELETE FROM FieldServTransLog WHERE Instdate !=? AND isUpdate='true';", new Object[] { strCurrentDate });
	    Constants.serviceDB.execSQL("DELETE FROM SoLog WHERE sdate !=?;", new Object[] { strCurrentDate });
	    String code=getTechCodeDBValue("slspncode");
	    if(!code.equals(""))
	    {
	    	if(!code.equalsIgnoreCase(strSlspnCode) || !getTechCodeDBValue("loginDate").equals(strCurrentDate))
			{
	    		isRefreshNeeded = true;	   	
	    		isMasterItemPorted  = false;
	    		isFlatRatesPorted = false;
	    		Constants.clearTableContents("SoOrders");
	    		Constants.clearTableContents("SoDetails");
	    		Constants.clearTableContents("Item");
	    		Constants.clearTableContents("ContactDetails");
	    		Constants.clearTableContents("HistoryDetails");
			}
	    }
	}
	
	/**
	 * The field name is joined into the SQL, so only column names written in this class are
	 * passed; it returns the first row's value, or "" when there is no row or the query fails.
	 */
	private String getTechCodeDBValue(String field)
	{
		Cursor c = null;
		try 
		{
			c = Constants.serviceDB.rawQuery("SELECT " + field + " FROM TechCodes",null);
			if (c != null && c.moveToFirst()) return c.getString(c.getColumnIndex(field));	
		}
		catch(Exception e)
		{
			System.out.println("getTechCodeDBValue():"+e.toString());
		}
		finally 
		{
			if (c != null && !c.isClosed()) c.close();		
		}
		return "";	
	}
	
	/** Displays the alert message box */
	private void showDialog(final String msg) 
	{
		// The dialog does not block; the Ok button has an empty listener, so it only closes the
		// box.
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		alertbox.setIcon(R.drawable.logo);
		alertbox.setTitle("Field Service");
		alertbox.setMessage(msg);
		alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener() 
		{
			public void onClick(final DialogInterface arg0, final int arg1){}	
		});		
		alertbox.show();
	}
	
	@Override	
	public boolean onKeyDown(final int keyCode, final KeyEvent event) 
	{		
		// Consuming Back keeps the login screen in place; all other keys go to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK){ return true; }
		return super.onKeyDown(keyCode, event);
	}
}
