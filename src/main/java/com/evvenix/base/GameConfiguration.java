/*
 * Keeps a process-wide list of API names treated as game APIs and answers membership queries
 * against it. The list starts empty and is filled only by init, which copies the fixed names from
 * getGameApiList; until init runs, isGameApi returns false for every name.
 */
package com.evvenix.base;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class GameConfiguration {

    private static List<String> sList=null;

    /**
     * Synchronized membership test; null or empty names return false, and the list is created
     * empty on demand so a query before init works.
     */
    public static synchronized boolean isGameApi(String api){
        if(null==sList){
            sList=new ArrayList<>();
        }
        return TextUtils.isEmpty(api)?false:sList.contains(api);
    }

    /**
     * Each call appends the full list again; repeated entries do not change what isGameApi
     * returns.
     */
    public static void init(){
        if(null==sList){
            sList=new ArrayList<>();
        }
        sList.addAll(getGameApiList());
    }


    /**
     * Builds a fresh list on every call: 20 competition names followed by 8 dynamic names.
     */
    public static List<String> getGameApiList(){
        List<String> apiList=new ArrayList<>();

        apiList.add("competition.newcomments");
        apiList.add("competition.hotcomments");
        apiList.add("competition.getmatchteam");
        apiList.add("competition.supportmatchteam");
        apiList.add("competition.comment");
        apiList.add("competition.commentcount");
        apiList.add("competition.add");
        apiList.add("competition.liveinfo");
        apiList.add("competition.supersubjectlist");
        apiList.add("competition.gettopicbyid");
        apiList.add("competition.complist");
        apiList.add("competition.teamlist");
        apiList.add("competition.playerlist");
        apiList.add("competition.matchlist");
        apiList.add("competition.setmatchnotice");
        apiList.add("competition.getcompschedulecontent");
        apiList.add("competition.phasematchlist");
        apiList.add("competition.match");
        apiList.add("competition.matchresult");
        apiList.add("competition.matchnews");
        apiList.add("dynamic.getchildrencommentslist");
        apiList.add("dynamic.deletecomment");
        apiList.add("dynamic.getcommentslist");
        apiList.add("dynamic.getbyid");
        apiList.add("dynamic.add");
        apiList.add("dynamic.commentadd");
        apiList.add("dynamic.getcurrentlist");
        apiList.add("dynamic.getsquarehotlist");

        return apiList;
    }


}
