/*
 * Hosts the app's two main pages, the album and the settings, in a ViewPager, and keeps the bottom
 * tab icons and labels highlighted to match the visible page. It also runs a flip gesture: once a
 * key arrives through CallBackTour, the accelerometer is watched with two listeners that swap in
 * turn, face-down then face-up. The first face-down flip in each window runs the action chosen by
 * the field clicks, and clicks_num keeps later flips from repeating it until a delayed reset. A
 * lock callback opens UnlockActivity, and the EventBus registration made in initData is undone in
 * onDestroy along with both sensor listeners.
 */
package cn.torvivan.album.ui.home;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.torvivan.album.R;
import cn.torvivan.album.function.login.UnlockActivity;
import cn.torvivan.album.listener.CallBackLocking;
import cn.torvivan.album.listener.CallBackTour;
import cn.torvivan.album.listener.LockingListener;
import cn.torvivan.album.listener.TourListener;
import cn.torvivan.album.ui.view.OnMyPageChangeListener;
import cn.torvivan.album.utils.AppSigning;
import cn.torvivan.album.utils.BasicConstant;
import cn.torvivan.album.utils.DevicesUtil;
import cn.torvivan.xdroidmvp.mvp.XActivity;
import cn.torvivan.xdroidmvp.router.Router;

import com.finddreams.languagelib.OnChangeLanguageEvent;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends XActivity implements View.OnClickListener {

    private static final String TAG = MainActivity.class.getSimpleName();

    private Context mContext;

    /**
     * Opens this screen through the Router with an empty Bundle, so no extras are passed in.
     */
    public static void launch(Activity activity) {
        Router.newIntent(activity)
                .to(MainActivity.class)
                .data(new Bundle())
                .launch();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initData(Bundle bundle) {
        mContext = this;
        // Needed for onChangeLanguageEvent to be delivered; the matching unregister is in
        // onDestroy.
        EventBus.getDefault().register(this);


        vpContent = findViewById(R.id.vp_content);
        ivBottomSetting = findViewById(R.id.iv_bottom_setting);
        ivBottomAlbum = findViewById(R.id.iv_bottom_album);
        tvBottomAlbum = findViewById(R.id.tv_bottom_album);
        tvBottomSetting = findViewById(R.id.tv_bottom_setting);

        LinearLayout llBottomAlbum = findViewById(R.id.ll_bottom_album);
        LinearLayout llBottomSetting = findViewById(R.id.ll_bottom_setting);

        llBottomAlbum.setOnClickListener(this);
        llBottomSetting.setOnClickListener(this);
        // On KitKat and later the pager is padded down by the status bar height, so page content
        // starts below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = DevicesUtil.getStatusBarHeight(this);
            vpContent.setPadding(0, statusBarHeight, 0, 0);
        }
        // Must run after the tab views above are looked up, because it ends with
        // setCurrentItem(0), which sets their selected state.
        initContentFragment();

        // Sensor listening does not start here. The tour callback below registers the listener on
        // the first key it receives, using sm and sensorType, so both must be set before that
        // callback can fire.
        sm = (SensorManager) getSystemService(SENSOR_SERVICE);
        sensorType = Sensor.TYPE_ACCELEROMETER;
        // The key chooses what runClicksAction runs on a face-down flip: 1 camera, 2 system settings, 3
        // dialer, 4 SMS, 5 stop listening. Resetting clicks_num lets the next flip act at once,
        // and registering here starts the listening.
        CallBackTour.setListener(new TourListener() {
            @Override
            public void callbacks(int key) {
                Log.e(TAG, "------紧急切换回调---------------" + key);
                BasicConstant.CLICKS = key;
                clicks = key;
                clicks_num = 0;
                sm.registerListener(myAccelerometerListener, //拿到SensorManager后注册事件监听器
                        sm.getDefaultSensor(sensorType),
                        SensorManager.SENSOR_DELAY_NORMAL);
            }
        });
        Log.e(TAG, "-packageName-----------" + mContext.getPackageName());
        Log.e(TAG, "-获取签名sha1值-----------" + AppSigning.getSha1(mContext));
        // Every lock callback opens UnlockActivity with false; the state value is only logged.
        CallBackLocking.setListener(new LockingListener() {
            @Override
            public void callbacks(int state) {
                UnlockActivity.launch(MainActivity.this, false);
                Log.e(TAG, "-锁屏回调-----------" + state);
            }
        });

    }

    /**
     * 初始化底部的Fragment
     */
    private void initContentFragment() {

        List<Fragment> list = new ArrayList<Fragment>();
        list.add(new HomeAlbumFragment());
        list.add(new MySettingFragment());

        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), list);
        vpContent.setAdapter(adapter);
        // A limit of 2 is more than the one neighbour a two-page pager needs, so both fragments
        // stay alive and switching tabs does not rebuild them.
        vpContent.setOffscreenPageLimit(2);

        // Swiping changes the page without a tab click, so this keeps the tab highlight in step.
        // Positions other than 0 and 1 are ignored.
        vpContent.addOnPageChangeListener(new OnMyPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        setCurrentItem(0);
                        break;
                    case 1:
                        setCurrentItem(1);
                        break;
                }
            }
        });
        // Starts on the album page with its tab highlighted.
        setCurrentItem(0);
    }

    private void setCurrentItem(int position) {
        // Any position other than 0 counts as the settings tab. For example, position 1 leaves the
        // album views unselected and the settings views selected.
        boolean isAlbum = position == 0;
        boolean isSetting = position != 0;
        vpContent.setCurrentItem(position);

        ivBottomAlbum.setSelected(isAlbum);
        ivBottomSetting.setSelected(isSetting);

        tvBottomAlbum.setSelected(isAlbum);
        tvBottomSetting.setSelected(isSetting);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_bottom_album:
                // Skips the call when the tapped tab's page is already showing.
                if (vpContent.getCurrentItem() != 0) {
                    setCurrentItem(0);
                }
                break;
            case R.id.ll_bottom_setting:
                if (vpContent.getCurrentItem() != 1) {
                    setCurrentItem(1);
                }
                break;
        }
    }

    @Override
    public Object newP() {
        // No presenter is used, so null is returned.
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Both listeners are removed because either one may be the registered one, depending on
        // which way the device was last facing.
        sm.unregisterListener(myAccelerometerListener);
        sm.unregisterListener(myFaceUpListener);
    }

    //更改语言
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeLanguageEvent(OnChangeLanguageEvent event) {
        // EventBus calls this on the main thread. It only logs the change.
        Log.d("onchange","ChangeLanguage");

    }

    /**
     * 通过包名判断是否有该应用
     */
    private boolean isAvilible(String pakeageName) {
        File file = new File("/data/data/" + pakeageName);
        /* 判断是否存在该文件 */
        if (file.exists()) return true;
        return false;
    }

    /**
     * 获取返回的数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, " ---requestCode--------- " + requestCode);
        Log.i(TAG, " ---resultCode--------- " + resultCode);

        // Only code 10 from runClicksAction is handled. The image is read from currentImageFile, where
        // EXTRA_OUTPUT told the camera to write it; data is only logged.
        if (requestCode == 10) {
            Log.i(TAG, "data ----拍照成功-------------- " + data);
            // If external storage is not mounted, the saved photo is not read.
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Log.i("TestFile", "SD card is not avaiable/writeable right now.");
                return;
            }
            // currentImageFile was chosen in runClicksAction before the camera was started.
            String path = currentImageFile.getAbsolutePath();
            Log.i(TAG, " ----原图-------------- " + path);
            //将保存在本地的图片取出
            Bitmap bitmap = BitmapFactory.decodeFile(path);

            // BitmapFactory.decodeFile returns null when the file cannot be decoded, for example
            // when the capture was cancelled and only the empty file made earlier remains. The
            // result is only logged.
            Log.i(TAG, " ----bitmap-------------- " + bitmap);
        }
    }

    /**
     * 屏幕朝下/朝上事件处理
     */
    private File currentImageFile;
    private ViewPager vpContent;
    private ImageView ivBottomSetting;
    private ImageView ivBottomAlbum;
    private TextView tvBottomAlbum;
    private TextView tvBottomSetting;
    /**
     * Action key from the tour callback. At 0 runClicksAction matches no branch, so a flip does
     * nothing.
     */
    private int clicks = 0;
    /**
     * Counts face-down flips since the last reset. The action runs only when this is 0.
     */
    private int clicks_num = 0;
    private SensorManager sm;
    private int sensorType;
    /**
     * Face-down detector. The first reading with z below zero swaps this listener for myFaceUpListener,
     * so later face-down readings are ignored until the device turns face up. The action in
     * runClicksAction runs only while clicks_num is 0. Later flips only raise the count.
     */
    final SensorEventListener myAccelerometerListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                //获取三个方向值
                float[] values = sensorEvent.values;
                float x = values[0];
                float y = values[1];
                float z = values[2];
                // The z axis points out of the screen. A negative reading means gravity pulls
                // toward the back of the screen, so the screen is facing down.
                if (z < 0) {
                    Log.i(TAG, "Z<0就是屏幕朝下---AAAAAAAAAAAAAAAAAAAAAAAA--------- " + z);
                    Log.i(TAG, "clicks_num-----AAAAAAAAAAAAAAAAAAAAAAAA------- " + clicks_num);
                    // The listener swap happens before the action, so the readings that keep
                    // coming while the device lies face down are not handled again.
                    sm.unregisterListener(myAccelerometerListener);
                    sm.registerListener(myFaceUpListener, //拿到SensorManager后注册事件监听器
                            sm.getDefaultSensor(sensorType),
                            SensorManager.SENSOR_DELAY_NORMAL);

                    // Example: if clicks_num is 0, the action runs and the count becomes 1.
                    // Another flip before the reset raises it to 2 and does nothing.
                    if (clicks_num == 0) {
                        runClicksAction();
                    }
                    clicks_num++;
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    /**
     * Waits for the device to turn face up. It then schedules the clicks_num reset and hands
     * listening back to myAccelerometerListener.
     */
    final SensorEventListener myFaceUpListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                float[] values = sensorEvent.values;
                float z = values[2];
                if (z > 0) {
                    Log.e(TAG, "Z>0就是屏幕朝上----BBBBBBBBBBBBBBBBBBBBBBBBB-------- " + z);

                    // With the camera key (1) the next action waits 30 s, and with every other key
                    // it waits 5 s. Example: with key 3, the dialer opens on the next flip once 5
                    // s have passed after the device turned face up.
                    int delayMillis = 5000;
                    if (clicks == 1) {
                        delayMillis = 30000;
                    } else {
                        delayMillis = 5000;
                    }

                    // Sensor events arrive on the main thread when no handler is given, so this
                    // Handler posts to the main looper. clicks_num is therefore reset on the same
                    // thread that reads it.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            clicks_num = 0;
                        }
                    }, delayMillis);

                    // The face-down listener is registered again before this one is removed, so
                    // the accelerometer is not left with no listener between the two calls.
                    sm.registerListener(myAccelerometerListener, //拿到SensorManager后注册事件监听器
                            sm.getDefaultSensor(sensorType),
                            SensorManager.SENSOR_DELAY_NORMAL);

                    sm.unregisterListener(myFaceUpListener);

                }
            }

        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    /**
     * Runs the action picked by clicks. It is called only from the face-down listener, when
     * clicks_num is 0.
     */
    private void runClicksAction() {

        if (clicks == 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
            }
            //先判断有没有SD卡，然后获取根目录
            String state = Environment.getExternalStorageState();
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                Log.e(TAG, "state------------ " + state);
                // Photos go into a myimage folder at the root of external storage, which is
                // created when it is missing.
                File file = new File(Environment.getExternalStorageDirectory(), "myimage");
                //如果该文件夹不存在，则进行创建
                if (!file.exists()) {
                    file.mkdirs();//创建文件夹
                }
                // The name is a 14-digit stamp with one-second resolution, so two captures within
                // the same second get the same file name.
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                Date date = new Date(System.currentTimeMillis());
                String filename = format.format(date);
                //设置图片文件名称
                currentImageFile = new File(file, filename + ".jpg");
                // The empty file is created in advance. An IOException is only printed, and the
                // camera is still launched.
                if (!currentImageFile.exists()) {
                    try {
                        currentImageFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                //告诉系统，我需要打开相机，并告诉系统，我拍照之后需要将照片放到什么地方  点击拍照后,启动相机
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // If no app can handle image capture, nothing happens and no message is shown.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    Uri uri = Uri.fromFile(currentImageFile);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    // Request code 10 is the only code that onActivityResult handles.
                    startActivityForResult(intent, 10);//照相后返回照片到刚才设置的路径
                }
            } else {
                Toast.makeText(this, "内存不可用", Toast.LENGTH_LONG).show();
            }
        } else if (clicks == 2) {
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            startActivity(intent);
        } else if (clicks == 3) {
            // If CALL_PHONE is not granted, only the permission request (code 1) is made on this
            // flip. The dialer opens on a later flip once the permission is granted.
            if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
            } else {
                // The bare tel: URI opens the dialer with no number filled in.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } else if (clicks == 4) {
            // smsto: with no recipient opens the messaging composer empty.
            Uri uri = Uri.parse("smsto:");
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            startActivity(intent);

        } else if (clicks == 5) {
            // Key 5 stops both listeners. Flips are ignored until a new tour callback registers
            // the face-down listener again.
            sm.unregisterListener(myAccelerometerListener);
            sm.unregisterListener(myFaceUpListener);

        }

    }

}
