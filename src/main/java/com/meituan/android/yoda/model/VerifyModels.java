package com.meituan.android.yoda.model;

/** The report models of a verification page's buttons. */
public final class VerifyModels {

    private VerifyModels() {
    }

    /** A button's report model, made for one request. */
    public static class VerifyButtonModel {
        public final String requestCode;

        public VerifyButtonModel(String requestCode) {
            this.requestCode = requestCode;
        }
    }

    /** What a button reports: its verification type, the action and its event id. */
    public static final class ButtonReportModel extends VerifyButtonModel {
        public int typeCode;
        public String action;
        public String bid;

        public ButtonReportModel(String requestCode) {
            super(requestCode);
        }

        public void setTypeCode(int typeCode) {
            this.typeCode = typeCode;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public void setBid(String bid) {
            this.bid = bid;
        }

        @Override
        public String toString() {
            return "type = " + typeCode + ", action = " + action + ", bid = " + bid;
        }
    }
}
