/*
 * Bottom sheet for picking one product variant and a quantity from a goods detail, then handing
 * the choice to an IShoppingCart callback as a buy or an add-to-cart. The constructor takes the
 * product list from the bean, inflates and configures the window, hides buttons by type, builds
 * wrapped rows of variant chips, wires listeners, and fills in the price, code and image of the
 * goods as a whole. A chip click stores that product's id in mSelectId and shows its price and
 * code; while mSelectId is -1 both actions are blocked. The quantity exists only as the text of
 * tv_count.
 */
package com.talnerix.miduoduo.mall.popu;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.talnerix.miduoduo.common.utils.GlideUtil;
import com.talnerix.miduoduo.common.utils.PxUtil;
import com.talnerix.miduoduo.common.utils.ScreenUtil;
import com.talnerix.miduoduo.mall.R;
import com.talnerix.miduoduo.mall.bean.GoodsDetailBean;
import com.talnerix.miduoduo.mall.callback.IShoppingCart;
import com.garrato.core.net.config.ConfigKeys;
import com.garrato.core.net.config.RestRetrofit;
import com.garrato.core.net.utils.DimenUtil;

import java.util.ArrayList;
import java.util.HashSet;

public class ShoppingCartPopupWindow extends PopupWindow implements View.OnClickListener {
    /**
     * TYPE_BUY hides the add button and both quantity buttons; TYPE_ADD hides only the buy button.
     * Any other value hides nothing.
     */
    public static final int TYPE_BUY = 0;
    public static final int TYPE_ADD = 1;
    private LinearLayout ll_size;
    private ImageView iv_reduction;
    private ImageView iv_add;
    private TextView tv_count;
    private TextView tv_price;
    private TextView tv_sn;
    private TextView tv_add;
    private TextView tv_buy;
    private ImageView iv_img;
    private Activity context;
    private ArrayList<GoodsDetailBean.Goods.Products> list;
    /**
     * Holds a product id, not a list index; stays -1 until a default product or a chip click sets
     * it.
     */
    private int mSelectId = -1;
    private IShoppingCart mIShoppingCart;
    private int type;
    /**
     * Every chip created, so a click can reset all of them before marking the clicked one.
     */
    private HashSet<View> mViews;

    public ShoppingCartPopupWindow(Activity context, GoodsDetailBean bean, int type) {
        super(context);
        this.context = context;
        list = bean.getGoods().getProducts();
        this.type = type;
        View view = LayoutInflater.from(context).inflate(R.layout.popu_shopping_cart, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.transparent)));
        setAnimationStyle(R.style.popupwindow_anim);
        initView(view);
        initSize();
        initListener();
        tv_price.setText("￥" + bean.getGoods().getPrice());
        tv_sn.setText(bean.getGoods().getSn());
        // The image path from the bean is appended to the configured API host to form the URL.
        GlideUtil.round(context, iv_img, RestRetrofit.getConfiguration(ConfigKeys.API_HOST) + bean.getGoods().getImage());
    }

    private void initView(View view) {
        ll_size = view.findViewById(R.id.ll_size);
        iv_reduction = view.findViewById(R.id.iv_reduction);
        iv_add = view.findViewById(R.id.iv_add);
        tv_count = view.findViewById(R.id.tv_count);
        tv_price = view.findViewById(R.id.tv_price);
        tv_sn = view.findViewById(R.id.tv_sn);
        tv_add = view.findViewById(R.id.tv_add);
        tv_buy = view.findViewById(R.id.tv_buy);
        iv_img = view.findViewById(R.id.iv_img);
        if (type == TYPE_ADD) {
            tv_buy.setVisibility(View.GONE);
        } else if (type == TYPE_BUY) {
            tv_add.setVisibility(View.GONE);
            // INVISIBLE keeps the buttons' space while hiding them, so in buy mode the count stays
            // at whatever tv_count starts with.
            iv_reduction.setVisibility(View.INVISIBLE);
            iv_add.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Lays chips left to right, starting a new row when the estimated running width of the row
     * reaches maxWidth. Each chip's width is estimated as its measured text plus twice the padding
     * plus twice the margin.
     */
    private void initSize() {
        mViews = new HashSet<>();
        // Row width limit is the screen width less 16dp.
        float maxWidth = DimenUtil.getScreenWidth() - (int) PxUtil.dp2px(context, 16);
        int margin = (int) PxUtil.dp2px(context, 5);
        int rowMarginTop = (int) PxUtil.dp2px(context, 10);
        int padding = (int) PxUtil.dp2px(context, 15);
        LinearLayout linearLayout = createLinearLayout(rowMarginTop);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(margin, 0, margin, 0);
        float currentWidth = 0;
        for (int i = 0; i < list.size(); i++) {
            final TextView textView = new TextView(context);
            textView.setTextSize(12);
            textView.setTextColor(ContextCompat.getColor(context, R.color.textBlack2));
            // Chip text joins all specification values with no separator; a product with null
            // values gets a chip with empty text.
            if (list.get(i).getSpecification_values() != null) {
                StringBuilder sb = new StringBuilder();
                for (GoodsDetailBean.Goods.Products.Values values : list.get(i).getSpecification_values()) {
                    sb.append(values.getValue());
                }
                textView.setText(sb.toString());
            }
            textView.setBackgroundResource(R.drawable.sel_white_stroke_gray_to_red_corners2);
            // If several products are flagged default, each chip is shown selected and mSelectId
            // ends up with the last one.
            if (list.get(i).isIs_default()) {
                textView.setSelected(true);
                textView.setTextColor(ContextCompat.getColor(context, R.color.textRed2));
                mSelectId = list.get(i).getId();
            }
            textView.setPadding(padding, margin, padding, margin);
            textView.setLayoutParams(lp);
            TextPaint textPaint = textView.getPaint();
            float textPaintW = textPaint.measureText(textView.getText().toString());
            // Example in pixels: padding 45, margin 15 and text 60 give 45*2 + 15*2 + 60 = 180 per
            // chip; with maxWidth 1000, five chips reach 900, and the sixth makes 1080, which is
            // not below 1000.
            currentWidth += padding * 2 + margin * 2 + textPaintW;
            // The tag stores the list index so the click handler can find its product.
            textView.setTag(i);
            mViews.add(textView);
            if (currentWidth < maxWidth) {
                linearLayout.addView(textView);
            } else {
                // The overflowing chip opens a new row and the running width restarts at that
                // chip's own width, 180 in the example.
                currentWidth = padding * 2 + margin * 2 + textPaintW;
                linearLayout = createLinearLayout(rowMarginTop);
                linearLayout.addView(textView);
            }
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (int) v.getTag();
                    // Switching chips changes the price and code shown but leaves the quantity as
                    // it was.
                    mSelectId = list.get(pos).getId();
                    tv_price.setText("￥" + list.get(pos).getPrice());
                    tv_sn.setText(list.get(pos).getSn());
                    for (View view : mViews) {
                        view.setSelected(false);
                        ((TextView) view).setTextColor(ContextCompat.getColor(context, R.color.textBlack2));
                    }
                    v.setSelected(true);
                    ((TextView) v).setTextColor(ContextCompat.getColor(context, R.color.textRed2));
                }
            });
        }
    }

    /**
     * Each new row is added to ll_size at once with the given top margin, so rows appear in the
     * order they are created.
     */
    private LinearLayout createLinearLayout(int margin) {
        LinearLayout layout = new LinearLayout(context);
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ll.setMargins(0, margin, 0, 0);
        layout.setLayoutParams(ll);
        ll_size.addView(layout);
        return layout;
    }

    private void initListener() {
        iv_reduction.setOnClickListener(this);
        iv_add.setOnClickListener(this);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                ScreenUtil.lightOn(context);
            }
        });
        tv_add.setOnClickListener(this);
        tv_buy.setOnClickListener(this);
    }

    public void show(View anchor) {
        ScreenUtil.lightOff(context);
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Parsed on every click, including buy and add, so tv_count must always hold an integer.
        int count = Integer.valueOf(tv_count.getText().toString());
        if (viewId == R.id.iv_reduction) {
            // Quantity never goes below 1; there is no upper limit on increments.
            if (count != 1) {
                tv_count.setText((--count) + "");
            }
        } else if (viewId == R.id.iv_add) {
            tv_count.setText((++count) + "");
        } else if (viewId == R.id.tv_buy) {
            // No variant selected: toast and do nothing else.
            if (mSelectId == -1) {
                Toast.makeText(context, "请选择规格", Toast.LENGTH_SHORT).show();
            } else if (mIShoppingCart != null) {
                // The popup is not dismissed here; closing it is left to the callback or the user.
                mIShoppingCart.buy(mSelectId, Integer.valueOf(tv_count.getText().toString()));
            }
        } else if (viewId == R.id.tv_add) {
            if (mSelectId == -1) {
                Toast.makeText(context, "请选择规格", Toast.LENGTH_SHORT).show();
            } else if (mIShoppingCart != null) {
                mIShoppingCart.addCart(mSelectId, Integer.valueOf(tv_count.getText().toString()));
            }
        }

    }

    public void setOnShoppingCartListener(IShoppingCart iShoppingCart) {
        mIShoppingCart = iShoppingCart;
    }
}
