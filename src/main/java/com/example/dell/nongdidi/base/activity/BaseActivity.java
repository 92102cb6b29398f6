/*
 * Base for screens. onCreate inflates the subclass layout, binds ButterKnife views, builds a
 * Retrofit instance and registers the activity with ActivityManagerUtil, and only then calls
 * initView, so views and retrofit are ready there. It also offers one reusable loading dialog, a
 * toast helper and readers for the saved login fields. A touch hook hides the soft keyboard when a
 * tap lands outside the listed edit fields.
 */
package com.example.dell.nongdidi.base.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.example.dell.nongdidi.base.net.RetrofitHelper;
import com.example.dell.nongdidi.util.ActivityManagerUtil;
import com.example.dell.nongdidi.util.ShareUtils;

import retrofit2.Retrofit;

/**
 * 所有 Activity 的基类
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Uses the runtime subclass name, so an instance of a subclass named LoginActivity gets
     * "LoginActivity".
     */
    protected final String TAG = getClass().getSimpleName();

    /**
     * A new instance is made for each activity in onCreate, and it is null before that.
     */
    protected Retrofit retrofit;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before ButterKnife.bind, because binding looks up views in the inflated layout.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        retrofit = RetrofitHelper.create();
        ActivityManagerUtil.getInstance().pushOneActivity(this);
        // Runs last so subclasses can use the bound views and retrofit inside initView.
        initView();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示加载框（只用一个）
     */
    public void showDialog() {
        // Created once on first use and then reused, so repeated calls never stack several
        // dialogs.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("加载中...");
            // Only touch-outside cancelling is turned off, so the back key can still cancel the
            // dialog.
            progressDialog.setCanceledOnTouchOutside(false);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissDialog() {
        // Does nothing if showDialog was never called or the dialog is already closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 登录用户的 id（Context 已有返回 int 的 getUserId()，故用此名）
     */
    public String getLoginUserId() {
        return ShareUtils.getSharePreStr(this, "user_id");
    }

    /**
     * "0" 普通用户，"1" 服务商
     */
    public String getUserType() {
        return ShareUtils.getSharePreStr(this, "user_type");
    }

    /**
     * 注册时为 RegisterActivity 存的号码，登录后 AuthUtils 也写在 user_phone
     */
    public String getUserTel() {
        return ShareUtils.getSharePreStr(this, "user_phone");
    }

    public String getUserName() {
        return ShareUtils.getSharePreStr(this, "user_name");
    }

    public String getHeading() {
        return ShareUtils.getSharePreStr(this, "user_heading");
    }

    /**
     * Removes this activity from the ActivityManagerUtil stack it joined in onCreate, then
     * finishes it.
     */
    public void popThisOne() {
        ActivityManagerUtil.getInstance().popOneActivity(this);
        finish();
    }

    /**
     * 点击这些 EditText 以外的地方时隐藏软键盘
     */
    public int[] hideSoftByEditViewIds() {
        // Null by default, which turns the keyboard-hiding logic off. Subclasses return their
        // EditText ids to turn it on.
        return null;
    }

    /**
     * 点击这些 View 时不隐藏软键盘
     */
    public View[] filterViewByIds() {
        // Null by default, so no views are exempt.
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, so the decision is made once per gesture. The event always
        // reaches super, so hiding the keyboard never consumes the touch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            int[] ids = hideSoftByEditViewIds();
            View focus = getCurrentFocus();
            // The keyboard hides only when ids are given, the focused view is one of them, and the
            // tap misses every listed field and every exempt view. Example: with focus in a listed
            // field, tapping a button hides the keyboard, but it does not hide if filterViewByIds
            // returns that button.
            if (ids != null && ids.length > 0 && focus != null && isEditId(focus.getId(), ids)
                    && !isTouchEditText(ids, ev) && !isTouchView(filterViewByIds(), ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isEditId(int id, int[] ids) {
        for (int i : ids) {
            if (i == id) {
                return true;
            }
        }
        return false;
    }

    private boolean isTouchEditText(int[] ids, MotionEvent ev) {
        for (int id : ids) {
            // findViewById returns null for an id not in the layout, and isTouchOn counts that as
            // not touched.
            if (isTouchOn(findViewById(id), ev)) {
                return true;
            }
        }
        return false;
    }

    private boolean isTouchView(View[] views, MotionEvent ev) {
        if (views == null) {
            return false;
        }
        for (View view : views) {
            if (isTouchOn(view, ev)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares raw screen coordinates with the view's on-screen rectangle, edges included.
     * Example: a view at (100, 200) sized 50x40 contains x from 100 to 150 and y from 200 to 240.
     */
    private boolean isTouchOn(View view, MotionEvent ev) {
        if (view == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        float x = ev.getRawX();
        float y = ev.getRawY();
        return x >= location[0] && x <= location[0] + view.getWidth()
                && y >= location[1] && y <= location[1] + view.getHeight();
    }
}
