/*
 * Builds the single RetroApi instance on first use and serializes request bodies to JSON. Each
 * request passes through an interceptor that reads the saved access token from PrefsManager and
 * adds a bearer header when one exists.
 */
package us.cymezo.shangchao.apirequest;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import us.cymezo.shangchao.R;
import us.cymezo.shangchao.baseclass.MyApplication;
import us.cymezo.shangchao.utils.PrefsManager;

/**
 * 生成访问服务器的Retrofit接口，服务器地址取自R.string.server_url；
 * 有访问令牌时每个请求都带上Authorization头
 */
public class RetroFactory {
    private static RetroApi api;

    /**
     * Synchronized so two threads racing on the first call cannot build two clients; it needs
     * MyApplication's context, so it must not run before the application's onCreate.
     */
    public static synchronized RetroApi getInstance() {
        if (api == null) {
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    // Read on every request, so a token saved at login is used at once
                    String token = PrefsManager.getInstance().getString("访问令牌");
                    Request request = chain.request();
                    // With no saved token the request is sent unchanged, which lets the login and
                    // captcha calls go out unauthenticated.
                    if (token != null) {
                        request = request.newBuilder().header("Authorization", "Bearer " + token).build();
                    }
                    return chain.proceed(request);
                }
            }).build();
            // Retrofit rejects a base URL that does not end in a slash, so server_url must end
            // with one for the relative endpoint paths to resolve.
            api = new Retrofit.Builder()
                    .baseUrl(MyApplication.getAppContext().getString(R.string.server_url))
                    .client(client)
                    // Callbacks run on the main thread, as Retrofit does by itself on a device
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(RetroApi.class);
        }
        return api;
    }

    //对象转成json请求体
    public static RequestBody requestBody(Object object) {
        // Gson serializes fields by name and skips null ones by default, so new BeginEnd(a, b)
        // becomes a JSON object with begin and end keys.
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(object));
    }
}
