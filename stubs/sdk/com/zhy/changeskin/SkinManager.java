// Small working replacement of the in-app skin switcher (a library not served anywhere), written
// so the app runs here. The skin is a resource-name suffix ("red", "db", or none), kept in
// SharedPreferences across starts. Views the layouts mark for skinning carry the tag
// "skin:<resName>:<attr>" (attr = background | textColor | src); in each registered activity
// such a view gets resource <resName>_<suffix> (drawable, mipmap or color) when it exists, else
// <resName>. Registered activities (BaseSkinActivity registers itself) are re-skinned when the
// skin changes and whenever their views are laid out anew, so fragments and list rows added
// later are skinned too.
package com.zhy.changeskin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

public class SkinManager {

    private static final String PREFS = "changeskin_stand_in";
    private static final String KEY_SUFFIX = "suffix";
    private static final String TAG_PREFIX = "skin:";
    private static final String[] BACKGROUND_TYPES = {"drawable", "mipmap", "color"};
    private static final String[] SRC_TYPES = {"drawable", "mipmap"};
    private static final String[] COLOR_TYPES = {"color"};

    private static final SkinManager INSTANCE = new SkinManager();

    private Context context;
    private String suffix = "";
    private boolean loaded;
    private final Map<Activity, Registration> activities = new WeakHashMap<>();

    private static final class Registration {
        View decor;
        ViewTreeObserver.OnGlobalLayoutListener layoutListener;
        final Map<View, String> applied = new WeakHashMap<>();
    }

    private SkinManager() {
    }

    public static SkinManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.suffix = prefs().getString(KEY_SUFFIX, "");
        this.loaded = true;
    }

    public void changeSkin(String suffix) {
        setSuffix(suffix == null ? "" : suffix);
    }

    public void removeAnySkin() {
        setSuffix("");
    }

    /**
     * Skins the activity's views now and from now on (called by BaseSkinActivity; calling it again
     * is harmless and re-applies).
     */
    public void register(final Activity activity) {
        ensureLoaded(activity);
        Registration reg = activities.get(activity);
        if (reg == null) {
            reg = new Registration();
            activities.put(activity, reg);
        }
        View decor = activity.getWindow() == null ? null : activity.getWindow().peekDecorView();
        if (decor != null && reg.decor != decor) {
            detach(reg);
            reg.decor = decor;
            reg.layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    apply(activity);
                }
            };
            decor.getViewTreeObserver().addOnGlobalLayoutListener(reg.layoutListener);
        }
        apply(activity);
    }

    public void unregister(Activity activity) {
        Registration reg = activities.remove(activity);
        if (reg != null) {
            detach(reg);
        }
    }

    // ---- internals ---------------------------------------------------------------------------

    private void setSuffix(String newSuffix) {
        if (context != null) {
            prefs().edit().putString(KEY_SUFFIX, newSuffix).apply();
        }
        suffix = newSuffix;
        loaded = true;
        for (Activity a : new ArrayList<>(activities.keySet())) {
            apply(a);
        }
    }

    private void ensureLoaded(Activity activity) {
        if (context == null) {
            context = activity.getApplicationContext() != null ? activity.getApplicationContext() : activity;
        }
        if (!loaded) {
            suffix = prefs().getString(KEY_SUFFIX, "");
            loaded = true;
        }
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void detach(Registration reg) {
        if (reg.decor != null && reg.layoutListener != null) {
            ViewTreeObserver observer = reg.decor.getViewTreeObserver();
            if (observer.isAlive()) {
                observer.removeOnGlobalLayoutListener(reg.layoutListener);
            }
        }
        reg.decor = null;
        reg.layoutListener = null;
    }

    private void apply(Activity activity) {
        Registration reg = activities.get(activity);
        if (reg == null || activity.getWindow() == null) {
            return;
        }
        View decor = activity.getWindow().peekDecorView();
        if (decor != null) {
            walk(activity, decor, reg);
        }
    }

    private void walk(Activity activity, View view, Registration reg) {
        Object tag = view.getTag();
        if (tag instanceof String && ((String) tag).startsWith(TAG_PREFIX)) {
            skin(activity, view, (String) tag, reg);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                walk(activity, group.getChildAt(i), reg);
            }
        }
    }

    private void skin(Activity activity, View view, String tag, Registration reg) {
        String key = suffix + "|" + tag;
        String done = reg.applied.get(view);
        if (key.equals(done)) {
            return;
        }
        reg.applied.put(view, key);
        if (done == null && suffix.isEmpty()) {
            return; // the layout's own resource is the default skin already
        }
        String[] parts = tag.split(":");
        if (parts.length != 3) {
            return;
        }
        String name = parts[1].trim();
        String attr = parts[2].trim();
        String[] types;
        if ("background".equals(attr)) {
            types = BACKGROUND_TYPES;
        } else if ("src".equals(attr)) {
            types = SRC_TYPES;
        } else if ("textColor".equals(attr)) {
            types = COLOR_TYPES;
        } else {
            return;
        }
        Resources res = activity.getResources();
        String pkg = activity.getPackageName();
        int id = suffix.isEmpty() ? 0 : find(res, pkg, name + "_" + suffix, types);
        if (id == 0) {
            id = find(res, pkg, name, types);
        }
        if (id == 0) {
            return;
        }
        try {
            if ("background".equals(attr)) {
                view.setBackgroundResource(id);
            } else if ("src".equals(attr) && view instanceof ImageView) {
                ((ImageView) view).setImageResource(id);
            } else if ("textColor".equals(attr) && view instanceof TextView) {
                ((TextView) view).setTextColor(res.getColorStateList(id, activity.getTheme()));
            }
        } catch (RuntimeException ignored) {
            // a resource of an unexpected kind: the view keeps what it has
        }
    }

    private static int find(Resources res, String pkg, String name, String[] types) {
        for (String type : types) {
            int id = res.getIdentifier(name, type, pkg);
            if (id != 0) {
                return id;
            }
        }
        return 0;
    }
}
