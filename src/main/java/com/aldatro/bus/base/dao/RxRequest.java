/*
 * Turns callback-based DAO requests into RxJava Flowables so callers can subscribe instead of
 * passing listeners. Each public method builds a Flowable whose subscribe body hands a DAO a
 * CommonResponseListener bound to that subscription's emitter and a target bean class. The
 * listener parses the JSON reply with the shared Gson and either emits one bean and completes, or
 * signals an error. The four DAO instances and the Gson are created once in the constructor and
 * shared by all requests. destroy() hands each DAO an onDestroy call when the owner is finished
 * with this object.
 */
package com.aldatro.bus.base.dao;

import android.text.TextUtils;

import com.evvenix.bean.BusUserBean;
import com.evvenix.bean.BusUserUgcBean;
import com.evvenix.report.bean.BooleanBean;
import com.evvenix.support.component.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.aldatro.bus.base.bean.AlterUserInfoBean;
import com.aldatro.bus.base.bean.BooksAlbumBean;
import com.aldatro.bus.base.bean.CheckCodeBean;
import com.aldatro.bus.base.bean.DayListBean;
import com.aldatro.bus.base.bean.EvalAllFieldBean;
import com.aldatro.bus.base.bean.EvalReportListBean;
import com.aldatro.bus.base.bean.EvaluationEntranceBean;
import com.aldatro.bus.base.bean.EvaluationEntranceReportBean;
import com.aldatro.bus.base.bean.EvaluationIntroduceBean;
import com.aldatro.bus.base.bean.EvaluationPreviewListBean;
import com.aldatro.bus.base.bean.EvaluationTopicBean;
import com.aldatro.bus.base.bean.FavListBean;
import com.aldatro.bus.base.bean.FindFilterListBean;
import com.aldatro.bus.base.bean.FindTagListBean;
import com.aldatro.bus.base.bean.InitBabyInfoBean;
import com.aldatro.bus.base.bean.MediaAlbumBean;
import com.aldatro.bus.base.bean.PicBookBaseBean;
import com.aldatro.bus.base.bean.PicBookListBean;
import com.aldatro.bus.base.bean.SearchHotWordsListBean;
import com.aldatro.bus.base.bean.SearchResultListBean;
import com.aldatro.bus.base.bean.SongAlbumListBean;
import com.aldatro.bus.base.bean.SuccessBean;
import com.aldatro.bus.base.bean.TaskListBean;
import com.aldatro.bus.base.bean.ThirdLoginBean;
import com.aldatro.bus.base.bean.UploadImageBean;
import com.evvenix.bean.UserBean;
import com.aldatro.bus.base.bean.VerificationCodeBean;
import com.aldatro.bus.base.bean.VideoAlbumListBean;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;

import java.io.File;

public class RxRequest {

    /**
     * Methods below choose their DAO one by one, and the split does not follow names strictly:
     * getPicBookList uses audioDao while getPicBookDetail uses evaluationDao.
     */
    private UserInfoDao userInfoDao;
    private UserLoginDAO userLoginDao;
    private EvaluationDao evaluationDao;
    private AudioDao audioDao;
    /**
     * One Gson instance is reused by every CommonResponseListener this object creates to
     * deserialize replies.
     */
    private Gson gson;

    /**
     * Creating the DAOs here means an instance is ready for any request method right after
     * construction, with no separate setup call needed before subscribing.
     */
    public RxRequest() {
        userInfoDao = new UserInfoDao();
        userLoginDao = new UserLoginDAO();
        evaluationDao = new EvaluationDao();
        audioDao = new AudioDao();
        gson = new Gson();
    }

    /**
     * Passes an empty string to each DAO's onDestroy; call it once the owner is done, since the
     * DAOs were created by and belong to this instance.
     */
    public void destroy() {
        userInfoDao.onDestroy("");
        userLoginDao.onDestroy("");
        evaluationDao.onDestroy("");
        audioDao.onDestroy("");
    }

    /**
     * Shared pattern for every request method: nothing is sent when the Flowable is returned. The
     * DAO call runs inside the create body on each subscribe, so subscribing twice issues two
     * requests.
     */
    public Flowable<InitBabyInfoBean> initBabyInfo(final int sex, final int relate, final long birthTime) {
        return Flowable.create(e -> {
            userLoginDao.initBabyInfo(sex, relate, birthTime, new CommonResponseListener<>(e, InitBabyInfoBean.class));
        }, BackpressureStrategy.BUFFER);
    }

    /**
     * Forwards phone, thirdType and verifyType unchanged and parses the reply as
     * VerificationCodeBean.
     */
    public Flowable<VerificationCodeBean> getVerificationCode(final String phone, final String thirdType,
                                                              final String verifyType) {
        return Flowable.create(e -> {
            userLoginDao.sendVeriticationCode(phone, thirdType, verifyType, new
                    CommonResponseListener<>(e, VerificationCodeBean.class));
        }, BackpressureStrategy.BUFFER);
    }

    public Flowable<ThirdLoginBean> thirdLogin(final String open_id, final String open_token, final String type,
                                               final String unionid, final String name, final String avatar) {
        return Flowable.create(e -> {
            // Unlike the parameter list, the DAO takes the listener before name and avatar, so
            // those two are passed last.
            userLoginDao.thirdLogin(open_id, open_token, type, unionid, new
                    CommonResponseListener<>(e, ThirdLoginBean.class), name, avatar);
        }, BackpressureStrategy.BUFFER);
    }

    /**
     * Replies here are parsed as ThirdLoginBean, not CheckCodeBean as in checkCode, so the two
     * phone-code checks hand callers different result types.
     */
    public Flowable<ThirdLoginBean> checkCodeWithPhone(final String phone, final String sms_code, final String verifyType) {
        return Flowable.create(e -> {
            userLoginDao.checkVerificationWithPhone(phone, sms_code, verifyType, new
                    CommonResponseListener<>(e, ThirdLoginBean.class));
        }, BackpressureStrategy.BUFFER);
    }

    public Flowable<CheckCodeBean> checkCode(final String phone, final String sms_code,
                                             final String thirdType, final String verifyType) {
        return Flowable.create(e -> {
            userLoginDao.checkVeritication(phone, sms_code, thirdType, verifyType, new
                    CommonResponseListener<>(e, CheckCodeBean.class));
        }, BackpressureStrategy.BUFFER);
    }

    public Flowable<AlterUserInfoBean> checkNickName(final String nickname) {
        return Flowable.create(e -> {
            userLoginDao.checkNickName(nickname, new CommonResponseListener<>(e, AlterUserInfoBean.class));
        }, BackpressureStrategy.BUFFER);
    }

    /**
     * Parsed as UserBean, the same type bindUser below yields.
     */
    public Flowable<UserBean> loginWithPhone(final String phone, final String sms_code, final String verifyType) {
        return Flowable.create(e -> {
            userLoginDao.loginWithPhone(phone, sms_code, verifyType, new
                    CommonResponseListener<>(e, UserBean.class));
        }, BackpressureStrategy.BUFFER);
    }

    public Flowable<UserBean> bindUser(final String phone,
                                       final String sms_code,
                                       final String thirdType,
                                       final String verifyType,
                                       final String name,
                                       final String avatar,
                                       final String sex, final String open_id
            , final String open_token, final String unionid) {
        return Flowable.create(e -> {
            // The ten strings go to the DAO in declared order with the listener appended last.
            // They all share one type, so a swapped pair would still compile and send wrong
            // values.
            userLoginDao.bindUser(phone, sms_code, thirdType, verifyType, name, avatar, sex, open_id,
                    open_token, unionid, new
                            CommonResponseListener<>(e, UserBean.class));
        }, BackpressureStrategy.BUFFER);
    }

    public Flowable<UploadImageBean> uploadImage(final File file) {
        // The File is handed to the DAO as is, and the reply is parsed into UploadImageBean.
        return Flowable.create(emitter -> {
           userInfoDao.upLoadUserImage(file, new CommonResponseListener<>(emitter, UploadImageBean.class));
        }, BackpressureStrategy.BUFFER);
    }

    /**
     * 当宝宝信息传递的时候，就将会走专属空间的修改宝宝的昵称的接口
     * @param name 宝宝的昵称
     * @param baby_id 宝宝的ID
     * @return 修改结果
     */
    public Flowable<AlterUserInfoBean> alterName(final String name, final String baby_id) {
        // TextUtils.isEmpty is true for null or zero length, so both cases route to the
        // account-level alterName. Any non-empty id, for example "42", goes to alterBabyName with
        // that id.
        if (TextUtils.isEmpty(baby_id)) {
            return Flowable.create(e -> {
                userInfoDao.alterName(name, new CommonResponseListener<>(e, AlterUserInfoBean.class));
            }, BackpressureStrategy.BUFFER);
        }

        return Flowable.create(e -> {
            userInfoDao.alterBabyName(name, baby_id, new CommonResponseListener<>(e, AlterUserInfoBean.class));
        }, BackpressureStrategy.BUFFER);

    }

    public Flowable<BusUserBean> getUserInfo() {
        // Written as an expression lambda, but otherwise the same lazy one-shot request as the
        // other methods.
        return Flowable.create(e -> userInfoDao.getUserInfo(new CommonResponseListener<>(e, BusUserBean.class)),
                BackpressureStrategy.BUFFER);
    }

    public Flowable<BusUserUgcBean> getUserUgcInfo() {
        return Flowable.create(e -> {
            userInfoDao.getUserUgcInfo(new CommonResponseListener<>(e, BusUserUgcBean.class));
        }, BackpressureStrategy.BUFFER);

    }

    public Flowable<AlterUserInfoBean> alterSex(final String sex, final String babyId) {
        // Same split as alterName: a null or empty babyId changes the account's sex, while a
        // non-empty one makes alterBabySex target that baby.
        if (TextUtils.isEmpty(babyId)) {
            return Flowable.create(e -> {
                userInfoDao.alterSex(sex, new CommonResponseListener<>(e, AlterUserInfoBean.class));
            }, BackpressureStrategy.BUFFER);
        }

        return Flowable.create(e -> {
            userInfoDao.alterBabySex(sex, babyId, new CommonResponseListener<>(e, AlterUserInfoBean.class));
        }, BackpressureStrategy.BUFFER);

    }

    public Flowable<AlterUserInfoBean> alterAvatar(final String url, final String babyId) {
        // Same split again: without a babyId the url becomes the account avatar, otherwise
        // alterBabyAvatar sets it for that baby.
        if (TextUtils.isEmpty(babyId)) {
            return Flowable.create(e -> {
                userInfoDao.alterAvatar(url, new CommonResponseListener<>(e, AlterUserInfoBean.class));
            }, BackpressureStrategy.BUFFER);
        }

        return Flowable.create(e -> {
            userInfoDao.alterBabyAvatar(url, babyId, new CommonResponseListener<>(e, AlterUserInfoBean.class));
        }, BackpressureStrategy.BUFFER);

    }

    public Flowable<AlterUserInfoBean> joinSpace() {
        return Flowable.create(e -> {
            userInfoDao.joinSpace(new CommonResponseListener<>(e, AlterUserInfoBean.class));
        }, BackpressureStrategy.BUFFER);

    }

    /**
     * No empty-id branch here: baby_id and the relation value go straight to the DAO, as
     * alterBirthday below also does.
     */
    public Flowable<AlterUserInfoBean> alterRelation(final String baby_id, final String releate) {
        return Flowable.create(e -> {
            userInfoDao.alterRelation(baby_id, releate, new CommonResponseListener<>(e, AlterUserInfoBean.class));
        }, BackpressureStrategy.BUFFER);

    }

    public Flowable<AlterUserInfoBean> alterBirthday(final String baby_id, final String birth_time) {
        return Flowable.create(e -> {
            userInfoDao.alterBirthday(baby_id, birth_time, new CommonResponseListener<>(e, AlterUserInfoBean.class));
        }, BackpressureStrategy.BUFFER);

    }

    /**
     * The evaluation calls from here down to evaluationRemoveCollect all go through evaluationDao,
     * each with its own result bean.
     */
    public Flowable<EvaluationEntranceBean> getEvaluationEntrance(final String babyId) {
        return Flowable.create(e -> {
            evaluationDao.getEvaluationEntrance(babyId, new CommonResponseListener<>(e, EvaluationEntranceBean.class));
        }, BackpressureStrategy.BUFFER);
    }

    /**
     * Closing the entrance is parsed as EvaluationEntranceReportBean rather than
     * EvaluationEntranceBean.
     */
    public Flowable<EvaluationEntranceReportBean> closeEvaluationEntrance(final String babyId) {
        return Flowable.create(e -> {
            evaluationDao.closeEvaluationEntrance(babyId, new CommonResponseListener<>
                    (e, EvaluationEntranceReportBean.class));
        }, BackpressureStrategy.BUFFER);
    }

    public Flowable<EvaluationIntroduceBean> getEvaluationIntroduce(final String babyId
            , final String cardId) {
        return Flowable.create(e -> {
            evaluationDao.getEvaluationIntroduce(babyId, cardId, new
                    CommonResponseListener<>(e, EvaluationIntroduceBean.class));
        }, BackpressureStrategy.BUFFER);
    }

    public Flowable<EvalReportListBean> getEvalReportList(final String babyId) {
        return Flowable.create(e -> {
            evaluationDao.getEvalReportList(babyId, new CommonResponseListener<>(e, EvalReportListBean.class));
        }, BackpressureStrategy.BUFFER);
    }

    public Flowable<EvalAllFieldBean> getEvalAllFieldInfo(final String babyId, final String range) {
        return Flowable.create(e -> {
            evaluationDao.getEvalAllFieldInfo(babyId, range, new CommonResponseListener<>(e, EvalAllFieldBean.class));
        }, BackpressureStrategy.BUFFER);
    }

    /**
     * Calls the DAO's share-topic endpoint and parses the reply into EvaluationTopicBean, the same
     * type getEvaluationTopicDetail returns.
     */
    public Flowable<EvaluationTopicBean> getEvalTopicInfo(final String babyId, final String range) {
        return Flowable.create(e -> {
            evaluationDao.getEvaluationShareTopic(babyId, range,
                    new CommonResponseListener<>(e, EvaluationTopicBean.class));
        }, BackpressureStrategy.BUFFER);
    }

    public Flowable<EvaluationPreviewListBean> getEvaluationPreviewList(final String babyId,
                                                                        final String cardId) {
        return Flowable.create(e -> {
            evaluationDao.getEvaluationPreviewList(babyId, cardId,
                    new CommonResponseListener<>(e, EvaluationPreviewListBean.class));
        }, BackpressureStrategy.BUFFER);
    }

    public Flowable<EvaluationTopicBean> getEvaluationTopicDetail(final String babyId, final String cardId
            , final String topicId, final String action) {
        return Flowable.create(e -> {
            evaluationDao.getEvaluationTopicDetail(babyId, cardId, topicId, action,
                    new CommonResponseListener<>(e, EvaluationTopicBean.class));
        }, BackpressureStrategy.BUFFER);
    }

    public Flowable<SuccessBean> evaluationShareReport(final String cardId, final String channel) {
        return Flowable.create(e -> {
            evaluationDao.evaluationShareReport(cardId, channel, new CommonResponseListener<>(e, SuccessBean.class));
        }, BackpressureStrategy.BUFFER);
    }

    /**
     * Collect and remove-collect both yield BooleanBean and take the same cardId and belongId
     * pair.
     */
    public Flowable<BooleanBean> evaluationCollect(final String cardId, final String belongId) {
        return Flowable.create(e -> {
            evaluationDao.evaluationCollect(cardId, belongId, new CommonResponseListener<>(e, BooleanBean.class));
        }, BackpressureStrategy.BUFFER);
    }

    public Flowable<BooleanBean> evaluationRemoveCollect(final String cardId, final String belongId) {
        return Flowable.create(e -> {
            evaluationDao.evaluationRemoveCollect(cardId, belongId, new CommonResponseListener<>(e, BooleanBean
                    .class));
        }, BackpressureStrategy.BUFFER);
    }

    /**
     * category and lastSortId are passed through unchanged. Nothing here tracks or advances
     * lastSortId between pages, so the caller supplies it for each request.
     */
    public Flowable<FavListBean> getMyFavoriteList(final String category, final String lastSortId) {
        return Flowable.create(e -> evaluationDao.getMyFavoriteList(category, lastSortId, new CommonResponseListener
                <>(e, FavListBean.class)), BackpressureStrategy.BUFFER);
    }

    public Flowable<TaskListBean> getTaskList(final String babyId) {
        // Task and day list lookups use audioDao and are keyed by babyId only.
        return Flowable.create(e -> audioDao.getTaskList(babyId, new CommonResponseListener<>(e, TaskListBean.class))
                , BackpressureStrategy.BUFFER);
    }

    public Flowable<DayListBean> getDiscoverDayList(final String babyId) {
        return Flowable.create(e -> audioDao.getDiscoverDayList(babyId, new CommonResponseListener<>(e, DayListBean
                .class)), BackpressureStrategy.BUFFER);
    }

    public Flowable<BooksAlbumBean> getBooksAlbumInfo(final String babyId, final String sale_item_id) {
        return Flowable.create(e -> audioDao.getBooksAlbumInfo(babyId, sale_item_id, new CommonResponseListener<>
                (e, BooksAlbumBean.class)), BackpressureStrategy.BUFFER);
    }

    public Flowable<PicBookListBean>  getPicBookList(final String albumId) {
        return Flowable.create(e -> audioDao.getPicBookList(albumId, new CommonResponseListener<>(e, PicBookListBean
                .class)), BackpressureStrategy.BUFFER);
    }

    /**
     * useCache is forwarded as the DAO's last argument, after the listener; this method does not
     * read it itself.
     */
    public Flowable<PicBookBaseBean>  getPicBookDetail(final String picBookId, boolean useCache) {
        return Flowable.create(e -> evaluationDao.getPicBookDetail(picBookId, new CommonResponseListener<>(e, PicBookBaseBean
                .class), useCache), BackpressureStrategy.BUFFER);
    }

    /**
     * Song and video album details both parse into MediaAlbumBean; only the DAO method differs.
     */
    public Flowable<MediaAlbumBean> getSongAlbumDetail(final String listId, final String albumId) {
        return Flowable.create(e -> evaluationDao.getSongAlbumInfo(listId, albumId, new CommonResponseListener<>(e,
                MediaAlbumBean.class)), BackpressureStrategy.BUFFER);
    }

    public Flowable<SongAlbumListBean> getSongAlbumList(final String albumId) {
        return Flowable.create(emitter -> evaluationDao.getSongAlbumList(albumId,
                new CommonResponseListener<>(emitter, SongAlbumListBean.class)), BackpressureStrategy.BUFFER);
    }

    public Flowable<MediaAlbumBean> getVideoAlbumDetail(final String listId, final String albumId) {
        return Flowable.create(e -> evaluationDao.getVideoAlbumInfo(listId, albumId, new CommonResponseListener<>(e,
                MediaAlbumBean.class)), BackpressureStrategy.BUFFER);
    }

    public Flowable<VideoAlbumListBean> getVideoAlbumList(final String albumId) {
        return Flowable.create(emitter -> evaluationDao.getVideoAlbumList(albumId,
                new CommonResponseListener<>(emitter, VideoAlbumListBean.class)), BackpressureStrategy.BUFFER);
    }

    public Flowable<FindTagListBean> getFindTagList(final String type) {
        return Flowable.create(e -> audioDao.getFindTagList(type, new CommonResponseListener<>(e, FindTagListBean
                .class)), BackpressureStrategy.BUFFER);
    }

    /**
     * All six filter values, including the supportOnlineRead flag, are forwarded in declared order
     * with the listener last. lastId is passed through for the caller to page.
     */
    public Flowable<FindFilterListBean> getFindFilterList(final String type
            , final String tagIds, final String minAge, final String maxAge, final String lastId, final boolean supportOnlineRead) {
        return Flowable.create(e -> audioDao.getFindFilterList(type, tagIds, minAge, maxAge, lastId, supportOnlineRead, new
                CommonResponseListener<>(e, FindFilterListBean.class)), BackpressureStrategy.BUFFER);
    }

    public Flowable<BooleanBean> addDayPlan(final String itemId, final String babyId, final String type) {
        // Adding takes an itemId while removal takes an originId. Both go to evaluationDao with
        // babyId and type and yield BooleanBean.
        return Flowable.create(e -> evaluationDao.addIntoDayPlan(itemId, babyId, type, new CommonResponseListener
                <>(e, BooleanBean.class)), BackpressureStrategy.BUFFER);
    }

    public Flowable<BooleanBean> removeDayPlan(final String originId, final String babyId, final String type) {
        return Flowable.create(e -> evaluationDao.removeDayPlan(originId, babyId, type, new CommonResponseListener<>
                (e, BooleanBean.class)), BackpressureStrategy.BUFFER);
    }

    public Flowable<SearchHotWordsListBean> getSearchHotWordsList() {
        // The first DAO argument is fixed to true here, so callers cannot change it.
        return Flowable.create(e -> audioDao.getSearchHotWordsList(true, new CommonResponseListener<>(e,
                SearchHotWordsListBean.class)), BackpressureStrategy.BUFFER);

    }

    /**
     * keywords, lastSortId and type are forwarded unchanged to audioDao.
     */
    public Flowable<SearchResultListBean> getSearchResultList(final String keywords,
                                                              final String lastSortId,final String type) {
        return Flowable.create(e -> audioDao.getSearchResultList(keywords, lastSortId,type,
                new CommonResponseListener<>(e, SearchResultListBean.class)), BackpressureStrategy.BUFFER);
    }

    /**
     * Bridges one DAO callback to one FlowableEmitter. As a non-static inner class it can use the
     * enclosing object's gson. One listener is built per subscription and holds that
     * subscription's emitter.
     */
    private class CommonResponseListener<T> implements OnResponseListener {
        private FlowableEmitter<T> e;
        private Class<T> tClass;

        /**
         * tClass tells Gson which bean to build, for example UserBean.class for loginWithPhone,
         * and also fixes the emitter's item type.
         */
        public CommonResponseListener(FlowableEmitter<T> e, Class<T> tClass) {
            this.e = e;
            this.tClass = tClass;
        }

        /**
         * Nothing is emitted when the request starts; subscribers see only the result or the
         * error.
         */
        @Override
        public void onStart() {

        }

        /**
         * Emits exactly one item and completes right away, or fails if the body cannot be parsed.
         * Because at most one item is ever produced, BUFFER holds at most that item until the
         * subscriber requests it.
         */
        @Override
        public void onResponse(String response) {
            T bean;
            try {
                // Gson's JsonSyntaxException extends JsonParseException, so malformed JSON is
                // caught here and routed to onError. The return keeps onNext and onComplete from
                // running after an error.
                bean = gson.fromJson(response, tClass);
            } catch (JsonParseException ex) {
                e.onError(ex);
                return;
            }
            e.onNext(bean);
            e.onComplete();
        }

        @Override
        public void onError(VolleyError error) {
            // Volley failures are passed through unchanged, so subscribers receive the VolleyError
            // itself as the Throwable.
            e.onError(error);
        }
    }
}
