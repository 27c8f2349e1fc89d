package com.zalmevan.urbanninja;

public final class R {
  private R() { }

  public static final class drawable {
    private drawable() { }
    
    public static final int ic_launcher = 0x7f020000;
    public static final int ic_launcher_background = 0x7f020001;
    public static final int ic_launcher_foreground = 0x7f020002;
    public static final int ic_launcher_round = 0x7f020003;
    public static final int ic_notification = 0x7f020004;
  }

  public static final class string {
    private string() { }
    
    public static final int app_name = 0x7f030000;
  }
}
