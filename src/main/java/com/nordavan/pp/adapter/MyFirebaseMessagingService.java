/*
 * Receives push messages from Firebase Cloud Messaging and, when a message carries a notification
 * part, shows its body as a local notification. onMessageReceived logs the sender and filters the
 * message, then passes the body text to showNotification. That method builds a notification with a
 * bundled sound which reopens HomeScreen when tapped.
 */
package com.nordavan.pp.adapter;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.nordavan.pp.HomeScreen;
import com.nordavan.pp.R;

public class MyFirebaseMessagingService extends FirebaseMessagingService{
	private static final String TAG = "FCM Service";
	public MyFirebaseMessagingService(){
	}

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		Log.d("vt", "From: " + remoteMessage.getFrom());
		// A data-only message has no notification part, and so nothing to show.
		if (remoteMessage.getNotification() != null) {
			Log.d("vt", "Notification Message Body: " + remoteMessage.getNotification().getBody());
			showNotification(remoteMessage.getNotification().getBody());
		}
	}

	public void showNotification(String message){
		Intent intent = new Intent(this, HomeScreen.class);
		// If HomeScreen is already in the task, the activities above it are cleared and the
		// existing instance receives the intent instead of being recreated.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Refers to the raw sound resource by its numeric ID inside this app's package, in the
		// android.resource URI form that setSound accepts.
		String path = "android.resource://com.nordavan.pp/" + R.raw.notification_sound;
		Uri uri = Uri.parse(path);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent, 0);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.app_icon)
				.setContentTitle("Hi where you been....")
				.setContentText(message)
				.setSound(uri)
				.setContentIntent(pendingIntent)
				.setAutoCancel(true);
		Notification notification = builder.build();
		NotificationManager manager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		// The fixed ID 0 makes each new message replace the notification already shown instead of
		// adding another one.
		manager.notify(0 /* ID of notification */, notification);
	}
}
