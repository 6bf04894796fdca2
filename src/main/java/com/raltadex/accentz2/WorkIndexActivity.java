package com.raltadex.accentz2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.raltadex.kouyu.R;

/**
 * 作业首页: the student's ("name") homework, a kind a row, each opening its own screen: the
 * homework and its scores (ScoreManagerActivity), film dubbing, micro courses, picture and video
 * homework, online mock exams, and my grades (MyGradesActivity).
 */
public class WorkIndexActivity extends Activity {

	/**
	 * KINDS and SCREENS pair by index: row i opens SCREENS[i]. Change both together and keep them
	 * the same length.
	 */
	private static final String[] KINDS = { "课后作业", "配音作业", "微课作业", "图文作业", "模拟考试", "我的成绩" };
	private static final Class<?>[] SCREENS = { ScoreManagerActivity.class, FilmDubbingHomeWorkActivity.class,
			MicroCourseWorkActivity.class, PicViedoWorkActivity.class, OnlineMockListActivity.class,
			MyGradesActivity.class };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.work_index);
		// Without "name" the title is the plain 我的作业.
		String name = getIntent().getStringExtra("name");
		((TextView) findViewById(R.id.finting_title_name)).setText(name == null ? "我的作业" : name + "的作业");
		findViewById(R.id.finting_title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView kinds = (ListView) findViewById(R.id.work_index_kinds);
		kinds.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, KINDS));
		kinds.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes SCREENS directly, so every row of KINDS needs a screen at the
				// same index.
				startActivity(new Intent(WorkIndexActivity.this, SCREENS[position]));
			}
		});
	}
}
