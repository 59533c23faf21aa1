package com.lorsatix.app;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import java.util.Timer;
import java.util.TimerTask;

/** Service that periodically syncs data when a connection is available */

public final class CheckConnection extends Service
{

	private Looper mServiceLooper;
	private ServiceHandler mServiceHandler;
	// Timer class to make a thread run for every 3 mins
	private static Timer timer;

	@Override
	public IBinder onBind(Intent arg0)
	{
		return null;
	}

	@Override
	public void onCreate()
	{
		timer = new Timer();
		startService();

	}

	/**
	 * The first run is immediate (delay 0), then every 180000 ms (3 min × 60 s × 1000 ms).
	 */
	private void startService()
	{
		// The mainTask will be executed after 0ms and subsequently executed
		// after each 180000ms
		timer.scheduleAtFixedRate(new mainTask(), 0, 180000); // 1000*60*3=180000
	}

	private final class ServiceHandler extends Handler
	{

		public ServiceHandler(Looper looper)
		{
			super(looper);
		}

		@Override
		public void handleMessage(Message msg)
		{
			synchronized (this)
			{
				// The sync only happens when Login.isConnected() is true. Otherwise the tick does
				// nothing.
				boolean hasConnectivity = Login.isConnected();
				if (hasConnectivity)
				{
					synchronized (this)
					{
						// Only the construction matters here; the instance is never used.
						@SuppressWarnings("unused")
						SyncData obj = new SyncData(0);
					}
				}
			}
		}
	}

	private class mainTask extends TimerTask
	{
		@Override
		public void run()
		{
			// The first tick starts a background thread and sets both the looper and handler
			// fields; later ticks reuse them. The sync runs on that thread, not on the timer thread.
			if (mServiceHandler == null)
			{
				HandlerThread thread = new HandlerThread("ServiceStartArguments", Process.THREAD_PRIORITY_BACKGROUND);
				thread.start();

				mServiceLooper = thread.getLooper();
				mServiceHandler = new ServiceHandler(mServiceLooper);
			}

			Message msg1 = mServiceHandler.obtainMessage();

			mServiceHandler.sendMessage(msg1);
		}
	}

	@Override
	public void onDestroy()
	{
		// Stops all future ticks and the handler thread. A sync already running there finishes.
		super.onDestroy();
		// This method is called when the service
		// is no longer in service.
		timer.cancel();
		if (mServiceLooper != null)
		{
			mServiceLooper.quit();
		}

	}
}
