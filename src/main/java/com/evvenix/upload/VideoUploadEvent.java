/*
 * Event object carrying a dynamic id and whether its video upload has finished. The empty
 * constructor plus setters let it be filled field by field, and the two-argument constructor sets
 * both at once.
 */
package com.evvenix.upload;

/**
 * 视频上传状态（EventBus 事件）：id 为动态 id，finish 为上传完成
 */
public class VideoUploadEvent {
    private String id;
    private boolean finish;

    public VideoUploadEvent() {
    }

    public VideoUploadEvent(String id, boolean finish) {
        this.id = id;
        this.finish = finish;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isFinish() {
        return finish;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
    }
}
