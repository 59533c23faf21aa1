package com.lorsatix.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens the barcode scanner as soon as it is created and shows the scanned value in a dialog. The
 * activity closes when that dialog is dismissed.
 */
public class BarCodeScanner extends Activity
{

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		IntentIntegrator.initiateScan(BarCodeScanner.this);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{

		switch (requestCode)
		{
		// request code used by IntentIntegrator for the scan
		case IntentIntegrator.REQUEST_CODE:
			// A cancelled scan shows no dialog and closes this activity.
			if (resultCode != RESULT_CANCELED)
			{
				IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
				// A null parse result shows no dialog and closes this activity.
				if (scanResult != null)
				{
					String strVal = scanResult.getContents();
					showDialog("Bar Code: " + strVal);
					break;
				}
			}
			finish();
			break;

		default:
			break;
		}

	}

	private void showDialog(String strMsg)
	{
		AlertDialog.Builder alertbox = new AlertDialog.Builder(BarCodeScanner.this);
		alertbox.setIcon(R.drawable.logo);
		alertbox.setTitle("Acmeware");
		alertbox.setMessage(strMsg);
		alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int whichButton)
			{
				/* Close the activity once the dialog is dismissed. */
				finish();
			}
		});

		alertbox.show();

	}

}
