/*
 * Launch screen that waits about 3 seconds on an AsyncTask and then picks the next screen. It
 * shows GuideActivity when the stored version code is missing or differs from 115, otherwise
 * MainActivity if an access token is saved, otherwise LoginActivity. Each target is started with
 * "启动" = 1, and the splash finishes. A launcher start into a task that already has activities
 * finishes immediately without showing anything.
 */
package us.cymezo.shangchao.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import us.cymezo.shangchao.MainActivity;
import us.cymezo.shangchao.R;
import us.cymezo.shangchao.baseclass.MyActivity;
import us.cymezo.shangchao.utils.Logger;
import us.cymezo.shangchao.utils.PrefsManager;

/**
 * 闪屏界面，负责判断加载哪个界面
 */

public class SplashActivity extends MyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A MAIN/LAUNCHER intent arriving when this is not the task root means the app is already
        // running, so the splash just closes and the existing task stays on screen.
        if (!isTaskRoot()){
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) &&
                    action.equals(Intent.ACTION_MAIN)){
                finish();
                return;
            }
        }
        hideNavigationBar();
        setContentView(R.layout.activity_splash);
        new InitTask().execute();
    }

    /*判断有没有Token，没有则加载登录界面，有则加载主界面*/
    private boolean hasAccessToken(){
        // Only the presence of the key matters, not its value.
        return PrefsManager.getInstance().contains("访问令牌");
    }

    /*判断版本号是否改变，改变则加载引导界面，没改变则根据是否有Token判断加载登录界面或主界面*/
    private boolean isVersionUpgraded(){
        boolean upgraded = false;
        // Also records 115, so the guide shows once per version. Example: stored value missing or
        // 114 gives the guide and saves 115; the next launch matches and goes on to the token
        // check.
        if (115 != PrefsManager.getInstance().getInt("versioncode")){//判断版本号是否改变
            PrefsManager.getInstance().saveInt("versioncode",115);
            upgraded = true;
        }
        return upgraded;
    }

    private void startActivityAndFinish(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        // LoginActivity reads this 1 in onInitData and shows its login page.
        intent.putExtra("启动",1);
        startActivity(intent);
        Logger.print("======>>>>>>启动activity:" + cls.getSimpleName());
        finish();
        // Called after finish so the right-in and left-out animation applies to this transition.
        overridePendingTransition(R.anim.right_in, R.anim.left_out); //closing switch animation
    }

    public class InitTask extends AsyncTask<Void, Void, Integer> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Integer doInBackground(Void... v) {
            return waitMinimumDelay();
        }

        @Override
        protected void onPostExecute(Integer result) {
            navigateNext(result);
        }

        protected Integer waitMinimumDelay() {
            long startTime = System.currentTimeMillis();
            // Measured right after startTime, so rspTime is about 0 and the sleep lasts close to
            // the full 3000 ms.
            long rspTime = System.currentTimeMillis() - startTime;
            if (rspTime < 3000) {
                try {
                    Thread.sleep(3000 - rspTime);
                } catch (InterruptedException ex) {
                    Logger.print("Sleep is interrupted");
                }
            }
            // The returned 2 is passed to navigateNext but not used there.
            return 2;
        }

        protected void navigateNext(Integer result) {
            super.onPostExecute(result);
            // Runs on the main thread in onPostExecute and may write the version code, so the
            // version check comes before the token check.
            if (isVersionUpgraded()){
                startActivityAndFinish(GuideActivity.class);
            } else {
                if (hasAccessToken()){
                    startActivityAndFinish(MainActivity.class);
                }else {
                    startActivityAndFinish(LoginActivity.class);
                }
            }
        }
    }
}
