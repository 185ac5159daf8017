/*
 * Provides the final registration step, where the user picks a password for the phone number and
 * SMS code passed in as Intent extras "phoneNumber" and "verifyCode". initViews wires the back
 * bar, the password field's show/hide icon, the next button and a root tap that hides the
 * keyboard. register checks the password, disables the button and sends the request through
 * ServerApi. On success it saves the returned user in UserSession, routes on with LaunchRouter and
 * finishes activities back to MainActivity. The callback's finishLoading closes the dialog and
 * re-enables the button.
 */
package com.edu.qgclient.learn.main.activity

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.InputType
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.edu.qgclient.R

import com.edu.qgclient.learn.main.httpentity.UserLoginEntity
import com.edu.qgclient.learn.main.input.LaunchRouter
import com.edu.qgclient.publics.base.BaseAppCompatActivity
import com.edu.qgclient.publics.network.JsonResponseCallback
import com.edu.qgclient.publics.cookie.UserSession
import com.edu.qgclient.publics.network.ServerApi
import com.lanvolia.utils.ActivityStackManager
import com.lanvolia.utils.DeviceUtils
import com.lanvolia.utils.ToastUtils

class PasswordSetActivity : BaseAppCompatActivity() {

    /**
     * Tracks which input type the field uses now; false means the next icon tap switches to the
     * visible-password type with the show icon.
     */
    private var passwordVisible = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val bar = supportActionBar
        bar?.hide()

        // The layout follows the orientation at creation, and the activity is then locked to that
        // orientation.
        if (DeviceUtils.isLandscape(this)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            setContentView(R.layout.activity_pwd_set_landscape)
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            setContentView(R.layout.activity_pwd_set)
        }

        initViews()
    }

    private fun initViews() {
        findViewById<RelativeLayout>(R.id.rl_top).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })

        val leftDrawable = resources.getDrawable(R.drawable.icon_pwd_login)
        val hideDrawable = resources.getDrawable(R.drawable.icon_pwd_hide)
        val showDrawable = resources.getDrawable(R.drawable.icon_pwd_show)
        // setCompoundDrawables draws only with bounds already set, so each icon gets its own
        // minimum size here; without this the icons would not appear after a toggle.
        leftDrawable.setBounds(0, 0, leftDrawable.minimumWidth, leftDrawable.minimumHeight)
        hideDrawable.setBounds(0, 0, hideDrawable.minimumWidth, hideDrawable.minimumHeight)
        showDrawable.setBounds(0, 0, showDrawable.minimumWidth, showDrawable.minimumHeight)

        // Tapping the right-hand drawable toggles whether the password is shown
        findViewById<EditText>(R.id.et_pwd).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                val edit = findViewById<EditText>(R.id.et_pwd)
                // Index 2 of compoundDrawables is the right-hand drawable; with none set, the
                // touch is left to the EditText.
                val drawable = edit.compoundDrawables[2] ?: return false
                // Only finger-up toggles, so one tap flips the state once and not once per move or
                // down event.
                if (event.action != MotionEvent.ACTION_UP) {
                    return false
                }
                // Hit test for the icon: with width 600, paddingRight 20 and a 48-wide drawable,
                // only x above 532 toggles.
                if (event.x <= findViewById<EditText>(R.id.et_pwd).width -
                        findViewById<EditText>(R.id.et_pwd).paddingRight -
                        drawable.intrinsicWidth) {
                    return false
                }
                // Input type and right icon change together, so the icon always matches whether
                // the text is masked.
                if (passwordVisible) {
                    findViewById<EditText>(R.id.et_pwd).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                    findViewById<EditText>(R.id.et_pwd).setCompoundDrawables(leftDrawable, null, hideDrawable, null)
                } else {
                    findViewById<EditText>(R.id.et_pwd).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    findViewById<EditText>(R.id.et_pwd).setCompoundDrawables(leftDrawable, null, showDrawable, null)
                }
                passwordVisible = !passwordVisible
                // Returning false even after a toggle lets the EditText still handle the event for
                // focus and cursor.
                return false
            }
        })

        findViewById<TextView>(R.id.btn_next).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                register()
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

    private fun register() {
        // Both extras are written by RegisterActivity before it starts this screen; they are null
        // if the extras are absent.
        val userName = intent.getStringExtra("phoneNumber")
        val checkCode = intent.getStringExtra("verifyCode")
        // Trimming makes a whitespace-only password count as empty, so it is rejected.
        val pwd = findViewById<EditText>(R.id.et_pwd).text.toString().trim()

        if (pwd.isEmpty()) {
            ToastUtils.showText(this, getString(R.string.login_password_empty))
            return
        }

        showLoading("注册中.....")
        // The button stays disabled until finishLoading, which blocks repeat submits while a
        // request is pending.
        findViewById<TextView>(R.id.btn_next).isEnabled = false

        ServerApi.getInstance().register(this, userName, pwd, checkCode, object : JsonResponseCallback<UserLoginEntity>(this) {
            override fun onSuccess(entity: UserLoginEntity?) {
                handleLogin(entity)
            }

            private fun handleLogin(userLoginEntity: UserLoginEntity?) {
                // The entity is nullable, so ?. passes null user info when the response carries no
                // body.
                UserSession.getInstance().saveUser(this@PasswordSetActivity, userLoginEntity?.getUserinfo())
                LaunchRouter.launch(this@PasswordSetActivity)
                // Runs after the session is saved and the next screen is launched.
                ActivityStackManager.getInstance().finishActivitiesUntil(MainActivity::class.java)
            }

            // Besides the base behaviour, this closes the loading dialog and undoes the disable
            // done before the request.
            override fun finishLoading() {
                super.finishLoading()
                dismissDialog()
                findViewById<TextView>(R.id.btn_next).isEnabled = true
            }
        })
    }
}
