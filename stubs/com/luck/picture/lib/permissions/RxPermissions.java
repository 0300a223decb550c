// Stand-in for PictureSelector 2.x (not served by Maven Central on the support library): only the members this app calls.
package com.luck.picture.lib.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions and emits the answers. Permissions already granted answer at once;
 * the others are asked through a headless fragment whose onRequestPermissionsResult emits them.
 */
public class RxPermissions {
    private static final String TAG = "RxPermissionsStandIn";
    private static final int REQUEST_CODE = 42;
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Emits true once when every permission is granted, else false. */
    public Observable<Boolean> request(String... permissions) {
        return requestEach(permissions).toList().map(list -> {
            for (Permission p : list) {
                if (!p.granted) {
                    return false;
                }
            }
            return true;
        }).toObservable();
    }

    /** Emits one Permission per name, in the order given. */
    public Observable<Permission> requestEach(String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (!isGranted(p)) {
                missing.add(p);
            }
        }
        if (missing.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            List<Permission> answers = new ArrayList<>();
            for (String p : permissions) {
                answers.add(new Permission(p, isGranted(p), false));
            }
            return Observable.fromIterable(answers);
        }
        final RequestFragment fragment = fragment();
        final String[] asked = permissions;
        return fragment.subject.take(1).flatMap(granted -> {
            List<Permission> answers = new ArrayList<>();
            for (String p : asked) {
                boolean ok = isGranted(p);
                answers.add(new Permission(p, ok, !ok && ActivityCompat.shouldShowRequestPermissionRationale(activity, p)));
            }
            return Observable.fromIterable(answers);
        }).doOnSubscribe(d -> fragment.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE));
    }

    private RequestFragment fragment() {
        FragmentManager fm = activity.getFragmentManager();
        Fragment existing = fm.findFragmentByTag(TAG);
        if (existing instanceof RequestFragment) {
            return (RequestFragment) existing;
        }
        RequestFragment f = new RequestFragment();
        fm.beginTransaction().add(f, TAG).commitAllowingStateLoss();
        fm.executePendingTransactions();
        return f;
    }

    public static class RequestFragment extends Fragment {
        final PublishSubject<Boolean> subject = PublishSubject.create();

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode == REQUEST_CODE) {
                subject.onNext(Boolean.TRUE);
            }
        }
    }
}
