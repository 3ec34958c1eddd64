package com.talmevex.braingames.Adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talmevex.braingames.R;

import java.util.List;

/**
 * Shows each string of the list as one grid cell. The games cast every cell to a TextView and read
 * its text. color picks the text colour: 0 dark sky, 1 dark green, 2 dark red and 3 brown.
 */
public class MathGridAdapter extends BaseAdapter {
    private static final int[] COLORS = {R.color.dark_sky, R.color.dark_green, R.color.dark_red, R.color.brown};
    private Context context;
    private List<String> cells;
    private int color;

    public MathGridAdapter(Context context, List<String> cells, int color) {
        this.context = context;
        this.cells = cells;
        this.color = color;
    }

    @Override
    public int getCount() {
        return cells.size();
    }

    @Override
    public Object getItem(int position) {
        return cells.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds a new cell every time, so a cell hidden after a match is never shown again in another
     * place. Cells are 64dp high, so all 16 fit on a phone screen and getChildAt(position) finds
     * each of them.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = new TextView(context);
        int height = (int) (64 * context.getResources().getDisplayMetrics().density);
        cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        cell.setGravity(Gravity.CENTER);
        cell.setTextSize(22);
        cell.setTextColor(context.getResources().getColor(COLORS[color]));
        cell.setText(cells.get(position));
        return cell;
    }
}
