package com.raizlabs.android.dbflow.structure.provider;

import android.net.Uri;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * Stand-in for DBFlow's BaseSyncableProviderModel (library not served here): a model stored in
 * the local database whose saves and deletes are announced on its content provider Uris, so the
 * loaders observing them reload.
 */
public abstract class BaseSyncableProviderModel<T extends BaseSyncableProviderModel<T>> extends BaseModel {

    public abstract Uri getDeleteUri();

    public abstract Uri getInsertUri();

    public abstract Uri getUpdateUri();

    public abstract Uri getQueryUri();

    @SuppressWarnings("unchecked")
    @Override
    public void save() {
        boolean exists = getModelAdapter().exists(this, FlowManager.getDatabaseForTable(getClass()).getWritableDatabase());
        super.save();
        notifyChange(exists ? getUpdateUri() : getInsertUri());
    }

    @Override
    public void delete() {
        super.delete();
        notifyChange(getDeleteUri());
    }

    private static void notifyChange(Uri uri) {
        FlowManager.getContext().getContentResolver().notifyChange(uri, null);
    }
}
