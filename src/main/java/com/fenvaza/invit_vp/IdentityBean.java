/*
 * Plain data holder for one identity choice, with a numeric code, a display name and a status that
 * other code reads and sets through accessors.
 */
package com.fenvaza.invit_vp;

/**
 * One family identity to choose: status 0 taken, 1 free, 2 picked.
 */
public class IdentityBean {
    private int idenCode;
    private String idenName;
    /**
     * Nothing here checks the status, so any int is stored as given.
     */
    private int idenStatus;

    public int getIdenCode() {
        return idenCode;
    }

    public void setIdenCode(int idenCode) {
        this.idenCode = idenCode;
    }

    public String getIdenName() {
        return idenName;
    }

    public void setIdenName(String idenName) {
        this.idenName = idenName;
    }

    public int getIdenStatus() {
        return idenStatus;
    }

    public void setIdenStatus(int idenStatus) {
        this.idenStatus = idenStatus;
    }
}
