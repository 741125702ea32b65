/*
 * Installs an APK this app downloaded through DownloadManager once that download finishes.
 * onReceive reacts to the download-complete broadcast and goes on only when the finished id equals
 * the "downloadId" saved in SpUtils. installApk then finds the file through getDownloadedApkFile,
 * which queries that same saved id, and requires matchesOwnPackage to accept it before opening the
 * installer. The saved id links all three steps, so it must be stored before the download
 * completes.
 */
package com.example.testandroid.androidapp.receivers;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.example.testandroid.androidapp.utils.SpUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class ApkInstallReceiver extends BroadcastReceiver {
    public ApkInstallReceiver() {
    }

    /**
     * 得到下载的apk文件
     */
    public static File getDownloadedApkFile(Context context) {
        File file=null;

        DownloadManager downloadManager =(DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        // The id comes from SpUtils, not from the broadcast, so this can also be called outside
        // onReceive; -1 is used when none is saved.
        long downloadId =SpUtils.getLong(context, "downloadId", -1L);

        DownloadManager.Query query =new DownloadManager.Query();

        query.setFilterById(downloadId);
        // Only a successfully finished download yields a row, so while it is pending or after it
        // fails the method returns null.
        query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);

        Cursor cursor=downloadManager.query(query);

        if(cursor!=null){
            if(cursor.moveToFirst()){
                String path=cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));

                if(!TextUtils.isEmpty(path)){
                    Uri uri =Uri.parse(path);
                    // COLUMN_LOCAL_URI holds a URI string, so it is parsed and only its path is
                    // kept to build the File.
                    file =new File(uri.getPath());
                }
            }
            cursor.close();
        }
        return file;
    }

    /**
     * 安装apk
     */
    private static void installApk(Context context,long downloadId){
        Intent intent =new Intent(Intent.ACTION_VIEW);

        File apkFile = getDownloadedApkFile(context);
        // 下载未成功时没有可安装的文件
        if (apkFile == null) {
            return;
        }
        // 安装包须与本应用的包名和签名一致
        if (!matchesOwnPackage(context, apkFile)) {
            return;
        }
        DownloadManager downloadManager =(DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The install intent is given the DownloadManager content URI rather than the File path,
        // and the read grant below lets the installer open it.
        Uri uri=downloadManager.getUriForDownloadedFile(downloadId);

        intent.setDataAndType(uri,"application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // NEW_TASK is required because a receiver's Context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
    }

    private static boolean matchesOwnPackage(Context context, File apkFile) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        // Missing archive info, no signatures or a different package name rejects the file before
        // any signature is compared.
        if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                || !context.getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo ownInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (ownInfo.signatures == null) {
                return false;
            }
            // Comparing as sets ignores order and repeats, so the APK passes only when it is
            // signed by exactly the same certificates as the running app.
            return new HashSet<Signature>(Arrays.asList(ownInfo.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archiveInfo.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action =intent.getAction();

        if(action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)){
            long downloadId =intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID,-1);

            long preDownoadId =SpUtils.getLong(context,"downloadId",-1L);

            // Completions of other downloads are ignored.
            if(downloadId==preDownoadId){
                installApk(context,downloadId);
            }
        }
    }
}
