/*
 * Lists words that can be added to a word book. Each row shows its number, the English word, the
 * Chinese meaning and an example sentence with the word tinted red. setFontColor uses getStart to
 * find the word's first whole-word match in the sentence and colours that range. Tapping a row's
 * add icon runs GetAddNotepadResultTask with the stored student id and the word id. On success the
 * word's isAdd flag is set and the list redraws, showing the added icon in a disabled state.
 */
package com.raltadex.accentz2.adapter;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.raltadex.accentz2.model.ErrorWordsMess;
import com.raltadex.accentz2.task.GetAddNotepadResultTask;
import com.raltadex.accentz2.task.OnTaskFinishListener;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.kouyu.R;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddWordAdapter extends BaseAdapter{

	private Activity act;// 控制对象
	private LayoutInflater mInflate = null;// 视图填充器
	private List<ErrorWordsMess> mAddWords = null;
	
	public AddWordAdapter(Activity act,List<ErrorWordsMess> addwords){
		this.act = act;
		this.mInflate = LayoutInflater.from(act);
		this.mAddWords = addwords;
	}
	
	@Override
	public int getCount() {
		return mAddWords.isEmpty() ? 0 : mAddWords.size();
	}

	@Override
	public Object getItem(int position) {
		return mAddWords.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View itemView = convertView;
		final ViewHolder vh;
		
		if(itemView == null){
			itemView = mInflate.inflate(R.layout.my_word_book_item, parent, false);
			vh = new ViewHolder();
			
			vh.vhQuestionNumber = (TextView) itemView.findViewById(R.id.question_number);
			vh.vhQuestionEn = (TextView) itemView.findViewById(R.id.question_en);
			vh.vhQuestionCh = (TextView) itemView.findViewById(R.id.question_ch);
			vh.vhQuestioneEg = (TextView) itemView.findViewById(R.id.question_eg_content);
			vh.vhIsAdd = (ImageView) itemView.findViewById(R.id.question_img);
			
			itemView.setTag(vh);
		}else{
			vh = (ViewHolder) itemView.getTag();
		}
		
		final ErrorWordsMess wordBean = mAddWords.get(position);
		// Numbers are 1-based, so position 0 shows "1.".
		vh.vhQuestionNumber.setText((position+1)+".");
		vh.vhQuestionEn.setText(wordBean.wordEN);
		vh.vhQuestionCh.setText(wordBean.wordCN);
		setFontColor(wordBean.wordEN, wordBean.sentence, vh.vhQuestioneEg);
		// isAdd controls both the icon and whether it can be tapped, so a word already added
		// cannot be sent again from its row.
		if(wordBean.isAdd){
			vh.vhIsAdd.setImageResource(R.drawable.add_word_book_success);
			vh.vhIsAdd.setEnabled(false);
		}else{
			vh.vhIsAdd.setImageResource(R.drawable.add_word_book);
			vh.vhIsAdd.setEnabled(true);
		}
		
		// The listener is replaced on every bind, so a recycled row always uploads the word it
		// currently shows.
		vh.vhIsAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				upLoadWord(wordBean);
			}

		});
		
		return itemView;
	}

	// 控件容器
	private class ViewHolder {
		private TextView vhQuestionNumber;
		private TextView vhQuestionEn;
		private TextView vhQuestionCh;
		private TextView vhQuestioneEg;
		private ImageView vhIsAdd;
	}

	/**
	 * An empty word or sentence returns early after setting the TextView, so a recycled row never
	 * keeps the previous row's sentence.
	 */
	private void setFontColor(String name, String result, TextView tv) {

		if (TextUtils.isEmpty(name) == true || TextUtils.isEmpty(result) == true) {
			tv.setText(TextUtils.isEmpty(result) ? "暂无例句" : result.replaceAll("@@@", "'"));
			return;
		}
		String newStr = result;

		// Each "@@@" marker becomes an apostrophe before the search, so the offset from getStart
		// matches the displayed text.
		if (result.contains("@@@")) {
			newStr = result.replaceAll("@@@", "'");
		}
		int start = getStart(name, newStr);
		if (TextUtils.isEmpty(newStr)) {
			tv.setText("暂无例句");
			return;
		} else {
			tv.setText(newStr);
		}
		// 将例句中的单词标红
		if (TextUtils.isEmpty(name) == false && -1 != start) {
			int end = name.length();
			SpannableStringBuilder builder = new SpannableStringBuilder(newStr);
			ForegroundColorSpan redSpan = new ForegroundColorSpan(0xffff0000);
			// The span runs from the match start for the word's length. For example, "cat" in "A
			// cat." starts at 2, so characters 2 to 5 are red.
			builder.setSpan(redSpan, start, start + end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			tv.setText(builder);
		}
	}

	/**
	 * Returns the offset of the first case-insensitive whole-word match of name in result, or -1
	 * if there is none. Each listed punctuation character becomes exactly one space, so offsets
	 * stay aligned with result. Each split piece then adds its length plus one separator. For
	 * example, "cat" and "A cat." give the pieces ["A", "cat"], the offset moves from 0 to 2, and
	 * 2 is returned. Repeated spaces give empty pieces that still add 1.
	 */
	private int getStart(String name, String result) {
		int neStart = 0;
		String regEx = "[`~!@#$%^&*()+=|{}':;',//[//].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(result);
		String newStr = m.replaceAll(" ");
		String[] subsplit = newStr.split(" ");
		for (int i = 0; i < subsplit.length; i++) {
			if (name.equalsIgnoreCase(subsplit[i])) {
				return neStart;
			} else {
				neStart = subsplit[i].length() + neStart + 1;
			}
		}
		return -1;
	}
	
	
	private void upLoadWord(final ErrorWordsMess wordmsg){
		GetAddNotepadResultTask getAddNotepadResultTask = new GetAddNotepadResultTask(act,new OnTaskFinishListener(){
			@Override
			protected void onGetStringTaskResult(
					String resultStr) {
				super.onGetStringTaskResult(resultStr);
				// Only a result of exactly "1" counts as success. An empty or other result leaves
				// isAdd false and shows a failure toast.
				if(!TextUtils.isEmpty(resultStr)&&resultStr.equals("1")){
					wordmsg.isAdd = true;
					AddWordAdapter.this.notifyDataSetChanged();
				}else{
					Toast.makeText(act, "添加到单词本失败，请稍后重试", Toast.LENGTH_SHORT).show();
				}
				
			}
			
		});
		getAddNotepadResultTask.execute(AccentZSharedPreferences.getStuId(act),wordmsg.wordID);
	}
}
