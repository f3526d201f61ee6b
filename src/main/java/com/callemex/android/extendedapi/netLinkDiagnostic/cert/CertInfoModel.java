/*
 * Describes one X509 certificate from a chain. The constructor stores it, builds an indent of four
 * spaces per level and calls initSummary. initSummary reads issuer, subject, validity dates and
 * signature algorithm into fields and formats them as the indented multi-line sSummary. The issuer
 * is also checked against a certificate looked up in SystemCertCache by issuer name.
 */
package com.callemex.android.extendedapi.netLinkDiagnostic.cert;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.rentenia.android.logger.RaptorLogger;
import com.callemex.android.extendedapi.netLinkDiagnostic.systemcert.SystemCertCache;
import com.callemex.android.extendedapi.netLinkDiagnostic.utils.RetailTimeUtils;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

@Keep
public class CertInfoModel{

    private static final String TAG = "CertInfoModel";

    public X509Certificate x509Certificate;

    public String sSummary;

    private String strTab;

    public String requestUrl;

    public String issuerName;

    public String subjectName;

    public long notBefore;

    public long notAfter;

    public long currentTime;

    public String sigAlgName;

    public String sigAlgOID;

    public boolean isIssuerInSystemTrustedStore = false;

    public CertInfoModel(X509Certificate x509Certificate, String requestUrl, int level) {
        this.x509Certificate = x509Certificate;
        this.requestUrl = requestUrl;

        this.strTab = "";
        // Level 2, for example, gives eight spaces in front of every summary line.
        for (int i = 0; i < level * 4; i++) {
            this.strTab = strTab + " ";
        }
        initSummary();
    }

    @Override
    public String toString() {
        // toString returns an empty string. The readable text is in sSummary.
        return "";
    }

    private void initSummary() {
        X509Certificate x509Certificate = this.x509Certificate;
        // A null certificate leaves sSummary and every derived field unset.
        if (x509Certificate == null) {
            return;
        }

        RaptorLogger.getInstance().info("CertInfoModel,Summary from x509Certificate,requestUrl = {0}, x509Certificate = {1}",
                requestUrl, x509Certificate.toString());

        try {
            // getName returns the RFC 2253 form of the distinguished name, which is also the key
            // passed to the trusted store lookup.
            issuerName = x509Certificate.getIssuerX500Principal().getName();
            subjectName = x509Certificate.getSubjectX500Principal().getName();
            notBefore = x509Certificate.getNotBefore().getTime();
            notAfter = x509Certificate.getNotAfter().getTime();
            currentTime = System.currentTimeMillis();
            sigAlgName = x509Certificate.getSigAlgName();
            sigAlgOID = x509Certificate.getSigAlgOID();
            isIssuerInSystemTrustedStore = isInSystemTrustedCertificateStore(issuerName);
        } catch (Throwable e) {
            RaptorLogger.getInstance().info("CertInfoModel, verify certificate failed:{0}", e);
        }

        sSummary = strTab + "SubjectName:" + subjectName + "\n" +
                strTab + "IssuerName:" + issuerName + "\n" +
                strTab + "Date Valid:" + (currentTime > notBefore && currentTime < notAfter) + "\n" +
                strTab + "NotBefore:" + RetailTimeUtils.formatTime(notBefore) + "\n" +
                strTab + "NotAfter:" + RetailTimeUtils.formatTime(notAfter) + "\n" +
                strTab + "Now:" + RetailTimeUtils.formatTime(currentTime) + "\n" +
                strTab + "IssuerInSystemTrustedStore:" + isIssuerInSystemTrustedStore + "\n" +
                strTab + "SigAlgName:" + sigAlgName + "\n" +
                strTab + "SigAlgOID:" + sigAlgOID + "\n";
    }

    private boolean isInSystemTrustedCertificateStore(String issuerName) {
        if (TextUtils.isEmpty(issuerName)) {
            return false;
        }
        try {
            // A match by name alone is not enough. verify throws unless this certificate's
            // signature checks out against the found certificate's public key, and any throw or a
            // missing entry yields false.
            Certificate certTrusted = SystemCertCache.getInstance().getCertificate(issuerName);
            if (certTrusted != null) {
                x509Certificate.verify(certTrusted.getPublicKey());
                return true;
            }
        } catch (Throwable e) {
            RaptorLogger.getInstance().logToRaptor(e, "CertInfoModel, isInSystemTrustedCertificateStore ex:" +
                    "{0}", e.getMessage());
        }

        return false;
    }

}
