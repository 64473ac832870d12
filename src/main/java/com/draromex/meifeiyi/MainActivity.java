/*
 * Hosts five tabs, each a HeadFragment for one of the urls, switched from a bottom bar of five
 * clickable cells. A fragment is created the first time its tab is chosen and afterwards only
 * shown or hidden, so it keeps its state. dqfrag holds the visible index that ties fragments,
 * imageViews, textViews and the icon arrays together. onCreate registers this activity as
 * WebActivity.login until it is destroyed, and its callbacks post message 1. onRestart uses
 * Configure.webFlag to refresh or redirect the visible tab, and Back must be pressed twice within
 * two seconds to finish.
 */
package com.draromex.meifeiyi;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.draromex.meifeiyi.Config.Configure;
import com.draromex.meifeiyi.Fragment.HeadFragment;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity implements WebActivity.Login{


    // Message 1: return to the first tab and reload every opened page
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                zhuangTai(false);
                changeFrag(0);
                for (int i = 0; i < 5; i++) {
                    if (fragments[i] != null){
                        fragments[i].shuaXin();
                    }
                }
            }
        }
    };

    RelativeLayout li1, li2, li3, li4, li5;
    ImageView im1, im2, im3, im4, im5;
    TextView te1, te2, te3, te4, te5;
    FrameLayout fragfre;
    FragmentManager fragmentManager;
    FragmentTransaction transaction;
    HeadFragment hf1, hf2, hf3, hf4, hf5;
    int dqfrag = 0;
    /**
     * Starts as five nulls because hf1 to hf5 are still null when it is built; initPeizhi and
     * changeFrag fill the slots, and assigning hf1..hf5 later would not change it.
     */
    HeadFragment[] fragments = {hf1, hf2, hf3, hf4, hf5};

    /**
     * Indexed like fragments: urls[i] is the page handed to the fragment for tab i.
     */
    final String[] urls = {"http://www.storefront.example/", "https://www.storefront.example/cate.html?tab=1",
            "http://www.storefront.example/explore.html?tab=1", "http://www.storefront.example/cart.html",
            "http://www.storefront.example/home/intro.html"};

    private ImageView[] imageViews;
    private TextView[] textViews;
    LinearLayout danghang_buju;
    /**
     * Static, so it is shared across instances; it stays true for two seconds after the first Back
     * press.
     */
    private static Boolean isExit = false;

    /**
     * unchange and donghua are indexed by tab; donghua entries are cast to AnimationDrawable in
     * changeFrag, so each must inflate to one.
     */
    private final int[] unchange = new int[]{R.mipmap.heishouye_000, R.mipmap.heifenlei_000,
            R.mipmap.heifaxian_000, R.mipmap.heigouwuche_000, R.mipmap.heiwode_000};
    private final int[] change = new int[]{R.mipmap.shouyer, R.mipmap.fenleir, R.mipmap.faxianr, R.mipmap.gouwucher, R.mipmap.woder};
    private final int[] donghua = new int[]{R.drawable.red_shouye, R.drawable.red_fenlei, R.drawable.red_faxian, R.drawable.red_gouwu, R.drawable.red_wode};

    private AnimationDrawable animationDrawable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No saved fragments are restored: initPeizhi builds the tabs anew after a rotation or a
        // process restore, so fragments holds every tab in the FragmentManager.
        super.onCreate(null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_main);
        init();
        initPeizhi();
        WebActivity.login = this;
    }

    private void init() {
        im1 = findViewById(R.id.im1);
        te1 = findViewById(R.id.te1);
        li1 = findViewById(R.id.li1);

        im2 = findViewById(R.id.im2);
        te2 = findViewById(R.id.te2);
        li2 = findViewById(R.id.li2);

        im3 = findViewById(R.id.im3);
        te3 = findViewById(R.id.te3);
        li3 = findViewById(R.id.li3);

        im4 = findViewById(R.id.im4);
        te4 = findViewById(R.id.te4);
        li4 = findViewById(R.id.li4);

        im5 = findViewById(R.id.im5);
        te5 = findViewById(R.id.te5);
        li5 = findViewById(R.id.li5);

        danghang_buju = findViewById(R.id.danghang_buju);
        danghang_buju.setVisibility(View.GONE);

        imageViews = new ImageView[]{im1, im2, im3, im4, im5};
        textViews = new TextView[]{te1, te2, te3, te4, te5};

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The middle three tabs get dark status bar icons, and the first and last tabs get
                // light ones.
                switch (view.getId()) {
                    case R.id.li1:
                        zhuangTai(false);
                        changeFrag(0);
                        break;

                    case R.id.li2:
                        zhuangTai(true);
                        changeFrag(1);
                        break;

                    case R.id.li3:
                        zhuangTai(true);
                        changeFrag(2);
                        break;
                    case R.id.li4:
                        zhuangTai(true);
                        changeFrag(3);
                        break;
                    case R.id.li5:
                        zhuangTai(false);
                        changeFrag(4);
                        break;
                }
            }
        };

        li1.setOnClickListener(clickListener);
        li2.setOnClickListener(clickListener);
        li3.setOnClickListener(clickListener);
        li4.setOnClickListener(clickListener);
        li5.setOnClickListener(clickListener);
    }

    private void initPeizhi() {
        fragmentManager = getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();
        // Only tab 0 is built at start. dqfrag 0 marks it visible, so the first changeFrag call
        // hides it.
        fragments[0] = new HeadFragment(urls[0], 0);
        transaction.add(R.id.fragfre, fragments[0]).commit();
        dqfrag = 0;
    }

    private void changeFrag(int index) {
        // Choosing the visible tab again does nothing, which also keeps hide from targeting the
        // fragment being shown.
        if (index != dqfrag) {
            transaction = fragmentManager.beginTransaction();
            // Example: switching from tab 0 to tab 3 for the first time finds fragments[3] null,
            // so a fragment for urls[3] is added and fragments[0] hidden; going back to 3 later
            // only shows it.
            if (fragments[index] == null) {
                Log.d("THY", "zoule1111");
                fragments[index] = new HeadFragment(urls[index], index);
                transaction.add(R.id.fragfre, fragments[index]).hide(fragments[dqfrag]).commit();
            } else {
                Log.d("THY", "zoule2222");
                transaction.show(fragments[index]).hide(fragments[dqfrag]).commit();
            }
            // The new tab's icon plays its animation while the old tab gets its static icon back;
            // dqfrag is updated last because the lines before it still need the old index.
            imageViews[index].setImageResource(donghua[index]);
            animationDrawable = (AnimationDrawable) imageViews[index].getDrawable();
            animationDrawable.start();
            textViews[index].setTextColor(getResources().getColor(R.color.change));

            imageViews[dqfrag].setImageResource(unchange[dqfrag]);
            textViews[dqfrag].setTextColor(getResources().getColor(R.color.unchange));
            dqfrag = index;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and never reaches the default handling that would finish the
        // activity; exitBy2Click decides instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exitBy2Click() {
        // The first press sets isExit and a Timer clears it after 2000 ms; a second press inside
        // that window finishes the activity.
        if (!isExit) {
            isExit = true;
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (WebActivity.login == this) {
            WebActivity.login = null;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d("CHOUMEIMEI", "url" + Configure.JUMPURL + "hahaha" + Configure.webFlag);
        // webFlag 1 calls shuaXin on the visible tab, and any other nonzero value makes it call
        // tiaoZhuan with Configure.JUMPURL; the flag is reset to 0 first, so each value acts once.
        if (Configure.webFlag != 0) {
            if (Configure.webFlag == 1) {
                Configure.webFlag = 0;
                fragments[dqfrag].shuaXin();
            } else {
                Configure.webFlag = 0;
                fragments[dqfrag].tiaoZhuan(Configure.JUMPURL);
            }
        }
    }

    @Override
    public void loginSuccess() {
        Log.d("HAHA","zoule");
        // Posts instead of switching here, so the work runs later on the main thread's queue
        // whichever thread calls this.
        handler.sendEmptyMessage(1);
    }

    @Override
    public void loginFinish() {
        handler.sendEmptyMessage(1);
    }

    // true: dark status bar icons (API 23+), false: light status bar icons
    private void zhuangTai(Boolean darkIcons) {
        // With true on API levels below 23 nothing changes, and the previous flags stay in place.
        if (darkIcons) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        } else {
            // Restores the same flags that onCreate sets.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }
}
