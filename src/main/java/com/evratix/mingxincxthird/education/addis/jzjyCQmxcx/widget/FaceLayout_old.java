/*
 * Builds, in code and without inflating a layout, a vertical layout holding one eight-column
 * GridView of the sixteen faces in FACE_NAMES. Each cell looks up a drawable named after its face
 * and shows it if found, otherwise the text "[name]". A tap is passed to the FaceAdapter given to
 * setFaceAdapter. While none is set, taps are ignored.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Emoticon panel: a grid of faces. A tap reports the face's index and name (the text between the
 * brackets of "[name]"); the image is the drawable of the same name.
 */
public class FaceLayout_old extends LinearLayout {
    /**
     * The array order fixes each face's index: "smile" is 0 and "bye" is 15. Sixteen names fill
     * two rows of eight.
     */
    public static final String[] FACE_NAMES = {"smile", "laugh", "cry", "angry", "shy", "love",
            "kiss", "cool", "sleep", "sweat", "shock", "sad", "wink", "good", "ok", "bye"};

    /**
     * Read at tap time, so it may be set or replaced after the panel is built.
     */
    private FaceAdapter faceAdapter;

    public interface FaceAdapter {
        void doAction(int index, String name);
    }

    public FaceLayout_old(Context context) {
        super(context);
        init(context);
    }

    public FaceLayout_old(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(final Context context) {
        setOrientation(VERTICAL);
        // 40 dp converted to pixels for the screen's density: at density 2.0 each cell is 80 px
        // tall.
        final int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        GridView grid = new GridView(context);
        grid.setNumColumns(8);
        grid.setGravity(Gravity.CENTER);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return FACE_NAMES.length;
            }

            @Override
            public Object getItem(int position) {
                return FACE_NAMES[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                String name = FACE_NAMES[position];
                // getIdentifier returns 0 when no drawable has this name, which leads to the text
                // fallback below.
                int resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
                if (resId != 0) {
                    // convertView is not reused; each call builds a fresh view.
                    ImageView iv = new ImageView(context);
                    iv.setLayoutParams(new AbsListViewParams(size));
                    iv.setImageResource(resId);
                    return iv;
                }
                // Fallback cell: the face code in brackets, centred in 10sp text.
                TextView tv = new TextView(context);
                tv.setLayoutParams(new AbsListViewParams(size));
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(10);
                tv.setText("[" + name + "]");
                return tv;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (faceAdapter != null) {
                    // position also indexes FACE_NAMES, matching getItem, so the index and name
                    // reported always belong together.
                    faceAdapter.doAction(position, FACE_NAMES[position]);
                }
            }
        });
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * GridView children need AbsListView.LayoutParams. This subclass fixes the width to
     * match-parent and the height to size pixels.
     */
    private static class AbsListViewParams extends android.widget.AbsListView.LayoutParams {
        AbsListViewParams(int size) {
            super(android.widget.AbsListView.LayoutParams.MATCH_PARENT, size);
        }
    }

    public void setFaceAdapter(FaceAdapter faceAdapter) {
        this.faceAdapter = faceAdapter;
    }
}
