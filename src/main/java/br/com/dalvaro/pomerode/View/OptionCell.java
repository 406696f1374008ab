/*
 * A row view made of a title, an icon and an indicator, inflated from a layout into this
 * LinearLayout. init reads the cellTitle and cellIcon attributes, looks up the three child views
 * and binds an AsyncImageLoader to the icon view. An icon can therefore come from an XML drawable,
 * from setIcon or from a URL given to setImageUrl, while the other accessors act directly on the
 * child views.
 */
package br.com.dalvaro.pomerode.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.dalvaro.pomerode.R;
import br.com.dalvaro.pomerode.Tools.AsyncImageLoader;

public class OptionCell extends LinearLayout {

    AsyncImageLoader loader;
    TextView tvTitle;
    ImageView ivIcon;
    ImageView ivIndicator;

    //region Constructors
    public OptionCell(Context context) {
        super(context);
        init(null, 0);
    }

    public OptionCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public OptionCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }
    //endregion

    private void init(AttributeSet attrs, int defStyle) {
        // Inflation must come before the findViewById calls, since the child views exist only once
        // the layout is attached to this view.
        inflate(getContext(), R.layout.option_cell, this);
        // With null attrs, as from the code-only constructor, values can come only from defStyle
        // and the theme.
        final TypedArray typedArray = getContext().obtainStyledAttributes(
                attrs, R.styleable.OptionCell, defStyle, 0);

        tvTitle = findViewById(R.id.tvTitle);
        ivIcon = findViewById(R.id.icon);
        ivIndicator = findViewById(R.id.ivIndicator);

        loader = new AsyncImageLoader(ivIcon);

        // A missing title yields null, which TextView shows as empty text.
        tvTitle.setText(typedArray.getString(R.styleable.OptionCell_cellTitle));
        ivIcon.setImageDrawable(typedArray.getDrawable(R.styleable.OptionCell_cellIcon));


        if (typedArray.hasValue(R.styleable.OptionCell_cellIcon)) {
            ivIcon.setImageDrawable(typedArray.getDrawable(
                    R.styleable.OptionCell_cellIcon));
        }

        // All attribute reads happen above; the TypedArray must not be touched after recycle.
        typedArray.recycle();
    }

    public void setImageUrl(String url)
    {
        loader.setImgURL(url);
    }

    public String getImageUrl()
    {
       return  loader.getImgURL();
    }

    public void showIndicator(boolean show)
    {
        // GONE removes the indicator from layout instead of leaving a blank gap.
        ivIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setDefaultDrawable(Drawable drawable)
    {
        loader.setDefaultDrawable(drawable);
    }

    public CharSequence getTitle()
    {
        return tvTitle.getText();
    }

    public void setTitle(CharSequence title)
    {
        tvTitle.setText(title);
    }

    public Drawable getIcon()
    {
        return ivIcon.getDrawable();
    }

    public void setIcon(Drawable drawable)
    {
        ivIcon.setImageDrawable(drawable);
    }
}
