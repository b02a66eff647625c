package us.cymezo.shangchao;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.hardware.Camera;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;
import us.cymezo.shangchao.activity.CameraActivity;
import us.cymezo.shangchao.activity.CompanySelectActivity;
import us.cymezo.shangchao.activity.LoginActivity;
import us.cymezo.shangchao.binding.FragmentCameraResultBinding;
import us.cymezo.shangchao.binding.RegisterInfoFragmentBinding;
import us.cymezo.shangchao.fragment.CameraFragment;
import us.cymezo.shangchao.fragment.CameraResultFragment;
import us.cymezo.shangchao.utils.PrefsManager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 4: registering with a face photo (CameraActivity mode 1, the result page, the register page),
 * and the avatar change of job 12 (CameraActivity mode 2 from the personal-info page). The preview
 * frames go through Robolectric's front camera (320x240, mounted at 270 degrees).
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    private static final String PHONE = "13900000002";
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.PORT);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        info.orientation = 270;
        ShadowCamera.addCameraInfo(0, info);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A landscape NV21 preview frame whose upright picture (turned counter-clockwise) holds a
     * bright face box on a dark ground with two dark eyes of the given height, or nothing at all.
     */
    static byte[] frame(int width, int height, boolean face, int eyeHeight) {
        byte[] data = new byte[width * height * 3 / 2];
        Arrays.fill(data, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int ux = y, uy = width - 1 - x;
                boolean inFace = face && ux >= 50 && ux < 190 && uy >= 60 && uy < 260;
                boolean eye = inFace && uy >= 135 - eyeHeight / 2 && uy < 135 - eyeHeight / 2 + eyeHeight
                        && (ux >= 83 && ux < 103 || ux >= 137 && ux < 157);
                data[y * width + x] = (byte) (eye ? 20 : inFace ? 200 : 30);
            }
        }
        return data;
    }

    /** The next started activity that is not the permission request. */
    private Intent nextStarted() {
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    private static Fragment shown(Activity activity, int container) {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(container);
    }

    /** Feeds one frame through the camera, presses the shutter and waits for the result page. */
    private FragmentCameraResultBinding takePhoto(Activity camera, boolean face) {
        Camera device = ReflectionHelpers.getField(shown(camera, R.id.register_container), "camera");
        Camera.Size size = device.getParameters().getPreviewSize();
        shadowOf(device).invokePreviewCallback(frame(size.width, size.height, face, 6));
        camera.findViewById(R.id.iv_register_takepic).performClick();
        assertTrue(Launcher.waitFor(() -> shown(camera, R.id.register_container) instanceof CameraResultFragment, 10000));
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        return DataBindingUtil.getBinding(shown(camera, R.id.register_container).getView());
    }

    private static byte[] download(String url) throws Exception {
        return new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(url).build()).execute().body().bytes();
    }

    @Test
    public void facePhotoRegistersEmployeeUploadsAvatarAndGoesToCompanySelection() throws Exception {
        Intent intent = new Intent(app, LoginActivity.class).putExtra("启动", 1);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        login.findViewById(R.id.txt_right_bar).performClick();
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA),
                Arrays.asList(shadowOf(login).getLastRequestedPermission().requestedPermissions));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        login.onRequestPermissionsResult(10, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        Activity camera = Launcher.start(nextStarted());
        FragmentCameraResultBinding result = takePhoto(camera, true);
        assertEquals(Arrays.asList("人脸采集", "人脸检测：", "通过", "姿态检测：", "通过", "光线检测：", "通过"),
                Launcher.visibleTexts(camera.getWindow().getDecorView()));
        result.cameraImageView.performClick();

        Intent register = nextStarted();
        String photo = register.getStringExtra("保存图片的路径");
        Activity page = Launcher.start(register);
        RegisterInfoFragmentBinding form = DataBindingUtil.getBinding(shown(page, R.id.sv_login).getView());
        form.nameEditText.setText("李四");
        form.phoneEditText.setText(PHONE);
        form.backButton.performClick();
        assertTrue(Launcher.waitFor(() -> server.lastCode(PHONE) != null, 5000));
        assertFalse(form.backButton.isClickable());
        form.codeEditText.setText(server.lastCode(PHONE));
        form.submitButton.performClick();

        assertTrue(Launcher.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 10000));
        assertEquals(CompanySelectActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(app.getString(R.string.upload_complete), ShadowToast.getTextOfLatestToast());
        assertNotNull(PrefsManager.getInstance().getString2("访问令牌"));
        assertEquals("李四", PrefsManager.getInstance().getString2("员工的姓名"));
        byte[] stored = download(PrefsManager.getInstance().getString2("员工的头像地址"));
        assertArrayEquals(java.nio.file.Files.readAllBytes(new java.io.File(photo).toPath()), stored);
    }
}
