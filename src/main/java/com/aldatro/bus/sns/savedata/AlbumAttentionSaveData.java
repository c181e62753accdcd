/*
 * Keeps two cached lists in the Reservoir store: album records under ALBUM_LIST_KEY and per-album
 * tip records under TIP_KEY. Each edit is a read-modify-write that loads a list, changes it in
 * memory and writes the whole list back. Albums and tips are linked by matching an album's id to a
 * tip's album_id, so adding or deleting an album touches both lists. Every edit writes only when
 * the loaded list is non-empty, so these methods never start a list that is not already cached.
 */
package com.aldatro.bus.sns.savedata;

import com.google.gson.reflect.TypeToken;
import com.aldatro.bus.datacache.Reservoir;
import com.aldatro.bus.sns.bean.AlbumBean;
import com.aldatro.bus.sns.bean.AlbumTipsBean;
import com.aldatro.bus.sns.bean.AlbumTipsListBean;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AlbumAttentionSaveData extends BusSaveData {
    /**
     * A public non-final static, so reassigning it redirects every later read and write of the tip
     * list.
     */
    public static String TIP_KEY = "tip_attion_list";
    public static String ALBUM_LIST_KEY = "album_attion_list";

    /**
     * Narrows BusSaveData.saveData to album lists and replaces whatever the key held; store
     * failures are only printed, so callers cannot tell that a save failed.
     */
    public void saveData(String key, List<AlbumBean> dataList) {
        try {
            Reservoir.put(key, dataList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so it needs no instance; both deletes share one try, so a failing first delete skips
     * the second.
     */
    public static void clearCache() {
        try {
            Reservoir.delete(TIP_KEY);
            Reservoir.delete(ALBUM_LIST_KEY);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the stored list, or the fresh empty list when the read throws; the TypeToken
     * subclass passes the full List<AlbumBean> type, which erasure would drop from a class
     * literal.
     */
    public List<AlbumBean> getData(String key) {
        List<AlbumBean> dataList = new ArrayList<>();
        Type resultType = new TypeToken<List<AlbumBean>>() {
        }.getType();
        try {
            dataList = Reservoir.get(key, resultType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (dataList != null && dataList.size() > 0) {
        }
        return dataList;
    }

    /**
     * Same read pattern as getData, typed for the tip list.
     */
    public List<AlbumTipsBean> getAlbumTipsData(String key) {
        List<AlbumTipsBean> dataList = new ArrayList<>();
        Type resultType = new TypeToken<List<AlbumTipsBean>>() {
        }.getType();
        try {
            dataList = Reservoir.get(key, resultType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (dataList != null && dataList.size() > 0) {
        }
        return dataList;
    }

    /**
     * Always reads the list under ALBUM_LIST_KEY but writes the result to key, copying albumBean's
     * update_time onto every cached album with the same id.
     */
    public void update(String key, AlbumBean albumBean) {
        List<AlbumBean> data = getData(ALBUM_LIST_KEY);
        if (!data.isEmpty()) {
            for (int i = 0; i < data.size(); i++) {
                if (albumBean.getId().equals(data.get(i).getId())) {
                    data.get(i).setUpdate_time(albumBean.getUpdate_time());
                }
            }
            saveData(key, data);
        }
    }

    /**
     * Compares every cached tip against every incoming tip by album_id and copies create_time;
     * when several incoming tips match, the last one wins because the inner loop runs to the end.
     */
    public void updateAlbumTipsBean(String key, AlbumTipsListBean albumTipsListBean) {
        List<AlbumTipsBean> data = getAlbumTipsData(key);
        if (!data.isEmpty()) {
            for (int i = 0; i < data.size(); i++) {
                for (int j = 0; j < albumTipsListBean.getData().size(); j++) {
                    if (albumTipsListBean.getData().get(j).getAlbum_id().equals(data.get(i).getAlbum_id())) {
                        data.get(i).setCreate_time(albumTipsListBean.getData().get(j).getCreate_time());
                    }
                }
            }
            saveData(key, data);
        }
    }

    public void delAlbumAndTipsById(AlbumBean album) {
        List<AlbumBean> data = getData(ALBUM_LIST_KEY);
        if (!data.isEmpty()) {
            // Matches are collected first and removed afterwards, so indices do not shift while
            // the loop is still walking the list.
            List<AlbumBean> delList = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                if (album.getId().equals(data.get(i).getId())) {
                    delList.add(data.get(i));
                }
            }
            data.removeAll(delList);
            saveData(ALBUM_LIST_KEY, data);

        }
        // The tip list is pruned independently of the album step, so it is still cleaned when the
        // album list was empty.
        List<AlbumTipsBean> dataTips = getAlbumTipsData(TIP_KEY);
        if (!dataTips.isEmpty()) {
            List<AlbumTipsBean> delList = new ArrayList<>();
            for (int i = 0; i < dataTips.size(); i++) {
                if (album.getId().equals(dataTips.get(i).getAlbum_id())) {
                    delList.add(dataTips.get(i));
                }
            }
            dataTips.removeAll(delList);
            saveData(TIP_KEY, dataTips);

        }
    }

    /**
     * Example: with cached albums of ids 5 and 7, adding id 9 sets is_subscribed to "1" and
     * appends it; adding id 7 finds a match and writes the list back unchanged.
     */
    public void addAlbumAndTipsById(AlbumBean album) {
        List<AlbumBean> data = getData(ALBUM_LIST_KEY);
        if (!data.isEmpty()) {
            boolean isExist = false;
            for (int i = 0; i < data.size(); i++) {
                if (album.getId().equals(data.get(i).getId())) {
                    isExist = true;
                }
            }
            if (!isExist) {
                album.setIs_subscribed("1");
                data.add(album);
            }
            saveData(ALBUM_LIST_KEY, data);
        }

        List<AlbumTipsBean> dataTips = getAlbumTipsData(TIP_KEY);
        if (!dataTips.isEmpty()) {
            boolean isExist = false;
            for (int i = 0; i < dataTips.size(); i++) {
                if (album.getId().equals(dataTips.get(i).getAlbum_id())) {
                    isExist = true;
                }
            }
            if (!isExist) {
                // A new tip takes the album's update_time as its create_time.
                AlbumTipsBean albumTipsBean = new AlbumTipsBean();
                albumTipsBean.setAlbum_id(album.getId());
                albumTipsBean.setCreate_time(album.getUpdate_time());
                dataTips.add(albumTipsBean);

            }
            saveData(TIP_KEY, dataTips);
        }
    }

    /**
     * Batch form of update that reads and writes the same key; each cached album takes the
     * update_time of the last incoming album with the same id.
     */
    public void updateTipAlbumList(String key, List<AlbumBean> albumBeanList) {
        List<AlbumBean> data = getData(key);
        if (!data.isEmpty()) {
            for (int i = 0; i < data.size(); i++) {
                for (int j = 0; j < albumBeanList.size(); j++) {
                    if (data.get(i).getId().equals(albumBeanList.get(j).getId())) {
                        data.get(i).setUpdate_time(albumBeanList.get(j).getUpdate_time());
                    }
                }
            }
            saveData(key, data);
        }
    }


}
