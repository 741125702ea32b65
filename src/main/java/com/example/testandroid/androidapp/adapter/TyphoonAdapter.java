/*
 * Lists the entries of one Typhoon object as rows, each with a short id plus name, an optional
 * in-progress line and a checkbox. Row colour compares the time stored through SpUtils under the
 * entry id with the matching time in the lastSeenTimes map given to the constructor. Rows read
 * typhoon.data by index, so the row count and contents follow that list as it stands.
 */
package com.example.testandroid.androidapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.testandroid.androidapp.R;
import com.example.testandroid.androidapp.data.Typhoon;
import com.example.testandroid.androidapp.utils.SpUtils;

import java.util.Map;

/**
 * 功能说明：台风列表适配器
 *
 */
public class TyphoonAdapter extends BaseAdapter {
    private Context context;
    private Typhoon typhoon;
    private Map<String, String> lastSeenTimes;
    private Adapter self = this;

    public TyphoonAdapter(Context context, Typhoon typhoon, Map<String, String> lastSeenTimes) {
        super();
        this.context = context;
        this.typhoon = typhoon;
        this.lastSeenTimes = lastSeenTimes;
    }

    /**
     * Keeps the part after the first "-" and, if it has more than four characters, takes
     * characters 2 to 5 of it. For example, "a-123456" gives "3456", "a-12345" gives "345", and
     * "a-1234" stays "1234". An id with nothing after a "-" has no element 1 and throws.
     */
    private String shortenId(String id) {
        String shortId = id.split("-")[1];
        if (shortId.length() > 4) shortId = shortId.substring(2, Math.min(6, shortId.length()));
        return shortId;
    }

    @Override
    public int getCount() {
        return typhoon.data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TyphoonHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_typhoon, null);
            holder = new TyphoonHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_typhoon_name);
            holder.idView = (TextView) convertView.findViewById(R.id.tv_typhoon_id);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_typhoon);
            convertView.setTag(holder);
        } else {
            holder = (TyphoonHolder) convertView.getTag();
        }

        int size = typhoon.data.get(position).points.size() - 1;
        Typhoon.Data data = typhoon.data.get(position);
        String lastSeenTime = SpUtils.getString(context, data.id, "");
        // Highlighted unless finished or already seen with no newer update
        boolean highlight = true;
        // For a finished or already-seen entry, the highlight survives only when lastSeenTimes is
        // non-empty and holds a time for this id that sorts after the stored one. Strings compare
        // character by character, so a stored "0800" against "0900" keeps it, and with nothing
        // stored any non-empty time does.
        if (data.isfinished || !"".equals(lastSeenTime)) {
            if (lastSeenTimes != null && lastSeenTimes.size() > 0) {
                String latestTime = lastSeenTimes.get(data.id);
                if (latestTime == null || latestTime.compareTo(lastSeenTime) <= 0) {
                    highlight = false;
                }
            } else {
                highlight = false;
            }
        }
        int appColor = highlight ? 0xFFFDD31F : 0xFFFFFFFF;
        holder.idView.setTextColor(appColor);
        holder.nameView.setTextColor(appColor);

        String name = data.cname;

        // Falls back to ename when cname is null or empty.
        if (name == null || name.equals("")) {
            name = data.ename;
        }
        holder.idView.setText(shortenId(data.id) + " " + name);
        // Unfinished entries show ccc with the in-progress suffix; finished ones hide the line
        // with GONE so it takes no space.
        if (!data.isfinished) {
            holder.nameView.setText(data.ccc + "(编报中)");
            holder.nameView.setVisibility(View.VISIBLE);

        } else {
            holder.nameView.setVisibility(View.GONE);
        }

        // The route tab clears isShow while a typhoon is drawn (a tap then hides it), so the box
        // is checked when isShow is false; no listener is set on it here.
        holder.checkBox.setChecked(!data.isShow);

        return convertView;
    }

    class TyphoonHolder {
        TextView nameView;
        TextView idView;
        CheckBox checkBox;
    }
}
