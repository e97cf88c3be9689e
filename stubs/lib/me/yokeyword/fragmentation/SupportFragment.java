// Stand-in for Fragmentation's SupportFragment (library not served by any registry): screen navigation on
// the support FragmentManager (start / pop / results, tab roots, back press) and the lazy-init and
// visible / invisible callbacks. Screens are started into the activity's container, next to the
// top-level fragment that contains the caller; transactions run without animations.
package me.yokeyword.fragmentation;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.inputmethod.InputMethodManager;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportFragment extends Fragment implements ISupportFragment {

    private boolean supportVisible;
    private boolean lazyInitDone;
    private Bundle savedState;
    // Set by startForResult on the started fragment; the result goes to resultTarget when it is removed.
    private SupportFragment resultTarget;
    private int requestCode;
    private int resultCode; // 0 (canceled) until setFragmentResult
    private Bundle resultData;

    public void start(final ISupportFragment toFragment) {
        withArguments((Fragment) toFragment);
        Fragment from = topLevel();
        final FragmentManager fm = from.getFragmentManager();
        final int containerId = from.getId();
        navigate(fm, new Runnable() {
            @Override
            public void run() {
                add(fm, containerId, (Fragment) toFragment);
            }
        });
    }

    public void startForResult(ISupportFragment toFragment, int requestCode) {
        SupportFragment to = (SupportFragment) toFragment;
        to.resultTarget = this;
        to.requestCode = requestCode;
        start(toFragment);
    }

    /**
     * Starts the new screen in place of the calling one.
     */
    public void startWithPop(final ISupportFragment toFragment) {
        final Fragment from = topLevel();
        final FragmentManager fm = from.getFragmentManager();
        final int containerId = from.getId();
        navigate(fm, new Runnable() {
            @Override
            public void run() {
                if (inBackStack(fm, from.getTag())) {
                    fm.popBackStackImmediate(from.getTag(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    add(fm, containerId, (Fragment) toFragment);
                } else {
                    // A root outside the back stack is swapped for the new root.
                    Fragment to = (Fragment) toFragment;
                    fm.beginTransaction().remove(from).add(containerId, to, tagOf(to)).commitAllowingStateLoss();
                }
            }
        });
    }

    /**
     * Closes the top screen.
     */
    public void pop() {
        final FragmentManager fm = topLevel().getFragmentManager();
        navigate(fm, new Runnable() {
            @Override
            public void run() {
                fm.popBackStack();
            }
        });
    }

    /**
     * Closes the screens above the latest screen of the given class (and that one too if asked).
     */
    public void popTo(final Class<?> targetFragmentClass, final boolean includeTargetFragment) {
        final FragmentManager fm = topLevel().getFragmentManager();
        navigate(fm, new Runnable() {
            @Override
            public void run() {
                Fragment target = null;
                for (Fragment f : fm.getFragments()) {
                    if (f.getClass() == targetFragmentClass) {
                        target = f;
                    }
                }
                if (target == null) {
                    return;
                }
                if (inBackStack(fm, target.getTag())) {
                    fm.popBackStack(target.getTag(), includeTargetFragment ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
                } else if (!includeTargetFragment && fm.getBackStackEntryCount() > 0) {
                    // The target is a root outside the back stack: everything above it goes.
                    fm.popBackStack(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
            }
        });
    }

    /**
     * Replaces this fragment in its own container (same fragment manager).
     */
    public void replaceFragment(ISupportFragment toFragment, boolean addToBackStack) {
        Fragment to = (Fragment) toFragment;
        String tag = tagOf(to);
        FragmentTransaction ft = getFragmentManager().beginTransaction().replace(getId(), to, tag);
        if (addToBackStack) {
            ft.addToBackStack(tag);
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Loads a child root fragment into containerId of this fragment's view.
     */
    public void loadRootFragment(int containerId, ISupportFragment toFragment, boolean addToBackStack,
                                 boolean allowAnimation) {
        loadRoot(getChildFragmentManager(), containerId, toFragment, addToBackStack);
    }

    /**
     * Adds all fragments as children in containerId and shows only the one at showPosition.
     */
    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment... toFragments) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < toFragments.length; i++) {
            Fragment to = withArguments((Fragment) toFragments[i]);
            ft.add(containerId, to, tagOf(to));
            if (i != showPosition) {
                ft.hide(to);
            }
        }
        ft.commitAllowingStateLoss();
    }

    public void showHideFragment(ISupportFragment showFragment, ISupportFragment hideFragment) {
        getChildFragmentManager().beginTransaction()
                .show((Fragment) showFragment)
                .hide((Fragment) hideFragment)
                .commitAllowingStateLoss();
    }

    public void setFragmentResult(int resultCode, Bundle bundle) {
        this.resultCode = resultCode;
        this.resultData = bundle;
    }

    /**
     * Called once per view, the first time the fragment becomes visible (before onSupportVisible).
     */
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
    }

    public void onSupportVisible() {
    }

    public void onSupportInvisible() {
    }

    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    /**
     * @return true when the back press was consumed
     */
    public boolean onBackPressedSupport() {
        return false;
    }

    public FragmentAnimator onCreateFragmentAnimator() {
        return null;
    }

    protected void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        savedState = savedInstanceState;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        updateVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateVisible();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        lazyInitDone = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Popped (not just destroyed with the activity): hand the result to the starter.
        if (isRemoving() && resultTarget != null) {
            SupportFragment target = resultTarget;
            resultTarget = null;
            target.onFragmentResult(requestCode, resultCode, resultData);
        }
    }

    /**
     * Visible = resumed, not hidden, current page (user visible hint) and the parent visible.
     */
    private void updateVisible() {
        Fragment parent = getParentFragment();
        boolean visible = isResumed() && !isHidden() && getUserVisibleHint()
                && (!(parent instanceof SupportFragment) || ((SupportFragment) parent).supportVisible);
        if (visible == supportVisible) {
            return;
        }
        supportVisible = visible;
        if (visible) {
            if (!lazyInitDone) {
                lazyInitDone = true;
                onLazyInitView(savedState);
            }
            onSupportVisible();
        } else {
            onSupportInvisible();
        }
        for (Fragment child : getChildFragmentManager().getFragments()) {
            if (child instanceof SupportFragment) {
                ((SupportFragment) child).updateVisible();
            }
        }
    }

    /**
     * Lets the visible children handle the back press first, then this fragment.
     */
    boolean dispatchBackPressed() {
        for (Fragment child : getChildFragmentManager().getFragments()) {
            if (child instanceof SupportFragment && ((SupportFragment) child).supportVisible
                    && ((SupportFragment) child).dispatchBackPressed()) {
                return true;
            }
        }
        return onBackPressedSupport();
    }

    static void loadRoot(FragmentManager fm, int containerId, ISupportFragment toFragment, boolean addToBackStack) {
        Fragment to = withArguments((Fragment) toFragment);
        String tag = tagOf(to);
        FragmentTransaction ft = fm.beginTransaction().add(containerId, to, tag);
        if (addToBackStack) {
            ft.addToBackStack(tag);
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * As in Fragmentation, every screen it loads or starts has an arguments Bundle.
     */
    private static Fragment withArguments(Fragment fragment) {
        if (fragment.getArguments() == null) {
            fragment.setArguments(new Bundle());
        }
        return fragment;
    }

    /**
     * The fragment in the activity's fragment manager that contains this one (or this one).
     */
    private Fragment topLevel() {
        Fragment f = this;
        while (f.getParentFragment() != null) {
            f = f.getParentFragment();
        }
        return f;
    }

    /**
     * Adds the screen on top of the container's current top screen, which is hidden.
     */
    private static void add(FragmentManager fm, int containerId, Fragment to) {
        Fragment top = null;
        for (Fragment f : fm.getFragments()) {
            if (f.getId() == containerId && !f.isHidden()) {
                top = f;
            }
        }
        String tag = tagOf(to);
        FragmentTransaction ft = fm.beginTransaction().add(containerId, to, tag);
        if (top != null) {
            ft.hide(top);
        }
        ft.addToBackStack(tag).commitAllowingStateLoss();
    }

    /**
     * Screen changes run one after another on the main thread, each on the state the previous ones
     * left, and are carried out at once; callers may be inside a fragment manager's own work.
     */
    private static void navigate(final FragmentManager fm, final Runnable change) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fm.isDestroyed()) {
                    return;
                }
                fm.executePendingTransactions();
                change.run();
                fm.executePendingTransactions();
            }
        });
    }

    /**
     * One tag per instance, also used as its back stack entry name, so that entries of the same
     * class can be told apart.
     */
    private static String tagOf(Fragment fragment) {
        return fragment.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(fragment));
    }

    private static boolean inBackStack(FragmentManager fm, String name) {
        for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
            if (name.equals(fm.getBackStackEntryAt(i).getName())) {
                return true;
            }
        }
        return false;
    }
}
