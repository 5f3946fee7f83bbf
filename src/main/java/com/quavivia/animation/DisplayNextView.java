/*
 * Animation listener that, once its animation ends, hands the stored flag and both views to a
 * SwapViews task; the start and repeat callbacks do nothing.
 */
package com.quavivia.animation;

import android.view.View;
import android.view.animation.Animation;

public final class DisplayNextView implements Animation.AnimationListener {

     private boolean mCurrentView;
     View view1;
     View view2;

     public DisplayNextView(boolean currentView, View viewNormal, View viewNutrizionale)
     {
           mCurrentView = currentView;
           view1 = viewNormal;
           view2 = viewNutrizionale;
     }

     public void onAnimationStart(Animation animation) {
     }

     public void onAnimationEnd(Animation animation) {
         // Posting defers the task until after this callback has returned.
         view1.post(new SwapViews(mCurrentView, view1, view2));
     }

     public void onAnimationRepeat(Animation animation) {
     }
 }
