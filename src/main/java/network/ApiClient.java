package network;

import android.os.Handler;
import android.os.Looper;

import api.ApiService;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client of the licence and player services. The system property "ibo.api.url", when
 * set, replaces the base URL that the code names (README).
 */
public final class ApiClient {
    // One HTTP client (connection pool and threads) for every Retrofit client built here.
    private static final OkHttpClient HTTP = new OkHttpClient();
    public final ApiService service;

    private ApiClient(String baseUrl) {
        service = retrofit(System.getProperty("ibo.api.url", baseUrl)).create(ApiService.class);
    }

    public static ApiClient create(String baseUrl) {
        return new ApiClient(baseUrl);
    }

    // Callbacks run on the main thread, as they touch views.
    public static Retrofit retrofit(String baseUrl) {
        Handler main = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(HTTP)
                .callbackExecutor(main::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
