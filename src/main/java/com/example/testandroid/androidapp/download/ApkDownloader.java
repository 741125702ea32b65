/*
 * Queues a file download with the system DownloadManager and records the id it returns, so a later
 * completion broadcast can be matched to this download. The method returns as soon as the request
 * is queued.
 */
package com.example.testandroid.androidapp.download;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.example.testandroid.androidapp.network.HttpClient;
import com.example.testandroid.androidapp.utils.SpUtils;

/**
 * Hands the app's update download to the system DownloadManager; ApkInstallReceiver installs it
 * when the download with the saved "downloadId" completes.
 */
public class ApkDownloader {

    public static void download(Context context, String url, String title) {
        // The url is passed through HttpClient.serverUrl before parsing, so callers pass the form
        // that method expects, not a finished address.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(HttpClient.serverUrl(url)));
        request.setTitle(title);
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // Saved as title + ".apk" in the public Downloads directory, so the title also has to be
        // usable as a file name.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, title + ".apk");
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        long downloadId = downloadManager.enqueue(request);
        // This id is the only link to the queued download; saving it replaces any id stored by an
        // earlier call.
        SpUtils.putLong(context, "downloadId", downloadId);
    }
}
