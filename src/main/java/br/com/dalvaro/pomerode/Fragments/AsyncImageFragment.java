/*
 * Shows one image loaded by an AsyncImageLoader, with a progress bar that stays visible until the
 * loader calls ImageLoaded. The URL may be set before or after the view exists. Before
 * onCreateView it is only stored, and it is applied once the loader is built. Afterwards it goes
 * straight to the loader, and the progress bar is shown again.
 */
package br.com.dalvaro.pomerode.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import br.com.dalvaro.pomerode.R;
import br.com.dalvaro.pomerode.Tools.AsyncImageLoader;

public class AsyncImageFragment extends Fragment implements AsyncImageLoader.OnAsyncLoaderDownloadedImage {

    String ImageURL;

    public String getImageURL() {
        return ImageURL;
    }

    public void setImageURL(String imageURL) {

        // loader and loading are both assigned in onCreateView, so a non-null loader means the
        // view exists and loading can be used.
        if (loader != null)
        {
            loading.setVisibility(View.VISIBLE);
            loader.setImgURL(imageURL);
        }
        ImageURL = imageURL;
    }
    ImageView photo;
    AsyncImageLoader loader;
    ProgressBar loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_async_image, container, false);

        photo = root.findViewById(R.id.ivPhoto);
        loading = root.findViewById(R.id.pbLoading);
        loader = new AsyncImageLoader(photo);
        // Registers this fragment so the loader's ImageLoaded callback can hide the progress bar.
        loader.setHandler(this);


        if (ImageURL != null) {
            loader.setImgURL(ImageURL);
        }
        return root;
    }

    @Override
    public void ImageLoaded() {

        loading.setVisibility(View.GONE);
    }
}
