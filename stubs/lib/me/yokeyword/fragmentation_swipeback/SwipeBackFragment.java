// Stand-in for Fragmentation's SwipeBackFragment (library not served by any registry): the page view is
// wrapped in a plain layout; the swipe-to-close gesture is left out.
package me.yokeyword.fragmentation_swipeback;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import me.yokeyword.fragmentation.SupportFragment;

public class SwipeBackFragment extends SupportFragment {

    public View attachToSwipeBack(View view) {
        // A reused root view may still sit in the layout of its previous view.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        FrameLayout layout = new FrameLayout(getContext());
        layout.addView(view);
        return layout;
    }
}
