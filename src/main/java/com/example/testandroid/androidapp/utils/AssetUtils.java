/*
 * Reads a bundled asset into one string, returning whatever was read before an IOException, or an
 * empty string if the open fails.
 */
package com.example.testandroid.androidapp.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetUtils {
    public static String readAssetFile(Context context, String filename) {
        BufferedReader bf = null;
        StringBuilder sb = new StringBuilder();
        try {
            InputStream is = context.getAssets().open(filename);
            bf = new BufferedReader(new InputStreamReader(is));
            String line = "";

            // readLine strips line terminators and none are added back, so lines are joined
            // directly: lines "ab" and "cd" become "abcd".
            while ((line = bf.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != bf) {
                try {
                    // Closing the reader also closes the asset stream beneath it.
                    bf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }
}
