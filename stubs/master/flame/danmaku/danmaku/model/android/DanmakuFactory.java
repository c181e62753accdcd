// Stand-in for DanmakuFlameMaster (master.flame.danmaku, bilibili): only the members the app
// (WoQuGameParser) uses; no rendering.
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuFactory {
    public BaseDanmaku createDanmaku(int type, DanmakuContext context) {
        BaseDanmaku danmaku = new BaseDanmaku();
        danmaku.type = type;
        return danmaku;
    }
}
