/*
 * A TextView that loads its typeface from assets/fonts/ by the fontAsset attribute, falling back
 * to opensansregular.ttf when the attribute is absent, and applies it in bold. The context-only
 * constructor reads no attributes, so FontName stays null and init keeps the default typeface.
 */
package br.com.dalvaro.pomerode.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import br.com.dalvaro.pomerode.R;

public class PTextView extends TextView {

    String FontName;
    /**
     * Only stores the name; init must be called afterwards for the font to change.
     */
    public void setFontName(String name)
    {
        FontName = name;
    }
    public PTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        getFontName(attrs);
        init();
    }

    public PTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getFontName(attrs);
        init();
    }

    public PTextView(Context context) {
        super(context);
        init();
    }

    public void init()
    {
        // A missing or unreadable asset throws; the catch prints it and the current typeface
        // stays.
        try {
            if (FontName != null)
                this.setTypeface(Typeface.createFromAsset(this.getContext().getAssets(), "fonts/" + FontName), Typeface.BOLD);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    void getFontName(AttributeSet attrs)
    {
        TypedArray typedArray = this.getContext().obtainStyledAttributes(attrs, R.styleable.PTextView);
        FontName = typedArray.getString(R.styleable.PTextView_fontAsset);
        typedArray.recycle();
        if(FontName == null)
            FontName = "opensansregular.ttf";
    }
}
