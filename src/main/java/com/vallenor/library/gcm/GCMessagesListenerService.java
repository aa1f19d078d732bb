package com.vallenor.library.gcm;

import com.vallenor.library.LibApplication;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * This service is started when a push message is received
 */
public class GCMessagesListenerService extends FirebaseMessagingService
{
	private static final boolean DEBUG = false;

	/**
	 * TAG for debugging
	 */
	private static final String TAG = GCMessagesListenerService.class.getSimpleName();


    /**
     * Called when a new registration token is issued; registers it with the server.
     * @param token token refreshed
     */
    @Override
    public void onNewToken(String token)
    {
        // Keeps the base class behaviour before registering the token with the server.
        super.onNewToken(token);
        GCMSession.onRegisterComplete(this, token);
    }

    @Override
	public void onMessageReceived(RemoteMessage message)
	{
		String from = message.getFrom();
        Map<String, String> data = message.getData();
        LibApplication application = (LibApplication) getApplicationContext();
		// Topic messages are ignored; only direct data messages raise alerts or badges.
		if(from != null && from.startsWith("/topics/"))
		{ }// if we receive a subscription message, then don't respond in any way
		else
		{
			String orgId = data.get("orgId");
			String subject = data.get("subject");
			String alert = data.get("alert");
			String imageUrl = data.get("imageUrl");
			String webLink = data.get("webLink");
			String badge = data.get("badge");

			// An alert notification is raised only when the payload carries an alert; the other
			// fields may be null.
			if(alert != null)
				application.getAlertsNotificationUtils().newAlertNotification(orgId, subject, alert, imageUrl, webLink);

			if(badge != null)
			{
				// A non-numeric badge value throws NumberFormatException out of this method.
				int count = Integer.parseInt(badge);
				// The badge count always goes to the home church, not to orgId.
				application.newBadgeCountBroadcastMessage(application.getHomeChurchId(), count);
			}
		}
	}
}
