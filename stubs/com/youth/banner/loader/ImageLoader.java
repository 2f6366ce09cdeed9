// Stand-in for the youth banner's image loader base (a banner library no registry serves): what
// the banner shows each page's image through; the app brings its own loaders.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
