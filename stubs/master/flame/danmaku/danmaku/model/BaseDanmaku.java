// Stand-in for DanmakuFlameMaster (master.flame.danmaku, bilibili): only the members the app
// (WoQuGameParser) uses; no rendering.
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {
    public static final int TYPE_SCROLL_RL = 1;

    public int type = TYPE_SCROLL_RL;
    public long time;
    public CharSequence text;
    public int textColor;
    public int borderColor;
    public float textSize;
    public int index;
    private DanmakuTimer mTimer;

    public void setTimer(DanmakuTimer timer) {
        mTimer = timer;
    }

    public DanmakuTimer getTimer() {
        return mTimer;
    }

    public int getType() {
        return type;
    }
}
