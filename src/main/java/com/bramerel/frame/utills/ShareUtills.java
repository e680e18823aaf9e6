/*
 * Sends an image to other apps through a system chooser. A File is first resolved to a MediaStore
 * content URI, inserting a row if none matches, and then routed by action. For send and edit, it
 * builds one targeted intent per app that can handle the action, leaving out this app itself. Any
 * other action gets a plain chooser. A single shared instance is created lazily from the first
 * context it is given.
 */
package com.bramerel.frame.utills;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.StringDef;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class ShareUtills {
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({ACTION_SEND, ACTION_EDIT, ACTION_SET_WALLPAPER})
    public @interface ServiceName {
    }



    public static final String ACTION_SEND = Intent.ACTION_SEND;
    public static final String ACTION_EDIT = Intent.ACTION_EDIT;
    /**
     * The "set wallpaper" choice is really an attach-data intent, and it goes through the
     * plain-chooser branch.
     */
    public static final String ACTION_SET_WALLPAPER = Intent.ACTION_ATTACH_DATA;
    private Context context;

    private static ShareUtills shareUtills;


    protected ShareUtills(Context context) {
        this.context = context;
    }

    /**
     * Only the first call's context is kept; contexts passed on later calls are ignored.
     */
    public static ShareUtills getInstances(Context context) {
        if (shareUtills == null) {
            shareUtills = new ShareUtills(context);
        }
        return shareUtills;
    }

    /**
     * Every exception thrown in here is swallowed, so a failure simply opens nothing.
     */
    public void sendwork(@ServiceName String servieName, Uri imageuri) {

        try {
            Intent intent=new Intent(servieName);
            if (servieName.equals(ACTION_SEND)) {

                List<Intent> shareIntents = new ArrayList<Intent>();
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, imageuri);
                PackageManager packageManager = context.getPackageManager();
                // This query is used only to list the apps that can handle the intent; each app
                // then gets its own fresh copy, pinned to its package.
                List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
                for (final ResolveInfo app : activities) {
                    String packageName = app.activityInfo.packageName;
                    Intent targetedShareIntent = new Intent(ACTION_SEND);
                    targetedShareIntent.setType("image/*");
                    targetedShareIntent.putExtra(Intent.EXTRA_STREAM, imageuri);
                    targetedShareIntent.setPackage(packageName);
                    // Package names are compared trimmed and ignoring case, so this app never
                    // offers itself as a target.
                    if (!packageName.trim().equalsIgnoreCase(context.getPackageName().trim())) {
                        shareIntents.add(targetedShareIntent);
                    }
                }

                // The first remaining intent becomes the chooser's main target and the rest are
                // added as extra choices. If no other app matched, remove(0) throws, the catch
                // swallows it, and no chooser appears.
                Intent chooserIntent =Intent.createChooser(shareIntents.remove(0),"Select any app");
                chooserIntent
                        .putExtra(Intent.EXTRA_INITIAL_INTENTS, shareIntents
                                .toArray(new Parcelable[]{}));
                context.startActivity(chooserIntent);

            }
            else if(servieName.equals(ACTION_EDIT)){
                List<Intent> shareIntents = new ArrayList<Intent>();
                // Edit passes the image as the intent's data rather than as a stream extra, but
                // otherwise filters apps the same way as send.
                intent.setDataAndType(imageuri, "image/*");
                PackageManager packageManager = context.getPackageManager();
                List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
                for (final ResolveInfo app : activities) {
                    String packageName = app.activityInfo.packageName;
                    Intent targetedShareIntent = new Intent(ACTION_EDIT);
                    targetedShareIntent.setDataAndType(imageuri, "image/*");
                    targetedShareIntent.setPackage(packageName);
                    if (!packageName.trim().equalsIgnoreCase(context.getPackageName().trim())) {
                        shareIntents.add(targetedShareIntent);
                    }
                }

                Intent chooserIntent =Intent.createChooser(shareIntents.remove(0),"Select any app");
                chooserIntent
                        .putExtra(Intent.EXTRA_INITIAL_INTENTS, shareIntents
                                .toArray(new Parcelable[]{}));
                context.startActivity(chooserIntent);
            }else{
                // This branch also catches any action string outside the three constants.
                intent.setDataAndType(imageuri, "image/*");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                context.startActivity(Intent.createChooser(intent, "Select any app"));
            }
        } catch (Exception e) {
        }
    }

    /**
     * If the file has no MediaStore entry and does not exist, the URI is null and nothing happens.
     */
    public void sendwork(@ServiceName String servieName, File imageuri) {

        Uri uri=getImageContentUri(imageuri);

        if (uri!=null){
            sendwork(servieName,uri);
        }
    }

    /**
     * Looks up the image by its absolute path in the external images table. For example, a match
     * with id 42 returns that table's URI with "42" appended.
     */
    private Uri getImageContentUri( File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] { filePath }, null);
        // Only the first matching row is used when several share the same path.
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor
                    .getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            // With no matching row, an existing file is registered as a new MediaStore row, and
            // the inserted row's URI is returned.
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

}
