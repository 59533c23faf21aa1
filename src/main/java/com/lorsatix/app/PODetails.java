/*
 * Shows the purchase orders for the service order number passed in the "WO" extra. Unless the app
 * type is "S2000", onCreate starts a worker thread that fetches an XML document over HTTP, copies
 * each "Table" element into parallel static string arrays and posts a result code to a Handler on
 * the UI thread. Code 1 adds a list fragment of PO numbers, while codes 2 and 3 show an alert.
 * Both nested fragments read the same static arrays and poLength, so a load must finish before
 * they are shown. Search and refresh restart the activity with a new "WO" value, and the options
 * menu opens other screens.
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
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *<br>
 *<br>
 *Description of this class is :-
 *<ul>
 *<li>Shows the purchase orders of a service order.</li>
 *<li>This class provides interfaces to manage a User Interface and display View.</li>
 *</ul>
 */
public final class PODetails extends Activity implements View.OnClickListener {

	private Button btnSearch = null;

	private Button btnRefresh = null;

	private EditText etSONo = null;

	private TextView tvSlspn = null;

	private TextView tvSO = null;

	private TextView tvVersion = null;

	private TextView tvCopyRight = null;

	private TextView tvDate = null;

	private TextView tvDataSource = null;

	private TextView tvDataBase = null;

	/**
	 * Static so the nested static POListDetails can update the record count after a detail view is
	 * built.
	 */
	private static TextView tvTotal = null;

	/**
	 * The number sent in the request; it is written on the UI thread before the worker starts and
	 * read by the worker.
	 */
	private static String strSoNo = "";

	/**
	 * Static so the worker and both finally blocks share the same stream; it is reset to null
	 * before each request.
	 */
	private static InputStream streamCSS = null;

	private static Document docCSS = null;

	/**
	 * Parallel arrays where index i in each one belongs to the i-th "Table" element of the
	 * response; they are reallocated only when the response has at least one element.
	 */
	private static String[] strArrPoNo;

	private static String[] strArrReqDate;

	private static String[] strArrVendorName;
	
	private static String[] strArrItemNo;

	private static String[] strArrWashCo;

	private static String[] strArrQtyOrder;

	private static String[] strArrVIA;
	
	private static String[] strArrQtyRcvd;
	
	/**
	 * Count of "Table" elements in the last response, 0 before any load; POListDetails fills its
	 * fields only when this is above 0.
	 */
	private static int poLength = 0;
	
	String strSO;
	
	private static String strWO;
	
	/**
	 * Static so it survives the restart done by searchResult; only message code 1 resets it, so
	 * after codes 2 or 3 it stays true for the next load.
	 */
	private static boolean isRefresh = false;

	private ProgressDialog progressDialog = null;

	/**
	 * Created in a field initialiser on the UI thread, so handleMessage runs on the main looper
	 * and may touch views and fragments.
	 */
	private Handler messageHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Code 1 means the arrays hold at least one purchase order.
			case 1:
				// Create an instance of TitlesFragment
				TitlesFragment firstFragment = new TitlesFragment();

				// Add the fragment to the 'llFragment' container
				FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
				fragmentTransaction.add(R.id.llFragment, firstFragment);
				fragmentTransaction.commit();
				isRefresh = false;
				break;
			case 2:
				showDialog("No Purchase Order Available ");
				break;
			case 3:
				showDialog ("No Network Access Or Server Does not Respond, Cannot Refresh Info");
				break;
			}
			// Runs after every code, so the progress dialog opened before the worker started
			// closes whatever the result.
			progressDialog.dismiss();
		}
	};

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Auto-rotation wins; otherwise "PORTRAIT" (any case) picks sensor portrait and any other
		// value picks sensor landscape.
		if (Constants.isAutoRotationScreen)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		else if (Constants.strScreenOrientation.equalsIgnoreCase("PORTRAIT"))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		// Requires a "WO" extra; searchResult and the PODetails menu item both supply one.
		strWO = getIntent().getExtras().getString("WO");
		// For "S2000" no request is made, so the list stays empty and the total shows the current
		// static poLength.
		if (!Constants.strAppType.equals("S2000")){
			// Loads the purchase orders in a background thread.
			getPurchaseOrderByServiceOrderNumber (strWO, isRefresh);
		}
		// Safe to run after the worker starts: the handler's messages cannot be processed until
		// onCreate returns, so R.id.llFragment exists when code 1 adds the fragment.
		displayScreen();
	}

	/**
	 * Sets up the purchase order screen.
	 */

	private void displayScreen() {
		setContentView(R.layout.purchaseorder);
		getActionBar().setDisplayShowHomeEnabled(false);
		btnSearch = (Button) findViewById(R.id.btnSearch);
		tvSlspn  = (TextView) findViewById(R.id.tvSlsCode_Name);
		tvSlspn.setText(Login.strSlspnHeader);
		tvTotal = (TextView) findViewById(R.id.tvTotalNumRecord);
		tvVersion = (TextView) findViewById(R.id.tvVersion);
		tvVersion.setText(Constants.strVersion);
		tvDate = (TextView) findViewById(R.id.tvFooterDate);
		tvDate.setText("Released: " + "04/24/2012");
		tvCopyRight = (TextView) findViewById(R.id.tvCopyright);
		tvCopyRight.setText("© Acme Field Systems Co.");
		tvCopyRight.setOnClickListener(this);
		
		btnSearch.setOnClickListener(this);
		tvSO = (TextView) findViewById(R.id.tvCurrentSO);
		etSONo = (EditText) findViewById(R.id.etSoNo);
		// Prefilled with the loaded number so a search starts from it.
		etSONo.setText(strWO);
			
		// Editing wins; otherwise an empty current number gives a blank label, else e.g. "Current
		// SO: 123".
		tvSO.setText(Constants.isEditing ? "Editing a Previous SO"
						: Constants.strCurrentWono.equals("") ? ""
								: "Current SO: "
										+ Constants.strCurrentWono);
	
		tvDataBase = (TextView) findViewById(R.id.tvDataBase);
		tvDataBase.setText("Database: " + Constants.strDataBase);
	
		tvDataSource = (TextView) findViewById(R.id.tvDataSource);
		tvDataSource.setText("Data Source: " + Constants.strDataSource);
		
		btnRefresh = (Button) findViewById(R.id.btnRefresh);
		btnRefresh.setOnClickListener(this);
		// Shows poLength as it stands now, 0 before the first load in the process or the previous
		// load's count, since the field is static; POListDetails later updates it.
		tvTotal.setText("Total number of records : " + poLength);
	}

	/**
	 *{@inheritDoc}
	 */
	@Override
	public void onClick(View view) {
		switch ( view.getId()) {
		
		case R.id.btnSearch:
			// The typed number becomes strSO, which searchResult puts in the "WO" extra.
			strSO = etSONo.getText().toString();
			if (!Constants.strAppType.equals("S2000"))
				searchResult();
			break;
			
		case R.id.btnRefresh:
			// Set before the restart so the new instance's onCreate passes true and the worker
			// constructs SyncData(2) before its request.
			isRefresh = true;
			// Current number preferred, next as fallback: current "" and next "123" gives "123".
			strSO = Constants.strCurrentWono.equals("") ? Constants.strNextWono : Constants.strCurrentWono;
			if (!Constants.strAppType.equals("S2000"))
				searchResult();
			break;
			
		case R.id.tvCopyright:
			// The target address is set in Constants before DSSLink starts.
			Constants.strLinkURL = "www.acmefield.example";
			startActivity(new Intent(getApplicationContext(), DSSLink.class));
			break;
		}
	}

	/**
	 *  Restarts this screen for the service order number in strSO.
	 */
	private void searchResult() {
		// Finishes this instance and starts a fresh one, so onCreate reruns the whole load for the
		// new number.
		finish();
		Intent intent = new Intent(this, PODetails.class);
		// Reuses the current extras bundle, so any other extras carry over and only "WO" is
		// overwritten.
		Bundle bundle = this.getIntent().getExtras();
		bundle.putString("WO", strSO);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Starts a background request for the purchase orders of the given service order.
	 * Always returns false.
	 */
	private boolean getPurchaseOrderByServiceOrderNumber(final String SoNo, boolean refresh) {
		if (!Constants.strAppType.equals("S2000")) {
			// Inputs are copied into static fields because the anonymous worker thread reads them.
			strSoNo = SoNo;
			streamCSS = null;
			docCSS = null;
			isRefresh = refresh;
			try {
				// Shown on the UI thread before the worker starts; the handler dismisses it.
				progressDialog = ProgressDialog.show(this, "Processing",
						"Please Wait...");
				progressDialog.setIcon(R.drawable.logo);
				// / Fire off a thread to do some work that we shouldn't do directly in the UI thread
				Thread t = new Thread() {
					public void run() {
						try {
							Message msg = Message.obtain();
							// With no connection the worker skips the request and reports code 3.
							if (Login.isConnected()) {
								if (isRefresh) {
									new SyncData(2);
								}
								// Each query value is URL-encoded as UTF-8; String.valueOf turns a
								// null value into the text "null".
								String url = "http://"
										+ Constants.strURL
										+ "/DBS.PPC/ServiceOrders.asmx/GetPurchaseOrderByServiceOrderNumber?TechCode="
										+ URLEncoder.encode(String.valueOf(Login.strTechCode), "UTF-8") + "&TechPIN="
										+ URLEncoder.encode(String.valueOf(Login.strTechPin), "UTF-8")
										+ "&SearchServiceOrderNumber="
										+ URLEncoder.encode(String.valueOf(strSoNo), "UTF-8");
								HttpClient httpClient = new DefaultHttpClient();
								HttpGet httpGet = new HttpGet(url);
								HttpResponse responseCSS = httpClient
										.execute(httpGet);
								HttpEntity entityCSS = responseCSS.getEntity();
								// streamCSS is assigned only when the response has a body.
								if (entityCSS != null) {
									streamCSS = entityCSS.getContent();
								}
								docCSS = Login.getDocument(streamCSS);
								docCSS.getDocumentElement().normalize();

								// Each "Table" element is one purchase order row.
								NodeList nodeLst = docCSS.getElementsByTagName("Table");
								int iUserNodeLen = nodeLst.getLength();
								// Set before the arrays, so with zero rows the arrays keep any
								// earlier contents while poLength becomes 0.
								poLength = iUserNodeLen;
								if (iUserNodeLen > 0) {
									strArrPoNo = new String[iUserNodeLen];
									strArrReqDate = new String[iUserNodeLen];
									strArrVendorName = new String[iUserNodeLen];
									strArrItemNo = new String[iUserNodeLen];
									strArrWashCo = new String[iUserNodeLen];
									strArrQtyOrder = new String[iUserNodeLen];
									strArrVIA = new String[iUserNodeLen];
									strArrQtyRcvd = new String[iUserNodeLen];
									// For example, 3 "Table" elements give arrays of length 3, and
									// row i's fields come from the named children of element i via
									// Login.getChild.
									for (int i = 0; i < iUserNodeLen; i++) {
										Node userNode = nodeLst.item(i);
										strArrPoNo[i] = Login
												.getChild(userNode, "po-no");
										strArrReqDate[i] = Login.getChild(
												userNode, "request-date");
										strArrVendorName[i] = Login.getChild(
												userNode, "vendor-name");
										strArrItemNo[i] = Login.getChild(
												userNode, "item-no");
										strArrWashCo[i] = Login.getChild(userNode,
												"whs-code");
										strArrQtyOrder[i] = Login.getChild(
												userNode, "qty-orig-ord");
										strArrVIA[i] = Login.getChild(userNode,
												"via");
										strArrQtyRcvd[i] = Login.getChild(userNode,
												"qty-received");
									}	
									msg.what = 1;
								} else {
									msg.what = 2;
								}
							} else
								msg.what = 3;
							// Delivers the code to messageHandler's thread, never touching views
							// from the worker.
							messageHandler.sendMessage(msg);
						} catch (IOException e1) {
							// An IOException from encoding or the HTTP call is reported as code 3.
							messageHandler.sendEmptyMessage(3);
						} finally {
							try {
								// Closes the response stream after parsing, on the worker thread.
								if (streamCSS != null) streamCSS.close();
							} catch (IOException e2) {
							}
						}
					}
				};
				// / Start lengthy operation in a background thread
				t.start();
			} catch (Exception e) {
				// Only exceptions from showing the dialog or starting the thread arrive here; the
				// worker's exceptions stay in its own thread.
				System.out.println("getPurchaseOrderByServiceOrderNumber():" + e.toString());
			} finally {
				// Runs on the UI thread as soon as the thread has started, not after the worker
				// finishes.
				try {
					if (streamCSS != null) streamCSS.close();
					if (docCSS != null)   docCSS = null;
				} catch (IOException e) {
				}
			}
		}
		return false;
	}

	/**
	 *{@inheritDoc}
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates the shared menu, hides QuickMessage unless Login.isQuickMessage is set, and
		// hides PODetails because this screen is already showing it; ChangeStatus.setMenuList then
		// adjusts the menu further.
		android.view.MenuInflater MI = new MenuInflater(getApplication());
		MI.inflate(R.menu.menu, menu);
		if (!Login.isQuickMessage)
			menu.findItem(R.id.QuickMessage).setVisible(false);
		menu.findItem(R.id.PODetails).setVisible(false);
		ChangeStatus.setMenuList(menu);
		// The return value comes from the superclass's onPrepareOptionsMenu.
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case R.id.TodaysSchedule:
			startActivity("date", Constants.isEditing ? Constants.strPreSODate
							: Login.strCurrentDate, TodaysSchedule.class);
			break;
		case R.id.ChangeStatus:
			nextActivity(ChangeStatus.class);
			break;
		case R.id.Register:
			// Screens tied to a call require a current or next number; when both are empty a
			// dialog is shown and nothing opens.
			if (Constants.strCurrentWono.equals("")
					&& Constants.strNextWono.equals("")) {
				showDialog("No Current or Next Calls");
				break;
			}
			nextActivity(Register.class);
			break;
		case R.id.Parts:
			if (Constants.strCurrentWono.equals("")
					&& Constants.strNextWono.equals("")) {
				showDialog("No Current or Next Calls");
				break;
			}
			// Parts also needs the current call type to be "WO", compared ignoring case.
			if (Constants.strCurrentWOType.equalsIgnoreCase("WO"))
				nextActivity(Parts.class);
			else
				showDialog("Received Call is not a Service Order");
			break;
		case R.id.Labor:
			if (Constants.strCurrentWono.equals("")
					&& Constants.strNextWono.equals("")) {
				showDialog("No Current or Next Calls");
				break;
			}
			if (Constants.strCurrentWOType.equalsIgnoreCase("WO"))
				nextActivity(Labor.class);
			else
				showDialog("Received Call is not a Service Order");
			break;
		case R.id.WorkNotes:
			if (Constants.strCurrentWono.equals("")
					&& Constants.strNextWono.equals("")) {
				showDialog("No Current or Next Calls");
				break;
			}
			nextActivity(WorkNotes.class);
			break;
		case R.id.Payments:
			// Payments are refused while a previous service order is being edited, before the
			// number and type checks.
			if (!Constants.isEditing) {
				if (Constants.strCurrentWono.equals("")
						&& Constants.strNextWono.equals("")) {
					showDialog("No Current or Next Calls");
					break;
				}
				if (Constants.strCurrentWOType.equalsIgnoreCase("WO"))
					nextActivity(Payments.class);
				else
					showDialog("Received Call is not a Service Order");
			}else
				showDialog("Payments can't be shown for completed Service Order");
			break;
		case R.id.Questionnaires:
			nextActivity(Questionnaire.class);
			break;
		case R.id.Equipments:
	
			if (Constants.strCurrentWono.equals("")
					&& Constants.strNextWono.equals("")) {
				showDialog("No Current or Next Calls");
				break;
			}
			if (Constants.strCurrentWOType.equalsIgnoreCase("WO"))
				nextActivity(Equipments.class);
			else
				showDialog("Received Call is not a Service Order");
			break;
		case R.id.PODetails:
			// Reopens this screen with the current number, or the next one when current is empty.
			startActivity("WO", Constants.strCurrentWono.equals("") ? Constants.strNextWono
							: Constants.strCurrentWono, PODetails.class);
			break;
		case R.id.Contacts:
			if (Constants.strCurrentWono.equals("")
					&& Constants.strNextWono.equals("")) {
				showDialog("No Current or Next Calls");
				break;
			}
			nextActivity(Contacts.class);
			break;
		case R.id.History:
				Intent intent1 = new Intent(this, History.class);
				Bundle b1 = new Bundle();
				// History is started with a boolean "bool" extra set to true.
				b1.putBoolean("bool", true);
				intent1.putExtras(b1);
				startActivity(intent1);
				break;
			case R.id.FileRoom:
				if (Constants.strCurrentWono.equals("")
						&& Constants.strNextWono.equals("")) {
					showDialog("No Current or Next Calls");
					break;
				}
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
				nextActivity(Login.class);
				break;
			}

	    // Returns false for every item, after the chosen action has run.
	    return false;
	}

	/**
	 * Starts the given activity with no extras.
	 */
	private void nextActivity(Class<?> activity) {
		Intent intent = new Intent(this, activity);
		startActivity(intent);
	}

	/**
	 * Overload of startActivity that passes a single string extra; it is told apart from
	 * Activity.startActivity(Intent) by its parameter list.
	 */
	private void startActivity(String strKey, String strValue, Class<?> activity) {
		Intent intent = new Intent(this, activity);
		Bundle b = new Bundle();
		b.putString(strKey, strValue);
		intent.putExtras(b);
		startActivity(intent);
	}
	
	private void showDialog(String msg) {
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		alertbox.setIcon(R.drawable.logo);
		alertbox.setTitle("Acme Field");
		alertbox.setMessage(msg);
		// The Ok button's listener does nothing, so pressing it only closes the dialog.
		alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
			}
		});
		alertbox.show();
	}
	
  /**
   * Lists the PO numbers from the static strArrPoNo and, when the layout has a visible
   * R.id.details view, shows the selected order in a POListDetails beside the list.
   */
  public static class TitlesFragment extends ListFragment {
      boolean mDualPane;
      /**
       * Position of the selected row, saved under "curChoice" across recreation.
       */
      int mCurCheckPosition = 0;

      @Override
      public void onActivityCreated(Bundle savedInstanceState) {
          // strArrPoNo is null only if no load in this process has yet produced rows.
          super.onActivityCreated(savedInstanceState);

          // Populate list with the static array of PO numbers.
          if (strArrPoNo != null)
        	  setListAdapter(new ArrayAdapter<String>(getActivity(),
                  android.R.layout.simple_list_item_activated_1, strArrPoNo));
          else
        	  setEmptyText("");

          // Check to see if we have a frame in which to embed the details
          // fragment directly in the containing UI.
          View detailsFrame = getActivity().findViewById(R.id.details);
          // Dual-pane mode needs the details view to exist and be visible.
          mDualPane = detailsFrame != null && detailsFrame.getVisibility() == View.VISIBLE;

          if (savedInstanceState != null) {
              // Restore last state for checked position.
              mCurCheckPosition = savedInstanceState.getInt("curChoice", 0);
          }

          // In single-pane mode no details are shown; a click only records the position.
          if (mDualPane) {
              // In dual-pane mode, the list view highlights the selected item.
              getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
              // Make sure our UI is in the correct state.
              showDetails(mCurCheckPosition);
          	}
          }
     /**
      * {@inheritDoc}
      */
      @Override
      public void onSaveInstanceState(Bundle outState) {
          super.onSaveInstanceState(outState);
          // Saves the selection so onActivityCreated can restore it.
          outState.putInt("curChoice", mCurCheckPosition);
      }

      /**
       * {@inheritDoc}
       */
      @Override
      public void onListItemClick(ListView l, View v, int position, long id) {
     	showDetails(position);
      }

      /**
       * Records the index and, in dual-pane mode, highlights the row and shows its details.
       */
      void showDetails(int index) {
          mCurCheckPosition = index;
          if (mDualPane) {
              // We can display everything in-place with fragments, so update
              // the list to highlight the selected item and show the data.
              getListView().setItemChecked(index, true);
              // / Check what fragment is currently shown, replace if needed.
              POListDetails details = (POListDetails) getFragmentManager().findFragmentById(R.id.details);
              // Replaces the details fragment only when none is shown or it shows another index,
              // so clicking the same row does not rebuild it.
              if (details == null || details.getShownIndex() != index) {
                  // Make new fragment to show this selection.
            	  details = POListDetails.newInstance(index);
                  // / Execute a transaction, replacing any existing fragment with this one inside the frame.
            	  FragmentTransaction ft = getFragmentManager().beginTransaction();
                  ft.replace(R.id.details, details);
                  ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                  ft.commit();
              }
          } 
      }
  }
     
  /**
   * Shows every field of one purchase order, chosen by the "index" argument, from the static
   * arrays.
   */
  public static class POListDetails extends Fragment {
    /**
     * Create a new instance of POListDetails, providing "index"
     * as an argument.
     */
    public static POListDetails newInstance(int index) {
        // The index goes into the fragment's arguments so it survives recreation by the framework.
        POListDetails f = new POListDetails();

        // Supply index input as an argument.
        Bundle args = new Bundle();
        args.putInt("index", index);
        f.setArguments(args);

        return f;
    }
 
    public int getShownIndex() {
    	// Defaults to 0 when no "index" argument was set.
    	return getArguments().getInt("index", 0);
    }

    /**
     * {@inheritDoc}
     */
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container there is no place to show the view, so none is built.
        if (container == null) { return null; }
        View view = inflater.inflate(R.layout.purchaseorder_details,	container, false);
        // The index is used in all eight arrays, which one load fills to the same length as
        // poLength.
        if (poLength > 0) {
        	((TextView)view.findViewById(R.id.tvPO)).setText(": " + strArrPoNo[getShownIndex()]);
        	((TextView)view.findViewById(R.id.tvReqDate)).setText(": " + strArrReqDate[getShownIndex()]);
        	((TextView)view.findViewById(R.id.tvVendorName)).setText(": " + strArrVendorName[getShownIndex()]);
        	((TextView)view.findViewById(R.id.tvItemNo)).setText(": " + strArrItemNo[getShownIndex()]);
        	((TextView)view.findViewById(R.id.tvWhs)).setText(": " + strArrWashCo[getShownIndex()]);
        	((TextView)view.findViewById(R.id.tvQtyOrd)).setText(": " + strArrQtyOrder[getShownIndex()]);
        	((TextView)view.findViewById(R.id.tvVIA)).setText(": " + strArrVIA[getShownIndex()]);
        	((TextView)view.findViewById(R.id.tvQtyRcvd)).setText(": " + strArrQtyRcvd[getShownIndex()]);
        	// Updates the static total label in the activity's header.
        	tvTotal.setText("Total number of records : " + poLength);
        }
        return view;
    }
  } 
}
