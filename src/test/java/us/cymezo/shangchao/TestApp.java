package us.cymezo.shangchao;

import com.facebook.soloader.SoLoader;

import us.cymezo.shangchao.baseclass.MyApplication;

/**
 * The host's part under Robolectric: Fresco's SoLoader has no native library folder on the JVM,
 * so it runs in test mode before the app's own start.
 */
public class TestApp extends MyApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
