// Stand-in for uCrop as forked by PictureSelector (io.github.lucksiege:ucrop, not served by the
// registry): the app's image loader, used by the crop screen to load the picture to crop when
// Options.isUseCustomLoaderBitmap(true) is set, or when the source is an http address.
package com.yalantis.ucrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

public interface UCropImageEngine {

    void loadImage(Context context, String url, ImageView imageView);

    /** Loads the picture at most maxWidth x maxHeight; the call gets null when loading fails. */
    void loadImage(Context context, Uri url, int maxWidth, int maxHeight, OnCallbackListener<Bitmap> call);

    interface OnCallbackListener<T> {
        void onCall(T data);
    }
}
