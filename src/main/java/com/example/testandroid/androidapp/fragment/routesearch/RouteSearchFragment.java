/*
 * Builds a route entry screen of point rows, each opening RegionSelectActivity to choose a point,
 * and records searches as history groups. createContentView creates the fixed first row and wires
 * the add-row control, the multi-point button and the history list. onActivityResult stores a
 * chosen point in selectedPoints at the slot equal to the row id, which is also the request code
 * and the index into searchViews. Each search prepends a group to historyGroups, writes it through
 * cachedData to ACache, redraws the list with showHistory and passes the points to the
 * OnPointsSelectedListener. onContentReady wires clearing behind a confirm dialog, and
 * onBecomeVisible reloads history from the cache.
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
import com.example.testandroid.androidapp.activity.RegionSelectActivity;
import com.example.testandroid.androidapp.data.LandingPointData;
import com.example.testandroid.androidapp.data.SearchPointInfo;
import com.example.testandroid.androidapp.fragment.BaseViewFragment;
import com.example.testandroid.androidapp.utils.ToastUtils;
import com.example.testandroid.androidapp.view.ListViewForScrollView;
import com.example.testandroid.androidapp.view.NormalDialog;
import com.example.testandroid.androidapp.view.SinglePointSearch;

import org.afinal.simplecache.ACache;

import java.util.ArrayList;
import java.util.List;

/**
 * Route input made of point rows (at most 20) plus a history of past searches. Only the five most
 * recent searches are listed. History is always passed to ACache under the key "citypoint", and every
 * read uses the same key.
 */
public class RouteSearchFragment extends BaseViewFragment
{

    private LinearLayout routeContainer;
    private ListViewForScrollView historyList;
    private TextView clearHistoryButton;

    /**
     * Newest-first list of searches; each entry is one point or a full copy of selectedPoints.
     * HistoryAdapter reads it directly, so it must be non-null whenever an adapter is set.
     */
    private List<List<SearchPointInfo.DataBean>> historyGroups;
    /**
     * Wrapper written to the cache; its allDatas is pointed at historyGroups before each put.
     */
    private LandingPointData cachedData;
    /**
     * One slot per row id, null until a point is chosen for that row.
     */
    List<SearchPointInfo.DataBean> selectedPoints;
    /**
     * Rows indexed by row id, which is also the request code used in onActivityResult.
     */
    List<LinearLayout> searchViews;
    OnPointsSelectedListener listener;
    /**
     * Rows now on screen, checked against the limit of 20; it goes down when a row is removed.
     */
    int pointCount;

    @Override
    public View createContentView() {
        searchViews = new ArrayList<>();
        selectedPoints = new ArrayList<>();
        // Twenty null slots let set(id, ...) work for ids 0 to 19 without growing the list.
        for (int i = 0; i < 20; i++) {
            selectedPoints.add(null);
        }

        View v = View.inflate(getActivity(), R.layout.fragment_route_search, null);
        routeContainer = (LinearLayout) v.findViewById(R.id.ll_add_route_content);
        Button button = (Button) v.findViewById(R.id.routesearch_button);
        button.setText("多点剖面查询");
        historyList = (ListViewForScrollView) v.findViewById(R.id.lv_history);
        clearHistoryButton = (TextView) v.findViewById(R.id.tv_clear_history);

        // Records every slot, chosen or not; nothing checks that any point was chosen.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (historyGroups == null) {
                    historyGroups = new ArrayList<>();
                }
                // Inserting at index 0 keeps the newest search first, which is what getCount's
                // limit of five relies on. The entry is a copy of the selectedPoints list, null
                // slots included.
                historyGroups.add(0, new ArrayList<>(selectedPoints));
                if(cachedData == null){
                    cachedData = new LandingPointData();
                }
                // Reassigning before put makes the stored object carry the current list, including
                // a list just created above.
                cachedData.allDatas = historyGroups;
                ACache.get(getActivity()).put("citypoint",cachedData);
                showHistory();

                // The listener gets selectedPoints itself, not the stored copy, so later row
                // changes also show up in the list it was given.
                if(listener != null){
                    listener.onPointsSelected(selectedPoints);
                }
            }
        });

        // Row id 0 with its remove icon hidden, so this row and slot 0 stay for the fragment's
        // life.
        final SinglePointSearch singlePoint = new SinglePointSearch(getActivity());
        singlePoint.setId(0);
        singlePoint.setIVRemoveVisibility(false);
        singlePoint.setEditViewHint("输入城市");
        singlePoint.setOnClickView(new SinglePointSearch.OnRoutePointClickListener()
        {

            @Override
            public void onRemove() {

            }

            @Override
            public void onSearch() {

                // Searches only the point chosen for this row; with none chosen the tap does
                // nothing.
                SearchPointInfo.DataBean dataBean = selectedPoints.get(singlePoint.getId());
                if(dataBean != null){
                    List<SearchPointInfo.DataBean> pointDatas = new ArrayList<>(1);
                    pointDatas.add(dataBean);
                    if (historyGroups == null) {
                        historyGroups = new ArrayList<>();
                    }
                    // A one-element group, which HistoryAdapter shows as a single name.
                    historyGroups.add(0, pointDatas);

                    if(cachedData == null){
                        cachedData = new LandingPointData();
                    }
                    cachedData.allDatas = historyGroups;
                    ACache.get(getActivity()).put("citypoint",cachedData);
                    showHistory();

                    if(listener != null){
                        listener.onPointsSelected(pointDatas);
                    }
                }
            }

            @Override
            public void onSelectPoint() {
                Intent intent = new Intent(getActivity(), RegionSelectActivity.class);
                // The row id doubles as the request code so onActivityResult can find both the row
                // and its slot.
                startActivityForResult(intent, singlePoint.getId());
            }
        });
        routeContainer.addView(singlePoint, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        searchViews.add(singlePoint);
        // pointCount counts this fixed row, so 19 more rows can be added.
        pointCount++;

        LinearLayout addRouteLayout = (LinearLayout) v.findViewById(R.id.ll_add);
        addRouteLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // 最多添加20个点
                if (pointCount >= 20) {
                    ToastUtils.showToast(getActivity(), "最多添加20个点");
                } else {
                    final SinglePointSearch search = new SinglePointSearch(getActivity());
                    // searchViews keeps removed rows, so its size is an id no row has had and the
                    // slots stay in row order. Example: with rows 0, 1 and 3 left of four, the
                    // new row gets id 4 and pointCount becomes 4.
                    search.setId(searchViews.size());
                    pointCount++;
                    // Ids come from searchViews.size() and can pass 19 once rows have been removed
                    // and added again, so the slot list grows with nulls until index id exists.
                    // Example: 20 slots and id 21 add two nulls, making size 22.
                    while (selectedPoints.size() <= search.getId()) {
                        selectedPoints.add(null);
                    }
                    search.setEditViewHint("输入城市");
                    search.setOnClickView(new SinglePointSearch.OnRoutePointClickListener()
                    {
                        @Override
                        public void onRemove() {
                            // Clearing the slot makes later multi-point searches record null at
                            // this row's position.
                            pointCount--;
                            if (selectedPoints.get(search.getId()) != null) {
                                selectedPoints.set(search.getId(), null);
                            }
                            searchViews.remove(this);
                            routeContainer.removeView(search);
                        }

                        @Override
                        public void onSearch() {

                            // Same one-point search as the first row, for this row's slot.
                            SearchPointInfo.DataBean dataBean = selectedPoints.get(search.getId());
                            if(dataBean != null){
                                List<SearchPointInfo.DataBean> pointDatas = new ArrayList<>(1);
                                pointDatas.add(dataBean);
                                if (historyGroups == null) {
                                    historyGroups = new ArrayList<>();
                                }
                                historyGroups.add(0, pointDatas);

                                if(cachedData == null){
                                    cachedData = new LandingPointData();
                                }
                                cachedData.allDatas = historyGroups;
                                ACache.get(getActivity()).put("citypoint",cachedData);
                                showHistory();

                                if(listener != null){
                                    listener.onPointsSelected(pointDatas);
                                }
                            }

                        }

                        @Override
                        public void onSelectPoint() {
                            Intent intent = new Intent(getActivity(), RegionSelectActivity.class);
                            startActivityForResult(intent, search.getId());
                        }
                    });
                    routeContainer.addView(search, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                    searchViews.add(search);
                }
            }
        });

        // At creation the adapter is attached only when stored history exists. Otherwise the list
        // keeps no adapter until a search is made.
        cachedData = (LandingPointData) ACache.get(getActivity()).getAsObject("citypoint");
        if(cachedData != null) {
            // Loaded history becomes the working list, so later searches prepend to and re-save
            // what was read.
            historyGroups = cachedData.allDatas;
            if(historyGroups != null) {
                HistoryAdapter adapter = new HistoryAdapter();
                historyList.setAdapter(adapter);
            }
        }

        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Re-reads cachedData.allDatas instead of asking the adapter; position matches the
                // index because the rows shown are the first five entries.
                if(cachedData != null) {
                    historyGroups = cachedData.allDatas;
                    if (historyGroups != null) {
                        List<SearchPointInfo.DataBean> pointDatas = historyGroups.get(position);
                        if(listener != null){
                            listener.onPointsSelected(pointDatas);
                        }
                    }
                }
            }
        });
        return v;
    }

    /**
     * Receives a search's points: one point, the whole slot list with nulls, or a stored history
     * group.
     */
    public interface OnPointsSelectedListener{
        void onPointsSelected(List<SearchPointInfo.DataBean> points);
    }

    /**
     * Only one listener is kept; a later call replaces it, and null stops the callbacks.
     */
    public void setListener(OnPointsSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * A new adapter each time makes getCount and getView read the current historyGroups; it also
     * shows the list and clear control again after clearing hid them.
     */
    private void showHistory() {
        historyList.setAdapter(new HistoryAdapter());
        historyList.setVisibility(View.VISIBLE);
        clearHistoryButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onContentReady() {
        super.onContentReady();
        // Clearing asks for confirmation first; only the positive button changes anything.
        clearHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NormalDialog.Builder builder = new NormalDialog.Builder(getActivity());
                builder.setTitle("提示");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if(cachedData != null && cachedData.allDatas != null) {
                            // clear() empties the list in place, so historyGroups, when it holds
                            // this same list, becomes empty rather than null and the next search
                            // starts a fresh history; the object is then saved with allDatas null.
                            cachedData.allDatas.clear();
                            cachedData.allDatas = null;
                            ACache.get(getActivity()).put("citypoint",cachedData);
                            historyList.setVisibility(View.GONE);
                            clearHistoryButton.setVisibility(View.GONE);

                        }
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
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
        // Re-reads the cache on each visit and replaces cachedData and historyGroups with what was
        // read.
        cachedData = (LandingPointData) ACache.get(getActivity()).getAsObject("citypoint");
        if(cachedData != null) {
            historyGroups = cachedData.allDatas;
            if(historyGroups != null) {
                HistoryAdapter adapter = new HistoryAdapter();
                // historyList is assigned only in createContentView, so it is null until that has
                // run.
                if(historyList != null) {
                    historyList.setVisibility(View.VISIBLE);

                    historyList.setAdapter(adapter);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result without a "data" extra, such as a cancelled selection, leaves the row and slot
        // unchanged.
        if (data != null && data.getSerializableExtra("data") != null) {
            SearchPointInfo.DataBean dataBean = (SearchPointInfo.DataBean) data.getSerializableExtra("data");
            ((SinglePointSearch) searchViews.get(requestCode)).setEditData(dataBean.getName());

            // requestCode is the row id, so it indexes both the row in searchViews above and its
            // slot here.
            selectedPoints.set(requestCode, dataBean);
        }
    }

    /**
     * Views of one history row: singleName for one-point groups, rangeRow with startName and
     * endName for longer groups.
     */
    class ViewHolder
    {
        TextView singleName;
        RelativeLayout rangeRow;
        TextView startName;
        TextView endName;
    }

    class HistoryAdapter extends BaseAdapter
    {

        @Override
        public int getCount() {
            // Shows at most five groups; with seven stored, only the first five, which are the
            // newest, appear.
            return historyGroups.size() < 5 ? historyGroups.size() : 5;
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId return placeholders; the item click handler reads
            // historyGroups itself.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view = convertView;
            // A recycled row already has its ViewHolder in the tag, so views are looked up only
            // once per row.
            if (view == null) {
                holder = new ViewHolder();

                view = View.inflate(getActivity(), R.layout.list_search_point_item, null);
                holder.singleName = (TextView) view.findViewById(R.id.tv_item_1);
                holder.rangeRow = (RelativeLayout)view.findViewById(R.id.rl_item_2);

                holder.startName = (TextView)view.findViewById(R.id.tv_city_start);
                holder.endName = (TextView)view.findViewById(R.id.tv_city_end);

                view.setTag(holder);

            } else {
                holder = (ViewHolder)view.getTag();
            }


            List<SearchPointInfo.DataBean> dataBeans = historyGroups.get(position);
            // One-point groups are only made from a non-null point, so get(0) is set. A
            // multi-point group has at least 20 entries, so it always takes the range branch, even
            // with one point chosen.
            if(dataBeans.size() == 1){
                holder.rangeRow.setVisibility(View.GONE);
                holder.singleName.setVisibility(View.VISIBLE);

                SearchPointInfo.DataBean dataBean = dataBeans.get(0);
                holder.singleName.setText(dataBean.getName());
            } else {
                holder.rangeRow.setVisibility(View.VISIBLE);
                holder.singleName.setVisibility(View.GONE);

                // first and last non-null points of the route
                int len = dataBeans.size();
                SearchPointInfo.DataBean startDataBean = null;
                // The start scan stops before the last index and the end scan stops after index 0.
                // Example: [A, null, B] shows A to B; 20 slots with only slot 19 set leave the
                // start null, shown as "--", and show B as the end.
                for(int i = 0; i < len - 1; i++){
                    startDataBean = dataBeans.get(i);
                    if(startDataBean != null){
                        break;
                    }
                }
                SearchPointInfo.DataBean endDataBean = null;
                for(int i = len - 1; i >= 1; i--){
                    endDataBean = dataBeans.get(i);
                    if(endDataBean != null){
                        break;
                    }
                }
                if(startDataBean != null){
                    holder.startName.setText(startDataBean.getName());
                } else {
                    holder.startName.setText("--");
                }
                if(endDataBean != null){
                    holder.endName.setText(endDataBean.getName());
                } else {
                    holder.endName.setText("--");
                }
            }
            return view;
        }
    }
}
