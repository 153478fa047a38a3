/*
 * Looks up the group chat screen's views by resource id, stores them in GroupChatAct fields, and
 * clears those fields again on unbind. The constructor finds sixteen views under a source view.
 * Unbind may be called once and nulls the same sixteen fields.
 */
package com.renrono.yxapp.full.act.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.utils.AutoHorizontalScrollTextView;

public class GroupChatAct_ViewBinding implements Unbinder {
  private GroupChatAct target;

  @UiThread
  public GroupChatAct_ViewBinding(GroupChatAct target) {
    // Uses the activity window's decor view as the lookup root, so the content view must already
    // be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupChatAct_ViewBinding(GroupChatAct target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has a different class. The quoted field
    // text is used only to name the field in that error.
    target.iv_left = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'iv_left'", ImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", AutoHorizontalScrollTextView.class);
    target.iv_right = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'iv_right'", ImageView.class);
    target.ll_commemnnt = Utils.findRequiredViewAsType(source, R.id.ll_commemnnt, "field 'll_commemnnt'", LinearLayout.class);
    target.iv_head = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'iv_head'", ImageView.class);
    target.tv_comment_msg = Utils.findRequiredViewAsType(source, R.id.tv_comment_msg, "field 'tv_comment_msg'", TextView.class);
    target.iv_action_arrow = Utils.findRequiredViewAsType(source, R.id.iv_action_arrow, "field 'iv_action_arrow'", ImageView.class);
    target.fl_main = Utils.findRequiredViewAsType(source, R.id.fl_main, "field 'fl_main'", FrameLayout.class);
    // Stored as a plain View, so no class check is made for the dividers.
    target.v_divider = Utils.findRequiredView(source, R.id.v_divider, "field 'v_divider'");
    target.v_divider1 = Utils.findRequiredView(source, R.id.v_divider1, "field 'v_divider1'");
    target.ll_main_content = Utils.findRequiredViewAsType(source, R.id.ll_main_content, "field 'll_main_content'", FrameLayout.class);
    // The field name differs from the id: listView is the view with id lv_group.
    target.listView = Utils.findRequiredViewAsType(source, R.id.lv_group, "field 'listView'", RecyclerView.class);
    target.ll_group_seal = Utils.findRequiredViewAsType(source, R.id.ll_group_seal, "field 'll_group_seal'", LinearLayout.class);
    target.ll_group_seal_back = Utils.findRequiredViewAsType(source, R.id.ll_group_seal_back, "field 'll_group_seal_back'", LinearLayout.class);
    target.ll_group_seal_out = Utils.findRequiredViewAsType(source, R.id.ll_group_seal_out, "field 'll_group_seal_out'", LinearLayout.class);
    target.tv_seal_title = Utils.findRequiredViewAsType(source, R.id.tv_seal_title, "field 'tv_seal_title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupChatAct target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so the guard above catches any repeat call.
    this.target = null;

    // Nulling these drops the activity's references to the views it bound.
    target.iv_left = null;
    target.tv_title = null;
    target.iv_right = null;
    target.ll_commemnnt = null;
    target.iv_head = null;
    target.tv_comment_msg = null;
    target.iv_action_arrow = null;
    target.fl_main = null;
    target.v_divider = null;
    target.v_divider1 = null;
    target.ll_main_content = null;
    target.listView = null;
    target.ll_group_seal = null;
    target.ll_group_seal_back = null;
    target.ll_group_seal_out = null;
    target.tv_seal_title = null;
  }
}
