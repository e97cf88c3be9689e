/*
 * Downloads one URL into a file as three byte ranges fetched at the same time, and can resume
 * after an interruption. download() chains several steps in order: a header probe, then loading or
 * creating the saved record for the URL, then setting up the target and temp files, then one range
 * download per range. The chunk sizes from all ranges merge into progress callbacks on the main
 * thread. The steps pass contentLength, currentLength, tempFile and targetFile to each other
 * through fields, so they must run in that order. The temp file stores each range's next offset
 * and end and is updated as bytes arrive, which is what a later run resumes from.
 */
package com.garrato.core.net;

import android.os.Environment;
import android.text.TextUtils;

import com.garrato.core.net.bean.DownloadInfoBean;
import com.garrato.core.net.bean.RangeInfoBean;
import com.garrato.core.net.callback.IError;
import com.garrato.core.net.callback.IProgress;
import com.garrato.core.net.callback.ISuccess;
import com.garrato.core.net.execption.ExceptionHandle;
import com.garrato.core.net.greendao.DaoManager;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.FlowableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.reactivestreams.Publisher;

/**
 * 下载管理类
 */

public class DownloadManager {

    /**
     * Used by transformerDownloadInfo when no download directory was given; it is built once, when
     * the class loads.
     */
    private static final String DEFAULT_DIR = Environment
            .getExternalStorageDirectory().getPath() +
            File.separator + "MiDuoDuoDownloads" + File.separator;
    /**
     * Number of byte ranges the file is split into; it also fixes how many records the temp file
     * holds.
     */
    private final int MAX_COUNT = 3;
    /**
     * Size of each range record in the temp file: an 8-byte start followed by an 8-byte end, so
     * record i starts at offset i * 16 and its end sits at i * 16 + 8.
     */
    private final int EACH_TEMP_SIZE = 16;
    /**
     * Total size reported by the server; it decides the range bounds and the target's length.
     */
    private int contentLength;
    /**
     * Bytes done so far: getRange first adds what earlier runs already wrote, then the progress
     * consumer adds each chunk size.
     */
    private int currentLength;
    /**
     * Holds the range records; set in transformerDownloadList before prepareFile, getRange and
     * downloadRange use it.
     */
    private File tempFile;
    /**
     * Receives the downloaded bytes, each range writing at its own offsets.
     */
    private File targetFile;
    private final String URL;
    private Map<String, Object> PARAMS;
    /**
     * Directory for both files; null selects DEFAULT_DIR. It is joined to the name by plain
     * concatenation, so it needs a trailing separator, as DEFAULT_DIR has.
     */
    private final String DOWNLOAD_DIR;
    /**
     * Must contain a dot, because the temp file name is built from the part before the last one.
     */
    private final String NAME;
    private final ISuccess SUCCESS;
    private final IError ERROR;
    private final IProgress PROGRESS;

    /**
     * Any callback may be null; the matching notification is then skipped.
     */
    DownloadManager(String url, Map<String, Object> params, String downloadDir, String name,
                    ISuccess success, IError error, IProgress progress) {
        URL = url;
        PARAMS = params;
        DOWNLOAD_DIR = downloadDir;
        NAME = name;
        SUCCESS = success;
        ERROR = error;
        PROGRESS = progress;
    }

    /**
     * Returns the subscription for the whole download, or null with no callback at all if the URL
     * is malformed. Disposing it cancels every range request. The probe, database and file work
     * run on an io thread, while all callbacks arrive on the main thread.
     */
    final Disposable download() {
        URL url = null;
        try {
            url = new URL(URL);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // Each step emits once, so the chain yields one list of ranges; flatMap then subscribes to
        // every range download at once and merges their chunk sizes into one stream.
        return url == null ? null : Flowable.just(url)
                .compose(transformerHeader())
                .compose(transformerDownloadInfo())
                .compose(transformerDownloadList())
                .flatMap(new Function<ArrayList<RangeInfoBean>, Publisher<RangeInfoBean>>() {
                    @Override
                    public Publisher<RangeInfoBean> apply(@NonNull ArrayList<RangeInfoBean> rangeInfoBeen) throws Exception {
                        return Flowable.fromIterable(rangeInfoBeen);
                    }
                })
                .flatMap(new Function<RangeInfoBean, Publisher<Integer>>() {
                    @Override
                    public Publisher<Integer> apply(@NonNull RangeInfoBean rangeInfoBean) throws Exception {
                        RestService service = RestCreator.getInstance()
                                .getService();
                        return downloadRange(rangeInfoBean, service);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                //下载进度、失败与完成回调
                .subscribe(new Consumer<Integer>() {
                               @Override
                               public void accept(Integer length) throws Exception {
                                   if (PROGRESS != null) {
                                       // Updates happen only on the main thread, so concurrent
                                       // ranges never race on currentLength. Example: with 40
                                       // bytes already on disk, a chunk of 8192 is reported as
                                       // 8232 of contentLength.
                                       currentLength += length;
                                       PROGRESS.onProgress(currentLength, contentLength);
                                   }
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                if (ERROR != null) {
                                    // An error from any step or range ends the whole stream and
                                    // cancels the other ranges; what was already written stays in
                                    // both files for a later resume.
                                    ERROR.onError(ExceptionHandle.handleException(throwable));
                                }
                            }
                        },
                        new Action() {
                            @Override
                            public void run() throws Exception {
                                if (SUCCESS != null) {
                                    // Runs only after every range has completed.
                                    SUCCESS.onSuccess(null);
                                }
                            }
                        });
    }

    private FlowableTransformer<URL, Map<String, List<String>>> transformerHeader() {
        return new FlowableTransformer<URL, Map<String, List<String>>>() {
            @Override
            public Publisher<Map<String, List<String>>> apply(@NonNull Flowable<URL> upstream) {
                return upstream.map(new Function<URL, Map<String, List<String>>>() {
                    @Override
                    public Map<String, List<String>> apply(@NonNull URL url) throws Exception {
                        // Opens a separate connection only to read the headers; the body is never
                        // read before disconnecting.
                        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                        connection.connect();
                        Map<String, List<String>> header = connection.getHeaderFields();
                        // Kept in a field and read later by transformerDownloadInfo and
                        // prepareFile, so this step must run first. HttpURLConnection reports -1
                        // when the length is unknown, and then there are no ranges to split.
                        contentLength = connection.getContentLength();
                        connection.disconnect();
                        if (contentLength < 0) {
                            throw new IOException("No Content-Length: " + URL);
                        }
                        return header;
                    }
                });
            }
        };
    }

    private FlowableTransformer<Map<String, List<String>>, DownloadInfoBean> transformerDownloadInfo() {
        return new FlowableTransformer<Map<String, List<String>>, DownloadInfoBean>() {
            @Override
            public Publisher<DownloadInfoBean> apply(@NonNull Flowable<Map<String, List<String>>> upstream) {
                return upstream.map(new Function<Map<String, List<String>>, DownloadInfoBean>() {
                    @Override
                    public DownloadInfoBean apply(@NonNull Map<String, List<String>> map) throws Exception {
                        // Looks up an earlier record for this URL, so an interrupted download
                        // resumes with its saved paths.
                        DownloadInfoBean downLoadInfo = DaoManager.getInstance()
                                .getDownLoadInfoByUrl(URL);
                        // Only the first Last-Modified value is used; a missing or empty header
                        // leaves it null.
                        List<String> lastModifiedValues = map.get("Last-Modified");
                        String lastModified = lastModifiedValues == null || lastModifiedValues.isEmpty()
                                ? null : lastModifiedValues.get(0);
                        // A record is dropped only when the server sends a Last-Modified that
                        // differs from the saved one; if the header is absent, the old record and
                        // partial files are kept.
                        if (downLoadInfo != null && !TextUtils.isEmpty(lastModified)
                                && !lastModified.equals(downLoadInfo.getLastModified())) {
                            // Both files are deleted with the record, so the fresh start below
                            // cannot pick up stale bytes or offsets.
                            File targetFile = new File(downLoadInfo.getTargetPath());
                            if (targetFile.exists())
                                targetFile.delete();
                            File tempFile = new File(downLoadInfo.getTempPath());
                            if (tempFile.exists())
                                tempFile.delete();
                            DaoManager.getInstance().deleteDownLoadInfo(downLoadInfo);
                            downLoadInfo = null;
                        }
                        if (downLoadInfo == null) {
                            downLoadInfo = new DownloadInfoBean();
                            String tDir = DOWNLOAD_DIR;
                            if (DOWNLOAD_DIR == null) {
                                tDir = DEFAULT_DIR;
                            }
                            // Example: NAME "clip.mp4" gives the target dir + "clip.mp4" and the
                            // temp file dir + "clip.temp". Without a dot, idx is -1 and substring
                            // throws.
                            int idx = NAME.lastIndexOf(".");
                            String realName = NAME.substring(0, idx);
                            String targetPath = tDir + NAME;
                            String tempPath = tDir + realName + ".temp";
                            downLoadInfo.setUrl(URL);
                            downLoadInfo.setLastModified(lastModified);
                            downLoadInfo.setTargetPath(targetPath);
                            downLoadInfo.setTempPath(tempPath);
                            downLoadInfo.setContentLength(contentLength);
                            DaoManager.getInstance().insertDownLoadInfo(downLoadInfo);
                        }
                        return downLoadInfo;
                    }
                });
            }
        };
    }

    private FlowableTransformer<DownloadInfoBean, ArrayList<RangeInfoBean>> transformerDownloadList() {
        return new FlowableTransformer<DownloadInfoBean, ArrayList<RangeInfoBean>>() {
            @Override
            public Publisher<ArrayList<RangeInfoBean>> apply(@NonNull Flowable<DownloadInfoBean> upstream) {
                return upstream.map(new Function<DownloadInfoBean, ArrayList<RangeInfoBean>>() {
                    @Override
                    public ArrayList<RangeInfoBean> apply(@NonNull DownloadInfoBean infoBean) throws Exception {
                        // Sets the shared file fields that prepareFile, getRange and downloadRange
                        // read.
                        tempFile = new File(infoBean.getTempPath());
                        targetFile = new File(infoBean.getTargetPath());
                        File saveDir = targetFile.getParentFile();
                        // The folder is created first because opening a RandomAccessFile does not
                        // create missing directories.
                        if (!saveDir.exists())
                            saveDir.mkdirs();
                        // Resuming needs both the range records and the partial target. If either
                        // is missing, both are rebuilt, so no offset points into a file without
                        // those bytes.
                        if (!tempFile.exists() || !targetFile.exists()) {
                            if (targetFile.exists())
                                targetFile.delete();
                            if (tempFile.exists())
                                tempFile.delete();
                            prepareFile();
                        }
                        // Runs in both cases, so a fresh download reads back the table prepareFile
                        // just wrote.
                        return getRange();
                    }
                });
            }
        };
    }

    /**
     * Writes the first range table into the temp file and sizes the target. Example: contentLength
     * 100 gives eachSize 33 and the ranges 0-32, 33-65 and 66-99; the last range takes the
     * remainder from integer division.
     */
    private void prepareFile() throws IOException {
        FileChannel fc = null;
        RandomAccessFile raf = null;
        MappedByteBuffer buffer;
        try {
            raf = new RandomAccessFile(tempFile, "rw");
            fc = raf.getChannel();
            //临时文件中每段依次保存起始位置与结束位置
            buffer = fc.map(FileChannel.MapMode.READ_WRITE, 0, MAX_COUNT * EACH_TEMP_SIZE);
            long start;
            long end;
            int eachSize = contentLength / MAX_COUNT;
            for (int i = 0; i < MAX_COUNT; i++) {
                if (i == MAX_COUNT - 1) {
                    start = i * eachSize;
                    end = contentLength - 1;
                } else {
                    start = i * eachSize;
                    end = (i + 1) * eachSize - 1;
                }
                // Relative puts move the buffer forward, so the records are laid out as start,
                // end, start, end in range order.
                buffer.putLong(start);
                buffer.putLong(end);
            }
            // The target gets its whole length before any range maps its slice: two ranges that
            // grew it at once could cut off each other's bytes.
            RandomAccessFile target = new RandomAccessFile(targetFile, "rw");
            target.setLength(contentLength);
            target.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Rethrown so the pipeline reports the failure through the error callback.
            throw e;
        } finally {
            try {
                if (fc != null) {
                    fc.close();
                }
                if (raf != null) {
                    raf.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads each range's saved next offset and end and builds the list to download. It also adds
     * each range's finished bytes to currentLength. downloadRange moves the stored start forward
     * as data arrives, so the bytes done in range i are its start minus the previous range's end
     * minus one, or just its start for range 0.
     */
    private ArrayList<RangeInfoBean> getRange() throws IOException {
        ArrayList<RangeInfoBean> listRange = new ArrayList<>();
        FileChannel fc = null;
        RandomAccessFile raf = null;
        MappedByteBuffer buffer;
        try {
            raf = new RandomAccessFile(tempFile, "rw");
            fc = raf.getChannel();
            buffer = fc.map(FileChannel.MapMode.READ_WRITE, 0, MAX_COUNT * EACH_TEMP_SIZE);
            for (int i = 0; i < MAX_COUNT; i++) {
                long start = buffer.getLong(i * EACH_TEMP_SIZE);
                long end = buffer.getLong(i * EACH_TEMP_SIZE + EACH_TEMP_SIZE / 2);
                // A finished range has start equal to end + 1; setting start to end keeps the
                // request a valid range that covers only its last byte.
                if (start > end) {
                    start = end;
                }
                RangeInfoBean rangeInfoBean = new RangeInfoBean(i, start, end);
                listRange.add(rangeInfoBean);
                int length;
                if (i == 0) {
                    length = Integer.parseInt(String.valueOf(start));
                } else {
                    // Example: ranges 0-32 and 33-65 with range 1's saved start at 40 give 40 - 1
                    // - 32 = 7 bytes done. Converting through a String throws
                    // NumberFormatException if the count exceeds the int range.
                    length = Integer.parseInt(String.valueOf(start
                            - 1 - buffer.getLong((i - 1) * EACH_TEMP_SIZE + EACH_TEMP_SIZE / 2)));
                }
                currentLength += length;
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (fc != null) {
                    fc.close();
                }
                if (raf != null) {
                    raf.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return listRange;
    }

    /**
     * Fetches one range, streams it into that range's slice of the target and emits each chunk's
     * size. After every chunk it adds the chunk's length to the range's stored start, so an
     * interruption leaves the offset that getRange resumes from.
     */
    private Publisher<Integer> downloadRange(final RangeInfoBean rangeInfoBean, RestService service) {
        final int position = rangeInfoBean.getPosition();
        final long start = rangeInfoBean.getStart();
        final long end = rangeInfoBean.getEnd();
        // HTTP Range syntax with inclusive bounds; for example, "bytes=33-65" covers 33 bytes.
        String range = "bytes=" + start + "-" + end;
        return service.download(range, URL, PARAMS)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(new Function<ResponseBody, Publisher<Integer>>() {
                    @Override
                    public Publisher<Integer> apply(@NonNull final ResponseBody responseBody) throws Exception {
                        // Turns the blocking copy into a stream of chunk sizes; BUFFER keeps the
                        // counts not yet consumed when the main thread falls behind, instead of
                        // failing.
                        return Flowable.create(new FlowableOnSubscribe<Integer>() {
                            @Override
                            public void subscribe(@NonNull FlowableEmitter<Integer> emitter) throws Exception {
                                InputStream is = null;
                                BufferedInputStream bis = null;
                                RandomAccessFile saveRandomAccessFile = null;
                                FileChannel saveChannel = null;
                                RandomAccessFile tempRandomAccessFile = null;
                                FileChannel tempChannel = null;
                                try {
                                    //保存实时下载进度
                                    MappedByteBuffer tempMappedBuffer;
                                    //保存已下载数据
                                    MappedByteBuffer saveMappedBuffer;

                                    is = responseBody.byteStream();
                                    bis = new BufferedInputStream(is);
                                    saveRandomAccessFile = new RandomAccessFile(targetFile, "rw");
                                    saveChannel = saveRandomAccessFile.getChannel();
                                    // Maps only this range's slice of the target, which
                                    // prepareFile sized, so ranges can be written in any order.
                                    saveMappedBuffer = saveChannel.map(FileChannel.MapMode.READ_WRITE,
                                            start, end - start + 1);

                                    tempRandomAccessFile = new RandomAccessFile(tempFile, "rw");
                                    tempChannel = tempRandomAccessFile.getChannel();
                                    tempMappedBuffer = tempChannel.map(FileChannel.MapMode.READ_WRITE,
                                            0, MAX_COUNT * EACH_TEMP_SIZE);
                                    // Each read is put at the slice's current position, which
                                    // moves forward with every put, so the bytes land one after
                                    // another from start.
                                    byte[] buffer = new byte[1024 * 8];
                                    int len;
                                    while ((len = bis.read(buffer)) != -1) {
                                        //本次下载的数据保存
                                        saveMappedBuffer.put(buffer, 0, len);
                                        //原有下载进度更新并保存
                                        tempMappedBuffer.putLong(position * EACH_TEMP_SIZE,
                                                tempMappedBuffer.getLong(position * EACH_TEMP_SIZE) + len);
                                        emitter.onNext(len);
                                    }
                                    emitter.onComplete();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // tryOnError drops the error quietly if downstream was already
                                    // cancelled, rather than passing it to the global handler.
                                    emitter.tryOnError(e);
                                } finally {
                                    // Each wrapper is closed before the stream or file it wraps; a
                                    // failure while closing is only printed.
                                    try {
                                        if (bis != null) {
                                            bis.close();
                                        }
                                        if (is != null) {
                                            is.close();
                                        }
                                        if (saveChannel != null) {
                                            saveChannel.close();
                                        }
                                        if (saveRandomAccessFile != null) {
                                            saveRandomAccessFile.close();
                                        }
                                        if (tempChannel != null) {
                                            tempChannel.close();
                                        }
                                        if (tempRandomAccessFile != null) {
                                            tempRandomAccessFile.close();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }, BackpressureStrategy.BUFFER);
                    }
                });
    }
}
