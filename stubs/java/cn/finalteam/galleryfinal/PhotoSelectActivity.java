// Stand-in for GalleryFinal's photo picker screen (GalleryFinal is not on Maven Central): a grid of
// the device's pictures (MediaStore, newest first). A tap selects or clears a picture, up to the
// configured number; "完成" hands the selection to the callback given to openGalleryMuti.
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import cn.finalteam.galleryfinal.model.PhotoInfo;
import cn.finalteam.galleryfinal.widget.GFImageView;

public class PhotoSelectActivity extends Activity {
    private final List<String> paths = new ArrayList<>();
    private final List<String> selected = new ArrayList<>();
    private TextView title;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final CoreConfig core = GalleryFinal.coreConfig;
        final int maxSize = GalleryFinal.functionConfig.maxSize;
        selected.addAll(GalleryFinal.functionConfig.selectedList);
        String[] columns = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        } catch (SecurityException e) {
            GalleryFinal.callback.onHanlderFailure(GalleryFinal.requestCode, e.getMessage());
            finish();
            return;
        }

        LinearLayout bar = new LinearLayout(this);
        bar.setBackgroundColor(core.themeConfig.titleBarBgColor);
        bar.setPadding(24, 24, 24, 24);
        title = new TextView(this);
        title.setTextColor(Color.WHITE);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView done = new TextView(this);
        done.setText("完成");
        done.setTextColor(Color.WHITE);
        done.setOnClickListener(v -> {
            List<PhotoInfo> result = new ArrayList<>();
            for (String path : selected) {
                result.add(new PhotoInfo(path));
            }
            GalleryFinal.callback.onHanlderSuccess(GalleryFinal.requestCode, result);
            finish();
        });
        bar.addView(done);

        final int cell = getResources().getDisplayMetrics().widthPixels / 3;
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setOnScrollListener(core.onScrollListener);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return paths.size();
            }

            @Override
            public Object getItem(int position) {
                return paths.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                GFImageView view = convertView != null ? (GFImageView) convertView : new GFImageView(PhotoSelectActivity.this);
                view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cell));
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // A selected picture is framed in the title bar's colour.
                boolean on = selected.contains(paths.get(position));
                int frame = on ? 12 : 0;
                view.setPadding(frame, frame, frame, frame);
                view.setBackgroundColor(on ? core.themeConfig.titleBarBgColor : Color.TRANSPARENT);
                // Passes null as the placeholder, where GalleryFinal's own grid passes its default
                // photo drawable, so the app's ImageLoader gets no image to show while a thumbnail
                // loads.
                core.imageLoader.displayImage(PhotoSelectActivity.this, paths.get(position), view, null, cell, cell);
                return view;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> {
            String path = paths.get(position);
            if (selected.contains(path)) {
                selected.remove(path);
            } else if (selected.size() < maxSize) {
                selected.add(path);
            } else {
                Toast.makeText(this, "最多选择" + maxSize + "张", Toast.LENGTH_SHORT).show();
                return;
            }
            showCount(maxSize);
            adapter.notifyDataSetChanged();
        });

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(bar);
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        showCount(maxSize);
    }

    private void showCount(int maxSize) {
        title.setText(selected.size() + "/" + maxSize);
    }
}
