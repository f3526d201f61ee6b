// Part of the stand-in for the CFCA HKE SDK (see HKEApi): a certificate, its serial number and its
// content in Base64.
package cn.com.cfca.sdk.hke.data;

public class CFCACertificate {
    private final String serialNumber;
    private final String contentBase64;

    public CFCACertificate(String serialNumber, String contentBase64) {
        this.serialNumber = serialNumber;
        this.contentBase64 = contentBase64;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getContentBase64() {
        return contentBase64;
    }
}
