/*
 * Turns a push message into a system notification. The JSON in the intent's
 * LoginActivity.EXTRA_MESSAGE extra is parsed into a ShipInbox by ParserUtility, and a missing
 * extra or bad JSON drops the message with no notification. The inbox id keys both the
 * PendingIntent and the notification, so a later push with the same id replaces the earlier one
 * and its extras. A tap opens MainActivity in a new task with the ShipInbox as the parcelable
 * "push_message" extra.
 */
package com.dalvenix.ships.shipper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dalvenix.ships.shipper.model.shipper.ShipInbox;
import com.dalvenix.ships.shipper.utils.ParserUtility;
import com.dalvenix.ships.shipper.view.activity.LoginActivity;
import com.dalvenix.ships.shipper.view.activity.ship.MainActivity;

import org.json.JSONException;

/**
 * Receives GCM push messages (com.google.android.c2dm.intent.RECEIVE). The "message" extra holds
 * the notification's JSON (id, message, alertMessage, data); it is shown as a notification whose
 * tap opens MainActivity with the ShipInbox as the "push_message" extra.
 */
public class GcmBroadcastReceiver extends BroadcastReceiver {
    /**
     * Names the channel created on API 26 and later and the one the builder posts to.
     */
    private static final String CHANNEL_ID = "push_message";

    @Override
    public void onReceive(Context context, Intent intent) {
        String json = intent.getStringExtra(LoginActivity.EXTRA_MESSAGE);
        if (json == null) {
            return;
        }
        ShipInbox shipInbox;
        try {
            shipInbox = ParserUtility.getShipInboxFromJson(json);
        } catch (JSONException e) {
            return;
        }

        Intent mainIntent = new Intent(context, MainActivity.class);
        // NEW_TASK is required because a receiver's context is not an activity; CLEAR_TASK drops
        // any running task so MainActivity starts afresh.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mainIntent.putExtra("push_message", shipInbox);
        // One pending intent per notification id, so each notification opens its own message.
        PendingIntent contentIntent = PendingIntent.getActivity(context, shipInbox.getId(), mainIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // Channels exist from API 26 on; creating a channel that already exists leaves it as it
        // is, so this runs on each push.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notify), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(R.drawable.icon_note)
                .setContentTitle(context.getString(R.string.notify))
                .setContentText(shipInbox.getAlertMessage())
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        // Uses the same id as the pending intent: if push id 7 arrives twice, the second
        // notification replaces the first.
        manager.notify(shipInbox.getId(), builder.build());
    }
}
