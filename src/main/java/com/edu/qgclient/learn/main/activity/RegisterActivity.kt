/*
 * Collects a phone number and SMS code through an embedded CodeLoginFragment and checks the code
 * with the server before opening PasswordSetActivity. Registration type "newreg" is given both to
 * the fragment and to the check request. submitRegistration copies the phone and code from the
 * fragment into fields, validates them, then calls checkCtbSmsCode. On success the fields go on as
 * extras; on failure either an account-exists dialog or the server text is shown. The phone is
 * kept in the application's token so a later visit can prefill it.
 */
package com.edu.qgclient.learn.main.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.RelativeLayout
import android.widget.TextView
import com.edu.qgclient.R

import com.edu.qgclient.learn.main.dialog.OptionDialog
import com.edu.qgclient.learn.main.fragment.CodeLoginFragment
import com.edu.qgclient.publics.application.MyApplication
import com.edu.qgclient.publics.base.BaseAppCompatActivity
import com.edu.qgclient.publics.network.JsonResponseCallback
import com.edu.qgclient.publics.network.ServerApi
import com.edu.qgclient.learn.kanke.callback.HintActionListener
import com.lanvolia.utils.DeviceUtils
import com.lanvolia.utils.ToastUtils
import org.apache.http.Header

class RegisterActivity : BaseAppCompatActivity() {

    /**
     * Filled from the fragment on each submit and only then read for the request and the extras;
     * other classes can read them but not set them.
     */
    var phoneNumber: String = ""
        private set
    var verifyCode: String = ""
        private set
    private lateinit var codeLoginFragment: CodeLoginFragment
    private val registerType = "newreg"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val bar = supportActionBar
        bar?.hide()

        if (DeviceUtils.isLandscape(this)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            setContentView(R.layout.activity_register_landscape)
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            setContentView(R.layout.activity_register)
        }

        initViews()
    }

    private fun initViews() {
        // The cast requires fg_content to host a CodeLoginFragment; any other fragment there
        // throws ClassCastException.
        codeLoginFragment = supportFragmentManager.findFragmentById(R.id.fg_content) as CodeLoginFragment
        codeLoginFragment.setLoginType(registerType)

        val application = MyApplication.getInstance()
        // Prefills the phone stored by showAccountExistsDialog when a number was saved earlier.
        if (application.getToken() != null) {
            codeLoginFragment.setPhone(MyApplication.getInstance().getToken())
        }

        findViewById<RelativeLayout>(R.id.rl_top).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })

        findViewById<TextView>(R.id.tv_login).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })

        findViewById<TextView>(R.id.btn_next).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                submitRegistration()
            }
        })

        findViewById<RelativeLayout>(R.id.rl_root).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                hideKeyboard()
            }
        })
    }

    private fun hideKeyboard() {
        DeviceUtils.hideKeyboard(this)
    }

    /**
     * Public so code outside this activity can switch the next button on or off.
     */
    fun setNextButtonEnabled(enabled: Boolean) {
        findViewById<TextView>(R.id.btn_next).isEnabled = enabled
    }

    private fun submitRegistration() {
        // Values are copied before validation so validateInput and the callback see the same
        // numbers.
        phoneNumber = codeLoginFragment.phone
        verifyCode = codeLoginFragment.verifyCode

        if (!validateInput()) {
            return
        }

        showLoading("注册中.....")
        ServerApi.getInstance().checkCtbSmsCode(this, phoneNumber, registerType, verifyCode, object : JsonResponseCallback<String>(this) {
            override fun onSuccess(json: String?) {
                openPasswordSet(json)
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, responseString: String, throwable: Throwable?) {
                // Status code 301002 opens the dialog from showAccountExistsDialog; every other
                // failure toasts the server response text.
                if (statusCode == 301002) {
                    showAccountExistsDialog()
                } else {
                    ToastUtils.showText(this@RegisterActivity, responseString)
                }
                // Failure paths end the loading state here; onSuccess opens the next screen
                // without calling it.
                finishLoading()
            }

            private fun openPasswordSet(responseString: String?) {
                // The extra keys must match the names PasswordSetActivity.register reads.
                startActivity(Intent(this@RegisterActivity, PasswordSetActivity::class.java)
                        .putExtra("phoneNumber", phoneNumber)
                        .putExtra("verifyCode", verifyCode))
            }

            override fun finishLoading() {
                super.finishLoading()
                dismissDialog()
            }
        })
    }

    private fun showAccountExistsDialog() {
        val optionDialog = OptionDialog(this)
        val application = MyApplication.getInstance()
        // Saving the phone as the token lets initViews prefill it the next time this screen opens.
        application.setToken(codeLoginFragment.phone)
        optionDialog.setMessage(resources.getString(R.string.goto_login))
        optionDialog.setSubmitText("马上登录")
        optionDialog.setListener(object : HintActionListener {
            // Submitting closes this screen; cancelling only closes the dialog.
            override fun onSubmit() {
                finish()
            }

            override fun onCancel() {
                optionDialog.dismiss()
            }
        })
        optionDialog.show()
    }

    /**
     * Checks run in order and stop at the first failure with its toast: a 10-digit phone passes
     * the empty check but fails the length check, so the code is never tested.
     */
    private fun validateInput(): Boolean {
        if (phoneNumber.isEmpty()) {
            ToastUtils.showText(this, getString(R.string.username_is_empty))
            return false
        }
        if (phoneNumber.length != 11) {
            ToastUtils.showText(this, getString(R.string.login_phone_error))
            return false
        }
        if (verifyCode.isEmpty()) {
            ToastUtils.showText(this, getString(R.string.login_verifycode_empty))
            return false
        }
        return true
    }
}
