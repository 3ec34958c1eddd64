package com.talmevex.braingames.Adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one letter per grid cell, a blank cell for ' ', in the colour that color picks.
 */
public class CustomGridAdapter extends MathGridAdapter {

    public CustomGridAdapter(Context context, char[] letters, int color) {
        super(context, cells(letters), color);
    }

    private static List<String> cells(char[] letters) {
        List<String> cells = new ArrayList<String>();
        for (char letter : letters) {
            cells.add(String.valueOf(letter));
        }
        return cells;
    }
}
