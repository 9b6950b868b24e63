package com.jalvomex.videoshowpro.extend;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Size-by-size images of "assets://..." paths.
 */
public class Adapter_ImageOnly extends BaseAdapter {
    Context context;
    ArrayList<String> paths;
    int size;

    public Adapter_ImageOnly(Context context, ArrayList<String> paths, int size) {
        this.context = context;
        this.paths = paths;
        this.size = size;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = new ImageView(context);
        view.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Stripping the prefix leaves a path relative to the assets folder, and the stream closes
        // after decoding.
        try (InputStream in = context.getAssets().open(paths.get(position).replace("assets://", ""))) {
            view.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return view;
    }
}
