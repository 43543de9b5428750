/*
 * Connects the login screen's layout to LoginActivity: the constructor looks up nine views under a
 * root view and stores them in the activity's fields. It also attaches click listeners to four of
 * them: the password-visibility icon, the find-password text, the login button and the register
 * button. All four forward to the one method onViewClicked(View). Those four views are also kept
 * in private fields here so that unbind can later detach their listeners. unbind clears the
 * activity's fields and listeners, and only a first call succeeds; any further call throws.
 */
package com.galriren.hs.pay.view.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galriren.hs.pay.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View ivPasswordHiddenView;

  private View tvLoginToFindPwdView;

  private View btnLoginLoginView;

  private View btnLoginRegisterView;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the window's decor view as the root, so lookups search the whole window; the activity's
    // layout must already be set, or the first required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type, and the
    // quoted description goes into that error message.
    target.etLoginUserName = Utils.findRequiredViewAsType(source, R.id.et_login_user_name, "field 'etLoginUserName'", EditText.class);
    target.etLoginUserNameBottom = Utils.findRequiredView(source, R.id.et_login_user_name_bottom, "field 'etLoginUserNameBottom'");
    target.etLoginUserPwd = Utils.findRequiredViewAsType(source, R.id.et_login_user_pwd, "field 'etLoginUserPwd'", EditText.class);
    // The description names both the field and the click method, so an error for a missing view
    // reports both.
    view = Utils.findRequiredView(source, R.id.iv_password_hidden, "field 'ivPasswordHidden' and method 'onViewClicked'");
    target.ivPasswordHidden = Utils.castView(view, R.id.iv_password_hidden, "field 'ivPasswordHidden'", ImageView.class);
    // Kept only so unbind can remove this listener later; the activity field alone would be nulled
    // first.
    ivPasswordHiddenView = view;
    // The debouncing listener drops a rapid repeat click and passes the clicked view on, which is
    // all onViewClicked receives to tell the four clickable views apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etLoginUserPwdBottom = Utils.findRequiredView(source, R.id.et_login_user_pwd_bottom, "field 'etLoginUserPwdBottom'");
    target.tbLoginRememberUserName = Utils.findRequiredViewAsType(source, R.id.tb_login_remember_user_name, "field 'tbLoginRememberUserName'", ToggleButton.class);
    view = Utils.findRequiredView(source, R.id.tv_login_to_find_pwd, "field 'tvLoginToFindPwd' and method 'onViewClicked'");
    target.tvLoginToFindPwd = Utils.castView(view, R.id.tv_login_to_find_pwd, "field 'tvLoginToFindPwd'", TextView.class);
    tvLoginToFindPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login_login, "field 'btnLoginLogin' and method 'onViewClicked'");
    target.btnLoginLogin = Utils.castView(view, R.id.btn_login_login, "field 'btnLoginLogin'", TextView.class);
    btnLoginLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login_register, "field 'btnLoginRegister' and method 'onViewClicked'");
    target.btnLoginRegister = Utils.castView(view, R.id.btn_login_register, "field 'btnLoginRegister'", TextView.class);
    btnLoginRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied to a local variable and the field is nulled before any other cleanup,
    // so a second unbind hits the guard at once instead of redoing work.
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the view fields stops the activity from holding its views after unbinding.
    target.etLoginUserName = null;
    target.etLoginUserNameBottom = null;
    target.etLoginUserPwd = null;
    target.ivPasswordHidden = null;
    target.etLoginUserPwdBottom = null;
    target.tbLoginRememberUserName = null;
    target.tvLoginToFindPwd = null;
    target.btnLoginLogin = null;
    target.btnLoginRegister = null;

    // Removing the listeners drops the anonymous classes' references to the activity, so the views
    // no longer point back at it.
    ivPasswordHiddenView.setOnClickListener(null);
    ivPasswordHiddenView = null;
    tvLoginToFindPwdView.setOnClickListener(null);
    tvLoginToFindPwdView = null;
    btnLoginLoginView.setOnClickListener(null);
    btnLoginLoginView = null;
    btnLoginRegisterView.setOnClickListener(null);
    btnLoginRegisterView = null;
  }
}
