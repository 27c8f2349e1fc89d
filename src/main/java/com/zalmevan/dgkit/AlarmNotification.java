/*
 * Turns a broadcast intent's extras (app name, message, numeric id) into a posted system
 * notification that opens NotificationActivity when tapped. On Android O and later it first
 * registers a channel whose id is "com.zalmevan." plus the app name, and the builder must use that
 * same string. The id extra doubles as the pending-intent request code and the notification id, so
 * a repeated id replaces the earlier notification.
 */
package com.zalmevan.dgkit;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;

import com.zalmevan.urbanninja.R;

public class AlarmNotification extends BroadcastReceiver {

  public void onReceive(Context context, Intent intent) {
    // Below Jelly Bean nothing is posted, since the builder calls used here need that level.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) return;

    // Get the application and notification messages from the intent
    Bundle extras = intent.getExtras();
    String theAppName = extras.getString("theappname");
    String theMessage = extras.getString("themessage");
    // A missing "theid" key reads as 0, so such alarms share one notification slot.
    int theId = extras.getInt("theid");

    
    // Create the notification channel on Android Oreo
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      // Creating a channel whose id already exists does not reset user-changed settings, so
      // repeating this on every alarm is harmless.
      NotificationChannel theChannel = new NotificationChannel("com.zalmevan." + theAppName, theAppName + " notification", NotificationManager.IMPORTANCE_DEFAULT);
      theChannel.setDescription("General notifications from " + theAppName);
      // The pattern alternates off and on durations in milliseconds: wait 1000, vibrate 400, pause
      // 200, vibrate 400.
      theChannel.setVibrationPattern(new long[] { 1000, 400, 200, 400 } );
      theChannel.setShowBadge(false);
      ((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(theChannel);        
    }


    // Create the Android notification
    Intent theIntent = new Intent(context, NotificationActivity.class);
    // Using theId as the request code keeps one pending intent per notification id.
    PendingIntent contentIntent = PendingIntent.getActivity(context, theId, theIntent, PendingIntent.FLAG_IMMUTABLE);

    Notification notification;

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      notification = new Notification.Builder(context, "com.zalmevan." + theAppName)
          .setAutoCancel(true)
          .setTicker(theMessage)
          .setContentTitle(theAppName)
          .setContentText(theMessage)
          .setSmallIcon(R.drawable.ic_notification)
          .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), context.getApplicationInfo().icon))
          .setContentIntent(contentIntent)
          .setOngoing(false)
          .setNumber(0)
          .setChannelId("com.zalmevan." + theAppName)
          .build();  
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // Pre-O builds take the large icon from the launcher drawable instead of the application
      // icon.
      notification = new Notification.Builder(context)
          .setAutoCancel(true)
          .setTicker(theMessage)
          .setContentTitle(theAppName)
          .setContentText(theMessage)
          .setSmallIcon(R.drawable.ic_notification)
          .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
          .setContentIntent(contentIntent)
          .setOngoing(false)
          .build();  
    } else {
      // Before Lollipop the application icon is the small icon and no large icon is set.
      notification = new Notification.Builder(context)
          .setAutoCancel(true)
          .setTicker(theMessage)
          .setContentTitle(theAppName)
          .setContentText(theMessage)
          .setSmallIcon(context.getApplicationInfo().icon)
          .setContentIntent(contentIntent)
          .setOngoing(false)
          .build();
    }

    // Send the notification.
    NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
    notificationManager.notify(theId, notification);
  }
}
