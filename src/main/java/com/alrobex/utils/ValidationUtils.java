/*
 * Validates form fields. The error methods return a localized message for the first failing rule,
 * or null when the value passes. The boolean methods give a quick pass or fail. A null input
 * throws.
 */
package com.alrobex.utils;

import com.dating.justshe.R;
import com.alrobex.App;

import java.util.regex.Pattern;

public final class ValidationUtils {

    private static String getErrorById(int id){
        return App.getContext().getString(id);
    }

    /**
     * Checks run in order: empty, space, length 2 to 16, then word characters without underscore,
     * then digits. \w is ASCII here, so only ASCII letters pass. For example, "a_b" fails the
     * symbol rule and "ab1" fails the number rule.
     */
    public static String getNicknameError(String nickname){
        if (nickname.isEmpty()){
            return getErrorById(R.string.error_nickname_empty);
        } else if (nickname.contains(" ")){
            return getErrorById(R.string.error_nickname_space);
        } else if (nickname.length() < 2){
            return getErrorById(R.string.error_nickname_small);
        } else if (nickname.length() > 16){
            return getErrorById(R.string.error_nickname_big);
        } else if (!Pattern.compile("^\\w+$").matcher(nickname).matches() || nickname.contains("_")){
            return getErrorById(R.string.error_nickname_special_symbols);
        } else if (Pattern.compile("(.)*(\\d)(.)*").matcher(nickname).matches()){
            return getErrorById(R.string.error_nickname_numbers);
        } else {
            return null;
        }
    }

    /**
     * The only format check is the presence of "@".
     */
    public static String getEmailError(String email){
        if (email.isEmpty()){
            return getErrorById(R.string.error_email_empty);
        } else if (email.contains(" ")){
            return getErrorById(R.string.error_email_space);
        } else if (!email.contains("@")){
            return getErrorById(R.string.error_email_incorrect);
        } else {
            return null;
        }
    }

    public static String getPasswordError(String password){
        if (password.isEmpty()){
            return getErrorById(R.string.error_password_empty);
        } else if (password.length() < 6){
            return getErrorById(R.string.error_password_small);
        } else {
            return null;
        }
    }

    public static boolean isEmailValid(String email) {
        return !email.isEmpty() && email.contains("@");
    }

    /**
     * Only the length is checked: 6 or more characters passes, and an empty string fails.
     */
    public static boolean isPasswordValid(String password) {
        return password.length() >= 6;
    }

}
