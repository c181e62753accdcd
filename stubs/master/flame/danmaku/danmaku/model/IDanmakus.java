// Stand-in for DanmakuFlameMaster (master.flame.danmaku, bilibili): only the members the app
// (WoQuGameParser) uses; no rendering.
package master.flame.danmaku.danmaku.model;

public interface IDanmakus {
    boolean addItem(BaseDanmaku item);

    int size();

    boolean isEmpty();
}
