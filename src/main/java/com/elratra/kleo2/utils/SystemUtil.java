/*
 * Static helpers for an Android app that cover a per-install ID, date text conversion, cache size
 * and deletion, media scanning, version and update checks, and app exit. Most methods stand alone,
 * but a few share static state: getUUID caches its ID in sID, and startMediaScanning hands a path
 * through sFilePath to the listener in sMscClient. UpdateCheck calls getVersionCheck and, when the
 * user confirms a blocking alert, AppExit. The date helpers all parse a fixed pattern with
 * SimpleDateFormat, and most hand back the input unchanged when parsing fails.
 */
package com.elratra.kleo2.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.elratra.kleo2.MainActivity;
import com.elratra.kleo2.R;
import com.elratra.kleo2.network.bean.CheckBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SystemUtil {

    /**
     * Limits and divisors for formatTimeString: seconds go to minutes by SEC, minutes to hours by
     * MIN, and HOUR caps the hour range before it switches to a full date.
     */
    public static final int MIN = 60;
    public static final int HOUR = 24;
    public static final int SEC = 60;
    private static final String INSTALLATION = "ONNURI";
    /**
     * Cached install ID, set once by getUUID and then returned on every later call in the process.
     */
    private static String sID = null;
    /**
     * sMsc and sFilePath carry a scan request from startMediaScanning to the sMscClient callbacks,
     * so only the path stored last when the connection comes up is scanned.
     */
    static MediaScannerConnection sMsc;
    static String sFilePath;

    /**
     * Builds the exception's toString() followed by one indented "at" line per stack frame; a null
     * exception gives an empty string.
     */
    public static String getStackTrace(Exception e) {
        if(e == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        StackTraceElement[] st = e.getStackTrace();
        sb.append(e.toString() + "\n");
        for(int i = 0; i < st.length; ++i) {
            sb.append("    at " + st[i] + "\n");
        }
        return sb.toString();
    }

    public static boolean getExternalMemoryAvailable() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Synchronized so that two threads can't both create the file; the first call writes a random
     * UUID to the app files directory if the file is absent, and every later call returns the same
     * text. This holds across launches until the app data is removed, and any I/O error is
     * rethrown unchecked.
     */
    public synchronized static String getUUID(Context context) {
        if (sID == null) {
            File installation = new File(context.getFilesDir(), INSTALLATION);
            try {
                if (!installation.exists())
                    writeInstallationFile(installation);
                sID = readInstallationFile(installation);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return sID;
    }

    private static String readInstallationFile(File installation) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        // Reads the whole file into one array sized from its length, so the returned text is
        // exactly what writeInstallationFile stored.
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes);
    }

    private static void writeInstallationFile(File installation) throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        String id = UUID.randomUUID().toString();
        out.write(id.getBytes());
        out.close();
    }

    /**
     * Turns "yyyy-MM-dd" text into a year/month/day form with Korean unit markers; on a parse
     * error the input is returned as it came in.
     */
    public static String DataSectionConvert(String strDate){
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = dateFormat.parse(strDate);
            SimpleDateFormat transFormat = new SimpleDateFormat("yyyy년MM월dd일");
            strDate = transFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return strDate;
    }

    /**
     * Formats epoch milliseconds as month/day and 24-hour time in the default time zone.
     */
    public static String LongToTime(long milliseconds){
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd HH:mm");
        return sdf.format(milliseconds);
    }

    /**
     * Reads the ISO-like timestamp and outputs a Korean year/month/day string with an AM/PM marker
     * and a 0-11 hour (KK); unparseable input is returned unchanged.
     */
    public static String DataSectionConvertFull(String strDate){
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        try {
            Date date = dateFormat.parse(strDate);
            SimpleDateFormat transFormat = new SimpleDateFormat("yyyy년MM월dd일 a KK:mm");
            strDate = transFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return strDate;
    }

    /**
     * Same as DataSectionConvertFull, but dashes replace the Korean date markers.
     */
    public static String DataSectionConvertFull2(String strDate){
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        try {
            Date date = dateFormat.parse(strDate);
            SimpleDateFormat transFormat = new SimpleDateFormat("yyyy-MM-dd a KK:mm");
            strDate = transFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return strDate;
    }

    /**
     * Keeps only the month and day of the timestamp; unparseable input is returned unchanged.
     */
    public static String DataSectionConvertSmall(String strDate){
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        try {
            Date date = dateFormat.parse(strDate);
            SimpleDateFormat transFormat = new SimpleDateFormat("MM월dd일");
            strDate = transFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return strDate;
    }

    /**
     * Recurses into subdirectories before deleting the directory itself; the result reflects only
     * the final delete of path, and a missing path gives false.
     */
    public static boolean deleteDirectory(File path) {
        if(path.exists()) {
            File[] files = path.listFiles();
            for(File file : files) {
                if(file.isDirectory()) {
                    deleteDirectory(file);
                } else {
                    file.delete();
                }
            }
            return path.delete();
        }
        return false;
    }

    /**
     * Deletes a cache directory tree; any exception is swallowed, so callers get no sign of
     * failure.
     */
    public static void cleanCache(File path){
        try{
            if(path != null){
                if(path.isDirectory()){
                    deleteDir(path);
                }
            }
        }
        catch(Exception e){
        }
    }

    /**
     * Depth-first delete that stops at the first child that can't be removed and returns false,
     * leaving the rest in place; a plain file is simply deleted.
     */
    public static boolean deleteDir(File dir){
        if(dir != null && dir.isDirectory()){
            String[] children = dir.list();
            for(int i = 0; i < children.length; i++){
                boolean success = deleteDir(new File(dir, children[i]));
                if(!success){
                    return false;
                }
            }
        }

        return dir.delete();
    }

    /**
     * Sums file sizes in the cache directory and one level below it; for deeper subdirectories
     * only their own length entry is added, not their contents.
     */
    public static String getCacheSize(Context ctx) {
        double cacheSize = 0;
        File[] cacheFiles = ctx.getCacheDir().listFiles();
        for (File currentFile : cacheFiles) {
            if (currentFile.isFile()) {
                cacheSize += currentFile.length();
            } else if (currentFile.isDirectory()){
                File[] sectionFiles = currentFile.listFiles();
                for (File curFile : sectionFiles) {
                    cacheSize += curFile.length();
                }
            }
        }
        return convertFileSize(cacheSize);
    }

    /**
     * Picks the largest unit the size reaches, with binary steps of 1024, and prints two decimals
     * in the device locale, so 1536 gives "1.50 KB".
     */
    public static String convertFileSize(double diskSize) {
        long kb = 1024;
        long mb = (kb * 1024);
        long gb = (mb * 1024);

        Locale currentLocale = Locale.getDefault();
        NumberFormat formatter = NumberFormat.getNumberInstance(currentLocale);
        formatter.setMaximumFractionDigits(2);
        formatter.setMinimumFractionDigits(2);

        String strSize = "";
        if (diskSize < kb) {
            // Below 1024 the raw double is concatenated, so 512 prints as "512.0 bytes".
            strSize = diskSize + " bytes";
        } else if (diskSize < mb) {
            strSize = formatter.format((diskSize/kb)) + " KB";
        } else if (diskSize < gb) {
            strSize = formatter.format((diskSize/mb)) + " MB";
        } else {
            strSize = formatter.format((diskSize/gb)) + " GB";
        }
        return strSize;
    }

    /**
     * The connection is created once and reused; each call stores the path and connects, and the
     * scan itself starts in onMediaScannerConnected.
     */
    public static void startMediaScanning(Context context, String strFilePath) {

        sFilePath = strFilePath;

        if(sMsc == null) {
            sMsc = new MediaScannerConnection(context, sMscClient);
        }

        sMsc.connect();
    }

    /**
     * Callback pair that runs the scan once connected and disconnects after completion, so the
     * shared connection can connect again on the next request.
     */
    static MediaScannerConnection.MediaScannerConnectionClient sMscClient =
            new MediaScannerConnection.MediaScannerConnectionClient(){

                @Override
                public void onScanCompleted(String path, Uri uri) {

                    sMsc.disconnect();
                }

                @Override
                public void onMediaScannerConnected() {

                    sMsc.scanFile(sFilePath, null);
                }
            };

    /**
     * True only when a process named by the fixed package string below is currently at foreground
     * importance.
     */
    public static boolean getForgoundCheck(Context context){
        String strPackage = "com.elratra.onnuri";
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> proceses = am.getRunningAppProcesses();

        for(ActivityManager.RunningAppProcessInfo process : proceses){
            if(process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
            {
                if(strPackage.equals(process.processName)){
                    return true;
                }
            }
        }

        return false;
    }

    //버전 비교 후 true/false
    public static boolean getVersionCheck(Context context, int ver){
        // Numeric compare of versions with dots removed; for example installed "1.2.0" gives 120,
        // and a server value of 121 makes it return false.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String upstr = packageInfo.versionName.replace(".","");
            String verstr = String.valueOf(ver);
            // The installed digits get trailing zeros up to the server's length, so a missing last
            // component counts as 0: "1.1" against "1.0.5" compares 110 with 105. The server's
            // digits are never padded, as a leading "0." is already lost from them.
            while (upstr.length() < verstr.length()) upstr += "0";
            int up = Integer.valueOf(upstr);

            if (up < ver) {
                return false;
            }
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {

        }
        // True means no update is needed, which includes the case where the package info can't be
        // found.
        return true;
    }

    public static void NotificationClear(Context context){
        NotificationManager mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancelAll();
    }

    /**
     * Returns false only when the parsed timestamp is earlier than exactly seven days before now;
     * text that fails to parse counts as recent and gives true.
     */
    public static boolean oldDateCheck(String strdate){
        //지정한 날짜 기준 일주일 전후 체크해서 boolean 리턴.
        boolean result =  true;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        try {
            Date date = dateFormat.parse(strdate);
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DATE, -7);
            Date weekage = cal.getTime();
            int compare = date.compareTo(weekage);
            if(compare < 0){
                result =  false;
            }
        } catch (ParseException e) {

        }
        return result;
    }



    /**
     * Ensures a "kleo" folder under public Pictures and returns its absolute path.
     */
    public static String MediaDirectoryMaker(){
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "kleo");

        if (! mediaStorageDir.exists()){
            mediaStorageDir.mkdirs();
        }

        // The .nomedia entry is made with mkdirs, so it is created as a directory inside the
        // folder.
        File mediaStorageDirNoMedia = new File(mediaStorageDir.getAbsolutePath() + "/.nomedia");
        if(!mediaStorageDirNoMedia.exists()){
            mediaStorageDirNoMedia.mkdirs();
        }


        return mediaStorageDir.getAbsolutePath();
    }

    /**
     * Gives relative Korean text for recent times and a full date beyond a day; any parse or other
     * error yields an empty string.
     */
    public static String formatTimeString(String strdata){
        String strData = "";
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            Date date = dateFormat.parse(strdata);

            final long curTime = System.currentTimeMillis();
            final long regTime = date.getTime();
            long diffTime = (curTime - regTime) / 1000;

            // Each else-if divides diffTime in place before comparing, so the value is in minutes
            // in the second test and hours in the third: 150 s becomes 2 minutes, 7200 s becomes 2
            // hours.
            if(diffTime < SystemUtil.SEC){
                // sec
                strData = "방금 전";
            }else if ((diffTime /= SystemUtil.SEC) < SystemUtil.MIN){
                // min
                strData = diffTime + "분 전";
            }else if((diffTime /= SystemUtil.MIN) < SystemUtil.HOUR){
                // hour
                strData = (diffTime) + "시간 전";
            }
            else{
                //date
                SimpleDateFormat transFormat = new SimpleDateFormat("yyyy년MM월dd일 a KK:mm");
                strData = transFormat.format(date);
            }

        } catch (Exception e) {

        }
        return strData;
    }

    public static boolean checkEmail(String bmail){
        String mail = "^[_a-zA-Z0-9-\\.]+@[\\.a-zA-Z0-9-]+\\.[a-zA-Z]+$";
        Pattern p = Pattern.compile(mail);
        Matcher m = p.matcher(bmail);
        return m.matches();
    }

    /**
     * Returns true when it has shown a blocking alert that ends in AppExit (forced update or
     * server code 500); otherwise it returns false, even after showing a plain alert.
     */
    public static boolean UpdateCheck(final Activity activity, CheckBean result){
        boolean good = false;
        if(result.result == 200){
            try{
                // The server version has its dots removed before parsing, so "1.0.5" is passed as
                // 105; a malformed value throws and is caught below.
                boolean check = SystemUtil.getVersionCheck(activity, Integer.valueOf(result.and_ver.replace(".","")));
                if(!check){
                    // Confirming opens the Play Store page for this package and then exits the
                    // app.
                    AlertUtils.showWarning(activity, activity.getString(R.string.alert), new AlertUtils.OnExcute() {
                        @Override
                        public void onExcute() {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("market://details?id="+activity.getPackageName()));   // 패키지명
                            activity.startActivity(intent);
                            SystemUtil.AppExit(activity);
                        }
                    });
                    return true;
                }
                else{
                    good = false;
                }
            }
            catch (Exception e){
               good = false;
            }

            // A non-empty server message is still shown when the version passes, but it does not
            // block the app.
            if(!TextUtils.isEmpty(result.alert)){
                AlertUtils.showWarning(activity, result.alert);
                good = false;
            }
        }
        else if(result.result == 500) {
            // Server code 500 shows its message, and confirming it exits the app.
            AlertUtils.showWarning(activity, result.alert,  new AlertUtils.OnExcute() {
                @Override
                public void onExcute() {
                    SystemUtil.AppExit(activity);
                }
            });
            return true;
        }

        return good;
    }

    /**
     * Brings MainActivity to the top with an "exit" flag in the extras, clearing activities above
     * it, then broadcasts "exit.action" and finishes the calling activity.
     */
    public static void AppExit(Activity activity){
        Intent homeIntent = new Intent(activity, MainActivity.class);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        homeIntent.putExtra("exit", true);
        activity.startActivity(homeIntent);
        activity.sendBroadcast(new Intent("exit.action"));
        activity.finish();
    }

    /**
     * Overload for an Activity; clears all notifications posted by this app.
     */
    public static void NotificationClear(Activity activity){
        NotificationManager mNotificationManager = (NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancelAll();
    }
}
