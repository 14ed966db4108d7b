/*
 * Shows a bottom popup holding two linked wheels whose item counts and texts come entirely from a
 * TripleWheelViewDelegate, which tells the wheels apart by reference or by their FIRST/SECOND tag.
 * Turning the first wheel reports the new index to the delegate, then lays out the second wheel
 * again and snaps it to item 0 so it shows the delegate's new second-level list. Turning the
 * second wheel only reports its index. After either change the tips text is rebuilt from the
 * current texts of both wheels. The OK and cancel buttons both just dismiss the popup, so the
 * caller learns the choice only through the itemChanged calls made while the wheels turn.
 */
package com.jaldaza.android.activity.account.credit.limitauthorization;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaldaza.android.R;
import com.jaldaza.android.view.customwheel.AbstractWheel;
import com.jaldaza.android.view.customwheel.OnWheelChangedListener;
import com.jaldaza.android.view.customwheel.adapter.AbstractWheelTextAdapter;

/**
 * 额度授权中的地区选择view  其实就是WheelView
 *
 */
public class LimitSBAreaView {
    /**
     * FIRST and SECOND serve as the wheel tags read back in the adapter's listener; FIRST is also
     * used as the item index 0 passed to setCurrentItem.
     */
    public static final int FIRST = 0;
    public static final int SECOND = 1;
    private View contentView;
    private PopupWindow popupWindow;
    private AbstractWheel firstWheelView;
    private AbstractWheel secondWheelView;
    private TripleWheelViewDelegate delegate;
    private TextView tipsText;

    /**
     * 
     * @param ct Context
     * @param delegate 数据代理回调
     */
    public LimitSBAreaView(Context ct, TripleWheelViewDelegate delegate) {
        this.delegate = delegate;
        initView(ct);
    }

    protected void setTipsText(String tips) {
        tipsText.setText(tips);
    }

    public void showWheelView(View view) {
        // With Gravity.BOTTOM the y offset lifts the popup up from the screen bottom; for example,
        // an anchor at y 800 with a 300-pixel-tall content view gives an offset of 500.
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, (int) (view.getY() - contentView.getHeight()));
    }

    /**
     * 初始化各种属性
     * @param ct
     */
    private void initView(Context ct) {
        // The layout is inflated without a parent, so the popup's MATCH_PARENT width and
        // WRAP_CONTENT height decide its size.
        contentView = LayoutInflater.from(ct).inflate(R.layout.custom_limitsb_area, null);
        tipsText = (TextView) contentView.findViewById(R.id.Tv_Tips);
        //自定义的PopupWindow 就相当于整个WheelView的父控件
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //设置可触摸
        popupWindow.setTouchable(true);
        //设置背景图
        popupWindow.setBackgroundDrawable(ct.getResources().getDrawable(R.color.color_bar));
        
        //第一级滚轮 数据由delegate提供
        firstWheelView = (AbstractWheel) contentView.findViewById(R.id.wheelView_province);
        firstWheelView.setTag(FIRST);
        firstWheelView.setVisibleItems(3);
        // The adapter constructor also registers its own changing listener on this wheel that
        // calls itemChanged and rebuilds the tips. Each change therefore reaches the delegate
        // through that listener as well as through the one added below.
        TripleWheelViewAdapter rcadapter = new TripleWheelViewAdapter(ct, firstWheelView, delegate);
        firstWheelView.setViewAdapter(rcadapter);
        firstWheelView.setCurrentItem(FIRST);
        //这个对滚动监听 用于数据回调的 改变position显示item index和text
        firstWheelView.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
               // secondWheelView is read when the event fires, not when this listener is created,
               // so it is already assigned even though the second wheel is looked up further down.
               if (delegate != null) {
                    // Once the delegate has switched its second-level data, the second wheel's
                    // items are laid out again and it moves to item 0 without animation, because
                    // its old index may not exist in the new list.
                    delegate.itemChanged(wheel, newValue);
                    //刷新下层这个滚动条
                    secondWheelView.invalidateItemsLayout(true);
                    //滚动到第一条item
                    secondWheelView.setCurrentItem(FIRST,false);
                }
            }
        });

        secondWheelView = (AbstractWheel) contentView.findViewById(R.id.wheelView_city);
        secondWheelView.setTag(SECOND);
        secondWheelView.setVisibleItems(3);
        rcadapter = new TripleWheelViewAdapter(ct, secondWheelView, delegate);
        secondWheelView.setViewAdapter(rcadapter);
        secondWheelView.setCurrentItem(FIRST);
        secondWheelView.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                if (delegate != null) {
                    delegate.itemChanged(wheel, newValue);
                }
            }
        });
        //取消显示的WheelView
        Button cancelButton = (Button) contentView.findViewById(R.id.Tv_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        //确定操作 这个回调操作是直接在 上面这两个滚轮中处理的
        Button okButton = (Button) contentView.findViewById(R.id.Tv_ok);
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    private class TripleWheelViewAdapter extends AbstractWheelTextAdapter {

        private AbstractWheel wheelView;
        
        private TripleWheelViewDelegate dataSource;

        protected TripleWheelViewAdapter(Context context, AbstractWheel wheelView, final TripleWheelViewDelegate delegate) {
            // Rows use item_select_date with NO_RESOURCE here; the text view inside each row is
            // named afterwards through setItemTextResource.
            super(context, R.layout.item_select_date, NO_RESOURCE);
            this.wheelView = wheelView;

            this.wheelView.addChangingListener(new OnWheelChangedListener() {

                @Override
                public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                    if (delegate != null) {
                        delegate.itemChanged(wheel, newValue);
                        int type = (Integer) wheel.getTag();
                        switch (type) {
                            case FIRST:
                                String firstTips = delegate.getItemText(firstWheelView, firstWheelView.getCurrentItem());
                                // Index 0 is used instead of the second wheel's current item
                                // because a first-wheel change resets the second wheel to item 0,
                                // and its current index may still be the old one when this runs.
                                String secondTips = delegate.getItemText(secondWheelView, 0);
                                setTipsText(firstTips+secondTips);
                                break;
                            case SECOND:
                                firstTips = delegate.getItemText(firstWheelView, firstWheelView.getCurrentItem());
                                // For a second-wheel change, both wheels' current items give the
                                // tip, e.g. the first wheel's item text followed directly by the
                                // second wheel's item text.
                                secondTips = delegate.getItemText(secondWheelView, secondWheelView.getCurrentItem());
                                setTipsText(firstTips+secondTips);
                            default:
                                break;
                        }
                    }
                }
            });

            this.dataSource = delegate;
            setItemTextResource(R.id.Tv_date);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            return view;
        }

        @Override
        public int getItemsCount() {
            // Without a delegate the wheel reports zero items, and getItemText below returns null.
            return dataSource != null ? dataSource.getItemsCount(wheelView) : 0 ;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return dataSource != null ? dataSource.getItemText(wheelView, index) : null;
        }

    }

    /**
     * 自定义的接口
     *
     */
    public interface TripleWheelViewDelegate {

        /**
         * Called with the wheel whose index changed and the new index; the delegate receives it
         * from each registered changing listener.
         */
        public void itemChanged(AbstractWheel wheel, int newValue);

        /**
         * After a first-wheel change the second wheel is laid out again, so its count and texts
         * are requested again at that point.
         */
        public int getItemsCount(AbstractWheel wheel);

        public String getItemText(AbstractWheel wheel, int index);
    }

}
