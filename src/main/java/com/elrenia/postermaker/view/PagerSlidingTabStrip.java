/*
 * Turns a ViewPager's adapter into a scrollable row of clickable text tabs and paints a thin
 * underline plus a thicker indicator beneath the current page's tab. The constructor reads the
 * styling once into final fields and places a single horizontal LinearLayout inside the scroll
 * view. setViewPager fills that layout with one TextView per page and needs the pager to have its
 * adapter already. Tab clicks and page changes both lead to invalidate, and onDraw finds the
 * indicator's position from the bounds of the current page's tab.
 */
package com.elrenia.postermaker.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elrenia.postermaker.R;

/**
 * A row of tabs for a ViewPager: one tab per page title; a tap turns to that page, and the
 * current page's tab is underlined (psts* attributes: indicator and underline colour and height,
 * tab padding, all caps, expand to the full width).
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    private final LinearLayout tabs;
    private final Paint paint = new Paint();
    private final int indicatorColor, indicatorHeight, underlineColor, underlineHeight, tabPadding;
    private final boolean shouldExpand, textAllCaps;
    private ViewPager pager;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the inner LinearLayout to at least the strip's width, so tabs that expand by
        // weight share the whole width.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default, so without this neither the underline nor the
        // indicator would be drawn.
        setWillNotDraw(false);
        // Default sizes are given in dp and cut down to whole pixels, e.g. 3 dp at density 1.5
        // gives (int) 4.5 = 4 px.
        float dp = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PagerSlidingTabStrip);
        indicatorColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsIndicatorColor, 0xFF666666);
        indicatorHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsIndicatorHeight, (int) (3 * dp));
        underlineColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsUnderlineColor, 0x1A000000);
        underlineHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsUnderlineHeight, (int) (2 * dp));
        tabPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsTabPaddingLeftRight, (int) (24 * dp));
        shouldExpand = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsShouldExpand, false);
        textAllCaps = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsTextAllCaps, true);
        a.recycle();
        tabs = new LinearLayout(context);
        // Every tab goes into this single child, which is why a child's index matches its page
        // number in onDraw.
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        PagerAdapter adapter = pager.getAdapter();
        // Clears any earlier tabs so that a second call rebuilds the row and does not append to
        // it.
        tabs.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setAllCaps(textAllCaps);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            final int page = i;
            tab.setOnClickListener(v -> pager.setCurrentItem(page));
            // With expand on, each tab gets width 0 and weight 1, so three tabs take a third of
            // the row each; otherwise each is as wide as its text plus padding.
            tabs.addView(tab, shouldExpand ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Redraws so the indicator moves under the newly selected tab.
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        paint.setColor(underlineColor);
        // The underline spans the full tab row and is drawn even before a pager is set.
        canvas.drawRect(0, height - underlineHeight, tabs.getWidth(), height, paint);
        if (pager == null || tabs.getChildCount() == 0) {
            return;
        }
        // Tabs were added in page order, so page n's tab is child n.
        View current = tabs.getChildAt(pager.getCurrentItem());
        paint.setColor(indicatorColor);
        // Drawn after the underline, so the indicator covers it across this tab's left-to-right
        // bounds.
        canvas.drawRect(current.getLeft(), height - indicatorHeight, current.getRight(), height, paint);
    }
}
