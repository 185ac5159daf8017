/*
 * Connects PwdLoginFragment to its layout. The constructor looks up the phone, password and
 * clear-icon views by id, assigns them to the fragment's fields, and sends clear-icon clicks to
 * onDelViewClicked. unbind nulls those fields and removes the listener, and a second call throws.
 */
package com.edu.qgclient.learn.main.fragment;

import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.edu.qgclient.R;

public class PwdLoginFragment_ViewBinding implements Unbinder {
  private PwdLoginFragment target;

  /**
   * Only the clear icon has a click binding, so it is the only view whose listener must be
   * detached in unbind.
   */
  private View delPhoneView;

  public PwdLoginFragment_ViewBinding(final PwdLoginFragment target, View source) {
    this.target = target;

    View view;
    target.etPhoneNum = Utils.findRequiredViewAsType(source, R.id.et_phone_num, "field 'etPhoneNum'", AppCompatEditText.class);
    // The password field gets no click binding; its eye toggle is a touch listener that the
    // fragment sets itself.
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'etPwd'", AppCompatEditText.class);
    view = Utils.findRequiredView(source, R.id.iv_del_phone, "field 'ivDelPhone' and method 'onDelViewClicked'");
    target.ivDelPhone = Utils.castView(view, R.id.iv_del_phone, "field 'ivDelPhone'", ImageView.class);
    delPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDelViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    PwdLoginFragment target = this.target;
    // The first unbind nulls target, so any later call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etPhoneNum = null;
    target.etPwd = null;
    target.ivDelPhone = null;

    delPhoneView.setOnClickListener(null);
    delPhoneView = null;
  }
}
