/*
 * Builds a two-field password form (password and its repeat) where each field has a tap-to-reveal
 * eye icon and a clear button, and returns the password once both fields agree. onViewCreated
 * loads and sizes three drawables, then registers this one fragment as touch, text and focus
 * listener on both fields, so one set of handlers serves both. Text and focus changes all funnel
 * into afterTextChanged, which recomputes both clear icons each time. validatePassword needs the
 * view to exist.
 */
package com.edu.qgclient.learn.main.fragment

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.AppCompatEditText
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import com.edu.qgclient.R

import com.lanvolia.utils.ToastUtils

class PwdChangeFragment : Fragment(), TextWatcher, View.OnTouchListener {


    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    lateinit var leftDrawable: Drawable
    lateinit var hideDrawable: Drawable
    lateinit var showDrawable: Drawable
    /**
     * One flag serves both fields: a tap on either eye flips it, so the next tap on either field
     * switches to the opposite state.
     */
    private var passwordVisible = false

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        val et: EditText = v as EditText
        // Index 2 of compoundDrawables is the right drawable; with width 600, paddingRight 20 and
        // a 48-wide icon, only taps with x above 532 count.
        val right = et.compoundDrawables[2]
        if (event != null && event.action == MotionEvent.ACTION_UP) {
            // A tap on the right drawable toggles the password visibility
            if (event.x > et.width - et.paddingRight - right.intrinsicWidth) {
                if (passwordVisible) {
                    // Hiding uses the password variation with the hide icon, revealing uses the
                    // visible-password variation with the show icon, and the left icon is passed
                    // again so it stays.
                    et.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                    et.setCompoundDrawables(leftDrawable, null, hideDrawable, null)
                } else {
                    et.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    et.setCompoundDrawables(leftDrawable, null, showDrawable, null)
                }
                passwordVisible = !passwordVisible
            }
        }
        // Returning false leaves the event unconsumed, so the EditText still handles the touch as
        // usual.
        return false
    }

    override fun afterTextChanged(s: Editable?) {
        // Ignores s and reads both fields directly, which lets the focus listeners call it with
        // null; a clear icon shows only when its field has text.
        if (TextUtils.isEmpty(this.view!!.findViewById<AppCompatEditText>(R.id.et_pwd).text)) {
            this.view!!.findViewById<ImageView>(R.id.iv_et_pwd_clear).visibility = View.INVISIBLE
        } else {
            this.view!!.findViewById<ImageView>(R.id.iv_et_pwd_clear).visibility = View.VISIBLE
        }

        if (TextUtils.isEmpty(this.view!!.findViewById<AppCompatEditText>(R.id.et_repeat_pwd).text)) {
            this.view!!.findViewById<ImageView>(R.id.iv_et_repeat_pwd_clear).visibility = View.INVISIBLE
        } else {
            this.view!!.findViewById<ImageView>(R.id.iv_et_repeat_pwd_clear).visibility = View.VISIBLE
        }

        // Runs after the emptiness checks and overrides them: a field without focus never shows
        // its clear icon, even with text in it.
        if (!this.view!!.findViewById<AppCompatEditText>(R.id.et_pwd).hasFocus()) {
            this.view!!.findViewById<ImageView>(R.id.iv_et_pwd_clear).visibility = View.INVISIBLE
        }
        if (!this.view!!.findViewById<AppCompatEditText>(R.id.et_repeat_pwd).hasFocus()) {
            this.view!!.findViewById<ImageView>(R.id.iv_et_repeat_pwd_clear).visibility = View.INVISIBLE
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_pwd_change, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        leftDrawable = this.resources.getDrawable(R.drawable.icon_pwd_login)
        hideDrawable = this.resources.getDrawable(R.drawable.icon_pwd_hide)
        showDrawable = this.resources.getDrawable(R.drawable.icon_pwd_show)

        // setCompoundDrawables draws each drawable within its own bounds, so without these the
        // icons would have zero size.
        leftDrawable.setBounds(0, 0, leftDrawable.minimumWidth, leftDrawable.minimumHeight)
        hideDrawable.setBounds(0, 0, hideDrawable.minimumWidth, hideDrawable.minimumHeight)
        showDrawable.setBounds(0, 0, showDrawable.minimumWidth, showDrawable.minimumHeight)

        view.findViewById<AppCompatEditText>(R.id.et_pwd).setOnTouchListener(this)
        view.findViewById<AppCompatEditText>(R.id.et_repeat_pwd).setOnTouchListener(this)

        view.findViewById<AppCompatEditText>(R.id.et_pwd).addTextChangedListener(this)
        view.findViewById<AppCompatEditText>(R.id.et_repeat_pwd).addTextChangedListener(this)

        // Focus moves change no text, so the icons are recomputed here to hide the clear button of
        // the field left and show the one entered.
        view.findViewById<AppCompatEditText>(R.id.et_pwd).onFocusChangeListener = View.OnFocusChangeListener { _, _ -> this.afterTextChanged(null) }
        view.findViewById<AppCompatEditText>(R.id.et_repeat_pwd).onFocusChangeListener = View.OnFocusChangeListener { _, _ -> this.afterTextChanged(null) }

        // Clearing the text fires afterTextChanged, which then hides this same icon.
        view.findViewById<ImageView>(R.id.iv_et_pwd_clear).setOnClickListener { view.findViewById<AppCompatEditText>(R.id.et_pwd).setText("") }
        view.findViewById<ImageView>(R.id.iv_et_repeat_pwd_clear).setOnClickListener { view.findViewById<AppCompatEditText>(R.id.et_repeat_pwd).setText("") }

        view.findViewById<AppCompatEditText>(R.id.et_pwd).requestFocus()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    /**
     * Returns the password when both fields match, or an empty string after a toast otherwise.
     * Example: "abc" and "" differ, so the mismatch toast shows, because the empty toast needs
     * both fields empty.
     */
    fun validatePassword():String {
        val pwdInput = this.view!!.findViewById<AppCompatEditText>(R.id.et_pwd)
        val repeatPwdInput = this.view!!.findViewById<AppCompatEditText>(R.id.et_repeat_pwd)
        if(pwdInput.text.toString() == "" && repeatPwdInput.text.toString() == ""){
            ToastUtils.showTextResource(this.context, R.string.pwd_is_empty)
            return ""
        } else if (pwdInput.text.toString() == repeatPwdInput.text.toString()){
            return pwdInput.text.toString()
        } else {
            ToastUtils.showTextResource(this.context, R.string.pwd_not_equal)
            return ""
        }
    }

}
