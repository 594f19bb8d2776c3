package app.network;

import android.text.TextUtils;

import com.norrevik.ipospackage.app.App;

import app.config.DisplayConfig;
import app.user.Member;
import app.util.PrefsHelper;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds Retrofit clients. Base URLs come from prefs: KEY_API_URL (cloud API), KEY_LOG_URL (log
 * collector, defaults to the cloud URL) and KEY_API_PORT (port of the store's local API at
 * DisplayConfig.getActiveIp()).
 */
public class ApiClient {

    public static final String KEY_API_URL = "KEY_API_URL";
    public static final String KEY_LOG_URL = "KEY_LOG_URL";
    public static final String KEY_API_PORT = "KEY_API_PORT";
    public static final String DEFAULT_API_URL = "http://127.0.0.1:8080/";
    public static final int DEFAULT_API_PORT = 8080;

    private final Retrofit retrofit;

    private ApiClient(String baseUrl, String token) {
        OkHttpClient.Builder http = new OkHttpClient.Builder();
        if (!TextUtils.isEmpty(token)) {
            http.addInterceptor(chain -> {
                Request request = chain.request().newBuilder()
                        .header(ApiService.HEADER_TOKEN, token)
                        .build();
                return chain.proceed(request);
            });
        }
        retrofit = new Retrofit.Builder()
                .baseUrl(withSlash(baseUrl))
                .client(http.build())
                .callbackExecutor(Runnable::run) // ApiCall moves results to the main thread
                .addConverterFactory(GsonConverterFactory.create(App.getInstance().getGson()))
                .build();
    }

    private static PrefsHelper prefs() {
        return App.getInstance().getPrefs();
    }

    private static String withSlash(String url) {
        return url.endsWith("/") ? url : url + "/";
    }

    private static String cloudUrl() {
        String url = prefs().getString(KEY_API_URL, DEFAULT_API_URL);
        return TextUtils.isEmpty(url) ? DEFAULT_API_URL : url;
    }

    /**
     * The store's local server: the manual IP or the one the cloud registered, on KEY_API_PORT.
     * Loopback while no address is known. An address that already names a port keeps it.
     */
    private static String localUrl() {
        String host = DisplayConfig.load().getActiveIp();
        if (TextUtils.isEmpty(host)) {
            host = "127.0.0.1";
        }
        if (host.startsWith("http://") || host.startsWith("https://")) {
            return host;
        }
        if (!host.contains(":")) {
            host = host + ":" + prefs().getInt(KEY_API_PORT, DEFAULT_API_PORT);
        }
        return "http://" + host + "/";
    }

    public static ApiClient getInstance() {
        return new ApiClient(cloudUrl(), null);
    }

    public static ApiClient getKdsClient() {
        return new ApiClient(cloudUrl(), null);
    }

    /**
     * Cloud client that sends the current member's token.
     */
    public static ApiClient getAuthInstance() {
        Member member = App.getInstance().getMember();
        if (member == null) {
            member = Member.loadCurrent();
        }
        return new ApiClient(cloudUrl(), member.getToken());
    }

    public static ApiClient getApiClient() {
        return new ApiClient(localUrl(), null);
    }

    public static ApiClient getIkafkaClient() {
        String url = prefs().getString(KEY_LOG_URL, "");
        return new ApiClient(TextUtils.isEmpty(url) ? cloudUrl() : url, null);
    }

    public <S> S createService(Class<S> cls) {
        return retrofit.create(cls);
    }
}
