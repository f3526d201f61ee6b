/*
 * Sends the encrypt, decrypt and encryptFile calls to CipherHelper according to the parameter's
 * type. "RSA" and "TTE" must match exactly; any other value, including the default "AES", takes
 * the AES path. Text is encoded as UTF-8, and a file is read whole, so both encryption paths share
 * encryptBytes; decryption passes the base64 text straight on. Each call builds one callback with
 * reply, which wraps a success in CipherResponse or forwards the helper's error as it is.
 */
package com.meituan.msi.api.cipher;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.ApiError;
import com.meituan.msi.api.IError;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.MsiContext;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The cipher APIs: encrypt and decrypt text, and encrypt a file, with AES, RSA (public key) or the
 * TTE transport cipher; the work is CipherHelper's.
 */
public class CipherApi implements IMsiApi {

    @MsiApiMethod(name = "encrypt", request = EncryptParam.class, response = CipherResponse.class)
    public void encrypt(EncryptParam param, MsiContext context) {
        // UTF-8 keeps the bytes to encrypt independent of the platform's default charset.
        encryptBytes(param.data.getBytes(StandardCharsets.UTF_8), param.type, param.key, param.iv, param.aesMode,
                param.algorithm, param.appId, reply(context));
    }

    @MsiApiMethod(name = "decrypt", request = DecryptParam.class, response = CipherResponse.class)
    public void decrypt(DecryptParam param, MsiContext context) {
        CipherCallback reply = reply(context);
        if ("RSA".equals(param.type)) {
            CipherHelper.rsaDecrypt(param.data, param.key, reply);
        } else if ("TTE".equals(param.type)) {
            // Only decryption turns the int algorithm into a suite with suiteFromCode; encryption
            // passes the raw code to tteEncryptSafe.
            CipherHelper.tteDecrypt(param.data, CipherHelper.suiteFromCode(param.algorithm), param.appId, reply);
        } else {
            CipherHelper.aesDecrypt(param.data, param.key, param.iv, param.aesMode, reply);
        }
    }

    @MsiApiMethod(name = "encryptFile", request = EncryptFileParam.class, response = CipherResponse.class)
    public void encryptFile(EncryptFileParam param, MsiContext context) {
        // The file provider maps the page's path to a local file before it is read.
        String path = context.getFileProvider().resolvePath(param.filePath);
        byte[] bytes;
        try {
            // The whole file is held in memory, because the helpers take a byte array.
            bytes = Files.readAllBytes(new File(path).toPath());
        } catch (Exception e) {
            // Any exception from building the path or reading the file answers 400 with client
            // error 20002, and nothing is encrypted.
            context.onError(400, "file not readable: " + param.filePath, ApiError.clientError(20002));
            return;
        }
        encryptBytes(bytes, param.type, param.key, param.iv, param.aesMode, param.algorithm, param.appId, reply(context));
    }

    private static void encryptBytes(byte[] bytes, String type, String key, String iv, String aesMode, int algorithm,
                                     String appId, CipherCallback reply) {
        // The match is case-sensitive, so "rsa" falls through to the AES branch.
        if ("RSA".equals(type)) {
            CipherHelper.rsaEncrypt(bytes, key, reply);
        } else if ("TTE".equals(type)) {
            CipherHelper.tteEncryptSafe(bytes, algorithm, appId, reply);
        } else {
            CipherHelper.aesEncrypt(bytes, key, iv, aesMode, reply);
        }
    }

    /**
     * Adapts CipherHelper's result to the page. A success string becomes CipherResponse.data, and
     * a failure passes its code, message and IError on unchanged.
     */
    private static CipherCallback reply(final MsiContext context) {
        return new CipherCallback() {
            @Override
            public void onSuccess(String result) {
                context.onSuccess(new CipherResponse(result));
            }

            @Override
            public void onError(int errorCode, String errorMsg, IError error) {
                context.onError(errorCode, errorMsg, error);
            }
        };
    }
}
