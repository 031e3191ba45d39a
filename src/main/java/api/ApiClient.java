package api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client (OkHttp + Gson) of the wallet's REST API and hands out its services.
 * The base address is a setting: {@link #setBaseUrl(String)}, else the system property
 * {@code wallet.base.url}, else http://localhost:8080/ (the server stand-in on this machine).
 */
public class ApiClient {

    /** Set by {@link #setBaseUrl(String)}; until then the system property is read. */
    private static String baseUrl;
    private static Retrofit retrofit;

    public static synchronized void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static synchronized String getBaseUrl() {
        String url = baseUrl != null ? baseUrl : System.getProperty("wallet.base.url", "http://localhost:8080/");
        return url.endsWith("/") ? url : url + "/";
    }

    private static synchronized Retrofit getRetrofit() {
        String url = getBaseUrl();
        if (retrofit == null || !retrofit.baseUrl().toString().equals(url)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create(new Gson()))
                    // Callbacks run on the main thread, as Retrofit does on a device (on the JVM it would use OkHttp's thread).
                    .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                    .build();
        }
        return retrofit;
    }

    /** The wallet API of the current screens. */
    public static WalletApi create(Context context) {
        return create(context, WalletApi.class);
    }

    /** Any Retrofit interface of the app on the same client. */
    public static <T> T create(Context context, Class<T> service) {
        return getRetrofit().create(service);
    }
}
