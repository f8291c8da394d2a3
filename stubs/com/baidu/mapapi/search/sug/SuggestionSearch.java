/*
 * Stand-in for Baidu's place suggestion server: it answers from places.txt beside it, one place a
 * line as city, district, name and "lat,lng" (empty where the place has no point), split by tabs.
 */
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {
    /** The places of places.txt, read once; the location stand-in finds a fix's address among them. */
    public static final List<SuggestionResult.SuggestionInfo> PLACES = readPlaces();

    private OnGetSuggestionResultListener listener;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public void requestSuggestion(SuggestionSearchOption option) {
        List<SuggestionResult.SuggestionInfo> found = new ArrayList<>();
        for (SuggestionResult.SuggestionInfo place : PLACES) {
            if (place.city.equals(option.city) && place.key.contains(option.keyword)) {
                found.add(place);
            }
        }
        listener.onGetSuggestionResult(new SuggestionResult(found.isEmpty() ? null : found));
    }

    public void destroy() {
        listener = null;
    }

    private static List<SuggestionResult.SuggestionInfo> readPlaces() {
        List<SuggestionResult.SuggestionInfo> found = new ArrayList<>();
        try (BufferedReader places = new BufferedReader(new InputStreamReader(
                SuggestionSearch.class.getResourceAsStream("places.txt"), StandardCharsets.UTF_8))) {
            for (String line; (line = places.readLine()) != null; ) {
                String[] place = line.split("\t", -1);
                SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
                info.city = place[0];
                info.district = place[1];
                info.key = place[2];
                if (!place[3].isEmpty()) {
                    String[] point = place[3].split(",");
                    info.pt = new LatLng(Double.parseDouble(point[0]), Double.parseDouble(point[1]));
                }
                found.add(info);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return found;
    }
}
