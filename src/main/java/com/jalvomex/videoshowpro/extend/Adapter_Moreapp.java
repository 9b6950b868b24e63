/*
 * Adapts a list of InfoMoreapp entries into vertical cells, each a 64 dp square picture above the
 * name. Sizes come from Supporter.convertToDp, so until Supporter.initial runs the density stays 1
 * and 64 dp is 64 px. A new cell is built on every call, and Glide fills the picture
 * asynchronously.
 */
package com.jalvomex.videoshowpro.extend;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalvomex.videoshowpro.lib.InfoMoreapp;

import java.util.ArrayList;

/**
 * Each catalogue app's picture, loaded by Glide from its URL, over its name.
 */
public class Adapter_Moreapp extends BaseAdapter {
    Context context;
    ArrayList<InfoMoreapp> apps;

    public Adapter_Moreapp(Context context, ArrayList<InfoMoreapp> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        ImageView picture = new ImageView(context);
        // At density 2, 64 dp becomes (int)(128 + 0.5) = 128 px.
        item.addView(picture, new LinearLayout.LayoutParams(Supporter.convertToDp(64f), Supporter.convertToDp(64f)));
        // getHinhanh holds the picture's URL.
        Glide.with(context).load(apps.get(position).getHinhanh()).into(picture);
        TextView name = new TextView(context);
        name.setText(apps.get(position).getName());
        item.addView(name);
        return item;
    }
}
