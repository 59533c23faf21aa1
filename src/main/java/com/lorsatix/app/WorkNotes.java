/*
 * Shows and edits the notes and fault codes of one service order in a local SQLite table, and
 * moves on to the app's other screens from the options menu. The row is picked by
 * Constants.strCurrentWono, or by Constants.strNextWono when that is empty, and the same rule is
 * used for reading, saving and the PODetails screen. setFields copies the SoDetails columns into
 * the EditTexts. Edit unlocks them, Cancel reloads them from the table, and Ok writes them back
 * and adds an entry to the transaction log. Two inner dialogs fill fields in: Comments copies a
 * stored comment into the service or billing field, and GWCodes uses a scratch table to build
 * semicolon-joined lists of complaint, component, cause and action codes.
 */
package com.lorsatix.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.ArrayList;

public final class WorkNotes extends Activity implements OnClickListener {

    /**
     * Seven note fields, each mapped to one SoDetails column; setFocusable switches them between
     * read-only and editable.
     */
    private EditText etServiceCmt, etBillCmt, etApprovedBy, etComplaint,
            etComponent, etCause, etAction;

    private TextView tvCopyRight = null, tvDate = null, tvSO = null,
            tvSlspn = null, tvVersion = null, tvDataBase = null,
            tvDataSource = null;

    private Button btnEdit, btnOk, btnCancel, btnRefresh;

    /**
     * Image buttons that open the pickers: two for stored comments and four for the fault codes.
     * The four code buttons only get a listener once Edit is pressed.
     */
    private ImageButton ibtnSerComnts, ibtnBilCmnts, ibtnComplaint,
            ibtnComponent, ibtnCause, ibtnAction;

    /**
     * Shared with GWCodes: the first four hold the code fields split on ";" when the dialog opens,
     * and the four *Codes arrays hold every known code from the lookup tables and feed the
     * dialog's four ListViews.
     */
    private String[] strArrComplaints, strArrComponents, strArrCauses,
            strArrActions, strArrComplaintCodes, strArrComponentsCodes,
            strArrActionCodes, strArrCauseCodes;
    /**
     * Created when Refresh is pressed and dismissed by messageHandlerRefresh once the worker
     * thread reports back.
     */
    private ProgressDialog progress;

    /**
     * Created while the activity is being built on the UI thread, so handleMessage runs there and
     * may touch views that the refresh thread must not.
     */
    private Handler messageHandlerRefresh = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // What 1 means the sync ran and what 2 means there was no connection. Both reload the
            // fields from the table and reset the SO label; case 2 also tells the user the refresh
            // failed.
            switch (msg.what) {

                case 1:
                    setFields();
                    // After a refresh the label never says "Editing a Previous SO", because the
                    // worker thread has already cleared Constants.isEditing.
                    tvSO.setText(Constants.strCurrentWono.equals("") ? ""
                            : "Current SO: " + Constants.strCurrentWono);
                    break;

                case 2:
                    setFields();
                    showDialog("No Network Access Or Server Does not Respond, Cannot Refresh Info");
                    tvSO.setText(Constants.strCurrentWono.equals("") ? ""
                            : "Current SO: " + Constants.strCurrentWono);
                    break;

            }
            // Runs for any message, so the dialog closes even if msg.what matches neither case.
            progress.dismiss();
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.worknotes);
        getActionBar().setDisplayShowHomeEnabled(false);
        // Auto-rotation allows any orientation. Otherwise the saved setting picks sensor portrait
        // when it equals "PORTRAIT" (ignoring case), and sensor landscape for any other value.
        if (Constants.isAutoRotationScreen)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        else if (Constants.strScreenOrientation.equalsIgnoreCase("PORTRAIT"))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        setButtons();
        setEditTexts();

        tvSlspn = (TextView) findViewById(R.id.tvSlsCode_Name);
        tvSlspn.setText(Login.strSlspnHeader);

        tvSO = (TextView) findViewById(R.id.tvCurrentSO);
        // Three-way label: editing a previous SO wins, then an empty current SO number shows
        // nothing, and otherwise the number is shown.
        tvSO.setText(Constants.isEditing ? "Editing a Previous SO"
                : Constants.strCurrentWono.equals("") ? ""
                        : "Current SO: " + Constants.strCurrentWono);

        tvDate = (TextView) findViewById(R.id.tvFooterDate);
        tvDate.setText("Released: 04/24/2012");

        tvVersion = (TextView) findViewById(R.id.tvVersion);
        tvVersion.setText(Constants.strVersion);

        tvCopyRight = (TextView) findViewById(R.id.tvCopyright);
        tvCopyRight.setText("\u00a9 Acme Field Systems,Inc.");
        // this allows for navigating to the link
        tvCopyRight.setOnClickListener(this);

        tvDataBase = (TextView) findViewById(R.id.tvDataBase);
        tvDataBase.setText("Database: " + Constants.strDataBase);

        tvDataSource = (TextView) findViewById(R.id.tvDataSource);
        tvDataSource.setText("Data Source: " + Constants.strDataSource);

        // Fills the note fields from SoDetails. They start out non-focusable only if the layout
        // makes them so, since setFocusable is not called here.
        setFields();
    }

    /**
     * Looks up the seven note fields; it has to run before setFields, onClick or GWCodes use them.
     */
    private void setEditTexts() {
        etServiceCmt = (EditText) findViewById(R.id.etServiceCmt);
        etBillCmt = (EditText) findViewById(R.id.etBillCmt);
        etApprovedBy = (EditText) findViewById(R.id.etApprovedBy);
        etComplaint = (EditText) findViewById(R.id.etComplaint);
        etComponent = (EditText) findViewById(R.id.etComponent);
        etCause = (EditText) findViewById(R.id.etCause);
        etAction = (EditText) findViewById(R.id.etAction);
    }

    /**
     * Attaches this activity to Edit, Ok, Cancel, Refresh and the two comment buttons. The four
     * code buttons stay without a listener here and get one in the Edit case of onClick.
     */
    private void setButtons() {
        btnEdit = (Button) findViewById(R.id.btnEdit);
        btnOk = (Button) findViewById(R.id.btnOk);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnRefresh = (Button) findViewById(R.id.btnRefresh);

        ibtnComplaint = (ImageButton) findViewById(R.id.ibtnComplaint);
        ibtnComponent = (ImageButton) findViewById(R.id.ibtnComponent);
        ibtnCause = (ImageButton) findViewById(R.id.ibtnCause);
        ibtnAction = (ImageButton) findViewById(R.id.ibtnAction);

        ibtnSerComnts = (ImageButton) findViewById(R.id.ibtnServiceCmt);
        ibtnBilCmnts = (ImageButton) findViewById(R.id.ibtnBillCmt);

        btnEdit.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        ibtnSerComnts.setOnClickListener(this);
        ibtnBilCmnts.setOnClickListener(this);
        btnRefresh.setOnClickListener(this);
    }

    /**
     * Reads the service order's single SoDetails row and copies seven columns into the matching
     * EditTexts. If there is no row, the fields keep whatever they already show.
     */
    private void setFields() {
        Cursor cursor = null;
        try {
            // Parameterised query keyed by the current SO number, or by the next SO number when no
            // current one is set.
            cursor = Constants.serviceDB
                    .rawQuery("SELECT "
                            + "serviceComments, "
                            + "billComments, "
                            + "approved_by, "
                            + "cause, "
                            + "complaint, "
                            + "component, "
                            + "actcode "
                            + "FROM SoDetails WHERE Sono=?",
                            new String[] { Constants.strCurrentWono.equals("") ? Constants.strNextWono
                                    : Constants.strCurrentWono });
            // moveToFirst is false for an empty result, so a missing row leaves the fields
            // unchanged instead of clearing them.
            if (cursor != null && cursor.moveToFirst()) {
                etServiceCmt.setText(cursor.getString(cursor
                        .getColumnIndex("serviceComments")));

                etBillCmt.setText(cursor.getString(cursor
                        .getColumnIndex("billComments")));

                etApprovedBy.setText(cursor.getString(cursor
                        .getColumnIndex("approved_by")));

                etCause.setText(cursor.getString(cursor
                        .getColumnIndex("cause")));

                etAction.setText(cursor.getString(cursor
                        .getColumnIndex("actcode")));

                etComplaint.setText(cursor.getString(cursor
                        .getColumnIndex("complaint")));

                etComponent.setText(cursor.getString(cursor
                        .getColumnIndex("component")));
            }
        } catch (Exception e) {
            // Any failure, such as a missing table or column, is only printed; the screen stays as
            // it was.
            System.out.println("setFields():" + e.toString());
        } finally {
            // The finally block closes the cursor on every path, including after an exception.
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
    }

    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.btnOk:
                // Locks the fields before saving, so the text that is saved and logged cannot
                // change in between.
                setFocusable(false);
                updateToSoDetailsDB();

                // Logs the same seven values joined with "|" in field order, for example
                // "svc|bill|approver|C1;C2|K1;K2|U1;U2|A1;A2". An empty field still keeps its slot
                // between two separators.
                Constants.updateTransactionLogDB(
                        "CallNotes",
                        "Add",
                        etServiceCmt.getText().toString() + "|"
                                + etBillCmt.getText().toString() + "|"
                                + etApprovedBy.getText().toString() + "|"
                                + etComplaint.getText().toString() + "|"
                                + etComponent.getText().toString() + "|"
                                + etCause.getText().toString() + "|"
                                + etAction.getText().toString(), "false");

                // Back to view mode: the comment pickers are hidden but still take up space
                // (INVISIBLE), while Ok and Cancel are removed from the layout (GONE).
                ibtnSerComnts.setVisibility(View.INVISIBLE);
                ibtnBilCmnts.setVisibility(View.INVISIBLE);
                btnEdit.setVisibility(View.VISIBLE);
                btnOk.setVisibility(View.GONE);
                btnCancel.setVisibility(View.GONE);
                break;

            case R.id.btnRefresh:
                // The progress dialog is assigned before the thread starts, so the handler always
                // finds it set when it dismisses it.
                progress = ProgressDialog.show(this, "Processing",
                        "Please Wait...");
                progress.setIcon(R.drawable.logo);
                final Thread scheduleThread = new Thread() {
                    public void run() {
                        Message msg = Message.obtain();

                        // A refresh ends any review of an earlier SO: it clears the editing flag
                        // and the stored date of that SO before syncing.
                        if (Constants.isEditing) {
                            Constants.isEditing = false;
                            Constants.strPreSODate = "";
                        }

                        // The connectivity check and the SyncData(2) construction both run on this
                        // worker thread, keeping them off the UI thread. The handler then reloads
                        // the fields on the UI thread.
                        if (Login.isConnected()) {
                            new SyncData(2);
                            msg.what = 1;
                        } else {
                            msg.what = 2;
                        }
                        // Views are not touched here; everything on screen is updated in
                        // messageHandlerRefresh.
                        messageHandlerRefresh.sendMessage(msg);
                    }

                };
                scheduleThread.start();
                break;

            case R.id.tvCopyright:
                // Sets the shared link field that DSSLink reads, then opens that activity.
                Constants.strLinkURL = "www.acmeware.example";
                startActivity(new Intent(this.getApplicationContext(),
                        DSSLink.class));
                break;

            case R.id.btnEdit:
                // The four code buttons get their listener only here, so before the first Edit
                // tapping them does nothing.
                ibtnAction.setOnClickListener(this);
                ibtnCause.setOnClickListener(this);
                ibtnComponent.setOnClickListener(this);
                ibtnComplaint.setOnClickListener(this);
                btnEdit.setVisibility(View.GONE);
                btnOk.setVisibility(View.VISIBLE);
                btnCancel.setVisibility(View.VISIBLE);

                ibtnSerComnts.setVisibility(View.VISIBLE);
                ibtnBilCmnts.setVisibility(View.VISIBLE);
                // Unlocks the fields and makes the code buttons clickable again, reversing what Ok
                // and Cancel do.
                setFocusable(true);
                break;

            case R.id.btnCancel:
                setFocusable(false);
                // Throws away unsaved edits by reading the stored row again. Codes already written
                // by GWCodes into the fields are discarded too.
                setFields();
                btnEdit.setVisibility(View.VISIBLE);
                btnOk.setVisibility(View.GONE);
                btnCancel.setVisibility(View.GONE);
                ibtnSerComnts.setVisibility(View.INVISIBLE);
                ibtnBilCmnts.setVisibility(View.INVISIBLE);
                break;

            case R.id.ibtnServiceCmt:
                // Comments shows itself from its constructor, or shows an alert when there are no
                // comments, so show() is not called here.
                new Comments(this, "Ser");
                break;

            case R.id.ibtnBillCmt:
                new Comments(this, "Bill");
                break;

            case R.id.ibtnComplaint:
                // Each code button opens the same dialog, which covers all four code kinds at
                // once.
                new GWCodes(this).show();
                break;

            case R.id.ibtnComponent:
                new GWCodes(this).show();
                break;

            case R.id.ibtnCause:
                new GWCodes(this).show();
                break;

            case R.id.ibtnAction:
                new GWCodes(this).show();
                break;

        }
    }

    /**
     * Writes the seven field values into the SoDetails row chosen by the same SO-number rule as
     * setFields. If no row matches, update changes nothing and no row is inserted.
     */
    private void updateToSoDetailsDB() {
        try {
            final String strWhere = "Sono=?";
            final String[] strArrWhere = new String[] { Constants.strCurrentWono
                    .equals("") ? Constants.strNextWono
                    : Constants.strCurrentWono };

            final ContentValues values = new ContentValues();
            values.put("serviceComments", etServiceCmt.getText().toString());
            values.put("billComments", etBillCmt.getText().toString());
            values.put("approved_by", etApprovedBy.getText().toString());
            values.put("cause", etCause.getText().toString());
            values.put("complaint", etComplaint.getText().toString());
            values.put("component", etComponent.getText().toString());
            values.put("actcode", etAction.getText().toString());

            Constants.serviceDB.update("SoDetails", values,
                    strWhere, strArrWhere);

        } catch (SQLException e) {
            // Only SQLException is caught and printed; other runtime errors pass up to onClick.
            System.out.println("insertToSoDetailsDB():" + e.toString());
        }
    }

    /**
     * One switch for the whole edit state: focusability in both normal and touch mode for all
     * seven fields, plus clickability of the four code buttons.
     */
    private void setFocusable(final boolean isFocusable) {

        etServiceCmt.setFocusable(isFocusable);
        etBillCmt.setFocusable(isFocusable);
        etApprovedBy.setFocusable(isFocusable);
        etComplaint.setFocusable(isFocusable);
        etComponent.setFocusable(isFocusable);
        etCause.setFocusable(isFocusable);
        etAction.setFocusable(isFocusable);

        etServiceCmt.setFocusableInTouchMode(isFocusable);
        etBillCmt.setFocusableInTouchMode(isFocusable);
        etApprovedBy.setFocusableInTouchMode(isFocusable);
        etComplaint.setFocusableInTouchMode(isFocusable);
        etComponent.setFocusableInTouchMode(isFocusable);
        etCause.setFocusableInTouchMode(isFocusable);
        etAction.setFocusableInTouchMode(isFocusable);

        // Only clickability changes here; whether the code buttons have a listener at all still
        // depends on Edit having been pressed once.
        ibtnComponent.setClickable(isFocusable);
        ibtnComplaint.setClickable(isFocusable);
        ibtnAction.setClickable(isFocusable);
        ibtnCause.setClickable(isFocusable);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final MenuInflater menuInflater = new MenuInflater(
                getApplication());
        menuInflater.inflate(R.menu.menu, menu);

        if (!Login.isQuickMessage)
            menu.findItem(R.id.QuickMessage).setVisible(false);
        menu.findItem(R.id.WorkNotes).setVisible(false);

        // Passes the inflated menu to ChangeStatus.setMenuList before it is shown.
        ChangeStatus.setMenuList(menu);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case R.id.TodaysSchedule:
                // When reviewing an earlier SO, the schedule opens on that SO's date; otherwise it
                // opens on the login's current date.
                startActivity("date",
                        (Constants.isEditing ? Constants.strPreSODate
                                : Login.strCurrentDate), TodaysSchedule.class);
                break;

            case R.id.ChangeStatus:
                nextActivity(ChangeStatus.class);
                break;

            case R.id.Register:
                nextActivity(Register.class);
                break;

            case R.id.Parts:
                if (Constants.strCurrentWOType.equalsIgnoreCase("WO"))
                    nextActivity(Parts.class);
                else
                    showDialog("Received Call is not a Service Order");
                break;

            case R.id.Labor:
                if (Constants.strCurrentWOType.equalsIgnoreCase("WO"))
                    nextActivity(Labor.class);
                else
                    showDialog("Received Call is not a Service Order");
                break;

            case R.id.WorkNotes:
                nextActivity(WorkNotes.class);
                break;

            case R.id.Payments:
                // Payments adds one more check before the type check: it is refused while an
                // earlier, completed SO is being edited.
                if (!Constants.isEditing) {
                    if (Constants.strCurrentWOType.equalsIgnoreCase("WO"))
                        nextActivity(Payments.class);
                    else
                        showDialog("Received Call is not a Service Order");
                } else
                    showDialog("Payments can't be shown for completed Service Order");
                break;

            case R.id.Questionnaires:
                nextActivity(Questionnaire.class);
                break;

            case R.id.Equipments:
                if (Constants.strCurrentWOType.equalsIgnoreCase("WO"))
                    nextActivity(Equipments.class);
                else
                    showDialog("Received Call is not a Service Order");
                break;

            case R.id.PODetails:
                // Passes the SO number under the key "WO", using the same current-or-next rule as
                // the SoDetails queries.
                startActivity("WO", Constants.strCurrentWono.equals("") ? Constants.strNextWono
                        : Constants.strCurrentWono, PODetails.class);
                break;

            case R.id.Contacts:
                nextActivity(Contacts.class);
                break;

            case R.id.History:
                // History gets a boolean extra "bool" set to true.
                final Intent intent1 = new Intent(this, History.class);
                final Bundle b1 = new Bundle();
                b1.putBoolean("bool", true);
                intent1.putExtras(b1);
                startActivity(intent1);
                break;

            case R.id.FileRoom:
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
        // Returns false for every item, whether it was handled or not.
        return false;
    }

    /**
     * Starts the given activity with no extras.
     */
    private void nextActivity(Class<?> activity) {
        final Intent intent = new Intent(this, activity);
        startActivity(intent);
    }

    /**
     * Starts the given activity with one string extra stored under strKey.
     */
    private void startActivity(String strKey, String strValue,
            Class<?> activity) {
        final Intent intent = new Intent(this, activity);
        final Bundle b = new Bundle();
        b.putString(strKey, strValue);
        intent.putExtras(b);
        startActivity(intent);
    }

    /**
     * Private overload taking a message string; it does not go through Activity.showDialog(int) or
     * managed dialogs.
     */
    private void showDialog(String msg) {
        final AlertDialog.Builder alertbox = new AlertDialog.Builder(this);

        alertbox.setIcon(R.drawable.logo);
        alertbox.setTitle("Acmeware");
        alertbox.setMessage(msg);

        // The listener does nothing; pressing the neutral button just closes the alert.
        alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface arg0, final int arg1) {
            }
        });
        alertbox.show();
    }

    /**
     * Dialog listing every row of WoComments. Tapping a row copies that row's comment text into
     * the service or billing note field and closes the dialog.
     */
    private final class Comments extends Dialog implements OnClickListener {

        private OrderAdapterComments adapterComments;

        private Button btnClose = null;

        private ListView lvComments = null;

        private TextView tvTotalComments = null;

        private String[] strArrCmtsCode = null, strArrCmts = null,
                strArrCmtsType = null, strArrCommentsValues = null;

        /**
         * "Ser" (ignoring case) sends the chosen comment to the service field; any other value,
         * such as "Bill", sends it to the billing field.
         */
        private String currMode = "";

        private ArrayList<Order> ordersComments = null;
        /**
         * Row count of WoComments from the last getComments call; it sizes the code, comment and
         * type arrays and the row list.
         */
        private int commentsLength = 0;

        /**
         * The constructor does all the work, including showing the dialog, so callers only
         * construct it.
         */
        public Comments(final Context context, final String mode) {
            super(context);
            currMode = mode;

            setList();
        }

        /**
         * Loads the comments first. If there are none it shows an alert instead of the dialog;
         * otherwise it shows the dialog, sets up the list and attaches the tap handler.
         */
        private void setList() {
            strArrCommentsValues = getComments();
            if (strArrCommentsValues != null) {

                // Shown before setContentView and the findViewById calls; the views are looked up
                // after the content is set.
                show();

                setTitle("Comments");

                setContentView(R.layout.comments);

                tvTotalComments = (TextView) findViewById(R.id.tvTotalNumRecord);
                tvTotalComments.setText("Total number of records : "
                        + commentsLength);
                lvComments = (ListView) findViewById(R.id.lvComments);

                btnClose = (Button) findViewById(R.id.btnClose);
                btnClose.setOnClickListener(this);

                // The adapter wraps this first list. setComments then builds a separate list,
                // whose rows reach the adapter only through the add loop below.
                ordersComments = new ArrayList<Order>();
                adapterComments = new OrderAdapterComments(getContext(),
                        R.layout.row, ordersComments);
                lvComments.setAdapter(adapterComments);
                setComments();
                if (ordersComments != null && ordersComments.size() > 0) {
                    adapterComments.notifyDataSetChanged();
                    for (int i = 0; i < ordersComments.size(); i++) {
                        adapterComments.add(ordersComments.get(i));
                    }
                }
                lvComments.setOnItemClickListener(new OnItemClickListener() {

                    public void onItemClick(final AdapterView<?> a,
                            final View v, final int position, final long id) {

                        // strArrCommentsValues is a separate copy of the comment texts, so the
                        // position maps straight to a comment. For example, tapping the third row
                        // in "Ser" mode puts the third comment into the service field.
                        if (strArrCommentsValues != null)
                            if (currMode.equalsIgnoreCase(("Ser")))
                                etServiceCmt
                                        .setText(strArrCommentsValues[position]);
                            else
                                etBillCmt
                                        .setText(strArrCommentsValues[position]);
                        dismiss();
                    }
                });
            } else
                showDialog("No Comments Available");
        }

        /**
         * Stores all comments in the Order ArrayList
         */
        private void setComments() {
            try {
                ordersComments = new ArrayList<Order>();

                // Copies the three parallel arrays filled by getComments into one Order per row;
                // it relies on getComments having run first.
                for (int i = 0; i < commentsLength; i++) {
                    Order o = new Order();
                    o.setStrCmtsCode(strArrCmtsCode[i]);
                    o.setStrCmts(strArrCmts[i]);
                    o.setStrCmtsType(strArrCmtsType[i]);
                    ordersComments.add(o);
                }

            } catch (Exception e) {
                System.out.println("setComments()" + e.getMessage());
            }
        }

        /**
         * Reads every WoComments row into the three parallel arrays and returns a new array
         * holding only the comment texts. It returns null when there are no rows or the query
         * fails, and setList treats null as "no comments".
         */
        private String[] getComments() {
            String[] dbValue = null;
            int i = 0;
            Cursor c = null;
            try {
                c = Constants.serviceDB.rawQuery("SELECT "
                        + "comment_code, "
                        + "comment, "
                        + "comment_type "
                        + "FROM WoComments", null);
                if (c != null) {
                    // The arrays are sized by the row count before reading, so i never goes past
                    // the end while walking the cursor.
                    commentsLength = c.getCount();
                    strArrCmtsCode = new String[commentsLength];
                    strArrCmts = new String[commentsLength];
                    strArrCmtsType = new String[commentsLength];

                    if (c.moveToFirst()) {
                        do {
                            strArrCmtsCode[i] = c.getString(c
                                    .getColumnIndex("comment_code"));
                            strArrCmts[i] = c.getString(c
                                    .getColumnIndex("comment"));
                            strArrCmtsType[i] = c.getString(c
                                    .getColumnIndex("comment_type"));
                            i++;
                        } while (c.moveToNext());
                    }
                }
                // i counts the rows actually read. With 0 rows dbValue stays null, so an empty
                // table and a failed query look the same to the caller.
                if (i > 0) {
                    dbValue = new String[i];
                    for (int j = 0; j < dbValue.length; j++)
                        dbValue[j] = strArrCmts[j];
                }
            } catch (Exception e) {
                System.out.println("getComments():" + e.toString());
            } finally {
                if (c != null && !c.isClosed())
                    c.close();
            }
            return dbValue;
        }

        /**
         * Close is the only button; it dismisses without changing any field.
         */
        public void onClick(final View view) {
            final int select = view.getId();
            switch (select) {
                case R.id.btnClose:
                    dismiss();
                    break;
            }
        }

        /**
         * OrderAdapterComment inherits ArrayAdapter Class to Show ListView
         * Contents
         */
        private class OrderAdapterComments extends ArrayAdapter<Order> {

            /**
             * Keeps the list given to the constructor so getView can look up the Order for a
             * position.
             */
            private ArrayList<Order> items;

            public OrderAdapterComments(final Context context,
                    final int textViewResourceId, final ArrayList<Order> items) {
                super(context, textViewResourceId, items);
                this.items = items;
            }

            /**
             * Reuses convertView when there is one, otherwise inflates R.layout.row. It fills the
             * first three cells with the comment's code, text and type, and hides cells 03 to 05.
             */
            @Override
            public View getView(final int position, final View convertView,
                    final ViewGroup parent) {

                View v = convertView;

                if (v == null) {

                    final LayoutInflater vi = (LayoutInflater) getContext()
                            .getSystemService(
                                    Context.LAYOUT_INFLATER_SERVICE);
                    v = vi.inflate(R.layout.row, null);
                }
                final Order order = items.get(position);
                if (order != null) {

                    final LinearLayout llEmpty1 = (LinearLayout) v
                            .findViewById(R.id.llRow03);
                    final LinearLayout llEmpty2 = (LinearLayout) v
                            .findViewById(R.id.llRow04);
                    final LinearLayout llEmpty3 = (LinearLayout) v
                            .findViewById(R.id.llRow05);

                    final LinearLayout llCode = (LinearLayout) v
                            .findViewById(R.id.llRow00);
                    final LinearLayout llComment = (LinearLayout) v
                            .findViewById(R.id.llRow01);
                    final LinearLayout llType = (LinearLayout) v
                            .findViewById(R.id.llRow02);

                    final TextView tvCmtCode = (TextView) v
                            .findViewById(R.id.tvRow00);
                    final TextView tvCmt = (TextView) v
                            .findViewById(R.id.tvRow01);
                    final TextView tvCmtType = (TextView) v
                            .findViewById(R.id.tvRow02);

                    // The shared row layout has six cells; comments use three, so the unused ones
                    // are removed from layout with GONE.
                    llEmpty1.setVisibility(View.GONE);
                    llEmpty2.setVisibility(View.GONE);
                    llEmpty3.setVisibility(View.GONE);

                    for (int i = 0; i < commentsLength; i++) {

                        strArrCmtsCode[i] = order.getStrCmtsCode();
                        strArrCmts[i] = order.getStrCmts();
                        strArrCmtsType[i] = order.getStrCmtsType();

                        tvCmtCode.setText(strArrCmtsCode[i]);
                        tvCmt.setText(strArrCmts[i]);
                        tvCmtType.setText(strArrCmtsType[i]);

                        // Layout weights: 0.7 for the code and type cells and 0.5 for the comment
                        // cell, each with a 1-pixel right margin.
                        final LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT, 0.7f);

                        final LinearLayout.LayoutParams layoutParam1 = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f);

                        llCode.setLayoutParams(layoutParam);
                        llType.setLayoutParams(layoutParam);

                        layoutParam1.rightMargin = 1;
                        layoutParam.rightMargin = 1;
                        llComment.setLayoutParams(layoutParam1);
                        tvCmt.setGravity(Gravity.LEFT
                                | Gravity.CENTER_VERTICAL);
                        tvCmtType.setGravity(Gravity.LEFT
                                | Gravity.CENTER_VERTICAL);

                    }
                }
                return v;
            }

        }
    }

    /**
     * Complaint Code,Component Codes,Cause Codes,Action codes class defined
     */
    private final class GWCodes extends Dialog implements OnClickListener {

        /**
         * Buttons for the code picker: Add puts the highlighted four codes into the selection,
         * Remove drops the tapped selected row, Ok writes the selection back to the activity, and
         * Close leaves without writing.
         */
        private Button btnClose, btnAdd, btnRemove, btnOk;
        /**
         * For each list, tvX is the row last tapped, tvNewX the row now highlighted and tvOldX the
         * row highlighted before. The four SelectedCodes groups do the same for the four cells of
         * a row in the selection list.
         */
        private TextView tvComplaint, tvComponent, tvCause, tvAction,
                tvNewComplaint, tvOldComplaint,
                tvNewComponent, tvOldComponent,
                tvNewCause, tvOldCause,
                tvNewAction, tvOldAction,

                tvSelectedCodes1, tvNewSelectedCodes1, tvOldSelectedCodes1,
                tvSelectedCodes2, tvNewSelectedCodes2, tvOldSelectedCodes2,
                tvSelectedCodes3, tvNewSelectedCodes3, tvOldSelectedCodes3,
                tvSelectedCodes4, tvNewSelectedCodes4, tvOldSelectedCodes4;

        private TableLayout tlCompaintCode = null, tlComponentCode = null,
                tlCauseCode = null, tlActionCode = null;

        /**
         * Number of rows in the GWCodes scratch table, as last counted by getSelectedCodes; both
         * setCCCA and OrderAdapterCCCA loop up to it.
         */
        private int lengthCCCA = 0;

        private ListView lvComplaint, lvComponent, lvCause, lvAction,
                lvCCCA;

        private OrderAdapterCCCA adapterCCCA;

        /**
         * Cursors for the four lookup tables. cursor is the GWCodes cursor from getSelectedCodes,
         * and the deleteCode methods also close it.
         */
        private Cursor curComplaintCode, curComponentCode, curCauseCode,
                curActionCode, cursor;

        /**
         * Parallel arrays holding one GWCodes row per index, filled by getSelectedCodes and read
         * by setCCCA and the Ok button.
         */
        private String[] strArrComplaintValue, strArrComponentValue,
                strArrCauseValue, strArrActionValue;

        /**
         * Rows of the current selection, rebuilt from GWCodes every time the selection changes.
         */
        private ArrayList<Order> ordersCCCA;

        /**
         * Builds the whole picker. It resets GWCodes from the four code fields, loads the lookup
         * lists, sets up highlight tracking for each list and the selection list, and wires the
         * buttons.
         */
        public GWCodes(final Context context) {
            super(context);
            setTitle("Complaint & Component & Cause & Action");

            setContentView(R.layout.gwcodes);

            setTextView();

            setTableLayout();

            // GWCodes is emptied in both branches. It is only filled again from the fields when
            // all four are non-empty; if any is empty the selection starts blank.
            if (etComplaint.getText().toString().equals("")
                    || etComponent.getText().toString().equals("")
                    || etCause.getText().toString().equals("")
                    || etAction.getText().toString().equals("")) {

                deleteCode();

            } else {

                deleteCode();

                // Rows are taken by position across the four fields. For example, complaint
                // "C1;C2" and component "K1;K2" give the rows (C1,K1,...) and (C2,K2,...).
                strArrComplaints = etComplaint.getText().toString().split(";");
                strArrComponents = etComponent.getText().toString().split(";");
                strArrCauses = etCause.getText().toString().split(";");
                strArrActions = etAction.getText().toString().split(";");

                int intLength = 0;
                // Uses the shortest of the four lists, so extra entries are dropped. For example,
                // 3 complaints with 2 of each other code give 2 rows, and C3 is ignored.
                if (strArrComplaints != null)
                    intLength = Math.min(Math.min(strArrComplaints.length, strArrComponents.length),
                            Math.min(strArrCauses.length, strArrActions.length));

                // setSelectedCodes skips a complaint already in GWCodes, so a repeated complaint
                // code keeps only its first row.
                for (int i = 0; i < intLength; i++)
                    setSelectedCodes(strArrComplaints[i], strArrComponents[i],
                            strArrCauses[i], strArrActions[i]);
            }

            lvComplaint = (ListView) findViewById(R.id.lvComplaintCodes);
            lvComponent = (ListView) findViewById(R.id.lvComponetCodes);
            lvCause = (ListView) findViewById(R.id.lvCuaseCodes);
            lvAction = (ListView) findViewById(R.id.lvActionCodes);
            lvCCCA = (ListView) findViewById(R.id.lvCCCA);

            // The four code arrays must be filled before the adapters below are built on them.
            setAllCodes();

            lvComplaint.setAdapter(new ArrayAdapter<String>(getContext(),
                    R.layout.dropdown_design, R.id.Details,
                    strArrComplaintCodes));
            lvCause.setAdapter(new ArrayAdapter<String>(getContext(),
                    R.layout.dropdown_design, R.id.Details, strArrCauseCodes));
            lvAction.setAdapter(new ArrayAdapter<String>(getContext(),
                    R.layout.dropdown_design, R.id.Details, strArrActionCodes));
            lvComponent.setAdapter(new ArrayAdapter<String>(getContext(),
                    R.layout.dropdown_design, R.id.Details,
                    strArrComponentsCodes));

            // Sizes each ListView from its children through Utility, applied after the adapters
            // are set.
            Utility.setListViewHeightBasedOnChildren(lvComplaint);
            Utility.setListViewHeightBasedOnChildren(lvCause);
            Utility.setListViewHeightBasedOnChildren(lvAction);
            Utility.setListViewHeightBasedOnChildren(lvComponent);

            // Single-selection highlight for complaint codes: the tapped row turns gray and the
            // previous one turns white. The cause, action and component lists below work the same
            // way.
            lvComplaint.setOnItemClickListener(new OnItemClickListener() {

                public void onItemClick(final AdapterView<?> arg0,
                        final View arg1, final int position, final long arg3) {

                    tvComplaint = (TextView) lvComplaint.getChildAt(position)
                            .findViewById(R.id.Details);

                    // The first branch runs while tvNewComplaint has no background yet. After
                    // setBackgroundColor has given it one, later taps take the second branch (same
                    // row again, stays gray) or the third (a new row: swap the highlight).
                    if (tvNewComplaint.getBackground() == null) {
                        tvNewComplaint = tvComplaint;
                        tvNewComplaint.setBackgroundColor(Color.GRAY);
                        tvOldComplaint = tvNewComplaint;
                    } else if (tvOldComplaint == tvComplaint)
                        tvOldComplaint.setBackgroundColor(Color.GRAY);
                    else {
                        tvNewComplaint = tvComplaint;
                        tvNewComplaint.setBackgroundColor(Color.GRAY);
                        tvOldComplaint.setBackgroundColor(Color.WHITE);
                        tvOldComplaint = tvNewComplaint;
                    }

                }
            });

            // Same highlight pattern as the complaint list, applied to cause codes.
            lvCause.setOnItemClickListener(new OnItemClickListener() {

                public void onItemClick(final AdapterView<?> arg0,
                        final View arg1, final int position, final long arg3) {

                    tvCause = (TextView) lvCause.getChildAt(position)
                            .findViewById(R.id.Details);

                    if (tvNewCause.getBackground() == null) {
                        tvNewCause = tvCause;
                        tvNewCause.setBackgroundColor(Color.GRAY);
                        tvOldCause = tvNewCause;
                    } else if (tvOldCause == tvCause)
                        tvOldCause.setBackgroundColor(Color.GRAY);
                    else {
                        tvNewCause = tvCause;
                        tvNewCause.setBackgroundColor(Color.GRAY);
                        tvOldCause.setBackgroundColor(Color.WHITE);
                        tvOldCause = tvNewCause;
                    }

                }
            });

            // Same highlight pattern, applied to action codes.
            lvAction.setOnItemClickListener(new OnItemClickListener() {

                public void onItemClick(final AdapterView<?> arg0,
                        final View arg1, final int position, final long arg3) {

                    tvAction = (TextView) lvAction.getChildAt(position)
                            .findViewById(R.id.Details);

                    if (tvNewAction.getBackground() == null) {
                        tvNewAction = tvAction;
                        tvNewAction.setBackgroundColor(Color.GRAY);
                        tvOldAction = tvNewAction;
                    } else if (tvOldAction == tvAction)
                        tvOldAction.setBackgroundColor(Color.GRAY);
                    else {
                        tvNewAction = tvAction;
                        tvNewAction.setBackgroundColor(Color.GRAY);
                        tvOldAction.setBackgroundColor(Color.WHITE);
                        tvOldAction = tvNewAction;
                    }

                }
            });

            // Same highlight pattern, applied to component codes.
            lvComponent.setOnItemClickListener(new OnItemClickListener() {

                public void onItemClick(final AdapterView<?> arg0,
                        final View arg1, final int position, final long arg3) {

                    tvComponent = (TextView) lvComponent.getChildAt(position)
                            .findViewById(R.id.Details);

                    if (tvNewComponent.getBackground() == null) {
                        tvNewComponent = tvComponent;
                        tvNewComponent.setBackgroundColor(Color.GRAY);
                        tvOldComponent = tvNewComponent;
                    } else if (tvOldComponent == tvComponent)
                        tvOldComponent.setBackgroundColor(Color.GRAY);
                    else {
                        tvNewComponent = tvComponent;
                        tvNewComponent.setBackgroundColor(Color.GRAY);
                        tvOldComponent.setBackgroundColor(Color.WHITE);
                        tvOldComponent = tvNewComponent;
                    }

                }
            });

            // The selection list is built at open time unless a code field is exactly one space;
            // an empty field does not stop it.
            if (!etComplaint.getText().toString().equals(" ")
                    && !etComponent.getText().toString().equals(" ")
                    && !etCause.getText().toString().equals(" ")
                    && !etAction.getText().toString().equals(" ")) {

                ordersCCCA = new ArrayList<Order>();

                // Calls getSelectedCodes, which fills the four value arrays from GWCodes and
                // counts the rows; only the count is used here.
                lengthCCCA = getSelectedCodes() != null ? getSelectedCodes().length
                        : 0;

                // The adapter wraps a new empty list. setCCCA then builds a fresh list, and its
                // rows reach the adapter only through the add loop.
                adapterCCCA = new OrderAdapterCCCA(WorkNotes.this,
                        R.layout.row, ordersCCCA);
                lvCCCA.setAdapter(adapterCCCA);
                setCCCA();
                if (ordersCCCA != null && ordersCCCA.size() > 0) {

                    adapterCCCA.notifyDataSetChanged();

                    for (int i = 0; i < ordersCCCA.size(); i++)
                        adapterCCCA.add(ordersCCCA.get(i));

                }
                Utility.setListViewHeightBasedOnChildren(lvCCCA);
            }

            // Highlights all four cells of a tapped selection row together. The tapped row's
            // complaint cell is what Remove later deletes by.
            lvCCCA.setOnItemClickListener(new OnItemClickListener() {

                public void onItemClick(final AdapterView<?> arg0,
                        final View arg1, final int position, final long arg3) {

                    tvSelectedCodes1 = (TextView) lvCCCA.getChildAt(position)
                            .findViewById(R.id.tvRow00);
                    tvSelectedCodes2 = (TextView) lvCCCA.getChildAt(position)
                            .findViewById(R.id.tvRow01);
                    tvSelectedCodes3 = (TextView) lvCCCA.getChildAt(position)
                            .findViewById(R.id.tvRow02);
                    tvSelectedCodes4 = (TextView) lvCCCA.getChildAt(position)
                            .findViewById(R.id.tvRow03);

                    // Same three branches as the single lists, applied to four cells at once. The
                    // "same row" test needs all four cell views to match the previous ones.
                    if (tvNewSelectedCodes1.getBackground() == null) {
                        tvNewSelectedCodes1 = tvSelectedCodes1;
                        tvNewSelectedCodes2 = tvSelectedCodes2;
                        tvNewSelectedCodes3 = tvSelectedCodes3;
                        tvNewSelectedCodes4 = tvSelectedCodes4;

                        tvNewSelectedCodes1.setBackgroundColor(Color.GRAY);
                        tvNewSelectedCodes2.setBackgroundColor(Color.GRAY);
                        tvNewSelectedCodes3.setBackgroundColor(Color.GRAY);
                        tvNewSelectedCodes4.setBackgroundColor(Color.GRAY);

                        tvOldSelectedCodes1 = tvNewSelectedCodes1;
                        tvOldSelectedCodes2 = tvNewSelectedCodes2;
                        tvOldSelectedCodes3 = tvNewSelectedCodes3;
                        tvOldSelectedCodes4 = tvNewSelectedCodes4;

                    } else if (tvOldSelectedCodes1 == tvSelectedCodes1
                            && tvOldSelectedCodes2 == tvSelectedCodes2
                            && tvOldSelectedCodes3 == tvSelectedCodes3
                            && tvOldSelectedCodes4 == tvSelectedCodes4) {

                        tvOldSelectedCodes1.setBackgroundColor(Color.GRAY);
                        tvOldSelectedCodes2.setBackgroundColor(Color.GRAY);
                        tvOldSelectedCodes3.setBackgroundColor(Color.GRAY);
                        tvOldSelectedCodes4.setBackgroundColor(Color.GRAY);

                    } else {
                        tvNewSelectedCodes1 = tvSelectedCodes1;
                        tvNewSelectedCodes2 = tvSelectedCodes2;
                        tvNewSelectedCodes3 = tvSelectedCodes3;
                        tvNewSelectedCodes4 = tvSelectedCodes4;

                        tvNewSelectedCodes1.setBackgroundColor(Color.GRAY);
                        tvOldSelectedCodes1.setBackgroundColor(Color.WHITE);

                        tvNewSelectedCodes2.setBackgroundColor(Color.GRAY);
                        tvOldSelectedCodes2.setBackgroundColor(Color.WHITE);

                        tvNewSelectedCodes3.setBackgroundColor(Color.GRAY);
                        tvOldSelectedCodes3.setBackgroundColor(Color.WHITE);

                        tvNewSelectedCodes4.setBackgroundColor(Color.GRAY);
                        tvOldSelectedCodes4.setBackgroundColor(Color.WHITE);

                        tvOldSelectedCodes1 = tvNewSelectedCodes1;
                        tvOldSelectedCodes2 = tvNewSelectedCodes2;
                        tvOldSelectedCodes3 = tvNewSelectedCodes3;
                        tvOldSelectedCodes4 = tvNewSelectedCodes4;
                    }
                }
            });

            // Button lookups come last, after the gwcodes layout has been set at the top of the
            // constructor.
            btnClose = (Button) findViewById(R.id.btnClose);
            btnClose.setOnClickListener(this);

            btnAdd = (Button) findViewById(R.id.btnAdd);
            btnAdd.setOnClickListener(this);

            btnRemove = (Button) findViewById(R.id.btnRemove);
            btnRemove.setOnClickListener(this);

            btnOk = (Button) findViewById(R.id.btnOk);
            btnOk.setOnClickListener(this);

        }

        /**
         * Gives every New/Old highlight field a detached placeholder TextView, so the first tap
         * can call getBackground and setBackgroundColor on them without a null check.
         */
        private void setTextView() {
            tvNewCause = new TextView(getContext());
            tvOldCause = new TextView(getContext());

            tvNewAction = new TextView(getContext());
            tvOldAction = new TextView(getContext());

            tvNewComplaint = new TextView(getContext());
            tvOldComplaint = new TextView(getContext());

            tvNewComponent = new TextView(getContext());
            tvOldComponent = new TextView(getContext());

            tvNewSelectedCodes1 = new TextView(getContext());
            tvOldSelectedCodes1 = new TextView(getContext());

            tvNewSelectedCodes2 = new TextView(getContext());
            tvOldSelectedCodes2 = new TextView(getContext());

            tvNewSelectedCodes3 = new TextView(getContext());
            tvOldSelectedCodes3 = new TextView(getContext());

            tvNewSelectedCodes4 = new TextView(getContext());
            tvOldSelectedCodes4 = new TextView(getContext());
        }

        /**
         * Stores all selected CCCA rows in the Order ArrayList
         */
        private void setCCCA() {
            ordersCCCA = new ArrayList<Order>();
            // lengthCCCA must come from a getSelectedCodes call just before this, since the loop
            // reads the value arrays that call filled.
            for (int i = 0; i < lengthCCCA; i++) {
                Order o = new Order();
                o.setStrComplaint(strArrComplaintValue[i]);
                o.setStrComponent(strArrComponentValue[i]);
                o.setStrCause(strArrCauseValue[i]);
                o.setStrAction(strArrActionValue[i]);
                ordersCCCA.add(o);
            }
        }

        /**
         * Deletes every GWCodes row whose complaint code equals strCode. Remove uses it, and Add
         * uses it with " " to drop blank rows.
         */
        private void deleteCode(final String strCode) {
            try {
                Constants.serviceDB.execSQL("DELETE FROM GWCodes"
                        + " WHERE complaintCode = ?", new Object[] { strCode });
            } catch (Exception e) {
                System.out.println("deleteCode(Str):" + e.toString());
            } finally {
                if (cursor != null && !cursor.isClosed())
                    cursor.close();
            }
        }

        /**
         * Empties the GWCodes scratch table; the constructor calls it before refilling the table
         * from the fields.
         */
        private void deleteCode() {
            try {
                Constants.serviceDB.execSQL("DELETE FROM GWCodes");
            } catch (Exception e) {
                System.out.println("deleteCode():" + e.toString());
            } finally {
                if (cursor != null && !cursor.isClosed())
                    cursor.close();
            }
        }

        /**
         * Insert selected Complaint Code,Component Code,Cause Code and Action
         * Code in to table "GWCodes" unless the complaint code already exists
         * 
         * @param strComplaint
         * @param strComponent
         * @param strCause
         * @param strAction
         */
        private void setSelectedCodes(final String strComplaint,
                final String strComponent, final String strCause,
                final String strAction) {
            // Adds one four-code row to GWCodes. A complaint code that is already present is
            // skipped, so GWCodes holds at most one row per complaint code as long as all inserts
            // go through here.
            try {
                final ContentValues values = new ContentValues();
                if (!Constants.isExisting(strComplaint, "complaintCode",
                        "GWCodes")) {
                    values.put("complaintCode", strComplaint);
                    values.put("componentCode", strComponent);
                    values.put("causeCode", strCause);
                    values.put("actionCode", strAction);

                    Constants.serviceDB.insert("GWCodes", null, values);
                }
            } catch (SQLiteException se) {
                System.out
                        .println("setSelectedCodes(): " + se.toString());
            }
        }

        /**
         * Get all Complaint Codes,Component Codes,Cause Codes and Action Codes
         * assign into a String Array.So it can be shown in ListView
         */
        private void setAllCodes() {
            // Reads every code from the four lookup tables into the four shared *Codes arrays.
            // Each array is sized by its cursor's row count, so an empty table gives an empty
            // array, not null.
            int code1 = 0, code2 = 0, code3 = 0, code4 = 0;
            try {
                curComplaintCode = Constants.serviceDB.rawQuery(
                        "SELECT complaintCode FROM ComplaintCodes", null);

                curComponentCode = Constants.serviceDB.rawQuery(
                        "SELECT componentCode FROM ComponentCodes", null);

                curActionCode = Constants.serviceDB.rawQuery(
                        "SELECT actionCode FROM ActionCodes",
                        null);

                curCauseCode = Constants.serviceDB.rawQuery(
                        "SELECT causeCode FROM CauseCodes",
                        null);

                // The four tables are read in the same way one after another; each uses its own
                // counter, code1 to code4, for its array.
                if (curComplaintCode != null) {
                    strArrComplaintCodes = new String[curComplaintCode
                            .getCount()];

                    if (curComplaintCode.moveToFirst()) {
                        do {
                            strArrComplaintCodes[code1] = curComplaintCode
                                    .getString(curComplaintCode
                                            .getColumnIndex("complaintCode"));
                            code1++;
                        } while (curComplaintCode.moveToNext());
                    }
                }
                if (curComponentCode != null) {
                    strArrComponentsCodes = new String[curComponentCode
                            .getCount()];

                    if (curComponentCode.moveToFirst()) {
                        do {
                            strArrComponentsCodes[code2] = curComponentCode
                                    .getString(curComponentCode
                                            .getColumnIndex("componentCode"));
                            code2++;
                        } while (curComponentCode.moveToNext());
                    }
                }
                if (curActionCode != null) {
                    strArrActionCodes = new String[curActionCode.getCount()];

                    if (curActionCode.moveToFirst()) {
                        do {
                            strArrActionCodes[code3] = curActionCode
                                    .getString(curActionCode
                                            .getColumnIndex("actionCode"));
                            code3++;
                        } while (curActionCode.moveToNext());
                    }
                }
                if (curCauseCode != null) {
                    strArrCauseCodes = new String[curCauseCode.getCount()];

                    if (curCauseCode.moveToFirst()) {
                        do {
                            strArrCauseCodes[code4] = curCauseCode
                                    .getString(curCauseCode
                                            .getColumnIndex("causeCode"));
                            code4++;
                        } while (curCauseCode.moveToNext());
                    }
                }
            } catch (Exception e) {
                System.out.println("getCodes():" + e.toString());
            } finally {
                // Closes all four cursors whether the reads succeeded or failed part way through.
                if (curComplaintCode != null)
                    curComplaintCode.close();
                if (curComponentCode != null)
                    curComponentCode.close();
                if (curActionCode != null)
                    curActionCode.close();
                if (curCauseCode != null)
                    curCauseCode.close();
            }
        }

        /**
         * Reads all GWCodes rows into the four value arrays and returns an array whose length is
         * the row count, or null when there are none. Callers use only that length, together with
         * the arrays filled as a side effect.
         */
        private String[] getSelectedCodes() {
            String[] strCodes = null;
            int i = 0;
            try {
                cursor = Constants.serviceDB.rawQuery("SELECT * FROM GWCodes", null);

                if (cursor != null) {
                    final int length = cursor.getCount();

                    // The value arrays are replaced on every call, sized to the current row count.
                    strArrComplaintValue = new String[length];
                    strArrComponentValue = new String[length];
                    strArrCauseValue = new String[length];
                    strArrActionValue = new String[length];

                    if (cursor.moveToFirst()) {
                        do {
                            strArrComplaintValue[i] = cursor.getString(cursor
                                    .getColumnIndex("complaintCode"));
                            strArrComponentValue[i] = cursor.getString(cursor
                                    .getColumnIndex("componentCode"));
                            strArrCauseValue[i] = cursor.getString(cursor
                                    .getColumnIndex("causeCode"));
                            strArrActionValue[i] = cursor.getString(cursor
                                    .getColumnIndex("actionCode"));
                            i++;
                        } while (cursor.moveToNext());
                    }
                }
                // With no rows the method returns null, and callers turn that into a length of 0.
                if (i > 0) {
                    strCodes = new String[i];
                    for (int j = 0; j < strCodes.length; j++) {
                        strCodes[j] = strCodes[j];
                    }
                }
            } catch (Exception e) {
                System.out.println("getCodes():" + e.toString());
            } finally {
                if (cursor != null && !cursor.isClosed())
                    cursor.close();
            }
            return strCodes;
        }

        private void setTableLayout() {
            tlCompaintCode = (TableLayout) findViewById(R.id.tlComplaintCode);
            tlComponentCode = (TableLayout) findViewById(R.id.tlComponentCode);
            tlCauseCode = (TableLayout) findViewById(R.id.tlCauseCode);
            tlActionCode = (TableLayout) findViewById(R.id.tlActionCode);

            final TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams();
            // Sets the same layout params on all four code tables, with a width of 90 pixels.
            layoutParams.width = 90;

            tlCompaintCode.setLayoutParams(layoutParams);
            tlComponentCode.setLayoutParams(layoutParams);
            tlCauseCode.setLayoutParams(layoutParams);
            tlActionCode.setLayoutParams(layoutParams);
        }

        /**
         * Handles the dialog's four buttons. Add and Remove change GWCodes and then rebuild the
         * selection list from the table, so the table is always what the list shows.
         */
        public void onClick(final View view) {
            final int select = view.getId();
            switch (select) {
                case R.id.btnOk:
                    // Recounts GWCodes so the value arrays match the table at the moment Ok is
                    // pressed.
                    lengthCCCA = getSelectedCodes() != null ? getSelectedCodes().length
                            : 0;
                    String strComplaint = "", strComponent = "", strCause = "", strAction = "";
                    // Joins each column with ";". For example, rows (C1,K1,U1,A1) and
                    // (C2,K2,U2,A2) give "C1;C2;" for the complaints.
                    for (int i = 0; i < lengthCCCA; i++) {
                        strComplaint = strComplaint + strArrComplaintValue[i]
                                + ";";
                        strComponent = strComponent + strArrComponentValue[i]
                                + ";";
                        strCause = strCause + strArrCauseValue[i] + ";";
                        strAction = strAction + strArrActionValue[i] + ";";
                    }
                    // Drops the trailing ";" so the field holds "C1;C2". The lengthCCCA check
                    // avoids calling substring on an empty string, and an empty selection clears
                    // all four fields.
                    if (lengthCCCA != 0) {
                        etComplaint.setText(strComplaint.substring(0,
                                strComplaint.length() - 1));
                        etComponent.setText(strComponent.substring(0,
                                strComponent.length() - 1));
                        etCause.setText(strCause.substring(0,
                                strCause.length() - 1));
                        etAction.setText(strAction.substring(0,
                                strAction.length() - 1));
                    } else {
                        etComplaint.setText("");
                        etComponent.setText("");
                        etCause.setText("");
                        etAction.setText("");
                    }

                    dismiss();
                    break;
                case R.id.btnClose:
                    dismiss();
                    break;

                case R.id.btnAdd:

                    // Add does nothing until one row has been tapped in each of the four lists
                    // since the dialog opened.
                    if (tvComplaint != null && tvComponent != null
                            && tvCause != null && tvAction != null) {

                        // Clears the old adapter before a new one replaces it.
                        if (ordersCCCA != null) {
                            lengthCCCA = 0;
                            adapterCCCA.clear();
                        }
                        ordersCCCA = new ArrayList<Order>();

                        // A code whose text is exactly one space is not added. Blank rows left in
                        // GWCodes are then removed by the deleteCode(" ") call.
                        if (!tvComplaint.getText().toString().equals(" ")
                                && !tvComponent.getText().toString()
                                        .equals(" ")
                                && !tvCause.getText().toString().equals(" ")
                                && !tvAction.getText().toString().equals(" "))

                            setSelectedCodes(tvComplaint.getText().toString(),
                                    tvComponent.getText().toString(), tvCause
                                            .getText().toString(), tvAction
                                            .getText().toString());

                        deleteCode(" ");

                        // Recounts after the insert and fills the value arrays that setCCCA reads.
                        lengthCCCA = getSelectedCodes() != null ? getSelectedCodes().length
                                : 0;

                        // Attaches a new adapter over an empty list. setCCCA builds the rows, the
                        // loop adds them, and the ListView is then resized to its new children.
                        adapterCCCA = new OrderAdapterCCCA(WorkNotes.this,
                                R.layout.row, ordersCCCA);
                        lvCCCA.setAdapter(adapterCCCA);

                        setCCCA();

                        if (ordersCCCA != null && ordersCCCA.size() > 0) {

                            adapterCCCA.notifyDataSetChanged();

                            for (int i = 0; i < ordersCCCA.size(); i++)
                                adapterCCCA.add(ordersCCCA.get(i));

                        }

                        Utility.setListViewHeightBasedOnChildren(lvCCCA);

                    }
                    break;

                case R.id.btnRemove:
                    // Deletes by the complaint cell of the last tapped selection row. Since
                    // complaint codes are kept unique in GWCodes, this removes that one row.
                    if (tvSelectedCodes1 != null)
                        deleteCode(tvSelectedCodes1.getText().toString());

                    // The same rebuild as in Add: clear the old adapter, recount GWCodes, attach a
                    // new adapter, add the rows and resize.
                    if (ordersCCCA != null) {
                        lengthCCCA = 0;
                        adapterCCCA.clear();
                    }

                    ordersCCCA = new ArrayList<Order>();

                    lengthCCCA = getSelectedCodes() != null ? getSelectedCodes().length
                            : 0;

                    adapterCCCA = new OrderAdapterCCCA(WorkNotes.this,
                            R.layout.row, ordersCCCA);
                    lvCCCA.setAdapter(adapterCCCA);

                    setCCCA();

                    if (ordersCCCA != null && ordersCCCA.size() > 0) {

                        adapterCCCA.notifyDataSetChanged();

                        for (int i = 0; i < ordersCCCA.size(); i++)
                            adapterCCCA.add(ordersCCCA.get(i));

                    }

                    Utility.setListViewHeightBasedOnChildren(lvCCCA);
                    break;
            }
        }

        /**
         * OrderAdapterCCCA inherits ArrayAdapter Class to Show ListView
         * Contents
         */
        private class OrderAdapterCCCA extends ArrayAdapter<Order> {

            /**
             * Keeps the list given to the constructor so getView can look up the Order for a
             * position.
             */
            private ArrayList<Order> items;

            public OrderAdapterCCCA(final Context context,
                    final int textViewResourceId, final ArrayList<Order> items) {
                super(context, textViewResourceId, items);
                this.items = items;
            }

            /**
             * Reuses convertView when there is one, otherwise inflates R.layout.row through the
             * activity. It fills the first four cells with the row's complaint, component, cause
             * and action codes.
             */
            @Override
            public View getView(final int position, final View convertView,
                    final ViewGroup parent) {

                View v = convertView;

                if (v == null) {

                    final LayoutInflater vi = (LayoutInflater) WorkNotes.this.getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);
                    v = vi.inflate(R.layout.row, null);
                }
                final Order o = items.get(position);
                if (o != null) {

                    final LinearLayout llEmpty = (LinearLayout) v
                            .findViewById(R.id.llRow04);
                    final LinearLayout llEmpty1 = (LinearLayout) v
                            .findViewById(R.id.llRow05);

                    final TextView tvComplaint = (TextView) v
                            .findViewById(R.id.tvRow00);
                    final TextView tvComponent = (TextView) v
                            .findViewById(R.id.tvRow01);
                    final TextView tvCause = (TextView) v
                            .findViewById(R.id.tvRow02);
                    final TextView tvAction = (TextView) v
                            .findViewById(R.id.tvRow03);

                    // A code row uses four of the six cells, so cells 04 and 05 are hidden with
                    // GONE.
                    llEmpty.setVisibility(View.GONE);
                    llEmpty1.setVisibility(View.GONE);

                    for (int i = 0; i < lengthCCCA; i++) {

                        strArrComplaintValue[i] = o.getStrComplaint();
                        strArrComponentValue[i] = o.getStrComponent();
                        strArrCauseValue[i] = o.getStrCause();
                        strArrActionValue[i] = o.getStrAction();

                        tvComplaint.setText(strArrComplaintValue[i]);
                        tvComponent.setText(strArrComponentValue[i]);
                        tvCause.setText(strArrCauseValue[i]);
                        tvAction.setText(strArrActionValue[i]);

                        // TextView.setWidth takes pixels: 100 for the complaint, 110 for the
                        // component and 70 each for cause and action.
                        tvComplaint.setWidth(100);
                        tvComponent.setWidth(110);
                        tvCause.setWidth(70);
                        tvAction.setWidth(70);

                    }
                }

                return v;
            }

        }

    }
}
