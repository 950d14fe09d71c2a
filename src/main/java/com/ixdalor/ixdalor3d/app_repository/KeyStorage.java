package com.ixdalor.ixdalor3d.app_repository;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.ixdalor.ixdalor3d.model.WallpaperCall;

import java.util.HashSet;

/**
 * The app's saved state, in SharedPreferences: premium, unlocked wallpapers (by thumbnail), the
 * installed live, 3D and call wallpapers, the ads flag and the notification setting.
 */
public class KeyStorage {
    private static final String PREFS = "key_storage";
    private static final String KEY_PREMIUM = "premium";
    private static final String KEY_UNLOCKED = "unlocked";
    private static final String KEY_LIVE = "live_wallpaper";
    private static final String KEY_3D = "images_3d";
    private static final String KEY_CALL = "image_call";
    private static final String KEY_CAN_AD_SHOW = "can_ad_show";
    private static final String KEY_NOTIFICATION = "notification";

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    public KeyStorage(Context context) {
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean isHasPremium() {
        return preferences.getBoolean(KEY_PREMIUM, false);
    }

    public void setHasPremium(boolean hasPremium) {
        preferences.edit().putBoolean(KEY_PREMIUM, hasPremium).apply();
    }

    public boolean isUnlocked(String thumbnail) {
        return preferences.getStringSet(KEY_UNLOCKED, new HashSet<>()).contains(thumbnail);
    }

    public void setUnlock(String thumbnail) {
        HashSet<String> unlocked = new HashSet<>(preferences.getStringSet(KEY_UNLOCKED, new HashSet<>()));
        unlocked.add(thumbnail);
        preferences.edit().putStringSet(KEY_UNLOCKED, unlocked).apply();
    }

    public String getLiveWallp() {
        return preferences.getString(KEY_LIVE, "");
    }

    public void setLiveWallp(String fileName) {
        preferences.edit().putString(KEY_LIVE, fileName).apply();
    }

    public String[] getImages3d() {
        return gson.fromJson(preferences.getString(KEY_3D, "[]"), String[].class);
    }

    public void setImages3d(String[] fileNames) {
        preferences.edit().putString(KEY_3D, gson.toJson(fileNames)).apply();
    }

    public WallpaperCall getImageCall() {
        return gson.fromJson(preferences.getString(KEY_CALL, null), WallpaperCall.class);
    }

    public void setImageCall(WallpaperCall imageCall) {
        preferences.edit().putString(KEY_CALL, gson.toJson(imageCall)).apply();
    }

    public void setCanAdShow(boolean canAdShow) {
        preferences.edit().putBoolean(KEY_CAN_AD_SHOW, canAdShow).apply();
    }

    public boolean isNotificationEnabled() {
        return preferences.getBoolean(KEY_NOTIFICATION, false);
    }

    public void setNotificationEnabled(boolean enabled) {
        preferences.edit().putBoolean(KEY_NOTIFICATION, enabled).apply();
    }
}
