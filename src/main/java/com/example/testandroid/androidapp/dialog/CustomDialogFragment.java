/*
 * Dialog that asks for a line of text and turns it into a small bitmap. onCreateView inflates the
 * layout and binds the views, and onActivityCreated then wires the two buttons. A confirmed
 * non-empty entry is drawn by createTextBitmap on a red rounded rectangle, handed to the listener,
 * and the dialog closes.
 */
package com.example.testandroid.androidapp.dialog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.testandroid.androidapp.R;
import com.example.testandroid.androidapp.utils.ToastUtils;

public class CustomDialogFragment extends DialogFragment {
    /**
     * Receives the drawn bitmap when the user confirms.
     */
    public static interface ResultListener {
        void onResult(Bitmap bitmap);
    }
    /**
     * Must be assigned by the host before the confirm button is tapped; while it is null, a tap
     * draws the bitmap but neither delivers it nor dismisses the dialog.
     */
    ResultListener listener;
    @BindView(R.id.et_handle_text)
    EditText etHandleText;
    @BindView(R.id.title)
    TextView tvTitle;
    @BindView(R.id.negativeButton)
    TextView btnNeg;
    @BindView(R.id.positiveButton)
    TextView btnPos;
    /**
     * Sizes the bitmap to the text: width is the measured text width plus 10 px and height is
     * fixed at 50. Text measuring 100 px gives a 110 by 50 bitmap, with the text centred at x 55
     * on a baseline at y 40.
     */
    public Bitmap createTextBitmap(String text, int bgColor) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextSize(36);
        paint.setTextAlign(Paint.Align.CENTER);
        int width = (int) paint.measureText(text) + 10;
        int height = 50;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        //圆角矩形
        paint.setColor(bgColor);
        RectF rectF = new RectF();
        rectF.set(0, 0, width, height);
        canvas.drawRoundRect(rectF, 5, 5, paint);
        //文字
        paint.setColor(0xff3e3e3e);
        canvas.drawText(text, width / 2, 40, paint);
        return bitmap;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views are non-null here because ButterKnife bound them in onCreateView, which runs
        // before onActivityCreated.
        btnNeg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        btnPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = etHandleText.getText().toString().trim();
                // Whitespace-only input is trimmed to empty and only shows a toast, leaving the
                // dialog open.
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showToast(getActivity(), "请输入内容");
                } else {
                    Bitmap bitmap = createTextBitmap(content, Color.RED);
                    if (bitmap != null && listener != null) {
                        listener.onResult(bitmap);
                        dismiss();
                    }
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_editview_layout, null);
        ButterKnife.bind(this, view);
        tvTitle.setText("请输入要绘制的文字");
        return view;
    }
}
