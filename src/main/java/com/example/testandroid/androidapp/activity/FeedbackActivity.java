/*
 * Collects feedback text, a phone number, an email and up to four gallery photos, then posts them
 * to a server. Submitting checks the fields, then uploads the photos one at a time. Each upload
 * result goes to the handler, which records the returned path and starts the next upload. After
 * the last upload it joins the paths with commas and posts the form. Handler codes 10 and 11
 * report the post result. The selected-photo list is shared with the grid adapter and the gallery
 * picker, so it is changed in place. Other buttons open the dialer or a prefilled email.
 */
package com.example.testandroid.androidapp.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ThemeConfig;
import cn.finalteam.galleryfinal.model.PhotoInfo;
import cn.finalteam.galleryfinal.widget.HorizontalListView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.example.testandroid.androidapp.R;
import com.example.testandroid.androidapp.data.UploadImageData;
import com.example.testandroid.androidapp.gallery.ImageLoaderLifecycle;
import com.example.testandroid.androidapp.gallery.PhotoGridAdapter;
import com.example.testandroid.androidapp.gallery.PhotoImageLoader;
import com.example.testandroid.androidapp.network.HttpClient;
import com.example.testandroid.androidapp.network.ImageUploader;
import com.example.testandroid.androidapp.network.JsonParser2;
import com.example.testandroid.androidapp.network.ResponseCallback;
import com.example.testandroid.androidapp.utils.AppUtils;
import com.example.testandroid.androidapp.utils.DeviceUtils;
import com.example.testandroid.androidapp.utils.SpUtils;
import com.example.testandroid.androidapp.utils.TextSizeUtils;
import com.example.testandroid.androidapp.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 文件：意见反馈
 * 描述：用户提交意见反馈
 */
public class FeedbackActivity extends Activity implements View.OnClickListener {

    Button btnSubmit;
    ImageView ibBack;
    TextView tvTitle;
    EditText etPhone;
    Button btnAddPicture;
    HorizontalListView lvPhoto;
    PhotoGridAdapter photoAdapter;
    Button btnCall ;
    Button btnSendEmail;
    EditText etContent;
    private EditText etEmail;
    /**
     * Number dialled by the call button; it is put after "tel:" to build the dial intent.
     */
    String servicePhone = "010-12345678";
    private String userId;
    private String email;
    private String content;
    private String phoneNumber;
    // 图片的文件名集合
    private List<String> uploadedPaths;
    // 选中的图片
    private List<PhotoInfo> selectedPhotos;
    // 相册请求码
    private final int requestCodePick = 1001;
    // 上传图片
    private final int uploadMessageWhat = 1002;

    /**
     * Created with the looper of the thread that builds the activity. Network callbacks post here,
     * so the toasts, the next upload and finish() run on that thread. Returning false lets the
     * Handler's own handleMessage run as well.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            UploadImageData uploadImageData;
            switch (msg.what) {
                case uploadMessageWhat:
                    uploadImageData = (UploadImageData) msg.obj;
                    // arg1 holds the index of the photo that just finished, so index is the next
                    // one to upload. Example with three photos: arg1 0 gives 1 and starts photo 1;
                    // arg1 2 gives 3, which is not below size 3, so the form is submitted.
                    int index = msg.arg1 + 1;
                    // obj is null when the upload failed or its reply could not be read.
                    if (uploadImageData != null && uploadImageData.getStatus_code() == 0) {
                        uploadedPaths.add(uploadImageData.getPath());
                        // Every photo is done, so the collected paths are joined with no trailing
                        // comma. For paths [a, b, c], picPath becomes "a,b,c".
                        if (index >= selectedPhotos.size()) {
                            String picPath = "";
                            for (int i = 0; i < uploadedPaths.size(); i++) {
                                String path = uploadedPaths.get(i);
                                if (i == uploadedPaths.size() - 1) {
                                    picPath += path;
                                } else {
                                    picPath += path + ",";
                                }
                            }
                            submitFeedback(picPath);
                        } else {
                            // Uploads go one after another: the next starts only after this reply
                            // is handled, so paths stay in selection order.
                            uploadPhoto(index, userId);
                        }
                    } else {
                        // A failure or a non-zero status stops the chain here, so the feedback is not
                        // submitted and the paths gathered so far stay unused.
                        ToastUtils.showToast(FeedbackActivity.this, "图片上传不成功,请重新上传");
                    }
                    break;
                // Sent by submitFeedback when the post succeeds; the screen closes after the
                // toast.
                case 10:
                    ToastUtils.showToast(FeedbackActivity.this, " 内容已提交,感谢您的反馈 ");
                    finish();
                    break;
                // 11 is sent when the post fails; the screen stays open so the text is kept.
                case 11:
                    ToastUtils.showToast(FeedbackActivity.this, "反馈提交不成功,请重新提交");
                    break;
            }
            return false;
        }
    });

    /**
     * Receives the picker result. The list is cleared and refilled in place because photoAdapter
     * and openGallery hold this same list object; a new list would leave the grid showing the old
     * photos.
     */
    private GalleryFinal.OnHanlderResultCallback photoSelectionCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderFailure(int i, String s) {
            Toast.makeText(FeedbackActivity.this, s, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onHanlderSuccess(int i, List<PhotoInfo> list) {
            // A null result keeps the previous selection and leaves the grid unchanged.
            if (list != null) {
                selectedPhotos.clear();
                selectedPhotos.addAll(list);
                photoAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // Saved user id. It is sent as pid with each photo upload and with the form.
        userId = SpUtils.getString(this, "userId", " ");
        etContent = (EditText) findViewById(R.id.et_feedback_content);
        etPhone = (EditText) findViewById(R.id.et_number);
        etEmail = (EditText) findViewById(R.id.et_email);
        btnSubmit = (Button) findViewById(R.id.btn_summit);
        ibBack = (ImageView) findViewById(R.id.ib_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        btnCall = (Button) findViewById(R.id.btn_call);
        btnSendEmail = (Button) findViewById(R.id.btn_sendEmail);
        ibBack.setVisibility(View.VISIBLE);
        tvTitle.setText("意见反馈");
        btnAddPicture = (Button) findViewById(R.id.btn_add_picture);
        ibBack.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        btnAddPicture.setOnClickListener(this);
        btnCall.setOnClickListener(this);
        btnSendEmail.setOnClickListener(this);
        TextSizeUtils.setHintSize(etPhone, "以便我们能及时解决您的问题", 15);
        TextSizeUtils.setHintSize(etEmail, "以便我们能及时解决您的问题", 15);
        lvPhoto = (HorizontalListView) findViewById(R.id.lv_photo);
        // Must exist before the adapter is built, because the adapter is given this exact list.
        selectedPhotos = new ArrayList<>();
        photoAdapter = new PhotoGridAdapter(this, selectedPhotos);
        lvPhoto.setAdapter(photoAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.btn_summit:
                // 提交网络服务器
                content = etContent.getText().toString().trim();
                phoneNumber = etPhone.getText().toString().trim();
                email = etEmail.getText().toString().trim();
                // Checks run in order: content not empty, at least four characters, phone valid,
                // email not empty. The first one that fails shows a toast and stops.
                if (!TextUtils.isEmpty(content)) {
                    {
                        if (content.length() < 4) {
                            ToastUtils.showToast(FeedbackActivity.this, "  字数过少 ");
                            return;
                        }
                    }
                    if (isValidPhone(phoneNumber)) {
                        if (!TextUtils.isEmpty(email)) {
                            if (selectedPhotos != null && selectedPhotos.size() > 0) {
                                // A fresh list on each submit, so paths from an earlier try are
                                // not sent again.
                                uploadedPaths = new ArrayList<>(selectedPhotos.size());
                                ToastUtils.showToast(FeedbackActivity.this, "正在上传请稍后");
                                uploadPhoto(0, userId);
                            } else {
                                ToastUtils.showToast(FeedbackActivity.this, "正在上传请稍后");
                                submitFeedback("");
                            }
                        } else {
                            ToastUtils.showToast(FeedbackActivity.this, " 邮箱为空 ");
                        }
                    } else {
                        ToastUtils.showToast(FeedbackActivity.this, " 手机号码错误 ");
                    }
                } else {
                    ToastUtils.showToast(FeedbackActivity.this, " 内容为空 ");
                }
                break;
            case R.id.btn_add_picture:
                // On Android 6.0 (API 23) and later, storage access is granted at run time.
                // Request code 1004 must match the check in onRequestPermissionsResult.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    int checkStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (checkStoragePermission != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1004);
                    } else {
                        openGallery();
                    }
                } else {
                    openGallery();
                }
                break;
            case R.id.btn_call:
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + servicePhone));
                startActivity(intent);
                break;
            case R.id.btn_sendEmail:
                sendFeedbackEmail();
                break;
        }
    }

    /**
     * 从相册选择
     */
    private void openGallery() {
        cn.finalteam.galleryfinal.FunctionConfig.Builder configBuilder = new cn.finalteam.galleryfinal.FunctionConfig.Builder();
        PhotoImageLoader imageLoader = new PhotoImageLoader();
        GalleryFinal.OnHanlderResultCallback callback = photoSelectionCallback;
        ImageLoaderLifecycle imageLoaderLifecycle = new ImageLoaderLifecycle(false, true);
        // At most four photos can be picked. Passing the current selection pre-ticks it, so
        // reopening the picker edits the selection instead of starting over.
        configBuilder.setMutiSelectMaxSize(4);
        configBuilder.setEnableEdit(false);
        configBuilder.setEnableRotate(false);
        configBuilder.setRotateReplaceSource(false);
        configBuilder.setEnableCrop(false);
        configBuilder.setCropSquare(false);
        configBuilder.setCropReplaceSource(false);
        configBuilder.setForceCrop(false);
        configBuilder.setForceCropEdit(false);
        configBuilder.setEnableCamera(false);
        configBuilder.setEnablePreview(true);
        configBuilder.setSelected(selectedPhotos);
        cn.finalteam.galleryfinal.FunctionConfig config = configBuilder.build();
        ThemeConfig theme = ThemeConfig.DARK;
        // GalleryFinal is set up again each time with this screen's config and theme, right before
        // the picker opens; requestCodePick tags the request.
        GalleryFinal.init(new cn.finalteam.galleryfinal.CoreConfig.Builder(this, imageLoader, theme).setFunctionConfig(config).setPauseOnScrollListener(imageLoaderLifecycle).setNoAnimcation(false).build());
        GalleryFinal.openGalleryMuti(requestCodePick, config, callback);
        initImageLoader(this);
    }

    /**
     * 上传图片
     *
     * @param index  图片序列
     * @param userId 图片所属用户
     */
    private void uploadPhoto(final int index, String userId) {
        // index must be a valid position in selectedPhotos. The handler only calls this with an
        // index below size.
        PhotoInfo photoInfo = selectedPhotos.get(index);
        String path = photoInfo.getPhotoPath();
        File file = new File(path);
        ImageUploader.uploadFile(file, userId, new ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                // An empty message has a null obj, so the handler takes its failure branch and the
                // upload chain stops.
                handler.sendEmptyMessage(uploadMessageWhat);
            }

            @Override
            public void onSuccess(String responStr) {
                // The parsed result may be null if the reply cannot be read. The handler treats
                // that the same as a failed upload.
                UploadImageData uploadImageData = JsonParser2.parseUploadImage(responStr);
                Message message = Message.obtain();
                message.obj = uploadImageData;
                // The index is returned through the message so the handler knows which photo
                // finished and which comes next.
                message.arg1 = index;
                message.what = uploadMessageWhat;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Sets up the global ImageLoader used for thumbnails. With LIFO order, the most recently
     * requested images load first. File names are MD5 hashes. The disk cache is capped at 50 ×
     * 1024 × 1024 = 52,428,800 bytes.
     */
    private void initImageLoader(Context context) {
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context);
        builder.threadPriority(3);
        builder.denyCacheImageMultipleSizesInMemory();
        builder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        builder.diskCacheSize(50 * 1024 * 1024);
        builder.tasksProcessingOrder(QueueProcessingType.LIFO);
        builder.writeDebugLogs();
        ImageLoaderConfiguration config = builder.build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * 发送反馈邮件给客服
     */
    private void sendFeedbackEmail() {
        String systemVersion = "系统版本：" + DeviceUtils.getSystemVersion() + "\n";
        String phoneModel = "手机型号：" + DeviceUtils.getDeviceModel() + "\n";
        String appVersion = "app 版本：" + AppUtils.getVersionName(this) + "\n";
        // ACTION_SENDTO with a mailto URI lets only email apps handle the intent. The body is
        // prefilled with the OS version, device model and app version, followed by an empty
        // description area.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:feedback@mail.example"));
        // 设置抄送人
        intent.putExtra(Intent.EXTRA_CC, new String[]{"team@mail.example", "staff@mail.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, "意见反馈"); // 邮件主题
        intent.putExtra(Intent.EXTRA_TEXT, "客户端：Android \n" + systemVersion + phoneModel + appVersion + "问题描述：\n\n"); // 邮件内容
        startActivity(intent);
    }

    /**
     * 提交反馈信息
     */
    private void submitFeedback(String picPath) {
        String url = "https://api.example/security/fedbackinfo";
        // The request is posted only when userId is not the empty string. Otherwise nothing is
        // sent and no result message reaches the handler.
        if (!"".equals(userId)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("pid", userId);
            params.put("type", "Android");
            params.put("version", AppUtils.getVersionName(this));
            // desc, phonenum and email come from the members set on the last submit click; picpath
            // is the comma-joined upload paths, or empty when no photos were chosen.
            params.put("desc", content);
            params.put("phonenum", phoneNumber);
            params.put("picpath", picPath);
            params.put("email", email);
            HttpClient.post(url, params, new ResponseCallback() {
                @Override
                public void onFailure(Exception e) {
                    handler.sendEmptyMessage(11);
                }

                @Override
                public void onSuccess(String str) {
                    handler.sendEmptyMessage(10);
                }
            });
        }
    }

    /**
     * 验证手机格式
     */
    public boolean isValidPhone(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return false;
        }
        // Eleven digits: a 1, then one of 3, 4, 5, 7 or 8, then nine more digits. matches() needs
        // the whole string to fit, so "13812345678" passes but "12812345678" or a number with
        // spaces fails.
        String telRegex = "[1][34578]\\d{9}";
        return phoneNumber.matches(telRegex);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the request made by the add-picture button is handled. Only the first grant result
        // is checked, because only one permission was requested.
        if (requestCode == 1004) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openGallery();
            } else {
                ToastUtils.showToast(this, "此功能需要存储权限，请在设置界面开启相关权限");
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
