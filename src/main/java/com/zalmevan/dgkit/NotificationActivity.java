package com.zalmevan.dgkit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class NotificationActivity extends Activity {

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Open the app that loads the kit, where it has a launcher activity
    Intent theIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
    if (theIntent != null) startActivity(theIntent);
    finish();
  }
}
