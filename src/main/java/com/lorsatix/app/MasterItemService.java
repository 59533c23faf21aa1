/*
 * Downloads reference data for a technician from two web-service calls and stores it in local
 * database tables on a background thread. Each start request posts a message to ServiceHandler,
 * which first loads flat-rate items through a DOM parse and then loads the master item details
 * through a streaming XML pull parse. The pull parse collects one MasterItems holder per container
 * element into eight lists, and the set…DB methods turn those lists into inserts on
 * Constants.serviceDB. Each download's result is stored in one of Login's ported flags, so a step
 * that returned false is tried again on the next start request, and each job ends by stopping the
 * service with its own start ID.
 */
package com.lorsatix.app;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.database.SQLException;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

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
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public final class MasterItemService extends Service {
	
	/**
	 * Looper of the background HandlerThread, kept so onDestroy can quit it.
	 */
	private Looper mServiceLooper;
    /**
     * Handler bound to that looper; every download runs in its handleMessage, off the main thread.
     */
    private ServiceHandler mServiceHandler;
    /**
     * Response body of the master item call, held in a field so the finally block in
     * getMaster_ItemDetails can close it on every exit path.
     */
    private InputStream streamMID;
    /**
     * Same role for the flat-rate call in getFlatRateItems.
     */
    private InputStream streamFRI;
    /**
     * DOM tree of the flat-rate response, set to null again in the finally block of
     * getFlatRateItems.
     */
    private Document docFRI;
	/**
	 * Parsed ItemMaster records; this list and the seven below are recreated at the start of each
	 * handled message, and each gets one holder per closed container element of its kind.
	 */
	private ArrayList<MasterItems> masterItemArrayList = null;
	private ArrayList<MasterItems> equipTypeArrayList  = null;
	private ArrayList<MasterItems> mfgCodeArrayList    = null;
	private ArrayList<MasterItems> itemWhsServeArrayList = null;
	private ArrayList<MasterItems> actCodesArrayList = null;
	private ArrayList<MasterItems> woCommentArrayList = null;
	private ArrayList<MasterItems> modelArrayList = null;
	private ArrayList<MasterItems> locationArrayList = null;
	
	@Override
	public void onCreate() {
		 
        // Start up the thread running the service.  Note that we create a
        // separate thread because the service normally runs in the process's
        // main thread, which we don't want to block.  
        HandlerThread thread = new HandlerThread("ServiceStartArguments",  
                Process.THREAD_PRIORITY_BACKGROUND);
        // Started before getLooper below, because getLooper returns null for a thread that has not
        // been started.
        thread.start();
        // Get the HandlerThread's Looper and use it for our Handler 
        mServiceLooper = thread.getLooper();
        // From here on, messages sent to mServiceHandler are processed one at a time on the
        // background thread, in the order they were sent.
        mServiceHandler = new ServiceHandler(mServiceLooper);
    }

	 @Override
		public int onStartCommand(Intent intent, int flags, int startId) {
        // For each start request, send a message to start a job and deliver the
        // start ID so we know which request we're stopping when we finish the job
        Message msg = mServiceHandler.obtainMessage();
        // The start ID travels in arg1 so handleMessage can pass it to stopSelf(int) when its job
        // ends.
        msg.arg1 = startId;
        // onStartCommand returns at once; the download itself runs later on the handler thread.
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
	
	 stopSelf();
	 // Quitting the looper ends the background thread and drops any messages still queued, so a
	 // start request not yet handled does no download.
	 mServiceLooper.quit();
	}
	
  /**
   * Runs one download job per message; the looper hands over one message at a time, so jobs on
   * this thread never overlap.
   */
  private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }
        
        @Override
        public void handleMessage(Message msg) {
        	
        	// Fresh lists for every job, so records parsed in an earlier run are not inserted
        	// again.
        	masterItemArrayList = new ArrayList<MasterItems>();
        	equipTypeArrayList = new ArrayList<MasterItems>();
        	mfgCodeArrayList = new ArrayList<MasterItems>();
        	itemWhsServeArrayList = new ArrayList<MasterItems>();
        	actCodesArrayList = new ArrayList<MasterItems>();
        	woCommentArrayList = new ArrayList<MasterItems>();
        	modelArrayList = new ArrayList<MasterItems>();
        	locationArrayList = new ArrayList<MasterItems>();
        	
       	    // Locks the handler instance around both downloads; the flat-rate step runs first.
       	    synchronized(this) {
       	    
       	      // The flag takes the method's result, so a false return (no connection, no
       	      // FlatRateItems elements, any exception) leaves it unset and the next start request
       	      // retries; once true, later requests skip this download.
       	      if(!Login.isFlatRatesPorted) 
       	      Login.isFlatRatesPorted = getFlatRateItems();
       	      
            	// The same retry rule applies to the master item data.
            	if(!Login.isMasterItemPorted) //call after flat-rates is done
            	Login.isMasterItemPorted = getMaster_ItemDetails();
            	
       	    }
              
           // Stop the service using the startId of this request
           stopSelf(msg.arg1);
        }
    }
	 	
    /**
     * Downloads the master item details, parses them into the eight lists and writes them to the
     * database; returns true only when the request, the parse and the table writes finish without
     * an exception reaching the catch block below.
     */
    private boolean getMaster_ItemDetails() {
    	
    	// With no connection nothing is fetched and false is returned, so Login.isMasterItemPorted
    	// stays unset.
    	if(!Login.isConnected()) return false;
    	else {
    		
    		streamMID = null;
    		// isModel and isLocation are true only between a Model or Location start tag and its
    		// end tag; the lowercase model and location fields are taken only while the matching
    		// flag is set.
    		boolean isModel = false, isLocation = false;
    		MasterItems  masterItem = null, equipType = null, mfgCode = null, 
  		    itemWhsServe = null, actCode = null, woComment = null, 
  		    model = null, location = null;
  		    String myUrl = "";
  		  myUrl = "http://" + Constants.strURL    +
  		  "/DBS.PPC/ServiceOrders.asmx/GetMaster_ItemDetails?TechCode="   + Login.strTechCode + 
  		  "&TechPIN="    + Login.strTechPin  + 
  		  "&SlspnCode="  + Login.strSlspnCode + 
  		  "&logindate="  + Login.strCurrentDate;

    		// Only this call adds the warehouse code; the flat-rate request built in
    		// getFlatRateItems has no such parameter.
    		myUrl = myUrl + "&Whscode=" + Login.strWhsCode;
    		
            // A new client per call; its connection manager is shut down in the finally block
            // whatever the outcome.
            HttpClient httpclient = new DefaultHttpClient();
            try{
     	           HttpGet httppost = new HttpGet(myUrl);
     	           HttpResponse response = httpclient.execute(httppost);
     	            HttpEntity entity = response.getEntity();
     	           // A response without a body returns false; the finally block still runs and
     	           // shuts the client down.
     	           if (entity != null) 	    streamMID = entity.getContent();
     	            else return false;
            	XmlPullParserFactory pullParserFactory;
    	   
    	            pullParserFactory = XmlPullParserFactory.newInstance();
    	            // With namespace awareness on, getName returns local names, so tags are
    	            // matched without any prefix.
    	            pullParserFactory.setNamespaceAware(true);
    	            
    					XmlPullParser parser = pullParserFactory.newPullParser();
    	            	parser.setInput(streamMID, null);
    	            
    	                // The loop runs until END_DOCUMENT; only START_TAG and END_TAG events are
    	                // acted on, and text and other events go straight to parser.next().
    	                int eventType = parser.getEventType();
    	                String tagName;
    	                while (eventType != XmlPullParser.END_DOCUMENT) {
    	                    switch (eventType) {
    	                    case XmlPullParser.START_TAG:
    	                          tagName = parser.getName();
    	                            // Container tags (ItemMaster, EqpTypes, MfgCodes,
    	                            // ActivityCodes, WoComments, Model, Location, ItemWhsServe)
    	                            // start a new holder, and every other known tag is a field
    	                            // whose text nextText reads into the open holder of its kind.
    	                            // Matching is case-sensitive: Item-no fills the ItemMaster
    	                            // holder and item-no the ItemWhsServe one, cost and Cost split
    	                            // the same way, and Type goes to ItemMaster while type goes to
    	                            // ActivityCodes.
    	                            if (tagName != null) { 
    	                            	
    	                            	// Example: for
    	                            	// <ItemMaster><Item-no>A1</Item-no></ItemMaster> this
    	                            	// creates a holder, the Item-no branch calls
    	                            	// setItemNo("A1"), and the END_TAG case appends the holder
    	                            	// to masterItemArrayList. A field tag seen before any
    	                            	// container of its kind calls a setter on a null holder;
    	                            	// the NullPointerException lands in the catch below and
    	                            	// the method returns false.
    	                            	if(tagName.equals("ItemMaster"))
    	                        		masterItem = new MasterItems();
    	                            	
    	                            	else if(tagName.equals("EqpTypes"))
    	                            	equipType  = new MasterItems();
    	                            	
    	                            	else if(tagName.equals("MfgCodes"))
    	                            	mfgCode    = new MasterItems();

    	                            	else if(tagName.equals("ActivityCodes"))
    	                            	actCode    = new MasterItems();
    	                            	
    	                            	else if(tagName.equals("WoComments"))
    	                            	woComment  = new MasterItems();
    	                            	
    	                            	else if(tagName.equals("Model")) {
    	                            	// Set so the lowercase model field inside this element is
    	                            	// accepted.
    	                            	isModel    = true;
    	                            	model      = new MasterItems();
    	                            	}
    	                            	
    	                            	else if(tagName.equals("Location")) {
    	                            	// Same for the lowercase location field inside a Location
    	                            	// element.
    	                            	isLocation   = true;
    	                            	location   = new MasterItems();
    	                            	}
    	                            	
    	                            	else if(tagName.equals("ItemWhsServe"))
    	                                itemWhsServe = new MasterItems();
    	                            	
    	                            	else if(tagName.equals("Item-no"))
    	                                masterItem.setItemNo(parser.nextText());
    	                            	
    	                            	else if(tagName.equals("Whs-code"))
    	                                masterItem.setWhsCode(parser.nextText());
    	                            	
    	                            	else if(tagName.equals("Qtyonhand"))
    	                                masterItem.setQtyOnHand(parser.nextText());
    	                            	
    	                            	else if(tagName.equals("cost"))
    	                                masterItem.setCost(parser.nextText());
    	                            	
    	                            	else if(tagName.equals("vendor-code"))
    	                                masterItem.setVendorCode(parser.nextText());
    	                            	
    	                            	else if(tagName.equals("cost-method"))
    	                                masterItem.setCostmethod(parser.nextText());
    	                            	
    	                            	else if(tagName.equals("Type"))
    	                                masterItem.setType(parser.nextText());
    	                            	
    	                            	else if(tagName.equals("uom-code"))
    	                                masterItem.setUomCode(parser.nextText());
    	                            	
    	                            	else if(tagName.equals("Prod-group"))
    	                                masterItem.setProdGroup(parser.nextText());
    	                            	
    	                            	else if(tagName.equals("desc"))
    	                                masterItem.setDesc(parser.nextText());
    	                            	
    	                            	else if(tagName.equals("sort-name"))
    	                                masterItem.setSortName(parser.nextText());
    	                            	
    	                            	else if(tagName.equals("pricing-grp"))
    	                                masterItem.setPricingGrp(parser.nextText());
    	                            	
    	                            	else if(tagName.equals("Price-uom"))
    	                                masterItem.setPriceUom(parser.nextText());
    	                            	
    	                            	else if(tagName.equals("unit"))
    	                                masterItem.setItemUnit(parser.nextText());
    	                            	
    	                            	else if(tagName.equals("price"))
    	                                masterItem.setPrice(parser.nextText());
    	                            	
    	                            	else if(tagName.equals("mfg-code"))
    	                                masterItem.setMfgCode(parser.nextText());
    	                            	
    	                            	else if(tagName.equals("Billtype"))
    	                                masterItem.setBillType(parser.nextText());
    	                            	
    	                            	else if (tagName.equals("sys"))
    	                            	equipType.setEqpCodeSystem(parser.nextText());
    	                            	
    	                            	else if (tagName.equals("s-desc"))
    	                            	equipType.setEqpCodeDesc(parser.nextText());
    	                            	
    	                            	else if (tagName.equals("mfgcode"))
    	                            	mfgCode.setMfgCodesCode(parser.nextText());
    	                            	
    	                            	else if (tagName.equals("mfg-desc"))
    	                            	mfgCode.setMfgCodesDesc(parser.nextText());
    	                            	
    	                            	else if (tagName.equals("actcode"))
    	                            	actCode.setAcActCode(parser.nextText());
    	                            	
    	                            	else if (tagName.equals("Description"))
    	                            	actCode.setAcDescription(parser.nextText());
    	                            
    	                            	else if (tagName.equals("type"))
    	                            	actCode.setAcType(parser.nextText());
    	                            	
    	                            	else if (tagName.equals("comment-code"))
    	                            	woComment.setWcCommentCode(parser.nextText());
    	                            	
    	                            	else if (tagName.equals("comment"))
    	                            	woComment.setWcComment(parser.nextText());
    	                            
    	                            	else if (tagName.equals("comment-type"))
    	                            	woComment.setWcCommentType(parser.nextText());
    	                            	
    	                            	else if (tagName.equals("model") && isModel) 
    	                            	model.setModel(parser.nextText());
    	                            	
    	                            	else if(tagName.equals("location") && isLocation) 
    	                            	location.setLocation(parser.nextText());
    	                            	
    	                            	else if (tagName.equals("item-no"))
    	                            	itemWhsServe.setIwsItemNo(parser.nextText());
    	                            	
    	                            	else if (tagName.equals("whs-code"))
    	                            	itemWhsServe.setIwsWhsCode(parser.nextText());
    	                            	
    	                            	else if (tagName.equals("serial-no"))
    	                            	itemWhsServe.setIwsSerialNo(parser.nextText());
    	                            	
    	                            	else if (tagName.equals("Cost"))
    	                            	itemWhsServe.setIwsCost(parser.nextText());
    	                            
    	                            	else if (tagName.equals("qty-on-hand"))
    	                            	itemWhsServe.setIwsQtyOnHand(parser.nextText());
    	                            	
    	                            	else if (tagName.equals("qty-alloc"))
    	                            	itemWhsServe.setIwsQtyAlloc(parser.nextText());
    	                            	
    	                            	else if (tagName.equals("qty-on-pps"))
    	                            	itemWhsServe.setIwsQtyOnPps(parser.nextText());
    	                            
    	                            }
    	                    // Ends START_TAG handling; field tags read with nextText never show up
    	                    // later as END_TAG events.
    	                    break;
    	                    
    	                    // On a container's end tag, the holder built since its start tag is
    	                    // appended to its list; holder variables are not reset, and each one
    	                    // is replaced at the next start tag of its kind.
    	                    case XmlPullParser.END_TAG:
    	                     	  tagName = parser.getName();
    	                     	 if(tagName.equals("ItemMaster")) {
    	                     		if(masterItem !=null)
    	                     		masterItemArrayList.add(masterItem);		
    	                          }
    	                     	
    	                     	 else if(tagName.equals("EqpTypes")) {
    	                     		if(equipType !=null)
    	                     		equipTypeArrayList.add(equipType);		
    	                          }
    	                     	
    	                     	 else if(tagName.equals("MfgCodes")) {
    	                     		if(mfgCode !=null)
    	                     		mfgCodeArrayList.add(mfgCode);		
    	                          }
    	                     	
    	                     	 else if(tagName.equals("ActivityCodes")) {
    	                     		if(actCode !=null)
    	                     		actCodesArrayList.add(actCode);		
    	                          }
    	                     	
    	                     	 else if(tagName.equals("WoComments")) {
    	                     		if(woComment !=null)
    	                     		woCommentArrayList.add(woComment);		
    	                          }
    	                     	
    	                     	 else if(tagName.equals("Model") && model !=null && isModel) {
    	                     		modelArrayList.add(model);
    	                     		isModel = false;
    	                          }
    	                     	
    	                     	 else if(tagName.equals("Location") && location !=null && isLocation) {
    	                     		locationArrayList.add(location);
    	                     		isLocation = false;
    	                          }
    	                     	
    	                     	 else if(tagName.equals("ItemWhsServe") && itemWhsServe !=null) {
    	                     		itemWhsServeArrayList.add(itemWhsServe);		
    	                          }
    	                     	
    	                }
    	                // nextText leaves the parser on a field's end tag, and this call steps
    	                // past it, so field end tags never reach the END_TAG case.
    	                eventType = parser.next();
    	                }
    	         
    					// Tables are written only after the whole document has been parsed, so a
    					// parse error skips all of them; setMasterItemDB rethrows as
    					// RuntimeException, and the catch below then returns false and skips every
    					// later write.
    					setMasterItemDB(masterItemArrayList);
    					// The remaining setters catch android.database.SQLException themselves, so
    					// a failure there ends only that table's loop and the next table is still
    					// written.
    					setEqpCodeDB(equipTypeArrayList);
    					setMfgCodeDB(mfgCodeArrayList);
    					setActvityCodesDB(actCodesArrayList);
    					setWoCommentsDB(woCommentArrayList);
    					setModelDB(modelArrayList);
    					setLocationDB(locationArrayList);
    					// ItemWhsServe is the only table cleared before its insert, so it ends up
    					// holding just this download's rows; the other tables keep their rows and
    					// add only keys not found by Constants.isExisting.
    					Constants.clearTableContents("ItemWhsServe");
    					setItemWhsServeDB(itemWhsServeArrayList);
    			  
            }
            catch(Exception e) {
            	// Any exception, including a null holder during parsing or the wrapped failure
            	// from setMasterItemDB, is printed and reported as false, so the ported flag stays
            	// unset.
            	System.out.println("getMaster_ItemDetails():"+e.toString());
            	return false;
            } finally {
            	try {
    			// Close errors are ignored; the connection manager is shut down next in any case.
    			if(streamMID!=null) 	streamMID.close();
    			
    		} catch (IOException e) {

    		}
            	httpclient.getConnectionManager().shutdown();
            }
            
            // Reached only when the try block completed; the early return false inside the try
            // leaves before this point.
            return true;
    	}
    }
    
    /**
     * Inserts one ItemMaster row per holder and skips item numbers that Constants.isExisting
     * already finds in the Itemno column. Unlike the other set…DB methods, it turns any exception
     * into a RuntimeException, which stops getMaster_ItemDetails from writing the remaining
     * tables.
     */
    private void setMasterItemDB(ArrayList<MasterItems> arrlist) {
    	
    	String strItemNo;
    	
    	try {
    		
    		// One ContentValues object is reused and cleared after each insert; the duplicate
    		// check runs before any put, so a skipped row leaves nothing behind.
    		ContentValues value =  new ContentValues();
    		
    	for(int i=0; i<arrlist.size(); i++) {
    	  	
    		MasterItems masterItem = arrlist.get(i);
    		
    		if(masterItem !=null) {
    		 
    		strItemNo = masterItem.getItemNo();
    		
    		if(Constants.isExisting(strItemNo, "Itemno", "ItemMaster")) continue;
    		 
    		// Column names differ from the XML tags in spelling and case, e.g. the Item-no tag
    		// goes to column Itemno and desc to description.
    		value.put("Itemno", strItemNo);
    		value.put("Whscode", masterItem.getWhsCode());
    		value.put("Qtyonhand", masterItem.getQtyOnHand());
    		value.put("Cost", masterItem.getCost());
    		value.put("vendorcode", masterItem.getVendorCode());
    		value.put("costmethod", masterItem.getCostmethod());
    		value.put("Type", masterItem.getType());
    		value.put("uomcode", masterItem.getUomCode());
    		value.put("Prodgroup", masterItem.getProdGroup());
    		value.put("description", masterItem.getDesc());
    		value.put("sortname", masterItem.getSortName());
    		value.put("pricinggrp", masterItem.getPricingGrp());
    		value.put("Priceuom", masterItem.getPriceUom());
    		value.put("itemunit", masterItem.getItemUnit());
    		value.put("price", masterItem.getPrice());
    		value.put("MfgCode", masterItem.getMfgCode());
    		value.put("Billtype",masterItem.getBillType());
    		Constants.serviceDB.insert("ItemMaster", null, value);
    		value.clear();
       }
    	}
    	} catch (Exception e) {
    		System.out.println("setMasterItemDB()"+e.toString());
    		// The wrapper keeps the cause, and getMaster_ItemDetails catches it as an Exception.
    		throw new RuntimeException(e);
		}
    }
    
    /**
     * Inserts EquipTypes rows keyed by system and skips keys already present; an
     * android.database.SQLException stops this table's loop and is only printed.
     */
    private void setEqpCodeDB(ArrayList<MasterItems> arrlist) {
    	
    	String strSystem;
    	
    	try {
    		
    		ContentValues value =  new ContentValues();
    		
    	for(int i=0; i<arrlist.size(); i++) {
    	  	
    		MasterItems masterItem = arrlist.get(i);
    		
    		if(masterItem !=null) {
    		 
    		strSystem = masterItem.getEqpCodeSystem();
    		
    		if(Constants.isExisting(strSystem, "system", "EquipTypes")) continue;
    		 
    		value.put("system", strSystem);
    		value.put("description", masterItem.getEqpCodeDesc());
    		Constants.serviceDB.insert("EquipTypes", null, value);
    		value.clear();
       }
    	}
    	} catch (SQLException sqe) {
    		System.out.println("setEqpCodeDB()"+sqe.toString());
		}
    }
    
    /**
     * Same pattern for MfgCodes, keyed by mfgCode, with the description as the second column.
     */
    private void setMfgCodeDB(ArrayList<MasterItems> arrlist) {
    	
    	String strMfgCode;
    	
    	try {
    		
    		ContentValues value =  new ContentValues();
    		
    	for(int i=0; i<arrlist.size(); i++) {
    	  	
    		MasterItems masterItem = arrlist.get(i);
    		
    		if(masterItem !=null) {
    		 
    		strMfgCode = masterItem.getMfgCodesCode();
    		
    		if(Constants.isExisting(strMfgCode, "mfgCode", "MfgCodes")) continue;
    		 
    		value.put("mfgCode", strMfgCode);
    		value.put("description", masterItem.getMfgCodesDesc());
    		Constants.serviceDB.insert("MfgCodes", null, value);
    		value.clear();
       }
    	}
    	} catch (SQLException sqe)   {
    		System.out.println("setMfgCodeDB()"+sqe.toString());
		}
    }
    
    /**
     * Inserts every ItemWhsServe holder with no duplicate check, relying on the caller to clear
     * the table first; an item number repeated within one download yields two rows.
     */
    private void setItemWhsServeDB(ArrayList<MasterItems> arrlist) {
    	
    	String strItemNo;
    	try {
    		
    		ContentValues value =  new ContentValues();
    		
    	for(int i=0; i<arrlist.size(); i++) {
    	  	
    		MasterItems masterItem = arrlist.get(i);
    		
    		if(masterItem !=null) {
    		 
    		strItemNo = masterItem.getIwsItemNo();
    		
   		    value.put("itemno", strItemNo);	
    		value.put("whscode", masterItem.getIwsWhsCode());
    		value.put("serialno", masterItem.getIwsSerialNo());
    		value.put("cost", masterItem.getIwsCost());
    		value.put("qtyonhand", masterItem.getIwsQtyOnHand());
    		value.put("qtyalloc", masterItem.getIwsQtyAlloc());
    		value.put("qtyonpps", masterItem.getIwsQtyOnPps());
    		Constants.serviceDB.insert("ItemWhsServe", null, value);
    		value.clear();
       }
    	}
    	} catch (SQLException sqe) {
    		System.out.println("setItemWhsServeDB()"+sqe.toString());
		}
    }
    
    /**
     * ActivityCodes rows keyed by ActCode, with the same skip and catch rules as setEqpCodeDB.
     */
    private void setActvityCodesDB(ArrayList<MasterItems> arrlist) {
    	
    	String strActCode;
    	try {
    		
    		ContentValues value =  new ContentValues();
    		
    	for(int i=0; i<arrlist.size(); i++) {
    	  	
    		MasterItems masterItem = arrlist.get(i);
    		
    		if(masterItem !=null) {
    		 
    		strActCode = masterItem.getAcActCode();
    		
    		if(Constants.isExisting(strActCode, "ActCode", "ActivityCodes")) continue;
    		 
    		value.put("ActCode", strActCode);
    		value.put("Description", masterItem.getAcDescription());
    		value.put("Type", masterItem.getAcType());
    		Constants.serviceDB.insert("ActivityCodes", null, value);
    		value.clear();
       }
    	}
    	} catch (SQLException sqe) {
    		System.out.println("setActvityCodesDB()"+sqe.toString());
		}
    }
    
    /**
     * WoComments rows keyed by comment_code, storing the comment text and type next to it.
     */
    private void setWoCommentsDB(ArrayList<MasterItems> arrlist) {
    	
    	String strWcComntCode;
    	try {
    		
    		ContentValues value =  new ContentValues();
    		
    	for(int i=0; i<arrlist.size(); i++) {
    	  	
    		MasterItems masterItem = arrlist.get(i);
    		
    		if(masterItem !=null) {
    		 
    		strWcComntCode = masterItem.getWcCommentCode();
    		
    		if(Constants.isExisting(strWcComntCode, "comment_code", "WoComments")) continue;
    		 
    		value.put("comment_code", strWcComntCode);
    		value.put("comment", masterItem.getWcComment());
    		value.put("comment_type", masterItem.getWcCommentType());
    		Constants.serviceDB.insert("WoComments", null, value);
    		value.clear();
       }
    	}
    	} catch (SQLException sqe) {
    		System.out.println("setWoCommentsDB()"+sqe.toString());
		}
    }
    
    /**
     * Location rows hold only the location string, which also serves as the duplicate key.
     */
    private void setLocationDB(ArrayList<MasterItems> arrlist) {
    	
    	String strLocation;
    	try {
    		
    		ContentValues value =  new ContentValues();
    		
    	for(int i=0; i<arrlist.size(); i++) {
    	  	
    		MasterItems masterItem = arrlist.get(i);
    		
    		if(masterItem !=null) {
    		 
    		strLocation = masterItem.getLocation();
    		
    		if(Constants.isExisting(strLocation, "location", "Location")) continue;
    		 
    		value.put("location", strLocation);
    		Constants.serviceDB.insert("Location", null, value);
    		value.clear();
       }
    	}
    	} catch (SQLException sqe) {
    		System.out.println("setLocationDB()"+sqe.toString());
		}
    } 
    
    /**
     * Model rows hold only the model string, which is also the duplicate key.
     */
    private void setModelDB(ArrayList<MasterItems> arrlist) {
    	
    	String strModel;
    	try {
    		
    		ContentValues value =  new ContentValues();
    		
    	for(int i=0; i<arrlist.size(); i++) {
    	  	
    		MasterItems masterItem = arrlist.get(i);
    		
    		if(masterItem !=null) {
    		 
    		strModel = masterItem.getModel();
    		
    		if(Constants.isExisting(strModel, "model", "Model")) continue;
    		 
    		value.put("model", strModel);
    		Constants.serviceDB.insert("Model", null, value);
    		value.clear();
       }
    	}
    	} catch (SQLException sqe) {
    		System.out.println("setModelDB()"+sqe.toString());
		}
    } 
    
    /**
     * Downloads flat-rate items and replaces the contents of the FlatRateItems table with them,
     * using a DOM parse through Login.getDocument instead of the pull parser. Returns false with
     * no connection, no response body, a null document, no FlatRateItems elements, or any
     * exception, and true otherwise.
     */
    private boolean getFlatRateItems() {
    	
    	if(!Login.isConnected()) return false;
    	else {
    		
    		streamFRI = null;
    		docFRI = null;
    		
            String myUrl = "";
            myUrl = "http://" + Constants.strURL + 
	        "/DBS.PPC/ServiceOrders.asmx/GetFaltRateItems?TechCode="  + Login.strTechCode    + 
	        "&TechPIN="        + Login.strTechPin     + 
   		    "&SlspnCode="      + Login.strSlspnCode   + 
   		    "&logindate="      + Login.strCurrentDate;
          
          HttpClient httpclient = new DefaultHttpClient();
          try{
   	           HttpGet httppost = new HttpGet(myUrl);
   	           HttpResponse response = httpclient.execute(httppost);
   	            HttpEntity entity = response.getEntity();
   	           if (entity != null) streamFRI = entity.getContent();
   	           else       return false;
          	// The whole response is parsed into memory before any row is written.
          	docFRI = Login.getDocument(streamFRI);
          	
    	    if (docFRI == null) return false;
     
          	// normalize merges adjacent text nodes and removes empty ones throughout the tree
          	// before values are read.
          	docFRI.getDocumentElement().normalize();
          
           // getElementsByTagName matches FlatRateItems elements at any depth, in document order.
           NodeList nodeLst = docFRI.getElementsByTagName("FlatRateItems");
           int len = nodeLst.getLength();
          
           // With no elements the method returns before clearing, so rows from an earlier download
           // stay and the flag remains false for a retry.
           if(len ==0) return false;
           // Cleared only once at least one element exists; e.g. three FlatRateItems elements mean
           // the table is emptied and then gets three new rows.
           Constants.clearTableContents("FlatRateItems");
           
           ContentValues value = new ContentValues();
           
           for(int s = 0; s < len; s++) {
          
          	Node fstNode = nodeLst.item(s);
          	// Each child value is read by tag name from the current element; hyphenated tags such
          	// as repair-no go to underscore columns such as repair_no.
          	String strGroupNo = Login.getChild(fstNode, "Group-no");
          	value.put("Group_no", strGroupNo);
              value.put("Brand", Login.getChild(fstNode, "Brand"));
              value.put("repair_no", Login.getChild(fstNode, "repair-no"));
              value.put("repair_desc", Login.getChild(fstNode, "repair-desc"));
              value.put("Item_no", Login.getChild(fstNode, "Item-no"));
              value.put("PriRepair", Login.getChild(fstNode, "PriRepair"));
              value.put("AddRepair",Login.getChild(fstNode, "AddRepair"));
              value.put("AfterHoursPri", Login.getChild(fstNode, "AfterHoursPri"));
              value.put("AfterHoursAdd", Login.getChild(fstNode, "AfterHoursAdd"));
              value.put("SvcAgrmentPri", Login.getChild(fstNode, "SvcAgrmentPri"));
              value.put("SvcAgrmentAdd", Login.getChild(fstNode, "SvcAgrmentAdd"));
              Constants.serviceDB.insert("FlatRateItems", null, value);
              
              // Cleared so the reused ContentValues starts empty for the next element.
              value.clear();
           }
    
          } catch(Exception e) {
          	System.out.println("getFlatRateItems():"+e.toString());
          	return false;
          } finally {
          	try {
       			if(streamFRI!=null)	streamFRI.close();
       			if(docFRI!=null) docFRI=null; 
       		}   catch (IOException e) {

       		}
          	// Runs on every path out of the try, including the early false returns for a missing
          	// body, null document or zero elements.
          	httpclient.getConnectionManager().shutdown();
          }
          return true;
    	}
    }


}
