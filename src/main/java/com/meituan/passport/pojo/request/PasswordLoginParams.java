/*
 * Builds the password login form. isValid demands a password plus either a login ticket or a
 * mobile, and addFieldMap sends the ticket in place of the user fields when the ticket is set.
 */
package com.meituan.passport.pojo.request;

import androidx.annotation.RestrictTo;

import com.meituan.passport.clickaction.ParamEncoder;
import com.meituan.passport.encryption.EncryptionUtil;
import com.meituan.passport.pojo.Mobile;
import com.meituan.passport.utils.LoginDynamicConfigUtil;

import java.util.Map;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class PasswordLoginParams extends BaseLoginRequest {
    public ParamEncoder<Mobile> mobile;
    public ParamEncoder<String> password;

    public ParamEncoder<String> loginAuthTicket;

    @Override
    public boolean isValid() {
        if (password == null) {
            return false;
        } else {
            // 有 loginAuthTicket 时无需填写用户名。
            // 其他登录方式必须有用户名和密码，否则无效。
            return loginAuthTicket != null || mobile != null;
        }
    }

    @Override
    public void addFieldMap(Map<String, Object> map) {
        // Runs the parent's field additions before this class's own.
        super.addFieldMap(map);
        // With no ticket, isValid guarantees that mobile is non-null here, so the encrypted number
        // and the country code identify the user.
        if (loginAuthTicket == null) {
            putIfNotNull(map, "encryptUser", EncryptionUtil.encryptUser(mobile.getValue().number));
            putIfNotNull(map, "countryCode", mobile.getValue().countryCode);
        } else {
            putIfNotNull(map, "login_auth_ticket", loginAuthTicket.getValue());
        }
        // The password is always sent encrypted, whichever way the user is identified.
        putIfNotNull(map, "pwd", EncryptionUtil.encryptPassword(this.password.getValue()));
        this.putIfNotNull(map, "extra_param", LoginDynamicConfigUtil.getInstance().getExtraParam("pwd_login"));
    }

    /**
     * Called by releaseFields after the base lists are released, and frees the three encoders held
     * in this class's own fields.
     */
    @Override
    public void releaseResources() {
        if (mobile != null) {
            mobile.release();
        }
        if (password != null) {
            password.release();
        }
        if (loginAuthTicket != null) {
            loginAuthTicket.release();
        }
    }
}
