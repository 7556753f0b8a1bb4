/*
 * Declares the two callbacks that report whether the user agreed or disagreed.
 */
package com.draralia.privacy.policy;

public interface IPrivacyPolicyCallback {
    void onUserAgree();

    void onUserDisagree();
}
