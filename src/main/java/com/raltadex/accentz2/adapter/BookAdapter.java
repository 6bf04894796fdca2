/*
 * Shows books either as a plain list or as downloaded and not-downloaded sections, each with a
 * header row, depending on sum. With sum -1, rows map one to one onto booklists. Otherwise the
 * first sum books form the downloaded section, the rest follow, and getCount adds two header rows.
 * getView and getBook use the same position mapping, so a change to one needs the same change in
 * the other.
 */
package com.raltadex.accentz2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltadex.accentz2.model.Book;
import com.raltadex.kouyu.R;
import com.raltadex.pps.util.GlideUtils;

import java.util.List;

public class BookAdapter extends BaseAdapter {

	private Context context;
	private List<Book> booklists;
	/**
	 * -1 for an unsectioned list; otherwise the number of downloaded books at the front of
	 * booklists.
	 */
	private int sum ;

	public BookAdapter(Context context, List<Book> books, int sum) {
		this.context = context;
		this.booklists = books;
		this.sum = sum;
	}

	/**
	 * Neither this nor setBookList refreshes the view, so callers must call notifyDataSetChanged.
	 */
	public void addBooks(List<Book> moreBooks) {
		this.booklists.addAll(moreBooks);
	}

	public void setBookList(List<Book> books) {
		this.booklists = books;
	}

	public List<Book> getBookList() {
		return this.booklists;
	}

	/**
	 * Maps a list position to its book, or returns null for a header. With 5 books and sum 2:
	 * position 0 is a header, 1 and 2 map to 0 and 1, 3 is a header, and 4 to 6 map to 2 to 4.
	 * With sum 0 both headers come first, so the index is position - 2.
	 */
	public Book getBook(int position) {
		int tPosition;
		Book book = null;
		if(sum == -1){
			tPosition = position;
		}else if(sum == 0){
			tPosition = position - 2;
		}
		else if(sum == booklists.size()){
			if(position == 0){
				return book;
			}else{
				tPosition = position - 1;
			}
		}else{
			if(position == 0 || position == sum+1){
				return book;
			}else if(position <= sum) {
				tPosition = position - 1;
			} else {
				tPosition = position -2;
			}
		}
		try {
			// An out-of-range index, as for header rows when sum is 0 or equals the list size, is
			// swallowed and gives null.
			book = booklists.get(tPosition);
		} catch (Exception e) {
		}
		

		return book;
	}
	
	
	
	@Override
	public int getCount() {
		// Both header rows are counted whenever sections are on, even when a header is hidden
		// because its section is empty.
		return booklists == null ? 0 : (sum == -1 ) ? booklists.size() : booklists.size() + 2;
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

		final ViewHolder vh;
		View itemView = convertView;
		if (itemView == null) {
			itemView = LayoutInflater.from(context).inflate(
					R.layout.listview_book_item, parent, false);
			vh = new ViewHolder();
			vh.rlBook = (RelativeLayout) itemView.findViewById(R.id.rl_book);
			vh.tv = (TextView) itemView.findViewById(R.id.tv);
			vh.bookName = (TextView) itemView.findViewById(R.id.book_name_item);
			vh.bookDesc = (TextView) itemView.findViewById(R.id.book_descrption_item);
			vh.bookImage = (ImageView) itemView.findViewById(R.id.book_image);
			vh.line = (View) itemView.findViewById(R.id.line);
			itemView.setTag(vh);
		} else {
			vh = (ViewHolder) itemView.getTag();
		}
		
		if(sum == -1){
			vh.tv.setVisibility(View.GONE);
			vh.rlBook.setVisibility(View.VISIBLE);
			// Names and descriptions show '@' as an apostrophe.
			vh.bookName.setText(booklists.get(position).name.replaceAll("@", "'"));
			vh.bookDesc.setText(booklists.get(position).description.replaceAll("@", "'"));
			if (position == booklists.size()-1) {
				vh.line.setVisibility(View.GONE);
			} else {
				vh.line.setVisibility(View.VISIBLE);
			}
			String picUrl = "http://image.app-cdn.example/" + booklists.get(position).image;
			
			GlideUtils.loadImage(GlideUtils.getRequestManagerBycxt(context),picUrl,vh.bookImage,R.drawable.book_cover,R.drawable.book_cover);
			
		}else{
			if (position == 0) {

				vh.tv.setVisibility(View.VISIBLE);
				vh.rlBook.setVisibility(View.GONE);
				vh.tv.setText("已下载");
				// The downloaded header is hidden when no book is downloaded.
				if(sum==0){
					vh.tv.setVisibility(View.GONE);
				} else {
					vh.tv.setVisibility(View.VISIBLE);
				}
			} else if (position == sum + 1) {
				vh.tv.setVisibility(View.VISIBLE);
				vh.rlBook.setVisibility(View.GONE);
				vh.tv.setText("未下载");
				// The not-downloaded header is hidden when all books are downloaded, and also when
				// sum is 0.
				if(sum==0 || sum == booklists.size()){
					vh.tv.setVisibility(View.GONE);
				}else{
					vh.tv.setVisibility(View.VISIBLE);
				}
			} else{
				vh.tv.setVisibility(View.GONE);
				vh.rlBook.setVisibility(View.VISIBLE);
				
				Book book;

				// Positions up to sum skip only the first header; later positions skip both
				// headers.
				if (position <= sum) {
					book = booklists.get(position - 1);
					
				} else {
					book = booklists.get(position - 2);
					
				}
				vh.bookName.setText(book.name.replaceAll("@", "'"));
				vh.bookDesc.setText(book.description.replaceAll("@", "'"));
				// The divider is hidden under the last book of each section: at position sum and
				// at the final row, size + 1.
				if (position == sum || position == booklists.size()+1) {
					vh.line.setVisibility(View.GONE);
				} else {
					vh.line.setVisibility(View.VISIBLE);
				}
				String picUrl = "http://image.app-cdn.example/" + book.image;
				GlideUtils.loadImage(GlideUtils.getRequestManagerBycxt(context),picUrl,vh.bookImage,R.drawable.book_cover,R.drawable.book_cover);
			
			}

		}
		


		return itemView;
	}


	private class ViewHolder {
		private TextView bookDesc, bookName,tv;
		private ImageView bookImage;
		private View line;
		private RelativeLayout rlBook;

	}

}
