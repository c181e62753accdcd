/*
 * Holds only the relation name of whoever has locked an evaluation, as a single string.
 */
package com.aldatro.bus.base.bean;

import java.io.Serializable;

/**
 * 锁定测评的用户.
 */
public class EvalFieldLockBean implements Serializable {
    private String relationName;

    public String getRelationName() {
        return relationName;
    }

    public void setRelationName(String relationName) {
        this.relationName = relationName;
    }
}
