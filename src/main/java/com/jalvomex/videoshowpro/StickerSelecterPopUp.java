/*
 * Shows a full-width popup with a horizontal strip of sticker images from the app's "stickers"
 * asset folder and records which one the user taps. The constructor loads the paths and builds the
 * popup; callers then call show() and, once it is dismissed, read getResult(), for instance from
 * the listener given to setDismissListener. Paths are cached in the static
 * Supporter.ARR_STICKER_COLLECTION, so the assets are listed only while that cache is null or
 * empty.
 */
package com.jalvomex.videoshowpro;

import android.content.Context;
import android.content.res.AssetManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.jalvomex.videoshowpro.extend.Adapter_ImageOnly;
import com.jalvomex.videoshowpro.extend.Supporter;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.io.IOException;
import java.util.ArrayList;

public class StickerSelecterPopUp implements AdapterView.OnItemClickListener {
    PopupWindow windows;
    View triggerView;
    int size_layout_height = 0;
    WindowManager manager;
    HListView listview;
    String selectedValue = null;
    Adapter_ImageOnly adapter;
    ArrayList<String> arr_paths;

    public StickerSelecterPopUp(View triggerView) {
        this.triggerView = triggerView;
        // Data is loaded before the views are built because the adapter wraps arr_paths.
        doInitial();
    }

    /**
     * Works only after construction, since windows is created in doViewInitial.
     */
    public void setDismissListener(PopupWindow.OnDismissListener listener) {
        windows.setOnDismissListener(listener);
    }

    private void doInitial() {
        doDataInitial();
        doViewInitial();
    }

    private void doViewInitial() {
        Context context = triggerView.getContext();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_horizontal_listview, null);

        // Kept for show(), which places the popup this far above the trigger view.
        size_layout_height = Supporter.convertToDp(120f);

        adapter = new Adapter_ImageOnly(context, arr_paths, 100);
        listview = (HListView) layout.findViewById(R.id.popup_horizontal_listview_lvContent);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);

        manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windows = new PopupWindow(context);
        windows.setTouchable(true);

        windows.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        windows.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        windows.setFocusable(true);
        windows.setOutsideTouchable(true);

        windows.setContentView(layout);
        windows.setAnimationStyle(R.style.Bottom_dlg_show_animation);
    }

    private void doDataInitial() {
        arr_paths = new ArrayList<>();
        if (Supporter.ARR_STICKER_COLLECTION == null || Supporter.ARR_STICKER_COLLECTION.size() == 0) {
            AssetManager assets = triggerView.getContext().getAssets();
            try {
                String[] file = assets.list("stickers");
                for (int i = 0; i < file.length; i++) {
                    arr_paths.add("assets://stickers/" + file[i]);
                }

                // The cache is set only after a successful listing; if list throws, arr_paths
                // stays empty and the next popup tries the assets again.
                Supporter.ARR_STICKER_COLLECTION = new ArrayList<>();
                Supporter.ARR_STICKER_COLLECTION.addAll(arr_paths);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            arr_paths.addAll(Supporter.ARR_STICKER_COLLECTION);
        }
    }

    public void show() {

        int[] location = new int[2];
        triggerView.getLocationInWindow(location);
        int x = 0;
        // location[1] is the trigger's top in its window; subtracting the stored height and
        // Supporter.convertToDp(10f) puts the popup's top that far above it, at the left edge.
        int y = location[1] - size_layout_height - Supporter.convertToDp(10f);
        windows.showAtLocation(triggerView, Gravity.TOP, x, y);
    }

    public String getResult() {
        return selectedValue;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View root, int p, long id) {
        selectedValue = arr_paths.get(p).replace("assets://", "");
        windows.dismiss();
    }
}
