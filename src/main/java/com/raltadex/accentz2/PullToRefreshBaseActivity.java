/*
 * Shows book lists in a pull-to-refresh list. The online or recommended ("HOT") catalogue is
 * loaded page by page through GetBookListTask, or rebuilt from a cached JSON record in shared
 * preferences, and fed into a BookAdapter on bookListView. The fields pageIndex, allBooksLoaded,
 * isLoadingMore and pullToRefresh are shared by the pull-refresh path, the scroll-to-end path and
 * the task callbacks, and they decide whether rows are replaced or appended. Local books come from
 * PackBooksTask and are sorted either to drop them from the HOT list or to rank the "my books"
 * list by latest study time. An update check may show a dialog that can end the process, and two
 * tasks post pay-status requests. setBookType must run before refreshOrLoadMore, since type is
 * read without a null check.
 */
package com.raltadex.accentz2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltadex.accentz2.adapter.BookAdapter;
import com.raltadex.accentz2.http.CommHttpClientUtil;
import com.raltadex.accentz2.model.Book;
import com.raltadex.accentz2.model.BookType;
import com.raltadex.accentz2.task.CheckUpdateTask;
import com.raltadex.accentz2.task.GetBookListTask;
import com.raltadex.accentz2.task.GetBookTypesTask;
import com.raltadex.accentz2.task.GetPayedListTask;
import com.raltadex.accentz2.task.OnTaskFinishListener;
import com.raltadex.accentz2.task.PackBooksTask;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.CommonUtil;
import com.raltadex.accentz2.util.DatabaseUtil;
import com.raltadex.accentz2.util.DownloadAPKUtil;
import com.raltadex.accentz2.util.ShowDialogUtil;
import com.raltadex.accentz2.util.Utils;
import com.raltadex.accentz2.view.pullrefresh.PullToRefreshBaseView;
import com.raltadex.accentz2.view.pullrefresh.PullToRefreshListView;
import com.raltadex.kouyu.AccentZBaseActivity;
import com.raltadex.kouyu.R;
import com.raltadex.ycode.utils.DateTimeUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.sourceforge.simcpux.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

public class PullToRefreshBaseActivity extends AccentZBaseActivity {
	protected ListView bookListView;
	protected PullToRefreshListView pullToRefreshListView;
	protected PullToRefreshListView pullToRefreshListViewMy;
	
	/**
	 * localBooks holds the latest PackBooksTask result and is iterated by removeSameBooks, so it
	 * must be set before a HOT list is shown. packLocalBooks only starts the HOT load after
	 * assigning it.
	 */
	protected List<Book> localBooks, nativeBookList;
	protected BookAdapter bookAdapter;
	private Book selectBook;
	
	protected GetBookTypesTask mBookTypesTask;
	protected List<BookType> bookTypeArray;
	protected boolean hasGetTypes, isLoadingTypes;

	protected GetBookListTask mGetBookListTask;
	protected GetPayedListTask mGetPayedListTask;

	/**
	 * Pages are 1-based. pageIndex is the page the next request fetches, and it moves forward only
	 * when a full page arrives or when it is derived from the cached page count.
	 */
	protected int pageIndex = 1;
	/**
	 * Static, so shared by every instance of this activity. refreshOrLoadMore resets it on each
	 * call: 20 for HOT and 8 otherwise.
	 */
	protected static int pageLength = 8;
	/**
	 * allBooksLoaded stops the scroll listener from loading more. isLoadingMore blocks repeated
	 * loads while one is running. isOutOfDate makes showBooks replace rows instead of appending
	 * them. bookTypeChange makes the first page show the loading bar.
	 */
	protected boolean allBooksLoaded, isLoadingMore, isOutOfDate, bookTypeChange;
	protected boolean pullToRefresh;
	protected String type;
	protected RelativeLayout loadingbar, bottomBar;
	
	protected HorizontalScrollView mHorizontalScrollView;

	protected CheckUpdateTask mCheckUpdateTask;
	protected DownloadAPKUtil downloadAPKUtil;
	/**
	 * Written by goToNetWork; pullRefresh reads it to decide whether the non-HOT cache is cleared.
	 */
	private boolean Network = false;
	/**
	 * Shared by both pay tasks; each resets it to -1 in onPreExecute and reads it in
	 * onPostExecute.
	 */
	private int payStatus;
	int currentCode = 0;
	protected void setBookType(String type) {
		this.type = type;
	}

	/**
	 * Cancels any list request still running, then either fetches page pageIndex from the network
	 * or rebuilds the list from the cached record for the current type.
	 */
	protected void refreshOrLoadMore() {
		if (mGetBookListTask != null) {
			mGetBookListTask.cancel(true);
		}
		String booksJson;
		if (type.equals("HOT")) {
			pageLength = 20;
			booksJson = AccentZSharedPreferences.getBooksRecord(this,
					"recommend");
		} else {
			pageLength = 8;
			booksJson = AccentZSharedPreferences.getBooksRecord(this,
					"online_store");
		}
		isOutOfDate = AccentZSharedPreferences.isOutOfDate(this);
		// Goes to the network when the cache is marked out of date, when no record exists, or for
		// any page after the first. For example, scrolling to page 2 always makes a request even
		// when the cache is fresh.
		if (isOutOfDate || booksJson == null || pageIndex != 1) {
			mGetBookListTask = new GetBookListTask(this,
					new OnTaskFinishListener() {

						@Override
						protected void onLoadBooksFinish(List<Book> result) {
							super.onLoadBooksFinish(result);
							if (loadingbar.getVisibility() == View.VISIBLE) {
								loadingbar.setVisibility(View.GONE);
							}
							// A null result means the request failed. The refresh header is still
							// closed here so the pull indicator does not stay open.
							if (result == null) {
								if (pullToRefresh) {
									pullToRefresh = false;
									pullToRefreshListView.onRefreshComplete();
								}
								showDialog(30);
							} else {
								// For non-HOT lists a full page means more may exist. With
								// pageLength 8, a result of 8 books moves to page 2, while 5 books
								// marks the list finished and shows the "loading complete" toast.
								// HOT always counts as finished after one request.
								if (result.size() == pageLength
										&& !type.equals("HOT")) {
									pageIndex++;
								} else {
									allBooksLoaded = true;
									if (!type.equals("HOT")) {
										Toast.makeText(
												PullToRefreshBaseActivity.this,
												("加载完毕"),
												Toast.LENGTH_SHORT).show();									
									}
								}
								showBooks(result, false);
								// Cleared only after the rows are shown, so the scroll listener
								// cannot request the same page twice.
								isLoadingMore = false;
								Utils.Logs(getClass(), "pullToRefreshBaseActivity179");
							}
						}
					});
			mGetBookListTask.init(type, pageIndex, pageLength, pullToRefresh);
			// The loading bar shows for later pages and for the first page after a type change,
			// but not for a plain first-page load.
			if (pageIndex > 1 || (pageIndex == 1 && bookTypeChange)) {
				loadingbar.setVisibility(View.VISIBLE);
				bookTypeChange = false;
			}
			mGetBookListTask.execute();
			Utils.Logs(getClass(), "pullToRefreshBaseActivity190");
		} else {
			// 使用保存在本地的数据
			List<Book> cacheResult = new ArrayList<Book>();
			// The record holds one JSON chunk per loaded page, joined by "@". Three chunks set
			// pageIndex to 4, so the next scroll fetches page 4; HOT keeps its pageIndex.
			String[] booksItem = booksJson.split("@");
			if (!type.equals("HOT")) {
				pageIndex = booksItem.length + 1;
			}
			for (String bookStr : booksItem) {
				cacheResult
						.addAll(GetBookListTask.parseBooksJsonString(null, bookStr));
			}
			// A total that is not a multiple of pageLength means the last cached page was partial.
			// For example, 8+8+5 = 21 books leaves remainder 5, so loading stops; an exact
			// multiple leaves further pages possible.
			if (cacheResult.size() % pageLength != 0) {
				allBooksLoaded = true;
			}
			showBooks(cacheResult, true);
			// This replaces whatever adapter showBooks set. For HOT the list was already filtered,
			// because removeSameBooks modifies and returns the same list object.
			bookAdapter = new BookAdapter(this, cacheResult, -1);
			bookListView.setAdapter(bookAdapter);
		}
	}

	/**
	 * Builds a new adapter when none exists. Otherwise it replaces the rows on pull-refresh
	 * (closing the header), for cached data or for an out-of-date cache, and appends them when
	 * loading the next page.
	 */
	private void showBooks(List<Book> result, boolean isCache) {
		if (type.equals("HOT")) {
			result = removeSameBooks(result);
		}

		if (bookAdapter == null) {
			bookAdapter = new BookAdapter(this, result, -1);
			bookListView.setAdapter(bookAdapter);
		} else {
			if (pullToRefresh) {
				bookAdapter.setBookList(result);
				pullToRefreshListView.onRefreshComplete();
				pullToRefresh = false;
			} else {
				if (isCache) {
					bookAdapter.setBookList(result);
				} else if(isOutOfDate){
					bookAdapter.setBookList(result);
				}else {
					bookAdapter.addBooks(result);
				}
			}
			bookAdapter.notifyDataSetChanged();
		}
		bookListView.setEnabled(true);
	}

	/**
	 * Removes in place every book in result whose id matches a local book and returns the same
	 * list. The inner break stops after the first match per local book, so at most one copy is
	 * removed for each local book.
	 */
	private List<Book> removeSameBooks(List<Book> result) {
		List<Book> needRemove = new ArrayList<Book>();
		for (Book localBook : localBooks) {
			for (Book book : result) {
				if (book.id == localBook.id) {
					MyLog.e("remove book from list", book.name);
					needRemove.add(book);
					break;
				}
			}
		}
		result.removeAll(needRemove);

		return result;
	}
	private String thirdId;

	/**
	 * isLoadingTypes prevents a second request while one runs. The callback stores the list and
	 * sets hasGetTypes on success, sets it false on null, and clears the loading flag in both
	 * cases.
	 */
	protected void getBookTypes() {
		if (!isLoadingTypes) {
			isLoadingTypes = true;
			if (mBookTypesTask != null) {
				mBookTypesTask.cancel(true);
			}
			mBookTypesTask = new GetBookTypesTask(this,
					new OnTaskFinishListener() {

						@Override
						protected void onLoadBookTypeFinish(
								List<BookType> bookTypeArray) {
							if (bookTypeArray != null) {
								PullToRefreshBaseActivity.this.bookTypeArray = bookTypeArray;
								hasGetTypes = true;
							} else {
								hasGetTypes = false;
							}
							isLoadingTypes = false;
						}
					});
			mBookTypesTask.execute();
		}
	}

	/**
	 * The result goes straight to showCorectDialog. onPause and onDestroy cancel this task.
	 */
	protected void checkUpdate() {
		mCheckUpdateTask = new CheckUpdateTask(this,
				new OnTaskFinishListener() {

					@Override
					protected void onCheckUpdateFinish(String url,
							String versionCode, String title, String content) {
						super.onCheckUpdateFinish(url, versionCode, title, content);
						showCorectDialog(url, versionCode, title, content);
					}
				});
		mCheckUpdateTask.execute();
	}

	/**
	 * Sorts the local books, stores them as localBooks, and for HOT only then starts the list load
	 * so that removeSameBooks has data to filter against.
	 */
	private void packLocalBooks() {
		PackBooksTask packBooksTask = new PackBooksTask(this,
				new OnTaskFinishListener() {

					@Override
					protected void onPackBooksFinish(List<Book> result) {
						localBooks = result;
						Collections.sort(result, new Comparator<Book>() {

							@Override
							public int compare(Book book1, Book book2) {
								// Orders the last-practised book (getBookID) first, then books
								// with downloaded lessons, then books with bought lessons, then by
								// name. The starting value -1 is the answer in the branches that
								// assign nothing, where book1 has downloads and book2 does not, or
								// book1 has bought lessons and book2 does not. Each comparison
								// makes four database queries.
								int result = -1;
								long lastPraticeBookId = AccentZSharedPreferences
										.getBookID(PullToRefreshBaseActivity.this);
								boolean hasBoughtLessons1 = DatabaseUtil
										.checkBuyLessonsInBook(
												PullToRefreshBaseActivity.this
														.getDatabase(),
												book1.id);
								boolean hasBoughtLessons2 = DatabaseUtil
										.checkBuyLessonsInBook(
												PullToRefreshBaseActivity.this
														.getDatabase(),
												book2.id);
								boolean hasDownLoadLessons1 = DatabaseUtil
										.checkDownloadLessonsOfBook(
												PullToRefreshBaseActivity.this
														.getDatabase(),
												book1.id);
								boolean hasDownLoadLessons2 = DatabaseUtil
										.checkDownloadLessonsOfBook(
												PullToRefreshBaseActivity.this
														.getDatabase(),
												book2.id);
								if (book1.id == lastPraticeBookId) {
									result = -1;
								} else if (book2.id == lastPraticeBookId) {
									result = 1;
								} else if ((hasDownLoadLessons1 && hasDownLoadLessons2)
										|| (!hasDownLoadLessons1 && !hasDownLoadLessons2)) {
									if ((hasBoughtLessons1 && hasBoughtLessons2)
											|| (!hasBoughtLessons1 && !hasBoughtLessons2)) {
										result = book1.name
												.compareTo(book2.name);
									} else if (!hasBoughtLessons1) {
										result = 1;
									}
								} else if (!hasDownLoadLessons1) {
									result = 1;
								}

								return result;
							}
						});

						if (type.equals("HOT")) {
							refreshOrLoadMore();
						}
					}
				});
		packBooksTask.execute();
	}

	/**
	 * Builds the "my books" list. After PackBooksTask, a background task filters the books by
	 * recorded ids, back-fills study times once, sorts them and counts the studied ones. The
	 * adapter is then built on the UI thread while a progress dialog is shown.
	 */
	protected void packLocalBooksMy() {
		PackBooksTask packBooksTask = new PackBooksTask(this,
				new OnTaskFinishListener() {

					@Override
					protected void onPackBooksFinish(final List<Book> result) {
						localBooks = result;
						new AsyncTask<Void, Void, Void>() {

							private int sum;

							@Override
							protected void onPreExecute() {
								super.onPreExecute();
								ShowDialogUtil
										.showProress(
												PullToRefreshBaseActivity.this,
												"数据载入中,请稍后....");
							}

							@Override
							protected Void doInBackground(Void... params) {

								// 只保留 ID 在已记录列表中的书本
								List<Book> newResult = new ArrayList<Book>();
								String bookListedID = AccentZSharedPreferences
										.getBookListedID(getApplicationContext());
								// The recorded ids are read as a bracketed list joined by ", ":
								// "[12, 40]" yields "12" and "40", and a book is kept when its id
								// as text is among them. A string of length 2 or less, such as
								// "[]", skips filtering and keeps every local book.
								if (bookListedID.length() > 2) {
									String[] ids = bookListedID.substring(1,
											bookListedID.length() - 1).split(
											", ");
									List<String> idList = new ArrayList<String>();
									for (int i = 0; i < ids.length; i++) {
										idList.add(ids[i]);
									}
									for (int i = 0; i < result.size(); i++) {
										if (idList.contains(result.get(i).id
												+ "")) {
											newResult.add(result.get(i));
										}
									}
									// result is the final list that onPostExecute also uses, so it
									// is refilled in place instead of being reassigned.
									result.clear();
									result.addAll(newResult);
									idList.clear();
									newResult.clear();
								}

								// 为已有下载课程的本地书本补上一个时间值
								boolean hasBookStepAll = AccentZSharedPreferences
										.hasBookStepAll(getApplicationContext());
								// Runs only until the hasBookStepAll flag is saved. A book with
								// downloaded lessons but without stepAll "true" gets the current
								// date as step and is persisted through changeBookDownState, so it
								// then sorts as studied.
								if (!hasBookStepAll) {
									for (Book book : result) {
										if (!"true".equals(book.stepAll)
												&& DatabaseUtil.isBookHasDownloadLesson(
														PullToRefreshBaseActivity.this
																.getDatabase(),
														book.id)) {
											book.step = DateTimeUtils
													.getCurrentDate();
											book.stepAll = "true";
											DatabaseUtil.changeBookDownState(
													PullToRefreshBaseActivity.this
															.getDatabase(),
													book);
										}
									}
									AccentZSharedPreferences
											.setHasBookStepAll(
													getApplicationContext(),
													true);
								}

								// Books with stepAll "true" come before the others. Among those,
								// newer step dates come first, because d2.compareTo(d1) sorts
								// descending; equal dates, or dates that fail to parse with the
								// pattern below, fall back to name order. Books without a study
								// time are sorted by name.
								Collections.sort(result,
										new Comparator<Book>() {

											@Override
											public int compare(Book book1,
													Book book2) {
												int result;
												if ("true".equals(book1.stepAll)
														&& "true"
																.equals(book2.stepAll)) {
													try {
														String date1 = book1.step;
														String date2 = book2.step;
														SimpleDateFormat sdf = new java.text.SimpleDateFormat(
																"yyyy年MM月dd日HH:mm:ss.SSS");
														Date d1 = sdf
																.parse(date1);
														Date d2 = sdf
																.parse(date2);
														if (d2.compareTo(d1) == 0) {
															result = book1.name
																	.compareTo(book2.name);
														} else {
															result = d2
																	.compareTo(d1);
														}
													} catch (ParseException e) {
														e.printStackTrace();
														result = book1.name
																.compareTo(book2.name);
													}
												} else {
													if ("true"
															.equals(book1.stepAll)
															&& !"true"
																	.equals(book2.stepAll)) {
														result = -1;
													} else if (!"true"
															.equals(book1.stepAll)
															&& "true"
																	.equals(book2.stepAll)) {
														result = 1;
													} else {
														result = book1.name
																.compareTo(book2.name);
													}
												}
												return result;
											}
										});

								// Counts books whose stepAll is "true"; this count is the
								// adapter's third argument, where refreshOrLoadMore passes -1.
								sum = getDownBookSum(result);
								return null;
							}

							@Override
							protected void onPostExecute(Void aVoid) {
								super.onPostExecute(aVoid);

								bookAdapter = new BookAdapter(
										PullToRefreshBaseActivity.this, result,
										sum);
								bookListView.setAdapter(bookAdapter);
								ShowDialogUtil.closeProgress();
							}
						}.execute();
					}
				});
		packBooksTask.execute();
	}

	private int getDownBookSum(List<Book> books) {
		int sum = 0;
		for (Book book : books) {
			if ("true".equals(book.stepAll)) {
				sum++;
			}
		}
		return sum;
	}

	protected void setRefreshListener() {
		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {

					@Override
					public void onRefresh() {
						pullRefresh();
					}
				});
	}

	/**
	 * Resets paging and reloads page 1. The HOT cache is always cleared; the online cache is
	 * cleared only when a network is available, so a pull while offline redisplays the cached
	 * record unless it is out of date.
	 */
	protected void pullRefresh() {
		goToNetWork();
		// Set before the reload so that showBooks replaces the rows and closes the refresh header.
		pullToRefresh = true;
		allBooksLoaded = false;
		pageIndex = 1;
		if (type.equals("HOT")) {
			AccentZSharedPreferences.clearBooksRecord(this,
					"recommend");
		} else {
			//有网络的时候需要删除缓存
			if(Network)
			AccentZSharedPreferences.clearBooksRecord(this,
					"online_store");
		}
		refreshOrLoadMore();
	}
	//检查网络状态
	private void  goToNetWork(){
		// 获取手机的连接服务管理器，这里是连接管理器类
		ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info=	cwjManager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no active network, which counts as
		// offline here.
		if(info != null&& info.isAvailable()){
			Network =true;
		}else{
			Network =false;
		}
	}

	/**
	 * Ignores null. Otherwise it remembers the book and passes it to LessonsActivity as the
	 * serializable extra "book".
	 */
	protected void turnToLessonActivity(Book book) {
		if (book != null) {
			selectBook = book;
			Intent intent = new Intent(this, LessonsActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("book", book);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	protected void setScrollListener() {

		bookListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Fires when the last visible row reaches the end of a list that holds at least
				// one full page. For example, with 8 items and rows 4–7 visible, 4+4 >= 8 triggers
				// it. totalItemCount != 0 skips an empty list, and isLoadingMore is set first
				// because onScroll fires many times during one scroll.
				if (!allBooksLoaded && !isLoadingMore && totalItemCount != 0) {
					if ((firstVisibleItem + visibleItemCount) >= totalItemCount
							&& totalItemCount >= pageLength) {
						isLoadingMore = true;
						refreshOrLoadMore();
					}
				}
			}
		});
	}

	protected void showLocalBooks() {
		packLocalBooks();
	}

	/**
	 * Asks whether to add a launcher shortcut. Accepting broadcasts INSTALL_SHORTCUT with the app
	 * name, an intent that opens CoverActivity as MAIN/LAUNCHER, and the launcher icon. Either
	 * button then runs checkUpdate, so the update check always follows this dialog.
	 */
	protected void showShortCutDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setTitle(R.string.notice);
		builder.setMessage(R.string.home_create_shortcut_tip);
		builder.setPositiveButton(R.string.home_create_shortcut_btn,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new android.content.Intent(
								"com.android.launcher.action.INSTALL_SHORTCUT");
						intent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
								getString(R.string.app_name)); // 快捷方式的标题
						// 快捷方式的动作
						Intent shortCutIntent = new Intent();
						shortCutIntent
								.setClass(getApplicationContext(),
										com.raltadex.kouyu.CoverActivity.class);
						shortCutIntent.setAction("android.intent.action.MAIN");
						shortCutIntent
								.addCategory("android.intent.category.LAUNCHER");
						shortCutIntent.putExtra("duplicate", false);
						intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
								shortCutIntent);
						intent.putExtra(
								Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
								Intent.ShortcutIconResource.fromContext(
										PullToRefreshBaseActivity.this,
										R.drawable.ic_launcher));
						sendBroadcast(intent);
						checkUpdate();
					}
				});
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						checkUpdate();
					}
				});
		builder.show();
	}
	
	/**
	 * Set in showCorectDialog and handed to DownloadAPKUtil.init.
	 */
	boolean isMust=false; 
	/**
	 * Builds an update dialog that cannot be cancelled, decides whether the update is mandatory,
	 * and wires the update button to DownloadAPKUtil and the cancel button to either a toast or
	 * process exit.
	 */
	private void showCorectDialog(final String url,final String versionCode,String title,String content) {
		
		final Dialog dialog = new Dialog(PullToRefreshBaseActivity.this,
				R.style.dialog); 
		dialog.setContentView(R.layout.update_dialog);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		TextView tv_title_upload = (TextView) dialog
				.findViewById(R.id.tv_title_upload);
		TextView tv_content_update = (TextView) dialog
				.findViewById(R.id.tv_content_update);
		final View view_xuline = (View) dialog
				.findViewById(R.id.view_xuline);
		final TextView tv_quxiao = (TextView) dialog.findViewById(R.id.tv_quxiao);
		//立即更新
		final TextView tvlijigengxin = (TextView) dialog
				.findViewById(R.id.tvlijigengxin);
		
		//下方栏
		final LinearLayout ll_bottom = (LinearLayout) dialog.findViewById(R.id.ll_bottom);
		final LinearLayout ll_blue = (LinearLayout) dialog.findViewById(R.id.ll_blue);
		//进度条下方的后台执行
		final LinearLayout ll_progress_botom = (LinearLayout) dialog.findViewById(R.id.ll_progress_botom);
		//progress
		final RelativeLayout ll_progress = (RelativeLayout) dialog.findViewById(R.id.ll_progress);
		
		final ProgressBar my_progress = (ProgressBar) dialog.findViewById(R.id.my_progress);
		final TextView tv_jindu= (TextView) dialog.findViewById(R.id.tv_jindu);
		final TextView tv_houtaizhixing= (TextView) dialog.findViewById(R.id.tv_houtaizhixing);
		view_xuline.setVisibility(View.VISIBLE);
		tv_title_upload.setText(title);
		// The text arrives with literal backslash-n sequences, which are turned into real line
		// breaks here.
		tv_content_update
				.setText(content.replace("\\n", "\n"));
		try {
			PackageManager manager = getPackageManager();
			PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
			//获得当前版本
			currentCode = info.versionCode;
			 // The update is optional when the stored border text contains the installed
			 // versionCode as text (for example, stored text containing 12 with an installed code
			 // of 12) or when that text equals "0". Any other value makes it mandatory.
			 if (AccentZSharedPreferences.getBorderVersionCode(getApplicationContext()).contains(
				 currentCode+"")){
				 isMust=false;
			 }else{
				if(AccentZSharedPreferences.getBorderVersionCode(getApplicationContext()).equals("0")){
					isMust=false;
				}else{
					isMust=true;
				}
			 }
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		tvlijigengxin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				downloadAPKUtil = DownloadAPKUtil.init(
						PullToRefreshBaseActivity.this,
						versionCode, url, ll_blue,ll_bottom,view_xuline,ll_progress_botom, ll_progress ,my_progress,tv_jindu,tv_houtaizhixing,dialog,tvlijigengxin,tv_quxiao,isMust);
				downloadAPKUtil
						.download("请稍候...");
			}
		});		
		
		// Applies the same rule as isMust. An optional update shows a toast and dismisses the
		// dialog; a mandatory one finishes the activity, notifies the analytics agent and calls
		// System.exit(0). Any exception returns early and leaves the non-cancelable dialog open.
		tv_quxiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					try {
						PackageManager manager = getPackageManager();
						PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
						int currentCode = info.versionCode;
						Utils.Logs(getClass(), "边界值:"+AccentZSharedPreferences.getBorderVersionCode(getApplicationContext()));
						if (AccentZSharedPreferences.getBorderVersionCode(getApplicationContext()).contains(
								currentCode+"")){
							Toast.makeText(getApplicationContext(), "请及时下载最新版本，以免影响正常功能的使用！", Toast.LENGTH_SHORT).show();
						}else{
							if(AccentZSharedPreferences.getBorderVersionCode(getApplicationContext()).equals("0")){
								Toast.makeText(getApplicationContext(), "请及时下载最新版本，以免影响正常功能的使用！", Toast.LENGTH_SHORT).show();
							}else{
								finish();
								MobclickAgent.onKillProcess(getApplicationContext()); 
								System.exit(0);
								return;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
					try{
						dialog.dismiss();
					}catch (Exception e) {
					}
			}
		});
		// Showing a dialog on a finishing activity can throw a window token error, which can
		// happen when the async check returns late.
		if (!PullToRefreshBaseActivity.this.isFinishing()) {
			dialog.show();
		}
	}
	
	/**
	 * Cancels a pending update check so its dialog is not built while the activity is paused;
	 * nothing here restarts it on resume.
	 */
	@Override
	protected void onPause() {
		if (mCheckUpdateTask != null) {
			mCheckUpdateTask.cancel(true);
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (mCheckUpdateTask != null) {
			mCheckUpdateTask.cancel(true);
		}
		// DownloadAPKUtil holds this activity's dialog and views, so the download is stopped when
		// the activity is destroyed.
		if (downloadAPKUtil != null) {
			downloadAPKUtil.stop();
		}
		super.onDestroy();
	}
	
	/**
	 * Posts a pay-status query for the id in params[0] and maps the JSON "status" to a dialog or a
	 * progress message. payStatus starts at -1, so a failed request or a JSONException shows the
	 * -1 dialog. onPostExecute sees the response only if the listener ran before makeHTTPRequest
	 * returned.
	 */
	class CheckPayStatusTask extends AsyncTask<String, Void, Void> {
	
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			payStatus = -1;
		}

		@Override
		protected Void doInBackground(String... params) {
			CommHttpClientUtil httpUtil = new CommHttpClientUtil();
			HashMap<String, String> postdata = new HashMap<String, String>();
			// All request fields are packed by createSendInfo into the single "msg" form field.
			String base64Str = CommonUtil.createSendInfo(
					PullToRefreshBaseActivity.this,
					new String[] {
							"42",
							String.valueOf(AccentZSharedPreferences
									.getVersioncode(PullToRefreshBaseActivity.this)),
							"102",
							AccentZSharedPreferences
									.getMacAddress(PullToRefreshBaseActivity.this),
							"23h2", "2fd1",
							"checkPayStation", params[0] });
			postdata.put("msg", base64Str);
			try {
				httpUtil.makeHTTPRequest(
						"http://estore.example/estore/webinterface/webcall.action",
						postdata,
						null,
						new CommHttpClientUtil.OnResponseReceivedListener() {

							@Override
							public void onResponseReceived(String response,
									int requestID) {
								MyLog.e("check_pay_response", response);
								try {
									JSONObject jo = new JSONObject(response);
									payStatus = jo.getInt("status");
									switch (payStatus) {
									case 0:
										break;
									case 1:
										break;
									case 2:
										break;
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}, 1);
			} catch (IOException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			ShowDialogUtil.closeProgress();
			// A status outside -1 to 2 shows nothing beyond closing the progress dialog.
			switch (payStatus) {
			case -1:
				showDialog(39);
				break;
			case 0:
				showDialog(37);
				break;
			case 1:
				ShowDialogUtil
						.showProress(
								PullToRefreshBaseActivity.this,
								"您已经购买了本课，将为您更新购买状态后进入选课页!");
				break;
			case 2:
				showDialog(38);
				break;
			}
		}
	}
	
	/**
	 * Like CheckPayStatusTask, but the request also carries the stored school id, user name and
	 * password, and goes to the school server. It shares the same payStatus mapping in
	 * onPostExecute, except that status 1 shows a different progress message.
	 */
	class getPayListByThirdId extends AsyncTask<String, Void, Void> {
		private String serverUrl;
	
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			payStatus = -1;
		}

		@Override
		protected Void doInBackground(String... params) {
			CommHttpClientUtil httpUtil = new CommHttpClientUtil();
			HashMap<String, String> postdata = new HashMap<String, String>();
			String base64Str = CommonUtil.createSendInfo(
					PullToRefreshBaseActivity.this,
					new String[] {
							"42",
							String.valueOf(AccentZSharedPreferences
									.getVersioncode(PullToRefreshBaseActivity.this)),
							"102",
							AccentZSharedPreferences
									.getMacAddress(PullToRefreshBaseActivity.this),
							"23h2", "2fd1",
							"getPayListByBookId", 
							AccentZSharedPreferences.getSchoolId(PullToRefreshBaseActivity.this),
							AccentZSharedPreferences.getUserName(PullToRefreshBaseActivity.this),
							AccentZSharedPreferences.getUserPwd(PullToRefreshBaseActivity.this), params[0]});
			postdata.put("msg", base64Str);
			// Uses the stored school URL plus the web-call path when one is stored, and the
			// default server otherwise.
			if (AccentZSharedPreferences.getSchoolUrl(PullToRefreshBaseActivity.this) == null) {
				serverUrl = "http://estore.example/webinterface/webcall.action";
			}else {
				serverUrl = AccentZSharedPreferences.getSchoolUrl(PullToRefreshBaseActivity.this)
				+ "/webinterface/webcall.action";
			}
			try {
				httpUtil.makeHTTPRequest(serverUrl, postdata, null,
						new CommHttpClientUtil.OnResponseReceivedListener() {
							private String[] wordEnd;

							@Override
							public void onResponseReceived(String response,
									int requestID) {
							}
						}, 1);
			} catch (IOException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			ShowDialogUtil.closeProgress();
			switch (payStatus) {
			case -1:
				showDialog(39);
				break;
			case 0:
				showDialog(37);
				break;
			case 1:
				ShowDialogUtil
						.showProress(
								getApplicationContext(),
								"课件购买状态刷新成功.");
				break;
			case 2:
				showDialog(38);
				break;
			}
		}
	}
}
