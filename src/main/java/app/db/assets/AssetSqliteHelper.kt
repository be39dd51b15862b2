/*
 * Serves a prebuilt SQLite database shipped in the app's assets, rather than building one through
 * SQL. getWritableDatabase first opens the file in the app's databases directory. If that fails,
 * it copies the asset with the same name into that directory. If that also fails, it copies a .zip
 * asset and extracts the database entry from it. Paths are built once in init, and a StatFs on the
 * data directory is checked before each copy or extraction. Space and progress hooks are posted to
 * the UI thread through an Activity cast of the context.
 */
package app.db.assets

import android.app.Activity
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteOpenHelper
import android.os.StatFs
import android.util.Log
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.InputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipFile

abstract class AssetSqliteHelper(private val context: Context, name: String,
                                 private val forceCopy: Boolean) : SQLiteOpenHelper(context, name, null, 1) {

    /**
     * Both paths come from init. For a data dir D and name "x.db", databasesDir is "D/databases/"
     * and databasePath is "D/databases/x.db".
     */
    private val databasesDir: String
    private val databasePath: String
    private var statFs: StatFs = StatFs(context.applicationInfo.dataDir)

    companion object {}

    init {
        // databaseName is the name handed to SQLiteOpenHelper, so the file name on disk matches
        // the asset name that copyDatabase looks up.
        val databaseDir = context.applicationInfo.dataDir + File.separator +
                "databases" + File.separator
        databasePath = databaseDir + databaseName
        databasesDir = databaseDir
    }

    // UI hooks run on the main thread; they give no feedback.
    private fun onUnzipNoSpace(ze: ZipEntry) {
    }

    private fun onCopyNoSpace(file: File) {
    }

    private fun onUnzipDone(ze: ZipEntry, bytesSizeUnziped: Long) {
    }

    private fun onUnzipProgress(ze: ZipEntry, bytesSizeUnziped: Long, progress: Double) {
    }

    /**
     * Declared final with no schema work, so subclasses cannot build tables here; the tables come
     * from the copied asset file.
     */
    final override fun onCreate(db: SQLiteDatabase?) {

    }

    final override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {

    }

    /**
     * With forceCopy, the asset overwrites the file before every open. A failed open prints the
     * SQLiteException and returns null, which getWritableDatabase reads as "try the next source".
     */
    private fun openDatabase(): SQLiteDatabase? {
        var db: SQLiteDatabase? = null
        try {
            if (forceCopy) {
                copyDatabase(File(databasePath))
            }
            db = SQLiteDatabase.openDatabase(File(databasePath).absolutePath, null,
                    SQLiteDatabase.OPEN_READWRITE)

        } catch (e: SQLiteException) {
            e.printStackTrace()
        }
        return db
    }

    /**
     * Acts only when no file exists. An existing file that failed to open returns null here and
     * falls through to the zip path.
     */
    private fun openIfMissing(): SQLiteDatabase? {
        val dfDatabase = File(databasePath)
        var db: SQLiteDatabase? = null
        if (!dfDatabase.exists()) {
            copyDatabase(dfDatabase)
            db = openDatabase()
        }
        return db
    }

    /**
     * The asset opened is the one named like the target file, so "x.db" copies asset "x.db" and
     * "x.zip" copies asset "x.zip".
     */
    private fun copyDatabase(file: File) {
        Log.d("AssetsSQLite", "copyDatabase - file: " + file.absolutePath)
        val dbFolder = File(databasesDir)
        if (!dbFolder.exists()) {
            dbFolder.mkdir()
        }
        val srcFileName = file.name
        val assetFile = openAsset(srcFileName)
        val freeBytes = statFs.availableBytes
        // A missing asset compares against 0 and enters this branch, but nothing is written.
        // Example: a 5 MB asset with 3 MB free goes to the no-space hook instead.
        if (freeBytes > (assetFile?.available() ?: 0)) {
            if (assetFile != null) {
                assetFile.use { FileOutputStream(file.absolutePath).use { out -> it.copyTo(out) } }
            }
        } else {
            // Reached only when space is short; the context must be an Activity here for the cast
            // to succeed.
            val run = Runnable {
                onCopyNoSpace(file)
            }
            (context as Activity).runOnUiThread(run)
        }
    }

    /**
     * A missing asset yields null after printing the stack trace; other IO errors from open are
     * not caught here.
     */
    private fun openAsset(assetName: String): InputStream? {
        var assetFile: InputStream? = null
        try {
            assetFile = context.assets.open(assetName)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }
        return assetFile
    }

    private fun unzipDatabase(): SQLiteDatabase? {
        var db: SQLiteDatabase? = null
        // Every ".db" in the path becomes ".zip", e.g. "D/databases/x.db" becomes
        // "D/databases/x.zip".
        val zipFile = File(databasePath.replace(".db", ".zip"))
        if (!zipFile.exists()) {
            copyDatabase(zipFile)
        }
        // Unlike copyDatabase, this cast runs on every call that reaches the zip path.
        val activity = context as Activity
        if (zipFile.exists()) {
            ZipFile(zipFile).use { zip ->
                val ze = zip.getEntry(databaseName)
                val usableFileSpace = statFs.availableBytes
                if (usableFileSpace <= ze.size) {
                    val runnable = Runnable {
                        onUnzipNoSpace(ze)
                    }
                    activity.runOnUiThread(runnable)
                    // Because use is inline, this returns from unzipDatabase itself, closing the
                    // ZipFile and leaving the .zip on disk.
                    return null
                }
                val bufferSize = 8 * 1024
                val bi = BufferedInputStream(zip.getInputStream(ze))
                bi.use {
                    BufferedOutputStream(FileOutputStream(
                            File(databasePath)),
                            bufferSize).use { bos ->
                        var bytesSizeUnziped = 0L
                        val data = ByteArray(bufferSize)
                        var read = bi.read(data)
                        while (read >= 0) {
                            bos.write(data, 0, read)
                            bytesSizeUnziped += read
                            read = bi.read(data)
                            // Percent of the uncompressed size. For example, after 16 KiB of a 64
                            // KiB entry, progress is 25.0. One UI post is queued per chunk.
                            val progress = bytesSizeUnziped.toDouble() / ze.size * 100
                            val runnable = Runnable {
                                onUnzipProgress(ze, bytesSizeUnziped, progress)
                            }
                            activity.runOnUiThread(runnable)
                        }
                        val runnable = Runnable {
                            onUnzipDone(ze, bytesSizeUnziped)
                        }
                        activity.runOnUiThread(runnable)
                    }
                }
            }
            // The archive is removed only after a full extraction, then the new file is opened
            // through the normal path.
            zipFile.delete()
            db = openDatabase()
        }

        return db
    }

    /**
     * Opens the database, copying it or unzipping it from the assets folder when it is missing.
     *
     * @return The database, or null if it could not be opened.
     */
    override fun getWritableDatabase(): SQLiteDatabase? {
        // Sources are tried in order: the existing file, the plain asset, then the zipped asset.
        // The first non-null result wins.
        var db = openDatabase()
        if (db == null) {
            db = openIfMissing()
        }
        if (db == null) {
            db = unzipDatabase()
        }

        // The exception is only printed, not thrown, so callers must handle the null return; the
        // message names both accepted asset names.
        if (db == null) {
            SQLiteException(
                    "Assicurati di aggiungerlo alla cartella ASSETS con una delle seguenti estensioni: "
                    + databaseName + " oppure " + databaseName.replace(".db", ".zip")).
            printStackTrace()
        }
        return db
    }

}
