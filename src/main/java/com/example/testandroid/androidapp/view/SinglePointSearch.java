/*
 * Builds a horizontal row in code: a tappable, non-editable text field with weight 1 and two
 * wrap-sized buttons. Each of the three forwards its click to the one listener, and the field's
 * text is set from outside through setEditData.
 */
package com.example.testandroid.androidapp.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of a point search: a field showing the chosen point (a tap asks for a point), a search
 * button and a remove button.
 */
public class SinglePointSearch extends LinearLayout {

    public interface OnRoutePointClickListener {
        void onSearch();

        void onRemove();

        void onSelectPoint();
    }

    private final TextView editView;
    private final Button searchButton;
    private final Button removeButton;
    /**
     * Clicks before setOnClickView are dropped, since every handler checks for null.
     */
    private OnRoutePointClickListener listener;

    public SinglePointSearch(Context context) {
        this(context, null);
    }

    public SinglePointSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        editView = new TextView(context);
        editView.setHint("输入航路点");
        editView.setTextColor(Color.BLACK);
        // Raw pixels, not dp.
        editView.setPadding(16, 24, 16, 24);
        addView(editView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        searchButton = new Button(context);
        searchButton.setText("查询");
        addView(searchButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        removeButton = new Button(context);
        removeButton.setText("删除");
        addView(removeButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        editView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is a TextView, so tapping it asks the listener for a point instead of
                // opening a keyboard.
                if (listener != null) listener.onSelectPoint();
            }
        });
        searchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onSearch();
            }
        });
        removeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onRemove();
            }
        });
    }

    public void setOnClickView(OnRoutePointClickListener listener) {
        this.listener = listener;
    }

    public void setIVRemoveVisibility(boolean visible) {
        // INVISIBLE rather than GONE keeps the button's space, so the field width does not change.
        removeButton.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    /**
     * Replaces the hint set in the constructor.
     */
    public void setEditViewHint(String hint) {
        editView.setHint(hint);
    }

    /**
     * The text takes the place of the hint; null or empty text shows the hint again.
     */
    public void setEditData(String text) {
        editView.setText(text);
    }
}
