/*
 * Fetches a service-order log from a web service on a background thread and, once it arrives,
 * shows it as a dialog holding a scrolling list of rows. The constructor creates the adapter and
 * starts getServiceLog, whose worker thread parses each SoLog XML element into an Order and then
 * posts a message to messageHandler. The handler runs on the constructing thread: on success it
 * shows and fills the dialog, on failure it shows an alert, and in both cases it dismisses the
 * progress dialog. OrderAdapter binds each Order to a row layout, and the Close button dismisses
 * the dialog.
 */
package com.lorsatix.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SOLog extends Dialog implements View.OnClickListener {

	/**
	 * Shown before the fetch starts and dismissed by messageHandler on either outcome.
	 */
	private ProgressDialog progressDialog;
	private String strServiceNo,strWoType;

	private Button btnClose = null;

	private ListView lvSOLog = null;
	private TextView tvTotalSOLog = null;

	/**
	 * Per-field scratch arrays, sized to the record count by the worker thread and written again
	 * by OrderAdapter.getView on the UI thread.
	 */
	private String[] strArrTech,strArrSO, strArrStatus, strArrDate, strArrNotify, strArrSent, strArrArrive, strArrDepart, strArrDone, strArrName, strArrType, strArrAck;

	private Document docGCD = null;
	/**
	 * Response body stream, closed in the worker's finally block whether parsing succeeds or
	 * throws.
	 */
	private InputStream streamGCD = null;

	/**
	 * The worker thread replaces this with a fresh list, so after a fetch it is no longer the list
	 * the adapter was built on; the handler copies its entries into the adapter.
	 */
	private ArrayList<Order> ordersSOLog = null;
	private OrderAdapter adapterSOLog;
	/**
	 * Number of SoLog elements in the last response; it sizes the arrays, bounds the loop in
	 * getView and is shown as the record total.
	 */
	private int lenLog = 0;

	/**
	 * The dialog is not shown here; it appears only once the fetch succeeds. messageHandler is a
	 * field initializer, so it already exists, bound to the calling thread's looper, before the
	 * thread below can post to it.
	 */
	public SOLog(Context context, String WoNo, String WoType) {
		super(context);

		ordersSOLog = new ArrayList<Order>();
		adapterSOLog = new OrderAdapter(getContext(), R.layout.row, ordersSOLog);

		getServiceLog(WoNo, WoType);
	}

	/**
	 * Does nothing when the app type is "S2000", so the dialog is never shown in that case.
	 * Otherwise it stores the arguments in fields, which the anonymous thread reads when building
	 * the query.
	 */
	public void getServiceLog(String SoNo, String WoType) {
		if (!Constants.strAppType.equals("S2000")) {
			this.strServiceNo = SoNo;
			this.strWoType = WoType;
			this.streamGCD = null;
			this.docGCD = null;
			this.progressDialog = ProgressDialog.show(getContext(), "Processing",
					"Please Wait...");
			this.progressDialog.setIcon(R.drawable.logo);
			new Thread() {
				public void run() {
					Message msg = Message.obtain();
					// The technician code, PIN, service number and type are concatenated into the
					// query string in this order.
					String myUrl = "http://" + Constants.strURL + "/DBS.PPC/ServiceOrders.asmx/GetServiceLog?" +
							"TechCode=" + Login.strTechCode + "&TechPIN=" + Login.strTechPin + "&ServiceNo=" + strServiceNo + "&Type=" + strWoType;				
					try {
						// With no connection no request is made and message 2 is posted, the same
						// code as a failure.
						if (Login.isConnected()) {
							HttpClient httpClient = new DefaultHttpClient();
							HttpGet httpGet = new HttpGet(myUrl);
							HttpResponse response = httpClient.execute(httpGet);
							HttpEntity responseEntity = response.getEntity();
							if (responseEntity != null) {
								streamGCD = responseEntity.getContent();
							}
							docGCD = Login.getDocument(streamGCD);
							docGCD.getDocumentElement().normalize();
							// For example, a response with three SoLog elements gives lenLog 3,
							// three slots in every array and three Orders.
							NodeList nodeLst = docGCD.getElementsByTagName("SoLog");
							lenLog = nodeLst.getLength();
							strArrTech = new String[lenLog];
							strArrSO = new String[lenLog];
							strArrStatus = new String[lenLog];
							strArrDate = new String[lenLog];
							strArrNotify = new String[lenLog];
							strArrAck = new String[lenLog];
							strArrSent = new String[lenLog];
							strArrArrive = new String[lenLog];
							strArrDepart = new String[lenLog];
							strArrDone = new String[lenLog];
							strArrName = new String[lenLog];
							strArrType = new String[lenLog];

							// Start with a fresh list before processing
							ordersSOLog = new ArrayList<Order>();
							for (int i = 0; i < lenLog; i++) {
								Node fstNode = nodeLst.item(i);
								Order order = new Order();
								// Each child element name maps to one Order field; the territory
								// value is stored, but the adapter below displays no territory.
								order.setStrTech(Login.getChild(fstNode, "slspn-code"));
								order.setStrSO(Login.getChild(fstNode, "dispno"));
								order.setStrStatus(Login.getChild(fstNode, "status-call"));
								order.setStrDate(Login.getChild(fstNode, "Date"));
								order.setStrNotified(Login.getChild(fstNode, "notified"));
								order.setStrAck(Login.getChild(fstNode, "acknowledged"));
								order.setStrSent(Login.getChild(fstNode, "received"));
								order.setStrArrive(Login.getChild(fstNode, "arrived"));
								order.setStrDepart(Login.getChild(fstNode, "departed"));
								order.setStrDone(Login.getChild(fstNode, "done"));
								order.setStrName(Login.getChild(fstNode, "name"));
								order.setStrTerritory(Login.getChild(fstNode, "territory"));
								order.setStrSOLogType(Login.getChild(fstNode, "Type"));
								ordersSOLog.add(order);
							}
							msg.what = 1;
						} else {
							msg.what = 2;
						}
						// Send msg via handler
						messageHandler.sendMessage(msg);
					} catch (Exception e) {
						// Orders added before the exception stay in ordersSOLog, but the log
						// dialog is not shown because code 2 is posted.
						System.out.println("getServiceLog():" + e.toString());
						// Report the failure so the progress dialog is dismissed
						msg.what = 2;
						messageHandler.sendMessage(msg);
					} finally {
						try {
							if (streamGCD != null)
								streamGCD.close();
							if (docGCD != null)
								docGCD = null;
						} catch (IOException e) {
						}
					}
				}
			}.start();
		}
	}

	/**
	 * Renders Orders from the list passed at construction, which is the list created in the SOLog
	 * constructor.
	 */
	private class OrderAdapter extends ArrayAdapter<Order> {

		private ArrayList<Order> items;

		public OrderAdapter(Context context, int textViewResourceId, ArrayList<Order> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// Inflates row1 only when no recycled view is given; otherwise the recycled view's
			// children are overwritten below.
			if (view == null) {
				LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = vi.inflate(R.layout.row1, null);
			}
			Order order = items.get(position);
			if (order != null) {
				LinearLayout llDoneVal = (LinearLayout) view.findViewById(R.id.llRow06);
				LinearLayout llDepartVal = (LinearLayout) view.findViewById(R.id.llRow07);
				LinearLayout llNameVal = (LinearLayout) view.findViewById(R.id.llRow08);
				LinearLayout llTypeVal = (LinearLayout) view.findViewById(R.id.llRow09);
				LinearLayout ll10 = (LinearLayout) view.findViewById(R.id.llRow10);
				LinearLayout ll11 = (LinearLayout) view.findViewById(R.id.llRow11);

				TextView tvTechVal = (TextView) view.findViewById(R.id.tvRow00);
				TextView tvSOVal = (TextView) view.findViewById(R.id.tvRow01);
				TextView tvStatusVal = (TextView) view.findViewById(R.id.tvRow02);
				TextView tvDateVal = (TextView) view.findViewById(R.id.tvRow03);
				TextView tvNotify = (TextView) view.findViewById(R.id.tvRow04);
				TextView tvAck = (TextView) view.findViewById(R.id.tvRow05);
				TextView tvSentVal = (TextView) view.findViewById(R.id.tvRow06);
				TextView tvArriveVal = (TextView) view.findViewById(R.id.tvRow07);
				TextView tvDoneVal = (TextView) view.findViewById(R.id.tvRow08);
				TextView tvDepartVal = (TextView) view.findViewById(R.id.tvRow09);
				TextView tvNameVal = (TextView) view.findViewById(R.id.tvRow10);
				TextView tvTypeVal = (TextView) view.findViewById(R.id.tvRow11);

				// All six optional rows are set visible on every bind, so what is shown does not
				// depend on whether the view was recycled.
				llDepartVal.setVisibility(LinearLayout.VISIBLE);
				llDoneVal.setVisibility(LinearLayout.VISIBLE);
				llNameVal.setVisibility(LinearLayout.VISIBLE);
				llTypeVal.setVisibility(LinearLayout.VISIBLE);
				ll10.setVisibility(LinearLayout.VISIBLE);
				ll11.setVisibility(LinearLayout.VISIBLE);

				// Every pass reads the same order, so each slot i ends up holding this row's
				// values and the views end up showing them. With lenLog 0 the views keep whatever
				// text the inflated or recycled layout had.
				for (int i = 0; i < lenLog; i++) {
					strArrTech[i] = order.getStrTech();
					strArrSO[i] = order.getStrSO();
					strArrStatus[i] = order.getStrStatus();
					strArrDate[i] = order.getStrDate();
					strArrNotify[i] = order.getStrNotified();
					strArrAck[i] = order.getStrAck();
					strArrSent[i] = order.getStrSent();
					strArrArrive[i] = order.getStrArrive();
					strArrDepart[i] = order.getStrDepart();
					strArrDone[i] = order.getStrDone();
					strArrName[i] = order.getStrName();
					strArrType[i] = order.getStrSOLogType();

					tvTechVal.setText(strArrTech[i]);
					tvSOVal.setText(strArrSO[i]);
					tvStatusVal.setText(strArrStatus[i]);
					tvDateVal.setText(strArrDate[i]);
					tvNotify.setText(strArrNotify[i]);
					tvAck.setText(strArrAck[i]);
					tvSentVal.setText(strArrSent[i]);
					tvArriveVal.setText(strArrArrive[i]);
					tvDepartVal.setText(strArrDepart[i]);
					tvDoneVal.setText(strArrDone[i]);
					tvNameVal.setText(strArrName[i]);
					tvTypeVal.setText(strArrType[i]);

					// Widths are in pixels: the name column gets 300 and the others 70 to 100, so
					// the columns line up across rows.
					tvTechVal.setWidth(70);
					tvSOVal.setWidth(90);
					tvStatusVal.setWidth(90);
					tvDateVal.setWidth(100);
					tvNotify.setWidth(70);
					tvAck.setWidth(70);
					tvSentVal.setWidth(70);
					tvArriveVal.setWidth(70);
					tvDepartVal.setWidth(70);
					tvDoneVal.setWidth(70);
					tvNameVal.setWidth(300);
					tvTypeVal.setWidth(70);
					tvNameVal.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				}
			}
			return view;
		}
	}

	/**
	 * Created while SOLog is constructed, so it handles messages on that thread. Code 1 means
	 * parsed data is ready; code 2 means no connection or a failed fetch.
	 */
	private Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				SOLog.this.show(); // Show dialog box
				SOLog.this.setTitle("SO Log Details");
				// The content view must be set before the findViewById calls below, which look up
				// views inside so_log.
				SOLog.this.setContentView(R.layout.so_log); // Set layout view
				
				// Assign UI components
				btnClose = (Button) findViewById(R.id.btnClose);
				btnClose.setOnClickListener(SOLog.this);

				tvTotalSOLog = (TextView) findViewById(R.id.tvTotalNumRecord);
				lvSOLog = (ListView) findViewById(R.id.lvSOLog);
				lvSOLog.setAdapter(adapterSOLog);
				tvTotalSOLog.setText("Total number of records: " + lenLog);
				// Copies the worker's list into the adapter's own list one entry at a time. The
				// total shown above comes from lenLog, not from the adapter count.
				if (ordersSOLog != null && ordersSOLog.size() > 0) {
					adapterSOLog.notifyDataSetChanged();
					for (int i = 0; i < ordersSOLog.size(); i++)
						adapterSOLog.add(ordersSOLog.get(i));
				}
				break;
			// The SOLog dialog itself stays hidden; only an alert is shown.
			case 2:
				showDialog("No Network Access Or Server Does not Respond");
				break;
			}
			// Close dialog box
			progressDialog.dismiss();
		}
	};

	/**
	 * Only the Close button is handled; clicks from other views are ignored.
	 */
	public void onClick(View v) {
		int select = v.getId();
		switch (select) {
		case R.id.btnClose:
			dismiss();
			break;
		}
	}

	/**
	 * Shows a one-button alert whose Ok button just closes it.
	 */
	private void showDialog(String msg) {
		AlertDialog.Builder alertbox = new AlertDialog.Builder(getContext());
		alertbox.setIcon(R.drawable.logo);
		alertbox.setTitle("Davisware");
		alertbox.setMessage(msg);
		alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
			}
		});
		alertbox.show();
	}
}
