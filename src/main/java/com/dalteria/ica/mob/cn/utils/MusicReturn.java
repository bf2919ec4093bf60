/*
 * Maps a music title, compared against localized string resources, to the id of the matching raw
 * resource written as a decimal string.
 */
package com.dalteria.ica.mob.cn.utils;

import android.content.Context;

import com.dalteria.ica.mob.cn.R;

public class MusicReturn {
    
    public static String getMusicName(Context context, String musicName){
        // Titles are compared to the current locale's strings, so an exact match is required. A
        // null musicName throws NullPointerException at this first equals.
        if(musicName.equals(context.getString(R.string.dian))){
            return R.raw.dian+"";
        }else if(musicName.equals(context.getString(R.string.dielianhua))){
            return R.raw.dielianhua+"";
        }else if(musicName.equals(context.getString(R.string.hezhuan))){
            return R.raw.hezhuan+"";
        }else if(musicName.equals(context.getString(R.string.tasha))){
            return R.raw.tasha+"";
        }else if(musicName.equals(context.getString(R.string.yulouchun))){
            return R.raw.yulouchun+"";
        }
        // An unmatched title gives an empty string, not null, so callers must test for "" before
        // parsing the id.
        return "";
    }
    
}
