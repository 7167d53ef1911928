/*
 * Forwards a long press on one storage row to the adapter's listener with the row's StorageData
 * and index. It reads dataList at press time, using the position captured at bind time.
 */
package app.storage;

import android.view.View;

import app.listener.ChargeEventListener;
import app.parcel.ParcelData;

import kotlin.jvm.internal.Intrinsics;

public final class ItemLongClickListener implements View.OnLongClickListener {
    public final StorageAdapter adapter;

    public final int position;

    public ItemLongClickListener(StorageAdapter storageAdapter, int i) {
        this.adapter = storageAdapter;
        this.position = i;
    }

    @Override
    public final boolean onLongClick(View view) {
        ChargeEventListener chargeEventListener = this.adapter.listener;
        if (chargeEventListener == null) {
            // True is returned even with no listener, so the long press is always consumed.
            return true;
        }
        Object obj = this.adapter.dataList.get(this.position);
        Intrinsics.checkNotNullExpressionValue(obj, "dataList[position]");
        chargeEventListener.onItemLongClick((ParcelData.StorageData) obj, this.position);
        return true;
    }
}
