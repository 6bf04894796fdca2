/*
 * Shows the online bookstore: a list of books plus a publisher filter panel that selects one book
 * type at a time. onCreate clears the shared "book changed" flag, applies the stored book type,
 * binds the views and loads books through ClickMy. The filter button opens a panel of checkboxes;
 * checking a box posts a delayed message whose handler hides the panel. Hiding the panel compares
 * the checked type with the stored one, saves any change (or "0" when nothing is checked) and
 * calls pullRefresh. onResume reloads when another screen has set the "book changed" flag.
 */
package com.raltadex.accentz2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.raltadex.accentz2.model.BookType;
import com.raltadex.accentz2.practice.FollowPractice;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.ShowDialogUtil;
import com.raltadex.accentz2.view.pullrefresh.PullToRefreshListView;
import com.raltadex.im.MyWebActivity;
import com.raltadex.kouyu.AccentZApplication;
import com.raltadex.kouyu.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class OnLineBookStoreActivity extends PullToRefreshBaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
	
	/**
	 * True while inflateFilterLayout is still checking the stored type's box in code, so that
	 * change does not post the hide message; set false once that box is checked, and back to true
	 * when the selection falls back to "0".
	 */
	private boolean initCheckBox=true;
	private ImageView back;
	private String booksJson;
	private Button filterName;
	private RelativeLayout top;
	private LinearLayout filterBar;
	private	ScrollView filterBarScrollView;
	private String TrialState;
	private RelativeLayout ivTop;
	/**
	 * Index i here matches index i in bookTypeArray; the single-selection listener and
	 * shouldRefresh both depend on that pairing.
	 */
	private List<CheckBox> checkBoxList=new ArrayList<CheckBox>();
	// 选择筛选项后延迟收起筛选框
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			hideFilterBar();
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_bookstore);
		// The flag is cleared before ClickMy loads books, so the first onResume after creation
		// does not load them a second time.
		AccentZSharedPreferences.bookChanged(getApplicationContext(), false);
		((AccentZApplication) getApplicationContext()).addActivityForFanting(this);
	
		// The stored type is applied before ClickMy, so the first load already uses the saved
		// filter.
		setBookType(AccentZSharedPreferences.getBookType(this));
		findView();
		initViewMy();
		
		ClickMy();
	}


	private void findView() {
		back=(ImageView) findViewById(R.id.online_bookstore_back);
		filterName=(Button) findViewById(R.id.online_bookstore_filter_text);
		loadingbar=(RelativeLayout)findViewById(R.id.loadingbar);
		top = (RelativeLayout) findViewById(R.id.top);
		filterBar=(LinearLayout) findViewById(R.id.online_bookstore_filter);
		filterBarScrollView=(ScrollView) findViewById(R.id.online_bookstore_filter_layout);
		pullToRefreshListView=(PullToRefreshListView) findViewById(R.id.online_bookstore_book_list);
		ivTop=(RelativeLayout) findViewById(R.id.iv_top);
		ivTop.setVisibility(View.VISIBLE);
		
	}

	
	private void initViewMy() {
		filterName.setText(AccentZSharedPreferences.getBookTypeName(this));
		bookListView=pullToRefreshListView.getRefreshableView();
		bookListView.setDividerHeight(0);
		bookListView.setEnabled(true);
		bookListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// While the panel is open, a row tap only closes it without calling shouldRefresh,
				// so a changed checkbox is not applied and no lesson opens.
				if (filterBarScrollView.getVisibility()==View.VISIBLE) {
					filterBarScrollView.setVisibility(View.GONE);
					bookListView.setEnabled(true);
				}else{
					turnToLessonActivity(bookAdapter.getBook(position));
				}
			}
		});
		// The top bar is shown only when the stored domain type is 2.
		if (AccentZSharedPreferences.getdomainType(this)!=2) 
		{
			top.setVisibility(View.GONE);
		}
		else
		{
		 	top.setVisibility(View.VISIBLE);
		}
		filterName.setOnClickListener(this);
		back.setOnClickListener(this);
		ivTop.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.online_bookstore_back:
		case R.id.home_homePage:
			intent=new Intent(this,HomeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;
		case R.id.home_square:
			intent=new Intent(this,ScoreManagerActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.home_follow_practice:
			intent=new Intent(this,FollowPractice.class);
			startActivity(intent);
			finish();
			break;
		case R.id.home_setting:
			intent=new Intent(this,SettingActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.my_course:
			ClickMy();
			break;
		case R.id.iv_top:
			//跳转音标
			String urlString=AccentZSharedPreferences.getSchoolUrl(getApplicationContext())+"page/alphabet/page/index.html";
			Intent    intentSoundmark=new Intent(OnLineBookStoreActivity.this, MyWebActivity.class);
			intentSoundmark.putExtra("intent_url", urlString);
			startActivity(intentSoundmark);
			break;
		case R.id.online_bookstore_filter_text:
			// A second tap on the filter button closes the panel and applies the choice. If the
			// types are still loading it shows a toast. If they were never fetched it calls
			// getBookTypes, and the panel does not open on that tap.
			if (filterBarScrollView.getVisibility()==View.VISIBLE) {
				hideFilterBar();
			}else {
				if (isLoadingTypes) {
					Toast.makeText(this, "书籍分类还在加载中，请稍候重试", Toast.LENGTH_LONG).show();
				}else if (!hasGetTypes) {
					getBookTypes();
				}else {
					showFilterNar();
				}  
			}	
			break;
		default:
			break;
		}
	}
	
	

	/**
	 * Shows a progress dialog, turns off pull-to-refresh and sets the base flags pullToRefresh,
	 * isLoadingMore and allBooksLoaded to true before packLocalBooksMy. A NullPointerException
	 * from setScrollListener is caught and ignored, so the load still goes ahead.
	 */
	private void ClickMy() {
		ShowDialogUtil.showProress(this, "数据载入中,请稍后....");
		pullToRefreshListView.setPullToRefreshEnabled(false);
		pullToRefresh=true;
		isLoadingMore=true;
		allBooksLoaded=true;	
		packLocalBooksMy();
		
		try {
			setScrollListener();
		} catch (NullPointerException e) {
		}
	}





	//初始化筛选框
			private void inflateFilterLayout() { 
				// The list stays disabled while the panel is open; hideFilterBar and the row-tap
				// listener enable it again.
				bookListView.setEnabled(false);	
				
				// Rows are built only the first time the panel opens; later openings reuse them
				// and only re-check the stored type.
				if (filterBar.getChildCount()==0) {	//筛选项尚未添加
					for (int i = 0; i < bookTypeArray.size(); i++) {
						final BookType type=bookTypeArray.get(i);
						RelativeLayout child=(RelativeLayout) LayoutInflater.from(this).inflate(R.layout.filter_item, null);
						TextView filterName=(TextView) child.findViewById(R.id.filter_name);
						ImageView filterDivider=(ImageView) child.findViewById(R.id.filter_divider);
						final CheckBox checkBox=(CheckBox) child.findViewById(R.id.filter_checkbox);
						// The last row hides its divider.
						if (i==bookTypeArray.size()-1) {
							filterDivider.setVisibility(View.GONE);
						}
						filterName.setText(type.publisher);
						checkBoxList.add(checkBox);
						// A tap anywhere on the row toggles its checkbox, which fires the listener
						// below.
						child.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								checkBox.setChecked(!checkBox.isChecked());
							}
						});
						checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
								// Keeps a single selection: checking one box unchecks every box
								// whose type is not equal to this one.
								if (isChecked) {
									for (int i = 0; i < bookTypeArray.size(); i++) {
										BookType item=bookTypeArray.get(i);
										if (!item.equals(type)) {
											checkBoxList.get(i).setChecked(false);
										}
									}
								}
								// After the first sync, every change, including one made by
								// unchecking another box, posts a hide message.
								if (!initCheckBox) {
									handler.sendEmptyMessageDelayed(0, 200);
								}
							}
						});
						filterBar.addView(child);
					}
				}
				
				// Checks the box whose type id equals the stored type; for example, a stored "3"
				// checks the row whose id is "3".
				for (int i = 0; i < bookTypeArray.size(); i++) {
					BookType type=bookTypeArray.get(i);
					if (AccentZSharedPreferences.getBookType(this).equals(type.id)) {
						checkBoxList.get(i).setChecked(true);
						initCheckBox=false;
					}
				}
			}
			//从筛选框回到OnLineBookStoreActivity时更新点击刷新
			private boolean shouldRefresh() {
				// Example: the stored type is "3" and the user checks "5". Type "5" is saved with
				// its publisher name and passed to setBookType, and the method returns true. If
				// the same type is checked, nothing is saved and it returns false. The button text
				// is always refreshed from preferences.
				boolean should=false;
				String selectedTypeId=null;
				for (int i = 0; i < checkBoxList.size(); i++) {
					if (checkBoxList.get(i).isChecked()) {
						selectedTypeId=bookTypeArray.get(i).id;
						if (!selectedTypeId.equals(AccentZSharedPreferences.getBookType(this))) {
							should=true;
							AccentZSharedPreferences.setBookType(this, selectedTypeId,bookTypeArray.get(i).publisher);
							setBookType(selectedTypeId);
						}
					}
				}
				// If no box is checked and the stored type is not already "0", the filter resets
				// to "0" with the name "全部" and a refresh is requested.
				if (selectedTypeId==null&&!AccentZSharedPreferences.getBookType(this).equals("0")) {
					selectedTypeId="0";
					AccentZSharedPreferences.setBookType(this, selectedTypeId,"全部");
					setBookType(selectedTypeId);
					should = true;
					initCheckBox = true;
				}
				filterName.setText(AccentZSharedPreferences.getBookTypeName(this));
				return should;
			}
			
			@Override
			public void onBackPressed() {
				// Back closes the open filter panel first, which also applies the selection.
				if (filterBarScrollView.getVisibility() == View.VISIBLE) {
					hideFilterBar();
				}else {
					super.onBackPressed();
				}
			};
			
			@Override
			public void onResume() {
				super.onResume();
				MobclickAgent.onPageStart(getClass().getSimpleName());  
				MobclickAgent.onResume(this);       
				// Another screen sets this flag; the list reloads once and the flag is cleared.
				if (AccentZSharedPreferences.hasBookChanged(getApplicationContext())) {
					ClickMy();
					AccentZSharedPreferences.bookChanged(getApplicationContext(), false);		
				}
			}
			
			@Override
			public void onPause() {
				super.onPause();
				MobclickAgent.onPageEnd(getClass().getSimpleName());
				MobclickAgent.onPause(this);
			}
			
			//隐藏筛选框
			private void hideFilterBar() {	
				filterBarScrollView.setVisibility(View.GONE);
				bookListView.setEnabled(true);
				if (shouldRefresh()) {
					// bookTypeChange is set before pullRefresh so the refresh runs with the new
					// type.
					bookTypeChange=true;
					pullRefresh();
				}
			}
			//显示筛选框
			private void showFilterNar() {
				// The panel is made visible before its rows are built or synced.
				filterBarScrollView.setVisibility(View.VISIBLE);
				inflateFilterLayout();
			}
			@Override
			public void onItemClick(AdapterView<?> parent, View view,	int position, long id) {
				// Opens the lesson for the tapped book without checking whether the filter panel
				// is open, unlike the listener set in initViewMy.
				turnToLessonActivity(bookAdapter.getBook(position));	
			}
}
