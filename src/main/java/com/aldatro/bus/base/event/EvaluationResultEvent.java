package com.aldatro.bus.base.event;

/**
 * <p>测评结果</p>
 * result: 0 完成测评, 1 与 2 为题目页的其他结束方式(由 EvaluationTopicDetailActivity 发送)
 */
public class EvaluationResultEvent {
    private int result;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
