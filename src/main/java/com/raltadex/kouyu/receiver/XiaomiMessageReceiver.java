/*
 * Handles push callbacks for the app. Command results and incoming message metadata update cached
 * fields: registration id, alias, account, topic, and accept-time window. When a notification is
 * clicked, the JSON content's "type" is mapped by goToAcit to a target activity and an
 * acknowledgement message type. If a student id is stored, ReadPushMessageTask sends that
 * acknowledgement. The target then opens either alone or as a two-intent stack with HomeActivity
 * beneath it, depending on which activity the application reports as current. If auto-login is off
 * and there is no current activity, the cover screen opens instead, whatever the type.
 */
package com.raltadex.kouyu.receiver;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.raltadex.accentz2.FilmDubbingHomeWorkActivity;
import com.raltadex.accentz2.HomeActivity;
import com.raltadex.accentz2.MicroCourseWorkActivity;
import com.raltadex.accentz2.OnlineMockActivity;
import com.raltadex.accentz2.PicViedoWorkActivity;
import com.raltadex.accentz2.ScoreManagerActivity;
import com.raltadex.accentz2.auditions.AuditionsListActivity;
import com.raltadex.accentz2.dubbing.match.FilmDubbingMatchActivity;
import com.raltadex.accentz2.spell.SpellHomeActivity;
import com.raltadex.accentz2.task.ReadPushMessageTask;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.im.MyChallengeActivity;
import com.raltadex.im.MyWebActivity;
import com.raltadex.kouyu.AccentZApplication;
import com.raltadex.kouyu.CoverActivity;
import com.raltadex.kouyu.LoginActivity;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

import net.sourceforge.simcpux.MyLog;

import org.json.JSONObject;

public class XiaomiMessageReceiver extends PushMessageReceiver {
	//小米推送工具类
	private String mRegId;
	private String mStartTime;
	private String mEndTime;
	private String mAlias;
	private String mAccount;
	private String mTopic;

	@Override
	public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
		MyLog.e("WXT","类名===XiaomiMessageReceiver===方法名===onReceivePassThroughMessage: "+message.toString());
		
		// The topic takes precedence. The alias is stored only when the message carries no topic.
		if (!TextUtils.isEmpty(message.getTopic())) {
			mTopic = message.getTopic();
		} else if (!TextUtils.isEmpty(message.getAlias())) {
			mAlias = message.getAlias();
		}
	}

	@Override
	public void onNotificationMessageClicked(Context context, MiPushMessage message) {
		MyLog.e("WXT","类名===XiaomiMessageReceiver===方法名===onNotificationMessageClicked: "+message.toString());
		
		String content = message.getContent();
		JSONObject json;
		try {
			json = new JSONObject(content);
			// optInt gives 0 when "type" is missing or not numeric. No case in goToAcit matches 0,
			// so nothing opens unless the not-logged-in branch applies. Content that is not valid
			// JSON throws, and the click is then only logged.
			int type = json.optInt("type");
			
			goToAcit(type,context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onNotificationMessageArrived(Context context, MiPushMessage message) {
		MyLog.e("WXT","类名===XiaomiMessageReceiver===方法名===onNotificationMessageArrived: "+message.toString());
		if (!TextUtils.isEmpty(message.getTopic())) {
			mTopic = message.getTopic();
		} else if (!TextUtils.isEmpty(message.getAlias())) {
			mAlias = message.getAlias();
		}
	}

	@Override
	public void onCommandResult(Context context, MiPushCommandMessage message) {
		MyLog.e("WXT","类名===XiaomiMessageReceiver===方法名===onCommandResult: "+message.toString());
		String command = message.getCommand();
		List<String> arguments = message.getCommandArguments();
		// Takes the first two arguments, or null when absent, so the branches below need no bounds
		// checks.
		String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
		String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
		if ("register".equals(command)) {
			// Result code 0 is success. On any other code the fields keep their previous values.
			if (message.getResultCode() == 0) {
				mRegId = cmdArg1;
				MyLog.e("WXT","类名===XiaomiMessageReceiver===方法名===onCommandResult: 注册成功=="+mRegId);
			} else {
				MyLog.e("WXT","类名===XiaomiMessageReceiver===方法名===onCommandResult: 失败原因=="+message.getReason());
			}
		} else if ("set-alias".equals(command)) {
			if (message.getResultCode() == 0) {
				mAlias = cmdArg1;
				MyLog.e("WXT","类名===XiaomiMessageReceiver===方法名===onCommandResult: ="+mAlias);
			}
		} else if ("unset-alias".equals(command)) {
			if (message.getResultCode() == 0) {
				// On unset, the returned argument is still written to the field, just as for set.
				mAlias = cmdArg1;
			}
		} else if ("set-account".equals(command)) {
			if (message.getResultCode() == 0) {
				mAccount = cmdArg1;
			}
		} else if ("unset-account".equals(command)) {
			if (message.getResultCode() == 0) {
				mAccount = cmdArg1;
			}
		} else if ("subscribe-topic".equals(command)) {
			if (message.getResultCode() == 0) {
				mTopic = cmdArg1;
			}
		} else if ("unsubscibe-topic".equals(command)) {
			if (message.getResultCode() == 0) {
				mTopic = cmdArg1;
			}
		} else if ("accept-time".equals(command)) {
			if (message.getResultCode() == 0) {
				// Accept-time is the only command that uses two arguments: the start and then the
				// end.
				mStartTime = cmdArg1;
				mEndTime = cmdArg2;
			}
		} else {
			message.getReason();
		}

	}

	@Override
	public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
		MyLog.e("WXT","类名===XiaomiMessageReceiver===方法名===onReceiveRegisterResult: "+message.toString());
		String command = message.getCommand();
		List<String> arguments = message.getCommandArguments();
		String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
		if ("register".equals(command)) {
			if (message.getResultCode() == 0) {
				mRegId = cmdArg1;
			}
		} else {
			message.getReason();
		}
	}
	
	/**
	 * Runs one of two paths. If auto-login is off and no activity is current, it opens the cover
	 * screen whatever the type. Otherwise it maps type to a target class name and acknowledgement
	 * string. A type with no case leaves the target null, so nothing is opened or acknowledged.
	 * Example: type 7 selects FilmDubbingHomeWorkActivity with "DubHomeWork".
	 */
	public void goToAcit(int type,Context context) {
		//目标activity  根据不同的跳转路径
		String tagActivity = null;
		String action_h5= null;
		String msgType = null; // 用于说明消息类型：用于对作业提交等ACK，从而取消服务器启动的推送尝试
		
		
		AccentZApplication mApp=(AccentZApplication) context.getApplicationContext();
		// This may be null when no activity is current. The null case drives both the login check
		// and needShowNewTask.
		Activity mCurrentActivity=mApp.getActivity();
		
		if(!AccentZSharedPreferences.getAutoLogin(context) && mCurrentActivity == null){
			//此时应该进入主界面
			startAct(context, CoverActivity.class, action_h5);
		}else{
			switch (type) {
			case 1: //普通电子作业
			case 2: //标准跟读作业
			case 3: //饭宿跟读作业
			case 4: //自建题库跟读作业
			// Case 11 falls through with cases 1 to 5 to the same target.
			case 11:
			case 5: //百词斩作业
				tagActivity = "com.raltadex.accentz2.ScoreManagerActivity";
				// The string is passed to ReadPushMessageTask unchanged.
				msgType = "homework#ListenExamHomeWork_listen#ListenExamHomeWork_speak#read_homeWork#W2mWordHomeWork#ListenExamHomeWork_fanshiting" ;
				break;
			case 20:
				tagActivity = "com.raltadex.accentz2.spell.SpellHomeActivity";
				msgType = "WordTalentShow" ;
				break;
			case 6:
				tagActivity = "com.raltadex.accentz2.PicViedoWorkActivity";
				msgType = "VideoHomework" ;
				break;
				case 7:
				tagActivity = "com.raltadex.accentz2.FilmDubbingHomeWorkActivity";
				msgType = "DubHomeWork" ;
				break;	
			case 8:
				tagActivity = "com.raltadex.im.MyWebActivity";
				action_h5= "gotoDirectorHomeWork.action";
				msgType = "msg_haveDirectorHomework" ;
				break;
			case 9:
				tagActivity = "com.raltadex.im.MyWebActivity";
				action_h5= "gotoAIStudentH5.action";
				msgType = "msg_haveAIHomework" ;
				break;
			case 10:
					tagActivity = "com.raltadex.accentz2.MicroCourseWorkActivity";
					msgType = "msg_ListenExamHomeWork_video" ;
					break;		
			case 26:
				tagActivity = "com.raltadex.im.MyWebActivity";
				action_h5= "intent_content_mySpace_leavemessage";
				msgType = "LeaveMsg" ;
				break;
			case 21:
				tagActivity ="com.raltadex.accentz2.auditions.AuditionsListActivity";
				msgType = "definedMatch" ;
				break;
			case 22:
				tagActivity ="com.raltadex.accentz2.dubbing.match.FilmDubbingMatchActivity";
				msgType = "dubbingMatch" ;
				break;
			case 23:
				tagActivity ="com.raltadex.accentz2.OnlineMockListActivity";
				msgType = "OnlineExam" ;
				break;
			
			case 28://测验模块审核通过
			case 29://测验模块不通过
			
				tagActivity = "com.raltadex.im.MyWebActivity";
				action_h5= "intent_content_myMessage";
				msgType = "check#system" ;
				break;
			
			case 31://PK发起推送
			case 32://pk接受通知
				tagActivity = "com.raltadex.im.MyChallengeActivity";
				msgType = "pk" ;
				break;
			}
			
			
			if(tagActivity!=null){
				
				//向服务器确认消息，取消推送重试
				if ( msgType != null && (AccentZSharedPreferences.getStuId(context) != null) ){
					// The acknowledgement result is ignored by the empty listener. It is sent
					// before the screen opens and regardless of whether that succeeds.
					new ReadPushMessageTask( context, AccentZSharedPreferences.getStuId(context), msgType, new ReadPushMessageTask.ReadPushMessageListener() {
						@Override
						public void OnReadPushMessage(String result) {
						}
					}).execute();
				} // if
						
				
				// A null current activity, or one of the listed screens, gets the home-plus-target
				// stack. Any other activity gets the target started on its own.
				if (needShowNewTask(mCurrentActivity)) {
					MyLog.e("WXT","类名===XiaomiMessageReceiver===方法名===goToAcit: "+true);
					//目前应该打开两个activity，一个主界面，一个解析传递数据的界面
					try {				
						Intent[] appIntent = makeIntentStack(context, tagActivity);
						if(action_h5!=null){
							// The extra goes on index 1, the target intent, not on the home
							// intent.
							appIntent[1].putExtra("intent_content", action_h5);
						}
						// Both intents launch in order, so going back from the target lands on
						// HomeActivity.
						context.startActivities(appIntent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					MyLog.e("WXT","类名===XiaomiMessageReceiver===方法名===goToAcit: 直接打开一个方法");
					//直接打开一个方法
					try {
						// If the class name does not resolve, the exception is printed and nothing
						// opens.
						startAct(context,Class.forName(tagActivity),action_h5);
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	/**
	 * makeRestartActivityTask clears the existing task and roots it at HomeActivity. Class.forName
	 * throws ClassNotFoundException if tagActivity does not resolve to a class.
	 */
	Intent[] makeIntentStack(Context context,String tagActivity) throws ClassNotFoundException {
        Intent[] intents = new Intent[2];
        Intent hierachyIntent = Intent.makeRestartActivityTask(new ComponentName(context,HomeActivity.class));
        Intent actionIntent = new Intent(context, Class.forName(tagActivity));
        intents[0] = hierachyIntent;
        intents[1] = actionIntent;
        return intents;
    }
	
	private void startAct(Context context,Class<?> clazz,String content){
		if(clazz!=null){
			Intent intent=new Intent(context,clazz);
			if(content!=null){
				intent.putExtra("intent_content", content);
			}
			// A new-task flag is required when starting an activity from a non-Activity context
			// such as this receiver's.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//创建新的任务栈
			context.startActivity(intent);
		}
	}
	
	/**
	 * 
	 * @Title：needShowNewTask 
	 * @Description：在当前页面，是否需要另起任务栈
	 * <br/>
	 */
	private boolean needShowNewTask(Activity act){
		/** 过滤掉的Activity */
		if(act==null 
				|| act instanceof LoginActivity
				|| act instanceof CoverActivity
				|| act instanceof ScoreManagerActivity
				|| act instanceof PicViedoWorkActivity
				|| act instanceof FilmDubbingHomeWorkActivity
				|| act instanceof MyWebActivity
				|| act instanceof MicroCourseWorkActivity
				|| act instanceof SpellHomeActivity
				|| act instanceof AuditionsListActivity
				|| act instanceof FilmDubbingMatchActivity
				|| act instanceof OnlineMockActivity
				|| act instanceof MyChallengeActivity
				){
			// A null current activity also takes this path, so a stack is built when no screen is
			// open.
			return true;
		}
		
		return false;
	}
	


}
