/*
 * Handles the GCM intents passed on by gcmBroadcastReceiver, on the IntentService worker thread.
 * It reads the "message" and "name" extras, checks the GCM message type and, for send-error,
 * deleted and regular messages, calls sendNotification. sendNotification either sets the shared
 * needToUpdate preference, which activities check in onStart, or posts a notification that opens
 * ReceiveActivity with the message. Every intent ends with completeWakefulIntent, releasing the
 * wake lock the receiver took.
 */
package com.lanlenia.leonepizza;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public class gcmIntentService extends IntentService {

    /**
     * A fixed id, so each new notification replaces the one already shown instead of adding
     * another.
     */
    public static final int NOTIFICATION_ID = 1;
    private NotificationManager mNotificationManager;
    Context context;
    NotificationCompat.Builder builder;

    public static final String TAG = "GCM Demo";

    public gcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        // A missing "message" extra becomes an empty string; "name" has no default and may be
        // null, which String.valueOf logs as "null".
        String msg = extras.getString("message", "");
        Log.i("msg",msg);
        String msg2 = intent.getStringExtra("name");
        Log.i("msg2",String.valueOf(msg2));
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
            /**
             * Filter messages based on message type. Since it is likely that GCM
             * will be extended in the future with new message types, just ignore
             * any message types you're not interested in, or that you don't
             * recognize.
             **/
            if (GoogleCloudMessaging.
                    MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                // Error and deleted reports carry an empty name, so the notification they open has
                // "name" set to "".
                sendNotification("Send error: " + extras.toString(),"");
            } else if (GoogleCloudMessaging.
                    MESSAGE_TYPE_DELETED.equals(messageType)) {
                sendNotification("Deleted messages on server: " +
                        extras.toString(), "");
                // If it's a regular GCM message, do some work.
            } else if (GoogleCloudMessaging.
                    MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                // This loop represents the service doing some work.
                for (int i=0; i<5; i++) {
                    Log.i(TAG, "Working... " + (i+1)
                            + "/5 @ " + SystemClock.elapsedRealtime());
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                    }
                }
                Log.i(TAG, "Completed work @ " + SystemClock.elapsedRealtime());
                // Post notification of received message.
                sendNotification(msg, msg2);
                Log.i(TAG, "Received: " + extras.toString());
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        gcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    // Put the message into a notification and post it.
    // This is just one simple example of what you might choose to do with
    // a GCM message.
    private void sendNotification(String msg, String msg2) {

        // A message containing "update" anywhere only sets the needToUpdate flag and posts no
        // notification.
        if(msg.contains("update"))
        {
            //flaga sprawdzana w onStart aktywności

            SharedPreferences data;
            data =  getSharedPreferences("crucial", Context.MODE_PRIVATE);
            SharedPreferences.Editor dataEditor = data.edit();
            dataEditor.putBoolean("needToUpdate", true);
            dataEditor.commit();

        }
        else{
            mNotificationManager = (NotificationManager)
                    this.getSystemService(Context.NOTIFICATION_SERVICE);

            Intent myintent = new Intent(this, ReceiveActivity.class);
            myintent.putExtra("message", msg);
            myintent.putExtra("name", msg2);
            // With request code 0 and FLAG_UPDATE_CURRENT all notifications share one
            // PendingIntent, whose extras are replaced by the newest message and name.
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                    myintent, PendingIntent.FLAG_UPDATE_CURRENT);



            // Lights blink red for 500ms on and 500ms off; in the vibrate pattern the first value
            // is the delay before vibrating and the rest alternate on and off, each 1000ms.
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(getApplicationContext())
                            .setSmallIcon(R.drawable.iconpizza)
                            .setContentTitle("Restaurant notifier")
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(msg))
                            .setContentText(msg)
                            .setLights(Color.RED, 500, 500)
                            .setVibrate(new long[] { 1000, 1000, 1000, 1000, 1000 });

            mBuilder.setContentIntent(contentIntent);

            mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());

        }

    }
}
