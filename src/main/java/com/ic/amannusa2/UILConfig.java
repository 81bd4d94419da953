/*
 * Builds a Universal Image Loader configuration whose default options cache images in memory and
 * on disk. It only takes effect once the caller passes it to the loader's init.
 */
package com.ic.amannusa2;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/** Universal Image Loader settings for the news images. */
public class UILConfig {

    public static ImageLoaderConfiguration config(Context context) {
        // These options become the defaults for every display call that does not pass its own.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        return new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(options)
                .build();
    }
}
