package com.raltadex.accentz2;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.raltadex.accentz2.adapter.MyAdapter;
import com.raltadex.kouyu.R;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册选图: the phone's pictures (the media store's JPEG and PNG images) in the folder that holds
 * most of them, in a grid. A tap is handled by MyAdapter, which finishes this screen with
 * RESULT_OK and leaves the path in MyAdapter.mSelectedImage: for the head picture (no extra), for
 * picture talk ("pps"), or, for a picture homework ("isShangchuan", with the homework's
 * "position"), after its upload-or-preview dialog.
 */
public class SelectAlbumImageActivity extends Activity {

	/**
	 * Matches the extension in any case, so "A.JPG" passes. The media store chose the folder by
	 * MIME type, so a file there with another extension counts towards the folder but is not
	 * listed.
	 */
	private static final FilenameFilter IMAGES = new FilenameFilter() {
		@Override
		public boolean accept(File dir, String name) {
			String n = name.toLowerCase();
			return n.endsWith(".jpg") || n.endsWith(".jpeg") || n.endsWith(".png");
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_album_image);
		((TextView) findViewById(R.id.finting_title_name)).setText("相册");
		findViewById(R.id.finting_title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		File dir = biggestFolder();
		// dir.list gives null when the folder can't be read. That, no folder at all and an empty
		// folder all end in the empty view.
		String[] names = dir == null ? null : dir.list(IMAGES);
		if (names == null || names.length == 0) {
			Toast.makeText(this, "没有找到图片", Toast.LENGTH_SHORT).show();
			findViewById(R.id.album_empty).setVisibility(View.VISIBLE);
			return;
		}
		List<String> images = new ArrayList<String>(Arrays.asList(names));
		((TextView) findViewById(R.id.album_folder)).setText(dir.getName() + " (" + images.size() + ")");
		GridView grid = (GridView) findViewById(R.id.album_grid);
		// The extras go on to MyAdapter. Their defaults (false, 0, false) are the head-picture
		// case.
		grid.setAdapter(new MyAdapter(this, images, R.layout.album_grid_item, dir.getAbsolutePath(),
				getIntent().getBooleanExtra("isShangchuan", false), getIntent().getIntExtra("position", 0),
				getIntent().getBooleanExtra("pps", false)));
	}

	/** The folder that holds most of the media store's pictures, or null where it knows none. */
	private File biggestFolder() {
		// Only JPEG and PNG rows, oldest modification first. The order matters only for ties,
		// below.
		Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA },
				MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
				new String[] { "image/jpeg", "image/png" }, MediaStore.Images.Media.DATE_MODIFIED);
		if (c == null) {
			return null;
		}
		Map<String, Integer> counts = new HashMap<String, Integer>();
		File best = null;
		int most = 0;
		try {
			int data = c.getColumnIndex(MediaStore.Images.Media.DATA);
			while (c.moveToNext()) {
				File parent = new File(c.getString(data)).getParentFile();
				// Skips rows whose folder no longer exists, so a stale media-store entry can't
				// win.
				if (parent == null || !parent.exists()) {
					continue;
				}
				Integer n = counts.get(parent.getPath());
				n = n == null ? 1 : n + 1;
				counts.put(parent.getPath(), n);
				// Strictly greater, so of two folders with the same count, the one that reached it
				// first in date order keeps the lead.
				if (n > most) {
					most = n;
					best = parent;
				}
			}
		} finally {
			// Closed on every exit, including an exception from a row.
			c.close();
		}
		return best;
	}
}
