/*
 * Drives the card-scanning screen on one back-facing camera registered with Robolectric. The test
 * raises the surface callbacks by hand for a 1080 × 1920 surface. It then reads the private camera
 * through reflection and checks preview state: NV21 format, 480 rows, and 90-degree display
 * rotation. One zero-filled frame is fed to the preview callback, and the test waits until the
 * reader thread has cleared its frame field. After that the message is still empty and the screen
 * still open. With torch declared as supported, two presses of the button turn the torch on and
 * then off. Pausing finishes the screen, and destroying the surface releases the camera.
 */
package renreno.answercardreader.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.raltadex.kouyu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Field;

import renreno.answercardreader.ReadThread;
import renreno.answercardreader.camera.CameraManager;

@RunWith(RobolectricTestRunner.class)
public class ScanningModeActivityTest {

    /**
     * The job: the back camera previews NV21 frames at 480p, each frame goes to the card reader
     * (whose stand-in engine recognises no card, so the screen keeps scanning), the button lights
     * the torch, and leaving the screen releases the camera.
     */
    @Test
    public void previewsFramesToTheReaderAndLightsTheTorch() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Robolectric reports no cameras until one is added; this registers camera 0 as
        // back-facing.
        ShadowCamera.addCameraInfo(0, back);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanningModeActivity.class).putExtra("code", 100);
        ActivityController<ScanningModeActivity> controller = Robolectric.buildActivity(ScanningModeActivity.class, intent).setup();
        ScanningModeActivity activity = controller.get();

        SurfaceView sv = activity.findViewById(R.id.sv);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(sv).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback c : holder.getCallbacks()) {
            c.surfaceCreated(holder);
            // Width 1080 and height 1920, a portrait surface.
            c.surfaceChanged(holder, 0, 1080, 1920);
        }
        // The camera sits inside the screen's private cameraManager field, so both levels are read
        // with the reflective helper below.
        Camera camera = (Camera) field(field(activity, ScanningModeActivity.class, "cameraManager"), CameraManager.class, "camera");
        ShadowCamera shadowCamera = shadowOf(camera);
        assertTrue(shadowCamera.isPreviewing());
        assertEquals(ImageFormat.NV21, camera.getParameters().getPreviewFormat());
        assertEquals(480, camera.getParameters().getPreviewSize().height);
        assertEquals(90, shadowCamera.getDisplayOrientation());

        // 640 × 480 × 3 / 2 = 460800 bytes, the size of one NV21 frame at 640 × 480.
        shadowCamera.invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
        // the reader thread lets the frame go once it has read it
        Object reader = field(activity, ScanningModeActivity.class, "readThread");
        // The reader runs on its own thread, so the test polls until its frame field is null
        // again.
        com.raltadex.accentz2.FeaturesBackend.waitFor(() -> field(reader, ReadThread.class, "frame") == null);
        // Runs main-thread messages the reader may have posted within the next 100 ms before the
        // message view is read.
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        TextView msg = activity.findViewById(R.id.tvmsg);
        assertEquals("", msg.getText().toString());
        assertFalse(activity.isFinishing());

        Camera.Parameters params = camera.getParameters();
        // Declares off and torch as supported modes, so the button has a torch mode to switch to.
        shadowOf(params).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
        camera.setParameters(params);
        View button = activity.findViewById(R.id.btn_take);
        // The button is pressed with touch events, so a touch listener sees the press as well as a
        // click handler would.
        press(button);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        press(button);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());

        // Pausing is enough to make the screen finish.
        controller.pause();
        assertTrue(activity.isFinishing());
        // The fake holder calls no callbacks on its own, so surfaceDestroyed is raised by hand;
        // the camera is released after it.
        for (SurfaceHolder.Callback c : holder.getCallbacks()) {
            c.surfaceDestroyed(holder);
        }
        assertTrue(shadowCamera.isReleased());
    }

    private static void press(View view) {
        // A down at time 0 and an up at 10 ms, both at 0, 0 with no meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /**
     * Reads a private field declared on the given type; any reflection failure becomes an
     * AssertionError, so the test fails with the cause attached.
     */
    private static Object field(Object owner, Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
