/*
 * Wraps android.util.Log so that error and warning messages reach the system log only when
 * AppBuildConfig.DEBUG is true; the debug, info and verbose overloads write nothing whatever the
 * flag.
 */
package com.brabelio.fandangonow.android.utils;

import android.util.Log;

public class Logout {

  public static void d( String tag,  String msg) {
    if ( AppBuildConfig.DEBUG) {
      // debug output is suppressed
    }
  }

  /**
   * Builds with DEBUG off drop errors as well, so anything needed outside debug builds must be
   * reported another way.
   */
  public static void e( String tag,  String msg) {
    if ( AppBuildConfig.DEBUG) {
      Log.e(tag, msg);
    }
  }

  public static void i( String tag,  String msg) {
    if ( AppBuildConfig.DEBUG) {
      // info output is suppressed
    }
  }

  public static void v( String tag,  String msg) {
    if ( AppBuildConfig.DEBUG) {
      // verbose output is suppressed
    }
  }

  public static void w( String tag,  String msg) {
    if ( AppBuildConfig.DEBUG) {
      Log.w(tag, msg);
    }
  }

  public static void d( String tag,  String msg,  Throwable tr) {
    if ( AppBuildConfig.DEBUG) {
      // debug output is suppressed
    }
  }

  public static void i( String tag,  String msg,  Throwable tr) {
    if ( AppBuildConfig.DEBUG) {
      // info output is suppressed
    }
  }

  public static void v( String tag,  String msg,  Throwable tr) {
    if ( AppBuildConfig.DEBUG) {
      // verbose output is suppressed
    }
  }

  /**
   * The Throwable overloads pass tr through, so Log prints its stack trace after the message.
   */
  public static void e( String tag,  String msg,  Throwable tr) {
    if ( AppBuildConfig.DEBUG) {
      Log.e(tag, msg, tr);
    }
  }

  public static void w( String tag,  String msg,  Throwable tr) {
    if ( AppBuildConfig.DEBUG) {
      Log.w(tag, msg, tr);
    }
  }
}
