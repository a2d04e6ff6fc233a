package app.media.download;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads a list of images into the cache folder off the main thread and hands the local paths
 * (of those that arrived, in order) to the listener on the main thread. With hash file names a
 * url is always saved as the same file (its MD5 plus ".png" or ".jpg"), which is where
 * AppPaths.getCachePath finds it again.
 */
public class AsyncImageLoader extends AsyncTask<List<String>, Void, List<String>> {
    public interface DownloadListener2 {
        void onDownloaded(List<String> imageUrls);
    }

    private boolean hashFileName;
    private DownloadListener2 listener;

    public AsyncImageLoader(Context context) {
    }

    public void setHashFileName(boolean hashFileName) {
        this.hashFileName = hashFileName;
    }

    public void setListener(DownloadListener2 listener) {
        this.listener = listener;
    }

    public void setDownloadListener(DownloadListener2 listener) {
        this.listener = listener;
    }

    @SafeVarargs
    @Override
    protected final List<String> doInBackground(List<String>... lists) {
        List<String> paths = new ArrayList<>();
        if (lists.length == 0 || lists[0] == null) {
            return paths;
        }
        for (String url : lists[0]) {
            String name = hashFileName ? FileNameUtil.INSTANCE.toHashName(url) : System.nanoTime() + "";
            String extension = url.toLowerCase().endsWith(".png") ? ".png" : ".jpg";
            File file = new File(AppPaths.INSTANCE.getCacheDir(), name + extension);
            if (ImageDownload.download(url, file)) {
                paths.add(file.getPath());
            }
        }
        return paths;
    }

    @Override
    protected void onPostExecute(List<String> paths) {
        if (listener != null) {
            listener.onDownloaded(paths);
        }
    }
}
