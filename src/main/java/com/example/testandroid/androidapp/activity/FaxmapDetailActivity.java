/*
 * Pages full-size chart images in a ViewPager, one FaxMapFragment per entry of details, with
 * titles as the matching captions. onCreate builds details, titles, lastIndex and currentIndex
 * from the Intent. An "index" extra of 2 flattens the EC group and child lists sent by
 * FaxmapActivity; any other value reads a FaxData and a start position. The arrow buttons and
 * swipes all move through currentIndex, which onPageSelected keeps in step with the pager.
 */
package com.example.testandroid.androidapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.testandroid.androidapp.R;
import com.example.testandroid.androidapp.data.FaxData;
import com.example.testandroid.androidapp.fragment.lazy.FaxMapFragment;
import com.example.testandroid.androidapp.utils.ScreenUtils;
import com.example.testandroid.androidapp.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

public class FaxmapDetailActivity extends FragmentActivity {
	@BindView(R.id.ib_back)
	ImageView ibBack;
	@BindView(R.id.tv_title)
	TextView tvTitle;
	@BindView(R.id.vp_image)
	ViewPager vpImage;
	private int lastIndex;  //最后一张传真图的下标
	private List<String> details;  //所有的传真图地址的集合
	private List<String> titles;  //所有的名字的列表
	private int currentIndex;   //当前位置信息
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_faxmap_detail);
		ButterKnife.bind(this);
		//拿到数据、进行匹配
		Intent intent = getIntent();
		//专门区分到底是日本还是EC的数据
		int type = intent.getIntExtra("index", 0);
		if (type == 2) {
			//如果是EC
			List<String> keys = (List<String>) intent.getSerializableExtra("title");
			// The child map is read as a HashMap and copied into a TreeMap. Lookups go by the
			// names in keys, so the order of keys alone fixes the paging order.
			TreeMap<String, List<String>> childMap = new TreeMap<>((HashMap<String, List<String>>) intent.getSerializableExtra("subTitle"));
			int groupSelect = intent.getIntExtra("groupPosition",0);
			int childSelect = intent.getIntExtra("childPosition",0);
			int sumTag = 0;  //总的子条目的计数
			List<String> showTitleList = new ArrayList<>();
			List<String> showDetailList = new ArrayList<>();
			//循环获取数据
			int selectIndex = 0; //计算的是子条目的总个数 的下标
			for (int i = 0; i < keys.size(); i++) {
				int childPosition = 0;
				for(String subValue : childMap.get(keys.get(i))){
					++sumTag;
					++childPosition;
					//判断是否是需要展示的数据点
					if (groupSelect==i && childPosition-1==childSelect){
						selectIndex = sumTag;  //传进来的下标位置
					}
					try{
						//skip为路径的起始位置
						int skip = subValue.indexOf("/");
						if (skip==-1){
							//没有路径，详情为空
							showTitleList.add(subValue);
							showDetailList.add("");
						}else{
							showTitleList.add(subValue.substring(0,skip));
							// The detail keeps the "/" itself: "A/b" gives title "A" and detail
							// "/b". A string with no "/" gets an empty detail, so titles and
							// details stay index-aligned.
							showDetailList.add(subValue.substring(skip));
						}
					}catch (Exception e){

					}
				}
			}//for循环结束
			//开始放数据
			titles = showTitleList;
			details = showDetailList;
			lastIndex = sumTag - 1;  //最后一张图的下标--有效值
			//进行当前值的修改
			currentIndex = selectIndex - 1; //找到了选中的值的下标位置
		}else{
			//如果是日本
			//拿到当前按了第几个条目
			currentIndex = intent.getIntExtra("position", 0);
			//拿到点击条目传真图的集合
			FaxData faxData = (FaxData) intent.getSerializableExtra("data");
			// valueList is used as is, empty entries included, so pager positions match the
			// clicked list position.
			details = faxData.valueList;
			titles = faxData.keyList;
			lastIndex = titles.size()-1;
		}
		ibBack.setVisibility(View.VISIBLE);
		ibBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Caps the title at 250 dp, converted to pixels, on a single line ending in an ellipsis,
		// so long chart names are cut rather than wrapped.
		tvTitle.setMaxWidth(ScreenUtils.dipToPx(FaxmapDetailActivity.this,250.0F));
		tvTitle.setMaxLines(1);
		tvTitle.setEllipsize(TextUtils.TruncateAt.END);
		tvTitle.setText(titles.get(currentIndex));
		FaxPagerAdapter faxPagerAdapter = new FaxPagerAdapter(getSupportFragmentManager());
		vpImage.setAdapter(faxPagerAdapter);
		vpImage.setCurrentItem(currentIndex);
		
		//监听页面变化
		vpImage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
			}
			
			@Override
			public void onPageSelected(int position) {
				// Syncing currentIndex here lets the arrow buttons continue from a page reached by
				// swiping.
				currentIndex = position;
				tvTitle.setText(titles.get(position));
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			
			}
		});
	}
	
	@OnClick(R.id.iv_left)
	public void left() {
		// Decrements first, then restores 0 if the index went below the first page; the pager only
		// moves when the new index is valid.
		--currentIndex;
		if (currentIndex < 0) {
			ToastUtils.showToast(FaxmapDetailActivity.this, "已经是第一张");
			currentIndex = 0;
		} else {
			vpImage.setCurrentItem(currentIndex);
		}
		
	}
	
	@OnClick(R.id.iv_right)
	public void right() {
		++currentIndex;
		// lastIndex is the final valid position set in onCreate; stepping past it is undone the
		// same way.
		if (currentIndex > lastIndex) {
			ToastUtils.showToast(FaxmapDetailActivity.this, "已经是最后一张");
			currentIndex = lastIndex;
		} else {
			vpImage.setCurrentItem(currentIndex);
		}
		
	}
	
	/**
	 * Fragment设置
	 */
	class FaxPagerAdapter extends FragmentPagerAdapter {
		
		public FaxPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public int getCount() {
			// The page count comes from details, and each page receives that position's string.
			return details.size();
		}
		
		@Override
		public Fragment getItem(int position) {
			return FaxMapFragment.newInstance(details.get(position));
		}
	}
	
	
}
