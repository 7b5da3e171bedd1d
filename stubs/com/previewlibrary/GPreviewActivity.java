/*
 * Stand-in for ZoomPreviewPicture (com.previewlibrary), which no package registry serves: the preview screen.
 * Only the members the project calls. It shows the images given to GPreviewBuilder, one page each in a
 * ViewPager (swipe between them), opens on the chosen one, writes "current/total" under them for
 * IndicatorType.Number, and fades the shown image out before it closes (back key, or a tap with single fling).
 * A subclass may give its own layout through setContentLayout(); it must hold a ViewPager.
 */
package com.previewlibrary;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.previewlibrary.enitity.IThumbViewInfo;
import com.previewlibrary.view.BasePhotoFragment;
import com.previewlibrary.wight.SmoothImageView;

import java.util.ArrayList;
import java.util.List;

public class GPreviewActivity extends FragmentActivity {

    static final String KEY_DATA = "imagePaths";
    static final String KEY_FRAGMENT = "className";
    static final String KEY_POSITION = "position";
    static final String KEY_SINGLE_FLING = "isSingleFling";
    static final String KEY_DURATION = "duration";
    static final String KEY_TYPE = "type";

    private final List<BasePhotoFragment> fragments = new ArrayList<>();
    private ViewPager viewPager;
    private boolean leaving;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        List<IThumbViewInfo> items = intent.getParcelableArrayListExtra(KEY_DATA);
        Class<? extends BasePhotoFragment> type = (Class<? extends BasePhotoFragment>) intent.getSerializableExtra(KEY_FRAGMENT);
        int position = intent.getIntExtra(KEY_POSITION, 0);
        boolean singleFling = intent.getBooleanExtra(KEY_SINGLE_FLING, false);
        SmoothImageView.setDuration(intent.getIntExtra(KEY_DURATION, 300));

        if (setContentLayout() != 0) {
            setContentView(setContentLayout());
            viewPager = findPager(getWindow().getDecorView());
        } else {
            viewPager = new ViewPager(this);
            setContentView(viewPager);
        }
        if (viewPager.getId() == View.NO_ID) {
            viewPager.setId(View.generateViewId());
        }
        for (int i = 0; i < items.size(); i++) {
            fragments.add(BasePhotoFragment.getInstance(type, items.get(i), singleFling, i == position));
        }
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int index) {
                return fragments.get(index);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        viewPager.setCurrentItem(position);

        // This stub shows an indicator only for Number. For Dot, ZoomPreviewPicture draws a row of
        // dots, which this stub leaves out.
        if (intent.getSerializableExtra(KEY_TYPE) == GPreviewBuilder.IndicatorType.Number) {
            TextView indicator = new TextView(this);
            indicator.setTextColor(Color.WHITE);
            addContentView(indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
            indicator.setText((position + 1) + "/" + items.size());
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int index) {
                    indicator.setText((index + 1) + "/" + items.size());
                }
            });
        }
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /** The layout of the screen; 0 means a plain pager. */
    public int setContentLayout() {
        return 0;
    }

    /** Fades the shown image out, then closes the preview. */
    public void transformOut() {
        if (leaving) {
            return;
        }
        leaving = true;
        fragments.get(viewPager.getCurrentItem()).transformOut(status -> {
            finish();
            overridePendingTransition(0, 0);
        });
    }

    @Override
    public void onBackPressed() {
        transformOut();
    }

    private static ViewPager findPager(View view) {
        if (view instanceof ViewPager) {
            return (ViewPager) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ViewPager found = findPager(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
