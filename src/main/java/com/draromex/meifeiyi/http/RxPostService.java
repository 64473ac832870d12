package com.draromex.meifeiyi.http;

import retrofit2.http.GET;
import rx.Observable;

public interface RxPostService {

    // Asks which screen follows the splash: code 200 opens the web page, any other the main screen
    interface tiaozhuan {
        @GET("tiaozhuan")
        Observable<FeiYiBean> getTiao();
    }
}
