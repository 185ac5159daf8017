/*
 * Manages a four-box verification code entry (et1 to et4) where focus jumps forward as each box is
 * filled and back on backspace in an empty box. onViewCreated registers this fragment as text
 * watcher on et1 to et3 and as delete interceptor on et2 to et4, so each behavior is attached only
 * where a next or previous box exists. Both handlers choose what to do from the activity's
 * currently focused view, not from which box fired. getVerifyCode and focusFirstInput need the
 * view to exist.
 */
package com.edu.qgclient.learn.main.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.edu.qgclient.R

import com.edu.qgclient.learn.main.input.DeleteKeyInputConnection
import com.edu.qgclient.publics.view.LastInputEditText

class VerifyCodeFragment : Fragment(), TextWatcher, DeleteKeyInputConnection.DeleteInterceptor {


    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_verify_code, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // et4 gets no text watcher, so typing into it never moves focus.
        view.findViewById<LastInputEditText>(R.id.et1).addTextChangedListener(this)
        view.findViewById<LastInputEditText>(R.id.et2).addTextChangedListener(this)
        view.findViewById<LastInputEditText>(R.id.et3).addTextChangedListener(this)
        // et1 gets no interceptor, so it never hands focus back.
        view.findViewById<LastInputEditText>(R.id.et2).setBackSpaceLisetener(this)
        view.findViewById<LastInputEditText>(R.id.et3).setBackSpaceLisetener(this)
        view.findViewById<LastInputEditText>(R.id.et4).setBackSpaceLisetener(this)
    }

    /**
     * Joins the four boxes in order after trimming each; empty boxes add nothing, so "1", "", "3",
     * "4" gives "134", and no length check is made.
     */
    fun getVerifyCode(): String {
        val sb = StringBuilder()
        sb.append(this.view!!.findViewById<LastInputEditText>(R.id.et1).getText().toString().trim())
        sb.append(this.view!!.findViewById<LastInputEditText>(R.id.et2).getText().toString().trim())
        sb.append(this.view!!.findViewById<LastInputEditText>(R.id.et3).getText().toString().trim())
        sb.append(this.view!!.findViewById<LastInputEditText>(R.id.et4).getText().toString().trim())
        return sb.toString()
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Calling this before the view exists throws because of view!!.
     */
    fun focusFirstInput() {
        this.view!!.findViewById<LastInputEditText>(R.id.et1).requestFocus()
    }

    // Backspace in an empty box clears the previous box and moves the focus there
    override fun shouldIntercept(): Boolean {
        if (activity?.currentFocus != null) {
            // Casts the focused view to EditText; text that is empty after trimming spaces and
            // control characters counts as an empty box.
            val value: String = (activity?.currentFocus as EditText).text.toString().trim { it <= ' ' }
            // The method returns true whenever the focused box is empty, even if its id matches no
            // branch below, and false when the box has text.
            if (value.length == 0) {
                when (activity?.currentFocus?.id) {
                    R.id.et2 -> {
                        // Clearing et1 fires afterTextChanged with empty text, which returns
                        // early, so focus is not pushed forward again; the cursor then goes to the
                        // end of et1.
                        this.view!!.findViewById<LastInputEditText>(R.id.et1).setText("")
                        this.view!!.findViewById<LastInputEditText>(R.id.et1).requestFocus()
                        this.view!!.findViewById<LastInputEditText>(R.id.et1).findFocus()
                        this.view!!.findViewById<LastInputEditText>(R.id.et1).setSelection(this.view!!.findViewById<LastInputEditText>(R.id.et1).getText()!!.length)
                    }
                    R.id.et3 -> {
                        this.view!!.findViewById<LastInputEditText>(R.id.et2).setText("")
                        this.view!!.findViewById<LastInputEditText>(R.id.et2).requestFocus()
                        this.view!!.findViewById<LastInputEditText>(R.id.et2).findFocus()
                        this.view!!.findViewById<LastInputEditText>(R.id.et2).setSelection(this.view!!.findViewById<LastInputEditText>(R.id.et2).getText()!!.length)
                    }
                    R.id.et4 -> {
                        this.view!!.findViewById<LastInputEditText>(R.id.et3).setText("")
                        this.view!!.findViewById<LastInputEditText>(R.id.et3).requestFocus()
                        this.view!!.findViewById<LastInputEditText>(R.id.et3).findFocus()
                        this.view!!.findViewById<LastInputEditText>(R.id.et3).setSelection(this.view!!.findViewById<LastInputEditText>(R.id.et3).getText()!!.length)
                    }
                }
            } else {
                return false
            }
            return true
        } else {
            return false
        }
    }

    // Once a box gets a character, the focus moves on to the next box
    override fun afterTextChanged(s: Editable?) {
         // Focus is required because the box to advance from is taken from the focused view, not
         // from s.
         if (activity?.currentFocus == null){
             return
         }
        val content = s.toString()
        // Empty text comes from deletion or from shouldIntercept clearing a box, and must not move
        // focus.
        if (content.length == 0) {
            return
        } else {
            when (activity?.currentFocus?.id) {
                // Example: typing 7 into et1 while it has focus moves focus to et2, with the
                // cursor at the end of whatever et2 holds.
                R.id.et1 -> {
                    this.view!!.findViewById<LastInputEditText>(R.id.et2).requestFocus()
                    this.view!!.findViewById<LastInputEditText>(R.id.et2).findFocus()
                    this.view!!.findViewById<LastInputEditText>(R.id.et2).setSelection(this.view!!.findViewById<LastInputEditText>(R.id.et2).getText()!!.length)
                }
                R.id.et2 -> {
                    this.view!!.findViewById<LastInputEditText>(R.id.et3).requestFocus()
                    this.view!!.findViewById<LastInputEditText>(R.id.et3).findFocus()
                    this.view!!.findViewById<LastInputEditText>(R.id.et3).setSelection(this.view!!.findViewById<LastInputEditText>(R.id.et3).getText()!!.length)
                }
                R.id.et3 -> {
                    this.view!!.findViewById<LastInputEditText>(R.id.et4).requestFocus()
                    this.view!!.findViewById<LastInputEditText>(R.id.et4).findFocus()
                    this.view!!.findViewById<LastInputEditText>(R.id.et4).setSelection(this.view!!.findViewById<LastInputEditText>(R.id.et4).getText()!!.length)
                }
            }
        }
    }

}
