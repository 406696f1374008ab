/*
 * A horizontal row of five star ImageViews showing an integer rating. init creates the stars with
 * tags 1 to 5 and one shared click listener; a click sets the rating to the star's tag, and each
 * setter that changes a value calls ReajustStars to redraw. Stars receive clicks only after
 * setChangeable(true); by default unchecked stars are shown, filling runs left to right and the
 * rating is 0.
 */
package br.com.dalvaro.pomerode.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import br.com.dalvaro.pomerode.R;

import java.util.ArrayList;

public class RateView extends LinearLayout {
    ArrayList<ImageView> stars;

    boolean changeable;

    public boolean isChangeable() {
        return changeable;
    }

    public void setChangeable(boolean changeable) {
        if(this.changeable != changeable) {
            this.changeable = changeable;
            for (ImageView star : stars)
                star.setClickable(changeable);
        }
    }

    int rate;

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        if(this.rate != rate) {
            this.rate = rate;
            ReajustStars();
        }
    }

    boolean showUnchecked;

    public boolean isShowUnchecked() {
        return showUnchecked;
    }

    public void setShowUnchecked(boolean showUnchecked) {
        if(this.showUnchecked != showUnchecked){
            this.showUnchecked = showUnchecked;
            ReajustStars();
        }
    }

    boolean rightToLeft;

    public boolean isRightToLeft() {
        return rightToLeft;
    }

    public void setRightToLeft(boolean rightToLeft) {
        if(this.rightToLeft != rightToLeft){
            this.rightToLeft = rightToLeft;
            ReajustStars();
        }
    }

    //region Constructors
    public RateView(Context context) {
        super(context);

        showUnchecked = true;
        rightToLeft = false;
        changeable = false;

        init(null, 0);
    }

    public RateView(Context context, AttributeSet attrs) {
        super(context, attrs);

        showUnchecked = true;
        rightToLeft = false;
        changeable = false;

        init(attrs, 0);
    }

    public RateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        showUnchecked = true;
        rightToLeft = false;
        changeable = false;

        init(attrs, defStyle);
    }
    //endregion

    private void init(AttributeSet attrs, int defStyle) {
        stars = new ArrayList<>(5);
        setOrientation(LinearLayout.HORIZONTAL);

        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                StarClick((ImageView)view);
            }
        };

        // Every star starts with the unselected image, which already matches the default rating 0
        // with unchecked stars shown, so no redraw is needed here.
        for(int i = 0; i< 5; i++)
        {
            ImageView star = new ImageView(getContext());
            star.setOnClickListener(onClickListener);
            star.setTag(i + 1);
            star.setClickable(false);
            star.setImageResource(R.drawable.star);
            star.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            addView(star);
            stars.add(star);
            // addView has already given the star LinearLayout params, so they are adjusted in
            // place; equal weights split the width evenly among the five stars.
            LayoutParams params = (LayoutParams)star.getLayoutParams();
            params.width = 1;
            params.height = LayoutParams.WRAP_CONTENT;
            params.weight = 10;
        }

    }

    private void StarClick(ImageView star)
    {
        // The tag is the star's 1-based creation position, so clicking the third created star sets
        // rate to 3.
        rate = (Integer)star.getTag();
        ReajustStars();

    }

    void ReajustStars()
    {
        int i = 0;
        for(ImageView star : stars) {
            // Logical position i counts filled stars; in right-to-left mode it maps to child 4 -
            // i, so with rate 3 children 4, 3 and 2 are filled.
            int realIndex = isRightToLeft() ? 4 - i : i;
            ImageView imageView = stars.get(realIndex);
            // Resource 0 clears the image, hiding stars past the rating when showUnchecked is
            // false; a rate above 5 fills all stars and 0 or below fills none.
            int icon = i < rate ? R.drawable.startselected: (showUnchecked ? R.drawable.star : 0);
            imageView.setImageResource(icon);
            i++;
        }
    }
}
