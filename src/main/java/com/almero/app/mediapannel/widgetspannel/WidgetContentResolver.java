/*
 * Turns a stored widget description into a hosted app widget and reports the result to a
 * main-thread handler. getWidgetHostView reads a widget id saved in shared preferences under a key
 * built from package and class, or allocates and saves one through getAppWidgetID on first load.
 * It then finds the provider info through getAllProviders, asks the manager to bind the id, and
 * posts a message. bindingWidget later turns the id and info into a sized view, and finish stops
 * the listening that the constructor started.
 */
package com.almero.app.mediapannel.widgetspannel;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

import com.almero.app.mediapannel.common.LogMsg;
import com.almero.app.mediapannel.common.MediaCover;
import com.almero.app.mediapannel.common.MediaCoverFeature;
import com.almero.app.mediapannel.common.MediaPannelGlobal;
import com.almero.app.mediapannel.db.WidgetsInfo;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class WidgetContentResolver {

    static final String TAG = "MediaCoverWidgetContentResolver";

    Context mContext;
    Handler mainHandler = null;

    private SharedPreferences mPreferences;
    private AppWidgetManager mAppWidgetManager;
    private AppWidgetHost mAppWidgetHost;
    /**
     * Host id given to AppWidgetHost; ids from allocateAppWidgetId belong to this host id.
     */
    static final int APPWIDGET_HOST_ID = 1024;
    /**
     * Static, so the counter is shared by every instance; it starts at 0.
     */
    static int mId;

    public WidgetContentResolver(Context context, Handler handler) {
        this.mContext = context;
        this.mainHandler = handler;

		mAppWidgetHost = new AppWidgetHost(this.mContext, APPWIDGET_HOST_ID);
        mAppWidgetManager = AppWidgetManager.getInstance(mContext);
        // Listening starts at construction so hosted views receive updates. finish stops it.
        mAppWidgetHost.startListening();
        mPreferences = mContext.getSharedPreferences(MediaPannelGlobal.MEDIAPANNEL_PREFERENCE, Context.MODE_PRIVATE);
    }

    /**
     * The argument is not read. A NullPointerException from stopListening is logged and swallowed
     * so teardown goes on.
     */
    public void finish(int appWidgetID[]) {

		if (mAppWidgetHost != null) {
            try {
                mAppWidgetHost.stopListening();
            } catch (NullPointerException ex) {
                LogMsg.w(TAG, "problem while stopping AppWidgetHost during Launcher destruction", ex);
            }
		}
    }

    /**
     * Confirms the provider receiver exists before allocating an id, then stores the new id so
     * later loads reuse it. Returns -1 when either name is null or both lookups fail. Each
     * successful call allocates a fresh id, so callers check preferences first, as
     * getWidgetHostView does.
     */
    private int getAppWidgetID(final PackageManager packageManager, final String widgetPackage, final String widgetClass)
        throws XmlPullParserException, IOException {
        int appWidgetId = -1;
        LogMsg.i(TAG, "getAppWidgetID()");
        if (null != widgetPackage && null != widgetClass) {
            ComponentName componentName = null;
            boolean hasPackage = false;
            try {
                componentName = new ComponentName(widgetPackage, widgetClass);
                LogMsg.d(TAG, "getReceiverInfo 1");
                packageManager.getReceiverInfo(componentName, 0);
                hasPackage = true;
            } catch (Exception e) {
                LogMsg.w(TAG, "Exception e : " + e.getMessage().toString());
                // Second attempt: the package is mapped to its canonical name and the lookup is
                // retried. Only the lookup uses that name; the preference key below keeps the name
                // as passed in.
                String pkgs[] = { widgetPackage };
                pkgs = packageManager.currentToCanonicalPackageNames(pkgs);
                componentName = new ComponentName(pkgs[0], widgetClass);
                try {
                    LogMsg.d(TAG, "getReceiverInfo 2");
                    packageManager.getReceiverInfo(componentName, 0);
                    hasPackage = true;
                } catch (Exception e1) {
                    LogMsg.w(TAG, "Exception e1 : " + e1.getMessage().toString());
                    return appWidgetId;
                }
            }
            if (hasPackage) {
                LogMsg.w(TAG, "hasPackage !! ");
                appWidgetId = mAppWidgetHost.allocateAppWidgetId();
                LogMsg.i(TAG, "generated widget id: " + appWidgetId);
                LogMsg.i(TAG, "component: " + componentName.toString());
                SharedPreferences.Editor editor = mPreferences.edit();
                // Key is the prefix followed by package then class with no separator, e.g. package
                // "a.b" and class "a.b.W" give prefix + "a.ba.b.W". getWidgetHostView reads the
                // same key.
                editor
                    .putInt(MediaPannelGlobal.MEDIAPANNEL_PACKAGE+widgetPackage+widgetClass, appWidgetId);
                editor.apply();
            } else {
                LogMsg.w(TAG, "appWidgetId : -1");
            }
        } else {
            LogMsg.w(TAG, "package or class name is null " + widgetPackage + " " + widgetClass);
        }
        return appWidgetId;
    }

    /**
     * Linear scan for an exact package and class match. Returns null when nothing matches. If
     * getAllProviders returns null, the loop throws NullPointerException, which getWidgetHostView
     * catches.
     */
    private AppWidgetProviderInfo loadAppWidgetInfo(String widgetPackage, String widgetClass) {
        AppWidgetProviderInfo appWidgetInfo = null;
        List<AppWidgetProviderInfo> widgetList = getAllProviders();
        for (AppWidgetProviderInfo appWidget : widgetList) {
            if (appWidget.provider.getPackageName().equals(widgetPackage) && appWidget.provider.getClassName().equals(widgetClass)) {
                appWidgetInfo = appWidget;
                break;
            }
        }
        return appWidgetInfo;
    }

    /**
     * Binds only when provider info was found and isLoadedSuccessfully is true, which
     * getWidgetHostView sets only on first load; ids read back from preferences are not bound
     * again. The boolean from bindAppWidgetIdIfAllowed is only logged, so a refused bind does not
     * stop the caller.
     */
    public void bindAppWidget(AppWidgetProviderInfo appWidgetInfo, int appWidgetId, String widgetPackage,
                              String widgetClass, int cellX, int cellY, int spanX, int spanY,
                              boolean isLoadedSuccessfully) {

        LogMsg.i(TAG, "bindAppWidget: " + appWidgetInfo);

        if (appWidgetInfo == null) {
            LogMsg.w(TAG, "appWidgetInfo is null");
        } else if (isLoadedSuccessfully) {
            ComponentName componentName = new ComponentName(widgetPackage, widgetClass);
            boolean succeed = mAppWidgetManager.bindAppWidgetIdIfAllowed(appWidgetId, componentName);
            LogMsg.i(TAG, "widget succeed: " + succeed);
        }
    }

    /**
     * Returns null when the info is null. Size is the provider minimum times the span, e.g.
     * minWidth 100 and spanX 2 give a width of 200.
     */
    public AppWidgetHostView bindingWidget(final int appWidgetId, final AppWidgetProviderInfo appWidgetInfo, final int spanX, final int spanY) {
        AppWidgetHostView hostView = null;
        if(appWidgetInfo != null) {
            hostView = mAppWidgetHost.createView(mContext, appWidgetId, appWidgetInfo);
            hostView.setAppWidget(appWidgetId, appWidgetInfo);
            hostView.setLayoutParams(new ViewGroup.LayoutParams(appWidgetInfo.minWidth*spanX, appWidgetInfo.minHeight*spanY));
        }
        return hostView;
    }

	/**
	 * Pre-increment, so the first value returned is 1.
	 */
	public long generateNewId() {
		return ++mId;
	}

	/**
	 * Picks the provider-list method by reflection: a one-int method when the global feature is
	 * on, otherwise a no-argument method, falling back to the standard getInstalledProviders.
	 * Returns null when the manager or every method is missing or the retry fails. A null result
	 * from the method becomes an empty list.
	 */
	public List<AppWidgetProviderInfo> getAllProviders() {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mContext);
		if (appWidgetManager == null) {
			LogMsg.e(TAG, "get AppWidgetManager failed while getAllProviders()");
			return null;
		}
		String methodName;
		Method method = null;
		Class<?> managerClass = appWidgetManager.getClass();

		try {
			if (MediaCoverFeature.useGlobalWidgetProvider()) {
				methodName = "getInstalledProvidersAll";
				method = managerClass.getMethod(methodName,
						new Class<?>[] { int.class });
			} else {
				methodName = "getInstalledProvidersAllwithMediaPannel";
				method = managerClass.getMethod(methodName,
						new Class<?>[] { });
			}
		} catch (NoSuchMethodException e1) {
			// Fall back to the standard provider list
			methodName = "getInstalledProviders";
			try {
				method = managerClass.getMethod(methodName,
				new Class<?>[] { });
			} catch (NoSuchMethodException e2) {
				LogMsg.e(TAG, "ERROR: method " + methodName + "() not found.", e2);
				return null;
			}
		}

		List<AppWidgetProviderInfo> widgetList = null;

		try {
			if (method != null) {
				if (MediaCoverFeature.useGlobalWidgetProvider()) {
						// A method found through the standard fallback takes no arguments, so
						// passing the category here throws IllegalArgumentException; the catch below then
						// retries with no arguments.
						widgetList = (List<AppWidgetProviderInfo>) method
						.invoke(appWidgetManager, new Object[] { MediaPannelGlobal.WIDGET_CATEGORY_HOME_SCREEN });
				} else {
					widgetList = (List<AppWidgetProviderInfo>) method
							.invoke(appWidgetManager, new Object[] { });
				}
			} else {
				LogMsg.e(TAG, "Can't retrive method " + methodName + "() on getAllProviders()");
				return null;
			}
		} catch (Exception ie) {
			LogMsg.w(TAG, "method " + methodName + "() invoke exception:", ie);
			// The retry catches only three exception types. Any other exception thrown here
			// propagates to the caller.
			try {
				widgetList = (List<AppWidgetProviderInfo>) method
							.invoke(appWidgetManager, new Object[] { });
			} catch (IllegalAccessException e) {
				LogMsg.w(TAG, "IllegalAccessException");
				e.printStackTrace();
				return null;
			} catch (IllegalArgumentException e) {
				LogMsg.w(TAG, "IllegalArgumentException");
				e.printStackTrace();
				return null;
			} catch (InvocationTargetException e) {
				LogMsg.w(TAG, "InvocationTargetException");
				e.printStackTrace();
				return null;
			}
		}
		// Callers iterate the result directly, so null from the invoked method becomes an empty
		// list.
		if(widgetList == null) {
			widgetList = new ArrayList<AppWidgetProviderInfo>();
		}
		return widgetList;
	}


    /**
     * Runs the whole load for one list entry. Every path that ends without an exception posts
     * BINDING_WIDGET. FINISH_ACTIVITY may be posted before it, as well.
     */
    public void getWidgetHostView(final int position, final WidgetsInfo widgetInfo) {
        String widgetPackage = widgetInfo.getPackageName();
        String widgetClass = widgetInfo.getClassName();
        int cellX = widgetInfo.getCellX();
        int cellY = widgetInfo.getCellY();
        int spanX = widgetInfo.getSpanX();
        int spanY = widgetInfo.getSpanY();

        int appWidgetId = -1;
        boolean isLoadedSuccessfully = false;

        try {
            int id = mPreferences.getInt(MediaPannelGlobal.MEDIAPANNEL_PACKAGE+widgetPackage+widgetClass, -1);
            LogMsg.d(TAG, "id : " + id);
            // A missing key returns -1, so any negative stored id counts as a first load.
            if (id < 0) {
                LogMsg.w(TAG, "[" + position + "] first load : " + id);
                appWidgetId = getAppWidgetID(mContext.getPackageManager(), widgetPackage, widgetClass);
                LogMsg.w(TAG, "id : " + appWidgetId);
                // Set on every first load, even when getAppWidgetID returned -1.
                isLoadedSuccessfully = true;
            } else {
                LogMsg.i(TAG, "found widget id: " + id);
                appWidgetId = id;
            }

            // Execution does not stop here. After FINISH_ACTIVITY, BINDING_WIDGET is still posted
            // with arg1 of -1.
            if (appWidgetId < 0) {
                LogMsg.w(TAG, "sendMessage FINISH_ACTIVITY");
                Message msg = mainHandler.obtainMessage(MediaCover.FINISH_ACTIVITY);
                mainHandler.sendMessage(msg);
            }
            // The provider info is looked up on every call, both for stored and for new ids.
            AppWidgetProviderInfo appWidgetInfo = loadAppWidgetInfo(widgetPackage, widgetClass);
            bindAppWidget(appWidgetInfo, appWidgetId, widgetPackage, widgetClass, cellX, cellY, spanX, spanY, isLoadedSuccessfully);

            LogMsg.w(TAG, "sendMessage - [position :" + position + "]");
            // BINDING_WIDGET: arg1 is the widget id, arg2 the list position, and obj the provider
            // info, which may be null. FINISH_ACTIVITY: this load failed.
            Message msg = mainHandler.obtainMessage(MediaCover.BINDING_WIDGET, appWidgetId, position, appWidgetInfo);
            mainHandler.sendMessage(msg);
        } catch (Exception e) {
            LogMsg.e(TAG, "Exception !! ");
            Message msg = mainHandler.obtainMessage(MediaCover.FINISH_ACTIVITY);
            mainHandler.sendMessage(msg);
        }
    }
}
