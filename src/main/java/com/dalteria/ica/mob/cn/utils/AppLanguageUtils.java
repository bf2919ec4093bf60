/*
 * Maps a saved language code to a Chinese locale and applies it to resources. changeAppLanguage
 * edits the app's Resources configuration in place, while attachBaseContext, from Android N on,
 * returns a new Context built by updateResources when a code is saved.
 */
package com.dalteria.ica.mob.cn.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

/**
 功能简介：多语言的管理：
 1、TW、HK：繁体中文
 2、为空时：简体中文
 */
public class AppLanguageUtils {
    /**
     * 根据APP当前语言 设置app界面的语言类型
     * @param context
     */
    public static void changeAppLanguage(Context context,String language) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        Locale locale = null;
        // Only a null or empty code gives Simplified Chinese here; another code such as "US"
        // leaves locale null, unlike updateResources, which maps every code other than TW or HK to
        // Simplified.
        if(language!=null&&!language.equals("")){
            if(language.equals("TW")||language.equals("HK")){//繁体中文
                locale=Locale.TRADITIONAL_CHINESE;
            }
        }else {
            locale =Locale.SIMPLIFIED_CHINESE;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(locale);
        } else {
            configuration.locale = locale;
        }
        resources.updateConfiguration(configuration,
                resources.getDisplayMetrics());
    }

    public static Context attachBaseContext(Context context){
        // Below N, or with no saved code, the context passes through unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String language= MyUtils.getSharedPreferences_language(context);
            if(language!=null&&!language.equals("")){
                return updateResources(context,language);
            }
        }
        return context;
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static Context updateResources(Context context, String language) {
        Resources resources = context.getResources();
        Locale locale=null;
        if(language.equals("TW")||language.equals("HK"))
            locale = Locale.TRADITIONAL_CHINESE;
        else locale = Locale.SIMPLIFIED_CHINESE;
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        // A one-entry LocaleList makes this locale the only one resources resolve against.
        configuration.setLocales(new LocaleList(locale));  // API 24
        // The result is a separate Context carrying this configuration, meant to serve as the base
        // context.
        return context.createConfigurationContext(configuration);
    }
}
