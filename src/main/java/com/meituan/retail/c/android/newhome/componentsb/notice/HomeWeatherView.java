/*
 * Shows a weather strip (icon, condition, temperature, divider, hint text and a jump arrow) in a
 * rounded, tinted bar. The constructor inflates the layout, fixes the bar at full width and 32dp
 * high, sets a default background and caches the child views. setData then either hides the whole
 * bar for null input or loads both images, rebuilds the background from the data's color, applies
 * styled text and colors the divider.
 */
package com.meituan.retail.c.android.newhome.componentsb.notice;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valritor.widget.view.NovaConstraintLayout;
import com.meituan.retail.c.android.image.options.ImageOptions;
import com.meituan.retail.c.android.image.utils.ImageLoader;
import com.meituan.retail.c.android.model.common.Weather;
import com.meituan.retail.c.android.utils.ScreenUtils;
import com.meituan.retail.c.android.utils.Styles;
import com.meituan.retail.v.android.R;

/**
 * 首页天气组件
 */
public class HomeWeatherView extends NovaConstraintLayout {
    private ImageView weatherIcon;
    private TextView weatherType;
    private TextView weatherTemperature;
    private View weatherDivider;
    private TextView weatherContent;
    private ImageView weatherArrow;

    public HomeWeatherView(Context context) {
        this(context, null);
    }

    public HomeWeatherView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeWeatherView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation has to come before initViews, because findViewById can only find the children
        // this call attaches.
        inflate(context, R.layout.maicai_home_new_view_notice_weather, this);

        // 设置ConstraintLayout宽高
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(context, 32.0F)));
        // This is only the starting background; every non-null setData replaces it with a new
        // GradientDrawable.
        setBackground(getResources().getDrawable(R.drawable.maicai_home_bg_notice_weather));

        initViews();
    }

    private void initViews() {
        weatherIcon = findViewById(R.id.weather_icon);
        weatherType = findViewById(R.id.weather_type);
        weatherTemperature = findViewById(R.id.weather_temperature);
        weatherDivider = findViewById(R.id.weather_divider);
        weatherContent = findViewById(R.id.weather_content);
        weatherArrow = findViewById(R.id.weather_arrow);
        // A TextView runs marquee scrolling only while it is selected, so this matters if the
        // layout gives the hint marquee ellipsizing.
        weatherContent.setSelected(true);
    }

    /**
     * A null weather hides the bar, and any later non-null call makes it visible again, so the
     * same view can be rebound repeatedly.
     */
    public void setData(Weather weather) {
        if (weather == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);

        // 图标
        ImageLoader.load(new ImageOptions.Builder(weatherIcon, weather.iconUrl).setScaleType(7).build());

        // 跳转icon
        ImageLoader.load(new ImageOptions.Builder(weatherArrow, weather.jump == null ? "" : weather.jump.iconUrl).setScaleType(7).build());

        // 背景
        int backgroundColor = Styles.parseColor(weather.hintBgColor, getResources().getColor(R.color.maicai_home_notice_weather_bg_color));
        // A new drawable is built on each call, filled with hintBgColor parsed through
        // Styles.parseColor, with the resource color passed as the default.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(backgroundColor);
        // The 10dp corner radius is converted to pixels for the current screen density.
        drawable.setCornerRadius(ScreenUtils.dp2px(getContext(), 10.0F));
        setBackground(drawable);

        // 文本
        Styles.setStyledText(weatherType, weather.condition, weather.styleMap);
        // Condition, temperature and hint are all styled through the same styleMap.
        Styles.setStyledText(weatherTemperature, weather.temperature, weather.styleMap);
        Styles.setStyledText(weatherContent, weather.hint, weather.styleMap);

        // divider
        weatherDivider.setBackgroundColor(Styles.parseColor(weather.middleVerticalLineColor,
                getResources().getColor(R.color.maicai_home_notice_weather_divider_color)));
    }
}
