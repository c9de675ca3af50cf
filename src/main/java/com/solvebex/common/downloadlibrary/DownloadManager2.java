/*
 * Downloads files over HTTP with OkHttp into a shared directory, resumes from a partial ".temp"
 * file, lets callers asking for the same file share one task, and can unzip archives.
 * startDownload, or download with the directory fixed by init, first answers from files already on
 * disk. Otherwise it hands a new DownloadParam to addOrGetTask, which keys it in downloadMap and
 * calls execute. execute enqueues a ranged request, and the request's callback finds the task by
 * its Call and passes it to saveResponse. init must run before any download because it creates the
 * map, client and temp list, and after init downloadMap is read and changed only under the
 * manager's own lock.
 */
package com.solvebex.common.downloadlibrary;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.solvebex.common.downloadlibrary.utils.FileUtils2;
import com.solvebex.common.downloadlibrary.utils.Md5Util;
import com.solvebex.common.downloadlibrary.utils.ZipUtils;
import com.solvebex.common.downloadlibrary.entity.DownloadParam;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadManager2 {
    /**
     * Created lazily by getInstance; the constructor is public, so any other instance would need
     * its own init call.
     */
    private static DownloadManager2 instance;
    private OkHttpClient client;
    /**
     * Queued and running tasks keyed by the MD5 of url, md5, path and file name; insertion order
     * decides which entry addOrGetTask cancels at the limit and which cancelled entry saveResponse
     * restarts.
     */
    private LinkedHashMap<String, DownloadParam> downloadMap;
    /**
     * Filled by collectTempFiles on init's background thread, then read by cleanExpiredFiles on
     * that same thread.
     */
    private ArrayList<File> tempFiles;
    private static String TAG = "DownloadManager";
    private static boolean debug = true;
    private static String downloadDir;
    /**
     * Static, so setAutoUnzip on any instance changes it for all; it is unboxed in saveResponse
     * and notifyLocalZip, so it must not be null.
     */
    private static Boolean autoUnzip = false;
    /**
     * When exactly this many tasks have status 1, adding a new task cancels one queued entry.
     */
    private static int maxConcurrent = 5;
    /**
     * Three days in milliseconds: 3 * 24 * 60 * 60 * 1000 = 259,200,000.
     */
    private static long expireMillis = 3 * 24 * 60 * 60 * 1000L;

    public DownloadManager2() {
    }

    public void setAutoUnzip(Boolean flag) {
        this.autoUnzip = flag;
    }

    /**
     * @desc 获取下载管理类的实例
     */
    public static DownloadManager2 getInstance() {
        if (instance == null) {
            instance = new DownloadManager2();
        }
        return instance;
    }

    /**
     * @desc 初始化，请尽快调用此方法
     */
    public void init(Context context) {
        // Every field used by downloads is created here, so a download started before init meets
        // null fields.
        downloadMap = new LinkedHashMap<String, DownloadParam>();
        client = new OkHttpClient();
        tempFiles = new ArrayList<File>();
        downloadDir = Environment.getExternalStorageDirectory() + "/Muse/bgmusic/";
        File filePress = new File(downloadDir);
        if (!filePress.exists()) {
            // 如果目录不存在;
            filePress.mkdirs();
        }
        // The recursive scan of the download directory and the deletion of old temp files run off
        // the calling thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                collectTempFiles(new File(downloadDir));
                cleanExpiredFiles();
            }
        }).start();
    }

    /**
     * Uses init's directory as the storage path, and passes filepath as actualname, whose last
     * path segment becomes the saved file's suffix.
     */
    public DownloadParam download(String url, String md5, String filepath, DownloadListener2 listener) {
        return startDownload(url, md5, downloadDir, filepath, listener);
    }

    /**
     * 下载压缩包后,解压存储
     *
     * @param filepath   文件存储路径
     * @param actualname 带后缀名
     */
    public DownloadParam startDownload(String url, String md5, String filepath, String actualname, DownloadListener2 listener) {
        // Keeps the text after the last '/', e.g. "music/a.zip" gives "a.zip"; with no '/'
        // lastIndexOf returns -1, so the whole name is kept.
        String extraname = actualname.substring(actualname.lastIndexOf('/') + 1); //文件名最后一个
        // Stays null on every local-hit path; in those cases the listener has already been called
        // synchronously before the return.
        DownloadParam params = null; //返回值
        //null 代表没有该文件
        File fileb = FileUtils2.findFileContaining(filepath + md5, md5);
        // fileb is a file inside the directory filepath+md5 whose name contains the md5, and filea
        // is that directory itself; when neither exists, the zip branch falls through to a new
        // download.
        if (extraname.contains("zip")) {
            File filea = FileUtils2.getExistingDirectory(filepath + md5);
            if (fileb != null && filea != null) {
                //异常现象,有可能在解压缩的时候异常中断了,删掉解压的文件
                FileUtils2.deleteRecursively(filea);
                notifyLocalZip(url, fileb, filepath, md5, listener);
                return params;
            } else if (fileb == null && filea != null) {
                //zip下载过了,同时已经解压了
                listener.onSuccess(url, filea.getAbsolutePath());
                return params;
            } else if (fileb != null && filea == null) {
                //没有解压
                notifyLocalZip(url, fileb, filepath, md5, listener);
                return params;
            }
        } else if (fileb != null && fileb.exists()) {
            listener.onSuccess(url, fileb.getAbsolutePath().toString());
            return params;
        }
        // Status 0 means no data is arriving yet; saveResponse sets 1 when the reply comes.
        params = new DownloadParam();
        params.setStrurl(url);
        params.setStrmd5(md5);
        params.setStrFilepath(filepath);
        params.setDownloadListener(listener);
        params.setStatus(0);
        params.setStrfilesuffix(extraname);
        params.setStrfilename(actualname);
        // May return an already queued task for the same file instead of params, so both callers
        // share it.
        DownloadParam returnparams = addOrGetTask(params);
        return returnparams;
    }

    /**
     * 添加下载
     */
    private synchronized DownloadParam addOrGetTask(DownloadParam param) {
        // The key joins the fields without separators; cancel, saveResponse and the catch path
        // rebuild it the same way to remove the entry.
        String key = Md5Util.md5(param.getStrurl() + param.getStrmd5() + param.getStrFilepath() + param.getStrfilename());
        DownloadParam queueparams = downloadMap.get(key);
        if (queueparams != null) {
            //准备保存listener集合,DownloadParams对象可共享
            queueparams.setDownloadListener(param.getDownListener(0));
            // The new param object is not stored; only the existing task keeps running.
            return queueparams;
        } else {
            //检查队列
            int downloadCount = 0;
            //获取正在下载的个数
            for (Map.Entry<String, DownloadParam> entry : downloadMap.entrySet()) {
                if (entry.getValue().getStatus() == 1) {
                    downloadCount++;
                }
            }
            // With the limit of 5 all receiving data, the fifth entry in insertion order is
            // cancelled and reset to 0, whatever its own status was.
            if (downloadCount == maxConcurrent) {
                //繁忙状态,取消第maxConcurrent个下载
                int i = 0;
                for (Map.Entry<String, DownloadParam> entry : downloadMap.entrySet()) {
                    String strkey = entry.getKey();
                    DownloadParam params = entry.getValue();
                    if (i == maxConcurrent - 1) {
                        // Cancelling fires onFailure, but because isCanceled is then true the
                        // entry stays in the map, and saveResponse can restart it later.
                        params.getCall().cancel();
                        params.setStatus(0);
                        break;
                    }
                    i += 1;
                }
            }
            // Stored before execute so the callback can find the task by its Call.
            downloadMap.put(key, param);
            execute(param);
            return param;
        }
    }

    /**
     * 用户取消下载
     */
    public synchronized void cancel(DownloadParam param) {
        String key = Md5Util.md5(param.getStrurl() + param.getStrmd5() + param.getStrFilepath() + param.getStrfilename());
        // Removing the entry means the callback's onFailure for this cancellation finds no match
        // and saveResponse will not restart it.
        param.getCall().cancel();
        downloadMap.remove(key);
    }

    private Call buildCall(DownloadParam param) {
        Request request = null;
        // Requests bytes from the temp file's current length onward, e.g. a 4096-byte temp file
        // gives "bytes=4096-"; length 0 asks for the whole file.
        request = new Request.Builder().url(param.getStrurl()).header("RANGE", "bytes=" + param.getLstartpos() + "-").build();
        Call call = client.newCall(request);
        return call;
    }

    private synchronized void execute(DownloadParam param) {
        // The partial file is filepath+md5+".temp", so its size survives a cancel and is the
        // resume point on the next execute.
        final File file = new File(param.getStrFilepath() + param.getStrmd5() + ".temp");
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        param.setLstartpos(file.length());
        if (debug) {
            Log.d(TAG, "filelastpos" + param.getLstartpos());
            Log.d(TAG, "fileurl" + param.getStrurl());
            Log.d(TAG, "Thread" + Thread.currentThread());
        }
        final Call call = buildCall(param);
        param.setCall(call);
        if (debug) {
            Log.d(TAG, "newcall" + call);
        }
        // Callbacks run on OkHttp threads; each looks up the task by its current Call, so a
        // restarted task no longer matches its old call.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                //下载失败
                synchronized (DownloadManager2.this) {
                    Iterator<Map.Entry<String, DownloadParam>> iterator = downloadMap.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, DownloadParam> entry = iterator.next();
                        DownloadParam params = entry.getValue();
                        if (params.getCall().equals(call)) {
                            for (int i = 0; i < params.getDownloadlistsize(); i++) {
                                params.getDownListener(i).onFailure(params.getStrurl());
                            }
                            // A cancelled task stays queued for a later restart; any other failure
                            // drops it after listeners are told.
                            if (!call.isCanceled()) {
                                iterator.remove();
                            }
                            break;
                        }
                    }
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                DownloadParam found = null;
                // Only the lookup holds the lock; the download in saveResponse runs outside it so
                // other calls are not blocked while bytes stream.
                synchronized (DownloadManager2.this) {
                    Iterator<Map.Entry<String, DownloadParam>> iterator = downloadMap.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, DownloadParam> entry = iterator.next();
                        DownloadParam params = entry.getValue();
                        if (params.getCall().equals(call)) {
                            found = params;
                            break;
                        }
                    }
                }
                if (found != null) {
                    saveResponse(response, found);
                }
            }
        });
    }

    private void saveResponse(Response response, DownloadParam params) {
        // Status 1 makes this task count toward maxConcurrent in addOrGetTask.
        params.setStatus(1);
        ResponseBody body = response.body();
        InputStream is = body.byteStream();
        try {
            // A non-2xx reply is turned into an IOException so the catch block reports failure.
            if (!response.isSuccessful()) {
                body.close();
                throw new IOException("Unexpected code " + response.code());
            }
            new File(params.getStrFilepath()).mkdirs();
            RandomAccessFile raf = new RandomAccessFile(params.getStrFilepath() + params.getStrmd5() + ".temp", "rw");
            int len;
            byte[] buffer = new byte[1024];
            int total = (int) params.getLstartpos();
            // Only a 206 reply honours the range; any other success code carries the whole file,
            // so the temp file is emptied and writing starts at 0.
            if (response.code() != 206) {
                raf.setLength(0);
                total = 0;
            }
            // contentLength counts only this reply's bytes, so e.g. 4096 saved plus 6000 sent
            // gives max 10096.
            long max = total + body.contentLength();
            while ((len = is.read(buffer)) != -1) {
                //跳到上次记录的位置,接下来就从那里开始写入bit位
                raf.seek(total);
                raf.write(buffer, 0, len);
                total += len;
                for (int i = 0; i < params.getDownloadlistsize(); i++) {
                    params.getDownListener(i).onProgress(raf.length(), max, params.getStrurl());
                }
            }
            File newfile = new File(params.getStrFilepath() + params.getStrmd5() + ".temp");
            File needfileDic = new File(params.getStrFilepath() + params.getStrmd5() + params.getStrfilesuffix());
            // The finished file is filepath+md5+suffix, e.g. md5 "m1" and suffix "a.zip" give
            // "m1a.zip".
            newfile.renameTo(needfileDic);
            File needfile = new File(params.getStrFilepath() + params.getStrmd5() + params.getStrfilesuffix());
            raf.close();
            is.close();
            // The finished task leaves the map, then the first cancelled task in insertion order
            // is executed again and resumes from its temp file.
            synchronized (this) {
                downloadMap.remove(Md5Util.md5(params.getStrurl() + params.getStrmd5() + params.getStrFilepath() + params.getStrfilename()));
                Iterator<Map.Entry<String, DownloadParam>> iterator = downloadMap.entrySet().iterator();
                while (iterator.hasNext()) {
                        Map.Entry<String, DownloadParam> entry = iterator.next();
                        DownloadParam mparams = entry.getValue();
                        if (mparams.getCall().isCanceled()) {
                            //取出需要下载的参数,继续下载
                            execute(mparams);
                            break;
                        }
                    }
            }
            // Archives are unpacked into a folder named by the md5 under filepath, and listeners
            // get that folder instead of the zip.
            if (autoUnzip && params.getStrfilesuffix().contains("zip")) {
                unzipAndMove(needfile.getAbsolutePath().toString(), params.getStrFilepath(), "/" + params.getStrmd5() + "/");
                needfile = new File(params.getStrFilepath() + params.getStrmd5());
            }
            if (needfile != null) {
                for (int i = 0; i < params.getDownloadlistsize(); i++) {
                    params.getDownListener(i).onSuccess(params.getStrurl(), needfile.getAbsolutePath());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A cancelled task keeps its entry so it can resume, yet its listeners still receive
            // onFailure.
            synchronized (this) {
                if (!params.getCall().isCanceled()) {
                    downloadMap.remove(Md5Util.md5(params.getStrurl() + params.getStrmd5() + params.getStrFilepath() + params.getStrfilename()));
                }
            }
            for (int i = 0; i < params.getDownloadlistsize(); i++) {
                params.getDownListener(i).onFailure(params.getStrurl());
            }
        }
    }

    /**
     * With autoUnzip, the archive is unpacked into filepath+md5 and that folder is reported only
     * if it now exists; without it, the zip path itself is reported.
     */
    private void notifyLocalZip(String url, File zip, String filepath, String md5, DownloadListener2 listener) {
        if (autoUnzip) {
            unzipAndMove(zip.getAbsolutePath(), filepath, md5);
            File dir = new File(filepath + md5);
            if (dir.exists()) {
                listener.onSuccess(url, dir.getAbsolutePath());
            } else {
                listener.onFailure(url);
            }
        } else {
            listener.onSuccess(url, zip.getAbsolutePath());
        }
    }

    /**
     * @param filepath 文件路径
     * @param md5      文件名称
     */
    private void unzipAndMove(String filepath, String destination, String md5) {
        // Extracts into destination/temp_unzip/ first and renames it to destination+md5 only on
        // success, so a partial extraction never gets the final name; the zip is deleted in both
        // cases.
        boolean unzipped = true;
        String tempDirectory = destination + "/" + "temp_unzip" + "/";
        try {
            ZipUtils.unzip(filepath, tempDirectory);
        } catch (IOException e) {
            e.printStackTrace();
            unzipped = false;
        }
        if (!unzipped) {
            FileUtils2.deleteRecursively(new File(tempDirectory));
        } else {
            String markback = destination + md5;
            new File(tempDirectory).renameTo(new File(markback));
        }
        File zip = new File(filepath);
        if (zip.exists())
            zip.delete();
    }

    /**
     * 清理缓存过期文件
     */
    private void cleanExpiredFiles() {
        // Deletes each collected file last modified more than expireMillis ago, e.g. a temp file
        // written four days earlier.
        int size = tempFiles.size();
        for (int i = 0; i < size; i++) {
            File file = tempFiles.get(i);
            long date = FileUtils2.getLastModified(file);
            if (System.currentTimeMillis() - date > expireMillis) {
                file.delete();
            }
        }
    }

    /**
     * @desc 收集所有残存的下载文件,替用户删除过期的缓存文件
     */
    private void collectTempFiles(File file) {
        if (!file.exists()) {
            return;
        }
        // Files and empty or unlistable directories count as leaves; a leaf is kept when the text
        // after its last dot occurs in ".temp", e.g. "m1.temp" yields "temp".
        if (file.isFile() || file.list() == null || file.list().length == 0) {
            String fileName = file.getName();
            String extension = fileName.substring(fileName.lastIndexOf(".") + 1);
            if (".temp".contains(extension)) {
                tempFiles.add(file);
            }
        } else {
            for (File f : file.listFiles()) {
                collectTempFiles(f);
            }
        }
    }
}
