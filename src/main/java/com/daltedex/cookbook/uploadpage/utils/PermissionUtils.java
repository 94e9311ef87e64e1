/*
 * Groups Android runtime permission helpers. They hold arrays of permission names by group and
 * check whether one or several permissions are granted. They also sort permissions into granted
 * and denied lists, interpret request results, open settings pages, and probe the camera or
 * microphone by trying to use them. The results of sortGrantedAndDeniedPermissions and of both
 * multi-permission checks are kept in static lists that every instance shares and the getters
 * return, so a read reflects whichever call ran last. Below API 23, selfPermissionGranted and the
 * single and multi checks return true without asking the system.
 */
package com.daltedex.cookbook.uploadpage.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {
    /**
     * Filled by sortGrantedAndDeniedPermissions; being static, it is shared by all instances.
     */
    private static List<String> mGrantedPermissions = new ArrayList<>();
    /**
     * Counterpart of the granted list, filled by the same call.
     */
    private static List<String> mDeniedPermissions = new ArrayList<>();
    /**
     * Permissions not yet granted, rebuilt by requestMutiPermission and checkMutiPermission and
     * returned by getNeedRequest.
     */
    private static List<String> needRequest = new ArrayList<>();

    /**
     * onRequestPermissionsResult compares these request codes: 111 selects the single-result
     * branch and 222 the multi-result branch, while any other code, 333 included, returns false
     * there.
     */
    public final static int REQUEST_CODE_ASK_SINGLE_PERMISSION = 111;
    public final static int REQUEST_CODE_ASK_MUTI_PERMISSIONS = 222;
    public final static int REQUEST_CODE_ASK_PHONE_PERMISSIONS = 333;

    /**
     * From here down, each array lists permission names to pass as one group to the check methods.
     * TEST and TESTONE mix names from several groups.
     */
    public static String[] TEST = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_CALENDAR,
            Manifest.permission.WRITE_CALENDAR
    };

    public static String[] TESTONE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
    };


    /**
     * Camera plus both storage permissions, checked together.
     */
    public static String[] CAMERA_STORAGE = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * 定位
     */
    public static String[] LOCATION = {
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    /**
     * 存储
     */
    public static String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * 电话
     */
    public static String[] PHONE = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_CALL_LOG,
            Manifest.permission.WRITE_CALL_LOG,
            Manifest.permission.USE_SIP,
            Manifest.permission.PROCESS_OUTGOING_CALLS,
            "com.android.voicemail.permission.ADD_VOICEMAIL"
    };


    /**
     * Only the phone state permission, a subset of PHONE.
     */
    public static String[] PHONE_HOME = {
            Manifest.permission.READ_PHONE_STATE
    };
    /**
     * 传感器
     */
    public static String[] SENSORS = {
            Manifest.permission.BODY_SENSORS
    };
    /**
     * 短信
     */
    public static String[] SMS = {
            Manifest.permission.SEND_SMS,
            Manifest.permission.RECEIVE_SMS,
            Manifest.permission.READ_SMS,
            Manifest.permission.RECEIVE_MMS,
            Manifest.permission.RECEIVE_WAP_PUSH
    };
    /**
     * 麦克风
     */
    public static String[] MICROPHONE = {
            Manifest.permission.RECORD_AUDIO
    };
    /**
     * 联系人
     */
    public static String[] CONTACTS = {
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.GET_ACCOUNTS
    };
    /**
     * 相机
     */
    public static String[] CAMERA = {
            Manifest.permission.CAMERA
    };
    /**
     * 日历
     */
    public static String[] CALENDAR = {
            Manifest.permission.READ_CALENDAR,
            Manifest.permission.WRITE_CALENDAR
    };

    /**
     * 验证权限是否全部被授权
     *
     * @param grantResults 权限
     * @return 如果权限已全部被授权，则返回true
     */
    public boolean verifyPermissions(int... grantResults) {
        // An empty array counts as not granted, so the result is true only when at least one
        // result exists and all are granted.
        if (grantResults.length == 0) {
            return false;
        }
        // For example, {0, 0} gives true, while {0, -1} returns false at the second entry, since
        // PERMISSION_GRANTED is 0.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    /**
     * Stops at the first permission that fails selfPermissionGranted. An empty array gives true,
     * and a null array throws.
     */
    public boolean hasSelfPermissions(Context context, String[] permissions) {
        for (String perm : permissions) {
            if (!selfPermissionGranted(context, perm)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true if the Activity has access to a permission specified
     * by the parameter. Only use with platform permissions.
     *
     * @param permission A permission to check to see if it has been granted to
     *                   this application.
     * @return true if the permission has been granted, false if it has not
     * or the package info could not be read.
     */
    public boolean selfPermissionGranted(Context context, String permission) {
        // The app's own targetSdkVersion decides which check is used below.
        int targetSdkVersion = 0;
        try {
            final PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            targetSdkVersion = info.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }

        // On devices below API 23 the result is true without any check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (targetSdkVersion >= Build.VERSION_CODES.M) {
                // targetSdkVersion >= 23 使用 context.checkSelfPermission(permission)
                return context.checkSelfPermission(permission)
                        == PackageManager.PERMISSION_GRANTED;


            } else {
                // targetSdkVersion < 23 使用 PermissionChecker.checkSelfPermission(context, permission)
                return PermissionChecker.checkSelfPermission(context, permission)
                        == PermissionChecker.PERMISSION_GRANTED;


            }
        } else {
            // 6.0之前
            return true;
        }
    }

    /**
     * 判断Activity是否被拒绝过权限
     *
     * @param activity   Activity
     * @param permission permission
     * @return true if rejected
     */
    public boolean shouldShowRequestPermissionRationale(Activity activity, String... permission) {
        // True as soon as any one permission wants a rationale; an empty list gives false.
        for (String perm : permission) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, perm)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 已经授权的权限
     *
     * @return granted permissions
     */
    public static List<String> getGrantedPermissions() {
        // Returns the live static list, not a copy, so the next sortGrantedAndDeniedPermissions
        // call clears it under any earlier caller.
        return mGrantedPermissions;
    }

    /**
     * 被拒绝的权限
     *
     * @return denied permissions
     */
    public static List<String> getDeniedPermissions() {
        return mDeniedPermissions;
    }

    /**
     * Also the live list. Below API 23 the multi checks leave it untouched, so it may still hold
     * an older result.
     */
    public List<String> getNeedRequest() {
        return needRequest;
    }

    /**
     * 分类已授权的权限和被拒绝的权限
     *
     * @param context     Context
     * @param permissions 权限
     */
    public void sortGrantedAndDeniedPermissions(Context context, String... permissions) {
        // A null context or an empty array returns before the lists are cleared, so they keep the
        // previous call's result.
        if (context == null) {
            return;
        }
        if (permissions == null || permissions.length < 1) {
            return;
        }
        // Both lists are cleared together so they always describe the same call.
        mGrantedPermissions.clear();
        mDeniedPermissions.clear();
        // An exception stops the loop silently. For example, if it is thrown on the third of five
        // names, the first two stay sorted and the rest appear in neither list.
        try {
            for (String permission : permissions) {
                // PermissionChecker is used here on every API level, unlike the version split in
                // selfPermissionGranted.
                if (PermissionChecker.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                    mGrantedPermissions.add(permission);
                } else {
                    mDeniedPermissions.add(permission);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * 打开应用详情设置页面
     */
    public void openAppSettingActivity(Activity activity) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The data Uri has scheme "package" and this app's package name, which opens this app's
        // details page.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    /**
     * 打开系统设置页面
     */
    public void openSetting(Activity activity) {
        // Opens the top-level system settings rather than this app's page.
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        activity.startActivity(intent);
    }
    /**
     * 6.0下校验
     *
     * @param activity
     * @return true 已获取权限
     */
    public boolean checkPermissionForUnderM(Activity activity) {
        // Starts true; only an exception turns it false.
        boolean isHavePermission = true;
        try {

            // Probes by actually recording from the microphone into a file named test1 in the
            // app's files directory; a start without exception counts as permission.
            MediaRecorder mediaRecorder = new MediaRecorder();
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            mediaRecorder.setOutputFile(new File(activity.getFilesDir(), "test1").getPath());
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            try {
                // An IOException from prepare is only logged, and the result then rests on whether
                // start() throws.
                mediaRecorder.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mediaRecorder.start();
            // Released right after starting, so the probe records nothing lasting beyond the file.
            mediaRecorder.release();
        } catch (Exception e) {
            isHavePermission = false;
        }

        return isHavePermission;
    }

    public boolean checkPermissionForUnder(){
        boolean isHavePermission = false;
        try {
            // Opens the default camera and releases it. Any exception gives false, including a
            // device with no back camera, where Camera.open() returns null and the next call
            // throws.
            Camera camera = Camera.open();
            Camera.Parameters parameters = camera.getParameters();
            camera.release();
            isHavePermission = true;
        } catch (Exception e) {
            isHavePermission = false;
        }

        return isHavePermission;
    }

    /**
     * 检查单个权限是否已授权
     *
     * @param activity   Activity
     * @param permission permission
     * @return 已经授权返回true
     */
    @SuppressLint("WrongConstant")
    public boolean requestSinglePermission(Activity activity, String permission) {
        // Only checks and never shows a request dialog. Below API 23 it returns true.
        boolean isPermissionOk = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // These three lines log the result of three different check APIs under the tag
            // PermCheck and do not affect the result.
            Log.d("PermCheck", activity.checkSelfPermission(permission) + "");
            Log.d("PermCheck", "手动开启: " + PermissionChecker.checkSelfPermission(activity,permission));
            Log.d("PermCheck", "手动开启: " + ContextCompat.checkSelfPermission(activity,permission));

            // Only Activity.checkSelfPermission decides the result.
            if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                //开启权限
                isPermissionOk = true;
            }
        } else {
            isPermissionOk = true;
        }
        return isPermissionOk;
    }

    /**
     * 检查多个权限，未授权的记入needRequest
     *
     * @param activity    Activity
     * @param permissions permissions
     * @return 已经授权返回true
     */
    public boolean requestMutiPermission(Activity activity, String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Cleared first so the list holds only this call's ungranted permissions.
            needRequest.clear();
            for (String permission : permissions) {
                // For example, {CAMERA, RECORD_AUDIO} with only audio granted leaves needRequest
                // as [CAMERA] and returns false.
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    needRequest.add(permission);
                }
            }
            if (needRequest.size() > 0) {
                return false;
            } else {
                return true;
            }
        } else {
            // 手机API小于23，默认返回true，表示有系统权限
            return true;
        }
    }

    /**
     * Same logic through a Context instead of an Activity. It shares the same needRequest list, so
     * whichever of the two ran last decides getNeedRequest.
     */
    public boolean checkMutiPermission(Context context, String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            needRequest.clear();
            for (String permission : permissions) {
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    needRequest.add(permission);
                }
            }
            if (needRequest.size() > 0) {
                return false;
            } else {
                return true;
            }
        } else {
            // 手机API小于23，默认返回true，表示有系统权限
            return true;
        }
    }


    /**
     * 处理权限申请结果
     */
    public boolean onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Returns true only when every result is granted. Each denial path ends in false, and the
        // "don't ask again" case is only logged.
        if (requestCode == REQUEST_CODE_ASK_SINGLE_PERMISSION) {
            //单个权限申请回调
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //允许权限
                    return true;
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // The rationale flag is only logged; no settings page is opened here.
                        boolean shouldShowRequestPermissionRationale = activity.shouldShowRequestPermissionRationale(permissions[0]);
                        Log.d("PermCheck", "shouldShowRequestPermissionRationale: " + shouldShowRequestPermissionRationale);
                        if (!(shouldShowRequestPermissionRationale)) {
                            //拒绝了权限需要手动开启: Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                            Log.d("PermCheck", "手动开启: ");

                        }
                    }
                }
            }

        } else if (requestCode == REQUEST_CODE_ASK_MUTI_PERMISSIONS) {
            if (grantResults.length > 0) {
                // Index i in grantResults is matched to permissions[i], so both arrays must be
                // parallel and of equal length.
                ArrayList<String> deniedPermissions = new ArrayList();
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        deniedPermissions.add(permissions[i]);
                    }
                }
                if (deniedPermissions.size() > 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        ArrayList<String> needForceOpen = new ArrayList<>();
                        // Denied permissions that no longer show a rationale are collected as
                        // needing the settings page.
                        for (int i = 0; i < deniedPermissions.size(); i++) {
                            String permission = deniedPermissions.get(i);
                            boolean showRequestPermission = activity.shouldShowRequestPermissionRationale(permission);
                            if ((!showRequestPermission)) {
                                //拒绝了权限需要手动开启: Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                needForceOpen.add(permission);
                            }
                        }
                        // Both branches end in false: with such permissions it only logs and falls
                        // through to the final return.
                        if (needForceOpen.size() > 0) {
                            Log.d("PermCheck", "手动开启: ");
                        } else {
                            return false;
                        }
                    }
                } else {
                    // Reached only when no result was denied, for example grantResults {0, 0}.
                    return true;
                }

            }
        }
        // Reached for other request codes, empty results and every denial.
        return false;
    }

    /**
     * 当前仅仅针对是否有camera
     * @return
     */
    public static boolean cameraAngin() {
        // Only one specific model string triggers the camera probe; every other model gets true
        // without opening the camera.
        if ("OPPO A57".equals(DeviceUtil.getSystemModel())) {
            boolean isHavePermission = false;
            try {
                // Same open, read and release probe as checkPermissionForUnder; any exception
                // gives false.
                Camera camera = Camera.open();
                Camera.Parameters parameters = camera.getParameters();
                camera.release();
                isHavePermission = true;
            } catch (Exception e) {
                isHavePermission = false;
            }
            return isHavePermission;
        }
        return true;
    }

}
