package com.huawei.hwid.ui.common.watcher;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

//  TextWatcher for EditText.
/**
 * (EditTextWatcher) provides a base class to test valid of input text when user focus on controlled EditText view.
 * it shows an error message when the EditText is left empty after it was edited.
 * 
 */
public class EditTextWatcher implements TextWatcher, View.OnFocusChangeListener {
    /**
     * May be null; every use below checks for null first.
     */
    protected EditText editText = null;
    /**
     * Counts onTextChanged calls, including programmatic setText, so a value above zero means the
     * text has changed at least once.
     */
    int changeCount = 0;

    /**
     * constructor of the EditText watcher, associate itself to the EditText.
     * 
     * @param editText it should be EditText that controlled.
     */
    public EditTextWatcher(EditText editText) {
        this.editText = editText;
        // With a null EditText no listener is registered and the watcher never receives callbacks.
        if (null != this.editText) {
            this.editText.addTextChangedListener(this);
            // This replaces any focus listener already set on the view.
            this.editText.setOnFocusChangeListener(this);
        }
    }

    /**
     * get the error message for valid test, and will be used when test is failure. user should override this it provide
     * specify error string. in base class, it returns null to avoid error prompt.
     * 
     * @return the error message on error.
     */
    public String getErrorMessage() {
        return null;
    }

    /**
     * element of the OnFocusChangeListener, when focus changed the editText, handle will be called.
     * 
     * @param v the focus changed view.
     * @param hasFocus true mean focus, otherwise lost.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The empty-field error applies only when focus is lost after at least one edit; a field
        // that was never edited stays silent. In this branch onFocusChanged is skipped. The base
        // getErrorMessage returns null, and passing null to setError clears the error.
        if (!hasFocus && changeCount > 0 && null != editText && editText.length() == 0) {
            editText.setError(getErrorMessage());
        } else {
            onFocusChanged(v, hasFocus);
        }
    }

    /**
     * user should override this to perform uniform test on focus changed.
     * 
     * @param v the focus changed view.
     * @param hasFocus true for focus, lost when false.
     */
    public void onFocusChanged(View v, boolean hasFocus) {
    };

    /**
     * element of TextWatcher, when an EditText's text is changed, this function will be called.
     * 
     * @param s CharSequence that the view displays.
     * @param start the start of the changed range.
     * @param count char count in the changed range.
     * @param after the length will be after changed for the specify range.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * element of TextWatcher, when an EditText's text is changed, this function will be called.
     * 
     * @param s CharSequence that the view displays.
     * @param start the start of the changed range.
     * @param before the length before changed for the specify range.
     * @param after the length after changed for the specify range.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int after) {
        // Only counted, never reset.
        changeCount++;
    }

    /**
     * element of TextWatcher, when an EditText's text is changed, this function will be called.
     * 
     * @param e the editable will contain the changed text.
     */
    @Override
    public void afterTextChanged(Editable e) {
    }

}
