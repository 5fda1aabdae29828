/*
 * Holds, as plain public fields, the four animation resource ids TabStacker uses: enter and exit
 * go to setCustomAnimations on a push or replace, popEnter and popExit on a pop.
 */
package com.ElneZa.MemberSuite.TabStacker;

/**
 * The four animation resources of one push: the new fragment comes in with enter while the one
 * below leaves with exit; on the way back the one below returns with popEnter and the top leaves
 * with popExit. Resource id 0 means no animation.
 */
public class AnimationSet {
    public int enter;
    public int exit;
    public int popEnter;
    public int popExit;

    public AnimationSet(int enter, int exit, int popEnter, int popExit) {
        this.enter = enter;
        this.exit = exit;
        this.popEnter = popEnter;
        this.popExit = popExit;
    }
}
