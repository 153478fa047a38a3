// SKELETON: placeholder until chatA lands the real class
package com.renrono.yxapp.full.act.view;

import android.view.View;

import com.daimajia.slider.library.Animations.BaseAnimationInterface;

public class ChildAnimationExample implements BaseAnimationInterface {
    @Override
    public void onPrepareCurrentItemLeaveScreen(View current) {
    }

    @Override
    public void onPrepareNextItemShowInScreen(View next) {
    }

    @Override
    public void onCurrentItemDisappear(View view) {
    }

    @Override
    public void onNextItemAppear(View view) {
    }
}
