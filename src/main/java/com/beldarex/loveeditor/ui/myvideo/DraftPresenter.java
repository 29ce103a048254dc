/*
 * Queries every row of the external video store and keeps those whose display name starts with
 * AJJ_VIDEO and whose TAGS value matches the drafts flag. Each kept row becomes a VideoInfo with a
 * date title, a duration label, its path and an optional thumbnail, and the list is sorted before
 * it reaches the view. All steps are stages of one RxJava chain started by loadDraftVideo, with
 * BaseTransformer.io2ui() composed in before delivery. A failure anywhere only prints a stack
 * trace, so the view is not called.
 */
package com.beldarex.loveeditor.ui.myvideo;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.beldarex.loveeditor.db.entity.VideoInfo;
import com.beldarex.loveeditor.mvp.BasePresenter;
import com.beldarex.loveeditor.rx.BaseTransformer;
import com.beldarex.loveeditor.rx.RxSwitcher;
import com.socks.library.KLog;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Reads draft videos (or, with drafts false, the finished ones) from the external video store in the
 * background and gives the view a sorted list.
 */
public class DraftPresenter extends BasePresenter<DraftView> {
    /** False picks the AJJ_VIDEO rows whose TAGS is not 1, the finished videos (MyVideoFragment). */
    boolean drafts = true;

    public DraftPresenter(DraftView view, RxSwitcher rxSwitcher) {
        super(view, rxSwitcher);
    }

    public void loadDraftVideo(Context context) {
        Observable.just(context)
                .map(new Function<Context, Cursor>() {
                    @Override
                    public Cursor apply(Context context) throws Exception {
                        // All-null arguments ask for every column and row in the default order. A
                        // null result makes RxJava 2's map signal an error, which ends in the
                        // error consumer below.
                        return context
                                .getContentResolver()
                                .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
                    }
                })
                .filter(new Predicate<Cursor>() {
                    @Override
                    public boolean test(Cursor cursor) throws Exception {
                        if (cursor.getCount() > 0) {
                            return true;
                        }
                        // an empty cursor is dropped here, so close it
                        cursor.close();
                        return false;
                    }
                })
                .map(new Function<Cursor, List<VideoInfo>>() {
                    @Override
                    public List<VideoInfo> apply(Cursor cursor) throws Exception {
                        List<VideoInfo> list = new ArrayList<>();

                        // The filter above guarantees at least one row, so the do-while can read
                        // the first row before advancing.
                        cursor.moveToFirst();

                        try {
                            do {
                                String name = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
                                int tags = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.TAGS));
                                // AJJ_VIDEO is nine characters long, so the length check demands
                                // at least one more character after the prefix. The tags
                                // comparison keeps TAGS 1 when drafts is true and any other value
                                // when it is false: TAGS 0 passes only when drafts is false.
                                if (name != null && name.length() > 9 && name.startsWith("AJJ_VIDEO")  && (tags == 1) == drafts) {
                                    VideoInfo info = new VideoInfo();
                                    info.setId(cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID)));
                                    // DATE_TAKEN is kept raw as the modification time and also
                                    // formatted as the title.
                                    long time = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN));
                                    info.setLastModTime(time);
                                    info.setTitle(millis2String(time));
                                    long length = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                                    info.setLength(m2TimeLength(length));

                                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                                    info.setPath(path);

                                    File file = new File(path);
                                    // The thumbnail is looked up in a thum folder next to the
                                    // video, with .mp4 replaced by .jpg: /x/AJJ_VIDEO_1.mp4 gives
                                    // /x/thum/AJJ_VIDEO_1.jpg. If the folder or the file is
                                    // missing, the cover stays unset.
                                    File dir = new File(file.getParent(),"thum");
                                    if (dir.exists()){
                                        File thumb=new File(dir, file.getName().replace(".mp4",".jpg"));
                                        KLog.d("thum file path : " + thumb.getAbsolutePath());
                                        if (thumb.exists()){
                                            KLog.d("exist");
                                            info.setCover(thumb.getAbsolutePath());
                                        }
                                    }
                                    list.add(info);
                                }
                            } while (cursor.moveToNext());
                        } finally {
                            // A row that throws still closes the cursor.
                            cursor.close();
                        }

                        return list;
                    }
                })
                .map(new Function<List<VideoInfo>, List<VideoInfo>>() {
                    @Override
                    public List<VideoInfo> apply(List<VideoInfo> list) throws Exception {
                        // The order comes from VideoInfo's own comparison.
                        Collections.sort(list);
                        return list;
                    }
                })
                .compose(BaseTransformer.io2ui())
                .subscribe(new Consumer<List<VideoInfo>>() {
                    @Override
                    public void accept(List<VideoInfo> list) throws Exception {
                        view.onLoadDraftVideo(list);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors from the query or the row mapping end here, and nothing reaches
                        // the view.
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Formats to the minute in the device's default locale and time zone.
     */
    private String millis2String(long millis){
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
                .format(new Date(millis));
    }

    /**
     * Turns milliseconds into a minutes:seconds label after a duration prefix, dropping fractions
     * of a second by integer division. Minutes from 1 to 9 get a leading zero, zero minutes prints
     * a single 0, and 10 or more print as they are. Seconds from 0 to 59 always print as two
     * digits. For example, 65000 gives 01:05, 5000 gives 0:05 and 725000 gives 12:05.
     */
    private String m2TimeLength(long duration){
        StringBuilder sb = new StringBuilder();
        sb.append("时长：");
        duration/=1000;
        long min=duration/60;
        long sec=duration%60;
        if(min>0&&min<10){
            sb.append("0");
            sb.append(min);
            sb.append(":");
        }
        else{
            sb.append(min);
            sb.append(":");
        }
        if(sec==0){
            sb.append("00");
        }
        else if(sec>0&&sec<10){
            sb.append("0");
            sb.append(sec);
        }
        else{
            sb.append(sec);
        }
        return sb.toString();
    }
}
