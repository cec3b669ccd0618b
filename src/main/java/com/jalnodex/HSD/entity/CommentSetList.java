/*
 * Serializable three-level structure: CommentSetList holds CommentSet entries keyed by an industry
 * id, and each CommentSet holds IndCommtSet entries pairing a commentSetId with its name. All
 * fields are public and also have getters and setters. CommentSet is an inner class of
 * CommentSetList and IndCommtSet an inner class of CommentSet, so an IndCommtSet needs a
 * CommentSet, which in turn needs a CommentSetList.
 */
package com.jalnodex.HSD.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommentSetList implements Serializable{
    
    /**
     * Starts as an empty list, while indCommtSetList inside each CommentSet starts null.
     */
    public List<CommentSet> commentSetList = new ArrayList<CommentSet>();

    public List<CommentSet> getCommentSetList() {
        return commentSetList;
    }

    public void setCommentSetList(List<CommentSet> commentSetList) {
        this.commentSetList = commentSetList;
    }

    public class CommentSet implements Serializable {
        public String industryId;
        
        public List<IndCommtSet> indCommtSetList;

        public List<IndCommtSet> getIndCommtSetList() {
            return indCommtSetList;
        }

        public String getIndustryId() {
            return industryId;
        }

        public void setIndCommtSetList(List<IndCommtSet> indCommtSetList) {
            this.indCommtSetList = indCommtSetList;
        }

        public void setIndustryId(String industryId) {
            this.industryId = industryId;
        }

        /**
         * Example: list.new CommentSet() followed by set.new IndCommtSet() builds one entry.
         */
        public class IndCommtSet implements Serializable {
            
            public String commentSetId;
            
            public String commentSetName;

            public String getCommentSetId() {
                return commentSetId;
            }

            public String getCommentSetName() {
                return commentSetName;
            }

            public void setCommentSetId(String commentSetId) {
                this.commentSetId = commentSetId;
            }

            public void setCommentSetName(String commentSetName) {
                this.commentSetName = commentSetName;
            }
        }
    }
}
