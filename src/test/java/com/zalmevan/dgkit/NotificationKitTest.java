/*
 * Robolectric tests check that a broadcast alarm carrying an app name, a message and an optional
 * id posts a matching notification, and that tapping it opens the package's launcher activity
 * through NotificationActivity. fireAlarm schedules a real PendingIntent, sends it and runs the
 * main looper, so each assertion reads notifications already recorded by the shadow
 * NotificationManager. olderApiLevels lowers SDK_INT before each alarm to check what is posted at
 * API levels 15, 19 and 23.
 */
package com.zalmevan.dgkit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Looper;

import com.zalmevan.urbanninja.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NotificationKitTest {

  private final Application theApp = RuntimeEnvironment.getApplication();
  private final NotificationManager theManager = theApp.getSystemService(NotificationManager.class);

  // Robolectric resets Build.VERSION after each test
  private void setSdk(int theSdk) {
    // Code that reads Build.VERSION.SDK_INT afterwards sees this value, so the lowered level must
    // be set before fireAlarm.
    ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", theSdk);
  }

  // Sets an alarm as the loading app does; Android delivers it to the manifest's receiver
  private void fireAlarm(Integer theId, String theMessage) throws Exception {
    Intent theIntent = new Intent(theApp, AlarmNotification.class).putExtra("theappname", "Ninja").putExtra("themessage", theMessage);
    if (theId != null) theIntent.putExtra("theid", theId);
    AlarmManager theAlarms = theApp.getSystemService(AlarmManager.class);
    // Each message gets its own request code, because getBroadcast hands back an existing
    // PendingIntent with its old extras when only the extras differ.
    theAlarms.set(AlarmManager.RTC, 0, PendingIntent.getBroadcast(theApp, theMessage.hashCode(), theIntent, PendingIntent.FLAG_IMMUTABLE));
    // Sending the operation only queues the broadcast on the main looper.
    shadowOf(theAlarms).getNextScheduledAlarm().operation.send();
    // Idling runs the queued receiver, so the notification is posted before fireAlarm returns.
    shadowOf(Looper.getMainLooper()).idle();
  }

  private Notification posted(int theId) {
    return shadowOf(theManager).getNotification(theId);
  }

  @Test
  public void alarmPostsNotificationThatOpensTheKit() throws Exception {
    fireAlarm(7, "Train now");
    Notification theNotification = posted(7);
    assertEquals("Ninja", theNotification.extras.getString(Notification.EXTRA_TITLE));
    assertEquals("Train now", theNotification.extras.getString(Notification.EXTRA_TEXT));
    assertEquals("Train now", theNotification.tickerText.toString());
    assertEquals("com.zalmevan.Ninja", theNotification.getChannelId());
    assertNotNull(theManager.getNotificationChannel("com.zalmevan.Ninja"));
    assertEquals("ic_notification", theApp.getResources().getResourceEntryName(theNotification.getSmallIcon().getResId()));
    // ic_launcher's colour
    assertEquals(0xff1e88e5, theNotification.getLargeIcon().getBitmap().getPixel(0, 0));
    // The tap target is NotificationActivity rather than the launcher, so a tap goes through its
    // onCreate.
    assertEquals(NotificationActivity.class.getName(), shadowOf(theNotification.contentIntent).getSavedIntent().getComponent().getClassName());

    // An equal id replaces it; a missing "theid" posts as id 0
    fireAlarm(7, "Train again");
    fireAlarm(null, "No id");
    // Three alarms leave two notifications, because the second one with id 7 replaced the first.
    assertEquals(2, shadowOf(theManager).size());
    assertEquals("Train again", posted(7).tickerText.toString());
    assertEquals("No id", posted(0).tickerText.toString());
  }

  @Test
  public void olderApiLevels() throws Exception {
    setSdk(15);
    fireAlarm(1, "None");
    // At API 15 the alarm is received but nothing is posted.
    assertEquals(0, shadowOf(theManager).size());

    // Below 21 the app's icon is the small icon
    setSdk(19);
    fireAlarm(2, "App icon");
    assertEquals(R.drawable.ic_launcher, posted(2).getSmallIcon().getResId());
    assertNull(posted(2).getLargeIcon());

    // Below 26 no channel is made
    setSdk(23);
    fireAlarm(3, "No channel");
    assertTrue(theManager.getNotificationChannels().isEmpty());
    // Even without a channel, the large icon is still set from API 21 up.
    assertEquals(0xff1e88e5, posted(3).getLargeIcon().getBitmap().getPixel(0, 0));
  }

  @Test
  public void tapOpensTheLoadingAppAndFinishes() {
    // Without a launcher activity it just finishes
    NotificationActivity theActivity = Robolectric.setupActivity(NotificationActivity.class);
    // getLaunchIntentForPackage finds no launcher activity and returns null, so nothing is
    // started.
    assertNull(shadowOf(theActivity).getNextStartedActivity());
    assertTrue(theActivity.isFinishing());

    // The loading app's part: a launcher activity in this package
    ComponentName theLauncher = new ComponentName(theApp, "com.zalmevan.urbanninja.Main");
    ShadowPackageManager thePackages = shadowOf(theApp.getPackageManager());
    thePackages.addActivityIfNotPresent(theLauncher);
    IntentFilter theFilter = new IntentFilter(Intent.ACTION_MAIN);
    theFilter.addCategory(Intent.CATEGORY_LAUNCHER);
    // The package manager needs both the activity and a MAIN and LAUNCHER filter before
    // getLaunchIntentForPackage resolves it.
    thePackages.addIntentFilterForActivity(theLauncher, theFilter);

    // A fresh activity is needed, since the first one's onCreate has already run and finished.
    theActivity = Robolectric.setupActivity(NotificationActivity.class);
    assertEquals(theLauncher, shadowOf(theActivity).getNextStartedActivity().getComponent());
    assertTrue(theActivity.isFinishing());
  }
}
