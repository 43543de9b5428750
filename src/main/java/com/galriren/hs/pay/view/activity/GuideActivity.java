package com.galriren.hs.pay.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galriren.hs.pay.MenuActivity;
import com.galriren.hs.pay.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次运行的引导页。StartPageActivity 在 cft_first_pref/isFirstIn 为 true（默认）时打开这里；
 * 翻完几页后点"立即体验"，把 isFirstIn 写成 false，进入 MenuActivity，以后启动直接进首页。
 */
public class GuideActivity extends Activity {

    /**
     * 与 StartPageActivity 读的是同一个 SharedPreferences 文件和键。
     */
    private static final String SHAREDPREFERENCES_NAME = "cft_first_pref";
    private static final String KEY_FIRST_IN = "isFirstIn";

    /**
     * 各页的图片，按顺序显示。
     */
    private static final int[] GUIDE_IMAGES = {
            R.drawable.lunbo_1,
            R.drawable.background_1,
            R.drawable.pic};

    private ViewPager vpGuide;
    private LinearLayout llGuideDots;
    private Button btnGuideStart;
    private List<View> pages;
    private ImageView[] dots;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_guide);
        vpGuide = (ViewPager) findViewById(R.id.vp_guide);
        llGuideDots = (LinearLayout) findViewById(R.id.ll_guide_dots);
        btnGuideStart = (Button) findViewById(R.id.btn_guide_start);

        pages = new ArrayList<>();
        dots = new ImageView[GUIDE_IMAGES.length];
        for (int i = 0; i < GUIDE_IMAGES.length; i++) {
            ImageView page = new ImageView(this);
            page.setScaleType(ImageView.ScaleType.CENTER_CROP);
            page.setImageResource(GUIDE_IMAGES[i]);
            pages.add(page);

            ImageView dot = new ImageView(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = 8;
            lp.rightMargin = 8;
            llGuideDots.addView(dot, lp);
            dots[i] = dot;
        }

        vpGuide.setAdapter(new GuidePagerAdapter());
        vpGuide.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
        btnGuideStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goHome();
            }
        });
        showPage(0);
    }

    /**
     * 更新指示点；只有最后一页显示"立即体验"按钮。
     */
    private void showPage(int position) {
        for (int i = 0; i < dots.length; i++) {
            dots[i].setBackgroundResource(i == position
                    ? R.drawable.page_indicator_focused : R.drawable.page_indicator_unfocused);
        }
        btnGuideStart.setVisibility(position == GUIDE_IMAGES.length - 1 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 记下"已看过引导"，进入首页并关闭本页。
     */
    private void goHome() {
        SharedPreferences preferences = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);
        preferences.edit().putBoolean(KEY_FIRST_IN, false).commit();
        startActivity(new Intent(GuideActivity.this, MenuActivity.class));
        finish();
    }

    private class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = pages.get(position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
