package app.listener;

import app.parcel.ParcelData;

/**
 * Row events of the storage, playlist and charge lists (StorageAdapter, PlaylistAdapter,
 * ChargeAdapter), handled by the screen that shows the list.
 */
public interface ChargeEventListener {
    void onItemClick(ParcelData.StorageData item, int position);

    void onItemLongClick(ParcelData.StorageData item, int position);

    void onHeaderClick(ParcelData.ListData item);

    void onHeaderItemClick(ParcelData.ListData item, int position);

    void onPurchase(boolean isPoint, String productId, String price, boolean isAutoPay);
}
