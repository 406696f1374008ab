/*
 * A list cell showing one PlaceRate: name, comment, star rating, date and an optional answer
 * block, inflated from the rate_cell layout. setRate stores the rate and UpdateContent refills
 * every child view from it.
 */
package br.com.dalvaro.pomerode.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.dalvaro.pomerode.Model.PlaceRate;
import br.com.dalvaro.pomerode.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class RateCell extends LinearLayout {

    PlaceRate rate;
    TextView tvName;
    TextView tvComment;
    TextView tvAnswer;
    TextView tvDate;
    RateView vwrate;
    LinearLayout llAnswer;

    public PlaceRate getRate() {
        return rate;
    }

    public void setRate(PlaceRate rate) {
        // The identity check means passing the same object again does not refresh the views, even
        // if its fields have changed since.
        if (rate == this.rate)
            return;

        this.rate = rate;
        UpdateContent();
    }

    public RateCell(Context context) {
        super(context);
        init(null, 0);
    }

    public RateCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public RateCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        inflate(getContext(), R.layout.rate_cell, this);

        tvName = findViewById(R.id.tvName);
        tvComment = findViewById(R.id.tvComment);
        tvAnswer = findViewById(R.id.tvAnswer);
        tvDate = findViewById(R.id.tvDate);
        vwrate = findViewById(R.id.rate);
        llAnswer = findViewById(R.id.llAnswer);
        // Stars fill from the right and unselected ones show no image, so only the earned stars
        // appear.
        vwrate.setRightToLeft(true);
        vwrate.setShowUnchecked(false);
    }

    void UpdateContent()
    {
        // The date is formatted in the device's default locale with the default (medium) date
        // style.
        DateFormat dateFormat = SimpleDateFormat.getDateInstance();

        tvName.setText(rate.getClient());
        tvComment.setText(rate.getComment());
        vwrate.setRate(rate.getRate());
        tvDate.setText(dateFormat.format(rate.getDate()));
        // Without an answer the block is hidden with GONE, so a reused cell does not keep a
        // previous answer on screen.
        if(rate.getAnswer() != null) {
            tvAnswer.setText(rate.getAnswer());
            llAnswer.setVisibility(View.VISIBLE);
        }
        else
        {
            llAnswer.setVisibility(View.GONE);
        }
    }
}
