/*
 * Lists the time-sheet (labor) lines stored in the local LaborDetails table for the current
 * service order, shows one line's fields in a details pane, and lets the user add or edit lines
 * through a dialog. onCreate queries the table into parallel static arrays. The static nested
 * fragments read those arrays: TitlesFragment lists one entry per row and, when a details pane is
 * visible, swaps in a LaborDetails fragment that shows that row and records its line number for
 * the Edit button. The add/edit dialog writes rows back, logs the change through
 * Constants.updateTransactionLogDB, and then restarts the activity so the arrays are reloaded.
 * Refresh runs a sync on a background thread and reports back through a Handler on the UI thread,
 * while the options menu routes to the app's other screens.
 */
package com.lorsatix.app;

import android.app.Activity;
import android.app.ActivityManager;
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
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Random;

public final class Labor extends Activity implements View.OnClickListener{
	private TextView tvSlspn = null;
	private TextView tvVersion = null;
	private TextView tvSO = null;
	private TextView tvCopyRight = null;
	private TextView tvFooterDate = null;
	private TextView tvDataSource = null;
	private TextView tvDataBase = null;
	private TextView tvTotalTime = null;
	
	private Button btnRefresh =null;
	private Button btnAdd = null;
	private Button btnEdit = null;
	
	/**
	 * Shown when Refresh starts and dismissed by messageHandlerRefresh whichever way the sync
	 * ends.
	 */
	private ProgressDialog progress = null;
	/**
	 * Created at the end of onCreate; getRandomNo needs it, and only dialogs opened after onCreate
	 * call that method.
	 */
	private Random randomGenerator;
	
	/**
	 * Row count of the last successful getTimeLines query; LaborDetails shows nothing while it is
	 * 0, and it feeds the record total. Being static, it keeps its value across activity restarts
	 * until the next query sets it.
	 */
	private static int lengthTimeLine = 0;
	/**
	 * Line number of the row last shown in the details pane: onCreate clears it,
	 * LaborDetails.onCreateView sets it, and the Edit button reads it. While it is empty, Edit
	 * finds no billed or posted flag and opens the dialog with an empty id, which loads no values.
	 */
	private static String strLineNoEdit = "";
	
	/**
	 * Parallel arrays with one slot per LaborDetails row of the current order, all indexed by the
	 * same list position; they are static so the static nested fragments can read them without an
	 * activity reference.
	 */
	private static String[] strArrTimeLineEmp_id;
	private static String[] strArrTimeLineSheet_date;
	private static String[] strArrTimeLineSONo;
	private static String[] strArrTimeLineEquipNo;
	private static String[] strArrTimeLineAct_code;
	private static String[] strArrTimeLineBillHour;
	private static String[] strArrTimeLineWorkHr;
	private static String[] strArrTimeLineBillHrsType;
	private static String[] strArrTimeLineWorkHrsType;
	private static String[] strArrTimeLineRate;
	private static String[] strArrTimeLineCharge_amt;
	private static String[] strArrTimeLineLine_No;
	private static String[] strArrTimeLineBilled;
	private static String[] strArrTimeLinePosted;
	private static String[] strArrTimeLineCallType;
	/**
	 * Holds what getTimeLines returns, the emp_id array, so the list shows one employee id per row
	 * in query order; null until a query succeeds.
	 */
	private static String[] strArrLineNo;
	/**
	 * Public and static; each TimeLineAddUpdate's setEditText points it at that dialog's equipment
	 * field, so it always refers to the field of the most recently built dialog.
	 */
	public static EditText etTimeLineEquipCode		= null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Cleared on every create, including the restart after a save, so Edit targets no row
		// until a details pane has been shown again.
		strLineNoEdit = "";
		super.onCreate(savedInstanceState);	
		// Loaded before setContentView so the static arrays and strArrLineNo are filled before the
		// layout is inflated and any fragment in it reads them.
		strArrLineNo = getTimeLines();
		setContentView(R.layout.labor);
		getActionBar().setDisplayShowHomeEnabled(false);
		// Allows free rotation when auto-rotation is on. Otherwise the sensor may turn the screen
		// only within the configured orientation, and any value other than PORTRAIT gives
		// landscape.
		if(Constants.isAutoRotationScreen)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		else
		{
			if(Constants.strScreenOrientation.equalsIgnoreCase("PORTRAIT"))
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			else
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
		tvSlspn = (TextView) findViewById(R.id.tvSlsCode_Name);
		tvSlspn.setText(Login.strSlspnHeader);
		
		
		tvSO = (TextView) findViewById(R.id.tvCurrentSO);
		// An edit session outranks the current order number; with no current order and no edit
		// session, the label is blank.
		tvSO.setText((Constants.isEditing? "Editing a Previous SO" : 
			(Constants.strCurrentWono.equals("")? "" : "Current SO: " + Constants.strCurrentWono) ) );
		
		tvVersion = (TextView) findViewById(R.id.tvVersion);
		tvVersion.setText(Constants.strVersion);
		
		tvFooterDate = (TextView) findViewById(R.id.tvFooterDate);
		tvFooterDate.setText("Released: 04/24/2012");
		
		setButtons();
		tvCopyRight = (TextView) findViewById(R.id.tvCopyright);
		tvCopyRight.setText("\u00a9 Sample Soft Solutions,Inc.");
		tvCopyRight.setOnClickListener(this);	
		
		tvDataBase = (TextView) findViewById(R.id.tvDataBase);
		tvDataBase.setText("Database: " + Constants.strDataBase);
		
		tvDataSource = (TextView) findViewById(R.id.tvDataSource);
		tvDataSource.setText("Data Source: " + Constants.strDataSource);
		
		tvTotalTime = (TextView) findViewById(R.id.tvTotalNumRecordTimeLine);
		// Shows the count from the getTimeLines call made at the top of onCreate.
		tvTotalTime.setText("Total number of records : " + lengthTimeLine);	
		randomGenerator = new Random();
	}
	/**
	 * Reloads the screen by finishing this instance and starting a fresh one, whose onCreate
	 * queries LaborDetails again; called after a successful sync and after each add or update.
	 */
	private void setTimeSheetValues(){
		finish();
		startActivity(new Intent(Labor.this, Labor.class));	
	}
	/**
	 * Range 0 to 999; the value is used as line_no for new time lines. A number already in
	 * LaborDetails is drawn again.
	 */
	private int getRandomNo()
	{
		int no;
		do
			no = randomGenerator.nextInt(1000);
		while(Constants.isExisting(String.valueOf(no), "line_no", "LaborDetails"));
		return no;
	}	
	/**
	 * Reads every LaborDetails row whose sono is the current order, or the next order number when
	 * no current one is set, into the static arrays, resizing all of them to the row count first.
	 * A failing query is printed and swallowed, which leaves lengthTimeLine and the arrays as an
	 * earlier call left them; the cursor is closed either way.
	 */
	private String [] getTimeLines() {
		Cursor c = null;
		try{
			c = Constants.serviceDB.rawQuery("SELECT * FROM LaborDetails WHERE sono=?",
				new String[] { String.valueOf(Constants.strCurrentWono.equals("") ? Constants.strNextWono : Constants.strCurrentWono) });
				// i walks the rows in cursor order, so index i in every array refers to the same
				// row.
				int i = 0;
				if(c != null){
					// The count is taken before allocation, so with zero rows every array has
					// length 0 and moveToFirst returning false skips the loop.
					lengthTimeLine = c.getCount();					
					strArrTimeLineEmp_id = new String[lengthTimeLine];
					strArrTimeLineSheet_date = new String[lengthTimeLine];
					strArrTimeLineSONo = new String[lengthTimeLine];
					strArrTimeLineEquipNo = new String[lengthTimeLine];
					strArrTimeLineAct_code = new String[lengthTimeLine];
					strArrTimeLineBillHour = new String[lengthTimeLine];
					strArrTimeLineWorkHr = new String[lengthTimeLine];
					strArrTimeLineRate = new String[lengthTimeLine];
					strArrTimeLineCharge_amt = new String[lengthTimeLine];
					strArrTimeLineBillHrsType = new String[lengthTimeLine];
					strArrTimeLineWorkHrsType = new String[lengthTimeLine];
					strArrTimeLineLine_No = new String[lengthTimeLine];
					strArrTimeLineBilled = new String[lengthTimeLine];
					strArrTimeLinePosted = new String[lengthTimeLine];
					strArrTimeLineCallType = new String[lengthTimeLine];
					
					if (c.moveToFirst()) 
					{
						do
						{
							strArrTimeLineLine_No[i] = c.getString(c.getColumnIndex("line_no"));
							strArrTimeLineEmp_id[i] = c.getString(c.getColumnIndex("emp_id"));
							strArrTimeLineSONo[i] = c.getString(c.getColumnIndex("sono"));
							strArrTimeLineBillHour[i] = c.getString(c.getColumnIndex("hours_bill"));
							strArrTimeLineBillHrsType[i] = c.getString(c.getColumnIndex("hrs_type_bill"));							
							strArrTimeLineCharge_amt[i] = c.getString(c.getColumnIndex("Charge_amt"));
							strArrTimeLineRate[i] = c.getString(c.getColumnIndex("Rate"));
							strArrTimeLineEquipNo[i] = c.getString(c.getColumnIndex("unitno"));
							strArrTimeLineAct_code[i] = c.getString(c.getColumnIndex("act_code"));
							strArrTimeLineSheet_date[i] = c.getString(c.getColumnIndex("sheet_date"));
							strArrTimeLineWorkHr[i] = c.getString(c.getColumnIndex("hours"));
							strArrTimeLineWorkHrsType[i] = c.getString(c.getColumnIndex("hrs_type"));
							strArrTimeLineBilled[i] = c.getString(c.getColumnIndex("billed"));
							strArrTimeLinePosted[i] = c.getString(c.getColumnIndex("posted"));
							strArrTimeLineCallType[i] = c.getString(c.getColumnIndex("call_type"));
							i++;
						}while(c.moveToNext());
					}				
			}
		} catch (Exception e) {
			System.out.println("getTimeLines():"+e.toString());
		}
		finally
		{
			if(c != null)
				c.close();
		}
		// Returns only the emp_id array; the other arrays are reached through their static fields.
		return strArrTimeLineEmp_id;
	}
	/**
	 * Reads one column of the LaborDetails row with the given line_no and reports whether its text
	 * equals "true", ignoring case: "TRUE" gives true, while "false" or "1" gives false. With no
	 * matching row, such as for an empty line number, it returns false. The column name goes into
	 * the SQL text, and callers pass only the fixed names billed and posted.
	 */
	private boolean isValueTrue(String lineNo,String field)
	{	
		boolean value = false;
		Cursor c = null;
		try{
			c = Constants.serviceDB.rawQuery("SELECT " + field + " FROM LaborDetails WHERE line_no=?", new String[] { String.valueOf(lineNo) });
			if(c != null && c.moveToFirst()){
				value = c.getString(c.getColumnIndex(field)).equalsIgnoreCase("true") ? true : false;
			}
		} finally {
				if(c != null && !c.isClosed())
					c.close();
		}
			
		return value;
	}
	/**
	 * Details pane for one time line, chosen by the index stored in its arguments; created through
	 * newInstance so the index survives when the framework re-creates the fragment.
	 */
	public static class LaborDetails extends Fragment {
		public static LaborDetails newInstance(int index) {
			LaborDetails f = new LaborDetails();

			Bundle args = new Bundle();
			args.putInt("index", index);
			f.setArguments(args);

			return f;
		}

		public int getShownIndex() {
			// Defaults to 0 when the argument is absent.
			return getArguments().getInt("index", 0);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// A null container means the fragment is not being placed in a view hierarchy, so no
			// view is built.
			if (container == null) 
				return null;
			
			View view = inflater.inflate(R.layout.labor_details, container, false);
			
			// Skipped when the order has no rows, leaving the layout's default text; every array
			// read below depends on this guard.
			if (lengthTimeLine> 0) 
			{
				// Records the shown row's line number for the activity's Edit button, so Edit acts
				// on the row displayed last.
				strLineNoEdit = strArrTimeLineLine_No[getShownIndex()];
				TableRow trRate = (TableRow) view.findViewById(R.id.trRate);
				TableRow trExtended = (TableRow) view.findViewById(R.id.trExtended);
				// Rate and extended amount appear only when the order's TermType is C or the login
				// allows private data; the edit dialog's charge rows use the same test.
				if(Constants.getTermType("TermType",Constants.strCurrentWono.equals("") ? Constants.strNextWono : Constants.strCurrentWono).equalsIgnoreCase("C") ||
				Login.isAllowPrivate)
				{
				  	trRate.setVisibility(View.VISIBLE);
				  	trExtended.setVisibility(View.VISIBLE);
					((TextView) view.findViewById(R.id.tvChargeAmt)).setText(": " + strArrTimeLineCharge_amt[getShownIndex()]);
					((TextView) view.findViewById(R.id.tvRate)).setText(": " + strArrTimeLineRate[getShownIndex()]);
				}
				else
				{
					trRate.setVisibility(View.GONE);
					trExtended.setVisibility(View.GONE);
				}
							((TextView) view.findViewById(R.id.tvEmpId)).setText(": " + strArrTimeLineEmp_id[getShownIndex()]);
							((TextView) view.findViewById(R.id.tvSoNo)).setText(": " + strArrTimeLineSONo[getShownIndex()]);
							((TextView) view.findViewById(R.id.tvBillHours)).setText(": " + strArrTimeLineBillHour[getShownIndex()]);
							((TextView) view.findViewById(R.id.tvBLType)).setText(": " + strArrTimeLineBillHrsType[getShownIndex()]);
							((TextView) view.findViewById(R.id.tvWorkHours)).setText(": " + strArrTimeLineWorkHr[getShownIndex()]);
							((TextView) view.findViewById(R.id.tvType)).setText(": " + strArrTimeLineWorkHrsType[getShownIndex()]);
							((TextView) view.findViewById(R.id.tvEquipCode)).setText(": " + strArrTimeLineEquipNo[getShownIndex()]);
							((TextView) view.findViewById(R.id.tvACTCode)).setText(": " + strArrTimeLineAct_code[getShownIndex()]);
							((TextView) view.findViewById(R.id.tvDate)).setText(": " + strArrTimeLineSheet_date[getShownIndex()]);
							((TextView) view.findViewById(R.id.tvBilled)).setText(": " + strArrTimeLineBilled[getShownIndex()]);
							((TextView) view.findViewById(R.id.tvPosted)).setText(": " + strArrTimeLinePosted[getShownIndex()]);
							((TextView) view.findViewById(R.id.tvCT)).setText(": " + strArrTimeLineCallType[getShownIndex()]);
			}			
			return view;
		}
	}

	/**
	 * List of time lines. In a two-pane layout it keeps one row checked and shows that row's
	 * details beside the list; in a single-pane layout a click only records the position.
	 */
	public static class TitlesFragment extends ListFragment {
		boolean mDualPane;
		int mCurCheckPosition = 0;	

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);

			// No adapter is set until a query has succeeded, so the list stays empty.
			if(strArrLineNo != null)
			setListAdapter(new ArrayAdapter<String>(getActivity(),
					android.R.layout.simple_list_item_activated_1, strArrLineNo));

			View detailsFrame = getActivity().findViewById(R.id.details);
			// Detects two-pane mode from the activity layout: a view with id details that is
			// visible.
			mDualPane = detailsFrame != null
					&& detailsFrame.getVisibility() == View.VISIBLE;

			// Restores the checked row after rotation or re-creation; defaults to the first row.
			if (savedInstanceState != null)			
				mCurCheckPosition = savedInstanceState.getInt("curChoice", 0);			

			if (mDualPane) {
				getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				// Shows the first or restored row at start, so the details pane and strLineNoEdit
				// are filled without a click.
				showDetails(mCurCheckPosition);
			}
		}

		@Override
		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			// Saved under the same key that onActivityCreated reads back.
			outState.putInt("curChoice", mCurCheckPosition);
		}

		@Override
		public void onListItemClick(ListView l, View v, int position, long id) {			
			showDetails(position);
		}

		/**
		 * Replaces the details fragment only when none exists or it shows another index, so
		 * clicking the row already shown does not rebuild the pane. Example: clicking row 2 while
		 * row 0 is shown creates LaborDetails.newInstance(2) and fades it in.
		 */
		void showDetails(int index) {
			mCurCheckPosition = index;

			if (mDualPane) {
				getListView().setItemChecked(index, true);
				LaborDetails details = (LaborDetails) getFragmentManager().findFragmentById(R.id.details);
				if (details == null || details.getShownIndex() != index) {					
					details = LaborDetails.newInstance(index);					
					FragmentTransaction ft = getFragmentManager().beginTransaction();
					ft.replace(R.id.details, details);
					ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
					ft.commit();
				}
			} 
		}
	}
	
	/**
	 * Binds the three buttons to this activity's onClick.
	 */
	private void setButtons() {
		btnRefresh = (Button) findViewById(R.id.btnRefresh);
		btnRefresh.setOnClickListener(this);
		btnAdd =  (Button) findViewById(R.id.btnTimeLineAdd);
		btnAdd.setOnClickListener(this);
		btnEdit =  (Button) findViewById(R.id.btnEdit);
		btnEdit.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {		
		int buttonId = view.getId();
		switch(buttonId){	
			case R.id.btnRefresh:
				// The modal progress dialog stays up until messageHandlerRefresh dismisses it.
				progress = ProgressDialog.show(this, "Processing", "Please Wait...");
				progress.setIcon(R.drawable.logo);
				// The sync runs off the UI thread and sends its outcome back as a Message, because
				// views and dialogs may only be touched on the UI thread.
				new Thread(){
		            public void run(){
						Message msg = Message.obtain();
		                // Refreshing ends edit mode for a previous order and clears its date.
		                if(Constants.isEditing)
		                {
		                  	Constants.isEditing = false;	                  	
		                  	Constants.strPreSODate = "";
		                }	                
		                // When connected, what is set to 1 after new SyncData(2) returns; when not
		                // connected it is 2. The handler turns 1 into a reload and 2 into an error
		                // dialog.
		                if(Login.isConnected()){
		                	new SyncData(2);
							msg.what = 1;
		                }else{
		                	msg.what = 2;
		                }
						messageHandlerRefresh.sendMessage(msg);
		            }
		        }.start(); 
				break;
				
			case R.id.tvCopyright:
				//Open the vendor website
				Constants.strLinkURL = "www.samplesoft.example";
				startActivity(new Intent(getApplicationContext(), DSSLink.class));
				break;	
		
			case R.id.btnEdit:	
				// Ignored until a list exists. A line marked billed, then one marked posted, gets
				// a refusal dialog; otherwise the dialog opens in update mode for strLineNoEdit.
				if(strArrLineNo != null)
				{
					if(!isValueTrue(strLineNoEdit,"billed"))
					{
						if(!isValueTrue(strLineNoEdit,"posted"))
						{
							(new TimeLineAddUpdate(Labor.this, strLineNoEdit)).show();
						}
						else
						showDialog("Posted Time Sheet, Cannot Edit");
				}else{
					showDialog("Billed Time Sheet, Cannot Edit");
				}
				}
				break;
			
			case R.id.btnTimeLineAdd:
					// The single-argument constructor opens the dialog in add mode.
					TimeLineAddUpdate	lineAddUpdate	= new TimeLineAddUpdate(Labor.this);
					lineAddUpdate.show();
				break;	
		}	
	}
	/**
	 * Created by a field initializer while the activity is built on the UI thread, so it binds to
	 * the main looper and handleMessage runs there.
	 */
	private final Handler messageHandlerRefresh = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	        super.handleMessage(msg);
	        switch(msg.what)	        
		        {
		            case 1:
		            		setTimeSheetValues();	            
		            break;
		            case 2:
		            		showDialog("No Network Access Or Server Does not Respond, Cannot Refresh Info");
		            break;
		        }
		        // Dismissed after either outcome; for what = 1 the activity has already been
		        // finished and restarted by this point.
		        progress.dismiss();
		    }
	    	};	    	
	
	/**
	 * Activity code field of the open add/edit dialog, kept on the activity so
	 * TimelineActivityCode can write the chosen code into it; each dialog's setEditText reassigns
	 * it.
	 */
	private EditText etActCode = null;
	
	/**
	 * True when at least one EquipmentDetails row exists for the current order, or for the next
	 * order number when none is current; the add path uses it to decide whether an equipment code
	 * is required.
	 */
	private boolean isEquipSelected()
	{
		Cursor c = null;	
		try
		{
			c = Constants.serviceDB.rawQuery("SELECT EquipCode FROM EquipmentDetails WHERE sono=?",
					new String[] { String.valueOf(Constants.strCurrentWono.equals("")? Constants.strNextWono : Constants.strCurrentWono) });			
           
			if(c != null && c.moveToFirst())        	
        	    return true;        	
		}
		finally
		{
			if(c != null && !c.isClosed())
				c.close();			
		}
		return false;
	}
	
	/**
	 * Form dialog for one time line, with two modes picked by constructor. Add mode (no id)
	 * inserts a new row under a fresh line number, and update mode (with id) loads that row and
	 * rewrites it. Times are typed as separate hour and minute fields and become bill and work
	 * hours as focus changes.
	 */
	private class TimeLineAddUpdate extends Dialog implements View.OnClickListener
	{		
		private Button btnClose 	= null;
		private Button btnAddOk 	= null;
		private Button btnUpdateOk 	= null;
		
		private EditText etEmpID		= null;
		private EditText etSoNo 		= null;
		private EditText etBillHours 	= null;
		private EditText etWorkHours 	= null;
		private EditText etChargeRate 	= null;
		private EditText etChargeAmt 	= null;
		private EditText etStartHH 		= null;
		private EditText etStartMM 		= null;
		private EditText etStopHH 		= null;
		private EditText etStopMM 		= null;
		
		private ImageButton ibtnActCode  = null;
		private ImageButton ibtnEquipCode  = null;
		
		/**
		 * line_no as read back from the row in update mode, appended to the transaction-log notes;
		 * stays empty in add mode.
		 */
		private String strTLLineNo 		= "";
		/**
		 * Key for updateTimeLine's WHERE clause; only the update constructor sets it.
		 */
		private String strLineNo 		= "";
		private String strLaborType		= "SO";
		/**
		 * Set by the bill-type spinner's selection listener; stays empty until the spinner reports
		 * a selection.
		 */
		private String strHrsType 		= "";
		private String strNotes 		= "";
		
		private Spinner sprType 		= null;
		private Spinner sprBillType 	= null;	

		/**
		 * The only type offered; strLaborType starts with the same value.
		 */
		private String[] strArrType 	= {"SO"};
		/**
		 * The order must match getHrsTypeFromDB's positions 0, 1 and 2.
		 */
		private String[] strArrBillType	= {"Regular", "OverTime", "Double"};	
		
		private float fBillTime 		= 0;	
		private float fChargeRate 		= 0;	
		private float fChargeAmt 		= 0;
		
		/**
		 * HH.MM values parsed as floats by timeSchedule and used only to compare start with stop.
		 */
		private float stopTime = 0;
		private float startTime = 0;
		/**
		 * Stop minus start, computed by Constants.getDifference and passed through
		 * Constants.getDecimalValues; the time-field focus listeners copy it into both hour fields
		 * through Constants.getFormattedTime.
		 */
		private String strTimes = "";	

		/**
		 * Add mode. setEditText must run first because it assigns the field references the
		 * following lines use, etTimeLineEquipCode among them; the equipment field is then
		 * prefilled from Constants.getEquipCode().
		 */
		public TimeLineAddUpdate(Context context) {
			super(context);		
			setTitle("Time Sheet Details");
			setContentView(R.layout.labor_add_update);
			setEditText();	
			etTimeLineEquipCode.setText(Constants.getEquipCode());					
			onFocusChanged();
			setButton();	
			btnUpdateOk.setVisibility(View.GONE);
			btnAddOk.setVisibility(View.VISIBLE);
		}
		
		/**
		 * Update mode. setButton runs before setTextViewUpdate because the latter selects a bill
		 * type on sprBillType, which setButton assigns; in the other order the spinner would still
		 * be null.
		 */
		public TimeLineAddUpdate(Context context, String id) {
			super(context);
			setTitle("Time Sheet Details");
			setContentView(R.layout.labor_add_update);
			setEditText();	
			setButton();
			strLineNo = id;			
			setTextViewUpdate(id);		
			onFocusChanged();
			btnAddOk.setVisibility(View.GONE);
			btnUpdateOk.setVisibility(View.VISIBLE);
		}
		
		/**
		 * Maps stored bill-type text to its spinner position, ignoring case; any other text, an
		 * empty string included, gives -1.
		 */
		private int getHrsTypeFromDB(String strType)
		{
			return (strType.equalsIgnoreCase("Regular") ? 0 : 
				strType.equalsIgnoreCase("OverTime") ? 1 :
				strType.equalsIgnoreCase("Double") ? 2 : -1);
		}
		/**
		 * Gives the one-letter code used in the transaction-log notes; unknown text gives an empty
		 * field.
		 */
		private String getHrsTypeChar(String strType)
		{
			return (strType.equalsIgnoreCase("Regular") ? 
					"r" : 
				strType.equalsIgnoreCase("OverTime") ? 
						"o" :
				strType.equalsIgnoreCase("Double") ? 
						"d" : "");
		}		
		/**
		 * Besides the buttons, binds both spinners and their listeners, which keep strLaborType
		 * and strHrsType in step with the current selection, and the two browse image buttons.
		 */
		private void setButton(){
			sprType = (Spinner) findViewById(R.id.sprType);
			ArrayAdapter<String> adapterType = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item,  strArrType);
			adapterType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			sprType.setAdapter(adapterType);
			sprType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {					
					strLaborType = sprType.getItemAtPosition(arg2).toString();
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {					
				}				
			});
			
			sprBillType = (Spinner) findViewById(R.id.sprBillType);
			ArrayAdapter<String> adapterBillType = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, strArrBillType);
			adapterBillType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			sprBillType.setAdapter(adapterBillType);
			sprBillType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					strHrsType = sprBillType.getItemAtPosition(arg2).toString();				
				}
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {					
				}				
			});	
			btnClose = (Button) findViewById(R.id.btnClose);
			btnClose.setOnClickListener(this);
			
			btnAddOk = (Button) findViewById(R.id.btnAddOk);
			btnAddOk.setOnClickListener(this);
			
			btnUpdateOk = (Button) findViewById(R.id.btnUpdateOk);
			btnUpdateOk.setOnClickListener(this);
			
			ibtnActCode		= (ImageButton) findViewById(R.id.ibtnActCode);
			ibtnActCode.setOnClickListener(this);
			ibtnEquipCode		= (ImageButton) findViewById(R.id.ibtnEquipCode);
			ibtnEquipCode.setOnClickListener(this);	
		}	
		
		/**
		 * Pads each of the four fields to two digits, parses start and stop as HH.MM floats, caps
		 * hours at 23 and minutes at 59 in the fields, and computes strTimes from the capped text.
		 * Example: start 8 and 5 with stop 9 and 30 become 08:05 and 09:30, giving startTime 8.05
		 * and stopTime 9.3, so start counts as earlier.
		 */
		private void timeSchedule(){
			etStartHH.setText(setTwodecimal(etStartHH.getText().toString()));
			etStartMM.setText(setTwodecimal(etStartMM.getText().toString()));
			etStopHH.setText(setTwodecimal(etStopHH.getText().toString()));
			etStopMM.setText(setTwodecimal(etStopMM.getText().toString()));
			
			// Non-numeric text makes parseInt or parseFloat throw NumberFormatException, and
			// nothing in this method catches it.
			int startHH = Integer.parseInt(etStartHH.getText().toString());
			int startMM = Integer.parseInt(etStartMM.getText().toString());
			// Two-digit minutes make float order match clock order: 08.05 < 08.30 because 0.05 <
			// 0.30. The padding must come first for this to hold.
			startTime = Float.parseFloat(etStartHH.getText().toString() + "." + etStartMM.getText().toString());
			   
			int stopHH 	= Integer.parseInt(etStopHH.getText().toString());
			int stopMM 	= Integer.parseInt(etStopMM.getText().toString());
			stopTime = Float.parseFloat(etStopHH.getText().toString() + "." + etStopMM.getText().toString());
			
			// The caps change only the fields. startTime and stopTime were parsed before them, so
			// a typed 25 still compares as 25 while strTimes uses 23.
			if(startHH > 23)
				etStartHH.setText("23");	
			if(startMM > 59)
				etStartMM.setText("59");	
			if(stopHH > 23)
				etStopHH.setText("23");	
			if(stopMM > 59)
				etStopMM.setText("59");
				    
			strTimes = Constants.getDecimalValues(Constants.getDifference(etStopHH.getText().toString() + "." + 
				 etStopMM.getText().toString(),etStartHH.getText().toString() + "." + etStartMM.getText().toString()));
		}
		
		/**
		 * Empty text gives 00 and a single character gains a leading 0, so 7 becomes 07; longer
		 * text is returned unchanged.
		 */
		private String setTwodecimal(String strValues){
			if(strValues.equals("")){
				strValues = "00";
			}else if(strValues.length() == 1){
				strValues = "0"+strValues;
			}			
			return  strValues;
		}
		
		@Override
		public void onClick(View view) {
			int select = view.getId();
			// Draws a fresh unused line number on every click, whichever view was clicked; only
			// the add path uses it.
			String lineNO = "" + getRandomNo();
			// Runs before the notes are built so the charge amount in them is current.
			calculateChargeAmt();
				
			// Builds the pipe-separated log record, in this order: employee, labor type, activity
			// code, work hours, bill hours, rate, amount, equipment code, hours-type letter, start
			// HH:MM, stop HH:MM. The save paths append the line number as a last field.
			strNotes = 
				etEmpID.getText().toString() + 
				"|" + strLaborType + 
				"|" + etActCode.getText().toString() + 
				"|" + etWorkHours.getText().toString() + 
				"|" + etBillHours.getText().toString() + 
				"|" + etChargeRate.getText().toString() +
				"|" + etChargeAmt.getText().toString() +
				"|" + etTimeLineEquipCode.getText().toString() + 
				"|" + getHrsTypeChar(strHrsType) + 
				"|" + etStartHH.getText().toString() + ":" + etStartMM.getText().toString() +
				"|" + etStopHH.getText().toString() + ":" + etStopMM.getText().toString(); 
			switch(select)
			{
				case R.id.btnClose:
						this.dismiss();
					break;				
					
				// Tapping the equipment text field or its image button constructs EquipCodeSelect
				// with the argument 2; no show call is made here.
				case R.id.etEquipCode:
				case R.id.ibtnEquipCode:
					new EquipCodeSelect(getContext(), 2);
						break;
						
				// Tapping the activity code field or its image button opens the code browser,
				// which writes the pick into etActCode.
				case R.id.etActCode:
				case R.id.ibtnActCode:
						TimelineActivityCode activityCode = new TimelineActivityCode(getContext());
						activityCode.show();
					break;
				
				case R.id.btnUpdateOk:
						timeSchedule();
						
						// Only a start later than stop is refused; equal times pass. After a
						// refusal the dialog stays open.
						if(startTime > stopTime){
							showDialog("Start time should be less than stop time");
							break;
						}else{						
							// The row is written before logging, and the log notes end with
							// strTLLineNo, the line number read back from the row.
							updateTimeLine();
							//Transaction Log entry
							strNotes += "|" + strTLLineNo;
							Constants.updateTransactionLogDB(
								"Time", 
								"Edit", strNotes,"false");
							
							this.dismiss();						
							// Restarts the activity so the list and details show the saved row.
							setTimeSheetValues();
							break;
						}					
					
				case R.id.btnAddOk:
						timeSchedule();
						if(startTime > stopTime)
						{
							showDialog("Start time should be less than stop time");
							break;
						}
						else
						{
							// Checks run in order: times, then activity code, then equipment code.
							// The equipment code is required only when it is empty, the login
							// setting isMatUnitRequired is on, and the order has equipment rows.
							if(etActCode.getText().toString().equals("")){
								showDialog("Please Select ActivityCode");
								break;
							} else if(etTimeLineEquipCode.getText().toString().equalsIgnoreCase("") && 
								Login.isMatUnitRequired && isEquipSelected()){
								showDialog("Please select Equip Code");
								break;
							}
							else{						
								// The line number drawn at the start of this click becomes both
								// the row key and the last notes field.
								addTimeLine(lineNO);
								//Transaction Log entry								
								strNotes += "|" + lineNO;
								Constants.updateTransactionLogDB(
										"Time", 
									"Add", strNotes,"false");
								
								this.dismiss();							
								setTimeSheetValues();
								break;
							}
						}					
			}
		}
		/**
		 * Sets the amount to bill hours times rate, treating either value as 0 when it is not a
		 * number. Example: bill 2.5 and rate 40 give 100.0, which is passed through
		 * Constants.getDecimalValues into the amount field, replacing anything typed there.
		 */
		private void calculateChargeAmt() {
			try {
				fBillTime = Float.parseFloat(etBillHours.getText().toString());
			} catch (NumberFormatException e) {
				fBillTime = 0;
			}
			try {
				fChargeRate = Float.parseFloat(etChargeRate.getText().toString());
			} catch (NumberFormatException e) {
				fChargeRate = 0;
			}
			fChargeAmt = (fBillTime * fChargeRate);
			etChargeAmt.setText(Constants.getDecimalValues(String.valueOf(fChargeAmt)));		
	    }

		private void setEditText() 
		{
			TableRow trChargeRate = (TableRow) findViewById(R.id.trChargeRate);
			TableRow trChargeAmt = (TableRow) findViewById(R.id.trChargeAmt);
			
			// Shows the charge rows under the same TermType C or private-login test used by the
			// details pane.
			if(Constants.getTermType("TermType",Constants.strCurrentWono.equals("") ? Constants.strNextWono : Constants.strCurrentWono).equalsIgnoreCase("C")
				 || Login.isAllowPrivate)
			{
				trChargeRate.setVisibility(View.VISIBLE);
				trChargeAmt.setVisibility(View.VISIBLE);
			}
			else
			{
				trChargeRate.setVisibility(View.GONE);
				trChargeAmt.setVisibility(View.GONE);
			}
			
			etEmpID = (EditText) findViewById(R.id.etEmpId);
			etSoNo = (EditText) findViewById(R.id.etSoNo);
			etActCode = (EditText) findViewById(R.id.etActCode);
			// Reassigns the static equipment field to this dialog's view.
			etTimeLineEquipCode = (EditText) findViewById(R.id.etEquipCode);
			etBillHours = (EditText) findViewById(R.id.etBillHours);
			etWorkHours = (EditText) findViewById(R.id.etWorkHours);
			etChargeRate = (EditText) findViewById(R.id.etChargeRate);
			etChargeAmt = (EditText) findViewById(R.id.etChargeAmt);
			
			etStartHH = (EditText) findViewById(R.id.etStartHH);
			etStartMM = (EditText) findViewById(R.id.etStartMM);
			etStopHH = (EditText) findViewById(R.id.etStopHH);
			etStopMM = (EditText) findViewById(R.id.etStopMM);
			
			// Prefills employee id and order number; addTimeLine stores Login.strSlspnCode and the
			// order number itself rather than reading these two fields.
			etEmpID.setText(Login.strSlspnCode);
			etSoNo.setText(Constants.strCurrentWono.equals("")? Constants.strNextWono : Constants.strCurrentWono);
			// Clicks on the two code fields go to onClick, which opens the matching browse dialog.
			etActCode.setOnClickListener(this);
			etTimeLineEquipCode.setOnClickListener(this);
			}
		/**
		 * The listeners fire when focus is gained and when it is lost, since hasFocus is not read.
		 * Each one reformats its field and recomputes the amount, and the four time listeners also
		 * copy the computed duration into bill and work hours.
		 */
		private void onFocusChanged() {
			etBillHours.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						etBillHours.setText(Constants.getDecimalValues(etBillHours.getText().toString()));
						// Work hours follow bill hours only while work hours still read 0.00.
						if(etWorkHours.getText().toString().equals("0.00"))
							etWorkHours.setText(Constants.getDecimalValues(etBillHours.getText().toString()));						
						calculateChargeAmt();
					}
					});
			
			etWorkHours.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if(etWorkHours.getText().toString().equals("0.00"))
							etWorkHours.setText(Constants.getDecimalValues(etBillHours.getText().toString()));
						else
						etWorkHours.setText(Constants.getDecimalValues(etWorkHours.getText().toString()));
						calculateChargeAmt();
					}
					});
			etChargeRate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					etChargeRate.setText(Constants.getDecimalValues(etChargeRate.getText().toString()));
					calculateChargeAmt();
				}
				});
			etChargeAmt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					etChargeAmt.setText(Constants.getDecimalValues(etChargeAmt.getText().toString()));
					calculateChargeAmt();
				}
			});
			
			etStartHH.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					timeSchedule();
					// Hours are copied only when start is strictly earlier than stop; otherwise
					// both hour fields keep their values.
					if(startTime < stopTime){
						etBillHours.setText(Constants.getFormattedTime(strTimes));
						etWorkHours.setText(Constants.getFormattedTime(strTimes));
					}					
				}
			});
			
			etStartMM.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					timeSchedule();
					if(startTime < stopTime){
						etBillHours.setText(Constants.getFormattedTime(strTimes));
						etWorkHours.setText(Constants.getFormattedTime(strTimes));
					}
				}
			});
			
			etStopHH.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					timeSchedule();
					if(startTime < stopTime){
						etBillHours.setText(Constants.getFormattedTime(strTimes));
						etWorkHours.setText(Constants.getFormattedTime(strTimes));
					}
				}
			});
			
			etStopMM.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					timeSchedule();
					if(startTime < stopTime){
						etBillHours.setText(Constants.getFormattedTime(strTimes));
						etWorkHours.setText(Constants.getFormattedTime(strTimes));
					}
				}
			});
			}

		/**
		 * Loads the row with the given line_no into the form, and an empty id loads nothing, which
		 * is what Edit does when no row has been shown. Failures are printed and the form keeps
		 * its defaults.
		 */
		private void setTextViewUpdate(String lineNo)
		{
			if(!lineNo.equals(""))
			{
				Cursor c = null;
				try
				{	
					c = Constants.serviceDB.rawQuery("SELECT * FROM LaborDetails WHERE line_no=?", new String[] { lineNo });					
					
					if(c != null && c.moveToFirst())
					{						
						etActCode.setText(c.getString(c.getColumnIndex("act_code")));
						etBillHours.setText(c.getString(c.getColumnIndex("hours_bill")));
						etWorkHours.setText(c.getString(c.getColumnIndex("hours")));
						etChargeRate.setText(c.getString(c.getColumnIndex("Rate")));
						etChargeAmt.setText(c.getString(c.getColumnIndex("Charge_amt")));
						etTimeLineEquipCode.setText(c.getString(c.getColumnIndex("unitno")));							
						strTLLineNo = c.getString(c.getColumnIndex("line_no"));						
						// Selects the bill type by mapping its stored text; the spinner listener
						// then sets strHrsType.
						sprBillType.setSelection(getHrsTypeFromDB(c.getString(c.getColumnIndex("hrs_type_bill"))));
						
						// Times are stored as HH:MM, split at the colon, so 08:30 gives 08 and 30;
						// a null time leaves the fields empty. Text without a colon makes
						// substring throw, the catch below takes it, and later fields stay unset.
						String strStartTime	= c.getString(c.getColumnIndex("StartTime"));
						if(strStartTime != null)
						{
							etStartHH.setText(strStartTime.substring(0, strStartTime.indexOf(":")));
							etStartMM.setText(strStartTime.substring(strStartTime.indexOf(":") + 1));
						}
						String strStopTime	= c.getString(c.getColumnIndex("StopTime"));
						if(strStopTime != null)
						{
							etStopHH.setText(strStopTime.substring(0, strStopTime.indexOf(":")));
							etStopMM.setText(strStopTime.substring(strStopTime.indexOf(":") + 1));
						}
					}
    			} catch (Exception e) {
    				System.out.println("TLA.setTextViewUpdate(): "+e.toString());
    			} finally {
    					if(c != null && !c.isClosed())
    						c.close();
    			}
			}
		}
		/**
		 * Inserts a new row with billed and posted set to the text false, so Edit will accept it,
		 * and with the same hours type in both hrs_type columns. SQLiteDatabase.insert signals
		 * failure by returning -1, which is not checked, so only thrown exceptions reach the
		 * catch.
		 */
		private void addTimeLine(String lineNo) {
			ContentValues values = null;		
				try {
					values = new ContentValues();
					values.put("line_no", lineNo);
					values.put("call_type", "");
					values.put("act_code", etActCode.getText().toString());
					values.put("hours_bill", etBillHours.getText().toString());
					values.put("hours", etWorkHours.getText().toString());
					values.put("Charge_amt", etChargeAmt.getText().toString());
					values.put("Rate", etChargeRate.getText().toString());
					values.put("unitno", etTimeLineEquipCode.getText().toString());
					values.put("sono", (Constants.strCurrentWono.equals("")? Constants.strNextWono : Constants.strCurrentWono));
					values.put("emp_id", Login.strSlspnCode);						
					values.put("hrs_type_bill", strHrsType);
					values.put("hrs_type", strHrsType);
					values.put("sheet_date", "" + Login.strCurrentDate);
					values.put("billed", "false");
					values.put("posted", "false");					
					values.put("StartTime", etStartHH.getText().toString() + ":" + etStartMM.getText().toString());
					values.put("StopTime", etStopHH.getText().toString() + ":" + etStopMM.getText().toString());
										
					Constants.serviceDB.insert("LaborDetails", null, values);
				} catch (Exception e) {
					System.out.println("addTimeLine(): "+e.toString());
				} finally {
					if(values != null)
						values.clear();
				}		
		}
		/**
		 * Rewrites only the editable columns of the row keyed by strLineNo; sono, emp_id,
		 * sheet_date, billed, posted and call_type keep their stored values.
		 */
		private void updateTimeLine() {
			try	{
				String strWhere = "line_no=?";
				String[] strArrWhere = { strLineNo };
				ContentValues values = new ContentValues();
				
				values.put("act_code", etActCode.getText().toString());				
				values.put("hours_bill", etBillHours.getText().toString());
				values.put("hours", etWorkHours.getText().toString());
				values.put("Rate", etChargeRate.getText().toString());
				values.put("hrs_type_bill", strHrsType);
				values.put("hrs_type", strHrsType);
				values.put("Charge_amt", etChargeAmt.getText().toString());
				values.put("unitno", etTimeLineEquipCode.getText().toString());
				values.put("StartTime", etStartHH.getText().toString() + ":" + etStartMM.getText().toString());
				values.put("StopTime", etStopHH.getText().toString() + ":" + etStopMM.getText().toString());
								
				Constants.serviceDB.update("LaborDetails", values, strWhere, strArrWhere);
			} catch (SQLiteException se){
					System.out.println("TLA.updateTimeLine():"+se.toString());	
			}
		}
	}
	/**
	 * Browse dialog listing ActCode and Description from ActivityCodes rows whose Type is true;
	 * tapping a row writes its code into etActCode and closes the dialog.
	 */
	private class TimelineActivityCode extends Dialog implements View.OnClickListener {
			private Button btnClose 			= null;
			private int lengthLst;
			private ListView lvActivityCode 	= null;
			private TextView tvTotalActCode	 	= null;
			private String[] strArrActivityCode 	= null;
			private String[] strArrDescription		= null;
			private String[] strArrActivityCodeValues = null;
			private ArrayList<Order> ordersActivityCode 	= null;
			private OrderAdapterActCodes adapterActCode;
			
			public TimelineActivityCode(Context context) {
				super(context);
				setTitle("Activity Code Browse");
				setContentView(R.layout.timeline_activitycode);
				setList();
				btnClose 		= (Button) findViewById(R.id.btnClose);
				btnClose.setOnClickListener(this);
				
			}
			
			/**
			 * Order matters: getActivityCode sets lengthLst and the arrays before the total is
			 * shown and before setActivityCode reads them.
			 */
			private void setList(){
				strArrActivityCodeValues = getActivityCode();				
				tvTotalActCode = (TextView) findViewById(R.id.tvTotalNumRecord);
				tvTotalActCode.setText("Total number of records : " + lengthLst);				
				lvActivityCode = (ListView) findViewById(R.id.lvActivityCode);
				ordersActivityCode = new ArrayList<Order>();
				// The adapter keeps this first, empty list. setActivityCode then puts a new list
				// in the field, and the loop below copies its items into the adapter's list
				// through add.
				adapterActCode = new  OrderAdapterActCodes(getContext(), R.layout.row, ordersActivityCode);
				lvActivityCode.setAdapter(adapterActCode);
				setActivityCode();
				if (ordersActivityCode != null && ordersActivityCode.size() > 0){
					adapterActCode.notifyDataSetChanged();
					for (int i = 0; i < ordersActivityCode.size(); i++)
						adapterActCode.add(ordersActivityCode.get(i));
				}
				lvActivityCode.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				    @Override
				    public void onItemClick(AdapterView<?> a, View v, int position, long id) {
				       	// position indexes strArrActivityCodeValues in query order, which is the
				       	// order the rows were added to the adapter; with no codes, a click only
				       	// closes the dialog.
				       	if(strArrActivityCodeValues != null)
				       	etActCode.setText(strArrActivityCodeValues[position]);
				       	dismiss();
				    }
				    });
			}
			/**
			 * Wraps each code and description pair in an Order, in query order; an exception is
			 * logged and leaves the list as built so far.
			 */
			private void setActivityCode(){
				try {	
					ordersActivityCode = new ArrayList<Order>();
					for (int i = 0; i < lengthLst ; i++) {					
						Order o1 = new Order();						
						o1.setStrActCode(strArrActivityCode[i]);
						o1.setStrActDescription(strArrDescription[i]);
						ordersActivityCode.add(o1);
					}			
				} catch (Exception e) {
					Log.e("setActivityCode()", e.getMessage());
				}
		}		
		/**
		 * Returns a separate copy of the codes whose length equals the rows read, or null when
		 * there are none or the query fails. The full code and description arrays stay in fields
		 * for setActivityCode.
		 */
		private String [] getActivityCode() {
				String[] dbValue = null;
				Cursor c = null;
				try{
					c = Constants.serviceDB.rawQuery("SELECT ActCode, Description FROM ActivityCodes WHERE Type='true'", null);													

					int i = 0;
					if(c != null){						

						lengthLst = c.getCount();
						strArrActivityCode = new String[lengthLst];
						strArrDescription = new String[lengthLst];
						if (c.moveToFirst()) 
						{
							do	{								
								strArrActivityCode[i] = c.getString(c.getColumnIndex("ActCode"));
								strArrDescription[i] = c.getString(c.getColumnIndex("Description"));
								i++;
							}while(c.moveToNext());
						}				
					}
					if (i > 0) 
					{
	            		dbValue = new String[i];
	            		for(int j = 0; j < i; j++)
	            		{
	            			dbValue[j] = strArrActivityCode[j];
	            		}
					}
				} catch (Exception e) {
					System.out.println("getActivityCode():"+e.toString());
				}
				finally  {
					if(c != null && !c.isClosed())
						c.close();
				}
				return dbValue;
			}
		@Override
		public void onClick(View view) {
			int select = view.getId();
			switch(select)
			{
			case R.id.btnClose:
				this.dismiss();
				break;
			}
		}
		/**
		 * Renders each Order as one row of the shared row layout, reading from the list it was
		 * constructed with.
		 */
		private class OrderAdapterActCodes extends ArrayAdapter<Order> {
			private ArrayList<Order> items;
			public OrderAdapterActCodes(Context context, int textViewResourceId,
				ArrayList<Order> items) {
			super(context, textViewResourceId, items);
			this.items = items;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = convertView;
				// Reuses a recycled row view when the list supplies one, and inflates R.layout.row
				// only otherwise.
				if (view == null) {
					LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
					view = vi.inflate(R.layout.row, null);
				}
				Order order = items.get(position);
		        if (order != null) {
		        					 
		        	final int MARGIN_LEFT = 1;
		        	LinearLayout llType          	= (LinearLayout) view.findViewById(R.id.llRow00);
		        	LinearLayout llDesc          	= (LinearLayout) view.findViewById(R.id.llRow01);					
					LinearLayout llEmpty			= (LinearLayout) view.findViewById(R.id.llRow02);					
					LinearLayout llEmpty1  			= (LinearLayout) view.findViewById(R.id.llRow03);
					LinearLayout llEmpty2  			= (LinearLayout) view.findViewById(R.id.llRow04);
					LinearLayout llEmpty3  			= (LinearLayout) view.findViewById(R.id.llRow05);
					TextView tvCode            		= (TextView) view.findViewById(R.id.tvRow00);
			        TextView tvDesc            		= (TextView) view.findViewById(R.id.tvRow01);
			        
			        // Of the six row cells looked up, only the first two, code and description,
			        // are used here.
			        llEmpty.setVisibility(View.GONE);
			        llEmpty1.setVisibility(View.GONE);
			        llEmpty2.setVisibility(View.GONE);
			        llEmpty3.setVisibility(View.GONE);

					// Each pass sets the same text from this row's Order and also writes it into
					// every slot of strArrActivityCode and strArrDescription. Item clicks read
					// strArrActivityCodeValues, a separate copy, so they still pick the tapped
					// row's code.
					for(int i = 0; i < lengthLst; i++)
					{
						strArrActivityCode[i] = order.getStrActCode() ;
						strArrDescription[i] = order.getStrActDescription();
			            
						tvCode.setText(strArrActivityCode[i]);																	
						tvDesc.setText(strArrDescription[i]);								
										
						// Weights 0.90 and 0.30 share the row between the code and description
						// cells.
						LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT, 0.90f);	
						LinearLayout.LayoutParams layoutParam1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT, 0.30f);
						llType.setLayoutParams(layoutParam);
						layoutParam.rightMargin = MARGIN_LEFT;
						llDesc.setLayoutParams(layoutParam1);
							tvDesc.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);				
					}      
		        }
		        return view;
			}
		}	
	}
	/**
	 * Inflates the shared menu resource and hides the Labor entry, since this is that screen.
	 * QuickMessage is hidden unless enabled at login, and the menu is then passed to
	 * ChangeStatus.setMenuList.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = new MenuInflater(getApplication());
		inflater.inflate(R.menu.menu, menu);
		if(!Login.isQuickMessage)
			menu.findItem(R.id.QuickMessage).setVisible(false);
		menu.findItem(R.id.Labor).setVisible(false);
		ChangeStatus.setMenuList(menu);
		return super.onPrepareOptionsMenu(menu);
	}
	
	/**
	 * Scans all running services for one whose class name equals a fixed name and reports whether
	 * such a service is running.
	 */
	public boolean checkMyServiceRunningOrNot() {

		ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if ("com.dss.app.MasterItemService".equals(service.service
					.getClassName())) {
				return true;
			}
		}

		return false;
	}

	
	/**
	 * Every branch opens a screen or a dialog, and the method returns false in all cases. Parts,
	 * Labor, Payments and Equipments open only when the current order type is WO, and Payments is
	 * also refused while a previous order is being edited.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		
		switch (item.getItemId()) {

			case R.id.TodaysSchedule:{
			// Editing a previous order opens the schedule for its date; otherwise it opens today's
			// date.
			startActivity("date",(Constants.isEditing ? Constants.strPreSODate : Login.strCurrentDate), TodaysSchedule.class); 
			
			}
			break;
			
			case R.id.ChangeStatus:{
				nextActivity(ChangeStatus.class);
			}
			break;
			
			case R.id.Register:{
				
				nextActivity(Register.class);		
			}
			break;
			
			case R.id.Parts:{
				if(Constants.strCurrentWOType.equalsIgnoreCase("WO"))
				  nextActivity(Parts.class);				
				else
				  showDialog("Received Call is not a Service Order");			
			}
			break;
			
			case R.id.Labor:{
				if(Constants.strCurrentWOType.equalsIgnoreCase("WO"))
				  nextActivity(Labor.class);				
				else
				  showDialog("Received Call is not a Service Order");
			}
			break;
			
			case R.id.WorkNotes:{
				nextActivity(WorkNotes.class);				
			}
			break;
			
			case R.id.Payments:{
				if(!Constants.isEditing){
				if(Constants.strCurrentWOType.equalsIgnoreCase("WO"))
				  nextActivity(Payments.class);
				else
				  showDialog("Received Call is not a Service Order");
				}else
				  showDialog("Payments can't be shown for completed Service Order");					
			}
			break;	
			
			case R.id.Questionnaires:{
				nextActivity(Questionnaire.class);
			}
			break;			
			
			case R.id.Equipments:{
				if(Constants.strCurrentWOType.equalsIgnoreCase("WO"))
				  nextActivity(Equipments.class);				
				else
				  showDialog("Received Call is not a Service Order");
			}
			break;
			
			case R.id.PODetails:{
				// Passes the current order number, or the next one when none is current, under the
				// key WO.
				startActivity("WO", (Constants.strCurrentWono.equals("") ? Constants.strNextWono : Constants.strCurrentWono), PODetails.class);
			}
			break;

			case R.id.Contacts:{
				nextActivity(Contacts.class);				
			}
			break;
			
			case R.id.History:{
				// History receives a boolean extra named bool set to true.
				Intent intent = new Intent(this, History.class);
				Bundle b = new Bundle();
				b.putBoolean("bool", true);
				intent.putExtras(b);
				
				startActivity(intent);				
			}
			break;
						
			case R.id.FileRoom:{
				nextActivity(FileRoom.class);	
			}
			break;
	
			case R.id.ServiceLog:{
				startActivity("date", Login.strCurrentDate, ServiceLog.class);	
				}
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
				
			case R.id.QuickMessage:{
				showDialog("Under Construction");
			}
		    break;
			
			case R.id.LogOff:{
				nextActivity(Login.class);
			}					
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
	 * Overload of startActivity that attaches one string extra; for example ("date", today,
	 * ServiceLog.class) opens ServiceLog with that date under the key date.
	 */
	private void startActivity(String strKey, String strValue, Class<?> activity) {
		Intent intent = new Intent(this, activity);
		Bundle b = new Bundle();
		b.putString(strKey, strValue);
		intent.putExtras(b);
		startActivity(intent);		
	}
	
	/**
	 * Private overload taking message text; calls from the inner dialogs resolve to this method
	 * and build the alert on the activity. The Ok button only closes the alert.
	 */
	private void showDialog(String msg)
	{
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		alertbox.setIcon(R.drawable.logo);
		alertbox.setTitle("SampleSoft");
		alertbox.setMessage(msg);
		alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener() {			
			public void onClick(DialogInterface arg0, int arg1) {
				//do nothing
			}
		});
		alertbox.show();
	}
	
}
