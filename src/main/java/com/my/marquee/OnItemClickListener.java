/*
 * Callback taking an item view, its data element and position.
 */
package com.my.marquee;

import android.view.View;

public interface OnItemClickListener<V extends View,E> {
    void onItemClickListener(V mView,E mData,int mPosition);
}
