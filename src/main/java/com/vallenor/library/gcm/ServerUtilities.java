/*
 * Sends messages to the push-notification server. Each method asks the application for a message
 * body and posts it to the configured GCM server URL through IOUtils.post. Registration retries
 * with exponential backoff and reports success or failure. The badge, ping and session calls post
 * once and discard any IOException, so their callers get no sign of failure. Every call blocks the
 * current thread while posting.
 */
package com.vallenor.library.gcm;

import android.content.Context;
import android.util.Log;

import com.vallenor.library.LibApplication;
import com.vallenor.library.util.IOUtils;

import java.io.IOException;
import java.util.Random;

public final class ServerUtilities
{
	private static final boolean DEBUG = false;

	/**
	 * TAG for debugging
	 */
	private static final String TAG = "ServerUtilities";
	/**
	 * Together these limit registration to five posts with at most four sleeps in between.
	 */
	private static final int MAX_ATTEMPTS = 5;
	private static final int BACKOFF_MILLI_SECONDS = 2000;

	/**
	 * Shared by all calls; it adds 0 to 999 ms of jitter to the first backoff.
	 */
	private static final Random random = new Random();


    public static void clearBadgetCount(Context context, String orgId)
    {
        LibApplication application = (LibApplication) context.getApplicationContext();

        String postContents = application.getServerClearBadgetsMessage(orgId);

        try
        {
            IOUtils.post(application.getConfig().getGcmServerPostUrl(), postContents);
        }
        catch(IOException e)
        {
        }
    }

    public static void ping(Context context, String sessionId)
    {
        LibApplication application = (LibApplication) context.getApplicationContext();
        String postContents = application.getServerPingMessage(sessionId);
        try
        {
            IOUtils.post(application.getConfig().getGcmServerPostUrl(), postContents);
        }
        catch(IOException e)
        {
        }
    }

	/**
	 * Register this account/device pair within the server.
	 * 
	 * @return whether the registration succeeded or not.
	 */
	public static boolean register(Context context, String token)
	{
		LibApplication application = (LibApplication) context.getApplicationContext();
		String postContents = application.getServerRegisterMessage(token);

		// Example: a jitter of 500 gives sleeps of 2500, 5000, 10000 and 20000 ms after failures
		// one to four, 37.5 s in total; the fifth failure breaks out without sleeping and returns
		// false.
		long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);
		// Once GCM returns a registration_id, we need to register it in the
		// church server so messages
		// can be sent to the device
		for(int i = 1; i <= MAX_ATTEMPTS; i++)
		{
			try
			{
				IOUtils.post(application.getConfig().getGcmServerPostUrl(), postContents);

				Log.w(TAG, "MESSAGE: From ChurchLink Server: successfully added device!");
				return true;
			}
			catch(IOException e)
			{
				if(i == MAX_ATTEMPTS)
					break;
				try
				{
					Thread.sleep(backoff);
					backoff *= 2;
				}
				catch(InterruptedException e1)
				{
					// Interrupted: abort remaining retries.
					Thread.currentThread().interrupt();
					// Restores the interrupt flag before giving up, so the caller's thread still
					// sees the interruption.
					return false;
				}
			}
		}

		return false;
	}

	public static void sessionEnds(Context context, String sessionId, long duration, long basetime)
	{
		LibApplication application = (LibApplication) context.getApplicationContext();
		String postContents = application.getServerEndSessionMessage(sessionId, duration, basetime);

		try
		{
			IOUtils.post(application.getConfig().getGcmServerPostUrl(), postContents);
		}
		catch(IOException e)
		{
		}
	}

	public static void setBadgetCount(Context context, String sessionId, int badgetCount)
	{
		LibApplication application = (LibApplication) context.getApplicationContext();

		String postContents = application.getServerSetBadgetsCountMessage(sessionId, badgetCount);

		try
		{
			IOUtils.post(application.getConfig().getGcmServerPostUrl(), postContents);
		}
		catch(IOException e)
		{
		}
	}
}
