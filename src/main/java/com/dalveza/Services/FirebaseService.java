package com.dalveza.Services;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Receives pushes; one whose data asks for the update (Update = Ok, the key and value that
 * MainActivity reads from a tapped push) is passed on as the local broadcast
 * "FirebaseServiceReceiver", which makes the screen in front show UpdateAppDialog.
 */
public class FirebaseService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String update = remoteMessage.getData().get("Update");
        if (update != null && update.equalsIgnoreCase("Ok")) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("FirebaseServiceReceiver"));
        }
    }
}
