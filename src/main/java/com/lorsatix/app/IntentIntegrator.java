/*
 * Starts the barcode scanner app's scan activity for a result, then turns the result the caller
 * later receives back into an IntentResult. initiateScan must run first. The caller's
 * onActivityResult then passes its three arguments to parseActivityResult, which matches them by
 * REQUEST_CODE.
 */
package com.lorsatix.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Toast;

/** Asks the barcode scanner app for a scan and reads its answer. */
public final class IntentIntegrator
{
	public static final int REQUEST_CODE = 0x0BA7C0DE;

	public static void initiateScan(Activity activity)
	{
		Intent intentScan = new Intent("com.google.zxing.client.android.SCAN");
		intentScan.addCategory(Intent.CATEGORY_DEFAULT);
		try
		{
			activity.startActivityForResult(intentScan, REQUEST_CODE);
		}
		catch (ActivityNotFoundException e)
		{
			Toast.makeText(activity, "No barcode scanner app is installed.", Toast.LENGTH_LONG).show();
		}
	}

	public static IntentResult parseActivityResult(int requestCode, int resultCode, Intent intent)
	{
		// Null means the result belongs to another request, so callers must check it before
		// reading the contents.
		if (requestCode != REQUEST_CODE)
			return null;
		if (resultCode == Activity.RESULT_OK && intent != null)
			return new IntentResult(intent.getStringExtra("SCAN_RESULT"));
		// A cancelled scan or a missing intent still gives an IntentResult, whose contents are
		// null.
		return new IntentResult(null);
	}
}
