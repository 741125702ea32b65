/*
 * Robolectric tests for FeedbackActivity that cover the form's validation toasts, the dial and
 * mail buttons, and submission with and without a picked photo, all against the local server that
 * ServerRule provides. open builds a started activity, and fill types the three fields and presses
 * submit, so every submission test goes through fill. openWithPhoto first points a stub MediaStore
 * provider at a temp file and then drives the gallery picker that the feedback screen starts, so
 * the provider must be registered before the screen opens. Tests change server replies by
 * registering handlers on rule.server before opening the screen, and they read its recorded
 * requests afterwards.
 */
package com.example.testandroid.androidapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.example.testandroid.androidapp.R;
import com.example.testandroid.androidapp.ServerRule;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import cn.finalteam.galleryfinal.PhotoSelectActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * setup() runs create, start and resume, so views are laid out and clickable; each call gives
     * a new activity.
     */
    private FeedbackActivity open() {
        return Robolectric.buildActivity(FeedbackActivity.class).setup().get();
    }

    /**
     * All three fields are set before the click, so each call fully replaces the previous
     * attempt's input; the click runs validation and, when that passes, the submission.
     */
    private static void fill(FeedbackActivity activity, String content, String phone, String email) {
        ((EditText) activity.findViewById(R.id.et_feedback_content)).setText(content);
        ((EditText) activity.findViewById(R.id.et_number)).setText(phone);
        ((EditText) activity.findViewById(R.id.et_email)).setText(email);
        activity.findViewById(R.id.btn_summit).performClick();
    }

    @Test
    public void eachCheckReportsItsOwnMessage() {
        // Every call keeps the other two fields at values that pass and breaks one field, so each
        // toast reflects that single check; the toast text is trimmed before comparing.
        FeedbackActivity activity = open();
        fill(activity, "", "13812345678", "a@b.example");
        assertEquals("内容为空", ShadowToast.getTextOfLatestToast().trim());
        // Two characters of content fail the length check, while the six used in the later calls
        // pass.
        fill(activity, "太慢", "13812345678", "a@b.example");
        assertEquals("字数过少", ShadowToast.getTextOfLatestToast().trim());
        // 13812345678 passes but 12812345678, which differs only in its second digit, is rejected.
        fill(activity, "地图加载太慢", "12812345678", "a@b.example");
        assertEquals("手机号码错误", ShadowToast.getTextOfLatestToast().trim());
        fill(activity, "地图加载太慢", "13812345678", "");
        assertEquals("邮箱为空", ShadowToast.getTextOfLatestToast().trim());
    }

    @Test
    public void dialAndMailButtonsOpenTheDialerAndTheMailApp() {
        FeedbackActivity activity = open();
        activity.findViewById(R.id.btn_call).performClick();
        // getNextStartedActivity removes the intent it returns, so the dial intent is taken before
        // the mail button adds the next one.
        assertEquals("tel:010-12345678", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.btn_sendEmail).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@mail.example", mail.getDataString());
    }

    /** The feedback screen with one picture picked from the device's gallery. */
    private FeedbackActivity openWithPhoto() throws Exception {
        // A real file gives the stub gallery a path that exists; its generated name keeps the
        // "photo" prefix and ".jpg" suffix that the post test matches.
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3, 4});
        // The field is static because Robolectric creates the provider instance itself; it has to
        // be set before the provider is queried.
        PicturesProvider.path = photo.getAbsolutePath();
        // Registered under the MediaStore authority, so image queries made through that authority
        // reach this stub.
        Robolectric.setupContentProvider(PicturesProvider.class, MediaStore.AUTHORITY);

        FeedbackActivity activity = open();
        // Granted before the add-picture click, so that click starts the picker intent that the
        // next line reads.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.btn_add_picture).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        // The picker is built from the exact intent the feedback screen started, so it receives
        // the same extras.
        ActivityController<PhotoSelectActivity> pick = Robolectric.buildActivity(PhotoSelectActivity.class, picker).setup();
        GridView grid = findGrid(pick.get().getWindow().getDecorView());
        // Selects position 0, the only row the stub query returns.
        grid.performItemClick(null, 0, 0);
        // The done button is found by its text because the test reaches it without an id.
        findText(pick.get().getWindow().getDecorView(), "完成").performClick();
        return activity;
    }

    /** A picture from the device's gallery is uploaded, then its path goes with the feedback. */
    @Test
    public void pickedPhotoIsUploadedThenFeedbackIsPosted() throws Exception {
        // Deleted first so that the one-line check below counts only this test's post.
        File log = new File("target/feedback.jsonl");
        log.delete();

        FeedbackActivity activity = openWithPhoto();
        fill(activity, "地图加载太慢", "13812345678", "a@b.example");
        // The upload and the post finish later than the click, so the test waits for the screen to
        // finish before reading the log.
        ServerRule.waitFor(activity::isFinishing);

        assertTrue(activity.isFinishing());
        List<String> posted = Files.readAllLines(log.toPath(), StandardCharsets.UTF_8);
        assertEquals(1, posted.size());
        assertTrue(posted.get(0).contains("\"desc\":\"地图加载太慢\""));
        // The value must begin with "uploads/", contain "photo" and end in ".jpg", with no quote
        // or comma in between; for example "uploads/photo123.jpg" matches.
        assertTrue(posted.get(0).matches(".*\"picpath\":\"uploads/[^\",]+photo[^\",]*\\.jpg\".*"));
    }

    /** An upload that fails is reported, nothing is posted and the screen stays open. */
    @Test
    public void failedPhotoUploadIsReported() throws Exception {
        // A handler returning null makes the upload endpoint fail for this test only.
        rule.server.register("/security/uploadimage", r -> null);
        FeedbackActivity activity = openWithPhoto();
        fill(activity, "地图加载太慢", "13812345678", "a@b.example");
        ServerRule.waitFor(() -> "图片上传不成功,请重新上传".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("图片上传不成功,请重新上传", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // The absence of any request to the post path shows the feedback is not sent once the
        // upload has failed.
        assertTrue(rule.server.requests.stream().noneMatch(r -> r.path.equals("/security/fedbackinfo")));
    }

    /** A post that fails is reported and the screen stays open with the text. */
    @Test
    public void failedPostIsReported() throws Exception {
        // Only the post endpoint fails, and no photo is picked, so submission goes straight to the
        // post.
        rule.server.register("/security/fedbackinfo", r -> null);
        FeedbackActivity activity = open();
        fill(activity, "地图加载太慢", "13812345678", "a@b.example");
        ServerRule.waitFor(() -> "反馈提交不成功,请重新提交".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("反馈提交不成功,请重新提交", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // After the failure the content field still holds the typed text.
        assertEquals("地图加载太慢", ((EditText) activity.findViewById(R.id.et_feedback_content)).getText().toString());
    }

    /**
     * Depth-first search that returns the first GridView in the view tree, or null if there is
     * none.
     */
    private static GridView findGrid(android.view.View view) {
        if (view instanceof GridView) {
            return (GridView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                GridView found = findGrid(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * FIND_VIEWS_WITH_TEXT matches views whose text contains the given string; the first match is
     * taken, so an absent button throws here.
     */
    private static TextView findText(android.view.View view, String text) {
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        view.findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        return (TextView) found.get(0);
    }

    /** The device's gallery: one picture. */
    public static class PicturesProvider extends ContentProvider {
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Ignores uri, projection, selection and sort and returns one row with only the DATA
            // column, so any image query sees just the temp file.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The write operations change nothing and report no rows affected.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
