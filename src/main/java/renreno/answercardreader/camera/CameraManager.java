/*
 * Wraps one android.hardware.Camera. open takes the first back camera, binds it to the surface and
 * sets NV21 format and a preview size. startPreview and stopPreview then toggle preview along with
 * the registered frame callback and autofocus, and close releases the camera.
 * setPreviewApproximateSize must be called before open, and setCameraManagerCallBack before
 * startPreview. All methods are synchronized, so callers on different threads see a consistent
 * camera and previewing state.
 */
package renreno.answercardreader.camera;

import android.annotation.SuppressLint;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

public class CameraManager
{
	protected int previewHeight=720;
	protected Camera camera=null;
	protected boolean previewing=false;
	protected Camera.PreviewCallback previewCallback=null;
	protected AutoFocusManager autoFocusManager=null;
	
	public CameraManager(){}
	
	@SuppressLint("NewApi") 
	public synchronized void open(SurfaceHolder holder) throws IOException 
	{
		// A second open on the same instance is rejected.
		if(camera!=null)
			throw new IOException("The camera has been opened!");

		boolean cameraOK=false;
		int cameraCount = Camera.getNumberOfCameras();
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		// Takes the first camera that reports back-facing; with none, open throws and camera stays
		// null.
		for ( int i = 0; i < cameraCount; i++ )
		{
			Camera.getCameraInfo( i, cameraInfo );//获取摄像头信息	        
			if ( cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK )
			{
				camera=Camera.open(i);//尝试获取后置摄像头
				cameraOK=true;
				break;
			}
		}
		if(!cameraOK)
			throw new IOException("Open the camera failed!");
		
		// Without a holder, preview is sent to an offscreen SurfaceTexture so it can still run.
		if(holder==null)
			camera.setPreviewTexture(new SurfaceTexture(10));
		else
			camera.setPreviewDisplay(holder);
		
		if(!CameraSetting.setPreviewFormatToNV21(camera))
		{
			// When the format or size setting fails, the camera is released and cleared before
			// throwing, so the instance can be opened again.
			camera.release();
			camera=null;
			throw new IOException("Open the camera failed!The camera does not support NV21 format.");
		}
		if(!CameraSetting.setPreviewSize(camera,previewHeight))
		{
			camera.release();
			camera=null;
			throw new IOException("Open the camera failed!The Reader does not support "+previewHeight+"p video.");
		}
	}

	public synchronized void setDisplayOrientation()
	{
		if(camera!=null)
			camera.setDisplayOrientation(90);
	}
	
	//设置预览大概尺寸
	public  synchronized void setPreviewApproximateSize(int heightPixels)
	{
		previewHeight=heightPixels;
	}
	
	public synchronized boolean isPreviewing()
	{
		return previewing;
	}

	public synchronized void startPreview()
	{
		// Does nothing when closed or already previewing; each start creates a fresh
		// AutoFocusManager.
		if(camera!=null && !previewing)
		{
			camera.startPreview();
			camera.setPreviewCallback(previewCallback); 
			autoFocusManager=new AutoFocusManager(camera);
			previewing=true;
		}
	}

	public synchronized void stopPreview()
	{
		if(camera!=null && previewing)
		{
			if(autoFocusManager!=null)
			{
				autoFocusManager.stop();
				autoFocusManager=null;
			}
			// previewing is reset here, so startPreview on this same instance can run again
			// afterwards.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			previewing=false;
		}
	}
	
	public synchronized void setTorch(boolean newSetting) 
	{
		// Acts only when the requested state differs from the current flash mode.
		if(newSetting!=CameraSetting.getTorchState(camera) && camera!=null)
		{
			// Autofocus is stopped around the parameter change and restarted afterwards.
			if (autoFocusManager != null) 
				autoFocusManager.stop(); 
			CameraSetting.setTorch(camera, newSetting);  
			if (autoFocusManager != null)
				autoFocusManager.start();
		}
	}

	public synchronized void close() 
	{
		// Does not stop preview; callers stop it first, as stopCamera does.
		if (camera != null) 
		{
			camera.release(); 
			camera = null; 
		}
	}
	
	public synchronized void setCameraManagerCallBack(Camera.PreviewCallback previewCallBack)
	{
		previewCallback=previewCallBack;//设置预览回调
	}
	
	
	

	
}
