/*
 * Shows a dialog listing the service-order history for one SO number, fetched from a web service.
 * The constructor wires the views and calls getSoHistoryDetails, which posts the technician's
 * credentials, the SO number and a day or call count from a worker thread. That thread parses each
 * SoHistory element into parallel string arrays and reports the outcome through messageHandler. On
 * message 1, setList turns the arrays into Order objects and feeds them to OrderAdapterHistory,
 * whose rows open HistoryDetails when tapped. Pressing the history button clears the list and runs
 * the fetch again.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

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

public final class SelectedSOHistory extends Dialog implements View.OnClickListener 
{
	private EditText etDays=null,etSelectedSO=null;
	private Button btnClose=null,btnHistoryDetails=null;
	private TextView tvTotalNumRecord=null;
	private ListView lvSelectedSOHistory=null;
	
	/**
	 * Parallel arrays filled by the worker thread, one slot per SoHistory element in document
	 * order, each sized to lengthHistory. strArrSelectedInvoiceNo holds its own copy of the
	 * invoice numbers, which the row click handler reads by list position.
	 */
	private String strArrSelectedHstryWoDate[],strArrSelectedHstryWoNo[],strArrSelectedHstryInvoiceNo[],strArrSelectedHstryInvoiceDate[]
				   ,strArrSelectedHstrySlspnCode[],strArrSelectedHstryUnitNo[],strArrSelectedHstryCallType[],strArrSelectedHstryWorkId[]
				   ,strArrSelectedInvoiceNo[];
	
	private String strSoNo="";
	private InputStream streamHD = null;
	private Document docCSS = null;
	private HttpResponse response = null;
	
	private OrderAdapterHistory adapterHistory=null;
	private ArrayList <Order> ordersHistory=null;
	/**
	 * Count of SoHistory elements from the last fetch. It is written on the worker thread and read
	 * on the UI thread after message 1 arrives, and it bounds every loop over the arrays.
	 */
	private int lengthHistory = 0;
	
	private ProgressDialog progressDialog=null;
	/**
	 * Created with the no-argument Handler constructor, so it runs on the looper of the thread
	 * that builds the dialog. The worker thread sends what codes through it: 1 for data, 2 for an
	 * empty result, and 3 for no connection or an IOException.
	 */
	private Handler messageHandler =new Handler()
	{
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			switch (msg.what) 
			{
				case 1:
					setList();
					break;
				case 2:
					showDialog("No History Available");
					break;
				case 3:
					showDialog("No Network Access Or Server Does not Respond");
					break;
			}
			// The progress dialog is dismissed for every code, including codes this switch does
			// not handle.
			progressDialog.dismiss();
		}
	};
	
	public SelectedSOHistory(Context context, String strSONo) 
	{
		super(context);
		setContentView(R.layout.selected_so_history);
		setTitle("Selected SO History");

		etDays = (EditText)findViewById(R.id.etDays);
		// The day or call count starts from Login.strHistoryCalls, and each request sends it as
		// iDays.
		etDays.setText(Login.strHistoryCalls);
		
		etSelectedSO = (EditText)findViewById(R.id.etSelectedSO);
		etSelectedSO.setText(strSONo);
		
		tvTotalNumRecord = (TextView)findViewById(R.id.tvTotalNumRecord);
		tvTotalNumRecord.setText("Total number of records : "+"0");
		
		btnClose = (Button)findViewById(R.id.btnClose);
		btnClose.setOnClickListener(this);
		
		btnHistoryDetails = (Button)findViewById(R.id.btnHistoryAll);
		btnHistoryDetails.setOnClickListener(this);
		
		// The fetch starts as soon as the dialog is built, so the list loads without any button
		// press.
		getSoHistoryDetails(etSelectedSO.getText().toString());
	}
	
		/**
		 * Copies slot i of each parallel array into a new Order, for i from 0 to lengthHistory -
		 * 1, and replaces ordersHistory with the resulting list. Any exception leaves the list
		 * holding only the orders built so far.
		 */
		private void setHistory() 
		{
			try 
			{
				ordersHistory=new ArrayList <Order>();
				Order order=null;
				
				for(int i=0;i<lengthHistory;i++) 
				{
					order = new Order();
					order.setStrHstryWoDate(strArrSelectedHstryWoDate[i]);
					order.setStrHstryWoNo(strArrSelectedHstryWoNo[i]);
					order.setStrHstryInvoiceNo(strArrSelectedHstryInvoiceNo[i]);
					order.setStrHstryInvoiceDate(strArrSelectedHstryInvoiceDate[i]);
					order.setStrHstrySlspnCode(strArrSelectedHstrySlspnCode[i]);
					order.setStrHstryUnitNo(strArrSelectedHstryUnitNo[i]);
					order.setStrHstryCallType(strArrSelectedHstryCallType[i]);
					order.setStrHstryWorkId(strArrSelectedHstryWorkId[i]);
					
					ordersHistory.add(order);
				}
			} 
			catch (Exception e) 
			{
			}
		}
		
		/**
		 * Runs on the UI thread when message 1 arrives.
		 */
		private void setList() 
		{
			tvTotalNumRecord.setText("Total number of records : "+lengthHistory);
			
			lvSelectedSOHistory = (ListView) findViewById(R.id.lvHistory);
			// The adapter is bound to this empty list. setHistory then assigns a new list to the
			// field, and the rows only appear because each order is copied into the adapter with
			// add.
			ordersHistory = new ArrayList<Order>();
			
			adapterHistory = new OrderAdapterHistory(getContext(), R.layout.row,ordersHistory);
			lvSelectedSOHistory.setAdapter(adapterHistory);
			setHistory();
			
			if(ordersHistory!=null&&ordersHistory.size()>0)
			{
				adapterHistory.notifyDataSetChanged();
				for(int i=0;i<ordersHistory.size();i++)
				{	adapterHistory.add(ordersHistory.get(i)); }
			}
			
			lvSelectedSOHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() 
			{
				public void onItemClick(AdapterView<?> parent, View v, int position,long id) 
				{
					// Rows are added in array order, so position i maps to the invoice number
					// parsed from the i-th SoHistory element.
					new HistoryDetails(getContext(),strArrSelectedInvoiceNo[position]);
				}
			});
		}
		
//Get Service Order History Details...............

		private void getSoHistoryDetails(String SO)
		{
			// When the app type is "S2000", nothing is fetched and no progress dialog appears.
			if(!Constants.strAppType.equals("S2000"))
			{
				strSoNo=null;
				streamHD =null;
				docCSS = null;

				strSoNo=SO;
				try 
				{
					// The progress dialog is shown before the thread starts, and messageHandler
					// dismisses it.
					progressDialog = ProgressDialog.show(getContext(), "Processing", "Please Wait...");
					progressDialog.setIcon(R.drawable.logo);
					Thread th=new Thread() 
					{
						public void run() 
						{
							try {
							Message msg = Message.obtain();
							if(Login.isConnected())
							{
								String myUrl = "http://"+Constants.strURL+"/DBS.PPC/ServiceOrders.asmx/GetSoHistoryDetails";
								HttpClient httpClient = new DefaultHttpClient();
								HttpPost httpPost = new HttpPost(myUrl);
							
								ArrayList<NameValuePair> nvpList = new ArrayList<NameValuePair>();
								nvpList.add(new BasicNameValuePair("TechCode",Login.strTechCode));
								nvpList.add(new BasicNameValuePair("TechPIN",Login.strTechPin));
								nvpList.add(new BasicNameValuePair("SONumber",strSoNo));
								// Type is "days" when Login.isShowHistoryCalls is true and "calls"
								// otherwise. iDays carries the same number either way.
								nvpList.add(new BasicNameValuePair("Type",(Login.isShowHistoryCalls==true)?"days":"calls"));
								nvpList.add(new BasicNameValuePair("iDays",etDays.getText().toString()));
								httpPost.setEntity(new UrlEncodedFormEntity(nvpList));

								response = httpClient.execute(httpPost);
								HttpEntity entity = response.getEntity();
				             
								if (entity != null) 
								{  streamHD = entity.getContent();	}
								
								docCSS=Login.getDocument(streamHD );
								docCSS.getDocumentElement().normalize();
				             
								NodeList nodeHD = docCSS.getElementsByTagName("SoHistory");
								// With zero matches, the arrays are left as they were and code 2
								// is sent.
								lengthHistory = nodeHD.getLength();
				             
								if (lengthHistory > 0) 
								{
									strArrSelectedInvoiceNo = new String[lengthHistory];
									strArrSelectedHstryWoDate = new String[lengthHistory];
									strArrSelectedHstryWoNo = new String[lengthHistory];
									strArrSelectedHstryInvoiceNo = new String[lengthHistory];
									strArrSelectedHstryInvoiceDate = new String[lengthHistory];
									strArrSelectedHstrySlspnCode = new String[lengthHistory];
									strArrSelectedHstryUnitNo = new String[lengthHistory];
									strArrSelectedHstryCallType = new String[lengthHistory];
									strArrSelectedHstryWorkId = new String[lengthHistory];
					             
									for(int i = 0; i < lengthHistory; i++) 
									{
										Node fstNode = nodeHD.item(i);
										strArrSelectedHstryWoDate[i] = Login.getChild(fstNode,"wodate");
										strArrSelectedHstrySlspnCode[i] = Login.getChild(fstNode,"slspn-code");
										String strInvDate = Login.getChild(fstNode,"Invoice-date");
										// Only the first 10 characters are passed to
										// Constants.getFormattedDate. For example, a 25-character
										// value is cut to 10 characters before formatting, while a
										// 6-character value or null is stored unchanged.
										strArrSelectedHstryInvoiceDate[i] = (strInvDate != null && strInvDate.length() >= 10) ? (Constants.getFormattedDate(strInvDate.substring(0, 10))) : strInvDate;
										strArrSelectedHstryInvoiceNo[i] = Login.getChild(fstNode,"document");
										strArrSelectedHstryCallType[i] = Login.getChild(fstNode,"calltype");
										strArrSelectedHstryUnitNo[i] = Login.getChild(fstNode,"unit-no");
										strArrSelectedHstryWorkId[i] = Login.getChild(fstNode,"work-id__1");
										strArrSelectedHstryWoNo[i] = Login.getChild(fstNode,"dispno");
										strArrSelectedInvoiceNo[i]=strArrSelectedHstryInvoiceNo[i];
									}
									msg.what=1;
								}
								else {	msg.what=2; }
							}
							else {	msg.what=3; }
							
							// Only IOException is caught here, and it is reported as code 3.
							messageHandler.sendMessage(msg);
							}
							catch (IOException e) { messageHandler.sendEmptyMessage(3); }
						}
					};
					th.start();
				}
				catch (Exception e){ System.out.println("getSoHistoryDetails():"+e.toString()); }
				finally
				{
					try 
					{
						if(streamHD!=null)
							streamHD.close();
						if(docCSS!=null)
							docCSS =null;
					} 
					catch (IOException e) {	}
				}
			}
		}
		
		/**
		 * Both buttons send their clicks here, and they are told apart by view id.
		 */
		public void onClick(View v) 
		{
			switch (v.getId()) 
			{
				case R.id.btnClose:
					this.dismiss();
					break;
				case R.id.btnHistoryAll:
					// An empty day field stops the request and shows an alert instead.
					if(etDays.getText().toString().equals("")) 
					{
						showDialog("Please Enter Number of Days");
					}
					else
					{
						// Clearing the adapter and zeroing lengthHistory empties the visible list
						// before the new fetch. Without an adapter, meaning setList has not run
						// yet, the fetch runs directly.
						if(adapterHistory!=null)
						{
							adapterHistory.clear();
							lengthHistory = 0;
							getSoHistoryDetails(etSelectedSO.getText().toString());
						}
						else
							getSoHistoryDetails(etSelectedSO.getText().toString());
					}
					break;
			}
		}
		
		/**
		 * Shows a titled alert whose Ok button only closes it.
		 */
		private void showDialog(String msg) 
		{
			AlertDialog.Builder alertbox = new AlertDialog.Builder(getContext());
			alertbox.setIcon(R.drawable.logo);
			alertbox.setTitle("Fieldline");
			alertbox.setMessage(msg);
			alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface arg0, int arg1) {}
			});
			alertbox.show();
		}
		
		/**
		 * Array adapter over Order objects. Each row uses the row1 layout, with separate labels
		 * for the history fields.
		 */
		private class OrderAdapterHistory extends ArrayAdapter<Order>
		{
			private ArrayList < Order > items;
			
			public OrderAdapterHistory(Context context, int textViewResourceId,ArrayList < Order > items) 
			{
				super(context, textViewResourceId, items);
				this.items = items;
			}
			
			public View getView(int position, View convertView, ViewGroup parent) 
			{
				View v = convertView;
				LinearLayout llCallType,llWorkId;
				
				TextView tvWoDate=null,tvWoNo=null,tvInvNo=null,tvInDate=null,tvSlspnCode=null
						 ,tvUnitNo=null,tvCallType=null,tvWorkId=null;
				
				// A recycled row view is reused, and only a null convertView triggers inflating
				// row1.
				if (v == null)
				{
					LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = vi.inflate(R.layout.row1, null);
				}
				
				Order o = items.get(position);
				if (o != null) 
				{
					llCallType	 = (LinearLayout)v.findViewById(R.id.llRow06);
					llWorkId	 = (LinearLayout)v.findViewById(R.id.llRow07);

					tvWoDate	 = (TextView)v.findViewById(R.id.tvRow00);
					tvWoNo		 = (TextView)v.findViewById(R.id.tvRow01);
					tvInvNo		 = (TextView)v.findViewById(R.id.tvRow02);
					tvInDate	 = (TextView)v.findViewById(R.id.tvRow03);
					tvSlspnCode  = (TextView)v.findViewById(R.id.tvRow04);
					tvUnitNo	 = (TextView)v.findViewById(R.id.tvRow05);
					tvCallType	 = (TextView)v.findViewById(R.id.tvRow06);
					tvWorkId	 = (TextView)v.findViewById(R.id.tvRow07);

					// The call-type and work-id rows are forced visible, in case a recycled view
					// had hidden them.
					llCallType.setVisibility(View.VISIBLE);
					llWorkId.setVisibility(View.VISIBLE);
					
					// The labels are set inside a loop over lengthHistory, and every pass reads
					// from o. The row therefore shows o's fields once the loop runs at least once,
					// and those values are also written into each array slot.
					for(int i=0;i<lengthHistory;i++) 
					{
						strArrSelectedHstryWoDate[i]=o.getStrHstryWoDate();
						strArrSelectedHstryWoNo[i]=o.getStrHstryWoNo();
						strArrSelectedHstryInvoiceNo[i]=o.getStrHstryInvoiceNo();
						strArrSelectedHstryInvoiceDate[i]=o.getStrHstryInvoiceDate();
						strArrSelectedHstrySlspnCode[i]=o.getStrHstrySlspnCode();
						strArrSelectedHstryUnitNo[i]=o.getStrHstryUnitNo();
						strArrSelectedHstryCallType[i]=o.getStrHstryCallType();
						strArrSelectedHstryWorkId[i]=o.getStrHstryWorkId();
						
						tvWoDate.setText(strArrSelectedHstryWoDate[i]);
						tvWoNo.setText(strArrSelectedHstryWoNo[i]);
						tvInvNo.setText(strArrSelectedHstryInvoiceNo[i]);
						tvInDate.setText(strArrSelectedHstryInvoiceDate[i]);
						tvSlspnCode.setText(strArrSelectedHstrySlspnCode[i]);
						tvUnitNo.setText(strArrSelectedHstryUnitNo[i]);
						tvCallType.setText(strArrSelectedHstryCallType[i]);
						tvWorkId.setText(strArrSelectedHstryWorkId[i]);
						
						// setWidth takes pixel values, so the column widths are fixed in pixels
						// and do not scale with density. The work-id column is widest and is
						// left-aligned.
						tvWoDate.setWidth(100);tvWoNo.setWidth(90);tvInvNo.setWidth(100);tvInDate.setWidth(100);
						tvSlspnCode.setWidth(90);tvUnitNo.setWidth(100);tvCallType.setWidth(100);tvWorkId.setWidth(300);
						tvWorkId.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
					}
				}
				return v;
			}
		}
}
