/*
 * Walks the signed-in user through a three-step password reset, driven by the single `step` field
 * and one shared "next" button. Step 0 asks the server to send an SMS code to the stored phone
 * number. Step 1 checks the code the user typed in `VerifyCodeFragment`. Step 2 submits the new
 * password from `PwdChangeFragment` together with the code that passed the check. Each step moves
 * forward only from its own success callback, which then calls `updateStepUi` to swap which views
 * are visible. A 60-second `CountDownTimer`, shared by the send path and the step UI, limits how
 * often the SMS code can be requested again.
 */
package com.edu.qgclient.learn.main.activity

import android.os.Bundle
import android.os.CountDownTimer
import android.support.constraint.ConstraintLayout
import android.support.constraint.Group
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import com.edu.qgclient.R
import com.edu.qgclient.learn.main.fragment.PwdChangeFragment
import com.edu.qgclient.learn.main.fragment.VerifyCodeFragment
import com.edu.qgclient.publics.application.MyApplication
import com.edu.qgclient.publics.base.BaseAppCompatActivity
import com.edu.qgclient.publics.cookie.UserSession
import com.edu.qgclient.publics.dialog.VerifyCodeDialog
import com.edu.qgclient.publics.helper.TokenHasher
import com.edu.qgclient.publics.network.JsonResponseCallback
import com.edu.qgclient.publics.network.ServerApi
import com.lanvolia.utils.DeviceUtils
import com.lanvolia.utils.ToastUtils
import org.apache.http.Header

class ChangePasswordActivity : BaseAppCompatActivity() {

    companion object

    private var step = 0 // 0: 输入手机号发送验证码；1：输入验证码确定身份；2: 输入新密码
    private lateinit var verifyCodeFragment: VerifyCodeFragment
    private lateinit var pwdChangeFragment: PwdChangeFragment
    private lateinit var countDownTimer: CountDownTimer
    private val action = "resetpwd"
    private var imageVerifyCode = ""
    private var verifyCode = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tablets get the landscape layout and pan the window for the soft keyboard, while phones
        // get the portrait layout; both layouts must contain the same view and fragment ids,
        // because every later lookup is shared.
        if (DeviceUtils.isTablet(this)) {
            requestedOrientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
            setContentView(R.layout.activity_change_password)
        } else {
            requestedOrientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
            setContentView(R.layout.activity_change_password_portrait)
        }
        initTitleBar()
        initViews()
        // This must run after `initViews`, so that the views and fragments it relies on are
        // already in place.
        updateStepUi()
    }

    override fun onDestroy() {
        // `countDownTimer` is `lateinit` and is only assigned in `initViews`. Cancelling it here
        // stops ticks from reaching views after the activity is gone.
        countDownTimer.cancel()
        super.onDestroy()
    }

    private fun initTitleBar() {
        findViewById<TextView>(R.id.left_textview).apply {
            visibility = View.VISIBLE
            text = getString(R.string.return_home)
            // `setCompoundDrawables` draws using the drawable's current bounds, so the bounds are
            // set to its minimum size first; without this the icon would not show.
            var leftDrawable = resources.getDrawable(R.drawable.selector_back_black_bg)
            leftDrawable.setBounds(0, 0, leftDrawable.minimumWidth, leftDrawable.minimumHeight)
            setCompoundDrawables(leftDrawable, null, null, null)
            setOnClickListener { finish() }
        }
    }

    private fun initViews() {
        // Runs for 60 seconds and ticks once a second; it is started only by a successful
        // `sendVerifyCode`.
        countDownTimer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // The remaining time is shown in whole seconds using integer division, so 59,400
                // ms left displays as 59.
                findViewById<TextView>(R.id.tv_re_get_vc_timer).text =
                    String.format(getString(R.string.re_get_verify_code_timer), millisUntilFinished / 1000)
            }

            override fun onFinish() {
                // The "get again" link only comes back while the user is still entering the code;
                // once the flow has reached step 2, only the timer text is hidden.
                if (step == 1) {
                    findViewById<TextView>(R.id.tv_re_get_vc).visibility = View.VISIBLE
                }
                findViewById<TextView>(R.id.tv_re_get_vc_timer).visibility = View.GONE
            }
        }

        findViewById<Button>(R.id.button_next).setOnClickListener {
            // One button serves all three steps; what it does depends only on the current `step`.
            when (step) {
                0 -> sendVerifyCode()
                1 -> submitVerifyCode()
                2 -> resetPassword()
            }
        }

        // Requests a new SMS code without changing `step`, because `sendVerifyCode` only advances
        // when `step` is 0.
        findViewById<TextView>(R.id.tv_re_get_vc).setOnClickListener {
            sendVerifyCode()
        }

        findViewById<ConstraintLayout>(R.id.rl_root).setOnClickListener {
            hideKeyboard()
        }

        // The fragments are declared in the layout, so they are looked up by id rather than being
        // added in code.
        verifyCodeFragment = supportFragmentManager.findFragmentById(R.id.fragment_verify) as VerifyCodeFragment
        pwdChangeFragment = supportFragmentManager.findFragmentById(R.id.fragment_pwd) as PwdChangeFragment
    }

    private fun resetPassword() {
        // `validatePassword` signals invalid input with an empty string; in that case no request
        // is made and no loading indicator appears.
        val password = pwdChangeFragment.validatePassword()
        if (password.isEmpty()) {
            return
        }
        showLoading("")
        ServerApi.getInstance().resetPassword(this,
            MyApplication.getInstance().userInfo?.phone,
            password,
            verifyCode,
            object : JsonResponseCallback<String>(this) {
                override fun onSuccess(response: String?) {
                    ToastUtils.showTextResource(applicationContext, R.string.modify_pwd_success)
                    // On success the session is ended, so the user has to sign in again with the
                    // new password.
                    UserSession.getInstance().logout(this@ChangePasswordActivity)
                }

                override fun onFailure(statusCode: Int, headers: Array<out Header>?, responseString: String?, throwable: Throwable?) {
                    ToastUtils.showText(this@ChangePasswordActivity, responseString)
                    finishLoading()
                }

                // This override also dismisses the loading dialog opened by `showLoading`, in
                // addition to the base cleanup.
                override fun finishLoading() {
                    super.finishLoading()
                    dismissDialog()
                }
            })
    }

    private fun submitVerifyCode() {
        val code = verifyCodeFragment.getVerifyCode()
        showLoading("")
        ServerApi.getInstance().checkCtbSmsCode(this,
            MyApplication.getInstance().userInfo?.phone,
            action,
            code,
            object : JsonResponseCallback<String>(this) {
                override fun onSuccess(response: String?) {
                    // Checking `step` before moving on means a late or repeated success response
                    // cannot advance the flow twice.
                    if (step == 1) {
                        step = 2
                        // The code is stored only after the server has accepted it, so step 2
                        // never sends a code that failed the check.
                        verifyCode = code
                        updateStepUi()
                    }
                }

                override fun onFailure(statusCode: Int, headers: Array<out Header>?, responseString: String, throwable: Throwable?) {
                    ToastUtils.showText(this@ChangePasswordActivity, responseString)
                    finishLoading()
                }

                override fun finishLoading() {
                    super.finishLoading()
                    dismissDialog()
                }
            })
    }

    private fun sendVerifyCode() {
        // The timestamp is in seconds and is sent as a string alongside `sign`, which
        // `TokenHasher` derives from that same value.
        val timestamp = System.currentTimeMillis() / 1000
        val sign = TokenHasher.hash(timestamp)
        val code = imageVerifyCode
        // The image captcha answer is used once and then cleared, so a later resend does not carry
        // an old answer.
        imageVerifyCode = ""
        ServerApi.getInstance().sendSmsCode(
            this,
            action,
            MyApplication.getInstance().userInfo?.phone,
            timestamp.toString(),
            sign,
            code,
            object : JsonResponseCallback<Any>(this) {
                override fun onSuccess(response: Any?) {
                    // The first success moves from step 0 to step 1; a resend during step 1 only
                    // restarts the countdown.
                    if (step == 0) {
                        step = 1
                        updateStepUi()
                        verifyCodeFragment.focusFirstInput()
                    }
                    findViewById<TextView>(R.id.tv_re_get_vc_timer).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_re_get_vc).visibility = View.GONE
                    countDownTimer.start()
                    // This re-enables the button that `showImageCaptchaDialog` disabled before
                    // resending; `onFailure` does the same.
                    findViewById<Button>(R.id.button_next).isEnabled = true
                }

                override fun onFailure(statusCode: Int, headers: Array<out Header>?, responseString: String, throwable: Throwable?) {
                    findViewById<Button>(R.id.button_next).isEnabled = true
                    // Every status except this one is passed to the base callback's handling. This
                    // one opens the image captcha dialog, whose confirm calls `sendVerifyCode`
                    // again with the typed answer.
                    if (statusCode != 301023) {
                        super.onFailure(statusCode, headers, responseString, throwable)
                    } else {
                        showImageCaptchaDialog()
                    }
                }
            })
    }

    private fun showImageCaptchaDialog() {
        val dialog = VerifyCodeDialog(this)
        dialog.loadVerifyImage("http://api.school.example/stusso/getimgvcode.php?phonenumber=" + MyApplication.getInstance().userInfo?.phone)
        dialog.setListener(object : VerifyCodeDialog.OnVerifyListener {
            override fun onConfirm() {
                // The answer is stored in the field, not passed as an argument, because
                // `sendVerifyCode` reads `imageVerifyCode` and then clears it.
                imageVerifyCode = dialog.code
                findViewById<Button>(R.id.button_next).isEnabled = false
                sendVerifyCode()
            }

            override fun onCancel() {
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    /**
     * Each branch sets every view whose state could differ from another step. Step 1 leaves the
     * timer and the "get again" link alone, because `sendVerifyCode` and the countdown control
     * those two.
     */
    private fun updateStepUi() {
        when (step) {
            0 -> {
                findViewById<TextView>(R.id.tv_hint).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_phone_number).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_re_get_vc_timer).visibility = View.GONE
                findViewById<TextView>(R.id.tv_re_get_vc).visibility = View.GONE
                findViewById<Group>(R.id.group_verify).visibility = View.GONE
                findViewById<Group>(R.id.group_pwd).visibility = View.GONE
                findViewById<TextView>(R.id.title_textview).text = getString(R.string.pwd_change_find)
                findViewById<TextView>(R.id.tv_hint).text = getString(R.string.pwd_change_get_verify_code_hint)
                findViewById<TextView>(R.id.tv_phone_number).text =
                    String.format(getString(R.string.phone_number_perfix), MyApplication.getInstance().userInfo?.phone?.replaceRange(3, 7, "****"))
                findViewById<Button>(R.id.button_next).text = getString(R.string.pwd_change_get_verify_code)
            }

            1 -> {
                findViewById<TextView>(R.id.tv_hint).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_phone_number).visibility = View.GONE
                findViewById<Group>(R.id.group_verify).visibility = View.VISIBLE
                findViewById<Group>(R.id.group_pwd).visibility = View.GONE
                findViewById<TextView>(R.id.title_textview).text = getString(R.string.pwd_change_input_verify_code)
                findViewById<TextView>(R.id.tv_hint).text =
                    String.format(getString(R.string.pwd_change_input_verify_code_hint), MyApplication.getInstance().userInfo?.phone?.replaceRange(3, 7, "****"))
                findViewById<Button>(R.id.button_next).text = getString(R.string.pwd_change_set_pwd_submit)
            }

            2 -> {
                findViewById<TextView>(R.id.tv_hint).visibility = View.GONE
                findViewById<TextView>(R.id.tv_phone_number).visibility = View.GONE
                findViewById<TextView>(R.id.tv_re_get_vc_timer).visibility = View.GONE
                findViewById<TextView>(R.id.tv_re_get_vc).visibility = View.GONE
                findViewById<Group>(R.id.group_verify).visibility = View.GONE
                findViewById<Group>(R.id.group_pwd).visibility = View.VISIBLE
                findViewById<TextView>(R.id.title_textview).text = getString(R.string.pwd_change_set_pwd)
                findViewById<Button>(R.id.button_next).text = getString(R.string.pwd_change_set_pwd_complete)
            }
        }
    }

    /**
     * Called when the user taps the root layout, so tapping outside an input closes the keyboard.
     */
    private fun hideKeyboard() {
        DeviceUtils.hideKeyboard(this)
    }
}
