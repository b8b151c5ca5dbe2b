/*
 * Small EditText helpers: reading trimmed text, checking several fields for blanks, switching a
 * password field between plain and masked display, and clearing a field.
 */
package cn.branolor.app.helpers;

import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

/**
 * 输入框工具
 */
public class MyEditTextUtils {

    /**
     * 去掉首尾空白后的内容
     */
    public static String getContent(EditText editText) {
        return editText.getText().toString().trim();
    }

    /**
     * 任一输入框内容（去掉首尾空白后）为空即为 true
     */
    public static boolean isEmptys(EditText... editTexts) {
        // Stops at the first blank field; when no fields are passed the loop never runs and the
        // result is false.
        for (EditText editText : editTexts) {
            // Whitespace-only text counts as empty because getContent trims first.
            if (TextUtils.isEmpty(getContent(editText))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 明文显示密码，光标留在末尾
     */
    public static void showPassword(EditText editText) {
        editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        // Swapping the transformation method can move the cursor, so the selection is set again
        // afterwards.
        editText.setSelection(editText.getText().length());
    }

    /**
     * 密文显示密码，光标留在末尾
     */
    public static void hidePassword(EditText editText) {
        // Same as showPassword except for the masking method, so the two can be toggled freely on
        // the same field.
        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        editText.setSelection(editText.getText().length());
    }

    public static void clearContent(EditText editText) {
        // Any TextWatcher on the field sees this change as it would a typed edit.
        editText.setText("");
    }
}
