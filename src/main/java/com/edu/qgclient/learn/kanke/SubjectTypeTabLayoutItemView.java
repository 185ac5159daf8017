/*
 * A tab label that is centered, single-line and fills its parent, with a selector drawable shown
 * beneath its text. Overriding setSelected makes the text bold, black and sized by textsize_36px
 * when selected, and normal, color_6b6b6c and sized by textsize_30px otherwise.
 */
package com.edu.qgclient.learn.kanke;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;

import com.edu.qgclient.R;

public class SubjectTypeTabLayoutItemView extends AppCompatTextView {
    public SubjectTypeTabLayoutItemView(Context context) {
        this(context,null);
    }

    public SubjectTypeTabLayoutItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubjectTypeTabLayoutItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The drawable is a selector, so the indicator under the text follows the view's own
        // selected state, which setSelected updates through super.
        Drawable drawable = getResources().getDrawable(R.drawable.selector_subjecttype_tabitem_selectedbg);
        setSingleLine();
        setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);

    }

    @Override
    public void setSelected(boolean selected){
        super.setSelected(selected);
        // 设置字体是否为粗体
        int typeface = selected ? Typeface.BOLD : Typeface.NORMAL;
        this.setTypeface(Typeface.defaultFromStyle(typeface));

        this.setTextColor(getResources().getColor(selected ? R.color.black : R.color.color_6b6b6c));
        // getDimensionPixelSize already returns pixels, so the unit must be COMPLEX_UNIT_PX; the
        // default sp unit would scale the value a second time.
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(selected ? R.dimen.textsize_36px : R.dimen.textsize_30px));
    }

}
