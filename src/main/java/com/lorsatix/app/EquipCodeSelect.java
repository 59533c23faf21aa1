/*
 * Shows a checklist of equipment for the user to pick from, then writes the picked codes into an
 * edit field on the Parts, Labor or CustomerLookup screen, chosen by the code passed to the
 * constructor. For codes 1 and 2 the rows are read at once from the local EquipmentDetails table
 * for the current work order. For code 3 they are fetched as XML from a web service on a
 * background thread, and a Handler then shows the list on the UI side. Loading, setOrders, the
 * adapter and getSelectedEquipCode all share a set of parallel per-row string arrays, with length
 * holding their size. The OK button joins the checked codes into the target field and closes the
 * dialog.
 */
package com.lorsatix.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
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

public final class EquipCodeSelect extends Dialog implements android.view.View.OnClickListener
{
	private Button btnOk = null;
	private Button btnClose = null;
	private ListView lvEquipmentList = null;
	
	private String[] strArrEquipCode;
	private String[] strArrUnitId;
	private String[] strArrModel;
	private String[] strArrMfg;
	private String[] strArrType;
	private String[] strArrLocation;
	private String[] strArrSerial;
	private String[] strArrComment;
	/**
	 * Codes by row position, read by getSelectedEquipCode using the index of each checked list
	 * child.
	 */
	private String[] strArrEquipCodeSelect = null;
	
	/**
	 * Values of the constructor's code argument; each one picks the target field and the data
	 * source.
	 */
	private final int PARTS_EQUIP_CODES_SELECT = 1;
	private final int LABOR_EQUIP_CODES_SELECT = 2;
	private final int CUSTOMER_EQUIP_CODES_SELECT = 3;

	private int codeValue;
	/**
	 * Row count of the last load. It sizes the arrays and bounds the loops in setOrders and the
	 * adapter, and stays 0 until a load runs.
	 */
	private int length = 0;
	private InputStream streamBrowse;
	private org.w3c.dom.Document docBrowse = null;
	private ProgressDialog progressDialogEqCode = null;
	private ArrayList<Order> m_orders = null;
	private OrderAdapter m_adapter;
	/**
	 * Starts empty; the OK handler appends each checked code and a separator to it.
	 */
	private String strEquipCodes = "";

	public EquipCodeSelect(Context context, int code)
	{
		super(context);

		codeValue = code;
		if (codeValue == CUSTOMER_EQUIP_CODES_SELECT)
		{
			// Returns at once; the dialog is shown later by messageHandlerEqCode once the download
			// finishes.
			getEquipmentDetails();
		}
		else
		{
			strArrEquipCodeSelect = getEquipments();

			// getEquipments sets length to the cursor count, so 0 means no rows or a failed query.
			// An alert is shown and this dialog never appears.
			if (length == 0)
			{
				showDialog("No Equip Code");
			}
			else if (length == 1)
			{
				// A single row is written straight into the target field, and the list is never
				// shown.
				if (codeValue == LABOR_EQUIP_CODES_SELECT)
				{
					Labor.etTimeLineEquipCode.setText(strArrEquipCodeSelect[0]);
				}
				else
				{
					Parts.etPartsEquipCode.setText(strArrEquipCodeSelect[0]);
				}
			}
			else
			{
				// Here show() runs before the content view is set; the handler path does the
				// reverse.
				show();
				showDialog();
			}
		}
	}
	
	private void showDialog()
	{
		setTitle("Equipment List");
	    setContentView(R.layout.equipment_select);
	    
	    btnOk = (Button)findViewById(R.id.btnOk); 
	    btnOk.setOnClickListener(this);
	
		btnClose = (Button)findViewById(R.id.btnClose);
		btnClose.setOnClickListener(this);
	
		TextView tvTotal = (TextView) findViewById(R.id.tvTotalNumRecord);
		tvTotal.setText("Total number of records : " + length);
		lvEquipmentList = (ListView)findViewById(R.id.lvEquipmentList);
	  
		// The adapter keeps this empty list, and setOrders then points m_orders at a new filled
		// list. The loop below adds each order into the adapter's own list, so with length 3 the
		// adapter ends up with 3 rows.
		m_orders = new ArrayList<Order>();
		this.m_adapter = new OrderAdapter(getContext(), R.layout.checkbox_list_design, m_orders);
		this.lvEquipmentList.setAdapter(m_adapter);
		
		setOrders();

		if (m_orders != null && m_orders.size() > 0)
		{
			m_adapter.notifyDataSetChanged();
			for (int i = 0; i < m_orders.size(); i++)
				m_adapter.add(m_orders.get(i));
		}
		
		// Makes the ListView tall enough for every row, so each row exists as a child view when
		// getSelectedEquipCode walks the children.
		Utility.setListViewHeightBasedOnChildren(lvEquipmentList);
	}
	
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btnOk:
			{
				// Null when no box is checked, in which case the target field is cleared.
				String[] strEquipCodeArr= getSelectedEquipCode();
				switch (codeValue)
				{
					case PARTS_EQUIP_CODES_SELECT:
					{
						if (strEquipCodeArr != null)
						{
							for (int i = 0 ; i < strEquipCodeArr.length; i++)
							{
								// For the checked codes A and B this builds "A;B;", and the
								// substring below drops the trailing separator, giving "A;B".
								strEquipCodes = strEquipCodes + strEquipCodeArr[i] + ";";
							}
							Parts.etPartsEquipCode.setText(strEquipCodes.substring(0, strEquipCodes.length()-1));
						}
						else
						{
							Parts.etPartsEquipCode.setText("");
						}
						break;
					}
					case LABOR_EQUIP_CODES_SELECT:
					{
						if (strEquipCodeArr != null)
						{
							for (int i = 0 ; i < strEquipCodeArr.length ; i++)
							{
								strEquipCodes = strEquipCodes + strEquipCodeArr[i] + ";";
							}
							Labor.etTimeLineEquipCode.setText(strEquipCodes.substring(0, strEquipCodes.length()-1));
						}
						else
						{
							Labor.etTimeLineEquipCode.setText("");
						}
						break;
					}
	
					case CUSTOMER_EQUIP_CODES_SELECT:
					{
						if (strEquipCodeArr != null)
						{
							for (int i = 0 ; i < strEquipCodeArr.length ; i++)
							{
								// The customer lookup field takes commas instead of semicolons.
								strEquipCodes = strEquipCodes + strEquipCodeArr[i] + ",";
							}
							CustomerLookup.etEquipCode.setText(strEquipCodes.substring(0, strEquipCodes.length()-1));
						}
						else
						{
							CustomerLookup.etEquipCode.setText("");
						}
						break;
					}
	
					default:
						break;
				}
				dismiss();
				break;
			}
			case R.id.btnClose:
			{
				dismiss();
				break;
			}
	
			default:
				break;
		}
	}
	
	private boolean getEquipmentDetails()
	{
		streamBrowse = null;
		docBrowse = null;
		
		// Shown on the calling thread and dismissed in handleMessage, whatever the outcome.
		progressDialogEqCode = ProgressDialog.show(this.getContext(), "Processing", "Please Wait...");
		progressDialogEqCode.setIcon(R.drawable.logo);
		new Thread()
		{
			 public void run()
			 {
				 Message msg = Message.obtain();
				 // Only the customer number is passed through Uri.encode; the tech code and PIN go
				 // into the query string as they are.
				 String myUrl = "http://" + Constants.strURL + "/DBS.PPC/ServiceOrders.asmx/getEquipmentDetails?TechCode=" + Login.strTechCode + "&TechPIN=" + Login.strTechPin + "&CustNo=" + Uri.encode(CustomerLookup.etCustNoCSO.getText().toString());
				 try
				 {
					 if (Login.isConnected())
					 {
						 HttpClient httpClient = new DefaultHttpClient();
					 
						 //Create a new GET request to send to the URL specified
						 HttpGet httpGet = new HttpGet(myUrl);
						 HttpResponse response = httpClient.execute(httpGet);
						 HttpEntity entity = response.getEntity();
					 
						 //Get the stream from the response
						 if (entity != null)
						 {
							 streamBrowse = entity.getContent();
						 }
					 
						 docBrowse = Login.getDocument(streamBrowse);
						 if (docBrowse != null)
						 {
							 docBrowse.getDocumentElement().normalize();
						 }
					 
						 // A null document makes this line throw, and the catch below turns that
						 // into message 2.
						 NodeList nodeLst = docBrowse.getElementsByTagName("Equip");
						 // Written on this worker thread and read later on the Handler's thread
						 // when the list is built.
						 length = nodeLst.getLength();
						 if (length > 0)
						 {
							 strArrEquipCodeSelect = new String[length];
							 strArrEquipCode = new String[length];
							 strArrUnitId = new String[length];
							 strArrModel = new String[length];
							 strArrMfg = new String[length];
							 strArrType = new String[length];
							 strArrLocation = new String[length];
							 strArrSerial = new String[length];
							 // No field is read into strArrComment on this path, so its entries
							 // stay null.
							 strArrComment = new String[length];
						 
							 for (int i = 0; i < length; i++)
							 {
								 Node fstNode = nodeLst.item(i);
								 strArrEquipCode[i] = Login.getChild(fstNode, "equip-code");
								 strArrUnitId[i] = Login.getChild(fstNode, "unitid");
								 strArrModel[i] = Login.getChild(fstNode, "Model");
								 strArrMfg[i] = Login.getChild(fstNode, "mfg");
								 strArrType[i] = Login.getChild(fstNode, "Type");
								 strArrLocation[i] = Login.getChild(fstNode, "Location");
								 strArrSerial[i] = Login.getChild(fstNode, "Serial");
							 
								 strArrEquipCodeSelect[i] = strArrEquipCode[i];
							 }
						 
							 // Message codes: 1 shows the list, 2 reports a network or server
							 // failure, 3 reports that nothing was found.
							 msg.what = 1;
						 }
						 else
						 {
							 msg.what = 3;
						 }
					 }
					 else
					 {
						 msg.what = 2;
					 }
					 // The Handler runs handleMessage on the looper of the thread that created
					 // this dialog, not on this worker thread.
					 messageHandlerEqCode.sendMessage(msg);
				 }
				 catch (Exception e)
				 {
					 System.out.println("getEquipmentDetails():" + e.toString());
					 msg.what = 2;
					 messageHandlerEqCode.sendMessage(msg);
				 }
				 finally
				 {
					 try
					 {
						 if (streamBrowse != null)
						 {
							 streamBrowse.close();
						 }
						 if (docBrowse != null)
						 {
							 docBrowse = null;
						 }
					 }
					 catch (IOException Ex) {}
				 }
			 }
		}.start();
		
		// Always false; the real outcome arrives through messageHandlerEqCode.
		return false;
	}
	
	private String[] getEquipments()
	{
		String[] SOs = null;
		Cursor c = null;
		try
		{
			int intRec = 0;
			
			// Filters by the current work order number or, when that is empty, by the next one.
			c = Constants.serviceDB.rawQuery("SELECT unitid, model, EquipCode, location, comment, type, mfg, Serial FROM EquipmentDetails WHERE sono=?", new String[] { Constants.strCurrentWono.equals("")? Constants.strNextWono : Constants.strCurrentWono });
			
			if(c != null )
			{
				length = c.getCount();
				strArrEquipCode = new String[length];
				strArrUnitId = new String[length];
				strArrModel = new String[length];
				strArrMfg = new String[length];
				strArrType = new String[length];
				strArrLocation = new String[length];
				strArrSerial = new String[length];
				strArrComment = new String[length];
				 
				// moveToFirst returns false on an empty result, leaving intRec at 0.
				if (c.moveToFirst())
				{
					do
					{
						strArrEquipCode[intRec] = c.getString(c.getColumnIndex("EquipCode"));
						strArrUnitId[intRec] = c.getString(c.getColumnIndex("unitid"));
						strArrType[intRec] = c.getString(c.getColumnIndex("type"));
						strArrSerial[intRec] = c.getString(c.getColumnIndex("Serial"));
						strArrModel[intRec] = c.getString(c.getColumnIndex("model"));
						strArrMfg[intRec] = c.getString(c.getColumnIndex("mfg"));
						strArrLocation[intRec] = c.getString(c.getColumnIndex("location"));
						strArrComment[intRec] = c.getString(c.getColumnIndex("comment"));
						
						intRec = intRec + 1;
					}
					while (c.moveToNext());
				}
			}	
			
			// SOs stays null when no row was read or the query threw, and the constructor then
			// relies on length alone.
			if (intRec > 0)
			{
				SOs = new String[intRec];
				for (int i = 0; i < SOs.length; i++)
				{
					SOs[i] = strArrEquipCode[i];
				}
			}
		}
		catch (Exception e)
		{
			System.out.println("getEquipments():" + e.toString());
		}
		finally
		{
			if (c != null && !c.isClosed())
	        {
	            c.close();
	        }
		}
		return SOs;
	}
	
	/**
	 * Draws each Order as a row of fixed-width text columns in checkbox_list_design.
	 */
	private class OrderAdapter extends ArrayAdapter<Order>
	{
		private ArrayList<Order> items;

		public OrderAdapter(Context context, int textViewResourceId, ArrayList<Order> items)
		{
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View v = convertView;
			// Reuses a recycled row view when the list offers one and inflates a new one only when
			// needed.
			if(v == null)
			{
				LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.checkbox_list_design, null);
			}
			
			Order order = items.get(position);
			if(order != null)
			{
			    TextView tvEquipCode = (TextView) v.findViewById(R.id.tvRow00);
			    TextView tvUnitId = (TextView) v.findViewById(R.id.tvRow01);
			    TextView tvModel = (TextView) v.findViewById(R.id.tvRow02);
			    TextView tvMfg = (TextView) v.findViewById(R.id.tvRow03);
			    TextView tvType = (TextView) v.findViewById(R.id.tvRow04);
			    TextView tvLocation = (TextView) v.findViewById(R.id.tvRow05);
			    TextView tvSerial = (TextView) v.findViewById(R.id.tvRow06);
			    TextView tvComment = (TextView) v.findViewById(R.id.tvRow07);
			    tvComment.setVisibility(View.VISIBLE);
			    
			    // Every slot of the shared arrays is overwritten with this row's values, so after
			    // drawing they all hold the last drawn row. The text views end up showing this
			    // order. strArrEquipCodeSelect is not touched, so selection still works from it.
			    for (int i = 0; i < length; i++)
			    {
			    	strArrEquipCode[i] = order.getStrEquipCode();
			    	strArrUnitId[i] = order.getStrUnitId();
			    	strArrModel[i] = order.getStrModel();
			    	strArrMfg[i] = order.getStrMfg();
			    	strArrType[i] = order.getStrEqType();
			    	strArrLocation[i] = order.getStrLocation();
			    	strArrSerial[i] = order.getStrSerial();
			    	strArrComment[i] = order.getStrEqComments();

			    	tvEquipCode.setText(strArrEquipCode[i]);
			    	tvUnitId.setText(strArrUnitId[i]);
			    	tvModel.setText(strArrModel[i]);
			    	tvMfg.setText(strArrMfg[i]);
			    	tvType.setText(strArrType[i]);
			    	tvLocation.setText(strArrLocation[i]);
			    	tvSerial.setText(strArrSerial[i]);
			    	tvComment.setText(strArrComment[i]);
			    	
			    	tvEquipCode.setWidth(90);
			    	tvUnitId.setWidth(90);
			    	tvModel.setWidth(150);
			    	tvMfg.setWidth(150);
			    	tvType.setWidth(100);
			    	tvLocation.setWidth(250);
			    	tvSerial.setWidth(150);
			    	tvComment.setWidth(250);
			    	tvLocation.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			    	tvComment.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			    }
			}

			return v;
		}
	}
	
	/**
	 * Builds one Order per index from the parallel arrays; a failure is printed and leaves the
	 * list only partly filled.
	 */
	private void setOrders()
	{
		try
		{
			m_orders = new ArrayList<Order>();
			Order o1;
			for(int i = 0; i < length; i++)
			{
				o1 = new Order();
				o1.setStrEquipCode(strArrEquipCode[i]);
				o1.setStrUnitId(strArrUnitId[i]);
				o1.setStrModel(strArrModel[i]);
				o1.setStrMfg(strArrMfg[i]);
				o1.setStrEqType(strArrType[i]);
				o1.setStrLocation(strArrLocation[i]);
				o1.setStrSerial(strArrSerial[i]);
				o1.setStrEqComments(strArrComment[i]);
				m_orders.add(o1);
			}
		}
		catch (Exception e)
		{
			System.out.println("ES.setOrders()" + e.getMessage());
		}
	}
	
	private String[] getSelectedEquipCode()
	{
		String[] strEquipCode = null;
		// Buffer sized for up to 100 checked rows.
		String[] strSelectedEquipCodes = new String[100];
		int cntChoice = 0;

		// Child index i is used as the data index, which matches only while child 0 is row 0.
		int cntView = lvEquipmentList.getChildCount();
		
		for(int i=0;i < cntView;i++)
		{
		   View vw = lvEquipmentList.getChildAt(i);
		   CheckBox cb = (CheckBox)vw.findViewById(R.id.checkBox1);
		   if(cb.isChecked())
		   {
			   strSelectedEquipCodes[cntChoice] = strArrEquipCodeSelect[i];
		       cntChoice++;
		   }
		}
		
		if (cntChoice > 0)
		{
			strEquipCode = new String[cntChoice];
			for (int i = 0; i < strEquipCode.length; i++)
			{
				strEquipCode[i] = strSelectedEquipCodes[i];
			}
		}

		return strEquipCode;
	}
	
	
	/**
	 * Shows a plain alert whose Ok button only closes it.
	 */
	private void showDialog(String msg)
	{
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this.getContext());
		alertbox.setIcon(R.drawable.logo);
		alertbox.setTitle("Davisware");
		alertbox.setMessage(msg);
		alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface arg0, int arg1)
			{
			}
		});
		alertbox.show();
	}
	
	/**
	 * Created with this dialog, so it is bound to the constructing thread's looper, which must be
	 * the UI thread for the show() and showDialog() calls below.
	 */
	private Handler messageHandlerEqCode = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
	
			switch (msg.what)
			{
				case 1:
				{
					showDialog();
					show();
					break;
				}
				case 2:
				{
					showDialog("No Network Access Or Server Does not Respond");
					break;
				}
				case 3:
				{
					showDialog("No Equipments Found");
					break;
				}
				default:
					break;
			}
			// Runs after every message code, including unknown ones, so the spinner never stays on
			// screen.
			progressDialogEqCode.dismiss();
		}
	};
}
