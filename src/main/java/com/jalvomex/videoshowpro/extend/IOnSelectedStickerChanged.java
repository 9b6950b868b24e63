/*
 * Callback fired on a sticker's touch-down, passing the touched sticker itself.
 */
package com.jalvomex.videoshowpro.extend;

/** Told when a sticker is touched, so that it becomes the only selected one. */
public interface IOnSelectedStickerChanged {
    void onChanged(View_Sticker_With_Transform new_sticker);
}
