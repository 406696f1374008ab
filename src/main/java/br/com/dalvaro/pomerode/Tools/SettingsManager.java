/*
 * Wraps one private SharedPreferences file behind a process-wide instance: InitSettings creates it
 * from a Context and getDefault returns it, so InitSettings has to run first or getDefault yields
 * null. Each setter commits its own edit with apply, and each getter falls back to null, 0 or
 * false when the key is absent.
 */
package br.com.dalvaro.pomerode.Tools;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsManager {
    Context context;
    SharedPreferences settings;

    /**
     * Replaced on every InitSettings call; callers still holding an earlier instance keep using
     * it.
     */
    static SettingsManager Default;
    public static void InitSettings(Context context)
    {
        Default = new SettingsManager(context);
    }

    public static SettingsManager getDefault() {
        return Default;
    }

    private SettingsManager(Context context)
    {
        this.context = context;
        settings = context.getSharedPreferences("br.com.dalvaro.holysht", Context.MODE_PRIVATE);
    }

    /**
     * apply updates the in-memory values at once and writes to disk in the background, so a get
     * right after a set already sees the new value.
     */
    public void set(String key, String value)
    {
        settings.edit().putString(key, value).apply();
    }

    public void set(String key, int value)
    {
        settings.edit().putInt(key, value).apply();
    }

    public void set(String key, boolean value)
    {
            settings.edit().putBoolean(key, value).apply();
    }

    public void set(String key, float value)
    {
        settings.edit().putFloat(key, value).apply();
    }

    public String getString(String key)
    {
        return settings.getString(key, null);
    }

    public int getInt(String key)
    {
        return settings.getInt(key, 0);
    }

    public boolean getBool(String key)
    {
        return settings.getBoolean(key, false);
    }

    public float getFloat(String key)
    {
        return settings.getFloat(key, 0);
    }

    public void remove(String key)
    {
        settings.edit().remove(key).apply();
    }

    public boolean contain(String key)
    {
        return settings.contains(key);
    }
}
