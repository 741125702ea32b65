/*
 * Builds a form of up to 20 route point rows, whose points are picked in AddSearchPointEdit and
 * returned through onActivityResult. It keeps a history of point groups in ACache under the
 * "routepoint" key. Each row's id is set to its index in pointViews when it is added, and that id
 * serves as its request code and as its slot in currentPoints, so a returned point reaches the
 * matching row and slot. A row's own search saves its picked point as a one-point group, while the
 * search button saves a copy of all slots, nulls included. Each save inserts at index 0, rewrites
 * the cache and rebuilds the history list, which shows the five newest groups by point name.
 */
package com.example.testandroid.androidapp.fragment.routesearch;

import android.content.DialogInterface;
import android.content.Intent;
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
import com.example.testandroid.androidapp.route.AddSearchPointEdit;
import com.example.testandroid.androidapp.utils.ToastUtils;
import com.example.testandroid.androidapp.view.ListViewForScrollView;
import com.example.testandroid.androidapp.view.NormalDialog;
import com.example.testandroid.androidapp.view.SinglePointSearch;

import org.afinal.simplecache.ACache;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RoutePointSearchFragment extends BaseViewFragment {
    private LinearLayout contentLayout;
    /**
     * May be null; searches are still saved then.
     */
    OnPointsSelectedListener listener;
    /**
     * History groups, newest first; this is the same list object as landingData.allDatas once it
     * has been loaded or saved.
     */
    private List<List<SearchPointInfo.DataBean>> pointGroups;
    /**
     * Rows in the form; onActivityResult looks a row up here by its request code.
     */
    List<LinearLayout> pointViews;
    /**
     * One slot per row id, starting as 20 nulls; a slot holds the point returned for that row, or
     * null while none is picked or after the row is removed.
     */
    List<SearchPointInfo.DataBean> currentPoints;
    /**
     * Rows in the form, including the first, checked against the limit of 20.
     */
    int pointCount;
    private ListViewForScrollView historyList;
    private TextView clearHistoryView;
    private LandingPointData landingData;

    public void setListener(OnPointsSelectedListener listener) {
        this.listener = listener;
    }

    private void showHistory() {
        // A new adapter is set each time; it reads pointGroups when it binds rows.
        historyList.setAdapter(new RouteListAdapter());
        historyList.setVisibility(View.VISIBLE);
        clearHistoryView.setVisibility(View.VISIBLE);
    }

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
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The listener is called before the history is updated, and it gets the live
                    // currentPoints list with its null slots.
                    listener.onPointsSelected(currentPoints);
                }
                if (pointGroups == null) {
                    pointGroups = new ArrayList<>();
                }
                // A copy is stored so later picks and removals do not change the saved group. For
                // example, with points in slots 0 and 1, the group holds those two points and 18
                // nulls, and its row shows slot 0 to slot 1.
                pointGroups.add(0, new ArrayList<>(currentPoints));
                if (landingData == null) {
                    landingData = new LandingPointData();
                }
                landingData.allDatas = pointGroups;
                ACache.get(getActivity()).put("routepoint", landingData);
                showHistory();

            }
        });

        final SinglePointSearch firstPoint = new SinglePointSearch(getActivity());
        firstPoint.setId(0);
        // The first row hides its remove icon and its onRemove is empty, so it stays at index 0 of
        // pointViews.
        firstPoint.setIVRemoveVisibility(false);
        firstPoint.setOnClickView(new SinglePointSearch.OnRoutePointClickListener() {
            @Override
            public void onSearch() {
                // The search runs only if a point has been picked for this row; before a pick the
                // slot is null and nothing happens.
                SearchPointInfo.DataBean historyPoint = currentPoints.get(firstPoint.getId());
                if (historyPoint != null) {
                    List<SearchPointInfo.DataBean> historyPoints = new ArrayList<>(1);
                    historyPoints.add(historyPoint);
                    if (pointGroups == null) {
                        pointGroups = new ArrayList<>();
                    }
                    pointGroups.add(0, historyPoints);
                    if (landingData == null) {
                        landingData = new LandingPointData();
                    }
                    landingData.allDatas = pointGroups;
                    ACache.get(getActivity()).put("routepoint", landingData);
                    showHistory();

                    if (listener != null) {
                        listener.onPointsSelected(historyPoints);
                    }
                }
            }

            @Override
            public void onRemove() {

            }

            @Override
            public void onSelectPoint() {
                Intent intent = new Intent(getActivity(), AddSearchPointEdit.class);
                // The row id is the request code, so onActivityResult knows which row and slot to
                // fill.
                startActivityForResult(intent, firstPoint.getId());
            }
        });
        contentLayout.addView(firstPoint, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        pointViews.add(firstPoint);
        pointCount += 1;
        LinearLayout addContentLayout = (LinearLayout) contentView.findViewById(R.id.ll_add);
        addContentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pointCount >= 20) {
                    ToastUtils.showToast(getActivity(), "最多添加20个点");
                } else {
                    final SinglePointSearch point = new SinglePointSearch(getActivity());
                    // The id is the current size of pointViews, which is also the index this row
                    // gets when it is added below.
                    point.setId(pointViews.size());
                    pointCount++;
                    // Grows currentPoints so that onActivityResult has a slot to set; with the 20
                    // initial nulls, this loop runs only for ids of 20 or more.
                    while (currentPoints.size() <= point.getId()) {
                        currentPoints.add(null);
                    }
                    point.setOnClickView(new SinglePointSearch.OnRoutePointClickListener() {
                        @Override
                        public void onSearch() {
                            SearchPointInfo.DataBean historyPoint = currentPoints.get(point.getId());
                            if (historyPoint != null) {
                                List<SearchPointInfo.DataBean> historyPoints = new ArrayList<>(1);
                                historyPoints.add(historyPoint);
                                if (pointGroups == null) {
                                    pointGroups = new ArrayList<>();
                                }
                                pointGroups.add(0, historyPoints);
                                if (landingData == null) {
                                    landingData = new LandingPointData();
                                }
                                landingData.allDatas = pointGroups;
                                ACache.get(getActivity()).put("routepoint", landingData);
                                showHistory();

                                if (listener != null) {
                                    listener.onPointsSelected(historyPoints);
                                }
                            }
                        }

                        @Override
                        public void onSelectPoint() {
                            String routeIdent = "";
                            // Added rows have ids of at least 1 because the first row stays in
                            // pointViews, so id - 1 is the previous slot. That slot's route ident
                            // is passed as the "routeident" extra, or an empty string when the
                            // slot is null.
                            SearchPointInfo.DataBean upPoint = currentPoints.get(point.getId() - 1);
                            if (upPoint != null) {
                                routeIdent = upPoint.getRouteident();
                            }
                            Intent intent = new Intent(getActivity(), AddSearchPointEdit.class);
                            intent.putExtra("routeident", routeIdent);
                            startActivityForResult(intent, point.getId());
                        }

                        @Override
                        public void onRemove() {
                            pointCount -= 1;
                            if (currentPoints.get(point.getId()) != null) {
                                // The slot is set to null rather than removed, so the other rows'
                                // ids still index their own slots.
                                currentPoints.set(point.getId(), null);
                            }
                            pointViews.remove(this);
                            contentLayout.removeView(point);
                        }
                    });
                    contentLayout.addView(point, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    pointViews.add(point);
                }
            }
        });

        // Restores saved history when the view is built; if there are no saved groups, the list
        // gets no adapter.
        landingData = (LandingPointData) ACache.get(getActivity()).getAsObject("routepoint");
        if (landingData != null) {
            pointGroups = landingData.allDatas;
            if (pointGroups != null) {
                RouteListAdapter adapter = new RouteListAdapter();
                historyList.setAdapter(adapter);
            }
        }
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (landingData != null) {
                    // Position indexes pointGroups directly, which matches the adapter's
                    // newest-first order; after a clear, allDatas is null and taps do nothing.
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

    @Override
    public void onContentReady() {
        super.onContentReady();
        // Needs the clearHistoryView that createContentView sets.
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
                            // the next save starts from an empty history; allDatas is set to null
                            // before the cache write.
                            landingData.allDatas.clear();
                            landingData.allDatas = null;
                            ACache.get(getActivity()).put("routepoint", landingData);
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
        // Reloads the history from the cache whenever the page becomes visible; nothing changes if
        // there are no saved groups.
        landingData = (LandingPointData) ACache.get(getActivity()).getAsObject("routepoint");
        if (landingData != null) {
            pointGroups = landingData.allDatas;
            if (pointGroups != null) {
                RouteListAdapter adapter = new RouteListAdapter();
                // historyList is null until createContentView has run.
                if (historyList != null) {
                    historyList.setVisibility(View.VISIBLE);
                    historyList.setAdapter(adapter);
                }
            }
        }
    }

    public interface OnPointsSelectedListener {
        void onPointsSelected(List<SearchPointInfo.DataBean> list);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with no intent or no "data" extra is ignored; resultCode is not checked.
        if (data != null) {
            Serializable result = data.getSerializableExtra("data");
            if (result != null) {
                SearchPointInfo.DataBean dataBean = (SearchPointInfo.DataBean) result;
                // requestCode is the row id used when the picker was started, so it selects both
                // the row in pointViews and the slot in currentPoints.
                SinglePointSearch singlePointSearch = (SinglePointSearch) pointViews.get(requestCode);
                // The row displays the point's name, while the full point object goes into its
                // slot for the next search.
                singlePointSearch.setEditData(dataBean.getName());
                currentPoints.set(requestCode, dataBean);
            }
        }
    }

    /**
     * Binds the five newest groups: a one-point group shows its name, and any other group shows
     * the names of its first and last non-null points, or "--".
     */
    class RouteListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // At most five rows are shown; for example, with 12 saved groups only positions 0 to 4
            // appear.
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
            final RouteItemHolder holder;
            if (convertView == null) {
                holder = new RouteItemHolder();
                convertView = View.inflate(getActivity(), R.layout.list_search_point_item, null);
                holder.singleText = (TextView) convertView.findViewById(R.id.tv_item_1);
                holder.pairRow = (RelativeLayout) convertView.findViewById(R.id.rl_item_2);
                holder.startText = (TextView) convertView.findViewById(R.id.tv_city_start);
                holder.endText = (TextView) convertView.findViewById(R.id.tv_city_end);
                convertView.setTag(holder);
            } else {
                holder = (RouteItemHolder) convertView.getTag();
            }
            List<SearchPointInfo.DataBean> dataBeanList = pointGroups.get(position);
            // Groups from the search button include null slots, so both ends are found by scanning
            // past nulls.
            if (dataBeanList.size() != 1) {
                holder.pairRow.setVisibility(View.VISIBLE);
                holder.singleText.setVisibility(View.GONE);

                int len = dataBeanList.size();
                SearchPointInfo.DataBean tempStartData = null, tempEndData = null;
                // Start comes from indices 0 to len-2, and end from len-1 down to 1. For example,
                // a group whose only point is in slot 3 of 20 shows that point at both ends, and
                // an empty group shows "--" twice.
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
                    holder.startText.setText(tempStartData.getName());
                } else {
                    holder.startText.setText("--");
                }

                if (tempEndData != null) {
                    holder.endText.setText(tempEndData.getName());
                } else {
                    holder.endText.setText("--");
                }
            } else {
                holder.pairRow.setVisibility(View.GONE);
                holder.singleText.setVisibility(View.VISIBLE);

                // Only one-point groups, which come from a single row's search, reach this branch.
                SearchPointInfo.DataBean singleData = dataBeanList.get(0);
                holder.singleText.setText(singleData.getName());
            }
            return convertView;
        }
    }

    /**
     * Caches a row's views between getView calls.
     */
    class RouteItemHolder {
        TextView singleText;
        RelativeLayout pairRow;
        TextView startText;
        TextView endText;
    }
}
