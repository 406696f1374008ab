/*
 * Shows the image at a URL in one ImageView, with a placeholder while the file is fetched.
 * setImgURL puts up the default drawable and asks the shared Cachier for the file. When the file
 * arrives, it is decoded into the view and the optional handler is notified. ImgURL is compared on
 * arrival, so if the loader gets a new URL before an older file comes in, the older result is
 * dropped. The target must be non-null, and Cachier.Initialize must have run before setImgURL is
 * given a URL.
 */
package br.com.dalvaro.pomerode.Tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.File;

public class AsyncImageLoader {

    ImageView Target;
    String ImgURL;
    Drawable DefaultImage;
    OnAsyncLoaderDownloadedImage Handler;

    public OnAsyncLoaderDownloadedImage getHandler() {
        return Handler;
    }
    public void setHandler(OnAsyncLoaderDownloadedImage handler) {
        Handler = handler;
    }

    public ImageView getTarget() {
        return Target;
    }

    public String getImgURL() {
        return ImgURL;
    }

    public void setImgURL(String imgURL) {
        ImgURL = imgURL;
        // The placeholder goes up before any lookup, so the previous image never stays on screen
        // while the new one loads; a null URL stops here with only the placeholder shown.
        Target.setImageDrawable(DefaultImage);
        if (imgURL == null) {
            return;
        }
        Cachier.getDefaultCachier().FileForUrl(imgURL, new CachierDelegate() {
            @Override
            public void CachierFile(Cachier cachier, File file, String url) {
                // This callback can run at once on a cache hit or later when the download ends;
                // the check ignores files for a URL that has since been replaced.
                if (ImgURL != null && ImgURL.equals(url)) {
                    try {
                        Target.setImageBitmap(ImageFromFile(file));
                        if (Handler != null) {
                            Handler.ImageLoaded();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private Bitmap ImageFromFile(File file) {
        // Decodes at full size, since the options set no sampling.
        BitmapFactory.Options options = new BitmapFactory.Options();
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    private static int CalculateInSampleSize(BitmapFactory.Options options, int width, int height) {
        if (height == 0) { height = 480; }
        if (width == 0) { width = 640; }

        int fheight = options.outHeight;
        int fwidth = options.outWidth;
        int sampleSize = 1;

        if (fheight > height || fwidth > width) {

            int halfHeight = fheight / 2;
            int halfWidth = fwidth / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while (((halfHeight / sampleSize) > height) && ((halfWidth / sampleSize) > width)) {
                sampleSize *= 2;
            }
        }

        return sampleSize;
    }

    public Drawable getDefaultImage() {
        return DefaultImage;
    }

    public void setDefaultDrawable(Drawable defaultImage) {
        DefaultImage = defaultImage;
        // The new default is swapped in only while nothing is shown or no URL is set, so an image
        // already loaded is not replaced.
        if (Target.getDrawable() == null || ImgURL == null) {
            Target.setImageDrawable(DefaultImage);
        }
    }

    public void setDefaultImage(Bitmap defaultImage) {
        // Wraps the bitmap with the target view's resources so the drawable takes their display
        // density.
        setDefaultDrawable(new BitmapDrawable(Target.getResources(), defaultImage));
    }

    public AsyncImageLoader(ImageView target) {
        Target = target;
    }

    public interface OnAsyncLoaderDownloadedImage {
        void ImageLoaded();
    }
}
