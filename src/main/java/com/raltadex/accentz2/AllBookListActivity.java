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
 * 全部课本: the kinds of books, each opening its own list: the textbooks of the online book store
 * (OnLineBookStoreActivity) and the listening books (FantingBookListAcitivty). Opened with the
 * "kind" "fanting" (from the listening player's "add"), it goes straight to the listening books.
 */
public class AllBookListActivity extends Activity {

	/**
	 * KINDS and LISTS pair by index. A tapped position indexes LISTS, so both must keep the same
	 * length and order.
	 */
	private static final String[] KINDS = { "教材", "听力" };
	private static final Class<?>[] LISTS = { OnLineBookStoreActivity.class, FantingBookListAcitivty.class };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Returns before setContentView. finish keeps back from the listening list from landing on
		// this screen.
		if ("fanting".equals(getIntent().getStringExtra("kind"))) {
			startActivity(new Intent(this, FantingBookListAcitivty.class));
			finish();
			return;
		}
		setContentView(R.layout.all_book_list);
		((TextView) findViewById(R.id.finting_title_name)).setText("全部课本");
		findViewById(R.id.finting_title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView kinds = (ListView) findViewById(R.id.all_book_kinds);
		kinds.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, KINDS));
		kinds.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startActivity(new Intent(AllBookListActivity.this, LISTS[position]));
			}
		});
	}
}
