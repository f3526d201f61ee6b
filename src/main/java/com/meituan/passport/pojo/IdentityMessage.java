package com.meituan.passport.pojo;

import java.io.Serializable;

/**
 * The prompts of the identity verification: what the server says about the account's property
 * (a message or a reason, read from the error data as JSON) and the prompt to sign up.
 */
public final class IdentityMessage {

    private IdentityMessage() {
    }

    /** A prompt shown in the identity verification's confirm dialog. */
    public abstract static class AbstractDialogMsg implements Serializable {
    }

    public static class PropertyMessage extends AbstractDialogMsg {
        public String propertyMessage;

        @Override
        public String toString() {
            return "PropertyMessage{propertyMessage='" + propertyMessage + "'}";
        }
    }

    public static class PropertyReason extends AbstractDialogMsg {
        public String propertyReason;

        @Override
        public String toString() {
            return "PropertyReason{propertyReason='" + propertyReason + "'}";
        }
    }

    public static class SignUpMessage extends AbstractDialogMsg {
        public String signUpMessage;

        public SignUpMessage(String signUpMessage) {
            this.signUpMessage = signUpMessage;
        }

        @Override
        public String toString() {
            return "SignUpMessage{signUpMessage='" + signUpMessage + "'}";
        }
    }
}
