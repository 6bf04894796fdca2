/*
 * Drives a pen-drawing engine view helper built by ViewFactory: it feeds pen input to it and
 * loads, saves and exports page stroke files. One static helper is shared by every instance and
 * call; the constructor and InitEngine each replace it, and destory clears it and the singleton,
 * after which the null-guarded methods return early or false. Pen input goes onPendown, then
 * onCoord repeatedly, then onPenup, with coordinates shifted by margins that setDocumentInfo or
 * exportPage read from the document database by page address. Save, load and auto-save calls lock
 * on the helper so their file work does not interleave.
 */
package com.rallavio.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.sydalin.pengencore.IViewHelper;
import com.sydalin.pengencore.ViewFactory;
import com.sydalin.pengencore.core.Point2d;
import com.sydalin.pengencore.view.OnViewScrollListener;
import com.rallavio.lib.data.document.DBDocumentInfoAdapter;
import com.rallavio.lib.data.document.DocumentInfo;
import com.rallavio.lib.data.page.PageData;
import com.rallavio.lib.file.FileManager;
import com.rallavio.lib.log.LOG;
import com.rallavio.lib.util.pageaddress.PageAddress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PGDrawingView {
    private static final String TAG = "PGDrawingView";

	/**
	 * Helper of the view that strokes are drawn on
	 */
	private static IViewHelper viewHelper = null;
	/**
	 * Used to open the document-info database; only the constructor sets it, so exportPage and
	 * setDocumentInfo depend on an instance having been built.
	 */
	private static Context appContext = null;
	private static PGDrawingView instance = null;
	
	private ViewGroup drawView = null;
	
	private String bgFilePath = null;

	/**
	 * Subtracted from incoming pen coordinates in onCoord; set together with the print margins
	 * from the same database value for the current page.
	 */
	private float marginX = 0;
	private float marginY = 0;
	private float printMarginX = 0;
	private float printMarginY = 0;
	
	/**
	 * The context and view are used only on the first call; later calls return the existing
	 * instance even if different arguments are passed.
	 */
	public static PGDrawingView GetInstance(Context context, ViewGroup view) {
		if(instance == null) {
			instance = new PGDrawingView(context, view);
		}
		return instance;
	}
	
	/**
	 * Replaces the shared helper without touching the singleton, so an existing instance draws
	 * through the new helper from then on.
	 */
	public static IViewHelper InitEngine(Context context, ViewGroup view) {
		viewHelper = ViewFactory.buildHelper(context, view);
		return viewHelper;
	}

	public PGDrawingView(Context context, ViewGroup view) {
		viewHelper = ViewFactory.buildHelper(context, view);
		appContext = context;
	}

	/**
	 * Clears the visible strokes, redraws, then saves the now-empty page over the target file;
	 * returns true even when no helper exists and nothing was cleared or saved.
	 */
	public boolean clearPageAll(PageData target) {
		if(target == null) {
			return false;
		}
		LOG.d(TAG, "PGVIEW - clearPageAll : target: " + target.File_Path);
		if(viewHelper != null) {
			viewHelper.clearShapes();
			viewHelper.regenAll();
			
			savePage(target);
		}
		return true;
	}
	
	
	
	public void destory() {
		instance = null;
		viewHelper = null;
		
	}
	
	/**
	 * Saves the live strokes to the page file, then renders that file over a fresh helper on the
	 * background view and writes the result as a PNG at pageShotPath. Returns false on any null
	 * argument or when no bitmap comes back.
	 */
	public synchronized boolean exportPage(Context context, ViewGroup backgroundView, PageData target, String pageShotPath, boolean bTrans) {
		if(target == null) {
			return false;
		}
		if(backgroundView == null) {
			return false;
		}
		if(context == null ) {
			return false;
		}

		String bg = target.Bg_File_Path;
		String saveFilePath = target.File_Path;
		
		// Looks up the document by page address using the stored application context, not the
		// context argument.
		DBDocumentInfoAdapter dbDocInfoAdapter = new DBDocumentInfoAdapter(appContext);
		DocumentInfo docInfo = dbDocInfoAdapter.Get(0, target.Address64);

		if(docInfo != null) {
			marginX = docInfo.Print_Margin_X;
			marginY = docInfo.Print_Margin_Y;
			printMarginX = docInfo.Print_Margin_X;
			printMarginY = docInfo.Print_Margin_Y;
		}else {
			marginX = 0f;
			marginY = 0f;
			printMarginX = 0f;
			printMarginY = 0f;
		}
		
		// Each margin pair is added and divided by 10; for example Page_Width 210 and
		// Print_Margin_X 5 give 210 - (5 + 5) / 10 = 209.
		float p_width = target .Page_Width - ((marginX+printMarginX)/10) ;
		float p_height = target.Page_Height - ((marginY+printMarginY)/10) ;
		
		File file = new File(pageShotPath);
		File folder = file.getParentFile();
		// Creates the missing folders for the shot file before anything is written there.
		if (!folder.exists()) {
			folder.mkdirs();
		}			
		
		synchronized(viewHelper) {
			LOG.d(TAG, "PGVIEW - save: target: " + target.File_Path);
			viewHelper.saveToFile(target.File_Path);			
			LOG.d(TAG, "PGVIEW - save " + target.Address + " page to " + target.File_Path);
			try {
				// Pauses 50 ms after saving while still holding the helper's lock.
				Thread.sleep(50);
			} catch (InterruptedException ignored) {
			}
		}
		// This local helper shadows the shared one and is built on the background view, so the
		// live drawing view is not reset by the export.
		IViewHelper viewHelper = ViewFactory.buildHelper(context, backgroundView);
		viewHelper.resetDocument(bg, p_width, p_height, 0, 0.7F, false, false);
		Bitmap fullshot = viewHelper.closeWithThumbnail(backgroundView, saveFilePath, bTrans);
		if(fullshot != null) {
			try (FileOutputStream output = new FileOutputStream(pageShotPath)) {
				fullshot.compress(Bitmap.CompressFormat.PNG, 100, output);
				fullshot.recycle();
			} catch(Exception e) {
				e.printStackTrace();
			}
			// Returns true once a bitmap exists, even if writing the PNG threw, because that
			// exception is only printed.
			return true;
		}
		return false;
	}

	protected File getPageFile( PageData target)
	{
		File file = null;
		if( target == null ) {
			LOG.e(TAG, "PGVIEW - PG_Page_AutoSave() - Invalid parameter: pageData is null" );
			return null;
		}
		String targetFilePath = target.File_Path;
		LOG.e(TAG, "PGVIEW - PG_Page_AutoSave() - Invalid parameter: pageData is null" );

		file = new File( targetFilePath );
		return file;
	}
	
	/**
	 * Finds the temporary auto-save file of the page in the page file's folder
	 * @param target
	 * @return the temporary file, or null if none is found
	 */
	protected File getTempPage( PageData target)
	{
		File file = null;
		if( target == null )
		{
			LOG.d(TAG, "PGVIEW - Auto:PG_Page_AutoSave() - Invalid parameter: pageData is null" );
			return null;
		}
		String targetFilePath = target.File_Path;
		LOG.w(TAG, "PGVIEW - Auto:pageDataIdx: " + target.Idx +
				" pageAddress: " + ( new PageAddress(target.Address64)).toString() +
                " pageNum:" + target.pageNum);
		LOG.w(TAG, "PGVIEW - Auto:targetPagePath: " + targetFilePath );
		
		File pageFile = new File( targetFilePath );
		File parent = new File( pageFile.getParent() );
		File files[] = parent.listFiles();
		if( files != null ) {
			for( File newFile : files ) {
				if( newFile.getName().contains( Long.toString(target.Address64)) ) {
					if( newFile.getName().contains( ".tmp") ) {
						file = newFile;
						LOG.w(TAG, "PGVIEW - Auto:List:file - " + newFile.getPath() );
						break;
					}
				}
			}
		}
		else
		{
			LOG.i(TAG, "PGVIEW - Auto:PG_Page_AutoSave() - file list is null - " );
			return null;
		}
		
		return file;
	}

	/**
	 * page file load
	 * @param target
	 * @return
	 */
	public boolean loadPage(PageData target) {
		if(target == null) {
			return false;
		}
		LOG.e(TAG, "PGVIEW - loadPage : target: " + target.File_Path);
		// Shapes are cleared before loading so strokes of the previous page do not remain, and the
		// view is redrawn whatever the load result.
		synchronized(viewHelper) {
			viewHelper.clearShapes();
			boolean ret = viewHelper.loadFromFile(target.File_Path);

			viewHelper.regenAll();
			return ret;
		}
	}

	protected synchronized void loadTempPage(PageData target) {

		LOG.i(TAG, "PAGE:THREAD:Auto:PG_Page_RestoreAutoSaveFile() >>>>>");
		File autoSaveFile = getTempPage( target );
		// An empty or missing temp file leaves the page file untouched.
		if( autoSaveFile != null && autoSaveFile.length() > 0 ) {
			File file = getPageFile( target );
			if( file == null )
				LOG.i(TAG, "PGVIEW - Auto:Saved file is null");

			try {
				// Only the file on disk is replaced; the view is not reloaded here, so loadPage
				// must follow for the restored strokes to show.
				FileManager.copy( autoSaveFile, file);
			} catch (IOException e) {
				LOG.i(TAG, "PGVIEW - Auto:Failed to resotre data");
			}
		} else {
			LOG.i(TAG, "PGVIEW - Auto:auto save file is 0");
		}
		LOG.i(TAG, "PGVIEW - Auto:PG_Page_RestoreAutoSaveFile() <<<<");
	}
	
	
	public void onCoord(int x, int y, int pressure, boolean bMoving) {
		if(viewHelper == null) {
			LOG.e(TAG, "debug: viewHelper is null");
		    return;
		}
		// Margins are subtracted before truncation to int: x 100 with marginX 5.5 gives 94.5, sent
		// as 94.
		viewHelper.dragCoord((int)(x - marginX), (int)(y - marginY), pressure, bMoving);	
	}
	
	public void onPendown() {
		if(viewHelper == null) {
			LOG.e(TAG, "debug: viewHelper is null");
		    return;
		}
        viewHelper.beginCoord();
	}
	
	public void onPenup() {
		if(viewHelper == null) {
			LOG.e(TAG, "debug: viewHelper is null");
		    return;
		}
		viewHelper.endCoord();
	}
	
	public void resetDocumentInfo(String bgPath, float refX, float refY, float screenPatchRatio, float renderScale, boolean manualPatchReset, boolean keepTransform) {
		if(viewHelper != null) {
			viewHelper.resetDocument(bgPath, refX, refY, screenPatchRatio, renderScale, manualPatchReset, keepTransform);
		}
	}
	
	public boolean savePage(PageData target) {
		if(viewHelper == null) {
			return false;
		}
		if(target == null) {
			return false;
		}
		// Held across the save and the following 50 ms pause so another save, load or export
		// cannot start in between.
		synchronized(viewHelper) {	
			LOG.e(TAG, "AUTOSAVE - save: target: " + target.File_Path);
			boolean ret = viewHelper.saveToFile(target.File_Path);
			LOG.e(TAG, "AUTOSAVE - save " + target.Address + " page to " + target.File_Path + " Result: " + ret);
			try {
				Thread.sleep(50);
			} catch (InterruptedException ignored) {
			}
			return ret;
		}
	}
	
	public boolean saveTempPage(PageData target) {
		if(viewHelper == null) {
			return false;
		}
		synchronized(viewHelper) {	
			// Writes through the helper's auto-save call, keyed by the page address and the page
			// file path.
			return viewHelper.saveToAutoSaveFile( target.Address64, target.File_Path );
		}
	}
	
	
	public void setColor(int color) {
		LOG.d(TAG, "PGVIEW - setColor() color " + color);
		if(viewHelper != null) {
			viewHelper.setLineColor(color);
		}
	}
    
	/**
	 * Uses the same margin and page-size rule as exportPage but resets the live helper with manual
	 * patch reset on; a null page leaves the margins and view unchanged.
	 */
	public void setDocumentInfo(PageData page_data) {
		if(page_data != null) {
			DBDocumentInfoAdapter dbDocInfoAdapter = new DBDocumentInfoAdapter(appContext);
			DocumentInfo docInfo = dbDocInfoAdapter.Get(0, page_data.Address64);
	
			if(docInfo != null) {
				marginX = docInfo.Print_Margin_X;
				marginY = docInfo.Print_Margin_Y;
				printMarginX = docInfo.Print_Margin_X;
				printMarginY = docInfo.Print_Margin_Y;
			}else {
				marginX = 0f;
				marginY = 0f;
				printMarginX = 0f;
				printMarginY = 0f;
			}		
			float p_width = page_data.Page_Width - ((marginX+printMarginX)/10) ;
			float p_height = page_data.Page_Height - ((marginY+printMarginY)/10) ;
			String bg = page_data.Bg_File_Path;
			LOG.i(TAG, "PGVIeW - setDocumentInfo - W: " + p_width + " : H: " + p_height);
			LOG.i(TAG, "PGVIeW - setDocumentInfo - W: " + page_data.Bg_File_Path);		
			if(viewHelper != null) {
				viewHelper.resetDocument(bg, p_width, p_height, 0, 0.7F, true, false);
			}
		}

	}
	
	public void setLineWidth(int strokeWidth) {
		LOG.d(TAG, "PGVIEW - setStrokeWidth() width " + strokeWidth);
		if(viewHelper != null) {
			viewHelper.setLineWidth(strokeWidth);
		}
		
	}
	
	public void setOnScrollViewListener(OnViewScrollListener listener){
		viewHelper.setOnScrollViewListener(listener);
	}
    
	public void zoomTo(Point2d info) {
		if(viewHelper != null) {
			viewHelper.zoomTo(info);
			// Redraws after zooming so the strokes are rendered at the new scale.
			viewHelper.regenAll();
		}
	}
}
