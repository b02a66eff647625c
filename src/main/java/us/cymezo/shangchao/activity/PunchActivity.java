/*
 * Runs one clock-in flow for an employee. A CameraFragment takes the photo and a
 * CameraResultFragment then shows the outcome, both inside punch_container. Fragments report back
 * through onResultReceived, onPositionSelected and onPositionRemoved. A result with what 2 shows
 * the result page: the normal result for fromwhere 3, or the "借他打卡" result carrying the employee
 * id for fromwhere 4. It then starts a location request. A result with what 3 uploads the photo on
 * a background thread. The location listener accepts only the first fix after each startLocating
 * and forwards its code and coordinates as message 11 to the Handler given through setHandler.
 */
package us.cymezo.shangchao.activity;

import android.databinding.DataBindingUtil;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

import us.cymezo.shangchao.Models.CheckResult;
import us.cymezo.shangchao.Models.Employee;
import us.cymezo.shangchao.R;
import us.cymezo.shangchao.listeners.EmployeeListener;
import us.cymezo.shangchao.listeners.ConfirmListener;
import us.cymezo.shangchao.listeners.LoadingListener;
import us.cymezo.shangchao.baseclass.MyActivity;
import us.cymezo.shangchao.baseclass.MyApplication;
import us.cymezo.shangchao.binding.PunchActivityBinding;
import us.cymezo.shangchao.fragment.CameraFragment;
import us.cymezo.shangchao.fragment.CameraResultFragment;
import us.cymezo.shangchao.dialog.ConfirmDialog;
import us.cymezo.shangchao.utils.AppUtil;
import us.cymezo.shangchao.utils.LocationHelper;
import us.cymezo.shangchao.utils.Logger;
import us.cymezo.shangchao.utils.PrefsManager;
import us.cymezo.shangchao.utils.UploadManager;

public class PunchActivity extends MyActivity implements EmployeeListener, ConfirmListener, LoadingListener {

    private PunchActivityBinding binding;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private String employeeName;
    private String employeeId;

    private String photoPath;
    private int fromWhere;
    private CheckResult checkResult;
    private ConfirmDialog failDialog;
    /**
     * Set true when an upload thread starts and cleared only when onPositionRemoved gets position
     * 2. While it is true, onKeyDown swallows the back key.
     */
    private boolean uploading = false;

    /**
     * Location type code of the last accepted fix. It starts at 0 and is passed into
     * CameraResultFragment and the handler message.
     */
    private int errorCode;


    /**
     * Guards the listener so that only the first callback after startLocating is handled;
     * startLocating resets it.
     */
    private boolean locationDone = false;
    /**
     * Updated only by GPS or network fixes. Other fix types leave the earlier values, initially
     * 0.0, and those values are still sent.
     */
    private double latitude,longitude;
    private Handler handler;
    private Message message;

    /**
     * Shared instance taken from MyApplication in onCreate after onInitData, so onInitData must
     * not use it.
     */
    private LocationHelper locationHelper;


    // 百度定位监听器，接收异步返回的定位结果
    private BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Null results are dropped before logging, so they never set locationDone or reach the
            // handler.
            if (location == null) {
                return;
            }
            // Builds a debug description of the fix for Logger only; nothing in it affects the
            // punch result.
            StringBuffer sb = new StringBuffer(256);
            sb.append("time : ");
            sb.append(location.getTime());
            sb.append("\nlocType : ");// 获取定位类型
            sb.append(location.getLocType());
            sb.append("\nlocType description : ");
            sb.append(location.getLocTypeDescription());
            sb.append("\nlatitude : ");
            sb.append(location.getLatitude());// 获取纬度信息

            sb.append("\nlontitude : ");
            sb.append(location.getLongitude());// 获取经度信息

            sb.append("\nradius : ");
            sb.append(location.getRadius());// 获取定位精准度


            sb.append("\nCountryCode : ");
            sb.append(location.getCountryCode());

            sb.append("\nCountry : ");
            sb.append(location.getCountry());

            sb.append("\ncitycode : ");
            sb.append(location.getCityCode());

            sb.append("\ncity : ");
            sb.append(location.getCity());

            sb.append("\nDistrict : ");
            sb.append(location.getDistrict());

            sb.append("\nStreet : ");
            sb.append(location.getStreet());

            sb.append("\naddr : ");
            sb.append(location.getAddrStr());

            sb.append("\nUserIndoorState: ");
            sb.append(location.getUserIndoorState());

            sb.append("\nDirection(not all devices have value): ");
            sb.append(location.getDirection());

            sb.append("\nlocationdescribe: ");
            sb.append(location.getLocationDescribe());

            // 周边POI信息
            sb.append("\nPoi: ");
            // POI names are appended separated by ';' only when the list is present and non-empty.
            if (location.getPoiList() != null && !location.getPoiList().isEmpty()) {
                for (int i = 0; i < location.getPoiList().size(); i++) {
                    sb.append(location.getPoiList().get(i).getName() + ";");
                }
            }
            //如果是GPS
            if (location.getLocType() == BDLocation.TypeGpsLocation) {
                sb.append("\nspeed : ");
                sb.append(location.getSpeed());
                sb.append("\nsatellite : ");
                sb.append(location.getSatelliteNumber());
                sb.append("\nheight : ");
                sb.append(location.getAltitude());
                sb.append("\ngps status : ");
                sb.append(location.getGpsAccuracyStatus());
                sb.append("\ndescribe : ");
                sb.append("gps定位成功");
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                if (location.hasAltitude()) {
                    sb.append("\nheight : ");
                    sb.append(location.getAltitude());
                }
                sb.append("\noperationers : ");
                sb.append(location.getOperators());
                sb.append("\ndescribe : ");
                sb.append("网络定位成功");
            } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
                // offline location
                sb.append("\ndescribe : ");
                sb.append("离线定位成功，离线定位结果也是有效的");
            } else if (location.getLocType() == BDLocation.TypeServerError) {
                sb.append("\ndescribe : ");
                sb.append("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
            } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                sb.append("\ndescribe : ");
                sb.append("网络不同导致定位失败，请检查网络是否通畅");
            } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                sb.append("\ndescribe : ");
                sb.append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
            }

            Logger.logDebug(sb.toString());
            // If the SDK delivers several fixes after one startLocating, only the first sets
            // errorCode and sends a message; later ones are only logged.
            if (!locationDone) {
                locationDone = true;
                errorCode = location.getLocType();
                // Only GPS and network types update the coordinates. Offline or error types still
                // send message 11, carrying the previous latitude and longitude.
                if (errorCode == BDLocation.TypeGpsLocation ||
                        errorCode == BDLocation.TypeNetWorkLocation) {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    Logger.logDebug("这是维度" + latitude);
                    Logger.logDebug("这是经度" + longitude);
                } else if (errorCode == BDLocation.TypeCriteriaException
                        || errorCode == BDLocation.TypeNetWorkException) {
                    Logger.logDebug("打卡失败，请检查网络");
                    AppUtil.showShortToast("打卡失败，请检查网络");
                } else if (errorCode == BDLocation.TypeServerError ||
                        errorCode == 12) {
                    hideLoading();
                }
                //handler线程间传递消息
                message = Message.obtain();
                Bundle fix = new Bundle();
                fix.putInt("存储handler.obj的bundle的int的key", errorCode);
                fix.putDouble("latitude", latitude);
                fix.putDouble("longitude", longitude);
                // The receiver identifies this message by what 11 and reads the code and
                // coordinates from the Bundle in obj.
                message.what = 11;
                message.obj = fix;
                handler.sendMessage(message);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_punch);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        onInitData();

        //从application里取定位帮助类
        locationHelper = ((MyApplication) getApplication()).locationHelper;
    }

    @Override
    protected void onInitData() {
        if (getIntent() != null) {
            employeeName = getIntent().getStringExtra("name");
            employeeId = getIntent().getStringExtra("id");
            fromWhere = getIntent().getIntExtra("fromwhere", 0);
        }
        binding.clockNavigation.hideLeftBar();
        binding.clockNavigation.setTitleText(employeeName + getResources().getString(R.string.clock));
        binding.clockNavigation.hideRightText();
        binding.clockNavigation.setOnClickNaviButtonListener(this);
        // Needed later by replaceFragmentAllowingStateLoss, which builds its transactions from
        // this manager.
        fragmentManager = getSupportFragmentManager();
        showPunchFragment();
        // Keeps the screen on for the whole life of the activity; onDestroy cancels it.
        AppUtil.keepScreenOn(this);
    }

    @Override
    protected void onStop() {
        // Detaches the listener when the activity is no longer visible, so no fix reaches the
        // handler while stopped.
        stopLocating();
        super.onStop();
    }

    private void stopLocating() {
        // The listener is removed before stopping, so no late callback is delivered to it.
        locationHelper.removeListener(locationListener);
        locationHelper.stopLocation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppUtil.cancelKeepScreenOn(this);
        Logger.logDebug("Activity--ondestroy");
    }

    private void showPunchFragment() {
        Logger.logDebug("加载了打卡界面");
        replaceFragment(CameraFragment.newInstance(3), 1, R.id.punch_container);
    }

    private void showPunchResult(String resultId, CheckResult checkResult) {
        Logger.logDebug("加载了打卡结果");
        // Passes errorCode and the coordinates as they are at this moment. In onResultReceived
        // this runs before startLocating, so the fragment gets the values of an earlier fix or 0;
        // the new fix arrives later through message 11.
        replaceFragmentAllowingStateLoss(CameraResultFragment.newInstance(
                resultId, checkResult, 3, null,errorCode,latitude,longitude), 2,
                R.id.punch_container);
    }

    private void showBorrowedResult(String resultId, CheckResult checkResult, String borrowedId) {
        Logger.logDebug("加载了借他打卡结果");
        replaceFragmentAllowingStateLoss(CameraResultFragment.newInstance(
                resultId, checkResult, 4, borrowedId,errorCode,latitude,longitude), 3,
                R.id.punch_container);
    }

    /**
     * 带切换动画替换fragment
     **/
    protected void replaceFragmentAllowingStateLoss(Fragment fragment, int toIndex, int
            layoutId) {
        fragmentTransaction = fragmentManager.beginTransaction();
        // Custom animations must be set before replace for them to apply to it.
        fragmentTransaction.setCustomAnimations(R.anim.right_in,
                R.anim.left_out);
        // commitAllowingStateLoss lets the swap happen even after onSaveInstanceState, at the cost
        // of the change not surviving state restoration.
        fragmentTransaction.replace(layoutId, fragment).commitAllowingStateLoss();
    }

    @Override
    public void onResultReceived(Bundle result) {
        // what tells which fragment sent the result; the string key carries the photo path, and
        // the three booleans build the CheckResult.
        int what = result.getInt("bundle中的Key值用来存放从那个fragment传过来");
        photoPath = result
                .getString("bundle中的Key值用来存放传给activty的string值");
        checkResult = new CheckResult(
                result.getBoolean("faceCheckResult"),
                result.getBoolean("faceGestureResult"),
                result.getBoolean("faceLightResult"));
        Logger.logDebug("这是传过来的path" + photoPath);
        switch (what) {
            case 2:
                // errorCode -1 shows "定位失败" and no result page. errorCode starts at 0, so the
                // first photo passes this check.
                if (errorCode!=-1){
                    if (fromWhere == 3) {
                        showPunchResult(photoPath, checkResult);
                        Logger.logDebug("errorCode:" + errorCode);
                    } else if (fromWhere == 4) {
                        showBorrowedResult(photoPath, checkResult, employeeId);
                    }

                    // Location is started on a new thread after the result page is shown; the fix
                    // itself comes back through locationListener.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            startLocating();
                        }
                    }).start();
                    break;
                }
                else {
                    AppUtil.showShortToast("定位失败");
                    break;
                }

            case 3:
                if (fromWhere == 3 || fromWhere == 4) {
                    // Set on the UI thread before the upload thread starts, so the back key is
                    // blocked at once.
                    uploading = true;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            uploadPunch(photoPath);
                        }
                    }).start();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPositionSelected(int position) {
        // Position 1 closes with RESULT_OK, 3 shows the failure dialog, and 4 starts a new
        // location request.
        switch (position) {
            case 1:
                setResult(RESULT_OK);
                finish();
                break;

            case 3:
                showFailDialog();
                break;
            case 4:
                startLocating();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPositionRemoved(int position) {
        switch (position) {
            case 1:
                binding.clockNavigation.showLeftBar();
                binding.clockNavigation.setTitleText(employeeName + getResources().getString(R.string.clock));
                binding.clockNavigation.hideRightText();
                break;
            case 2:
                binding.clockNavigation.showLeftBar();
                binding.clockNavigation.setTitleText(employeeName + getResources().getString(R.string.clock));
                // Removing position 2 is the only place that clears uploading and re-enables the
                // back key.
                uploading = false;
                break;

            case 3:
                // The "完成" text is the right button that onRightClick uses to close with
                // RESULT_OK.
                binding.clockNavigation.setRightText("完成");
                break;

            default:
                break;
        }
    }

    @Override
    public void onEmployeeSelected(Employee employee) {

    }

    @Override
    public void onBackPressed() {
        // Matches on the fragment's name string. Back from the result page returns to the camera
        // and stops location; otherwise the activity closes normally.
        if (getFragmentName(R.id.punch_container).equals("CameraResultFragment")) {
            showPunchFragment();
            stopLocating();
        } else {
            super.onBackPressed();
        }
    }

    // 在拍照结果界面时重新加载拍照界面，否则关闭
    @Override
    public void onLeftClick() {
        if (getFragmentName(R.id.punch_container).equals("CameraResultFragment")) {
            stopLocating();
            showPunchFragment();
        } else {
            // Closes without calling setResult, unlike onRightClick and position 1.
            finish();
        }
    }

    @Override
    public void onRightClick() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onDrawerClick() {

    }

    // 对话框
    private void showFailDialog() {
        // The dialog is created once and reused; its texts and listener are set again on every
        // show.
        if (failDialog == null) {
            failDialog = new ConfirmDialog(this);
        }
        failDialog.setRightText(R.string.confirm);
        failDialog.setTitleText(R.string.dialog_punch_fail_title);
        failDialog.setListener(this);
        failDialog.show();
    }

    @Override
    public void onConfirm() {
        if (failDialog != null) {
            failDialog.dismiss();
        }
        // After confirming the failure, the camera page is shown again for a new attempt.
        showPunchFragment();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void uploadPunch(String photoPath) {
        // Runs on the background thread started in onResultReceived. The upload key and token are
        // read from PrefsManager, and the last two arguments are null.
        UploadManager.getInstance().upload(photoPath,
                PrefsManager.getInstance().getString("上传打卡的key"),
                PrefsManager.getInstance().getString("上传打卡的令牌"),
                null, null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is consumed during an upload; other keys pass to the superclass.
        if (uploading && keyCode == KeyEvent.KEYCODE_BACK) {
            AppUtil.showShortToast("正在上传照片，请稍等");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void startLocating() {
        Logger.logDebug("定位开始");
        // Reset before the listener is added, so the first fix delivered after this call is
        // accepted.
        locationDone = false;
        locationHelper.addListener(locationListener);
        locationHelper.toggleLocation();
    }

    /**
     * Supplies the target of message 11; until it is called, handler is null.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }
}
