/*
 * Lets the user search, as they type, either the spoken-language courses (iskind 0) or the test
 * papers (iskind 1), and opens the chosen result. The launching intent supplies isKind and
 * booktype in initBundleData, which must run before initWeight because initWeight reads iskind to
 * set the header text and the hint. Every text change clears booklist, refills it from the SQLite
 * book table or from the exam database helper, and binds a fresh MySearchContentAdapter with the
 * query text. The item click listener then reads booklist at the same position. The clear icon,
 * the placeholder and the result label are shown or hidden to match whether the field is empty and
 * whether anything matched.
 */
package com.raltadex.accentz2;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.raltadex.accentz2.adapter.MySearchContentAdapter;
import com.raltadex.accentz2.model.Book;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.kouyu.AccentZApplication;
import com.raltadex.kouyu.R;
import com.raltadex.test.TestDownLoadActivity;
import com.raltadex.test.model.ExamBook;
import com.raltadex.test.model.ExamInfoManage;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

public class Search_Content_Result_Acitivity extends com.raltadex.accentz2.kazeik.BaseActivity{
	
	ImageView iv_clear;
	ImageView iv_center_pic;
	LinearLayout search_iv_center;
	EditText et_scearch_content;
	private TextView tv_center;
    /**
     * Rows shown in the list; exam matches are copied into it as Book objects so both modes share
     * one adapter and one click path.
     */
    ArrayList<Book> booklist=new ArrayList<Book>();
    /**
     * Exam matches for the last query; the whole list is replaced on each search, not appended to.
     */
    List<ExamBook> examList=new ArrayList<ExamBook>();  
    MySearchContentAdapter adapter;
    ListView lv_booklist_search;
    private TextView tv_kouyukecheng;
    /**
     * iskind selects the mode (0 courses, 1 papers); booktype is passed to the exam query, to
     * getCourseKind and to the download screen. Both default to 0 when the intent lacks them.
     */
    private int iskind=0,booktype=0;
    
  
	@Override
	public void initLayout() {
		setContentView(R.layout.search_content_activity);
	}

	@Override
	public void onNetSuccess(String tag, String result) {
	}

	
	@Override
	public void onNetError(String tag, HttpException error, String responseinfo) {
	}


	
	@Override
	public void initBundleData() {
		iskind=getIntent().getIntExtra("isKind",0);
		booktype=getIntent().getIntExtra("booktype", 0);
	}
	/** 初始化控件 */
	@Override
	public void initWeight() {
		iv_clear=(ImageView) findViewById(R.id.iv_clear);
		 iv_center_pic=(ImageView) findViewById(R.id.iv_center_pic);
		 search_iv_center=(LinearLayout) findViewById(R.id.search_iv_center);
		 et_scearch_content=(EditText) findViewById(R.id.et_scearch_content);
		 tv_kouyukecheng=(TextView) findViewById(R.id.tv_kouyukecheng);
		 tv_center=(TextView) findViewById(R.id.tv_center);
		 online_bookstore_back=(Button) findViewById(R.id.online_bookstore_back);
		 lv_booklist_search=(ListView) findViewById(R.id.lv_booklist_search);
			// Start in the empty state: placeholder visible, clear icon and result label hidden.
			search_iv_center.setVisibility(View.VISIBLE);
			iv_center_pic.setVisibility(View.VISIBLE);
			 if(iskind==0){
				 tv_center.setText("搜索口语课程");
			 }else if(iskind==1){
				 et_scearch_content.setHint("请输入试卷名");
				 tv_center.setText("搜索测试试卷");
			 }
			iv_clear.setVisibility(View.GONE);
			tv_kouyukecheng.setVisibility(View.GONE);
			//返回
			online_bookstore_back.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			//清除
			iv_clear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only acts when there is text; setting the field to empty also fires
					// onTextChanged, which rebuilds the list for an empty query.
					if(!et_scearch_content.getText().toString().equals("")){
						et_scearch_content.setText("");
						
						booklist.clear();
						// An empty query string is passed to the adapter along with the emptied
						// list.
						adapter=new MySearchContentAdapter(Search_Content_Result_Acitivity.this,booklist,"");    //传空值进去
						lv_booklist_search.setAdapter(adapter);
							search_iv_center.setVisibility(View.VISIBLE);
							iv_center_pic.setVisibility(View.VISIBLE);
						 if(iskind==0){
							 tv_center.setText("搜索口语课程");
						 }else{
							 tv_center.setText("搜索测试试卷");
						 }
						tv_kouyukecheng.setVisibility(View.GONE);
						iv_clear.setVisibility(View.GONE);
					}
				}
			});
			//软键盘
			et_scearch_content.setOnKeyListener(new View.OnKeyListener() {            //回车键隐藏键盘
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if(keyCode == KeyEvent.KEYCODE_ENTER){
						Commutil.hideKey(Search_Content_Result_Acitivity.this);
					}
					// Returning false leaves the key event unconsumed, so the field still handles
					// Enter itself.
					return false;
				}
			});
		
			/**			
			 * List列表项点击事件
			 * **/
			lv_booklist_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// Guards the lookup so a click on an empty list does nothing; position indexes
					// booklist directly because the current adapter was built on it.
					if(booklist.size()!=0&&booklist!=null){
						if(iskind==0){
							turnToLessonActivity(booklist.get(position));
						}else{
							turnToTestDownLoadActivity(booklist.get(position));
						}
					}	
				}
			});
			/**			
			 * 文本改变监听事件
			 * **/	
		et_scearch_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				 String text=et_scearch_content.getText().toString();	
				 booklist.clear();
				 examList.clear();
				 // An empty query skips both lookups, so the list stays empty.
				 if(!text.equals("")){//如果输入框中不为空，就模糊查询。
					 if(iskind == 0){
						 String bookstr=AccentZSharedPreferences.getBookListedID(getApplicationContext());
						 if(bookstr.length()>2){
							 // The stored id list has its first and last characters replaced by
							 // parentheses to form an SQL IN list, e.g. "[3,7]" becomes "(3,7)";
							 // length over 2 means at least one character lies between them,
							 // otherwise no query runs.
							 bookstr="("+bookstr.substring(1, bookstr.length()-1)+")";		
							 // The ids are spliced into the SQL while the search text is bound as
							 // a parameter and wrapped in % so book_name matches anywhere in the
							 // name; rows come back sorted by name.
							 Cursor c=((AccentZApplication) getApplication()).getDatabase().query("book", new String[]{"book_id","book_name"},
											"book_id in "+bookstr+" and book_name like ?", new String[]{"%"+text+"%"}, null, null,"book_name asc", null);
	                    while(c.moveToNext()){
	                        Book book=new Book();
	                    	book.id=c.getLong(c.getColumnIndex("book_id"));	
	   					    book.name=c.getString(c.getColumnIndex("book_name"));           	
	                        booklist.add(book);
	                    }
	                    // Releases the cursor; a new one is opened on every keystroke.
	                    c.close();
						 }	                    
					 }else if(iskind==1){
                     examList=ExamInfoManage.get(Search_Content_Result_Acitivity.this).mDatabaseHelper.GetExamListLike(text, booktype);
					 for(int i=0;i<examList.size();i++){
						 Book b=new Book();
						 // bookId is a string here; Long.parseLong throws NumberFormatException if
						 // it is not a decimal number.
						 b.id=Long.parseLong(examList.get(i).bookId);
						 b.name=examList.get(i).bookName;
						 booklist.add(b);
					 }						 
					 }
				 }	
				 //判断booklist是否为空或输入框中是否为空。
				 if(booklist.size()==0&&"".equals(text)){
					 search_iv_center.setVisibility(View.VISIBLE);
					 iv_clear.setVisibility(View.GONE);
					 tv_kouyukecheng.setVisibility(View.GONE);
					 
					 if(booklist.size()==0&&!"".equals(text)){

						 search_iv_center.setVisibility(View.VISIBLE);
						 iv_center_pic.setVisibility(View.GONE);
						 if(iskind==0){
							 tv_center.setText("抱歉，没有查询到您输入的课程");
						 }else if(iskind==1){
							 tv_center.setText("抱歉，没有搜索到相关的试卷");
						 }							 
					 }
						 
				 }else{
					 // Non-empty query: hide the placeholder and show the clear icon and the
					 // label, which in paper mode names the test type.
					 search_iv_center.setVisibility(View.GONE);
					 iv_clear.setVisibility(View.VISIBLE);	
					 tv_kouyukecheng.setVisibility(View.VISIBLE);	 
					 if(iskind==1){
						 tv_kouyukecheng.setText(getCourseKind());
					 }
					 // No matches for a non-empty query: show the placeholder again, without its
					 // picture and with a not-found message.
					 if(booklist.size()==0&&!"".equals(text)){

						 search_iv_center.setVisibility(View.VISIBLE);
						 iv_center_pic.setVisibility(View.GONE);
						 if(iskind==0){
							 tv_center.setText("抱歉，没有查询到您输入的课程");
						 }else if(iskind==1){
							 tv_center.setText("抱歉，没有搜索到相关的试卷");
						 }							 
					 }					 
				 }
				 // A new adapter is built on every change, with the query text passed alongside
				 // the rows.
				 adapter=new MySearchContentAdapter(Search_Content_Result_Acitivity.this, booklist,text);
				 //绑定ListView adapter
				 lv_booklist_search.setAdapter(adapter);				 
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {				
			}
			@Override
			public void afterTextChanged(Editable s) {		
			}

		});
	}

	/**
	 * Maps booktype 4, 2 and 1 to the reading, listening-and-speaking and listening test labels;
	 * any other value, including the default 0, yields an empty string.
	 */
	private String getCourseKind() {
		String txt="";
		switch(booktype){
		case 4:
			txt= "阅读测试";
			break;
		case 2:
			txt= "听说测试";
			break;
		case 1:
			txt= "听力测试";
			break;
		}
		return txt;
		
	}

	/**
	 * 点击跳转
	 * */
		//是口语课程
		protected void turnToLessonActivity(Book book) {
			// The Book is passed whole as a Serializable extra under the key book.
			Intent in=new Intent(Search_Content_Result_Acitivity.this,LessonsActivity.class);
			Bundle b=new Bundle();
			b.putSerializable("book", book);
			in.putExtras(b);
			startActivity(in);
		}
		
		//是测试试卷 跳转至试卷下载
		private void turnToTestDownLoadActivity(Book book){
			Intent testDownLoad=new Intent(this,TestDownLoadActivity.class);
			// Rebuilds an ExamBook from the Book's id, as a decimal string, and its name; the
			// download screen also gets booktype as a string and isFamiliar set to false.
			ExamBook examBook = new ExamBook(book.id+"",book.name,1 +"");
			testDownLoad.putExtra("exam_book", examBook);
			testDownLoad.putExtra("type_exam", booktype+"");
			testDownLoad.putExtra("isFamiliar", false);
			startActivity(testDownLoad);	
		}

	@Override
	public void initData() {
	}
	Button online_bookstore_back;
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
}
