/*
 * Application subclass that, at process start, keeps its application context behind a static weak
 * reference for getContext() and creates the GameData instance early.
 */
package com.taltarix.dungeon18;

import android.app.Application;
import android.content.Context;

import com.taltarix.dungeon18.packet.GameData;

import java.lang.ref.WeakReference;

public class G extends Application {

  private static WeakReference<Context> appContext;

  public static boolean premiumUnlocked = false;

  public static Context getContext() {
    return appContext.get();
  }

  @Override
  public void onCreate() {
    super.onCreate();
    appContext = new WeakReference<Context>(getApplicationContext());
    GameData.getInstance();
  }

}
