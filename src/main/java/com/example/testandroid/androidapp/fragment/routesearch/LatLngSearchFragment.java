/*
 * Builds a form of up to 20 latitude/longitude rows and keeps a history of searched point groups
 * in ACache under the "latlngpoint" key. Each row can search its own point, which stores a
 * one-point group. The search button gathers every row's valid input into one multi-point group.
 * Each completed search inserts its group at index 0 of pointGroups, writes the whole
 * LandingPointData back to the cache, rebuilds the history list and hands the points to the
 * listener. The history list shows at most the five newest groups, and tapping one sends that
 * stored group to the listener again.
 */
package com.example.testandroid.androidapp.fragment.routesearch;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.testandroid.androidapp.R;
import com.example.testandroid.androidapp.data.LandingPointData;
import com.example.testandroid.androidapp.data.SearchPointInfo;
import com.example.testandroid.androidapp.fragment.BaseViewFragment;
import com.example.testandroid.androidapp.utils.CoordinateUtils;
import com.example.testandroid.androidapp.utils.NumberUtils;
import com.example.testandroid.androidapp.utils.ToastUtils;
import com.example.testandroid.androidapp.view.ListViewForScrollView;
import com.example.testandroid.androidapp.view.NormalDialog;
import com.example.testandroid.androidapp.view.SinglePointLatlngSearch;

import org.afinal.simplecache.ACache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LatLngSearchFragment extends BaseViewFragment {
    private LinearLayout contentLayout;
    /**
     * Receives the points of each search and of each tapped history row; when it is null, searches
     * are still saved but nobody is notified.
     */
    OnPointsSelectedListener listener;
    /**
     * History groups, newest first; once loaded from or saved to the cache this is the same list
     * object as landingData.allDatas, so clearing one clears the other.
     */
    private List<List<SearchPointInfo.DataBean>> pointGroups;
    /**
     * Rows currently in the form, in the order they were added; the search button reads input from
     * these.
     */
    List<SinglePointLatlngSearch> pointViews;
    /**
     * Points collected by the search button; it starts with 20 null entries and is then appended
     * to, so saved groups can contain nulls that the adapter skips over.
     */
    List<SearchPointInfo.DataBean> currentPoints;
    /**
     * Number of rows in the form, including the first, checked against the limit of 20 before a
     * row is added.
     */
    int pointCount;
    private ListViewForScrollView historyList;
    private TextView clearHistoryView;
    private LandingPointData landingData;
    /**
     * Whether rows show the degree input; set from the first row's toggle and applied to every row
     * added later.
     */
    private boolean degreeVisible = true;

    @Override
    public View createContentView() {
        pointViews = new ArrayList<>();
        currentPoints = new ArrayList<>();
        // 为每个点预留一个位置
        for (int i = 0; i < 20; i++) {
            currentPoints.add(null);
        }

        View contentView = View.inflate(getActivity(), R.layout.fragment_route_search, null);
        contentLayout = (LinearLayout) contentView.findViewById(R.id.ll_add_route_content);
        Button searchButton = (Button) contentView.findViewById(R.id.routesearch_button);
        searchButton.setText("多点剖面查询");
        historyList = (ListViewForScrollView) contentView.findViewById(R.id.lv_history);
        clearHistoryView = (TextView) contentView.findViewById(R.id.tv_clear_history);
        // The first row is created here; its onRemove callback is empty, so removing it leaves the
        // form unchanged.
        SinglePointLatlngSearch firstPoint = new SinglePointLatlngSearch(getActivity());
        firstPoint.setId(0);
        firstPoint.markAsFirstPoint();
        firstPoint.setOnClickView(new SinglePointLatlngSearch.OnPointClickListener() {
            @Override
            public void onSearch(String lat, String lng) {
                // 历史记录点
                SearchPointInfo.DataBean historyPoint = new SearchPointInfo.DataBean();
                // A single-row search becomes its own one-point history group.
                double dla = Double.parseDouble(lat);
                double dlg = Double.parseDouble(lng);
                historyPoint.setLat(dla);
                historyPoint.setLng(dlg);

                List<SearchPointInfo.DataBean> historyPoints = new ArrayList<>(1);
                historyPoints.add(historyPoint);
                if (pointGroups == null) {
                    pointGroups = new ArrayList<>();
                }
                // Index 0 keeps the newest group first, which is the order the five-row history
                // list shows.
                pointGroups.add(0, historyPoints);
                if (landingData == null) {
                    landingData = new LandingPointData();
                }
                landingData.allDatas = pointGroups;
                // The whole history object is rewritten on each change, so the cached copy holds
                // the complete list and not just the new group.
                ACache.get(getActivity()).put("latlngpoint", landingData);
                showHistory();

                if (listener != null) {
                    listener.onPointsSelected(historyPoints);
                }
            }

            @Override
            public void onDegreeVisibleChanged(boolean b) {
                // Only the first row reports this toggle, because the added rows' handler is
                // empty; the flag is stored so rows added later start in the same state.
                degreeVisible = b;
                if (contentLayout != null) {
                    int count = contentLayout.getChildCount();
                    for (int i = 0; i < count; ++i) {
                        ((SinglePointLatlngSearch) contentLayout.getChildAt(i)).setDegreeVisual(b);
                    }
                }
            }

            @Override
            public void onRemove() {

            }
        });
        contentLayout.addView(firstPoint, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        pointViews.add(firstPoint);
        pointCount += 1;
        LinearLayout addContentLayout = (LinearLayout) contentView.findViewById(R.id.ll_add);
        addContentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pointCount includes the first row, so at most 19 rows can be added; after the
                // 19th add pointCount is 20 and the toast shows instead.
                if (pointCount >= 20) {
                    ToastUtils.showToast(getActivity(), "最多添加20个点");
                } else {
                    final SinglePointLatlngSearch point = new SinglePointLatlngSearch(getActivity());

                    // The row id is the number of rows before it, so the first added row gets id
                    // 1.
                    point.setId(pointCount++);
                    point.setDegreeVisual(degreeVisible);
                    point.setOnClickView(new SinglePointLatlngSearch.OnPointClickListener() {
                        @Override
                        public void onSearch(String lat, String lng) {
                            SearchPointInfo.DataBean historyPoint = new SearchPointInfo.DataBean();
                            double dla = Double.parseDouble(lat);
                            double dlg = Double.parseDouble(lng);
                            historyPoint.setLat(dla);
                            historyPoint.setLng(dlg);

                            List<SearchPointInfo.DataBean> historyPoints = new ArrayList<>(1);
                            historyPoints.add(historyPoint);
                            if (pointGroups == null) {
                                pointGroups = new ArrayList<>();
                            }
                            // Same history update as the first row's search: a one-point group
                            // goes to the front, the cache is rewritten, the list is refreshed and
                            // then the listener is called.
                            pointGroups.add(0, historyPoints);
                            if (landingData == null) {
                                landingData = new LandingPointData();
                            }
                            landingData.allDatas = pointGroups;
                            ACache.get(getActivity()).put("latlngpoint", landingData);
                            showHistory();

                            if (listener != null) {
                                listener.onPointsSelected(historyPoints);
                            }
                        }

                        @Override
                        public void onDegreeVisibleChanged(boolean b) {
                        }

                        @Override
                        public void onRemove() {
                            // Undoes this row's share of the form: the count, its currentPoints
                            // entry, its pointViews entry and its view.
                            pointCount -= 1;
                            if (currentPoints.get(point.getId()) != null) {
                                currentPoints.remove(point.getId());
                            }
                            // Removing through the iterator avoids a
                            // ConcurrentModificationException while the list is being walked.
                            for (Iterator<SinglePointLatlngSearch> iterator = pointViews.iterator(); iterator.hasNext(); ) {
                                if (iterator.next().equals(point)) {
                                    iterator.remove();
                                }
                            }
                            contentLayout.removeView(point);
                        }
                    });
                    contentLayout.addView(point, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    pointViews.add(point);
                }
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows are read in the order they were added, so the group keeps that order from
                // the first row to the last.
                for (int i = 0; i < pointViews.size(); ++i) {
                    SinglePointLatlngSearch singlePointLatlngSearch = pointViews.get(i);
                    if (singlePointLatlngSearch != null) {
                        // One row with invalid input stops the whole search before anything is
                        // saved or sent.
                        if (!singlePointLatlngSearch.checkInput()) {
                            return;
                        }

                        String tLat = singlePointLatlngSearch.latitude;
                        String tLng = singlePointLatlngSearch.longitude;
                        // A row with an empty or non-numeric field is skipped and does not fail
                        // the search.
                        if (!"".equals(tLat) && !"".equals(tLng)) {
                            if (NumberUtils.isNumeric(tLat) && NumberUtils.isNumeric(tLng)) {
                                SearchPointInfo.DataBean historyPoint = new SearchPointInfo.DataBean();
                                double dla = Double.parseDouble(tLat);
                                double dlg = Double.parseDouble(tLng);
                                historyPoint.setLat(dla);
                                historyPoint.setLng(dlg);
                                currentPoints.add(historyPoint);
                            }

                        }
                    }
                }
                if (pointGroups == null) {
                    pointGroups = new ArrayList<>();
                }
                // A copy of the currentPoints list is inserted as the newest group.
                pointGroups.add(0, new ArrayList<>(currentPoints));
                if (landingData == null) {
                    landingData = new LandingPointData();
                }
                landingData.allDatas = pointGroups;
                ACache.get(getActivity()).put("latlngpoint", landingData);
                showHistory();
                if (listener != null) {
                    // The listener gets the live currentPoints list, while the history holds the
                    // copy taken above.
                    listener.onPointsSelected(currentPoints);
                }
            }
        });

        // Restores saved history when the view is built; if there is no saved object or no groups,
        // the list gets no adapter.
        landingData = (LandingPointData) ACache.get(getActivity()).getAsObject("latlngpoint");
        if (landingData != null) {
            pointGroups = landingData.allDatas;
            if (pointGroups != null) {
                PointListAdapter adapter = new PointListAdapter();
                historyList.setAdapter(adapter);
            }
        }

        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes pointGroups directly, which matches the adapter's newest-first
                // order; after a clear, allDatas is null and taps do nothing.
                if (landingData != null) {
                    pointGroups = landingData.allDatas;
                    if (pointGroups != null) {
                        List<SearchPointInfo.DataBean> dataList = pointGroups.get(position);
                        if (listener != null) {
                            listener.onPointsSelected(dataList);
                        }
                    }
                }
            }
        });
        return contentView;
    }


    public void setListener(OnPointsSelectedListener listener) {
        this.listener = listener;
    }

    private void showHistory() {
        // A new adapter is set each time instead of notifying the old one; it reads pointGroups
        // when it binds rows.
        historyList.setAdapter(new PointListAdapter());
        historyList.setVisibility(View.VISIBLE);
        // Also shows the clear link, which the clear action hides again.
        clearHistoryView.setVisibility(View.VISIBLE);
    }

    public interface OnPointsSelectedListener {
        void onPointsSelected(List<SearchPointInfo.DataBean> list);
    }

    @Override
    public void onContentReady() {
        super.onContentReady();
        // Uses clearHistoryView, so it relies on createContentView having run first.
        clearHistoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NormalDialog.Builder builder = new NormalDialog.Builder(getActivity());
                builder.setTitle("提示");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (landingData != null && landingData.allDatas != null) {
                            // Clearing in place also empties pointGroups, the same list object, so
                            // the next search starts a fresh history in it; allDatas is then set
                            // to null before the cache write.
                            landingData.allDatas.clear();
                            landingData.allDatas = null;
                            ACache.get(getActivity()).put("latlngpoint", landingData);
                            historyList.setVisibility(View.GONE);
                            clearHistoryView.setVisibility(View.GONE);
                        }
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });
    }

    @Override
    public void onBecomeVisible() {
        super.onBecomeVisible();
        // The pager makes its first page visible before adding it; createContentView reads the
        // history then.
        if (getActivity() == null) {
            return;
        }
        // Reloads the history from the cache each time the page becomes visible; if there are no
        // saved groups, the current list is left as it is.
        landingData = (LandingPointData) ACache.get(getActivity()).getAsObject("latlngpoint");
        if (landingData != null) {
            pointGroups = landingData.allDatas;
            if (pointGroups != null) {
                PointListAdapter adapter = new PointListAdapter();
                // historyList is null until createContentView has run, so the adapter is set only
                // once the view exists.
                if (historyList != null) {
                    historyList.setVisibility(View.VISIBLE);
                    historyList.setAdapter(adapter);
                }
            }
        }
    }

    /**
     * Binds the newest history groups to rows: a one-point group shows one formatted coordinate,
     * and a group of any other size shows a start point and an end point.
     */
    class PointListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Caps the list at five rows; for example, with 7 saved groups only positions 0 to 4,
            // the five newest, are shown.
            return pointGroups.size() < 5 ? pointGroups.size() : 5;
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
            final ItemHolder holder;
            // View holder pattern: the view lookups run once per inflated row and are reused
            // through the tag.
            if (convertView == null) {
                holder = new ItemHolder();
                convertView = View.inflate(getActivity(), R.layout.list_search_point_item, null);
                holder.singleText = (TextView) convertView.findViewById(R.id.tv_item_1);
                holder.pairRow = (RelativeLayout) convertView.findViewById(R.id.rl_item_2);
                holder.startText = (TextView) convertView.findViewById(R.id.tv_city_start);
                holder.endText = (TextView) convertView.findViewById(R.id.tv_city_end);
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }
            List<SearchPointInfo.DataBean> dataBeanList = pointGroups.get(position);
            // Groups from the search button can hold null entries, so the start and end points are
            // found by scanning past nulls.
            if (dataBeanList.size() != 1) {
                holder.pairRow.setVisibility(View.VISIBLE);
                holder.singleText.setVisibility(View.GONE);

                int len = dataBeanList.size();
                SearchPointInfo.DataBean tempStartData = null, tempEndData = null;
                // Start is the first non-null point among indices 0 to len-2, and end is the last
                // non-null point from len-1 down to 1. For example, [null, null, C] shows "--" to
                // C, and an empty group shows "--" for both.
                for (int i = 0; i < len - 1; ++i) {
                    tempStartData = dataBeanList.get(i);
                    if (tempStartData != null) {
                        break;
                    }
                }
                for (int i = len - 1; i >= 1; --i) {
                    tempEndData = dataBeanList.get(i);
                    if (tempEndData != null) {
                        break;
                    }
                }
                if (tempStartData != null) {
                    holder.startText.setText(CoordinateUtils.formatLatLng(tempStartData.getLat(), tempStartData.getLng()));
                } else {
                    holder.startText.setText("--");
                }

                if (tempEndData != null) {
                    holder.endText.setText(CoordinateUtils.formatLatLng(tempEndData.getLat(), tempEndData.getLng()));
                } else {
                    holder.endText.setText("--");
                }
            } else {
                holder.pairRow.setVisibility(View.GONE);
                holder.singleText.setVisibility(View.VISIBLE);
                // Only one-point groups, which come from single-row searches, reach this branch.
                SearchPointInfo.DataBean singleData = dataBeanList.get(0);
                holder.singleText.setText(CoordinateUtils.formatLatLng(singleData.getLat(), singleData.getLng()));
            }
            return convertView;
        }
    }

    /**
     * Caches a row's views: singleText is used for one-point groups, and pairRow with startText
     * and endText is used for the rest.
     */
    class ItemHolder {
        TextView singleText;
        RelativeLayout pairRow;
        TextView startText;
        TextView endText;
    }
}
