/*
 * Uploads local files to Qiniu storage and relays the outcome to one registered UploadListener. A
 * single instance is created lazily by the holder class; its constructor builds the default
 * completion handler, progress options and the Qiniu uploader fixed to the host in
 * R.string.upload_url. upload falls back to those defaults when no callback or options are given,
 * and the default handler reads the response's "test_employer" field to choose which listener
 * method to call.
 */
package us.cymezo.shangchao.utils;

import org.json.JSONException;
import org.json.JSONObject;

import us.cymezo.shangchao.R;
import us.cymezo.shangchao.baseclass.MyApplication;

public class UploadManager {

    private com.qiniu.android.storage.UploadManager uploader;
    private com.qiniu.android.storage.UpCompletionHandler uploadCallback;
    private com.qiniu.android.storage.UploadOptions progressOptions;
    /**
     * Single listener shared by all uploads through the singleton; setListener replaces any
     * earlier one.
     */
    private UploadListener listener;


    /**
     * The holder class is initialised on first getInstance call, and class initialisation runs
     * only once, even across threads.
     */
    private static class InstanceHolder {
        private static final UploadManager instance = new UploadManager();
    }

    public static UploadManager getInstance() {
        return InstanceHolder.instance;
    }

    private UploadManager() {
        uploadCallback = new com.qiniu.android.storage.UpCompletionHandler() {
            @Override
            public void complete(String key, com.qiniu.android.http.ResponseInfo respInfo, JSONObject response) {
                // Stays "false" when the response is null or lacks "test_employer", since
                // getString then throws and the catch leaves this value, so such uploads take the
                // success path.
                String checkResult = "false";
                try {
                    if (response != null) {
                        checkResult = response.getString("test_employer");
                    }
                    Logger.logDebug("七牛返回信息" + respInfo.toString() + "---" + checkResult);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Nothing is reported without a listener. When respInfo.isOK() is false, status 401
                // goes to onUnauthorized and others to onUploadFailed. Otherwise "false" gives
                // onUploadSuccess plus a toast, "true" gives onCheckResult(true), and any other
                // value reports nothing.
                if (listener != null) {
                    if (!respInfo.isOK()) {
                        if (respInfo.statusCode == 401) {
                            listener.onUnauthorized();
                        } else {
                            Logger.logDebug("上传错误" + respInfo.toString());
                            listener.onUploadFailed();
                        }
                    } else {
                        if ("false".equals(checkResult)) {
                            listener.onUploadSuccess();
                            AppUtil.showToastSafe(MyApplication.getAppContext().getString(R.string.upload_complete));
                        } else if ("true".equals(checkResult)) {
                            listener.onCheckResult(true);
                        }
                    }
                }
            }
        };
        // Qiniu reports percent from 0 to 1; the cast truncates, so 0.456 becomes 45.
        progressOptions = new com.qiniu.android.storage.UploadOptions(null, null, false, new com.qiniu.android.storage.UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                if (listener != null) {
                    listener.onProgress((int) (100 * percent));
                }

            }
        }, null);
        if (uploader==null){
            // Uploads go only to the host in R.string.upload_url (a fixed zone, so no zone look-up), and
            // the SDK's own usage reports are not sent.
            com.qiniu.android.collect.Config.isUpload = false;
            uploader = new com.qiniu.android.storage.UploadManager(new com.qiniu.android.storage.Configuration.Builder().zone(new com.qiniu.android.common.FixedZone(new String[]{MyApplication.getAppContext().getString(R.string.upload_url).replaceFirst("^http://", "")})).build());
        }
    }

    /**
     * A caller-supplied callback replaces the default handler, so the listener then hears nothing
     * about completion; custom options likewise drop progress reports.
     */
    public void upload(String localUrl, String key, String token, com.qiniu.android.storage.UpCompletionHandler callback, com.qiniu.android.storage.UploadOptions options) {
        com.qiniu.android.storage.UpCompletionHandler uploadCallback = callback == null ? this.uploadCallback : callback;
        com.qiniu.android.storage.UploadOptions uploadOptions = options == null ? progressOptions : options;
        uploader.put(localUrl, key, token, uploadCallback, uploadOptions);
    }

    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    public interface UploadListener {
        void onUploadSuccess();
        void onUploadFailed();
        void onUnauthorized();
        void onCheckResult(boolean isSuccessful);
        void onProgress(int progress);
    }
}
