/*
 * Keeps the Application in a static field, records the screen size in pixels once at start-up,
 * then initializes the file downloader with this context. instance() returns null until onCreate
 * has run, and this class never updates displayW or displayH after that.
 */
package cn.beldarix.baseframe.base;

import android.app.Application;
import android.util.DisplayMetrics;

import com.liulishuo.filedownloader.FileDownloader;

/**
 * Application: 屏幕宽高与全局实例
 */
public class App extends Application {

    private static App instance;
    public static int displayW;
    public static int displayH;

    public static App instance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        displayW = metrics.widthPixels;
        displayH = metrics.heightPixels;
        FileDownloader.setup(this);
    }
}
