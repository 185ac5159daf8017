/*
 * Binds LoginActivity's annotated fields to views found in the given source view and connects
 * three click handlers through ButterKnife's DebouncingOnClickListener, which drops rapid repeat
 * clicks. unbind reverses both steps, clearing the fields and listeners.
 */
package com.edu.qgclient.learn.main.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.edu.qgclient.R;
import com.edu.qgclient.publics.view.NoScrollViewPager;
import com.flyco.tablayout.SlidingTabLayout;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * These click views are kept so that unbind can remove their listeners.
   */
  private View btnLoginView;
  private View tvRegisterView;
  private View rlRootView;

  /**
   * Each required lookup fails with the given description if the layout lacks the id or the view
   * has the wrong type.
   */
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", SlidingTabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", NoScrollViewPager.class);
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'onBtnLoginClicked'");
    target.btnLogin = Utils.castView(view, R.id.btn_login, "field 'btnLogin'", TextView.class);
    btnLoginView = view;
    // One listener serves both the field and the handler method, so btn_login clicks reach
    // onBtnLoginClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnLoginClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_register, "field 'tvRegister' and method 'onTvRegisterClicked'");
    target.tvRegister = Utils.castView(view, R.id.tv_register, "field 'tvRegister'", TextView.class);
    tvRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTvRegisterClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_root, "field 'rlRoot' and method 'onViewClicked'");
    target.rlRoot = Utils.castView(view, R.id.rl_root, "field 'rlRoot'", RelativeLayout.class);
    rlRootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
    target.btnLogin = null;
    target.tvRegister = null;
    target.rlRoot = null;

    // Clearing listeners stops the views from keeping the activity reachable after unbind.
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
    tvRegisterView.setOnClickListener(null);
    tvRegisterView = null;
    rlRootView.setOnClickListener(null);
    rlRootView = null;
  }
}
