// Stand-in for the app's backend: the ability evaluation. The catalogue holds evaluations by month range,
// each with its fields (orientations) and topics; the baby's answers are kept and the result computed.
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import standin.server.AppServer.ApiError;
import standin.server.Store.Baby;
import standin.server.Store.EvalRun;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;

/**
 * Registers the evaluation handlers. Most of them resolve the baby and pick an evaluation from the
 * catalogue by month range: either the range asked for, or the one whose minMonth to maxMonth span
 * holds the baby's age in months, falling back to the last evaluation. The handlers then look up
 * orientations and their topics in that evaluation. Answers live in Store.evalRuns under a
 * "babyId/range/orientationId" key. evaluation.topic.get creates the run, records a 0 or 1 answer
 * for a topic, and returns the first unanswered topic, stamping completeTime once none remain.
 * Action -3 or -2 without a topic id moves the answers into lastAnswers and starts over. A topic
 * answered 0 counts as failed, and the status, result, history, report list and entrance all
 * follow from completeTime and those failed topics. Rebuilding schedules drops the baby's entries
 * from today on whose status is not "2". Share reports keep the request parameters.
 */
class EvaluationApis {
    static final int GOING = 0, FINISH = 1, MATCH_ERROR = -4, NOT_EXIST = -3;

    static void register(AppServer s) {
        Store st = s.store;
        Catalogue c = s.catalogue;

        s.api("evaluation.index", r -> {
            Baby b = r.baby();
            JSONObject ev = evaluation(c, range(c, b, r.num("range", -1)));
            int range = ev.getIntValue("range");
            JSONObject info = new JSONObject();
            info.put("id", b.id);
            info.put("nickname", b.nickname);
            info.put("birthTime", b.birthTime);
            info.put("sex", b.sex);
            info.put("range", currentRange(c, b));
            JSONArray fields = new JSONArray();
            JSONArray history = new JSONArray();
            int done = 0;
            boolean going = false;
            for (JSONObject o : Catalogue.items(ev, "orientations")) {
                EvalRun run = st.evalRuns.get(key(b, range, o.getString("id")));
                JSONObject f = new JSONObject();
                f.put("id", o.getString("id"));
                f.put("name", o.getString("name"));
                f.put("range", range);
                f.put("status", status(o, run));
                going |= status(o, run) == 3;
                fields.add(f);
                if (run != null && run.completeTime > 0) {
                    done++;
                    JSONObject h = new JSONObject();
                    h.put("name", o.getString("name"));
                    h.put("recordTime", run.completeTime);
                    h.put("result", failed(o, run).isEmpty() ? 1 : 0);
                    history.add(h);
                }
            }
            JSONObject d = new JSONObject();
            d.put("executorInfo", info);
            d.put("orientationList", fields);
            d.put("historyRecord", history);
            d.put("tips", range + "月龄测评已完成" + done + "/" + fields.size() + "个领域");
            d.put("shareUrl", c.url("evaluation.html") + "?executorId=" + b.id + "&range=" + range);
            d.put("shareTitle", b.nickname + "的" + range + "月龄能力测评");
            d.put("evaluationRange", range);
            // 0: a field of this baby is being answered (starting another waits), -1: none.
            d.put("lockedStatus", going ? 0 : -1);
            d.put("lockedUserId", going ? r.user().id : "");
            return d;
        });
        s.api("evaluation.orientation.index", r -> {
            Baby b = r.baby();
            JSONObject ev = evaluation(c, currentRange(c, b));
            JSONObject o = orientation(ev, r.str("orientationId"));
            JSONObject d = new JSONObject();
            d.put("name", o.getString("name"));
            d.put("range", ev.getIntValue("range"));
            d.put("introduce", o.getString("introduce"));
            d.put("requiredProps", names(o.getJSONArray("requiredProps")));
            return d;
        });
        s.api("evaluation.topic.preview", r -> {
            Baby b = r.baby();
            JSONArray arr = new JSONArray();
            int current = currentRange(c, b);
            for (JSONObject ev : c.list("evaluations")) {
                // up to the baby's own range: the screen takes the last one as the coming evaluation
                if (ev.getIntValue("range") > current) break;
                JSONObject o = findOrientation(ev, r.str("orientationId"));
                if (o == null) continue;
                EvalRun run = st.evalRuns.get(key(b, ev.getIntValue("range"), o.getString("id")));
                JSONArray topics = new JSONArray();
                for (JSONObject t : Catalogue.items(o, "topics")) topics.add(topic(c, t, run));
                JSONObject d = new JSONObject();
                d.put("range", ev.getIntValue("range"));
                d.put("topics", topics);
                arr.add(d);
            }
            return arr;
        });
        s.api("evaluation.topic.get", r -> {
            Baby b = r.baby();
            JSONObject ev = evaluation(c, currentRange(c, b));
            JSONObject o = orientation(ev, r.str("orientationId"));
            EvalRun run = st.evalRuns.computeIfAbsent(key(b, ev.getIntValue("range"), o.getString("id")), k -> new EvalRun());
            run.range = ev.getIntValue("range");
            String topicId = r.str("topicId");
            int action = (int) r.num("action", -1);
            JSONObject d = new JSONObject();
            if (!topicId.isEmpty()) {
                if (Catalogue.byId(Catalogue.items(o, "topics"), topicId) == null || (action != 0 && action != 1)) {
                    d.put("status", MATCH_ERROR);
                    return d;
                }
                run.answers.put(topicId, action);
            } else if (action == NOT_EXIST || action == -2) { // start afresh / again after a result
                run.lastAnswers.putAll(run.answers);
                run.answers.clear();
                run.completeTime = 0;
            }
            for (JSONObject t : Catalogue.items(o, "topics")) {
                if (!run.answers.containsKey(t.getString("id"))) {
                    d.put("status", GOING);
                    d.put("topic", topic(c, t, run));
                    return d;
                }
            }
            if (run.completeTime == 0) run.completeTime = Store.now();
            d.put("status", FINISH);
            return d;
        });
        s.api("evaluation.randomOrientation", r -> {
            Baby b = r.baby();
            JSONObject ev = evaluation(c, range(c, b, r.num("range", -1)));
            List<JSONObject> all = new ArrayList<>();
            for (JSONObject o : Catalogue.items(ev, "orientations")) all.addAll(Catalogue.items(o, "topics"));
            JSONObject d = new JSONObject();
            d.put("status", GOING);
            d.put("topic", topic(c, all.get(new Random().nextInt(all.size())), null));
            return d;
        });
        s.api("evaluation.result", r -> {
            Baby b = r.baby();
            JSONObject ev = evaluation(c, range(c, b, r.num("range", -1)));
            int range = ev.getIntValue("range");
            JSONObject o = orientation(ev, r.str("orientationId"));
            EvalRun run = st.evalRuns.get(key(b, range, o.getString("id")));
            if (run == null || run.completeTime == 0) throw new ApiError("-5", "测评还没有完成");
            List<JSONObject> failed = failed(o, run);
            JSONArray passedOut = new JSONArray(), failedOut = new JSONArray();
            for (JSONObject t : Catalogue.items(o, "topics")) {
                JSONObject item = new JSONObject();
                item.put("name", t.getString("title"));
                boolean ok = !failed.contains(t);
                item.put("content", t.getString(ok ? "passed" : "failed"));
                (ok ? passedOut : failedOut).add(item);
            }
            JSONObject topics = new JSONObject();
            topics.put("passed", passedOut);
            topics.put("failed", failedOut);
            JSONObject executor = new JSONObject();
            executor.put("id", b.id);
            executor.put("birthTime", b.birthTime);
            executor.put("range", currentRange(c, b));
            JSONObject oi = new JSONObject();
            oi.put("id", o.getString("id"));
            oi.put("name", o.getString("name"));
            JSONObject d = new JSONObject();
            d.put("result", failed.isEmpty() ? 1 : 2);
            d.put("needSchedulesRebuild", failed.isEmpty() ? 0 : 1);
            d.put("passedNeedSchedulesRebuild", 0);
            d.put("birthTime", b.birthTime);
            d.put("completeTime", String.valueOf(run.completeTime));
            d.put("evaluationRange", range);
            d.put("range", range);
            d.put("tips", failed.isEmpty() ? o.getString("passedTips") : o.getString("failedTips"));
            d.put("topics", topics);
            d.put("executorInfo", executor);
            d.put("orientationInfo", oi);
            return d;
        });
        s.api("evaluation.schedules.rebuild", r -> {
            Baby b = r.baby();
            long today = ScheduleApis.midnight(Store.now());
            synchronized (st.schedule) {
                st.schedule.removeIf(t -> t.babyId.equals(b.id) && t.day >= today && !"2".equals(t.status));
            }
            return true;
        });
        s.api("evaluation.report.list", r -> {
            Baby b = r.baby();
            int current = currentRange(c, b), curComplete = 0, curTotal = 0;
            JSONArray reports = new JSONArray();
            for (JSONObject ev : c.list("evaluations")) {
                int range = ev.getIntValue("range"), complete = 0, total = 0;
                long last = 0;
                for (JSONObject o : Catalogue.items(ev, "orientations")) {
                    total++;
                    EvalRun run = st.evalRuns.get(key(b, range, o.getString("id")));
                    if (run != null && run.completeTime > 0) {
                        complete++;
                        last = Math.max(last, run.completeTime);
                    }
                }
                if (range == current) {
                    curComplete = complete;
                    curTotal = total;
                }
                if (complete == 0) continue;
                JSONObject rep = new JSONObject();
                rep.put("title", range + "月龄测评报告");
                rep.put("range", range);
                rep.put("completeNum", complete);
                rep.put("totalNum", total);
                rep.put("lastCompleteTime", last);
                reports.add(rep);
            }
            JSONObject tips = new JSONObject();
            tips.put("title", reports.isEmpty() ? "还没有测评报告" : "测评报告");
            tips.put("content", reports.isEmpty() ? "完成一个领域的测评后，这里会出现报告" : "共" + reports.size() + "份报告");
            JSONObject currentEval = new JSONObject();
            currentEval.put("title", current + "月龄能力测评");
            currentEval.put("range", current);
            currentEval.put("completeNum", curComplete);
            currentEval.put("totalNum", curTotal);
            JSONObject d = new JSONObject();
            // the list screen's types: 3 no report yet, 4 the current range part done, 5 a new range to
            // start, 6 the current range all done
            d.put("type", reports.isEmpty() ? 3 : curComplete == curTotal ? 6 : curComplete > 0 ? 4 : 5);
            d.put("tips", tips);
            d.put("currentEvaluation", currentEval);
            d.put("reportList", reports);
            return d;
        });
        s.api("evaluation.entrance", r -> {
            Baby b = r.baby();
            if (b.entranceClosed) return null;
            JSONObject ev = evaluation(c, currentRange(c, b));
            int range = ev.getIntValue("range"), done = 0, fields = 0;
            String going = null;
            for (JSONObject o : Catalogue.items(ev, "orientations")) {
                fields++;
                EvalRun run = st.evalRuns.get(key(b, range, o.getString("id")));
                if (run != null && run.completeTime > 0) done++;
                else if (run != null && !run.answers.isEmpty() && going == null) going = o.getString("id");
            }
            if (done == fields) return null;
            JSONObject d = new JSONObject();
            d.put("title", range + "月龄能力测评");
            d.put("content", going != null ? "测评还没做完，继续吧" : done > 0 ? "还有" + (fields - done) + "个领域没有测评" : "了解宝宝的发育情况");
            d.put("redirectType", going != null ? "3" : done > 0 ? "2" : "1");
            d.put("redirectData", going != null ? going : "");
            return d;
        });
        s.api("evaluation.entrance.close", r -> {
            r.baby().entranceClosed = true;
            return true;
        });
        s.api("common.share.report", r -> {
            r.user();
            st.reports.add(new JSONObject(new LinkedHashMap<>(r.params)));
            return UserApis.success();
        });
    }

    static String key(Baby b, int range, String orientationId) {
        return b.id + "/" + range + "/" + orientationId;
    }

    /** The month range of the evaluation fitting the baby's age now. */
    static int currentRange(Catalogue c, Baby b) {
        int months = Store.months(b, Store.now());
        List<JSONObject> evs = c.list("evaluations");
        for (JSONObject ev : evs) {
            if (months >= ev.getIntValue("minMonth") && months <= ev.getIntValue("maxMonth")) return ev.getIntValue("range");
        }
        return evs.get(evs.size() - 1).getIntValue("range");
    }

    static int range(Catalogue c, Baby b, long asked) {
        return asked > 0 ? (int) asked : currentRange(c, b);
    }

    static JSONObject evaluation(Catalogue c, int range) throws ApiError {
        for (JSONObject ev : c.list("evaluations")) if (ev.getIntValue("range") == range) return ev;
        throw new ApiError("744", "测评月龄不正确");
    }

    static JSONObject findOrientation(JSONObject ev, String id) {
        return Catalogue.byId(Catalogue.items(ev, "orientations"), id);
    }

    static JSONObject orientation(JSONObject ev, String id) throws ApiError {
        JSONObject o = findOrientation(ev, id);
        if (o == null) throw new ApiError("744", "该月龄没有这个领域的测评");
        return o;
    }

    /** -1 not started, 3 going on, 1 all passed, 2 some failed. */
    static int status(JSONObject o, EvalRun run) {
        if (run == null || (run.answers.isEmpty() && run.completeTime == 0)) return -1;
        if (run.completeTime == 0) return 3;
        return failed(o, run).isEmpty() ? 1 : 2;
    }

    static List<JSONObject> failed(JSONObject o, EvalRun run) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject t : Catalogue.items(o, "topics")) {
            if (Integer.valueOf(0).equals(run.answers.get(t.getString("id")))) out.add(t);
        }
        return out;
    }

    static JSONArray names(JSONArray list) {
        JSONArray out = new JSONArray();
        if (list != null) for (Object n : list) {
            JSONObject o = new JSONObject();
            o.put("name", n);
            out.add(o);
        }
        return out;
    }

    static JSONObject topic(Catalogue c, JSONObject t, EvalRun run) {
        JSONObject o = new JSONObject();
        o.put("id", t.getIntValue("id"));
        o.put("title", t.getString("title"));
        o.put("methods", t.getString("methods"));
        o.put("passCriteria", t.getString("passCriteria"));
        o.put("requiredProps", names(t.getJSONArray("requiredProps")));
        String img = c.url(t.getString("image"));
        o.put("url", img);
        o.put("width", 64);
        o.put("height", 64);
        JSONObject image = new JSONObject();
        image.put("url", img);
        image.put("width", 64);
        image.put("height", 64);
        JSONArray images = new JSONArray();
        images.add(image);
        o.put("images", images);
        Integer last = run == null ? null : run.lastAnswers.get(t.getString("id"));
        o.put("lastTimeResult", last == null ? -1 : last);
        o.put("localSelectAction", -1);
        return o;
    }
}
