/*
 * Downloads reference data from the service-order web service on a background thread and stores it
 * in local SQLite tables for offline use. Each start request posts one message to a private
 * HandlerThread. Its handler runs a fixed series of HTTP GET calls against Constants.strURL, then
 * stops the service for that start ID. Most calls parse the reply into a DOM, empty the target
 * table and insert one row per matching element. The parts and serial-number calls instead stream
 * the reply through a pull parser into MasterItems lists and insert only records not already
 * stored. All calls share the streamSO and docSO fields and the release helper, which works
 * because the single handler thread runs them strictly one after another.
 */
package com.lorsatix.app;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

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
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

//Start adding bulk master data in background
public final class RegisterService extends Service {
	/**
	 * Looper of the background thread, kept so onDestroy can quit it.
	 */
	private Looper mServiceLooper;
	/**
	 * Handler bound to that looper; every start request is queued here, so download jobs run one
	 * at a time in arrival order.
	 */
	private ServiceHandler mServiceHandler;
	/**
	 * Response body of the download in progress. Each fetch resets it to null first, and release
	 * closes it in the fetch's finally block.
	 */
	private InputStream streamSO;
	/**
	 * DOM of the current reply for the DOM-based fetches; each of them overwrites it, and nothing
	 * reads it after the fetch returns.
	 */
	private Document docSO;

	/**
	 * Parts collected by getParts before setPartDB writes them; each job replaces it with a fresh
	 * list.
	 */
	private ArrayList<MasterItems> registerPartArrayList = null;
	/**
	 * Serial-number records collected by getSerialNbrs before setSerNbrsDB writes them; each job
	 * replaces it with a fresh list.
	 */
	private ArrayList<MasterItems> registerSerNbrsArrayList = null;
	
	// Handler that receives messages from the thread
	private final class ServiceHandler extends Handler {
		/**
		 * Binding to the background looper makes handleMessage run off the main thread, so
		 * blocking network and database calls are allowed there.
		 */
		public ServiceHandler(Looper looper) {
			super(looper);
		}

		/**
		 * Runs one complete download job. Each fetch catches and logs its own exceptions, so a
		 * failed or skipped call does not stop the later ones. stopSelf is reached even when every
		 * call fails or there is no connection.
		 */
		@Override
		public void handleMessage(Message msg) {
			// Fresh lists per job keep parts or serials gathered by an earlier start request from
			// being written again by this one.
			registerPartArrayList = new ArrayList<MasterItems>();
			registerSerNbrsArrayList = new ArrayList<MasterItems>();
			
			// Uses the current work order when one is set, and otherwise the next one. If both are
			// empty, getWOItems receives an empty string and skips its download.
			String strWO="";
			if (Constants.strCurrentWono.equals(""))
				strWO = Constants.strNextWono;
			else
				strWO = Constants.strCurrentWono;
			// Work-order items are fetched first; every later call is independent of its result.
			getWOItems(strWO);
			getGenericMasterData();
			// Equipment is requested for the technician code and date held in Login, which are
			// sent as query parameters.
			getCustEquipments(Login.strSlspnCode, Login.strCurrentDate);
			// Markups, markup tiers, rate sheets, misc items, pay types and flat rates each fully
			// replace their own table.
			getMarkups();
			getMarkupTiers();
			getRatesheets();
			getMiscItems();
			getPayTypes();
			getFlatRates();
			// Parts and serial numbers come last; unlike the calls above, they add to their tables
			// and never empty them.
			getParts();
			getSerialNbrs();
			// Passing the start ID means the service stops only if no newer start request has
			// arrived since. A newer request keeps it running until that request's own job calls
			// stopSelf.
			stopSelf(msg.arg1);
		}
	}

	/**
	 * Creates the single background thread once per service instance; later start requests reuse
	 * it through mServiceHandler.
	 */
	@Override
	public void onCreate() {
		// Start up the thread running the service.
		HandlerThread thread = new HandlerThread("ServiceStartArguments", Process.THREAD_PRIORITY_BACKGROUND);
		// The thread must be started before getLooper, which blocks until the thread has prepared
		// its looper.
		thread.start();

		// Get the HandlerThread's Looper and use it for our Handler
		mServiceLooper = thread.getLooper();
		// Created here, before any onStartCommand, so onStartCommand can always post to it.
		mServiceHandler = new ServiceHandler(mServiceLooper);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// For each start request, send a message to start a job and deliver the start ID so we know which request we're
		// stopping when we finish the job
		Message msg = mServiceHandler.obtainMessage();
		// The start ID travels in arg1 so handleMessage can hand it back to stopSelf.
		msg.arg1 = startId;
		// Returns at once; all network and database work happens on the background thread.
		mServiceHandler.sendMessage(msg);
		// If we get killed, after returning from here, restart
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// We don't provide binding, so return null
		return null;
	}

	@Override
	public void onDestroy() {
		// Quitting the looper drops messages still queued. A job already inside handleMessage is
		// not interrupted and runs until it returns.
		mServiceLooper.quit();
	}

	/**
	 * Closes the current response stream, then shuts down the client's connection manager to free
	 * its connections.
	 */
	private void release(HttpClient client) {
		try {
			if (streamSO != null)
				streamSO.close();
		} catch (Exception e) {
			// A failure while closing is logged and swallowed so the connection shutdown below
			// still runs.
			System.out.println("S2000.release():" + e.toString());
		}
		// The client is null when creating DefaultHttpClient threw; there is then nothing to shut
		// down.
		if (client != null)
			client.getConnectionManager().shutdown();
	}

	/**
	 * Replaces the MasCodes table with the Master elements of the reply, storing ID, description
	 * and type for each. Does nothing when Login reports no connection.
	 */
	private void getGenericMasterData() {
		if(Login.isConnected()) {
			streamSO = null;
			docSO = null;
			// The base address comes from Constants.strURL and is used over plain HTTP.
			String myUrl = "http://" + Constants.strURL + "/ServiceOrders.svc/GetGenericMasterData";
			HttpClient client = null;
			try {
				client = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(myUrl);
				// The HTTP status is not inspected; whatever body comes back is handed to the
				// parser.
				HttpResponse httpResponse = client.execute(httpGet);
				HttpEntity httpEntity = httpResponse.getEntity();
				// With no entity, the stream stays null and is passed to Login.getDocument as
				// null.
				if(httpEntity != null)
					streamSO = httpEntity.getContent();

				docSO = Login.getDocument(streamSO);
				// Normalizing merges adjacent text nodes, so each child element's text can be read
				// as one value.
				docSO.getDocumentElement().normalize();
				// The table is emptied only after the reply has parsed. A network or parse failure
				// above leaves the old rows in place, while a failure inside the loop below keeps
				// the rows inserted so far.
				Constants.clearTableContents("MasCodes");
				NodeList nodeLst = docSO.getElementsByTagName("Master");
				final int len = nodeLst.getLength();

				// One ContentValues is reused for every row and cleared after each insert, so no
				// column carries over to the next row.
				ContentValues values = new ContentValues();
				for (int i = 0; i < len; i++) {
					Node fstNode = nodeLst.item(i);
					values.put("ID", Login.getChild(fstNode, "ID"));
					values.put("Description", Login.getChild(fstNode, "DESCRIPTION"));
					values.put("Type", Login.getChild(fstNode, "TYPE"));
					Constants.serviceDB.insert("MasCodes", null, values);
					values.clear();
				}
			} catch (Exception e) {
				System.out.println("S2000.getGenericMasterData():" + e.toString());
			} finally {
				release(client);
			}
		}
	}

	/**
	 * Streams the GetParts reply through a pull parser into registerPartArrayList, then hands the
	 * list to setPartDB. A Part start tag begins a new MasterItems, each recognised field tag
	 * fills one property from its text, and the Part end tag adds the item to the list.
	 * Unrecognised tags are ignored. Field tags must sit inside a Part element: regPart is null
	 * until the first Part start tag, so an earlier field makes the parse end through the catch
	 * below.
	 */
	private void getParts() {
		if(Login.isConnected()) {
			streamSO = null;
			MasterItems regPart = null;
			String myUrl = "http://" + Constants.strURL + "/ServiceOrders.svc/GetParts";
			HttpClient client = null;
			try {
				client = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(myUrl);
				HttpResponse httpResponse = client.execute(httpGet);
				HttpEntity httpEntity = httpResponse.getEntity();
				if(httpEntity != null)
					streamSO = httpEntity.getContent();

				XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
				// Namespace awareness makes getName return the local name, so tags still match
				// when the reply uses a namespace prefix.
				parserFactory.setNamespaceAware(true);
				XmlPullParser xpp = parserFactory.newPullParser();
				// A null encoding lets the parser detect the encoding from the stream itself.
				xpp.setInput(streamSO, null);
				int eventType = xpp.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_TAG:
						final String startTag = xpp.getName();
						if (startTag != null) {
							if(startTag.equals("Part")){
								// Each Part start tag replaces regPart; the previous object is
								// already in the list if its end tag was seen.
								regPart = new MasterItems();
							} else if (startTag.equals("SYSPARTNBR")) {
								// nextText reads the element's text and leaves the parser on that
								// element's end tag. The loop's next call then moves past it, so
								// field end tags never reach the END_TAG case.
								regPart.setSysPartNBR(xpp.nextText());
							} else if (startTag.equals("PARTNBR")) {
								regPart.setPartNBR(xpp.nextText());
							} else if (startTag.equals("AKANBR")) {
								regPart.setAKANBR(xpp.nextText());
							} else if (startTag.equals("DESCRIPTION")) {
								regPart.setDescription(xpp.nextText());
							} else if (startTag.equals("MFGPARTNBR")) {
								regPart.setMfgPartNBR(xpp.nextText());
							} else if (startTag.equals("MFGNBR")) {
								regPart.setMfgNBR(xpp.nextText());
							} else if (startTag.equals("MODELNBR")) {
								regPart.setModelNBR(xpp.nextText());
							} else if (startTag.equals("EQPTYPE")) {
								regPart.setEqpType(xpp.nextText());
							} else if (startTag.equals("QSERIALIZED")) {
								regPart.setQSerialized(xpp.nextText());
							} else if (startTag.equals("QLOTTED")) {
								regPart.setQLotted(xpp.nextText());
							} else if (startTag.equals("QALLOWFRACTIONS")) {
								regPart.setQAllowFractions(xpp.nextText());
							} else if (startTag.equals("QAUTOGENEQP")) {
								regPart.setQAutoGenEqp(xpp.nextText());
							} else if (startTag.equals("BINLOCATION")) {
								regPart.setBinLocation(xpp.nextText());
							} else if (startTag.equals("DEFPROD")) {
								regPart.setDefProd(xpp.nextText());
							} else if (startTag.equals("STANDARDCOST")) {
								regPart.setStandardCost(xpp.nextText());
							} else if (startTag.equals("AVERAGECOST")) {
								regPart.setAverageCost(xpp.nextText());
							} else if (startTag.equals("EXCHANGECOST")) {
								regPart.setExchangeCost(xpp.nextText());
							} else if (startTag.equals("USEDCOST")) {
								regPart.setUsedCost(xpp.nextText());
							} else if (startTag.equals("LEVEL1PRICE")) {
								regPart.setLevel1Price(xpp.nextText());
							} else if (startTag.equals("LEVEL2PRICE")) {
								regPart.setLevel2Price(xpp.nextText());
							} else if (startTag.equals("LEVEL3PRICE")) {
								regPart.setLevel3Price(xpp.nextText());
							} else if (startTag.equals("EXCHPRICE")) {
								regPart.setExchPrice(xpp.nextText());
							} else if (startTag.equals("USEDPRICE")) {
								regPart.setUsedPrice(xpp.nextText());
							} else if (startTag.equals("AGRMINPRICE")) {
								regPart.setAgrMinPrice(xpp.nextText());
							} else if (startTag.equals("REIMBURSEAMT")) {
								regPart.setReImburseAmt(xpp.nextText());
							} else if (startTag.equals("BADINVVALUE")) {
								regPart.setBadInvValue(xpp.nextText());
							} else if (startTag.equals("QTYONHAND")) {
								regPart.setRQtyOnHand(xpp.nextText());
							} else if (startTag.equals("QTYONORDER")) {
								regPart.setQtyOnOrder(xpp.nextText());
							} else if (startTag.equals("QTYALLOCATED")) {
								regPart.setQtyAllocated(xpp.nextText());
							} else if (startTag.equals("LOSTKWARNLEV")) {
								regPart.setLostKWarnLev(xpp.nextText());
							} else if (startTag.equals("MINSTOCKQTY")) {
								regPart.setMinStockQty(xpp.nextText());
							} else if (startTag.equals("REORDERQTY")) {
								regPart.setReOrderQty(xpp.nextText());
							} else if (startTag.equals("TOTALQTY")) {
								regPart.setTotalQty(xpp.nextText());
							} else if (startTag.equals("VENDORNBR")) {
								regPart.setVendorNBR(xpp.nextText());
							} else if (startTag.equals("LASTPRICE")) {
								regPart.setLastPrice(xpp.nextText());
							} else if (startTag.equals("WARRMONTHS")) {
								regPart.setWarrMonths(xpp.nextText());
							} else if (startTag.equals("BARCODEQTY")) {
								regPart.setBarCodeQty(xpp.nextText());
							} else if (startTag.equals("UNITSNBR")) {
								regPart.setUnitsNBR(xpp.nextText());
							} else if (startTag.equals("QINSTOCK")) {
								regPart.setQInStock(xpp.nextText());
							} else if (startTag.equals("QMARKUPEXEMPT")) {
								regPart.setQMarkupExempt(xpp.nextText());
							}
						}
						break;
					case XmlPullParser.END_TAG:
						// Only the Part end tag adds an item; all other end tags that reach here
						// are ignored.
						if(xpp.getName().equals("Part")) {
							if(regPart != null)
								registerPartArrayList.add(regPart);
						}
						break;
					}
					// Advancing at the bottom of the loop means each event, including the
					// positions left by nextText, is read exactly once.
					eventType = xpp.next();
				}
				// Runs only after the whole reply has been read. A parse or network error skips
				// it, so no parts from that reply are stored.
				setPartDB(registerPartArrayList);

			} catch (Exception e) {
				System.out.println("S2000.getParts():" + e.toString());
			} finally {
				release(client);
			}
		}
	}

	/**
	 * Inserts each non-null item of the list into Parts, copying its fields column by column.
	 * Nothing is deleted first, so rows from earlier jobs stay. A database error propagates to
	 * getParts, whose catch ends the remaining inserts.
	 */
	private void setPartDB(ArrayList<MasterItems> masterList) {
		ContentValues values = new ContentValues();
		for(int i=0; i<masterList.size(); i++){
			MasterItems registerMasterItems = masterList.get(i);
			// Null entries are skipped; getParts adds only non-null items, but the check covers
			// any list passed in.
			if(registerMasterItems != null) {
				// Parts already in the table are skipped
				if(!Constants.isExisting(registerMasterItems.getSysPartNBR(), "SysPartNBR", "Parts")) {
					// Each column name matches the item's getter except QtyOnHand, which reads
					// getRQtyOnHand.
					values.put("SysPartNBR", registerMasterItems.getSysPartNBR());
					values.put("PartNBR", registerMasterItems.getPartNBR());
					values.put("AKANBR", registerMasterItems.getAKANBR());
					values.put("Description", registerMasterItems.getDescription());
					values.put("MfgPartNBR", registerMasterItems.getMfgPartNBR());
					values.put("MfgNBR", registerMasterItems.getMfgNBR());
					values.put("ModelNBR", registerMasterItems.getModelNBR());
					values.put("EqpType", registerMasterItems.getEqpType());
					values.put("QSerialized", registerMasterItems.getQSerialized());
					values.put("QLotted", registerMasterItems.getQLotted());
					values.put("QAllowFractions", registerMasterItems.getQAllowFractions());
					values.put("QAutoGenEqp", registerMasterItems.getQAutoGenEqp());
					values.put("BinLocation", registerMasterItems.getBinLocation());
					values.put("DefProd", registerMasterItems.getDefProd());
					values.put("StandardCost", registerMasterItems.getStandardCost());
					values.put("AverageCost", registerMasterItems.getAverageCost());
					values.put("ExchangeCost", registerMasterItems.getExchangeCost());
					values.put("UsedCost", registerMasterItems.getUsedCost());
					values.put("Level1Price", registerMasterItems.getLevel1Price());
					values.put("Level2Price", registerMasterItems.getLevel2Price());
					values.put("Level3Price", registerMasterItems.getLevel3Price());
					values.put("ExchPrice", registerMasterItems.getExchPrice());
					values.put("UsedPrice", registerMasterItems.getUsedPrice());
					values.put("AgrMinPrice", registerMasterItems.getAgrMinPrice());
					values.put("ReImburseAmt", registerMasterItems.getReImburseAmt());
					values.put("BadInvValue", registerMasterItems.getBadInvValue());
					values.put("QtyOnHand", registerMasterItems.getRQtyOnHand());
					values.put("QtyOnOrder", registerMasterItems.getQtyOnOrder());
					values.put("QtyAllocated", registerMasterItems.getQtyAllocated());
					values.put("LostKWarnLev", registerMasterItems.getLostKWarnLev());
					values.put("MinStockQty", registerMasterItems.getMinStockQty());
					values.put("ReOrderQty", registerMasterItems.getReOrderQty());
					values.put("TotalQty", registerMasterItems.getTotalQty());
					values.put("VendorNBR", registerMasterItems.getVendorNBR());
					values.put("LastPrice", registerMasterItems.getLastPrice());
					values.put("WarrMonths", registerMasterItems.getWarrMonths());
					values.put("BarCodeQty", registerMasterItems.getBarCodeQty());
					// These columns are stored as empty strings
					values.put("LastOrdDate", "");
					values.put("LastRecvDate", "");
					values.put("LastActDate", "");
					values.put("OrdLeadTime", "");
					values.put("QInactive", "");
					values.put("UnitsNBR", registerMasterItems.getUnitsNBR());
					values.put("QInStock", registerMasterItems.getQInStock());
					values.put("QMarkupExempt", registerMasterItems.getQMarkupExempt());

					// values is cleared only inside this branch, and skipped items never fill it,
					// so nothing leaks into the next row.
					Constants.serviceDB.insert("Parts", null, values);
					values.clear();
				}
			}
		}
	}

	/**
	 * Replaces CusEquip with the equipment returned for one technician and assignment date. Each
	 * date column is trimmed to its first ten characters and passed through
	 * Constants.getFormattedDate before it is stored.
	 */
	private void getCustEquipments(String strTech, String strDate) {
        if(Login.isConnected()) {
			streamSO = null;
			docSO = null;
			// Technician and date are appended to the query string exactly as given.
			String myUrl = "http://" + Constants.strURL + "/ServiceOrders.svc/GetCustEquipments?Technician=" + strTech + "&AssignDate=" + strDate;
			HttpClient client = null;
			try {
				client = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(myUrl);
				HttpResponse httpResponse = client.execute(httpGet);
				HttpEntity httpEntity = httpResponse.getEntity();
				if(httpEntity != null)
					streamSO = httpEntity.getContent();

				docSO = Login.getDocument(streamSO);
				docSO.getDocumentElement().normalize();
				// As with the other DOM fetches, the clear happens only once the reply has parsed.
				Constants.clearTableContents("CusEquip");
				NodeList nodeLst = docSO.getElementsByTagName("CusEquip");
				final int len = nodeLst.getLength();

				ContentValues values = new ContentValues();
				for (int i = 0; i < len; i++) {
					Node fstNode = nodeLst.item(i);
					values.put("SysEqpNBR", Login.getChild(fstNode, "SYSEQPNBR"));
					values.put("EquipLongName", Login.getChild(fstNode, "EQUIPLONGNAME"));
					values.put("CustomerNBR", Login.getChild(fstNode, "CUSTOMERNBR"));
					values.put("ParentNBR", Login.getChild(fstNode, "PARENTNBR"));
					values.put("SysPartNBR", Login.getChild(fstNode, "SYSPARTNBR"));
					values.put("SerialNBR", Login.getChild(fstNode, "SERIALNBR"));
					values.put("EqpType", Login.getChild(fstNode, "EQPTYPE"));
					values.put("ModelNBR", Login.getChild(fstNode, "MODELNBR"));
					values.put("MfgNBR", Login.getChild(fstNode, "MFGNBR"));
					values.put("YearOfMfg", Login.getChild(fstNode, "YEAROFMFG"));
					// A value equal to a single space is formatted unchanged. Any other value
					// keeps characters 0 to 9, so a 19-character timestamp becomes its
					// 10-character date part. A value shorter than ten characters makes substring
					// throw, and the catch ends the loop with the earlier rows still stored.
					String iDate = Login.getChild(fstNode, "INSTALLDATE");
					if(! iDate.equals(" "))
						iDate = iDate.substring(0,10);
					values.put("InstallDate", Constants.getFormattedDate(iDate));
					values.put("InstallLoc", Login.getChild(fstNode, "INSTALLLOC"));
					// DateReplaced, DateRemoved, WarrStarts and WarrExpires below use the same
					// single-space check and ten-character trim as InstallDate.
					String drDate1 = Login.getChild(fstNode, "DATEREPLACED");
					if(! drDate1.equals(" "))
						drDate1 = drDate1.substring(0,10);
					values.put("DateReplaced", Constants.getFormattedDate(drDate1));
					String drDate2 = Login.getChild(fstNode, "DATEREMOVED");
					if(! drDate2.equals(" "))
						drDate2 = drDate2.substring(0,10);
					values.put("DateRemoved", Constants.getFormattedDate(drDate2));
					String wsDate = Login.getChild(fstNode, "WARRSTARTS");
					if(! wsDate.equals(" "))
						wsDate = wsDate.substring(0,10);
					values.put("WarrStarts", Constants.getFormattedDate(wsDate));
					String weDate = Login.getChild(fstNode, "WARREXPIRES");
					if(! weDate.equals(" "))
						weDate = weDate.substring(0,10);
					values.put("WarrExpires", Constants.getFormattedDate(weDate));
					values.put("Technician", Login.getChild(fstNode, "TECHNICIAN"));
					values.put("QKeepFull", Login.getChild(fstNode, "QKEEPFULL"));
					values.put("KFactor", Login.getChild(fstNode, "KFACTOR"));
					values.put("Capacity", Login.getChild(fstNode, "CAPACITY"));
					values.put("QComp4HW", Login.getChild(fstNode, "QCOMP4HW"));
					values.put("AltEqpNBR", Login.getChild(fstNode, "ALTEQPNBR"));
					values.put("Text", Login.getChild(fstNode, "TEXT"));

					// All other columns are copied as returned by Login.getChild, with no
					// conversion.
					Constants.serviceDB.insert("CusEquip", null, values);
					values.clear();
				}
			} catch (Exception e) {
				System.out.println("S2000.getCustEquipments():" + e.toString());
			} finally {
				release(client);
			}
		}
	}

	/**
	 * Replaces FlatRate with one row per FlatRate element, copying the repair, estimate, sale, tax
	 * and pay fields as returned.
	 */
	private void getFlatRates() {
        if(Login.isConnected()) {
			streamSO = null;
			docSO = null;
			String myUrl = "http://" + Constants.strURL + "/ServiceOrders.svc/GetFlatRates";
			HttpClient client = null;
			try {
				client = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(myUrl);
				HttpResponse httpResponse = client.execute(httpGet);
				HttpEntity httpEntity = httpResponse.getEntity();
				if(httpEntity != null)
					streamSO = httpEntity.getContent();

				docSO = Login.getDocument(streamSO);
				docSO.getDocumentElement().normalize();
				Constants.clearTableContents("FlatRate");
				// Elements are matched by exact tag name anywhere in the document, not only under
				// the root.
				NodeList nodeLst = docSO.getElementsByTagName("FlatRate");
				final int len = nodeLst.getLength();

				ContentValues values = new ContentValues();
				for (int i = 0; i < len; i++) {
					Node fstNode = nodeLst.item(i);
					values.put("FlatRateNBR", Login.getChild(fstNode, "FLATRATENBR"));
					values.put("GroupType", Login.getChild(fstNode, "GROUPTYPE"));
					values.put("Brand", Login.getChild(fstNode, "BRAND"));
					values.put("Repair", Login.getChild(fstNode, "REPAIR"));
					values.put("Description", Login.getChild(fstNode, "DESCRIPTION"));
					values.put("ESTRepairHrs", Login.getChild(fstNode, "ESTREPAIRHRS"));
					values.put("ESTGRMargin", Login.getChild(fstNode, "ESTGRMARGIN"));
					values.put("ESTPartsCost", Login.getChild(fstNode, "ESTPARTSCOST"));
					values.put("ESTLaborCost", Login.getChild(fstNode, "ESTLABORCOST"));
					values.put("PartsSale1", Login.getChild(fstNode, "PARTSSALE1"));
					values.put("LaborSale1", Login.getChild(fstNode, "LABORSALE1"));
					values.put("SalesTax1", Login.getChild(fstNode, "SALESTAX1"));
					values.put("TotalSale1", Login.getChild(fstNode, "TOTALSALE1"));
					values.put("TechPay1", Login.getChild(fstNode, "TECHPAY1"));
					values.put("AddLLaborHors", Login.getChild(fstNode, "ADDLLABORHOURS"));

					Constants.serviceDB.insert("FlatRate", null, values);
					values.clear();
				}
			} catch (Exception e) {
				System.out.println("S2000.getFlatRates():" + e.toString());
			} finally {
				release(client);
			}
		}
	}

	/**
	 * Replaces Markup with one row per Markup element, storing the table name, description, type
	 * and multiplier.
	 */
	private void getMarkups() {
        if(Login.isConnected()) {
			streamSO = null;
			docSO = null;
			String myUrl = "http://" + Constants.strURL + "/ServiceOrders.svc/GetMarkups";
			HttpClient client = null;
			try {
				client = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(myUrl);
				HttpResponse httpResponse = client.execute(httpGet);
				HttpEntity httpEntity = httpResponse.getEntity();
				if(httpEntity != null)
					streamSO = httpEntity.getContent();

				docSO = Login.getDocument(streamSO);
				docSO.getDocumentElement().normalize();
				Constants.clearTableContents("Markup");
				NodeList nodeLst = docSO.getElementsByTagName("Markup");
				final int len = nodeLst.getLength();

				ContentValues values = new ContentValues();
				for (int i = 0; i < len; i++) {
					Node fstNode = nodeLst.item(i);
					values.put("MarkupTable", Login.getChild(fstNode, "MARKUPTABLE"));
					values.put("Description", Login.getChild(fstNode, "DESCRIPTION"));
					values.put("TableType", Login.getChild(fstNode, "TABLETYPE"));
					values.put("Multiplier", Login.getChild(fstNode, "MULTIPLIER"));
					Constants.serviceDB.insert("Markup", null, values);
					values.clear();
				}
			} catch (Exception e) {
				System.out.println("S2000.getMarkups():" + e.toString());
			} finally {
				release(client);
			}
		}
	}

	/**
	 * Replaces MarkupTier with one row per MarkupTier element, storing the MarkupTable value with
	 * the break point, tier number and multiplier.
	 */
	private void getMarkupTiers() {
        if(Login.isConnected()) {
			streamSO = null;
			docSO = null;
			String myUrl = "http://" + Constants.strURL + "/ServiceOrders.svc/GetMarkupTiers";
			HttpClient client = null;
			try {
				client = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(myUrl);
				HttpResponse httpResponse = client.execute(httpGet);
				HttpEntity httpEntity = httpResponse.getEntity();
				if(httpEntity != null)
					streamSO = httpEntity.getContent();

				docSO = Login.getDocument(streamSO);
				docSO.getDocumentElement().normalize();
				Constants.clearTableContents("MarkupTier");
				NodeList nodeLst = docSO.getElementsByTagName("MarkupTier");
				final int len = nodeLst.getLength();

				ContentValues values = new ContentValues();
				for (int i = 0; i < len; i++) {
					Node fstNode = nodeLst.item(i);
					values.put("MarkupTable", Login.getChild(fstNode, "MARKUPTABLE"));
					values.put("BreakPoint", Login.getChild(fstNode, "BREAKPOINT"));
					values.put("TierNBR", Login.getChild(fstNode, "TIERNBR"));
					values.put("Multiplier", Login.getChild(fstNode, "MULTIPLIER"));
					Constants.serviceDB.insert("MarkupTier", null, values);
					values.clear();
				}
			} catch (Exception e) {
				System.out.println("S2000.getMarkupTiers():" + e.toString());
			} finally {
				release(client);
			}
		}
	}

	/**
	 * Replaces RateSheet with one row per rate sheet, covering the labour rate, the three markups
	 * and the trip-charge fields.
	 */
	private void getRatesheets() {
        if(Login.isConnected()) {
			streamSO = null;
			docSO = null;
			String myUrl = "http://" + Constants.strURL + "/ServiceOrders.svc/GetRatesheets";
			HttpClient client = null;
			try {
				client = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(myUrl);
				HttpResponse httpResponse = client.execute(httpGet);
				HttpEntity httpEntity = httpResponse.getEntity();
				if(httpEntity != null)
					streamSO = httpEntity.getContent();

				docSO = Login.getDocument(streamSO);
				docSO.getDocumentElement().normalize();
				Constants.clearTableContents("RateSheet");
				// Tag matching is case-sensitive, so the element must be spelled Ratesheet even
				// though the table is named RateSheet.
				NodeList nodeLst = docSO.getElementsByTagName("Ratesheet");
				final int len = nodeLst.getLength();

				ContentValues values = new ContentValues();
				for (int i = 0; i < len; i++) {
					Node fstNode = nodeLst.item(i);
					values.put("RateSheetNBR", Login.getChild(fstNode, "RATESHEETNBR"));
					values.put("Description", Login.getChild(fstNode, "DESCRIPTION"));
					values.put("LaborRate", Login.getChild(fstNode, "LABORRATE"));
					values.put("StockPartsMarkup", Login.getChild(fstNode, "STOCKPARTSMARKUP"));
					values.put("MiscPartsMarkup", Login.getChild(fstNode, "MISCPARTSMARKUP"));
					values.put("MiscLaborMarkup", Login.getChild(fstNode, "MISCLABORMARKUP"));
					values.put("TripChgAmt", Login.getChild(fstNode, "TRIPCHGAMT"));
					values.put("TripChgDesc", Login.getChild(fstNode, "TRIPCHGDESC"));
					values.put("TripChgProduct", Login.getChild(fstNode, "TRIPCHGPRODUCT"));
					values.put("TripOption", Login.getChild(fstNode, "TRIPOPTION"));
					Constants.serviceDB.insert("RateSheet", null, values);
					values.clear();
				}
			} catch (Exception e) {
				System.out.println("S2000.getRatesheets():" + e.toString());
			} finally {
				release(client);
			}
		}
	}

	/**
	 * Replaces MiscItems with one row per MiscItem element, including cost, sale, product and the
	 * taxable and markup-exempt flags.
	 */
	private void getMiscItems() {
        if(Login.isConnected()) {
			streamSO = null;
			docSO = null;
			String myUrl = "http://" + Constants.strURL + "/ServiceOrders.svc/GetMiscItems";
			HttpClient client = null;
			try {
				client = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(myUrl);
				HttpResponse httpResponse = client.execute(httpGet);
				HttpEntity httpEntity = httpResponse.getEntity();
				if(httpEntity != null)
					streamSO = httpEntity.getContent();

				docSO = Login.getDocument(streamSO);
				docSO.getDocumentElement().normalize();
				Constants.clearTableContents("MiscItems");
				NodeList nodeLst = docSO.getElementsByTagName("MiscItem");
				final int len = nodeLst.getLength();

				ContentValues values = new ContentValues();

				for (int i = 0; i < len; i++) {
					Node fstNode = nodeLst.item(i);
					values.put("MiscItemNBR", Login.getChild(fstNode, "MISCITEMNBR"));
					values.put("Description", Login.getChild(fstNode, "DESCRIPTION"));
					values.put("UnitCost", Login.getChild(fstNode, "UNITCOST"));
					values.put("UnitSale", Login.getChild(fstNode, "UNITSALE"));
					values.put("Product", Login.getChild(fstNode, "PRODUCT"));
					values.put("QTaxable", Login.getChild(fstNode, "QTAXABLE"));
					values.put("QMarkupExempt", Login.getChild(fstNode, "QMARKUPEXEMPT"));

					Constants.serviceDB.insert("MiscItems", null, values);
					values.clear();
				}

			} catch (Exception e) {
				System.out.println("S2000.getMiscItems():" + e.toString());
			} finally {
				release(client);
			}
		}
	}

	/**
	 * Replaces PayType with one row per PayType element, including its cost and sale multipliers
	 * and unit amounts.
	 */
	private void getPayTypes() {
        if(Login.isConnected()) {
			streamSO = null;
			docSO = null;
			String myUrl = "http://" + Constants.strURL + "/ServiceOrders.svc/GetPayTypes";
			HttpClient client = null;
			try {
				client = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(myUrl);
				HttpResponse httpResponse = client.execute(httpGet);
				HttpEntity httpEntity = httpResponse.getEntity();
				if(httpEntity != null)
					streamSO = httpEntity.getContent();

				docSO = Login.getDocument(streamSO);
				docSO.getDocumentElement().normalize();
				Constants.clearTableContents("PayType");
				NodeList nodeLst = docSO.getElementsByTagName("PayType");
				final int len = nodeLst.getLength();

				ContentValues values = new ContentValues();
				for (int i = 0; i < len; i++) {
					Node fstNode = nodeLst.item(i);
					values.put("PayTypeNBR", Login.getChild(fstNode, "PAYTYPENBR"));
					values.put("Description", Login.getChild(fstNode, "DESCRIPTION"));
					values.put("CostMultiplier", Login.getChild(fstNode, "COSTMULTIPLIER"));
					values.put("SaleMultiplier", Login.getChild(fstNode, "SALEMULTIPLIER"));
					values.put("UnitCost", Login.getChild(fstNode, "UNITCOST"));
					values.put("UnitSale", Login.getChild(fstNode, "UNITSALE"));
					values.put("GPSPayType", Login.getChild(fstNode, "GPSPAYTYPE"));
					Constants.serviceDB.insert("PayType", null, values);
					values.clear();
				}
			} catch (Exception e) {
				System.out.println("S2000.getPayTypes():" + e.toString());
			} finally {
				release(client);
			}
		}
	}

	/**
	 * Replaces WOItems with the items of one work order. An empty work-order number or no
	 * connection skips the whole call and leaves the table as it was.
	 */
	private void getWOItems(String strWrkOrd) {
        if(!strWrkOrd.equals("")) {
			if(Login.isConnected()) {
				streamSO = null;
				docSO = null;
				// The work-order number is appended to the query string as given.
				String myUrl = "http://" + Constants.strURL + "/ServiceOrders.svc/GetWOItems?WrkOrdNbr=" + strWrkOrd;
				HttpClient client = null;
				try {
					client = new DefaultHttpClient();
					HttpGet httpGet = new HttpGet(myUrl);
					HttpResponse httpResponse = client.execute(httpGet);
					HttpEntity httpEntity = httpResponse.getEntity();
					if(httpEntity != null)
						streamSO = httpEntity.getContent();

					docSO = Login.getDocument(streamSO);
					docSO.getDocumentElement().normalize();
					// Clearing the whole table means only items of this one work order remain
					// afterwards.
					Constants.clearTableContents("WOItems");
					NodeList nodeLst = docSO.getElementsByTagName("WOItem");
					final int len = nodeLst.getLength();

					ContentValues values = new ContentValues();
					for (int i = 0; i < len; i++) {
						Node fstNode = nodeLst.item(i);
						// TmpItemNo numbers rows by their position in the reply, starting at 1, so
						// the third WOItem element gets 3.
						values.put("TmpItemNo", i+1);
						values.put("WrkOrdNBR", Login.getChild(fstNode, "WRKORDNBR"));
						values.put("WrkOrdItem", Login.getChild(fstNode, "WRKORDITEM"));
						// Same single-space check and ten-character trim as the equipment dates;
						// the result is stored under WODate.
						String strDate = Login.getChild(fstNode, "ITEMDATE");
						if(!strDate.equals(" "))
							strDate = strDate.substring(0,10);
						values.put("WODate", Constants.getFormattedDate(strDate));
						values.put("Technician", Login.getChild(fstNode, "TECHNICIAN"));
						values.put("ItemType", Login.getChild(fstNode, "ITEMTYPE"));
						values.put("ItemTypeDesc", Login.getChild(fstNode, "ITEMTYPEDESC"));
						values.put("CallTypeCode", Login.getChild(fstNode, "CALLTYPECODE"));
						values.put("Description", Login.getChild(fstNode, "DESCRIPTION"));
						values.put("UnitCost", Login.getChild(fstNode, "UNITCOST"));
						values.put("Quantity", Login.getChild(fstNode, "QUANTITY"));
						values.put("UnitSale", Login.getChild(fstNode, "UNITSALE"));
						values.put("TotalSale", Login.getChild(fstNode, "TOTALSALE"));
						values.put("TotalCost", Login.getChild(fstNode, "TOTALCOST"));
						values.put("LaborSale", Login.getChild(fstNode, "LABORSALE"));
						values.put("PartsSale", Login.getChild(fstNode, "PARTSSALE"));
						values.put("LaborCost", Login.getChild(fstNode, "LABORCOST"));
						values.put("PartsCost", Login.getChild(fstNode, "PARTSCOST"));
						values.put("CostType", Login.getChild(fstNode, "COSTTYPE"));
						values.put("LaborProduct", Login.getChild(fstNode, "LABORPRODUCT"));
						values.put("PartsProduct", Login.getChild(fstNode, "PARTSPRODUCT"));
						values.put("ActLaborHours", Login.getChild(fstNode, "ACTLABORHOURS"));
						values.put("SysEqpBNBR", Login.getChild(fstNode, "SYSEQPNBR"));
						values.put("RateSheetNBR", Login.getChild(fstNode, "RATESHEETNBR"));
						values.put("RepairNBR", Login.getChild(fstNode, "REPAIRNBR"));
						values.put("PayTypeNBR", Login.getChild(fstNode, "PAYTYPENBR"));
						values.put("SysPartNBR", Login.getChild(fstNode, "SYSPARTNBR"));
						values.put("SerialNBRInt", Login.getChild(fstNode, "SERIALNBRINT"));
						values.put("TransferType", Login.getChild(fstNode, "TRANSFERTYPE"));
						values.put("TransferToSource", Login.getChild(fstNode, "TRANSFERTOSOURCE"));
						values.put("QTaxable", Login.getChild(fstNode, "QTAXABLE"));
						values.put("QCovered", Login.getChild(fstNode, "QCOVERED"));

						Constants.serviceDB.insert("WOItems", null, values);
						values.clear();
					}
				} catch (Exception e) {
					System.out.println("S2000.getWOItems():" + e.toString());
				} finally {
					release(client);
				}
			}
		}
	}
	
	/**
	 * Uses the same pull-parse pattern as getParts, this time for SerNbr elements, collecting into
	 * registerSerNbrsArrayList and then calling setSerNbrsDB. The SYSPARTNBR, TYPE and QINSTOCK
	 * tags fill serial-specific properties of MasterItems rather than the part ones. A field tag
	 * before the first SerNbr start tag finds serialNbrs null and ends the parse through the
	 * catch.
	 */
	private void getSerialNbrs(){
		if(Login.isConnected()){
			MasterItems serialNbrs = null;
			streamSO = null;
			String myUrl = "http://" + Constants.strURL + "/ServiceOrders.svc/GetSerialNbrs";
			HttpClient client = null;
			try{
				client = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(myUrl);
				HttpResponse httpResponse = client.execute(httpGet);
				HttpEntity httpEntity = httpResponse.getEntity();
				if(httpEntity != null)
					streamSO = httpEntity.getContent();

				XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
				parserFactory.setNamespaceAware(true);
				XmlPullParser xpp = parserFactory.newPullParser();
				xpp.setInput(streamSO, null);
				int eventType = xpp.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_TAG:
						final String startTag = xpp.getName();
						if (startTag != null) {
							if(startTag.equals("SerNbr")) {
								serialNbrs = new MasterItems();
							} else if(startTag.equals("SERIALNBRINT")) {
								serialNbrs.setSerialNBRInt(xpp.nextText());
							} else if(startTag.equals("SYSEQPNBR")) {
								serialNbrs.setSysEqpNBR(xpp.nextText());
							} else if(startTag.equals("SYSPARTNBR")) {
								serialNbrs.setSerSysPartNBR(xpp.nextText());
							} else if(startTag.equals("SERIALNBR")) {
								serialNbrs.setSerialNBR(xpp.nextText());
							} else if(startTag.equals("TYPE")) {
								serialNbrs.setRegSerType(xpp.nextText());
							} else if(startTag.equals("TRANSNBR")) {
								serialNbrs.setTransNBR(xpp.nextText());
							} else if(startTag.equals("TRANSNBR2")) {
								serialNbrs.setTransNBR2(xpp.nextText());
							} else if(startTag.equals("TRANSNBR3")) {
								serialNbrs.setTransNBR3(xpp.nextText());
							} else if(startTag.equals("REFTYPE")) {
								serialNbrs.setRefType(xpp.nextText());
							} else if(startTag.equals("REFNBR")) {
								serialNbrs.setRefNBR(xpp.nextText());
							} else if(startTag.equals("REFNBR2")) {
								serialNbrs.setRefNBR2(xpp.nextText());
							} else if(startTag.equals("REFNBR3")) {
								serialNbrs.setRefNBR3(xpp.nextText());
							} else if(startTag.equals("QINSTOCK")) {
								serialNbrs.setSerQInStock(xpp.nextText());
							}
						}
						break;
					case XmlPullParser.END_TAG:
						// Only the SerNbr end tag adds a record; field end tags are consumed by
						// nextText.
						if(xpp.getName().equals("SerNbr")){
							if(serialNbrs != null)
								registerSerNbrsArrayList.add(serialNbrs);
						}
						break;
					}
					eventType= xpp.next();
				}
				// Runs only after the whole reply has been read, so a parse or network error
				// stores none of this reply's serials.
				setSerNbrsDB(registerSerNbrsArrayList);
			} catch(Exception e){
				System.out.println("S20000.getSerialNbrs():" + e.toString());
			} finally {
				release(client);
			}
			
		}
		
	}
	
	/**
	 * Inserts each non-null serial record into SerNbrs, leaving existing rows in place. The
	 * serial-specific getters map onto the plain column names SysPartNBR, Type and QInStock.
	 */
	private void setSerNbrsDB(ArrayList<MasterItems> masterList){
		ContentValues values = new ContentValues();
		for(int i=0; i<masterList.size(); i++){
			MasterItems serNbrs = masterList.get(i);
			if(serNbrs != null) {
				// Serial numbers already in the table are skipped
				if(!Constants.isExisting(serNbrs.getSerialNBRInt(), "SerialNBRInt", "SerNbrs")) {
					values.put("SerialNBRInt", serNbrs.getSerialNBRInt());
					values.put("SysEqpNBR", serNbrs.getSysEqpNBR());
					values.put("SysPartNBR", serNbrs.getSerSysPartNBR());
					values.put("SerialNBR", serNbrs.getSerialNBR());
					values.put("Type", serNbrs.getRegSerType());
					values.put("TransNBR", serNbrs.getTransNBR());
					values.put("TransNBR2", serNbrs.getTransNBR2());
					values.put("TransNBR3", serNbrs.getTransNBR3());
					values.put("RefType", serNbrs.getRefType());
					values.put("RefNBR", serNbrs.getRefNBR());
					values.put("RefNBR2", serNbrs.getRefNBR2());
					values.put("RefNBR3", serNbrs.getRefNBR3());
					values.put("QInStock", serNbrs.getSerQInStock());

					// A database error propagates to getSerialNbrs, whose catch ends the remaining
					// inserts.
					Constants.serviceDB.insert("SerNbrs", null, values);
					values.clear();
				}
			}
		}
	}
}
