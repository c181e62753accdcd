/*
 * Carries one task's id, name, status and role details to whoever listens for a change in the
 * task's state. Every field is a plain String with a getter and setter and no checks.
 */
package com.aldatro.bus.sns.event;

/**
 * 任务完成状态变化的事件
 */
public class ScheduleEvent {

    /**
     * All fields start null, so a receiver must allow for any of them never being set.
     */
    private String taskId;
    private String taskName;
    /**
     * "2" = 已完成
     */
    private String taskStatus;
    private String taskRole;
    private String taskRoleId;
    private String taskRoleAvatar;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    /**
     * Compare the status as a string, for example "2".equals(event.getTaskStatus()), because the
     * field is a String and may be null.
     */
    public String getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(String taskStatus) {
        this.taskStatus = taskStatus;
    }

    public String getTaskRole() {
        return taskRole;
    }

    public void setTaskRole(String taskRole) {
        this.taskRole = taskRole;
    }

    public String getTaskRoleId() {
        return taskRoleId;
    }

    public void setTaskRoleId(String taskRoleId) {
        this.taskRoleId = taskRoleId;
    }

    public String getTaskRoleAvatar() {
        return taskRoleAvatar;
    }

    public void setTaskRoleAvatar(String taskRoleAvatar) {
        this.taskRoleAvatar = taskRoleAvatar;
    }
}
