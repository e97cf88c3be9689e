/*
 * Builds and fills one page of a convenientbanner guide carousel. createView inflates view_guide
 * once per page and makes this object the click listener of the go and skip images. UpdateUI then
 * shows the page image from the Integer drawable id and shows the go image only at position 2. A
 * click on either image calls the IntentToMainListener set through setIntentToMainListener, if one
 * is set.
 */
package com.talnerix.miduoduo.main.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.talnerix.miduoduo.main.R;

public class GuideHolderView implements Holder<Integer>, View.OnClickListener {

    private ImageView iv_img,iv_go,iv_skip;

    private  IntentToMainListener mIntentToMainListener;


    @Override
    public View createView(Context context) {
        View view = View.inflate(context, R.layout.view_guide, null);
        iv_img = view.findViewById(R.id.iv_img);
        iv_go = view.findViewById(R.id.iv_go);
        iv_skip = view.findViewById(R.id.iv_skip);
        iv_go.setOnClickListener(this);
        iv_skip.setOnClickListener(this);
        return view;
    }

    @Override
    public void UpdateUI(Context context, int position, Integer data) {
        // Positions start at zero, so only the third page shows iv_go; positions 0 and 1 set it to
        // GONE, which also drops its layout space.
        if (position == 2) {
             iv_go.setVisibility(View.VISIBLE);
        }else {
             iv_go.setVisibility(View.GONE);
        }
        iv_img.setImageResource(data);
    }

    @Override
    public void onClick(View v) {
       int id = v.getId();
       if (id == R.id.iv_go || id == R.id.iv_skip) {
           // With no listener set, a click does nothing.
           if (mIntentToMainListener != null) {
               mIntentToMainListener.intent();
           }
       }
    }

    public  interface  IntentToMainListener{
        void  intent();
    }

    public  void setIntentToMainListener(IntentToMainListener listener){
        mIntentToMainListener = listener;
    }


}
