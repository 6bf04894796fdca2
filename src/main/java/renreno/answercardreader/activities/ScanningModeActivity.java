/*
 * Runs a camera preview that feeds frames to a background reader until an answer card is
 * recognized, then returns the result to the caller and closes. onCreate finds the views and reads
 * the launch extras. Once the surface reports a size, startCamera opens the back camera, starts
 * preview with this activity as frame callback, and starts the ReadThread and a Timer. Each frame
 * goes to the reader unless paused, and reader events come back through callBackHandler to the
 * onReadThread methods. A successful read pauses reading, sets the result and finishes. The
 * camera, reader and timer are created together in startCamera and released together in
 * stopCamera.
 */
package renreno.answercardreader.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltadex.accentz2.util.ShowDialogUtil;
import com.raltadex.accentz2.util.Utils;
import com.raltadex.kouyu.R;

import renreno.answercardreader.ReadThread;
import renreno.answercardreader.ReadThreadCallBackHandler;
import renreno.answercardreader.Timer;
import renreno.answercardreader.camera.CameraManager;
import renreno.answercardreader.natives.Answer;

public class ScanningModeActivity extends Activity implements SurfaceHolder.Callback,Camera.PreviewCallback,ReadThreadCallBackHandler.OnReadThreadCallBack,Timer.OnTimer
{
//	本界面初始时是摄像预览界面，如果识别完成，则把识别结果以Intent方式返回调用者，退出本Activity界面
	
	private SurfaceView sv=null;
	private CameraManager cameraManager=null;                   //CameraManager对象
	private ReadThread readThread=null;							//读取线程对象
	/**
	 * Carries the reader's progress and result events to the OnReadThreadCallBack methods below;
	 * it is made in initData, so it exists before startCamera hands it to the ReadThread.
	 */
	private ReadThreadCallBackHandler callBackHandler=null;
	private LinearLayout bkg=null;
	private ImageView line=null;
	private TextView  tvmsg=null;
	private ImageView btn_scan=null;
	/**
	 * Replaced in initData with the display height in pixels; onTimer wraps the scan line back to
	 * the top once it passes this value.
	 */
	private int screenHeight=720;
	/**
	 * Requested preview height handed to CameraManager, which keeps the supported size whose
	 * shorter side is nearest to it.
	 */
	private int previewHeight=720;
	/**
	 * Read from the "mod" extra and passed to each new ReadThread.
	 */
	private boolean doubleMode=false;
	
	@Override
	protected void onPause() {
		super.onPause();
		// Finishing on every pause means the activity is never resumed; leaving it destroys the
		// surface, whose callback then releases the camera and stops the reader.
		finish();
	}

	
	/**
	 * Set after a successful read so that onPreviewFrame stops posting frames and the button
	 * switches to its rescan role; the button clears it again.
	 */
	private boolean paused=false;
	private void showMessage(String msg)
	{
		// A null message is shown as empty text, always in red over the finder background.
		tvmsg.setTextColor(Color.RED); 
		tvmsg.setBackgroundColor(Color.TRANSPARENT);
		String tmp="";
		if(msg!=null)
			tmp=msg;
		tvmsg.setText(tmp);
		
		bkg.setBackgroundResource(R.drawable.finder);
	}
	
	private Timer timer=null;
	/**
	 * Taken from the "code" extra (0 if absent) and returned as the result code together with the
	 * answer.
	 */
	int resultCode;
    private void showAnswer(Answer answer)
    {
    	Intent intt=new Intent();
		// The caller reads the recognized Answer from the "value" extra.
		intt.putExtra("value", answer);
		setResult(resultCode, intt);
		Utils.Loge(getClass(), resultCode+" | "+answer.getNumberString());
		finish();//直接关闭本界面
    }
	private boolean startCamera(int imageHeight)
	{
		// Runs only when no camera is open, so repeated surfaceChanged calls do not reopen it;
		// those calls return false.
		if(cameraManager==null)
		{
			boolean ok=false;
			try
			{
				cameraManager=new CameraManager();
				// The height must be set before open, because open chooses the preview size from
				// it.
				cameraManager.setPreviewApproximateSize(imageHeight);//设置预览图像尺寸，暂时只设置图片高度，宽度自动适应
				// Registered before startPreview, which installs this callback on the camera.
				cameraManager.setCameraManagerCallBack(this);
				cameraManager.open(sv.getHolder());
				cameraManager.setDisplayOrientation();//把摄像预览角度调整为合适当前状态的直立状态，否则预览图像是横躺着的。
				cameraManager.startPreview();
				
				readThread=new ReadThread(callBackHandler);//new一个读取线程用于读取预览数据
				readThread.setDoubleMode(doubleMode);
				readThread.startReading();//启动读取线程
				timer=new Timer(this);
				timer.start();
				showMessage("");
				ok=true;
			}
			catch(Exception ex)
			{
				// Any exception while opening or starting, such as a denied camera permission,
				// shows an alert whose button closes the activity, and ok stays false.
				ShowDialogUtil.showAlertDialog(this,"提示","你的拍照权限没有打开，无法扫描。请在设置中打开口语100拍照权限。","确定",new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {	
						try
						{
							dialog.dismiss();
						}
						catch(Exception ex){}
						dialog.cancel();
						finish();
					}
				});
			}
			return ok;
		}
		return false;
	}
	
	private void stopCamera()
	{
		// Preview is stopped before the camera is released, and each field is nulled so a later
		// startCamera can build everything again.
		if(cameraManager!=null)
		{
			cameraManager.stopPreview();//停止预览
			cameraManager.close();//关闭Camera相机
			cameraManager=null;
		}
		if(readThread!=null)
		{
			readThread.stopReading();//关闭读取线程对象
			readThread=null;
		}
		if(timer!=null)
		{
			timer.stop();
			timer=null;
		}
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) 
	{
		sv.setKeepScreenOn(true);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,int height) 
	{
		// surfaceChanged can arrive more than once; startCamera ignores it while a camera is open.
		startCamera(previewHeight);
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		// Releases the camera, reader and timer when the preview surface goes away.
		stopCamera();
		sv.setKeepScreenOn(false);
	}

	@Override
	public void onReadThreadError(String error) {
		showMessage(error);
	}

	@Override
	public void onReadThreadReading() {
		showMessage("正在识别...");
	}

	@Override
	public void onReadThreadReaded(boolean OK,Answer answer)
	{
		if(!OK)
		{
			showMessage("识别失败！");
		}
		else	{
			// Pausing before finishing keeps further frames from being posted while the result is
			// returned.
			paused=true;
			readThread.pauseReading();
			btn_scan.setImageResource(R.drawable.lighting_up);
			showAnswer(answer);//Intent方式返回调用者，退出本Activity界面
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) 
	{
		// The preview size is read from the camera parameters for each frame and passed with the
		// data to the reader.
		int width=camera.getParameters().getPreviewSize().width;
		int height=camera.getParameters().getPreviewSize().height;
		// Frames are dropped after a successful read, or once stopCamera has cleared the reader.
		if(data!=null && !paused && readThread!=null)
			readThread.postData(8, width,height, data);
	}

	
	/**
	 * Scan button. While paused, a press then release resumes recognition; otherwise each press
	 * then release toggles the torch, with led tracking the torch state for the button image.
	 */
	private View.OnTouchListener btnListener=new View.OnTouchListener() 
	{
		// Set on press so that only a release following a press acts.
		private boolean ud=false;
		private boolean led=false;
		@Override
		public boolean onTouch(View v, MotionEvent event) 
		{
			if(paused)//重新识别，重新拍照
			{
				if(event.getAction()==MotionEvent.ACTION_DOWN)
				{
					ud=true;
					btn_scan.setImageResource(R.drawable.camera_take_down);
				}
			
				if(event.getAction()==MotionEvent.ACTION_UP && ud)
				{
					paused=false;
					if(led)
						btn_scan.setImageResource(R.drawable.lighting_selected);
					else
						btn_scan.setImageResource(R.drawable.lighting_up);
					showMessage("");
					if(readThread!=null)
						readThread.reStartReading();
				}
			}else//修改光线，重新调焦
			{
				if(event.getAction()==MotionEvent.ACTION_DOWN)
				{
					ud=true;
					btn_scan.setImageResource(R.drawable.lighting_down);
					tvmsg.setText("");
				}
				if(event.getAction()==MotionEvent.ACTION_UP && ud)
				{
					ud=false;
					if(led)
					{
						led=false;
						btn_scan.setImageResource(R.drawable.lighting_up);
						if(cameraManager!=null)
							cameraManager.setTorch(false);
					}
					else
					{
						led=true;
						btn_scan.setImageResource(R.drawable.lighting_selected);
						if(cameraManager!=null)
							cameraManager.setTorch(true);
					}
				}
			}	
			return true;
		}
	};
	
	private int ctop=0;
	@Override
	public void onTimer()
	{
		// Each timer tick moves the scan line down one pixel through its top margin. On a
		// 1920-pixel screen, after the margin reaches 1921, ctop resets to 0 and the next tick
		// starts again at 1.
		FrameLayout.LayoutParams btnLp= (FrameLayout.LayoutParams) line.getLayoutParams();
		ctop++;
		btnLp.setMargins(0, ctop, line.getWidth(), line.getHeight());//扫描线逐步下移
		if(ctop>screenHeight)
			ctop=0;
		line.requestLayout();
	}
	
	
	//初始化界面
	public void initWeight(){
		sv=(SurfaceView)findViewById(R.id.sv);
		// Registering this activity as the surface callback ties camera start and stop to the
		// surface lifecycle.
		sv.getHolder().addCallback(this);
		sv.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		bkg=(LinearLayout)findViewById(R.id.bkg);
		tvmsg=(TextView)findViewById(R.id.tvmsg);
		btn_scan=(ImageView)findViewById(R.id.btn_take);
		line=(ImageView)findViewById(R.id.scan_line);
	}
	
	
	//初始化数据
	public void initData(){
		bkg.setBackgroundResource(R.drawable.finder);
		btn_scan.setImageResource(R.drawable.lighting_up);
		btn_scan.setOnTouchListener(btnListener);
		tvmsg.setTextColor(Color.BLACK);
		tvmsg.setBackgroundColor(Color.TRANSPARENT);
		
		Intent i=this.getIntent();
		if(i!=null){
			// A missing "mod" extra keeps doubleMode false.
			doubleMode=i.getBooleanExtra("mod", doubleMode);
			resultCode = i.getIntExtra("code", 0);
		}
			
		callBackHandler=new ReadThreadCallBackHandler(this);
		DisplayMetrics dm = new DisplayMetrics(); //获取屏幕信息
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenHeight=dm.heightPixels;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.answer_show);
		// initWeight must run first, because initData uses the views it finds.
		initWeight();
		initData();
	}
	

}
