/*
 * Connects CodeLoginFragment to its inflated layout. The constructor finds each required view by
 * id, casts it into the fragment's matching field, and attaches click listeners that forward to
 * onTvVerifyClicked and onDelViewClicked. unbind reverses all of this and may run only once.
 * ButterKnife.bind in the fragment returns this object, and the fragment calls unbind from
 * onDestroyView.
 */
package com.edu.qgclient.learn.main.fragment;

import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.edu.qgclient.R;

public class CodeLoginFragment_ViewBinding implements Unbinder {
  private CodeLoginFragment target;

  /**
   * Kept so that unbind can remove the listeners from the same views they were attached to.
   */
  private View tvVerifyView;
  private View delPhoneView;

  public CodeLoginFragment_ViewBinding(final CodeLoginFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with a message naming the field and the method if the id is missing
    // from the layout, so a layout without any of these ids fails at bind time.
    view = Utils.findRequiredView(source, R.id.tv_verify, "field 'tvVerify' and method 'onTvVerifyClicked'");
    target.tvVerify = Utils.castView(view, R.id.tv_verify, "field 'tvVerify'", TextView.class);
    tvVerifyView = view;
    // DebouncingOnClickListener ignores further clicks until the next frame, so a rapid double tap
    // reaches onTvVerifyClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvVerifyClicked();
      }
    });
    target.etPhoneNum = Utils.findRequiredViewAsType(source, R.id.et_phone_num, "field 'etPhoneNum'", AppCompatEditText.class);
    target.etVerify = Utils.findRequiredViewAsType(source, R.id.et_verify, "field 'etVerify'", AppCompatEditText.class);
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
    CodeLoginFragment target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields is what makes its getters return empty strings after the view
    // is destroyed.
    target.tvVerify = null;
    target.etPhoneNum = null;
    target.etVerify = null;
    target.ivDelPhone = null;

    tvVerifyView.setOnClickListener(null);
    tvVerifyView = null;
    delPhoneView.setOnClickListener(null);
    delPhoneView = null;
  }
}
