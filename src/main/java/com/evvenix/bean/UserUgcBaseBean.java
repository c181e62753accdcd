/*
 * Lets code set the gameinfo value on a bean without knowing its concrete class.
 */
package com.evvenix.bean;

public interface UserUgcBaseBean {
    public void setGameinfo(String gameinfo);
}
