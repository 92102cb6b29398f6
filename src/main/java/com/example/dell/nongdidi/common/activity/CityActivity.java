/*
 * Lets the user pick a city from the bundled asset allcity.json, with a letter index for jumping
 * through the list. readJson reads the asset into one string, and decode walks the "City" object's
 * arrays in a fixed key order, adding each entry to data and binding data to the ListView. The
 * QuickSearchView listener scrolls to the first city whose key equals the touched letter. A tap
 * returns that city's name under "city_name" as a RESULT_OK result and finishes. data is the only
 * store, so a list position and a data index refer to the same city.
 */
package com.example.dell.nongdidi.common.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.dell.nongdidi.MainActivity;
import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.base.activity.BaseActivity;
import com.example.dell.nongdidi.common.adapter.CityLvAdapter;
import com.example.dell.nongdidi.common.bean.farmer.CityItemBean;
import com.example.dell.nongdidi.util.ActivityManagerUtil;
import com.example.dell.nongdidi.view.QuickSearchView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.lv_country)
    ListView lvCountry;
    @BindView(R.id.search_view)
    QuickSearchView quickSearchView;
    CityLvAdapter adapter;
    /**
     * Flat list in key order; onItemClick and the letter jump both index it directly by ListView
     * position.
     */
    private List<CityItemBean> data = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_city;
    }

    @Override
    protected void initView() {
        tvTitle.setText("选择城市");
        lvCountry.setOnItemClickListener(this);

        quickSearchView.setOnWordChangeListener(new QuickSearchView.OnWordChangeListener() {
            @Override
            public void onWordChange(String word) {
                // Linear scan for the first entry with a matching key. Example: touching "B"
                // selects the first "B" city. A letter with no match leaves the list where it was.
                if (data.size() != 0) {
                    for (int i = 0; i < data.size(); i++) {
                        String index = data.get(i).getKey();
                        if (index.equals(word)) {
                            lvCountry.setSelection(i);
                            return;
                        }
                    }
                }
            }
        });

        readJson();
    }

    private void initList() {
        adapter = new CityLvAdapter(this);
        adapter.setData(data);
        lvCountry.setAdapter(adapter);
    }

    private void decode(StringBuilder sb) {
        String json = sb.toString();
        try {
            JSONObject allCity = new JSONObject(json);
            JSONObject city = allCity.optJSONObject("City");
            // The order here is the order shown on screen, hot cities first. Only these keys are
            // read, so any array under another key is skipped.
            String[] keyArray = {"hotCity", "A", "B", "C", "D", "E", "F",
                    "G", "H", "J", "K", "L", "M", "N", "P",
                    "Q", "R", "S", "T", "W", "X", "Y",
                    "Z"};
            for (int i = 0; i < keyArray.length; i++) {
                JSONArray cities = city.optJSONArray(keyArray[i]);
                for (int j = 0; j < cities.length(); j++) {
                    JSONObject item = cities.getJSONObject(j);
                    String name = item.optString("name");
                    String key = item.optString("key");
                    CityItemBean cityItemBean = new CityItemBean();
                    cityItemBean.setName(name);
                    cityItemBean.setKey(key);
                    data.add(cityItemBean);
                    initList();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
        ActivityManagerUtil.getInstance().popOneActivity(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The intent targets MainActivity but is never started; it only carries the chosen name
        // back through setResult.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("city_name", data.get(position).getName());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Lines are appended without their line breaks, which leaves the JSON valid because a newline
     * can only fall between tokens. An IOException is printed and the list stays empty.
     */
    private void readJson() {
        try {
            InputStream open = getResources().getAssets().open("allcity.json");
            InputStreamReader isr = new InputStreamReader(open);
            BufferedReader br = new BufferedReader(isr);
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            open.close();
            isr.close();
            br.close();
            decode(sb);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
