package com.dranotix.presencesdk.eventanalytic;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Hands the SDK's analytics events to the host app as local broadcasts.
 */
public class PresenceEventAnalytics {

    /**
     * Only receivers registered with LocalBroadcastManager in this process get the intent.
     */
    public static void sendAnalyticEvent(Context context, Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
