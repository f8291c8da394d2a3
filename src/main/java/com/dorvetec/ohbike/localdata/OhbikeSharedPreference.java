/*
 * Opens app-private SharedPreferences files by name; getSharedPreference uses MODE_PRIVATE, so
 * only this app can read the file, and KEY_OHBIKE_USER_INFO is the file name for user info.
 */
package com.dorvetec.ohbike.localdata;

import android.content.Context;
import android.content.SharedPreferences;

public class OhbikeSharedPreference {

    public static final String KEY_OHBIKE_USER_INFO = "KEY_OHBIKE_USER_INFO";

    public static SharedPreferences getSharedPreference(String key, Context context){
        return context.getSharedPreferences(key, Context.MODE_PRIVATE);
    }

    public static void addSharedPreference(String key,String Data){

    }

    public static void removeSharedPreference(String key){

    }

}
