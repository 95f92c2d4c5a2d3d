/*
 * Holds picker data: a fixed two-item sex list and three index-aligned area lists parsed from a
 * JSON asset. getAreaList puts provinces in areaList1, each province's cities in areaList2, and
 * each city's counties in areaList3. So areaList3.get(i).get(j) belongs to
 * areaList2.get(i).get(j).
 */
package cn.beldarix.baseframe.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.util.ArrayList;

import cn.beldarix.baseframe.basebean.Area;

/**
 * 选择器数据: 省市县 (assets/area.json) 与性别
 */
public class OptionData {

    public ArrayList<Area> areaList1 = new ArrayList<>();
    public ArrayList<ArrayList<Area>> areaList2 = new ArrayList<>();
    public ArrayList<ArrayList<ArrayList<Area>>> areaList3 = new ArrayList<>();
    public ArrayList<String> mListSex = new ArrayList<>();

    public OptionData() {
        mListSex.add("男");
        mListSex.add("女");
    }

    public void getAreaList(Context context) {
        // Loads once per instance: a filled list skips the read, while a failed or empty load
        // leaves the list empty, so the next call tries again.
        if (!areaList1.isEmpty()) {
            return;
        }
        try (InputStreamReader reader = new InputStreamReader(context.getAssets().open("area.json"), "UTF-8")) {
            ArrayList<Area> provinces = new Gson().fromJson(reader, new TypeToken<ArrayList<Area>>() {
            }.getType());
            for (Area province : provinces) {
                areaList1.add(province);
                ArrayList<Area> cities = new ArrayList<>();
                ArrayList<ArrayList<Area>> counties = new ArrayList<>();
                for (Area city : province.getChildren()) {
                    cities.add(city);
                    // Each city's children list becomes the county row at the same index as the
                    // city.
                    counties.add(city.getChildren());
                }
                areaList2.add(cities);
                areaList3.add(counties);
            }
        } catch (Exception e) {
            LogUtil.show("area.json: " + e);
        }
    }
}
