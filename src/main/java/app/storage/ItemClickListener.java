/*
 * Forwards a tap on one storage row to the adapter's listener with that row's StorageData and its
 * index; when no listener is set, the tap does nothing.
 */
package app.storage;

import android.view.View;

import app.listener.ChargeEventListener;
import app.parcel.ParcelData;

import kotlin.jvm.internal.Intrinsics;

public final class ItemClickListener implements View.OnClickListener {
    public final StorageAdapter adapter;

    public final int position;

    public ItemClickListener(StorageAdapter storageAdapter, int i) {
        this.adapter = storageAdapter;
        this.position = i;
    }

    @Override
    public final void onClick(View view) {
        ChargeEventListener chargeEventListener = this.adapter.listener;
        if (chargeEventListener != null) {
            // The position was fixed when the row was bound, so it must still be a valid index
            // into dataList when the tap arrives.
            Object obj = this.adapter.dataList.get(this.position);
            Intrinsics.checkNotNullExpressionValue(obj, "dataList[position]");
            chargeEventListener.onItemClick((ParcelData.StorageData) obj, this.position);
        }
    }
}
