// Stand-in for Fragmentation's FragmentAnimator (library not served by any registry): holds the four
// animation ids a screen asks for. The stand-in transactions run without animations.
package me.yokeyword.fragmentation.anim;

public class FragmentAnimator {

    final int enter;
    final int exit;
    final int popEnter;
    final int popExit;

    public FragmentAnimator(int enter, int exit, int popEnter, int popExit) {
        this.enter = enter;
        this.exit = exit;
        this.popEnter = popEnter;
        this.popExit = popExit;
    }
}
