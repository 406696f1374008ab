/*
 * An ImageView that hands itself to an AsyncImageLoader and routes its image URL and default-image
 * accessors through that loader. Every constructor calls Initialize after super, so the loader
 * exists before any accessor can run.
 */
package br.com.dalvaro.pomerode.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import br.com.dalvaro.pomerode.Tools.AsyncImageLoader;

public class AsyncImageView extends ImageView {

    AsyncImageLoader loader;

    public AsyncImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Initialize();
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Initialize();
    }

    public AsyncImageView(Context context) {
        super(context);
        Initialize();
    }

    void Initialize()
    {
        loader = new AsyncImageLoader(this);
    }

    public Drawable getDefaultImage() {
        return loader.getDefaultImage();
    }

    public void setDefaultImage(Bitmap defaultImage) {
        loader.setDefaultImage(defaultImage);
    }

    public String getImageUrl()
    {
        return loader.getImgURL();
    }

    /**
     * The URL is kept by the loader; getImageUrl reads it back from there, not from this view.
     */
    public void setImageUrl(String imgURL) {
        loader.setImgURL(imgURL);
    }
}
