/*
 * Shows the outcome of a face check on a captured photo and then, depending on the mode integer it
 * was created with, hands the photo back to the hosting activity, uploads it as the employee
 * avatar, or submits a punch with it. The three check rows slide in one after another: each
 * animation's end posts a message to animationHandler, which starts the next row and finally shows
 * the check mark. In modes 3 and 4 the activity delivers the location through punchHandler.
 * PunchInfoTask then compresses and hashes the photo and posts the punch, and a 201 reply triggers
 * the image upload through UploadManager. A push broadcast carrying the returned punch id, or a 30
 * second timeout, decides the result shown. Host callbacks go through activityCallback, which is
 * set in onAttach and cleared in onDetach, so most asynchronous handlers check it before acting.
 */
package us.cymezo.shangchao.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import us.cymezo.shangchao.R;
import us.cymezo.shangchao.Models.CameraResult;
import us.cymezo.shangchao.Models.CheckResult;
import us.cymezo.shangchao.Models.ClockUpload;
import us.cymezo.shangchao.Models.ImageUploadToken;
import us.cymezo.shangchao.Models.Punch;
import us.cymezo.shangchao.Models.ServerContent;
import us.cymezo.shangchao.activity.PunchActivity;
import us.cymezo.shangchao.apirequest.RetroFactory;
import us.cymezo.shangchao.baseclass.MyFragment;
import us.cymezo.shangchao.binding.FragmentCameraResultBinding;
import us.cymezo.shangchao.listeners.ConfirmListener;
import us.cymezo.shangchao.listeners.EmployeeListener;
import us.cymezo.shangchao.utils.AppUtil;
import us.cymezo.shangchao.utils.CameraHelper;
import us.cymezo.shangchao.utils.FileDigest;
import us.cymezo.shangchao.utils.Logger;
import us.cymezo.shangchao.utils.PrefsManager;
import us.cymezo.shangchao.utils.UploadManager;

/**
 * Serves both as the ConfirmListener and as the UploadManager listener; the upload callbacks below
 * branch on fromWhere the same way the rest of the class does.
 */
public class CameraResultFragment extends MyFragment implements ConfirmListener, UploadManager.UploadListener {

    public CameraResultFragment() {
    }

    /**
     * Path of the original captured photo, read from the arguments. It is displayed, forwarded to
     * the activity in mode 1, uploaded in mode 2 and compressed for a punch in modes 3 and 4.
     */
    private String imagePath;
    private CameraResult cameraResult;
    /**
     * The three check flags come from the arguments. Only when all are true does the confirm
     * button go forward and the animation skip the warning step. lightPassed is always true,
     * because newInstance stores a constant.
     */
    private boolean faceCheckPassed;
    private boolean gesturePassed;
    private boolean lightPassed;
    /**
     * Mode from the caller: 1 returns the photo to the activity, 2 uploads it as avatar, 3 posts a
     * punch through selfPunch, and 4 posts one through otherPunch for punchTargetId.
     */
    private int fromWhere;
    private PunchResultReceiver punchReceiver;
    /**
     * True while a punch push result is awaited. It is set in onCheckResult and cleared by the
     * timeout, and PunchResultReceiver only parses broadcasts while it is true.
     */
    private boolean waitingForPush = false;
    /**
     * Cleared when the matching push arrives, so the 30 second timeout runnable then finds it
     * false and shows nothing.
     */
    private boolean pushTimeoutPending = false;
    /**
     * Id of the punch taken from the 201 reply; broadcasts carrying any other punch_id are
     * ignored.
     */
    private String punchId;
    /**
     * Built on the background thread in PunchInfoTask and read on the main thread in its
     * onPostExecute.
     */
    private ClockUpload clockUpload;
    /**
     * Written by PunchInfoTask and read by the upload thread started from handlePunchResponse.
     */
    private String compressedImagePath;
    private String punchTargetId;
    private boolean avatarUploading;
    /**
     * Status code delivered by the activity together with the coordinates; startPunchFlow branches
     * on it.
     */
    private int locationErrorCode;
    private Animation slideAnimation;
    /**
     * Together with resultNote, holds the text that refreshUi writes into the subtitle and note
     * views. Both are set by the punch reply and by the error paths.
     */
    private String resultText;
    private String resultNote;
    private EmployeeListener activityCallback = null;
    private double latitude = 0;
    private double longitude = 0;
    /**
     * Set after a confirm click in mode 1, so the three second timer does not send the result a
     * second time.
     */
    private boolean submitted = false;
    private ImageView photoView;
    private ImageView faceCheckIcon;
    private ImageView gestureIcon;
    private TextView lightIcon;
    private LinearLayout faceCheckLayout;
    private LinearLayout gestureLayout;
    private LinearLayout lightLayout;
    private TextView warningText;
    private ImageView checkMarkView;
    private TextView faceCheckText;
    private TextView gestureText;
    private TextView lightText;
    private TextView tipText;
    private LinearLayout loadingLayout;
    private LinearLayout resultLayout;
    private LinearLayout retryLayout;
    private LinearLayout buttonLayout;
    private TextView resultTitle;
    private TextView resultSubtitle;
    private TextView resultNoteText;
    /**
     * Receives the location from PunchActivity in modes 3 and 4. msg.obj must be a Bundle for
     * every message, since it is read before the switch. For what 11 the code, latitude and
     * longitude are stored and the punch is started.
     */
    private Handler punchHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            Logger.logDebug("返回fragment");
            Bundle bundle = (Bundle) msg.obj;
            int code = bundle.getInt("存储handler.obj的bundle的int的key");
            switch (msg.what) {
                case 11:
                    Logger.logDebug("用handler回传的值");
                    locationErrorCode = code;
                    latitude = bundle.getDouble("latitude");
                    longitude = bundle.getDouble("longitude");
                    startPunchFlow();
                    break;
            }
        }
    };
    /**
     * Drives the row sequence: 50 reveals the gesture row, 51 the light row, 52 the warning text
     * and 53 the final check mark. Each step's animation end posts the next number through
     * AnimationEndListener, so the rows appear strictly in order.
     */
    private Handler animationHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            Animation animation;
            switch (msg.what) {
                case 50:
                    gestureLayout.setVisibility(View.VISIBLE);
                    animation = AnimationUtils.loadAnimation(getActivity(), R.anim.scrollstep1);
                    animation.setAnimationListener(new AnimationEndListener(51, animationHandler));
                    gestureLayout.startAnimation(animation);
                    break;
                case 51:
                    lightLayout.setVisibility(View.VISIBLE);
                    animation = AnimationUtils.loadAnimation(getActivity(), R.anim.scrollstep1);
                    // When all checks pass, the warning step 52 is skipped and the light row's end
                    // goes straight to 53.
                    if (faceCheckPassed && gesturePassed && lightPassed) {
                        animation.setAnimationListener(new AnimationEndListener(53, animationHandler));
                    } else {
                        animation.setAnimationListener(new AnimationEndListener(52, animationHandler));
                    }
                    lightLayout.startAnimation(animation);
                    hideIcons();
                    break;
                case 52:
                    animation = AnimationUtils.loadAnimation(getActivity(), R.anim.scrollstep1);
                    animation.setAnimationListener(new AnimationEndListener(53, animationHandler));
                    warningText.startAnimation(animation);
                    warningText.setVisibility(View.VISIBLE);
                    break;
                case 53:
                    if (faceCheckPassed && gesturePassed && lightPassed) {
                    }
                    // Punch modes show no check mark here; their result comes from the server and
                    // push flow instead.
                    if (fromWhere == 3 || fromWhere == 4) {

                    } else {
                        checkMarkView.setVisibility(View.VISIBLE);
                        // In mode 1 the result is sent automatically three seconds after the check
                        // mark appears, unless a confirm click already sent it, because
                        // sendResultToActivity checks submitted.
                        if (fromWhere == 1) {
                            final Timer timer = new Timer();
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    // Cancelling inside the task ends the Timer's thread after
                                    // this single run.
                                    timer.cancel();
                                    if (activityCallback != null) {
                                        if (faceCheckPassed && gesturePassed && lightPassed) {
                                            sendResultToActivity();
                                        }
                                    }

                                }
                            }, 3000);
                        }

                        animation = AnimationUtils.loadAnimation(getActivity(), R.anim.scrollstep1);
                        checkMarkView.startAnimation(animation);
                        break;
                    }
            }

        };
    };

    /**
     * Packs the check results and call data into the arguments so onCreate can restore them after
     * recreation. The light result is always stored as true.
     */
    public static CameraResultFragment newInstance(String imagePath, CheckResult checkResult, int fromWhere, String id, int errorcode, double latitude, double longitude) {
        Bundle args = new Bundle();
        args.putBoolean("faceCheckResult", checkResult.isFaceCheckResult());
        args.putBoolean("faceGestureResult", checkResult.isFacePoseCheckResult());
        args.putBoolean("faceLightResult", true);
        args.putString("id", id);
        args.putString("存放string值", imagePath);
        args.putInt("存放int值", fromWhere);
        args.putInt("errorcode", errorcode);
        args.putDouble("latitude", latitude);
        args.putDouble("longitude", longitude);

        CameraResultFragment fragment = new CameraResultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private PunchActivity punchActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            imagePath = args.getString("存放string值");
            faceCheckPassed = args.getBoolean("faceCheckResult");
            gesturePassed = args.getBoolean("faceGestureResult");
            lightPassed = args.getBoolean("faceLightResult");
            fromWhere = args.getInt("存放int值");

            // Punch modes need the location from PunchActivity, so punchHandler is handed over
            // here; in these modes the host must be a PunchActivity, or the cast throws.
            if (fromWhere == 3 || fromWhere == 4) {
                punchActivity = (PunchActivity) getActivity();
                punchActivity.setHandler(punchHandler);


            }
            Logger.logDebug("文件路径" + imagePath);
        }
    }

    private FragmentCameraResultBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding routes the confirm button to ConfirmClickHandler and exposes cameraResult to
        // the layout.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_camer_result, container, false);
        binding.setHandler(new ConfirmClickHandler());
        cameraResult = new CameraResult(getActivity(), faceCheckPassed, lightPassed, gesturePassed);
        binding.setCameraResult(cameraResult);

        initViews();

        return binding.getRoot();
    }

    /**
     * Looks up the views, hides every result and retry view, colours each check label white when
     * passed and red when failed, and starts the row animation. It must run after onAttach,
     * because modes 3 and 4 call activityCallback here.
     */
    private void initViews() {
        // Routes the upload callbacks (onUploadSuccess, onUploadFailed, onUnauthorized,
        // onProgress, onCheckResult) to this fragment.
        UploadManager.getInstance().setListener(this);
        createProgressHud();
        slideAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.scrollstep1);
        photoView = binding.rePicView;
        // Shows the photo upright using its EXIF rotation; a missing file gives a null bitmap and
        // leaves the view empty.
        photoView.setImageBitmap(loadRotatedBitmap(imagePath));
        faceCheckLayout = binding.faceCheckLayout;
        gestureLayout = binding.gestureCheckLayout;
        lightLayout = binding.lightCheckLayout;
        warningText = binding.retakeView;
        tipText = binding.punchTimeTipView;
        faceCheckText = binding.faceCheckView;
        gestureText = binding.gestureCheckView;
        lightText = binding.lightCheckView;
        checkMarkView = binding.cameraImageView;
        faceCheckIcon = binding.punchRectView;
        gestureIcon = binding.punchNetView;
        loadingLayout = binding.clockTipLayout;
        lightIcon = binding.punchTipView;
        resultLayout = binding.imageLayout;
        resultTitle = binding.punchSuccessView;
        resultSubtitle = binding.punchTimeView;
        resultNoteText = binding.punchStateTimeView;
        buttonLayout = binding.punchStateLayout;
        retryLayout = binding.punchTimeLayout;

        hideIcons();
        hideResultViews();
        hideRetryViews();
        faceCheckText.setTextColor(faceCheckPassed ? getResources().getColor(R.color.white) : getResources().getColor(R.color.text_red_4));
        gestureText.setTextColor(gesturePassed ? getResources().getColor(R.color.white) : getResources().getColor(R.color.text_red_4));
        lightText.setTextColor(lightPassed ? getResources().getColor(R.color.white) : getResources().getColor(R.color.text_red_4));
        startFaceCheckAnimation();

        // Punch modes show the loading layout until the location and the server reply arrive;
        // other modes show the result block at once.
        if (fromWhere == 3 || fromWhere == 4) {
            showLoadingWithMessage(("人脸比对中"));
            if (fromWhere == 4) {
                punchTargetId = getArguments().getString("id");
            }
            Logger.logDebug("fromwhere=" + fromWhere);
            loadingLayout.setVisibility(View.VISIBLE);
            resultLayout.setVisibility(View.GONE);
            activityCallback.onPositionSelected(4);
        } else {
            loadingLayout.setVisibility(View.GONE);
            resultLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Listens for broadcasts with action sb, which carry the push result of a punch. It is called
     * from onAttach and paired with the unregister in onDetach.
     */
    private void registerPunchReceiver(Activity activity) {
        punchReceiver = new PunchResultReceiver();
        Logger.logDebug("注册了广播");
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("sb");
        //注册广播
        activity.registerReceiver(punchReceiver, myIntentFilter);
    }

    /**
     * Sends the photo path to the activity with source marker 3. Once submitted is set it does
     * nothing, so a click and the timer cannot both deliver it.
     */
    private void sendResultToActivity() {
        if (!submitted) {
            Bundle bundle = new Bundle();
            bundle.clear();
            bundle.putInt("bundle中的Key值用来存放从那个fragment传过来", 3);
            bundle.putString("bundle中的Key值用来存放传给activty的string值", imagePath);
            activityCallback.onResultReceived(bundle);
        }
    }

    /**
     * Sends source marker 1 without a path; the confirm click uses it when any of the three checks
     * failed.
     */
    private void sendRetryToActivity() {
        Bundle bundle = new Bundle();
        bundle.clear();
        bundle.putInt("bundle中的Key值用来存放从那个fragment传过来", 1);
        activityCallback.onResultReceived(bundle);
    }

    @Override
    public void onAttach(Activity activity) {
        // The receiver is created and registered here, so it exists for the unregister in
        // onDetach.
        registerPunchReceiver(activity);
        super.onAttach(activity);
        activityCallback = (EmployeeListener) activity;
    }

    @Override
    public void onDetach() {
        getActivity().unregisterReceiver(punchReceiver);
        super.onDetach();
        // Clearing the callback makes the asynchronous handlers that check it drop results
        // arriving after detach.
        if (activityCallback != null) {
            activityCallback = null;
        }
    }

    /**
     * Bound to the confirm button through the data binding. It goes forward only when all three
     * checks pass; otherwise it asks the activity for a retry.
     */
    public class ConfirmClickHandler {
        public void onConfirmClick() {
            Logger.logDebug("点击了成功按钮");
            if (faceCheckPassed && gesturePassed && lightPassed) {
                if (fromWhere == 2) {
                    // avatarUploading blocks a second upload until onUploadSuccess, onUploadFailed
                    // or onUnauthorized clears it.
                    if (avatarUploading) {
                        AppUtil.showShortToast("正在上传头像，请稍候");
                    } else {
                        showLoading();
                        // A fresh avatar upload token is fetched and saved first, because
                        // uploadAvatarImage reads its key and token from PrefsManager.
                        Call<ServerContent> call = RetroFactory.getInstance().getAvatarUploadToken(PrefsManager.getInstance().getString("员工的ID"));

                        call.enqueue(new retrofit2.Callback<ServerContent>() {
                            @Override
                            public void onResponse(Call<ServerContent> call, Response<ServerContent> response) {
                                if (response.code() == 200) {
                                    ServerContent content = response.body();
                                    PrefsManager.getInstance().saveAvatarUploadToken(content.getAvatar_upload_token());
                                    PrefsManager.getInstance().saveEmployee(content.getEmployee());
                                    Logger.logDebug("新的头像" + content.getEmployee());
                                    uploadAvatarImage(imagePath);
                                    // The loading view is dismissed right after every reply, so
                                    // this flag is what guards against repeat clicks while the
                                    // upload runs.
                                    avatarUploading = true;
                                } else if (response.code() == 401) {
                                    logout();
                                } else {
                                    AppUtil.showShortToastRes(R.string.servererror);
                                }
                                dismissLoading();
                            }

                            @Override
                            public void onFailure(Call<ServerContent> call, Throwable t) {
                                AppUtil.showShortToastRes(R.string.noconnection);
                                dismissLoading();
                            }
                        });
                    }
                } else if (fromWhere == 1) {
                    // submitted is set after sending, so the mode 1 timer skips its own send.
                    sendResultToActivity();
                    submitted = true;
                }
            } else {
                sendRetryToActivity();
            }
        }
    }

    /**
     * Returns null when the file does not exist; otherwise it decodes the file and rotates it by
     * the EXIF angle. For example, an angle of 90 gives a bitmap turned 90 degrees with width and
     * height swapped.
     */
    private Bitmap loadRotatedBitmap(String imagePath) {
        if (new File(imagePath).exists()) {
            int rotation = CameraHelper.getExifRotation(imagePath);
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            return rotateBitmap(rotation, bitmap);
        } else {
            return null;
        }
    }

    /**
     * Always builds a new bitmap through createBitmap with filtering on, even for a rotation of 0.
     */
    private static Bitmap rotateBitmap(int rotation, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        Logger.logDebug("旋转角度" + rotation);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Copies the stored result text into the subtitle and note views, then reveals the result
     * block through showResultViews.
     */
    private void refreshUi() {
        Logger.logDebug("刷新了ui");
        resultSubtitle.setText(resultText);
        resultNoteText.setText(resultNote);
        showResultViews();
    }

    private void hideIcons() {
        faceCheckIcon.setVisibility(View.GONE);
        gestureIcon.setVisibility(View.GONE);
        lightIcon.setVisibility(View.GONE);
    }

    private void hideResultViews() {
        faceCheckLayout.setVisibility(View.GONE);
        gestureLayout.setVisibility(View.GONE);
        lightLayout.setVisibility(View.GONE);
        warningText.setVisibility(View.GONE);
        checkMarkView.setVisibility(View.GONE);
    }

    /**
     * Starts the chain: the face row slides in, and its end posts 50 to animationHandler. When a
     * check failed, the warning text is INVISIBLE rather than GONE, so its space is already
     * reserved for step 52.
     */
    private void startFaceCheckAnimation() {
        faceCheckLayout.setVisibility(View.VISIBLE);
        gestureLayout.setVisibility(View.INVISIBLE);
        lightLayout.setVisibility(View.INVISIBLE);
        warningText.setVisibility((faceCheckPassed && gesturePassed && lightPassed) ? View.GONE : View.INVISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.scrollstep1);

        animation.setAnimationListener(new AnimationEndListener(50, animationHandler));
        faceCheckLayout.startAnimation(animation);
        // startTime is the base for the one second minimum in showResultViews.
        startTime = System.currentTimeMillis();
        Logger.logDebug("加载了人脸检测");
    }

    private void hideRetryViews() {
        resultTitle.setVisibility(View.GONE);
        retryLayout.setVisibility(View.GONE);
        buttonLayout.setVisibility(View.GONE);
    }

    /**
     * If the result is ready 400 ms after startTime, the views appear after a further 1000 - 400 =
     * 600 ms; at 1000 ms or later they appear at once. Both branches run the shared slideAnimation
     * on the title and the retry row.
     */
    private void showResultViews() {
        endTime = System.currentTimeMillis();
        // Show the result at least one second after the face check animation started
        if (endTime - startTime < 1000) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    resultTitle.setVisibility(View.VISIBLE);
                    retryLayout.setVisibility(View.VISIBLE);
                    resultTitle.startAnimation(slideAnimation);
                    retryLayout.startAnimation(slideAnimation);
                }
            }, 1000 - endTime + startTime);
        } else {
            resultTitle.setVisibility(View.VISIBLE);
            retryLayout.setVisibility(View.VISIBLE);
            resultTitle.startAnimation(slideAnimation);
            retryLayout.startAnimation(slideAnimation);
        }

    }

    /**
     * Shows a failed punch in red, with the given message as subtitle and a fixed failure title,
     * and hides the punch time tip. refreshUi then also writes that fixed title into the note
     * view.
     */
    private void showPunchError(final String message) {
        resultText = message;
        resultNote = "打卡失败";
        tipText.setVisibility(View.GONE);
        resultSubtitle.setText(resultText);
        resultTitle.setTextColor(getResources().getColor(R.color.text_red_1));
        resultTitle.setText(resultNote);
        refreshUi();
    }

    /**
     * Works like showPunchError but with a caller-chosen title, and does nothing once the fragment
     * is detached.
     */
    private void showPunchFailure(final String title, final String message) {
        if (activityCallback != null) {
            resultText = message;
            resultNote = "打卡失败";
            tipText.setVisibility(View.GONE);
            resultSubtitle.setText(resultText);
            resultTitle.setTextColor(getResources().getColor(R.color.text_red_1));
            resultTitle.setText(title);
            refreshUi();
        }
    }

    /**
     * Also written in onPostExecute, but showResultViews sets endTime again before using it.
     */
    private long startTime;
    private long endTime;

    @Override
    public void onConfirm() {
        Bundle bundle = new Bundle();
        bundle.putInt("bundle中的Key值用来存放从那个fragment传过来", fromWhere);
        activityCallback.onResultReceived(bundle);
    }

    @Override
    public void onCheckResult(boolean checkPassed) {
        if (activityCallback != null) {
            if (checkPassed) {
                Logger.logDebug("测试公司上传完成,等待接收广播");
                pushTimeoutPending = true;
                waitingForPush = true;
                // Turns the timeout into message 12345, which dismisses loading and shows the
                // network timeout failure on the handler's thread.
                final Handler pushHandler = new Handler() {
                    public void handleMessage(android.os.Message msg) {
                        super.handleMessage(msg);
                        switch (msg.what) {
                            case 12345:
                                dismissLoading();
                                showPunchFailure("网络连接超时，打卡失败", "请重新打卡");
                                break;
                        }

                    }
                };
                // Give up waiting for the push result after 30 seconds
                final Runnable timeoutPunch = new Runnable() {
                    @Override
                    public void run() {
                        if (pushTimeoutPending) {
                            Logger.logDebug("30s后不能接收到消息");
                            waitingForPush = false;
                            Message msg = Message.obtain();
                            msg.what = 12345;
                            pushHandler.sendMessage(msg);
                        }
                    }
                };
                pushHandler.postDelayed(timeoutPunch, 30000);
            }
        }
    }

    @Override
    public void onUploadSuccess() {
        dismissLoading();
        if (activityCallback != null) {
            if (fromWhere == 3 || fromWhere == 4) {
                activityCallback.onPositionRemoved(3);
                refreshUi();
            } else if (fromWhere == 2) {
                activityCallback.onPositionRemoved(1);
                avatarUploading = false;
            }
        }
    }

    @Override
    public void onProgress(int progress) {
        // Progress is only logged, and only while attached.
        if (activityCallback != null) {
            Logger.logDebug("正在上传打卡图片" + progress);
        }
    }

    @Override
    public void onUploadFailed() {
        dismissLoading();
        if (activityCallback != null) {
            if (fromWhere == 3 || fromWhere == 4) {
                showPunchError(getString(R.string.noconnection));
            } else if (fromWhere == 2) {
                AppUtil.showShortToast("上传错误，请重试");
                avatarUploading = false;
            }
            Logger.logDebug("上传错误");
        }
    }

    @Override
    public void onUnauthorized() {
        dismissLoading();
        if (activityCallback != null) {
            if (fromWhere == 3 || fromWhere == 4) {
                showPunchError(getString(R.string.noconnection));
            } else if (fromWhere == 2) {
                AppUtil.showShortToast("上传超时，请重试");
                avatarUploading = false;
            }
            Logger.logDebug("上传图片超时");
        }
    }

    /**
     * Handles the punch reply. On 201 it saves the image upload token, records punchId and the
     * time and note, and starts the photo upload, leaving the loading view for the upload
     * callbacks to close. Other codes log out (401), show the server message (422), show the
     * interval message (429) or show a server error.
     */
    private void handlePunchResponse(Response<ServerContent> response) {
        switch (response.code()) {
            case 201:
                Logger.logDebug("打卡成功");
                ServerContent content = response.body();
                Punch punch = content.getPunch();
                ImageUploadToken image_upload_token = content.getImage_upload_token();
                PrefsManager.getInstance().saveImageUploadToken(image_upload_token);
                Logger.logDebug("打卡时间" + punch.getCreated_at());
                punchId = punch.getId();
                // Characters 11 to 18 of created_at; for a timestamp laid out as
                // YYYY-MM-DDTHH:MM:SS this is the HH:MM:SS part.
                resultText = punch.getCreated_at().substring(11, 19);
                resultNote = punch.getNote();
                // The upload runs on a new thread, and its callbacks finish the loading state.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        uploadPunchImage(compressedImagePath);
                    }
                }).start();
                break;
            case 401:
                logout();
                break;
            case 422:
                Logger.logDebug("422错误");
                Gson gson = new Gson();
                try {
                    // The 422 error body is JSON whose message is shown. If it cannot be read or
                    // parsed, only the loading view is dismissed.
                    ServerContent serverContent = gson.fromJson(response.errorBody().string(), ServerContent.class);
                    if (serverContent != null) {
                        showPunchError(serverContent.getMessage());
                    }
                } catch (IOException | JsonParseException e) {
                    e.printStackTrace();
                }
                dismissLoading();
                break;
            case 429:
                resultText = "打卡间隔太短";
                showPunchError(resultText);
                dismissLoading();
                break;
            default:
                resultText = getString(R.string.servererror);
                showPunchError(resultText);
                dismissLoading();
                break;
        }
    }

    /**
     * Uploads the compressed punch photo with the key and token saved from the 201 reply; the
     * outcome arrives through the listener methods.
     */
    private void uploadPunchImage(String compressedImagePath) {
        UploadManager.getInstance().upload(compressedImagePath,
                PrefsManager.getInstance().getString("上传打卡的key"),
                PrefsManager.getInstance().getString("上传打卡的令牌"), null, null);
    }

    /**
     * Uses the avatar key and token saved by the confirm click.
     */
    private void uploadAvatarImage(String imagePath) {
        UploadManager.getInstance().upload(imagePath,
                PrefsManager.getInstance().getString("上传头像的key"),
                PrefsManager.getInstance().getString("上传头像的令牌"), null, null);
    }

    /**
     * Branches on the location status code. Codes 61 and 161 post the reported coordinates, 62 and
     * 63 show a network failure, and 167 and 12 show a location failure. Any other code still
     * posts the punch with 0, 0 as coordinates.
     */
    private void startPunchFlow() {
        if (locationErrorCode != 61 && locationErrorCode != 161) {
            if (locationErrorCode == 62 || locationErrorCode == 63) {
                Logger.logDebug("打卡失败，请检查网络");
                AppUtil.showShortToast("打卡失败，请检查网络");
                dismissLoading();
                hideIcons();
                resultText = "打卡失败，请检查网络";
                resultNote = null;
                tipText.setVisibility(View.GONE);
                resultSubtitle.setText(resultText);
                resultNoteText.setText(resultNote);
                activityCallback.onPositionRemoved(2);
                // The title is made INVISIBLE rather than GONE, so the layout keeps its place
                // while only the retry row slides in.
                resultTitle.setVisibility(View.INVISIBLE);
                retryLayout.setVisibility(View.VISIBLE);
                retryLayout.startAnimation(slideAnimation);
                if (activityCallback != null) {
                    activityCallback.onPositionRemoved(2);
                }
            } else if (locationErrorCode == 167 || locationErrorCode == 12) {
                AppUtil.showShortToast("定位失败,请重试或检查是否允许本应用定位");
                dismissLoading();
                hideIcons();
                resultText = "定位失败,请重试或检查是否允许本应用定位";
                resultNote = null;
                tipText.setVisibility(View.GONE);
                resultSubtitle.setText(resultText);
                resultNoteText.setText(resultNote);
                activityCallback.onPositionRemoved(2);
                resultTitle.setVisibility(View.INVISIBLE);
                retryLayout.setVisibility(View.VISIBLE);
                retryLayout.startAnimation(slideAnimation);
                if (activityCallback != null) {
                    activityCallback.onPositionRemoved(2);
                }
            } else {
                // Unlisted codes are not treated as errors; the punch goes out without a position.
                new PunchInfoTask().execute(0.0, 0.0);
            }

        } else {
            Logger.logDebug("这是维度" + latitude);
            Logger.logDebug("这是经度" + longitude);
            new PunchInfoTask().execute(latitude, longitude);
        }
    }

    /**
     * Writes a compressed copy to punchcom.jpg in the hidden .shangchaola folder of external
     * storage, overwriting the copy from any earlier punch, and returns that path whether or not
     * the write succeeded. mkdir creates only the last folder level.
     */
    private String saveCompressedPhoto(String imagePath) {
        Bitmap bmp = BitmapFactory.decodeFile(imagePath);
        File appDir = new File(Environment.getExternalStorageDirectory() + "/.shangchaola/");
        String targetPath = Environment.getExternalStorageDirectory() + "/.shangchaola/" + "punchcom.jpg";
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        File file = new File(appDir, "punchcom.jpg");

        compressToFile(bmp, file);

        return targetPath;
    }

    /**
     * Starting at quality 100, each pass lowers the quality by 10. The integer division lets up to
     * 103423 bytes pass, since 103423 / 1024 is 100. A 180 KB encoding at 100, for example, is
     * redone at 90, 80 and so on until it fits.
     */
    private void compressToFile(Bitmap bitmap, File file) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // Lower the JPEG quality until the image is at most 100 KB
        while (baos.toByteArray().length / 1024 > 100) {
            baos.reset();
            options -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);

            fos.write(baos.toByteArray());
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // No stale or partly written photo is hashed and uploaded for this punch
            file.delete();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * On animation end it posts a message whose what and bundle int both hold the given number, so
     * handlers that read the bundle before switching always find a Bundle.
     */
    class AnimationEndListener implements Animation.AnimationListener {
        private int messageWhat;
        private Handler handler;

        public AnimationEndListener(int messageWhat, Handler handler) {
            this.messageWhat = messageWhat;
            this.handler = handler;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            Message msg = Message.obtain();
            Bundle bundle = new Bundle();
            bundle.putInt("存储handler.obj的bundle的int的key", messageWhat);
            msg.what = messageWhat;
            msg.obj = bundle;
            handler.sendMessage(msg);
            Logger.logDebug("动画加载完成");
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationStart(Animation animation) {
            Logger.logDebug("动画加载开始");
        }
    }

    /**
     * Acts only while waitingForPush is set. It reads punch_id and accepted from the JPush extra
     * JSON and ignores other punch ids. A matching id stops the timeout: accepted shows the server
     * message and the result, and rejected shows a face failure.
     */
    class PunchResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (waitingForPush) {
                Bundle bundle = intent.getExtras();
                Logger.logDebug("接收到了广播");
                String title = bundle.getString(JPushInterface.EXTRA_TITLE);
                String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
                String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
                Logger.logDebug(extra);
                try {
                    JSONObject obj = new JSONObject(extra);
                    String receivedPunchId = obj.getString("punch_id");
                    boolean accepted = obj.getBoolean("accepted");
                    // Only the punch sent from this fragment counts; a push for another punch
                    // leaves the timeout running.
                    if (receivedPunchId.equals(punchId)) {
                        pushTimeoutPending = false;
                        if (accepted) {
                            AppUtil.showShortToast(message);
                            dismissLoading();
                            activityCallback.onPositionRemoved(3);

                            refreshUi();
                        } else {
                            dismissLoading();
                            activityCallback.onPositionRemoved(3);
                            showPunchFailure("人脸信息无效，打卡失败", "请重新打卡");
                        }
                    }
                } catch (JSONException e) {
                    // Malformed extra JSON only clears the loading state; the timeout stays
                    // pending.
                    dismissLoading();
                    activityCallback.onPositionRemoved(3);
                    e.printStackTrace();
                }
            } else {
                // A broadcast outside the wait, including one after the timeout, only clears the
                // loading state.
                dismissLoading();
                activityCallback.onPositionRemoved(3);
                Logger.logDebug("非测试公司");
            }
        }
    }

    /**
     * Collects the punch payload off the main thread, because compressing and hashing the photo is
     * file work. params hold latitude first, then longitude.
     */
    class PunchInfoTask extends AsyncTask<Double, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Logger.logDebug("开始收集信息");
        }

        @Override
        protected Void doInBackground(Double... params) {
            // A new ClockUpload is built for each run, so no field carries over from an earlier
            // punch.
            clockUpload = new ClockUpload();
            String systemVersion = AppUtil.getSystemVersion();
            String modelType = AppUtil.getDeviceModel();
            compressedImagePath = saveCompressedPhoto(imagePath);
            String imageHash = FileDigest.sha1OfFile(compressedImagePath);
            String macAddress = AppUtil.getMacAddress();
            clockUpload.setImage_hash(imageHash);
            clockUpload.setLatitude(params[0]);
            clockUpload.setLongitude(params[1]);
            clockUpload.setWireless_ap(macAddress);
            clockUpload.setOperating(systemVersion);
            clockUpload.setPhone_model(modelType);
            Logger.logDebug("信息收集完成");
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            endTime = System.currentTimeMillis();
            Logger.logDebug("回到主线程");
            // A null hash means the photo copy could not be hashed, and a null model means the
            // device info failed. Either stops the flow before any request.
            if (clockUpload.getImage_hash() == null) {
                Logger.logDebug("拍照错误，请重试");
                showPunchError("拍照错误，请重试");
                dismissLoading();
            } else if (clockUpload.getPhone_model() == null) {
                Logger.logDebug("获取手机信息错误，请重试");
                showPunchError("获取手机信息错误，请重试");
                dismissLoading();
            } else {
                // Mode 3 posts through selfPunch and mode 4 through otherPunch for punchTargetId;
                // both replies go to handlePunchResponse, and transport failures show the
                // no-connection error.
                switch (fromWhere) {
                    case 3:
                        RequestBody requestBody = RetroFactory.requestBody(clockUpload);
                        Call<ServerContent> call = RetroFactory.getInstance().selfPunch(requestBody);

                        Logger.logDebug("上传信息" + call.request().body().toString());
                        call.enqueue(new retrofit2.Callback<ServerContent>() {
                            @Override
                            public void onResponse(Call<ServerContent> call, Response<ServerContent> response) {
                                handlePunchResponse(response);
                            }

                            @Override
                            public void onFailure(Call<ServerContent> call, Throwable t) {
                                showPunchError(getString(R.string.noconnection));
                                dismissLoading();
                            }
                        });
                        break;
                    case 4:
                        RequestBody requestBody2 = RetroFactory.requestBody(clockUpload);
                        Call<ServerContent> call2 = RetroFactory.getInstance().otherPunch(punchTargetId, requestBody2);

                        Logger.logDebug("上传信息" + call2.request().body().toString());
                        call2.enqueue(new retrofit2.Callback<ServerContent>() {
                            @Override
                            public void onResponse(Call<ServerContent> call2, Response<ServerContent> response) {
                                handlePunchResponse(response);
                            }

                            @Override
                            public void onFailure(Call<ServerContent> call, Throwable t) {
                                showPunchError(getString(R.string.noconnection));
                                dismissLoading();
                            }
                        });
                        break;
                }
            }
            // Position 2 is removed after every outcome, including the early errors above.
            if (activityCallback != null)
                activityCallback.onPositionRemoved(2);
        }
    }
}
