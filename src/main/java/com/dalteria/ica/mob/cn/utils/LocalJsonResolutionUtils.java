/*
 * Reads a text file from the app's assets as UTF-8 into one String, and converts a JSON string
 * into an instance of a given class with Gson. The two methods are independent static helpers that
 * share no state.
 */
package com.dalteria.ica.mob.cn.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * <pre>
 *     desc   : 本地json解析工具
 * </pre>
 */

public class LocalJsonResolutionUtils {

    /**

     * 获得本地存储的json

     */

    public static String getJson(Context context, String fileName) {

        StringBuilder stringBuilder = new StringBuilder();

        //获得assets资源管理器

        AssetManager assetManager = context.getAssets();

        //使用IO流读取json文件内容

        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(

                    assetManager.open(fileName), "utf-8"));

            String line;

            while ((line = bufferedReader.readLine()) != null) {

                // readLine strips line endings, so lines are joined with nothing between them.
                // JSON layout survives this, but any line break inside a string value is lost.
                stringBuilder.append(line);

            }

        } catch (IOException e) {
            // After an open or read error, the text read so far (possibly empty) is returned and
            // no exception reaches the caller.
            e.printStackTrace();
        }

        return stringBuilder.toString();

    }

    /**

     * 将json串转换成对象

     */

    public static <T> T JsonToObject(String json, Class<T> tClass) {
        Gson gson = new Gson();
        // Gson returns null for a null or empty json, and throws JsonSyntaxException when the text
        // is malformed.
        return gson.fromJson(json, tClass);
    }

}
