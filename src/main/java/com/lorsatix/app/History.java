/*
 * Shows the service order history for the current order, or for the next one when no current order
 * is set, as a list of document numbers with an optional detail pane. The data comes either from
 * the local HistoryDetails table (extra "bool" true) or from a form POST to a web service. For the
 * web service, the SoHistory XML elements are parsed on a worker thread, which then posts a result
 * code to a main-thread Handler that attaches the list fragment or shows an error. Both paths fill
 * the same static parallel arrays, indexed by row, and the static nested list and detail fragments
 * read these directly. The activity also hosts the shared options menu and restarts itself to
 * reload after a refresh or a new day count.
 */
package com.lorsatix.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ListFragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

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

public final class History extends Activity implements View.OnClickListener 
{
	/**
	 * Document number of the entry last rendered in the detail pane; the Details button passes it
	 * on, and it stays null until a detail view has been built.
	 */
	private static String strInvoiceNo;
	/**
	 * Row count of the last load, shown in the record total; detail rendering skips filling labels
	 * when it is zero.
	 */
	private static int lengthHistory=0;
	/**
	 * Items shown in the list: document numbers in the same row order as the detail arrays below,
	 * so list position i selects index i in each of them.
	 */
	private static String[] strArrInvoiceNo;
	/**
	 * Parallel per-row history fields, static so the static nested fragments can read them; each
	 * load that finds rows replaces all of them with arrays of length lengthHistory.
	 */
	private static String[] strArrHstrySODate;
	private static String[] strArrHstrySONo;
	private static String[] strArrHstryTechCode;
	private static String[] strArrHstryInvoiceDate;
	private static String[] strArrHstryDocument;
	private static String[] strArrHstryCallType;
	private static String[] strArrHstryComments;	
	private static String[] strArrHstryEquip;
	/**
	 * Count sent to the service as iDays, taken from the "Days" extra.
	 */
	private String strDays;
	private TextView tvSlspn=null;
	private TextView tvSO=null;
	private TextView tvVersion=null;
	private TextView tvCopyRight=null;
	private TextView tvDate=null;
	private TextView tvTotalNumRecord=null;
	private TextView tvDataSource=null;
	private TextView tvDataBase=null;
	private EditText etDays=null;
	private Button btnHistoryAll=null;
	private Button btnRefresh=null;
	private Button btnDetails=null;
	private String strSoNo="";
	/**
	 * Response stream and parsed document of the last online load; both are reset to null at the
	 * start of each load.
	 */
	private InputStream streamHD=null;
	private Document docCSS=null;
	private HttpResponse response=null;
	/**
	 * Separate dialogs for the history load and for a refresh, each dismissed by its own Handler.
	 */
	private ProgressDialog progressDialog=null;
	private ProgressDialog progress=null;
	
	public void onCreate(Bundle savedInstanceState) 
    {
		super.onCreate(savedInstanceState);
		//to change orientation wise screen layout
		if(Constants.isAutoRotationScreen)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
		else
		{
			if(!Constants.strScreenOrientation.equalsIgnoreCase("") && 
			(Constants.strScreenOrientation.equalsIgnoreCase("PORTRAIT")))
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			else
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
		// The caller must supply extras: "bool" true means load from the local database, false
		// means fetch from the server using "Days".
		Bundle b = getIntent().getExtras();
		boolean isOffline = b.getBoolean("bool");
    	strDays=b.getString("Days");
		if(isOffline)
		{
			// Prefers the current order number and falls back to the next one when the current one
			// is empty.
			strArrInvoiceNo=getSOHistoryDetailsDB(Constants.strCurrentWono.equals("")?Constants.strNextWono:Constants.strCurrentWono);
			TitlesFragment titles = new TitlesFragment();
			FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
			fragmentTransaction.add(R.id.llInvoiceNo,titles);
			// commit() only schedules the transaction, so it runs after displayScreen below has
			// set the layout holding the llInvoiceNo container.
			fragmentTransaction.commit();
			displayScreen();
		}
		else
		{
			// Starts the asynchronous fetch; the list fragment is attached later by messageHandler
			// once parsing succeeds.
			getSoHistoryDetails(Constants.strCurrentWono.equals("")?Constants.strNextWono:Constants.strCurrentWono);
			displayScreen();
			// Overrides the default count that displayScreen writes with the count this screen was
			// opened for.
			etDays.setText(strDays);
		}
    }
	
	/**
	 * Inflates the layout and binds header, footer and buttons; the record total shows
	 * lengthHistory as it is at this moment, and the online path updates it again when results
	 * arrive.
	 */
	private void displayScreen()
	{
		setContentView(R.layout.history);
		getActionBar().setDisplayShowHomeEnabled(false); //hide app icon
		btnHistoryAll=(Button)findViewById(R.id.btnHistoryAll);
		btnHistoryAll.setOnClickListener(this);
		etDays=(EditText)findViewById(R.id.etDays);
		//*************************copy right
		tvCopyRight=(TextView)findViewById(R.id.tvCopyright);
		tvCopyRight.setText("©"+" Northwind Systems,Inc.");
		tvCopyRight.setOnClickListener(this);
		//*************************To Show Call Details
		tvSO=(TextView)findViewById(R.id.tvCurrentSO);
		// Label priority: editing a past order comes first, then the current order number, else
		// blank.
		tvSO.setText(Constants.isEditing?"Editing a Previous SO":(Constants.strCurrentWono.equals("")?"":"Current SO: "+Constants.strCurrentWono));
		//*************************version
		tvVersion=(TextView)findViewById(R.id.tvVersion);
		tvVersion.setText(Constants.strVersion);
		//*************************Date
		tvDate=(TextView)findViewById(R.id.tvFooterDate);
		tvDate.setText("Released: 04/24/2012");
		//****************************DataBase
		tvDataBase=(TextView)findViewById(R.id.tvDataBase);
		tvDataBase.setText("Database: "+Constants.strDataBase);
		//****************************DataSource
		tvDataSource=(TextView)findViewById(R.id.tvDataSource);
		tvDataSource.setText("Data Source: "+Constants.strDataSource);
		//*****************btn Refresh
		btnRefresh=(Button)findViewById(R.id.btnRefresh);
		btnRefresh.setOnClickListener(this);
		btnDetails=(Button)findViewById(R.id.btnDetails);
		btnDetails.setOnClickListener(this);
		tvTotalNumRecord=(TextView)findViewById(R.id.tvTotalNumRecord);
		tvTotalNumRecord.setText("Total number of records : "+lengthHistory);		
		tvSlspn=(TextView)findViewById(R.id.tvSlsCode_Name);
		tvSlspn.setText(Login.strSlspnHeader);
		// Default day or call count from the login settings.
		etDays.setText(Login.strHistoryCalls);
	}
	
	/**
	 * Get List of SoHistory Details
	 * @param strWONo
	 */
	private void getSoHistoryDetails(String strWONo)
	{
		// Runs the POST and the XML parsing on a new thread and reports through messageHandler
		// with what=1 (rows parsed), 2 (no SoHistory elements) or 3 (not connected, or an
		// IOException); the progress dialog stays up until that message is handled.
		strSoNo=null;
		streamHD=null;
		docCSS=null;
		strSoNo=strWONo;
		try
		{
	 		progressDialog =ProgressDialog.show(History.this, "Processing", "Please Wait...");
	 		progressDialog.setIcon(R.drawable.logo);
			new Thread()
			{
				public void run()
				{
					try
					{
						Message msg = Message.obtain();
						if(Login.isConnected())
						{ 
							String myUrl="http://"+Constants.strURL+"/DBS.PPC/ServiceOrders.asmx/GetSoHistoryDetails";
							HttpClient httpClient = new DefaultHttpClient();
							HttpPost httpPost = new HttpPost(myUrl);
							List <NameValuePair> nvpList = new ArrayList <NameValuePair>(2);
							nvpList.add(new BasicNameValuePair("TechCode",Login.strTechCode));
							nvpList.add(new BasicNameValuePair("TechPIN",Login.strTechPin));
							nvpList.add(new BasicNameValuePair("SONumber",strSoNo));
							// Type tells the service whether iDays counts days or calls, following
							// the login setting.
							nvpList.add(new BasicNameValuePair("Type",Login.isShowHistoryCalls?"days":"calls"));
							nvpList.add(new BasicNameValuePair("iDays",strDays));
							httpPost.setEntity(new UrlEncodedFormEntity(nvpList));
							response = httpClient.execute(httpPost);
							HttpEntity entity=response.getEntity();
							if(entity!=null)
							{  
								streamHD=entity.getContent();
							}
							docCSS=Login.getDocument(streamHD);
							docCSS.getDocumentElement().normalize();
							//SoHistory
							NodeList nodeHD=docCSS.getElementsByTagName("SoHistory");
							// Each SoHistory element becomes one row; new arrays are allocated
							// only when there is at least one, so with zero rows lengthHistory
							// becomes 0 and result code 2 is sent.
							lengthHistory=nodeHD.getLength();
							if(lengthHistory>0)
							{
								strArrInvoiceNo=new String[lengthHistory];
								strArrHstrySODate=new String[lengthHistory];
								strArrHstrySONo=new String[lengthHistory];
								strArrHstryDocument=new String[lengthHistory];
								strArrHstryInvoiceDate=new String[lengthHistory];
								strArrHstryTechCode=new String[lengthHistory];
								strArrHstryEquip=new String[lengthHistory];
								strArrHstryCallType=new String[lengthHistory];
								strArrHstryComments=new String[lengthHistory];
								for(int iCount=0;iCount<lengthHistory;iCount++)
								{
									//WODate
									Node fstNode = nodeHD.item(iCount);
									String strTemp=Login.getChild(fstNode,"wodate");
									// A single-space value is kept unchanged; otherwise only the
									// first 10 characters are formatted, so a 19-character
									// timestamp keeps just its leading 10 before formatting.
									strArrHstrySODate[iCount]=strTemp.equals(" ")?" ":Constants.getFormattedDate(strTemp.substring(0, 10));
									//Slspn Code
									strArrHstryTechCode[iCount]=Login.getChild(fstNode,"slspn-code");
									//Invoice Date
									strTemp=Login.getChild(fstNode,"Invoice-date");
									strArrHstryInvoiceDate[iCount]=strTemp.equals(" ")?" ":Constants.getFormattedDate(strTemp.substring(0, 10));
									//Document
									strArrHstryDocument[iCount]=Login.getChild(fstNode,"document");
									//Call Type
									strArrHstryCallType[iCount]=Login.getChild(fstNode,"calltype");
									//Equipment
									strArrHstryEquip[iCount]=Login.getChild(fstNode,"unit-no");
									//Comments 
									strArrHstryComments[iCount]=Login.getChild(fstNode,"work-id__1");
									//Disp No
									strArrHstrySONo[iCount]=Login.getChild(fstNode,"dispno");
									// The list shows the document number, so list row i matches
									// detail index i.
									strArrInvoiceNo[iCount]=strArrHstryDocument[iCount];
								}
								msg.what = 1;
							}
							else
								msg.what = 2;
						}
						else
							msg.what = 3;
						// Sent from the worker thread; the Handler runs the UI work on the thread
						// that created it.
						messageHandler.sendMessage(msg);
					} 
					catch (IOException e)
					{
						// Network or read failures are reported with the same code as a missing
						// connection.
						messageHandler.sendEmptyMessage(3);
					}
					finally
					{
						try
						{
							// Closes the response stream on the worker thread once parsing has
							// finished or failed.
							if(streamHD!=null)
								streamHD.close();
						}
						catch (IOException e1)
						{
						}
					}					
				}
			}.start();
		}
		catch (Exception e)
		{
			System.out.println("getSoHistoryDetails():"+e.toString());
		}
		finally
		{
			try
			{
				if(streamHD!=null)
					streamHD.close();
				if(docCSS!=null)
					docCSS=null;
			} 
			catch (IOException e1) 
			{
				
			}
		}
	}
	 
	/**
	 * Created with the activity, so it is bound to the main thread's looper and may touch views.
	 */
	private Handler messageHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what) 
			{
				case 1:
				{
					// The list is attached only after the arrays are filled, so the fragment's
					// adapter sees the new data.
					TitlesFragment titles = new TitlesFragment();
					FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
					fragmentTransaction.add(R.id.llInvoiceNo,titles);
					fragmentTransaction.commit();
					tvTotalNumRecord.setText("Total number of records : "+lengthHistory);
					break;
				}
				case 2:
				{
					showDialog("No History Available");
					break;
				}
				case 3:
				{
					showDialog("No Network Access Or Server Does not Respond");
					break;
				}
				default:
					break;
			}
			 // Dismissed for every code, including unknown ones.
			 progressDialog.dismiss();
		}
	};	
	
	/**
	 * getSOHistoryDetails  from Local Database 
	 * @param strWONo
	 * @return document numbers of the history entries
	 */
	private String[] getSOHistoryDetailsDB(String strWONo)
	{
		Cursor cursor=null;
		try
		{
			// Reads every stored history row for this order; values are used as stored, without
			// the date formatting the online path applies.
			cursor=Constants.serviceDB.rawQuery("SELECT * FROM HistoryDetails WHERE sono=?",new String[]{String.valueOf(strWONo)});
			if(cursor!=null)
			{
				// Arrays are sized from the cursor count, so with no rows they are empty and
				// lengthHistory is 0.
				lengthHistory=cursor.getCount();
				strArrHstrySODate=new String[lengthHistory];
				strArrHstrySONo=new String[lengthHistory];
				strArrHstryDocument=new String[lengthHistory];
				strArrHstryInvoiceDate=new String[lengthHistory];
				strArrHstryTechCode=new String[lengthHistory];
				strArrHstryEquip=new String[lengthHistory];
				strArrHstryCallType=new String[lengthHistory];
				strArrHstryComments=new String[lengthHistory];
				int index=0;
				if(cursor.moveToFirst())
				{
					do
					{
						strArrHstrySODate[index]=cursor.getString(cursor.getColumnIndex("wodate"));
						strArrHstryTechCode[index]=cursor.getString(cursor.getColumnIndex("slspncode"));
						strArrHstryInvoiceDate[index]=cursor.getString(cursor.getColumnIndex("invoicedate"));
						strArrHstryDocument[index]=cursor.getString(cursor.getColumnIndex("document"));
						strArrHstryCallType[index]=cursor.getString(cursor.getColumnIndex("calltype"));
						strArrHstryEquip[index]=cursor.getString(cursor.getColumnIndex("unitno"));
						strArrHstryComments[index]=cursor.getString(cursor.getColumnIndex("workid"));
						strArrHstrySONo[index]=cursor.getString(cursor.getColumnIndex("sono"));
						index++;
					}while(cursor.moveToNext());
				}
			}
		}
		catch(Exception e)
		{
			System.out.println("getSOHistoryDetails():"+e.toString());
		}
		finally
		{
			if(cursor!=null)
				cursor.close();
		}
		// The caller stores this as strArrInvoiceNo, which keeps the list and detail arrays
		// aligned; if the query throws, the array already in the static field is returned.
		return strArrHstryDocument;
	}

	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
			case R.id.btnRefresh:
			{
				// Refresh runs on a worker thread: it leaves editing mode, then, when connected,
				// constructs SyncData(2) and reports 1, otherwise 2, to messageHandlerRefresh.
				progress=ProgressDialog.show(History.this, "Processing", "Please Wait...");
				progress.setIcon(R.drawable.logo);
				new Thread()
				{
	    			public void run()
	    			{
						Message msg = Message.obtain();
	    				if(Constants.isEditing)
	    				{
	    					Constants.isEditing=false;
	    					Constants.strPreSODate="";
	    				}
	    				if(Login.isConnected())
	    				{
	    					new SyncData(2);
	    					msg.what = 1;
	    				}
						else
							msg.what = 2;
	    				messageHandlerRefresh.sendMessage(msg);
	    			}
	    		}.start();
				break;
			}
			case R.id.tvCopyright:
			{
				Constants.strLinkURL="www.northwind.example";
				startActivity(new Intent(getApplicationContext(), DSSLink.class));
				break;
			}
			case R.id.btnHistoryAll:
			{
				// An empty day field is rejected; otherwise this screen is replaced by a new
				// online History carrying the entered count.
				if(!etDays.getText().toString().equals(""))
				{
					this.finish();
					Intent intent = new Intent(this, History.class);
					Bundle b = new Bundle();
					b.putBoolean("bool", false);
					b.putString("Days",etDays.getText().toString());
					intent.putExtras(b);
					startActivity(intent);
				}
				else
					showDialog("Please Enter Number of Days");
				break;
			}
			case R.id.btnDetails:
			{
				// Uses the document of the detail last rendered, which is null if no detail has
				// been shown yet.
				new HistoryDetails(this,strInvoiceNo);
				break;
			}
			default:
				break;
		}
	}
	
	private Handler messageHandlerRefresh = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch(msg.what)
			{
				case 1:
				{
					// After a successful sync, reopens this screen in database mode so it reloads
					// from local rows, and closes the current one.
					Intent intent = new Intent(History.this, History.class);
					Bundle b = new Bundle();
					b.putBoolean("bool",true);
					intent.putExtras(b);
					startActivity(intent);
					finish();
					break;
				}
				case 2:
				{
					showDialog("No Network Access Or Server Does not Respond, Cannot Refresh Info");
					// Restores the fields; the SO label drops the editing text because the worker
					// already cleared the editing flag.
					etDays.setText(Login.strHistoryCalls);
					tvSO.setText(Constants.strCurrentWono.equals("")?"":"Current SO: "+Constants.strCurrentWono);
					break;
				}
				default:
					break;
			}
			 progress.dismiss();
		}
	};
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		MenuInflater menuInflater = new MenuInflater(getApplication());
		menuInflater.inflate(R.menu.menu, menu);
		// QuickMessage shows only when enabled at login, and History is always hidden because this
		// is that screen.
		if(!Login.isQuickMessage)
		{
			menu.findItem(R.id.QuickMessage).setVisible(false);
		}
		
		menu.findItem(R.id.History).setVisible(false);
		ChangeStatus.setMenuList(menu);
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		super.onOptionsItemSelected(item);
		switch(item.getItemId())
		{
			case R.id.TodaysSchedule:
			{ 
				// While a past order is being edited, the schedule opens on that order's date
				// instead of the current date.
				startActivity("date",Constants.isEditing?Constants.strPreSODate:Login.strCurrentDate,TodaysSchedule.class);
				break;
			}
			case R.id.ChangeStatus:
			{
				nextActivity(ChangeStatus.class);
				break;
			}
			case R.id.Register:
			{ 
				// Register, Parts, Labor, WorkNotes, Payments, Equipments, Contacts and FileRoom
				// each need a current or next order; Parts, Labor, Payments and Equipments also
				// require the current order type to be WO.
				if(Constants.strCurrentWono.equals("") && Constants.strNextWono.equals(""))
				{
					showDialog("No Current or Next Calls");
					break;
				}
				nextActivity(Register.class);
				break;
			}
			case R.id.Parts:
			{
				if(Constants.strCurrentWono.equals("") && Constants.strNextWono.equals(""))
				{
					showDialog("No Current or Next Calls");
					break;
				}
				if(Constants.strCurrentWOType.equalsIgnoreCase("WO"))	
					nextActivity(Parts.class);
				else
					showDialog("Received Call is not a Service Order");
				break;
			}
			case R.id.Labor:
			{ 
				if(Constants.strCurrentWono.equals("") && Constants.strNextWono.equals(""))
				{
					showDialog("No Current or Next Calls");
					break;
				}
				if(Constants.strCurrentWOType.equalsIgnoreCase("WO"))
					nextActivity(Labor.class);
				else
					showDialog("Received Call is not a Service Order");
				break;
			}
			case R.id.WorkNotes:
			{
				if(Constants.strCurrentWono.equals("") && Constants.strNextWono.equals(""))
				{
					showDialog("No Current or Next Calls");
					break;
				}
				nextActivity(WorkNotes.class);
				break;
			}
			case R.id.Payments:
			{ 
				// Payments are refused while editing a completed order, before the order checks
				// run.
				if(!Constants.isEditing)
				{
					if(Constants.strCurrentWono.equals("") && Constants.strNextWono.equals(""))
					{
						showDialog("No Current or Next Calls");
						break;
					}
					if(Constants.strCurrentWOType.equalsIgnoreCase("WO"))
						nextActivity(Payments.class);
					else
						showDialog("Received Call is not a Service Order");
				}
				else
					showDialog("Payments can't be shown for completed Service Order");
				break;
			}
			case R.id.Questionnaires:
			{
				nextActivity(Questionnaire.class);
				break;
			}
			case R.id.Equipments:
			{
				if(Constants.strCurrentWono.equals("") && Constants.strNextWono.equals(""))
				{
					showDialog("No Current or Next Calls");
					break;
				}
				if(Constants.strCurrentWOType.equalsIgnoreCase("WO"))
					nextActivity(Equipments.class);
				else
					showDialog("Received Call is not a Service Order");
				break;
			}
			case R.id.PODetails:
			{ 
				startActivity("WO",Constants.strCurrentWono.equals("")?Constants.strNextWono:Constants.strCurrentWono,PODetails.class);
				break;
			}
			case R.id.Contacts:
			{ 
				if(Constants.strCurrentWono.equals("") && Constants.strNextWono.equals(""))
				{
					showDialog("No Current or Next Calls");
					break;
				}
				nextActivity(Contacts.class);
				break;
			}
			case R.id.History:
			{	
				Intent intent = new Intent(this, History.class);
				Bundle b = new Bundle();
				b.putBoolean("bool", true);
				intent.putExtras(b);
				startActivity(intent);
				break;
			}
			case R.id.FileRoom:
			{  
				if(Constants.strCurrentWono.equals("") && Constants.strNextWono.equals(""))
				{
					showDialog("No Current or Next Calls");
					break;
				}
				nextActivity(FileRoom.class);
				break;
			}
			case R.id.ServiceLog:
			{
				startActivity("date",Login.strCurrentDate,ServiceLog.class);
				break;
			}
			case R.id.TechTimeSheet:
			{
				nextActivity(TechTimeSheet.class);
				break;
			}
			case R.id.CustomerLookup:
			{
				nextActivity(CustomerLookup.class);
				break;
			}
			case R.id.TransactionLog:
			{	
				nextActivity(TransactionLog.class);
				break;
			}
			case R.id.QuickMessage:
			{
				showDialog("Under Construction");
				break;
			}
			case R.id.LogOff:
			{
				nextActivity(Login.class);
				break;
			}
		}
		// Returns false for every item, after starting any chosen screen.
		return false;
	}
	
	/**
	 * nextActivity
	 * @param activity
	 */
	private void nextActivity(Class<?> activity)
	{
		// Starts the target with no extras.
		Intent intent = new Intent(this, activity);
		startActivity(intent);
	}
	
	/**
	 *  startActivity
	 * @param strKey
	 * @param strValue
	 */
	private void startActivity(String strKey,String strValue,Class<?> activity)
	{
		// Starts the target with a single string extra stored under strKey.
		Intent intent=new Intent(this,activity);
		Bundle b = new Bundle();
		b.putString(strKey, strValue); 
		intent.putExtras(b);
		startActivity(intent);
	}	
		
	/**
	 * showDialog
	 * @param strMsg
	 */
	private void showDialog(String strMsg)
	{
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		alertbox.setIcon(R.drawable.logo);
		alertbox.setTitle("Northwind");
		alertbox.setMessage(strMsg);
		// The button has no action of its own; pressing it just closes the alert.
		alertbox.setNeutralButton("Ok",new DialogInterface.OnClickListener()
		{
		    public void onClick(DialogInterface arg0, int arg1) 
		    {
		    }
		});
		alertbox.show();
	}
	
	/**
	 * List of document numbers; in dual-pane layouts it also drives the detail fragment.
	 */
	public static class TitlesFragment extends ListFragment 
	{
		boolean mDualPane;
		/**
		 * Selected row, kept across recreation under "curChoice".
		 */
		int mCurCheckPosition = 0;

	    public void onActivityCreated(Bundle savedInstanceState)
	    {
	      super.onActivityCreated(savedInstanceState);
	      // No adapter is set while no load has filled the array.
	      if(strArrInvoiceNo!=null)
	      {
	    	  setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_activated_1,strArrInvoiceNo));
	      }
	      View detailsFrame = getActivity().findViewById(R.id.details);
	      // Dual pane means the layout contains a visible details container.
	      mDualPane = detailsFrame != null && detailsFrame.getVisibility() == View.VISIBLE;
	      if (savedInstanceState != null) 
	      	mCurCheckPosition = savedInstanceState.getInt("curChoice", 0); 
	      // Only in dual pane is the saved or default row shown at once, with single-choice
	      // highlighting.
	      if (mDualPane)
	      {
	    	  getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	    	  showDetails(mCurCheckPosition);
	      }
	    }    
	    
	    public void onSaveInstanceState(Bundle outState) 
	    {
	      super.onSaveInstanceState(outState);
	      outState.putInt("curChoice", mCurCheckPosition);
	    }
	    
	    public void onListItemClick(ListView l, View v, int position, long id) 
	    {
	    	showDetails(position);
	    }
	    
	    /**
	     * Records the position; in single pane nothing else happens. In dual pane, tapping row 2
	     * while index 0 is shown replaces the detail with index 2, and tapping row 2 again commits
	     * nothing.
	     */
	    void showDetails(int index)
	    {
	      mCurCheckPosition = index;
	 
	      if (mDualPane)
	      {
	    	  getListView().setItemChecked(index, true); 
	        HistoryListDetails details =(HistoryListDetails) getFragmentManager().findFragmentById(R.id.details);
	        if (details == null || details.getShownIndex() != index)
	        { 
	        	details =HistoryListDetails.newInstance(index);
	        	FragmentTransaction ft =getFragmentManager().beginTransaction();
	    	    ft.replace(R.id.details,details);
	    	    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
	    	    ft.commit();
 		}
	      }
	    }
    }
	
	// Fragment that shows the details of the selected history entry
	public static class HistoryListDetails extends Fragment 
	{    
		/**
		 * The index goes into the arguments Bundle so the fragment framework can restore it after
		 * recreation.
		 */
		public static HistoryListDetails newInstance(int index) 
		{
		    HistoryListDetails f = new HistoryListDetails();
		    // Supply index input as an argument.
		    Bundle args = new Bundle();
		    args.putInt("index", index);
		    f.setArguments(args);
		    return f;
	    }
		
		public int getShownIndex() 
		{
		    // Defaults to 0 when no index was stored.
		    return getArguments().getInt("index", 0);
		}
			  
		public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState)
		{
			View view=null;
			// Without a container there is nowhere to place the view.
			if (container == null)
				return null;
			view=inflater.inflate(R.layout.history_list_details, container,false);
			// Skips the labels when the last load returned no rows; otherwise each label gets ": "
			// plus the value at the shown index.
			if(lengthHistory>0)
			{
			((TextView) view.findViewById(R.id.tvSODate)).setText(": "+strArrHstrySODate[getShownIndex()]);
			((TextView) view.findViewById(R.id.tvTech)).setText(": "+strArrHstryTechCode[getShownIndex()]);
			((TextView) view.findViewById(R.id.tvInvDate)).setText(": "+strArrHstryInvoiceDate[getShownIndex()]);
			((TextView) view.findViewById(R.id.tvDocument)).setText(": "+strArrHstryDocument[getShownIndex()]);
			// Side effect: records this document for the activity's Details button.
			strInvoiceNo=strArrHstryDocument[getShownIndex()];
			((TextView) view.findViewById(R.id.tvCallType)).setText(": "+strArrHstryCallType[getShownIndex()]);
			((TextView) view.findViewById(R.id.tvEquip)).setText(": "+strArrHstryEquip[getShownIndex()]);
			((TextView) view.findViewById(R.id.tvComments)).setText(": "+strArrHstryComments[getShownIndex()]);
			((TextView) view.findViewById(R.id.tvSONo)).setText(": "+strArrHstrySONo[getShownIndex()]);
			}
			return view;
		}
	}
}
