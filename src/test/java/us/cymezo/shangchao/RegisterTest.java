/*
 * Drives registration with a face photo, and the avatar change from the personal-info page,
 * through Robolectric against a StubServer. setUp registers a front camera at 270 degrees and
 * turns on the camera feature. takePhoto feeds one synthetic NV21 frame from frame() to the camera
 * fragment's preview callback, presses the shutter and waits for the result page. nextStarted
 * skips intents without a component, such as the permission request, and awaitStarted polls it
 * until the next screen starts. The tests then follow the started intents from login to camera, to
 * register page, to company selection, or back to MainActivity with a result.
 */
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
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 4: registering with a face photo (CameraActivity mode 1, the result page, the register page),
 * and the avatar change of job 12 (CameraActivity mode 2 from the personal-info page). The preview
 * frames go through Robolectric's front camera (320x240, mounted at 270 degrees).
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    /**
     * The same number is used for the code request and for lastCode lookups on the stub server.
     */
    private static final String PHONE = "13900000002";
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.PORT);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // With orientation 270, the app turns each landscape preview frame to upright before
        // checking for a face.
        info.orientation = 270;
        ShadowCamera.addCameraInfo(0, info);
        // The camera feature is switched on here, but the runtime permissions are granted
        // separately inside each test.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A landscape NV21 preview frame whose upright picture (turned counter-clockwise) holds a
     * bright face box on a dark ground with two dark eyes, or only the dark ground.
     */
    static byte[] frame(int width, int height, boolean face) {
        // An NV21 frame is width*height luma bytes plus half as many interleaved chroma bytes: for
        // 320x240 that is 115200 bytes. The fill value 128 leaves the chroma neutral grey.
        byte[] data = new byte[width * height * 3 / 2];
        Arrays.fill(data, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // The upright x is the frame row and the upright y is width-1-x. For 320x240 this
                // gives a 240x320 upright picture, with the face box at 50..190 by 60..260.
                int ux = y, uy = width - 1 - x;
                boolean inFace = face && ux >= 50 && ux < 190 && uy >= 60 && uy < 260;
                boolean eye = inFace && uy >= 132 && uy < 138
                        && (ux >= 83 && ux < 103 || ux >= 137 && ux < 157);
                // Only luma is written: 20 for the eyes, 200 for the face and 30 for the ground.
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

    /** Waits for an activity to be started and returns its intent. */
    private Intent awaitStarted() {
        // A one-element array holds the result, because the lambda cannot assign to a local
        // variable.
        Intent[] started = new Intent[1];
        Launcher.waitFor(() -> (started[0] = nextStarted()) != null, 20000);
        return started[0];
    }

    /** Feeds one frame through the camera, presses the shutter and waits for the result page. */
    private FragmentCameraResultBinding takePhoto(Activity camera, boolean face) {
        // The fragment's camera is read by reflection so its preview size and shadow can be
        // reached.
        Camera device = ReflectionHelpers.getField(shown(camera, R.id.register_container), "camera");
        Camera.Size size = device.getParameters().getPreviewSize();
        shadowOf(device).invokePreviewCallback(frame(size.width, size.height, face));
        camera.findViewById(R.id.iv_register_takepic).performClick();
        assertTrue(Launcher.waitFor(() -> shown(camera, R.id.register_container) instanceof CameraResultFragment, 10000));
        // Five idle seconds let the result page bind and show its checks.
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
        // Both permissions are granted under request code 10, and LoginActivity goes on to start
        // the camera screen.
        login.onRequestPermissionsResult(10, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        Activity camera = Launcher.start(nextStarted());
        FragmentCameraResultBinding result = takePhoto(camera, true);
        assertEquals(Arrays.asList("人脸采集", "人脸检测：", "通过", "姿态检测：", "通过", "光线检测：", "通过"),
                Launcher.visibleTexts(camera.getWindow().getDecorView()));
        assertTrue(result.cameraImageView.isShown());

        // Three seconds after the checks have shown, the page hands on by itself
        Intent register = awaitStarted();
        String photo = register.getStringExtra("保存图片的路径");
        Activity page = Launcher.start(register);
        RegisterInfoFragmentBinding form = DataBindingUtil.getBinding(shown(page, R.id.sv_login).getView());
        // The avatar's controller refers to the saved photo's file URI.
        assertTrue(String.valueOf(form.avatarView.getController()).contains("uri=file://" + photo));
        form.nameEditText.setText("李四");
        form.phoneEditText.setText(PHONE);
        form.getCodeButton.performClick();
        assertTrue(Launcher.waitFor(() -> server.lastCode(PHONE) != null, 5000));
        // After the code is sent, the button stays unclickable for a while.
        assertFalse(form.getCodeButton.isClickable());
        form.codeEditText.setText(server.lastCode(PHONE));
        form.submitButton.performClick();

        // On submit, company selection starts, the upload toast shows, the token and name are
        // saved, and the avatar stored on the server matches the photo byte for byte.
        assertEquals(CompanySelectActivity.class.getName(), awaitStarted().getComponent().getClassName());
        assertEquals(app.getString(R.string.upload_complete), ShadowToast.getTextOfLatestToast());
        assertNotNull(PrefsManager.getInstance().getString("访问令牌"));
        assertEquals("李四", PrefsManager.getInstance().getString("员工的姓名"));
        byte[] stored = download(PrefsManager.getInstance().getString("员工的头像地址"));
        assertArrayEquals(java.nio.file.Files.readAllBytes(new java.io.File(photo).toPath()), stored);
    }

    @Test
    public void refusedPermissionExitsAndFailedFaceCheckWarnsAndReturnsToCamera() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class).putExtra("启动", 1)).setup().get();
        // Denying the camera finishes LoginActivity and sends an ExitApp broadcast.
        login.onRequestPermissionsResult(10, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertTrue(login.isFinishing());
        assertEquals("ExitApp", shadowOf(app).getBroadcastIntents().get(0).getAction());

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Here the camera activity is started directly, without going through login.
        Activity camera = Launcher.start(new Intent(app, CameraActivity.class).putExtra("启动拍照", 1));
        // The frame has no face box, so the check fails, a warning toast shows and the retake view
        // appears.
        FragmentCameraResultBinding result = takePhoto(camera, false);
        assertEquals("请将脸部置于取景框内", ShadowToast.getTextOfLatestToast());
        assertTrue(result.retakeView.isShown());
        assertEquals("未通过", result.faceCheckView.getText().toString());
        // Clicking the image on a failed result returns to the camera fragment without starting
        // another screen.
        result.cameraImageView.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(camera, R.id.register_container) instanceof CameraFragment);
        assertNull(nextStarted());
        assertTrue(takePhoto(camera, true).faceCheckView.getText().toString().equals("通过"));
    }

    @Test
    public void registerPageNeedsAgreementNameAndRightCode() {
        // The register page opens directly, with a photo path that does not exist.
        Activity page = Launcher.start(new Intent(app, LoginActivity.class).putExtra("启动", 2).putExtra("保存图片的路径", "/none.jpg"));
        RegisterInfoFragmentBinding form = DataBindingUtil.getBinding(shown(page, R.id.sv_login).getView());
        form.agreeCheckBox.setChecked(false);
        assertFalse(form.submitButton.isEnabled());
        form.agreeCheckBox.setChecked(true);
        assertTrue(form.submitButton.isEnabled());

        form.phoneEditText.setText(PHONE);
        form.getCodeButton.performClick();
        assertEquals(page.getString(R.string.tip_name_empty), ShadowToast.getTextOfLatestToast());
        form.nameEditText.setText("李四");
        form.getCodeButton.performClick();
        assertTrue(Launcher.waitFor(() -> server.lastCode(PHONE) != null, 5000));
        // The code picked always differs from the one the server sent, so the server answers with
        // its code error.
        form.codeEditText.setText("000000".equals(server.lastCode(PHONE)) ? "111111" : "000000");
        form.submitButton.performClick();
        assertTrue(Launcher.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertNull(nextStarted());
        // After the error no screen starts, and the loading dialog has closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        form.serviceAgreementText.performClick();
        // Each agreement link starts a viewer whose extra names the agreement to show.
        assertEquals("服务协议", nextStarted().getStringExtra("启动查看协议"));
        form.privacyPolicyText.performClick();
        assertEquals("隐私协议", nextStarted().getStringExtra("启动查看协议"));
    }

    @Test
    public void avatarChangedFromPersonalInfoIsUploadedAndReloaded() throws Exception {
        MainScreenTest.signIn(server, "张三", PHONE);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Activity main = Launcher.start(new Intent(app, MainActivity.class));
        main.findViewById(R.id.rl_main_personnalinfo).performClick();
        ShadowLooper.idleMainLooper();
        SimpleDraweeView personal = main.findViewById(R.id.iv_userinfo), drawer = main.findViewById(R.id.drawer_headicon);
        // Before the change, the drawer's head icon has no image controller.
        assertNull(drawer.getController());
        main.findViewById(R.id.ll_userinfo_faceinfo).performClick();
        Intent request = nextStarted();
        Activity camera = Launcher.start(request);
        takePhoto(camera, true).cameraImageView.performClick();
        assertTrue(Launcher.waitFor(camera::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        // The camera writes the avatar to this fixed path under external storage, and its bytes
        // must match what the server now serves.
        String photo = new java.io.File(android.os.Environment.getExternalStorageDirectory(), ".shangchaola/headicon.jpg").getPath();
        assertArrayEquals(java.nio.file.Files.readAllBytes(new java.io.File(photo).toPath()),
                download(PrefsManager.getInstance().getString("员工的头像地址")));

        // The camera's OK result is handed back to MainActivity, and three idle seconds let both
        // images reload.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // The avatar URL followed by "&v=" shows that each view reloaded the image with a version
        // parameter added.
        String reloaded = "uri=" + PrefsManager.getInstance().getString("员工的头像地址") + "&v=";
        assertTrue(String.valueOf(personal.getController()).contains(reloaded));
        assertTrue(String.valueOf(drawer.getController()).contains(reloaded));
    }
}
