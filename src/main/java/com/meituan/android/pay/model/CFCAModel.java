/*
 * Groups the certificate-flow beans as static nested classes, each a plain holder with a getter
 * and setter for every data field and no other logic. The two result classes only wrap one inner
 * info object, so under Gson's default naming their JSON carries it under the key
 * identifySignatureInfo or signatureInfo. RealNameInfo nests an IdentityInfo the same way. Every
 * data field is a String or a bean reference, so any key the server leaves out stays null rather
 * than taking a default value.
 */
package com.meituan.android.pay.model;

import java.io.Serializable;

/**
 * The beans of the certificate (CFCA) flow as the pay server sends them (Gson-mapped).
 */
public final class CFCAModel {

    /**
     * The private constructor means the outer class is never instantiated and serves only as a
     * namespace. Because the nested classes are static, none of them holds a reference to an outer
     * instance.
     */
    private CFCAModel() {
    }

    /** The certificate state of the user: status "0" installed (with its sign info), "1" none, "2" real-name verification needed. */
    public static class CertStatusInfo implements Serializable {
        /**
         * Keeping the id fixed at 1L lets serialized instances still load after fields are added
         * or removed. Without it, the id would be computed from the class shape, and any change to
         * the fields would make older serialized forms fail to read.
         */
        private static final long serialVersionUID = 1L;
        /**
         * The status is kept as a String, not a number, so callers compare it against literals
         * such as "0". A missing key leaves it null, and a null status matches none of the three
         * documented states.
         */
        private String status;
        private String certId;
        private String certNum;
        private String certInfo;
        private String signInfo;
        private String serialNumber;
        private String contentBase64;
        private String userAuthHash;
        /**
         * This one field backs four getters: getRealNameVerifyUrl, getDownloadUrl,
         * getRealNameAuthUrl and getUrl. Setting it changes what all four return.
         */
        private String realNameVerifyUrl;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getCertId() {
            return certId;
        }

        public void setCertId(String certId) {
            this.certId = certId;
        }

        public String getCertNum() {
            return certNum;
        }

        public void setCertNum(String certNum) {
            this.certNum = certNum;
        }

        public String getCertInfo() {
            return certInfo;
        }

        public void setCertInfo(String certInfo) {
            this.certInfo = certInfo;
        }

        public String getSignInfo() {
            return signInfo;
        }

        public void setSignInfo(String signInfo) {
            this.signInfo = signInfo;
        }

        public String getSerialNumber() {
            return serialNumber;
        }

        public void setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
        }

        public String getContentBase64() {
            return contentBase64;
        }

        public void setContentBase64(String contentBase64) {
            this.contentBase64 = contentBase64;
        }

        public String getUserAuthHash() {
            return userAuthHash;
        }

        public void setUserAuthHash(String userAuthHash) {
            this.userAuthHash = userAuthHash;
        }

        public String getRealNameVerifyUrl() {
            return realNameVerifyUrl;
        }

        public void setRealNameVerifyUrl(String realNameVerifyUrl) {
            this.realNameVerifyUrl = realNameVerifyUrl;
        }

        /** With status "2" the user must verify their real name first: the page of that step. */
        public String getDownloadUrl() {
            return realNameVerifyUrl;
        }

        /**
         * Returns the same field as getRealNameVerifyUrl.
         */
        public String getRealNameAuthUrl() {
            return realNameVerifyUrl;
        }

        /**
         * Returns the same field as getRealNameVerifyUrl.
         */
        public String getUrl() {
            return realNameVerifyUrl;
        }
    }

    /** The outcome of a certificate download: status "1" installed, "0" failed. */
    public static class CertDownloadInfo implements Serializable {
        /**
         * In this class "1" means installed, while in CertStatusInfo "0" means installed. The same
         * string therefore means opposite outcomes depending on the bean it is read from.
         */
        private static final long serialVersionUID = 1L;
        private String status;
        private String downloadResult;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getDownloadResult() {
            return downloadResult;
        }

        public void setDownloadResult(String downloadResult) {
            this.downloadResult = downloadResult;
        }
    }

    /**
     * Holds the identity nested in RealNameInfo. It must stay Serializable, or serializing a
     * RealNameInfo that holds one would fail.
     */
    public static class IdentityInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        private String name;
        private String identityType;
        private String identityNo;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIdentityType() {
            return identityType;
        }

        public void setIdentityType(String identityType) {
            this.identityType = identityType;
        }

        public String getIdentityNo() {
            return identityNo;
        }

        public void setIdentityNo(String identityNo) {
            this.identityNo = identityNo;
        }
    }

    /** The user's real-name state: flag "1" verified (with identity and mobile), "0" not yet (with the verify page). */
    public static class RealNameInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * The flag is a String compared with "1" or "0". A missing key leaves it null, which is
         * neither state.
         */
        private String realNameFlag;
        /**
         * Gson builds this from a nested JSON object. It is null when the server sends no
         * identity, as in the not-yet-verified case.
         */
        private IdentityInfo identityInfo;
        private String userMobileNo;
        private String realNameVerifyUrl;

        public String getRealNameFlag() {
            return realNameFlag;
        }

        public void setRealNameFlag(String realNameFlag) {
            this.realNameFlag = realNameFlag;
        }

        public IdentityInfo getIdentityInfo() {
            return identityInfo;
        }

        public void setIdentityInfo(IdentityInfo identityInfo) {
            this.identityInfo = identityInfo;
        }

        public String getUserMobileNo() {
            return userMobileNo;
        }

        public void setUserMobileNo(String userMobileNo) {
            this.userMobileNo = userMobileNo;
        }

        public String getRealNameVerifyUrl() {
            return realNameVerifyUrl;
        }

        public void setRealNameVerifyUrl(String realNameVerifyUrl) {
            this.realNameVerifyUrl = realNameVerifyUrl;
        }
    }

    /**
     * This class only carries the hash and signature strings. It reaches callers through
     * IdentifySignatureResult, never as a top-level answer.
     */
    public static class IdentifySignatureInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        private String userAuthHash;
        private String userAuthSig;

        public String getUserAuthHash() {
            return userAuthHash;
        }

        public void setUserAuthHash(String userAuthHash) {
            this.userAuthHash = userAuthHash;
        }

        public String getUserAuthSig() {
            return userAuthSig;
        }

        public void setUserAuthSig(String userAuthSig) {
            this.userAuthSig = userAuthSig;
        }
    }

    /** The server's signature of the user's identity, for the certificate authority. */
    public static class IdentifySignatureResult implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * Stays null when the answer has no identifySignatureInfo object, so callers check it
         * before reading the hash or signature.
         */
        private IdentifySignatureInfo identifySignatureInfo;

        public IdentifySignatureInfo getIdentifySignatureInfo() {
            return identifySignatureInfo;
        }

        public void setIdentifySignatureInfo(IdentifySignatureInfo identifySignatureInfo) {
            this.identifySignatureInfo = identifySignatureInfo;
        }
    }

    /**
     * Holds the signed trade text. It reaches callers through ServerSignatureResult.
     */
    public static class SignatureInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        private String originText;
        private String sigMessage;
        private String sigInfo;

        public String getOriginText() {
            return originText;
        }

        public void setOriginText(String originText) {
            this.originText = originText;
        }

        public String getSigMessage() {
            return sigMessage;
        }

        public void setSigMessage(String sigMessage) {
            this.sigMessage = sigMessage;
        }

        public String getSigInfo() {
            return sigInfo;
        }

        public void setSigInfo(String sigInfo) {
            this.sigInfo = sigInfo;
        }
    }

    /** The server's signature of the trade text that the user signs with the certificate. */
    public static class ServerSignatureResult implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * Stays null when the answer has no signatureInfo object.
         */
        private SignatureInfo signatureInfo;

        public SignatureInfo getSignatureInfo() {
            return signatureInfo;
        }

        public void setSignatureInfo(SignatureInfo signatureInfo) {
            this.signatureInfo = signatureInfo;
        }
    }
}
