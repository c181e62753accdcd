/*
 * Mutable holder pairing an int type code with an int position; both read zero until their setters
 * are called.
 */
package com.evvenix.music.event;

public class MusicPlayerStateEvent {
    int type;
    int pos;

    public void setType(int type){
        this.type = type;
    }
    public void setPos(int pos){
        this.pos = pos;
    }

    public int getType(){
        return type;
    }

    public int getPos(){
        return pos;
    }
}
