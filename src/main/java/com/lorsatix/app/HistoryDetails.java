/*
 * Fetches one invoice's history from a web service on a background thread and shows it in this
 * dialog as a parts list, a labour list and a block of charge and total fields. The constructor
 * starts the request. The worker thread parses the XML reply into parallel string arrays and
 * single strings held in fields, then posts a message whose what is 1 on success, or 2 when there
 * is no connection or any exception. The handler runs on the thread that built the dialog; it then
 * either shows the dialog, binds the views and copies the fields into them, or shows an alert, and
 * in both cases it dismisses the progress dialog. Two ArrayAdapter subclasses render the rows of
 * each list from Order objects.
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
import android.widget.EditText;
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

/**
 * Acts as its own click listener; only the close button is wired to it, and the visible content is
 * built in the handler rather than at construction.
 */
public class HistoryDetails extends Dialog implements View.OnClickListener
{
	private Button btnClose = null;
	private ListView lvParts = null, lvLabour = null;
	/**
	 * Record counts from the last reply; they stay 0 until the worker thread reads the Parts and
	 * Labour elements, and they bound every loop that reads the arrays below.
	 */
	private int lenParts = 0, lenLabour = 0;
	private TextView tvTotalParts, tvTotalLabour, tvDesc2, tvDesc3, tvDesc4, tvDesc5,
		tvDesc6, tvDesc7, tvDesc8, tvDesc9, tvDesc10;
	private EditText etExtraCharge2, etExtraCharge3, etExtraCharge4, etExtraCharge5,
	etExtraCharge6, etExtraCharge7, etExtraCharge8, etExtraCharge9, etExtraCharge10,
	etPartsAmt, etLaborAmt, etAdditionalCharge, etTaxAmt, etInvoiceTaxAmt, etServiceCmts,
	etBillCmts;
	/**
	 * Parallel arrays indexed by record: slot i of every parts array, from item number to memo,
	 * describes the same Parts element, and likewise for the labour arrays; each group is
	 * allocated only when its count is above zero, so it stays null otherwise.
	 */
	private String [] strArrHstryItemNo, strArrHstryQtyOdr, strArrHstryDesc, strArrHstryWhsCode,
	strArrHstryPrice, strArrHstryMemo, strArrHstryEquip, strArrHstryEmpId,
	strArrHstryDate, strArrHstryActivity, strArrHstryWorkHours, strArrHstryBillHours,
	strArrHstryWorkType, strArrHstryBillType, strArrHstryRate, strArrHstryExtended,
	strArrHstryPosted;
	/**
	 * Single values from the first Amounts element, written on the worker thread and read by the
	 * handler only after the worker's message arrives.
	 */
	private String strInvoice, strDesc2, strDesc3, strDesc4, strDesc5, strDesc6, strDesc7,
		strDesc8, strDesc9, strDesc10, strExtraCharge2, strExtraCharge3, strExtraCharge4,
		strExtraCharge5, strExtraCharge6, strExtraCharge7, strExtraCharge8, strExtraCharge9,
		strExtraCharge10, strPartsAmt, strLaborAmt, strAdditionalCharge, strTaxAmt,
		strInvoiceAmt, strServiceCmts, strBillCmts;
	/**
	 * Shared with the worker thread, whose finally block closes the stream and drops the document
	 * once parsing ends or fails.
	 */
	private HttpResponse response = null;
	private Document docGCD = null; 
	private InputStream streamGCD = null;
	/**
	 * Shown before the worker starts and dismissed by the handler after either outcome.
	 */
	private ProgressDialog progressDialog;
    /**
     * Created while the dialog is constructed, so it is bound to that thread's Looper; the
     * constructor must run on a thread that has one, and that is the thread where the views are
     * touched.
     */
    private Handler messageHandler = new Handler() // handles the result of the background request
	  {
		  @Override
		  public void handleMessage(Message msg)
		  {
			  super.handleMessage(msg);
			  int i=0;
			  switch(msg.what)
			  {
			  	// Success: the dialog is shown only now, after the data has arrived;
			  	// setContentView must come before setViews and the button lookup because
			  	// findViewById searches the content just set.
			  	case 1:
			  		show();
					setTitle("History List");
					setContentView(R.layout.history_details);
					btnClose = (Button) findViewById(R.id.btnClose);
					btnClose.setOnClickListener(HistoryDetails.this);
					
					setViews();
					
					// The count label comes from lenParts, the number of Parts elements, which is
					// also the number of rows added below.
					tvTotalParts.setText("Total number of records : " + lenParts);
					lvParts.setAdapter(adapterParts);
					// setPartsList builds a fresh arrayListParts from the arrays, while
					// adapterParts still holds the list it was constructed with, so each new Order
					// reaches the adapter through add, one per record.
					setPartsList();
					if(arrayListParts != null && arrayListParts.size() >0)
					{
						adapterParts.notifyDataSetChanged();
						for(i=0; i<arrayListParts.size(); i++)
						{
							adapterParts.add(arrayListParts.get(i));
						}
					}
					Utility.setListViewHeightBasedOnChildren(lvParts);
					
					tvTotalLabour.setText("Total number of records : " + lenLabour);
					lvLabour.setAdapter(adapterLabour);
					// Same steps for labour: setLabourList replaces whatever list the worker
					// thread left in arrayListLabour with Orders built from the labour arrays.
					setLabourList();
					if(arrayListLabour != null && arrayListLabour.size() >0)
					{
						adapterLabour.notifyDataSetChanged();
						for(i=0; i<arrayListLabour.size(); i++)
						{
							adapterLabour.add(arrayListLabour.get(i));
						}
					}
					Utility.setListViewHeightBasedOnChildren(lvLabour);
					
					// Each description label gets a trailing colon and space, and each extra
					// charge is passed through Constants.getDecimalValues before display.
					tvDesc2.setText(strDesc2 + ": ");
					etExtraCharge2.setText(Constants.getDecimalValues(strExtraCharge2));
					tvDesc3.setText(strDesc3 + ": ");
					etExtraCharge3.setText(Constants.getDecimalValues(strExtraCharge3));
					tvDesc4.setText(strDesc4 + ": ");
					etExtraCharge4.setText(Constants.getDecimalValues(strExtraCharge4));
					tvDesc5.setText(strDesc5 + ": ");
					etExtraCharge5.setText(Constants.getDecimalValues(strExtraCharge5));
					tvDesc6.setText(strDesc6 + ": ");
					etExtraCharge6.setText(Constants.getDecimalValues(strExtraCharge6));
					tvDesc7.setText(strDesc7 + ": ");
					etExtraCharge7.setText(Constants.getDecimalValues(strExtraCharge7));
					tvDesc8.setText(strDesc8 + ": ");
					etExtraCharge8.setText(Constants.getDecimalValues(strExtraCharge8));
					tvDesc9.setText(strDesc9 + ": ");
					etExtraCharge9.setText(Constants.getDecimalValues(strExtraCharge9));
					tvDesc10.setText(strDesc10 + ": ");
					etExtraCharge10.setText(Constants.getDecimalValues(strExtraCharge10));
					
					etPartsAmt.setText(Constants.getDecimalValues(strPartsAmt));
					etLaborAmt.setText(Constants.getDecimalValues(strLaborAmt));
					etAdditionalCharge.setText(Constants.getDecimalValues(strAdditionalCharge));
					etTaxAmt.setText(Constants.getDecimalValues(strTaxAmt));
					// The invoice total goes into the field looked up from etTotalInvoiceAmt.
					etInvoiceTaxAmt.setText(Constants.getDecimalValues(strInvoiceAmt));
					
					// Comments are shown as received, without number formatting.
					etServiceCmts.setText(strServiceCmts);
					etBillCmts.setText(strBillCmts);
					
			  		break;
			  	// Failure: no connection, or any exception in the worker, including a parse error.
			  	case 2:
			  		showDialog("No Network Access Or Server Does not Respond");
			  		break;
			  }
			  // Runs for both cases, so the progress dialog closes whether or not the data loaded.
			  progressDialog.dismiss();
		  }
	  };
	  
	/**
	 * The field initializers, including both adapters and the handler, run after super(context)
	 * and before this body, so getContext() is valid for them and all of them exist before the
	 * worker thread starts.
	 */
	public HistoryDetails(Context context, String invoiceNo)
	{
		super(context);
		getInvoiceHistoryDetails(invoiceNo);
	}
	
	/**
	 * Must be called after setContentView(R.layout.history_details); before that these lookups
	 * have no content to search.
	 */
	private void setViews()
	{
		lvParts = (ListView) findViewById(R.id.lvPartsInfo);
		lvLabour = (ListView) findViewById(R.id.lvLabour);
		
		tvTotalParts = (TextView) findViewById(R.id.tvTotalNumRecordParts);
		tvTotalLabour = (TextView) findViewById(R.id.tvTotalNumRecordLabour);
		
		tvDesc2 = (TextView) findViewById(R.id.tvDesc2);
		tvDesc3 = (TextView) findViewById(R.id.tvDesc3);
		tvDesc4 = (TextView) findViewById(R.id.tvDesc4);
		tvDesc5 = (TextView) findViewById(R.id.tvDesc5);
		tvDesc6 = (TextView) findViewById(R.id.tvDesc6);
		tvDesc7 = (TextView) findViewById(R.id.tvDesc7);
		tvDesc8 = (TextView) findViewById(R.id.tvDesc8);
		tvDesc9 = (TextView) findViewById(R.id.tvDesc9);
		tvDesc10 = (TextView) findViewById(R.id.tvDesc10);
		
		etExtraCharge2 = (EditText) findViewById(R.id.etExtraCharge2);
		etExtraCharge3 = (EditText) findViewById(R.id.etExtraCharge3);
		etExtraCharge4 = (EditText) findViewById(R.id.etExtraCharge4);
		etExtraCharge5 = (EditText) findViewById(R.id.etExtraCharge5);
		etExtraCharge6 = (EditText) findViewById(R.id.etExtraCharge6);
		etExtraCharge7 = (EditText) findViewById(R.id.etExtraCharge7);
		etExtraCharge8 = (EditText) findViewById(R.id.etExtraCharge8);
		etExtraCharge9 = (EditText) findViewById(R.id.etExtraCharge9);
		etExtraCharge10 = (EditText) findViewById(R.id.etExtraCharge10);
		
		etPartsAmt = (EditText) findViewById(R.id.etPartsAmt);
		etLaborAmt = (EditText) findViewById(R.id.etLaborAmt);
		etAdditionalCharge = (EditText) findViewById(R.id.etAdditionalCharge);
		etTaxAmt = (EditText) findViewById(R.id.etTaxAmt);
		etInvoiceTaxAmt = (EditText) findViewById(R.id.etTotalInvoiceAmt);
		
		etServiceCmts = (EditText) findViewById(R.id.etServiceComments);
		etBillCmts = (EditText) findViewById(R.id.etBillComments);
	}
	
	/**
	 * Builds one Order per parts record from slot i of each parts array; when lenParts is zero the
	 * list stays empty and the null arrays are never touched.
	 */
	private void setPartsList()
	{
		arrayListParts = new ArrayList<Order>();
		for(int i=0; i<lenParts; i++)
		{
			Order order = new Order(); 
			order.setStrHstryItemNo(strArrHstryItemNo[i]);
			order.setStrHstryQtyOdr(strArrHstryQtyOdr[i]);
			order.setStrHstryDesc(strArrHstryDesc[i]);
			order.setStrHstryWhsCode(strArrHstryWhsCode[i]);
			order.setStrHstryPrice(strArrHstryPrice[i]);
			order.setStrHstryMemo(strArrHstryMemo[i]);
			order.setStrHstryEquip(strArrHstryEquip[i]);
			arrayListParts.add(order);
		}
	}
	
	/**
	 * Builds one Order per labour record; the bill and work types stored here are already the
	 * words produced by getHrsType, and the date is already formatted.
	 */
	private void setLabourList()
	{
		arrayListLabour = new ArrayList<Order>();
		for(int i=0; i<lenLabour; i++)
		{
			Order order = new Order(); 
			order.setStrHstryEmpId(strArrHstryEmpId[i]);
			order.setStrHstryActCode(strArrHstryActivity[i]);
			order.setStrHstryBillHours(strArrHstryBillHours[i]);
			order.setStrHstryWorkHours(strArrHstryWorkHours[i]);
			order.setStrHstryBillType(strArrHstryBillType[i]);
			order.setStrHstryWorkType(strArrHstryWorkType[i]);
			order.setStrHstryDate(strArrHstryDate[i]);
			order.setStrHstryPosted(strArrHstryPosted[i]);
			order.setStrHstryChargeAmt(strArrHstryExtended[i]);
			order.setStrHstryRate(strArrHstryRate[i]);
			
			arrayListLabour.add(order);
		}
	}
	
	/**
	 * Maps a one-letter hours type to a word, ignoring case: "r" gives "Regular", "O" gives
	 * "OverTime", "d" gives "Double", and any other value, including an empty string, gives an
	 * empty string.
	 */
	private String getHrsType(String strType)
    {
		return (strType.equalsIgnoreCase("r")) ? "Regular" : (strType.equalsIgnoreCase("o")) ?
				"OverTime": (strType.equalsIgnoreCase("d")) ? "Double" : "";
    }
	/**
	 * For the S2000 app type nothing happens: no request is made and this class never shows the
	 * dialog.
	 */
	private void getInvoiceHistoryDetails(String invoiceNo)
	{
		if (!Constants.strAppType.equals("S2000"))
		{
			streamGCD = null;
			docGCD = null;
			strInvoice = invoiceNo;
			// The progress dialog is shown on the calling thread before the worker starts, so the
			// handler always has one to dismiss.
			progressDialog = ProgressDialog.show(getContext(), "Processing", "Please Wait...");
			  progressDialog.setIcon(R.drawable.logo);
			  new Thread()
			  {
				  public void run()
				  {
					  String myUrl = "";
					  Message msg = Message.obtain();
					try
					{
						// The query carries the technician code and PIN from Login together with
						// the invoice number stored above.
						myUrl = "http://" + Constants.strURL + "/DBS.PPC/ServiceOrders." +
								"asmx/GetInvoiceHistoryDetails?" +
							    "TechCode=" + Login.strTechCode + 
							    "&TechPIN=" + Login.strTechPin +
							    "&InvoiceNo=" + strInvoice;
						     
						// Without a connection no request is made and the handler receives 2.
						if(Login.isConnected())
					    {
							HttpClient httpClient = new DefaultHttpClient();
				            HttpGet httpGet = new HttpGet(myUrl);
				            response = httpClient.execute(httpGet);
				            HttpEntity entity = response.getEntity();
				            if (entity != null)
				            {
				                streamGCD = entity.getContent();
				                
				            }
				            
						    // If the response had no entity, streamGCD is still null at this point
						    // and is passed on as it is.
						    docGCD = Login.getDocument(streamGCD);
	  	                	docGCD.getDocumentElement().normalize();
	  	                	
	  	                	NodeList nodeLst = docGCD.getElementsByTagName("Parts");
	  	                	int i = 0;
	  	                	// Every element named Parts anywhere in the document counts as one
	  	                	// record, and each one fills slot i of the seven parts arrays from its
	  	                	// named children.
	  	                	lenParts = nodeLst.getLength();
	  	                	if(lenParts > 0)
	  	                	{
	  	                		strArrHstryItemNo = new String[lenParts];
	  	                		strArrHstryWhsCode = new String[lenParts];
	  	                		strArrHstryQtyOdr = new String[lenParts];
	  	                		strArrHstryDesc = new String[lenParts];
	  	                		strArrHstryPrice = new String[lenParts];
	  	                		strArrHstryEquip = new String[lenParts];
	  	                		strArrHstryMemo = new String[lenParts];
	  	                	
		  	                	while (i<lenParts)
		  	                	{
		  	                		Node fstNode = nodeLst.item(i);
		  	                		
		  	                		strArrHstryItemNo[i] = Login.getChild(fstNode, "item-no");
		  	                		strArrHstryWhsCode[i] = Login.getChild(fstNode, "whs-code");
		  	                		strArrHstryQtyOdr[i] = Login.getChild(fstNode, "qtyshipped");
		  	                		strArrHstryDesc[i] = Login.getChild(fstNode, "Description");
		  	                		strArrHstryPrice[i] = Login.getChild(fstNode, "price");
		  	                		strArrHstryEquip[i] = Login.getChild(fstNode, "unit-no");
		  	                		strArrHstryMemo[i] = Login.getChild(fstNode, "memo");
		  	                		
		  	                		i++;
		  	                	}
	  	                	}
	  	                	
	  	                	nodeLst = docGCD.getElementsByTagName("Labour");
	  	                	i = 0;
	  	                	// One record per Labour element, read into ten arrays.
	  	                	lenLabour = nodeLst.getLength();
	  	                	if(lenLabour > 0)
	  	                	{
	  	                		strArrHstryEmpId = new String[lenLabour];
	  	                		strArrHstryDate = new String[lenLabour];
	  	                		strArrHstryActivity = new String[lenLabour];
	  	                		strArrHstryBillHours = new String[lenLabour];
	  	                		strArrHstryBillType = new String[lenLabour];
	  	                		strArrHstryWorkHours = new String[lenLabour];
			  	                strArrHstryWorkType = new String[lenLabour];
			  	                strArrHstryRate = new String[lenLabour];
			  	                strArrHstryExtended = new String[lenLabour];
			  	                strArrHstryPosted = new String[lenLabour];
		  	                	
	  	                		// The Orders added here carry no fields; setLabourList later
	  	                		// replaces this list with filled ones built from the arrays.
	  	                		arrayListLabour = new ArrayList<Order>();
			  	                while (i<lenLabour)
			  	                {
			  	                	Node fstNode = nodeLst.item(i);
			  	                	Order order = new Order();
			  	                	
			  	                	strArrHstryEmpId[i] = Login.getChild(fstNode, "emp-id");
				                	String sDate = Login.getChild(fstNode, "sheet-date");
				                	// A single space is kept as it is; any other value has its
				                	// first ten characters passed to Constants.getFormattedDate,
				                	// so a value shorter than ten characters throws and ends in
				                	// the catch, which sends 2.
				                	strArrHstryDate[i] = sDate.equals(" ") ? " " : Constants.getFormattedDate(sDate.substring(0, 10));
				                	strArrHstryActivity[i] = Login.getChild(fstNode, "act-code");
				    				strArrHstryBillHours[i] = Login.getChild(fstNode, "hours-bill");
				    				// Both type fields are stored as the words from getHrsType,
				    				// not the raw letters.
				    				strArrHstryBillType[i] = getHrsType(Login.getChild(fstNode, "hrs-type-bill"));
				    				strArrHstryWorkHours[i] = Login.getChild(fstNode, "hours");
				    				strArrHstryWorkType[i] = getHrsType(Login.getChild(fstNode, "hrs-type"));
				    				strArrHstryRate[i] = Login.getChild(fstNode, "Rate");
				    				strArrHstryExtended[i] = Login.getChild(fstNode, "Charge-amt");
				    				strArrHstryPosted[i] = Login.getChild(fstNode, "posted");
			             
			  	 	                i++;
			  	                	
				                	arrayListLabour.add(order);
			  	                }
	  	                	}//end of if lenLabour > 0
	  	                	
	  	                	// Only the first Amounts element is read; descriptions and extra
	  	                	// charges come in numbered pairs from 2 to 10, matching tvDesc2 to
	  	                	// tvDesc10 and etExtraCharge2 to etExtraCharge10.
	  	                	nodeLst = docGCD.getElementsByTagName("Amounts");
	  	                	Node fstNode = nodeLst.item(0);
	  	                	
	  	                	strDesc2 = Login.getChild(fstNode, "distr-desc__2");
	  	                	strDesc3 = Login.getChild(fstNode, "distr-desc__3");
	  	                	strDesc4 = Login.getChild(fstNode, "distr-desc__4");
	  	                	strDesc5 = Login.getChild(fstNode, "distr-desc__5");
	  	                	strDesc6 = Login.getChild(fstNode, "distr-desc__6");
	  	                	strDesc7 = Login.getChild(fstNode, "distr-desc__7");
	  	                	strDesc8 = Login.getChild(fstNode, "distr-desc__8");
	  	                	strDesc9 = Login.getChild(fstNode, "distr-desc__9");
	  	                	strDesc10 = Login.getChild(fstNode, "distr-desc__10");
	  	                	
	  	                	strExtraCharge2 = Login.getChild(fstNode, "extra-charge__2");
	  	                	strExtraCharge3 = Login.getChild(fstNode, "extra-charge__3");
	  	                	strExtraCharge4 = Login.getChild(fstNode, "extra-charge__4");
	  	                	strExtraCharge5 = Login.getChild(fstNode, "extra-charge__5");
	  	                	strExtraCharge6 = Login.getChild(fstNode, "extra-charge__6");
	  	                	strExtraCharge7 = Login.getChild(fstNode, "extra-charge__7");
	  	                	strExtraCharge8 = Login.getChild(fstNode, "extra-charge__8");
	  	                	strExtraCharge9 = Login.getChild(fstNode, "extra-charge__9");
	  	                	strExtraCharge10 = Login.getChild(fstNode, "extra-charge__10");
	  	                	
	  	                	// GrossAmt feeds the parts amount field, and TotalInvoice feeds the
	  	                	// invoice total field.
	  	                	strPartsAmt = Login.getChild(fstNode, "GrossAmt");
	  	                	strLaborAmt = Login.getChild(fstNode, "TotalLabor");
	  	                	strAdditionalCharge = Login.getChild(fstNode, "AdditionalCharges");
	  	                	strTaxAmt = Login.getChild(fstNode, "TaxAmt");
	  	                	strInvoiceAmt = Login.getChild(fstNode, "TotalInvoice");
	  	                	
	  	                	// The two work-id children supply the service comments and the billing
	  	                	// comments.
	  	                	strServiceCmts = Login.getChild(fstNode, "work-id__1");
	  	                	strBillCmts = Login.getChild(fstNode, "work-id__2");
	  	                	
	  	                	// Set only after every field is filled, so the handler never sees
	  	                	// success with half-read data.
	  	                	msg.what = 1;
					    }
					    else
					    {
					      msg.what = 2;
					    }
					  messageHandler.sendMessage(msg);
					}
					catch(Exception e)
					{
						// Any failure, whether from the request, the parse or the date slicing, is
						// logged to standard output and reported to the handler as 2.
						System.out.println("getInvoiceHistoryDetails():" + e.toString());
						msg.what = 2;
						messageHandler.sendMessage(msg);
					}
					finally
					{
						// Runs after the message is sent on every path: it closes the reply stream
						// if one was opened and drops the document, and an IOException on close is
						// ignored.
						try {
							if (streamGCD != null)
			                {
								streamGCD.close();
			                }
							if (docGCD != null)
			                {
			                	docGCD = null;
			                }
						} catch (IOException e) {
						}
					}
				  }
			  }.start();
	    }
	}
	
	@Override
	public void onClick(View view)
	{
		// Only the close button is handled; it dismisses the dialog, and any other id does
		// nothing.
		int select = view.getId();
		
	    switch (select) 
		{
	      case R.id.btnClose:
	    	  dismiss();
	    	  
	    	  break;
		default:
			break;
	    }
	}
	
	/**
	 * Renders parts rows from Order objects; items is the same list the adapter was constructed
	 * with, so rows added through add are read here by position.
	 */
	private class SetAdapterParts extends ArrayAdapter<Order>
	{
		private ArrayList<Order> items;

		public SetAdapterParts(Context context, int textViewResourceId, ArrayList<Order> items) //constructor
		{
			super(context, textViewResourceId, items);
			this.items = items;
		}
		
		/**
		 * Inflates row1 when there is no view to reuse, whatever resource id the constructor
		 * received, then fills the row from the Order at position and returns it.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) //overriding getview method
		{
			View view = convertView;
			int i=0;
			
			if (view == null) //ensure a view exists to use
			{
				LayoutInflater vi = (LayoutInflater) getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = vi.inflate(R.layout.row1, null);
			}

			Order order = items.get(position);
			if (order != null) 
			{
				// The seventh column holds the memo and is made visible in each row.
				LinearLayout llMemo = (LinearLayout) view.findViewById(R.id.llRow06);
				
				TextView tvItemNo = (TextView) view.findViewById(R.id.tvRow00);
				TextView tvWhsCode = (TextView) view.findViewById(R.id.tvRow01);
				TextView tvQty = (TextView) view.findViewById(R.id.tvRow02);
				TextView tvDesc = (TextView) view.findViewById(R.id.tvRow03);
				TextView tvPrice = (TextView) view.findViewById(R.id.tvRow04);
				TextView tvEquip = (TextView) view.findViewById(R.id.tvRow05);
				TextView tvMemo = (TextView) view.findViewById(R.id.tvRow06);
				
				llMemo.setVisibility(View.VISIBLE);
				
				// Each pass copies this row's Order into slot i of the shared parts arrays and
				// sets the same texts, widths and gravity, so the row ends up showing this Order
				// and every slot of those arrays holds its values; when lenParts is zero no text
				// is set.
				while(i<lenParts)
				{
					strArrHstryItemNo[i] = order.getStrHstryItemNo();
					strArrHstryWhsCode[i] = order.getStrHstryWhsCode();
					strArrHstryQtyOdr[i] = order.getStrHstryQtyOdr();
					strArrHstryDesc[i] = order.getStrHstryDesc();
					strArrHstryPrice[i] = order.getStrHstryPrice();
					strArrHstryEquip[i] = order.getStrHstryEquip();
					strArrHstryMemo[i] = order.getStrHstryMemo();
					
					tvItemNo.setText(strArrHstryItemNo[i]);
					tvWhsCode.setText(strArrHstryWhsCode[i]);
					tvQty.setText(strArrHstryQtyOdr[i]);
					tvDesc.setText(strArrHstryDesc[i]);
					tvPrice.setText(strArrHstryPrice[i]);
					tvEquip.setText(strArrHstryEquip[i]);
					tvMemo.setText(strArrHstryMemo[i]);
					
					// Widths are in pixels, as TextView.setWidth takes them.
					tvItemNo.setWidth(120);
					tvWhsCode.setWidth(100);
					tvQty.setWidth(80);
					tvDesc.setWidth(250);
					tvPrice.setWidth(100);
					tvEquip.setWidth(100);
					tvMemo.setWidth(300);
					
					// Description and memo are aligned left and centred vertically.
					tvDesc.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
					tvMemo.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
					
					i++;
				}
			}
			return view;
		}
	}
	
	/**
	 * Renders labour rows with the same row1 layout, using ten columns instead of seven.
	 */
	private class SetAdapterLabour extends ArrayAdapter<Order>
	{
		private ArrayList<Order> items;

		public SetAdapterLabour(Context context, int textViewResourceId, ArrayList<Order> items)
		{
			super(context, textViewResourceId, items);
			this.items = items;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view = convertView;
			int i=0;
			
			if (view == null) 
			{
				LayoutInflater vi = (LayoutInflater) getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = vi.inflate(R.layout.row1, null);
			}

			Order order = items.get(position);
			if (order != null) 
			{
				// The four columns from llRow06 to llRow09 are made visible so all ten fields
				// show.
				LinearLayout llChargeAmt = (LinearLayout) view.findViewById(R.id.llRow06);
				LinearLayout llPosted = (LinearLayout) view.findViewById(R.id.llRow07);
				LinearLayout ll009 = (LinearLayout) view.findViewById(R.id.llRow08);
				LinearLayout ll008 = (LinearLayout) view.findViewById(R.id.llRow09);
				
				// Column order: employee id, date, activity code, bill hours, bill type, work
				// hours, work type, rate, charge amount, posted.
				TextView tvEmpId = (TextView) view.findViewById(R.id.tvRow00);
				TextView tvDate = (TextView) view.findViewById(R.id.tvRow01);
				TextView tvActCode = (TextView) view.findViewById(R.id.tvRow02);
				TextView tvBillHour = (TextView) view.findViewById(R.id.tvRow03);
				TextView tvBillType = (TextView) view.findViewById(R.id.tvRow04);
				
				TextView tvWorkHour = (TextView) view.findViewById(R.id.tvRow05);
				TextView tvWorkType = (TextView) view.findViewById(R.id.tvRow06);
				TextView tvRate = (TextView) view.findViewById(R.id.tvRow07);
				TextView tvChargeAmt = (TextView) view.findViewById(R.id.tvRow08);
				TextView tvPosted = (TextView) view.findViewById(R.id.tvRow09);
				
				llChargeAmt.setVisibility(View.VISIBLE);
				llPosted.setVisibility(View.VISIBLE);
				ll008.setVisibility(View.VISIBLE);
				ll009.setVisibility(View.VISIBLE);
				
				// As in the parts adapter, each pass writes this Order into slot i of the shared
				// labour arrays and sets the same texts and widths; nothing is set when lenLabour
				// is zero.
				while(i<lenLabour)
				{
					strArrHstryEmpId[i] = order.getStrHstryEmpId();
					strArrHstryDate[i] = order.getStrHstryDate();
					strArrHstryActivity[i] = order.getStrHstryActCode();
					strArrHstryWorkHours[i] = order.getStrHstryWorkHours();
					strArrHstryBillHours[i] = order.getStrHstryBillHours();
					strArrHstryWorkType[i] = order.getStrHstryWorkType();
					strArrHstryBillType[i] = order.getStrHstryBillType();
					strArrHstryRate[i] = order.getStrHstryRate();
					strArrHstryExtended[i] = order.getStrHstryChargeAmt();
					strArrHstryPosted[i] = order.getStrHstryPosted();
					
					tvEmpId.setText(strArrHstryEmpId[i]);
					tvDate.setText(strArrHstryDate[i]);
					tvActCode.setText(strArrHstryActivity[i]);
					tvWorkHour.setText(strArrHstryWorkHours[i]);
					tvBillHour.setText(strArrHstryBillHours[i]);
					tvWorkType.setText(strArrHstryWorkType[i]);
					tvBillType.setText(strArrHstryBillType[i]);
					tvRate.setText(strArrHstryRate[i]);
					tvChargeAmt.setText(strArrHstryExtended[i]);
					tvPosted.setText(strArrHstryPosted[i]);
					
					tvEmpId.setWidth(100);
					tvDate.setWidth(100);
					tvActCode.setWidth(100);
					tvWorkHour.setWidth(90);
					tvBillHour.setWidth(90);
					tvWorkType.setWidth(100);
					tvBillType.setWidth(100);
					tvRate.setWidth(120);
					tvChargeAmt.setWidth(120);
					tvPosted.setWidth(90);
					
					i++;
				}
			}
			return view;
		}
	}
	
	/**
	 * Shows a titled alert with the logo and one OK button whose listener does nothing, so
	 * pressing it just closes the alert.
	 */
	private void showDialog(String msg) //method for Alert Dialog
	{
		AlertDialog.Builder alertbox = new AlertDialog.Builder(getContext());
		alertbox.setIcon(R.drawable.logo);
		alertbox.setTitle("FieldApp");
		alertbox.setMessage(msg);
		alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface arg0, int arg1)
			{
			}
		});
		alertbox.show();
	}
	
	/**
	 * Declared after the constructor but initialized before its body runs; adapterParts is built
	 * over this first list instance.
	 */
	private ArrayList<Order> arrayListParts = new ArrayList<Order>();
	private SetAdapterParts adapterParts = new SetAdapterParts(getContext(), R.layout.row, 
						arrayListParts);
	
	/**
	 * adapterLabour likewise keeps this first labour list, and later assignments to
	 * arrayListLabour do not change what the adapter holds.
	 */
	private ArrayList<Order> arrayListLabour = new ArrayList<Order>();
	private SetAdapterLabour adapterLabour = new SetAdapterLabour(getContext(), R.layout.row, 
						arrayListLabour);
}
