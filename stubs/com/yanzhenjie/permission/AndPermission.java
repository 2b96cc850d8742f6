/* Replacement for AndPermission (com.yanzhenjie.permission, not served; only what the app calls):
   with(activity).requestCode(c).permission(...).callback(target).start() asks Android for the
   permissions through a headless fragment and calls target's @PermissionYes(c) method with the
   granted list, or its @PermissionNo(c) method with the denied list. */
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AndPermission {

    public static Request with(FragmentActivity activity) {
        return new Request(activity);
    }

    public static boolean hasPermission(Context context, String... permissions) {
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** True when a denied permission was denied for good ("don't ask again"): Android no longer asks. */
    public static boolean hasAlwaysDeniedPermission(Activity activity, List<String> deniedPermissions) {
        for (String p : deniedPermissions) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, p)) {
                return true;
            }
        }
        return false;
    }

    public static class Request {
        private final FragmentActivity activity;
        private int code;
        private String[] permissions = new String[0];
        private Object callback;

        Request(FragmentActivity activity) {
            this.activity = activity;
        }

        public Request requestCode(int code) {
            this.code = code;
            return this;
        }

        public Request permission(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public Request callback(Object callback) {
            this.callback = callback;
            return this;
        }

        public void start() {
            if (hasPermission(activity, permissions)) {
                call(callback, PermissionYes.class, code, Arrays.asList(permissions));
                return;
            }
            PermissionFragment f = new PermissionFragment();
            f.request = this;
            activity.getSupportFragmentManager().beginTransaction().add(f, null).commitNowAllowingStateLoss();
            f.requestPermissions(permissions, code);
        }
    }

    /** Headless fragment that receives Android's answer. */
    public static class PermissionFragment extends Fragment {
        Request request;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                               @NonNull int[] grantResults) {
            requireFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (request == null) {
                return;
            }
            List<String> granted = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(permissions[i]);
                }
            }
            List<String> denied = new ArrayList<>(Arrays.asList(request.permissions));
            denied.removeAll(granted);
            if (denied.isEmpty()) {
                call(request.callback, PermissionYes.class, request.code, granted);
            } else {
                call(request.callback, PermissionNo.class, request.code, denied);
            }
        }
    }

    private static void call(Object target, Class<? extends Annotation> type, int code, List<String> permissions) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                Annotation a = m.getAnnotation(type);
                int value = a instanceof PermissionYes ? ((PermissionYes) a).value()
                        : a instanceof PermissionNo ? ((PermissionNo) a).value() : -1;
                if (a != null && value == code) {
                    m.setAccessible(true);
                    try {
                        m.invoke(target, permissions);
                    } catch (InvocationTargetException e) {
                        throw e.getCause() instanceof RuntimeException
                                ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }
                    return;
                }
            }
        }
    }
}
