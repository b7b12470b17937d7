// Stand-in for VerificationCodeInputView (not served): a fixed number of digits, typed into one
// field; it reports each change and the complete code.
package com.wynsbin.vciv;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.netease.nim.uikit.R;

public class VerificationCodeInputView extends LinearLayout {
    private final EditText editText;
    private final int number;
    private OnInputListener listener;

    public interface OnInputListener {
        void onComplete(String code);

        void onInput();
    }

    public VerificationCodeInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VerificationCodeInputView);
        number = a.getInt(R.styleable.VerificationCodeInputView_vciv_et_number, 4);
        boolean password = a.getInt(R.styleable.VerificationCodeInputView_vciv_et_inputType, 0) == 1;
        a.recycle();
        // One plain field with an underscore hint stands in for the library's row of separate
        // digit boxes, and only the digit count and input type attributes are read.
        editText = new EditText(context);
        editText.setGravity(Gravity.CENTER);
        editText.setLetterSpacing(1f);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(number)});
        editText.setInputType(InputType.TYPE_CLASS_NUMBER
                | (password ? InputType.TYPE_NUMBER_VARIATION_PASSWORD : 0));
        editText.setHint(new String(new char[number]).replace('\0', '_'));
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener == null) return;
                listener.onInput();
                if (s.length() == number) listener.onComplete(s.toString());
            }
        });
    }

    public void setOnInputListener(OnInputListener listener) {
        this.listener = listener;
    }

    public void clearCode() {
        editText.setText("");
    }
}
