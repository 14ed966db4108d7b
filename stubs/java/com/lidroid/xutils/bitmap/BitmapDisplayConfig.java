/*
 * Stand-in for xUtils 2.x (com.lidroid.xutils), which no registry serves: the display settings handed
 * to BitmapLoadCallBack.onLoadCompleted.
 */
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
