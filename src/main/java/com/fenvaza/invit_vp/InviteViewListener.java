/*
 * Callback a screen implements to display a fetched invitation code.
 */
package com.fenvaza.invit_vp;

public interface InviteViewListener {

    public void showInviteCode(String code);
}
