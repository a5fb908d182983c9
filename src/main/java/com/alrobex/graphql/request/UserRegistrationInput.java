/*
 * Registration input that carries the new user's basic profile data, email, city, snapchatUserId
 * and email-notification choice. All fields are final and set once by the constructor;
 * emailNotifications is a boxed Boolean and may be null.
 */
package com.alrobex.graphql.request;

import com.alrobex.constants.Constants;

public class UserRegistrationInput extends Input {
    final String firstName;
    final String email;
    final String cityId;
    final Constants.Sex sex;
    final Constants.Sex lookingFor;
    final String birthdate;
    final String snapchatUserId;
    final Boolean emailNotifications;

    public UserRegistrationInput(String firstName, String email, String cityId, Constants.Sex sex, Constants.Sex lookingFor, String birthdate, String snapchatUserId, Boolean emailNotifications) {
        this.firstName = firstName;
        this.email = email;
        this.cityId = cityId;
        this.sex = sex;
        this.lookingFor = lookingFor;
        this.birthdate = birthdate;
        this.snapchatUserId = snapchatUserId;
        this.emailNotifications = emailNotifications;
    }
}
