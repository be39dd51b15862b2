package support;

import android.content.Context;

import app.db.assets.AssetSqliteHelper;

/* database dei santi, copiato dagli asset (santi.db) */
public final class DatabaseHelper extends AssetSqliteHelper {

    /**
     * Opens the asset database santi.db and passes forceCopy through unchanged.
     */
    public DatabaseHelper(Context context, boolean forceCopy) {
        super(context, "santi.db", forceCopy);
    }
}
