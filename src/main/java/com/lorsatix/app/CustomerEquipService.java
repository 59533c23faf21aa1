/*
 * Downloads several lists of reference codes from a web service whenever the service is started,
 * parses each XML reply and writes the rows into local database tables. onStartCommand posts a
 * message carrying the start id to a handler that runs on a background HandlerThread created in
 * onCreate. handleMessage then runs seven download methods in a fixed order and calls stopSelf
 * with that id. Every method shares the fields streamCSS, docCSS and response, resetting them
 * first and closing the stream in finally, so the methods rely on running one after another on
 * that single thread. Six methods empty their table before inserting and so replace its contents,
 * while getAllCodes only adds codes not already stored and runs only when Login.isConnected() is
 * true.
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

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class CustomerEquipService extends Service
{	
	/**
	 * Looper of the background thread, kept so onDestroy can quit it and end the thread.
	 */
	private Looper mServiceLooper;
    private ServiceHandler mServiceHandler;
   
    /**
     * The stream, document and response are shared by all download methods rather than held in
     * locals; each method nulls them on entry, so a value left by the previous call is never
     * reused.
     */
    private InputStream streamCSS;
    private Document docCSS;
    private HttpResponse response = null;

    /**
     * Bound to the background looper, so the blocking HTTP calls and database inserts all run off
     * the main thread, in the order messages arrive.
     */
    private final class ServiceHandler extends Handler
    {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
        
         // Each call catches and prints its own exceptions, so a failed download does not stop the
         // calls after it.
         getRequestDetails();
         getCallDetails();
         getServTypeDetails();
         getCompanytDetails();
         getUrgencyDetails();
         getAllCodes();
         getScheduleTimeDetails();
       
          // stopSelf(startId) stops the service only if this id is the most recent start; if
          // another start arrived meanwhile, the service stays alive to handle that queued
          // message.
          stopSelf(msg.arg1);
        }
    } 
    
 @Override
  public void onCreate()
  {
   // A dedicated thread at background priority, so the refresh does not compete with UI work.
   HandlerThread thread = new HandlerThread("ServiceStartArguments", Process.THREAD_PRIORITY_BACKGROUND);
    thread.start();
    // getLooper blocks until the new thread has prepared its looper, so the handler below is never
    // built on a null looper.
    mServiceLooper = thread.getLooper();
    mServiceHandler = new ServiceHandler(mServiceLooper);
  }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start posts one message, so repeated starts queue repeated full refreshes that run
        // one after another.
        Message msg = mServiceHandler.obtainMessage();
        msg.arg1 = startId;
        mServiceHandler.sendMessage(msg);

        // START_STICKY asks the system to recreate the service after it is killed; the intent is
        // never read here, so a restart with a null intent posts the same refresh.
        return START_STICKY;     
       
    }
 
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is driven only through
        // startService.
        return null;
    }
 
    @Override
    public void onDestroy()
    {
     // Quitting the looper ends the background thread; any refresh messages still queued are
     // dropped.
     mServiceLooper.quit();
   }
    
    /**
     * Fetches component, action, complaint and cause codes in one request and inserts only those
     * codes whose value is not yet in the matching table, so existing rows and their descriptions
     * are left as they are.
     */
    private void getAllCodes()
    {
      
     // When not connected, the method does nothing and the tables keep their current contents.
     if(Login.isConnected())
     {     
     response = null;
     streamCSS = null;
     docCSS = null;
     
     // The three filter parameters are sent empty, so the request carries only the technician code
     // and PIN.
     String myUrl ="http://" + Constants.strURL + "/DBS.PPC/ServiceOrders.asmx/GetAllCodes?TechCode=" + Login.strTechCode + "&TechPIN=" + Login.strTechPin + "&EquipTypes=&CompCode=&CauseCode=";
   
     try 
     {
      HttpClient httpClient = new DefaultHttpClient();
      HttpGet httpGet = new HttpGet(myUrl);
      response = httpClient.execute(httpGet);
      HttpEntity entity = response.getEntity();
      
      // When the response has no body, streamCSS stays null and is passed to Login.getDocument as
      // it is.
      if(entity != null) 
      {
       streamCSS = entity.getContent();
      }
       
      docCSS = Login.getDocument(streamCSS);
      // normalize merges adjacent text nodes, so a child's text is read as one value rather than
      // in pieces.
      docCSS.getDocumentElement().normalize();
     
      // Each Component element becomes one row in ComponentCodes, keyed by its CompCode child.
      NodeList nodeLstComp = docCSS.getElementsByTagName("Component");
      int lenComp = nodeLstComp.getLength();
      
      if (lenComp > 0)
      {
       Node fstNode=null;
       // One ContentValues is reused for every row; clear() after each insert stops one row's
       // values from carrying into the next.
       ContentValues valueComponent = new ContentValues();
       String strCode="";
       for ( int i = 0; i < lenComp; i++ )
       {
        fstNode = nodeLstComp.item(i);
        strCode = Login.getChild(fstNode, "CompCode");
        
        // The existence check comes before any put, so a skipped code leaves the ContentValues
        // empty and nothing needs clearing.
        if(!Constants.isExisting(strCode, "componentCode", "ComponentCodes"))
        {
         valueComponent.put("componentCode", strCode);
         valueComponent.put("description", Login.getChild(fstNode, "CompDesc"));
         Constants.serviceDB.insert("ComponentCodes", null, valueComponent);
         valueComponent.clear();
        }
       }
      }
      
      // Action elements go to ActionCodes in the same way, keyed by ActionCode.
      NodeList nodeLstAction = docCSS.getElementsByTagName("Action");
      int lenAction = nodeLstAction.getLength();
      
      if (lenAction > 0)
      {
       Node fstNode=null;
       ContentValues valueAction = new ContentValues();
       String strCode="";
       
       for ( int i = 0; i < lenAction; i++ )
       {
        fstNode = nodeLstAction.item(i);
        strCode = Login.getChild(fstNode, "ActionCode");
        
        if(!Constants.isExisting(strCode, "actionCode", "ActionCodes"))
        {
         valueAction.put("actionCode", strCode);
         valueAction.put("description", Login.getChild(fstNode, "ActionDesc"));
         Constants.serviceDB.insert("ActionCodes", null, valueAction);
         valueAction.clear();
        }
       }
      }
   
      // Complaint elements use the same CompCode and CompDesc tags as Component elements but are
      // stored in ComplaintCodes under complaintCode; getElementsByTagName matches only the
      // element name, so the two lists stay separate.
      NodeList nodeLstCompt = docCSS.getElementsByTagName("Complaint");
      int lenCompt = nodeLstCompt.getLength();
      
      if (lenCompt > 0)
      {
       Node fstNode=null;
       ContentValues valueComplaint = new ContentValues();
       String strCode="";
       
       for ( int i = 0; i < lenCompt; i++ )
       {
        fstNode = nodeLstCompt.item(i);
        strCode = Login.getChild(fstNode, "CompCode");
        
        if(!Constants.isExisting(strCode, "complaintCode", "ComplaintCodes"))
        {
         valueComplaint.put("complaintCode", strCode);
         valueComplaint.put("description", Login.getChild(fstNode, "CompDesc"));
         Constants.serviceDB.insert("ComplaintCodes", null, valueComplaint);
         valueComplaint.clear();
        }
       }
      }
 
      // Cause elements go to CauseCodes, keyed by CauseCode.
      NodeList nodeLstCause = docCSS.getElementsByTagName("Cause");
      int lenCause = nodeLstCause.getLength();
      
      if (lenCause > 0)
      {
       Node fstNode=null;
       ContentValues valueCause = new ContentValues();
       String strCode="";
       
       for ( int i = 0; i < lenCause; i++ )
       {
        fstNode = nodeLstCause.item(i);
        strCode = Login.getChild(fstNode, "CauseCode");
        
        if(!Constants.isExisting(strCode, "causeCode", "CauseCodes"))
        {
         valueCause.put("causeCode", strCode);
         valueCause.put("description", Login.getChild(fstNode, "CauseDesc"));
         Constants.serviceDB.insert("CauseCodes", null, valueCause);
         valueCause.clear();
        }
       }
      }
     } 
     catch (Exception e)
     {
       // Any exception, including a parse failure, is only printed; rows inserted before the
       // failure stay in their tables.
       System.out.println("getAllCodes():" + e.toString());
     } 
     finally
     {
      try 
      {
       // The stream is closed here whether parsing succeeded or not; the empty catch means a
       // failure to close is ignored.
       if (streamCSS != null){ streamCSS.close(); }
       
       // Dropping the document reference lets the parsed tree be collected before the next method
       // runs.
       if (docCSS != null){ docCSS = null;}
       
      } catch (Exception e) { /* intentionally empty */ }
     }

   }
  }
  
   /**
    * Replaces the contents of RequestCodes with the Request elements of a fresh download; unlike
    * getAllCodes, it does not check Login.isConnected first.
    */
   private void getRequestDetails()
   {
    
    streamCSS = null;
    docCSS = null;
    response = null;
    
    String myUrl ="http://" + Constants.strURL + "/DBS.PPC/ServiceOrders.asmx/GetRequestDetails?TechCode=" + Login.strTechCode + "&TechPIN=" + Login.strTechPin;
    
    try 
    {
     HttpClient httpClient = new DefaultHttpClient();
     HttpGet httpGet = new HttpGet(myUrl);
     response = httpClient.execute(httpGet);
     HttpEntity entity = response.getEntity();

     if(entity != null)
     {
      streamCSS = entity.getContent();
     }
     
     docCSS = Login.getDocument(streamCSS);
     docCSS.getDocumentElement().normalize();

     // The table is cleared only after the download and parse have succeeded, so a failed request
     // keeps the old rows; a failure during the insert loop leaves the table only partly filled.
     Constants.clearTableContents("RequestCodes");
     NodeList nodeLst = docCSS.getElementsByTagName("Request");
   
     int len = nodeLst.getLength();
     Node fstNode=null;
     ContentValues valuesReq = new ContentValues();
     
     for ( int i = 0; i < len; i++ )
     {
      fstNode = nodeLst.item(i);
      valuesReq.put("reqCode", Login.getChild(fstNode, "reqcode"));
      valuesReq.put("problem", Login.getChild(fstNode, "problem"));
      valuesReq.put("ettc", Login.getChild(fstNode, "ettc"));
      valuesReq.put("callType", Login.getChild(fstNode, "calltype"));
      // Every new row starts with selected set to the string "false", not a boolean.
      valuesReq.put("selected", "false");
      Constants.serviceDB.insert("RequestCodes", null, valuesReq);
      valuesReq.clear();
     }
    } 
    catch (Exception e)
    {
     System.out.println("getRequestDetails():" + e.toString());
    } 
    finally
    {
     try 
     {                 
      if (streamCSS != null){ streamCSS.close(); }
      
      if (docCSS != null){ docCSS = null;}
      
     } catch (IOException e) { /* intentionally empty */ }
   }
  }

   /**
    * Replaces the contents of CallTypes with the Calltype elements of a fresh download.
    */
   private void getCallDetails()
   {    
    
    streamCSS = null;
    docCSS = null;
    response = null;
    
    String myUrl ="http://" + Constants.strURL + "/DBS.PPC/ServiceOrders.asmx/GetCallDetails?TechCode=" + Login.strTechCode + "&TechPIN=" + Login.strTechPin;
    try 
    {
     HttpClient httpClient = new DefaultHttpClient();
     HttpGet httpGet = new HttpGet(myUrl);
     response = httpClient.execute(httpGet);
     HttpEntity entity = response.getEntity();

     if(entity != null)
     {
      streamCSS = entity.getContent();
     }
     
     docCSS = Login.getDocument(streamCSS);
     docCSS.getDocumentElement().normalize();

     Constants.clearTableContents("CallTypes");
     // DOM tag matching is case sensitive: the elements are named "Calltype" while their child is
     // "calltype".
     NodeList nodeLst = docCSS.getElementsByTagName("Calltype");
   
     int len = nodeLst.getLength();
       
     Node fstNode=null;
     ContentValues valuesCallType = new ContentValues();
     
     for ( int i = 0; i < len; i++ )
     {
      fstNode = nodeLst.item(i);
      valuesCallType.put("callType", Login.getChild(fstNode, "calltype"));
      valuesCallType.put("description", Login.getChild(fstNode, "description"));
      valuesCallType.put("servCode", Login.getChild(fstNode, "servcode"));
      Constants.serviceDB.insert("CallTypes", null, valuesCallType);
      valuesCallType.clear();
     }
    } 
    catch (Exception e)
    {
     System.out.println("getCallDetails():" + e.toString());
    } 
    finally
    {
     try 
     {
     if (streamCSS != null){ streamCSS.close(); }
     
     if (docCSS != null){ docCSS = null;}
     
     } catch (IOException e) { /* intentionally empty */ }
    }
   
  }
   
   /**
    * Replaces the contents of BillTypes with the ServType elements of the reply, storing each
    * service code with its Des text.
    */
   private void getServTypeDetails()
   {
    
    streamCSS = null;
    docCSS = null;
    response = null;
    
    String myUrl ="http://" + Constants.strURL + "/DBS.PPC/ServiceOrders.asmx/GetServTypeDetails?TechCode=" + Login.strTechCode + "&TechPIN=" + Login.strTechPin;

    try 
    {
     HttpClient httpClient = new DefaultHttpClient();
     HttpGet httpGet = new HttpGet(myUrl);
     response = httpClient.execute(httpGet);
     HttpEntity entity = response.getEntity();

     if(entity != null)
     {
      streamCSS = entity.getContent();
     }
     
     docCSS = Login.getDocument(streamCSS);
     docCSS.getDocumentElement().normalize();

     Constants.clearTableContents("BillTypes");
     NodeList nodeLst = docCSS.getElementsByTagName("ServType");
   
     int len = nodeLst.getLength();
     
     Node fstNode=null;
     ContentValues valuesBillType = new ContentValues();
     
     for ( int i = 0; i < len; i++ )
     {
      fstNode = nodeLst.item(i);
      valuesBillType.put("servCode", Login.getChild(fstNode, "ServCode"));
      // The Des child is stored in the column named desc.
      valuesBillType.put("desc", Login.getChild(fstNode, "Des"));
      Constants.serviceDB.insert("BillTypes", null, valuesBillType);
      valuesBillType.clear();
     }
    } 
    catch (Exception e)
    {
     System.out.println("getServTypeDetails():" + e.toString());
    } 
    finally
    {
     try 
     {
     if (streamCSS != null){ streamCSS.close(); }
     
     if (docCSS != null){ docCSS = null;}
     
     } catch (IOException e) { /* intentionally empty */ }
    } 
  
   }
   
   /**
    * Replaces the contents of DivCodes with the Company elements of the reply.
    */
   private void getCompanytDetails()
   {
    
    streamCSS = null;
    docCSS = null;
    response = null;
    
    String myUrl ="http://" + Constants.strURL + "/DBS.PPC/ServiceOrders.asmx/GetCompanytDetails?TechCode=" + Login.strTechCode + "&TechPIN=" + Login.strTechPin;

    try 
    {
     HttpClient httpClient = new DefaultHttpClient();
     HttpGet httpGet = new HttpGet(myUrl);
     response = httpClient.execute(httpGet);

     HttpEntity entity = response.getEntity();

     if(entity != null) 
     {
      streamCSS = entity.getContent();
     }
     
     docCSS = Login.getDocument(streamCSS);
     docCSS.getDocumentElement().normalize();

     Constants.clearTableContents("DivCodes");
     NodeList nodeLst = docCSS.getElementsByTagName("Company");
   
     int len = nodeLst.getLength();
     
     Node fstNode=null;
     ContentValues valuesDivCode = new ContentValues();
     
     for ( int i = 0; i < len; i++ )
     {
      fstNode = nodeLst.item(i);
      // The child tag is hyphenated, div-code, while the column is divCode.
      valuesDivCode.put("divCode", Login.getChild(fstNode, "div-code"));
      valuesDivCode.put("name", Login.getChild(fstNode, "name"));
      valuesDivCode.put("location", Login.getChild(fstNode, "Location"));
      Constants.serviceDB.insert("DivCodes", null, valuesDivCode);
      valuesDivCode.clear();
     }
    } 
    catch (Exception e)
    {
     System.out.println("getCompanytDetails():" + e.toString());
    } 
    finally
    {
     try 
     {
     if (streamCSS != null){ streamCSS.close(); }
     
     if (docCSS != null){ docCSS = null;}
     
     } catch (IOException e) { /* intentionally empty */}
    } 
  
   }
   
   /**
    * Replaces the contents of UrgencyDetails with the reply's urgency entries.
    */
   private void getUrgencyDetails()
   {
    
    streamCSS = null;
    docCSS = null;
    response = null;
    
    String myUrl ="http://" + Constants.strURL + "/DBS.PPC/ServiceOrders.asmx/GetUrgencyDetails?TechCode=" + Login.strTechCode + "&TechPIN=" + Login.strTechPin;
    try 
    {
     HttpClient httpClient = new DefaultHttpClient();
     HttpGet httpGet = new HttpGet(myUrl);
     response = httpClient.execute(httpGet);
     HttpEntity entity = response.getEntity();

     if(entity != null)
     {
      streamCSS = entity.getContent();
     }
     
     docCSS = Login.getDocument(streamCSS);
     docCSS.getDocumentElement().normalize();

     Constants.clearTableContents("UrgencyDetails");
     // The elements are named UrgentDetails even though the table is UrgencyDetails.
     NodeList nodeLst = docCSS.getElementsByTagName("UrgentDetails");
   
     int len = nodeLst.getLength();
     
     Node fstNode=null;
     ContentValues valuesUrgency = new ContentValues();
     
     for ( int i = 0; i < len; i++ )
     {
      fstNode = nodeLst.item(i);
      valuesUrgency.put("urgency", Login.getChild(fstNode, "Urgency"));
      valuesUrgency.put("description", Login.getChild(fstNode, "Description"));
      valuesUrgency.put("holdCode", Login.getChild(fstNode, "HoldCode"));
      Constants.serviceDB.insert("UrgencyDetails", null, valuesUrgency);
      valuesUrgency.clear();
     }
    } 
    catch (Exception e)
    {
     System.out.println("getUrgencyDetails():" + e.toString());
    } 
    finally
    {
     try 
     {
      if (streamCSS != null){streamCSS.close(); }
      
      if (docCSS != null){ docCSS = null;}
      
     } catch (IOException e) { /* intentionally empty */ }
    } 
    
   }
   
   /**
    * Replaces the contents of TimeSchedule with the ScheduleTime elements of the reply, and runs
    * last in the handler's sequence.
    */
   private void getScheduleTimeDetails()
   {
    
    streamCSS = null;
    docCSS = null;
    response = null;
    
    String myUrl = "http://" + Constants.strURL + "/DBS.PPC/ServiceOrders.asmx/GetScheduleTimeDetails?TechCode=" + Login.strTechCode + "&TechPIN=" + Login.strTechPin;
    try 
    {
     HttpClient httpClient = new DefaultHttpClient();
     HttpGet httpGet = new HttpGet(myUrl);
     response = httpClient.execute(httpGet);
     HttpEntity entity = response.getEntity();

     if(entity != null)
     {
      streamCSS = entity.getContent();
     }
     
     docCSS = Login.getDocument(streamCSS);
     docCSS.getDocumentElement().normalize();

     Constants.clearTableContents("TimeSchedule");
     NodeList nodeLst = docCSS.getElementsByTagName("ScheduleTime");
   
     int len = nodeLst.getLength();
     
     Node fstNode=null;
     ContentValues valuesTime = new ContentValues();
     
     for ( int i = 0; i < len; i++ )
     {
      fstNode = nodeLst.item(i);
      valuesTime.put("time", Login.getChild(fstNode, "time"));
      // The timeofcall child is stored in the desc column.
      valuesTime.put("desc", Login.getChild(fstNode, "timeofcall"));
      Constants.serviceDB.insert("TimeSchedule", null, valuesTime);
      valuesTime.clear();
     }
    } 
    catch (Exception e)
    {
     // This log label starts with a capital G, unlike the method name, so searches for log output
     // need to match it as written.
     System.out.println("GetScheduleTimeDetails():" + e.toString());
    } 
    finally
    {
     try 
     {
      if (streamCSS != null){ streamCSS.close(); }
      
      if (docCSS != null){ docCSS = null;}
      
     } catch (IOException e) { /* intentionally empty */ }
    } 
    
  }
 
}
