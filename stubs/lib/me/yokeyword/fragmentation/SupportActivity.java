// Stand-in for Fragmentation's SupportActivity (library not served by any registry): loads the root
// screen and routes the back press to the top screen, popping or finishing when it is not consumed.
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

public class SupportActivity extends AppCompatActivity {

    public void loadRootFragment(int containerId, ISupportFragment toFragment, boolean addToBackStack,
                                 boolean allowAnimation) {
        SupportFragment.loadRoot(getSupportFragmentManager(), containerId, toFragment, addToBackStack);
    }

    @Override
    public void onBackPressed() {
        onBackPressedSupport();
    }

    /**
     * The top screen (and its visible children) may consume the press; otherwise the top screen is
     * popped, and the activity finishes when only the root is left.
     */
    public void onBackPressedSupport() {
        FragmentManager fm = getSupportFragmentManager();
        int screens = 0;
        SupportFragment top = null;
        for (Fragment f : fm.getFragments()) {
            if (f instanceof SupportFragment) {
                screens++;
                if (!f.isHidden()) {
                    top = (SupportFragment) f;
                }
            }
        }
        if (top != null && top.dispatchBackPressed()) {
            return;
        }
        if (screens > 1 && fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            finish();
        }
    }
}
