/*
 * Loads either one round's wrong words or the selected list's most-missed words, using one of two
 * background tasks. The result is shown through AddWordAdapter, or the empty view is shown
 * instead. Both tasks get the same listener, whose list result feeds showWords.
 */
package com.raltadex.accentz2;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.raltadex.accentz2.adapter.AddWordAdapter;
import com.raltadex.accentz2.model.ErrorWordsMess;
import com.raltadex.accentz2.task.GetErrorWordsMessTask;
import com.raltadex.accentz2.task.GetWrongWordsMessTask;
import com.raltadex.accentz2.task.OnTaskFinishListener;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.kouyu.R;

import java.util.List;

/**
 * 错词回顾: the words that a round got wrong (the ids of "GameResultWordIds" after a word game,
 * "PricticeResultWordIds" after a practice), or, with "getErrorWordsMess", the words most often
 * got wrong in the selected word list; each row adds its word to the word book.
 */
public class AddWordToBook extends Activity {

	private ListView mWordList;
	private TextView mEmpty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_word_to_book);
		((TextView) findViewById(R.id.finting_title_name)).setText("错词回顾");
		findViewById(R.id.finting_title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mWordList = (ListView) findViewById(R.id.add_word_list);
		mEmpty = (TextView) findViewById(R.id.add_word_empty);

		// Handed to whichever task runs; only its word-list callback is overridden here.
		OnTaskFinishListener listener = new OnTaskFinishListener() {
			@Override
			protected void onGetErrorWordsMessTaskResult(List<ErrorWordsMess> words) {
				showWords(words);
			}
		};
		// This flag wins: when it is true, any result-id extras are ignored and the request is
		// built from the six selection values stored in preferences.
		if (getIntent().getBooleanExtra("getErrorWordsMess", false)) {
			new GetErrorWordsMessTask(this, listener).execute(AccentZSharedPreferences.getStuId(this),
					AccentZSharedPreferences.getCibiaoBookInfoSeclectID(this) + "",
					AccentZSharedPreferences.getBookInfoSeclect(this),
					AccentZSharedPreferences.getCibiaoBookInfoSeclectTy(this) + "",
					AccentZSharedPreferences.getCibiaoInfoSeclectID(this) + "",
					AccentZSharedPreferences.getCibiaoInfoSeclect(this));
		} else {
			String ids = getIntent().getStringExtra("GameResultWordIds");
			// The practice key is read only when the game key is absent. A game key set to ""
			// stops this fallback and leads straight to the empty view.
			if (ids == null) {
				ids = getIntent().getStringExtra("PricticeResultWordIds");
			}
			// Missing or empty ids make no request at all. An empty list, unlike null, shows the
			// empty view without the network toast.
			if (TextUtils.isEmpty(ids)) {
				showWords(new java.util.ArrayList<ErrorWordsMess>());
			} else {
				new GetWrongWordsMessTask(this, listener).execute(ids);
			}
		}
	}

	/** null: the request failed; an empty list: no words. */
	private void showWords(List<ErrorWordsMess> words) {
		if (words == null || words.isEmpty()) {
			if (words == null) {
				Toast.makeText(this, "网络不佳，请检查网络！", Toast.LENGTH_SHORT).show();
			}
			mEmpty.setVisibility(View.VISIBLE);
			mWordList.setVisibility(View.GONE);
			return;
		}
		mEmpty.setVisibility(View.GONE);
		mWordList.setVisibility(View.VISIBLE);
		mWordList.setAdapter(new AddWordAdapter(this, words));
	}
}
