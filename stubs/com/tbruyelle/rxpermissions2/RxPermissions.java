// Stand-in for RxPermissions (not served): asks through Android's own permission request.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private final FragmentManager fragmentManager;

    public RxPermissions(FragmentActivity activity) {
        fragmentManager = activity.getSupportFragmentManager();
    }

    /** Emits true once every permission is granted, false if any is refused. */
    public Observable<Boolean> request(String... permissions) {
        Asker asker = (Asker) fragmentManager.findFragmentByTag(TAG);
        if (asker == null) {
            asker = new Asker();
            fragmentManager.beginTransaction().add(asker, TAG).commitNow();
        }
        // In this stub, the system dialog is requested as soon as request() is called; real
        // RxPermissions waits until the returned Observable is subscribed.
        return asker.ask(permissions);
    }

    /** Headless fragment that receives the answer of the system dialog. */
    public static class Asker extends Fragment {
        private final PublishSubject<Boolean> answers = PublishSubject.create();

        Observable<Boolean> ask(String[] permissions) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(requireContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(permissions, 42);
                    return answers.take(1);
                }
            }
            return Observable.just(true);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            answers.onNext(granted);
        }
    }
}
