// Stand-in for FirebaseUI's sign-in screens, which are not rebuilt here: the sign-in intent only
// carries the chosen providers (one Bundle extra each, keyed by provider) and the smart-lock choice.
package com.firebase.ui.auth;

import android.content.Intent;
import android.os.Bundle;

import java.util.List;

public class AuthUI {
    private static final String ACTION_SIGN_IN = "com.firebase.ui.auth.SIGN_IN";
    private static final String EXTRA_SMART_LOCK = "smartLock";
    private static final AuthUI instance = new AuthUI();

    public static AuthUI getInstance() {
        return instance;
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    public static class SignInIntentBuilder {
        private final Intent intent = new Intent(ACTION_SIGN_IN);

        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> providers) {
            for (IdpConfig provider : providers) {
                intent.putExtra(provider.providerId, provider.params);
            }
            return this;
        }

        public SignInIntentBuilder setIsSmartLockEnabled(boolean enabled) {
            intent.putExtra(EXTRA_SMART_LOCK, enabled);
            return this;
        }

        /**
         * Gives a plain action intent with one Bundle extra per provider id and a smartLock
         * boolean; FirebaseUI's builder instead returns an intent for its own sign-in activity
         * carrying its flow parameters.
         */
        public Intent build() {
            return intent;
        }
    }

    public static class IdpConfig {
        final String providerId;
        final Bundle params;

        IdpConfig(String providerId, Bundle params) {
            this.providerId = providerId;
            this.params = params;
        }

        public static class EmailBuilder {
            private final Bundle params = new Bundle();

            public EmailBuilder setRequireName(boolean requireName) {
                params.putBoolean("requireName", requireName);
                return this;
            }

            public IdpConfig build() {
                return new IdpConfig("password", params);
            }
        }

        public static class GoogleBuilder {
            public IdpConfig build() {
                return new IdpConfig("google.com", new Bundle());
            }
        }

        public static class PhoneBuilder {
            private final Bundle params = new Bundle();

            public PhoneBuilder setDefaultCountryIso(String iso) {
                params.putString("defaultCountryIso", iso);
                return this;
            }

            public IdpConfig build() {
                return new IdpConfig("phone", params);
            }
        }
    }
}
