// Stand-in for com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype (NiftyDialogEffects): the entry effects the app picks.
package com.gitonway.lee.niftymodaldialogeffects.lib;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

public enum Effectstype {
    /**
     * Only three of the library's many effects exist here.
     */
    Fadein, Slidetop, Shake;

    Animator animator(View view) {
        switch (this) {
            case Slidetop:
                return ObjectAnimator.ofFloat(view, "translationY", -300f, 0f);
            case Shake:
                return ObjectAnimator.ofFloat(view, "translationX", 0f, 25f, -25f, 25f, -25f, 15f, -15f, 6f, -6f, 0f);
            default:
                return ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        }
    }
}
