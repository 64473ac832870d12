/*
 * Shows a splash screen while asking the server which screen comes next, then opens that screen
 * after a fixed delay. The response is handled on the main thread. A code of 200 leads to message
 * 2 and any other code to message 1, and a Timer posts that message three seconds later. The
 * handler starts the chosen activity and finishes this one, so Back does not return here. A failed
 * request shows a network error toast and opens the main screen three seconds later. Leaving this
 * screen first cancels all of it.
 */
package com.draromex.meifeiyi;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.draromex.meifeiyi.Utils.RxRetrofit;
import com.draromex.meifeiyi.http.FeiYiBean;
import com.draromex.meifeiyi.http.RxPostService;

import java.util.Timer;
import java.util.TimerTask;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FlushActivity extends AppCompatActivity {

    /**
     * Set in onNext; its task runs on the Timer's own background thread, not the main thread.
     */
    Timer timer;
    Subscription subscription;
    // 1 opens the main screen, 2 opens the web page
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    startActivity(new Intent(FlushActivity.this, MainActivity.class));
                    finish();
                    break;
                case 2:
                    Intent intent = new Intent(FlushActivity.this, WebActivity.class);
                    intent.putExtra("url", "http://ccr.storefront.example");
                    startActivity(intent);
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Edge-to-edge layout and a transparent status bar need API 21; older versions keep the
        // default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_flush);
        initTiaozhuan();
    }

    private void initTiaozhuan() {
        // The call runs on the io scheduler and is observed on the main thread, so the subscriber
        // may show toasts and schedule work directly.
        subscription = RxRetrofit.doRequestByRxRetrofit("http://www.storefront.example/").create(RxPostService.tiaozhuan.class)
                .getTiao()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<FeiYiBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(getApplicationContext(), "本机网络连接错误，请检查网络", Toast.LENGTH_SHORT).show();
                        handler.sendEmptyMessageDelayed(1, 3000);
                    }

                    @Override
                    public void onNext(FeiYiBean bean) {
                        // Example: code 200 schedules message 2 after 3000 ms, which opens the web
                        // screen about three seconds after the response arrives.
                        if (bean.getCode() == 200) {
                            timer = new Timer();
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    handler.sendEmptyMessage(2);
                                }
                            }, 3000);
                        } else {
                            timer = new Timer();
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    handler.sendEmptyMessage(1);
                                }
                            }, 3000);
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        subscription.unsubscribe();
        if (timer != null) {
            timer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
    }
}
