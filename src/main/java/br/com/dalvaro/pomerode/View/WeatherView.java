/*
 * A compact forecast view with an icon, a day label and a temperature, inflated from the
 * weather_view layout. The setters write straight into the child views looked up in init, so they
 * work only after construction; the temperature shows as the integer followed by a degree sign,
 * e.g. 23 becomes "23°".
 */
package br.com.dalvaro.pomerode.View;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.dalvaro.pomerode.R;

public class WeatherView extends LinearLayout {
    ImageView ivWeatherIcon;
    TextView tvDay;
    TextView tvTemperature;

    public void SetTemperature(int temperature)
    {
        tvTemperature.setText(Integer.toString(temperature) + "°");
    }

    public void SetDay(String day)
    {
        tvDay.setText(day);
    }

    public void SetIcon(Drawable icon)
    {
        ivWeatherIcon.setImageDrawable(icon);
    }

    public WeatherView(Context context) {
        super(context);
        init();
    }

    public WeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WeatherView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        init();
    }

    private void init()
    {
        // The child lookups must follow inflation, since the views are created by it.
        inflate(getContext(), R.layout.weather_view, this);

        ivWeatherIcon = findViewById(R.id.ivWeatherIcon);
        tvDay = findViewById(R.id.tvDay);
        tvTemperature = findViewById(R.id.tvTemperature);

    }
}
