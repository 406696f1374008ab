package br.com.dalvaro.pomerode;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import br.com.dalvaro.pomerode.Fragments.AsyncImageFragment;

public class AsyncSlideShowActivity extends AppCompatActivity {

    ViewPager pager;
    AsyncImageList pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slideshow);

        pager = findViewById(R.id.vpPhotos);
        pagerAdapter = new AsyncImageList(getSupportFragmentManager());

        String[] images = getIntent().getStringArrayExtra("URLS");

        pagerAdapter.setImages(images);
        pager.setAdapter(pagerAdapter);

    }

    class AsyncImageList extends FragmentPagerAdapter {

        String[] Images;
        FragmentManager _fragmentManager;

        public String[] getImages() {
            return Images;
        }

        public void setImages(String[] images) {
            Images = images;
        }

        public AsyncImageList(FragmentManager fm) {
            super(fm);
            _fragmentManager = fm;
        }

        @Override
        public Fragment getItem(int position) {

            AsyncImageFragment frag = new AsyncImageFragment();
            frag.setImageURL(Images[position]);
            return frag;
        }

        @Override
        public int getCount() {
            if(Images!=null)  {
                return Images.length;
            }

            return 0;
        }
    }
}
