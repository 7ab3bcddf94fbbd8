/*
 * Wraps one private SharedPreferences file as a lazily created shared instance, with typed getters
 * and setters, change-listener registration and a way to store string lists. Setters write with
 * apply, so they return before the data reaches disk. A string list is stored as a count under the
 * list name plus one entry per item under the name followed by its index.
 */
package com.dalveza.Helpers;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

public class PreferencesManager {

    //Boolean values
    public static final String IS_FIRST_START = "is_first_start";
    public static final String IS_SOUND_ON = "is_sound_on";
    public static final String IS_MUSIC_ON = "is_music_on";
    public static final String IS_NOTIFICATION_ON = "is_notification_on";

    private static final String PREF_NAME = "com.example.dalveza";

    private static PreferencesManager instance;

    private final SharedPreferences pref;

    public SharedPreferences getPref() {
        return pref;
    }

    private PreferencesManager(Context context) {
        this.pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads can't each create an instance; the context passed on the
     * first call decides which app's preferences are opened.
     */
    public static synchronized PreferencesManager getInstance(Context context) {
        if(instance == null) {
            instance = new PreferencesManager(context);
        }
        return instance;
    }

    public boolean isContain(String key) {
        return pref.contains(key);
    }

    public void setStringValue(String key, String value) {
        pref.edit().putString(key, value).apply();
    }

    public String getStringValue(String key, String defaultSting) {
        return pref.getString(key, defaultSting);
    }

    public void setBooleanValue(String key, boolean value) {
        pref.edit().putBoolean(key, value).apply();
    }

    public boolean getBooleanValue(String key, boolean defaultBool) {
        return pref.getBoolean(key, defaultBool);
    }

    public void setIntValue(String key, int value) {
        pref.edit().putInt(key, value).apply();
    }

    public void setFloatValue(String key, float value) {
        pref.edit().putFloat(key, value).apply();
    }

    public void setLongValue(String key, long value) {
        pref.edit().putLong(key, value).apply();
    }

    public int getIntValue(String key, int defaultInt) {
        return pref.getInt(key, defaultInt);
    }

    public float getFloatValue(String key, float defaultFloat) {
        return pref.getFloat(key, defaultFloat);
    }

    public long getLongValue(String key, long defaultLong) {
        return pref.getLong(key, defaultLong);
    }

    public void registerOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        pref.registerOnSharedPreferenceChangeListener(listener);
    }

    public void unregisterOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        pref.unregisterOnSharedPreferenceChangeListener(listener);
    }

    /**
     * Old items are removed using the old count before the new count and items are written, so a
     * shorter list leaves no stale entries. For example, replacing [a, b, c] with [x] removes
     * name0 to name2, then stores name=1 and name0=x. Because item keys are the name plus a
     * number, a list called level shares keys with a separate value stored under level1.
     */
    public void setStringList(String name, ArrayList<String> items){
        SharedPreferences.Editor editor = pref.edit();

        int count = pref.getInt(name, 0);
        for(int i=0;i<count;i++){
            editor.remove(name + String.valueOf(i));
        }

        if(count==items.size()){
            editor.putInt(name, 0);
        }
        // The removals are applied before the new values are put on the same editor.
        editor.apply();

        editor.putInt(name, items.size());
        for(int i=0;i<items.size();i++){
            editor.putString(name + String.valueOf(i), items.get(i));
        }
        editor.apply();
    }
    /**
     * Reads count items starting at name0. It returns an empty list when nothing is stored, and an
     * empty string for any missing item.
     */
    public ArrayList<String> getStringList(String name){
        ArrayList<String> items = new ArrayList<String>();

        int count = pref.getInt(name, 0);
        for(int i=0;i<count;i++){
            items.add(pref.getString(name + String.valueOf(i), ""));
        }
        return items;
    }
}
