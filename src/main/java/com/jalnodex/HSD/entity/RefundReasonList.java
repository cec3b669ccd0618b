/*
 * Holds a list of refund reasons, each with an id, its text and a checked flag for selection.
 */
package com.jalnodex.HSD.entity;

import java.io.Serializable;
import java.util.List;

public class RefundReasonList implements Serializable {
    private List<Reason> reasonList;

    public List<Reason> getReasonList() {
        return reasonList;
    }

    public void setReasonList(List<Reason> reasonList) {
        this.reasonList = reasonList;
    }

    /**
     * A non-static inner class: each Reason needs a RefundReasonList instance to be created, and
     * serializing a Reason also writes that enclosing list. isChecked starts false.
     */
    public class Reason implements Serializable {
        private int reasonId;
        private String reasonContent;
        private boolean isChecked;

        public String getReasonContent() {
            return reasonContent;
        }

        public int getReasonId() {
            return reasonId;
        }

        public boolean isChecked() {
            return isChecked;
        }

        /**
         * The setter is named setIsChecked, while the getter is isChecked().
         */
        public void setIsChecked(boolean isChecked) {
            this.isChecked = isChecked;
        }

        public void setReasonContent(String reasonContent) {
            this.reasonContent = reasonContent;
        }

        public void setReasonId(int reasonId) {
            this.reasonId = reasonId;
        }
    }
}
