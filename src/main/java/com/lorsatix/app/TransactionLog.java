/*
 * Shows the rows of the FieldServTransLog table as a list with a details pane, plus buttons to
 * refresh, sync or delete. onCreate loads every row into static parallel arrays through
 * getTransactions. TitlesFragment labels its list with the returned Transtype array, and
 * TransactionLogDetails reads the same arrays by position. Each details view also stores its
 * Transid in strSeqNo, which the delete button later uses. Button work runs on a background thread
 * that posts a result code to messageHandler; code 1 restarts the activity so the arrays are
 * reloaded.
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
import android.database.SQLException;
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
import android.widget.ListView;
import android.widget.TextView;

public final class TransactionLog extends Activity implements View.OnClickListener {

	/**
	 * List labels; set from getTransactions, so it is the same array object as strArrTransType.
	 * The arrays are static so the nested static fragments can read them without an activity
	 * reference.
	 */
	private static String[] strArrSeqNos;
	/**
	 * Parallel arrays: index i of each one holds a column of cursor row i, so every array has
	 * length lengthTransLog after a load.
	 */
	private static String[] strArrSeqNo;
	private static String[] strArrTransType;
	private static String[] strArrTransMode;
	private static String[] strArrWoNo;
	private static String[] strArrWoNoType;
	private static String[] strArrDate;
	private static String[] strArrData;
	private static String[] strArrSync;
	/**
	 * Row count of the last successful query; static, so it keeps its old value if a later query
	 * throws before getCount.
	 */
	private static int lengthTransLog = 0;
	private TextView tvSlspn = null;
	private TextView tvTotal = null;
	private TextView tvSO = null;
	private TextView tvVersion = null;
	private TextView tvCopyRight = null;
	private TextView tvFooterDate = null;
	private TextView tvDataSource = null;
	private TextView tvDataBase = null;
	private Button btnSync = null;
	private Button btnRefresh = null;
	private Button btnDelete = null;
	private ProgressDialog progress = null;
	/**
	 * Id of the clicked view, written on the UI thread and read by the worker thread started in
	 * onClick.
	 */
	private int intSel = 0;
	/**
	 * Transid of the record most recently rendered by TransactionLogDetails; btnDelete deletes
	 * this row. It stays null until a details view is built while rows exist.
	 */
	private static String strSeqNo;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Loaded before the views are looked up, so the static arrays are filled before the
		// fragments read them.
		strArrSeqNos = getTransactions();

		setContentView(R.layout.transactionlog);
		getActionBar().setDisplayShowHomeEnabled(false);
		// Auto-rotation wins; otherwise "PORTRAIT" (any case) locks to sensor portrait and every
		// other value locks to sensor landscape.
		if (Constants.isAutoRotationScreen)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		else if (Constants.strScreenOrientation.equalsIgnoreCase("PORTRAIT"))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		tvSlspn = (TextView) findViewById(R.id.tvSlsCode_Name);
		tvSlspn.setText(Login.strSlspnHeader);
		tvTotal = (TextView) findViewById(R.id.tvTotalNumRecord);
		tvVersion = (TextView) findViewById(R.id.tvVersion);
		tvVersion.setText(Constants.strVersion);
		tvFooterDate = (TextView) findViewById(R.id.tvFooterDate);
		tvFooterDate.setText("Released: 04/24/2012");
		tvCopyRight = (TextView) findViewById(R.id.tvCopyright);
		tvCopyRight.setText("© Acme Corp.");
		tvCopyRight.setOnClickListener(this);
		tvSO = (TextView) findViewById(R.id.tvCurrentSO);
		tvSO.setText(Constants.isEditing ? "Editing a Previous SO"
				: (Constants.strCurrentWono.equals("") ? ""
						: "Current SO: " + Constants.strCurrentWono));
		tvDataBase = (TextView) findViewById(R.id.tvDataBase);
		tvDataBase.setText("Database: " + Constants.strDataBase);
		tvDataSource = (TextView) findViewById(R.id.tvDataSource);
		tvDataSource.setText("Data Source: " + Constants.strDataSource);
		btnSync = (Button) findViewById(R.id.btnSyncData);
		btnSync.setOnClickListener(this);
		btnRefresh = (Button) findViewById(R.id.btnRefresh);
		btnRefresh.setOnClickListener(this);
		btnDelete = (Button) findViewById(R.id.btnDelete);
		btnDelete.setOnClickListener(this);
		// lengthTransLog was set by the getTransactions call above, so the total matches the
		// loaded rows.
		tvTotal.setText("Total Number of Recordes : " + lengthTransLog);
	}

	/**
	 * Deletes by Transid with a bound argument. An SQLException is printed and swallowed, so the
	 * caller still sends code 1 and the list reloads whether or not a row was removed.
	 */
	private void deleteRow(String seqNo) {
		try {
			Constants.serviceDB
					.execSQL("DELETE FROM FieldServTransLog WHERE Transid=?",
							new Object[] { seqNo });
		} catch (SQLException sqe) {
			System.out.println("TL.deleteRow():" + sqe.toString());
		}
	}

	/**
	 * Reloads by finishing and starting a fresh instance, which runs onCreate and getTransactions
	 * again.
	 */
	private void setList() {
		finish();
		startActivity(new Intent(this, TransactionLog.class));
	}

	/**
	 * Sizes all eight arrays to the cursor's row count, then fills them row by row. The Transtype
	 * value gets two leading spaces for display. Returns strArrTransType. If the query or a column
	 * lookup throws, the exception is printed and the arrays keep whatever had been assigned,
	 * which on a first run can leave them null.
	 */
	private String[] getTransactions() {
		Cursor c = null;
		try {
			int i = 0;
			try {
				c = Constants.serviceDB.rawQuery(
						"SELECT * FROM FieldServTransLog", null);

				if (c != null) {
					lengthTransLog = c.getCount();
					strArrSeqNo = new String[lengthTransLog];
					strArrTransType = new String[lengthTransLog];
					strArrTransMode = new String[lengthTransLog];
					strArrWoNo = new String[lengthTransLog];
					strArrWoNoType = new String[lengthTransLog];
					strArrDate = new String[lengthTransLog];
					strArrData = new String[lengthTransLog];
					strArrSync = new String[lengthTransLog];

					// An empty table makes moveToFirst false, leaving zero-length arrays and
					// lengthTransLog at 0.
					if (c.moveToFirst()) {
						do {
							strArrSeqNo[i] = c.getString(c
									.getColumnIndex("Transid"));
							strArrTransType[i] = "  " + c.getString(c
									.getColumnIndex("Transtype"));
							strArrTransMode[i] = c.getString(c
									.getColumnIndex("TransMode"));
							strArrWoNo[i] = c.getString(c.getColumnIndex("wono"));
							strArrWoNoType[i] = c.getString(c
									.getColumnIndex("wotype"));
							strArrDate[i] = c.getString(c
									.getColumnIndex("Instdate"));
							strArrData[i] = c.getString(c
									.getColumnIndex("TransData"));
							strArrSync[i] = c.getString(c
									.getColumnIndex("isUpdate"));
							i++;
						} while (c.moveToNext());
					}
				}
			} catch (Exception e) {
				System.out.println("TL:getTransactions():" + e.toString());
			}
		} finally {
			// Runs on both the normal and the exception path, so the cursor is closed even when
			// filling fails.
			if (c != null)
				if (!c.isClosed())
					c.close();
		}
		return strArrTransType;
	}

	public void onClick(View view) {
		intSel = view.getId();
		progress = ProgressDialog.show(view.getContext(), "Processing",
				"Please Wait...");
		progress.setIcon(R.drawable.logo);
		new Thread() {

			public void run() {
				Message msg = Message.obtain();
				switch (intSel) {
				case R.id.btnRefresh:
					// Editing mode is cleared before the connection check. Because of that, even
					// an offline refresh ends with handler code 4 rewriting tvSO without the
					// editing text.
					if (Constants.isEditing) {
						Constants.isEditing = false;
						Constants.strPreSODate = "";
					}
					if (Login.isConnected()) {
						// SyncData is constructed with argument 2 for refresh and 0 for sync. The
						// object is not kept, and code 1 follows once the constructor returns.
						new SyncData(2);
						msg.what = 1;
					} else
						msg.what = 4;
					break;
				case R.id.tvCopyright:
					Constants.strLinkURL = "www.acme.example";
					startActivity(new Intent(getApplicationContext(),
							DSSLink.class));
					break;
				case R.id.btnDelete:
					deleteRow(strSeqNo);
					msg.what = 1;
					break;
				case R.id.btnSyncData:
					if (Login.isConnected()) {
						new SyncData(0);
						msg.what = 1;
					} else
						msg.what = 2;
					break;
				}
				// Sent for every case, so the progress dialog is always dismissed by the handler.
				messageHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Created as a field on the main thread, so handleMessage runs on the UI thread and may touch
	 * views and start the reload.
	 */
	private Handler messageHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				setList();
				break;
			case 2:
				showDialog("No Network Access Or Server Does not Respond");
				break;
			case 4:
				showDialog("No Network Access Or Server Does not Respond, Cannot Refresh Info");
				// Same text as onCreate's non-editing branch, reflecting the cleared editing flag.
				tvSO.setText(Constants.strCurrentWono.equals("") ? ""
						: "Current SO: " + Constants.strCurrentWono);
				break;

			}
			// Runs after every code, including 0 and any unmatched value.
			progress.dismiss();
		}
	};

	/**
	 * Hides the TransactionLog item because this screen is already open, and hides QuickMessage
	 * unless Login allows it. Returns the result of super.onPrepareOptionsMenu.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = new MenuInflater(getApplication());
		inflater.inflate(R.menu.menu, menu);
		if (!Login.isQuickMessage)
			menu.findItem(R.id.QuickMessage).setVisible(false);
		menu.findItem(R.id.TransactionLog).setVisible(false);
		ChangeStatus.setMenuList(menu);
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Most work-order screens need a current or next work order. Parts, Labor, Equipments and
	 * Payments also need the current type to equal "WO" in any case. Always returns false after
	 * handling the item.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		// While editing a previous SO, the schedule opens on that SO's date instead of the current
		// date.
		case R.id.TodaysSchedule:
			startActivity(
					"date",
					Constants.isEditing ? Constants.strPreSODate
							: Login.strCurrentDate, TodaysSchedule.class);
			break;
		case R.id.ChangeStatus:
			nextActivity(ChangeStatus.class);
			break;
		case R.id.Register:
			if (Constants.strCurrentWono.equals("")
					&& Constants.strNextWono.equals(""))
				showDialog("No Current or Next Calls");
			else
				nextActivity(Register.class);
			break;
		case R.id.Parts:
			if (Constants.strCurrentWono.equals("")
					&& Constants.strNextWono.equals(""))
				showDialog("No Current or Next Calls");
			else {
				if (Constants.strCurrentWOType.equalsIgnoreCase("WO"))
					nextActivity(Parts.class);

				else
					showDialog("Received Call is not a Service Order");
			}
			break;
		case R.id.Labor:
			if (Constants.strCurrentWono.equals("")
					&& Constants.strNextWono.equals(""))
				showDialog("No Current or Next Calls");
			else {
				if (Constants.strCurrentWOType.equalsIgnoreCase("WO"))
					nextActivity(Labor.class);
				else
					showDialog("Received Call is not a Service Order");
			}
			break;
		case R.id.WorkNotes:
			if (Constants.strCurrentWono.equals("")
					&& Constants.strNextWono.equals(""))
				showDialog("No Current or Next Calls");
			else
				nextActivity(WorkNotes.class);
			break;
		case R.id.Payments:
			// Payments is refused while editing, before any work-order checks.
			if (!Constants.isEditing) {
				if (Constants.strCurrentWono.equals("")
						&& Constants.strNextWono.equals(""))
					showDialog("No Current or Next Calls");

				else {
					if (Constants.strCurrentWOType.equalsIgnoreCase("WO"))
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
			if (Constants.strCurrentWono.equals("")
					&& Constants.strNextWono.equals(""))
				showDialog("No Current or Next Calls");
			else {
				if (Constants.strCurrentWOType.equalsIgnoreCase("WO"))
					nextActivity(Equipments.class);
				else
					showDialog("Received Call is not a Service Order");
			}
			break;
		case R.id.PODetails:
			// Passes the current work order, or the next one when the current is empty; no empty
			// check is made here.
			startActivity(
					"WO",
					(Constants.strCurrentWono.equals("") ? Constants.strNextWono
							: Constants.strCurrentWono), PODetails.class);
			break;
		case R.id.Contacts:
			if (Constants.strCurrentWono.equals("")
					&& Constants.strNextWono.equals(""))
				showDialog("No Current or Next Calls");
			else
				nextActivity(Contacts.class);
			break;
		case R.id.History:
			// History receives a boolean extra "bool" set to true.
			Intent intent = new Intent(this, History.class);
			Bundle b = new Bundle();
			b.putBoolean("bool", true);
			intent.putExtras(b);
			startActivity(intent);
			break;
		case R.id.FileRoom:
			if (Constants.strCurrentWono.equals("")
					&& Constants.strNextWono.equals(""))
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
	 * Overload of startActivity that attaches one string extra under strKey.
	 */
	private void startActivity(String strKey, String strValue,
			Class<?> activity) {
		Intent intent = new Intent(this, activity);
		Bundle b = new Bundle();
		b.putString(strKey, strValue);
		intent.putExtras(b);
		startActivity(intent);
	}

	/**
	 * Modal-free notice with one "Ok" button; its listener does nothing, so the dialog just closes
	 * on tap.
	 */
	private void showDialog(String msg) {
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		alertbox.setIcon(R.drawable.logo);
		alertbox.setTitle("Acme");
		alertbox.setMessage(msg);
		alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface arg0, int arg1) {

			}
		});
		alertbox.show();
	}

	/**
	 * List of transaction types. Dual-pane mode holds only when the activity has a visible view
	 * with id details; only then do clicks show details in place.
	 */
	public static class TitlesFragment extends ListFragment {
		boolean mDualPane;
		int mCurCheckPosition = 0;

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			// No adapter is set when loading left the labels null, so the list stays empty.
			if (strArrSeqNos != null) {
				setListAdapter(new ArrayAdapter<String>(getActivity(),
						android.R.layout.simple_list_item_activated_1,
						strArrSeqNos));
			}
			View detailsFrame = getActivity().findViewById(R.id.details);
			mDualPane = detailsFrame != null
					&& detailsFrame.getVisibility() == View.VISIBLE;

			if (savedInstanceState != null) {
				// Restore last state for checked position.
				mCurCheckPosition = savedInstanceState.getInt("curChoice", 0);
			}

			if (mDualPane) {
				// In dual-pane mode, the list view highlights the selected item.
				getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				// Make sure our UI is in the correct state.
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

		/**
		 * Records the position so it survives rotation through onSaveInstanceState. Outside
		 * dual-pane mode nothing else happens. A new details fragment is committed only when the
		 * shown index differs; for example, tapping position 3 twice commits one transaction.
		 */
		void showDetails(int index) {
			mCurCheckPosition = index;

			if (mDualPane) {
				// We can display everything in-place with fragments, so update
				// the list to highlight the selected item and show the data.
				getListView().setItemChecked(index, true);

				// Check what fragment is currently shown, replace if needed.
				TransactionLogDetails details = (TransactionLogDetails) getFragmentManager()
						.findFragmentById(R.id.details);
				if (details == null
						|| details.getShownIndex() != index) {
					// Make new fragment to show this selection.
					details = TransactionLogDetails.newInstance(index);

					// Execute a transaction, replacing any existing fragment
					// with this one inside the frame.
					FragmentTransaction ft = getFragmentManager()
							.beginTransaction();
					ft.replace(R.id.details, details);
					ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
					ft.commit();
				}
			}
		}
	}

	/**
	 * Details pane for one row; the row index lives in the fragment arguments, so it survives
	 * recreation.
	 */
	public static class TransactionLogDetails extends Fragment {

		public static TransactionLogDetails newInstance(int index) {
			TransactionLogDetails f = new TransactionLogDetails();
			// Supply index input as an argument.
			Bundle args = new Bundle();
			args.putInt("index", index);
			f.setArguments(args);

			return f;
		}

		public int getShownIndex() {
			// Falls back to 0 when the argument is absent.
			return getArguments().getInt("index", 0);
		}

		public View onCreateView(LayoutInflater inflater,
				ViewGroup container, Bundle savedInstanceState) {
			// Returning null lets the fragment exist without a view when it has no container.
			if (container == null) {
				// Without a containing frame the view would not be displayed.
				return null;
			}
			View tlDetailsView = inflater.inflate(R.layout.transationlog_details,
					container, false);
			// Skipped for an empty table, leaving the layout's own texts. The index is a list
			// position into the arrays loaded by getTransactions.
			if (lengthTransLog > 0) {
				// Rendering a row also selects it for deletion, so btnDelete acts on whichever
				// details view was created last.
				strSeqNo = strArrSeqNo[getShownIndex()];
				((TextView) tlDetailsView.findViewById(R.id.tvSeqNo))
						.setText(": " + strArrSeqNo[getShownIndex()]);
				((TextView) tlDetailsView.findViewById(R.id.tvTransType))
						.setText(": " + strArrTransType[getShownIndex()]);
				((TextView) tlDetailsView.findViewById(R.id.tvTransMode))
						.setText(": " + strArrTransMode[getShownIndex()]);
				((TextView) tlDetailsView.findViewById(R.id.tvWONo))
						.setText(": " + strArrWoNo[getShownIndex()]);
				((TextView) tlDetailsView.findViewById(R.id.tvWOType))
						.setText(": " + strArrWoNoType[getShownIndex()]);
				((TextView) tlDetailsView.findViewById(R.id.tvDate))
						.setText(": " + strArrDate[getShownIndex()]);
				((TextView) tlDetailsView.findViewById(R.id.tvData))
						.setText(": " + strArrData[getShownIndex()]);
				((TextView) tlDetailsView.findViewById(R.id.tvSync))
						.setText(": " + strArrSync[getShownIndex()]);
			}
			return tlDetailsView;
		}
	}
}
