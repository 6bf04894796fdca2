/*
 * Turns taps on pen-link areas into app actions. onUserAreaClicked compares the action code with
 * the string constants and, depending on the branch, broadcasts an intent (colour change, page
 * clear, video stop/pause/resume/exit), plays an audio file with a MediaPlayer, starts an activity
 * for an image or a video, or posts a dialog listing an unrecognised action's fields. Audio, image
 * and video paths are resolved under the current document's resource folder, so those actions do
 * nothing until setDocumentInfo has been called. The Handler and MediaPlayer live across calls:
 * the Handler runs dialog work on the thread that built this object, and each new sound releases
 * the previous player.
 */
package com.raltadex.kouyu.penlinker;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;

import com.raltadex.kouyu.CommonDefine;
import com.raltadex.kouyu.complexlist.ComplexListDialog;
import com.raltadex.kouyu.complexlist.ComplexListItem;
import com.raltadex.kouyu.document.DocumentInfo;

import java.util.ArrayList;

import net.sourceforge.simcpux.MyLog;

public class OnPenLinkerUserActionListener implements OnPenlinkerActionListener
{
	private static final boolean D = true;
	private static final String TAG  = "OnPenLinkerUserActionListener";

	/**
	 * Codes arrive as strings and are matched with equals. Some names share a value ("200" for
	 * both video codes, "400" for both clear codes), so either name reaches the same branch. Codes
	 * such as "500" or "1001" have no branch and end up in the undefined-action dialog.
	 */
	public static final String ACTION_PLAY_SOUND        = "100";
	public static final String ACION_KYOWON_IMAGE       = "1000";
	public static final String ACTION_KYOWON_VIDEO      = "200";
	public static final String ACTION_PLAY_VIDEO        = "200";
	public static final String ACTION_PAUSE_VIDEO       = "201";
	public static final String ACTION_RESUME_VIDEO      = "202";
	public static final String ACTION_STOP_VIDEO        = "203";
	public static final String ACTION_EXIT_VIDEO        = "204";
	
	public static final String ACTION_VIEW_IMAGE        = "500";
	
	public static final String ACTION_COLOR_CHANGE      = "300";
	
	public static final String ACTION_KYOWON_CLEAR_PAGE = "400";
	public static final String ACTION_KYOWON_CHECK_ICR_ANSWER = "1001";
	public static final String ACTION_KYOWON_CHECK_ICR_ANSWER_ALL = "1002";
	public static final String ACTION_KYOWON_DRAWAREA = "1006";
	public static final String ACTION_QUIZ_DRAW_LINE = "1007";
	public static final String ACTION_QUIZ_DRAW_CHAR = "1008";
	public static final String ACTION_QUIZ_CHECK_ANSWER = "1009";
	public static final String ACTION_CLEAR_STROKE = "400";
	
	public static final String ACTION_KYOWON_SELECT_NUMBER_ANSWER = "1003";
	public static final String ACTION_KYOWON_CHECK_NUMBER_ANSWER = "1004";
	public static final String ACTION_KYOWON_CHECK_NUMBER_ANSWER_ALL = "1005";
	
	public static final String ACTION_HWR_TEST_RUN = "1010";
	
	/**
	 * Intent action names used for the broadcasts sent below; INTENT_KEY_COLOR is the extra that
	 * carries the colour string.
	 */
	public static final String INTENT_ACTION_PLAY_SOUND     = "INTENT_ACTION_PLAY_SOUND";
	public static final String INTENT_ACTION_VIDEO_START    = "INTENT_ACTION_VIDEO_START";
	public static final String INTENT_ACTION_VIDEO_PAUSE    = "INTENT_ACTION_VIDEO_PAUSE";
	public static final String INTENT_ACTION_VIDEO_STOP     = "INTENT_ACTION_VIDEO_STOP";
	public static final String INTENT_ACTION_VIDEO_RESUME   = "INTENT_ACTION_VIDEO_RESUME";
	public static final String INTENT_ACTION_VIDEO_EXIT     = "INTENT_ACTION_VIDEO_EXIT";
	public static final String INTENT_ACTION_VIEW_IMAGE     = "INTENT_ACTION_VIEW_IMAGE";	
	public static final String INTENT_ACTION_COLOR_CHANGE   = "INTENT_ACTION_COLOR_CHANGE";
	public static final String INTENT_ACTION_CLEAR_PAGE     = "INTENT_ACTION_CLEAR_PAGE";
	public static final String INTENT_KEY_COLOR             = "INTENT_KEY_COLOR";
	
	/**
	 * Colours as "#rrggbb" hex strings.
	 */
	public static final String COLOR_BLACK   = "#000000";
	public static final String COLOR_RED     = "#ff0000";
	public static final String COLOR_BLUE    = "#0000ff";
	public static final String COLOR_ORANGNE = "#ff8c00";
	public static final String COLOR_YELLOW  = "#fff500";
	
	/**
	 * Null until setDocumentInfo is called; the audio, image and video handlers return early while
	 * it is null.
	 */
	private DocumentInfo  m_documentInfo;
	
	/**
	 * Created in the constructor and bound to that thread's Looper; undefined-action dialogs are
	 * posted through it.
	 */
	private Handler m_handler;
	
	private Context    m_context;
	
    /**
     * Holds only the most recent player; it is replaced each time a sound is played.
     */
    private MediaPlayer m_mediaPlayer;
    
	/**
	 * new Handler() needs a Looper on the calling thread, so build this listener on a thread that
	 * has one, such as the main thread.
	 */
	public OnPenLinkerUserActionListener(Context context)
	{
		m_context = context;
		
		m_handler = new Handler();
	}
	
	/**
	 * Branches are tested in order and the first match wins; actionCode must not be null because
	 * equals is called on it. Always returns true, even for unknown codes and failed audio.
	 * Example: code "300" with link1 "#ff0000" broadcasts INTENT_ACTION_COLOR_CHANGE carrying
	 * "#ff0000".
	 */
	@Override
	public boolean onUserAreaClicked(String pageAddress, String link1, String link2, String link3, String actionCode, String ruleId)
	{
		boolean bProcess = true;
		
		MyLog.d(TAG, "#### onUserActionClicked() -- Action Code " + actionCode);
		MyLog.d(TAG, "#### onUserActionClicked() -- link1: " + link1 + " link2: " + link2 + " link3: " + link3);
		Intent actionIntent = new Intent();
		
		if(actionCode.equals(ACTION_COLOR_CHANGE)) 
		{
			// For colour changes link1 holds the colour value itself, not a file path.
			String color = link1;
			
			actionIntent.setAction(INTENT_ACTION_COLOR_CHANGE);
			actionIntent.putExtra(INTENT_KEY_COLOR, color);
			m_context.sendBroadcast(actionIntent);
		}
		else if ( actionCode.equals(ACTION_CLEAR_STROKE) )
		{
			actionIntent.setAction(INTENT_ACTION_CLEAR_PAGE);
			m_context.sendBroadcast(actionIntent);
		}
		else if( actionCode.equals(ACTION_PLAY_SOUND) )
		{
			// Errors from setDataSource or prepare are only printed here, so the tap is still
			// reported as handled.
			try {
				actionHandler_playAudio(link1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if( actionCode.equals(ACION_KYOWON_IMAGE) )
		{
			actionHandler_ShowImage(link1);
		}
		else if( actionCode.equals(ACTION_PLAY_VIDEO) )
		{
			actionHandler_PlayVideo(link1);
		}
		else if( actionCode.equals(ACTION_STOP_VIDEO) )
		{
			actionIntent.setAction(INTENT_ACTION_VIDEO_STOP);
			m_context.sendBroadcast(actionIntent);
		}
		else if( actionCode.equals(ACTION_PAUSE_VIDEO) )
		{
			actionIntent.setAction(INTENT_ACTION_VIDEO_PAUSE);
			m_context.sendBroadcast(actionIntent);
		}
		else if( actionCode.equals(ACTION_RESUME_VIDEO) )
		{
			actionIntent.setAction(INTENT_ACTION_VIDEO_RESUME);
			m_context.sendBroadcast(actionIntent);
		}
		else if( actionCode.equals(ACTION_EXIT_VIDEO) )
		{
			actionIntent.setAction(INTENT_ACTION_VIDEO_EXIT);
			m_context.sendBroadcast(actionIntent);
		}
		else
		{
			// Unknown action: show its details in a dialog
			actionHandler_undefine(actionCode, ruleId, link1, link2, link3);
			
			MyLog.e(TAG, "[Penlinker] Undefined Action code -------- " + actionCode);
		} 
		
		return bProcess;
	}
	
	/**
	 * Releases the current player, if any, so an earlier sound stops and its resources are freed
	 * before playAudio assigns a new player.
	 */
	private void actionHandler_killMediaPlayer()
	{
		if(m_mediaPlayer!=null)
		{
			try {
				m_mediaPlayer.release();
			} catch( Exception e )
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Builds PATH_RESOURCES_ROOT/<File_Guid>/contents/<linkURI> (link "a.mp3" gives
	 * .../contents/a.mp3) and swaps in a fresh player. prepare() is synchronous, so loading blocks
	 * the caller before start(); any exception propagates to onUserAreaClicked.
	 */
	private void actionHandler_playAudio(String linkURI) throws Exception
	{
		if(D) MyLog.d(TAG, "#### actionHandler_playAudio() - linkURI: " + linkURI);
		if( m_documentInfo == null  )
		{
			if(D) MyLog.e(TAG, "#### ..... document info is not ready!! just returned");
			
			return;
		}

		String url = CommonDefine.PATH_RESOURCES_ROOT + "/" + m_documentInfo.File_Guid + "/contents/" + linkURI;
		
		actionHandler_killMediaPlayer();
		
		m_mediaPlayer = new MediaPlayer();
		
		m_mediaPlayer.setDataSource(url);
		
		m_mediaPlayer.prepare();
	
		m_mediaPlayer.start();
	}
	
	/**
	 * Starts an activity by action string, passing the full image path (same path scheme as audio)
	 * in a Bundle stored under MSG_ACTION_SHOW_IMAGE.
	 */
	private void actionHandler_ShowImage(String linkURI)
	{
		if(D) MyLog.d(TAG, "#### actionHandler_ShowImage() - linkURI: " + linkURI);
		
		if( m_documentInfo == null ) {
			if(D) MyLog.e(TAG, "#### ..... document info is not ready!! just returned");
			return;
		} 
		
		Intent intent = new Intent("com.rallavio.adp601.sdkdemo.activity.PenlinkerMediaActivity");
		Bundle linkInfo = new Bundle();
		String imagePath = CommonDefine.PATH_RESOURCES_ROOT + "/" + m_documentInfo.File_Guid + "/contents/" + linkURI;
		linkInfo.putString("MSG_PENLINKER_INTENT_KEY_LINK_IMAGE_URI", imagePath);
		
	    intent.putExtra("MSG_ACTION_SHOW_IMAGE", linkInfo);
		m_context.startActivity(intent);
	}
	
	/**
	 * Same as the image handler, but the path goes under its own video key inside a Bundle stored
	 * as MSG_ACTION_PLAY_MOVIE.
	 */
	private void actionHandler_PlayVideo(String linkURI)
	{
		if(D) MyLog.d(TAG, "#### actionHandler_PlayVideo() - linkURI: " + linkURI);

		if( m_documentInfo == null ) {
			if(D) MyLog.e(TAG, "#### ..... document info is not ready!! just returned");
			return;
		} 

		Intent intent = new Intent("com.rallavio.adp601.sdkdemo.activity.PenlinkerVideoActivity");
		Bundle linkInfo = new Bundle();
		String videoPath = CommonDefine.PATH_RESOURCES_ROOT + "/" + m_documentInfo.File_Guid + "/contents/" + linkURI;
		linkInfo.putString("MSG_PENLINKER_INTENT_KEY_LINI_VIDEO_URI", videoPath);
		
		intent.putExtra("MSG_ACTION_PLAY_MOVIE", linkInfo);
		m_context.startActivity(intent);
	}
	
	/**
	 * Call this before any media action; passing null turns those actions back into no-ops.
	 */
	@Override
	public void setDocumentInfo(DocumentInfo docInfo)
	{
		if(D) MyLog.d(TAG, "#### setDocumentInfo()");
		
		m_documentInfo = docInfo;
	}
	

	/**
	 * Shows five read-only rows in a fixed order (code, rule id, then the three links) with no
	 * click listener.
	 */
	private void runComplexListDialog(String actionCode, String ruleId, String link1, String link2, String link3)
	{
		ArrayList<ComplexListItem> item = new ArrayList<ComplexListItem>();
		
		ComplexListItem item1 = new ComplexListItem("Code : " + actionCode);
		ComplexListItem item2 = new ComplexListItem("Name : " + ruleId);
		ComplexListItem item3 = new ComplexListItem("Link1: " + link1);
		ComplexListItem item4 = new ComplexListItem("Link2: " + link2);
		ComplexListItem item5 = new ComplexListItem("Link3: " + link3);
		
		item.add(item1);
		item.add(item2);
		item.add(item3);
		item.add(item4);
		item.add(item5);
		
		ComplexListDialog complexListDlg = new ComplexListDialog(m_context, "Undefined Action Info", "Below action is not implemented");
		complexListDlg.setContents(item);
		complexListDlg.setOnItemClickListener(null);
		complexListDlg.show();
	}
	
	/**
	 * Copies the arguments into finals so the anonymous Runnable can capture them, then posts the
	 * dialog to the Handler's thread whatever thread delivered the click; a failure to post is
	 * only logged.
	 */
	public void actionHandler_undefine(String actionCode, String ruleId, String link1, String link2, String link3)
	{
		final String _code  = actionCode;
		final String _name  = ruleId;
		final String _link1 = link1;
		final String _link2 = link2;
		final String _link3 = link3;
		
		try
		{
			m_handler.post(new Runnable() {
				
				@Override
				public void run() 
				{
					runComplexListDialog(_code, _name, _link1, _link2, _link3);
			}});
		} catch (Exception e) {
			if(D) MyLog.e(TAG, "Exception " + e.getMessage());
		}
	}
}
