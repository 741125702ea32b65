package com.example.testandroid.androidapp.network;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Uploads one picture for a user as multipart form data (parts "pid" and "file"); the reply is
 * read by JsonParser2.parseUploadImage.
 */
public class ImageUploader {
    public static final String UPLOAD_URL = "https://api.example/security/uploadimage";

    public static void uploadFile(File file, String userId, ResponseCallback callback) {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("pid", userId)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/*"), file))
                .build();
        HttpClient.send(new Request.Builder().url(UPLOAD_URL).post(body).build(), callback);
    }
}
