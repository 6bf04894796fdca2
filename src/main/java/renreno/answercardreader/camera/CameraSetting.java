/*
 * Static helpers that adjust a Camera's parameters: choose a preview size near a requested height,
 * pick a frame-rate range, force NV21 preview format, and read or set the torch. Each setter reads
 * the current parameters, changes them and writes them back with setParameters. The torch helpers
 * turn the wanted state into the first matching flash mode that the device lists as supported.
 */
package renreno.answercardreader.camera;

import android.annotation.TargetApi;
import android.graphics.ImageFormat;
import android.hardware.Camera;

import java.util.Collection;
import java.util.List;

import net.sourceforge.simcpux.MyLog;

public class CameraSetting
{
	
	//设置预览尺寸
	public static boolean setPreviewSize(Camera camera,int minHeight) 
	{
		if(camera==null)
			return false;
		
		Camera.Parameters params = camera.getParameters();
		List<Camera.Size> sizeList=params.getSupportedPreviewSizes();

		if(sizeList==null)
		{
			// With no list of supported sizes, a 16:9 size is derived; for 720 that is 1280x720.
			double sizeRate=(double)16/9;
			params.setPreviewSize((int)(minHeight*sizeRate),minHeight);
			return true;
		}

		// The size whose shorter side is nearest minHeight wins, the first one on ties, and
		// differences of 192000 or more are never chosen. For 720, 640x480 (difference 240) and
		// 1280x720 (difference 0) give 1280x720.
		int min=192000;
		int index=-1;
		for(int i=0;i<sizeList.size();i++)
		{
			int ts=sizeList.get(i).width<sizeList.get(i).height?sizeList.get(i).width:sizeList.get(i).height;
			int d=ts-minHeight;
			if(d<0)
				d=d*-1;
			if(d<min)
			{
				index=i;
				min=d;
			}
		}
		
		if(index<0)
			return false;
		
		// If the chosen height is outside 480 to 2160, nothing is set and the method returns
		// false.
		if(sizeList.get(index).height<480 || sizeList.get(index).height>2160)//480P - 2160P(4K)
			return false;
		
		params.setPreviewSize(sizeList.get(index).width, sizeList.get(index).height);
		camera.setParameters(params);//设置预览的尺寸为匹配的尺寸
		return true;
	}

	
	
	// 设置预览的帧率，选用下限最高的帧率区间
	@TargetApi(9) 
	public static boolean setPreviewMaxFps(Camera camera)
	{
		if(camera==null)
			return false;
		
		Camera.Parameters params = camera.getParameters();
		List<int[]> fpsList=params.getSupportedPreviewFpsRange();
		
		if(fpsList==null)
			return true;
		// Picks the range with the highest lower bound, keeping the first one on ties.
		int max=fpsList.get(0)[0];
		int index=0;
		for(int i=0;i<fpsList.size();i++)
		{
			if((fpsList.get(i)[0]>max))
			{
				max=fpsList.get(i)[0];
				index=i;
			}
		}
		int fpsMin=fpsList.get(index)[0];
		int fpsMax=fpsList.get(index)[1];
		// 下限取区间中点
		fpsMin+=(fpsMax-fpsMin)/2;
		
		// For a range of 15000 to 30000, the request becomes 22500 to 30000.
		params.setPreviewFpsRange(fpsMin,fpsMax);
		camera.setParameters(params);// 设置预览时的fps属性
		
		MyLog.i("ITAG", "min="+fpsMin+";max="+fpsMax);
		
		return true;
	}
	
	//设置预览模式为NV21格式
	public static boolean setPreviewFormatToNV21(Camera camera)
	{
		boolean find=false;
		if(camera==null)
			return find;
		Camera.Parameters params = camera.getParameters();
		List<Integer> formateList=params.getSupportedPreviewFormats();
		
		// With a format list, NV21 is set only if it is listed; with no list, setting is attempted
		// and a rejection reports false.
		if(formateList!=null)
		{
			for(int i=0;i<formateList.size();i++)
			{
				if(formateList.get(i)==ImageFormat.NV21)
				{
					find=true;
					params.setPreviewFormat(ImageFormat.NV21);
					camera.setParameters(params);
					break;
				}
			}
		}
		else
		{
			try
			{
				params.setPreviewFormat(ImageFormat.NV21);
				camera.setParameters(params);
				find=true;
			}
			catch(Exception ex)
			{
				find=false;
			}
		}
		return find;
	}
	
	
	public static boolean getTorchState(Camera camera)
	{  
		boolean hasTorch=false;
		if (camera != null) 
		{
			Camera.Parameters parameters = camera.getParameters();
			if (parameters != null) 
			{
				String flashMode = camera.getParameters().getFlashMode();
				// Both the on and torch modes count as lit.
				if (flashMode != null && 
						(Camera.Parameters.FLASH_MODE_ON.equals(flashMode) ||
								Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode))) 
					hasTorch=true;				
			}
		}
		return hasTorch;
	}
	
	public static void setTorch(Camera camera, boolean newSetting) 
	{ 
		Camera.Parameters parameters = camera.getParameters(); 
		doSetTorch(parameters, newSetting, false); 
		camera.setParameters(parameters);
	}

	protected static void doSetTorch(Camera.Parameters parameters,boolean newSetting, boolean safeMode) 
	{
		String flashMode=null;
		if (newSetting) 
			flashMode=findSettableValue(parameters.getSupportedFlashModes(),Camera.Parameters.FLASH_MODE_TORCH, Camera.Parameters.FLASH_MODE_ON);
		else 
			flashMode=findSettableValue(parameters.getSupportedFlashModes(),Camera.Parameters.FLASH_MODE_OFF);
		if (flashMode != null) 
			parameters.setFlashMode(flashMode);
	}
	
    protected static String findSettableValue(Collection<String> supportedValues, String... desiredValues) 
    {
		// Returns the first desired value the device supports, in the order given, or null when
		// none matches or the list is null.
		String result = null;
		if (supportedValues != null) 
		{
			for (String desiredValue : desiredValues)
			{
				if (supportedValues.contains(desiredValue)) 
				{
					result = desiredValue;
					break;
				}
			}
		}
		return result;
	}
	
	
	
}
