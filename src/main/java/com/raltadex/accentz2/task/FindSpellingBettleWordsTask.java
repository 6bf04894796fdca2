/*
 * Fetches words for the spelling battle game and turns the reply into a list of GameBean objects
 * for OnTaskFinishListener.onGetFindSpellingBettleWordsTask. The request message is built by
 * CommonUtil.createWordBookInfo from four execute arguments, and it goes to the stored school URL
 * or a fixed default. The HTTP callback parses the reply through paraStudyWordsMess, which fills
 * and returns the mDatas field. doInBackground then returns that same list, so the listener
 * receives the field itself, not a copy.
 */
package com.raltadex.accentz2.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.raltadex.accentz2.http.CommHttpClientUtil;
import com.raltadex.accentz2.model.GameBean;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.CommonUtil;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.accentz2.util.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取拼词大战的单词
 */
public class FindSpellingBettleWordsTask extends AsyncTask<String, Integer, List<GameBean>> {
    private OnTaskFinishListener onTaskFinishListener;
    private Activity act;
    /**
     * Stays null when no response is parsed, so the listener can receive null.
     */
    private List<GameBean> mDatas;

    public FindSpellingBettleWordsTask(Activity act, OnTaskFinishListener onfinish) {
        this.act = act;
        this.onTaskFinishListener = onfinish;
    }

    @Override
    protected List<GameBean> doInBackground(String... params) {
        CommHttpClientUtil httpUtil = new CommHttpClientUtil();
        HashMap<String, String> postdata = new HashMap<String, String>();

        // Needs params[0] to params[3]; fewer arguments throw ArrayIndexOutOfBoundsException.
        // Unlike the createSendInfo callers, this array carries no version code.
        String createSendInfo = CommonUtil.createWordBookInfo(act, new String[]{"42"
                , "102"
                , AccentZSharedPreferences.getMacAddress(act)
                , "23h2", "2fd1"
                , "findSpellingBettleWords", params[0],
                params[1], params[2], params[3]
        });
        String encode = createSendInfo;

        postdata.put("msg", encode);
        String url = "";
        if (AccentZSharedPreferences.getSchoolUrl(act.getApplicationContext()) == null) {
            url = "http://api.example/webinterface/webcall.action";
        } else {
            url = AccentZSharedPreferences.getSchoolUrl(act.getApplicationContext()) + "/webinterface/webcall.action";
        }
        try {
            httpUtil.makeHTTPRequest(url, postdata, null, new CommHttpClientUtil.OnResponseReceivedListener() {

                @Override
                public void onResponseReceived(String result, int requestID) {
                    Utils.Logs(getClass(), "FindSpellingBettleWordsTask" + result);
                    //实例化模型层数据
                    mDatas = paraStudyWordsMess(result);
                }
            }, 1);
        } catch (IOException e) {
            // On an IO failure, an existing list is emptied rather than left holding earlier
            // words.
            if (mDatas != null) {
                mDatas.clear();
            }
            e.printStackTrace();
        }
        return mDatas;
    }


    @Override
    protected void onPostExecute(List<GameBean> result) {
        // The listener is called before super.onPostExecute.
        onTaskFinishListener.onGetFindSpellingBettleWordsTask(result);
        super.onPostExecute(result);
    }

    /**
     * 解析json
     */
    public List<GameBean> paraStudyWordsMess(String result) {
        // Reusing and clearing the one list means each parse replaces the previous words instead
        // of appending to them.
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        } else {
            mDatas.clear();
        }
        try {
            JSONObject jsonObject2 = new JSONObject(result);
            jsonObject2.optInt("status");
            // wordLetterNum is read once at the top level and copied onto every bean.
            int wordLetterNum = jsonObject2.optInt("wordLetterNum");
            JSONArray jsonArray = jsonObject2.optJSONArray("words");
            // A missing "words" array ends the loop at once and leaves the list empty.
            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                GameBean bean = new GameBean();
                bean.wordID = jsonObject.optString("wordID");
                // optString returns "" for a missing key, so a word sent with only "wordId" still
                // gets its id.
                if (bean.wordID.equals("")) {
                    bean.wordID = jsonObject.optString("wordId");
                }
                bean.wordLetterNum = wordLetterNum;
                bean.wordEN = Commutil.replaceContent(jsonObject.optString("wordEN"));
                bean.wordCN = jsonObject.optString("wordCN");
                bean.mp3 = (jsonObject.optString("mp3"));
                bean.img = (Commutil.replaceContent(jsonObject.optString("img")));
                // Options are appended in reply order after Commutil.replaceContent. A word
                // without "options" keeps whatever list GameBean starts with.
                JSONArray jsonArray2 = jsonObject.optJSONArray("options");
                if (jsonArray2 != null) {
                    for (int j = 0; j < jsonArray2.length(); j++) {
                        String option = jsonArray2.optString(j);
                        option = Commutil.replaceContent(option);
                        bean.options.add(option);
                    }
                }
                mDatas.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // True when the trimmed reply is a suffix of "[]", which means "[]", "]" or an empty
        // string. Example: the reply " [] " is not a JSON object, so the parse above throws and is
        // caught, the list stays empty, and this adds one bean with states -1 as the only entry.
        if ("[]".endsWith(result.trim())) {
            GameBean bean = new GameBean();
            bean.states = -1;
            mDatas.add(bean);
        }
        return mDatas;
    }

}
