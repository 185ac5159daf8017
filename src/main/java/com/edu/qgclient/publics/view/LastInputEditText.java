/*
 * Edit text whose input connection is always the same wrapper object, so a backspace interceptor
 * set once stays in place each time the keyboard reconnects. Whenever there is no selection, the
 * caret is pushed to the end of the text.
 */
package com.edu.qgclient.publics.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.edu.qgclient.learn.main.input.DeleteKeyInputConnection;

/**
 * 装饰者模式，监听edittext的删除时触发的键
 */

public class LastInputEditText extends AppCompatEditText {
    private DeleteKeyInputConnection inputWrapper;

    public LastInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public LastInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LastInputEditText(Context context) {
        super(context);
        init();
    }

    private void init(){
        //初始化 空输入链接，实际上没有输入链接，只用来添加删除键监听
        inputWrapper = new DeleteKeyInputConnection(null, true);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Each new connection from the keyboard becomes the wrapper's target, while the
        // interceptor set through setBackSpaceLisetener stays on that same wrapper.
        inputWrapper.setTarget( super.onCreateInputConnection(outAttrs) );
        return inputWrapper;
    }


    public void setBackSpaceLisetener(DeleteKeyInputConnection.DeleteInterceptor deleteInterceptor){
        inputWrapper.setInterceptor(deleteInterceptor);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        //没有选区时，光标始终移到末尾
        if( selStart == selEnd ){
            // Tapping inside "abc" would leave the caret at 1; it is moved to 3, so typed text is
            // always appended.
            setSelection(getText().length());
        }
    }

}
