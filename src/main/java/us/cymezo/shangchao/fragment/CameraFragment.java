/*
 * Runs a front-camera face capture screen in two modes: mode 3 samples preview frames continuously
 * and looks for a blink, while any other mode checks the latest frame once when the capture button
 * is tapped. In mode 3, preview frames are rotated to portrait and gathered in batches of five,
 * and detectFacesParallel runs each batch through five separate FaceModule handles on a thread
 * pool. It then judges a blink from how widely eye openness and eye-corner positions vary across
 * the batch. On success, handler message 1001 saves the kept wide-eyed frame as a mirrored JPEG
 * and passes its path and check flags to the host activity through EmployeeListener. The camera is
 * opened in onResume and released in onPause, and the native handles live from bindViews until
 * onDestroy.
 */
package us.cymezo.shangchao.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.JNI_ShangChaoLa.FaceModule;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import us.cymezo.shangchao.R;
import us.cymezo.shangchao.Models.CheckResult;
import us.cymezo.shangchao.listeners.CameraPreviewCallback;
import us.cymezo.shangchao.listeners.EmployeeListener;
import us.cymezo.shangchao.baseclass.MyFragment;
import us.cymezo.shangchao.utils.AppUtil;
import us.cymezo.shangchao.utils.CameraHelper;
import us.cymezo.shangchao.utils.RepeatToast;
import us.cymezo.shangchao.utils.Logger;
import us.cymezo.shangchao.view.MyCamera;
import us.cymezo.shangchao.view.ScanLineView;

/**
 * Implements CameraPreviewCallback so MyCamera can hand preview frames to onPreviewFrame; the host
 * activity must also implement EmployeeListener, because onAttach casts it.
 */
public class CameraFragment extends MyFragment implements View.OnClickListener, CameraPreviewCallback {


	private ImageView takePicView;
	// 确定是注册还是签到，3为签到，其余为注册
	private int mode;
	// 屏幕宽度
	private int screenWidth;
	//屏幕高度
	private int screenHeight;
	private ImageView rectView;
	private ImageView netView;
	private Camera camera;
	private MyCamera previewView;
	private LinearLayout.LayoutParams previewLayoutParams;
	// 旋转角度
	private int cameraOrientation;
	private ScanLineView pointsView;
	private RelativeLayout pointContainer;
	private RepeatToast toast;
	/**
	 * One native handle per FaceModule, all created in bindViews. onDestroy releases them all;
	 * mainHandle is released at a successful sign-in instead.
	 */
	private long mainHandle, handleA, handleB, handleC, handleD, handleE, faceHandle;

	private int previewWidth;
	private int previewHeight;
	/**
	 * Staging list for rotated frames, filled one per 50 ms tick until it holds five, then moved
	 * into frames in a single step.
	 */
	private List<byte[]> sampleFrames = new ArrayList<>();
	/**
	 * frameReady allows only one pending 50 ms sampling runnable at a time; frameSampled stops a
	 * second parallel check from starting while a batch is still being judged; captureSucceed is
	 * set once a blink passes.
	 */
	private boolean captureSucceed = false, frameReady = true, frameSampled = true;
	/**
	 * Per-batch measurements, one entry per frame that passes every check; eyeOpenness doubles as
	 * the lock guarding all three lists in detectFace.
	 */
	private List<Integer> eyeOpenness = new ArrayList<>(), leftEyeDistances = new ArrayList<>(), rightEyeDistances = new ArrayList<>();
	/**
	 * bestFrame and bestResult hold a frame whose eye openness exceeded 200, together with its
	 * check result; lastFrame is the newest preview buffer, read by the capture button.
	 */
	private CheckResult bestResult;
	private byte[] bestFrame, lastFrame;
	/**
	 * Toast duration in ms, raised to 3500 in onCreateView when the MIUI system property is
	 * present.
	 */
	private int toastTime = 1500;
	private FaceCheckTask faceTask;
	public boolean showToast = true;

	// 屏幕宽度与预览高度的缩放比
	private float scale = 1;

	/**
	 * The handler is bound to the looper of the thread that builds the fragment; message 1001
	 * saves bestFrame as punch.jpg, notifies the activity, then releases mainHandle, which is why
	 * onDestroy skips mainHandle once captureSucceed is true.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1001:
				if (captureSucceed) {
					detecting = false;
					notifyActivity(saveFrame(bestFrame, "punch.jpg"), bestResult);
					mainDetector.LQ_Uninit(mainHandle);
				}
				break;

			default:
				break;
			}
		}
	};

	private String tip = "请眨眼";

	/**
	 * Gates all detection; set in mode 3 by bindViews and onResume, cleared by onPause and by a
	 * successful capture.
	 */
	private boolean detecting = false;

	private FaceModule faceDetector;
	private FaceModule moduleA, moduleB, moduleC, moduleD, moduleE, mainDetector;
	/**
	 * The batch of five rotated frames; pool tasks index into it by snapSeq 0 to 4.
	 */
	private List<byte[]> frames;

	private EmployeeListener listener = null;

	// 静态的构造方法，外部都可以调用
	public static CameraFragment newInstance(int index) {

		Bundle bundle = new Bundle();
		bundle.putInt("存放int值", index);
		CameraFragment fragment = new CameraFragment();
		fragment.setArguments(bundle);
		return fragment;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.logDebug("fragment oncreate");
		Bundle bundle = getArguments();
		mode = bundle.getInt("存放int值");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Logger.logDebug("fragment oncreateview");
		View view = inflater.inflate(R.layout.fragment_register, container,
				false);
		Logger.logDebug("手机rom"+AppUtil.getSystemProperty("ro.miui.ui.version.name"));
		if (AppUtil.getSystemProperty("ro.miui.ui.version.name") != null) {
			toastTime = 3500;
		}
		bindViews(view);
		setListeners();
		// listener is already set at this point, since onAttach runs before onCreateView.
		if (mode == 3)
			listener.onPositionRemoved(1);
		return view;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private void bindViews(View view) {
		takePicView = view.findViewById(R.id.iv_register_takepic);
		rectView = view.findViewById(R.id.iv_register_rect);
		netView = view.findViewById(R.id.iv_register_net);
		pointContainer = view.findViewById(R.id.point_container);
		// The scan line view is sized to its container's height and added only in mode 3.
		pointsView = new ScanLineView(getActivity(), pointContainer.getLayoutParams().height);

		if (mode == 3) {
			pointContainer.addView(pointsView);
		}

		if (mode == 1 || mode == 2) {
			// 注册过来，给出提示
			takePicView.setVisibility(View.VISIBLE);
			netView.setVisibility(View.GONE);
		} else if (mode == 3) {
			// 签到过来，不需要拍照按钮和提示了
			takePicView.setVisibility(View.GONE);
			netView.setVisibility(View.VISIBLE);
			detecting = true;
		}
		previewView = view.findViewById(R.id.camera_preview);
		// 第一个module用来实时检测
		mainDetector = new FaceModule();
		// 其余的五个用来并行检测
		moduleA = new FaceModule();
		moduleB = new FaceModule();
		moduleC = new FaceModule();
		moduleD = new FaceModule();
		moduleE = new FaceModule();
		// 相机一开始就要初始化，然后每帧数据进来才能调用
		mainHandle = mainDetector.LQ_Init(getActivity());
		handleA = moduleA.LQ_Init(getActivity());
		handleB = moduleB.LQ_Init(getActivity());
		handleC = moduleC.LQ_Init(getActivity());
		handleD = moduleD.LQ_Init(getActivity());
		handleE = moduleE.LQ_Init(getActivity());
		Logger.logDebug("faceId" + handleA + "---" + handleB + "---" + handleC);
		faceDetector = new FaceModule();
		faceHandle = faceDetector.LQ_Init(getActivity());
		toast = new RepeatToast(getActivity());
		frames = new ArrayList<>();
		// Screen size is later passed to findBestSize to pick the preview size.
		screenHeight = AppUtil.getScreenHeight(getActivity());
		screenWidth = AppUtil.getScreenWidth(getActivity());

	}

	private void setListeners() {
		takePicView.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_register_takepic:
			byte[] data = lastFrame;
			// 拍照
			if (data != null) {
				detecting = true;
				// The task constructor reads the preview size from camera, so the camera must be
				// open here.
				faceTask = new FaceCheckTask(mainDetector, mode, showToast);
				Logger.logDebug("保存图片的宽和高" + previewWidth + "*" + previewHeight);
				// The frame is rotated to portrait before checking; for any orientation other than
				// 90 or 270 the task is created but never executed.
				if (cameraOrientation == 90) {
					faceTask.execute(CameraHelper.rotateYuvClockwise(data, previewWidth, previewHeight));
				} else if (cameraOrientation == 270) {
					Logger.logDebug("a的长度" + data.length);
					faceTask.execute(CameraHelper.rotateYuvCounterClockwise(data, previewWidth, previewHeight));
				}

			} else {
				AppUtil.showShortToast("请检查是否允许使用摄像头");
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Sends the activity a bundle holding a fixed source marker of 2, the saved file path and the
	 * three pass flags from result; listener must still be attached.
	 */
	private void notifyActivity(String filepath, CheckResult result) {
		Bundle data = new Bundle();
		data.clear();
		// 拍照成功，将图片路径通过回调传到activity里面
		data.putInt("bundle中的Key值用来存放从那个fragment传过来", 2);
		data.putString("bundle中的Key值用来存放传给activty的string值", filepath);
		data.putBoolean("faceCheckResult", result.isFaceCheckResult());
		data.putBoolean("faceGestureResult", result.isFacePoseCheckResult());
		data.putBoolean("faceLightResult", result.isLigthCheckResult());
		listener.onResultReceived(data);
		
		
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// An activity that does not implement EmployeeListener causes a ClassCastException here.
		listener = (EmployeeListener) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (listener != null) {
			listener = null;
		}
	}

	/**
	 * Steps run in order: check for camera hardware, find the front camera, open it, size the
	 * preview view, bind the camera to MyCamera, set up the holder, enable callback buffers, then
	 * call surfaceCreated on the holder directly. Each failure returns early, and onResume then
	 * checks whether camera is still null.
	 */
	private void openCamera() {
		if (!getActivity().getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA)) {
			Logger.logDebug("无摄像头");
			return;
		}
		int cameraId = CameraHelper.findFrontCamera();
		if (!CameraHelper.isValidCameraId(cameraId)) {
			AppUtil.showShortToast("无前置摄像头");
			return;
		}
		// open camera
		if (tryOpenCamera(cameraId)) {
			Logger.logDebug("安全打开摄像头");
			// set preview size
			adjustPreviewSize();
			previewView.bindCamera(this, camera);
			// 使surfaceholder和camera关联
			previewView.initHolder();
			previewView.setAddCallBackBuffer(true);

			previewView.surfaceCreated(previewView.getHolder());

		} else {
			Logger.logDebug("未安全打开摄像头");
			return;
		}
	}

	/**
	 * Camera preview sizes are landscape (width greater than height), so in portrait the view
	 * height is the screen width times width/height; for example, a 1280x720 preview on a
	 * 1080-wide screen gives 1080 × 1.777 = 1920. Any exception shows a toast and finishes the
	 * activity.
	 */
	private void adjustPreviewSize() {
		Logger.logDebug("屏幕宽度" + screenWidth + "屏幕高度" + screenHeight);
		try {
			Camera.Parameters params = camera.getParameters();
			Camera.Size previewSize = CameraHelper.findBestSize(
					screenWidth, screenHeight, params.getSupportedPreviewSizes());
			Logger.logDebug("获取的宽度" + previewSize.width + "高度" + previewSize.height);

			float aspectRatio = (float) previewSize.width / previewSize.height;
			Logger.logDebug("比例" + aspectRatio);
			float surfaceHeight = screenWidth * (aspectRatio);
			previewLayoutParams = (LinearLayout.LayoutParams) this.previewView.getLayoutParams();
			previewLayoutParams.height = (int) surfaceHeight;
			this.previewView.setLayoutParams(previewLayoutParams);
		} catch (Exception e) {
			AppUtil.showShortToast("请检查是否允许使用摄像头");
			getActivity().finish();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// onPause clears showToast, so it is turned back on here before the prompt toast.
		showToast = true;
		openCamera();
		if (camera == null) {
			AppUtil.showShortToast("请检查是否允许应用使用摄像头");
		} else {
			Logger.logDebug("OnResume");
			try {
				Camera.CameraInfo info = new Camera.CameraInfo();
				Camera.getCameraInfo(CameraHelper.findFrontCamera(), info);
				// This orientation decides whether frames are rotated clockwise (90) or
				// counter-clockwise (270) in onPreviewFrame and onClick.
				cameraOrientation = info.orientation;
				Logger.logDebug("旋转角度" + cameraOrientation);
				computeScale();
			} catch (Exception e) {
				Logger.logDebug("打开失败");
				AppUtil.showShortToast("请检查是否允许应用使用摄像头");
			} 
			if (mode == 3) {
				showToast("请将脸部置于取景框内并眨眼", toastTime, showToast);
				// A zero delay still defers setting detecting until the current thread's message
				// queue runs this runnable.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						detecting = true;
					}
				}, 0);
				
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		Logger.logDebug("fragment onstart");
	}

	private void showToast(String tip, int toastTime, boolean showToast) {
		if (toast.isShowing()) {
			toast.cancel();
		}
		if (showToast) {
			Logger.logDebug("即将显示toast");
			toast.showText(tip, toastTime);
		}
	}

	/**
	 * Camera.open throws a RuntimeException when the camera is busy or access is denied; that
	 * exception is caught, so the method returns false instead.
	 */
	private boolean tryOpenCamera(int cameraId) {
		boolean result = false;
		try {
			camera = Camera.open(cameraId);
			if (camera != null) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.logDebug("结果" + result);
		return result;
	}

	@Override
	public void onPause() {
		Logger.logDebug("fragment----onpause");
		if (camera != null) {
			// Callback buffers are switched off before release, and camera is set to null so that
			// later onPreviewFrame calls return at once.
			previewView.setAddCallBackBuffer(false);
			camera.release();
			camera = null;
			detecting = false;
			// 会影响显示上面的提示
			showToast = false;
		}
		if (faceTask != null) {
			Logger.logDebug("取消异步任务");
		}
		pointContainer.removeAllViews();
		if (toast.isShowing()) {
			toast.cancel();
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.logDebug("fragment---ondestroy");
		Logger.logDebug("销毁了fragment");
		if (camera != null) {
			camera.release();
		}
		// Pool handles and faceHandle are released on every destroy; mainHandle is handled
		// separately below.
		moduleA.LQ_Uninit(handleA);
		moduleB.LQ_Uninit(handleB);
		moduleC.LQ_Uninit(handleC);
		moduleD.LQ_Uninit(handleD);
		moduleE.LQ_Uninit(handleE);
		faceDetector.LQ_Uninit(faceHandle);
		// A registration picture's check may still be running on mainHandle
		if (!captureSucceed && (faceTask == null || faceTask.getStatus() == AsyncTask.Status.FINISHED)) {
			mainDetector.LQ_Uninit(mainHandle);
		}
	}

	@Override
	public void onPreviewFrame(final byte[] data, Camera camera) {
		if (this.camera == null) {
			return;
		}
		previewWidth = this.camera.getParameters().getPreviewSize().width;
		previewHeight = this.camera.getParameters().getPreviewSize().height;
		if (data == null) {
			return;
		}
		// 缓存当前帧
		lastFrame = data;
		// 注册界面暂不使用算法
		if (mode == 3) {
			// With one runnable pending at a time, frames are sampled at most once per 50 ms, so
			// five samples take about 250 ms, and one more tick moves them into frames.
			if (frameReady) {
				frameReady = false;
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						frameReady = true;
						if (sampleFrames.size() < 5) {
							if (cameraOrientation == 90) {
								sampleFrames.add(CameraHelper.rotateYuvClockwise(data, previewWidth, previewHeight));
							} else if (cameraOrientation == 270) {
								sampleFrames.add(CameraHelper.rotateYuvCounterClockwise(data, previewWidth, previewHeight));
							}
						} else if (frames.size() < 5) {
							frames.addAll(sampleFrames);
							sampleFrames.clear();
						}
					}
				}, 50);
			}
			// detectFacesParallel runs synchronously on this callback thread and receives the
			// current value of detecting.
			if (frames.size() >= 5 && frameSampled) {
				frameSampled = false;
				detectFacesParallel(detecting);
			}
		}
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {

	}

	/**
	 * 保存每一帧的图片
	 * 
	 * @param data
	 */
	private String saveFrame(byte[] data, String filename) {
		int[] dataArgb = new int[data.length];
		CameraHelper.yuvToArgb(dataArgb, data, previewHeight, previewWidth);
		Bitmap bitmap = Bitmap.createBitmap(dataArgb, previewHeight, previewWidth, Bitmap.Config.RGB_565);
		Bitmap mirrored = mirrorBitmap(bitmap, previewHeight, previewWidth);
		String path = Environment.getExternalStorageDirectory() + "/.shangchaola/"
				+ filename;
		File mediaStorageDir = new File(Environment.getExternalStorageDirectory() + "/.shangchaola/");
		if (!mediaStorageDir.exists()) {
			mediaStorageDir.mkdir();
			Logger.logDebug("文件夹已存在");
		}
		File file = new File(mediaStorageDir, filename);
		if (file.exists()) {
			Logger.logDebug("文件已存在");
		}
		OutputStream os = null;
		try {
			os = new FileOutputStream(file);
			if (mirrored.compress(Bitmap.CompressFormat.JPEG, 100, os)) {
				Logger.logDebug("开始写入文件");
				os.flush();
			}
		} catch (Exception e) {
			Logger.logDebug(e + "文件写入失败");
		} finally {
			try {
				if (os != null) {
					os.close();
				}
			} catch (Exception e) {
				Logger.logDebug(e + "文件写入失败");
			}
		}
		bitmap.recycle();
		return path;
	}

	/**
	 * 反转图片
	 */
	private static Bitmap mirrorBitmap(Bitmap bitmap, int width, int height) {

		int w = bitmap.getWidth();
		int h = bitmap.getHeight();

		Bitmap retBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(retBitmap);
		Matrix m = new Matrix();
		m.postScale(-1, 1); // 镜像水平翻转
		m.postRotate(0);
		Bitmap bmp2 = Bitmap.createBitmap(bitmap, 0, 0, w, h, m, true);
		canvas.drawBitmap(bmp2, new Rect(0, 0, bmp2.getWidth(), bmp2.getHeight()),
				new Rect(0, 0, width, height), null);
		bmp2.recycle();
		return retBitmap;
	}

	/*
	 * 计算缩放尺寸
	 */
	private void computeScale() {
		if (camera != null) {
			Camera.Parameters params;
			params = camera.getParameters();
			Camera.Size previewSize = CameraHelper.findBestSize(
					screenWidth, screenHeight, params.getSupportedPreviewSizes());
			int scaleHeight = previewSize.height;
			// 竖屏判断
			scale = (float) AppUtil.getScreenWidth(getActivity())
					/ scaleHeight;
			Logger.logDebug("照相机高度" + scaleHeight + "照相机的宽度" + previewSize.width
					+ "屏幕宽度" + AppUtil.getScreenWidth(getActivity()));
		}
		Logger.logDebug("rate=" + scale);
	}

	/**
	 * Maps rectView's bounds, taken relative to its parent, from screen pixels into frame pixels
	 * by dividing by scale; for example, left 150 at scale 1.5 becomes 100. Returns {left, top,
	 * right, bottom}.
	 */
	private int[] getFaceRect() {
		int left = (int) (rectView.getLeft() / scale);
		int right = (int) (rectView.getRight() / scale);
		int top = (int) (rectView.getTop() / scale);
		int bottom = (int) (rectView.getBottom() / scale);
		Logger.logDebug("获取方框的坐标左" + left + "右" + right + "上" + top + "下" + bottom);
		return new int[] {
				left,
				top,
				right,
				bottom
		};
	}

	/**
	 * Lists are cleared on every call, but detection runs only when detecting is true. Tasks A to
	 * D check frames 1 to 4 and task E checks frame 0.
	 */
	private void detectFacesParallel(boolean detecting) {
		eyeOpenness.clear();
		leftEyeDistances.clear();
		rightEyeDistances.clear();
		Logger.logDebug("线程池任务开始时间" + System.currentTimeMillis());
		if (detecting) {
			// Only a frame of this batch may be saved
			bestFrame = null;
			bestResult = null;
			// A new pool is made for each batch; shutdown still lets the five submitted tasks run
			// to completion.
			ExecutorService executor = Executors.newFixedThreadPool(5);
			Runnable task1 = new Runnable() {
				@Override
				public void run() {
					detectFace(handleA, 1, moduleA);
				}
			};
			executor.execute(task1);
			Runnable task2 = new Runnable() {
				@Override
				public void run() {
					detectFace(handleB, 2, moduleB);
				}
			};
			executor.execute(task2);
			Runnable task3 = new Runnable() {
				@Override
				public void run() {
					detectFace(handleC, 3, moduleC);
				}
			};
			executor.execute(task3);
			Runnable task4 = new Runnable() {
				@Override
				public void run() {
					detectFace(handleD, 4, moduleD);
				}
			};
			executor.execute(task4);
			Runnable task5 = new Runnable() {
				@Override
				public void run() {
					detectFace(handleE, 0, moduleE);
				}
			};
			executor.execute(task5);
			executor.shutdown();
			// Polls until the pool terminates, so the lists are read only after all five tasks
			// have written to them.
			while (true) {
				if (executor.isTerminated()) {
					Logger.logDebug("线程池任务结束" + System.currentTimeMillis());
					break;
				}
			}
			Logger.logDebug("结果的个数" + eyeOpenness.size());
			// At least three of the five frames must pass every check before a blink is judged.
			if (eyeOpenness.size() > 2) {
				// Example: openness 100, 100, 300 gives mean 500/3 = 166 (integer division),
				// squared deviations 4356 + 4356 + 17956 = 26668, which is above 15000.
				double openEyemove = computeVariance(eyeOpenness);
				double leftEye = computeVariance(leftEyeDistances);
				double rightEye = computeVariance(rightEyeDistances);
				Logger.logDebug("眨眼的方差=" + openEyemove);
				Logger.logDebug("眼角的方差" + leftEye + "-------" + rightEye);
				// The thresholds apply to sums of squared deviations, not means. Eye openness must
				// swing (a blink) while both eye-corner positions stay steady, and one sample must
				// have the eyes wide open, to be the frame saved.
				if (openEyemove > 15000 && (leftEye < 8000) && (rightEye < 8000) && bestFrame != null) {
					captureSucceed = true;
					Logger.logDebug("开始保存");
					showToast = false;
					// This sets the field, not the parameter, so later preview frames stop
					// detection.
					this.detecting = false;
					Message msg = new Message();
					msg.what = 1001;
					tip = "拍照成功";
					// Saving and notifying happen later, when the handler processes message 1001.
					handler.sendMessage(msg);
				} else {
					tip = "请保持姿势并眨眼";
				}
			}
			Logger.logDebug("showToast=" + showToast);

			// tip holds whatever message was written last, by this method or by any pool task.
			showToast(tip, toastTime, showToast);
			// Emptying frames and resetting frameSampled lets onPreviewFrame gather the next batch
			// of five.
			frames.clear();
			frameSampled = true;
		}
	}

	/**
	 * Runs on a pool thread. Frame dimensions are passed swapped because the frames are portrait.
	 * A CheckResult is built against the on-screen frame rect, and values are recorded only when
	 * face position, pose and light all pass.
	 */
	private void detectFace(long faceModuleId, int snapSeq, FaceModule faceModule) {
		int faceNum = faceModule.LQ_Face_Loc(faceModuleId, frames.get(snapSeq), previewHeight, previewWidth);
		if (faceNum < 1) {
			Logger.logDebug("本次失败");
			tip = "框中无人脸";
		} else {
			int light = faceModule.LQ_GetLight(faceModuleId);
			int[] facePose = faceModule.LQ_GetPose(faceModuleId);
			int[] eyeDisBetween = faceModule.LQ_GetEyeMouth(faceModuleId);
			int[] landMarks = faceModule.LQ_Get9KeyPoints(faceModuleId);
			int[] faceRect = faceModule.LQ_GetFaceRect(faceModuleId);
			Logger.logDebug("本次成功");
			Logger.logDebug("左眼开合程度：" + eyeDisBetween[0]
					+ "右眼开合程度：" + eyeDisBetween[2]);

			// 拿到CheckResult对象可以查看，到底哪个地方通过了检测，哪个地方没有通过，直接可以show一个提示。
			CheckResult result = new CheckResult(faceNum, faceRect, landMarks, facePose, light, getFaceRect())
					.getCheckResult();
			if (result.isFaceCheckResult()
					&& result.isFacePoseCheckResult()
					&& result.isLigthCheckResult()) {
				Logger.logDebug("人脸检测通过，检测开眼度");
				// Openness is recorded only when it is strictly between 0 and 600.
				if (eyeDisBetween[0] > 0 && eyeDisBetween[0] < 600) {
					// The five pool threads come here at once
					synchronized (eyeOpenness) {
						eyeOpenness.add(eyeDisBetween[0]);
						leftEyeDistances.add(AppUtil.px2dp(getActivity(), landMarks[0]));
						rightEyeDistances.add(AppUtil.px2dp(getActivity(), landMarks[2]));
						// Above 200 counts as wide open; when several frames qualify, the task
						// that reaches this point last sets bestFrame.
						if (eyeDisBetween[0] > 200) {
							bestFrame = frames.get(snapSeq);
							bestResult = result;
						}
						Logger.logDebug("检测成功次数" + eyeOpenness.size());
					}
				}
			} else {
				// 有的地方不符合情况
				if (!result.isFaceCheckResult()) {
					tip = "请将脸部置于取景框内并眨眼";
				} else if (!result.isLigthCheckResult()) {
					tip = "请在光线充足的地方打卡";
				} else if (!result.isFacePoseCheckResult()) {
					tip = "请保持脸部姿势端正";
				}
			}
		}
	}

	/**
	 * 计算方差
	 */
	private double computeVariance(List<Integer> point) {
		double avg = 0;
		double variace = 0;
		int sum = 0;
		for (int i = 0; i < point.size(); i++) {
			sum = sum + point.get(i);
		}
		avg = sum / point.size();
		for (int i = 0; i < point.size(); i++) {
			variace = variace + (point.get(i) - avg) * (point.get(i) - avg);
		}
		return variace;
	}

	/**
	 * Performs the check off the main thread on mainHandle. Its tip and showToast fields shadow
	 * the fragment's. For any mode other than 3, one frame is checked and saved as headicon.jpg;
	 * in mode 3, frames are walked in order and a blink is judged after five passing samples.
	 */
	public class FaceCheckTask extends AsyncTask<byte[], Void, byte[]> {

		private int faceNum;
		private int[] eyeDisBetween;
		private String tip = "请眨眼";
		private FaceModule faceModule;
		private int mode;
		private int[] landMarks;
		private int[] facePose;
		private int[] faceRect;
		private int light;
		private CheckResult result;
		private boolean showToast;
		private int previewWidth;
		private int previewHeight;

		/**
		 * Captures the preview size at construction, so the camera must be open at that moment.
		 */
		public FaceCheckTask(FaceModule faceModule, int mode, boolean showToast) {
			this.faceModule = faceModule;
			this.mode = mode;
			previewWidth = camera.getParameters().getPreviewSize().width;
			previewHeight = camera.getParameters().getPreviewSize().height;
			this.showToast = showToast;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Logger.logDebug("异步任务开始时间" + System.currentTimeMillis());
		}

		@Override
		protected byte[] doInBackground(byte[]... params) {
			// With detection off, frames are cleared and null is returned, so onPostExecute only
			// shows the mode 3 toast.
			if (!detecting) {
				frames.clear();
				return null;
			} else {
				if (CameraFragment.this.mode == 3) {
					for (int i = 0; i < frames.size(); i++) {
						Logger.logDebug("算法开始时间" + System.currentTimeMillis());
						Logger.logDebug("faceModuleId=" + mainHandle);
						faceNum = faceModule.LQ_Face_Loc(mainHandle, frames.get(i), previewHeight, previewWidth);
						// A frame with no face discards the samples collected so far, so the five
						// samples must come from passing frames in a row.
						if (faceNum < 1) {
							eyeOpenness.clear();
							leftEyeDistances.clear();
							rightEyeDistances.clear();
							Logger.logDebug("算法失败结束时间" + System.currentTimeMillis());
							result = new CheckResult(false, false, false);
							tip = "框中无人脸";
						} else {
							light = faceModule.LQ_GetLight(mainHandle);
							facePose = faceModule.LQ_GetPose(mainHandle);
							eyeDisBetween = faceModule.LQ_GetEyeMouth(mainHandle);
							landMarks = faceModule.LQ_Get9KeyPoints(mainHandle);
							faceRect = faceModule.LQ_GetFaceRect(mainHandle);
							Logger.logDebug("算法成功结束时间" + System.currentTimeMillis());
							Logger.logDebug("左眼开合程度：" + eyeDisBetween[0]
									+ "右眼开合程度：" + eyeDisBetween[2]);
							result = new CheckResult(faceNum, faceRect, landMarks, facePose, light, getFaceRect())
									.getCheckResult();
							if (result.isFaceCheckResult()
									&& result.isFacePoseCheckResult()
									&& result.isLigthCheckResult()) {
								if (eyeDisBetween[0] > 0 && eyeDisBetween[0] < 600) {
									eyeOpenness.add(eyeDisBetween[0]);
									leftEyeDistances.add(AppUtil.px2dp(getActivity(), landMarks[0]));
									rightEyeDistances.add(AppUtil.px2dp(getActivity(), landMarks[2]));
									if (eyeDisBetween[0] > 200) {
										bestFrame = frames.get(i);
										bestResult = result;
									}
									Logger.logDebug("检测成功次数" + eyeOpenness.size());
								}
							} else {
								if (!result.isFaceCheckResult()) {
									tip = "请将脸部置于取景框内并眨眼";
								} else if (!result.isLigthCheckResult()) {
									// A light failure also discards the samples collected so far.
									eyeOpenness.clear();
									leftEyeDistances.clear();
									rightEyeDistances.clear();
									tip = "请在光线充足的地方打卡";
								} else if (!result.isFacePoseCheckResult()) {
									tip = "请保持脸部姿势端正";
								}
								// Any failed check ends the scan of this batch.
								break;
							}
							Logger.logDebug("eyenum.size=" + eyeOpenness.size());
							// A blink is judged only once five samples have been collected.
							if (eyeOpenness.size() > 4) {
								double openEyemove = computeVariance(eyeOpenness);
								double leftEye = computeVariance(leftEyeDistances);
								double rightEye = computeVariance(rightEyeDistances);
								Logger.logDebug(String.valueOf(eyeOpenness.get(0)) + "--"
										+ String.valueOf(eyeOpenness.get(1)) + "--"
										+ String.valueOf(eyeOpenness.get(2)) + "--"
										+ String.valueOf(eyeOpenness.get(3)) + "--"
										+ String.valueOf(eyeOpenness.get(4)) + "----眨眼的方差=" + openEyemove);
								Logger.logDebug(String.valueOf(leftEyeDistances.get(0)) + "----"
										+ String.valueOf(leftEyeDistances.get(1)) + "----"
										+ String.valueOf(leftEyeDistances.get(2)) + "----"
										+ String.valueOf(leftEyeDistances.get(3)) + "----"
										+ String.valueOf(leftEyeDistances.get(4)) + "----眼角的方差" + leftEye + "-------"
										+ rightEye);

								// Lists are cleared before the verdict, so the next round always
								// starts from zero.
								eyeOpenness.clear();
								leftEyeDistances.clear();
								rightEyeDistances.clear();
								// This path uses a blink threshold of 8000, lower than the 15000
								// used by the parallel path.
								if (openEyemove > 8000 && leftEye < 8000 && rightEye < 8000) {
									captureSucceed = true;
									Logger.logDebug("开始保存");
									this.showToast = false;
									break;
								} else {
									tip = "请保持姿势并眨眼";
									sampleFrames.clear();
									bestFrame = null;
								}
							}
						}
					}
					Logger.logDebug("清除数据");
					frames.clear();
				} else {
					Logger.print("注册界面检测开始");
					// bestFrame is set before checking, so the frame is returned even when no face
					// is found; in that case result holds all-false flags.
					bestFrame = params[0];
					faceNum = faceModule.LQ_Face_Loc(mainHandle, params[0], previewHeight, previewWidth);
					if (faceNum < 1) {
						Logger.logDebug("未检测到人脸");
						result = new CheckResult(false, false, false);
					} else {
						light = faceModule.LQ_GetLight(mainHandle);
						facePose = faceModule.LQ_GetPose(mainHandle);
						eyeDisBetween = faceModule.LQ_GetEyeMouth(mainHandle);
						landMarks = faceModule.LQ_Get9KeyPoints(mainHandle);
						faceRect = faceModule.LQ_GetFaceRect(mainHandle);
						Logger.logDebug("左眼开合程度：" + eyeDisBetween[0]
								+ "右眼开合程度：" + eyeDisBetween[2]);
						result = new CheckResult(faceNum, faceRect, landMarks, facePose, light, getFaceRect())
								.getCheckResultForToast();
					}
				}
				// In mode 3, the return value is non-null only if a wide-open frame was kept.
				return bestFrame;
			}
		}

		@Override
		protected void onPostExecute(byte[] data) {
			super.onPostExecute(data);
			Logger.logDebug("data的结果");
			if (CameraFragment.this.mode == 3) {
				showToast(tip, toastTime, this.showToast);
			}
			if (data != null) {
				Logger.logDebug("异步任务结束时间" + System.currentTimeMillis());
				if (mode == 3) {
					if (captureSucceed) {
						detecting = false;
						notifyActivity(saveFrame(data, "punch.jpg"), bestResult);
						faceModule.LQ_Uninit(mainHandle);
					}
				} else {
					detecting = false;
					// The first two flags choose one of three distance hints; no hint is shown
					// when both are true.
					boolean[] checkFace = result.getFaceCheckResultArray();
					if (!checkFace[0] && checkFace[1]) {
						Toast.makeText(getActivity(), "请靠近屏幕", Toast.LENGTH_SHORT)
								.show();
					}
					if (!checkFace[1] && checkFace[0]) {
						Toast.makeText(getActivity(), "请远离屏幕", Toast.LENGTH_SHORT)
								.show();
					}
					if (!checkFace[0] && !checkFace[1]) {
						// 脸未置于取景框
						Toast.makeText(getActivity(), "请将脸部置于取景框内", Toast.LENGTH_SHORT)
								.show();
					}
					// The camera is released through previewView before saving, so no further
					// frames arrive; headicon.jpg is saved and reported whatever hint was shown.
					previewView.setAddCallBackBuffer(false);
					previewView.releaseCamera();
					notifyActivity(saveFrame(data, "headicon.jpg"), result);
					Logger.logDebug("执行了拍照");
				}
			}
		}
	}

}
