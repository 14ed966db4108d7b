/*
 * Stand-in for xUtils 2.x (com.lidroid.xutils), which no registry serves: loads the image at a URL
 * (http, https or file) on a background thread and shows it in the view, or tells the callback.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {

    private static final ExecutorService LOADER = Executors.newFixedThreadPool(2);

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BitmapUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public <T extends View> void display(T container, String uri) {
        display(container, uri, null);
    }

    public <T extends View> void display(final T container, final String uri, final BitmapLoadCallBack<T> callBack) {
        // No cache: each call downloads again, unlike xUtils, which keeps bitmaps in memory and
        // disk caches.
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                if (uri != null && uri.length() > 0) {
                    try {
                        InputStream in = new URL(uri).openStream();
                        try {
                            bitmap = BitmapFactory.decodeStream(in);
                        } finally {
                            in.close();
                        }
                    } catch (Exception e) {
                        bitmap = null;
                    }
                }
                final Bitmap result = bitmap;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            if (callBack != null) {
                                callBack.onLoadFailed(container, uri, null);
                            }
                        } else if (callBack != null) {
                            callBack.onLoadCompleted(container, uri, result, new BitmapDisplayConfig(), BitmapLoadFrom.URI);
                        } else if (container instanceof ImageView) {
                            ((ImageView) container).setImageBitmap(result);
                        } else {
                            container.setBackgroundDrawable(new BitmapDrawable(context.getResources(), result));
                        }
                    }
                });
            }
        });
    }
}
