/*
 * Builds a navigation bar from an inflated layout: a clickable center title plus left and right
 * containers filled from a PutongDaohangVM. bind sets the title and rebuilds both containers,
 * turning each item into a white text label or a PushButton. Taps are reported to the
 * PutongDaohangListener with the side they came from and the item's logical index. setWuBeiJing
 * should be called before bind, since populateContainer reads its flag while sizing buttons.
 */
package com.fenrinor.blueantique.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilevex.tools.ScreenInfo;
import com.prilevex.tools.ViewExtensions;
import com.fenrinor.blueantique.activity.R;
import com.fenrinor.blueantique.viewlistener.PutongDaohangListener;
import com.fenrinor.blueantique.viewmodel.PutongDaohangVM;

public class PutongDaohangView extends FrameLayout implements View.OnClickListener
{
    private LinearLayout zuoceContainer;
    private LinearLayout youceContainer;
    private TextView zhongjianTextView;
    private PutongDaohangListener listener;
    private PutongDaohangVM vm;
    private RelativeLayout daohangRelativeLayout;
    /**
     * Set by setWuBeiJing; when true, image buttons are 40 instead of 44 density-scaled px and
     * left buttons get a fixed 30 px margin.
     */
    private boolean isBeijing;

    public PutongDaohangView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        ViewExtensions.loadLayout(this, R.layout.view_putongdingbu);

        init();
    }

    /**
     * Looks up views inflated in the constructor, so it must run after loadLayout.
     */
    private void init()
    {
        zuoceContainer = (LinearLayout) findViewById(R.id.zuoceContainer);
        zhongjianTextView = (TextView) findViewById(R.id.zhongjianTextView);
        youceContainer = (LinearLayout) findViewById(R.id.youceContainer);
        daohangRelativeLayout = (RelativeLayout) findViewById(R.id.daohangRelativeLayout);
        zhongjianTextView.setOnClickListener(this);
    }

    public void setWuBeiJing()
    {
        isBeijing = true;
    }

    public void setDaohangRelativeLayoutBackgroundColor()
    {
        // Fully transparent, so whatever lies behind the bar shows through.
        daohangRelativeLayout.setBackgroundColor(0x00000000);
    }

    public void bind(PutongDaohangVM _vm)
    {
        vm = _vm;
        zhongjianTextView.setText(vm.zhongjianString);
        populateContainer(zuoceContainer, vm.zuoceItems, true);
        populateContainer(youceContainer, vm.youceItems, false);
    }

    /**
     * items mixes Strings, which use one entry, with Integer drawable ids, which use two. i walks
     * the array while finalIndex counts items, so {"Back", a, aPressed} gives the listener indices
     * 0 and 1.
     */
    private void populateContainer(LinearLayout container, Object[] items, final boolean isLeft)
    {
        // Clearing first lets bind run again without duplicating views.
        container.removeAllViews();

        int finalIndex = 0;

        for (int i=0;i<=items.length - 1;i++)
        {
            // Copied into a final local so each click handler keeps its own item's index.
            final int finalIndex2 = finalIndex;

            Object item = items[i];
            if(item instanceof String)
            {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER;

                // Left text gets a raw 10 px margin; right text gets 20 scaled by screen density.
                if(isLeft)
                    layoutParams.leftMargin = 10;
                else
                    layoutParams.rightMargin = (int)(20 * ScreenInfo.get().density);

                TextView textView = new TextView(getContext());
                textView.setTextSize(20);
                textView.setTextColor(0xffffffff);
                textView.setText((String) item);
                textView.setGravity(Gravity.CENTER);
                textView.setPadding(2, 2, 2, 2);
                container.addView(textView, layoutParams);
                // The listener is read at tap time, so setListener may come before or after bind
                // but must be set before any tap.
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        if(isLeft)
                            listener.zuoceDianji(PutongDaohangView.this, finalIndex2);
                        else
                            listener.youceDianji(PutongDaohangView.this, finalIndex2);
                    }
                });
            }
            else
            {

                LinearLayout.LayoutParams layoutParams;

                if(!isBeijing )
                    layoutParams = new LinearLayout.LayoutParams(
                    (int)(44 * ScreenInfo.get().density),
                    (int)(44 * ScreenInfo.get().density));
                else
                    layoutParams = new LinearLayout.LayoutParams(
                    (int)(40 * ScreenInfo.get().density),
                    (int)(40 * ScreenInfo.get().density));

                int leftAndRightMargin = (int)(10 * ScreenInfo.get().density);
                int paddingMargin = (int)(20 * ScreenInfo.get().density);

                if(isLeft)
                {
                    // The first left entry sits 10 scaled px from the edge and later ones 20,
                    // unless the flag overrides this below.
                    if(i == 0)
                        layoutParams.leftMargin = leftAndRightMargin;
                    else
                        layoutParams.leftMargin = paddingMargin;


                    if(isBeijing)
                        layoutParams.leftMargin = 30;
                }
                else
                {
                    // True when this pair ends the array: with four entries, the pair at i = 2
                    // checks 3 == 3 and gets 10 scaled px, while the pair at i = 0 gets 20.
                    if(i + 1 == items.length - 1)
                        layoutParams.rightMargin = leftAndRightMargin;
                    else
                        layoutParams.rightMargin = paddingMargin;
                }

                // Drawable items come in pairs: normal resource id, then pressed resource id
                PushButton button = new PushButton(getContext());
                button.setNormalDrawable(getContext().getResources().getDrawable(((Integer) item).intValue()));
                button.setPressedDrawable(getContext().getResources().getDrawable(((Integer) items[i + 1]).intValue()));
                // Skips the pressed id just read, so the loop resumes at the next item.
                i++;
                container.addView(button, layoutParams);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        if(isLeft)
                            listener.zuoceDianji(PutongDaohangView.this, finalIndex2);
                        else
                            listener.youceDianji(PutongDaohangView.this, finalIndex2);
                    }
                });

            }
            finalIndex++;
        }
    }

    public void setListener(PutongDaohangListener _listener)
    {
        listener = _listener;
    }

    public PutongDaohangVM data()
    {
        return vm;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()){
            case R.id.zhongjianTextView:
                // Only the center title is registered with this handler; the null check lets taps
                // pass before a listener is set.
                if(listener != null)
                    listener.zhongjianDianji(this);
                break;
        }
    }
}
