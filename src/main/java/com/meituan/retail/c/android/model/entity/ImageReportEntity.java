/*
 * Holds one row of IMAGE_REPORT_ENTITY for ImageReportEntityDao. The DAO builds a new instance
 * through the constructor when reading a cursor, and uses the setters to refresh an existing one.
 * fileName is the primary key. poiId and code are primitives stored in NOT NULL columns, while the
 * three strings may be null.
 */
package com.meituan.retail.c.android.model.entity;

/**
 * A scanned image kept on disk until its report is accepted: the image's file name (the key) and
 * the report it belongs to.
 */
public class ImageReportEntity {

    private String fileName;
    private long poiId;
    private String imageUrl;
    private String scanResult;
    private String errorMsg;
    private int code;

    /**
     * Parameters follow the table's column order 0 to 5, matching the order the DAO reads them
     * from a cursor.
     */
    public ImageReportEntity(String fileName, long poiId, String imageUrl, String scanResult,
            String errorMsg, int code) {
        this.fileName = fileName;
        this.poiId = poiId;
        this.imageUrl = imageUrl;
        this.scanResult = scanResult;
        this.errorMsg = errorMsg;
        this.code = code;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getPoiId() {
        return poiId;
    }

    public void setPoiId(long poiId) {
        this.poiId = poiId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getScanResult() {
        return scanResult;
    }

    public void setScanResult(String scanResult) {
        this.scanResult = scanResult;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
