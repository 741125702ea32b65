/*
 * Shows one of two forecast-map catalogues, chosen by the "data" extra: "faxmap" sets type 1 and a
 * flat list, and "ecmwfmap" sets type 2 and a two-level expandable list. onCreate fixes type
 * before it calls loadData. loadData fetches the matching URL through HttpClient, parses the reply
 * with JsonParser2 and posts to handler what 0 with the parsed object, or what 1 on network or
 * parse failure. handleMessage hides the progress bar and then either builds the adapter for the
 * current type or shows a failure toast. Item clicks open FaxmapDetailActivity with the data and
 * positions it needs to page through the images.
 */
package com.example.testandroid.androidapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.testandroid.androidapp.R;
import com.example.testandroid.androidapp.data.ECData;
import com.example.testandroid.androidapp.data.FaxData;
import com.example.testandroid.androidapp.network.HttpClient;
import com.example.testandroid.androidapp.network.JsonParser2;
import com.example.testandroid.androidapp.network.ResponseCallback;
import com.example.testandroid.androidapp.utils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FaxmapActivity extends Activity {

	@BindView(R.id.ib_back)
	ImageView ibBack;
	@BindView(R.id.tv_title)
	TextView tvTitle;
	@BindView(R.id.pb_loading)
	ProgressBar pbLoading;
	@BindView(R.id.rl_faxmap)
	RelativeLayout rlFaxmap;
	@BindView(R.id.exlv_ec)
	ExpandableListView exlvEc;
	@BindView(R.id.lv_fax)
	ListView lvFax;
	/**
	 * 1 for the fax list and 2 for the EC list. It stays 0 when the extra is missing or
	 * unrecognised; loadData then requests nothing and the progress bar stays visible.
	 */
	private int type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_faxmap);
		ButterKnife.bind(this);
		ibBack.setVisibility(View.VISIBLE);
		ibBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//需要知道具体是哪个“预报图”的点击事件被触发
		Intent intent = getIntent();
		String itemType = intent.getStringExtra("data");
		if (itemType != null) {
			if ("faxmap".equals(itemType)) {
				tvTitle.setText("日本传真图");
				type = 1;

				// Both lists stay hidden here; handleMessage makes lvFax visible once fax data
				// arrives.
				exlvEc.setVisibility(View.GONE);
				lvFax.setVisibility(View.GONE);

				rlFaxmap.setVisibility(View.VISIBLE);
			} else if ("ecmwfmap".equals(itemType)) {
				tvTitle.setText("EC数值预报产品");
				type = 2;

				lvFax.setVisibility(View.GONE);

				rlFaxmap.setVisibility(View.GONE);

				exlvEc.setVisibility(View.GONE);



			}
		}
		pbLoading.setVisibility(View.VISIBLE);
		loadData();
	}


	/**
	 * Created in a field initializer, so it is bound to the thread that constructs the activity,
	 * the main thread. All view changes below run there, whatever thread the HttpClient callbacks
	 * use.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// what 0 means success and carries the parsed object in obj; what 1 means failure and
			// carries nothing.
			switch (msg.what){
				case 0:
					pbLoading.setVisibility(View.GONE);
					if (type == 1) {
						lvFax.setVisibility(View.VISIBLE);
						final FaxData faxData = (FaxData) msg.obj;
						FaxListAdapter faxAdapter = new FaxListAdapter(faxData);
						lvFax.setAdapter(faxAdapter);
						lvFax.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								// An empty value marks a chart with no data, which FaxListAdapter
								// greys out, so the click is ignored. No "index" extra is put, so
								// FaxmapDetailActivity reads type 0, takes its fax branch and
								// pages keyList and valueList from this position.
								if (!"".equals(faxData.valueList.get(position))) {
									Intent intent = new Intent(FaxmapActivity.this, FaxmapDetailActivity.class);
									intent.putExtra("position", position);
									intent.putExtra("data", faxData);
									startActivity(intent);
								}
							}
						});
						
					} else if (type == 2) {
						exlvEc.setVisibility(View.VISIBLE);
						//去掉组条目前面的箭头
						exlvEc.setGroupIndicator(null);
						ECData ecData = (ECData) msg.obj;
						// Both levels are TreeMaps, so they iterate in ascending key order; that
						// order fixes the group and child positions used here and in
						// FaxmapDetailActivity.
						TreeMap<String, TreeMap<String, String>> data = ecData.data;
						//一级条目（所有的key）
						final List<String> keys = new ArrayList<>();
						//二级条目
						final TreeMap<String, List<String>> childMap = new TreeMap<>();
						for (Map.Entry<String, TreeMap<String, String>> entry : data.entrySet()) {
							String itemKey = entry.getKey();
							// keys and childMap are filled from the same entries, so every name in
							// keys has a child list; the adapter's lookups rely on this.
							keys.add(itemKey);

							//遍历每个条目中的值
							TreeMap<String, String> itemValue = entry.getValue();
							List<String> subList = new ArrayList<>();
							childMap.put(itemKey, subList);
							for (Map.Entry<String, String> entry2 : itemValue.entrySet()) {
								// Each child string is the key followed by the value. If the key
								// is "A" and the value is "/b", the string is "A/b". The adapter
								// shows the part before the first "/", and the detail screen
								// splits at the same place.
								subList.add(entry2.getKey() + entry2.getValue());
							}
						}

						ExpandableFaxAdapter expandableFaxAdapter = new ExpandableFaxAdapter(keys, childMap);
						exlvEc.setAdapter(expandableFaxAdapter);
						//默认展开第一组
						exlvEc.expandGroup(0);
						exlvEc.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
							@Override
							public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
								Intent intent = new Intent(FaxmapActivity.this, FaxmapDetailActivity.class);
								// The whole group list and child map go over with the clicked
								// positions and "index" 2. The detail screen can then flatten
								// every child into one pageable sequence and start at the clicked
								// one.
								intent.putExtra("title", (Serializable) keys);
								intent.putExtra("subTitle", (Serializable) childMap);
								intent.putExtra("groupPosition", groupPosition);
								intent.putExtra("childPosition", childPosition);
								intent.putExtra("index", type);
								startActivity(intent);
								// Returning false leaves the click unconsumed, so the list's
								// default handling still runs.
								return false;
							}
						});
					}
					break;
				case 1:
					// On failure the fax list and progress bar are both hidden, and the toast
					// names the product that failed.
					lvFax.setVisibility(View.GONE);
					pbLoading.setVisibility(View.GONE);
					if (type == 1) {
						ToastUtils.showToast(FaxmapActivity.this, "加载传真图失败");
					}else if(type == 2){
						ToastUtils.showToast(FaxmapActivity.this, "加载EC数据产品失败");
					}
					break;
				default:
					break;
			}
			return false;
		}
	});

	/**
	 * 加载服务器网络数据
	 */
	private void loadData() {
		// Only types 1 and 2 issue a request. Each callback only posts to handler and never
		// touches views itself.
		if (type == 1) {

			String faxUrl = "http://weather1.example/wxfaxmap/info";
			if (faxUrl != null) {
				HttpClient.request(faxUrl, new ResponseCallback() {

					@Override
					public void onFailure(Exception e) {
						handler.sendEmptyMessage(1);

					}

					@Override
					public void onSuccess(String response) {
						// A null parse result is reported the same way as a network failure.
						FaxData faxData = JsonParser2.parseFaxData(response);
						
						if (faxData != null) {
							Message message = Message.obtain();
							message.obj = faxData;
							message.what = 0;
							handler.sendMessage(message);
						} else {
							//解析json出现问题，显示Toast提示（加载数据失败）
							handler.sendEmptyMessage(1);
						}
					}
				});
			}
		} else if (type == 2) {
			String ecUrl = "http://weather1.example/ecmwfmap/info";
			if (ecUrl != null) {
				HttpClient.request(ecUrl, new ResponseCallback() {

					@Override
					public void onFailure(Exception e) {
						handler.sendEmptyMessage(1);
					}

					@Override
					public void onSuccess(String response) {
						ECData ecData = JsonParser2.parseECData(response);
						
						// The EC reply also counts as failed when its data map is null, because
						// handleMessage iterates that map without a check.
						if (ecData != null && ecData.data != null) {
							Message message = Message.obtain();
							message.obj = ecData;
							message.what = 0;
							handler.sendMessage(message);
						} else {
							//解析json出现问题，显示Toast提示（加载数据失败）
							handler.sendEmptyMessage(1);
						}

					}
				});
			}
		}
	}

	/**
	 * 传真图列表适配器
	 */
	class FaxListAdapter extends BaseAdapter {
		/**
		 * keys and values are parallel: index i holds a chart's title in keys and its value in
		 * values, and "" means no data. values needs an entry for every key, because getView reads
		 * both at the same index.
		 */
		List<String> keys;  //所有的keyList
		List<String> values;  //所有的valueList

		public FaxListAdapter(FaxData faxData) {
			keys = faxData.keyList;
			values = faxData.valueList;
		}

		@Override
		public int getCount() {
			return keys.size();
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
			ItemViewHolder holder;
			// A row is inflated and its TextView cached in an ItemViewHolder tag only when no
			// recycled view is offered; otherwise the cached holder is reused.
			if (convertView == null) {
				holder = new ItemViewHolder();
				convertView = View.inflate(FaxmapActivity.this,
						R.layout.list_fax_item, null);
				holder.faxTitle = (TextView) convertView
						.findViewById(R.id.tv_fax);
				convertView.setTag(holder);
			} else {
				holder = (ItemViewHolder) convertView.getTag();
			}
			String title = keys.get(position);
			// The colour is set in both branches because a recycled row may still carry the grey
			// of an earlier no-data item.
			if ("".equals(values.get(position))) {
				holder.faxTitle.setTextColor(Color.GRAY);
				holder.faxTitle.setText(title + "(无数据)");
			} else {
				holder.faxTitle.setTextColor(Color.BLACK);
				holder.faxTitle.setText(title);
			}
			return convertView;
		}

	}

	/**
	 * 传真图列表条目中的ViewHolder
	 */
	static class ItemViewHolder {
		TextView faxTitle;

	}

	/**
	 * EC产品列表适配器
	 */
	class ExpandableFaxAdapter extends BaseExpandableListAdapter {
		/**
		 * Group position i maps to groupNames.get(i), whose children are childMap.get of that
		 * name. Both come straight from handleMessage, and the adapter never modifies them.
		 */
		List<String> groupNames;  //所有的组名（key）
		TreeMap<String, List<String>> childMap;
		
		public ExpandableFaxAdapter(List<String> groupNames, TreeMap<String, List<String>> childMap) {
			this.groupNames = groupNames;
			this.childMap = childMap;

		}

		/**
		 * @param groupPosition 传进来的父条目位置
		 * @param childPosition 子条目位置
		 * @return 子条目对象
		 */
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Looks up the group's name and then that group's list; the result is the
			// key-plus-value string built in handleMessage.
			return childMap.get(groupNames.get(groupPosition)).get(childPosition);
		}

		/**
		 * @param groupPosition 父条目位置
		 * @param childPosition 子条目位置
		 * @return 子条目id
		 */
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are the positions themselves, which hasStableIds reports as stable.
			return childPosition;
		}

		/**
		 * @param groupPosition 父条目位置
		 * @param childPosition 子条目位置
		 * @param isLastChild   是否是最后一个条目元素
		 * @param convertView   复用的view
		 * @param parent        父容器
		 * @return 要显示的view对象
		 */
		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			ChildViewHolder viewHolder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_child, null);
				viewHolder = new ChildViewHolder();
				viewHolder.childText = (TextView) convertView.findViewById(R.id.tv_child);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ChildViewHolder) convertView.getTag();
			}
			// Only the name before the first "/" is displayed. For example, "A/b" shows "A", and a
			// string with no "/" is shown whole.
			String srcChild = (String) getChild(groupPosition, childPosition);
			try {
				//只显示"/"之前的名称部分
				int index = srcChild.indexOf("/");
				if (index == -1) {
					viewHolder.childText.setText(srcChild);
				} else {
					String s = srcChild.substring(0, index);
					viewHolder.childText.setText(s);
				}
			} catch (Exception e) {
			}
			return convertView;
		}

		/**
		 * @param groupPosition 父条目位置
		 * @return groupPosition对应的父条目子条目个数
		 */
		@Override
		public int getChildrenCount(int groupPosition) {
			Log.d("faxmap","-->"+ groupPosition);
			return childMap.get(groupNames.get(groupPosition)).size();
		}

		/**
		 * @param groupPosition 父条目位置
		 * @return 该位置父条目对象
		 */
		@Override
		public Object getGroup(int groupPosition) {
			return groupNames.get(groupPosition);
		}

		/**
		 * @return 父条目总个数
		 */
		@Override
		public int getGroupCount() {
			return groupNames.size();
		}

		/**
		 * @param groupPosition 父条目位置
		 * @return 每个组的id
		 */
		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		/**
		 * @param groupPosition 父条目位置
		 * @param isExpanded    当前组条目是否展开
		 * @param convertView   缓存
		 * @param parent        父容器
		 * @return 返回View对象，作为组条目视图
		 */
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			GroupViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new GroupViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.item_group, null);
				viewHolder.groupTitle = (TextView) convertView.findViewById(R.id.tv_group);
				viewHolder.arrowView = (ImageView) convertView.findViewById(R.id.iv_arrow);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (GroupViewHolder) convertView.getTag();
			}
			viewHolder.groupTitle.setText((String) getGroup(groupPosition));
			// The arrow is chosen on every call because a recycled view may come from a group in
			// the other state. It stands in for the indicator removed with
			// setGroupIndicator(null).
			if (isExpanded) {
				viewHolder.arrowView.setImageResource(R.drawable.arrow_hint_down);
			} else {
				viewHolder.arrowView.setImageResource(R.drawable.arrow_hint_right);
			}
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Children must be selectable for the child-click listener set in handleMessage to
			// fire.
			return true;
		}

	}

	/**
	 * EC产品一级条目中的ViewHolder
	 */
	class GroupViewHolder {
		TextView groupTitle;
		ImageView arrowView;
	}

	/**
	 * EC产品二级条目中的ViewHolder
	 */
	class ChildViewHolder {
		TextView childText;
	}

}
