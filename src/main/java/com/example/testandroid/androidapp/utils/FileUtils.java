package com.example.testandroid.androidapp.utils;

import java.io.File;
import java.text.DecimalFormat;

public class FileUtils {

    /**
     * The size of everything under path, as "0B" for an empty or missing folder, else in B, KB, MB
     * or GB.
     */
    public static String getFolderSize(String path) {
        long size = sizeOf(new File(path));
        if (size == 0) {
            return "0B";
        }
        DecimalFormat df = new DecimalFormat("#.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    private static long sizeOf(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }
}
