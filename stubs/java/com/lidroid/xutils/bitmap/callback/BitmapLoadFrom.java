/*
 * Stand-in for xUtils 2.x (com.lidroid.xutils), which no registry serves: where a bitmap came from.
 */
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
    MEMORY_CACHE, DISK_CACHE, URI
}
