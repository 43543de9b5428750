/*
 * Fetches the user's game card list from the server and shows it as a letter-indexed, searchable
 * list, returning the picked entry to the caller as an activity result. onCreate starts
 * GameQueryTask. On code "000000" its onPostExecute walks CARDINFO, RET_CARDINFOS and CARD and
 * calls initViews, which fills the parallel arrays, builds and sorts SortModel items, and wires
 * the side bar, list clicks and filter box. Other codes and the back key finish with RESULT_OK and
 * an empty gameName. A null response only shows a toast.
 */
package com.galriren.hs.pay.service;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.sortlist.CharacterParser;
import com.galriren.hs.pay.sortlist.ClearEditText;
import com.galriren.hs.pay.sortlist.PinyinComparator;
import com.galriren.hs.pay.sortlist.SideBar;
import com.galriren.hs.pay.sortlist.SortAdapter;
import com.galriren.hs.pay.sortlist.SortModel;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.view.activity.BaseActivity;
import com.galriren.hs.pay.view.activity.ShowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameNameListActivity extends BaseActivity {

    private String userName;
    private LinearLayout layout;

    private ListView sortListView;
    private SideBar sideBar;
    private TextView dialog;
    private SortAdapter adapter;
    private ClearEditText mClearEditText;

    /**
     * 汉字转换成拼音的类
     */
    private CharacterParser characterParser;
    /**
     * The full sorted list, built once in initViews; filterData reads it and, when the filter is
     * empty, hands this same list to the adapter.
     */
    private List<SortModel> SourceDateList;

    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private PinyinComparator pinyinComparator;

    /**
     * gameNames, gameIds and cardIds are parallel: index i of each comes from the same CARD entry,
     * which is how a clicked name is mapped back to its ids.
     */
    private String[] gameNames;

    private String[] gameIds;
    private String[] cardIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_sort_list);
        layout = (LinearLayout) findViewById(R.id.ll_game_sort_list);
        queryData();
    }

    private void queryData() {
        userName = ((AppContext) getApplication()).getUserMobileNumber();
        GameQueryTask task = new GameQueryTask();
        task.execute(userName, "22");

    }

    private void initViews(List<Map<String, Object>> result) {
        // 实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();

        pinyinComparator = new PinyinComparator();

        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // getPositionForSection gives -1 when no item carries the touched letter, and the
                // selection is then left unchanged. adapter is assigned later in initViews on the
                // main thread, so it exists before any touch arrives.
                if (position != -1) {
                    sortListView.setSelection(position);
                }

            }
        });

        sortListView = (ListView) findViewById(R.id.country_lvcountry);
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View arg1, int position, long arg3) {
                // The row is resolved through the adapter, so the position refers to the currently
                // filtered list, not to the arrays.
                String name = ((SortModel) adapter.getItem(position)).getName();
                String gameId = null;
                String cardId = null;
                // Names are matched by equality and the loop does not stop early, so with
                // duplicate names the last matching index wins; if none matches, gameId and cardId
                // stay null in the result.
                for (int i = 0; i < gameNames.length; i++) {
                    if (name.equals(gameNames[i])) {
                        gameId = gameIds[i];
                        cardId = cardIds[i];
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("gameId", gameId);
                intent.putExtra("gameName", name);
                intent.putExtra("cardId", cardId);
                // RESULT_OK is used both for a pick and for a cancel; callers tell them apart by
                // an empty gameName.
                GameNameListActivity.this.setResult(RESULT_OK, intent);
                finish();
            }
        });
        int arrylength = result.size();
        gameIds = new String[arrylength];
        gameNames = new String[arrylength];
        cardIds = new String[arrylength];
        for (int i = 0; i < arrylength; i++) {
            // Both gameIds and cardIds are read from the CARDID field; every entry needs CARDID
            // and CARDNAME, since each value goes through toString.
            gameIds[i] = result.get(i).get("CARDID").toString();
            gameNames[i] = result.get(i).get("CARDNAME").toString();
            cardIds[i] = result.get(i).get("CARDID").toString();
        }

        // 根据a-z进行排序源数据
        SourceDateList = filledData(gameNames);
        Collections.sort(SourceDateList, pinyinComparator);
        adapter = new SortAdapter(this, SourceDateList);
        sortListView.setAdapter(adapter);

        mClearEditText = (ClearEditText) findViewById(R.id.et_game_sort_filter_edit);
        mClearEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke refilters from the full list, not from the previous result.
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("gameName", "");
            GameNameListActivity.this.setResult(RESULT_OK, intent);
            finish();
            // The base key handling is skipped, so the result set above is what the caller
            // receives.
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 为ListView填充数据
     */
    private List<SortModel> filledData(String[] date) {
        List<SortModel> mSortList = new ArrayList<SortModel>();

        for (int i = 0; i < date.length; i++) {
            SortModel sortModel = new SortModel();
            sortModel.setName(date[i]);
            // 汉字转换成拼音
            String pinyin = characterParser.getSelling(date[i]);
            // Only the first pinyin character decides the section: a pinyin starting with "z"
            // gives "Z", and one starting with a digit or symbol falls into "#".
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }

            mSortList.add(sortModel);
        }
        return mSortList;
    }

    class GameQueryTask extends AsyncTask<String, Integer, Map<String, Object>> {
        private ShowDialog dialog;

        @Override
        protected void onPreExecute() {
            dialog = new ShowDialog(GameNameListActivity.this);
            // Touches outside the progress dialog do not dismiss it, so the list cannot be used
            // before the data arrives.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected Map<String, Object> doInBackground(String... params) {
            Map<String, Object> params1 = new HashMap<String, Object>();
            params1.put("USRMP", params[0]);
            params1.put("CARDID", params[1]);
            Map<String, Object> resp = NetCommunicate.getData(
                    URLUtil.getURL(GameNameListActivity.this, "800231"), params1);
            return resp;
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            dialog.cancel();
            if (result != null) {
                if ("000000".equals(result.get("RSPCOD"))) {
                    // These casts expect the nested shape CARDINFO, RET_CARDINFOS, CARD; layout is
                    // made visible only in this branch.
                    Map<String, Object> carinfoMap = (Map<String, Object>) result.get("CARDINFO");
                    Map<String, Object> cardsMap = (Map<String, Object>) carinfoMap.get("RET_CARDINFOS");
                    List<Map<String, Object>> cardList = (List<Map<String, Object>>) cardsMap.get("CARD");
                    layout.setVisibility(View.VISIBLE);
                    initViews(cardList);
                } else if ("099990".equals(result.get("RSPCOD"))) {
                    Intent intent = new Intent();
                    intent.putExtra("gameName", "");
                    GameNameListActivity.this.setResult(RESULT_OK, intent);
                    GameNameListActivity.this.finish();
                    // The empty result is set and finish is requested before checkLogin receives
                    // the server message.
                    checkLogin(result.get("RSPMSG").toString());
                } else {
                    toast(GameNameListActivity.this, result.get("RSPMSG").toString());
                    Intent intent = new Intent();
                    intent.putExtra("gameName", "");
                    GameNameListActivity.this.setResult(RESULT_OK, intent);
                    GameNameListActivity.this.finish();
                }
            } else {
                // Unlike the other failure paths, a null response leaves this screen open with no
                // result set.
                toast(GameNameListActivity.this, "网络异常");
            }
            super.onPostExecute(result);
        }
    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     *
     * @param filterStr
     */
    private void filterData(String filterStr) {
        List<SortModel> filterDateList = new ArrayList<SortModel>();

        if (TextUtils.isEmpty(filterStr)) {
            // An empty filter reuses SourceDateList itself, so the sort below reorders the master
            // list in place.
            filterDateList = SourceDateList;
        } else {
            filterDateList.clear();
            for (SortModel sortModel : SourceDateList) {
                String name = sortModel.getName();
                // An item matches when the filter occurs anywhere in its name or when its pinyin
                // starts with the filter; for example, "B" matches the name "ABC" through the
                // first test.
                if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        adapter.updateListView(filterDateList);
    }

}
