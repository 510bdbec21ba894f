package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for Google Play services' GoogleCloudMessaging (GCM push; Play services are not served
 * here). register gives this install one registration id, made on first use and kept. Messages
 * arrive as the broadcast com.google.android.c2dm.intent.RECEIVE with the message in the extras;
 * getMessageType tells what such a broadcast carries.
 */
public class GoogleCloudMessaging {
    /** A message from the server, its fields in the intent's extras. */
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    /** Messages were deleted on the server before they could be delivered. */
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    /** An upstream message could not be sent. */
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

    private static final String PREFS = "gcm_stand_in";
    private static final String KEY_REG_ID = "registration_id";

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    /**
     * Returns this install's registration id. The sender ids are not checked: there is no GCM
     * server here to ask.
     */
    public String register(String... senderIds) throws IOException {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_REG_ID, null);
        // Play services' register asks the GCM server and can throw IOException. This one makes
        // the id locally and keeps it.
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_REG_ID, id).commit();
        }
        return id;
    }

    /**
     * The "message_type" extra of a received broadcast (MESSAGE_TYPE_DELETED or
     * MESSAGE_TYPE_SEND_ERROR); a broadcast without it is a message (MESSAGE_TYPE_MESSAGE).
     */
    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type != null ? type : MESSAGE_TYPE_MESSAGE;
    }
}
