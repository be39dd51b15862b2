/*
 * Static helpers for an Android app that matches phone contacts to name days, birthdays and
 * anniversaries, and that styles its home-screen widget. Contact helpers query the contacts
 * provider and return rows as String arrays whose slots are fixed by the index fields at the end
 * of the class. getContactIds supplies the id filter, getAllContacts and getContactEvents build
 * rows, and filterByDate and findMatchingContacts pick rows for a given day. Widget helpers set
 * text size, text color or a rounded colored background on a RemoteViews and push it through
 * AppWidgetManager. A saint lookup chains two Volley requests to the Italian Wikipedia API and
 * then opens the resulting page.
 */
package com.zenbetix;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RemoteViews;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.zenbetix.notifications.MyStartupIntentReceiver;

import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.math.MathKt;
import kotlin.text.StringsKt;

import org.json.JSONObject;

/**
 * Has no instance state; its instance helpers are reached through the Companion instance, while
 * the row-layout constants sit in private static fields behind static getters at the bottom of the
 * class.
 */
public abstract class Utilities {
	/**
	 * Created eagerly when the class loads; callers write Utilities.Companion.someHelper(...), and
	 * Companion methods also call through it, for example for the prefix and the bitmap helpers.
	 */
	public static final Companion Companion = new Companion(null);

	/**
	 * The suppressed deprecations cover the getPackageInfo overload used below API 33 and the
	 * View.SYSTEM_UI_FLAG path used below API 30; both are taken only on those older API levels.
	 */
	@SuppressWarnings({"DeprecatedIsStillUsed", "deprecation"})
	public static final class Companion {

		private Companion() {}

		// Public constructor taking an unused marker argument; it only delegates to the private
		// one, and the static field above calls it with null.
		public Companion(DefaultConstructorMarker marker) {
			this();
		}

		// Maps Calendar.DAY_OF_WEEK to the localized weekday string. Example: a Calendar on a
		// Sunday gives DAY_OF_WEEK 1, which equals Calendar.SUNDAY, so the sunday resource is
		// returned; a null calendar gives null without touching the context.
		public final String getWeekdayName(Context c, Calendar calendar) {
			if (calendar == null) {
				return null;
			}
			int resId = -1;
			switch(calendar.get(Calendar.DAY_OF_WEEK)) {
				case Calendar.MONDAY:
					resId = R.string.monday;
					break;
				case Calendar.TUESDAY:
					resId = R.string.tuesday;
					break;
				case Calendar.WEDNESDAY:
					resId = R.string.wednesday;
					break;
				case Calendar.THURSDAY:
					resId = R.string.thursday;
					break;
				case Calendar.FRIDAY:
					resId = R.string.friday;
					break;
				case Calendar.SATURDAY:
					resId = R.string.saturday;
					break;
				case Calendar.SUNDAY:
					resId = R.string.sunday;
					break;
				// Reached only when DAY_OF_WEEK is none of the seven Calendar constants; null is
				// returned before getString could be called with the -1 placeholder.
				default:
					return null;
			}
			return c.getString(resId);
		}

		// Returns the installed versionName of packageName, or "nd" when the package is not found;
		// versionName itself may be null if the package declares none, and that null is returned
		// as is.
		public final String getAppVersionName(PackageManager packageManager, String packageName) {
			PackageInfo info = null;
			try {
				// Da API 33 si usa la versione che accetta la classe PackageInfoFlags
				if (Build.VERSION.SDK_INT >= 33) {
					info = packageManager.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(0));
				} else {
					info = packageManager.getPackageInfo(packageName, 0);
				}
			} catch(PackageManager.NameNotFoundException ignored) {
			}
			// Catching NameNotFoundException leaves info null, so this ternary returns the
			// fallback instead of letting the checked exception propagate.
			return info != null ? info.versionName : "nd";
		}

		// Reads the ANDROID_ID secure setting through the given resolver on every call; nothing is
		// cached here.
		public final String getAndroidId(ContentResolver cr) {
			return Settings.Secure.getString(cr, Settings.Secure.ANDROID_ID);
		}

		// Returns the three-letter ISO 639-2 code of the default locale, such as "eng" for
		// English; if getISO3Language throws, which it does when no three-letter code exists,
		// "ita" stays.
		public final String getLanguageIso3() {
			String language = "ita";
			try {
				language = Locale.getDefault().getISO3Language();
			} catch(Exception ignored) {
			}

			return language;
		}

		// Takes a 1-based month (1 is January, 12 is December), unlike getMonthNameFromCalendar,
		// which reads the 0-based Calendar.MONTH; any value outside 1..12, including 0, returns
		// null.
		public final String getMonthNameByNumber(Context c, int i) {
			int resId = -1;
			switch(i) {
				case 1:
					resId = R.string.january;
					break;
				case 2:
					resId = R.string.february;
					break;
				case 3:
					resId = R.string.march;
					break;
				case 4:
					resId = R.string.april;
					break;
				case 5:
					resId = R.string.may;
					break;
				case 6:
					resId = R.string.june;
					break;
				case 7:
					resId = R.string.july;
					break;
				case 8:
					resId = R.string.august;
					break;
				case 9:
					resId = R.string.september;
					break;
				case 10:
					resId = R.string.october;
					break;
				case 11:
					resId = R.string.november;
					break;
				case 12:
					resId = R.string.december;
					break;
				default:
					return null;
			}
			return c.getString(resId);
		}

		// Returns distinct ids of contacts in a visible group; when the boolean preference
		// pref_contacts_no_phone is false, which is also its default when unset, contacts must
		// also have a phone number. The preference is read twice, once to pick the projection and
		// once to pick the selection. A null cursor yields an empty array, which getAllContacts
		// and getContactEvents treat as no id filter.
		public final String[] getContactIds(ContentResolver cr, Context c) {
			// HAS_PHONE_NUMBER appears bare in the selection, so SQLite treats any non-zero value
			// as true, while IN_VISIBLE_GROUP is compared with the text '1'.
			Cursor resultCursor = cr.query(ContactsContract.Contacts.CONTENT_URI, getBooleanPref(c, "pref_contacts_no_phone") ? new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.IN_VISIBLE_GROUP} : new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.HAS_PHONE_NUMBER, ContactsContract.Contacts.IN_VISIBLE_GROUP}, getBooleanPref(c, "pref_contacts_no_phone") ? ContactsContract.Contacts.IN_VISIBLE_GROUP + " = '1' " : ContactsContract.Contacts.HAS_PHONE_NUMBER + " AND " + ContactsContract.Contacts.IN_VISIBLE_GROUP + " = '1' ", null, null);
			ArrayList<String> contactIdList = new ArrayList<>();
			if (resultCursor != null) {
				int count = resultCursor.getCount();
				try {
					// The loop is bounded by getCount and advances with moveToNext once per pass,
					// so it visits each row once without checking moveToNext's result.
					for(int i = 0; i < count; i++) {
						resultCursor.moveToNext();
						String str = resultCursor.getString(resultCursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
						// contains is a linear scan, so de-duplication cost grows with the square
						// of the row count; the first occurrence of an id decides its position.
						if (!contactIdList.contains(str)) {
							contactIdList.add(str);
						}
					}
				} catch (Exception e) {
					// Rethrowing keeps the original exception; the finally block still closes the
					// cursor on both the normal and the failing path.
					throw e;
				} finally {
					resultCursor.close();
				}
			}

			return contactIdList.toArray(new String[0]);
		}

		// Uses the 0-based Calendar.MONTH, where Calendar.JANUARY is 0; a null date throws
		// NullPointerException on date.get, unlike getWeekdayName, which checks for null.
		public final String getMonthNameFromCalendar(Context c, Calendar date) {
			int resId = -1;
			switch(date.get(Calendar.MONTH)) {
				case Calendar.JANUARY:
					resId = R.string.january;
					break;
				case Calendar.FEBRUARY:
					resId = R.string.february;
					break;
				case Calendar.MARCH:
					resId = R.string.march;
					break;
				case Calendar.APRIL:
					resId = R.string.april;
					break;
				case Calendar.MAY:
					resId = R.string.may;
					break;
				case Calendar.JUNE:
					resId = R.string.june;
					break;
				case Calendar.JULY:
					resId = R.string.july;
					break;
				case Calendar.AUGUST:
					resId = R.string.august;
					break;
				case Calendar.SEPTEMBER:
					resId = R.string.september;
					break;
				case Calendar.OCTOBER:
					resId = R.string.october;
					break;
				case Calendar.NOVEMBER:
					resId = R.string.november;
					break;
				case Calendar.DECEMBER:
					resId = R.string.december;
					break;
				default:
					return null;
			}
			return c.getString(resId);
		}

		// Inverse of the full month-name lookups: monthName is compared with each localized name
		// by exact, case-sensitive equality. Example: the localized March string returns 3, while
		// a different case, an abbreviation or null returns 0. The boxed result is never null.
		public final Integer getMonthNumber(Context c, String monthName) {
			int iMeseCorrente = 0;
			if (Intrinsics.areEqual(monthName, c.getString(R.string.january))) {
				iMeseCorrente = 1;
			} else if (Intrinsics.areEqual(monthName, c.getString(R.string.february))) {
				iMeseCorrente = 2;
			} else if (Intrinsics.areEqual(monthName, c.getString(R.string.march))) {
				iMeseCorrente = 3;
			} else if (Intrinsics.areEqual(monthName, c.getString(R.string.april))) {
				iMeseCorrente = 4;
			} else if (Intrinsics.areEqual(monthName, c.getString(R.string.may))) {
				iMeseCorrente = 5;
			} else if (Intrinsics.areEqual(monthName, c.getString(R.string.june))) {
				iMeseCorrente = 6;
			} else if (Intrinsics.areEqual(monthName, c.getString(R.string.july))) {
				iMeseCorrente = 7;
			} else if (Intrinsics.areEqual(monthName, c.getString(R.string.august))) {
				iMeseCorrente = 8;
			} else if (Intrinsics.areEqual(monthName, c.getString(R.string.september))) {
				iMeseCorrente = 9;
			} else if (Intrinsics.areEqual(monthName, c.getString(R.string.october))) {
				iMeseCorrente = 10;
			} else if (Intrinsics.areEqual(monthName, c.getString(R.string.november))) {
				iMeseCorrente = 11;
			} else if (Intrinsics.areEqual(monthName, c.getString(R.string.december))) {
				iMeseCorrente = 12;
			}
			return iMeseCorrente;
		}

		// Builds a pipe-separated list of one contact's numbers in a normalized form. Example:
		// "333 123-45.67" loses spaces, hyphens and dots to become "3331234567", gains the prefix
		// to become "+393331234567", and is appended as "+393331234567|". A number that contains
		// "+390" anywhere after prefixing, such as "06 1234" becoming "+39061234", is left out.
		public final String getPhoneNumbers(String contactId, ContentResolver cr) {
			String numeri = "";
			Cursor cursor = null;
			try {
				cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
				if (cursor != null) {
					while (cursor.moveToNext()) {
						String numeroTelefono = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						if (numeroTelefono != null) {
							// Rimuovo spazi, trattini e punti dal numero
							numeroTelefono = StringsKt.replace(numeroTelefono, " ", "", false);
							numeroTelefono = StringsKt.replace(numeroTelefono, "-", "", false);
							numeroTelefono = StringsKt.replace(numeroTelefono, ".", "", false);
							if (!StringsKt.startsWith(numeroTelefono, "+39", false)) {
								numeroTelefono = "+39" + numeroTelefono;
							}
							if (!StringsKt.contains(numeroTelefono, "+390", false)) {
								// Wrapping both sides in pipes makes the test match whole entries:
								// with numeri "+39331|", the check looks for "|+3933|" inside
								// "|+39331|", does not find it, and so "+3933" is still added.
								if (!StringsKt.contains("|" + numeri, "|" + numeroTelefono + "|", false)) {
									numeri = numeri + numeroTelefono + "|";
								}
							}
						}
					}
				}
			} catch (Exception e) {
				// Restituisco i numeri letti fino all'errore
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			// Tolgo il separatore finale
			if (StringsKt.indexOf(numeri, "|", 0, false) != -1) {
				// Drops the trailing separator, e.g. "+39331|+39332|" becomes "+39331|+39332";
				// when no number was kept the string has no pipe and stays empty.
				numeri = StringsKt.trim(numeri).toString().substring(0, numeri.length() - 1);
			}
			return numeri;
		}

		// Throws any Throwable without the caller declaring checked exceptions; the
		// RuntimeException return type lets callers write throw rethrow(t), so the compiler treats
		// the catch branch as ending there. It never returns normally.
		private static <T extends Throwable> RuntimeException rethrow(final Throwable th) throws T {
			throw (T) th;
		}

		// Reads structured-name rows from the Data table, sorted by primary display name, and
		// turns each new display name into a row of getColumnCount() slots with name, contact id
		// and first-name slot filled, and date and label null. An empty id array means no id
		// filter; a null one throws NullPointerException on length.
		public final ArrayList<String[]> getAllContacts(ContentResolver cr, final String[] idContattiValidi) {
			Uri uri = ContactsContract.Data.CONTENT_URI;
			String where = ContactsContract.CommonDataKinds.StructuredName.MIMETYPE + " = ? ";
			if (idContattiValidi.length != 0) {
				// Ids are joined into the selection text. Example: {"4","9"} produces the
				// selection "mimetype = ?  AND contact_id IN (4,9)".
				String aggiunta = where + " AND " + ContactsContract.CommonDataKinds.StructuredName.CONTACT_ID + " IN (";
				for(int i = 0, length = idContattiValidi.length; i < length; i++) {
					String id = idContattiValidi[i];
					aggiunta = aggiunta + id;
					if (i < idContattiValidi.length - 1) {
						aggiunta = aggiunta + ",";
					}
				}
				where = aggiunta + ")";
			}
			// The single selection argument binds the ? to the structured-name item type, so only
			// name rows come back, and a contact can still have more than one such row.
			Cursor cursor = cr.query(uri, new String[]{
					ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME_PRIMARY,
					ContactsContract.CommonDataKinds.StructuredName.CONTACT_ID,
					ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME
			}, where,
                    new String[]{
                            ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE
                    }, ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME_PRIMARY + " ASC"
			);

			ArrayList<String[]> rows = new ArrayList<>();
			if (cursor != null) {
				try {
					ArrayList<String> valoriCursore = new ArrayList<>();
					while(cursor.moveToNext()) {
						String[] row = new String[getColumnCount()];
						String nomeCompleto = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME_PRIMARY));
						// valoriCursore remembers display names already emitted, so a later row
						// with the same display name, from the same contact or another one, is
						// skipped and the first row returned wins.
						if (nomeCompleto != null && !valoriCursore.contains(nomeCompleto)) {
							valoriCursore.add(nomeCompleto);
							row[getNameIndex()] = nomeCompleto;
							row[getContactIdIndex()] = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredName.CONTACT_ID));
							String santorowString = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));
							// Uso il primo nome proprio, altrimenti la prima parola del nome visualizzato
							if (santorowString != null && StringsKt.trim(santorowString).length() > 0) {
								// Example: given name "Anna Maria" fills the slot with "Anna";
								// with a blank or null given name and display name "Marco B.", it
								// gets "Marco"; a one-word name is used trimmed.
								if (santorowString.contains(" ")) {
									int indice = santorowString.indexOf(" ");
									row[getSaintIndex()] = StringsKt.trim(santorowString.substring(0, indice)).toString();
								} else {
									row[getSaintIndex()] = StringsKt.trim(santorowString).toString();
								}
							} else if (nomeCompleto.contains(" ")) {
								int indice = nomeCompleto.indexOf(" ");
								row[getSaintIndex()] = StringsKt.trim(nomeCompleto.substring(0, indice)).toString();
							} else {
								row[getSaintIndex()] = StringsKt.trim(nomeCompleto).toString();
							}
							// Date and label stay null: filterByDate skips rows whose date is
							// null, and findMatchingContacts writes the label later.
							row[getDateIndex()] = null;
							row[getLabelIndex()] = null;
							rows.add(row);
						}
					}
				} catch (Exception e) {
					throw e;
				} finally {
					cursor.close();
				}
			}
			return rows;
		}

		// Reads contact-event rows from the Data table, sorted by display name. periodo 1 appends
		// type 3 and periodo 2 type 1, which in ContactsContract.CommonDataKinds.Event are
		// TYPE_BIRTHDAY and TYPE_ANNIVERSARY; only these two values append a type. The id filter
		// works as in getAllContacts, and a null resolver yields an empty list.
		public final ArrayList<String[]> getContactEvents(ContentResolver resolver, int periodo, String[] idContattiValidi) {
			Uri uri = ContactsContract.Data.CONTENT_URI;
			String[] projection = {"contact_id", "data1", "display_name"};
			String where = "mimetype= ? AND data2=";
			if (periodo == 1) {
				// Compleanno
				where = where + "3";
			}
			if (periodo == 2) {
				// Anniversario
				where = where + "1";
			}
			if (idContattiValidi.length != 0) {
				String aggiunta = where + " AND contact_id IN (";
				for(int i = 0, length = idContattiValidi.length; i < length; i++) {
					aggiunta = aggiunta + idContattiValidi[i];
					if (i < idContattiValidi.length - 1) {
						aggiunta = aggiunta + ",";
					}
				}
				where = aggiunta + ")";
			}
			// The bound mimetype is the contact-event item type, the value of
			// ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE written out as a literal.
			String[] selectionArgs = {"vnd.android.cursor.item/contact_event"};
			Cursor cursor;
			if (resolver != null) {
				cursor = resolver.query(uri, projection, where, selectionArgs, "display_name");
			} else {
				cursor = null;
			}

			ArrayList<String[]> rows = new ArrayList<>();
			if (cursor != null) {
				try {
					int total = cursor.getCount();
					// Unlike getAllContacts there is no de-duplication: a contact with two events
					// of the chosen type produces two rows, each with its own date.
					for (int i = 0; i < total; i++) {
						cursor.moveToNext();
						String[] row = new String[getColumnCount()];
						String nomeCompleto = cursor.getString(cursor.getColumnIndexOrThrow("display_name"));
						if (nomeCompleto != null) {
							String primoNome;
							// Example: display name "Anna Maria" gives "Anna"; a one-word or empty
							// name is used unchanged.
							if (nomeCompleto.length() > 0 && nomeCompleto.contains(" ")) {
								primoNome = nomeCompleto.substring(0, nomeCompleto.indexOf(" "));
							} else {
								primoNome = nomeCompleto;
							}
							row[getNameIndex()] = nomeCompleto;
							row[getContactIdIndex()] = cursor.getString(cursor.getColumnIndexOrThrow("contact_id"));
							row[getSaintIndex()] = primoNome;
							// The date slot keeps data1 unparsed, e.g. "1980-05-12", or "--05-12"
							// when no year was stored; filterByDate handles both shapes.
							row[getDateIndex()] = cursor.getString(cursor.getColumnIndexOrThrow("data1"));
							row[getLabelIndex()] = null;
							rows.add(row);
						}
					}
				} catch (Exception e) {
					throw e;
				} finally {
					cursor.close();
				}
			}
			return rows;
		}

		// Key prefix for a contact's custom recurrence preference; findMatchingContacts appends
		// the contact id, so id "42" reads the key "PREF_RECURRENCE_CONTACT_42".
		public final String getPrefKeyPrefix() {
			return Utilities.getRecurrencePrefix();
		}

		// Reads from the app's default SharedPreferences; returns null when the key is absent and
		// throws ClassCastException if the key holds a non-string value.
		public final String getStringPref(Context c, String prefKey) {
			SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(c);
			return prefer.getString(prefKey, null);
		}

		// Sets the text size of five widget TextViews and pushes the views to every instance of
		// the AppWidgetProvider class. "Default" gives 11 for four views and 10 for santo2; any
		// other value is parsed as a float, e.g. "14" sets all five to 14. setTextSize(float)
		// takes scaled pixels.
		public final void updateWidgetFontSize(String tempMaxDimensioneTesto, Context context, RemoteViews remoteViews) {
			AppWidgetManager manager = AppWidgetManager.getInstance(context);
			Intrinsics.checkNotNull(context);
			ComponentName thisWidget = new ComponentName(context, AppWidgetProvider.class);
			if (Intrinsics.areEqual("Default", tempMaxDimensioneTesto)) {
				remoteViews.setFloat(R.id.data, "setTextSize", 11f);
				remoteViews.setFloat(R.id.santo1, "setTextSize", 11f);
				remoteViews.setFloat(R.id.santo2, "setTextSize", 10f);
				remoteViews.setFloat(R.id.numeroRicorrenze, "setTextSize", 11f);
				remoteViews.setFloat(R.id.prossime_ricorrenze, "setTextSize", 11f);
			} else {
				try {
					remoteViews.setFloat(R.id.data, "setTextSize", Float.parseFloat(tempMaxDimensioneTesto));
					remoteViews.setFloat(R.id.santo1, "setTextSize", Float.parseFloat(tempMaxDimensioneTesto));
					remoteViews.setFloat(R.id.santo2, "setTextSize", Float.parseFloat(tempMaxDimensioneTesto));
					remoteViews.setFloat(R.id.numeroRicorrenze, "setTextSize", Float.parseFloat(tempMaxDimensioneTesto));
					remoteViews.setFloat(R.id.prossime_ricorrenze, "setTextSize", Float.parseFloat(tempMaxDimensioneTesto));
				} catch(Exception e) {
					// The first parseFloat fails before any setFloat runs, so a non-numeric or
					// null size leaves the views untouched and the widget is not updated at all.
					return;
				}
			}
			manager.updateAppWidget(thisWidget, remoteViews);
		}

		// Sets one text color on the same five TextViews and updates the given provider class.
		// "default" means white; anything else goes through Color.parseColor, which accepts
		// "#RRGGBB", "#AARRGGBB" or names such as "red", and an unparsable or null value falls
		// back to white.
		public final void updateWidgetTextColor(String tempColoreTesto, Context context, RemoteViews remoteViews, Class<?> widgetAppWidgetProviderClass) {
			AppWidgetManager manager = AppWidgetManager.getInstance(context);
			Intrinsics.checkNotNull(context);
			Intrinsics.checkNotNull(widgetAppWidgetProviderClass);
			ComponentName thisWidget = new ComponentName(context, widgetAppWidgetProviderClass);

			int textColor = Color.WHITE;
			if (!Intrinsics.areEqual(tempColoreTesto, "default")) {
				try {
					textColor = Color.parseColor(tempColoreTesto);
				} catch(Exception e) {
					textColor = Color.WHITE;
				}
			}

			remoteViews.setTextColor(R.id.data, textColor);
			remoteViews.setTextColor(R.id.santo1, textColor);
			remoteViews.setTextColor(R.id.santo2, textColor);
			remoteViews.setTextColor(R.id.numeroRicorrenze, textColor);
			remoteViews.setTextColor(R.id.prossime_ricorrenze, textColor);

			manager.updateAppWidget(thisWidget, remoteViews);
		}

		// Returns false for an absent key, so an unset switch reads as off.
		public final boolean getBooleanPref(Context c, String prefKey) {
			SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(c);
			return prefer.getBoolean(prefKey, false);
		}

		// Abbreviated month names for 1..12; May uses the resource mayabb, and any other number
		// returns null.
		public final String getShortMonthName(Context c, int i) {
			int resId = -1;
			switch(i) {
				case 1:
					resId = R.string.jan;
					break;
				case 2:
					resId = R.string.feb;
					break;
				case 3:
					resId = R.string.mar;
					break;
				case 4:
					resId = R.string.apr;
					break;
				case 5:
					resId = R.string.mayabb;
					break;
				case 6:
					resId = R.string.jun;
					break;
				case 7:
					resId = R.string.jul;
					break;
				case 8:
					resId = R.string.aug;
					break;
				case 9:
					resId = R.string.sep;
					break;
				case 10:
					resId = R.string.oct;
					break;
				case 11:
					resId = R.string.nov;
					break;
				case 12:
					resId = R.string.dec;
					break;
				default:
					return null;
			}
			return c.getString(resId);
		}

		// Hides the status bar and/or navigation bar of the activity's window; each flag set to
		// true keeps that bar visible.
		public final void setFullscreen(Activity activity, boolean preferenceShowStatusbar, boolean preferenceShowNavbar) {
			// Proceeds only if at least one bar is to be hidden; with both flags true the method
			// returns at once and does not show again bars that an earlier call hid.
			if (!preferenceShowStatusbar || !preferenceShowNavbar) {

			} else {
				return;
			}

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				//API 30+

				try {
					Intrinsics.checkNotNull(activity);
					Window window = activity.getWindow();
					// setDecorFitsSystemWindows(false) lets content lay out under the system bars,
					// so hiding them does not leave empty space.
					window.setDecorFitsSystemWindows(false);
					WindowInsetsController controller = window.getInsetsController();
					if (controller != null) {
						// Each flag contributes its inset type only when that bar is to be hidden.
						// Example: status bar kept and navigation hidden gives hide(0 |
						// navigationBars()). The swipe behavior lets the user show hidden bars
						// briefly.
						controller.hide((preferenceShowStatusbar ? 0 : WindowInsets.Type.statusBars()) | (preferenceShowNavbar ? 0 : WindowInsets.Type.navigationBars()));
						controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
					}
				} catch (Exception e) {
					Log.d("Utilities", "Fullscreen API 30 - " + e);
				}

			} else {
				//fallback API < 30

				try {
					Intrinsics.checkNotNull(activity);
					View decorView = activity.getWindow().getDecorView();
					// Hide the navigation bar and/or the status bar.
					int uiOptions2 = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
									| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
									| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
									| (preferenceShowNavbar ? 0 : View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
									| (preferenceShowStatusbar ? 0 : View.SYSTEM_UI_FLAG_FULLSCREEN)
									| View.SYSTEM_UI_FLAG_IMMERSIVE;
					// The three LAYOUT flags keep the layout stable while bars come and go, and
					// IMMERSIVE keeps bars hidden while the user interacts until a swipe from the
					// edge reveals them.
					decorView.setSystemUiVisibility(uiOptions2);
				} catch (Exception e) {
					Log.d("Utilities", "impostaFullscreen: ", e);
				}
		}
	}

        // True only when the text splits into exactly one pipe-separated token. Examples: "Anna"
        // is true, "Anna|Marco" false, "" false because it has no tokens, and "|Anna|" true since
        // StringTokenizer skips empty tokens. A null text throws NullPointerException.
        public final boolean isSingleToken(String testo) {
            final StringTokenizer tokenizedSearch = new StringTokenizer(testo, "|");
            return tokenizedSearch.countTokens() == 1;
        }

        // Turns a saint label into an Italian Wikipedia title and starts the first lookup
        // asynchronously; the browser opens later from the chained callbacks. Examples: "S. Rita"
        // becomes "Santa Rita", "S. Anna" becomes "Sant'Anna", "S. Marco" becomes "San Marco",
        // "SS. Pietro e Paolo" becomes "Santi Pietro e Paolo". replace removes every "S." or "B."
        // in the text, not only the leading one.
        public final void openWikipediaSaintPage(String santo, Context c) {
            try {
                String str = santo;

                // Replacing "è" with "e" runs before the abbreviation checks, so it applies to the
                // whole label.
                str = StringsKt.replace(str, "è", "e", false);

                // Sostituisco i prefissi abbreviati con il titolo per esteso ed elimino eventuali spazi aggiuntivi
                if (str.length() > 0) {
                    if (StringsKt.startsWith(str, "SS.", false)) {
                        str = StringsKt.replace(str, "SS.", "Santi", false);
                    }

                    if (StringsKt.startsWith(str, "S.", false)) {
                        str = (StringsKt.trim(StringsKt.replace(str, "S.", "", false)).toString());
                        // Andrea, Luca and Stefano are matched case-insensitively and get fixed
                        // prefixes, "Sant'Andrea", "San Luca" and "Santo Stefano", overriding the
                        // ending-based rule below that would otherwise give Luca "Santa".
                        if (StringsKt.equals(str, "andrea", true) || StringsKt.equals(str, "luca", true) || StringsKt.equals(str, "stefano", true)) {
                            if (StringsKt.equals(str, "andrea", true)) {
                                str = ("Sant'" + str);
                            } else if (StringsKt.equals(str, "stefano", true)) {
                                str = ("Santo " + str);
                            } else {
                                str = ("San " + str);
                            }
                        } else if (StringsKt.last(str) == 'a') {
                            Locale locale = Locale.ROOT;
                            String lowerCase = str.toLowerCase(locale);

                            if (StringsKt.first(lowerCase) == 'a' || StringsKt.first(lowerCase) == 'e' || StringsKt.first(lowerCase) == 'i' || StringsKt.first(lowerCase) == 'o' || StringsKt.first(lowerCase) == 'u') {
                                str = "Sant'" + str;
                            } else {
                                str = "Santa " + str;
                            }
                        } else {
                            Locale locale = Locale.ROOT;
                            String lowerCase = str.toLowerCase(locale);
                            // Other names get "San", or "Sant'" before a vowel, e.g. "Antonio"
                            // becomes "Sant'Antonio".
                            if (StringsKt.first(lowerCase) == 'a' || StringsKt.first(lowerCase) == 'e' || StringsKt.first(lowerCase) == 'i' || StringsKt.first(lowerCase) == 'o' || StringsKt.first(lowerCase) == 'u') {
                                str = ("Sant'" + str);
                            } else {
                                str = ("San " + str);
                            }
                        }
                    }

                    if (StringsKt.startsWith(str, "B.", false)) {
                        str = (StringsKt.trim(StringsKt.replace(str, "B.", "", false)).toString());
                        if (StringsKt.equals(str, "andrea", true) || StringsKt.equals(str, "luca", true)) {
                            str = ("Beato " + str);
                        } else {
                            // "B." labels become "Beata" for names ending in 'a' and "Beato"
                            // otherwise, with Andrea and Luca forced to "Beato"; e.g. "B. Chiara"
                            // gives "Beata Chiara".
                            if (StringsKt.last(str) == 'a') {
                                str = ("Beata " + str);
                            } else {
                                str = ("Beato " + str);
                            }
                        }
                    }
                }

                // URLEncoder form-encodes the UTF-8 text: an apostrophe becomes %27 and a space
                // becomes +, so "Sant'Anna" is sent as "Sant%27Anna".
                String urlquery = URLEncoder.encode(str, "utf-8");
                // The first request asks for pages matching this title; the response's query.pages
                // object is keyed by page id, and fetchPageInfo reads the first key from it.
                String query = String.format("https://it.wikipedia.org/w/api.php?action=%1$s&format=%2$s&titles=%3$s", "query", "json", urlquery);
                Log.d("openWikipediaSaintPage", query);
                // A new request queue is created per call and handed to fetchPageInfo, so the
                // second request runs on the same queue; Volley delivers both responses on the
                // main thread, where the dialogs are shown.
                RequestQueue queue = Volley.newRequestQueue(c);
                queue.add(new JsonObjectRequest(
                        Request.Method.GET, query,
                        null,
                        response -> fetchPageInfo(queue, c, response),
                        errore -> showVolleyError(c, errore)
                ));
            } catch (Throwable t) {
                // Exceptions thrown while building the request, such as
                // UnsupportedEncodingException, leave this method unchecked through rethrow.
                throw rethrow(t);
            }
        }

        // Sends an explicit broadcast to MyStartupIntentReceiver with no action set; delivery is
        // asynchronous, so any alarm work that receiver does has not happened yet when this method
        // returns.
        public final void resetAlarms(Context c) {
            // Reimposto gli allarmi simulando il riavvio del telefono
            Log.d("Utilities", "Reset degli allarmi!");
            Intent bootup = new Intent(c, MyStartupIntentReceiver.class);
            c.sendBroadcast(bootup);
        }

        // Stores an empty string instead of removing the key, so later reads get "" rather than a
        // null default; apply updates memory at once and writes to disk in the background.
        public final void resetLastNotificationDate(SharedPreferences settings) {
            // Azzero l'ultima data di invio notifica
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("pref_last_notification_date", "");
            editor.apply();
        }

        // Builds a greeting from a localized prefix, a space and nomeSoggetto: name day by
        // default, birthday for periodo 1, anniversary for periodo 2. The text is Uri-encoded into
        // a send link on the messaging web API, while the phone number is inserted as given,
        // without encoding.
        public final void sendWhatsappMessage(String numeroTelefono, int periodo, String nomeSoggetto, Context c) {
            String message = c.getString(R.string.msg_good_nameday) + " " + nomeSoggetto;
            if (periodo == 1) {
                message = c.getString(R.string.msg_good_birthday) + " " + nomeSoggetto;
            }

            if (periodo == 2) {
                message = c.getString(R.string.msg_good_anniversary) + " " + nomeSoggetto;
            }

            Intent whatsappIntent = new Intent(Intent.ACTION_VIEW);
            whatsappIntent.setData(Uri.parse("https://api.whatsapp.com/send?phone=" + numeroTelefono + "&text=" + Uri.encode(message)));
            try {
                // If no activity handles the link, or starting it fails for another reason, the
                // exception text is shown in an alert dialog and logged instead of propagating.
                c.startActivity(whatsappIntent);
            } catch (Exception e) {
                AlertDialog.Builder builder1 = (new AlertDialog.Builder(c)).setTitle(c.getString(R.string.close_dialog_alert_title)).setNegativeButton(R.string.button_close, (di, i) -> di.cancel());
                String format = String.format("Errore: %s", e.toString());
                Dialog dialog1 = builder1.setMessage(format).create();
                dialog1.show();
                dialog1.setCanceledOnTouchOutside(true);
                Log.d("sendWhatsappMessage", format);
            }
        }

        // Writes with commit, which blocks until the write reaches disk and returns a result that
        // is ignored here; resetLastNotificationDate uses apply instead.
        public final void putStringPref(Context c, String prefKey, String prefValue) {
            SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(c);
            SharedPreferences.Editor editor = prefer.edit();
            editor.putString(prefKey, prefValue);
            editor.commit();
        }

        // Shows a one-button dialog with the given text. closeApp is optional and only its first
        // value counts: when true, pressing Ok dismisses the dialog and then kills the app's own
        // process; when omitted or false, Ok only dismisses.
        public final void showAlertDialog(Context c, String text, final boolean... closeApp) {
            final AlertDialog dialog = (new AlertDialog.Builder(c)).create();
            dialog.setTitle(c.getString(R.string.close_dialog_alert_title));
            dialog.setMessage(text);
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Ok", (di, i) -> {
                dialog.dismiss();
                if (closeApp.length != 0  && closeApp[0]) {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });
            dialog.show();
        }

        // Sets the widget background to a rounded rectangle in a named color and opacity, then
        // updates the given provider class. Example: "default" with opacity "50" gives alpha
        // 50*255/100 = 127, written "7f", so the color is "#7f0063c7". A name not listed leaves
        // colore null, making a string such as "#b2null" that parseColor rejects, so the bitmap
        // helpers use their fallback color.
        public final void updateWidgetColor(String tempDisplayedColor, String tempOpacita, Context context, RemoteViews remoteViews, Class<?> widgetToUpdate) {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            ComponentName thisWidget = new ComponentName(context, widgetToUpdate);
            String colore = null;
            if (Intrinsics.areEqual(tempDisplayedColor, "default")) {
                colore = "0063c7";
            }

            if (Intrinsics.areEqual(tempDisplayedColor, "red")) {
                colore = "ff0000";
            }
            if (Intrinsics.areEqual(tempDisplayedColor, "blue")) {
                colore = "0000ff";
            }
            if (Intrinsics.areEqual(tempDisplayedColor, "green")) {
                colore = "00ff00";
            }
            if (Intrinsics.areEqual(tempDisplayedColor, "black")) {
                colore = "000000";
            }
            if (Intrinsics.areEqual(tempDisplayedColor, "white")) {
                colore = "ffffff";
            }
            if (Intrinsics.areEqual(tempDisplayedColor, "gray")) {
                colore = "888888";
            }
            if (Intrinsics.areEqual(tempDisplayedColor, "cyan")) {
                colore = "00ffff";
            }
            if (Intrinsics.areEqual(tempDisplayedColor, "magenta")) {
                colore = "ff00ff";
            }
            if (Intrinsics.areEqual(tempDisplayedColor, "yellow")) {
                colore = "ffff00";
            }
            if (Intrinsics.areEqual(tempDisplayedColor, "lightgray")) {
                colore = "cccccc";
            }
            if (Intrinsics.areEqual(tempDisplayedColor, "darkgray")) {
                colore = "444444";
            }
            // "transparent" sets the RGB part to black, and below its alpha is forced to "00"
            // whatever the opacity, so the background is fully clear.
            if (Intrinsics.areEqual(tempDisplayedColor, "transparent")) {
                colore = "000000";
            }
            // Canale alfa in esadecimale: l'opacità è espressa in percentuale
            String hex = "b2";
            if (Intrinsics.areEqual(tempDisplayedColor, "transparent")) {
                hex = "00";
            } else if (!Intrinsics.areEqual("Default", tempOpacita)) {
                // A non-numeric opacity other than "Default" throws NumberFormatException out of
                // this method before the widget is updated.
                int temp = Integer.parseInt(tempOpacita);
                // Integer division truncates, e.g. 33 gives 8415/100 = 84, written "54";
                // roundToInt then receives a whole number and changes nothing.
                int now = (temp * 255) / 100;
                hex = String.format("%02x", MathKt.roundToInt(now));
            }
            String newColor = "#" + hex + colore;

            Resources r1 = context.getResources();
            // The AppWidgetProvider class gets a 146 by 72 dp bitmap, any other class 220 by 146
            // dp; applyDimension converts with the display density, so at density 2.0 the small
            // one is 292 by 144 pixels.
            int dpWidth = Intrinsics.areEqual(widgetToUpdate, AppWidgetProvider.class) ? 146 : 220;
            int pixelWidth = MathKt.roundToInt(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpWidth, r1.getDisplayMetrics()));
            int pixelHeight = MathKt.roundToInt(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Intrinsics.areEqual(widgetToUpdate, AppWidgetProvider.class) ? 72 : 146, r1.getDisplayMetrics()));
            Bitmap coloredBitmap = Companion.createColoredBitmap(newColor, pixelWidth, pixelHeight);
            if (coloredBitmap != null) {
                // The corner radius comes from a dimension resource already converted to pixels by
                // getDimension; if createColoredBitmap returns null, the background image is left
                // unchanged but the views are still pushed.
                int pixelRadius = MathKt.roundToInt(r1.getDimension(R.dimen.widget_corner_radius));
                Bitmap bitmapArrotonda = Companion.applyRoundedCorners(coloredBitmap, pixelRadius, newColor);
                if (bitmapArrotonda != null) {
                    remoteViews.setImageViewBitmap(R.id.bgcolor, bitmapArrotonda);
                }
            }

            manager.updateAppWidget(thisWidget, remoteViews);
        }

        // Keeps rows whose date slot falls on the calendar's month and day, ignoring the year.
        // Dates longer than seven characters drop their first five, e.g. "1980-05-12" gives
        // "05-12"; shorter ones of at least two drop two, e.g. "--05-12" gives "05-12". Each
        // result is compared with data formatted as "MM-dd"; null dates and shorter strings are
        // skipped.
        public final ArrayList<String[]> filterByDate(Calendar data, ArrayList contatti) {
            ArrayList<String[]> venturiString = new ArrayList<>();
            DateFormat date_format = new SimpleDateFormat("MM-dd");
            // contatti is a raw ArrayList treated as a list of String[]; another element type
            // fails with ClassCastException in the loop, and null fails the check below with
            // NullPointerException.
            ArrayList<String[]> contattixData = contatti;
            Intrinsics.checkNotNull(contattixData);
            for (String[] contatto : contattixData) {
                String ventura = contatto[getDateIndex()];
                if (ventura != null) {
                    if (ventura.length() > 7) {
                        String dataOggi = date_format.format(data.getTime());
                        String day_venturoweb = ventura.substring(5);
                        if (Intrinsics.areEqual(dataOggi, day_venturoweb)) {
                            venturiString.add(contatto);
                        }
                    } else if (ventura.length() >= 2) {
                        String dataOggi = date_format.format(data.getTime());
                        String day_venturostring = ventura.substring(2);
                        if (Intrinsics.areEqual(dataOggi, day_venturostring)) {
                            venturiString.add(contatto);
                        }
                    }
                }
            }
            return venturiString;
        }

        // Selects the contacts to show for one day: a contact matches through a custom recurrence
        // entry for that date, or when its first-name slot equals one of the search tokens,
        // ignoring case. giornoMese must hold at least day and month; fewer throws
        // ArrayIndexOutOfBoundsException, and the saint-date lookup runs only when there are
        // exactly two. Labels are written into the caller's row arrays in place.
        public final ArrayList<String[]> findMatchingContacts(String[] tokenizedSearch, ArrayList contatti, Context c, CalendarData db, String... giornoMese) {
            ArrayList<String[]> risultato = new ArrayList<>();
            String g = giornoMese[0];
            String m = giornoMese[1];
            Intrinsics.checkNotNull(m);
            // Only the month is parsed, so day "5" and month "03" give "5/3", while day "05" would
            // give "05/3"; entries in the preference must use the same day form to match.
            String dataVentura = g + "/" + Integer.parseInt(m);

            ArrayList<String[]> list = contatti;
            for (String[] contatto : list) {
                String santo = contatto[getSaintIndex()];
                String add = c.getString(R.string.label_contact_dialog_personalized_suffix);
                // Reads this contact's custom recurrences as a comma-separated value such as
                // "5/3,12/8 S", where S is the personalized suffix; a missing key leaves
                // ricorrenze null.
                String preferenzaRicorrenza = getStringPref(c, Companion.getPrefKeyPrefix() + contatto[getContactIdIndex()]);
                // Ricorrenza personalizzata per questa data: il contatto viene incluso con l'etichetta dedicata
                String add2 = dataVentura + " " + add;
                // confronta le voci intere della preferenza ("d/m" o "d/m (personalizzato)")
                List<String> ricorrenze = preferenzaRicorrenza == null ? null : Arrays.asList(preferenzaRicorrenza.split(","));
                // Example: with date "5/3" and suffix S, the value "12/8,5/3 S" contains the entry
                // "5/3 S", so the contact is added with label S and the name comparison is
                // skipped.
                if (ricorrenze != null && ricorrenze.contains(add2)) {
                    contatto[getLabelIndex()] = add;
                    // Arrays use identity equality, so contains only stops the same row object
                    // from being added twice, not a different row with equal contents.
                    if (!risultato.contains(contatto)) {
                        risultato.add(contatto);
                    }
                } else {
                    Intrinsics.checkNotNull(tokenizedSearch);
                    for (String utente : tokenizedSearch) {
                        // A first-name slot that is null or has one character never matches any
                        // token.
                        if (santo != null && santo.length() > 1) {
                            Locale locale = Locale.ROOT;
                            String santoUpper = santo.toUpperCase(locale);
                            Intrinsics.checkNotNull(utente);
                            String utenteUpper = utente.toUpperCase(locale);
                            if (Intrinsics.areEqual(santoUpper, StringsKt.trim(utenteUpper).toString())) {
                                // An existing preference restricts name matches: with value "12/8"
                                // and date "5/3", the name matches but the contact is left out;
                                // with no preference at all any date is accepted.
                                if (ricorrenze == null || ricorrenze.contains(dataVentura)) {
                                    try {
                                        if (giornoMese.length == 2) {
                                            String g2 = giornoMese[0];
                                            Intrinsics.checkNotNull(g2);
                                            String s = giornoMese[1];
                                            Intrinsics.checkNotNull(s);
                                            String comeanche = db.getSaintDates(santo, g2, s);
                                            if (!Intrinsics.areEqual(comeanche, "")) {
                                                // The label becomes " (" plus the localized
                                                // also-text, a space, the db result and ")" when
                                                // db.getSaintDates returns non-empty text; an
                                                // exception there is only logged and the contact is
                                                // still added.
                                                contatto[getLabelIndex()] = " (" + c.getString(R.string.msg_also) + " " + comeanche + ")";
                                            }
                                        }
                                    } catch(Exception e) {
                                        Log.d("Utilities", "errore: ", e);
                                    }
                                    if (!risultato.contains(contatto)) {
                                        risultato.add(contatto);
                                    }
                                }
                            } else if (utente.charAt(utente.length() - 1) == 'e' || utente.charAt(utente.length() - 1) == 'o') {
                                // Confronta anche ignorando la e/o finale
                                String santoNoE = StringsKt.trim(santo).toString().substring(0, santo.length() - 1);
                                // Example: token "Simone" and first name "Simona" both lose their
                                // last letter to "SIMON" after upper-casing, so they match; this
                                // fallback is tried only when the exact comparison failed and the
                                // token ends in lowercase 'e' or 'o'.
                                String utenteNoE = StringsKt.trim(utente).toString().substring(0, utente.length() - 1);
                                Locale locale2 = Locale.ROOT;
                                String santoNoEUpper = santoNoE.toUpperCase(locale2);
                                santoNoE = StringsKt.trim(santoNoEUpper).toString();
                                String utenteNoEUpper = utenteNoE.toUpperCase(locale2);
                                utenteNoE = StringsKt.trim(utenteNoEUpper).toString();
                                if (Intrinsics.areEqual(santoNoE, utenteNoE)) {
                                    if (ricorrenze == null || ricorrenze.contains(dataVentura)) {
                                        try {
                                            if (giornoMese.length == 2) {
                                                String g3 = giornoMese[0];
                                                Intrinsics.checkNotNull(g3);
                                                String s2 = giornoMese[1];
                                                Intrinsics.checkNotNull(s2);
                                                String comeanche2 = db.getSaintDates(santo, g3, s2);
                                                if (!Intrinsics.areEqual(comeanche2, "")) {
                                                    contatto[getLabelIndex()] = " (" + c.getString(R.string.msg_also) + " " + comeanche2 + ")";
                                                }
                                            }
                                        } catch(Exception e2) {
                                            Log.d("Utilities", "errore: ", e2);
                                        }
                                        if (!risultato.contains(contatto)) {
                                            risultato.add(contatto);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return risultato;
        }

        // Splits the pipe-separated text into a single-choice list, shows it in a dialog titled
        // for choosing a saint, and returns {dialog, list} so the caller can attach an item-click
        // listener and dismiss the dialog. Empty tokens are dropped: "Anna||Marco" shows two
        // items. The caller must cast the two array elements.
        public final Object[] showSaintChoiceDialog(Context c, String datoSantoTelefoni) {
            String[] celebrationList;
            final android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(c).create();
            final ListView listContainer = new ListView(c);
            final LinearLayout listContent = new LinearLayout(c.getApplicationContext());
            final LinearLayout.LayoutParams parametirelattivi = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            parametirelattivi.setMargins(5, 0, 5, 0);

            final StringTokenizer tokens = new StringTokenizer(datoSantoTelefoni, "|");
            celebrationList = new String[tokens.countTokens()];
            int i = 0;
            while (tokens.hasMoreTokens()) {
                celebrationList[i] = tokens.nextToken();
                i++;
            }

            ArrayAdapter adapter = new ArrayAdapter(c, android.R.layout.simple_list_item_1, celebrationList);
            listContainer.setAdapter(adapter);
            listContainer.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            listContainer.setTextFilterEnabled(true);
            listContent.addView(listContainer, parametirelattivi);
            String titolo = c.getString(R.string.dialog_choose_saint);
            alertDialog.setTitle(titolo);
            alertDialog.setView(listContent);
            // Not cancelable, so back presses and outside touches do not close it; the neutral
            // Close button or the caller's own code dismisses it.
            alertDialog.setCancelable(false);

            alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, c.getString(R.string.tab_close), (dialog, which) -> dialog.dismiss());

            alertDialog.show();
            return new Object[]{alertDialog, listContainer};
        }

        // Same construction as showSaintChoiceDialog, titled for choosing a phone number; its
        // input has the same pipe-separated shape as the text getPhoneNumbers returns.
        public final Object[] showPhoneChoiceDialog(Context c, String datoSantoTelefoni) {
            String[] celebrationList;
            final android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(c).create();
            final ListView listContainer = new ListView(c);
            final LinearLayout listContent = new LinearLayout(c.getApplicationContext());
            final LinearLayout.LayoutParams parametirelattivi = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            parametirelattivi.setMargins(5, 0, 5, 0);

            final StringTokenizer tokens = new StringTokenizer(datoSantoTelefoni, "|");
            celebrationList = new String[tokens.countTokens()];
            int i = 0;
            while (tokens.hasMoreTokens()) {
                celebrationList[i] = tokens.nextToken();
                i++;
            }

            ArrayAdapter adapter = new ArrayAdapter(c, android.R.layout.simple_list_item_1, celebrationList);
            listContainer.setAdapter(adapter);
            listContainer.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            listContainer.setTextFilterEnabled(true);
            listContent.addView(listContainer, parametirelattivi);
            String titolo = c.getString(R.string.dialog_choose_telephone_number);
            alertDialog.setTitle(titolo);
            alertDialog.setView(listContent);
            alertDialog.setCancelable(false);
            alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, c.getString(R.string.tab_close), (dialog, which) -> dialog.dismiss());
            alertDialog.show();
            return new Object[]{alertDialog, listContainer};
        }

        // Returns a bitmap of the given size filled with one color. If cString does not parse, the
        // fixed fallback color is used; if createBitmap throws an Exception, for instance
        // IllegalArgumentException on a zero width or height, null is returned. OutOfMemoryError
        // is an Error and is not caught here.
        private final Bitmap createColoredBitmap(String cString, int pixelWidth, int pixelHeight) {
            Bitmap bitmap1 = null;
            try {
                bitmap1 = Bitmap.createBitmap(pixelWidth, pixelHeight, Bitmap.Config.ARGB_8888);
                Paint paintSfondo = new Paint();
                paintSfondo.setAntiAlias(true);

                // Fallback color value, the same constant that applyRoundedCorners uses, so both
                // layers agree when the color string is invalid.
                int iTempColor = -1308597305;
                try {
                    iTempColor = Color.parseColor(cString);
                } catch (Exception e) {
                    // Do nothing
                }
                paintSfondo.setColor(iTempColor);

                Canvas screen = new Canvas(bitmap1);
                screen.drawPaint(paintSfondo);
            } catch(Exception e) {
                bitmap1 = null;
            }
            return bitmap1;
        }

        // Produces a copy of bitmap with rounded corners: a rounded rectangle of radius pixels is
        // drawn on a transparent canvas, then the source is drawn with SRC_IN, which keeps source
        // pixels only where the rounded shape has coverage. Under SRC_IN each result pixel's alpha
        // is the product of both layers' alpha.
        private final Bitmap applyRoundedCorners(Bitmap bitmap, int pixels, String color) {
            Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            int colorInt = -1308597305;
            try {
                colorInt = Color.parseColor(color);
            } catch (Exception e) {
                // Do nothing
            }

            Paint paint = new Paint();
            Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            RectF rectF = new RectF(rect);
            float roundPx = pixels;

            paint.setAntiAlias(true);
            // Clearing to fully transparent keeps the corners outside the rounded rectangle clear
            // in the output.
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(colorInt);
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);

            return output;
        }

        // Companion-side forwarders to the static row-layout getters; Companion has none for the
        // date index or the column count, and its methods call the outer static getters for those.
        public final int getContactIdIndex() {
            return Utilities.getContactIdIndex();
        }

        public final int getLabelIndex() {
            return Utilities.getLabelIndex();
        }

        public final int getSaintIndex() {
            return Utilities.getSaintIndex();
        }

        public final int getNameIndex() {
            return Utilities.getNameIndex();
        }

        // Handles the title-search response by reading the first key of query.pages as the page
        // id. An empty key or "-1" shows the page-unavailable dialog; any other id starts a second
        // request for that page's info, including its full URL. The id sits in a Ref.ObjectRef so
        // the response lambda can capture it. An empty pages object does nothing, and JSON errors
        // show an error dialog.
        private void fetchPageInfo(RequestQueue queue, final Context c, JSONObject response) {
            try {
                JSONObject pages = response.getJSONObject("query").getJSONObject("pages");
                if (pages.length() > 0) {
                    Ref.ObjectRef<String> pageid = new Ref.ObjectRef<>();
                    pageid.element = "";
                    @SuppressWarnings("unchecked") Iterator<String> iterator = pages.keys();

                    if (iterator.hasNext()) {
                        String item = iterator.next();
                        pageid.element = item;
                    }

                    // Example: pages {"12345": {...}} gives id "12345" and the second request,
                    // while pages {"-1": {...}} gives the unavailable dialog.
                    if (pageid.element.length() > 0 && !Intrinsics.areEqual(pageid.element, "-1")) {
                        String wiki_url = String.format("https://it.wikipedia.org/w/api.php?action=%1$s&prop=%2$s&inprop=%3$s&pageids=%4$s&format=%5$s", "query", "info", "url", pageid.element, "json");
                        // Errors of this second request are only logged, while errors of the first
                        // request show a dialog through showVolleyError.
                        queue.add(new JsonObjectRequest(Request.Method.GET,
                                wiki_url,
                                null,
                                response1 -> openWikipediaPage(pageid, c, response1),
                                errore -> logVolleyError(errore)
                        ));
                    } else {
                        Dialog dialog = (new AlertDialog.Builder(c)).setTitle(c.getString(R.string.close_dialog_alert_title)).setNegativeButton(R.string.button_close, (di, ii) -> cancelDialogOnPageUnavailable(di, ii)).setMessage(c.getString(R.string.msg_wikipedia_page_unavailable)).create();
                        dialog.show();
                        dialog.setCanceledOnTouchOutside(true);
                    }
                }
            } catch (Exception e) {
                AlertDialog.Builder builder = (new AlertDialog.Builder(c)).setTitle(c.getString(R.string.close_dialog_alert_title)).setNegativeButton(R.string.button_close, (di, ii) -> cancelDialogOnFetchError(di, ii));
                String format = String.format("Errore: %s", e.toString());

                Dialog dialog = builder.setMessage(format).create();

                dialog.show();
                dialog.setCanceledOnTouchOutside(true);

                Log.d("openWikipediaSaintPage", format);
            }
        }

        // Static dialog callbacks; each one only cancels the dialog its button belongs to.
        private static final void cancelDialogOnFetchError(DialogInterface di, int i) {
            di.cancel();
        }

        // Reads query.pages[pageid].fullurl from the second response and opens it with
        // ACTION_VIEW, but only if some activity resolves the intent and c is an Activity that is
        // not finishing; otherwise nothing happens. JSON errors are rethrown unchecked from the
        // response callback.
        private void openWikipediaPage(Ref.ObjectRef<String> pageid, Context c, JSONObject response) {
            try {
                JSONObject pages1 = response.getJSONObject("query").getJSONObject("pages");
                JSONObject jarticle1 = pages1.getJSONObject(pageid.element);
                String artoclink = jarticle1.getString("fullurl");

                Intent wikiIntent = new Intent(Intent.ACTION_VIEW);
                wikiIntent.setData(Uri.parse(artoclink));
                if (wikiIntent.resolveActivity(c.getPackageManager()) != null) {
                    if (c instanceof Activity && !((Activity)c).isFinishing()) {
                        try {
                            c.startActivity(wikiIntent);
                        } catch (Exception e) {
                            AlertDialog.Builder builder1 = (new AlertDialog.Builder(c)).setTitle(c.getString(R.string.close_dialog_alert_title)).setNegativeButton(R.string.button_close, (di, ii) -> di.cancel());
                            String format = String.format("Errore: %s", e.toString());
                            Dialog dialog1 = builder1.setMessage(format).create();
                            dialog1.show();
                            dialog1.setCanceledOnTouchOutside(true);
                            Log.d("openWikipediaSaintPage", format);
                        }
                    }
                }
            } catch (Throwable t) {
                throw rethrow(t);
            }
        }

        // Logs the error only; no dialog is shown for failures of the page-info request.
        private void logVolleyError(VolleyError errore) {
            String format = String.format("Errore: %s", errore.toString());
            Log.d("openWikipediaSaintPage", format);
        }

        private static final void cancelDialogOnPageUnavailable(DialogInterface di, int i) {
            di.cancel();
        }

        // Shows the error text of a failed title-search request in a dialog and also logs it.
        private void showVolleyError(Context c, VolleyError errore) {
            AlertDialog.Builder builder = (new AlertDialog.Builder(c)).setTitle(c.getString(R.string.close_dialog_alert_title)).setNegativeButton(R.string.button_close, (di, ii) -> cancelDialogOnVolleyError(di, ii));
            String format = String.format("Errore: %s", errore.toString());
            Dialog dialog = builder.setMessage(format).create();
            dialog.show();
            dialog.setCanceledOnTouchOutside(true);

            Log.d("openWikipediaSaintPage", format);
        }

        private static final void cancelDialogOnVolleyError(DialogInterface di, int i) {
            di.cancel();
        }
    }

    /**
     * Row layout shared by the contact helpers: five slots, with 0 name, 1 contact id, 2 first
     * name or saint, 3 event date and 4 label; new row arrays are sized with this count.
     */
    public static final int getColumnCount() {return columnCount;}

	public static final int getContactIdIndex() {
		return contactIdIndex;
	}

	public static final int getDateIndex() {
		return dateIndex;
	}

	public static final int getLabelIndex() {
		return labelIndex;
	}

	/**
	 * Prefix returned through Companion.getPrefKeyPrefix and joined with a contact id to form a
	 * preference key.
	 */
	public static final String getRecurrencePrefix() {
		return recurrencePrefix;
	}

	public static final int getSaintIndex() {
		return saintIndex;
	}

	public static final int getNameIndex() {return nameIndex;}

	/**
	 * These fields are private, non-final and not reassigned anywhere in this class, so the
	 * getters return these initial values.
	 */
	private static int columnCount = 5;

	private static int contactIdIndex = 1;

	private static int dateIndex = 3;

	private static int labelIndex = 4;

	private static String recurrencePrefix = "PREF_RECURRENCE_CONTACT_";

	private static int saintIndex = 2;

	private static int nameIndex = 0;
}
